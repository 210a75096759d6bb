package com.soltara.uplus.utils;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Display;

import org.robolectric.shadows.ShadowDisplay;

/**
 * Test helper: the soft keyboard opening and closing over a screen. There is no input method here, so this
 * does to the window what the keyboard does: the visible frame (here the display's size) loses its lower half,
 * or gets it back, and the layout listeners (KeyboardChangeListener) see the change.
 */
public final class SoftKeyboard {

    /**
     * Set by show and read by hide; hide without an earlier show sets the height to 0.
     */
    private static int fullHeight;

    private SoftKeyboard() {
    }

    public static void show(Activity activity) {
        Display display = ShadowDisplay.getDefaultDisplay();
        fullHeight = display.getHeight();
        // An 800-pixel display becomes 400, the lower half taken by the keyboard.
        shadowOf(display).setHeight(fullHeight / 2);
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
    }

    public static void hide(Activity activity) {
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(fullHeight);
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        // Runs what the layout listeners posted, so their effect is there when hide returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
