/*
 * Keeps one shared instance that loads an external resource package on a background task and then
 * serves colors, mipmaps and drawables from it by name. loadSkinAsync builds a new AssetManager
 * pointed at the package path and wraps it in a Resources that copies the app's display metrics
 * and configuration. It stores that Resources in mResources on the main thread. Until a load
 * succeeds the getters return their fallback (-1 or null), and a failed load writes null back. The
 * static flag is a separate global switch that callers set and read.
 */
package com.soltara.uplus.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.lang.reflect.Method;

public class SkinUtil {
    /**
     * Resources over the loaded package; null before any load finishes and after a failed one. It
     * is public, so callers can also read or replace it directly.
     */
    public Resources mResources;

    private Context mContext;

    /**
     * Created lazily by getInstance, so the Context from the first call is the one kept and later
     * arguments are ignored.
     */
    private static SkinUtil mInstance = null;

    /**
     * 外部修改IS_NEED_SKIN_FLAG即可
     * 含义:是否需要换肤
     * 作用:将先不用实现的换肤逻辑先封装在这里,保证代码简洁
     */
    private static boolean IS_NEED_SKIN_FLAG = false;


    public static void setIS_NEED_SKIN_FLAG(boolean IS_NEED_SKIN_FLAG) {
        SkinUtil.IS_NEED_SKIN_FLAG = IS_NEED_SKIN_FLAG;
    }

    /**
     * 大致流程就是我们从那个插件包里把颜色读取出来。
     *
     */
    public int getReresoutColor(String colorName) {
        int colorRer = -1;

        if (mResources != null) {
            // getIdentifier returns 0 for an unknown name, and getColor(0) then throws
            // NotFoundException, which the catch turns into the -1 fallback. Names are looked up
            // under a fixed package name, so the resource package must declare its resources under
            // that package.
            try {
                //这里用getIdentifier是可以比较方便根据资源名字获得资源ID
                int coloID = mResources.getIdentifier(colorName, "color",
                        "com.example.test2");
                //然后根据获得到的ID获得资源
                colorRer = mResources.getColor(coloID);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return colorRer;
    }

    /**
     * Same lookup as getReresoutColor but in the mipmap type, returning null when nothing is
     * loaded or the name is missing.
     */
    public Drawable getReresoutMipmap(String photoName) {
        Drawable photoRer = null;

        if (mResources != null) {
            try {
                int photoID = mResources.getIdentifier(photoName, "mipmap",
                        "com.example.test2");
                photoRer = mResources.getDrawable(photoID);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        return photoRer;
    }

    /**
     * Like getReresoutMipmap but searches the drawable type.
     */
    public Drawable getReresoutDrawable(String photoName) {
        Drawable photoRer = null;

        if (mResources != null) {
            try {
                int photoID = mResources.getIdentifier(photoName, "drawable",
                        "com.example.test2");
                photoRer = mResources.getDrawable(photoID);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return photoRer;
    }


    /**
     * 含义:是否需要换肤
     */
    public static boolean isIS_NEED_SKIN_FLAG() {
        return IS_NEED_SKIN_FLAG;
    }

    private SkinUtil(Context mContext) {
        this.mContext = mContext;
    }

    public static SkinUtil getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new SkinUtil(mContext);
        }
        return mInstance;
    }

    public interface loadSkinCallBack {
        void startloadSkin();

        void loadSkinSuccess();

        void loadSkinFail();
    }

    /**
     * * 这里就是AssetManager了。默认情况下，这是不能取到插件包辽。
     * 但是我们在AssetManager提供了一个方法可以将外部资源包路径添加进去。
     * 值得一提的是，这个方法实际上是一个隐藏的方法，不过通过JAVA的反射机制是可以取到它的辽。
     * 然后利用invoke回调，将dexPath作为一个参数传进去，这样是为了告诉AssetManager你要加载的资源的路径在哪儿。
     * 一切都准备就绪后，我们会去new 一个Resources。听这名字经就知道了他的用途
     * 有了它，我们才能顺利的去加载资源嘛。
     *
     */
    public void loadSkinAsync(final String dexPath,
                              final loadSkinCallBack callback) {
        //这里引用AsyncTask来做是为了保证皮肤包加载不会耗死主线程。皮肤包大的时候会出现等待现象就是因为加载资源包使用的IO操作。
        new AsyncTask<String, Void, Resources>()

        {
            @Override
            protected void onPreExecute() {
                if (callback != null) {
                    callback.startloadSkin();
                }
            }

            @Override
            protected Resources doInBackground(String... params) {
                // Only a single path argument is handled. The path must exist and external storage
                // must be present, otherwise null is returned before any AssetManager is built.
                try {
                    String dexPath_tmp = params[0];
                    if (params.length == 1) {
                        if (!FileUtils.isSDcardExist()) return null;
                        if (!FileUtils.isExist(dexPath_tmp)) return null;
                        // addAssetPath is not public API, so it is reached by reflection. Any
                        // failure here, in the invoke or in building Resources, falls into the
                        // catch below and is reported as a failed load.
                        AssetManager assetManager = AssetManager.class.newInstance();
                        Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
                        addAssetPath.invoke(assetManager, dexPath_tmp);
                        Resources superRes = mContext.getResources();
                        return new Resources(assetManager,
                                superRes.getDisplayMetrics(),
                                superRes.getConfiguration());
                    }
                } catch (Exception e) {
                }

                return null;
            }

            // Runs on the main thread, so mResources is only replaced there. The result overwrites
            // any earlier package, with null on failure.
            protected void onPostExecute(Resources result) {
                mResources = result;
                if (callback != null) {
                    if (mResources != null) {
                        callback.loadSkinSuccess();
                    } else {
                        callback.loadSkinFail();
                    }
                }
            }

        }

                .execute(new String[]{dexPath});
    }

}
