/*
 * Reads merchant JSON configs from the Fabric config directory into MerchantDefinition objects,
 * checks fields against game registries, and collects per-file errors and warnings instead of
 * stopping at the first bad file. Every pass goes through loadConfigs into a fresh LoadContext.
 * That method finds merchant.json files, or falls back to legacy single-file configs, then merges
 * each folder's services, trades and quests into that merchant's definition. Only reload passes
 * copy the staged maps into the shared DEFINITIONS and SOURCE_FILES; syntax passes only validate
 * and report. Both kinds store their ReloadResult and log issues, and repeated identical reports
 * on player join are logged once. init registers the server start and player join hooks, so it
 * must run before those events fire.
 */
package com.welratec.merchants_spark.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1291;
import net.minecraft.class_1299;
import net.minecraft.class_1535;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_1842;
import net.minecraft.class_1887;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7444;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads merchant configuration files from: config/merchants_spark/merchants/<plane>/<merchant>/
 * (falling back to legacy monolithic configs under config/merchants_spark/planes/).
 *
 * It loads and validates JSON into typed definitions.
 */
public final class MerchantConfigManager {
    /**
     * All state and behavior are static, so no instance is ever needed.
     */
    private MerchantConfigManager() {}

    private static final Logger LOG = LoggerFactory.getLogger("MerchantsSpark/Config");
    /**
     * Used here only through fromJson, to map parsed JsonObjects onto definition classes; pretty
     * printing affects written output only.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Entry file names must be lowercase snake case: a letter first, then letters or digits, with
     * single underscores between non-empty parts. For example iron_sword.json and tier2_map.json
     * match, while Iron.json, 2map.json, a__b.json, a_.json and a-b.json do not and are reported
     * as errors.
     */
    private static final Pattern ENTRY_FILENAME = Pattern.compile("[a-z][a-z0-9]*(?:_[a-z0-9]+)*\\.json");

    private static final String ROOT = "merchants_spark";
    private static final String MERCHANTS_SUBDIR = "merchants";
    private static final String LEGACY_MERCHANTS_SUBDIR = "planes";

    /**
     * Active definitions by merchant id, read by get and getLoadedMerchantIds. Only a reload pass
     * changes the contents, by clearing and refilling them from a fully built LoadContext.
     */
    private static final Map<String, MerchantDefinition> DEFINITIONS = new HashMap<>();
    /**
     * Merchant id to the file it was loaded from, replaced together with DEFINITIONS.
     */
    private static final Map<String, Path> SOURCE_FILES = new HashMap<>();
    /**
     * Result of the most recent pass of either kind, including syntax checks on player join. It
     * starts as an empty result with context "startup", so lastIssueResult never returns null.
     */
    private static ReloadResult lastIssueResult = ReloadResult.empty("startup");
    /**
     * Fingerprint of the last issue set that was logged; an empty string means the next issue set
     * is always logged.
     */
    private static String lastLoggedIssueFingerprint = "";

    /** Call once during mod initialization. */
    public static void init() {
        // Copy defaults first (does not overwrite), then load/validate.
        DefaultConfigCopier.copyAllDefaultsIfMissing();
        // The null server means enchantment, instrument and painting variant ids get only a syntax
        // check here. The world start reload below repeats the pass with a server, so those
        // registry lookups then run.
        reload(null, "mod initialization");

        // Reload whenever a server starts; re-validate without applying when a player joins.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> reload(server, "world startup"));
        // A join only validates: active definitions stay as they are, but lastIssueResult is
        // overwritten. The context string begins with "player join", which logIssues relies on to
        // skip logging an issue set identical to the last one.
        ServerPlayerEvents.JOIN.register(player -> syntax(player.method_51469().method_8503(), "player join: " + player.method_5477().getString()));
    }

    public static MerchantDefinition get(String merchantId) {
        // Returns null for an id not loaded by the last reload; ids are matched exactly as written
        // in merchant.json.
        return DEFINITIONS.get(merchantId);
    }

    public static ReloadResult reload() {
        return reload(null, "reload");
    }

    public static ReloadResult reload(MinecraftServer server) {
        return reload(server, "reload");
    }

    private static ReloadResult reload(MinecraftServer server, String context) {
        // If loadConfigs throws, because directory creation or scanning failed, neither the active
        // definitions nor lastIssueResult change. The result is stored before logging so callers
        // see it even while logging runs.
        ReloadResult result = loadConfigs(server, true, context);
        lastIssueResult = result;
        logIssues(result);
        return result;
    }

    /**
     * Validates all configs without replacing the active definitions.
     */
    public static ReloadResult syntax(MinecraftServer server) {
        // The context "syntax" does not start with "player join", so issues from this call are
        // always logged, even when they match the last join report.
        return syntax(server, "syntax");
    }

    private static ReloadResult syntax(MinecraftServer server, String context) {
        // Same as reload except apply is false, so the staged definitions are thrown away once the
        // result is built.
        ReloadResult result = loadConfigs(server, false, context);
        lastIssueResult = result;
        logIssues(result);
        return result;
    }

    private static ReloadResult loadConfigs(MinecraftServer server, boolean apply, String context) {
        // The folder layout lives at <config>/merchants_spark/merchants and the legacy single-file
        // layout at <config>/merchants_spark/planes.
        Path configRoot = FabricLoader.getInstance().getConfigDir().resolve(ROOT);
        Path merchantsRoot = configRoot.resolve(MERCHANTS_SUBDIR);
        Path legacyRoot = configRoot.resolve(LEGACY_MERCHANTS_SUBDIR);

        // All output of this pass is staged here; nothing shared is touched until the apply step
        // at the end.
        LoadContext load = new LoadContext(server, apply, context);

        try {
            // Creating the folder root lets a first run find an empty tree instead of failing; a
            // failure here aborts the whole pass.
            Files.createDirectories(merchantsRoot);
        } catch (Exception e) {
            throw new RuntimeException("Failed creating merchant config dir: " + merchantsRoot, e);
        }

        List<Path> merchantFiles = findMerchantFiles(merchantsRoot);
        // The legacy tree is read only when no merchant.json exists anywhere under merchants; once
        // one folder config is present, every legacy file is ignored.
        if (merchantFiles.isEmpty()) {
            if (Files.isDirectory(legacyRoot)) {
                // The warning is added only when the legacy folder exists, so an install with
                // neither layout reports no issues and zero merchants.
                addWarning(load, legacyRoot,
                        "No folder merchant configs found under " + merchantsRoot + ". "
                                + "Falling back to legacy monolithic configs.",
                        "Move configs to config/merchants_spark/merchants/<plane>/<merchant>/ for the new format.");
            }
            loadLegacyConfigs(legacyRoot, load);
        } else {
            for (Path merchantFile : merchantFiles) {
                loadMerchantFolder(merchantFile, load);
            }
        }

        // Clearing then refilling swaps the whole set: a merchant that is removed or fails in this
        // pass disappears from the active definitions instead of keeping its old definition.
        if (apply) {
            DEFINITIONS.clear();
            DEFINITIONS.putAll(load.definitions);
            SOURCE_FILES.clear();
            SOURCE_FILES.putAll(load.sourceFiles);
        }

        // Errors and warnings are copied into unmodifiable lists, so the returned result cannot
        // change after this point.
        return new ReloadResult(
                context,
                load.stats.merchantsLoaded,
                load.stats.tradesLoaded,
                load.stats.questsLoaded,
                load.stats.servicesLoaded,
                List.copyOf(load.errors),
                List.copyOf(load.warnings)
        );
    }

