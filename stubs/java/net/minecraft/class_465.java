// Stand-in for Minecraft's HandledScreen (host, not rebuilt): a screen over a screen handler, drawing its slots and sending slot clicks.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 {
	protected final T field_2797;
	protected final class_1661 playerInventory;
	protected int field_2792 = 176;
	protected int field_2779 = 166;
	protected int field_2776;
	protected int field_2800;
	protected int titleX = 8;
	protected int field_25268 = 6;
	protected int playerInventoryTitleX = 8;
	protected int field_25270;
	protected final class_2561 playerInventoryTitle;
	protected class_1735 focusedSlot;

	public class_465(T handler, class_1661 inventory, class_2561 title) {
		super(title);
		this.field_2797 = handler;
		this.playerInventory = inventory;
		this.playerInventoryTitle = class_2561.method_43471("container.inventory");
		this.field_25270 = this.field_2779 - 94;
	}

	public T method_17577() {
		return this.field_2797;
	}

	@Override
	protected void method_25426() {
		this.field_2776 = (this.field_22789 - this.field_2792) / 2;
		this.field_2800 = (this.field_22790 - this.field_2779) / 2;
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		this.method_2389(context, delta, mouseX, mouseY);
		context.method_51448().pushMatrix();
		context.method_51448().translate(this.field_2776, this.field_2800);
		this.focusedSlot = null;
		for (class_1735 slot : this.field_2797.field_7761) {
			context.method_51427(slot.method_7677(), slot.field_7873, slot.field_7872);
			context.method_51431(this.field_22793, slot.method_7677(), slot.field_7873, slot.field_7872);
			if (isPointOverSlot(slot, mouseX, mouseY)) {
				this.focusedSlot = slot;
			}
		}
		this.method_2388(context, mouseX, mouseY);
		context.method_51448().popMatrix();
		class_1799 cursor = this.field_2797.method_34255();
		if (!cursor.method_7960()) {
			context.method_51427(cursor, mouseX - 8, mouseY - 8);
		}
	}

	protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

	protected void method_2388(class_332 context, int mouseX, int mouseY) {
		context.method_51439(this.field_22793, this.title, this.titleX, this.field_25268, 0xFF404040, false);
		context.method_51439(this.field_22793, this.playerInventoryTitle, this.playerInventoryTitleX, this.field_25270, 0xFF404040, false);
	}

	protected void method_2380(class_332 context, int mouseX, int mouseY) {
		if (this.focusedSlot != null && this.field_2797.method_34255().method_7960() && !this.focusedSlot.method_7677().method_7960()) {
			context.method_51446(this.field_22793, this.focusedSlot.method_7677(), mouseX, mouseY);
		}
	}

	private boolean isPointOverSlot(class_1735 slot, double x, double y) {
		double rx = x - this.field_2776;
		double ry = y - this.field_2800;
		return rx >= slot.field_7873 - 1 && rx < slot.field_7873 + 17 && ry >= slot.field_7872 - 1 && ry < slot.field_7872 + 17;
	}

	protected class_1735 getSlotAt(double x, double y) {
		for (class_1735 slot : this.field_2797.field_7761) {
			if (isPointOverSlot(slot, x, y)) {
				return slot;
			}
		}
		return null;
	}

	protected boolean isClickOutsideBounds(double x, double y) {
		return x < this.field_2776 || y < this.field_2800 || x >= this.field_2776 + this.field_2792 || y >= this.field_2800 + this.field_2779;
	}

	private boolean shiftDown(class_11909 click) {
		return (click.comp_4800().modifiers() & 1) != 0
				|| class_3675.method_15987(this.field_22787.method_22683(), 340)
				|| class_3675.method_15987(this.field_22787.method_22683(), 344);
	}

	@Override
	public boolean method_25402(class_11909 click, boolean doubled) {
		// The doubled flag gets no handling in this stub, unlike Minecraft, where a double click
		// gathers matching stacks onto the cursor.
		int button = click.method_74245();
		class_1735 slot = this.getSlotAt(click.comp_4798(), click.comp_4799());
		// Outside the background a click throws the cursor stack, even over a slot placed out there.
		if (this.isClickOutsideBounds(click.comp_4798(), click.comp_4799())) {
			this.onMouseClick(null, -999, button, class_1713.PICKUP);
			return true;
		}
		if (slot != null) {
			int index = slot.field_7874;
			this.onMouseClick(slot, index, button, shiftDown(click) ? class_1713.QUICK_MOVE : class_1713.PICKUP);
			return true;
		}
		return false;
	}

	@Override
	public boolean method_25406(class_11909 click) {
		return this.getSlotAt(click.comp_4798(), click.comp_4799()) != null;
	}

	@Override
	public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
		// A drag only reports whether it is over a slot here, unlike Minecraft, which spreads the
		// cursor stack across the dragged slots.
		return this.getSlotAt(click.comp_4798(), click.comp_4799()) != null;
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		return false;
	}

	protected void onMouseClick(class_1735 slot, int slotId, int button, class_1713 actionType) {
		this.field_22787.field_1761.method_2906(this.field_2797.field_7763, slotId, button, actionType, this.field_22787.field_1724);
	}

	@Override
	public boolean keyPressed(int keyCode, int modifiers) {
		// Escape and the inventory key (E) close a handled screen.
		if (keyCode == 256 || keyCode == 69) {
			this.method_25419();
			return true;
		}
		return false;
	}

	@Override
	public void method_25419() {
		this.field_22787.field_1724.closeHandledScreen();
	}

	@Override
	public void method_25432() {
		if (this.field_22787 != null && this.field_22787.field_1724 != null) {
			this.field_2797.method_7595(this.field_22787.field_1724);
		}
	}

	@Override
	public boolean pausesGame() {
		return false;
	}
}
