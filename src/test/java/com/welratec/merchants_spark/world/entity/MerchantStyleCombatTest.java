package com.welratec.merchants_spark.world.entity;

import static com.welratec.merchants_spark.GameBoot.*;
import static com.welratec.merchants_spark.merchant.MerchantActions.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1632;
import net.minecraft.class_1299;
import net.minecraft.class_1420;
import net.minecraft.class_1642;
import net.minecraft.class_1667;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3730;
import net.minecraft.class_5134;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each merchant style's own way of fighting (area 17, x = 17000, z = 0). */
class MerchantStyleCombatTest {
	private static final int X = 17000;
	private static final int Z = 0;

	@BeforeEach
	void setUp() {
		reset(X, Z);
	}

	@AfterEach
	void tearDown() {
		reset(X, Z);
	}

	/** A zombie held in place (no AI) at that offset from the merchant, targeting it. */
	private static class_1642 attackerAt(MerchantEntity merchant, double dx, double dz) {
		return attackerAt(class_1299.field_6051, merchant, dx, dz);
	}

	/** A mob of the type held in place (no AI) at that offset from the merchant, the two targeting each other. */
	private static <T extends class_1308> T attackerAt(class_1299<T> type, MerchantEntity merchant, double dx, double dz) {
		// Floor picks the block containing the point; a plain cast would round toward zero and be
		// off by one for negative coordinates.
		int x = (int) Math.floor(merchant.method_23317() + dx);
		int z = (int) Math.floor(merchant.method_23321() + dz);
		T mob = type.method_47821(world(), ground(x, z), class_3730.field_16462);
		// With no AI the mob stays where it was placed, so the distance, and with it the style's
		// range choice, stays fixed.
		mob.method_5977(true);
		mob.method_5980(merchant);
		// Targeting each other means the fight starts at once instead of waiting for the merchant
		// to notice the mob.
		merchant.method_5980(mob);
		return mob;
	}

	/** Ticks until done (at most max ticks); returns the merchant projectile kinds and arrows seen meanwhile. */
	private static Set<String> shotsWhile(int max, BooleanSupplier done) {
		Set<String> seen = new HashSet<>();
		class_238 area = new class_238(X - 64, -64, Z - 64, X + 64, 320, Z + 64);
		for (int i = 0; i < max && !done.getAsBoolean(); i++) {
			game().tickN(1);
			for (class_1297 e : world().method_8333(null, area, e -> true)) {
				if (e instanceof MerchantProjectileEntity shot) {
					seen.add(shot.getKind().name());
				} else if (e instanceof class_1667) {
					seen.add("ARROW");
				}
			}
		}
		return seen;
	}

	private static Set<String> shotsUntilHurt(class_1309 target, int max) {
		float before = target.method_6032();
		Set<String> shots = shotsWhile(max, () -> target.method_6032() < before);
		// This fails when all max ticks pass without damage, and lists what was fired meanwhile.
		assertTrue(target.method_6032() < before, "target not hurt; shots " + shots);
		return shots;
	}

	// the Lorehold giant throws rocks at distant foes
	@Test
	void loreholdThrowsARockAtADistantFoe() {
		MerchantEntity lorehold = summon("strixhaven:lorehold", "");
		class_1642 zombie = attackerAt(lorehold, 0, 12);
		assertTrue(shotsUntilHurt(zombie, 200).contains("ROCK"));
	}

	// the Lorehold stomp hurts (8) and pushes away a foe standing beside its target
	@Test
	void loreholdStompHitsAndPushesFoesAround() {
		MerchantEntity lorehold = summon("strixhaven:lorehold", "");
		// The target stands 3 blocks away, close enough for the stomp. The bystander goes 3 blocks
		// east of the Lorehold, beside it.
		attackerAt(lorehold, 0, 3);
		class_1642 bystander = class_1299.field_6051.method_47821(world(),
				ground((int) Math.floor(lorehold.method_23317()) + 3, (int) Math.floor(lorehold.method_23321())), class_3730.field_16462);
		bystander.method_5977(true);
		float before = bystander.method_6032();
		game().tickN(1);
		// A single tick must take 8 points off the bystander, give or take 0.5.
		assertEquals(8.0F, before - bystander.method_6032(), 0.5F, "stomp damage to the bystander");
		class_243 away = bystander.method_73189().method_1020(lorehold.method_73189());
		class_243 push = bystander.method_18798();
		// A positive horizontal dot product means the bystander's velocity points away from the
		// Lorehold.
		assertTrue(push.field_1352 * away.field_1352 + push.field_1350 * away.field_1350 > 0.0, "bystander not pushed away: " + push);
	}

