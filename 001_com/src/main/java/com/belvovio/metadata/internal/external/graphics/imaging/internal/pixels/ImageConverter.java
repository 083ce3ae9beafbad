/*
 * Moves pixels between BitmapImage2 objects and plain int or Color2 arrays, and builds new images
 * by rotating, resampling or re-decoding existing ones. The lock-based read and write paths lock
 * the whole image as raw bytes, switch on the pixel format code, walk the requested rectangle row
 * by row using the lock's stride, and release the lock in a finally block. Indexed formats look
 * colors up in the image palette on read and choose indices through a PaletteMapper on write.
 * resize chains readColors, ColorResampler and writeColors, while fromStream and fromDataSource
 * decode a stream and redraw it into a fresh image. All public members are static and no fields
 * are shared between calls.
 */
package com.belvovio.metadata.internal.external.graphics.imaging.internal.pixels;

import com.belvovio.metadata.internal.c.a.cd.ColorPalette;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.ResizeType;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.io.BlobFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.GraphicsContext;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntRectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntSize;
import com.belvovio.metadata.internal.imaging.codec.ImageFormat2;
import com.belvovio.metadata.internal.imaging.codec.RawImageData;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.codec2.ColorResampler;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.codec2.PaletteMapper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RasterImage2;

/**
 Internal class. Provides functionality for image conversion and manipulation.
 */
public final class ImageConverter {
	/**
	 * The private constructor keeps the class from being instantiated from outside; every member
	 * is static.
	 */
	private ImageConverter() {
	}

	/**
	 Reads pixel values.
	 
	 @param image BitmapImage object.
	 @param pixels Values read from image.
	*/
	public static void readPixels(BitmapImage2 image, int[] pixels) {
		// Reads the whole image from (0,0); the width is passed both as the row length and as the
		// scan step, so rows land back to back in pixels, which is expected to hold width × height
		// entries.
		int stride = image.getWidth();
		image.getNativeImage().getRGB(0, 0, stride, image.getHeight(), pixels, 0, stride);
	}

	/**
	 Reads pixel values from specifed rectangular region.
	 
	 @param image BitmapImage object.
	 @param pixels Values read from image.
	 @param region Rectangle that specifies portion of image to read.
	*/
	public static void readPixels(BitmapImage2 image, int[] pixels, Rectangle region) {
		// Rows are packed at the region's width, so pixels[0] is the region's top-left pixel; a
		// 10×4 region fills pixels[0] to pixels[39].
		int stride = region.getWidth();
		image.getNativeImage().getRGB(region.getX(), region.getY(), stride, region.getHeight(), pixels, 0, stride);
	}

