// Stand-in for the UMeng share service (com.umeng.socialize): a share thumbnail, from a drawable id or an image URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private int resId;
    private String imageUrl;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
