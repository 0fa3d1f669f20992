/*
 * Snapshots a biome at a block position into a stack's custom data and reads it back for display.
 * capture writes one compound holding the biome id, the three coordinates, temperature, downfall,
 * precipitation, a snow flag and four tint colours. Each of those reads is wrapped so that a
 * failing lookup stores a default instead of aborting. Every getter reads the same custom data
 * component and returns an empty string, 0 or false when the component or the key is absent.
 * Downfall is read by reflection, resolved once at class load.
 */
package com.welratec.merchants_spark.item;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.RecordComponent;
import java.util.Locale;

import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

public final class BiomeBottleStackData {
  /**
   * These key strings are the stored format; renaming one makes stacks written under the old key
   * read as defaults.
   */
  private static final String KEY_BIOME_ID = "BiomeId";
  private static final String KEY_CAPTURED_X = "CapturedX";
  private static final String KEY_CAPTURED_Y = "CapturedY";
  private static final String KEY_CAPTURED_Z = "CapturedZ";
  private static final String KEY_TEMPERATURE = "Temperature";
  private static final String KEY_DOWNFALL = "Downfall";
  private static final String KEY_PRECIPITATION = "Precipitation";
  private static final String KEY_SNOW_ACCUMULATION = "SnowAccumulation";
  private static final String KEY_WATER_TINT = "WaterTint";
  private static final String KEY_GRASS_TINT = "GrassTint";
  private static final String KEY_FOLIAGE_TINT = "FoliageTint";
  private static final String KEY_DRY_FOLIAGE_TINT = "DryFoliageTint";

  /**
   * Both are resolved once when the class loads, and either may be null, in which case
   * readDownfall returns 0.
   */
  private static final Field CLIMATE_SETTINGS_FIELD = findClimateSettingsField();
  private static final Method CLIMATE_DOWNFALL_METHOD = findClimateDownfallMethod();

  private BiomeBottleStackData() {
  }

  // Stores the biome's identity, climate and tint data at the given position in the stack's custom data.
  public static void capture(class_1799 stack, class_1937 level, class_2338 pos) {
    // Null or empty stacks are left untouched.
    if (stack == null || stack.method_7960()) {
      return;
    }

    class_6880<class_1959> biomeHolder = level.method_23753(pos);
    class_1959 biome = biomeHolder.comp_349();
    class_2487 root = class_9279.field_49302.method_57461();
    root.method_10582(KEY_BIOME_ID, getBiomeId(biomeHolder));
    root.method_10569(KEY_CAPTURED_X, pos.method_10263());
    root.method_10569(KEY_CAPTURED_Y, pos.method_10264());
    root.method_10569(KEY_CAPTURED_Z, pos.method_10260());
    // A RuntimeException from any single read stores that value's fallback, and capture carries on
    // with the remaining values.
    root.method_10548(KEY_TEMPERATURE, safeFloat(biome::method_8712, 0.0F));
    root.method_10548(KEY_DOWNFALL, safeFloat(() -> readDownfall(biome), 0.0F));
    // Precipitation is stored as a string, or as "unknown" when the read fails or returns blank.
    root.method_10582(KEY_PRECIPITATION, safeString(() -> biome.method_48162(pos, level.method_8615()).method_15434(), "unknown"));
    root.method_10556(KEY_SNOW_ACCUMULATION, safeBoolean(() -> biome.method_33599(pos, level.method_8615()), false));
    root.method_10569(KEY_WATER_TINT, safeInt(biome::method_8687, 0));
    // The captured x and z are passed here, so the stored grass tint is the one computed for that
    // column.
    root.method_10569(KEY_GRASS_TINT, safeInt(() -> biome.method_8711(pos.method_10263(), pos.method_10260()), 0));
    root.method_10569(KEY_FOLIAGE_TINT, safeInt(biome::method_8698, 0));
    root.method_10569(KEY_DRY_FOLIAGE_TINT, safeInt(biome::method_68145, 0));
    // The whole compound is set as the stack's custom data in one call.
    stack.method_57379(class_9334.field_49628, class_9279.method_57456(root));
  }