	/**
	 Reads color values from specifed rectangular region.
	 
	 @param image BitmapImage object.
	 @param colors Values read from image.
	 @param region Rectangle that specifies portion of image to read.
	*/
	public static void readColors(BitmapImage2 image, Color2[] colors, Rectangle region) {
		// 1: read-only lock
		RawImageData data = image.lockRegion(new IntRectangle(0, 0, image.getWidth(), image.getHeight()).deepClone(), 1, image.getPixelFormat());
		// The lock covers the whole image rather than just region because the offsets below use
		// absolute coordinates: row y starts at y × stride and column x adds x times the pixel
		// size.
		Color2[] palette = null;
		// 0x10000 marks indexed formats
		if ((image.getPixelFormat() & 0x10000) == 0x10000) {
			palette = image.getPalette().getEntries();
		}

		// An index outside palette or colors throws out of the switch, and the finally still
		// releases the lock; an unlisted format falls to default and leaves colors untouched.
		try {
			switch (image.getPixelFormat()) {
				case 135173:
				{
					// 16 bpp, 5-5-5 RGB
					for (int y = region.getTop(); y < region.getBottom(); y++) {
						// The output index restarts each row at (y - top) × region width, so
						// colors is packed row-major at the region width, while pos is the byte
						// offset of row y in the locked buffer.
						int idx = ((y - region.getTop()) * region.getWidth());
						int pos = (y * data.getStride());
						for (int x = region.getLeft(); x < region.getRight(); x++) {
							int p = BlobFunction.readShort(data.getBytes(), pos + x * 2);
							// Red sits in bits 10–14, green in 5–9 and blue in 0–4; each 5-bit
							// value is scaled by 8.225806451612902, and 31 × 8.225806451612902 =
							// 255, so 0–31 spans 0–255 before the 0.5 rounding term.
							Color2.fromArgb(0xFF << 24 | TypeConverter.toInt32(((p >> 10) & 0x1F) * 8.225806451612902 + 0.5) << 16 | TypeConverter.toInt32(((p >> 5) & 0x1F) * 8.225806451612902 + 0.5) << 8 | TypeConverter.toInt32(((p) & 0x1F) * 8.225806451612902 + 0.5)).assignTo(colors[idx++]);
						}
					}

					break;
				}
				case 135174:
				{
					// 16 bpp, 5-6-5 RGB
					for (int y = region.getTop(); y < region.getBottom(); y++) {
						int idx = ((y - region.getTop()) * region.getWidth());
						int pos = (y * data.getStride());
						for (int x = region.getLeft(); x < region.getRight(); x++) {
							int p = BlobFunction.readShort(data.getBytes(), pos + x * 2);
							// Green has six bits here, so it is scaled by 4.047619047619048
							// instead (63 × 4.047619047619048 = 255), and red moves up to bits
							// 11–15.
							Color2.fromArgb(0xFF << 24 | TypeConverter.toInt32(((p >> 11) & 0x1F) * 8.225806451612902 + 0.5) << 16 | TypeConverter.toInt32(((p >> 5) & 0x3F) * 4.047619047619048 + 0.5) << 8 | TypeConverter.toInt32(((p) & 0x1F) * 8.225806451612902 + 0.5)).assignTo(colors[idx++]);
						}
					}

					break;
				}
				case 137224:
				{
					// 24 bpp RGB; the last pixel of the image is read byte by byte
					int rightLimit = region.getRight();
					boolean partial = false;
					// Each pixel is read as a four-byte int at x × 3, which also takes the first
					// byte of the next pixel; ORing 0xFF << 24 fills that top byte. With a stride
					// divisible by 3 the rows carry no padding, so when the region reaches the
					// bottom-right corner its last pixel ends the buffer and a four-byte read
					// there would run past it, which is why that pixel is set aside.
					if ((data.getStride() % 3) == 0 && region.getBottom() == image.getHeight() && region.getRight() == image.getWidth()) {
						partial = true;
						rightLimit -= 1;
					}

					// Example: a 4×3 image with stride 12 read whole gives partial = true, so rows
					// 0 and 1 loop fully, row 2 reads x = 0 to 2 as ints, and x = 3 is read byte
					// by byte at offsets 33 to 35 of the 36-byte buffer.
					int bottomLimit = (region.getBottom() - (partial ? 1 : 0));
					for (int y = region.getTop(); y < bottomLimit; y++) {
						int idx = ((y - region.getTop()) * region.getWidth());
						int pos = (y * data.getStride());
						// Rows above bottomLimit still read up to the region's right edge, since
						// their last pixel is followed by bytes of the next row.
						for (int x = region.getLeft(); x < region.getRight(); x++) {
							Color2.fromArgb(0xFF << 24 | BlobFunction.readInt(data.getBytes(), pos + x * 3)).assignTo(colors[idx++]);
						}
					}

					if (partial) {
						// idx continues past the last int-read pixel, so the final assignTo of
						// this block lands on the region's last slot.
						int idx = ((bottomLimit - region.getTop()) * region.getWidth());
						int pos = (bottomLimit * data.getStride());
						for (int x = region.getLeft(); x < rightLimit; x++) {
							Color2.fromArgb(0xFF << 24 | BlobFunction.readInt(data.getBytes(), pos + x * 3)).assignTo(colors[idx++]);
						}

						int idxY = pos + (rightLimit * 3);
						// Blue, green and red come from bytes 0, 1 and 2 of the pixel, so nothing
						// beyond the buffer is touched.
						Color2.fromArgb(0xFF << 24 | (BlobFunction.readByte(data.getBytes(), idxY + 2) & 0xFF) << 16 | (BlobFunction.readByte(data.getBytes(), idxY + 1) & 0xFF) << 8 | (BlobFunction.readByte(data.getBytes(), idxY) & 0xFF)).assignTo(colors[idx]);
					}

					break;
				}
				case 139273:
				{
					// 32 bpp RGB, alpha forced to opaque
					for (int y = region.getTop(); y < region.getBottom(); y++) {
						int idx = ((y - region.getTop()) * region.getWidth());
						int pos = (y * data.getStride());
						for (int x = region.getLeft(); x < region.getRight(); x++) {
							Color2.fromArgb(BlobFunction.readInt(data.getBytes(), pos + x * 4) | 0xFF << 24).assignTo(colors[idx++]);
						}
					}

					break;
				}
				case 196865:
				{
					// 1 bpp indexed
					int startIdx = (region.getLeft() / 32) * 4;
					// Pixels are packed eight per byte, most significant bit first, and fetched 32
					// bits at a time: startIdx is the byte offset of the word holding the left
					// pixel, and offset is where the current byte sits inside the int read.
					// Example left = 5: word 0, byte 0, shift 2, so the first pixel is bit 2 of
					// byte 0.
					int startByte = region.getLeft() / 8;
					int startShift = 7 - (region.getLeft() % 8);
					// The walk stops at the bit of column right itself, which is excluded; right =
					// 40 gives byte 5, shift 7.
					int endByte = region.getRight() / 8;
					int endShift = 7 - (region.getRight() % 8);
					for (int y = region.getTop(); y < region.getBottom(); y++) {
						int pos = (y * data.getStride());
						int rd = BlobFunction.readInt(data.getBytes(), startIdx + pos);
						int bytePos = startByte;
						int shift = startShift;
						int offset = (bytePos % 4) * 8;
						int idx = ((y - region.getTop()) * region.getWidth());
						// Each step picks a palette entry by one bit; when shift passes bit 0 the
						// walk moves to the next byte, and when that byte starts a new word
						// (offset 0) the next int is loaded, unless that position is already the
						// stop point, so no word past the region's end is read.
						while (bytePos != endByte || shift != endShift) {
							palette[(rd >> (offset + shift)) & 0x01].assignTo(colors[idx++]);
							if (--shift < 0) {
								shift = 7;
								bytePos++;
								offset = (bytePos % 4) * 8;
								if (offset == 0 && (shift != endShift || bytePos != endByte)) {
									rd = BlobFunction.readInt(data.getBytes(), bytePos + pos);
								}
							}
						}
					}

					break;
				}
				case 197634:
				{
					// 4 bpp indexed
					int startIdx = (region.getLeft() / 8) * 4;
					// Two pixels per byte, high nibble first: shift is 4 for an even column and 0
					// for an odd one, and eight pixels share a word, hence left / 8 for the word.
					// Example left = 3: byte 1, shift 0, offset 8, so the first pixel is the low
					// nibble of byte 1.
					int startByte = region.getLeft() / 2;
					int startShift = 4 - (region.getLeft() % 2) * 4;
					int endByte = region.getRight() / 2;
					int endShift = 4 - (region.getRight() % 2) * 4;
					for (int y = region.getTop(); y < region.getBottom(); y++) {
						int pos = (y * data.getStride());
						int rd = BlobFunction.readInt(data.getBytes(), startIdx + pos);
						int bytePos = startByte;
						int shift = startShift;
						int offset = (bytePos % 4) * 8;
						int idx = ((y - region.getTop()) * region.getWidth());
						// Same walk as the 1 bpp case in 4-bit steps; a new word is loaded only
						// when it begins before the stop point at column right.
						while (bytePos != endByte || shift != endShift) {
							palette[(rd >> (offset + shift)) & 0x0F].assignTo(colors[idx++]);
							shift -= 4;
							if (shift < 0) {
								shift = 4;
								bytePos++;
								offset = (bytePos % 4) * 8;
								if (offset == 0 && (shift != endShift || bytePos != endByte)) {
									rd = BlobFunction.readInt(data.getBytes(), bytePos + pos);
								}
							}
						}
					}

					break;
				}
				case 198659:
					// 8 bpp indexed
					for (int y = region.getTop(); y < region.getBottom(); y++) {
						int idx = ((y - region.getTop()) * region.getWidth());
						int pos = (y * data.getStride());
						for (int x = region.getLeft(); x < region.getRight(); x++) {
							// Masking with 0xFF turns the signed byte into an index from 0 to 255.
							int ix = BlobFunction.readByte(data.getBytes(), pos + x) & 0xFF;
							palette[ix].assignTo(colors[idx++]);
						}
					}

					break;
				case 397319:
				{
					// 16 bpp, 1-5-5-5 ARGB
					for (int y = region.getTop(); y < region.getBottom(); y++) {
						int idx = ((y - region.getTop()) * region.getWidth());
						int pos = (y * data.getStride());
						for (int x = region.getLeft(); x < region.getRight(); x++) {
							int p = BlobFunction.readShort(data.getBytes(), pos + x * 2);
							// Bit 15 alone decides alpha: set gives 255, clear gives 0, so no
							// partial transparency survives; the color bits use the 5-5-5 scaling
							// above.
							Color2.fromArgb(((p & 0x8000) == 0x8000 ? (0xFF << 24) : 0) | (TypeConverter.toInt32(((p >> 10) & 0x1F) * 8.225806451612902 + 0.5) << 16 | TypeConverter.toInt32(((p >> 5) & 0x1F) * 8.225806451612902 + 0.5) << 8 | TypeConverter.toInt32(((p) & 0x1F) * 8.225806451612902 + 0.5))).assignTo(colors[idx++]);
						}
					}

					break;
				}
				case 925707:
				case 2498570:
				{
					// 32 bpp ARGB
					for (int y = region.getTop(); y < region.getBottom(); y++) {
						int idx = ((y - region.getTop()) * region.getWidth());
						int pos = (y * data.getStride());
						for (int x = region.getLeft(); x < region.getRight(); x++) {
							// The stored int is used as-is, alpha included, for both format codes.
							Color2.fromArgb(BlobFunction.readInt(data.getBytes(), pos + x * 4)).assignTo(colors[idx++]);
						}
					}

					break;
				}
				case 1052676:
				{
					// 16 bpp grayscale
					for (int y = region.getTop(); y < region.getBottom(); y++) {
						int idx = ((y - region.getTop()) * region.getWidth());
						int pos = (y * data.getStride());
						for (int x = region.getLeft(); x < region.getRight(); x++) {
							// The 16-bit gray level is divided by 257 to reach 8 bits, since 65535
							// / 257 = 255, and the same value fills red, green and blue.
							int p = TypeConverter.toInt32(TypeConverter.toDouble(TypeConverter.toUInt16(BlobFunction.readShort(data.getBytes(), pos + x * 2), 7), 8) / 257.0 + 0.5);
							Color2.fromArgb(0xFF << 24 | p << 16 | p << 8 | p).assignTo(colors[idx++]);
						}
					}

					break;
				}
				case 1060876:
				{
					// 48 bpp RGB
					for (int y = region.getTop(); y < region.getBottom(); y++) {
						int idx = ((y - region.getTop()) * region.getWidth());
						// Each pixel spans six bytes, with red at offset 4, green at 2 and blue at
						// 0, as the shifts in the color below show.
						int pos = (y * data.getStride());
						for (int x = region.getLeft(); x < region.getRight(); x++) {
							// Each 16-bit channel is reduced to 8 bits by keeping its high byte
							// before it is ORed into the color.
							Color2.fromArgb(0xFF << 24 | ((BlobFunction.readShort(data.getBytes(), pos + x * 6 + 4) >> 8) & 0xFF) << 16 | ((BlobFunction.readShort(data.getBytes(), pos + x * 6 + 2) >> 8) & 0xFF) << 8 | ((BlobFunction.readShort(data.getBytes(), pos + x * 6) >> 8) & 0xFF)).assignTo(colors[idx++]);
						}
					}

					break;
				}
				case 1851406:
				case 3424269:
				{
					// 64 bpp ARGB
					for (int y = region.getTop(); y < region.getBottom(); y++) {
						int idx = ((y - region.getTop()) * region.getWidth());
						int pos = (y * data.getStride());
						for (int x = region.getLeft(); x < region.getRight(); x++) {
							// The four 16-bit channels are reduced to their high bytes, with the
							// one at offset 6 shifted into the alpha byte.
							Color2.fromArgb(((BlobFunction.readShort(data.getBytes(), pos + x * 8 + 6) >> 8) & 0xFF) << 24 | ((BlobFunction.readShort(data.getBytes(), pos + x * 8 + 4) >> 8) & 0xFF) << 16 | ((BlobFunction.readShort(data.getBytes(), pos + x * 8 + 2) >> 8) & 0xFF) << 8 | ((BlobFunction.readShort(data.getBytes(), pos + x * 8) >> 8) & 0xFF)).assignTo(colors[idx++]);
						}
					}

					break;
				}
				default:
					break;
			}
		} finally {
			// Runs for every format, including unlisted ones, so the lock taken above is always
			// released.
			image.unlockRawData(data);
		}
	}

