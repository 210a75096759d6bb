/*
 * Inherits all behaviour from Umeng's WBShareCallBackActivity and adds no members.
 */
package com.soltara.uplus;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
