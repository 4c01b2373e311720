/*
 * Writes ConfigurationVO objects into an ObjectBox store by handing each property to the native
 * cursor in two batched collect calls. Property ids are read once from ConfigurationVOInfo into
 * static fields. The nested Factory lets the store build a cursor for a transaction, and getId
 * defers to ConfigurationVOInfo's id getter. put must open with the PUT_FLAG_FIRST call and end
 * with the PUT_FLAG_COMPLETE call, and only that last call carries the entity id and returns the
 * stored id.
 */
package com.cyrivik.wolfwidget.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class ConfigurationVOCursor extends Cursor<ConfigurationVO> {
  private static final ConfigurationVOInfo.ConfigurationVOIdGetter ID_GETTER = ConfigurationVOInfo.idGetter;

  private static final int __ID_modhash = ConfigurationVOInfo.modhashProperty.id;
  private static final int __ID_accessToken = ConfigurationVOInfo.accessTokenProperty.id;
  private static final int __ID_refreshToken = ConfigurationVOInfo.refreshTokenProperty.id;
  private static final int __ID_subreddits = ConfigurationVOInfo.subredditsProperty.id;
  private static final int __ID_premium = ConfigurationVOInfo.premiumProperty.id;

  static final class Factory implements CursorFactory<ConfigurationVO> {
    @Override
    public Cursor<ConfigurationVO> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new ConfigurationVOCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }

  public ConfigurationVOCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, ConfigurationVOInfo.INSTANCE, boxStore);
  }

  @Override
  protected final long getId(ConfigurationVO entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public final long put(ConfigurationVO entity) {
    String modhash = entity.getModhash();
    // A null value is paired with slot id 0 instead of its property id, so that slot carries no
    // property.
    int __id2 = modhash != null ? __ID_modhash : 0;
    String accessToken = entity.getAccessToken();
    int __id3 = accessToken != null ? __ID_accessToken : 0;
    String refreshToken = entity.getRefreshToken();
    int __id4 = refreshToken != null ? __ID_refreshToken : 0;
    String subreddits = entity.getSubreddits();
    int __id5 = subreddits != null ? __ID_subreddits : 0;

    // The opening call carries four string slots, and its id argument is 0 because the id is only
    // given on the completing call.
    collect400000(cursor, 0, PUT_FLAG_FIRST,
          __id2, modhash, __id3, accessToken, __id4, refreshToken, __id5, subreddits);

    String premium = entity.getPremium();
    int __id6 = premium != null ? __ID_premium : 0;
    // The completing call passes the entity's current ID and the fifth string, fills the unused
    // string and numeric slots with null and 0, and returns the id the store used.
    long id = collect313311(cursor, entity.getID(), PUT_FLAG_COMPLETE,
        __id6, premium, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    // Writes the returned id back, so a later put of the same object targets the same record.
    entity.setID(id);
    return id;
  }
}