	/**
	 Writes pixel values to image.
	 
	 @param image BitmapImage object.
	 @param pixels Values to write.
	 @param region Rectangle that specifies portion of image to write pixels to.
	 @param palette Palette to quantize colors to.
	*/
	public static void writePixels(BitmapImage2 image, int[] pixels, Rectangle region, IColorPalette palette) {
		// Without a palette the ints go straight to the native image, with the region width as row
		// length and scan step, bypassing the pixel-format switch and the raw lock.
		if (palette == null) {
			int stride = region.getWidth();
			image.getNativeImage().setRGB(region.getX(), region.getY(), stride, region.getHeight(), pixels, 0, stride);
		} else {
			// A non-null palette is what leads to the format-specific path even for formats that
			// never use it; only the indexed cases below consult it.
			IntRectangle rect = new IntRectangle(0, 0, image.getWidth(), image.getHeight());
			// 2: write lock, 3: read-write lock for formats whose region edges share stored words with other pixels
			int mode = 2;
			// Read-write is needed when new bytes must merge with stored ones: 24 bpp always,
			// since each four-byte store carries the next pixel's first byte back in; 1 bpp when
			// left is not a multiple of 32, or right is not and stops short of the image width; 4
			// bpp likewise with multiples of 8. Example 1 bpp with left = 40: 40 % 32 = 8, so mode
			// 3.
			if (image.getPixelFormat() == 137224 || (image.getPixelFormat() == 196865 && ((region.getLeft() % 32 != 0) || (region.getRight() % 32 != 0 && region.getRight() < image.getWidth()))) || (image.getPixelFormat() == 197634 && ((region.getLeft() % 8 != 0) || (region.getRight() % 8 != 0 && region.getRight() < image.getWidth())))) {
				mode = 3;
			}

			RawImageData data = image.lockRegion(rect.deepClone(), mode, image.getPixelFormat());
			try {
				switch (image.getPixelFormat()) {
					case 135173:
					{
						// 16 bpp, 5-5-5 RGB
						for (int y = region.getTop(); y < region.getBottom(); y++) {
							int idx = ((y - region.getTop()) * region.getWidth());
							int pos = (y * data.getStride());
							for (int x = region.getLeft(); x < region.getRight(); x++) {
								int p = pixels[idx++];
								// 0.1215686274509804 is 31 / 255, so 255 scales to 31 before
								// rounding; alpha is dropped and bit 15 stays 0.
								p = TypeConverter.toInt32(((p >> 16 & 0xFF) * 0.1215686274509804) + 0.5) << 10 | TypeConverter.toInt32(((p >> 8 & 0xFF) * 0.1215686274509804) + 0.5) << 5 | TypeConverter.toInt32(((p & 0xFF) * 0.1215686274509804) + 0.5);
								BlobFunction.writeShort(data.getBytes(), pos + x * 2, (short) p);
							}
						}

						break;
					}
					case 135174:
					{
						// 16 bpp, 5-6-5 RGB
						for (int y = region.getTop(); y < region.getBottom(); y++) {
							int idx = ((y - region.getTop()) * region.getWidth());
							int pos = (y * data.getStride());
							for (int x = region.getLeft(); x < region.getRight(); x++) {
								int p = pixels[idx++];
								// Green is scaled by 0.2470588235294117, which is 63 / 255, so 255
								// maps to the 6-bit maximum of 63.
								p = TypeConverter.toInt32(((p >> 16 & 0xFF) * 0.1215686274509804) + 0.5) << 11 | TypeConverter.toInt32(((p >> 8 & 0xFF) * 0.2470588235294117) + 0.5) << 5 | TypeConverter.toInt32(((p & 0xFF) * 0.1215686274509804) + 0.5);
								BlobFunction.writeShort(data.getBytes(), pos + x * 2, (short) p);
							}
						}

						break;
					}
					case 137224:
					{
						// 24 bpp RGB; the last pixel of the image is written byte by byte
						int rightLimit = region.getRight();
						boolean partial = false;
						// Same corner rule as in readColors: with no row padding the bottom-right
						// pixel ends the buffer, so it is written as three bytes instead of a
						// four-byte store.
						if ((data.getStride() % 3) == 0 && region.getBottom() == image.getHeight() && region.getRight() == image.getWidth()) {
							partial = true;
							rightLimit -= 1;
						}

						int bottomLimit = (region.getBottom() - (partial ? 1 : 0));
						for (int y = region.getTop(); y < bottomLimit; y++) {
							int idx = ((y - region.getTop()) * region.getWidth());
							int pos = (y * data.getStride());
							for (int x = region.getLeft(); x < region.getRight(); x++) {
								int idxStart = pos + x * 3;
								// The fourth byte of the store belongs to the next pixel; it is
								// read back and kept in the top byte, so writing left to right
								// leaves that pixel as it was until its own turn, which is why 24
								// bpp always takes the read-write lock.
								int px = ((pixels[idx++]) & 0xFFFFFF) | ((BlobFunction.readByte(data.getBytes(), idxStart + 3) & 0xFF) << 24);
								BlobFunction.writeInt(data.getBytes(), idxStart, (px));
							}
						}

						if (partial) {
							int idx = ((bottomLimit - region.getTop()) * region.getWidth());
							int pos = (bottomLimit * data.getStride());
							for (int x = region.getLeft(); x < rightLimit; x++) {
								int idxStart = pos + x * 3;
								int px = ((pixels[idx++]) & 0xFFFFFF) | ((BlobFunction.readByte(data.getBytes(), idxStart + 3) & 0xFF) << 24);
								BlobFunction.writeInt(data.getBytes(), idxStart, (px));
							}

							int px = pixels[idx];
							byte r = (byte)((px >> 16) & 0xFF);
							byte g = (byte)((px >> 8) & 0xFF);
							byte b = (byte)(px & 0xFF);
							int idxStart = pos + rightLimit * 3;
							// Blue, green and red go to consecutive bytes, the same order
							// readColors uses when it reads this pixel byte by byte.
							BlobFunction.writeByte(data.getBytes(), idxStart++, b);
							BlobFunction.writeByte(data.getBytes(), idxStart++, g);
							BlobFunction.writeByte(data.getBytes(), idxStart, r);
						}

						break;
					}
					case 139273:
					{
						// 32 bpp RGB
						for (int y = region.getTop(); y < region.getBottom(); y++) {
							int idx = ((y - region.getTop()) * region.getWidth());
							int pos = (y * data.getStride());
							for (int x = region.getLeft(); x < region.getRight(); x++) {
								int pixel = pixels[idx++];
								// The int is stored whole, alpha byte included; readColors forces
								// that byte to 255 for this format on the way back.
								BlobFunction.writeInt(data.getBytes(), pos + x * 4, pixel);
							}
						}

						break;
					}
					case 196865:
					{
						// 1 bpp indexed; masks keep the bits of pixels outside the region in the first and last words
						int preserveMaskStart = 0;
						// The masks stay 0 under the write-only lock, where the region starts on a
						// word boundary and ends on one or at the image edge, so no neighbouring
						// bits need keeping.
						int preserveMaskEnd = 0;
						int preserveMaskBoth = 0;
						boolean preserveMaskStartHas = false;
						boolean preserveMaskEndHas = false;
						if (mode == 3) {
							// start and end are the positions of the region edges inside their
							// 32-pixel words.
							int start = region.getLeft() % 32;
							int end = region.getRight() % 32;
							if (start != 0) {
								// The start != 0 guard matters because Java masks int shift counts
								// to five bits, so 1 << 32 would equal 1. The mask sets the top
								// start bits, the pixels before left in most-significant-first
								// order. Example left = 40: start = 8, ~0x00FFFFFF = 0xFF000000,
								// which the swap turns into 0x000000FF, keeping pixels 32 to 39.
								preserveMaskStart = ~((1 << (32 - start)) - 1);
								// Reversing the four bytes lines the mask up with the loop below,
								// where the leftmost pixels of a word sit in its low byte.
								preserveMaskStart = (preserveMaskStart << 24)
										| ((preserveMaskStart & 0x0000ff00) << 8)
										| ((preserveMaskStart & 0x00ff0000) >> 8)
										| ((preserveMaskStart >> 24) & 0xff);
							}

							if (end != 0) {
								// Keeps the bits after the region: right = 44 gives end = 12 and
								// 0x000FFFFF, swapped to 0xFFFF0F00, i.e. the low nibble of the
								// second byte (pixels 44 to 47) and the two bytes after it.
								preserveMaskEnd = ((1 << (32 - end)) - 1);
								preserveMaskEnd = (preserveMaskEnd << 24)
										| ((preserveMaskEnd & 0x0000ff00) << 8)
										| ((preserveMaskEnd & 0x00ff0000) >> 8)
										| ((preserveMaskEnd >> 24) & 0xff);
							}

							// When the region's first and last pixel share one word, that word is
							// read only once at the start, so both edge masks are combined; left =
							// 3, right = 10 gives 9 / 32 = 3 / 32 = 0.
							if (((region.getRight() - 1) / 32) == (region.getLeft() / 32)) {
								preserveMaskBoth = preserveMaskStart | preserveMaskEnd;
							}

							preserveMaskStartHas = preserveMaskStart != 0;
							// preserveMaskEndHas is false when right equals the image width, so
							// the closing merge below does not pull in padding bits past the last
							// pixel.
							preserveMaskEndHas = (image.getWidth() - region.getRight() > 0) && preserveMaskEnd != 0;
						}

						PaletteMapper mapper = new PaletteMapper(palette);
						// offset is the bit position, within the word held in rd, of the byte
						// containing left, and shiftMax is the bit of left itself, with bytes
						// counted up from the low end and bits down within each byte. Example left
						// = 40: offset 8, shiftMax 15, startIdx 4.
						int offset = ((region.getLeft() % 32) / 8) * 8;
						int shiftMax = offset + 7 - (region.getLeft() % 8);
						int startIdx = (region.getLeft() / 32) * 4;
						int endIdx = (region.getRight() / 32) * 4;
						boolean restPresent = (region.getRight() % 32) != 0;
						for (int y = region.getTop(); y < region.getBottom(); y++) {
							int idx = ((y - region.getTop()) * region.getWidth());
							int pos = (y * data.getStride());
							// rd starts as the stored word masked to the bits being kept, or 0
							// when there are none, so the row's first store merges old and new
							// bits.
							int rd = (preserveMaskBoth != 0 || preserveMaskStartHas) ? BlobFunction.readInt(data.getBytes(), startIdx + pos) & ((preserveMaskBoth != 0 ? preserveMaskBoth : preserveMaskStart)) : 0;
							int shift = shiftMax;
							int byteOffset = offset;
							for (int x = region.getLeft(); x < region.getRight(); x++) {
								// Each pixel contributes the low bit of its nearest palette index
								// at shift, and shift then moves down one bit.
								rd |= ((mapper.getNearestColorIndex(pixels[idx++]) & 0x01) << shift--);
								// When a byte's eight bits are used up the walk moves to the next
								// byte's top bit; after the byte at offset 24 the word is
								// complete, so it is stored at the word holding x and rd restarts
								// empty.
								if (shift < byteOffset) {
									if (byteOffset == 24) {
										BlobFunction.writeInt(data.getBytes(), (x / 32) * 4 + pos, rd);
										rd = 0;
										byteOffset = 0;
										shift = 7;
									} else {
										byteOffset += 8;
										shift = byteOffset + 7;
									}
								}
							}

							// A word left unfinished because right is not a multiple of 32 is
							// still in rd; it is merged with the kept bits after right and stored
							// at endIdx. When right is a multiple of 32 the last word was already
							// stored inside the loop.
							if (restPresent) {
								int endPos = endIdx + pos;
								if (preserveMaskEndHas) {
									rd |= BlobFunction.readInt(data.getBytes(), endPos) & (preserveMaskEnd);
								}

								BlobFunction.writeInt(data.getBytes(), endPos, rd);
							}
						}

						break;
					}
					case 197634:
					{
						// 4 bpp indexed; masks keep the bits of pixels outside the region in the first and last words
						int preserveMaskStart = 0;
						// Same scheme as 1 bpp with four bits per pixel and eight pixels per word,
						// so edges are taken modulo 8 and scaled by 4 bits.
						int preserveMaskEnd = 0;
						int preserveMaskBoth = 0;
						boolean preserveMaskStartHas = false;
						boolean preserveMaskEndHas = false;
						if (mode == 3) {
							int start = region.getLeft() % 8;
							int end = region.getRight() % 8;
							if (start != 0) {
								// Example left = 3: (1 << 20) - 1 = 0x000FFFFF, inverted to
								// 0xFFF00000 and swapped to 0x0000F0FF, keeping the first byte and
								// the high nibble of the second, i.e. pixels 0 to 2 of the word.
								preserveMaskStart = ~((1 << (32 - start * 4)) - 1);
								preserveMaskStart = (preserveMaskStart << 24)
										| ((preserveMaskStart & 0x0000ff00) << 8)
										| ((preserveMaskStart & 0x00ff0000) >> 8)
										| ((preserveMaskStart >> 24) & 0xff);
							}

							if (end != 0) {
								preserveMaskEnd = ((1 << (32 - end * 4)) - 1);
								preserveMaskEnd = (preserveMaskEnd << 24)
										| ((preserveMaskEnd & 0x0000ff00) << 8)
										| ((preserveMaskEnd & 0x00ff0000) >> 8)
										| ((preserveMaskEnd >> 24) & 0xff);
							}

							if (((region.getRight() - 1) / 8) == (region.getLeft() / 8)) {
								preserveMaskBoth = preserveMaskStart | preserveMaskEnd;
							}

							preserveMaskStartHas = preserveMaskStart != 0;
							preserveMaskEndHas = (image.getWidth() - region.getRight() > 0) && preserveMaskEnd != 0;
						}

						PaletteMapper mapper = new PaletteMapper(palette);
						int offset = ((region.getLeft() % 8) / 2) * 8;
						// An even left starts in the high nibble of its byte (shift offset + 4),
						// an odd one in the low nibble; left = 3 gives offset 8 and shiftMax 8.
						int shiftMax = offset + (1 - region.getLeft() % 2) * 4;
						int startIdx = (region.getLeft() / 8) * 4;
						int endIdx = (region.getRight() / 8) * 4;
						boolean restPresent = (region.getRight() % 8) != 0;
						for (int y = region.getTop(); y < region.getBottom(); y++) {
							int idx = ((y - region.getTop()) * region.getWidth());
							int pos = (y * data.getStride());
							int rd = ((preserveMaskBoth != 0 || preserveMaskStartHas) ? BlobFunction.readInt(data.getBytes(), startIdx + pos) & ((preserveMaskBoth != 0 ? preserveMaskBoth : preserveMaskStart)) : 0);
							int shift = shiftMax;
							int byteOffset = offset;
							for (int x = region.getLeft(); x < region.getRight(); x++) {
								// Indices are masked to four bits; when both nibbles of a byte are
								// filled the walk moves to the next byte's high nibble, and after
								// the byte at offset 24 the full word is stored at (x / 8) × 4.
								rd |= ((mapper.getNearestColorIndex(pixels[idx++]) & 0x0F) << shift);
								shift -= 4;
								if (shift < byteOffset) {
									if (byteOffset == 24) {
										BlobFunction.writeInt(data.getBytes(), (x / 8) * 4 + pos, rd);
										rd = 0;
										shift = 4;
										byteOffset = 0;
									} else {
										byteOffset += 8;
										shift = byteOffset + 4;
									}
								}
							}

							// A word left open when right % 8 != 0 is merged with the kept tail
							// and stored at endIdx.
							if (restPresent) {
								int endPos = endIdx + pos;
								if (preserveMaskEndHas) {
									rd |= BlobFunction.readInt(data.getBytes(), endPos) & (preserveMaskEnd);
								}

								BlobFunction.writeInt(data.getBytes(), endPos, rd);
							}
						}

						break;
					}
					case 198659:
					{
						// 8 bpp indexed
						PaletteMapper mapper = new PaletteMapper(palette);
						for (int y = region.getTop(); y < region.getBottom(); y++) {
							int idx = ((y - region.getTop()) * region.getWidth());
							int pos = (y * data.getStride());
							for (int x = region.getLeft(); x < region.getRight(); x++) {
								// The nearest palette index is stored as one byte per pixel.
								byte i = (byte)(mapper.getNearestColorIndex(pixels[idx++]));
								BlobFunction.writeByte(data.getBytes(), pos + x, i);
							}
						}

						break;
					}
					case 397319:
					{
						// 16 bpp, 1-5-5-5 ARGB
						for (int y = region.getTop(); y < region.getBottom(); y++) {
							int idx = ((y - region.getTop()) * region.getWidth());
							int pos = (y * data.getStride());
							for (int x = region.getLeft(); x < region.getRight(); x++) {
								int p = pixels[idx++];
								// The shift by 24 is arithmetic, so any non-zero alpha, including
								// values from 128 up that come out negative, sets bit 15; only
								// alpha 0 leaves it clear.
								p = ((p >> 24) == 0 ? 0 : 0x8000) | TypeConverter.toInt32(((p >> 16 & 0xFF) * 0.1215686274509804) + 0.5) << 10 | TypeConverter.toInt32(((p >> 8 & 0xFF) * 0.1215686274509804) + 0.5) << 5 | TypeConverter.toInt32(((p & 0xFF) * 0.1215686274509804) + 0.5);
								BlobFunction.writeShort(data.getBytes(), pos + x * 2, (short) p);
							}
						}

						break;
					}
					case 925707:
					case 2498570:
					{
						// 32 bpp ARGB
						for (int y = region.getTop(); y < region.getBottom(); y++) {
							int idx = ((y - region.getTop()) * region.getWidth());
							int pos = (y * data.getStride());
							for (int x = region.getLeft(); x < region.getRight(); x++) {
								int pixel = pixels[idx++];
								BlobFunction.writeInt(data.getBytes(), pos + x * 4, pixel);
							}
						}

						break;
					}
					case 1052676:
					{
						// 16 bpp grayscale
						for (int y = region.getTop(); y < region.getBottom(); y++) {
							int idx = ((y - region.getTop()) * region.getWidth());
							int pos = (y * data.getStride());
							for (int x = region.getLeft(); x < region.getRight(); x++) {
								int pixel = pixels[idx++];
								// Gray uses luma weights 0.299, 0.587 and 0.114 and then 257 to
								// spread 0–255 onto 0–65535; white gives 255 × 257 = 65535 before
								// the 0.5 rounding term.
								BlobFunction.writeShort(data.getBytes(), pos + x * 2, TypeConverter.toShort(257D * (0.299D * (double)((pixel >> 16) & 0xFF) + 0.587D * (double)((pixel >> 8) & 0xFF) + 0.114D * (double)(pixel & 0xFF)) + 0.5D));
							}
						}

						break;
					}
					case 1060876:
					{
						// 48 bpp RGB
						for (int y = region.getTop(); y < region.getBottom(); y++) {
							int idx = ((y - region.getTop()) * region.getWidth());
							int pos = (y * data.getStride());
							for (int x = region.getLeft(); x < region.getRight(); x++) {
								int p = pixels[idx++];
								int idxStart = pos + x * 6;
								int rp = ((p >> 16) & 0xFF);
								int gp = ((p >> 8) & 0xFF);
								int bp = p & 0xFF;
								// Multiplying by 257 repeats the byte in both halves of the 16-bit
								// channel, e.g. 0x80 becomes 0x8080; blue, green and red go to
								// offsets 0, 2 and 4, the order readColors expects.
								BlobFunction.writeShort(data.getBytes(), idxStart, (short) (bp * 257));
								BlobFunction.writeShort(data.getBytes(), idxStart + 2, (short) (gp * 257));
								BlobFunction.writeShort(data.getBytes(), idxStart + 4, (short) (rp * 257));
							}
						}

						break;
					}
					case 1851406:
					case 3424269:
					{
						// 64 bpp ARGB
						for (int y = region.getTop(); y < region.getBottom(); y++) {
							int idx = ((y - region.getTop()) * region.getWidth());
							int pos = (y * data.getStride());
							for (int x = region.getLeft(); x < region.getRight(); x++) {
								long p = pixels[idx++];
								// The alpha byte is masked after the shift so the sign of p does
								// not reach it before scaling.
								long ret = (((p >> 24) & 0xFF) * 257L << 48) | (((p >> 16) & 0xFF) * 257L << 32) | (((p >> 8) & 0xFF) * 257L << 16) | ((p & 0xFF) * 257L);
								// Example: 0x80FF0000 gives 0x8080 in bits 48–63, 0xFFFF in bits
								// 32–47 and zeros below.
								BlobFunction.writeLong(data.getBytes(), pos + x * 8, ret);
							}
						}

						break;
					}
					default:
						break;
				}
			} finally {
				// Only the palette branch reaches this finally; the palette-free branch takes no
				// lock.
				image.unlockRawData(data);
			}
		}
	}

