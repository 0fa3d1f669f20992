// Stand-in for Minecraft's ClientPlayerEntity (host, not rebuilt): the local player, mirrored each client tick from the in-process server player.
package net.minecraft;

public class class_746 extends class_742 {
	public final class_744 field_3913 = new class_744();
	public final class_634 field_3944;
	private final class_310 client;
	private final class_3222 serverPlayer;

	public class_746(class_310 client, class_638 world, class_634 networkHandler, class_3222 serverPlayer) {
		super(world, serverPlayer.method_7334());
		this.client = client;
		this.field_3944 = networkHandler;
		this.serverPlayer = serverPlayer;
	}

	public class_3222 serverPlayer() {
		return this.serverPlayer;
	}

	/** Whether the player is in creative mode (read from the server player's game mode). */
	public boolean method_56992() {
		return this.serverPlayer.method_31549().field_7477;
	}

	/** Copies what the server knows about this player (position, look, inventory) to the client copy. */
	public void syncFromServer() {
		class_3222 sp = this.serverPlayer;
		this.copyPoseFrom(sp);
		this.method_24830(sp.method_24828());
		class_1661 mine = this.method_31548();
		class_1661 theirs = sp.method_31548();
		for (int i = 0; i < theirs.method_5439() && i < mine.method_5439(); i++) {
			class_1799 stack = theirs.method_5438(i);
			if (!sameStack(stack, mine.method_5438(i))) {
				mine.method_5447(i, stack.method_7972());
			}
		}
		mine.method_61496(theirs.method_67532());
		// the passengers packet: the client copy rides what the server player rides
		this.mirrorVehicleStandIn(sp.method_5854());
		// the attributes packet: base values and modifiers of the server player's attributes
		for (class_1324 server : sp.attributeInstancesForStandIn()) {
			class_1324 client = this.method_5996(server.method_6198());
			if (client == null) {
				continue;
			}
			client.method_6192(server.method_6201());
			client.method_6203();
			for (class_1322 modifier : server.method_6195()) {
				client.method_26835(modifier);
			}
		}
	}

	/** Closes the open menu: tells the server, then drops the screen (which closes the client copy). */
	public void closeHandledScreen() {
		this.field_3944.method_52787(new class_2815(this.field_7512.field_7763));
		this.client.method_1507(null);
		this.field_7512 = this.field_7498;
	}

	private static boolean sameStack(class_1799 a, class_1799 b) {
		return a.method_7947() == b.method_7947() && class_1799.method_31577(a, b);
	}
}
