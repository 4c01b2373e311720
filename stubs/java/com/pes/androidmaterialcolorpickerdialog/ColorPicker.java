// Stands in for ColorPicker of the color picker dialog library com.pes.materialcolorpicker (not
// served): a small working replacement written from its callers. Its view is built in code.
package com.pes.androidmaterialcolorpickerdialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A preview, one 0..255 slider each for alpha, red, green and blue, and a SELECT button that hands
 * the chosen color to the callback. The dialog stays open; the callback closes it.
 */
public class ColorPicker extends Dialog {

    private int alpha, red, green, blue;
    private ColorPickerCallback callback;
    private View preview;

    public ColorPicker(Activity activity, int alpha, int red, int green, int blue) {
        super(activity);
        this.alpha = alpha;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public void setCallback(ColorPickerCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        preview = new View(getContext());
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (64 * getContext().getResources().getDisplayMetrics().density)));
        updatePreview();

        int[] values = {alpha, red, green, blue};
        for (int i = 0; i < values.length; i++) {
            final int channel = i;
            SeekBar bar = new SeekBar(getContext());
            bar.setMax(255);
            bar.setProgress(values[i]);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    switch (channel) {
                        case 0: alpha = progress; break;
                        case 1: red = progress; break;
                        case 2: green = progress; break;
                        case 3: blue = progress; break;
                    }
                    updatePreview();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            root.addView(bar);
        }

        Button select = new Button(getContext());
        select.setText("SELECT");
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onColorChosen(Color.argb(alpha, red, green, blue));
            }
        });
        root.addView(select);

        setContentView(root);
    }

    private void updatePreview() {
        preview.setBackgroundColor(Color.argb(alpha, red, green, blue));
    }
}
