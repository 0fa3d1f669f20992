// Stand-in for Minecraft's ClientPlayerInteractionManager (host, not rebuilt): slot and button clicks, run on the in-process server menu.
package net.minecraft;

public class class_636 {
	private final class_310 client;
	private final class_634 networkHandler;

	public class_636(class_310 client, class_634 networkHandler) {
		this.client = client;
		this.networkHandler = networkHandler;
	}

	/** A slot click: the server's menu with that sync id handles it, then the client copy is refreshed. */
	public void method_2906(int syncId, int slotId, int button, class_1713 actionType, class_1657 player) {
		// Minecraft clicks the client menu, then sends a packet; this clicks the server menu.
		class_3222 serverPlayer = this.networkHandler.serverPlayer();
		class_1703 serverMenu = serverPlayer.field_7512;
		if (serverMenu == null || serverMenu.field_7763 != syncId) {
			return;
		}
		this.client.log().add("click " + syncId + ":" + slotId + ":" + button + ":" + actionType);
		serverMenu.method_7593(slotId, button, actionType, serverPlayer);
		serverMenu.method_7623();
		this.client.syncMenuFromServer();
	}

	/** A menu button press (enchanting option, ledger button...): handled by the server's menu. */
	public void method_2900(int syncId, int buttonId) {
		class_3222 serverPlayer = this.networkHandler.serverPlayer();
		class_1703 serverMenu = serverPlayer.field_7512;
		if (serverMenu == null || serverMenu.field_7763 != syncId) {
			return;
		}
		this.client.log().add("button " + syncId + ":" + buttonId);
		if (serverMenu.method_7604(serverPlayer, buttonId)) {
			serverMenu.method_7623();
		}
		this.client.syncMenuFromServer();
	}
}