  public static boolean hasCapture(class_1799 stack) {
    class_9279 customData = stack.method_58694(class_9334.field_49628);
    // capture always writes a biome id string, so this key alone marks a captured stack.
    return customData != null && customData.method_57461().method_10545(KEY_BIOME_ID);
  }

  public static String getBiomeId(class_1799 stack) {
    return getString(stack, KEY_BIOME_ID);
  }

  public static class_2338 getCapturedPos(class_1799 stack) {
    class_9279 customData = stack.method_58694(class_9334.field_49628);
    if (customData == null) {
      // With no custom data, a fixed constant position is returned. With data present, each
      // missing coordinate reads as 0.
      return class_2338.field_10980;
    }

    class_2487 root = customData.method_57461();
    return new class_2338(
        root.method_10550(KEY_CAPTURED_X).orElse(0),
        root.method_10550(KEY_CAPTURED_Y).orElse(0),
        root.method_10550(KEY_CAPTURED_Z).orElse(0));
  }

  public static float getTemperature(class_1799 stack) {
    return getFloat(stack, KEY_TEMPERATURE);
  }

  public static float getDownfall(class_1799 stack) {
    return getFloat(stack, KEY_DOWNFALL);
  }

  public static String getPrecipitation(class_1799 stack) {
    return getString(stack, KEY_PRECIPITATION);
  }

  public static boolean hasSnowAccumulation(class_1799 stack) {
    return getBoolean(stack, KEY_SNOW_ACCUMULATION);
  }

  public static int getWaterTint(class_1799 stack) {
    return getInt(stack, KEY_WATER_TINT);
  }

  public static int getGrassTint(class_1799 stack) {
    return getInt(stack, KEY_GRASS_TINT);
  }

  public static int getFoliageTint(class_1799 stack) {
    return getInt(stack, KEY_FOLIAGE_TINT);
  }

  public static int getDryFoliageTint(class_1799 stack) {
    return getInt(stack, KEY_DRY_FOLIAGE_TINT);
  }

  public static String formatFloat(float value) {
    // Locale.ROOT keeps the decimal point the same everywhere. Example: 0.8 becomes "0.800".
    return String.format(Locale.ROOT, "%.3f", value);
  }

  public static String formatTint(int color) {
    // The top byte is masked off and the rest padded to six hex digits. Example: 0xFF000001
    // becomes "#000001".
    return String.format(Locale.ROOT, "#%06X", color & 0xFFFFFF);
  }

  public static class_2561 formatPosition(class_2338 pos) {
    return class_2561.method_43470(pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260());
  }

  public static String formatPrecipitation(String rawValue) {
    // A null or blank value shows as "Unknown".
    if (rawValue == null || rawValue.isBlank()) {
      return "Unknown";
    }

    String lower = rawValue.toLowerCase(Locale.ROOT);
    // Capitalises the first letter of the lowercased value. Example: "RAIN" becomes "Rain", and a
    // stored "unknown" becomes "Unknown".
    return Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
  }

  /**
   * The typed getters below share this shape: a missing component and a missing key both give the
   * default.
   */
  private static String getString(class_1799 stack, String key) {
    class_9279 customData = stack.method_58694(class_9334.field_49628);
    if (customData == null) {
      return "";
    }

    return customData.method_57461().method_10558(key).orElse("");
  }

  private static int getInt(class_1799 stack, String key) {
    class_9279 customData = stack.method_58694(class_9334.field_49628);
    if (customData == null) {
      return 0;
    }

    return customData.method_57461().method_10550(key).orElse(0);
  }

  private static float getFloat(class_1799 stack, String key) {
    class_9279 customData = stack.method_58694(class_9334.field_49628);
    if (customData == null) {
      return 0.0F;
    }

    return customData.method_57461().method_10583(key).orElse(0.0F);
  }

