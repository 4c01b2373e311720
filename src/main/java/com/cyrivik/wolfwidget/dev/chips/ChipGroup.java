package com.cyrivik.wolfwidget.dev.chips;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivik.wolfwidget.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one chip view per added chip, in the order they were added. Every change rebuilds all
 * chip views, so the adapter and the click listener must be set before the first addChip.
 */
public class ChipGroup extends LinearLayout {

    private ChipAdapterBase adapter;
    private ChipClickListener listener;
    private List<Chip> chips = new ArrayList<>();

    public ChipGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setAdapter(ChipAdapterBase adapter) {
        this.adapter = adapter;
    }

    public void setOnChipClickListener(ChipClickListener listener) {
        this.listener = listener;
    }

    public void addChip(Chip chip) {
        chips.add(chip);
        refresh();
    }

    /**
     * Removes the first chip equal to the given one.
     */
    public void removeChip(Chip chip) {
        chips.remove(chip);
        refresh();
    }

    private void refresh() {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int position = 0; position < chips.size(); position++) {
            final Chip chip = chips.get(position);
            View v = inflater.inflate(adapter.getLayoutRes(position), this, false);
            TextView text = v.findViewById(R.id.chip_text);
            text.setText(chip.getRedditPath());
            text.setTextColor(adapter.getTextColor(position));
            // The background is an outlined shape, so the tint colors its outline. mutate keeps the
            // tint off other views inflated from the same drawable.
            v.getBackground().mutate().setTint(adapter.getBackgroundColor(position));
            int iconRes = adapter.getIconRes(position);
            if (iconRes != 0) {
                ((ImageView) v.findViewById(R.id.chip_icon)).setImageResource(iconRes);
            }
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onChipClick(chip);
                }
            });
            adapter.bindView(v, position);
            addView(v);
        }
    }
}
