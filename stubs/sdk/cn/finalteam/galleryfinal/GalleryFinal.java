// Stand-in for the GalleryFinal SDK's GalleryFinal: opens Android's camera or gallery app (through
// PickPhotoActivity) and hands the photos back as PhotoInfo paths, on the main thread.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.util.List;

public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    static final int MODE_CAMERA = 0;
    static final int MODE_GALLERY_SINGLE = 1;
    static final int MODE_GALLERY_MUTI = 2;

    private static CoreConfig coreConfig;
    private static FunctionConfig functionConfig;
    private static OnHanlderResultCallback callback;
    private static int requestCode;

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(MODE_CAMERA, requestCode, config, callback);
    }

    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(MODE_GALLERY_SINGLE, requestCode, config, callback);
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(MODE_GALLERY_MUTI, requestCode, config, callback);
    }

    /** Deletes the copies and crops kept in the edit cache folder. */
    public static void cleanCacheFile() {
        if (coreConfig == null) {
            return;
        }
        File[] files = coreConfig.editPhotoCacheFolder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    private static void open(int mode, int code, FunctionConfig config, OnHanlderResultCallback resultCallback) {
        if (coreConfig == null) {
            if (resultCallback != null) {
                resultCallback.onHanlderFailure(code, "GalleryFinal is not initialized");
            }
            return;
        }
        requestCode = code;
        functionConfig = config;
        callback = resultCallback;
        Context context = coreConfig.context;
        Intent intent = new Intent(context, PickPhotoActivity.class);
        intent.putExtra(PickPhotoActivity.EXTRA_MODE, mode);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (coreConfig.noAnimation && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    static CoreConfig getCoreConfig() {
        return coreConfig;
    }

    static FunctionConfig getFunctionConfig() {
        return functionConfig;
    }

    static int getRequestCode() {
        return requestCode;
    }

    static OnHanlderResultCallback getCallback() {
        return callback;
    }
}
