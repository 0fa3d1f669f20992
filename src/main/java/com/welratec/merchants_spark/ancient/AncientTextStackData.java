/*
 * Reads and writes the stack data for ancient text, spell scrolls, story pages and story books,
 * all kept as named keys in one tag stored on the stack under field_49628. Readers go through
 * getTag, which turns null stacks and missing data into defaults. Each writer fetches the tag with
 * getOrCreateTag, edits it and stores it back with method_57379. For story books the collected
 * page count is the central value: setting it clamps it to the story length, clears older page
 * keys, and rebuilds the book's name and readable content from that count.
 */
package com.welratec.merchants_spark.ancient;

import com.welratec.merchants_spark.init.ModItems;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_11719;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_9262;
import net.minecraft.class_9279;
import net.minecraft.class_9302;
import net.minecraft.class_9334;

public final class AncientTextStackData {
    private static final String KEY_ORIGINAL_TEXT = "AncientOriginalText";
    private static final String KEY_SPELL = "AncientSpell";
    private static final String KEY_SPELL_DISABLED_BY_SERVER = "AncientSpellDisabledByServerConfig";
    private static final String KEY_STORY = "AncientStory";
    private static final String KEY_STORY_COLLECTED = "AncientStoryCollectedPages";
    private static final String KEY_STORY_PAGE = "AncientStoryPage";
    private static final String KEY_STORY_PAGES = "AncientStoryPages";
    /**
     * Fallback used when original text is missing or blank, both when creating a stack and when
     * reading it back.
     */
    private static final String DEFAULT_ORIGINAL = "the old words wait beneath the sand";
    private static final class_11719 ALT_FONT = new class_11719.class_11721(class_2960.method_60656("alt"));

    private AncientTextStackData() {
    }

    public static class_1799 createAncientText(String originalText) {
        class_1799 stack = new class_1799(ModItems.ANCIENT_TEXT);
        class_2487 tag = new class_2487();
        tag.method_10582(KEY_ORIGINAL_TEXT, originalText == null || originalText.isBlank() ? DEFAULT_ORIGINAL : originalText);
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
        return stack;
    }

    public static class_1799 createSpellScroll(AncientSpell spell) {
        class_1799 stack = new class_1799(ModItems.ANCIENT_SPELL_SCROLL);
        setSpell(stack, spell);
        // The name is the spell's display name plus " Scroll", styled with the color of the
        // spell's rarity.
        stack.method_57379(class_9334.field_49631, class_2561.method_43470(spell.displayName() + " Scroll").method_27692(spell.rarity().color()));
        return stack;
    }

    public static class_1799 createStoryPage(AncientStory story) {
        class_1799 stack = new class_1799(ModItems.ANCIENT_STORY_PAGE);
        setStory(stack, story);
        stack.method_57379(class_9334.field_49631, class_2561.method_43470(story.displayName() + " Page").method_27692(class_124.field_1065));
        return stack;
    }

    /**
     * The page number is accepted but dropped, because pages carry only their story and books
     * reveal chapters in order by count.
     */
    public static class_1799 createStoryPage(AncientStory story, int ignoredPage) {
        return createStoryPage(story);
    }

    public static class_1799 createStoryBook(AncientStory story, int collectedPages) {
        class_1799 stack = new class_1799(ModItems.ANCIENT_STORY_BOOK);
        setStory(stack, story);
        // setStory must run first, since setCollectedPageCount reads the story back from the stack
        // and does nothing without it. The count is raised to at least 1, so
        // createStoryBook(story, 0) gives a 1/N book.
        setCollectedPageCount(stack, Math.max(1, collectedPages));
        return stack;
    }

    public static class_1799 createCompletedStoryBook(AncientStory story) {
        // A four-page story gives a book at 4/4, which takes the field_1065 name style.
        return createStoryBook(story, story.pageCount());
    }

    public static AncientSpell getSpell(class_1799 stack) {
        return AncientSpell.byId(getString(stack, KEY_SPELL));
    }

    public static void setSpell(class_1799 stack, AncientSpell spell) {
        if (stack == null || stack.method_7960() || spell == null) {
            return;
        }

        class_2487 tag = getOrCreateTag(stack);
        tag.method_10582(KEY_SPELL, spell.id());
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
    }

    public static boolean isSpellDisabledByServerConfig(class_1799 stack) {
        class_2487 tag = getTag(stack);
        // A missing key reads as false, so only explicitly marked stacks report disabled.
        return tag != null && tag.method_10577(KEY_SPELL_DISABLED_BY_SERVER).orElse(false);
    }

