/*
 * Implements a crafting recipe that binds a story page into a book. A plain book plus a page
 * yields a new story book with one page collected. A story book plus a page of the same story
 * yields a stack one page further along. Both the match test and the result call findMatch, which
 * checks the grid contents and then asks AncientTextStackData whether the page fits the book; the
 * result's count, name and content are then set through that same helper class.
 */
package com.welratec.merchants_spark.ancient;

import com.welratec.merchants_spark.init.ModItems;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1852;
import net.minecraft.class_1865;
import net.minecraft.class_1937;
import net.minecraft.class_7225;
import net.minecraft.class_7710;
import net.minecraft.class_9694;

public final class AncientStoryBookRecipe extends class_1852 {

    public AncientStoryBookRecipe(class_7710 category) {
        super(category);
    }

    // The host's crafting recipe methods, handing the crafting input to the ones below.
    @Override
    public boolean method_8115(class_9694 input, class_1937 level) {
        return matches(input, level);
    }

    @Override
    public class_1799 method_8116(class_9694 input, class_7225.class_7874 provider) {
        return assemble(input, provider);
    }

    public boolean matches(class_9694 input, class_1937 level) {
        return findMatch(input).valid();
    }

    public class_1799 assemble(class_9694 input, class_7225.class_7874 provider) {
        Match match = findMatch(input);
        if (!match.valid()) {
            return class_1799.field_8037;
        }

        // The story is taken from the page; for a story book, canAddPageToBook has already
        // required it to equal the book's story, so the choice is the same either way.
        AncientStory story = AncientTextStackData.getStory(match.page());
        // A plain book starts a fresh story book at 1/N; otherwise the result is method_46651(1)
        // on the book, which is then raised by one. For example, a Cozy Garden book at 2/4 plus a
        // Cozy Garden page gives 3/4.
        class_1799 result = match.book().method_31574(class_1802.field_8529)
                ? AncientTextStackData.createStoryBook(story, 1)
                : match.book().method_46651(1);
        // The plain-book branch is skipped here because createStoryBook already set its count to
        // 1; incrementing it as well would start the book at 2.
        if (!match.book().method_31574(class_1802.field_8529)) {
            AncientTextStackData.incrementCollectedPages(result);
        }
        return result;
    }

    @Override
    public class_1865<? extends class_1852> method_8119() {
        return AncientMagicManager.ANCIENT_STORY_BOOK_RECIPE;
    }

    // Exactly one page and one plain or story book; anything else in the grid fails the match.
    private static Match findMatch(class_9694 input) {
        class_1799 book = class_1799.field_8037;
        class_1799 page = class_1799.field_8037;

        // Entries for which method_7960 is true are skipped, so the two items can sit in any
        // slots.
        for (int i = 0; i < input.method_59983(); i++) {
            class_1799 stack = input.method_59984(i);
            if (stack.method_7960()) {
                continue;
            }

            if (stack.method_31574(ModItems.ANCIENT_STORY_PAGE)) {
                // A second page or a second book rejects the whole grid rather than ignoring the
                // extra item.
                if (!page.method_7960()) {
                    return Match.invalid();
                }
                page = stack;
                continue;
            }

            if (stack.method_31574(class_1802.field_8529) || stack.method_31574(ModItems.ANCIENT_STORY_BOOK)) {
                if (!book.method_7960()) {
                    return Match.invalid();
                }
                book = stack;
                continue;
            }

            return Match.invalid();
        }

        // Both items must be present, the page must carry a known story, and a story book must
        // hold that story and not yet be complete.
        if (book.method_7960() || page.method_7960() || !AncientTextStackData.canAddPageToBook(book, page)) {
            return Match.invalid();
        }

        return new Match(book, page, true);
    }

    /**
     * invalid() fills both stacks with the field_8037 placeholder, so callers check valid() before
     * reading either.
     */
    private record Match(class_1799 book, class_1799 page, boolean valid) {
        private static Match invalid() {
            return new Match(class_1799.field_8037, class_1799.field_8037, false);
        }
    }
}
