package com.welratec.merchants_spark.item;

import com.welratec.merchants_spark.ancient.AncientTextStackData;

import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

// A fragment of ancient writing; a Lorehold merchant transcribes it into a spell scroll or a story page.
public class AncientTextItem extends class_1792 {
  public AncientTextItem(class_1792.class_1793 settings) {
    super(settings);
  }

  // Shows the stored text in the unreadable glyph font, then a hint on where to take it.
  @Override
  public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 tooltipDisplay,
      Consumer<class_2561> textConsumer, class_1836 tooltipFlag) {
    // Parent lines come first, then the glyph line, then the hint.
    super.method_67187(stack, context, tooltipDisplay, textConsumer, tooltipFlag);
    // The glyph text is read from the stack each time the tooltip is built.
    textConsumer.accept(AncientTextStackData.originalGlyphComponent(stack));
    // This is a literal rather than a translation key, so it shows in English in every language.
    textConsumer.accept(class_2561.method_43470("Take it to a Lorehold merchant to transcribe.")
        .method_27692(class_124.field_1080));
  }
}
