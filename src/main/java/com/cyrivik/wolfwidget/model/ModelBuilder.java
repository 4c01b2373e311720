/*
 * Builds the ObjectBox store configuration for the three persisted entities. buildSchemaBytes
 * encodes a schema in which each entity and property gets a numeric id paired with a long, along
 * with the highest entity id and the highest property id for each entity. createModel wraps those
 * bytes in a BoxStoreBuilder and registers the matching EntityInfo singletons. The names, ids,
 * types and flags here must agree with each Info class, whose getEntityId values and Property ids
 * repeat the numbers used below.
 */
package com.cyrivik.wolfwidget.model;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder.EntityBuilder;
import io.objectbox.ModelBuilder.PropertyBuilder;
import io.objectbox.model.EntityFlags;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

/**
 * Model Builder handles the model creation of the persisted entities.
 */

public class ModelBuilder {
    /**
     * The schema bytes are built first because the BoxStoreBuilder constructor takes them; the
     * descriptor for each entity is attached afterwards, and the builder is returned for further
     * configuration.
     */
    public static BoxStoreBuilder createModel() {
        BoxStoreBuilder modelBuilder = new BoxStoreBuilder(buildSchemaBytes());
        modelBuilder.entity(ConfigurationVOInfo.INSTANCE);
        modelBuilder.entity(RedditPostVOInfo.INSTANCE);
        modelBuilder.entity(WidgetVOInfo.INSTANCE);
        return modelBuilder;
    }

    private static byte[] buildSchemaBytes() {
        // Fully qualified because this class has the same simple name, ModelBuilder, so the
        // library type cannot be imported under that name.
        io.objectbox.ModelBuilder builder = new io.objectbox.ModelBuilder();

        // last entity: WidgetVO (id 3)
        builder.lastEntityId(3, 2656752261896843704L);
        builder.lastIndexId(0, 0L);
        builder.lastRelationId(0, 0L);

        // Each helper opens an entity with builder.entity and closes it with entityDone, so one
        // entity is finished before the next starts; build() runs only after all three are added.
        addConfigurationVOEntity(builder);
        addRedditPostVOEntity(builder);
        addWidgetVOEntity(builder);

        return builder.build();
    }

    /**
     * WidgetVO's key is the long widgetID, flagged ID_SELF_ASSIGNABLE like ConfigurationVO's key.
     * Its property ids are 1–6, 8–12, 15 and 16; ids 7, 13 and 14 are not among them, and
     * lastPropertyId is 17, one above the highest listed id of 16.
     */
    private static void addWidgetVOEntity(io.objectbox.ModelBuilder builder) {
        EntityBuilder entityBuilder = builder.entity("WidgetVO");
        entityBuilder.id(3, 2656752261896843704L);
        entityBuilder.lastPropertyId(17, 4759734702629985820L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        PropertyBuilder p;  // reuse below as needed

        p = entityBuilder.property("widgetID", PropertyType.Long);
        p.id(1, 3081710084306152002L);
        // Flags are bit values combined with |, so this property is marked as the id and as
        // self-assignable at once.
        p.flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);

        p = entityBuilder.property("gotoReddit", PropertyType.Bool);
        p.id(15, 664027545591870049L);
        // NOT_NULL on the Bool columns matches the primitive boolean.class used for them in
        // WidgetVOInfo.
        p.flags(PropertyFlags.NOT_NULL);

        p = entityBuilder.property("subreddits", PropertyType.String);
        p.id(2, 426019506211205276L);

        p = entityBuilder.property("title", PropertyType.String);
        p.id(3, 7902286897049796933L);

        p = entityBuilder.property("colorizedPosts", PropertyType.Bool);
        p.id(16, 6906288566899238653L);
        p.flags(PropertyFlags.NOT_NULL);

        p = entityBuilder.property("biggerThumbnails", PropertyType.Bool);
        p.id(4, 5791411426810280148L);
        p.flags(PropertyFlags.NOT_NULL);

        p = entityBuilder.property("theme", PropertyType.String);
        p.id(5, 7002450956694006668L);

        p = entityBuilder.property("sortOrder", PropertyType.String);
        p.id(6, 6488038917227480016L);

        p = entityBuilder.property("resColorWidgetTitle", PropertyType.Int);
        p.id(8, 7194006747042704321L);
        // NON_PRIMITIVE_TYPE on each Int column matches the boxed Integer.class used for it in
        // WidgetVOInfo.
        p.flags(PropertyFlags.NON_PRIMITIVE_TYPE);

        p = entityBuilder.property("resColorPostTitle", PropertyType.Int);
        p.id(9, 4302451891230124941L);
        p.flags(PropertyFlags.NON_PRIMITIVE_TYPE);

        p = entityBuilder.property("resColorPostSecondary", PropertyType.Int);
        p.id(10, 348406498585418112L);
        p.flags(PropertyFlags.NON_PRIMITIVE_TYPE);

        p = entityBuilder.property("resColorListSeparator", PropertyType.Int);
        p.id(11, 6655010182577546798L);
        p.flags(PropertyFlags.NON_PRIMITIVE_TYPE);

        p = entityBuilder.property("resColorBackground", PropertyType.Int);
        p.id(12, 1330055527879404797L);
        p.flags(PropertyFlags.NON_PRIMITIVE_TYPE);

        entityBuilder.entityDone();  // finishes the entity above
    }

