// Stand-in for Minecraft's Entity (host, not rebuilt): plain working entity with world, position, velocity, rotation, UUID, name, tags, tracked data and removal.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class class_1297 {
	private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

	private final class_1299<?> type;
	private class_1937 world;
	private int id = NEXT_ID.getAndIncrement();
	private UUID uuid = UUID.randomUUID();
	private double x, y, z;
	private class_243 velocity = new class_243(0.0, 0.0, 0.0);
	private float yaw, pitch;
	private boolean onGround;
	private boolean noGravity;
	private boolean invisible;
	private boolean sneaking;
	private boolean sprinting;
	private boolean invulnerable;
	private boolean customNameVisible;
	private class_2561 customName;
	private final Set<String> commandTags = new HashSet<>();
	private class_5529 removalReason;
	private class_4050 pose = class_4050.field_18076;
	private class_4048 dimensions;
	private int frozenTicks;
	private int fireTicks;
	private class_1297 vehicle;
	private final List<class_1297> passengers = new ArrayList<>();
	private final java.util.Map<class_9331<?>, Object> components = new java.util.HashMap<>();

	protected final class_5819 field_5974 = class_5819.method_43049(NEXT_ID.get() * 341873128712L + System.nanoTime());
	protected final class_2945 field_6011;
	public int field_6012;
	public double field_6017;
	public boolean field_5960;
	public boolean field_6037;
	public boolean field_64356;
	public float field_5982;
	public float field_6004;
	public double field_6014;
	public double field_6036;
	public double field_5969;
	public int field_6008;

	public class_1297(class_1299<?> type, class_1937 world) {
		this.type = type;
		this.world = world;
		this.dimensions = type != null ? type.method_18386() : class_4048.method_18384(0.6F, 1.8F);
		class_2945.class_9222 builder = new class_2945.class_9222(this);
		this.method_5693(builder);
		this.field_6011 = builder.method_56914();
	}

	// ---- data tracker
	protected void method_5693(class_2945.class_9222 builder) {
	}

	public void method_5674(class_2940<?> key) {
	}

	public class_2945 method_5841() {
		return this.field_6011;
	}

	// ---- identity
	public class_1299<?> method_5864() {
		return this.type;
	}

	public int method_5628() {
		return this.id;
	}

	public void method_5838(int id) {
		this.id = id;
	}

	public UUID method_5667() {
		return this.uuid;
	}

	public void method_5826(UUID uuid) {
		this.uuid = uuid;
	}

	public String method_5845() {
		return this.uuid.toString();
	}

	public class_1937 method_73183() {
		return this.world;
	}

	public void setWorldForStandIn(class_1937 world) {
		this.world = world;
	}

	public class_5819 method_59922() {
		return this.field_5974;
	}

	public class_8109 method_48923() {
		return this.world.method_48963();
	}

	// ---- names
	public class_2561 method_5477() {
		if (this.customName != null) {
			return this.customName;
		}
		return this.type != null ? this.type.method_5897() : class_2561.method_43470("entity");
	}

	public class_2561 method_5476() {
		return this.method_5477();
	}

	public class_2561 method_5797() {
		return this.customName;
	}

	public boolean method_16914() {
		return this.customName != null;
	}

	public void method_5665(class_2561 name) {
		this.customName = name;
	}

	public void method_5880(boolean visible) {
		this.customNameVisible = visible;
	}

	public boolean method_5807() {
		return this.customNameVisible;
	}

	// ---- entity components (variants)
	@SuppressWarnings("unchecked")
	public <T> T method_58694(class_9331<? extends T> type) {
		return (T) this.components.get(type);
	}

	public <T> void method_66653(class_9331<T> type, T value) {
		this.components.put(type, value);
	}

	// ---- tags
	public Set<String> method_5752() {
		return this.commandTags;
	}

	public boolean method_5780(String tag) {
		return this.commandTags.size() < 1024 && this.commandTags.add(tag);
	}

	public boolean method_5738(String tag) {
		return this.commandTags.remove(tag);
	}

	// ---- position
	public double method_23317() {
		return this.x;
	}

	public double method_23318() {
		return this.y;
	}

	public double method_23321() {
		return this.z;
	}

	public class_243 method_73189() {
		return new class_243(this.x, this.y, this.z);
	}

	public class_2338 method_24515() {
		return class_2338.method_49637(this.x, this.y, this.z);
	}

	public double method_23320() {
		return this.y + this.method_18381(this.pose);
	}

	public float method_18381(class_4050 pose) {
		// Eye height here is always 85% of the height, whereas Minecraft reads it from the type's
		// dimensions, where a type may set its own.
		return this.method_18377(pose).height() * 0.85F;
	}

	public double method_23323(double heightScale) {
		return this.y + this.method_17682() * heightScale;
	}

	public class_243 method_33571() {
		return new class_243(this.x, this.method_23320(), this.z);
	}

	public class_243 method_30950(float tickProgress) {
		return new class_243(this.field_6014 + (this.x - this.field_6014) * tickProgress,
			this.field_6036 + (this.y - this.field_6036) * tickProgress,
			this.field_5969 + (this.z - this.field_5969) * tickProgress);
	}

	public void method_5814(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void method_33574(class_243 pos) {
		this.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
	}

	public void method_5808(double x, double y, double z, float yaw, float pitch) {
		this.method_5814(x, y, z);
		this.field_6014 = x;
		this.field_6036 = y;
		this.field_5969 = z;
		this.method_36456(yaw);
		this.method_36457(pitch);
		this.field_5982 = yaw;
		this.field_6004 = pitch;
	}

	public void method_5725(class_2338 pos, float yaw, float pitch) {
		this.method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, yaw, pitch);
	}

	public void method_63615(class_243 pos, float yaw, float pitch) {
		this.field_6014 = pos.field_1352;
		this.field_6036 = pos.field_1351;
		this.field_5969 = pos.field_1350;
		this.field_5982 = yaw;
		this.field_6004 = pitch;
	}

	public void method_5859(double x, double y, double z) {
		this.method_5808(x, y, z, this.yaw, this.pitch);
	}

	public double method_5649(double x, double y, double z) {
		double dx = this.x - x, dy = this.y - y, dz = this.z - z;
		return dx * dx + dy * dy + dz * dz;
	}

	public double method_5707(class_243 pos) {
		return this.method_5649(pos.field_1352, pos.field_1351, pos.field_1350);
	}

	public double method_5858(class_1297 other) {
		return this.method_5649(other.x, other.y, other.z);
	}

	public float method_5739(class_1297 other) {
		return (float) Math.sqrt(this.method_5858(other));
	}

	// ---- size and box
	public class_4048 method_18377(class_4050 pose) {
		// the type's size; living entities scale it (class_1309)
		return this.type != null ? this.type.method_18386() : class_4048.method_18384(0.6F, 1.8F);
	}

	public void method_18382() {
		this.dimensions = this.method_18377(this.pose);
	}

	public float method_17681() {
		return this.method_18377(this.pose).width();
	}

	public float method_17682() {
		return this.method_18377(this.pose).height();
	}

	public class_238 method_5829() {
		double half = this.method_17681() / 2.0;
		return new class_238(this.x - half, this.y, this.z - half, this.x + half, this.y + this.method_17682(), this.z + half);
	}

	public class_9066 method_56072() {
		return new class_9066(this.method_17681(), this.method_17682());
	}

	public class_4050 method_18376() {
		return this.pose;
	}

	public void method_18380(class_4050 pose) {
		this.pose = pose;
	}


	// ---- rotation
	public float method_36454() {
		return this.yaw;
	}

	public float method_36455() {
		return this.pitch;
	}

	public void method_36456(float yaw) {
		this.yaw = yaw;
	}

	public void method_36457(float pitch) {
		// Minecraft's setter also discards non-finite values and wraps by 360 before clamping.
		this.pitch = Math.max(-90.0F, Math.min(90.0F, pitch));
	}

	public float method_61415(float tickProgress) {
		return this.field_5982 + (this.yaw - this.field_5982) * tickProgress;
	}

	public float method_61414(float tickProgress) {
		return this.field_6004 + (this.pitch - this.field_6004) * tickProgress;
	}

	public float method_5791() {
		return 0.0F;
	}

	public void method_5847(float headYaw) {
	}

	public void method_5636(float bodyYaw) {
	}

	public class_243 method_5720() {
		return this.method_5828(1.0F);
	}

	public class_243 method_5828(float tickProgress) {
		float p = this.method_61414(tickProgress) * ((float) Math.PI / 180.0F);
		float yw = -this.method_61415(tickProgress) * ((float) Math.PI / 180.0F);
		double cp = Math.cos(p);
		return new class_243(Math.sin(yw) * cp, -Math.sin(p), Math.cos(yw) * cp);
	}

	// ---- velocity and movement
	public class_243 method_18798() {
		return this.velocity;
	}

	public void method_18799(class_243 velocity) {
		this.velocity = velocity;
	}

	public void method_18800(double x, double y, double z) {
		this.velocity = new class_243(x, y, z);
	}

	public void method_5762(double x, double y, double z) {
		this.velocity = new class_243(this.velocity.field_1352 + x, this.velocity.field_1351 + y, this.velocity.field_1350 + z);
		this.field_6037 = true;
	}

	public boolean method_24828() {
		return this.onGround;
	}

	public void method_24830(boolean onGround) {
		this.onGround = onGround;
	}

	public boolean method_5740() {
		return this.noGravity;
	}

	public void method_5875(boolean noGravity) {
		this.noGravity = noGravity;
	}

	protected double method_7490() {
		return 0.0;
	}

	public void method_5784(class_1313 type, class_243 movement) {
		// This checks only a landing on the block below, whereas Minecraft's move collides with
		// block shapes on all three axes; here entities pass through walls and ceilings.
		double nx = this.x + movement.field_1352;
		double ny = this.y + movement.field_1351;
		double nz = this.z + movement.field_1350;
		boolean landed = false;
		if (!this.field_5960 && this.world != null && movement.field_1351 <= 0.0) {
			// land on the top face of a block with a collision shape below the new feet position (feet exactly on a top
			// face stand on it)
			class_2338 below = class_2338.method_49637(nx, ny - 1.0E-5, nz);
			if (!this.world.method_8320(below).method_26220(this.world, below).method_1110()) {
				ny = below.method_10264() + 1.0;
				landed = true;
			}
		}
		double dropped = this.y - ny;
		this.method_5814(nx, ny, nz);
		this.onGround = landed;
		if (landed) {
			// the fall so far ends here: the landing gets it, and the count starts over
			double fallen = this.field_6017;
			this.field_6017 = 0.0;
			if (fallen > 0.0) {
				this.landedForStandIn(fallen);
			}
			if (this.velocity.field_1351 < 0.0) {
				this.velocity = new class_243(this.velocity.field_1352, 0.0, this.velocity.field_1350);
			}
		} else if (dropped > 0.0) {
			this.field_6017 += dropped;
		}
	}

	// The entity lands after falling that far: living entities take fall damage.
	void landedForStandIn(double fallDistance) {
	}

	// ---- tick
	public void method_5773() {
		// Minecraft's base entity tick runs only the base tick and leaves gravity and movement to
		// subclasses, while here every entity falls and moves by its velocity.
		this.baseTick();
		double gravity = this.method_7490();
		if (!this.noGravity && gravity != 0.0 && !this.onGround) {
			this.velocity = new class_243(this.velocity.field_1352, this.velocity.field_1351 - gravity, this.velocity.field_1350);
		}
		if (this.velocity.method_1027() > 0.0 || !this.onGround) {
			this.method_5784(class_1313.field_6308, this.velocity);
		}
	}

	protected void baseTick() {
		this.field_6014 = this.x;
		this.field_6036 = this.y;
		this.field_5969 = this.z;
		this.field_5982 = this.yaw;
		this.field_6004 = this.pitch;
		// Fire only counts down here, while a burning entity in Minecraft takes fire damage every
		// 20 ticks unless it is fire-immune.
		if (this.fireTicks > 0) {
			this.fireTicks--;
		}
		if (this.field_6008 > 0) {
			this.field_6008--;
		}
		this.field_6012++;
		if (this.world != null && !this.world.method_8608() && !this.method_31481()) {
			this.touchBlocksInside();
		}
	}

	/** The server lets every block the entity's box is inside act on it (traps, plates, markers). */
	private void touchBlocksInside() {
		class_238 box = this.method_5829();
		class_2338 min = class_2338.method_49637(box.field_1323 + 1.0E-5, box.field_1322 + 1.0E-5, box.field_1321 + 1.0E-5);
		class_2338 max = class_2338.method_49637(box.field_1320 - 1.0E-5, box.field_1325 - 1.0E-5, box.field_1324 - 1.0E-5);
		class_10774 handler = effect -> effect.accept(this);
		for (class_2338 pos : class_2338.method_10097(min, max)) {
			class_2338 at = pos.method_10062();
			class_2680 state = this.world.method_8320(at);
			if (!state.method_26215()) {
				state.method_26204().method_9548(state, this.world, at, this, handler, true);
				if (this.method_31481()) {
					return;
				}
			}
		}
	}

	// ---- state flags
	public boolean method_5805() {
		return !this.method_31481();
	}

	public boolean method_31481() {
		return this.removalReason != null;
	}

	public void method_5650(class_5529 reason) {
		if (this.removalReason == null) {
			this.removalReason = reason;
			// A destroyed entity leaves its vehicle, and its riders get off.
			if (reason.method_31486()) {
				this.method_5848();
			}
			for (class_1297 passenger : List.copyOf(this.passengers)) {
				passenger.method_5848();
			}
		}
	}

	public void method_31472() {
		this.method_5650(class_5529.field_26999);
	}

	public void method_5768(class_3218 world) {
		this.method_5650(class_5529.field_26998);
	}

	public boolean method_5655() {
		return this.invulnerable;
	}

	public boolean method_5767() {
		return this.invisible;
	}

	public void method_5648(boolean invisible) {
		this.invisible = invisible;
	}

	public boolean method_5715() {
		return this.sneaking;
	}

	public void method_5660(boolean sneaking) {
		this.sneaking = sneaking;
	}

	public boolean method_5624() {
		return this.sprinting;
	}

	public void method_5728(boolean sprinting) {
		this.sprinting = sprinting;
	}

	public boolean method_7325() {
		return false;
	}

	public int method_32312() {
		return this.frozenTicks;
	}

	public void method_32317(int ticks) {
		this.frozenTicks = ticks;
	}

	public int method_20802() {
		return this.fireTicks;
	}

	public void method_20803(int ticks) {
		this.fireTicks = ticks;
	}

	public boolean method_5771() {
		// This and the water check below stay false here, whereas Minecraft tracks contact with
		// lava and water each tick.
		return false;
	}

	public boolean method_5799() {
		return false;
	}

	public boolean method_5863() {
		// Minecraft's base entity returns false here and only some subclasses become hittable.
		return !this.method_31481();
	}

	public boolean method_49108() {
		return true;
	}

	public boolean method_5732() {
		return true;
	}

	public boolean method_5810() {
		return false;
	}

	public boolean method_5779(class_1297 entity) {
		return entity == this;
	}

	public boolean method_31746() {
		return true;
	}

	public class_1799 method_31480() {
		return null;
	}

	public class_1799 method_59958() {
		return null;
	}

	public class_3419 method_5634() {
		return class_3419.field_15254;
	}

	public class_268 method_5781() {
		// This is always null, whereas Minecraft looks up the scoreboard team that holds this
		// entity.
		return null;
	}

	// ---- interaction and damage
	// A living player touches this entity (within its pickup reach): nothing for most entities.
	void onPlayerTouchForStandIn(class_1657 player) {
	}

	public class_1269 method_5688(class_1657 player, class_1268 hand) {
		class_1269 result = class_1269.field_5811;
		if (this instanceof class_9817 leashable && leashable.method_60952() == null && this.method_5805()) {
			class_1799 held = player.method_5998(hand);
			if (held.method_31574(class_1802.field_8719)) {
				if (!this.world.method_8608()) {
					leashable.attachLeashForStandIn(player);
					held.method_60504(1, player);
				}
				result = class_1269.field_5812;
			}
		}
		return result;
	}

	public boolean method_64397(class_3218 world, class_1282 source, float amount) {
		if (this.invulnerable || this.method_31481()) {
			return false;
		}
		return false;
	}

	public boolean method_64420(class_1282 source, float amount) {
		if (this.world instanceof class_3218 serverWorld) {
			return this.method_64397(serverWorld, source, amount);
		}
		return false;
	}

	/**
	 * The item spawns at the feet with no pickup delay, whereas Minecraft also gives it the
	 * default pickup delay.
	 */
	public class_1542 method_5775(class_3218 world, class_1799 stack) {
		if (stack.method_7960()) {
			return null;
		}
		class_1542 item = new class_1542(world, this.x, this.y, this.z, stack);
		world.method_8649(item);
		return item;
	}

	public void method_5783(class_3414 sound, float volume, float pitch) {
		// This does not check silence, whereas Minecraft plays nothing for a silent entity.
		if (this.world != null) {
			this.world.method_43128(null, this.x, this.y, this.z, sound, this.method_5634(), volume, pitch);
		}
	}

	/**
	 * This is empty, so no game event reaches listeners such as sculk sensors, whereas Minecraft
	 * emits it at the entity's position.
	 */
	public void method_32876(class_6880<class_5712> event) {
	}

	// ---- tracking (server sends spawn to a watching player)
	public void method_5837(class_3222 player) {
	}

	public void method_5742(class_3222 player) {
	}

	// ---- riding
	/** A client copy mirrors the vehicle its server copy rides (the passengers packet), without joining the shared vehicle's rider list. */
	public void mirrorVehicleStandIn(class_1297 vehicle) {
		this.vehicle = vehicle;
	}

	public class_1297 method_5854() {
		return this.vehicle;
	}

	public boolean method_5765() {
		return this.vehicle != null;
	}

	public List<class_1297> method_5685() {
		return List.copyOf(this.passengers);
	}

	public boolean method_5782() {
		return !this.passengers.isEmpty();
	}

	public class_1309 method_5642() {
		return null;
	}

	public boolean method_5873(class_1297 vehicle, boolean force) {
		// The force flag and all riding checks are ignored here, whereas Minecraft asks both
		// entities whether the ride is allowed unless forced.
		if (vehicle == this || vehicle == null) {
			return false;
		}
		this.method_5848();
		this.vehicle = vehicle;
		vehicle.passengers.add(this);
		return true;
	}

	public boolean method_5873(class_1297 vehicle, boolean force, boolean emitEvent) {
		return this.method_5873(vehicle, force);
	}

	public void method_5848() {
		if (this.vehicle != null) {
			this.vehicle.passengers.remove(this);
			this.vehicle = null;
		}
	}

	// ---- save and load: base fields, then the subclass's custom data
	public void saveForStandIn(class_11372 view) {
		// These keys differ from Minecraft's entity data, which stores position, motion and
		// rotation as lists and tags as a list of strings.
		view.method_71469("id", String.valueOf(class_1299.method_5890(this.type)));
		view.method_71469("UUID", this.uuid.toString());
		view.method_71463("PosX", this.x);
		view.method_71463("PosY", this.y);
		view.method_71463("PosZ", this.z);
		view.method_71463("MotionX", this.velocity.field_1352);
		view.method_71463("MotionY", this.velocity.field_1351);
		view.method_71463("MotionZ", this.velocity.field_1350);
		view.method_71464("Yaw", this.yaw);
		view.method_71464("Pitch", this.pitch);
		view.method_71472("OnGround", this.onGround);
		view.method_71472("NoGravity", this.noGravity);
		view.method_71472("Invulnerable", this.invulnerable);
		view.method_71465("Fire", this.fireTicks);
		view.method_71469("Tags", String.join("\n", this.commandTags));
		this.method_5652(view);
	}

	public void loadForStandIn(class_11368 view) {
		String id = view.method_71428("UUID", "");
		if (!id.isEmpty()) {
			this.uuid = UUID.fromString(id);
		}
		this.method_5814(view.method_71422("PosX", this.x), view.method_71422("PosY", this.y), view.method_71422("PosZ", this.z));
		this.velocity = new class_243(view.method_71422("MotionX", 0.0), view.method_71422("MotionY", 0.0), view.method_71422("MotionZ", 0.0));
		this.method_36456(view.method_71423("Yaw", this.yaw));
		this.method_36457(view.method_71423("Pitch", this.pitch));
		this.onGround = view.method_71433("OnGround", false);
		this.noGravity = view.method_71433("NoGravity", false);
		this.invulnerable = view.method_71433("Invulnerable", false);
		this.fireTicks = view.method_71424("Fire", 0);
		this.commandTags.clear();
		for (String tag : view.method_71428("Tags", "").split("\n")) {
			if (!tag.isEmpty()) {
				this.commandTags.add(tag);
			}
		}
		this.method_5749(view);
	}

	// ---- save and load (mod-overridable parts)
	protected void method_5749(class_11368 view) {
	}

	protected void method_5652(class_11372 view) {
	}

	public String toString() {
		return getClass().getSimpleName() + "[" + this.id + " " + this.x + "," + this.y + "," + this.z + "]";
	}

	public static enum class_5529 {
		field_26998(true),
		field_26999(true),
		field_27000(false),
		field_27001(false),
		field_27002(false);

		private final boolean destroy;

		class_5529(boolean destroy) {
			this.destroy = destroy;
		}

		public boolean method_31486() {
			return this.destroy;
		}
	}
}
