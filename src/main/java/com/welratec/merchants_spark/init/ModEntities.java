/*
 * Registers the mod's entity types and maps merchant ids to them. The fifteen merchant types are
 * registered by registerMerchant from static field initializers, so they exist as soon as the
 * class is loaded, and are then gathered into MERCHANT_ENTITY_TYPES and
 * MERCHANT_ENTITY_TYPES_BY_ID. init later registers default attributes for every listed merchant
 * and registers seven more types, whose mutable static fields stay null until init has run.
 * getMerchantEntityType resolves a merchant id through the map, falling back to the hunter, and
 * createMerchantEntity builds an entity of the resolved type in a given level.
 */
package com.welratec.merchants_spark.init;

import com.welratec.merchants_spark.enchant.fakeplayer.AfterlifeGuardianEntity;
import com.welratec.merchants_spark.enchant.fakeplayer.MadnessShadeEntity;
import com.welratec.merchants_spark.merchant.service.MerchantServices;
import com.welratec.merchants_spark.world.entity.HunterMerchantEntity;
import com.welratec.merchants_spark.world.entity.InnistradClericMerchantEntity;
import com.welratec.merchants_spark.world.entity.InnistradVampireMerchantEntity;
import com.welratec.merchants_spark.world.entity.InnistradWerewolfMerchantEntity;
import com.welratec.merchants_spark.world.entity.KaladeshAetherEngineerMerchantEntity;
import com.welratec.merchants_spark.world.entity.KaladeshArtificerMerchantEntity;
import com.welratec.merchants_spark.world.entity.KaladeshInventorMerchantEntity;
import com.welratec.merchants_spark.world.entity.MerchantEntity;
import com.welratec.merchants_spark.world.entity.MerchantProjectileEntity;
import com.welratec.merchants_spark.world.entity.SerpentFractalGuardianEntity;
import com.welratec.merchants_spark.world.entity.SerpentFractalGuardianSegmentEntity;
import com.welratec.merchants_spark.world.entity.StrixhavenLoreholdMerchantEntity;
import com.welratec.merchants_spark.world.entity.StrixhavenPrismariMerchantEntity;
import com.welratec.merchants_spark.world.entity.StrixhavenQuandrixMerchantEntity;
import com.welratec.merchants_spark.world.entity.StrixhavenSilverquillMerchantEntity;
import com.welratec.merchants_spark.world.entity.StrixhavenWitherbloomMerchantEntity;
import com.welratec.merchants_spark.world.entity.ThopterEntity;
import com.welratec.merchants_spark.world.entity.ThrownDaggerEntity;
import com.welratec.merchants_spark.world.entity.ZendikarDelverMerchantEntity;
import com.welratec.merchants_spark.world.entity.ZendikarExplorerMerchantEntity;
import com.welratec.merchants_spark.world.entity.ZendikarShaperMerchantEntity;

import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3730;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * Fabric 自訂 entity 型別與旅商 entity 登錄。
 */
public final class ModEntities {
    /**
     * Only static members are used, so the class is never instantiated.
     */
    private ModEntities() {
    }

    /**
     * The path innistrad_hunter is the same one registerMerchant builds for INNISTRAD_HUNTER, so
     * HUNTER_ID and HUNTER_KEY name that merchant's registry entry; registration itself does not
     * read them.
     */
    public static final class_2960 HUNTER_ID = class_2960.method_60655("merchants_spark", "innistrad_hunter");
    /**
     * Built in class_7924.field_41266, the same registry registerMerchant uses for its keys.
     */
    public static final class_5321<class_1299<?>> HUNTER_KEY =
            class_5321.method_29179(class_7924.field_41266, HUNTER_ID);

    /** 伊尼斯特拉德牧師旅商 entity。 */
    public static final class_1299<InnistradClericMerchantEntity> INNISTRAD_CLERIC =
            registerMerchant("innistrad_cleric", InnistradClericMerchantEntity::new);

