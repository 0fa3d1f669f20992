/*
 * Turns a base64 texture property into a registered texture identifier and caches one result per
 * distinct base64 string. loadTexture decodes the string as JSON and reads textures.SKIN.url. It
 * accepts only http or https URLs whose host resolves to no loopback, wildcard, link-local or
 * site-local address, downloads the image without following redirects, and registers it under an
 * id derived from the SHA-256 of the base64 text. A missing field, a rejected URL or any exception
 * gives the built-in Steve texture, and that result is cached too, so a failing string is not
 * tried again.
 */
package com.welratec.merchants_spark.client.render;

import com.google.common.hash.Hashing;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

public final class MadnessShadeSkinCache {
    /**
     * Keyed by the exact base64 text, so two encodings of the same data are stored as separate
     * entries.
     */
    private static final Map<String, class_2960> CACHE = new ConcurrentHashMap<>();

    private MadnessShadeSkinCache() {
    }

    public static class_2960 getOrCreateTexture(String base64) {
        // computeIfAbsent runs loadTexture, including the download, on the calling thread, at most
        // once per key.
        return CACHE.computeIfAbsent(base64, MadnessShadeSkinCache::loadTexture);
    }

    private static class_2960 loadTexture(String base64) {
        try {
            byte[] decoded = Base64.getDecoder().decode(base64);
            // Expects the shape {"textures":{"SKIN":{"url":...}}}; invalid base64, or a root that
            // is not an object, throws and goes to the catch.
            JsonObject root = JsonParser.parseReader(new InputStreamReader(new ByteArrayInputStream(decoded), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject textures = root.getAsJsonObject("textures");
            if (textures == null || !textures.has("SKIN")) {
                return fallback();
            }

            JsonObject skin = textures.getAsJsonObject("SKIN");
            if (skin == null || !skin.has("url")) {
                return fallback();
            }

            String url = skin.get("url").getAsString();
            if (url == null || url.isBlank()) {
                return fallback();
            }

            // A malformed URL makes URI.create throw, which ends in the fallback.
            URI uri = URI.create(url);
            if (!isAllowedSkinUri(uri)) {
                return fallback();
            }

            HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
            // With redirects off, only the host checked above is contacted.
            connection.setInstanceFollowRedirects(false);
            byte[] imageBytes = connection.getInputStream().readAllBytes();
            class_1011 image = class_1011.method_4309(new ByteArrayInputStream(imageBytes));
            class_1043 texture = new class_1043(() -> "madness_shade_skin", image);
            // Hashing the base64 gives a fixed-length path that is valid for any input and the
            // same for the same string.
            String hash = Hashing.sha256().hashString(base64, StandardCharsets.UTF_8).toString();
            class_2960 id = class_2960.method_60655("merchants_spark", "madness_shade/" + hash);
            // Registers the downloaded image with the client texture manager under the derived id.
            class_310.method_1551().method_1531().method_4616(id, texture);
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return fallback();
        }
    }

    private static boolean isAllowedSkinUri(URI uri) throws UnknownHostException {
        String scheme = uri.getScheme();
        // Only http and https are accepted, and a URI with no host is rejected.
        if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) || uri.getHost() == null) {
            return false;
        }
        // Every address the host resolves to must pass, so a single private or local address
        // rejects the URL; an unresolvable host throws, and loadTexture catches it.
        for (InetAddress address : InetAddress.getAllByName(uri.getHost())) {
            if (address.isLoopbackAddress() || address.isAnyLocalAddress() || address.isLinkLocalAddress() || address.isSiteLocalAddress()) {
                return false;
            }
        }
        return true;
    }

    private static class_2960 fallback() {
        // The same built-in Steve texture path the renderer uses for the name Steve.
        return class_2960.method_60656("textures/entity/player/wide/steve.png");
    }
}
