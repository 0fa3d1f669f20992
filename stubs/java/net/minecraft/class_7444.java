// Stand-in for Minecraft's Instrument (host, not rebuilt): a registry value naming a horn sound; the mod only looks it up by key.
package net.minecraft;

/**
 * Empty here; Minecraft's instrument holds a sound, use duration and range.
 */
public final class class_7444 {
}
