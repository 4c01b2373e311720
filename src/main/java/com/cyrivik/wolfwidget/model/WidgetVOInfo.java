/*
 * Describes WidgetVO to the ObjectBox store through one EntityInfo singleton that holds thirteen
 * Property descriptors, the cursor factory and an id getter that reads getWidgetID. Unlike the
 * other two entities, ordinals and property ids differ here. The third argument of each descriptor
 * must therefore be taken from ModelBuilder's WidgetVO entity rather than worked out from its
 * position.
 */
package com.cyrivik.wolfwidget.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * WidgetVOInfo implements the internal interfaces needed for {@link WidgetVO}.
 */

public final class WidgetVOInfo implements EntityInfo<WidgetVO> {
    public static final Class<WidgetVO> entityClass = WidgetVO.class;

    public static final CursorFactory<WidgetVO> cursorFactory = new WidgetVOCursor.Factory();

    static final WidgetVOIdGetter idGetter = new WidgetVOIdGetter();

    /**
     * Placed before the Property fields because each one passes INSTANCE to its constructor, and
     * static fields initialize in textual order.
     */
    public static final WidgetVOInfo INSTANCE = new WidgetVOInfo();

    public final static Property<WidgetVO> idProperty =
            new Property<>(INSTANCE, 0, 1, long.class, "widgetID", true, "widgetID");
    
    /**
     * Ordinal 1 but id 15: the ordinal follows this list, while 15 is the id "gotoReddit" has in
     * ModelBuilder. colorizedPosts is likewise ordinal 4 with id 16.
     */
    public final static Property<WidgetVO> gotoRedditProperty =
            new Property<>(INSTANCE, 1, 15, boolean.class, "gotoReddit");
    
    public final static Property<WidgetVO> subredditsProperty =
            new Property<>(INSTANCE, 2, 2, String.class, "subreddits");
    
    public final static Property<WidgetVO> titleProperty =
            new Property<>(INSTANCE, 3, 3, String.class, "title");
    
    public final static Property<WidgetVO> colorizedPostsProperty =
            new Property<>(INSTANCE, 4, 16, boolean.class, "colorizedPosts");
    
    /**
     * Primitive boolean for the three flag columns matches their NOT_NULL flags in ModelBuilder.
     */
    public final static Property<WidgetVO> biggerThumbnailsProperty =
            new Property<>(INSTANCE, 5, 4, boolean.class, "biggerThumbnails");
    
    public final static Property<WidgetVO> themeProperty =
            new Property<>(INSTANCE, 6, 5, String.class, "theme");
    
    public final static Property<WidgetVO> sortOrderProperty =
            new Property<>(INSTANCE, 7, 6, String.class, "sortOrder");
    
    /**
     * From here the ordinal and id are equal, 8 through 12, and the boxed Integer type matches
     * NON_PRIMITIVE_TYPE on these columns.
     */
    public final static Property<WidgetVO> resColorWidgetTitleProperty =
            new Property<>(INSTANCE, 8, 8, Integer.class, "resColorWidgetTitle");
    
    public final static Property<WidgetVO> resColorPostTitleProperty =
            new Property<>(INSTANCE, 9, 9, Integer.class, "resColorPostTitle");
    
    public final static Property<WidgetVO> resColorPostSecondaryProperty =
            new Property<>(INSTANCE, 10, 10, Integer.class, "resColorPostSecondary");
    
    public final static Property<WidgetVO> resColorListSeparatorProperty =
            new Property<>(INSTANCE, 11, 11, Integer.class, "resColorListSeparator");
    
    public final static Property<WidgetVO> resColorBackgroundProperty =
            new Property<>(INSTANCE, 12, 12, Integer.class, "resColorBackground");
    
    /**
     * Listed in ordinal order from 0 to 12, so properties[i] is the descriptor with ordinal i.
     */
    public final static Property<WidgetVO>[] properties = new Property[]{
            idProperty,
            gotoRedditProperty,
            subredditsProperty,
            titleProperty,
            colorizedPostsProperty,
            biggerThumbnailsProperty,
            themeProperty,
            sortOrderProperty,
            resColorWidgetTitleProperty,
            resColorPostTitleProperty,
            resColorPostSecondaryProperty,
            resColorListSeparatorProperty,
            resColorBackgroundProperty
    };

    @Override
    public Property<WidgetVO>[] getAllProperties() {
        return properties;
    }

    @Override
    public CursorFactory<WidgetVO> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public IdGetter<WidgetVO> getIdGetter() {
        return idGetter;
    }

    @Override
    public int getEntityId() {
        // Matches entityBuilder.id(3, ...) and the lastEntityId value set in ModelBuilder.
        return 3;
    }

    @Override
    public Class<WidgetVO> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getEntityName() {
        return "WidgetVO";
    }

    @Override
    public String getDbName() {
        return "WidgetVO";
    }

    @Override
    public Property<WidgetVO> getIdProperty() {
        return idProperty;
    }

    final static class WidgetVOIdGetter implements IdGetter<WidgetVO> {
        @Override
        public long getId(WidgetVO object) {
            // The key is widgetID, so the id comes from getWidgetID rather than from a getID
            // accessor.
            return object.getWidgetID();
        }
    }
}
