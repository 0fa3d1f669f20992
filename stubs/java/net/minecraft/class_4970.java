// Stand-in for Minecraft's AbstractBlock (host, not rebuilt): block settings, the overridable block behaviour and the state base class.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.Map;
import java.util.function.Function;
import org.jetbrains.annotations.Nullable;

/**
 * Holds block settings, default block behaviour and the block-state base, whose queries read the
 * owning block's settings or call its behaviour methods with the state.
 */
public abstract class class_4970 {
	protected final class_2251 settings;

	protected class_4970(class_2251 settings) {
		this.settings = settings;
	}

	protected abstract MapCodec<? extends class_2248> method_53969();

	public static <B extends class_2248> MapCodec<B> method_54094(Function<class_2251, B> factory) {
		// Settings carry no serialised fields here: decoding builds a block from default settings.
		return new MapCodec<>() {
			@Override
			public <T> com.mojang.serialization.DataResult<Void> encodeFields(B value, com.mojang.serialization.DynamicOps<T> ops, Map<String, T> out) {
				return com.mojang.serialization.DataResult.success(null);
			}

			@Override
			public <T> com.mojang.serialization.DataResult<B> decodeFields(com.mojang.serialization.DynamicOps<T> ops, Map<String, T> in) {
				return com.mojang.serialization.DataResult.success(factory.apply(class_2251.method_9637()));
			}
		};
	}

	public abstract class_1792 method_8389();

	protected boolean method_9498(class_2680 state) {
		return false;
	}

	protected boolean method_9506(class_2680 state) {
		return false;
	}

	protected void method_9514(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
	}

