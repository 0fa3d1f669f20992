// Stand-in for Minecraft's PropertyDelegate (host, not rebuilt): a fixed set of ints a block entity exposes to its menu.
package net.minecraft;

public interface class_3913 {
	int method_17390(int index);

	void method_17391(int index, int value);

	int method_17389();
}
