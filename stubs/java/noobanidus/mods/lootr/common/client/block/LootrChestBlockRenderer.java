// Stand-in for Lootr's LootrChestBlockRenderer (host, not rebuilt): submits a Lootr chest inside its own pushed pose.
package noobanidus.mods.lootr.common.client.block;

import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import noobanidus.mods.lootr.common.client.state.LootrChestBlockRenderState;

public class LootrChestBlockRenderer {
	public void submit(LootrChestBlockRenderState renderState, class_4587 poseStack, class_11659 submitNodeCollector, class_12075 cameraRenderState) {
		poseStack.method_22903();
		poseStack.method_22904(0.5, 0.5, 0.5);
		poseStack.method_22904(-0.5, -0.5, -0.5);
		submitNodeCollector.method_73481(poseStack, renderState.field_62674, renderState.field_62676, class_4608.field_21444, 0);
		poseStack.method_22909();
	}
}
