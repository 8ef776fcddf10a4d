// Stand-in for the GalleryFinal SDK's PhotoPreviewActivity: shows the photos of the "photo_list" extra
// (a list of PhotoInfo), one under the other, through the image loader given to GalleryFinal.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewActivity extends Activity {

    private static final String PHOTO_LIST = "photo_list";

    private List<PhotoInfo> photos;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photos = (List<PhotoInfo>) getIntent().getSerializableExtra(PHOTO_LIST);
        if (photos == null) {
            photos = new ArrayList<PhotoInfo>();
        }
        final CoreConfig core = GalleryFinal.getCoreConfig();
        final int width = getResources().getDisplayMetrics().widthPixels;
        ListView list = new ListView(this);
        if (core != null && core.themeConfig != null) {
            list.setBackgroundColor(core.themeConfig.getBackgroundColor());
        }
        if (core != null && core.pauseOnScrollListener != null) {
            list.setOnScrollListener(core.pauseOnScrollListener);
        }
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public PhotoInfo getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = (ImageView) convertView;
                if (image == null) {
                    image = new ImageView(PhotoPreviewActivity.this);
                    image.setAdjustViewBounds(true);
                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    image.setLayoutParams(new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                String path = getItem(position).getPhotoPath();
                if (core != null && core.imageLoader != null) {
                    core.imageLoader.displayImage(PhotoPreviewActivity.this, path, image, width, width);
                } else {
                    image.setImageBitmap(decode(path, width));
                }
                return image;
            }
        });
        setContentView(list);
    }

    private static android.graphics.Bitmap decode(String path, int width) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            PickPhotoActivity.decode(path, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (bounds.outWidth / (options.inSampleSize * 2) >= width) {
                options.inSampleSize *= 2;
            }
            return PickPhotoActivity.decode(path, options);
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
