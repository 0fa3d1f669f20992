// Stand-in for Minecraft's PotionItem (host, not rebuilt): a drinkable potion; drinking applies its effects.
package net.minecraft;

public class class_1812 extends class_1792 {
	public class_1812(class_1792.class_1793 settings) {
		super(settings);
	}

	@Override
	public class_1799 method_7861(class_1799 stack, class_1937 level, class_1309 user) {
		class_1844 contents = stack.method_58694(class_9334.field_49651);
		if (contents != null && !level.method_8608()) {
			for (class_1293 effect : contents.method_57397()) {
				user.method_6092(new class_1293(effect));
			}
		}
		return super.method_7861(stack, level, user);
	}
}