	protected void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
	}

	protected int method_9524(class_2680 state, class_1922 world, class_2338 pos, class_2350 direction) {
		return 0;
	}

	protected int method_9603(class_2680 state, class_1922 world, class_2338 pos, class_2350 direction) {
		return 0;
	}

	protected int method_9572(class_2680 state, class_1937 world, class_2338 pos, class_2350 direction) {
		return 0;
	}

	protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		return class_259.method_1077();
	}

	protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		return settings.collidable ? state.method_26172(world, pos, context) : class_259.method_1073();
	}

	protected void method_9548(class_2680 state, class_1937 world, class_2338 pos, class_1297 entity, class_10774 handler, boolean touched) {
	}

	protected boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
		return true;
	}

	protected class_2680 method_9559(class_2680 state, class_4538 world, class_10225 tickView, class_2338 pos, class_2350 direction,
			class_2338 neighborPos, class_2680 neighborState, class_5819 random) {
		return state;
	}

	protected void method_9612(class_2680 state, class_1937 world, class_2338 pos, class_2248 sourceBlock, @Nullable class_9904 orientation,
			boolean notify) {
	}

	protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
		return state;
	}

	protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
		return state;
	}

	protected class_2464 method_9604(class_2680 state) {
		return class_2464.field_11458;
	}

	protected class_1269 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand,
			class_3965 hit) {
		return class_1269.field_52423;
	}

	protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
		return class_1269.field_5811;
	}

	protected void method_66388(class_2680 state, class_3218 world, class_2338 pos, boolean moved) {
	}

	public static class class_2251 {
		class_3620 mapColor = class_3620.field_16008;
		float hardness;
		float resistance;
		class_2498 sounds = class_2498.field_11544;
		boolean collidable = true;
		boolean opaque = true;
		boolean replaceable;
		boolean dropsNothing;
		boolean toolRequired;
		boolean randomTicks;
		boolean air;
		class_3611 fluid = class_3612.field_15906;
		class_3619 pistonBehavior = class_3619.field_15974;
		@Nullable class_5321<class_2248> registryKey;

		private class_2251() {
		}

		public static class_2251 method_9637() {
			return new class_2251();
		}

		public class_2251 method_31710(class_3620 color) {
			this.mapColor = color;
			return this;
		}

		/**
		 * A negative strength is stored as a negative resistance here, while the game clamps
		 * resistance to at least zero.
		 */
		public class_2251 method_9632(float strength) {
			this.hardness = strength;
			this.resistance = strength;
			return this;
		}

		public class_2251 method_9626(class_2498 sounds) {
			this.sounds = sounds;
			return this;
		}

		public class_2251 method_9634() {
			this.collidable = false;
			this.opaque = false;
			return this;
		}

		public class_2251 method_22488() {
			this.opaque = false;
			return this;
		}

		public class_2251 method_51371() {
			this.replaceable = true;
			return this;
		}

		public class_2251 method_42327() {
			this.dropsNothing = true;
			return this;
		}

		public class_2251 method_29292() {
			this.toolRequired = true;
			return this;
		}

		public class_2251 method_50012(class_3619 behavior) {
			this.pistonBehavior = behavior;
			return this;
		}

		public class_2251 method_63500(class_5321<class_2248> key) {
			this.registryKey = key;
			return this;
		}

		// Stand-in helpers for the vanilla block table.
		class_2251 ticksRandomly() {
			this.randomTicks = true;
			return this;
		}

		class_2251 fluid(class_3611 fluid) {
			this.fluid = fluid;
			this.collidable = false;
			this.opaque = false;
			this.replaceable = true;
			this.dropsNothing = true;
			return this;
		}

		class_2251 air() {
			this.air = true;
			this.collidable = false;
			this.opaque = false;
			this.replaceable = true;
			this.dropsNothing = true;
			return this;
		}
	}

	// The state of a block: the block plus one value for each of its properties.
	public abstract static class class_4971 {
		protected final class_2248 owner;
		protected final Map<class_2769<?>, Comparable<?>> values;

		protected class_4971(class_2248 owner, Map<class_2769<?>, Comparable<?>> values) {
			this.owner = owner;
			this.values = values;
		}

		protected abstract class_2680 asBlockState();

		public class_2248 method_26204() {
			return owner;
		}

		public boolean method_27852(class_2248 block) {
			return owner == block;
		}

		public boolean method_26164(class_6862<class_2248> tag) {
			return owner.isInTag(tag);
		}

		public boolean method_26215() {
			return owner.settings.air;
		}

		public boolean method_45474() {
			return owner.settings.replaceable;
		}

		/**
		 * Reads the settings directly instead of going through an overridable block method, so a
		 * subclass cannot change this answer as it can in the game.
		 */
		public boolean method_26166(class_1750 context) {
			return owner.settings.replaceable && !context.method_8041().method_31574(owner.method_8389());
		}

		public boolean method_29291() {
			return owner.settings.toolRequired;
		}

		public boolean method_26229() {
			return owner.settings.randomTicks;
		}

		public float method_26214(class_1922 world, class_2338 pos) {
			return owner.settings.hardness;
		}

		public class_3619 method_26223() {
			return owner.settings.pistonBehavior;
		}

		public boolean method_26184(class_4538 world, class_2338 pos) {
			return owner.method_9558(asBlockState(), world, pos);
		}

		public class_2680 method_26186(class_2470 rotation) {
			return owner.method_9598(asBlockState(), rotation);
		}

		public void method_26199(class_3218 world, class_2338 pos, class_5819 random) {
			owner.method_9514(asBlockState(), world, pos, random);
		}

		/**
		 * Any state whose waterlogged property is true gives water's default fluid state here; in
		 * the game the answer comes from the block's own fluid-state method, which only
		 * waterloggable blocks override.
		 */
		public class_3610 method_26227() {
			Comparable<?> waterlogged = values.get(class_2741.field_12508);
			if (Boolean.TRUE.equals(waterlogged)) {
				return class_3612.field_15910.method_15785();
			}
			return owner.settings.fluid.method_15785();
		}

		public boolean method_51176() {
			return owner.settings.fluid != class_3612.field_15906;
		}

		public boolean method_51366() {
			return owner.settings.collidable && !owner.settings.air;
		}

		public class_265 method_26172(class_1922 world, class_2338 pos, class_3726 context) {
			return owner.method_9530(asBlockState(), world, pos, context);
		}

		public class_265 method_26220(class_1922 world, class_2338 pos) {
			return owner.method_9549(asBlockState(), world, pos, class_3726.method_16194());
		}

		/**
		 * The side argument is ignored: the whole collision shape must be a full cube, while the
		 * game tests only the face on the given side.
		 */
		public boolean method_26206(class_1922 world, class_2338 pos, class_2350 side) {
			return method_26220(world, pos).isFullCube();
		}
	}
}