	/**
	 Writes color values to image.
	 
	 @param image BitmapImage object.
	 @param colors Values to write.
	 @param rect Rectangle that specifies portion of image to write colors to.
	 @param palette Palette to quantize colors to.
	*/
	public static void writeColors(BitmapImage2 image, Color2[] colors, Rectangle rect, IColorPalette palette) {
		// Mirrors the locked branch of writePixels, reading each value through Color2.toArgb;
		// there is no palette-free shortcut, so the whole image is always locked and formats other
		// than the indexed ones ignore palette.
		IntRectangle lockRect = new IntRectangle(0, 0, image.getWidth(), image.getHeight());
		// 2: write lock, 3: read-write lock for formats whose region edges share stored words with other pixels
		int mode = 2;
		// Same lock choice as writePixels: 24 bpp always needs read-write, and 1 and 4 bpp need it
		// when the left edge falls inside a stored word, or the right edge does and stops short of
		// the image width.
		if (image.getPixelFormat() == 137224 || (image.getPixelFormat() == 196865 && ((rect.getLeft() % 32 != 0) || (rect.getRight() % 32 != 0 && rect.getRight() < image.getWidth()))) || (image.getPixelFormat() == 197634 && ((rect.getLeft() % 8 != 0) || (rect.getRight() % 8 != 0 && rect.getRight() < image.getWidth())))) {
			mode = 3;
		}

		RawImageData data = image.lockRegion(lockRect.deepClone(), mode, image.getPixelFormat());
		try {
			switch (image.getPixelFormat()) {
				case 135173:
				{
					// 16 bpp, 5-5-5 RGB
					for (int y = rect.getTop(); y < rect.getBottom(); y++) {
						int idx = ((y - rect.getTop()) * rect.getWidth());
						int pos = (y * data.getStride());
						for (int x = rect.getLeft(); x < rect.getRight(); x++) {
							int p = colors[idx++].toArgb();
							// Alpha is discarded and each 8-bit channel is scaled by 31 / 255 into
							// five bits.
							p = TypeConverter.toInt32(((p >> 16 & 0xFF) * 0.1215686274509804) + 0.5) << 10 | TypeConverter.toInt32(((p >> 8 & 0xFF) * 0.1215686274509804) + 0.5) << 5 | TypeConverter.toInt32(((p & 0xFF) * 0.1215686274509804) + 0.5);
							BlobFunction.writeShort(data.getBytes(), pos + x * 2, (short) p);
						}
					}

					break;
				}
				case 135174:
				{
					// 16 bpp, 5-6-5 RGB
					for (int y = rect.getTop(); y < rect.getBottom(); y++) {
						int idx = ((y - rect.getTop()) * rect.getWidth());
						int pos = (y * data.getStride());
						for (int x = rect.getLeft(); x < rect.getRight(); x++) {
							int p = colors[idx++].toArgb();
							// Green takes six bits through 63 / 255, and red moves to bits 11–15.
							p = TypeConverter.toInt32(((p >> 16 & 0xFF) * 0.1215686274509804) + 0.5) << 11 | TypeConverter.toInt32(((p >> 8 & 0xFF) * 0.2470588235294117) + 0.5) << 5 | TypeConverter.toInt32(((p & 0xFF) * 0.1215686274509804) + 0.5);
							BlobFunction.writeShort(data.getBytes(), pos + x * 2, (short) p);
						}
					}

					break;
				}
				case 137224:
				{
					// 24 bpp RGB; the last pixel of the image is written byte by byte
					int rightLimit = rect.getRight();
					boolean partial = false;
					// With no row padding the bottom-right pixel is written as three bytes, so no
					// four-byte store runs past the buffer.
					if ((data.getStride() % 3) == 0 && rect.getBottom() == image.getHeight() && rect.getRight() == image.getWidth()) {
						partial = true;
						rightLimit -= 1;
					}

					int bottomLimit = (rect.getBottom() - (partial ? 1 : 0));
					for (int y = rect.getTop(); y < bottomLimit; y++) {
						int idx = ((y - rect.getTop()) * rect.getWidth());
						int pos = (y * data.getStride());
						for (int x = rect.getLeft(); x < rect.getRight(); x++) {
							int idxStart = pos + x * 3;
							// The top byte of each store is the next pixel's first byte, read back
							// so it survives until that pixel is written.
							int p = ((colors[idx++].toArgb()) & 0xFFFFFF) | ((BlobFunction.readByte(data.getBytes(), idxStart + 3) & 0xFF) << 24);
							BlobFunction.writeInt(data.getBytes(), idxStart, (p));
						}
					}

					if (partial) {
						int idx = ((bottomLimit - rect.getTop()) * rect.getWidth());
						int pos = (bottomLimit * data.getStride());
						for (int x = rect.getLeft(); x < rightLimit; x++) {
							int idxStart = pos + x * 3;
							int p = ((colors[idx++].toArgb()) & 0xFFFFFF) | ((BlobFunction.readByte(data.getBytes(), idxStart + 3) & 0xFF) << 24);
							BlobFunction.writeInt(data.getBytes(), idxStart, (p));
						}

						// idx now points at the region's last slot, the pixel at rightLimit.
						int px = colors[idx].toArgb();
						byte r = (byte)((px >> 16) & 0xFF);
						byte g = (byte)((px >> 8) & 0xFF);
						byte b = (byte)(px & 0xFF);
						int idxStart = pos + rightLimit * 3;
						BlobFunction.writeByte(data.getBytes(), idxStart++, b);
						BlobFunction.writeByte(data.getBytes(), idxStart++, g);
						BlobFunction.writeByte(data.getBytes(), idxStart, r);
					}

					break;
				}
				case 139273:
				{
					// 32 bpp RGB
					for (int y = rect.getTop(); y < rect.getBottom(); y++) {
						int idx = ((y - rect.getTop()) * rect.getWidth());
						int pos = (y * data.getStride());
						for (int x = rect.getLeft(); x < rect.getRight(); x++) {
							int pixel = colors[idx++].toArgb();
							// Stored whole, alpha byte included.
							BlobFunction.writeInt(data.getBytes(), pos + x * 4, pixel);
						}
					}

					break;
				}
				case 196865:
				{
					// 1 bpp indexed; masks keep the bits of pixels outside the region in the first and last words
					int preserveMaskStart = 0;
					int preserveMaskEnd = 0;
					int preserveMaskBoth = 0;
					boolean preserveMaskStartHas = false;
					boolean preserveMaskEndHas = false;
					// Masks are built only under the read-write lock; under the write-only one
					// both edges sit on word boundaries or the right one at the image edge. Worked
					// mask values are given in writePixels.
					if (mode == 3) {
						int start = rect.getLeft() % 32;
						int end = rect.getRight() % 32;
						if (start != 0) {
							preserveMaskStart = ~((1 << (32 - start)) - 1);
							preserveMaskStart = (preserveMaskStart << 24)
									| ((preserveMaskStart & 0x0000ff00) << 8)
									| ((preserveMaskStart & 0x00ff0000) >> 8)
									| ((preserveMaskStart >> 24) & 0xff);
						}

						if (end != 0) {
							preserveMaskEnd = ((1 << (32 - end)) - 1);
							preserveMaskEnd = (preserveMaskEnd << 24)
									| ((preserveMaskEnd & 0x0000ff00) << 8)
									| ((preserveMaskEnd & 0x00ff0000) >> 8)
									| ((preserveMaskEnd >> 24) & 0xff);
						}

						if (((rect.getRight() - 1) / 32) == (rect.getLeft() / 32)) {
							preserveMaskBoth = preserveMaskStart | preserveMaskEnd;
						}

						preserveMaskStartHas = preserveMaskStart != 0;
						preserveMaskEndHas = (image.getWidth() - rect.getRight() > 0) && preserveMaskEnd != 0;
					}

					// Walks bits exactly as writePixels does for 1 bpp, so the two must change
					// together: left = 40 gives offset 8, shiftMax 15 and word offset 4.
					PaletteMapper mapper = new PaletteMapper(palette);
					int offset = ((rect.getLeft() % 32) / 8) * 8;
					int shiftMax = offset + 7 - (rect.getLeft() % 8);
					int startIdx = (rect.getLeft() / 32) * 4;
					int endIdx = (rect.getRight() / 32) * 4;
					boolean restPresent = (rect.getRight() % 32) != 0;
					for (int y = rect.getTop(); y < rect.getBottom(); y++) {
						int idx = ((y - rect.getTop()) * rect.getWidth());
						int pos = (y * data.getStride());
						// The row's first word starts from its kept bits, or from both edges' bits
						// when the region fits in one word.
						int rd = (preserveMaskBoth != 0 || preserveMaskStartHas) ? BlobFunction.readInt(data.getBytes(), startIdx + pos) & ((preserveMaskBoth != 0 ? preserveMaskBoth : preserveMaskStart)) : 0;
						int shift = shiftMax;
						int byteOffset = offset;
						for (int x = rect.getLeft(); x < rect.getRight(); x++) {
							// One bit per pixel from the nearest palette index; a full word is
							// stored once its fourth byte is used up.
							rd |= ((mapper.getNearestColorIndex(colors[idx++].toArgb()) & 0x01) << shift--);
							if (shift < byteOffset) {
								if (byteOffset == 24) {
									BlobFunction.writeInt(data.getBytes(), (x / 32) * 4 + pos, rd);
									rd = 0;
									byteOffset = 0;
									shift = 7;
								} else {
									byteOffset += 8;
									shift = byteOffset + 7;
								}
							}
						}

						// A trailing part word is merged with the kept tail bits and stored at
						// endIdx; a right edge on a multiple of 32 needs no extra store.
						if (restPresent) {
							int endPos = endIdx + pos;
							if (preserveMaskEndHas) {
								rd |= BlobFunction.readInt(data.getBytes(), endPos) & (preserveMaskEnd);
							}

							BlobFunction.writeInt(data.getBytes(), endPos, rd);
						}
					}

					break;
				}
				case 197634:
				{
					// 4 bpp indexed; masks keep the bits of pixels outside the region in the first and last words
					int preserveMaskStart = 0;
					int preserveMaskEnd = 0;
					int preserveMaskBoth = 0;
					boolean preserveMaskStartHas = false;
					boolean preserveMaskEndHas = false;
					// Edges are measured in 4-bit pixels: left = 3 keeps pixels 0 to 2 of its word
					// through the mask 0x0000F0FF.
					if (mode == 3) {
						int start = rect.getLeft() % 8;
						int end = rect.getRight() % 8;
						if (start != 0) {
							preserveMaskStart = ~((1 << (32 - start * 4)) - 1);
							preserveMaskStart = (preserveMaskStart << 24)
									| ((preserveMaskStart & 0x0000ff00) << 8)
									| ((preserveMaskStart & 0x00ff0000) >> 8)
									| ((preserveMaskStart >> 24) & 0xff);
						}

						if (end != 0) {
							preserveMaskEnd = ((1 << (32 - end * 4)) - 1);
							preserveMaskEnd = (preserveMaskEnd << 24)
									| ((preserveMaskEnd & 0x0000ff00) << 8)
									| ((preserveMaskEnd & 0x00ff0000) >> 8)
									| ((preserveMaskEnd >> 24) & 0xff);
						}

						if (((rect.getRight() - 1) / 8) == (rect.getLeft() / 8)) {
							preserveMaskBoth = preserveMaskStart | preserveMaskEnd;
						}

						preserveMaskStartHas = preserveMaskStart != 0;
						preserveMaskEndHas = (image.getWidth() - rect.getRight() > 0) && preserveMaskEnd != 0;
					}

					PaletteMapper mapper = new PaletteMapper(palette);
					// An even left starts in the high nibble of its byte, an odd one in the low
					// nibble.
					int offset = ((rect.getLeft() % 8) / 2) * 8;
					int shiftMax = offset + (1 - rect.getLeft() % 2) * 4;
					int startIdx = (rect.getLeft() / 8) * 4;
					int endIdx = (rect.getRight() / 8) * 4;
					boolean restPresent = (rect.getRight() % 8) != 0;
					for (int y = rect.getTop(); y < rect.getBottom(); y++) {
						int idx = ((y - rect.getTop()) * rect.getWidth());
						int pos = (y * data.getStride());
						int rd = ((preserveMaskBoth != 0 || preserveMaskStartHas) ? BlobFunction.readInt(data.getBytes(), startIdx + pos) & ((preserveMaskBoth != 0 ? preserveMaskBoth : preserveMaskStart)) : 0);
						int shift = shiftMax;
						int byteOffset = offset;
						for (int x = rect.getLeft(); x < rect.getRight(); x++) {
							rd |= ((mapper.getNearestColorIndex(colors[idx++].toArgb()) & 0x0F) << shift);
							shift -= 4;
							if (shift < byteOffset) {
								if (byteOffset == 24) {
									BlobFunction.writeInt(data.getBytes(), (x / 8) * 4 + pos, rd);
									rd = 0;
									shift = 4;
									byteOffset = 0;
								} else {
									byteOffset += 8;
									shift = byteOffset + 4;
								}
							}
						}

						// A word left open at a right edge that is not a multiple of 8 is finished
						// here with the kept tail.
						if (restPresent) {
							int endPos = endIdx + pos;
							if (preserveMaskEndHas) {
								rd |= BlobFunction.readInt(data.getBytes(), endPos) & (preserveMaskEnd);
							}

							BlobFunction.writeInt(data.getBytes(), endPos, rd);
						}
					}

					break;
				}
				case 198659:
				{
					// 8 bpp indexed
					PaletteMapper mapper = new PaletteMapper(palette);
					for (int y = rect.getTop(); y < rect.getBottom(); y++) {
						int idx = ((y - rect.getTop()) * rect.getWidth());
						int pos = (y * data.getStride());
						for (int x = rect.getLeft(); x < rect.getRight(); x++) {
							// The nearest palette index is truncated to one byte.
							byte i = (byte)(mapper.getNearestColorIndex(colors[idx++].toArgb()));
							BlobFunction.writeByte(data.getBytes(), pos + x, i);
						}
					}

					break;
				}
				case 397319:
				{
					// 16 bpp, 1-5-5-5 ARGB
					for (int y = rect.getTop(); y < rect.getBottom(); y++) {
						int idx = ((y - rect.getTop()) * rect.getWidth());
						int pos = (y * data.getStride());
						for (int x = rect.getLeft(); x < rect.getRight(); x++) {
							int p = colors[idx++].toArgb();
							// Only alpha 0 clears bit 15; any other alpha sets it.
							p = ((p >> 24) == 0 ? 0 : 0x8000) | TypeConverter.toInt32(((p >> 16 & 0xFF) * 0.1215686274509804) + 0.5) << 10 | TypeConverter.toInt32(((p >> 8 & 0xFF) * 0.1215686274509804) + 0.5) << 5 | TypeConverter.toInt32(((p & 0xFF) * 0.1215686274509804) + 0.5);
							BlobFunction.writeShort(data.getBytes(), pos + x * 2, (short) p);
						}
					}

					break;
				}
				case 925707:
				case 2498570:
				{
					// 32 bpp ARGB
					for (int y = rect.getTop(); y < rect.getBottom(); y++) {
						int idx = ((y - rect.getTop()) * rect.getWidth());
						int pos = (y * data.getStride());
						for (int x = rect.getLeft(); x < rect.getRight(); x++) {
							int pixel = colors[idx++].toArgb();
							BlobFunction.writeInt(data.getBytes(), pos + x * 4, pixel);
						}
					}

					break;
				}
				case 1052676:
				{
					// 16 bpp grayscale
					for (int y = rect.getTop(); y < rect.getBottom(); y++) {
						int idx = ((y - rect.getTop()) * rect.getWidth());
						int pos = (y * data.getStride());
						for (int x = rect.getLeft(); x < rect.getRight(); x++) {
							int pixel = colors[idx++].toArgb();
							// Luma-weighted gray is scaled by 257 onto 16 bits.
							BlobFunction.writeShort(data.getBytes(), pos + x * 2, TypeConverter.toShort(257D * (0.299D * (double)((pixel >> 16) & 0xFF) + 0.587D * (double)((pixel >> 8) & 0xFF) + 0.114D * (double)(pixel & 0xFF)) + 0.5D));
						}
					}

					break;
				}
				case 1060876:
				{
					// 48 bpp RGB
					for (int y = rect.getTop(); y < rect.getBottom(); y++) {
						int idx = ((y - rect.getTop()) * rect.getWidth());
						int pos = (y * data.getStride());
						for (int x = rect.getLeft(); x < rect.getRight(); x++) {
							int p = colors[idx++].toArgb();
							int idxStart = pos + x * 6;
							int r = ((p >> 16) & 0xFF);
							int g = ((p >> 8) & 0xFF);
							int b = p & 0xFF;
							// Each 8-bit channel is repeated into 16 bits by multiplying by 257,
							// blue first.
							BlobFunction.writeShort(data.getBytes(), idxStart, (short) (b * 257));
							BlobFunction.writeShort(data.getBytes(), idxStart + 2, (short) (g * 257));
							BlobFunction.writeShort(data.getBytes(), idxStart + 4, (short) (r * 257));
						}
					}

					break;
				}
				case 1851406:
				case 3424269:
				{
					// 64 bpp ARGB
					for (int y = rect.getTop(); y < rect.getBottom(); y++) {
						int idx = ((y - rect.getTop()) * rect.getWidth());
						int pos = (y * data.getStride());
						for (int x = rect.getLeft(); x < rect.getRight(); x++) {
							long p = colors[idx++].toArgb();
							// Each channel is widened by multiplying by 257, alpha into bits
							// 48–63; since p is a long, masking after the shift keeps the sign of
							// a negative ARGB out of the alpha value.
							long ret = (((p >> 24) & 0xFF) * 257L << 48) | (((p >> 16) & 0xFF) * 257L << 32) | (((p >> 8) & 0xFF) * 257L << 16) | ((p & 0xFF) * 257L);
							BlobFunction.writeLong(data.getBytes(), pos + x * 8, ret);
						}
					}

					break;
				}
				default:
					break;
			}
		} finally {
			// Always releases the lock, even for unlisted formats that wrote nothing.
			image.unlockRawData(data);
		}
	}