    private static List<Path> findMerchantFiles(Path merchantsRoot) {
        // A missing root yields an empty list, which sends loadConfigs to the legacy fallback.
        if (!Files.isDirectory(merchantsRoot)) return List.of();

        // The walk is recursive, so merchant.json is found at any depth, not only at
        // <plane>/<merchant>/. Sorting by the full path string makes load order, and so which
        // duplicate id wins, the same on every run; merchants/a/x/merchant.json loads before
        // merchants/b/x/merchant.json.
        try (Stream<Path> walk = Files.walk(merchantsRoot)) {
            return walk
                    .filter(Files::isRegularFile)
                    .filter(path -> "merchant.json".equals(path.getFileName().toString()))
                    .sorted(Comparator.comparing(Path::toString))
                    .toList();
        } catch (Exception e) {
            throw new RuntimeException("Failed scanning merchant config dir: " + merchantsRoot, e);
        }
    }

    private static void loadMerchantFolder(Path merchantFile, LoadContext load) {
        // The folder holding merchant.json is also where services.json, trades/ and quests/ are
        // read from.
        Path merchantDir = merchantFile.getParent();
        MerchantDefinition def;

        try {
            def = readMerchantDefinition(merchantFile);
            validateMerchantDefinition(def);
            // The first file in sorted path order keeps the id; a later file with the same id is
            // reported with the first file's path and skipped, along with all its trades and
            // quests.
            if (load.definitions.containsKey(def.id)) {
                Path first = load.sourceFiles.get(def.id);
                throw new ConfigLoadException("Duplicate merchant id '" + def.id + "'. First: " + first);
            }
        } catch (Exception e) {
            // A merchant.json that fails to read or validate drops the whole folder; its services,
            // trades and quests are attached to nothing.
            addError(load, merchantFile, reason(e), "This merchant folder was skipped.");
            // In a syntax pass the folder's other files are still checked, so one bad
            // merchant.json does not hide their errors; a reload pass skips them.
            if (!load.apply) {
                validateDetachedFolderFiles(merchantDir, load);
            }
            return;
        }

        // Seeding the sets with ids already defined inline in merchant.json makes a file trade or
        // quest with the same id a duplicate. Example: an inline relic with trade_id old_map plus
        // trades/old_map.json gives "Duplicate trade id: old_map", and that file is skipped.
        Set<String> tradeIds = collectTradeIds(def);
        Set<String> questIds = collectQuestIds(def);

        // Services, trades and quests load independently; a failure in one file is recorded and
        // the merchant still loads with the rest.
        load.stats.servicesLoaded += loadServices(merchantDir.resolve("services.json"), def, load);
        load.stats.tradesLoaded += loadTrades(merchantDir.resolve("trades"), def, tradeIds, load);
        load.stats.questsLoaded += loadQuests(merchantDir.resolve("quests"), def, questIds, load);

        // The definition is registered only after its files are merged, so the staged map never
        // holds a half-built merchant.
        load.definitions.put(def.id, def);
        load.sourceFiles.put(def.id, merchantFile);
        load.stats.merchantsLoaded++;
    }

    private static void validateDetachedFolderFiles(Path merchantDir, LoadContext load) {
        // A throwaway definition gives the service, trade and quest loaders something to attach
        // to, with an id such as invalid:nomad. Its five fixed tier names make validateTier check
        // requires_tier and tier_limit against those names. Counts from these files are still
        // added to the pass stats, although the merchant itself was skipped.
        MerchantDefinition dummy = new MerchantDefinition();
        dummy.id = merchantDir.getFileName() == null ? "invalid:merchant" : "invalid:" + merchantDir.getFileName();
        dummy.reputation = new MerchantDefinition.Reputation();
        dummy.reputation.tiers = List.of("STRANGER", "FAMILIAR", "TRUSTED", "FAVORED", "ALLY");

        load.stats.servicesLoaded += loadServices(merchantDir.resolve("services.json"), dummy, load);
        // Empty id sets mean only duplicates among this folder's own files are reported.
        load.stats.tradesLoaded += loadTrades(merchantDir.resolve("trades"), dummy, new HashSet<>(), load);
        load.stats.questsLoaded += loadQuests(merchantDir.resolve("quests"), dummy, new HashSet<>(), load);
    }

    private static MerchantDefinition readMerchantDefinition(Path file) {
        JsonObject root = readJsonObject(file);
        MerchantDefinition def = GSON.fromJson(root, MerchantDefinition.class);
        // A null result from Gson becomes an empty definition, which then fails validation with
        // "Missing required field: id".
        return def == null ? new MerchantDefinition() : def;
    }

    private static int loadServices(Path servicesFile, MerchantDefinition def, LoadContext load) {
        // A missing services.json is not an error and leaves any services defined inline in
        // merchant.json in place.
        if (!Files.isRegularFile(servicesFile)) return 0;

        try {
            JsonObject root = readJsonObject(servicesFile);
            // Both layouts are accepted: a root holding a "services" object, or a root that is
            // itself the services object.
            JsonObject servicesRoot = root.has("services") && root.get("services").isJsonObject()
                    ? root.getAsJsonObject("services")
                    : root;
            MerchantDefinition.Services services = GSON.fromJson(servicesRoot, MerchantDefinition.Services.class);
            validateServices(services, load.server, load, servicesFile);
            // Assigned only after validation succeeds, so a failing file leaves def.services as
            // merchant.json set it. A valid file replaces inline services as a whole; the two are
            // not merged.
            def.services = services;
            // Counts one per merchant when at least one service is present, not one per service.
            return isEmptyServices(services) ? 0 : 1;
        } catch (Exception e) {
            addError(load, servicesFile, reason(e), "This services file was skipped. The merchant loaded normally.");
            return 0;
        }
    }

