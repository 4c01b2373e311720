/*
 * Describes ConfigurationVO to the ObjectBox store through one EntityInfo singleton: static
 * Property descriptors name each stored column, and the store reaches the cursor factory and id
 * getter through the interface methods. The entity id, the names and the property ids repeat those
 * registered for "ConfigurationVO" in ModelBuilder, which passes INSTANCE to the store builder, so
 * both places must change together.
 */
package com.cyrivik.wolfwidget.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ConfigurationVOInfo implements the internal interfaces needed for {@link com.cyrivik.wolfwidget.model.ConfigurationVO}.
 */

public final class ConfigurationVOInfo implements EntityInfo<ConfigurationVO> {
    public static final Class<ConfigurationVO> entityClass = ConfigurationVO.class;

    public static final CursorFactory<ConfigurationVO> cursorFactory = new ConfigurationVOCursor.Factory();

    static final ConfigurationVOIdGetter idGetter = new ConfigurationVOIdGetter();

    /**
     * INSTANCE must be initialized before the Property fields below. Static fields run in textual
     * order and each Property takes INSTANCE, so if those fields came first they would receive
     * null.
     */
    public static final ConfigurationVOInfo INSTANCE = new ConfigurationVOInfo();

    /**
     * In each Property, the second argument equals its position in properties and the third equals
     * the id given to that property in ModelBuilder; for example, "premium" is at position 5 with
     * id 6.
     */
    public final static Property<ConfigurationVO> idProperty =
            new Property<>(INSTANCE, 0, 1, long.class, "ID", true, "ID");
    
    public final static Property<ConfigurationVO> modhashProperty =
            new Property<>(INSTANCE, 1, 2, String.class, "modhash");
    
    public final static Property<ConfigurationVO> accessTokenProperty =
            new Property<>(INSTANCE, 2, 3, String.class, "accessToken");
    
    public final static Property<ConfigurationVO> refreshTokenProperty =
            new Property<>(INSTANCE, 3, 4, String.class, "refreshToken");
    
    public final static Property<ConfigurationVO> subredditsProperty =
            new Property<>(INSTANCE, 4, 5, String.class, "subreddits");
    
    public final static Property<ConfigurationVO> premiumProperty =
            new Property<>(INSTANCE, 5, 6, String.class, "premium");

    /**
     * Declared after every Property field so that the array holds initialized values rather than
     * nulls.
     */
    public final static Property<ConfigurationVO>[] properties = new Property[]{
            idProperty,
            modhashProperty,
            accessTokenProperty,
            refreshTokenProperty,
            subredditsProperty,
            premiumProperty
    };

    @Override
    public Property<ConfigurationVO>[] getAllProperties() {
        return properties;
    }

    @Override
    public CursorFactory<ConfigurationVO> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public IdGetter<ConfigurationVO> getIdGetter() {
        return idGetter;
    }

    @Override
    public int getEntityId() {
        // Matches entityBuilder.id(1, ...) for "ConfigurationVO" in ModelBuilder.
        return 1;
    }

    @Override
    public Class<ConfigurationVO> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getEntityName() {
        return "ConfigurationVO";
    }

    @Override
    public String getDbName() {
        return "ConfigurationVO";
    }

    @Override
    public Property<ConfigurationVO> getIdProperty() {
        return idProperty;
    }

    final static class ConfigurationVOIdGetter implements IdGetter<ConfigurationVO> {
        @Override
        public long getId(ConfigurationVO object) {
            return object.getID();
        }
    }
}
