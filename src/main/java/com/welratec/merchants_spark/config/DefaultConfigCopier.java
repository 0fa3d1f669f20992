/*
 * Copies every bundled resource under default_configs/merchants_spark/ into the merchants_spark
 * folder of the Fabric config directory, skipping anything under planes/ and any file that already
 * exists. The class loader locates the resource root. A jar URL is scanned through the archive's
 * entries, and a file URL is handled by walking the directory. Both branches pass each file's
 * classpath name and target path to copyOneIfMissing, which counts the files it writes.
 */
package com.welratec.merchants_spark.config;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Copies packaged default config JSONs to /config/merchants_spark/.
 */
public final class DefaultConfigCopier {

    private DefaultConfigCopier() {}

    private static final Logger LOG = LoggerFactory.getLogger("MerchantsSpark/Config");

    /**
     * Returns how many files were newly written, or zero when the root resource is absent or its
     * protocol is neither jar nor file. Any exception is rethrown unchecked, and files copied
     * before the failure are left in place.
     */
    public static int copyAllDefaultsIfMissing() {
        final String defaultsRoot = "default_configs/merchants_spark/";
        final String legacyPlanesRoot = "planes/";
        Path configRoot = FabricLoader.getInstance().getConfigDir().resolve("merchants_spark");

        int created = 0;
        try {
            URL url = DefaultConfigCopier.class.getClassLoader().getResource(defaultsRoot);
            if (url == null) {
                LOG.warn("No default configs found at {}", defaultsRoot);
                return 0;
            }

            String protocol = url.getProtocol();
            if ("jar".equals(protocol)) {
                JarURLConnection conn = (JarURLConnection) url.openConnection();
                try (JarFile jar = conn.getJarFile()) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        JarEntry entry = entries.nextElement();
                        String name = entry.getName();
                        // Jar entries cover the whole archive, so entries outside the defaults
                        // root and directory entries are dropped here.
                        if (!name.startsWith(defaultsRoot) || entry.isDirectory()) continue;
                        String rel = name.substring(defaultsRoot.length());
                        // Paths under planes/, relative to the defaults root, are never copied.
                        if (rel.startsWith(legacyPlanesRoot)) continue;
                        Path out = configRoot.resolve(rel);
                        created += copyOneIfMissing(name, out);
                    }
                }
            } else if ("file".equals(protocol)) {
                // An unpacked resource directory: its files are found by walking the file system,
                // not by listing jar entries.
                Path defaultsPath = Paths.get(url.toURI());
                try (Stream<Path> walk = Files.walk(defaultsPath)) {
                    for (Path p : (Iterable<Path>) walk::iterator) {
                        if (Files.isDirectory(p)) continue;
                        Path rel = defaultsPath.relativize(p);
                        // Backslashes become forward slashes, so the planes/ check and the
                        // classpath name match the jar branch on Windows.
                        String relPath = rel.toString().replace('\\','/');
                        if (relPath.startsWith(legacyPlanesRoot)) continue;
                        Path out = configRoot.resolve(relPath);
                        // The file is reopened by its classpath name rather than read from p, so
                        // both branches share copyOneIfMissing.
                        String resourcePath = defaultsRoot + relPath;
                        created += copyOneIfMissing(resourcePath, out);
                    }
                }
            } else {
                LOG.warn("Unsupported resource protocol for defaults: {}", protocol);
            }
        } catch (Exception ex) {
            throw new RuntimeException("Failed copying default merchant configs", ex);
        }

        if (created > 0) LOG.info("Created {} default merchant config file(s) under /config/merchants_spark", created);
        return created;
    }

    /**
     * Returns 1 after writing out, and 0 if out already exists or the resource cannot be opened;
     * parent directories are created first.
     */
    private static int copyOneIfMissing(String resourcePath, Path out) throws IOException {
        // An existing file is never overwritten, so edited configs survive restarts.
        if (Files.exists(out)) return 0;
        Files.createDirectories(out.getParent());
        try (InputStream in = DefaultConfigCopier.class.getClassLoader().getResourceAsStream(resourcePath)) {
            if (in == null) return 0;
            Files.copy(in, out);
            LOG.info("Created default config {}", out);
            return 1;
        }
    }
}
