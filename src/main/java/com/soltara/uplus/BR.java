package com.soltara.uplus;

/*
    GENERATED CLASS
    Includes only default Binder ID (_all) and those specified in the XML files
 */
public class  BR {
    public static final int _all = 0;
    /**
     * Binding variable id; 0 is reserved for _all, so declared ids start at 1.
     */
    public static final int billdetails = 1;
}
