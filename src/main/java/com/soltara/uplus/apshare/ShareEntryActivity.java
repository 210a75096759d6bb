/*
 * Adds nothing to Umeng's ShareCallbackActivity, so all of its behaviour is inherited unchanged.
 */
package com.soltara.uplus.apshare;

import com.umeng.socialize.media.ShareCallbackActivity;

public class ShareEntryActivity extends ShareCallbackActivity {


}
