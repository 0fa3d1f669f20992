/*
 * Moves a mount-control snapshot between a class_10185 input value and the wire. from builds the
 * payload from an input value, the codec writes the entity id and then seven key flags, and
 * toInput turns those flags back into a class_10185.
 */
package com.welratec.merchants_spark.net.payload;

import net.minecraft.class_10185;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Client -> server mount input: the ridden vehicle's entity id and the player's
 * current ride-key state.
 */
public record HorsemanshipInputPayload(
		int vehicleEntityId,
		boolean forward,
		boolean backward,
		boolean left,
		boolean right,
		boolean jump,
		boolean shift,
		boolean sprint
) implements class_8710 {
	public static final class_9154<HorsemanshipInputPayload> ID =
			new class_9154(class_2960.method_60655("merchants_spark", "horsemanship_input"));

	/**
	 * Eight codec and accessor pairs in component order, followed by the constructor. The id uses
	 * a codec for int, while all seven flags share one boolean codec. The listed order is the wire
	 * order.
	 */
	public static final class_9139<class_9129, HorsemanshipInputPayload> CODEC = class_9139.method_65036(
			class_9135.field_49675,
			HorsemanshipInputPayload::vehicleEntityId,
			class_9135.field_48547,
			HorsemanshipInputPayload::forward,
			class_9135.field_48547,
			HorsemanshipInputPayload::backward,
			class_9135.field_48547,
			HorsemanshipInputPayload::left,
			class_9135.field_48547,
			HorsemanshipInputPayload::right,
			class_9135.field_48547,
			HorsemanshipInputPayload::jump,
			class_9135.field_48547,
			HorsemanshipInputPayload::shift,
			class_9135.field_48547,
			HorsemanshipInputPayload::sprint,
			HorsemanshipInputPayload::new
	);

	/**
	 * The pairing is positional: the seven accessors feed forward through sprint in turn, and
	 * toInput passes the fields back in that same order, so the two methods must be changed
	 * together.
	 */
	public static HorsemanshipInputPayload from(int vehicleEntityId, class_10185 input) {
		return new HorsemanshipInputPayload(
				vehicleEntityId,
				input.comp_3159(),
				input.comp_3160(),
				input.comp_3161(),
				input.comp_3162(),
				input.comp_3163(),
				input.comp_3164(),
				input.comp_3165()
		);
	}

	public class_10185 toInput() {
		return new class_10185(forward, backward, left, right, jump, shift, sprint);
	}

	@Override
	public class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