    private static int loadTrades(Path tradesDir, MerchantDefinition def, Set<String> tradeIds, LoadContext load) {
        if (!Files.isDirectory(tradesDir)) return 0;
        int loaded = 0;

        // Each file gets its own try block, so one bad trade is skipped while the others load. A
        // failure scanning the directory happens outside the try and ends the whole pass.
        for (Path tradeFile : jsonFiles(tradesDir)) {
            try {
                MerchantDefinition.TradePools.TradeEntry entry = readTrade(tradeFile, load);
                validateTrade(def, entry, load.server);
                addTrade(def, entry, tradeIds);
                // Counted only after the trade is validated and merged, so skipped files never
                // raise the total.
                loaded++;
            } catch (Exception e) {
                addError(load, tradeFile, reason(e), "This trade was skipped. The rest of the merchant loaded normally.");
            }
        }

        return loaded;
    }

    private static int loadQuests(Path questsDir, MerchantDefinition def, Set<String> questIds, LoadContext load) {
        if (!Files.isDirectory(questsDir)) return 0;
        int loaded = 0;

        // Same per-file isolation as loadTrades: one bad quest is skipped and the rest load.
        for (Path questFile : jsonFiles(questsDir)) {
            try {
                MerchantDefinition.Quests.QuestSpec quest = readQuest(questFile, load);
                validateQuest(def, quest);
                addQuest(def, quest, questIds);
                loaded++;
            } catch (Exception e) {
                addError(load, questFile, reason(e), "This quest was skipped. The rest of the merchant loaded normally.");
            }
        }

        return loaded;
    }

    private static List<Path> jsonFiles(Path dir) {
        // The walk is recursive, so files in subfolders of trades/, quests/ or planes/ also load.
        // Sorting by path string fixes the order, which decides which of two duplicate ids is kept
        // and the order entries join their lists.
        try (Stream<Path> walk = Files.walk(dir)) {
            return walk
                    .filter(Files::isRegularFile)
                    .filter(path -> path.getFileName().toString().endsWith(".json"))
                    .sorted(Comparator.comparing(Path::toString))
                    .toList();
        } catch (Exception e) {
            throw new RuntimeException("Failed scanning config dir: " + dir, e);
        }
    }

    private static MerchantDefinition.TradePools.TradeEntry readTrade(Path file, LoadContext load) {
        // The id comes only from the file name and is checked before the JSON is read, so a badly
        // named file is rejected even when its contents are valid.
        String tradeId = idFromFileName(file, "trade");
        JsonObject root = readJsonObject(file);
        warnIgnoredInlineId(load, file, root, "trade_id", tradeId);

        MerchantDefinition.TradePools.TradeEntry entry =
                GSON.fromJson(root, MerchantDefinition.TradePools.TradeEntry.class);
        if (entry == null) entry = new MerchantDefinition.TradePools.TradeEntry();
        // Overwrites any trade_id Gson read from the file, after warnIgnoredInlineId has reported
        // it.
        entry.trade_id = tradeId;
        return entry;
    }

    private static MerchantDefinition.Quests.QuestSpec readQuest(Path file, LoadContext load) {
        String questId = idFromFileName(file, "quest");
        JsonObject root = readJsonObject(file);
        warnIgnoredInlineId(load, file, root, "quest_id", questId);

        MerchantDefinition.Quests.QuestSpec quest =
                GSON.fromJson(root, MerchantDefinition.Quests.QuestSpec.class);
        if (quest == null) quest = new MerchantDefinition.Quests.QuestSpec();
        // The file-name id likewise overwrites any quest_id read from the file.
        quest.quest_id = questId;
        return quest;
    }

    private static String idFromFileName(Path file, String type) {
        String fileName = file.getFileName().toString();
        if (!ENTRY_FILENAME.matcher(fileName).matches()) {
            throw new ConfigLoadException("Invalid " + type + " filename: " + fileName
                    + ". Expected lowercase_snake_case.json");
        }
        // Strips the ".json" suffix the pattern guarantees: iron_sword.json becomes iron_sword.
        return fileName.substring(0, fileName.length() - ".json".length());
    }

    private static void warnIgnoredInlineId(LoadContext load, Path file, JsonObject root,
                                            String field, String derivedId) {
        // A present field always produces a warning; only the wording depends on its value.
        if (!root.has(field)) return;
        // An object, array or JSON null value reads as blank and gets the generic message.
        // Example: old_map.json containing "trade_id": "map" gets the override wording, while
        // "trade_id": "old_map" gets the plain one.
        String configured = root.get(field).isJsonPrimitive() ? root.get(field).getAsString() : "";
        String reason = !configured.isBlank() && !configured.equals(derivedId)
                ? "Inline field '" + field + "' is ignored. Filename-derived ID '" + derivedId
                + "' overrides configured value '" + configured + "'."
                : "Inline field '" + field + "' is ignored. The ID is derived from the filename: " + derivedId;
        addWarning(load, file, reason, "Remove '" + field + "' from this file.");
    }

    private static JsonObject readJsonObject(Path file) {
        try (Reader reader = Files.newBufferedReader(file)) {
            JsonElement element = JsonParser.parseReader(reader);
            // Arrays, primitives and JSON null at the root are rejected, since every config file
            // maps onto an object.
            if (element == null || !element.isJsonObject()) {
                throw new ConfigLoadException("Invalid JSON: expected a JSON object at root");
            }
            return element.getAsJsonObject();
        } catch (ConfigLoadException e) {
            throw e;
        } catch (Exception e) {
            throw new ConfigLoadException("Invalid JSON: " + compactMessage(e), e);
        }
    }

    private static void validateMerchantDefinition(MerchantDefinition def) {
        if (def == null) throw new ConfigLoadException("Missing merchant config");
        requireString(def.id, "id");
        try {
            // Any exception while parsing the id into class_2960 is reported as an invalid
            // merchant id.
            class_2960.method_60654(def.id);
        } catch (Exception e) {
            throw new ConfigLoadException("Invalid merchant id: " + def.id);
        }
        // A missing or blank plane is filled from the id's namespace as method_12836 returns it,
        // the same value missingNamespaceHint treats as the namespace; for example, id
        // desert:nomad gets plane desert.
        if (def.plane == null || def.plane.isBlank()) {
            class_2960 id = class_2960.method_60654(def.id);
            def.plane = id.method_12836();
        }

        // Tier names must be non-blank and unique after trimming and uppercasing, so ["Trusted", "
        // TRUSTED"] fails as a duplicate. A missing tiers list skips this check and also turns off
        // the checks in validateTier.
        if (def.reputation != null && def.reputation.tiers != null) {
            Set<String> seen = new HashSet<>();
            for (String tier : def.reputation.tiers) {
                if (tier == null || tier.isBlank()) {
                    throw new ConfigLoadException("Invalid reputation tier: blank tier");
                }
                String normalized = tier.trim().toUpperCase(Locale.ROOT);
                if (!seen.add(normalized)) {
                    throw new ConfigLoadException("Duplicate reputation tier: " + tier);
                }
            }
        }
    }