    /** 伊尼斯特拉德獵人旅商 entity。 */
    public static final class_1299<HunterMerchantEntity> INNISTRAD_HUNTER =
            registerMerchant("innistrad_hunter", HunterMerchantEntity::new);

    /** 伊尼斯特拉德吸血鬼旅商 entity。 */
    public static final class_1299<InnistradVampireMerchantEntity> INNISTRAD_VAMPIRE =
            registerMerchant("innistrad_vampire", InnistradVampireMerchantEntity::new);

    /** 伊尼斯特拉德狼人旅商 entity。 */
    public static final class_1299<InnistradWerewolfMerchantEntity> INNISTRAD_WEREWOLF =
            registerMerchant("innistrad_werewolf", InnistradWerewolfMerchantEntity::new);

    /** 卡拉德許以太工程師旅商 entity。 */
    public static final class_1299<KaladeshAetherEngineerMerchantEntity> KALEDESH_AETHER_ENGINEER =
            registerMerchant("kaladesh_aether_engineer", KaladeshAetherEngineerMerchantEntity::new);

    /** 卡拉德許工匠旅商 entity。 */
    public static final class_1299<KaladeshArtificerMerchantEntity> KALEDESH_ARTIFICER =
            registerMerchant("kaladesh_artificer", KaladeshArtificerMerchantEntity::new);

    /** 卡拉德許發明家旅商 entity。 */
    public static final class_1299<KaladeshInventorMerchantEntity> KALEDESH_INVENTOR =
            registerMerchant("kaladesh_inventor", KaladeshInventorMerchantEntity::new);

    /** 斯崔克斯學院 Lorehold 旅商 entity。 */
    public static final class_1299<StrixhavenLoreholdMerchantEntity> STRIXHAVEN_LOREHOLD =
            registerMerchant("strixhaven_lorehold", StrixhavenLoreholdMerchantEntity::new);

    /** 斯崔克斯學院 Prismari 旅商 entity。 */
    public static final class_1299<StrixhavenPrismariMerchantEntity> STRIXHAVEN_PRISMARI =
            registerMerchant("strixhaven_prismari", StrixhavenPrismariMerchantEntity::new);

    /** 斯崔克斯學院 Quandrix 旅商 entity。 */
    public static final class_1299<StrixhavenQuandrixMerchantEntity> STRIXHAVEN_QUANDRIX =
            registerMerchant("strixhaven_quandrix", StrixhavenQuandrixMerchantEntity::new);

    /** 斯崔克斯學院 Silverquill 旅商 entity。 */
    public static final class_1299<StrixhavenSilverquillMerchantEntity> STRIXHAVEN_SILVERQUILL =
            registerMerchant("strixhaven_silverquill", StrixhavenSilverquillMerchantEntity::new);

    /** 斯崔克斯學院 Witherbloom 旅商 entity。 */
    public static final class_1299<StrixhavenWitherbloomMerchantEntity> STRIXHAVEN_WITHERBLOOM =
            registerMerchant("strixhaven_witherbloom", StrixhavenWitherbloomMerchantEntity::new);

    /** 贊迪卡挖掘者旅商 entity。 */
    public static final class_1299<ZendikarDelverMerchantEntity> ZENDIKAR_DELVER =
            registerMerchant("zendikar_delver", ZendikarDelverMerchantEntity::new);

    /** 贊迪卡探索者旅商 entity。 */
    public static final class_1299<ZendikarExplorerMerchantEntity> ZENDIKAR_EXPLORER =
            registerMerchant("zendikar_explorer", ZendikarExplorerMerchantEntity::new);

    /** 贊迪卡塑造者旅商 entity。 */
    public static final class_1299<ZendikarShaperMerchantEntity> ZENDIKAR_SHAPER =
            registerMerchant("zendikar_shaper", ZendikarShaperMerchantEntity::new);