    public static void setSpellDisabledByServerConfig(class_1799 stack, boolean disabled) {
        if (stack == null || stack.method_7960()) {
            return;
        }

        class_2487 tag = getOrCreateTag(stack);
        // Clearing removes the key instead of storing false, so a re-enabled stack carries the
        // same data as one that was never marked.
        if (disabled) {
            tag.method_10556(KEY_SPELL_DISABLED_BY_SERVER, true);
        } else {
            tag.method_10551(KEY_SPELL_DISABLED_BY_SERVER);
        }
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
    }

    public static AncientStory getStory(class_1799 stack) {
        return AncientStory.byId(getString(stack, KEY_STORY));
    }

    public static void setStory(class_1799 stack, AncientStory story) {
        if (stack == null || stack.method_7960() || story == null) {
            return;
        }

        class_2487 tag = getOrCreateTag(stack);
        tag.method_10582(KEY_STORY, story.id());
        // Any single-page marker left from earlier data is dropped whenever the story is set, so
        // it cannot feed the legacy count fallback.
        tag.method_10551(KEY_STORY_PAGE);
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
    }

    public static int getStoryPage(class_1799 stack) {
        // Negative stored values read as 0, and 0 means no page is recorded.
        return Math.max(0, getInt(stack, KEY_STORY_PAGE));
    }

    public static void setStoryPage(class_1799 stack, AncientStory story, int page) {
        if (stack == null || stack.method_7960() || story == null) {
            return;
        }

        // Clamped to 1..pageCount, so with four pages 0 becomes 1 and 7 becomes 4.
        int safePage = Math.max(1, Math.min(page, story.pageCount()));
        class_2487 tag = getOrCreateTag(stack);
        tag.method_10582(KEY_STORY, story.id());
        tag.method_10569(KEY_STORY_PAGE, safePage);
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
    }

    public static int getCollectedPageCount(class_1799 stack) {
        AncientStory story = getStory(stack);
        if (story == null) {
            return 0;
        }

        int collected = getInt(stack, KEY_STORY_COLLECTED);
        // Books without a stored count fall back to the older page list or single page marker.
        if (collected <= 0 && stack.method_31574(ModItems.ANCIENT_STORY_BOOK)) {
            // For example, a legacy list holding 1, 3, 3 becomes the set {1, 3}, giving a count of
            // 2.
            Set<Integer> legacyPages = getLegacyCollectedPages(stack);
            if (!legacyPages.isEmpty()) {
                collected = legacyPages.size();
            } else if (getStoryPage(stack) > 0) {
                collected = 1;
            }
        }

        // A legacy list of 1 through 5 on a four-page story reports 4. Stacks that are not story
        // books use only the stored count and report 0 without it.
        return Math.max(0, Math.min(collected, story.pageCount()));
    }

    public static Set<Integer> getCollectedPages(class_1799 stack) {
        int collected = getCollectedPageCount(stack);
        Set<Integer> pages = new HashSet<>();
        // The result is always 1..count rather than the legacy page numbers, so a legacy {1, 3}
        // comes back as {1, 2}.
        for (int page = 1; page <= collected; page++) {
            pages.add(page);
        }
        return Set.copyOf(pages);
    }

    public static boolean incrementCollectedPages(class_1799 stack) {
        AncientStory story = getStory(stack);
        // Only a story book with a known story can grow; a null stack has no story and fails the
        // first check.
        if (story == null || stack == null || stack.method_7960() || !stack.method_31574(ModItems.ANCIENT_STORY_BOOK)) {
            return false;
        }

        int collected = getCollectedPageCount(stack);
        // At the cap it returns false and leaves a complete book unchanged.
        if (collected >= story.pageCount()) {
            return false;
        }

        setCollectedPageCount(stack, collected + 1);
        return true;
    }

    public static void setCollectedPageCount(class_1799 stack, int collectedPages) {
        AncientStory story = getStory(stack);
        if (story == null || stack == null || stack.method_7960() || !stack.method_31574(ModItems.ANCIENT_STORY_BOOK)) {
            return;
        }

        int safeCount = Math.max(0, Math.min(collectedPages, story.pageCount()));
        class_2487 tag = getOrCreateTag(stack);
        tag.method_10582(KEY_STORY, story.id());
        tag.method_10569(KEY_STORY_COLLECTED, safeCount);
        // Removing the legacy keys makes the stored count the only source, so a stored 0 stays 0
        // because the fallback then finds nothing.
        tag.method_10551(KEY_STORY_PAGE);
        tag.method_10551(KEY_STORY_PAGES);
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
        // Name and content are derived from the count they read back off the stack, so they must
        // be rebuilt after the tag is stored.
        updateStoryBookName(stack);
        syncStoryBookContent(stack);
    }