    private static void validateServices(MerchantDefinition.Services services, MinecraftServer server, LoadContext load, Path servicesFile) {
        // Only field_preparation effect ids are hard errors; every payment problem below is a
        // warning, so the services file is rejected only for a blank or unknown effect.
        if (services == null) return;

        if (services.field_preparation != null && services.field_preparation.effects != null) {
            // The index goes into the field path of the error, for example
            // field_preparation.effects[2].effect.
            for (int i = 0; i < services.field_preparation.effects.size(); i++) {
                MerchantDefinition.Services.FieldPreparation.EffectSpec effect = services.field_preparation.effects.get(i);
                requireString(effect.effect, "field_preparation.effects[" + i + "].effect");
                validateMobEffectId(effect.effect);
            }
        }
        // Each named service's payment is checked the same way; a service absent from the file
        // stops at the null check in validateServicePayment.
        validateServicePayment(load, servicesFile, "holy_water", services.holy_water);
        validateServicePayment(load, servicesFile, "staff_attunement_sanctify_area", services.staff_attunement_sanctify_area);
        validateServicePayment(load, servicesFile, "item_repair", services.item_repair);
        validateServicePayment(load, servicesFile, "enchantment_extraction", services.enchantment_extraction);
        validateServicePayment(load, servicesFile, "biome_change", services.biome_change);
        validateServicePayment(load, servicesFile, "vampire_blood", services.vampire_blood);
        validateServicePayment(load, servicesFile, "area_recon", services.area_recon);
        validateServicePayment(load, servicesFile, "pathfinding_route", services.pathfinding_route);
        validateServicePayment(load, servicesFile, "extended_route", services.extended_route);
        validateServicePayment(load, servicesFile, "master_survey", services.master_survey);
    }

    private static void validateServicePayment(LoadContext load, Path servicesFile, String serviceId,
                                               MerchantDefinition.Services.ServicePayment payment) {
        if (payment == null) return;
        // A blank or absent payment_item is not checked.
        if (payment.payment_item != null && !payment.payment_item.isBlank()) {
            try {
                class_2960 id = class_2960.method_60654(payment.payment_item);
                class_1792 item = class_7923.field_41178.method_63535(id);
                // An id that parses but resolves to null or to class_1802.field_8162 is reported
                // as unregistered; unlike validateItemId, no exception is made for minecraft:air
                // here.
                if (item == null || item == class_1802.field_8162) {
                    addWarning(load, servicesFile,
                            serviceId + ".payment_item is not a registered item id: " + payment.payment_item,
                            "The service will use its built-in default payment item.");
                }
            } catch (Exception e) {
                // Reached when the text cannot be parsed as an identifier, which gives different
                // wording from the unregistered case above.
                addWarning(load, servicesFile,
                        serviceId + ".payment_item is not a valid item id: " + payment.payment_item,
                        "The service will use its built-in default payment item.");
            }
        }
        // A null count is allowed; zero or negative values such as 0 or -3 produce a warning.
        if (payment.payment_count != null && payment.payment_count <= 0) {
            addWarning(load, servicesFile,
                    serviceId + ".payment_count must be greater than zero: " + payment.payment_count,
                    "The service will use its built-in default payment count.");
        }
    }

    private static void validateTrade(MerchantDefinition def, MerchantDefinition.TradePools.TradeEntry entry, MinecraftServer server) {
        // Required fields are checked first, in this order, so a trade missing several fields
        // reports only the first: trade_id, pool, type, requires_tier.
        requireString(entry.trade_id, "trade_id");
        requireString(entry.pool, "pool");
        requireString(entry.type, "type");
        requireString(entry.requires_tier, "requires_tier");
        // The tier is compared to the merchant's tier names ignoring case; the pool is compared
        // after trimming and lowercasing.
        validateTier(def, entry.requires_tier, "requires_tier");
        validateTradePool(entry.pool);

        // Unlike pool and category, type is matched exactly, so "Sell_Item" or " sell_item" is
        // rejected.
        switch (entry.type) {
            // A sell trade needs an item or tag plus a price; price_b and price_c are optional,
            // but each one present must name a known item.
            case "sell_item" -> {
                validateTradeTarget(entry);
                requireStack(entry.price, "price");
                validateStack(entry.price, "price");
                validateStack(entry.price_b, "price_b");
                validateStack(entry.price_c, "price_c");
            }
            // A buy trade needs an item or tag plus pays.
            case "buy_item" -> {
                validateTradeTarget(entry);
                requireStack(entry.pays, "pays");
                validateStack(entry.pays, "pays");
            }
            default -> throw new ConfigLoadException("Invalid trade type: " + entry.type);
        }

        // Runs last, so these optional ids are checked only once the core trade is valid.
        validateOptionalTradeIds(entry, server);
    }

    private static void validateOptionalTradeIds(MerchantDefinition.TradePools.TradeEntry entry, MinecraftServer server) {
        // Each optional id is checked only when non-blank. The enchantment, instrument and
        // painting variant checks need a server and stop at a syntax check without one.
        if (entry.enchantment != null && !entry.enchantment.isBlank()) validateEnchantmentId(entry.enchantment, server);
        if (entry.potion != null && !entry.potion.isBlank()) validatePotionId(entry.potion);
        if (entry.instrument != null && !entry.instrument.isBlank()) validateInstrumentId(entry.instrument, server);
        if (entry.painting_variant != null && !entry.painting_variant.isBlank()) validatePaintingVariantId(entry.painting_variant, server);
    }

    private static void validateTradePool(String pool) {
        // Whitespace and case are ignored, so " Relic " is accepted. This list must stay in step
        // with the switch in addTrade, whose default would otherwise reject a pool that passed
        // here.
        String normalized = pool.trim().toLowerCase(Locale.ROOT);
        switch (normalized) {
            case "survival_goods", "selling", "sell", "buying", "buy", "relics", "relic" -> {
                // valid
            }
            default -> throw new ConfigLoadException("Invalid trade pool: " + pool);
        }
    }

    private static void validateTradeTarget(MerchantDefinition.TradePools.TradeEntry entry) {
        boolean hasItem = entry.item != null && !entry.item.isBlank();
        boolean hasTag = entry.tag != null && !entry.tag.isBlank();
        // Either or both may be given, and each one present is checked. A tag is only parsed as an
        // identifier, never looked up.
        if (!hasItem && !hasTag) throw new ConfigLoadException("Missing required field: item or tag");
        if (hasItem) validateItemId(entry.item);
        if (hasTag) validateIdentifier(entry.tag, "tag");
    }

