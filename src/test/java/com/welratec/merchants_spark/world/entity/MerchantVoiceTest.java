package com.welratec.merchants_spark.world.entity;

import static com.welratec.merchants_spark.GameBoot.*;
import static com.welratec.merchants_spark.merchant.MerchantActions.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.class_1299;
import net.minecraft.class_1642;
import net.minecraft.class_3730;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The merchants' reaction voices, as the sound events the level records (area 17, x = 17000, z = 1200). */
class MerchantVoiceTest {
	private static final int X = 17000;
	private static final int Z = 1200;
	private static final String FEMALE = "merchants_spark:entity.merchant.female_reaction";
	private static final String MALE = "merchants_spark:entity.merchant.male_reaction";

	@BeforeEach
	void setUp() {
		reset(X, Z);
	}

	@AfterEach
	void tearDown() {
		reset(X, Z);
	}

	/** How many times the voice sounded in this test's area since the event mark. */
	private static long voices(int mark, String sound) {
		List<String> events = world().recordedEvents();
		return events.subList(mark, events.size()).stream()
				.filter(e -> e.startsWith("sound " + sound + " "))
				.filter(e -> {
					// The fourth space-separated field holds "x,y,z". Only x and z are compared.
					String[] xyz = e.split(" ")[3].split(",");
					// Only sounds within 48 blocks of the area's centre on x and z count, which
					// keeps other areas' merchants out.
					return Math.abs(Double.parseDouble(xyz[0]) - X) < 48 && Math.abs(Double.parseDouble(xyz[2]) - Z) < 48;
				})
				.count();
	}

	// a right-click makes the Cleric speak with the female voice
	@Test
	void clickingTheClericPlaysTheFemaleVoice() {
		MerchantEntity cleric = summon("innistrad:cleric", "");
		// The mark is taken after the summon, so only sounds from the click onward are counted.
		int mark = world().recordedEvents().size();
		click(cleric);
		assertEquals(1, voices(mark, FEMALE));
		assertEquals(0, voices(mark, MALE));
	}

	// a hurt Hunter cries out with the male voice
	@Test
	void hurtHunterPlaysTheMaleVoice() {
		MerchantEntity hunter = summon("innistrad:hunter", "");
		class_1642 zombie = class_1299.field_6051.method_47821(world(), ground(X + 3, Z + 3), class_3730.field_16462);
		int mark = world().recordedEvents().size();
		assertTrue(zombie.method_6121(world(), hunter));
		assertEquals(1, voices(mark, MALE));
	}

	// the ambient voice sounds now and then, never twice within the 200-tick minimum interval
	@Test
	void ambientVoiceKeepsItsInterval() {
		MerchantEntity cleric = summon("innistrad:cleric", "");
		int mark = world().recordedEvents().size();
		int ticks = 0;
		// The loop waits up to 200 ticks for the first ambient voice and stops as soon as it
		// sounds.
		while (voices(mark, FEMALE) == 0 && ticks < 200) {
			game().tickN(1);
			ticks++;
		}
		assertEquals(1, voices(mark, FEMALE), "no ambient voice in 200 ticks");
		// After 190 more ticks, at most 190 have passed since the first voice, which is under the
		// 200-tick minimum interval.
		game().tickN(190);
		assertEquals(1, voices(mark, FEMALE), "ambient voice repeated within its interval");
	}
}
