// Stand-in for Minecraft's OtherClientPlayerEntity (host, not rebuilt): the client's copy of another player, moved as the server moves it.
package net.minecraft;

public class class_745 extends class_742 {
	public class_745(class_638 world, class_3222 serverPlayer) {
		super(world, serverPlayer.method_7334());
		this.method_5838(serverPlayer.method_5628());
	}
}