    private static void validateQuest(MerchantDefinition def, MerchantDefinition.Quests.QuestSpec quest) {
        // The first missing field is the one reported. Here requires_tier and tier_limit are
        // optional, unlike requires_tier on trades.
        requireString(quest.quest_id, "quest_id");
        requireString(quest.category, "category");
        requireString(quest.type, "type");
        validateQuestCategory(quest.category);
        validateTier(def, quest.requires_tier, "requires_tier");
        validateTier(def, quest.tier_limit, "tier_limit");

        // Type is matched exactly and is case-sensitive, while category is trimmed and lowercased.
        switch (quest.type) {
            case "deliver_item" -> {
                requireString(quest.item, "item");
                validateItemId(quest.item);
            }
            // Both types need a tag, which is parsed but not looked up.
            case "deliver_tagged", "kill_mobs" -> {
                requireString(quest.tag, "tag");
                validateIdentifier(quest.tag, "tag");
            }
            case "kill_entity" -> {
                requireString(quest.entity, "entity");
                validateEntityId(quest.entity);
            }
            // inventory_check reads the requirements list, or the single item field when that list
            // is empty.
            case "inventory_check" -> {
                validateQuestRequirements(quest);
            }
            case "survive_night", "kill_mobs_near_merchant", "present_armor_set", "present_named_weapon" -> {
                // no registry ids to validate for these types
            }
            // These alias names share one rule: token_item is optional, but it must be a known
            // item when given.
            case "handoff_token", "give_to_player", "give_to_another_player", "give_another_player",
                    "hurt_player", "hurt_another_player", "hangout_player", "hang_out_with_another_player",
                    "hang_out_player", "hangout_with_player" -> {
                if (quest.token_item != null && !quest.token_item.isBlank()) {
                    validateItemId(quest.token_item);
                }
            }
            default -> throw new ConfigLoadException("Invalid quest type: " + quest.type);
        }

        // currency_reward.item is checked for every quest type, after the type-specific checks.
        if (quest.currency_reward != null && quest.currency_reward.item != null && !quest.currency_reward.item.isBlank()) {
            validateItemId(quest.currency_reward.item);
        }
    }

    private static void validateQuestCategory(String category) {
        // The accepted names must match the switch in addQuest.
        String normalized = category.trim().toLowerCase(Locale.ROOT);
        switch (normalized) {
            case "preparation", "combat", "cooperation", "readiness_trial" -> {
                // valid
            }
            default -> throw new ConfigLoadException("Invalid quest category: " + category);
        }
    }

    private static void validateQuestRequirements(MerchantDefinition.Quests.QuestSpec quest) {
        // A null or empty list falls back to the quest's item field, which then becomes required.
        if (quest.requirements == null || quest.requirements.isEmpty()) {
            requireString(quest.item, "item");
            validateItemId(quest.item);
            return;
        }

        for (int i = 0; i < quest.requirements.size(); i++) {
            MerchantDefinition.Quests.QuestSpec.Requirement requirement = quest.requirements.get(i);
            // Each entry needs an item or a tag; the index in the message points at the bad entry,
            // for example requirements[1].tag.
            boolean hasItem = requirement.item != null && !requirement.item.isBlank();
            boolean hasTag = requirement.tag != null && !requirement.tag.isBlank();
            if (!hasItem && !hasTag) {
                throw new ConfigLoadException("Missing required field: requirements[" + i + "].item or requirements[" + i + "].tag");
            }
            if (hasItem) validateItemId(requirement.item);
            if (hasTag) validateIdentifier(requirement.tag, "requirements[" + i + "].tag");
        }
    }

    private static void validateTier(MerchantDefinition def, String tier, String field) {
        // A blank tier means no restriction, and a merchant with no tier list accepts any tier
        // name.
        if (tier == null || tier.isBlank()) return;
        if (def == null || def.reputation == null || def.reputation.tiers == null || def.reputation.tiers.isEmpty()) return;
        for (String allowed : def.reputation.tiers) {
            // The match ignores case but does not trim. With tiers [STRANGER, TRUSTED], "trusted"
            // passes, " trusted" and "ELITE" fail, and "ELITE" gives "Invalid requires_tier value:
            // ELITE".
            if (allowed != null && allowed.equalsIgnoreCase(tier)) return;
        }
        throw new ConfigLoadException("Invalid " + field + " value: " + tier);
    }

    private static void requireString(String value, String field) {
        if (value == null || value.isBlank()) {
            throw new ConfigLoadException("Missing required field: " + field);
        }
    }

    /**
     * Checks only that the stack and its item text are present; validateStack does the registry
     * lookup afterwards.
     */
    private static void requireStack(ItemStackSpec stack, String field) {
        if (stack == null) {
            throw new ConfigLoadException("Missing required field: " + field);
        }
        requireString(stack.item, field + ".item");
    }

    private static void validateStack(ItemStackSpec stack, String field) {
        // An absent optional stack is allowed, but a present one must name an item.
        if (stack == null) return;
        if (stack.item == null || stack.item.isBlank()) {
            throw new ConfigLoadException("Missing required field: " + field + ".item");
        }
        validateItemId(stack.item);
    }

    /**
     * Returns the parsed id for the caller's lookup; every parse failure becomes a
     * ConfigLoadException naming the field.
     */
    private static class_2960 validateIdentifier(String raw, String field) {
        try {
            return class_2960.method_60654(raw);
        } catch (Exception e) {
            throw new ConfigLoadException("Invalid " + field + " id: " + raw);
        }
    }

    private static void validateItemId(String itemId) {
        class_2960 id = validateIdentifier(itemId, "item");
        class_1792 item = class_7923.field_41178.method_63535(id);
        // A result equal to class_1802.field_8162 is rejected unless the raw text is exactly
        // minecraft:air, so air written without its namespace fails.
        if (item == null || (item == class_1802.field_8162 && !"minecraft:air".equals(itemId))) {
            throw new ConfigLoadException("Unknown item id: " + itemId + missingNamespaceHint(id));
        }
    }

    private static void validateEntityId(String entityId) {
        class_2960 id = validateIdentifier(entityId, "entity");
        // An empty Optional from the lookup means the entity id is unknown.
        class_1299<?> entityType = class_7923.field_41177.method_17966(id).orElse(null);
        if (entityType == null) {
            throw new ConfigLoadException("Unknown entity id: " + entityId + missingNamespaceHint(id));
        }
    }

