// Stand-in for Minecraft's PotionContentsComponent (host, not rebuilt): a potion, a custom color, custom effects and a custom name.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public final class class_1844 {
	public static final class_1844 field_49274 = new class_1844(Optional.empty(), Optional.empty(), List.of(), Optional.empty());

	private final Optional<class_6880<class_1842>> potion;
	private final Optional<Integer> customColor;
	private final List<class_1293> customEffects;
	private final Optional<String> customName;

	public class_1844(Optional<class_6880<class_1842>> potion, Optional<Integer> customColor, List<class_1293> customEffects, Optional<String> customName) {
		this.potion = potion;
		this.customColor = customColor;
		this.customEffects = List.copyOf(customEffects);
		this.customName = customName;
	}

	public class_1844(class_6880<class_1842> potion) {
		this(Optional.of(potion), Optional.empty(), List.of(), Optional.empty());
	}

	// Effects of the potion first, then the custom ones.
	public Iterable<class_1293> method_57397() {
		List<class_1293> all = new ArrayList<>();
		this.potion.ifPresent(entry -> all.addAll(entry.comp_349().effects()));
		all.addAll(this.customEffects);
		return all;
	}

	public boolean method_57401(class_6880<class_1842> potion) {
		return this.potion.isPresent() && this.potion.get().comp_349() == potion.comp_349();
	}

	public boolean method_57405() {
		return !this.customEffects.isEmpty() || this.potion.map(entry -> !entry.comp_349().effects().isEmpty()).orElse(false);
	}

	Optional<class_6880<class_1842>> potion() {
		return this.potion;
	}

	Optional<Integer> customColor() {
		return this.customColor;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_1844 other && this.potion.equals(other.potion) && this.customColor.equals(other.customColor)
				&& this.customEffects.equals(other.customEffects) && this.customName.equals(other.customName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.potion, this.customColor, this.customEffects, this.customName);
	}
}
