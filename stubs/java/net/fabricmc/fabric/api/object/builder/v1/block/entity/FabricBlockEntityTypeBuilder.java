// Stand-in for Fabric API's FabricBlockEntityTypeBuilder (host, not rebuilt): builds a block entity type from a factory and blocks.
package net.fabricmc.fabric.api.object.builder.v1.block.entity;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;

/**
 * Unlike Fabric API's builder, this stub has no addBlock or addBlocks, so the blocks can only be
 * given to create.
 */
public final class FabricBlockEntityTypeBuilder<T extends class_2586> {
	private final Factory<? extends T> factory;
	private final Set<class_2248> blocks = new LinkedHashSet<>();

	private FabricBlockEntityTypeBuilder(Factory<? extends T> factory, List<class_2248> blocks) {
		this.factory = factory;
		this.blocks.addAll(blocks);
	}

	public static <T extends class_2586> FabricBlockEntityTypeBuilder<T> create(Factory<? extends T> factory, class_2248... blocks) {
		return new FabricBlockEntityTypeBuilder<>(factory, List.of(blocks));
	}

	public class_2591<T> build() {
		return new class_2591<>(factory::create, blocks);
	}

	@FunctionalInterface
	public interface Factory<T extends class_2586> {
		T create(class_2338 pos, class_2680 state);
	}
}
