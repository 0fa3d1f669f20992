/*
 * A loose story page. Its tooltip names the page's story from the stack data and points to a
 * matching story book; a page with no story shows a generic fragment line instead.
 */
package com.welratec.merchants_spark.item;

import com.welratec.merchants_spark.ancient.AncientStory;
import com.welratec.merchants_spark.ancient.AncientTextStackData;

import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

public class AncientStoryPageItem extends class_1792 {
  public AncientStoryPageItem(class_1792.class_1793 settings) {
    super(settings);
  }

  // Tooltip names the story the fragment belongs to.
  @Override
  public void method_67187(
      class_1799 stack,
      class_1792.class_9635 context,
      class_10712 displayComponent,
      Consumer<class_2561> tooltip,
      class_1836 type) {
    super.method_67187(stack, context, displayComponent, tooltip, type);
    AncientStory story = AncientTextStackData.getStory(stack);
    // A stack with no resolvable story stops after the fallback line, so no story-specific lines
    // appear.
    if (story == null) {
      tooltip.accept(class_2561.method_43470("An unindexed story fragment").method_27692(class_124.field_1080));
      return;
    }

    tooltip.accept(class_2561.method_43470(story.displayName()).method_27692(class_124.field_1065));
    tooltip.accept(class_2561.method_43470("Missing Fragment").method_27692(class_124.field_1054));
    tooltip.accept(class_2561.method_43470("Add to a matching Ancient Story Book.").method_27692(class_124.field_1080));
  }
}
