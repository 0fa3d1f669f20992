/*
 * Checks what the client submits when it draws the mod's block entities after they are placed in
 * the server world near x = 16300. Each test places or sets blocks, recording positions in
 * `placed` for tearDown. It ticks the client so that the client sees the change, then inspects the
 * submissions from drawing one block entity or a whole world frame: their kind, layer texture,
 * block state, pose and vertices. setUp and tearDown both use resetWithClient, so every test has a
 * client and a player to work with.
 */
package com.welratec.merchants_spark.client;

import static com.welratec.merchants_spark.GameBoot.ground;
import static com.welratec.merchants_spark.GameBoot.hold;
import static com.welratec.merchants_spark.GameBoot.useOn;
import static com.welratec.merchants_spark.GameBoot.world;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.merchants_spark.init.ModBlocks;
import com.welratec.merchants_spark.init.ModItems;
import com.welratec.merchants_spark.GameBoot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11785;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3222;

import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Block entities as the client draws them once a player has placed them: chalice, staff, chalk marker, bear trap cover, flag paper preview. */
class ClientBlockRenderersTest {
	private static final int X = 16300;

	private class_3222 player;
	private class_310 client;
	private final List<class_2338> placed = new ArrayList<>();

	@BeforeEach
	void setUp() {
		client = class_310.method_1551();
		player = GameBoot.resetWithClient(X, 0);
	}

	@AfterEach
	void tearDown() {
		placed.forEach(pos -> world().method_8501(pos, class_2246.field_10124.method_9564()));
		GameBoot.resetWithClient(X, 0);
	}

	/** Places the held block item on the ground at (x, z) as a right-click on the top face; returns where it went. */
	private class_2338 place(class_1799 item, int x, int z) {
		hold(item);
		// floor is the block below the first free block; using its top face puts the item in the
		// free block above.
		class_2338 floor = ground(x, z).method_10074();
		useOn(floor, class_2350.field_11036);
		placed.add(floor.method_10084());
		return floor.method_10084();
	}

	private List<class_11785.Submission> render(class_2338 pos) {
		// The client ticks first so that its world holds the newly placed block entity and the
		// player's current held item.
		client.tickClient();
		return client.renderBlockEntity(client.field_1687.method_8321(pos), 1.0F).submissions();
	}

	@Test
	void placedChaliceIsDrawnAsItsBlockModelTurnedToThePlacer() {
		// Turning the player to yaw 90 before placing decides the chalice's facing.
		player.method_36456(90.0F);
		class_2338 pos = place(new class_1799(ModBlocks.CHALICE_ITEM), X, 3);
		List<class_11785.Submission> frame = render(pos);
		assertEquals(1, frame.size(), frame.toString());
		class_11785.Submission block = frame.get(0);
		assertEquals("block", block.kind());
		assertTrue(((class_2680) block.details().get("block")).method_27852(ModBlocks.CHALICE), block.toString());
		// turned about the block's centre: the model's corner moves off the block origin
		Vector3f corner = (Vector3f) block.details().get("pose");
		// Unturned, the corner sits at the origin, where |x| + |z| = 0; a quarter turn about the
		// centre (0.5, 0.5) moves it to (1, 0) or (0, 1), which gives a sum of 1.
		assertTrue(Math.abs(corner.x) + Math.abs(corner.z) > 0.5F, "turned: " + corner);
	}

	@Test
	void placedStaffIsDrawnAsItsBlockModel() {
		class_2338 pos = place(new class_1799(ModBlocks.INNISTRAD_STAFF_ITEM), X + 2, 3);
		List<class_11785.Submission> frame = render(pos);
		assertEquals(1, frame.size(), frame.toString());
		assertTrue(((class_2680) frame.get(0).details().get("block")).method_27852(ModBlocks.INNISTRAD_STAFF), frame.toString());
	}

