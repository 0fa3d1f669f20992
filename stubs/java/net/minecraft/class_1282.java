// Stand-in for Minecraft's DamageSource (host, not rebuilt): kind of damage with its direct source and attacker.
package net.minecraft;

public class class_1282 {
	private final class_6880<class_8110> type;
	private final class_1297 source;
	private final class_1297 attacker;
	private final class_243 position;

	public class_1282(class_6880<class_8110> type, class_1297 source, class_1297 attacker, class_243 position) {
		this.type = type;
		this.source = source;
		this.attacker = attacker;
		this.position = position;
	}

	public class_1282(class_6880<class_8110> type, class_1297 source, class_1297 attacker) {
		this(type, source, attacker, null);
	}

	public class_1282(class_6880<class_8110> type) {
		this(type, null, null, null);
	}

	public class_6880<class_8110> method_48793() {
		return this.type;
	}

	public class_1297 method_5526() {
		return this.source;
	}

	public class_1297 method_5529() {
		return this.attacker;
	}

	public class_243 method_5510() {
		return this.position != null ? this.position : this.source != null ? this.source.method_73189() : null;
	}

	public boolean method_49708(class_5321<class_8110> key) {
		return this.type.method_40225(key);
	}

	public boolean method_48789(class_6862<class_8110> tag) {
		return this.type.method_40220(tag);
	}

	public class_1799 method_60948() {
		return this.source != null ? this.source.method_59958() : null;
	}

	public String method_5525() {
		return this.type.comp_349().msgId();
	}

	@Override
	public String toString() {
		return "DamageSource (" + this.method_5525() + ")";
	}
}
