/*
 * Stand-in chart image of the feed stand-in (FeedService): a PNG of the asked size drawn from a
 * day's prices, previous close -> high -> low -> last, in green when last is at or above the previous
 * close and red below it, on black, with the previous close as a grey line.
 */
package com.evvevik.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class ChartImage {
	static final int UP = 0x00C000;
	static final int DOWN = 0xE00000;
	static final int GREY = 0x808080;

	private ChartImage() { }

	static byte[] draw(int width, int height, float previous, float high, float low, float last) {
		int[] pixels = new int[width * height];
		float top = Math.max(high, previous);
		float bottom = Math.min(low, previous);
		float range = top > bottom ? top - bottom : 1;
		int previousY = y(previous, top, range, height);
		for (int x = 0; x < width; x++) {
			pixels[previousY * width + x] = GREY;
		}
		float[] path = { previous, high, low, last };
		int colour = last >= previous ? UP : DOWN;
		for (int x = 0; x < width; x++) {
			// Position along the path, 0..3, and the price at it by straight segments.
			float along = width == 1 ? 3 : 3f * x / (width - 1);
			int segment = Math.min(2, (int) along);
			float price = path[segment] + (path[segment + 1] - path[segment]) * (along - segment);
			pixels[y(price, top, range, height) * width + x] = colour;
		}
		return png(width, height, pixels);
	}

	private static int y(float price, float top, float range, int height) {
		return Math.round((top - price) / range * (height - 1));
	}

	private static byte[] png(int width, int height, int[] pixels) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream deflate = new DeflaterOutputStream(raw)) {
				for (int y = 0; y < height; y++) {
					deflate.write(0);
					for (int x = 0; x < width; x++) {
						int rgb = pixels[y * width + x];
						deflate.write(rgb >> 16);
						deflate.write(rgb >> 8);
						deflate.write(rgb);
					}
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(png);
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream headerOut = new DataOutputStream(header);
			headerOut.writeInt(width);
			headerOut.writeInt(height);
			headerOut.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", header.toByteArray());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		out.writeInt(data.length);
		out.write(name);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
