/*
 * Declares one callback, share, which receives the View it is triggered from.
 */
package com.soltara.uplus.iinterface;

import android.view.View;

public interface MySendUInterface {
    public void share(View v);
}
