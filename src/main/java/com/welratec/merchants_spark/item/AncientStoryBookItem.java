/*
 * A story book whose story and collected-page count are kept in the stack's data through
 * AncientTextStackData. The tooltip shows the story name, progress against the story's page count
 * and the text of pages 1 up to the collected count. Using it first resyncs the stack's book
 * content, then passes the stack and hand to the player's open call and a stat entry for this item
 * to the player.
 */
package com.welratec.merchants_spark.item;

import com.welratec.merchants_spark.ancient.AncientStory;
import com.welratec.merchants_spark.ancient.AncientTextStackData;

import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3468;

public class AncientStoryBookItem extends class_1792 {
  public AncientStoryBookItem(class_1792.class_1793 settings) {
    super(settings);
  }

  // Tooltip shows the story, the collection progress and the text of each collected page.
  @Override
  public void method_67187(
      class_1799 stack,
      class_1792.class_9635 context,
      class_10712 displayComponent,
      Consumer<class_2561> tooltip,
      class_1836 type) {
    super.method_67187(stack, context, displayComponent, tooltip, type);
    AncientStory story = AncientTextStackData.getStory(stack);
    if (story == null) {
      tooltip.accept(class_2561.method_43470("A blank ancient story book").method_27692(class_124.field_1080));
      return;
    }
    int collected = AncientTextStackData.getCollectedPageCount(stack);
    tooltip.accept(class_2561.method_43470(story.displayName()).method_27692(class_124.field_1065));
    // The colour switches once the collected count reaches the page count. Example: 3/5 uses one
    // colour and 5/5 the other.
    tooltip.accept(class_2561.method_43470(
        "Collected Pages: " + collected + "/" + story.pageCount()).method_27692(collected >= story.pageCount()
        ? class_124.field_1060
        : class_124.field_1054));
    // Pages are numbered from 1 and shown in order up to the count. Example: a count of 3 shows
    // pages 1, 2 and 3.
    for (int page = 1; page <= collected; page++) {
      tooltip.accept(class_2561.method_43470(page + ": " + story.pageText(page)).method_27692(class_124.field_1080));
    }
  }

  // Right-click resyncs the book's content and opens it.
  public class_1269 method_7836(class_1937 level, class_1657 player, class_1268 hand) {
    class_1799 stack = player.method_5998(hand);
    // The resync runs before opening so the book is opened with the current stored content.
    AncientTextStackData.syncStoryBookContent(stack);
    player.method_7315(stack, hand);
    player.method_7259(class_3468.field_15372.method_14956(this));
    return class_1269.field_5812;
  }
}
