// Stand-in for Fabric API's ExtendedScreenHandlerFactory (host library, not rebuilt): a menu factory that also gives the opening data sent to the client.
package net.fabricmc.fabric.api.screenhandler.v1;

import net.minecraft.class_3222;
import net.minecraft.class_3908;

public interface ExtendedScreenHandlerFactory<D> extends class_3908 {
	D getScreenOpeningData(class_3222 player);
}