	// Witherbloom throws potions at close range and shoots arrows beyond 8 blocks
	@Test
	void witherbloomThrowsPotionsNearAndShootsArrowsFar() {
		MerchantEntity witherbloom = summon("strixhaven:witherbloom", "");
		class_1642 near = attackerAt(witherbloom, 0, 6);
		Set<String> nearShots = shotsUntilHurt(near, 200);
		assertTrue(nearShots.contains("POTION"), "near: " + nearShots);
		assertFalse(nearShots.contains("ARROW"), "near: " + nearShots);
		// Removing the near zombie lets the Witherbloom turn to the one at 14 blocks.
		near.method_31472();
		class_1642 far = attackerAt(witherbloom, 0, 14);
		Set<String> farShots = shotsUntilHurt(far, 200);
		assertTrue(farShots.contains("ARROW"), "far: " + farShots);
	}

	// the Delver dodges away from a mob that hits it and turns on it
	@Test
	void delverDodgesAwayFromItsAttacker() {
		MerchantEntity delver = summon("zendikar:delver", "");
		class_1642 zombie = class_1299.field_6051.method_47821(world(),
				ground((int) Math.floor(delver.method_23317()) + 1, (int) Math.floor(delver.method_23321())), class_3730.field_16462);
		zombie.method_5977(true);
		// Zeroing the velocity means any motion after the hit comes from the dodge.
		delver.method_18800(0, 0, 0);
		assertTrue(zombie.method_6121(world(), delver), "zombie's hit did not land");
		class_243 away = delver.method_73189().method_1020(zombie.method_73189());
		class_243 v = delver.method_18798();
		// The dot product must exceed 0.1, so a faint drift does not count as a dodge.
		assertTrue(v.field_1352 * away.field_1352 + v.field_1350 * away.field_1350 > 0.1, "no dodge: " + v);
		assertSame(zombie, delver.method_5968());
	}

	// the Delver's off-hand dagger follows each landed hit with 2 more damage
	@Test
	void delverFollowsAHitWithItsOffHandDagger() {
		MerchantEntity delver = summon("zendikar:delver", "");
		class_1632 vindicator = attackerAt(class_1299.field_6117, delver, 0, 2);
		float before = vindicator.method_6032();
		shotsUntilHurt(vindicator, 200);
		// The damage is the merchant's attribute value plus 2; for example, a value of 6 must take
		// exactly 8 health off.
		assertEquals(delver.method_45325(class_5134.field_23721) + 2.0, before - vindicator.method_6032(), 0.001);
	}

	// bats within 14 blocks of the vampire's target (an illager) hurt it for the vampire
	@Test
	void vampireBatsHurtItsTarget() {
		MerchantEntity vampire = summon("innistrad:vampire", "");
		class_1632 illager = attackerAt(class_1299.field_6117, vampire, 0, 10);
		// The bat starts 2 blocks from the illager, well inside the 14-block assist range.
		class_1420 bat = spawn("minecraft:bat", (int) Math.floor(illager.method_23317()) + 2, (int) Math.floor(illager.method_23321()));
		assertNotNull(bat);
		float before = illager.method_6032();
		game().tickN(1);
		assertTrue(illager.method_6032() < before, "bat assist did not hurt the target");
		// The last attacker being the vampire shows the bat's damage is credited to it.
		assertSame(vampire, illager.method_6065());
	}

	// the Cleric's staff fires cleric magic
	@Test
	void clericStaffFiresClericMagic() {
		MerchantEntity cleric = summon("innistrad:cleric", "");
		assertTrue(shotsUntilHurt(attackerAt(cleric, 0, 10), 200).contains("CLERIC_MAGIC"));
	}

	// the Shaper fires a magic pulse at a vindicator
	@Test
	void shaperFiresAMagicPulse() {
		MerchantEntity shaper = summon("zendikar:shaper", "");
		assertTrue(shotsUntilHurt(attackerAt(class_1299.field_6117, shaper, 0, 10), 200).contains("MAGIC"));
	}
}