	/**
	 Rotates an image.
	 
	 @param img Source image.
	 @param angle Angle in degrees to rotate by.
	 @param resize True to change size of image so the whole image is presented; otherwise false.
	 @param backgroundColor background color of rotated image.
	 @return Reference to transformed image.
	*/
	public static BitmapImage2 rotate(BitmapImage2 img, float angle, boolean resize, Color2 backgroundColor) {
		// The angle is first brought into [0, 360); Float.MIN_VALUE is the smallest positive
		// float, so only an exact 0 after normalizing returns the input image itself, which also
		// covers 360 and -720.
		float a = normalizeAngle(angle);
		if (a < Float.MIN_VALUE) {
			return img;
		}

		BitmapImage2 result = null;
		try {
			// With resize the target takes the rotated bounding box, so a 100×50 image at 90
			// degrees gets a box about 50 wide and 100 high; otherwise it keeps the source size.
			if (resize) {
				IntSize size = rotatedBounds(img.getWidth(), img.getHeight(), a).deepClone();
				result = new BitmapImage2(size.getWidth(), size.getHeight());
			} else {
				result = new BitmapImage2(img.getWidth(), img.getHeight());
			}

			// The context is set up from the background color, half of each image's size and the
			// angle, then draws the source at the origin; it is disposed in finally whether or not
			// drawing succeeds.
			GraphicsContext g = GraphicsContext.create(result);
			try {
				g.setTransformMatrix(backgroundColor.getMatrix());
				g.scale((float)result.getWidth() / 2.0F, (float)result.getHeight() / 2.0F);
				g.setAlpha(a);
				g.scale(-(float)img.getWidth() / 2.0F, -(float)img.getHeight() / 2.0F);
				g.setStrokeCap(7);
				g.drawImagePoint(img, new IntPoint(0, 0));
			} finally {
				g.dispose();
			}

			return result;
		} catch (RuntimeException e) {
			// On a runtime failure the partly built result is disposed before rethrowing; the
			// source image is left to the caller.
			if (result != null) {
				result.dispose();
			}

			throw e;
		}
	}

