// Stand-in for Minecraft's ChiseledBookshelfBlock (host, not rebuilt): a six-slot bookshelf facing one horizontal way.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.OptionalInt;

public class class_7714 extends class_2237 {
	public static final class_2754<class_2350> field_61990 = class_2383.field_11177;

	public class_7714(class_4970.class_2251 settings) {
		super(settings);
	}

	@Override
	protected MapCodec<? extends class_7714> method_53969() {
		return method_54094(class_7714::new);
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_61990);
	}

	// Which of the six slots a hit on the front face points at: three columns, two rows.
	public OptionalInt method_72611(class_3965 hit, class_2350 facing) {
		if (hit.method_17780() != facing) {
			return OptionalInt.empty();
		}
		class_2338 pos = hit.method_17777();
		class_243 local = hit.method_17784().method_1020(new class_243(pos.method_10263(), pos.method_10264(), pos.method_10260()));
		double across = switch (facing) {
			case field_11043 -> 1.0 - local.field_1352;
			case field_11035 -> local.field_1352;
			case field_11039 -> local.field_1350;
			case field_11034 -> 1.0 - local.field_1350;
			default -> -1.0;
		};
		if (across < 0.0 || across > 1.0) {
			return OptionalInt.empty();
		}
		// Columns are equal thirds here; Minecraft splits them at 0.375 and 0.6875 of the face
		// width.
		int column = Math.min(2, (int) (across * 3.0));
		int row = local.field_1351 >= 0.5 ? 0 : 1;
		return OptionalInt.of(row * 3 + column);
	}

	@Override
	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		return new class_7716(pos, state);
	}
}
