package com.cyrivik.wolfwidget.dev.chips;

import android.content.Context;
import android.view.View;

/**
 * Tells a ChipGroup how to draw the chip at each position.
 */
public abstract class ChipAdapterBase {

    private Context context;

    public ChipAdapterBase(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract int getBackgroundColor(int position);

    public abstract int getTextColor(int position);

    /**
     * 0 means no icon.
     */
    public abstract int getIconRes(int position);

    /**
     * The layout must hold a TextView R.id.chip_text and an ImageView R.id.chip_icon.
     */
    public abstract int getLayoutRes(int position);

    /**
     * Called last, after the group has set the chip's text, colors and icon.
     */
    public abstract void bindView(View v, int position);
}
