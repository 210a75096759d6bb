// Stand-in for the iFlytek speech service (com.iflytek.cloud): the text-to-speech engine. It speaks nothing
// audible; startSpeaking reports onCompleted(null) to the listener on the main thread after the time the
// text would take to say (SPEAK_MILLIS_PER_CHAR a character), so the caller's flow goes on.
// stopSpeaking, destroy or a new startSpeaking drop the pending report.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {

    /** 每个字的朗读时长（毫秒） */
    public static final long SPEAK_MILLIS_PER_CHAR = 250;

    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        synthesizer.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInit(0);
            }
        });
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        stopSpeaking();
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                listener.onCompleted(null);
            }
        };
        handler.postDelayed(pending, text.length() * SPEAK_MILLIS_PER_CHAR);
        return 0;
    }

    public void stopSpeaking() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
