package com.velletia.aniidr.share;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velletia.aniidr.R;

/**
 * Holds the views of one share_dailog_item: the target's icon, its label and the tappable item.
 */
public class ShareItemHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public TextView  labelView;
    public View      itemLayout;

    public ShareItemHolder(View view) {
        super(view);
        iconView = (ImageView) view.findViewById(R.id.share_item_icon);
        labelView = (TextView) view.findViewById(R.id.share_item_label);
        itemLayout = view.findViewById(R.id.share_item_layout);
    }
}
