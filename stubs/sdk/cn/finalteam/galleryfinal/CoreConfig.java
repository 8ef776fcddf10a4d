// Stand-in for the GalleryFinal SDK's CoreConfig: the context to start from, the app's image loader,
// and the folders for camera shots and for copies and crops.
package cn.finalteam.galleryfinal;

import android.content.Context;

import java.io.File;

public class CoreConfig {

    final Context context;
    final ImageLoader imageLoader;
    final ThemeConfig themeConfig;
    final PauseOnScrollListener pauseOnScrollListener;
    final boolean noAnimation;
    final File takePhotoFolder;
    final File editPhotoCacheFolder;

    private CoreConfig(Builder builder) {
        context = builder.context;
        imageLoader = builder.imageLoader;
        themeConfig = builder.themeConfig;
        pauseOnScrollListener = builder.pauseOnScrollListener;
        noAnimation = builder.noAnimation;
        takePhotoFolder = builder.takePhotoFolder != null ? builder.takePhotoFolder
                : new File(builder.context.getCacheDir(), "galleryfinal/photo");
        editPhotoCacheFolder = builder.editPhotoCacheFolder != null ? builder.editPhotoCacheFolder
                : new File(builder.context.getCacheDir(), "galleryfinal/edit");
    }

    public static class Builder {
        private final Context context;
        private final ImageLoader imageLoader;
        private final ThemeConfig themeConfig;
        private PauseOnScrollListener pauseOnScrollListener;
        private boolean noAnimation;
        private File takePhotoFolder;
        private File editPhotoCacheFolder;

        public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
            this.context = context;
            this.imageLoader = imageLoader;
            this.themeConfig = themeConfig;
        }

        /** Each open call brings its own FunctionConfig: this one is taken and changes nothing. */
        public Builder setFunctionConfig(FunctionConfig functionConfig) {
            return this;
        }

        public Builder setPauseOnScrollListener(PauseOnScrollListener listener) {
            this.pauseOnScrollListener = listener;
            return this;
        }

        /** true: the stand-in's screens open without a transition animation. */
        public Builder setNoAnimcation(boolean noAnimation) {
            this.noAnimation = noAnimation;
            return this;
        }

        public Builder setTakePhotoFolder(File folder) {
            this.takePhotoFolder = folder;
            return this;
        }

        public Builder setEditPhotoCacheFolder(File folder) {
            this.editPhotoCacheFolder = folder;
            return this;
        }

        public CoreConfig build() {
            return new CoreConfig(this);
        }
    }
}
