// Stand-in for Minecraft's LivingEntity (host, not rebuilt): health, attributes, status effects, equipment, plain damage, death and drops.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
	private final Map<class_6880<class_1320>, class_1324> attributes = new LinkedHashMap<>();
	private final Map<class_6880<class_1291>, class_1293> activeEffects = new LinkedHashMap<>();
	private final EnumMap<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
	// What each slot held when its attribute modifiers were last applied (copies, so changes in place are seen too).
	private final EnumMap<class_1304, class_1799> equipmentWithModifiersApplied = new EnumMap<>(class_1304.class);
	private static final class_6862<class_8110> BYPASSES_ARMOR = class_6862.method_40092(class_7924.field_42534, class_2960.method_60656("bypasses_armor"));
	private float health;
	private float absorption;
	boolean dead;
	public int field_6213;
	/**
	 * This stub never clears the attacker or the attacking player. Minecraft drops the attacker
	 * once it dies or 100 ticks after the hit, and forgets the attacking player in the same way.
	 */
	private class_1309 attacker;
	private int lastAttackedTime;
	private class_1282 recentDamageSource;
	private class_1657 attackingPlayer;
	private boolean jumping;
	private float movementSpeed;
	private class_1268 activeHand;
	private class_1799 activeItem;
	private int itemUseTimeLeft;
	private int itemUseTimeTotal;
	private boolean experienceDroppingDisabled;
	private float lastDamageTakenForStandIn;
	private class_1268 lastSwungHand;

	public int field_6235;
	public float field_6241;
	public float field_6259;
	public float field_6283;
	public float field_6220;
	public final class_8080 field_42108 = new class_8080();

	protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
		super(type, world);
		class_5132 defaults = net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry.getForStandIn(type);
		if (defaults == null) {
			defaults = this.defaultAttributesForStandIn().method_26866();
		}
		// every instance is in place before any base value is set, so the update callback can read max health
		for (class_6880<class_1320> attribute : defaults.baseValuesForStandIn().keySet()) {
			this.attributes.put(attribute, new class_1324(attribute, this::onAttributeUpdated));
		}
		for (Map.Entry<class_6880<class_1320>, Double> e : defaults.baseValuesForStandIn().entrySet()) {
			this.attributes.get(e.getKey()).method_6192(e.getValue());
		}
		this.health = this.method_6063();
	}

	/** Default attributes when the type has none registered. */
	protected class_5132.class_5133 defaultAttributesForStandIn() {
		return method_26827();
	}

	public static class_5132.class_5133 method_26827() {
		return class_5132.method_26861()
			.method_26867(class_5134.field_23716)
			.method_26867(class_5134.field_23718)
			.method_26867(class_5134.field_23719)
			.method_26867(class_5134.field_23724)
			.method_26867(class_5134.field_23725)
			.method_26867(class_5134.field_45124)
			.method_26867(class_5134.field_47760)
			.method_26867(class_5134.field_47761)
			.method_26867(class_5134.field_51580);
	}

	private void onAttributeUpdated(class_1324 instance) {
		if (instance.method_6198().equals(class_5134.field_23716) && this.health > this.method_6063()) {
			this.health = this.method_6063();
		}
		if (instance.method_6198().equals(class_5134.field_45124) && this.absorption > this.method_6063()) {
			this.absorption = Math.min(this.absorption, (float) instance.method_6194());
		}
	}

	@Override
	protected void method_5693(class_2945.class_9222 builder) {
		super.method_5693(builder);
	}

	// ---- attributes
	public class_1324 method_5996(class_6880<class_1320> attribute) {
		return this.attributes.get(attribute);
	}

	/** The type's size scaled by the SCALE attribute (read live, so a changed scale resizes the box). */
	@Override
	public class_4048 method_18377(class_4050 pose) {
		class_1324 scale = this.attributes == null ? null : this.method_5996(class_5134.field_47760);
		return super.method_18377(pose).method_19539(scale == null ? 1.0F : (float) scale.method_6194());
	}

	public double method_45325(class_6880<class_1320> attribute) {
		class_1324 instance = this.method_5996(attribute);
		if (instance == null) {
			throw new IllegalArgumentException("Can't find attribute " + attribute.method_55840());
		}
		return instance.method_6194();
	}

	public double method_45326(class_6880<class_1320> attribute) {
		class_1324 instance = this.method_5996(attribute);
		if (instance == null) {
			throw new IllegalArgumentException("Can't find attribute " + attribute.method_55840());
		}
		return instance.method_6201();
	}

	public Collection<class_1324> attributeInstancesForStandIn() {
		return this.attributes.values();
	}

	// ---- health
	public float method_6032() {
		return this.health;
	}

	public void method_6033(float health) {
		this.health = Math.max(0.0F, Math.min(health, this.method_6063()));
	}

	public float method_6063() {
		return (float) this.method_45325(class_5134.field_23716);
	}

	public void method_6025(float amount) {
		if (this.method_6032() > 0.0F) {
			this.method_6033(this.method_6032() + amount);
		}
	}

	public float method_6067() {
		return this.absorption;
	}

	public void method_6073(float amount) {
		class_1324 max = this.method_5996(class_5134.field_45124);
		float cap = max != null ? (float) max.method_6194() : Float.MAX_VALUE;
		// Any non-negative amount is kept, because min(amount, max(cap, amount)) equals amount.
		// Minecraft clamps the amount to the max absorption attribute.
		this.absorption = Math.max(0.0F, Math.min(amount, Math.max(cap, amount)));
	}

	public boolean method_29504() {
		return this.method_6032() <= 0.0F;
	}

	@Override
	public boolean method_5805() {
		return !this.method_31481() && this.method_6032() > 0.0F;
	}

	// ---- status effects
	public Collection<class_1293> method_6026() {
		return new ArrayList<>(this.activeEffects.values());
	}

	public boolean method_6059(class_6880<class_1291> effect) {
		return this.activeEffects.containsKey(effect);
	}

	public class_1293 method_6112(class_6880<class_1291> effect) {
		return this.activeEffects.get(effect);
	}

	public boolean method_6092(class_1293 effect) {
		return this.method_37222(effect, null);
	}

	public boolean method_37222(class_1293 effect, class_1297 source) {
		if (!this.method_6049(effect)) {
			return false;
		}
		class_1293 existing = this.activeEffects.get(effect.method_5579());
		if (existing == null) {
			this.activeEffects.put(effect.method_5579(), effect);
			effect.method_5579().comp_349().method_52520(this, effect.method_5578());
			return true;
		}
		if (existing.method_5590(effect)) {
			existing.method_5579().comp_349().method_52520(this, existing.method_5578());
			return true;
		}
		return false;
	}

	public boolean method_6049(class_1293 effect) {
		// This is always true here, so every effect is accepted; Minecraft refuses some effects
		// for entity types in certain tags.
		return true;
	}

	public boolean method_6016(class_6880<class_1291> effect) {
		class_1293 removed = this.activeEffects.remove(effect);
		if (removed != null) {
			removed.method_5579().comp_349().removeModifiersForStandIn(this);
			return true;
		}
		return false;
	}

	public boolean method_6012() {
		if (this.activeEffects.isEmpty()) {
			return false;
		}
		for (class_6880<class_1291> effect : new ArrayList<>(this.activeEffects.keySet())) {
			this.method_6016(effect);
		}
		return true;
	}

	protected void method_6050() {
		if (!(this.method_73183() instanceof class_3218 world)) {
			return;
		}
		for (class_6880<class_1291> key : new ArrayList<>(this.activeEffects.keySet())) {
			class_1293 instance = this.activeEffects.get(key);
			if (instance != null && !instance.tickForStandIn(world, this)) {
				this.method_6016(key);
			}
		}
	}

	// ---- equipment and hands
	public class_1799 method_6118(class_1304 slot) {
		class_1799 stack = this.equipment.get(slot);
		return stack != null ? stack : class_1799.field_8037;
	}

	public void method_5673(class_1304 slot, class_1799 stack) {
		this.equipment.put(slot, stack == null ? class_1799.field_8037 : stack);
	}

	/** Swaps the attribute modifiers of every slot whose stack changed since the last check: the old stack's off, the new one's on. */
	protected void updateEquipmentModifiersForStandIn() {
		for (class_1304 slot : class_1304.values()) {
			class_1799 now = this.method_6118(slot);
			class_1799 before = this.equipmentWithModifiersApplied.getOrDefault(slot, class_1799.field_8037);
			if (before.method_7960() && now.method_7960() || !before.method_7960() && class_1799.method_31577(before, now)) {
				continue;
			}
			for (class_9285.class_9287 entry : before.method_58695(class_9334.field_49636, class_9285.field_49326).comp_2393()) {
				class_1324 instance = this.method_5996(entry.comp_2395());
				if (instance != null && entry.comp_2397().matches(slot)) {
					instance.method_6200(entry.comp_2396().comp_2447());
				}
			}
			for (class_9285.class_9287 entry : now.method_58695(class_9334.field_49636, class_9285.field_49326).comp_2393()) {
				class_1324 instance = this.method_5996(entry.comp_2395());
				if (instance != null && entry.comp_2397().matches(slot)) {
					instance.method_55696(entry.comp_2396());
				}
			}
			this.equipmentWithModifiersApplied.put(slot, now.method_7972());
		}
	}

	public class_1799 method_6047() {
		return this.method_6118(class_1304.field_6173);
	}

	public class_1799 method_6079() {
		return this.method_6118(class_1304.field_6171);
	}

	public class_1799 method_5998(class_1268 hand) {
		return this.method_6118(hand == class_1268.field_5810 ? class_1304.field_6171 : class_1304.field_6173);
	}

	public void method_6122(class_1268 hand, class_1799 stack) {
		this.method_5673(hand == class_1268.field_5810 ? class_1304.field_6171 : class_1304.field_6173, stack);
	}

	@Override
	public class_1799 method_59958() {
		return this.method_6047();
	}

	public void method_6104(class_1268 hand) {
		// This only records the hand. Minecraft also starts the swing animation and, on the
		// server, sends it to clients.
		this.lastSwungHand = hand;
	}

	public void method_6019(class_1268 hand) {
		class_1799 stack = this.method_5998(hand);
		if (!stack.method_7960() && !this.method_6115()) {
			this.activeItem = stack;
			this.activeHand = hand;
			this.itemUseTimeLeft = stack.method_7909().method_7881(stack, this);
			this.itemUseTimeTotal = this.itemUseTimeLeft;
		}
	}

	public boolean method_6115() {
		return this.activeItem != null && !this.activeItem.method_7960();
	}

	public class_1799 method_6030() {
		return this.activeItem != null ? this.activeItem : class_1799.field_8037;
	}

	public class_1268 method_6058() {
		return this.activeHand != null ? this.activeHand : class_1268.field_5808;
	}

	public int method_6048() {
		return this.method_6115() ? this.itemUseTimeTotal - this.itemUseTimeLeft : 0;
	}

	/** The user lets go of the use button (the server's release-use action): the item's release runs with the ticks left. */
	public void releaseUsingItem() {
		if (this.method_6115()) {
			this.activeItem.method_7909().method_7840(this.activeItem, this.method_73183(), this, this.itemUseTimeLeft);
		}
		this.method_6021();
	}

	public void method_6021() {
		this.activeItem = null;
		this.activeHand = null;
		this.itemUseTimeLeft = 0;
	}

	public class_1306 method_6068() {
		// The arm is fixed in this stub, whereas Minecraft's mobs choose it from a left-handed
		// flag.
		return class_1306.field_6183;
	}

	// ---- misc flags
	public boolean method_6113() {
		return this.method_18376() == class_4050.field_18078;
	}

	public boolean method_6128() {
		return this.method_18376() == class_4050.field_18077;
	}

	public boolean method_6101() {
		// This is always false here; Minecraft checks the block at the entity's feet.
		return false;
	}

	public boolean method_56992() {
		return false;
	}

	public void method_6100(boolean jumping) {
		this.jumping = jumping;
	}

	public void method_6125(float speed) {
		this.movementSpeed = speed;
	}

	@Override
	public float method_5791() {
		return this.field_6241;
	}

	@Override
	public void method_5847(float headYaw) {
		this.field_6241 = headYaw;
	}

	@Override
	public void method_5636(float bodyYaw) {
		this.field_6283 = bodyYaw;
	}

	// ---- combat
	public class_1309 method_6065() {
		return this.attacker;
	}

	public void method_6015(class_1309 attacker) {
		this.attacker = attacker;
		this.lastAttackedTime = this.field_6012;
	}

	public int method_6117() {
		return this.lastAttackedTime;
	}

	public class_1282 method_6081() {
		return this.recentDamageSource;
	}

	public boolean method_18395(class_1309 target) {
		if (target instanceof class_1657 player && (player.method_7325() || player.method_68878())) {
			return false;
		}
		return target.method_5863();
	}

	public boolean method_6057(class_1297 other) {
		if (other.method_73183() != this.method_73183()) {
			return false;
		}
		class_243 from = this.method_33571();
		class_243 to = other.method_33571();
		double distance = from.method_1022(to);
		if (distance > 128.0) {
			return false;
		}
		int steps = (int) Math.ceil(distance * 2.0);
		// Points are sampled half a block apart, so eyes 10 blocks apart give 20 steps and 19
		// checked points, and any non-air block at one of them blocks sight. Minecraft casts a ray
		// against collision shapes, so blocks without one, such as tall grass, do not block it.
		for (int i = 1; i < steps; i++) {
			double t = (double) i / steps;
			class_2338 pos = class_2338.method_49637(from.field_1352 + (to.field_1352 - from.field_1352) * t,
				from.field_1351 + (to.field_1351 - from.field_1351) * t, from.field_1350 + (to.field_1350 - from.field_1350) * t);
			if (!this.method_73183().method_8320(pos).method_26215()) {
				return false;
			}
		}
		return true;
	}

	public boolean method_6121(class_3218 world, class_1297 target) {
		// Minecraft's base living entity only records the attack and returns false. This stub
		// deals the attack damage attribute (1 when absent) and applies knockback.
		float amount = this.method_5996(class_5134.field_23721) != null ? (float) this.method_45325(class_5134.field_23721) : 1.0F;
		class_1282 source = this.method_48923().method_48812(this);
		boolean hit = target.method_64397(world, source, amount);
		if (hit && target instanceof class_1309 living) {
			double kb = this.method_5996(class_5134.field_23722) != null ? this.method_45325(class_5134.field_23722) : 0.0;
			if (kb > 0.0) {
				float yawRad = this.method_36454() * ((float) Math.PI / 180.0F);
				living.method_6005(kb * 0.5, Math.sin(yawRad), -Math.cos(yawRad));
			}
		}
		return hit;
	}

	public void method_6005(double strength, double x, double z) {
		class_1324 resistance = this.method_5996(class_5134.field_23718);
		strength *= 1.0 - (resistance != null ? resistance.method_6194() : 0.0);
		if (strength <= 0.0) {
			return;
		}
		double len = Math.sqrt(x * x + z * z);
		if (len < 1.0E-5) {
			return;
		}
		class_243 v = this.method_18798();
		double kx = x / len * strength;
		double kz = z / len * strength;
		this.method_18800(v.field_1352 / 2.0 - kx, this.method_24828() ? Math.min(0.4, v.field_1351 / 2.0 + strength) : v.field_1351, v.field_1350 / 2.0 - kz);
		this.field_6037 = true;
	}

	/**
	 * Plain damage. Fabric's allow-damage event may cancel it; a raised shield facing the attacker blocks it whole; else
	 * armour and toughness (unless the damage type bypasses armour), resistance, absorption first, then health. At zero
	 * health the allow-death event may keep the entity alive, then the death protector (totem) is tried, then death. The
	 * after-damage event follows every landed or blocked hit.
	 */
	@Override
	public boolean method_64397(class_3218 world, class_1282 source, float amount) {
		boolean applied = false;
		if (!this.method_5655() && !this.method_29504() && !this.method_31481() && amount > 0.0F
			&& (this.field_6008 <= 0 || amount > this.lastDamageTakenForStandIn)
			&& net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) {
			float baseAmount = amount;
			// within the hurt cooldown only the part above the last hit lands
			boolean inCooldown = this.field_6008 > 0;
			if (this.blocksWithShieldForStandIn(source)) {
				this.field_6008 = 10;
				net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, baseAmount, 0.0F, true);
			} else {
				float hitAmount = amount;
				if (inCooldown) {
					amount -= this.lastDamageTakenForStandIn;
				}
				this.lastDamageTakenForStandIn = hitAmount;
				// Unlike Minecraft, this stub applies no enchantment protection after armour.
				if (!source.method_48789(BYPASSES_ARMOR)) {
					amount = this.reducedByArmorForStandIn(amount);
				}
				class_1293 resistance = this.method_6112(class_1294.field_5907);
				if (resistance != null) {
					amount = Math.max(0.0F, amount * (1.0F - 0.2F * (resistance.method_5578() + 1)));
				}
				float fromAbsorption = Math.min(this.absorption, amount);
				this.absorption -= fromAbsorption;
				float remaining = amount - fromAbsorption;
				this.recentDamageSource = source;
				if (source.method_5529() instanceof class_1309 living) {
					this.method_6015(living);
					if (living instanceof class_1657 player) {
						this.attackingPlayer = player;
					}
				}
				this.method_6033(this.method_6032() - remaining);
				if (!inCooldown) {
					this.field_6235 = 10;
					this.field_6008 = 10;
				}
				boolean dying = this.method_29504();
				if (dying) {
					if (!net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, source, amount)) {
						// kept alive by a listener: at least a sliver of health remains
						if (this.method_6032() <= 0.0F) {
							this.method_6033(1.0F);
						}
					} else if (!this.method_6095(source)) {
						this.method_6078(source);
					}
				}
				if (!inCooldown) {
					// a fresh hit voices the hurt sound, or the death sound when it was lethal
					class_3414 voice = dying ? this.method_6002() : this.method_6011(source);
					if (voice != null) {
						this.method_5783(voice, 1.0F, this.voicePitchForStandIn());
					}
				}
				net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, baseAmount, amount, false);
				applied = true;
			}
		}
		return applied;
	}

	/**
	 * Armour takes a share of the hit: armour points count for 4% each, down to a fifth of them against heavy hits
	 * (less the more toughness there is), at most 80%.
	 */
	private float reducedByArmorForStandIn(float amount) {
		class_1324 armorAttribute = this.method_5996(class_5134.field_23724);
		class_1324 toughnessAttribute = this.method_5996(class_5134.field_23725);
		float armor = armorAttribute == null ? 0.0F : (float) armorAttribute.method_6194();
		float toughness = toughnessAttribute == null ? 0.0F : (float) toughnessAttribute.method_6194();
		float counted = Math.min(20.0F, Math.max(armor / 5.0F, armor - 4.0F * amount / (toughness + 8.0F)));
		return amount * (1.0F - counted / 25.0F);
	}

	/** A shield held up (in use) blocks a hit whose source lies in front of the entity. */
	private boolean blocksWithShieldForStandIn(class_1282 source) {
		if (!this.method_6115() || !this.method_6030().method_31574(class_1802.field_8255)) {
			return false;
		}
		class_243 from = source.method_5510();
		if (from == null) {
			return false;
		}
		float yawRad = this.method_36454() * ((float) Math.PI / 180.0F);
		double lookX = -Math.sin(yawRad);
		double lookZ = Math.cos(yawRad);
		class_243 at = this.method_73189();
		return (from.field_1352 - at.field_1352) * lookX + (from.field_1350 - at.field_1350) * lookZ > 0.0;
	}

	/** Totem check before death; true when the entity was saved. */
	public boolean method_6095(class_1282 source) {
		// This is always false here, so death is never prevented; Minecraft uses up a death
		// protector item held in either hand.
		return false;
	}

	public void method_6078(class_1282 source) {
		if (this.method_31481() || this.dead) {
			return;
		}
		this.dead = true;
		if (this.method_73183() instanceof class_3218 world) {
			class_1297 killer = source.method_5529();
			this.method_16080(world, source);
			this.method_23883(world, killer);
			net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
		}
		this.method_18380(class_4050.field_18081);
	}

	protected void method_16080(class_3218 world, class_1282 source) {
		boolean causedByPlayer = this.attackingPlayer != null;
		if (this.method_27071(world)) {
			this.dropLootForStandIn(world, source, causedByPlayer);
		}
		this.method_6099(world, source, causedByPlayer);
		this.method_16078(world);
	}

	// Rolls the entity type's loot table (data pack, with the modify events applied), if the server loaded one.
	protected void dropLootForStandIn(class_3218 world, class_1282 source, boolean causedByPlayer) {
		this.method_5864().method_16351().flatMap(key -> world.method_8503().lootTable(key)).ifPresent(table -> {
			class_47 context = class_47.create(world, world.method_8409(), Map.of(class_181.field_1226, this));
			for (class_1799 drop : table.comp_349().generateLoot(table, context)) {
				this.method_5775(world, drop);
			}
		});
	}

	protected void method_6099(class_3218 world, class_1282 source, boolean causedByPlayer) {
	}

	protected void method_16078(class_3218 world) {
	}

	protected void method_23883(class_3218 world, class_1297 attacker) {
		if (!this.experienceDroppingDisabled && this.method_6054()) {
			this.experienceDroppedForStandIn = this.getExperienceToDropForStandIn(world);
		}
	}

	/** Experience points the last death dropped (kept for inspection: no orb entity is made). */
	public int experienceDroppedForStandIn;

	protected int getExperienceToDropForStandIn(class_3218 world) {
		return 0;
	}

	protected boolean method_27071(class_3218 world) {
		// This is always true here. Minecraft skips loot for babies and when the mob-loot game
		// rule is off.
		return true;
	}

	public boolean method_6054() {
		return this.attackingPlayer != null;
	}

	public void method_41329() {
		this.experienceDroppingDisabled = true;
	}

	// Voices vary a little in pitch around 1.
	protected float voicePitchForStandIn() {
		// Babies get the same pitch as adults here, whereas Minecraft centres their voices on 1.5.
		return (this.field_5974.method_43057() - this.field_5974.method_43057()) * 0.2F + 1.0F;
	}

	protected class_3414 method_6011(class_1282 source) {
		return null;
	}

	protected class_3414 method_6002() {
		return null;
	}

	@Override
	public void method_5768(class_3218 world) {
		this.method_64397(world, this.method_48923().method_48829(), Float.MAX_VALUE);
		if (!this.method_29504()) {
			this.method_6033(0.0F);
			this.method_6078(this.method_48923().method_48829());
		}
	}

	// ---- tick
	@Override
	public void method_5773() {
		this.baseTick();
		this.updateEquipmentModifiersForStandIn();
		if (this.field_6235 > 0) {
			this.field_6235--;
		}
		if (this.method_29504()) {
			this.field_6213++;
			if (this.field_6213 >= 20 && !this.method_31481()) {
				this.method_5650(class_1297.class_5529.field_26998);
			}
			return;
		}
		this.method_6050();
		if (this.activeItem != null && this.itemUseTimeLeft > 0) {
			this.itemUseTimeLeft--;
			// a used item (food, drink) finishes on the server when its use time runs out; the result replaces the hand's stack
			if (this.itemUseTimeLeft == 0 && !this.method_73183().method_8608()) {
				class_1268 hand = this.method_6058();
				class_1799 result = this.activeItem.method_7910(this.method_73183(), this);
				this.method_6021();
				this.method_6122(hand, result);
			}
		}
		this.field_6259 = this.field_6241;
		this.field_6220 = this.field_6283;
		this.method_6007();
	}

	public void method_6007() {
		class_243 v = this.method_18798();
		// Slow Falling eases the pull while the entity goes down, and such a fall never counts
		boolean slowFalling = v.field_1351 <= 0.0 && this.method_6059(class_1294.field_5906);
		if (slowFalling) {
			this.field_6017 = 0.0;
		}
		double gravity = this.method_5740() ? 0.0 : slowFalling ? 0.01 : 0.08;
		// Jump height is a fixed 0.42, ignoring the jump strength attribute and Jump Boost. The
		// stored movement speed is never read, so the entity never moves under its own steering.
		if (this.jumping && this.method_24828()) {
			v = new class_243(v.field_1352, 0.42, v.field_1350);
		}
		if (!this.method_24828()) {
			v = new class_243(v.field_1352, v.field_1351 - gravity, v.field_1350);
		}
		this.method_18799(v);
		if (v.method_1027() > 0.0 || !this.method_24828()) {
			this.method_5784(class_1313.field_6308, v);
		}
		class_243 after = this.method_18798();
		// Ground friction is fixed at 0.546, the value for ordinary blocks. Minecraft scales it by
		// the slipperiness of the block below, so ice keeps more speed.
		double friction = this.method_24828() ? 0.546 : 0.91;
		this.method_18800(after.field_1352 * friction, after.field_1351 * 0.98, after.field_1350 * friction);
	}

	@Override
	protected double method_7490() {
		return 0.08;
	}

	// A landing after more than 3 blocks of fall hurts a point for each block beyond those, rounded up.
	@Override
	void landedForStandIn(double fallDistance) {
		// The 3-block margin and one point per block are fixed here; Minecraft reads them from the
		// safe fall distance and fall damage multiplier attributes.
		int amount = (int) Math.ceil(fallDistance - 3.0);
		if (amount > 0 && this.method_73183() instanceof class_3218 world) {
			this.method_64397(world, world.method_48963().create(class_8111.field_42345, null, null), amount);
		}
	}

	// ---- save and load
	@Override
	protected void method_5652(class_11372 view) {
		super.method_5652(view);
		view.method_71464("Health", this.health);
		view.method_71464("AbsorptionAmount", this.absorption);
		view.method_71465("HurtTime", this.field_6235);
		// Attributes are not saved here, and effects go under numbered flat keys rather than into
		// Minecraft's single list of effects.
		int i = 0;
		for (class_1293 effect : this.activeEffects.values()) {
			view.method_71469("Effect" + i + ".Id", effect.method_5579().method_55840());
			view.method_71465("Effect" + i + ".Duration", effect.method_5584());
			view.method_71465("Effect" + i + ".Amplifier", effect.method_5578());
			i++;
		}
		view.method_71465("EffectCount", i);
	}

	@Override
	protected void method_5749(class_11368 view) {
		super.method_5749(view);
		this.absorption = view.method_71423("AbsorptionAmount", 0.0F);
		this.field_6235 = view.method_71424("HurtTime", 0);
		int count = view.method_71424("EffectCount", 0);
		for (int i = 0; i < count; i++) {
			class_2960 id = class_2960.method_12829(view.method_71428("Effect" + i + ".Id", ""));
			if (id == null) {
				continue;
			}
			int duration = view.method_71424("Effect" + i + ".Duration", 0);
			int amplifier = view.method_71424("Effect" + i + ".Amplifier", 0);
			class_7923.field_41174.method_10223(id).ifPresent(entry -> this.method_6092(new class_1293(entry, duration, amplifier)));
		}
		this.method_6033(view.method_71423("Health", this.method_6063()));
	}

	// Only mobs can be babies.
	public boolean method_6109() {
		return false;
	}
}