    private static void validatePotionId(String potionId) {
        class_2960 id = validateIdentifier(potionId, "potion");
        Optional<class_6880.class_6883<class_1842>> potion = class_7923.field_41179.method_10223(id);
        if (potion.isEmpty()) {
            throw new ConfigLoadException("Unknown potion id: " + potionId + missingNamespaceHint(id));
        }
    }

    private static void validateMobEffectId(String effectId) {
        class_2960 id = validateIdentifier(effectId, "effect");
        Optional<class_6880.class_6883<class_1291>> effect = class_7923.field_41174.method_10223(id);
        if (effect.isEmpty()) {
            throw new ConfigLoadException("Unknown effect id: " + effectId + missingNamespaceHint(id));
        }
    }

    private static void validateEnchantmentId(String enchantmentId, MinecraftServer server) {
        class_2960 id = validateIdentifier(enchantmentId, "enchantment");
        // Without a server, as during mod init or reload() with no argument, only the id syntax is
        // checked, because the lookup below reads the server's registries.
        if (server == null) return;
        class_5321<class_1887> key = class_5321.method_29179(class_7924.field_41265, id);
        if (server.method_30611().method_30530(class_7924.field_41265).method_46746(key).isEmpty()) {
            throw new ConfigLoadException("Unknown enchantment id: " + enchantmentId + missingNamespaceHint(id));
        }
    }

    private static void validateInstrumentId(String instrumentId, MinecraftServer server) {
        class_2960 id = validateIdentifier(instrumentId, "instrument");
        if (server == null) return;
        class_5321<class_7444> key = class_5321.method_29179(class_7924.field_41275, id);
        if (server.method_30611().method_30530(class_7924.field_41275).method_46746(key).isEmpty()) {
            throw new ConfigLoadException("Unknown instrument id: " + instrumentId + missingNamespaceHint(id));
        }
    }

    private static void validatePaintingVariantId(String paintingVariantId, MinecraftServer server) {
        class_2960 id = validateIdentifier(paintingVariantId, "painting_variant");
        if (server == null) return;
        class_5321<class_1535> key = class_5321.method_29179(class_7924.field_41209, id);
        if (server.method_30611().method_30530(class_7924.field_41209).method_46746(key).isEmpty()) {
            throw new ConfigLoadException("Unknown painting_variant id: " + paintingVariantId + missingNamespaceHint(id));
        }
    }

    private static String missingNamespaceHint(class_2960 id) {
        String namespace = id.method_12836();
        // Vanilla ids get no hint. For other namespaces the hint tells a loaded mod missing the
        // entry apart from an absent mod; examplemod:ruby with examplemod not loaded ends with
        // "(mod namespace 'examplemod' is not installed or has not registered this id)".
        if ("minecraft".equals(namespace)) return "";
        boolean modLoaded = FabricLoader.getInstance().isModLoaded(namespace);
        return modLoaded
                ? " (namespace '" + namespace + "' is loaded, but this registry entry was not found)"
                : " (mod namespace '" + namespace + "' is not installed or has not registered this id)";
    }

    private static void addTrade(MerchantDefinition def, MerchantDefinition.TradePools.TradeEntry entry, Set<String> tradeIds) {
        // Set.add returns false when an inline entry or an earlier file already took the id. The
        // check runs before any pool is touched, so a duplicate leaves the definition unchanged.
        if (!tradeIds.add(entry.trade_id)) {
            throw new ConfigLoadException("Duplicate trade id: " + entry.trade_id);
        }

        MerchantDefinition.TradePools pools = ensureTradePools(def);
        // Aliases collapse here: selling and sell join survival_goods, buy joins buying, and relic
        // joins relics.
        String pool = entry.pool.trim().toLowerCase(Locale.ROOT);
        switch (pool) {
            case "survival_goods", "selling", "sell" -> {
                MerchantDefinition.TradePools.SurvivalGoods survival = ensureSurvivalGoods(pools);
                // Only sell pools read the always flag; true puts the trade in the always list
                // regardless of tier. Buying trades always go into unlock by tier.
                if (Boolean.TRUE.equals(entry.always)) {
                    survival.always.add(entry);
                } else {
                    // Keyed by the trimmed, uppercased tier, so " trusted" and "TRUSTED" share one
                    // list.
                    survival.unlock
                            .computeIfAbsent(normalizeTier(entry.requires_tier), ignored -> new ArrayList<>())
                            .add(entry);
                }
            }
            case "buying", "buy" -> {
                MerchantDefinition.TradePools.Buying buying = ensureBuying(pools);
                buying.unlock
                        .computeIfAbsent(normalizeTier(entry.requires_tier), ignored -> new ArrayList<>())
                        .add(entry);
            }
            case "relics", "relic" -> {
                MerchantDefinition.TradePools.Relics relics = ensureRelics(pools);
                // Relic entries are keyed by trade_id and the tier filters hold those ids, so the
                // two maps must stay consistent; duplicate ids were already excluded above.
                relics.entries.put(entry.trade_id, entry);
                relics.tier_filters
                        .computeIfAbsent(normalizeTier(entry.requires_tier), ignored -> new ArrayList<>())
                        .add(entry.trade_id);
            }
            default -> throw new ConfigLoadException("Invalid trade pool: " + entry.pool);
        }
    }

    private static void addQuest(MerchantDefinition def, MerchantDefinition.Quests.QuestSpec quest, Set<String> questIds) {
        // Same duplicate rule as trades, shared with inline quests from merchant.json.
        if (!questIds.add(quest.quest_id)) {
            throw new ConfigLoadException("Duplicate quest id: " + quest.quest_id);
        }

        MerchantDefinition.Quests.Categories categories = ensureQuestCategories(def);
        // Trimmed and lowercased as in validateQuestCategory, so the default is reached only if
        // the two switches drift apart.
        switch (quest.category.trim().toLowerCase(Locale.ROOT)) {
            case "preparation" -> categories.preparation.add(quest);
            case "combat" -> categories.combat.add(quest);
            case "cooperation" -> categories.cooperation.add(quest);
            case "readiness_trial" -> categories.readiness_trial.add(quest);
            default -> throw new ConfigLoadException("Invalid quest category: " + quest.category);
        }
    }

    /**
     * Containers are created on first use, including ones Gson leaves null when merchant.json
     * omits them, so the add methods can append without null checks.
     */
    private static MerchantDefinition.TradePools ensureTradePools(MerchantDefinition def) {
        if (def.trade_pools == null) def.trade_pools = new MerchantDefinition.TradePools();
        return def.trade_pools;
    }

