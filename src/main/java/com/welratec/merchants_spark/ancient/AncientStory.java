/*
 * Defines a fixed set of short stories, each with a lowercase id, a title and four text pages. It
 * also provides the lookups other code uses to turn a stored id back into a story. Ids are matched
 * after trimming and lowercasing, and page reads clamp their index, so unexpected input still
 * resolves to a constant, null or a valid page. A story can also be picked through a supplied
 * generator.
 */
package com.welratec.merchants_spark.ancient;

import java.util.Locale;

import net.minecraft.class_5819;

/**
 * Each id must stay unique and lowercase. byId lowercases its input before comparing, so an id
 * with capitals could never be found, and with duplicate ids only the earlier constant would be
 * returned.
 */
public enum AncientStory {
    ENDER_DRAGON_FIGHT("ender_dragon_fight", "Ender Dragon Fight", new String[] {
            "The last bridge into the End trembled beneath obsidian dust.",
            "The towers answered with crystal light, and every arrow was a prayer.",
            "When the dragon fell, the silence was heavier than victory.",
            "The egg remained, refusing every name the builders gave it."
    }),
    THE_HAUNTED_MANSION("the_haunted_mansion", "The Haunted Mansion", new String[] {
            "A house in the dark woods learned the footsteps of its owners.",
            "The illagers arrived with axes, maps, and songs that did not rhyme.",
            "At midnight the walls began answering them in borrowed voices.",
            "The mansion still keeps rooms for guests who never leave."
    }),
    COZY_GARDEN("cozy_garden", "Cozy Garden", new String[] {
            "Behind the oldest village well, someone planted carrots in a spiral.",
            "Bees found the place first, then children, then tired travelers.",
            "No king claimed it, so the garden belonged to every hungry hand.",
            "Its gate was never locked, even when winter came."
    }),
    THE_FORGOTTEN_TEMPLE("the_forgotten_temple", "The Forgotten Temple", new String[] {
            "Stone stairs descended where no river should have cut the hill.",
            "The temple counted seasons with moss instead of bells.",
            "Every altar had been emptied except one bowl of red sand.",
            "Those who took the sand dreamed of doors under the sea."
    }),
    THE_SANDY_DESERT("the_sandy_desert", "The Sandy Desert", new String[] {
            "The desert was once a ledger, each dune a line of debt.",
            "Merchants crossed it by the stars and buried water in painted jars.",
            "A city rose there for one summer and vanished by harvest.",
            "Only the wells remember the names of its streets."
    }),
    THE_FOGGY_FOREST("the_foggy_forest", "The Foggy Forest", new String[] {
            "Fog came down so thick that lanterns looked like moons in bottles.",
            "The woodcutters tied bells to every tree they trusted.",
            "One morning all the bells rang from the wrong side of the river.",
            "No map has held that forest correctly since."
    }),
    THE_LONELY_HOME_IN_THE_FOREST("the_lonely_home_in_the_forest", "The Lonely Home in the Forest", new String[] {
            "A single chimney smoked beyond the village boundary.",
            "Its keeper left bread for wolves and letters for no one.",
            "In spring, the path to the home forgot the feet that made it.",
            "Only the hearth stayed warm, waiting for a knock."
    }),
    THE_GREAT_NETHER_WAR("the_great_nether_war", "The Great Nether War", new String[] {
            "The first fortress was not built for defense, but for memory.",
            "Piglins came for gold, wither skeletons came for silence.",
            "Blazes wrote the battle lines in heat above the bridges.",
            "When the war ended, the Nether kept both armies' shadows."
    }),
    NETHER_INVASION("nether_invasion", "Nether Invasion", new String[] {
            "A ruined portal opened in a wheat field at dawn.",
            "The farmer who found it heard drums from beneath the grass.",
            "By sunset the village bell had cracked from warning cries.",
            "The portal cooled only after the last bucket of water boiled away."
    }),
    THE_DRAGONS_EXILE("the_dragons_exile", "The Dragon's Exile", new String[] {
            "Before the End was an island, it was a verdict.",
            "The dragon was carried there by voices older than stone.",
            "It circled the void until circling became law.",
            "Every return portal is also a reminder of exile."
    }),
    THE_OLD_BUILDERS("the_old_builders", "The Old Builders", new String[] {
            "They built roads before villages, and halls before kings.",
            "Their hands knew redstone, copper, quartz, and stranger dust.",
            "They left no crowns, only stairs that still climb to nowhere.",
            "Every ruin is an unfinished sentence in their language."
    });

    /**
     * id is the key written onto item stacks and matched by byId; pages holds the text in reading
     * order, with page 1 at index 0.
     */
    private final String id;
    private final String displayName;
    private final String[] pages;

    AncientStory(String id, String displayName, String[] pages) {
        this.id = id;
        this.displayName = displayName;
        this.pages = pages;
    }

    public String id() {
        return id;
    }

    public String displayName() {
        return displayName;
    }

    /**
     * Used by the stack helpers as the upper bound for collected counts and page clamping.
     */
    public int pageCount() {
        return pages.length;
    }

    // Pages are 1-based; out-of-range values are clamped to the first or last page.
    public String pageText(int page) {
        // With four pages, page 0 becomes max(1, 0) = 1 and reads index 0, while page 9 becomes
        // min(9, 4) = 4 and reads index 3.
        int index = Math.max(1, Math.min(page, pages.length)) - 1;
        return pages[index];
    }

    public static AncientStory byId(String raw) {
        // Null, empty or whitespace-only input yields null rather than throwing, so a missing tag
        // value, read back as an empty string, also maps to null.
        if (raw == null || raw.isBlank()) {
            return null;
        }

        // Both " COZY_GARDEN " and "cozy_garden" resolve to COZY_GARDEN; Locale.ROOT keeps the
        // lowercasing independent of the machine's language settings.
        String normalized = raw.trim().toLowerCase(Locale.ROOT);
        // Linear scan over the constants; with no match the method falls through to null, so
        // callers must handle an unknown id.
        for (AncientStory story : values()) {
            if (story.id.equals(normalized)) {
                return story;
            }
        }
        return null;
    }

    public static AncientStory random(class_5819 random) {
        AncientStory[] stories = values();
        // The index comes from random.method_43048 called with the number of constants, so adding
        // a constant widens the range automatically.
        return stories[random.method_43048(stories.length)];
    }
}
