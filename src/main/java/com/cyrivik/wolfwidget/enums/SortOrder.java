package com.cyrivik.wolfwidget.enums;

import com.cyrivik.wolfwidget.R;

/**
 * Listing orders. The constant name is what a widget stores; the path and query parameters build
 * the listing URL.
 */
public enum SortOrder {
    sort_whats_hot(R.string.sort_whats_hot, "/hot", "limit=25"),
    sort_new(R.string.sort_new, "/new", "limit=25"),
    sort_rising(R.string.sort_rising, "/rising", "limit=25"),
    sort_controversial(R.string.sort_controversial, "/controversial", "t=all&limit=25"),
    sort_top(R.string.sort_top, "/top", "t=all&limit=25");

    private final int titleRes;
    private final String path, queryParams;

    SortOrder(int titleRes, String path, String queryParams) {
        this.titleRes = titleRes;
        this.path = path;
        this.queryParams = queryParams;
    }

    public int getTitleRes() { return titleRes; }

    public String getPath() { return path; }

    public String getQueryParams() { return queryParams; }
}