    private static MerchantDefinition.TradePools.SurvivalGoods ensureSurvivalGoods(MerchantDefinition.TradePools pools) {
        if (pools.survival_goods == null) pools.survival_goods = new MerchantDefinition.TradePools.SurvivalGoods();
        if (pools.survival_goods.always == null) pools.survival_goods.always = new ArrayList<>();
        if (pools.survival_goods.unlock == null) pools.survival_goods.unlock = new LinkedHashMap<>();
        return pools.survival_goods;
    }

    /**
     * Lists that addTrade never fills are still created, so code reading the buying pool finds no
     * nulls.
     */
    private static MerchantDefinition.TradePools.Buying ensureBuying(MerchantDefinition.TradePools pools) {
        if (pools.buying == null) pools.buying = new MerchantDefinition.TradePools.Buying();
        if (pools.buying.always == null) pools.buying.always = new ArrayList<>();
        if (pools.buying.accepted_all_tiers == null) pools.buying.accepted_all_tiers = new ArrayList<>();
        if (pools.buying.familiar_unlock == null) pools.buying.familiar_unlock = new ArrayList<>();
        if (pools.buying.trusted_prestige == null) pools.buying.trusted_prestige = new ArrayList<>();
        if (pools.buying.unlock == null) pools.buying.unlock = new LinkedHashMap<>();
        return pools.buying;
    }

    private static MerchantDefinition.TradePools.Relics ensureRelics(MerchantDefinition.TradePools pools) {
        if (pools.relics == null) pools.relics = new MerchantDefinition.TradePools.Relics();
        if (pools.relics.tier_filters == null) pools.relics.tier_filters = new LinkedHashMap<>();
        if (pools.relics.entries == null) pools.relics.entries = new LinkedHashMap<>();
        return pools.relics;
    }

    /**
     * Every category list is created together, so a quest in one category still leaves the others
     * as empty lists.
     */
    private static MerchantDefinition.Quests.Categories ensureQuestCategories(MerchantDefinition def) {
        if (def.quests == null) def.quests = new MerchantDefinition.Quests();
        if (def.quests.categories == null) def.quests.categories = new MerchantDefinition.Quests.Categories();
        if (def.quests.categories.preparation == null) def.quests.categories.preparation = new ArrayList<>();
        if (def.quests.categories.combat == null) def.quests.categories.combat = new ArrayList<>();
        if (def.quests.categories.cooperation == null) def.quests.categories.cooperation = new ArrayList<>();
        if (def.quests.categories.readiness_trial == null) def.quests.categories.readiness_trial = new ArrayList<>();
        return def.quests.categories;
    }

    /**
     * Gathers ids already present from merchant.json across every pool list, including buying
     * lists that addTrade never fills.
     */
    private static Set<String> collectTradeIds(MerchantDefinition def) {
        Set<String> ids = new HashSet<>();
        if (def.trade_pools == null) return ids;

        if (def.trade_pools.survival_goods != null) {
            collectTrades(ids, def.trade_pools.survival_goods.always);
            if (def.trade_pools.survival_goods.unlock != null) {
                def.trade_pools.survival_goods.unlock.values().forEach(entries -> collectTrades(ids, entries));
            }
        }
        if (def.trade_pools.buying != null) {
            collectTrades(ids, def.trade_pools.buying.always);
            collectTrades(ids, def.trade_pools.buying.accepted_all_tiers);
            collectTrades(ids, def.trade_pools.buying.familiar_unlock);
            collectTrades(ids, def.trade_pools.buying.trusted_prestige);
            if (def.trade_pools.buying.unlock != null) {
                def.trade_pools.buying.unlock.values().forEach(entries -> collectTrades(ids, entries));
            }
        }
        if (def.trade_pools.relics != null && def.trade_pools.relics.entries != null) {
            collectTrades(ids, def.trade_pools.relics.entries.values());
        }
        return ids;
    }

    private static void collectTrades(Set<String> ids, Iterable<MerchantDefinition.TradePools.TradeEntry> entries) {
        if (entries == null) return;
        for (MerchantDefinition.TradePools.TradeEntry entry : entries) {
            // Null entries and blank ids are skipped without a report, and the set collapses
            // repeats, so countTrades counts distinct ids.
            if (entry != null && entry.trade_id != null && !entry.trade_id.isBlank()) {
                ids.add(entry.trade_id);
            }
        }
    }

    private static Set<String> collectQuestIds(MerchantDefinition def) {
        Set<String> ids = new HashSet<>();
        // Quest ids are gathered only from the four category lists.
        if (def.quests == null || def.quests.categories == null) return ids;
        collectQuests(ids, def.quests.categories.preparation);
        collectQuests(ids, def.quests.categories.combat);
        collectQuests(ids, def.quests.categories.cooperation);
        collectQuests(ids, def.quests.categories.readiness_trial);
        return ids;
    }

    private static void collectQuests(Set<String> ids, Iterable<MerchantDefinition.Quests.QuestSpec> quests) {
        if (quests == null) return;
        for (MerchantDefinition.Quests.QuestSpec quest : quests) {
            if (quest != null && quest.quest_id != null && !quest.quest_id.isBlank()) {
                ids.add(quest.quest_id);
            }
        }
    }

    /**
     * True only when every known service is absent; a new service field must be added here and in
     * validateServices.
     */
    private static boolean isEmptyServices(MerchantDefinition.Services services) {
        return services == null ||
                (services.field_preparation == null
                        && services.enchantment_extraction == null
                    && services.holy_water == null
                    && services.staff_attunement_sanctify_area == null
                    && services.item_repair == null
                    && services.biome_change == null
                    && services.vampire_blood == null
                    && services.area_recon == null
                    && services.pathfinding_route == null
                    && services.extended_route == null
                    && services.master_survey == null);
    }

    private static String normalizeTier(String tier) {
        // A blank tier maps to STRANGER; " favored " becomes "FAVORED".
        if (tier == null || tier.isBlank()) return "STRANGER";
        return tier.trim().toUpperCase(Locale.ROOT);
    }

    private static void loadLegacyConfigs(Path legacyRoot, LoadContext load) {
        // Each legacy file is a whole merchant definition; no services.json, trades or quests
        // folders are read for it.
        if (!Files.isDirectory(legacyRoot)) return;

        for (Path legacyFile : jsonFiles(legacyRoot)) {
            try {
                MerchantDefinition def = readMerchantDefinition(legacyFile);
                validateMerchantDefinition(def);
                if (load.definitions.containsKey(def.id)) {
                    Path first = load.sourceFiles.get(def.id);
                    throw new ConfigLoadException("Duplicate merchant id '" + def.id + "'. First: " + first);
                }
                load.definitions.put(def.id, def);
                load.sourceFiles.put(def.id, legacyFile);
                load.stats.merchantsLoaded++;
                // Counts distinct non-blank ids, so inline entries repeating an id count once and
                // are not reported as duplicates.
                load.stats.tradesLoaded += countTrades(def);
                load.stats.questsLoaded += countQuests(def);
                load.stats.servicesLoaded += isEmptyServices(def.services) ? 0 : 1;
            } catch (Exception e) {
                addError(load, legacyFile, reason(e), "This legacy merchant config was skipped.");
            }
        }
    }

