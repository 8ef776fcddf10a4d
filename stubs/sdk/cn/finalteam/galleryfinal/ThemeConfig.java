// Stand-in for the GalleryFinal SDK's ThemeConfig: the colours of its screens.
package cn.finalteam.galleryfinal;

import android.graphics.Color;

public class ThemeConfig {

    public static final ThemeConfig DARK = new ThemeConfig(Color.BLACK);

    private final int backgroundColor;

    private ThemeConfig(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