    /**
     * Must stay declared below the merchant fields: static initializers run top to bottom, and
     * List.of throws NullPointerException on a null element, so moving it up would fail class
     * loading. init registers attributes only for types in this list, so a new merchant must be
     * added here as well as to the id map. The list is unmodifiable.
     */
    private static final List<class_1299<? extends MerchantEntity>> MERCHANT_ENTITY_TYPES =
            List.of(
                    INNISTRAD_CLERIC,
                    INNISTRAD_HUNTER,
                    INNISTRAD_VAMPIRE,
                    INNISTRAD_WEREWOLF,
                    KALEDESH_AETHER_ENGINEER,
                    KALEDESH_ARTIFICER,
                    KALEDESH_INVENTOR,
                    STRIXHAVEN_LOREHOLD,
                    STRIXHAVEN_PRISMARI,
                    STRIXHAVEN_QUANDRIX,
                    STRIXHAVEN_SILVERQUILL,
                    STRIXHAVEN_WITHERBLOOM,
                    ZENDIKAR_DELVER,
                    ZENDIKAR_EXPLORER,
                    ZENDIKAR_SHAPER
            );
    /**
     * Keys use the world:role form, such as zendikar:delver, while registry paths use world_role,
     * such as zendikar_delver; getMerchantEntityType matches the normalized id against these keys.
     * Map.ofEntries throws on null values and on duplicate keys, so the same ordering rule as the
     * list applies and each key may appear only once.
     */
    private static final Map<String, class_1299<? extends MerchantEntity>> MERCHANT_ENTITY_TYPES_BY_ID = Map.ofEntries(
            Map.entry("innistrad:cleric", INNISTRAD_CLERIC),
            Map.entry("innistrad:hunter", INNISTRAD_HUNTER),
            Map.entry("innistrad:vampire", INNISTRAD_VAMPIRE),
            Map.entry("innistrad:werewolf", INNISTRAD_WEREWOLF),
            Map.entry("kaladesh:aether_engineer", KALEDESH_AETHER_ENGINEER),
            Map.entry("kaladesh:artificer", KALEDESH_ARTIFICER),
            Map.entry("kaladesh:inventor", KALEDESH_INVENTOR),
            Map.entry("strixhaven:lorehold", STRIXHAVEN_LOREHOLD),
            Map.entry("strixhaven:prismari", STRIXHAVEN_PRISMARI),
            Map.entry("strixhaven:quandrix", STRIXHAVEN_QUANDRIX),
            Map.entry("strixhaven:silverquill", STRIXHAVEN_SILVERQUILL),
            Map.entry("strixhaven:witherbloom", STRIXHAVEN_WITHERBLOOM),
            Map.entry("zendikar:delver", ZENDIKAR_DELVER),
            Map.entry("zendikar:explorer", ZENDIKAR_EXPLORER),
            Map.entry("zendikar:shaper", ZENDIKAR_SHAPER)
    );

    /** 暗影 entity 登錄 ID。 */
    public static final class_2960 MADNESS_SHADE_ID = class_2960.method_60655("merchants_spark", "madness_shade");

    /** 暗影 entity registry key。 */
    public static final class_5321<class_1299<?>> MADNESS_SHADE_KEY =
            class_5321.method_29179(class_7924.field_41266, MADNESS_SHADE_ID);

    /** 非生者守護靈體 entity 登錄 ID。 */
    public static final class_2960 AFTERLIFE_GUARDIAN_ID = class_2960.method_60655("merchants_spark", "afterlife_guardian");

    /** 非生者守護靈體 entity registry key。 */
    public static final class_5321<class_1299<?>> AFTERLIFE_GUARDIAN_KEY =
            class_5321.method_29179(class_7924.field_41266, AFTERLIFE_GUARDIAN_ID);

    /** Thopter entity 登錄 ID。 */
    public static final class_2960 THOPTER_ID = class_2960.method_60655("merchants_spark", "thopter");

    /** Thopter entity registry key。 */
    public static final class_5321<class_1299<?>> THOPTER_KEY =
            class_5321.method_29179(class_7924.field_41266, THOPTER_ID);

