// Stand-in helper for Minecraft's ItemStack codecs (host, not rebuilt): item id, count and damage to and from data.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

final class ItemStackCodecs {
	private ItemStackCodecs() {
	}

	private static class_1792 itemById(class_2960 id) {
		return class_7923.field_41178.method_63535(id);
	}

	// {id, count, damage}; the optional form turns an empty stack into id "minecraft:air".
	static Codec<class_1799> stackCodec(boolean allowEmpty) {
		// Unlike Minecraft's ItemStack codec, which also carries the stack's components, this one
		// keeps only id, count and damage.
		Codec<class_1799> codec = RecordCodecBuilder.create(i -> i.group(
				class_2960.field_25139.fieldOf("id").forGetter(stack -> class_7923.field_41178.method_10221(stack.method_7909())),
				Codec.INT.optionalFieldOf("count", 1).forGetter(class_1799::method_7947),
				Codec.INT.optionalFieldOf("damage", 0).forGetter(class_1799::method_7919)
		).apply(i, (id, count, damage) -> {
			class_1799 stack = new class_1799(itemById(id), count);
			stack.method_7974(damage);
			return stack;
		}));
		if (allowEmpty) {
			return codec;
		}
		return codec.validate(stack -> stack.method_7960() ? DataResult.error(() -> "Item must not be minecraft:air") : DataResult.success(stack));
	}

	static Codec<class_1799> uncountedCodec() {
		return RecordCodecBuilder.create(i -> i.group(
				class_2960.field_25139.fieldOf("id").forGetter(stack -> class_7923.field_41178.method_10221(stack.method_7909())),
				Codec.INT.optionalFieldOf("damage", 0).forGetter(class_1799::method_7919)
		).apply(i, (id, damage) -> {
			class_1799 stack = new class_1799(itemById(id), 1);
			stack.method_7974(damage);
			return stack;
		}));
	}

	// Written as id string, count and damage; an empty stack is written with count 0.
	static class_9139<class_9129, class_1799> optionalPacketCodec() {
		return class_9139.method_56438((stack, buf) -> {
			buf.method_10814(class_7923.field_41178.method_10221(stack.method_7909()).toString());
			buf.method_53002(stack.method_7947());
			buf.method_53002(stack.method_7919());
		}, buf -> {
			class_2960 id = class_2960.method_60654(buf.method_19772());
			int count = buf.readInt();
			int damage = buf.readInt();
			if (count <= 0) {
				return class_1799.field_8037;
			}
			class_1799 stack = new class_1799(itemById(id), count);
			stack.method_7974(damage);
			return stack;
		});
	}
}
