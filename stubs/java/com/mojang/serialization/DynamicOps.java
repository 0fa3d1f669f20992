// Stand-in for Mojang's DataFixerUpper DynamicOps (host library, not rebuilt): how codecs build and read one data format.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/** Maps are keyed by strings here (JSON objects and NBT compounds are). */
public interface DynamicOps<T> {
	T empty();

	T createString(String value);

	T createBoolean(boolean value);

	T createInt(int value);

	T createLong(long value);

	T createFloat(float value);

	T createDouble(double value);

	/**
	 * Bytes and shorts go through createInt here, while the library defaults to createNumeric.
	 */
	default T createByte(byte value) {
		return this.createInt(value);
	}

	default T createShort(short value) {
		return this.createInt(value);
	}

	T createList(Stream<T> values);

	T createMap(Map<String, T> values);

	DataResult<String> getStringValue(T input);

	DataResult<Number> getNumberValue(T input);

	DataResult<Boolean> getBooleanValue(T input);

	DataResult<Stream<T>> getStream(T input);

	/** Entries of a map value, in their stored order. */
	DataResult<Map<String, T>> getMap(T input);

	default DataResult<List<T>> getList(T input) {
		return this.getStream(input).map(Stream::toList);
	}
}
