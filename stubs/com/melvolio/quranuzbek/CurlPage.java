package com.melvolio.quranuzbek;

import android.graphics.Bitmap;

/**
 * Stand-in for a page-curl library's page: the picture and colour given for each side of one page.
 */
public class CurlPage {
    public static final int SIDE_FRONT = 1;
    public static final int SIDE_BACK = 2;
    public static final int SIDE_BOTH = 3;

    Bitmap front, back;
    int frontColor, backColor;
    private Runnable onChange;

    void setOnChange(Runnable onChange) {
        this.onChange = onChange;
    }

    public void setTexture(Bitmap texture, int side) {
        if ((side & SIDE_FRONT) != 0) front = texture;
        if ((side & SIDE_BACK) != 0) back = texture;
        if (onChange != null) onChange.run();
    }

    public void setColor(int color, int side) {
        if ((side & SIDE_FRONT) != 0) frontColor = color;
        if ((side & SIDE_BACK) != 0) backColor = color;
        if (onChange != null) onChange.run();
    }
}
