/*
 * Declares two no-argument operations, give and split, for implementers to supply.
 */
package com.soltara.uplus.iinterface;

public interface GiveSoltaraDao {
    void give();

    void split();
}
