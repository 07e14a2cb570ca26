/*
 * Draws a scan effect over a centred phone outline and CPU icon: a light band and an oval follow a
 * horizontal scan line. loadResources must run first, since it reads every size and image, fixes
 * the phone and CPU bounds, places the line near the bottom and sets the drawable's own bounds.
 * setProgress then moves the line, recomputes the light's alpha and the oval's size and image, and
 * invalidates so draw repaints. setAlpha and setColorFilter do nothing; the fade uses the internal
 * alpha field.
 */
package com.velletia.aniidr.ui.anim;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.velletia.aniidr.R;

public class CpuScanningDrawable extends Drawable {
    /**
     * Vertical centre of the scan line in pixels; setProgress maps 0 to the bottom edge and 1 to
     * the top.
     */
    private int scanY;


    private float progress = 0;
    /**
     * Ranges from 0 to 255 and is applied only to the light and the oval; the phone and CPU alpha
     * is not changed here.
     */
    private int alpha = 0;
    private boolean showTopOval = false;
    private Rect ovalBounds;
    private int ovalWidth;
    private int ovalHeight;

    private int lightWidth;
    private int lightHeight;
    private int phoneWidth;
    private int phoneHeight;
    private int centerImageSize;

    private int drawableWidth;
    private int drawableHeight;

    private int centerX;
    private int centerY;

    private Drawable lightDrawable;
    private Drawable phoneMaskDrawable;
    private Drawable cpuDrawable;
    private Drawable ovalBottomDrawable;
    private Drawable ovalTopDrawable;


    /**
     * Draw order sets the layering: the light goes under the phone mask and CPU, and the oval is
     * drawn last, over both. Only one oval image is drawn per frame, chosen by showTopOval.
     */
    private void drawLayers(Canvas canvas) {
        lightDrawable.setBounds(
                centerX - lightWidth / 2,
                scanY - lightHeight / 2,
                centerX + lightWidth / 2,
                scanY + lightHeight / 2);
        lightDrawable.setAlpha(alpha);
        lightDrawable.draw(canvas);

        phoneMaskDrawable.draw(canvas);
        cpuDrawable.draw(canvas);

        if (!showTopOval) {
            ovalBottomDrawable.setAlpha(alpha);
            ovalBottomDrawable.setBounds(ovalBounds);
            ovalBottomDrawable.draw(canvas);
        } else {
            ovalTopDrawable.setAlpha(alpha);
            ovalTopDrawable.setBounds(ovalBounds);
            ovalTopDrawable.draw(canvas);
        }
    }

    public void setProgress( float progress ) {
        this.progress = progress;
        // For example, with drawableHeight 400, progress 0.25 gives scanY 400 - 100 = 300.
        scanY = (int) (drawableHeight - this.progress * drawableHeight);

        Log.d("CpuScanningDrawable", "setAnimProcess: " + scanY);
        // Fade the scan light out near the bottom and top edges.
        if (scanY >= drawableHeight - lightHeight) {
            int dy = scanY - (drawableHeight - lightHeight);
            if (scanY > drawableHeight - lightHeight / 2) {
                alpha = 0;
            } else {
                // With drawableHeight 400 and lightHeight 80, the bottom zone is scanY 320 to 400:
                // at 330, dy is 10 and alpha is (1 - 10 / 40) * 255 = 191; above 360 it is 0.
                alpha = (int) ((1.0f - (dy * 1.0f / (lightHeight / 2))) * 255);
            }
            Log.d("CpuScanningDrawable", "setAnimProcess: > dy" + dy + "alpha: " + alpha);
        }
        if (scanY > 0 && scanY < lightHeight) {
            int dy = scanY - (lightHeight / 2);
            if (scanY < lightHeight / 2) {
                alpha = 0;
            } else {
                // In the top zone, scanY 60 gives dy 20 and alpha 20 / 40 * 255 = 127, while below
                // 40 alpha is 0. Alpha changes only inside these two zones.
                alpha = (int) ((dy * 1.0f / (lightHeight / 2)) * 255);
            }
            Log.d("CpuScanningDrawable", "setAnimProcess: < dy" + dy + "alpha: " + alpha);
        }

        // The oval height grows with distance from the vertical center and never drops below 10%
        // of ovalHeight. For example, scanY 300 of 400 gives distance 0.5.
        float distance;
        if (scanY >= drawableHeight / 2) {
            showTopOval = false;
            distance = ((scanY - drawableHeight / 2) ) * 1.0f / (drawableHeight / 2) ;
        } else {
            showTopOval = true;
            distance = (1f - scanY * 1.0f / (drawableHeight / 2));
        }

        if (distance < 0.1f) {
            distance = 0.1f;
        }
        // With ovalHeight 60 and distance 0.5 the oval is 30 pixels tall and centred on scanY; its
        // width stays ovalWidth.
        int height = (int) (ovalHeight * distance);

        int left = centerX - ovalWidth / 2;
        int top = scanY - height / 2;
        int right = centerX + ovalWidth / 2;
        int bottom = scanY + height / 2;

        ovalBounds = new Rect(left, top, right, bottom);
        invalidateSelf();
    }

