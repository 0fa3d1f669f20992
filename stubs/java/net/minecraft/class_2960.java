// Stand-in for Minecraft's Identifier (host, not rebuilt): a namespace:path pair, parsed and validated, with equality.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public final class class_2960 implements Comparable<class_2960> {
	public static final Codec<class_2960> field_25139 = Codec.STRING.comapFlatMap(class_2960::validate, class_2960::toString);
	private final String namespace;
	private final String path;

	private class_2960(String namespace, String path) {
		// Bad text throws IllegalArgumentException here, where Minecraft throws its own
		// InvalidIdentifierException.
		if (!validNamespace(namespace)) throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
		if (!validPath(path)) throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
		this.namespace = namespace;
		this.path = path;
	}

	public static class_2960 method_60655(String namespace, String path) {
		return new class_2960(namespace, path);
	}

	public static class_2960 method_60654(String id) {
		int colon = id.indexOf(':');
		return colon >= 0 ? new class_2960(colon == 0 ? "minecraft" : id.substring(0, colon), id.substring(colon + 1)) : new class_2960("minecraft", id);
	}

	public static class_2960 method_60656(String path) {
		return new class_2960("minecraft", path);
	}

	/** Parses or returns null when the text is not a valid identifier. */
	public static class_2960 method_12829(String id) {
		if (id == null) return null;
		try {
			return method_60654(id);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static DataResult<class_2960> validate(String id) {
		class_2960 parsed = method_12829(id);
		return parsed != null ? DataResult.success(parsed) : DataResult.error(() -> "Not a valid resource location: " + id);
	}

	private static boolean validNamespace(String s) {
		if (s.isEmpty()) return false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!(c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) return false;
		}
		return true;
	}

	private static boolean validPath(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!(c == '_' || c == '-' || c == '.' || c == '/' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) return false;
		}
		return true;
	}

	public String method_12832() {
		return this.path;
	}

	public String method_12836() {
		return this.namespace;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2960 other && this.namespace.equals(other.namespace) && this.path.equals(other.path);
	}

	@Override
	public int hashCode() {
		return 31 * this.namespace.hashCode() + this.path.hashCode();
	}

	@Override
	public int compareTo(class_2960 other) {
		int c = this.path.compareTo(other.path);
		return c != 0 ? c : this.namespace.compareTo(other.namespace);
	}

	@Override
	public String toString() {
		return this.namespace + ":" + this.path;
	}
}
