/*
 * Callback a ChipGroup invokes with the chip whose view was tapped.
 */
package com.cyrivik.wolfwidget.dev.chips;

public interface ChipClickListener {

    void onChipClick(Chip chip);
}
