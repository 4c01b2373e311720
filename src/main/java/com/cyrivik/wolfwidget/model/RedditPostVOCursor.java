/*
 * Writes RedditPostVO objects into an ObjectBox store by spreading their properties over four
 * collect calls on the native cursor, grouped by slot type. The first call takes strings and a
 * byte array, the second more strings, the third strings with longs and ints, and the last the
 * final flag. Property ids come once from RedditPostVOInfo, Factory builds cursors for the store,
 * and getId uses RedditPostVOInfo's id getter. Only the first call carries PUT_FLAG_FIRST and only
 * the last carries PUT_FLAG_COMPLETE with the entity's id, so the calls must stay in this order.
 */
package com.cyrivik.wolfwidget.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class RedditPostVOCursor extends Cursor<RedditPostVO> {
  private static final RedditPostVOInfo.RedditPostVOIdGetter ID_GETTER = RedditPostVOInfo.idGetter;

  private static final int __ID_widgetID = RedditPostVOInfo.widgetIdProperty.id;
  private static final int __ID_bitmap = RedditPostVOInfo.bitmapProperty.id;
  /**
   * The post's string id maps to redditIdProperty, which is separate from the _ID store key.
   */
  private static final int __ID_id = RedditPostVOInfo.redditIdProperty.id;
  private static final int __ID_name = RedditPostVOInfo.nameProperty.id;
  private static final int __ID_title = RedditPostVOInfo.titleProperty.id;
  private static final int __ID_subreddit = RedditPostVOInfo.subredditProperty.id;
  private static final int __ID_domain = RedditPostVOInfo.domainProperty.id;
  private static final int __ID_selfPost = RedditPostVOInfo.selfPostProperty.id;
  private static final int __ID_selfText = RedditPostVOInfo.selfTextProperty.id;
  private static final int __ID_permalink = RedditPostVOInfo.permalinkProperty.id;
  private static final int __ID_score = RedditPostVOInfo.scoreProperty.id;
  private static final int __ID_thumbnail = RedditPostVOInfo.thumbnailProperty.id;
  private static final int __ID_nsfw = RedditPostVOInfo.nsfwProperty.id;
  private static final int __ID_created = RedditPostVOInfo.createdProperty.id;
  private static final int __ID_numComments = RedditPostVOInfo.numCommentsProperty.id;
  private static final int __ID_author = RedditPostVOInfo.authorProperty.id;
  private static final int __ID_url = RedditPostVOInfo.urlProperty.id;
  private static final int __ID_widgetVOId = RedditPostVOInfo.widgetVOIdProperty.id;

  static final class Factory implements CursorFactory<RedditPostVO> {
    @Override
    public Cursor<RedditPostVO> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new RedditPostVOCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }

  public RedditPostVOCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, RedditPostVOInfo.INSTANCE, boxStore);
  }

  @Override
  protected final long getId(RedditPostVO entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public final long put(RedditPostVO entity) {
    String id = entity.getId();
    // Each null value gets slot id 0, so its slot is skipped instead of written.
    int __id2 = id != null ? __ID_id : 0;
    String name = entity.getName();
    int __id3 = name != null ? __ID_name : 0;
    String title = entity.getTitle();
    int __id4 = title != null ? __ID_title : 0;
    String subreddit = entity.getSubreddit();
    int __id5 = subreddit != null ? __ID_subreddit : 0;
    byte[] bitmap = entity.getBitmap();
    int __id6 = bitmap != null ? __ID_bitmap : 0;

    // Opens the put with four strings and the bitmap bytes, and leaves the last two byte-array
    // slots empty.
    collect430000(cursor, 0, PUT_FLAG_FIRST,
          __id2, id, __id3, name, __id4, title, __id5, subreddit, __id6, bitmap, 0, null, 0, null);

    String domain = entity.getDomain();
    int __id7 = domain != null ? __ID_domain : 0;
    String selfText = entity.getSelfText();
    int __id8 = selfText != null ? __ID_selfText : 0;
    String permalink = entity.getPermalink();
    int __id9 = permalink != null ? __ID_permalink : 0;
    String thumbnail = entity.getThumbnail();
    int __id10 = thumbnail != null ? __ID_thumbnail : 0;

    // This middle call has no flag and an id argument of 0, and carries four more strings.
    collect400000(cursor, 0, 0,
          __id7, domain, __id8, selfText, __id9, permalink, __id10, thumbnail);

    String author = entity.getAuthor();
    int __id11 = author != null ? __ID_author : 0;
    String url = entity.getUrl();
    int __id12 = url != null ? __ID_url : 0;
    Long created = entity.getCreated();
    int __id13 = created != null ? __ID_created : 0;
    Integer score = entity.getScore();
    int __id14 = score != null ? __ID_score : 0;
    Integer numComments = entity.getNumComments();
    int __id15 = numComments != null ? __ID_numComments : 0;
    Boolean selfPost = entity.getSelfPost();
    int __id16 = selfPost != null ? __ID_selfPost : 0;

    // widgetID and widgetVOId are primitives, so they are always written under their real property
    // ids. created, score and numComments are sent as 0 with slot id 0 when null. selfPost becomes
    // 1 only when it is non-null and true: a null value gives 0 under slot id 0 and is skipped,
    // while Boolean.FALSE gives 0 under its real id.
    collect313311(cursor, 0, 0,
          __id11, author, __id12, url, 0, null, 0, null, __ID_widgetID, entity.getWidgetID(), __id13, created != null ? created : 0, __ID_widgetVOId, entity.widgetVOId, __id14, score != null ? score : 0, __id15, numComments != null ? numComments : 0, __id16, selfPost != null && selfPost ? 1 : 0, 0, 0, 0, 0);

    Boolean nsfw = entity.getNsfw();
    int __id17 = nsfw != null ? __ID_nsfw : 0;
    // The final call carries nsfw and the entity's current ID with PUT_FLAG_COMPLETE. __id17 != 0
    // is checked before nsfw is unboxed, so a null nsfw skips the slot instead of throwing.
    long __assignedId = collect004000(cursor, entity.getID(), PUT_FLAG_COMPLETE,
        __id17, __id17 != 0 && nsfw ? 1 : 0, 0, 0, 0, 0, 0, 0);
    // Stores the returned id in _ID, so callers read the key actually used from getID after put.
    entity.setID(__assignedId);
    return __assignedId;
  }
}
