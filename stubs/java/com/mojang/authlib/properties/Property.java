// Stand-in for Mojang's authlib Property (host library, not rebuilt): one named profile property (e.g. skin textures).
package com.mojang.authlib.properties;

public record Property(String name, String value, String signature) {
	public Property(String name, String value) {
		this(name, value, null);
	}
}
