// Stand-in for Minecraft's AdvancementEntry (host, not rebuilt): a loaded advancement: its id and the criteria it requires.
package net.minecraft;

import java.util.List;

/**
 * This stub holds the criteria itself; Minecraft's entry pairs the id with the whole advancement.
 */
public record class_8779(class_2960 comp_1919, List<String> criteria) {
}
