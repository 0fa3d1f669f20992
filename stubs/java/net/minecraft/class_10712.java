// Stand-in for Minecraft's TooltipDisplayComponent (host, not rebuilt): whether the tooltip is hidden and which components it hides.
package net.minecraft;

import java.util.LinkedHashSet;
import java.util.Set;

public final class class_10712 {
	public static final class_10712 field_56318 = new class_10712(false, Set.of());

	private final boolean hideTooltip;
	private final Set<class_9331<?>> hiddenComponents;

	private class_10712(boolean hideTooltip, Set<class_9331<?>> hiddenComponents) {
		this.hideTooltip = hideTooltip;
		this.hiddenComponents = Set.copyOf(hiddenComponents);
	}

	public class_10712 method_67215(class_9331<?> component, boolean hidden) {
		Set<class_9331<?>> next = new LinkedHashSet<>(this.hiddenComponents);
		if (hidden) {
			next.add(component);
		} else {
			next.remove(component);
		}
		return new class_10712(this.hideTooltip, next);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_10712 other && other.hideTooltip == this.hideTooltip && other.hiddenComponents.equals(this.hiddenComponents);
	}

	@Override
	public int hashCode() {
		return this.hiddenComponents.hashCode() * 2 + (this.hideTooltip ? 1 : 0);
	}
}