    /** 投擲匕首 entity 登錄 ID。 */
    public static final class_2960 THROWN_DAGGER_ID = class_2960.method_60655("merchants_spark", "thrown_dagger");

    /** 投擲匕首 entity registry key。 */
    public static final class_5321<class_1299<?>> THROWN_DAGGER_KEY =
            class_5321.method_29179(class_7924.field_41266, THROWN_DAGGER_ID);

    /** 旅商自訂投射物 entity 登錄 ID。 */
    public static final class_2960 MERCHANT_PROJECTILE_ID = class_2960.method_60655("merchants_spark", "merchant_projectile");

    /** 旅商自訂投射物 entity registry key。 */
    public static final class_5321<class_1299<?>> MERCHANT_PROJECTILE_KEY =
            class_5321.method_29179(class_7924.field_41266, MERCHANT_PROJECTILE_ID);

    /** 巨龍頭部 entity 登錄 ID。 */
    public static final class_2960 SERPENT_FRACTAL_GUARDIAN_ID =
            class_2960.method_60655("merchants_spark", "serpent_fractal_guardian");

    /** 巨龍頭部 entity registry key。 */
    public static final class_5321<class_1299<?>> SERPENT_FRACTAL_GUARDIAN_KEY =
            class_5321.method_29179(class_7924.field_41266, SERPENT_FRACTAL_GUARDIAN_ID);

    /** 巨龍身段 entity 登錄 ID。 */
    public static final class_2960 SERPENT_FRACTAL_GUARDIAN_SEGMENT_ID =
            class_2960.method_60655("merchants_spark", "serpent_fractal_guardian_segment");

    /** 巨龍身段 entity registry key。 */
    public static final class_5321<class_1299<?>> SERPENT_FRACTAL_GUARDIAN_SEGMENT_KEY =
            class_5321.method_29179(class_7924.field_41266, SERPENT_FRACTAL_GUARDIAN_SEGMENT_ID);

    /** 暗影 entity type。 */
    public static class_1299<MadnessShadeEntity> MADNESS_SHADE;

    /** 非生者守護靈體 entity type。 */
    public static class_1299<AfterlifeGuardianEntity> AFTERLIFE_GUARDIAN;

    /** Thopter entity type。 */
    public static class_1299<ThopterEntity> THOPTER;

    /** 投擲匕首 entity type。 */
    public static class_1299<ThrownDaggerEntity> THROWN_DAGGER;

    /** 旅商自訂投射物 entity type。 */
    public static class_1299<MerchantProjectileEntity> MERCHANT_PROJECTILE;

    /** 巨龍頭部 entity type。 */
    public static class_1299<SerpentFractalGuardianEntity> SERPENT_FRACTAL_GUARDIAN;

    /** 巨龍身段 entity type。 */
    public static class_1299<SerpentFractalGuardianSegmentEntity> SERPENT_FRACTAL_GUARDIAN_SEGMENT;

    /** 回傳所有旅商 entity type。 */
    public static List<class_1299<? extends MerchantEntity>> getMerchantEntityTypes() {
        // Returns the shared unmodifiable list itself, so callers see every merchant type in
        // registration order and cannot change it.
        return MERCHANT_ENTITY_TYPES;
    }

    /**
     * 依正規化後的 merchant id 解析對應 entity。
     *
     * <p>id 空白或未知時回傳伊尼斯特拉德獵人。
     */
    public static class_1299<? extends MerchantEntity> getMerchantEntityType(String merchantId) {
        // The normalized value is used both for the blank check and as the map key, so only ids
        // that normalize exactly to a key, such as zendikar:explorer, select a specific type.
        String normalized = MerchantServices.normalizeMerchantId(merchantId);
        // A blank id returns the hunter directly; an unknown non-blank id, such as
        // zendikar:unknown, reaches the same result through getOrDefault, so both cases give
        // INNISTRAD_HUNTER and the method never returns null.
        if (normalized.isBlank()) {
            return INNISTRAD_HUNTER;
        }

        return MERCHANT_ENTITY_TYPES_BY_ID.getOrDefault(normalized, INNISTRAD_HUNTER);
    }