	/**
	 Resizes the raster image.
	 
	 @param image Image to resize.
	 @param format Format of resized image.
	 @param container Stream container of resized image.
	 @param newWidth New width.
	 @param newHeight New height.
	 @param resizeType Resize algorithm.
	 @return Reference to resized image.
	*/
	public static BitmapImage2 resize(BitmapImage2 image, ImageFormat2 format, StreamContainer container, int newWidth, int newHeight, ResizeType resizeType) {
		// Only image, container and format are checked for null, and container and format are not
		// used beyond these checks.
		if (image == null) {
			throw new ArgumentNullException("image");
		}

		if (container == null) {
			throw new ArgumentNullException("streamContainer");
		}

		if (format == null) {
			throw new ArgumentNullException("imageFormat");
		}

		// All source pixels are read into a Color2 array of width × height before the target
		// exists, so a failed read leaves nothing to clean up.
		Color2[] src = (Color2[]) SystemArray.getArray(SystemArray.newInstance(TypeConverter.getTypeInfo(Color2.class), image.getWidth() * image.getHeight()));
		readColors(image, src, new Rectangle(0, 0, image.getWidth(), image.getHeight()));
		// The result keeps the source pixel format, and the resampled colors go back through
		// writeColors, which quantizes to the palette for indexed formats.
		BitmapImage2 img = new BitmapImage2(newWidth, newHeight, image.getPixelFormat());
		try {
			Color2[] dst = ColorResampler.resample(src, image.getWidth(), image.getHeight(), newWidth, newHeight, resizeType);

			ColorPalette palette = null;
			// The source palette is copied into a new ColorPalette as ARGB ints; an empty palette
			// leaves palette null.
			Color2[] srcPalette = image.getPalette().getEntries();
			if (srcPalette.length > 0) {
				int[] palleteArgb = new int[srcPalette.length];
				for (int i = 0; i < palleteArgb.length; i++) {
					palleteArgb[i] = srcPalette[i].toArgb();
				}

				palette = new ColorPalette(palleteArgb);
			}

			writeColors(img, dst, new Rectangle(0, 0, newWidth, newHeight), palette);
			// The source image is disposed only after a successful write, so callers must not use
			// it afterwards; on failure only the new image is disposed and the source survives.
			image.dispose();
			return img;
		} catch (RuntimeException e) {
			img.dispose();
			throw e;
		}
	}