  private static boolean getBoolean(class_1799 stack, String key) {
    class_9279 customData = stack.method_58694(class_9334.field_49628);
    if (customData == null) {
      return false;
    }

    return customData.method_57461().method_10577(key).orElse(false);
  }

  private static String getBiomeId(class_6880<class_1959> biomeHolder) {
    try {
      // A holder without a registry key gives "unregistered", and so does any runtime exception
      // thrown during the lookup.
      return biomeHolder.method_40230()
          .map(class_5321::method_29177)
          .map(id -> id.toString())
          .orElse("unregistered");
    } catch (RuntimeException ignored) {
      return "unregistered";
    }
  }

  private static float readDownfall(class_1959 biome) {
    // If either reflective lookup failed at load, downfall is always 0.
    if (CLIMATE_SETTINGS_FIELD == null || CLIMATE_DOWNFALL_METHOD == null) {
      return 0.0F;
    }

    try {
      Object climateSettings = CLIMATE_SETTINGS_FIELD.get(biome);
      if (climateSettings == null) {
        return 0.0F;
      }

      Object value = CLIMATE_DOWNFALL_METHOD.invoke(climateSettings);
      // Any result that is not a Float reads as 0, as do a null settings object and a reflective
      // failure.
      return value instanceof Float downfall ? downfall : 0.0F;
    } catch (ReflectiveOperationException ignored) {
      return 0.0F;
    }
  }

  private static Field findClimateSettingsField() {
    // Matched by shape rather than name: the only instance field whose type is a record nested in
    // the biome class. When none is found null is returned and downfall reads as 0.
    for (Field field : class_1959.class.getDeclaredFields()) {
      Class<?> type = field.getType();
      // The field must be non-static and its record type declared inside class_1959; the first
      // match in getDeclaredFields order is used.
      if (!Modifier.isStatic(field.getModifiers()) && type.isRecord() && type.getDeclaringClass() == class_1959.class) {
        // Required so that get can read the field even if it is not public.
        field.setAccessible(true);
        return field;
      }
    }
    return null;
  }

  private static Method findClimateDownfallMethod() {
    // Without the field there is no record type to search.
    if (CLIMATE_SETTINGS_FIELD == null) {
      return null;
    }
    // Downfall is the last float component of the climate record, after temperature.
    Method method = null;
    // The loop keeps overwriting the result, so the accessor of the last float component wins.
    // Example: for components float, boolean, float, the second float is kept.
    for (RecordComponent component : CLIMATE_SETTINGS_FIELD.getType().getRecordComponents()) {
      if (component.getType() == float.class) {
        method = component.getAccessor();
      }
    }
    // If the record has no float component, method stays null, and readDownfall then returns 0.
    if (method != null) {
      method.setAccessible(true);
    }
    return method;
  }

  /**
   * These interfaces return primitives, so references such as biome::method_8712 pass straight
   * into the safe helpers.
   */
  @FunctionalInterface
  private interface FloatReader {
    float read();
  }

  @FunctionalInterface
  private interface IntReader {
    int read();
  }

  @FunctionalInterface
  private interface BooleanReader {
    boolean read();
  }

  @FunctionalInterface
  private interface StringReader {
    String read();
  }

  /**
   * Only RuntimeException is caught; an Error still propagates.
   */
  private static float safeFloat(FloatReader reader, float fallback) {
    try {
      return reader.read();
    } catch (RuntimeException ignored) {
      return fallback;
    }
  }

  private static int safeInt(IntReader reader, int fallback) {
    try {
      return reader.read();
    } catch (RuntimeException ignored) {
      return fallback;
    }
  }

  private static boolean safeBoolean(BooleanReader reader, boolean fallback) {
    try {
      return reader.read();
    } catch (RuntimeException ignored) {
      return fallback;
    }
  }

  private static String safeString(StringReader reader, String fallback) {
    try {
      String value = reader.read();
      // Unlike the other helpers, a null or blank result also falls back.
      return value == null || value.isBlank() ? fallback : value;
    } catch (RuntimeException ignored) {
      return fallback;
    }
  }
}
