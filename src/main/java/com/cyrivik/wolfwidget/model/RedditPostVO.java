/*
 * Represents one Reddit post stored for a widget in ObjectBox, built either from a post's JSON
 * object or from explicit values for every field. widgetID ties a post to a widget, and _ID is the
 * store key that RedditPostVOCursor sets back after a put. bitmap holds image bytes attached
 * afterwards through setBitmap. RedditPostVOCursor reads every field through the getters, and
 * reads widgetVOId directly because that field has no accessor.
 */
package com.cyrivik.wolfwidget.model;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import org.json.JSONObject;

@Entity
public class RedditPostVO {
/**
 * _ID is the store key exposed by getID and setID, while getId returns the post's own string id;
 * the two accessor names differ only in case.
 */
@Id
    private long _ID;
    private long widgetID;
    /**
     * Raw image bytes: the JSON constructor never sets this, so it stays null until setBitmap is
     * called.
     */
    private byte[] bitmap;
    private String id;
    private String name;
    private String title;
    private String subreddit;
    private String domain;
    /**
     * Boxed fields may be null, and the cursor then leaves them out on put; the JSON constructor
     * always fills them.
     */
    private Boolean selfPost;
    private String selfText;
    private String permalink;

    private Integer score;
    private String thumbnail;
    private Boolean nsfw;
    private Long created;
    private Integer numComments;
    private String author;
    private String url;

    public RedditPostVO() {
    }

    public void setID(long ID) {
        this._ID = ID;
    }

    public byte[] getBitmap() {
        return bitmap;
    }

    public Long getCreated() {
        return created;
    }

    public String getDomain() {
        return domain;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Boolean getNsfw() {
        return nsfw;
    }

    public Integer getNumComments() {
        return numComments;
    }

    public String getPermalink() {
        return permalink;
    }

    public Integer getScore() {
        return score;
    }

    public Boolean getSelfPost() {
        return selfPost;
    }

    public String getSelfText() {
        return selfText;
    }

    public String getSubreddit() {
        return subreddit;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public long getWidgetID() {
        return widgetID;
    }

    public long getID() {
        return _ID;
    }

    /**
     * Copies values with the opt lookups, so a missing key yields a default instead of an
     * exception, such as false for booleans and 0 for numbers. For example, JSON without "score"
     * gives score 0, and the cursor stores that 0 rather than skipping the property. _ID stays 0
     * and widgetVOId is left unset.
     */
    public RedditPostVO(long widgetId, JSONObject jsonobject) {
        this.widgetID = widgetId;
        this.id = jsonobject.optString("id");
        this.name = jsonobject.optString("name");
        this.title = jsonobject.optString("title");
        this.subreddit = jsonobject.optString("subreddit");
        this.domain = jsonobject.optString("domain");
        // The JSON keys "is_self" and, below, "num_comments" map to selfPost and numComments.
        this.selfPost = jsonobject.optBoolean("is_self");
        this.selfText = jsonobject.optString("selftext");
        this.permalink = jsonobject.optString("permalink");

        this.score = jsonobject.optInt("score");
        this.thumbnail = jsonobject.optString("thumbnail");
        this.nsfw = jsonobject.optBoolean("nsfw");
        // optLong turns a fractional number into a long by truncating it.
        this.created = jsonobject.optLong("created");
        this.numComments = jsonobject.optInt("num_comments");
        this.author = jsonobject.optString("author");
        this.url = jsonobject.optString("url");
    }

    public void setBitmap(byte[] bitmap) {
        this.bitmap = bitmap;
    }

    public String getAuthor() {
        return author;
    }

      /**
       * Sets every field, including the store key and widgetVOId, which the JSON constructor
       * leaves untouched.
       */
      public RedditPostVO(long _ID, long widgetID, byte[] bitmap, String id, String name, String title, String subreddit, String domain, Boolean selfPost, String selfText, String permalink, Integer score, String thumbnail, Boolean nsfw, Long created, Integer numComments, String author, String url, long widgetVOId) {
        this._ID = _ID;
        this.widgetID = widgetID;
        this.bitmap = bitmap;
        this.id = id;
        this.name = name;
        this.title = title;
        this.subreddit = subreddit;
        this.domain = domain;
        this.selfPost = selfPost;
        this.selfText = selfText;
        this.permalink = permalink;
        this.score = score;
        this.thumbnail = thumbnail;
        this.nsfw = nsfw;
        this.created = created;
        this.numComments = numComments;
        this.author = author;
        this.url = url;
        this.widgetVOId = widgetVOId;
    }

    /**
     * This field is package-private with no getter or setter. RedditPostVOCursor reads it directly
     * and writes it on every put, and it is 0 unless the full constructor set it.
     */
    long widgetVOId;
}