	/**
	 Creates a bitmap image.
	 
	 @param streamContainer Stream container.
	 @param width Width.
	 @param height Height.
	 @param imFormat Image format.
	 @return Returns the created bitmap image.
	*/
	public static BitmapImage2 createBitmap(StreamContainer streamContainer, int width, int height, ImageFormat2 imFormat) {
		// streamContainer and imFormat are not used; the image gets only the given size.
		return new BitmapImage2(width, height);
	}

	/**
	 Creates a bitmap image from stream container and convert it to new BitmapImage for faster further processing.

	 @param streamContainer Stream container.
	 @return Returns the created bitmap image.
	*/
	public static BitmapImage2 fromStream(StreamContainer streamContainer) {
		// error stays true until drawing completes, so the finally can tell failure from success
		// without catching the exception.
		boolean error = true;
		BitmapImage2 target = null;
		// The container is rewound before decoding so the stream is read from its start; the
		// source is decoded before the try, so a decode failure leaves nothing to dispose.
		streamContainer.seekBegin();
		BitmapImage2 source = new BitmapImage2(streamContainer.getStream());
		try
		{
			target = new BitmapImage2(source.getWidth(), source.getHeight());
			// The target takes the source's raw format and palette before the source is drawn into
			// it over the full rectangle.
			target.copyFormat(source.getRawFormat(), source.getRawPalette());
			GraphicsContext g = GraphicsContext.create(target);
			try
			{
				IntRectangle rect = new IntRectangle(0, 0, source.getWidth(), source.getHeight());
				g.drawImageBlend(source, rect, rect, 2);
			}
			finally
			{
				g.dispose();
			}
			error = false;
		}
		finally
		{
			if (error)
			{
				if (target != null)
				{
					target.dispose();
				}
			}
			// The decoded source is disposed in every case; only the redrawn target is returned.
			source.dispose();
		}
		return target;
	}