    public void loadResources(Context context) {
        Resources resources = context.getResources();

        drawableWidth = resources.getDimensionPixelSize(R.dimen.cpu_scan_drawable_width);
        drawableHeight = resources.getDimensionPixelSize(R.dimen.cpu_scan_drawable_height);
        phoneWidth = resources.getDimensionPixelSize(R.dimen.cpu_scan_phone_width);
        phoneHeight = resources.getDimensionPixelSize(R.dimen.cpu_scan_phone_height);
        ovalWidth = resources.getDimensionPixelSize(R.dimen.cpu_scan_oval_width);
        ovalHeight = resources.getDimensionPixelSize(R.dimen.cpu_scan_oval_height);

        lightWidth = resources.getDimensionPixelSize(R.dimen.cpu_scan_light_width);
        lightHeight = resources.getDimensionPixelSize(R.dimen.cpu_scan_light_height);

        centerImageSize = resources.getDimensionPixelSize(R.dimen.center_cpu_image_size);

        centerX = drawableWidth/ 2;
        centerY = drawableHeight / 2;

        lightDrawable = resources.getDrawable(R.drawable.bg_scan_light);
        phoneMaskDrawable = resources.getDrawable(R.drawable.ic_phone_mask);
        cpuDrawable = resources.getDrawable(R.drawable.ic_cpu);

        ovalBottomDrawable = resources.getDrawable(R.drawable.ic_scan_out_oval_bottom);
        ovalTopDrawable = resources.getDrawable(R.drawable.ic_scan_out_oval_top);

        phoneMaskDrawable.setBounds(centerX - phoneWidth / 2, centerY - phoneHeight / 2, centerX + phoneWidth / 2, centerY + phoneHeight / 2);
        cpuDrawable.setBounds(centerX - centerImageSize / 2, centerY - centerImageSize / 2, centerX + centerImageSize / 2, centerY + centerImageSize / 2);


        Log.d("CpuScanningDrawable", "initParam: " + drawableWidth + drawableHeight + centerX + centerY);

        // The line starts half a light height above the bottom, and the first oval has the full
        // ovalHeight.
        scanY = drawableHeight - lightHeight / 2;

        int left = centerX - ovalWidth / 2;
        int top = scanY - ovalHeight / 2;
        int right = centerX + ovalWidth / 2;
        int bottom = scanY + ovalHeight / 2;

        ovalBounds = new Rect(left, top, right, bottom);
        // The drawable sizes itself from the dimension resources, replacing any bounds set before.
        setBounds(0, 0, drawableWidth, drawableHeight);
    }

    @Override
    public void draw(Canvas canvas) {
        drawLayers(canvas);
    }


    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
