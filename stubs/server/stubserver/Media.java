/*
 * Part of the stand-in server for local runs: the bytes it serves for images and for the update
 * package, made in code so that no binary file is needed.
 */
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class Media {

	private static final Map<String, byte[]> PNGS = new HashMap<String, byte[]>();

	private Media() {
	}

	/** A small PNG of one colour, the colour following from the path, so each picture is its own. */
	static synchronized byte[] png(String path) throws IOException {
		byte[] png = PNGS.get(path);
		if (png == null) {
			BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.9f);
			for (int y = 0; y < 48; y++) {
				for (int x = 0; x < 48; x++) {
					image.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			png = out.toByteArray();
			PNGS.put(path, png);
		}
		return png;
	}

	/** The update package: a zip (as an apk is) that names its version. */
	static byte[] apk(String version) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("assets/version.txt"));
			zip.write(("version=" + version + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return out.toByteArray();
	}
}