    /** 依 merchant id 建立旅商 entity。 */
    public static MerchantEntity createMerchantEntity(class_3218 level, String merchantId, class_3730 spawnReason) {
        // The type is never null because of the hunter fallback, so an unknown id creates a hunter
        // merchant rather than failing. Nothing here adds the created entity to the level; that is
        // left to the caller.
        class_1299<? extends MerchantEntity> type = getMerchantEntityType(merchantId);
        return type.method_5883(level, spawnReason);
    }

    /**
     * Must run before any of the seven later-assigned fields is read. Each attribute registration
     * follows its type's assignment because FabricDefaultAttributeRegistry.register must receive
     * the registered type; the thrown dagger, merchant projectile and serpent segment get no
     * default attributes.
     */
    public static void init() {
        // createMerchantAttributes is called inside the lambda, so each of the fifteen merchant
        // types is given the result of a separate call.
        MERCHANT_ENTITY_TYPES.forEach(type ->
                FabricDefaultAttributeRegistry.register(type, MerchantEntity.createMerchantAttributes())
        );

        // Uses the same category constant class_1311.field_17715 as the merchants; compared with
        // registerMerchant, only the second method_17687 value (1.8 instead of 1.95) and the
        // method_27300 value (2 instead of 3) differ. The key passed to method_5905 is built from
        // the same id passed to method_10230, keeping the two in agreement.
        MADNESS_SHADE = class_2378.method_10230(
                class_7923.field_41177,
                MADNESS_SHADE_ID,
                class_1299.class_1300.method_5903(MadnessShadeEntity::new, class_1311.field_17715)
                        .method_17687(0.6f, 1.8f)
                        .method_27299(8)
                        .method_27300(2)
                        .method_5905(MADNESS_SHADE_KEY)
        );
        // Placed after the assignment above, since it must receive the registered MADNESS_SHADE
        // rather than the still-null field.
        FabricDefaultAttributeRegistry.register(MADNESS_SHADE, MadnessShadeEntity.createAttributes());

        // Same builder chain and values as MADNESS_SHADE; only the factory, id and key differ, and
        // its attributes come from AfterlifeGuardianEntity.createAttributes.
        AFTERLIFE_GUARDIAN = class_2378.method_10230(
                class_7923.field_41177,
                AFTERLIFE_GUARDIAN_ID,
                class_1299.class_1300.method_5903(AfterlifeGuardianEntity::new, class_1311.field_17715)
                        .method_17687(0.6f, 1.8f)
                        .method_27299(8)
                        .method_27300(2)
                        .method_5905(AFTERLIFE_GUARDIAN_KEY)
        );
        FabricDefaultAttributeRegistry.register(
                AFTERLIFE_GUARDIAN,
                AfterlifeGuardianEntity.createAttributes()
        );

        // Unlike the other types here it uses class_1311.field_6294, and its values differ too:
        // method_17687 gets 0.68 and 0.4, and method_27299 gets 10 instead of 8.
        THOPTER = class_2378.method_10230(
                class_7923.field_41177,
                THOPTER_ID,
                class_1299.class_1300.method_5903(ThopterEntity::new, class_1311.field_6294)
                        .method_17687(0.68f, 0.4f)
                        .method_27299(10)
                        .method_27300(2)
                        .method_5905(THOPTER_KEY)
        );
        FabricDefaultAttributeRegistry.register(THOPTER, ThopterEntity.createAttributes());

        // The thrown dagger and merchant projectile share one pattern: no attribute registration
        // follows them, method_27299 is 4, and method_27300 is higher than for any mob type here,
        // 20 for the dagger and 10 for the projectile.
        THROWN_DAGGER = class_2378.method_10230(
                class_7923.field_41177,
                THROWN_DAGGER_ID,
                class_1299.class_1300.<ThrownDaggerEntity>method_5903(ThrownDaggerEntity::new, class_1311.field_17715)
                        .method_17687(0.5f, 0.5f)
                        .method_27299(4)
                        .method_27300(20)
                        .method_5905(THROWN_DAGGER_KEY)
        );

        // Differs from THROWN_DAGGER only in factory, id and key, in method_17687 (0.35 instead of
        // 0.5 for both values) and in method_27300 (10 instead of 20).
        MERCHANT_PROJECTILE = class_2378.method_10230(
                class_7923.field_41177,
                MERCHANT_PROJECTILE_ID,
                class_1299.class_1300.<MerchantProjectileEntity>method_5903(MerchantProjectileEntity::new, class_1311.field_17715)
                        .method_17687(0.35f, 0.35f)
                        .method_27299(4)
                        .method_27300(10)
                        .method_5905(MERCHANT_PROJECTILE_KEY)
        );

        // The serpent head is the only type here with class_1311.field_6302, and it also calls
        // method_63006 and method_19947 before the shared settings; its method_17687 values of 2.2
        // and method_27299 of 12 are the largest in this file.
        SERPENT_FRACTAL_GUARDIAN = class_2378.method_10230(
                class_7923.field_41177,
                SERPENT_FRACTAL_GUARDIAN_ID,
                class_1299.class_1300
                        .<SerpentFractalGuardianEntity>method_5903(SerpentFractalGuardianEntity::new, class_1311.field_6302)
                        .method_63006()
                        .method_19947()
                        .method_17687(2.2f, 2.2f)
                        .method_27299(12)
                        .method_27300(2)
                        .method_5905(SERPENT_FRACTAL_GUARDIAN_KEY)
        );
        FabricDefaultAttributeRegistry.register(
                SERPENT_FRACTAL_GUARDIAN,
                SerpentFractalGuardianEntity.createAttributes()
        );

        // The segment keeps the head's method_63006 and method_19947 calls and adds method_5904
        // and method_5901, but goes back to class_1311.field_17715, with 1.9 for method_17687, 12
        // for method_27299 and 1 for method_27300. Unlike the head, it gets no default attributes
        // after registration.
        SERPENT_FRACTAL_GUARDIAN_SEGMENT = class_2378.method_10230(
                class_7923.field_41177,
                SERPENT_FRACTAL_GUARDIAN_SEGMENT_ID,
                class_1299.class_1300.<SerpentFractalGuardianSegmentEntity>method_5903(
                                SerpentFractalGuardianSegmentEntity::new,
                                class_1311.field_17715
                        )
                        .method_63006()
                        .method_5904()
                        .method_5901()
                        .method_19947()
                        .method_17687(1.9f, 1.9f)
                        .method_27299(12)
                        .method_27300(1)
                        .method_5905(SERPENT_FRACTAL_GUARDIAN_SEGMENT_KEY)
        );
    }

    /**
     * Runs during static initialization of the fields that call it, not from init, so the fifteen
     * merchant types are registered as soon as ModEntities is first loaded. Every merchant gets
     * the same builder settings: category class_1311.field_17715, method_17687 0.6 and 1.95,
     * method_27299 8 and method_27300 3; only the factory and id vary.
     */
    private static <T extends MerchantEntity> class_1299<T> registerMerchant(String id, class_1299.class_4049<T> factory) {
        // Prefixes the path with the merchants_spark namespace; for example, zendikar_shaper
        // becomes merchants_spark:zendikar_shaper, distinct from the zendikar:shaper key used in
        // the id map.
        class_2960 identifier = class_2960.method_60655("merchants_spark", id);
        // The key is derived from the same identifier used in the registration below, so
        // method_5905 and method_10230 agree on the entry.
        class_5321<class_1299<?>> key = class_5321.method_29179(class_7924.field_41266, identifier);
        return class_2378.method_10230(
                class_7923.field_41177,
                identifier,
                class_1299.class_1300.method_5903(factory, class_1311.field_17715)
                        .method_17687(0.6f, 1.95f)
                        .method_27299(8)
                        .method_27300(3)
                        .method_5905(key)
        );
    }
}
