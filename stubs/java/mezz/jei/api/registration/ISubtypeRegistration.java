// Stand-in for JEI's ISubtypeRegistration (host, not rebuilt): declares which components split an item into subtypes.
package mezz.jei.api.registration;

import net.minecraft.class_1792;
import net.minecraft.class_9331;

public interface ISubtypeRegistration {
	void registerFromDataComponentTypes(class_1792 item, class_9331<?>... componentTypes);
}