    /**
     * RedditPostVO's key is "_ID", which carries only the ID flag, while the keys of the other two
     * entities add ID_SELF_ASSIGNABLE. Its property ids run from 1 to 19 with no gaps, and
     * lastPropertyId repeats the pair given to the last property, "widgetVOId".
     */
    private static void addRedditPostVOEntity(io.objectbox.ModelBuilder builder) {
        EntityBuilder entityBuilder = builder.entity("RedditPostVO");
        entityBuilder.id(2, 6508086434627072636L);
        entityBuilder.lastPropertyId(19, 5293802601638272036L);

        PropertyBuilder p;  // reuse below as needed

        p = entityBuilder.property("_ID", PropertyType.Long);
        p.id(1, 6142520972935903816L);
        p.flags(PropertyFlags.ID);

        p = entityBuilder.property("widgetID", PropertyType.Long);
        p.id(2, 2737009255083972022L);
        p.flags(PropertyFlags.NOT_NULL);

        // ByteVector pairs with the byte[].class given for bitmap in RedditPostVOInfo.
        p = entityBuilder.property("bitmap", PropertyType.ByteVector);
        p.id(3, 3192973992645796218L);

        p = entityBuilder.property("id", PropertyType.String);
        p.id(4, 2232000209311122433L);

        p = entityBuilder.property("name", PropertyType.String);
        p.id(5, 2397867641907459105L);

        p = entityBuilder.property("title", PropertyType.String);
        p.id(6, 3913075727907268757L);

        p = entityBuilder.property("subreddit", PropertyType.String);
        p.id(7, 782351503926506855L);

        p = entityBuilder.property("domain", PropertyType.String);
        p.id(8, 7878353931390123117L);

        p = entityBuilder.property("selfPost", PropertyType.Bool);
        p.id(9, 5850852998259300910L);
        // The Bool, Int and Long columns here carry NON_PRIMITIVE_TYPE and map to Boolean, Integer
        // and Long in RedditPostVOInfo, while widgetID and widgetVOId are NOT_NULL and map to
        // primitive long.
        p.flags(PropertyFlags.NON_PRIMITIVE_TYPE);

        p = entityBuilder.property("selfText", PropertyType.String);
        p.id(10, 7211146432752261490L);

        p = entityBuilder.property("permalink", PropertyType.String);
        p.id(11, 715009425448221125L);

        p = entityBuilder.property("score", PropertyType.Int);
        p.id(12, 4443161739898627171L);
        p.flags(PropertyFlags.NON_PRIMITIVE_TYPE);

        p = entityBuilder.property("thumbnail", PropertyType.String);
        p.id(13, 8948787124700408038L);

        p = entityBuilder.property("nsfw", PropertyType.Bool);
        p.id(14, 2366963757895428158L);
        p.flags(PropertyFlags.NON_PRIMITIVE_TYPE);

        p = entityBuilder.property("created", PropertyType.Long);
        p.id(15, 7264689949296619534L);
        p.flags(PropertyFlags.NON_PRIMITIVE_TYPE);

        p = entityBuilder.property("numComments", PropertyType.Int);
        p.id(16, 4943155848573299221L);
        p.flags(PropertyFlags.NON_PRIMITIVE_TYPE);

        p = entityBuilder.property("author", PropertyType.String);
        p.id(17, 6992486064820699531L);

        p = entityBuilder.property("url", PropertyType.String);
        p.id(18, 695891889836764466L);

        p = entityBuilder.property("widgetVOId", PropertyType.Long);
        p.id(19, 5293802601638272036L);
        p.flags(PropertyFlags.NOT_NULL);

        entityBuilder.entityDone();  // finishes the entity above
    }

    /**
     * ConfigurationVO has six properties with ids 1 to 6, and lastPropertyId repeats the pair of
     * the last one, "premium". Only the key is flagged; the five String columns carry no flags.
     */
    private static void addConfigurationVOEntity(io.objectbox.ModelBuilder builder) {
        EntityBuilder entityBuilder = builder.entity("ConfigurationVO");
        entityBuilder.id(1, 433991667959544480L);
        entityBuilder.lastPropertyId(6, 2873358582259755723L);

        PropertyBuilder p;  // reuse below as needed

        p = entityBuilder.property("ID", PropertyType.Long);
        p.id(1, 1718710889700967742L);
        p.flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);

        p = entityBuilder.property("modhash", PropertyType.String);
        p.id(2, 4766251132968739620L);

        p = entityBuilder.property("accessToken", PropertyType.String);
        p.id(3, 2527670735293240723L);

        p = entityBuilder.property("refreshToken", PropertyType.String);
        p.id(4, 366392131153179170L);

        p = entityBuilder.property("subreddits", PropertyType.String);
        p.id(5, 9189704986353310198L);

        p = entityBuilder.property("premium", PropertyType.String);
        p.id(6, 2873358582259755723L);

        entityBuilder.entityDone();  // finishes the entity above
    }

}
