/*
 * Holds one widget's settings for ObjectBox: which subreddits it shows, an optional title, theme
 * and sort-order names, five color values and three display flags. A new instance starts with
 * theme_dark, sort_whats_hot and the colors taken from that theme. setTheme resolves a theme name
 * through the Theme enum and overwrites all five colors, so a single color setter only takes
 * effect if called after it. getDisplayTitle derives the header text from title and subreddits.
 * WidgetVOCursor reads everything through the getters and writes the stored id back into widgetID.
 */
package com.cyrivik.wolfwidget.model;

import com.cyrivik.wolfwidget.enums.SortOrder;
import com.cyrivik.wolfwidget.enums.Theme;

import io.objectbox.annotation.Entity;

@Entity
public class WidgetVO {


        /**
         * widgetID also serves as the store id: WidgetVOCursor passes it as the id on put and
         * replaces it with the id returned.
         */
        private long widgetID;
        /**
         * This is the default when no subreddit is set, and getDisplayTitle compares against this
         * exact text to decide whether to add the r/ prefix.
         */
        private String subreddits ="reddit front page"; //DEFAULT
        private String title;
        private String theme;
        private String sortOrder;
        /**
         * These are boxed so a null color can be left out on put. The theme mapping does not
         * follow the names: resColorWidgetTitle takes the theme's background color and
         * resColorBackground its icon color.
         */
        private Integer resColorWidgetTitle, resColorPostTitle, resColorPostSecondary, resColorListSeparator,resColorBackground;
        /**
         * gotoReddit defaults to true, and the other two flags default to false.
         */
        private boolean colorizedPosts,  biggerThumbnails, gotoReddit=true;


    /**
     * Sets the theme name first, then parses it back with Theme.valueOf to fill the colors the
     * same way setTheme does; the local theme shadows the field.
     */
    public WidgetVO() {
        theme = Theme.theme_dark.name();
        sortOrder = SortOrder.sort_whats_hot.name();
        Theme theme = Theme.valueOf(this.theme);
        resColorWidgetTitle= theme.getBackgroundColor();
        resColorPostTitle=theme.getTextColor();
        resColorPostSecondary =theme.getAccentColor();
        resColorListSeparator =theme.getDividerColor();
        resColorBackground=theme.getIconColor();
    }

    public void setWidgetID(long widgetID) {
        this.widgetID = widgetID;
    }

    public void setSubreddits(String subreddits) {
        this.subreddits = subreddits;
    }

    /**
     * Theme.valueOf throws for a name that matches no constant or for null. The field is assigned
     * before the lookup, so on failure it keeps the new name while the colors keep their old
     * values.
     */
    public void setTheme(String theme) {
        this.theme = theme;
        Theme newTheme = Theme.valueOf(theme);

        this.resColorWidgetTitle = newTheme.getBackgroundColor();
        this.resColorPostTitle = newTheme.getTextColor();
        this.resColorPostSecondary = newTheme.getAccentColor();
        this.resColorListSeparator = newTheme.getDividerColor();
        this.resColorBackground = newTheme.getIconColor();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setResColorWidgetTitle(Integer resColorWidgetTitle) {
        this.resColorWidgetTitle = resColorWidgetTitle;
    }

    public Integer getResColorPostTitle() {
        return resColorPostTitle;
    }

    public Integer getResColorWidgetTitle() {
        return resColorWidgetTitle;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public String getSubreddits() {
        return subreddits;
    }

    public String getTheme() {
        return theme;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns title when it is set; otherwise it uses subreddits and adds the r/ prefix unless the
     * value is the default front-page text. For example, subreddits "pics" with no title gives
     * "r/pics". If title and subreddits are both null, the equals call throws
     * NullPointerException.
     */
    public String getDisplayTitle(){
        String displayTitle = this.title;
        if (displayTitle==null){
            displayTitle = this.subreddits; 
        if(!displayTitle.equals("reddit front page"))
            displayTitle="r/"+displayTitle;
        }
        return displayTitle;
        
    }

    public long getWidgetID() {
        return widgetID;
    }

    public boolean isBiggerThumbnails() {
        return biggerThumbnails;
    }

    public boolean isColorizedPosts() {
        return colorizedPosts;
    }

    public boolean isGotoReddit() {
        return gotoReddit;
    }

    @Override
    public String toString() {
        return "WidgetVO{," +
                "\r\n widgetID=" + widgetID +
                ",\r\n subreddits='" + subreddits + '\'' +
                ",\r\n title='" + title + '\'' +
                ",\r\n colorizedPosts=" + colorizedPosts +
                ",\r\n biggerThumbnails=" + biggerThumbnails +
                ",\r\n theme=" + theme +
                ",\r\n sortOrder=" + sortOrder +
                ",\r\n resColorWidgetTitle=" + resColorWidgetTitle +
                ",\r\n resColorPostTitle=" + resColorPostTitle +
                ",\r\n resColorPostSecondary=" + resColorPostSecondary +
                ",\r\n resColorListSeparator=" + resColorListSeparator +
                ",\r\n resColorBackground=" + resColorBackground +
                '}';
    }



    public boolean getBiggerThumbnails() {
        return biggerThumbnails;
    }

    public boolean getColorizedPosts() {
        return colorizedPosts;
    }

    public void setResColorPostTitle(Integer resColorPostTitle) {
        this.resColorPostTitle = resColorPostTitle;
    }

    public Integer getResColorPostSecondary() {
        return resColorPostSecondary;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setResColorListSeparator(Integer resColorListSeparator) {
        this.resColorListSeparator = resColorListSeparator;
    }

    public Integer getResColorListSeparator() {
        return resColorListSeparator;
    }

    public void setResColorBackground(Integer resColorBackground) {
        this.resColorBackground = resColorBackground;
    }

    public void setColorizedPosts(boolean colorizedPosts) {
        this.colorizedPosts = colorizedPosts;
    }

    public void setBiggerThumbnails(boolean biggerThumbnails) {
        this.biggerThumbnails = biggerThumbnails;
    }

    public void setResColorPostSecondary(Integer resColorPostSecondary) {
        this.resColorPostSecondary = resColorPostSecondary;
    }

    public Integer getResColorBackground() {
        return resColorBackground;
    }

    /**
     * getTextColor returns resColorBackground, which is the theme's icon color, and
     * getBackgroundColor returns resColorWidgetTitle. Both unbox the field, so a null value throws
     * NullPointerException.
     */
    public int getTextColor() {
        return resColorBackground;
    }

    public int getBackgroundColor() {
        return resColorWidgetTitle;
    }

    public void setGotoReddit(boolean gotoReddit) {
        this.gotoReddit = gotoReddit;
    }

    /**
     * resTextSize is accepted but not stored. colorizedPosts and gotoReddit are not set here, so
     * they keep their field defaults of false and true. The colors are taken as given rather than
     * derived from theme.
     */
    public WidgetVO(long widgetID, String subreddits, String title, boolean biggerThumbnails, String theme, String sortOrder, String resTextSize, Integer resColorWidgetTitle, Integer resColorPostTitle, Integer resColorPostSecondary, Integer resColorListSeparator, Integer resColorBackground) {
        this.widgetID = widgetID;
        this.subreddits = subreddits;
        this.title = title;
        this.biggerThumbnails = biggerThumbnails;
        this.theme = theme;
        this.sortOrder = sortOrder;
        this.resColorWidgetTitle = resColorWidgetTitle;
        this.resColorPostTitle = resColorPostTitle;
        this.resColorPostSecondary = resColorPostSecondary;
        this.resColorListSeparator = resColorListSeparator;
        this.resColorBackground = resColorBackground;


    }

}
