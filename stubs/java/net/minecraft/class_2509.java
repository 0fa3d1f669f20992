// Stand-in for Minecraft's NbtOps (host, not rebuilt): DynamicOps over NBT elements, so codecs read and write NBT.
package net.minecraft;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

public class class_2509 implements DynamicOps<class_2520> {
	public static final class_2509 field_11560 = new class_2509();
	/** The empty value: an empty compound that is never stored (a missing value). */
	private static final class_2487 EMPTY = new class_2487();

	protected class_2509() {
	}

	@Override
	public class_2520 empty() {
		// Answers with an empty compound here, where Minecraft's NbtOps gives the end element, so
		// code that tests for the end tag sees a compound instead.
		return EMPTY;
	}

	@Override
	public class_2520 createString(String value) {
		return class_2519.method_23256(value);
	}

	@Override
	public class_2520 createBoolean(boolean value) {
		return class_2481.method_23233((byte) (value ? 1 : 0));
	}

	@Override
	public class_2520 createByte(byte value) {
		return class_2481.method_23233(value);
	}

	@Override
	public class_2520 createShort(short value) {
		return class_2516.method_23254(value);
	}

	@Override
	public class_2520 createInt(int value) {
		return class_2497.method_23247(value);
	}

	@Override
	public class_2520 createLong(long value) {
		return class_2503.method_23251(value);
	}

	@Override
	public class_2520 createFloat(float value) {
		return class_2494.method_23244(value);
	}

	@Override
	public class_2520 createDouble(double value) {
		return class_2489.method_23241(value);
	}

	@Override
	public class_2520 createList(Stream<class_2520> values) {
		class_2499 list = new class_2499();
		values.forEach(list::add);
		return list;
	}

	@Override
	public class_2520 createMap(Map<String, class_2520> values) {
		class_2487 compound = new class_2487();
		values.forEach(compound::method_10566);
		return compound;
	}

	@Override
	public DataResult<String> getStringValue(class_2520 input) {
		return input.stringValue().map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Not a string: " + input));
	}

	@Override
	public DataResult<Number> getNumberValue(class_2520 input) {
		return input.numberValue().map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Not a number: " + input));
	}

	@Override
	public DataResult<Boolean> getBooleanValue(class_2520 input) {
		return this.getNumberValue(input).map(n -> n.byteValue() != 0);
	}

	@Override
	public DataResult<Stream<class_2520>> getStream(class_2520 input) {
		// Only lists stream here; Minecraft's NbtOps also streams the elements of byte, int and
		// long arrays.
		if (input instanceof class_2499 list) return DataResult.success(new ArrayList<>(list).stream());
		return DataResult.error(() -> "Not a list: " + input);
	}

	@Override
	public DataResult<Map<String, class_2520>> getMap(class_2520 input) {
		if (input instanceof class_2487 compound) {
			Map<String, class_2520> map = new LinkedHashMap<>();
			for (String key : compound.method_10541()) map.put(key, compound.method_10580(key));
			return DataResult.success(map);
		}
		return DataResult.error(() -> "Not a map: " + input);
	}

	@Override
	public String toString() {
		return "NBT";
	}
}
