/*
 * A single-use scroll whose spell is kept in the stack's data. On use, the server path reads the
 * spell and refuses when it is unreadable, disabled by config or unaffordable. Otherwise it casts
 * the spell, and only after a successful cast does it take hunger and levels and shrink the stack
 * by one. A second callback refreshes a stored disabled flag, which the tooltip checks together
 * with a live config check. The display name also comes from the stored spell.
 */
package com.welratec.merchants_spark.item;

import com.welratec.merchants_spark.ancient.AncientSpell;
import com.welratec.merchants_spark.ancient.AncientSpellConfig;
import com.welratec.merchants_spark.ancient.AncientSpellEffects;
import com.welratec.merchants_spark.ancient.AncientTextStackData;

import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.jspecify.annotations.Nullable;

public class AncientSpellScrollItem extends class_1792 {
  public AncientSpellScrollItem(class_1792.class_1793 settings) {
    super(settings);
  }

  // Reads the scroll and resolves its stored spell into a world effect.
  // The scroll is consumed only when the player can pay the hunger and level cost and the cast succeeds.
  public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
    class_1799 stack = player.method_5998(hand);
    // Any player that is not a class_3222 returns here, so the checks, the cast and the costs run
    // only for that type.
    if (!(player instanceof class_3222 serverPlayer)) {
      return class_1269.field_5812;
    }

    AncientSpell spell = AncientTextStackData.getSpell(stack);
    if (spell == null) {
      serverPlayer.method_7353(class_2561.method_43470("The scroll is too damaged to read."), false);
      return class_1269.field_5814;
    }
    if (!AncientSpellConfig.isEnabled(spell)) {
      serverPlayer.method_7353(class_2561.method_43470("Disabled by Server Config"), false);
      return class_1269.field_5814;
    }

    // Both costs are checked before casting. Example: food 6 against a hunger cost of 8 fails even
    // when there are enough levels.
    if (serverPlayer.method_7344().method_7586() < spell.hungerCost()
        || serverPlayer.field_7520 < spell.xpLevelCost()) {
      serverPlayer.method_7353(class_2561.method_43470("You lack the strength to invoke this ancient magic."), false);
      return class_1269.field_5814;
    }

    // A failed cast returns before any cost is taken, so the scroll is kept.
    if (!AncientSpellEffects.cast(serverPlayer, spell)) {
      return class_1269.field_5814;
    }

    // The check above makes the difference non-negative, and Math.max still floors it at 0.
    // Example: food 10 with a cost of 4 leaves 6.
    serverPlayer.method_7344().method_7580(Math.max(0, serverPlayer.method_7344().method_7586() - spell.hungerCost()));
    // Passes the negated level cost; the earlier check ensured the player's level is at least this
    // cost.
    serverPlayer.method_7316(-spell.xpLevelCost());
    // Consumes exactly one scroll from the stack.
    stack.method_7934(1);
    return class_1269.field_21466;
  }

  // Refreshes the stored disabled-by-config mark from the current server config.
  public void method_7888(class_1799 stack, class_3218 level, class_1297 entity, @Nullable class_1304 slot) {
    AncientSpell spell = AncientTextStackData.getSpell(stack);
    // An unreadable stack keeps whatever flag it already had.
    if (spell != null) {
      AncientTextStackData.setSpellDisabledByServerConfig(stack, !AncientSpellConfig.isEnabled(spell));
    }
  }

  // Tooltip stays mechanical and explicit:
  // exact name, tier, exact consumption, single-use note, and inline optional line only when disabled.
  @Override
  public void method_67187(
      class_1799 stack,
      class_1792.class_9635 context,
      class_10712 displayComponent,
      Consumer<class_2561> tooltip,
      class_1836 type) {
    super.method_67187(stack, context, displayComponent, tooltip, type);

    AncientSpell spell = AncientTextStackData.getSpell(stack);
    if (spell == null) {
      tooltip.accept(class_2561.method_43470("Illegible spellwork").method_27692(class_124.field_1063));
      return;
    }

    tooltip.accept(class_2561.method_43470("Spell: " + spell.displayName()).method_27692(class_124.field_1080));
    tooltip.accept(class_2561.method_43470("Rarity: " + spell.rarity().displayName()).method_27692(spell.rarity().color()));
    tooltip.accept(class_2561.method_43470("Hunger Cost: " + spell.hungerCost()).method_27692(class_124.field_1061));
    tooltip.accept(class_2561.method_43470("XP Level Cost: " + spell.xpLevelCost()).method_27692(class_124.field_1060));
    tooltip.accept(class_2561.method_43470("Single Use").method_27692(class_124.field_1054));
    // Either source reporting disabled adds the line, so it shows even before the stored flag has
    // been refreshed.
    if (AncientTextStackData.isSpellDisabledByServerConfig(stack) || !AncientSpellConfig.isEnabled(spell)) {
      tooltip.accept(class_2561.method_43470("Disabled by Server Config").method_27692(class_124.field_1079));
    }
  }

  // Names the item from the stored spell.
  @Override
  public class_2561 method_7864(class_1799 stack) {
    AncientSpell spell = AncientTextStackData.getSpell(stack);
    // With no stored spell the item falls back to its default name.
    return spell == null
        ? super.method_7864(stack)
        : class_2561.method_43470(spell.displayName() + " Scroll").method_27692(spell.rarity().color());
  }
}
