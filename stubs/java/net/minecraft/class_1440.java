// Stand-in for Minecraft's PandaEntity (host, not rebuilt): a panda with main and hidden genes.
package net.minecraft;

public class class_1440 extends class_1429 {
	public class_1440(class_1299<? extends class_1440> type, class_1937 world) {
		super(type, world);
	}

	private class_1443 mainGene = class_1443.field_6788;
	private class_1443 hiddenGene = class_1443.field_6788;

	public void method_6529(class_1443 gene) {
		this.mainGene = gene;
	}

	public void method_6547(class_1443 gene) {
		this.hiddenGene = gene;
	}

	/** The gene that shows: the main one, unless it is recessive and the hidden one differs. */
	public class_1443 method_6554() {
		return this.mainGene.recessive && this.hiddenGene != this.mainGene ? class_1443.field_6788 : this.mainGene;
	}

	public static enum class_1443 {
		field_6788(false),
		field_6794(false),
		field_6795(false),
		field_6792(false),
		field_6793(false),
		field_6791(true),
		field_6790(true);

		final boolean recessive;

		class_1443(boolean recessive) {
			this.recessive = recessive;
		}
	}
}
