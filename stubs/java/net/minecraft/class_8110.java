// Stand-in for Minecraft's DamageType (host, not rebuilt): message id and exhaustion of a kind of damage.
package net.minecraft;

/**
 * This stub keeps only message id and exhaustion; Minecraft's record also has scaling, effects and
 * death message type.
 */
public record class_8110(String msgId, float exhaustion) {
}
