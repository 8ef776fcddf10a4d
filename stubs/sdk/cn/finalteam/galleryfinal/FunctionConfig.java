// Stand-in for the GalleryFinal SDK's FunctionConfig: what one pick may do (how many, crop to what size).
// The stand-in picks through Android's own camera and gallery apps, which have no rotate, preview or
// edit step and no pre-selection: those settings are taken and change nothing.
package cn.finalteam.galleryfinal;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

public class FunctionConfig {

    final int maxSize;
    final boolean enableCrop;
    final boolean forceCrop;
    final boolean cropReplaceSource;
    final int cropWidth;
    final int cropHeight;

    private FunctionConfig(Builder builder) {
        maxSize = builder.maxSize;
        enableCrop = builder.enableCrop;
        forceCrop = builder.forceCrop;
        cropReplaceSource = builder.cropReplaceSource;
        cropWidth = builder.cropWidth;
        cropHeight = builder.cropHeight;
    }

    public static class Builder {
        private int maxSize = 9;
        private boolean enableCrop;
        private boolean forceCrop;
        private boolean cropReplaceSource;
        private int cropWidth;
        private int cropHeight;

        public Builder setMutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setEnableCrop(boolean enableCrop) {
            this.enableCrop = enableCrop;
            return this;
        }

        /** With crop enabled, every picked photo is cropped (centre, to cropWidth x cropHeight). */
        public Builder setForceCrop(boolean forceCrop) {
            this.forceCrop = forceCrop;
            return this;
        }

        /** true: the crop overwrites the picked file; false: it goes to the edit cache folder. */
        public Builder setCropReplaceSource(boolean cropReplaceSource) {
            this.cropReplaceSource = cropReplaceSource;
            return this;
        }

        public Builder setCropWidth(int cropWidth) {
            this.cropWidth = cropWidth;
            return this;
        }

        public Builder setCropHeight(int cropHeight) {
            this.cropHeight = cropHeight;
            return this;
        }

        public Builder setEnableRotate(boolean enableRotate) {
            return this;
        }

        public Builder setEnablePreview(boolean enablePreview) {
            return this;
        }

        public Builder setEnableEdit(boolean enableEdit) {
            return this;
        }

        public Builder setSelected(List<PhotoInfo> selected) {
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