    private static int countTrades(MerchantDefinition def) {
        return collectTradeIds(def).size();
    }

    private static int countQuests(MerchantDefinition def) {
        return collectQuestIds(def).size();
    }

    private static void addError(LoadContext load, Path file, String reason, String action) {
        // The path is stored as text, so results hold plain strings rather than Path objects.
        load.errors.add(new LoadError(file.toString(), reason, action));
    }

    private static void addWarning(LoadContext load, Path file, String reason, String action) {
        load.warnings.add(new LoadWarning(file.toString(), reason, action));
    }

    private static String reason(Exception e) {
        // ConfigLoadException messages are already meant for display; other exceptions go through
        // compactMessage.
        if (e instanceof ConfigLoadException && e.getMessage() != null) {
            return e.getMessage();
        }
        return compactMessage(e);
    }

    private static String compactMessage(Throwable t) {
        if (t == null) return "Unknown error";
        String message = t.getMessage();
        // One level of cause is consulted when the top message is blank; an exception with neither
        // message nor cause message reports its simple class name.
        if ((message == null || message.isBlank()) && t.getCause() != null) {
            message = t.getCause().getMessage();
        }
        return message == null || message.isBlank() ? t.getClass().getSimpleName() : message;
    }

    private static void logIssues(ReloadResult result) {
        // A clean pass clears the fingerprint, so issues that come back later are logged again,
        // even on join.
        if (!result.hasIssues()) {
            lastLoggedIssueFingerprint = "";
            return;
        }

        // Repeated identical issues on player join are logged only once.
        String fingerprint = issueFingerprint(result);
        // Only join passes are deduplicated; reload and syntax passes always log. The context is
        // left out of the fingerprint, so two players joining with the same broken configs log
        // once.
        if (result.context().startsWith("player join") && fingerprint.equals(lastLoggedIssueFingerprint)) {
            return;
        }
        // Non-join passes also set the fingerprint, so a join right after a reload with identical
        // issues logs nothing.
        lastLoggedIssueFingerprint = fingerprint;

        LOG.warn("Merchants Spark config issues detected during {}. "
                        + "Valid merchants={}, trades={}, quests={}, services={}. "
                        + "Errors={}, warnings={}.",
                result.context(),
                result.merchantsLoaded(),
                result.tradesLoaded(),
                result.questsLoaded(),
                result.servicesLoaded(),
                result.errorCount(),
                result.warningCount());

        for (LoadError error : result.errors()) {
            LOG.error("Failed to load:\n{}\nReason:\n{}\n{}", error.file(), error.reason(), error.action());
        }
        for (LoadWarning warning : result.warnings()) {
            LOG.warn("Config warning:\n{}\nReason:\n{}\n{}", warning.file(), warning.reason(), warning.action());
        }
    }

    private static String issueFingerprint(ReloadResult result) {
        // The fingerprint depends on order, and the E and W prefixes keep an error and a warning
        // with the same text from matching each other.
        StringBuilder fingerprint = new StringBuilder();
        for (LoadError error : result.errors()) {
            fingerprint.append("E|")
                    .append(error.file()).append('|')
                    .append(error.reason()).append('|')
                    .append(error.action()).append('\n');
        }
        for (LoadWarning warning : result.warnings()) {
            fingerprint.append("W|")
                    .append(warning.file()).append('|')
                    .append(warning.reason()).append('|')
                    .append(warning.action()).append('\n');
        }
        return fingerprint.toString();
    }

    public static List<String> getLoadedMerchantIds() {
        // A sorted snapshot of active ids, which reflects only the last reload, never a syntax
        // pass.
        return DEFINITIONS.keySet().stream().sorted().toList();
    }

    public static ReloadResult lastIssueResult() {
        // This may come from a syntax pass or a join, so it can describe configs that are not
        // active.
        return lastIssueResult;
    }

    /**
     * In a syntax pass the counts can include trades, quests and services from folders whose
     * merchant.json failed.
     */
    public record ReloadResult(
            String context,
            int merchantsLoaded,
            int tradesLoaded,
            int questsLoaded,
            int servicesLoaded,
            List<LoadError> errors,
            List<LoadWarning> warnings
    ) {
        private static ReloadResult empty(String context) {
            return new ReloadResult(context, 0, 0, 0, 0, List.of(), List.of());
        }

        /**
         * Same value as merchantsLoaded.
         */
        public int loaded() {
            return merchantsLoaded;
        }

        /**
         * Counts errors only; warnings are excluded. In this loader each file records at most one
         * error per pass.
         */
        public int faultyFiles() {
            return errors.size();
        }

        public int errorCount() {
            return errors.size();
        }

        public int warningCount() {
            return warnings.size();
        }

        /**
         * Warnings alone count as issues, so they still trigger logging.
         */
        public boolean hasIssues() {
            return !errors.isEmpty() || !warnings.isEmpty();
        }
    }

    public record LoadError(String file, String reason, String action) {}
    public record LoadWarning(String file, String reason, String action) {}

    /**
     * Staging area for one pass. A reload copies its maps into the shared fields only after every
     * file is processed; a syntax pass discards it.
     */
    private static final class LoadContext {
        private final MinecraftServer server;
        private final boolean apply;
        private final String context;
        private final LoadStats stats = new LoadStats();
        private final List<LoadError> errors = new ArrayList<>();
        private final List<LoadWarning> warnings = new ArrayList<>();
        /**
         * Definitions built in this pass, also used for duplicate id detection across merchant
         * files.
         */
        private final Map<String, MerchantDefinition> definitions = new HashMap<>();
        private final Map<String, Path> sourceFiles = new HashMap<>();

        private LoadContext(MinecraftServer server, boolean apply, String context) {
            this.server = server;
            this.apply = apply;
            this.context = context;
        }
    }

    /**
     * Running totals, added to as each file is accepted, then copied into the ReloadResult.
     */
    private static final class LoadStats {
        private int merchantsLoaded;
        private int tradesLoaded;
        private int questsLoaded;
        private int servicesLoaded;
    }

    /**
     * Marks expected config problems whose message reason() shows as written; any other exception
     * is shortened by compactMessage.
     */
    private static final class ConfigLoadException extends RuntimeException {
        private ConfigLoadException(String message) {
            super(message);
        }

        private ConfigLoadException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
