package com.cyrivik.wolfwidget.dev.chips;

/**
 * An item shown as one chip in a ChipGroup.
 */
public interface Chip {

    /**
     * The text the chip shows.
     */
    String getRedditPath();
}
