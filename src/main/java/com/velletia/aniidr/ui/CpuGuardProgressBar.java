/*
 * Draws a five-segment level bar from an inflated layout in which each segment is an ImageView.
 * Constructors inflate the layout into this view, and onFinishInflate collects the five images in
 * order into progressBars, which setProgress needs to have run. setProgress picks each segment's
 * drawable from four parallel five-entry arrays, by whether the segment is filled and by the
 * overall level.
 */
package com.velletia.aniidr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velletia.aniidr.R;

public class CpuGuardProgressBar extends LinearLayout {


    private ImageView firstBar, middleBar1, middleBar2, middleBar3, lastBar;

    /**
     * Ordered first, three middles, last, so index i matches index i of every icon array.
     */
    private ImageView[] progressBars;

    /**
     * Must equal the length of progressBars and of each icon array, because setProgress indexes
     * all of them from 0 to 4.
     */
    private final int segmentCount = 5;


    /**
     * Index 0 is the first-segment shape, 1 to 3 are middle shapes and 4 is the last shape; the
     * other three arrays follow the same layout.
     */
    private Integer[] blueIcons = new Integer[] {
            R.drawable.cpu_guard_progress_bar_first_blue,
            R.drawable.cpu_guard_progress_bar_middle_blue,
            R.drawable.cpu_guard_progress_bar_middle_blue,
            R.drawable.cpu_guard_progress_bar_middle_blue,
            R.drawable.cpu_guard_progress_bar_last_blue};

    private Integer[] redIcons = new Integer[] {
            R.drawable.cpu_guard_progress_bar_first_red,
            R.drawable.cpu_guard_progress_bar_middle_red,
            R.drawable.cpu_guard_progress_bar_middle_red,
            R.drawable.cpu_guard_progress_bar_middle_red,
            R.drawable.cpu_guard_progress_bar_last_red};

    private Integer[] darkBlueIcons = new Integer[] {
            R.drawable.cpu_guard_progress_bar_first_dark_blue,
            R.drawable.cpu_guard_progress_bar_middle_dark_blue,
            R.drawable.cpu_guard_progress_bar_middle_dark_blue,
            R.drawable.cpu_guard_progress_bar_middle_dark_blue,
            R.drawable.cpu_guard_progress_bar_last_dark_blue};

    private Integer[] darkRedIcons = new Integer[] {
            R.drawable.cpu_guard_progress_bar_first_dark_red,
            R.drawable.cpu_guard_progress_bar_middle_dark_red,
            R.drawable.cpu_guard_progress_bar_middle_dark_red,
            R.drawable.cpu_guard_progress_bar_middle_dark_red,
            R.drawable.cpu_guard_progress_bar_last_dark_red};

    public CpuGuardProgressBar(Context context) {
        super(context);
        initView();
    }

    public CpuGuardProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.cpu_guard_progress_bar, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        firstBar = (ImageView) findViewById(R.id.cpu_guard_progress_bar_first);
        middleBar1 = (ImageView) findViewById(R.id.cpu_guard_progress_bar_middle1);
        middleBar2 = (ImageView) findViewById(R.id.cpu_guard_progress_bar_middle2);
        middleBar3 = (ImageView) findViewById(R.id.cpu_guard_progress_bar_middle3);
        lastBar = (ImageView) findViewById(R.id.cpu_guard_progress_bar_last);

        progressBars = new ImageView[] {firstBar, middleBar1, middleBar2, middleBar3, lastBar};
    }

    /**
     * Segments below progress are filled and the rest are empty. At progress 4 or more the palette
     * is red, otherwise blue. For example, 2 gives two blue and three dark blue segments, 4 gives
     * four red and one dark red, 5 or more gives all red, and 0 or less gives all dark blue.
     */
    public void setProgress(final int progress) {
        for (int i = 0; i < segmentCount ; i++) {
            if (progress >= 5) {
                progressBars[i].setImageResource(redIcons[i]);
            }
            if (i < progress) {
                if (progress >= 4) {
                    progressBars[i].setImageResource(redIcons[i]);
                } else {
                    progressBars[i].setImageResource(blueIcons[i]);
                }
            } else {
                if (progress >= 4) {
                    progressBars[i].setImageResource(darkRedIcons[i]);
                } else {
                    progressBars[i].setImageResource(darkBlueIcons[i]);
                }
            }
        }
    }
}