	/**
	 Creates a bitmap image from data source.
	 
	 @param dataSource Data source.
	 @return Returns the created bitmap image.
	*/
	public static BitmapImage2 fromDataSource(RasterImage2 dataSource) {
		// Decodes from the data source's stream container, which fromStream rewinds first.
		return fromStream(dataSource.getDataStreamContainer());
	}

	/**
	 * Adds or subtracts whole turns until the angle lies in [0, 360): -30 becomes 330 and 725
	 * becomes 5.
	 */
	private static float normalizeAngle(float angle) {
		if (angle < 0) {
			do {
				angle += 360;
			} while (angle < 0);
		} else if (angle >= 360) {
			do {
				angle -= 360;
			} while (angle >= 360);
		}

		return angle;
	}

	/**
	 * Folds an angle in [0, 360) onto [0, 90] with the same sine and cosine magnitudes: 300
	 * becomes 60, 120 becomes 60, and 200 becomes 160 and then 20.
	 */
	private static float foldAngle(float angle) {
		if (angle > 180) {
			/* angle is in Q3 or Q4 */
			angle = 360 - angle;
		}

		if (angle > 90) {
			angle = 180 - angle; /* angle is in Q2 */
		}

		return angle;
	}

	/**
	 * Bounding box of a width × height rectangle turned by angle; folding to [0, 90] keeps sine
	 * and cosine non-negative. Example 100×50 at 30 degrees: height 100 × 0.5 + 50 × 0.866 ≈ 93.3
	 * and width 86.6 + 25 = 111.6, before TypeConverter.toInt32.
	 */
	private static IntSize rotatedBounds(int width, int height, float angle) {
		float ar = (float)(foldAngle(angle) * Math.PI / 180);
		int h = TypeConverter.toInt32(MathUtils.abs(width * MathUtils.sin(ar) + height * MathUtils.cos(ar)));
		int w = TypeConverter.toInt32(MathUtils.abs(width * MathUtils.cos(ar) + height * MathUtils.sin(ar)));
		return new IntSize(w, h);
	}
}
