/*
 * Client screen for the quest inventory: it draws a background texture that reaches TAB_H pixels
 * above the panel to show a tab, overlays a title and moon blessing status lines, and switches to
 * another screen when the tab is clicked. The blessing lines are built from the handler's synced
 * flag and phase.
 */
package com.welratec.merchants_spark.ui.quest;

import com.welratec.merchants_spark.moon.MoonSpiritBlessingHandler;

import java.util.List;

import net.minecraft.class_10799;
import net.minecraft.class_11909;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_2815;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_490;

public class QuestInventoryScreen extends class_465<QuestInventoryScreenHandler> {

	private static final class_2960 BG =
			class_2960.method_60655("merchants_spark", "textures/gui/quest_inventory.png");
	private static final int GUI_W = 176;
	private static final int GUI_H = 166;
	/**
	 * 180 = 166 panel height + 14 tab height (TAB_H).
	 */
	private static final int TEXTURE_H = 180;
	private static final int TAB_H = 14;

	public QuestInventoryScreen(QuestInventoryScreenHandler handler,
								class_1661 inventory,
								class_2561 title) {
		super(handler, inventory, title);
		// Panel size the base screen uses when placing field_2776 and field_2800.
		field_2792 = GUI_W;
		field_2779 = GUI_H;
		// Move the vanilla title labels out of view
		field_25270 = 10_000;
		field_25268 = 10_000;
	}

	@Override
	protected void method_25426() {
		super.method_25426();
	}

	// ---- render --------------------------------------------------------------

	@Override
	protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
		// Draws the full 176 x 180 texture starting TAB_H above the panel top, so the tab strip
		// sits above the panel.
		context.method_25290(class_10799.field_56883, BG,
				field_2776, field_2800 - TAB_H,
				0f, 0f, GUI_W, TEXTURE_H, GUI_W, TEXTURE_H);
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		// Base rendering runs first, so the title and status text are drawn on top of it.
		super.method_25394(context, mouseX, mouseY, delta);
        // Draw title and moon blessing status
        context.method_51433(field_22793, "Active Quests", field_2776 + 12, field_2800 + 25 - 10, 0xFF404040, false);
        // Status lines are skipped when the client or its player is missing.
        if (field_22787 != null && field_22787.field_1724 != null) {
            // The phase is passed only while the synced blessing flag is set; otherwise null is
            // passed.
            List<class_2561> moonStatus = MoonSpiritBlessingHandler.getQuestStatusLines(
                    field_2797.merchantsSpark$hasMoonSpiritBlessing() ? field_2797.merchantsSpark$getMoonSpiritBlessingPhase() : null
            );
            int textX = field_2776 + 10;
            int textY = field_2800 + 25 + 44;
            for (class_2561 line : moonStatus) {
                context.method_51439(field_22793, line, textX, textY, 0xFFE8E8E8, false);
                // Lines advance 9 px each.
                textY += 9;
            }
        }
        // Runs after all overlay text is drawn.
        method_2380(context, mouseX, mouseY);
	}

	// ---- tab click → switch back to inventory -------------------------------

	@Override
	public boolean method_25402(class_11909 click, boolean doubled) {
		// Only button 0 reaches the tab check; other buttons go straight to the base handler.
		if (click.method_74245() == 0) {
			int tabX = field_2776;
			int tabY = field_2800 - TAB_H;
			// The hit box is 15 px wide and 16 px tall from TAB_H above the panel top, so it
			// reaches 2 px below the panel's top edge.
			if (click.comp_4798() >= tabX && click.comp_4798() < tabX + 15
					&& click.comp_4799() >= tabY && click.comp_4799() < tabY + 16) {
				class_310 mc = class_310.method_1551();
				if (mc.field_1724 != null) {
					// Sends a class_2815 packet with this handler's sync id before the client
					// resets field_7512 to field_7498 and opens the new screen.
					mc.field_1724.field_3944.method_52787(
							new class_2815(field_2797.field_7763));
					mc.field_1724.field_7512 = mc.field_1724.field_7498;
					mc.method_1507(new class_490(mc.field_1724));
				}
				// The tab click is consumed even when no player exists.
				return true;
			}
		}
		return super.method_25402(click, doubled);
	}
}