	@Test
	void chalkMarkerShowsOnlyWhileHoldingChalk() {
		class_2338 pos = place(new class_1799(ModItems.CHALK), X + 4, 3);
		List<class_11785.Submission> withChalk = render(pos);
		assertEquals(1, withChalk.size(), withChalk.toString());
		// The single submission draws with the chalk marker texture.
		assertTrue(withChalk.get(0).layer().contains("merchants_spark:textures/block/chalk_marker.png"), withChalk.get(0).layer());
		hold(class_1799.field_8037);
		assertEquals(List.of(), render(pos), "hidden without chalk in hand");
	}

	@Test
	void coveredBearTrapIsDrawnUnderItsLeafCover() {
		class_2338 pos = place(new class_1799(ModBlocks.BEAR_TRAP_ITEM), X + 6, 3);
		// An open trap draws nothing at all.
		assertEquals(List.of(), render(pos), "an open trap has no cover");
		// Using four cover items on the trap's top face covers it.
		hold(new class_1799(class_1802.field_55711, 4));
		useOn(pos, class_2350.field_11036);
		List<class_11785.Submission> frame = render(pos);
		assertEquals(1, frame.size(), frame.toString());
		assertEquals("custom", frame.get(0).kind());
		assertTrue(frame.get(0).layer().contains("textures/atlas/blocks.png"), frame.get(0).layer());
		@SuppressWarnings("unchecked")
		List<class_11785.Vertex> vertices = (List<class_11785.Vertex>) frame.get(0).details().get("vertices");
		// a 1/16 slab: the top quad and four sides
		assertEquals(20, vertices.size());
		// The top quad comes first, and all four of its vertices lie at y = 1/16 = 0.0625.
		assertTrue(vertices.subList(0, 4).stream().allMatch(v -> Math.abs(v.position.y - 0.0625F) < 1e-6), "top at 1/16");
	}

	@Test
	void heldLinkingPaperPreviewsTheLinkedArea() {
		// Three flags form a triangle with corners at (10, 10), (16, 10) and (13, 16) relative to
		// the area.
		List<class_2338> flags = List.of(ground(X + 10, 10), ground(X + 16, 10), ground(X + 13, 16));
		for (class_2338 flag : flags) {
			world().method_8501(flag, ModBlocks.FLAG.method_9564());
			placed.add(flag);
		}
		hold(new class_1799(ModItems.FLAG_LINKING_PAPER));
		for (class_2338 flag : flags) {
			// Using the paper on each flag in turn links them into one area.
			useOn(flag, class_2350.field_11036);
		}
		client.tickClient();
		// Only custom submissions belong to the preview; block submissions in the frame are
		// ignored.
		List<class_11785.Submission> preview = client.renderWorldFrame(1.0F).submissions().stream().filter(s -> s.kind().equals("custom")).toList();
		assertEquals(1, preview.size(), preview.toString());
		@SuppressWarnings("unchecked")
		List<class_11785.Vertex> vertices = (List<class_11785.Vertex>) preview.get(0).details().get("vertices");
		// three red links (a closed triangle), then per corner a bottom edge, a top edge and a post of the prism
		assertEquals(2 * 3 + 2 * 9, vertices.size());
		assertEquals(0xFFFF0000, vertices.get(0).color);
		// Vertex 6 is the first prism vertex, after the six link vertices, and has its own colour.
		assertEquals(0xCCFF3030, vertices.get(6).color);
		// Vertex positions are relative to the camera at eye height, 1.62 above the feet, so
		// adding the camera back gives world coordinates.
		Vector3f camera = new Vector3f((float) player.method_23317(), (float) player.method_23318() + 1.62F, (float) player.method_23321());
		Vector3f first = new Vector3f(vertices.get(0).position).add(camera);
		assertEquals(flags.get(0).method_10263() + 0.5F, first.x, 1e-3);
		// The first link starts at the centre of the first flag, 1.2 blocks above its block
		// position.
		assertEquals(flags.get(0).method_10264() + 1.2F, first.y, 1e-3);
		// With an empty hand and a fresh client tick, the preview must disappear.
		hold(class_1799.field_8037);
		client.tickClient();
		assertEquals(0, client.renderWorldFrame(1.0F).submissions().stream().filter(s -> s.kind().equals("custom")).count(), "no preview once put away");
	}
}