    public static void updateStoryBookName(class_1799 stack) {
        AncientStory story = getStory(stack);
        if (story == null || !stack.method_31574(ModItems.ANCIENT_STORY_BOOK)) {
            return;
        }

        int collected = getCollectedPageCount(stack);
        // Two of four Cozy Garden pages give "Cozy Garden (2/4)" styled with field_1054; at 4/4
        // the style switches to field_1065.
        stack.method_57379(class_9334.field_49631, class_2561.method_43470(story.displayName() + " (" + collected + "/" + story.pageCount() + ")")
                .method_27692(collected >= story.pageCount() ? class_124.field_1065 : class_124.field_1054));
    }

    public static void syncStoryBookContent(class_1799 stack) {
        if (stack == null || stack.method_7960() || !stack.method_31574(ModItems.ANCIENT_STORY_BOOK)) {
            return;
        }

        AncientStory story = getStory(stack);
        if (story == null) {
            return;
        }

        // Replaces the field_49606 component with pages built from the current collected count.
        stack.method_57379(class_9334.field_49606, readableStoryBookContent(stack));
    }

    public static boolean canAddPageToBook(class_1799 book, class_1799 page) {
        AncientStory story = getStory(page);
        if (story == null) {
            return false;
        }

        // A plain book accepts a page of any story, since the result is a new book.
        if (book.method_31574(class_1802.field_8529)) {
            return true;
        }

        if (!book.method_31574(ModItems.ANCIENT_STORY_BOOK)) {
            return false;
        }

        AncientStory bookStory = getStory(book);
        // Enum constants compare by identity, so a page from a different story or a full book is
        // rejected.
        return bookStory == story && getCollectedPageCount(book) < story.pageCount();
    }

    public static String getOriginalText(class_1799 stack) {
        String value = getString(stack, KEY_ORIGINAL_TEXT);
        return value.isBlank() ? DEFAULT_ORIGINAL : value;
    }

    public static class_2561 originalGlyphComponent(class_1799 stack) {
        // The same text, styled with ALT_FONT through method_27704 plus field_1076.
        return class_2561.method_43470(getOriginalText(stack))
                .method_27694(style -> style.method_27704(ALT_FONT).method_10977(class_124.field_1076));
    }

    private static class_9302 readableStoryBookContent(class_1799 stack) {
        // story is not null-checked here because syncStoryBookContent returns early when it is
        // null.
        AncientStory story = getStory(stack);
        int collected = getCollectedPageCount(stack);
        List<class_9262<class_2561>> pages = new ArrayList<>();

        // Chapter numbers start at 1 and show that page's text, so a 2/4 book holds chapters 1 and
        // 2 whichever pages were bound.
        for (int page = 1; page <= collected; page++) {
            pages.add(class_9262.method_57137(class_2561.method_43470("Chapter " + page + "\n\n" + story.pageText(page))));
        }

        // A book with 0 collected still gets one placeholder page, so the page list is never
        // empty.
        if (pages.isEmpty()) {
            pages.add(class_9262.method_57137(class_2561.method_43470("No readable fragments have been restored.")));
        }

        return new class_9302(
                class_9262.method_57137(story.displayName()),
                "Lorehold",
                0,
                pages,
                true
        );
    }

    private static Set<Integer> getLegacyCollectedPages(class_1799 stack) {
        class_2487 tag = getTag(stack);
        if (tag == null) {
            return Set.of();
        }

        Set<Integer> pages = new HashSet<>();
        // A missing list reads as empty. Only entries whose method_68602 yields a positive value
        // count, and the set drops duplicates.
        class_2499 list = tag.method_10554(KEY_STORY_PAGES).orElse(new class_2499());
        for (class_2520 entry : list) {
            entry.method_68602().ifPresent(value -> {
                if (value > 0) {
                    pages.add(value);
                }
            });
        }
        return Set.copyOf(pages);
    }

    private static class_2487 getOrCreateTag(class_1799 stack) {
        class_9279 customData = stack.method_58694(class_9334.field_49628);
        // Without the component, editing starts from the tag of class_9279.field_49302. The stack
        // itself is not null-checked here, so callers check it first.
        return customData == null ? class_9279.field_49302.method_57461() : customData.method_57461();
    }

    private static class_2487 getTag(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return null;
        }
        class_9279 customData = stack.method_58694(class_9334.field_49628);
        // Returns null for a null stack, a stack where method_7960 is true, or a stack without the
        // component; the readers below turn that into their defaults.
        return customData == null ? null : customData.method_57461();
    }

    private static String getString(class_1799 stack, String key) {
        class_2487 tag = getTag(stack);
        // A missing tag or key gives "", which AncientStory.byId maps to null.
        return tag == null ? "" : tag.method_10558(key).orElse("");
    }

    private static int getInt(class_1799 stack, String key) {
        class_2487 tag = getTag(stack);
        // A missing tag or key gives 0, which the count and page readers treat as nothing stored.
        return tag == null ? 0 : tag.method_10550(key).orElse(0);
    }
}
