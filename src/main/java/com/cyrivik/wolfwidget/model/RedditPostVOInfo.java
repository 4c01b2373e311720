/*
 * Describes RedditPostVO to the ObjectBox store: a singleton lists nineteen Property descriptors
 * in ordinal order, supplies the cursor factory and reads each object's key through getID. Entity
 * id 2, the names and the property ids repeat those in ModelBuilder's RedditPostVO entity. A
 * column added or renamed there needs a matching descriptor here, with the next ordinal and placed
 * at that position in properties.
 */
package com.cyrivik.wolfwidget.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * RedditPostVOInfo implements the internal interfaces needed for {@link RedditPostVO}.
 */

public final class RedditPostVOInfo implements EntityInfo<RedditPostVO> {
    public static final Class<RedditPostVO> entityClass = RedditPostVO.class;

    public static final CursorFactory<RedditPostVO> cursorFactory = new RedditPostVOCursor.Factory();

    static final RedditPostVOIdGetter idGetter = new RedditPostVOIdGetter();

    /**
     * Must come before the Property fields, which pass INSTANCE to their constructors. Static
     * fields initialize from top to bottom, so fields placed above this line would capture null.
     */
    public static final RedditPostVOInfo INSTANCE = new RedditPostVOInfo();

    /**
     * The key column "_ID" is the only descriptor with the extra true argument and a db name.
     * Ordinals run from 0 to 18 and ids from 1 to 19, so each id is one more than its ordinal.
     */
    public final static Property<RedditPostVO> idProperty =
            new Property<>(INSTANCE, 0, 1, long.class, "_ID", true, "_ID");
    
    /**
     * Primitive long here, as for widgetVOIdProperty, matches the NOT_NULL flag both columns have
     * in ModelBuilder.
     */
    public final static Property<RedditPostVO> widgetIdProperty =
            new Property<>(INSTANCE, 1, 2, long.class, "widgetID");
    
    public final static Property<RedditPostVO> bitmapProperty =
            new Property<>(INSTANCE, 2, 3, byte[].class, "bitmap");
    
    /**
     * The field is named redditIdProperty, but its stored name is "id", a plain String column
     * separate from the "_ID" key.
     */
    public final static Property<RedditPostVO> redditIdProperty =
            new Property<>(INSTANCE, 3, 4, String.class, "id");
    
    public final static Property<RedditPostVO> nameProperty =
            new Property<>(INSTANCE, 4, 5, String.class, "name");
    
    public final static Property<RedditPostVO> titleProperty =
            new Property<>(INSTANCE, 5, 6, String.class, "title");
    
    public final static Property<RedditPostVO> subredditProperty =
            new Property<>(INSTANCE, 6, 7, String.class, "subreddit");
    
    public final static Property<RedditPostVO> domainProperty =
            new Property<>(INSTANCE, 7, 8, String.class, "domain");
    
    /**
     * The boxed Boolean, Integer and Long types for selfPost, score, nsfw, created and numComments
     * match the NON_PRIMITIVE_TYPE flags set on those columns in ModelBuilder.
     */
    public final static Property<RedditPostVO> selfPostProperty =
            new Property<>(INSTANCE, 8, 9, Boolean.class, "selfPost");
    
    public final static Property<RedditPostVO> selfTextProperty =
            new Property<>(INSTANCE, 9, 10, String.class, "selfText");
    
    public final static Property<RedditPostVO> permalinkProperty =
            new Property<>(INSTANCE, 10, 11, String.class, "permalink");
    
    public final static Property<RedditPostVO> scoreProperty =
            new Property<>(INSTANCE, 11, 12, Integer.class, "score");
    
    public final static Property<RedditPostVO> thumbnailProperty =
            new Property<>(INSTANCE, 12, 13, String.class, "thumbnail");
    
    public final static Property<RedditPostVO> nsfwProperty =
            new Property<>(INSTANCE, 13, 14, Boolean.class, "nsfw");
    
    public final static Property<RedditPostVO> createdProperty =
            new Property<>(INSTANCE, 14, 15, Long.class, "created");
    
    public final static Property<RedditPostVO> numCommentsProperty =
            new Property<>(INSTANCE, 15, 16, Integer.class, "numComments");
    
    public final static Property<RedditPostVO> authorProperty =
            new Property<>(INSTANCE, 16, 17, String.class, "author");
    
    public final static Property<RedditPostVO> urlProperty =
            new Property<>(INSTANCE, 17, 18, String.class, "url");
    
    public final static Property<RedditPostVO> widgetVOIdProperty =
            new Property<>(INSTANCE, 18, 19, long.class, "widgetVOId");
    
    /**
     * Listed in ordinal order, so properties[i] is the descriptor with ordinal i, from idProperty
     * at 0 to widgetVOIdProperty at 18.
     */
    public final static Property<RedditPostVO>[] properties = new Property[]{
            idProperty,
            widgetIdProperty,
            bitmapProperty,
            redditIdProperty,
            nameProperty,
            titleProperty,
            subredditProperty,
            domainProperty,
            selfPostProperty,
            selfTextProperty,
            permalinkProperty,
            scoreProperty,
            thumbnailProperty,
            nsfwProperty,
            createdProperty,
            numCommentsProperty,
            authorProperty,
            urlProperty,
            widgetVOIdProperty
    };

    @Override
    public Property<RedditPostVO>[] getAllProperties() {
        return properties;
    }

    @Override
    public CursorFactory<RedditPostVO> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public IdGetter<RedditPostVO> getIdGetter() {
        return idGetter;
    }

    @Override
    public int getEntityId() {
        // Matches entityBuilder.id(2, ...) for "RedditPostVO" in ModelBuilder.
        return 2;
    }

    @Override
    public Class<RedditPostVO> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getEntityName() {
        return "RedditPostVO";
    }

    @Override
    public String getDbName() {
        return "RedditPostVO";
    }

    @Override
    public Property<RedditPostVO> getIdProperty() {
        return idProperty;
    }

    final static class RedditPostVOIdGetter implements IdGetter<RedditPostVO> {
        @Override
        public long getId(RedditPostVO object) {
            // Supplies the key that the store reads for an object; the value comes from getID.
            return object.getID();
        }
    }
}
