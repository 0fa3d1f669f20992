// Stand-in for Minecraft's LodestoneTrackerComponent (host, not rebuilt): the tracked position, if any, and whether it is tracked.
package net.minecraft;

import java.util.Optional;

public record class_9291(Optional<class_4208> comp_2402, boolean comp_2403) {
}
