// Part of the cloud server stand-in: the picture and video bytes of its starting data, made here
// (solid-colour JPEGs; a video file is a short MP4-typed byte run: nothing on this side decodes it).
package cloudstub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public final class Media {
	private Media() {
	}

	public static byte[] jpeg(int rgb, int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "jpg", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	public static byte[] video(String name) {
		byte[] head = { 0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm' };
		byte[] tail = ("clip " + name).getBytes(StandardCharsets.UTF_8);
		byte[] b = new byte[head.length + tail.length];
		System.arraycopy(head, 0, b, 0, head.length);
		System.arraycopy(tail, 0, b, head.length, tail.length);
		return b;
	}
}
