// Stand-in for Minecraft's CharacterVisitor (host, not rebuilt): receives the styled code points of an OrderedText.
package net.minecraft;

@FunctionalInterface
public interface class_5224 {
	boolean accept(int index, class_2583 style, int codePoint);
}
