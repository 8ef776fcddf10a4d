// Stand-in for the GalleryFinal SDK's ImageLoader: how its screens show a photo file; the app supplies one.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {

    /** Shows the photo at this absolute path in imageView, decoded for about width x height pixels. */
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
