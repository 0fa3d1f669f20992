// Stand-in for Minecraft's NativeImage (host, not rebuilt): a decoded RGBA image held in memory.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
	private final int width;
	private final int height;
	private final int[] argb;

	private class_1011(int width, int height, int[] argb) {
		this.width = width;
		this.height = height;
		this.argb = argb;
	}

	public static class_1011 method_4309(InputStream stream) throws IOException {
		BufferedImage image = ImageIO.read(stream);
		if (image == null) {
			throw new IOException("Not an image");
		}
		int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
		return new class_1011(image.getWidth(), image.getHeight(), pixels);
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	/**
	 * Closing frees nothing in this stub, unlike Minecraft's NativeImage, which releases its
	 * native pixel memory.
	 */
	@Override
	public void close() {
	}
}
