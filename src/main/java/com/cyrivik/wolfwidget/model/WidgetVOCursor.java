/*
 * Writes WidgetVO objects into an ObjectBox store in three collect calls on the native cursor:
 * first the four strings, then four color integers, then the last color with the three flags.
 * Property ids are read once from WidgetVOInfo. Factory builds the cursor for a transaction, and
 * getId uses WidgetVOInfo's id getter. The entity's widgetID is the id passed with
 * PUT_FLAG_COMPLETE, and the id the store returns replaces it.
 */
package com.cyrivik.wolfwidget.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class WidgetVOCursor extends Cursor<WidgetVO> {
  private static final WidgetVOInfo.WidgetVOIdGetter ID_GETTER = WidgetVOInfo.idGetter;

  private static final int __ID_gotoReddit = WidgetVOInfo.gotoRedditProperty.id;
  private static final int __ID_subreddits = WidgetVOInfo.subredditsProperty.id;
  private static final int __ID_title = WidgetVOInfo.titleProperty.id;
  private static final int __ID_colorizedPosts = WidgetVOInfo.colorizedPostsProperty.id;
  private static final int __ID_biggerThumbnails = WidgetVOInfo.biggerThumbnailsProperty.id;
  private static final int __ID_theme = WidgetVOInfo.themeProperty.id;
  private static final int __ID_sortOrder = WidgetVOInfo.sortOrderProperty.id;
  private static final int __ID_resColorWidgetTitle = WidgetVOInfo.resColorWidgetTitleProperty.id;
  private static final int __ID_resColorPostTitle = WidgetVOInfo.resColorPostTitleProperty.id;
  private static final int __ID_resColorPostSecondary = WidgetVOInfo.resColorPostSecondaryProperty.id;
  private static final int __ID_resColorListSeparator = WidgetVOInfo.resColorListSeparatorProperty.id;
  private static final int __ID_resColorBackground = WidgetVOInfo.resColorBackgroundProperty.id;

  static final class Factory implements CursorFactory<WidgetVO> {
    @Override
    public Cursor<WidgetVO> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new WidgetVOCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }

  public WidgetVOCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, WidgetVOInfo.INSTANCE, boxStore);
  }

  @Override
  protected final long getId(WidgetVO entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public final long put(WidgetVO entity) {
    String subreddits = entity.getSubreddits();
    // A null string gets slot id 0, so the collect call skips that slot.
    int __id2 = subreddits != null ? __ID_subreddits : 0;
    String title = entity.getTitle();
    int __id3 = title != null ? __ID_title : 0;
    String theme = entity.getTheme();
    int __id4 = theme != null ? __ID_theme : 0;
    String sortOrder = entity.getSortOrder();
    int __id5 = sortOrder != null ? __ID_sortOrder : 0;

    // The opening call carries the four strings with PUT_FLAG_FIRST and id 0.
    collect400000(cursor, 0, PUT_FLAG_FIRST,
          __id2, subreddits, __id3, title, __id4, theme, __id5, sortOrder);

    Integer resColorWidgetTitle = entity.getResColorWidgetTitle();
    int __id6 = resColorWidgetTitle != null ? __ID_resColorWidgetTitle : 0;
    Integer resColorPostTitle = entity.getResColorPostTitle();
    int __id7 = resColorPostTitle != null ? __ID_resColorPostTitle : 0;
    Integer resColorPostSecondary = entity.getResColorPostSecondary();
    int __id8 = resColorPostSecondary != null ? __ID_resColorPostSecondary : 0;
    Integer resColorListSeparator = entity.getResColorListSeparator();
    int __id9 = resColorListSeparator != null ? __ID_resColorListSeparator : 0;

    // Each color is unboxed only when its slot id is non-zero, so a null color is skipped rather
    // than throwing. For example, a null resColorPostTitle sends slot id 0 and value 0.
    collect004000(cursor, 0, 0,
          __id6, __id6 != 0 ? resColorWidgetTitle : 0, __id7, __id7 != 0 ? resColorPostTitle : 0, __id8, __id8 != 0 ? resColorPostSecondary : 0, __id9, __id9 != 0 ? resColorListSeparator : 0);

    Integer resColorBackground = entity.getResColorBackground();
    int __id10 = resColorBackground != null ? __ID_resColorBackground : 0;
    // The flags are primitives and are always written under their real property ids, true as 1 and
    // false as 0; resColorBackground follows the same null rule as the other colors.
    long id = collect004000(cursor, entity.getWidgetID(), PUT_FLAG_COMPLETE,
        __id10, __id10 != 0 ? resColorBackground : 0, __ID_gotoReddit, entity.isGotoReddit() ? 1 : 0, __ID_colorizedPosts, entity.isColorizedPosts() ? 1 : 0, __ID_biggerThumbnails, entity.isBiggerThumbnails() ? 1 : 0);
    // Replaces widgetID with the stored id, so callers read the id actually used from getWidgetID
    // after put.
    entity.setWidgetID(id);
    return id;
  }
}
