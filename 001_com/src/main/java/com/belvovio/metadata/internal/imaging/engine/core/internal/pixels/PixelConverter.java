/*
 * Converts pixels between a BitmapImage2's raw locked bytes and packed ARGB ints or Color2
 * objects, for a rectangle of the image, with one switch case per supported pixel-format code.
 * Each read or write locks the whole bitmap and walks the rectangle row by row. The source offset
 * is y times the stride plus x times the bytes per pixel, and the caller's array index is (y -
 * top) times the rectangle width plus (x - left). The lock is always released in a finally block.
 * resizeImage chains readColors, ImageResizer and writeColors, while rotateImage sizes its output
 * through normalizeAngle, foldAngle and rotatedBounds.
 */
package com.belvovio.metadata.internal.imaging.engine.core.internal.pixels;

import com.belvovio.metadata.internal.c.a.cd.ColorPalette;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Image;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.ResizeType;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntRectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntSize;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.GraphicsContext;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntPoint;
import com.belvovio.metadata.internal.imaging.codec.ImageFormat2;
import com.belvovio.metadata.internal.imaging.codec.RawImageData;
import com.belvovio.metadata.internal.imaging.engine.core.internal.blob.BlobFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.eU.ColorPalette2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.codec2.ImageResizer;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

/**
 * Has no fields and only static methods, each working on its arguments alone, so no call depends
 * on an earlier one.
 */
public class PixelConverter {
	/**
	 * Reads the whole bitmap, so dstPixels must hold at least width times height ints.
	 */
	public static void readPixels(BitmapImage2 bitmap, int[] dstPixels) {
		readPixels(bitmap, dstPixels, new Rectangle(0, 0, bitmap.getWidth(), bitmap.getHeight()));
	}

	/**
	 * dstPixels receives packed ARGB ints in row-major order with rect.getWidth() entries per row,
	 * and index 0 is the rect's top-left pixel. The lock covers the whole bitmap, so x and y stay
	 * absolute image coordinates. Nothing clamps rect, so it is expected to lie inside the bitmap.
	 * A format code that matches no case leaves dstPixels untouched.
	 */
	public static void readPixels(BitmapImage2 bitmap, int[] dstPixels, Rectangle rect) {
		RawImageData data = bitmap.lockRegion((new IntRectangle(0, 0, bitmap.getWidth(), bitmap.getHeight())).copy(), 1, bitmap.getPixelFormat());
		int[] palette = null;
		// The palette is turned into ARGB ints once, so the three palette cases below can copy one
		// entry per pixel. Each of those cases, 196865 (0x30101), 197634 (0x30402) and 198659
		// (0x30803), has this bit set, so palette is non-null when they run.
		if ((bitmap.getPixelFormat() & 0x00010000) == 0x00010000) {
			Color2[] colors = bitmap.getPalette().getColors();
			palette = new int[colors.length];
			for (int i = 0; i < colors.length; i++) {
				palette[i] = colors[i].toArgb();
			}
		}
		try {

			int[] pixels = dstPixels;
			int destPos;
			int sourcePos;
			int pixelsPos;
			int data_pixelPos;
			int index;
			// Cases are picked by exact format code, so a code that differs only in bits this
			// method does not test falls through the switch and writes nothing.
			switch (bitmap.getPixelFormat()) {
			// 5 Bits Per Channel
			case 135173: {
				// Every row loop in this file follows this pattern. Example: rect (2,1)-(6,4),
				// stride 40, 2-byte pixels: pixel (3,2) is read at 2*40 + 3*2 = 86 and stored at
				// index (2-1)*4 + (3-2) = 5.
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - rect.getTop()) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						data_pixelPos = BlobFunction.readShort(data.getData(), sourcePos + x * 2);
						// Red sits in bits 10..14, green in 5..9 and blue in 0..4. Bit 15 is
						// ignored here and alpha is forced to 255.
						int R = (data_pixelPos >> 10) & 0x1F;
						int G = (data_pixelPos >> 5) & 0x1F;
						int B = data_pixelPos & 0x1F;
						// Each 5-bit value is multiplied by 255/31 (8.2258...) and 0.5 is added
						// before TypeConverter.toInt32. So 0 stays 0, 31 gives 255.0 before the
						// offset, and 16 gives 131.6 before the offset.
						pixels[pixelsPos++] = (255 << 24) | (TypeConverter.toInt32(R * 8.225806451612902 + 0.5) << 16) | (TypeConverter.toInt32(G * 8.225806451612902 + 0.5) << 8) | (TypeConverter.toInt32(B * 8.225806451612902 + 0.5));
					}
				}
				break;
			}
			// 5,6,5 Bits Per Channel
			case 135174: {
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = (int) destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						data_pixelPos = BlobFunction.readShort(data.getData(), sourcePos + x * 2);
						// Red takes the top 5 bits (11..15), green the 6 bits 5..10 and blue the
						// low 5 bits.
						int R = (data_pixelPos >> 11) & 0x1F;
						int G = (data_pixelPos >> 5) & 0x3F;
						int B = data_pixelPos & 0x1F;
						// The 6-bit green uses 255/63 (4.0476...), so 63 gives 255.0 before the
						// 0.5 offset. Red and blue use the 5-bit factor.
						pixels[pixelsPos++] = (0xFF << 24) | (TypeConverter.toInt32(R * 8.225806451612902 + 0.5) << 16) | (TypeConverter.toInt32(G * 4.047619047619048 + 0.5) << 8) | (TypeConverter.toInt32(B * 8.225806451612902 + 0.5));
					}
				}
				break;
			}
			// 8 bits per channel
			case 137224: {
				// Each 3-byte pixel is fetched with a 4-byte readInt, which also picks up the byte
				// after the pixel. hasPad is true when the stride divides by 3. In that case the
				// very last pixel of the bottom row may have no byte after it, so that one pixel
				// is read as three single bytes.
				boolean hasPad = ((data.getStride()) % 3) == 0;
				int bottom = rect.getBottom();
				boolean wasAccessed = false;
				// This applies only when rect touches both the right and bottom edges. bottom is
				// lowered so the main loop skips the last row, and the wasAccessed block handles
				// that row instead. Example: width 5, stride 15: rows 0..3 go through the loop,
				// and in row 4 pixels 0..3 use readInt and pixel 4 (bytes 72..74) uses byte reads.
				if (hasPad && (bottom == bitmap.getHeight()) && (rect.getRight()) == (bitmap.getWidth())) {
					wasAccessed = true;
					bottom--;
				}
				for (int y = rect.getTop(); y < bottom; y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						int src = sourcePos + x * 3;
						// OR with 255<<24 sets the fourth byte read, which belongs to the next
						// pixel or to padding, to 0xFF. The low three bytes carry the pixel's
						// channels.
						pixels[pixelsPos++] = ((255 << 24) | BlobFunction.readInt(data.getData(), src));
					}
				}
				if (wasAccessed) {
					// The final row repeats the normal loop for all but its last pixel, and
					// destPos continues where the main loop stopped.
					destPos = (bottom - rect.getTop()) * rect.getWidth();
					sourcePos = bottom * data.getStride();
					pixelsPos = (destPos);
					int right = (rect.getRight()) - 1;
					for (int x = rect.getLeft(); x < right; x++) {
						int src = sourcePos + x * 3;
						pixels[pixelsPos++] = ((255 << 24) | BlobFunction.readInt(data.getData(), src));
					}
					int src = sourcePos + (right * 3);
					// Bytes +2, +1 and +0 go to bits 16, 8 and 0, the same placement the readInt
					// path gives the low three bytes, so this pixel decodes like its neighbours.
					pixels[pixelsPos] = ((255 << 24) | ((BlobFunction.readByte(data.getData(), src + 2) & 255) << 16) | ((BlobFunction.readByte(data.getData(), src + 1) & 255) << 8) | (BlobFunction.readByte(data.getData(), src) & 255));
				}
				break;
			}
			// 8 bits per channel, 4 bytes per pixel, read as opaque
			case 139273: {
				// The stored fourth byte is discarded, because the OR with 255<<24 makes every
				// pixel opaque whatever it held.
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						int src = sourcePos + x * 4;
						pixels[pixelsPos++] = ((255 << 24) | BlobFunction.readInt(data.getData(), src));
					}
				}
				break;
			}
			// 8 bits per channel with alpha
			case 925707:
			// Both codes share this body, and the 4-byte value is taken as ARGB unchanged, so
			// stored alpha is kept.
			case 2498570: {
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						int src = sourcePos + x * 4;
						pixels[pixelsPos++] = BlobFunction.readInt(data.getData(), src);
					}
				}
				break;
			}
			// 1 bit alpha, 5 bits per colour channel
			case 397319: {
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						data_pixelPos = BlobFunction.readShort(data.getData(), sourcePos + x * 2);
						// Only bit 15 decides alpha: 0 gives fully transparent and 1 gives 255,
						// with no values in between.
						int A = ((data_pixelPos & 0x8000) == 0) ? 0 : 255;
						int R = (data_pixelPos >> 10) & 0x1F;
						int G = (data_pixelPos >> 5) & 0x1F;
						int B = data_pixelPos & 0x1F;
						pixels[pixelsPos++] = (A << 24) | (TypeConverter.toInt32(R * 8.225806451612902 + 0.5) << 16) | (TypeConverter.toInt32(G * 8.225806451612902 + 0.5) << 8) | (TypeConverter.toInt32(B * 8.225806451612902 + 0.5));
					}
				}
				break;
			}
			// 16-bit grayscale
			case 1052676: {
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						// The masks undo the short's sign extension. Dividing by 257 maps 0..65535
						// onto 0..255 (65535/257 = 255), and the one gray value is copied into
						// red, green and blue.
						int xV = TypeConverter.toInt32((BlobFunction.readShort(data.getData(), sourcePos + x * 2) & 0xFFFF & 0xFFFFL) / 257.0 + 0.5);
						pixels[pixelsPos++] = ((255 << 24) | (xV << 16) | (xV << 8) | xV);
					}
				}
				break;
			}
			// 16 bits per channel
			case 1060876: {
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						// Six bytes per pixel: blue at +0, green at +2 and red at +4, each
						// narrowed by dividing by 257, with alpha forced to 255.
						pixels[pixelsPos++] = ((255 << 24) | ((TypeConverter.toInt32((BlobFunction.readShort(data.getData(), sourcePos + x * 6 + 4) & 0xFFFF) / 257.0 + 0.5)) << 16) | ((TypeConverter.toInt32((BlobFunction.readShort(data.getData(), sourcePos + x * 6 + 2) & 0xFFFF) / 257.0 + 0.5)) << 8) | (TypeConverter.toInt32((BlobFunction.readShort(data.getData(), sourcePos + x * 6) & 0xFFFF) / 257.0 + 0.5)));
					}
				}
				break;
			}
			// 16 bits per channel with alpha
			case 1851406:
			case 3424269: {
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						// Eight bytes per pixel: alpha at +6, red at +4, green at +2 and blue at
						// +0, each narrowed from 16 to 8 bits by dividing by 257.
						pixels[pixelsPos++] = ((TypeConverter.toInt32((BlobFunction.readShort(data.getData(), sourcePos + x * 8 + 6) & 0xFFFF) / 257.0 + 0.5)) << 24) | ((TypeConverter.toInt32((BlobFunction.readShort(data.getData(), sourcePos + x * 8 + 4) & 0xFFFF) / 257.0 + 0.5)) << 16) | ((TypeConverter.toInt32((BlobFunction.readShort(data.getData(), sourcePos + x * 8 + 2) & 0xFFFF) / 257.0 + 0.5)) << 8) | (TypeConverter.toInt32((BlobFunction.readShort(data.getData(), sourcePos + x * 8) & 0xFFFF) / 257.0 + 0.5));
					}
				}
				break;
			}
			case 196865: {
				// One bit per pixel, with 32 pixels in each 4-byte group. alignedPosByte is the
				// group holding left, posByte/posBit locate left's bit, and endPosByte/endPosBit
				// locate the exclusive right edge. Within a byte the leftmost pixel is bit 7, so
				// left 3 starts at byte 0, bit 4.
				int alignedPosByte = ((rect.getLeft()) / 32) * 4;
				int posByte = (rect.getLeft()) / 8;
				int posBit = 7 - ((rect.getLeft()) % 8);
				int endPosByte = (rect.getRight()) / 8;
				int endPosBit = 7 - ((rect.getRight()) % 8);
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					sourcePos = y * data.getStride();
					// Byte k of the group occupies bits 8k..8k+7 of chunk (localPosChunkShift), so
					// a pixel's bit is found by shifting by the byte's shift plus its bit number.
					int chunk = BlobFunction.readInt(data.getData(), alignedPosByte + sourcePos);
					int localPosByte = posByte;
					int localPosBit = posBit;
					int localPosChunkShift = (localPosByte % 4) * 8;
					pixelsPos = (y - (rect.getTop())) * rect.getWidth();
					// The loop runs until the position equals the end position instead of counting
					// pixels. Example: left 3, right 10 reads byte 0 bits 4..0 (pixels 3..7) and
					// byte 1 bits 7..6 (pixels 8..9), then stops at byte 1 bit 5, giving seven
					// pixels.
					while (localPosByte != endPosByte || localPosBit != endPosBit) {
						int palleteIndex = (chunk >> (localPosChunkShift + localPosBit)) & 0x1;
						pixels[pixelsPos++] = palette[palleteIndex];
						localPosBit--;
						if (localPosBit < 0) {
							localPosBit = 7;
							localPosByte++;
							localPosChunkShift = (localPosByte % 4) * 8;
							// chunk is over
							if ((localPosChunkShift == 0)) {
								// editing last chunk of the data then we don't need
								// it here
								if (localPosBit != endPosBit || localPosByte != endPosByte) {
									// The next group is read only if pixels remain. When right
									// falls on a group boundary, e.g. right 32, no int past the
									// last group in use is read.
									chunk = BlobFunction.readInt(data.getData(), localPosByte + sourcePos);
								}
							}
						}
					}
				}
				break;
			}
			case 197634: {
				int alignedPosByte = ((rect.getLeft()) / 8) * 4;
				int posByte = (rect.getLeft()) / 2;
				// Four bits per pixel, with 8 pixels per group. Even x sits in the high nibble
				// (bit 4) and odd x in the low nibble (bit 0). Example: left 3 starts at byte 1,
				// bit 0.
				int posBit = 4 - ((rect.getLeft()) % 2) * 4;
				int endPosByte = (rect.getRight()) / 2;
				int endPosBit = 4 - ((rect.getRight()) % 2) * 4;
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					sourcePos = y * data.getStride();
					int chunk = BlobFunction.readInt(data.getData(), alignedPosByte + sourcePos);
					int localPosByte = posByte;
					int localPosBit = posBit;
					int localPosChunkShift = (localPosByte % 4) * 8;
					pixelsPos = (y - (rect.getTop())) * rect.getWidth();
					while (localPosByte != endPosByte || localPosBit != endPosBit) {
						// Each step moves down 4 bits. When that goes below 0, the walk continues
						// at the high nibble of the next byte.
						int palleteIndex = (chunk >> (localPosChunkShift + localPosBit)) & 0xF;
						pixels[pixelsPos++] = palette[palleteIndex];
						localPosBit -= 4;
						if (localPosBit < 0) {
							localPosBit = 4;
							localPosByte++;
							localPosChunkShift = (localPosByte % 4) * 8;
							// chunk is over
							if ((localPosChunkShift == 0)) {
								// editing last chunk of the data then we don't need
								// it here
								if (localPosBit != endPosBit || localPosByte != endPosByte) {
									chunk = BlobFunction.readInt(data.getData(), localPosByte + sourcePos);
								}
							}
						}
					}
				}
				break;
			}
			case 198659: {
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						int PData = sourcePos + x;
						// One byte per pixel serves directly as the palette index. The & 255 turns
						// the signed byte into 0..255.
						index = BlobFunction.readByte(data.getData(), PData) & 255;
						pixels[pixelsPos++] = palette[index];
					}
				}
				break;
			}
			}
		} finally {
			// The lock taken by lockRegion is released even when a case throws, e.g. an index past
			// the palette's end.
			bitmap.unlock(data);
		}
	}

	/**
	 * Decodes the same formats in the same way as readPixels, but produces Color2 values. Each
	 * result, and each palette entry in the palette cases, is copied into the existing element of
	 * dstColors through copyTo, so the array slots themselves are never reassigned and no element
	 * is the palette's own object.
	 */
	static void readColors(BitmapImage2 bitmap, Color2[] dstColors, Rectangle rect) {
		RawImageData data = bitmap.lockRegion((new IntRectangle(0, 0, bitmap.getWidth(), bitmap.getHeight())).copy(), 1, bitmap.getPixelFormat());
		Color2[] palette = null;
		if ((bitmap.getPixelFormat() & 0x00010000) == 0x00010000) {
			palette = bitmap.getPalette().getColors();
		}
		try {

			// Layout and bounds rules match readPixels: row-major, rect.getWidth() per row,
			// starting at index 0.
			Color2[] pixels = dstColors;
			int destPos;
			int sourcePos;
			int pixelsPos;
			int data_pixelPos;
			int index;
			switch (bitmap.getPixelFormat()) {
			// 5 Bits Per Channel
			case 135173: {
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = (int) destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						data_pixelPos = BlobFunction.readShort(data.getData(), sourcePos + x * 2);
						int R = (data_pixelPos >> 10) & 0x1F;
						int G = (data_pixelPos >> 5) & 0x1F;
						int B = data_pixelPos & 0x1F;
						(Color2.fromArgb((0xFF << 24) | (TypeConverter.toInt32(R * 8.225806451612902 + 0.5) << 16) | (TypeConverter.toInt32(G * 8.225806451612902 + 0.5) << 8) | (TypeConverter.toInt32(B * 8.225806451612902 + 0.5)))).copyTo(pixels[pixelsPos++]);
					}
				}
				break;
			}
			// 5,6,5 Bits Per Channel
			case 135174: {
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						data_pixelPos = BlobFunction.readShort(data.getData(), sourcePos + x * 2);
						int R = (data_pixelPos >> 11) & 0x1F;
						int G = (data_pixelPos >> 5) & 0x3F;
						int B = data_pixelPos & 0x1F;
						(Color2.fromArgb((0xFF << 24) | (TypeConverter.toInt32(R * 8.225806451612902 + 0.5) << 16) | (TypeConverter.toInt32(G * 4.047619047619048 + 0.5) << 8) | (TypeConverter.toInt32(B * 8.225806451612902 + 0.5)))).copyTo(pixels[pixelsPos++]);
					}
				}
				break;
			}
			// 8 bits per channel
			case 137224: {
				// Same last-pixel handling as readPixels: with a stride divisible by 3 and rect
				// reaching the bottom-right corner, the final pixel is read byte by byte.
				boolean hasPad = ((data.getStride()) % 3) == 0;
				int bottom = rect.getBottom();
				boolean wasAccessed = false;
				if (hasPad && (bottom == bitmap.getHeight()) && (rect.getRight()) == (bitmap.getWidth())) {
					wasAccessed = true;
					bottom--;
				}
				for (int y = rect.getTop(); y < bottom; y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						int src = sourcePos + x * 3;
						(Color2.fromArgb(0xFF000000 | BlobFunction.readInt(data.getData(), src))).copyTo(pixels[pixelsPos++]);
					}
				}
				if (wasAccessed) {
					destPos = (bottom - rect.getTop()) * rect.getWidth();
					sourcePos = bottom * data.getStride();
					pixelsPos = (destPos);
					int right = (rect.getRight()) - 1;
					for (int x = rect.getLeft(); x < right; x++) {
						int src = sourcePos + x * 3;
						(Color2.fromArgb(0xFF000000 | BlobFunction.readInt(data.getData(), src))).copyTo(pixels[pixelsPos++]);
					}
					int src = sourcePos + (right * 3);
					(Color2.fromArgb(0xFF000000 | ((BlobFunction.readByte(data.getData(), src + 2) & 255) << 16) | ((BlobFunction.readByte(data.getData(), src + 1) & 255) << 8) | (BlobFunction.readByte(data.getData(), src) & 255))).copyTo(pixels[pixelsPos]);
				}
				break;
			}
			// 8 bits per channel, 4 bytes per pixel, read as opaque
			case 139273: {
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						int src = sourcePos + x * 4;
						(Color2.fromArgb(0xFF000000 | BlobFunction.readInt(data.getData(), src))).copyTo(pixels[pixelsPos++]);
					}
				}
				break;
			}
			// 8 bits per channel with alpha
			case 925707:
			case 2498570: {
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						int src = sourcePos + x * 4;
						(Color2.fromArgb(BlobFunction.readInt(data.getData(), src))).copyTo(pixels[pixelsPos++]);
					}
				}
				break;
			}
			// 1 bit alpha, 5 bits per colour channel
			case 397319: {
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						data_pixelPos = BlobFunction.readShort(data.getData(), sourcePos + x * 2);
						int A = ((data_pixelPos & 0x8000) == 0) ? 0 : 255;
						int R = (data_pixelPos >> 10) & 0x1F;
						int G = (data_pixelPos >> 5) & 0x1F;
						int B = data_pixelPos & 0x1F;
						(Color2.fromArgb((A << 24) | (TypeConverter.toInt32(R * 8.225806451612902 + 0.5) << 16) | (TypeConverter.toInt32(G * 8.225806451612902 + 0.5) << 8) | (TypeConverter.toInt32(B * 8.225806451612902 + 0.5)))).copyTo(pixels[pixelsPos++]);
					}
				}
				break;
			}
			// 16-bit grayscale
			case 1052676: {
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						int xV = TypeConverter.toInt32((BlobFunction.readShort(data.getData(), sourcePos + x * 2) & 0xFFFF & 0xFFFFL) / 257.0 + 0.5);
						(Color2.fromArgb((255 << 24) | (xV << 16) | (xV << 8) | xV)).copyTo(pixels[pixelsPos++]);
					}
				}
				break;
			}
			// 16 bits per channel
			case 1060876: {
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						(Color2.fromArgb((255 << 24) | ((TypeConverter.toInt32((BlobFunction.readShort(data.getData(), sourcePos + x * 6 + 4) & 0xFFFF) / 257.0 + 0.5)) << 16) | ((TypeConverter.toInt32((BlobFunction.readShort(data.getData(), sourcePos + x * 6 + 2) & 0xFFFF) / 257.0 + 0.5)) << 8) | (TypeConverter.toInt32((BlobFunction.readShort(data.getData(), sourcePos + x * 6) & 0xFFFF) / 257.0 + 0.5)))).copyTo(pixels[pixelsPos++]);
					}
				}
				break;
			}
			// 16 bits per channel with alpha
			case 1851406:
				// The lone semicolon is an empty statement, so control falls into case 3424269 and
				// both codes share one body.
				;
			case 3424269: {
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						(Color2.fromArgb(((TypeConverter.toInt32((BlobFunction.readShort(data.getData(), sourcePos + x * 8 + 6) & 0xFFFF) / 257.0 + 0.5)) << 24) | ((TypeConverter.toInt32((BlobFunction.readShort(data.getData(), sourcePos + x * 8 + 4) & 0xFFFF) / 257.0 + 0.5)) << 16) | ((TypeConverter.toInt32((BlobFunction.readShort(data.getData(), sourcePos + x * 8 + 2) & 0xFFFF) / 257.0 + 0.5)) << 8) | (TypeConverter.toInt32((BlobFunction.readShort(data.getData(), sourcePos + x * 8) & 0xFFFF) / 257.0 + 0.5)))).copyTo(pixels[pixelsPos++]);
					}
				}
				break;
			}
			case 196865: {
				int alignedPosByte = ((rect.getLeft()) / 32) * 4;
				int posByte = (rect.getLeft()) / 8;
				int posBit = 7 - ((rect.getLeft()) % 8);
				int endPosByte = (rect.getRight()) / 8;
				int endPosBit = 7 - ((rect.getRight()) % 8);
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					sourcePos = y * data.getStride();
					int chunk = BlobFunction.readInt(data.getData(), alignedPosByte + sourcePos);
					int localPosByte = posByte;
					int localPosBit = posBit;
					int localPosChunkShift = (localPosByte % 4) * 8;
					pixelsPos = (y - (rect.getTop())) * rect.getWidth();
					while (localPosByte != endPosByte || localPosBit != endPosBit) {
						int palleteIndex = (chunk >> (localPosChunkShift + localPosBit)) & 0x1;
						// The palette's Color2 entry is copied into the destination element rather
						// than stored.
						palette[palleteIndex].copyTo(pixels[pixelsPos++]);
						localPosBit--;
						if (localPosBit < 0) {
							localPosBit = 7;
							localPosByte++;
							localPosChunkShift = (localPosByte % 4) * 8;
							// chunk is over
							if ((localPosChunkShift == 0)) {
								// editing last chunk of the data then we don't need
								// it here
								if (localPosBit != endPosBit || localPosByte != endPosByte) {
									chunk = BlobFunction.readInt(data.getData(), localPosByte + sourcePos);
								}
							}
						}
					}
				}
				break;
			}
			case 197634: {
				int alignedPosByte = ((rect.getLeft()) / 8) * 4;
				int posByte = (rect.getLeft()) / 2;
				int posBit = 4 - ((rect.getLeft()) % 2) * 4;
				int endPosByte = (rect.getRight()) / 2;
				int endPosBit = 4 - ((rect.getRight()) % 2) * 4;
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					sourcePos = y * data.getStride();
					int chunk = BlobFunction.readInt(data.getData(), alignedPosByte + sourcePos);
					int localPosByte = posByte;
					int localPosBit = posBit;
					int localPosChunkShift = (localPosByte % 4) * 8;
					pixelsPos = (y - (rect.getTop())) * rect.getWidth();
					while (localPosByte != endPosByte || localPosBit != endPosBit) {
						int palleteIndex = (chunk >> (localPosChunkShift + localPosBit)) & 0xF;
						palette[palleteIndex].copyTo(pixels[pixelsPos++]);
						localPosBit -= 4;
						if (localPosBit < 0) {
							localPosBit = 4;
							localPosByte++;
							localPosChunkShift = (localPosByte % 4) * 8;
							// chunk is over
							if ((localPosChunkShift == 0)) {
								// editing last chunk of the data then we don't need
								// it here
								if (localPosBit != endPosBit || localPosByte != endPosByte) {
									chunk = BlobFunction.readInt(data.getData(), localPosByte + sourcePos);
								}
							}
						}
					}
				}
				break;
			}
			case 198659: {
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						index = BlobFunction.readByte(data.getData(), sourcePos + x) & 255;
						// The byte index selects a palette entry, whose value is copied into the
						// destination slot.
						palette[index].copyTo(pixels[pixelsPos++]);
					}
				}
				break;
			}
			}
		} finally {
			bitmap.unlock(data);
		}
	}

	/**
	 * Encodes ARGB ints from pixels (row-major, rect.getWidth() per row, index 0 at the rect's
	 * top-left) into rect of the bitmap. palette is used only by the three palette formats,
	 * through one ColorPalette2 built per call. An unmatched format still locks and unlocks but
	 * writes nothing.
	 */
	public static void writePixels(BitmapImage2 bitmap, int[] pixels, Rectangle rect, IColorPalette palette) {
		int destPos;
		int sourcePos;
		int pixelsPos;
		IntRectangle bounds = new IntRectangle(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// flags 3 is chosen exactly where the cases below read existing bytes back before writing.
		// These are the 3-byte format, whose int writes cover a neighbour byte, and the bit-packed
		// formats whose rect edge cuts through a 4-byte group.
		int flags = 2;
		if (bitmap.getPixelFormat() == 137224) {
			// Writing 3-byte pixels through ints touches the next byte, so read is needed
			flags = 3;
		} else if (bitmap.getPixelFormat() == 196865) {
			// If any size but the complete image then read is needed
			if (((rect.getLeft() % 32) != 0) || ((((rect.getRight() % 32) != 0) && ((rect.getRight()) < (bitmap.getWidth()))))) {
				flags = 3;
			}
		} else if (bitmap.getPixelFormat() == 197634) {
			// If any size than not one which is divided with no
			// reminder by 8
			if (((rect.getLeft() % 8) != 0) || ((((rect.getRight() % 8) != 0) && ((rect.getRight()) < (bitmap.getWidth()))))) {
				flags = 3;
			}
		}
		// The lock covers the whole bitmap, so offsets stay absolute as in readPixels.
		RawImageData data = bitmap.lockRegion(bounds.copy(), flags, bitmap.getPixelFormat());
		try {
			int[] input = pixels;

			switch (bitmap.getPixelFormat()) {
			// 5 Bits Per Channel
			case 135173: {
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						int argb = input[pixelsPos++];
						// Each 8-bit channel is scaled by 31/255 (0.1215...) and 0.5 is added
						// before toInt32. 255 gives 31.0 and 128 gives 15.56 before the offset.
						int r = TypeConverter.toInt32(((argb >> 16) & 0xFF) * 0.1215686274509804 + 0.5);
						int g = TypeConverter.toInt32(((argb >> 8) & 0xFF) * 0.1215686274509804 + 0.5);
						int b = TypeConverter.toInt32((argb & 0xFF) * 0.1215686274509804 + 0.5);
						// Bit 15 is left 0, so input alpha is dropped for this format.
						int result = 0 | (r << 10) | (g << 5) | b;
						BlobFunction.writeShort(data.getData(), sourcePos + (x * 2), (short) result);
					}
				}
				break;
			}
			// 5,6,5 Bits Per Channel
			case 135174: {
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						int argb = input[pixelsPos++];
						int r = TypeConverter.toInt32(((argb >> 16) & 0xFF) * 0.1215686274509804 + 0.5);
						// Green uses 63/255 (0.2470...) to fill its 6 bits at 5..10, with red
						// shifted to 11..15.
						int g = TypeConverter.toInt32(((argb >> 8) & 0xFF) * 0.2470588235294117 + 0.5);
						int b = TypeConverter.toInt32((argb & 0xFF) * 0.1215686274509804 + 0.5);
						int result = 0 | (r << 11) | (g << 5) | b;
						BlobFunction.writeShort(data.getData(), sourcePos + (x * 2), (short) result);
					}
				}
				break;
			}
			// 8 bits per channel
			case 137224: {
				boolean hasPad = ((data.getStride()) % 3) == 0;
				int bottom = rect.getBottom();
				boolean wasAccessed = false;
				if (hasPad && (bottom == bitmap.getHeight()) && ((rect.getRight()) == (bitmap.getWidth()))) {
					wasAccessed = true;
					bottom--;
				}
				for (int y = rect.getTop(); y < bottom; y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						int xPos = sourcePos + (x * 3);
						// The input's alpha is dropped, and the byte at xPos+3, which belongs to
						// the next pixel or to padding, is read and put back into the top byte.
						// The 4-byte write then leaves it unchanged. This read is why flags is 3
						// for this format.
						int value = input[pixelsPos++] & 0xFFFFFF;
						value |= ((BlobFunction.readByte(data.getData(), xPos + 3) & 255) << 24);
						BlobFunction.writeInt(data.getData(), xPos, value);
					}
				}
				if (wasAccessed) {
					destPos = (bottom - rect.getTop()) * rect.getWidth();
					sourcePos = bottom * data.getStride();
					pixelsPos = (destPos);
					int right = (rect.getRight()) - 1;
					for (int x = rect.getLeft(); x < right; x++) {
						int xPos = sourcePos + (x * 3);
						int value = input[pixelsPos++] & 0xFFFFFF;
						value |= ((BlobFunction.readByte(data.getData(), xPos + 3) & 255) << 24);
						BlobFunction.writeInt(data.getData(), xPos, value);
					}
					// The last pixel of the bottom-right corner is stored as three single bytes
					// (blue, green, red), so no byte after it is touched.
					int argb = input[pixelsPos];
					byte r = (byte) ((argb >> 16) & 0xFF);
					byte g = (byte) ((argb >> 8) & 0xFF);
					byte b = (byte) (argb & 0xFF);
					int position = sourcePos + (right * 3);
					BlobFunction.writeByte(data.getData(), position++, b);
					BlobFunction.writeByte(data.getData(), position++, g);
					BlobFunction.writeByte(data.getData(), position++, r);
				}
				break;
			}
			// 8 bits per channel, 4 bytes per pixel
			case 139273: {
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						// The int is stored as-is, alpha byte included, although readPixels forces
						// this format to opaque on the way back.
						int value = input[pixelsPos++];
						BlobFunction.writeInt(data.getData(), sourcePos + (x * 4), value);
					}
				}
				break;
			}
			// 8 bits per channel with alpha
			case 925707:
				;
			case 2498570: {
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						int value = input[pixelsPos++];
						BlobFunction.writeInt(data.getData(), sourcePos + (x * 4), value);
					}
				}
				break;
			}
			// 1 bit alpha, 5 bits per colour channel
			case 397319: {
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						int argb = input[pixelsPos++];
						// argb >> 24 is sign-extended, but only alpha 0 yields 0. Any other alpha,
						// even 0x01, sets bit 15 (32768).
						int a = (argb >> 24) == 0 ? 0 : 32768;
						int r = TypeConverter.toInt32(((argb >> 16) & 0xFF) * 0.1215686274509804 + 0.5);
						int g = TypeConverter.toInt32(((argb >> 8) & 0xFF) * 0.1215686274509804 + 0.5);
						int b = TypeConverter.toInt32((argb & 0xFF) * 0.1215686274509804 + 0.5);
						int result = 0 | a | (r << 10) | (g << 5) | b;
						BlobFunction.writeShort(data.getData(), sourcePos + (x * 2), (short) result);
					}
				}
				break;
			}
			// 16-bit grayscale
			case 1052676: {
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						int argb = input[pixelsPos++];
						// Gray is 0.299 R + 0.587 G + 0.114 B, scaled by 257 to 16 bits, with 0.5
						// added. Because the weights sum to 1, white gives 65535.0 before the
						// offset.
						short value = TypeConverter.toUInt16((((argb >> 16) & 255) * 0.2990 + ((argb >> 8) & 255) * 0.5870 + (argb & 255) * 0.1140) * 257.0 + 0.5);
						BlobFunction.writeShort(data.getData(), sourcePos + (x * 2), value);
					}
				}
				break;
			}
			// 16 bits per channel
			case 1060876: {
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						int argb = input[pixelsPos++];
						int position = sourcePos + x * 6;
						int r = (argb >> 16) & 255;
						int g = (argb >> 8) & 255;
						int b = argb & 255;
						// Multiplying by 257 widens 8 bits to 16 exactly (255 becomes 65535), and
						// the short cast keeps the bit pattern. The order blue +0, green +2, red
						// +4 matches the read case.
						BlobFunction.writeShort(data.getData(), position, (short) (b * 257));
						BlobFunction.writeShort(data.getData(), position + 2, (short) (g * 257));
						BlobFunction.writeShort(data.getData(), position + 4, (short) (r * 257));
					}
				}
				break;
			}
			// 16 bits per channel with alpha
			case 1851406:
				;
			case 3424269: {
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						int argb = input[pixelsPos++];
						long value = 0;
						// The cast to long happens before each shift. An int shifted by 48 would
						// move only 16 bits, because Java masks int shift counts to 5 bits. The
						// channel layout mirrors the read offsets +6..+0.
						value = (long) (((argb >> 24) & 255) * 257) << 48;
						value |= (long) (((argb >> 16) & 255) * 257) << 32;
						value |= (long) (((argb >> 8) & 255) * 257) << 16;
						value |= (long) ((argb & 255) * 257);
						BlobFunction.writeLong(data.getData(), sourcePos + (x * 8), value);
					}
				}
				break;
			}
			case 196865: {
				int partialMaskLeft = 0;
				int partialMaskRight = 0;
				int partialMask = 0;
				boolean doMaskLeft = false;
				boolean doMaskRight = false;

				// Masks are built only in the read-back case. With flags 2 every mask stays 0, so
				// each group is written from the new pixels alone.
				if (flags == 3) {
					int maskBitsLeft = ((rect.getLeft()) % 32);
					int maskBitsRight = ((rect.getRight()) % 32);

					if (maskBitsLeft != 0) {
						// Keeps the existing pixels left of rect within its group. The top
						// maskBitsLeft bits are set and the four bytes are then reversed to match
						// the chunk's byte order. Example: left 3 gives 0xE0000000, reversed to
						// 0x000000E0, which is bits 7..5 of byte 0, i.e. pixels 0..2.
						int mask = ~((1 << (32 - maskBitsLeft)) - 1);
						partialMaskLeft = (mask << 24) | ((mask & 0xFF00) << 8) | ((mask & 0xFF0000) >> 8) | ((mask >> 24) & 0xFF);
					}
					if (maskBitsRight != 0) {
						// Keeps the pixels from right onward in the last group. Example: right 35
						// gives 0x1FFFFFFF, reversed to 0xFFFFFF1F, covering pixels 35..63.
						int mask = (1 << (32 - maskBitsRight)) - 1;
						partialMaskRight = (mask << 24) | ((mask & 0xFF00) << 8) | ((mask & 0xFF0000) >> 8) | ((mask >> 24) & 0xFF);
					}
					// When left and the last written pixel share a group, that single group needs
					// both masks at once.
					if (((rect.getRight() - 1) / 32) == (rect.getLeft() / 32)) {
						// Same chunk
						partialMask = partialMaskLeft | partialMaskRight;
					}

					doMaskLeft = partialMaskLeft != 0;
					// doMaskRight stays false when rect reaches the image width, so the tail bits
					// of the last group are written as zeros.
					doMaskRight = (((bitmap.getWidth()) - (rect.getRight())) > 0) && (partialMaskRight != 0);
				}

				ColorPalette2 pc = new ColorPalette2(palette);

				// index0 is the bit offset of left's byte within its group, and xStart is left's
				// bit position. Example: left 13: index0 8, xStart 8 + 7 - 5 = 10.
				int index0 = ((rect.getLeft()) % 32) / 8 * 8;
				int xStart = index0 + 7 - ((rect.getLeft()) % 8);
				int posByte = ((rect.getLeft()) / 32) * 4;
				// byteEnd is the offset of the group holding right. doLast is true when that group
				// is only partly filled and so is never written inside the loop.
				int byteEnd = ((rect.getRight()) / 32) * 4;
				boolean doLast = (rect.getRight()) % 32 != 0;

				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					int sx = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					int chunk = 0;

					// Read the first chunk
					if (partialMask != 0 || doMaskLeft) {
						// The row's first group starts from the existing bits that must survive,
						// and the new pixel bits are ORed on top.
						int existChunk = BlobFunction.readInt(data.getData(), posByte + sourcePos);
						if (partialMask != 0) {
							chunk = (existChunk & partialMask);
						} else {
							chunk = (existChunk & partialMaskLeft);
						}
					}
					int xNew = xStart;
					int shift = index0;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						int index = pc.getNearestColorIndex(pixels[sx++]);
						// Only bit 0 of the palette index is kept, and xNew then moves to the next
						// pixel's bit.
						chunk |= ((index & 1) << xNew--);

						// Falling below shift means the current byte is full. The walk then goes
						// to bit 7 of the next byte, or, after the fourth byte (shift 24), writes
						// the whole group and starts a new one.
						if (xNew < shift) {
							if (shift == 24) {
								// Save the chunk on the stream - it is
								// full
								BlobFunction.writeInt(data.getData(), ((x / 32) * 4) + sourcePos, chunk);
								chunk = 0;
								shift = 0;
								xNew = 7;
							} else {
								shift += 8;
								xNew = shift + 7;
							}
						}
					}

					// A partial final group is flushed here. When doMaskRight is true, the
					// existing bits right of rect are merged in first.
					if (doLast) {
						int endIdx = byteEnd + sourcePos;
						if (doMaskRight) {
							chunk |= BlobFunction.readInt(data.getData(), endIdx) & partialMaskRight;
						}
						BlobFunction.writeInt(data.getData(), endIdx, chunk);
					}
				}
				break;
			}
			case 197634: {
				int partialMaskLeft = 0;
				int partialMaskRight = 0;
				int partialMask = 0;
				boolean doMaskLeft = false;
				boolean doMaskRight = false;

				if (flags == 3) {
					int maskBitsLeft = ((rect.getLeft()) % 8);
					int maskBitsRight = ((rect.getRight()) % 8);

					if (maskBitsLeft != 0) {
						// Same idea with 4 bits per pixel. Example: left 3 gives 0xFFF00000,
						// reversed to 0x0000F0FF, keeping pixels 0..2.
						int mask = ~((1 << (32 - maskBitsLeft * 4)) - 1);
						partialMaskLeft = (mask << 24) | ((mask & 0xFF00) << 8) | ((mask & 0xFF0000) >> 8) | ((mask >> 24) & 0xFF);
					}
					if (maskBitsRight != 0) {
						// Example: right 5 gives 0x00000FFF, reversed to 0xFF0F0000, keeping
						// pixels 5..7 of the group.
						int mask = (1 << (32 - maskBitsRight * 4)) - 1;
						partialMaskRight = (mask << 24) | ((mask & 0xFF00) << 8) | ((mask & 0xFF0000) >> 8) | ((mask >> 24) & 0xFF);
					}
					if (((rect.getRight() - 1) / 8) == (rect.getLeft() / 8)) {
						// Same chunk
						partialMask = partialMaskLeft | partialMaskRight;
					}

					doMaskLeft = partialMaskLeft != 0;
					doMaskRight = ((bitmap.getWidth() - (rect.getRight())) > 0) && (partialMaskRight != 0);
				}

				ColorPalette2 pc = new ColorPalette2(palette);

				int index0 = (((rect.getLeft()) % 8) / 2) * 8;
				// Even left starts in the high nibble. Example: left 3: index0 8, xStart 8 (low
				// nibble of byte 1). left 4: index0 16, xStart 20.
				int xStart = index0 + ((1 - (((rect.getLeft() % 2)))) * 4);
				int posByte = ((rect.getLeft()) / 8) * 4;
				int byteEnd = ((rect.getRight()) / 8) * 4;
				boolean doLast = (rect.getRight()) % 8 != 0;

				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					int sx = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					int chunk = 0;

					// Read the first chunk
					if (partialMask != 0 || doMaskLeft) {
						int existChunk = BlobFunction.readInt(data.getData(), posByte + sourcePos);
						if (partialMask != 0) {
							chunk = existChunk & partialMask;
						} else {
							chunk = existChunk & partialMaskLeft;
						}
					}
					int xNew = xStart;
					int shift = index0;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						int index = pc.getNearestColorIndex(pixels[sx++]);
						// The low 4 bits of the palette index fill the nibble at xNew.
						chunk |= ((index & 0xF) << xNew);
						xNew -= 4;
						if (xNew < shift) {
							if (shift == 24) {
								// Save the chunk on the stream - it is
								// full
								BlobFunction.writeInt(data.getData(), ((x / 8) * 4) + sourcePos, chunk);
								chunk = 0;
								xNew = 4;
								shift = 0;
							} else {
								shift += 8;
								xNew = shift + 4;
							}
						}
					}

					if (doLast) {
						int endIdx = byteEnd + sourcePos;
						if (doMaskRight) {
							chunk |= BlobFunction.readInt(data.getData(), endIdx) & partialMaskRight;
						}
						BlobFunction.writeInt(data.getData(), endIdx, chunk);
					}
				}
				break;
			}
			case 198659: {
				ColorPalette2 pc = new ColorPalette2(palette);

				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						int color = input[pixelsPos++];
						// Each pixel is stored as one byte holding the index ColorPalette2 returns
						// for its color.
						int index = pc.getNearestColorIndex(color);
						BlobFunction.writeByte(data.getData(), (x) + sourcePos, (byte) index);
					}
				}
				break;
			}
			}
		} finally {
			// Released in finally, so the bitmap is not left locked when encoding throws.
			bitmap.unlock(data);
		}
	}

	// Write pixels to the region of the BitmapImage
	// using color array
	static void writeColors(BitmapImage2 bitmap, Color2[] input, Rectangle rect, IColorPalette palette) {
		// Same encoding and flags rules as writePixels, but each input element is turned into ARGB
		// through toArgb. Calling toArgb means every element in the rect's range must be non-null.
		int destPos;
		int sourcePos;
		int pixelsPos;
		// Get the region of image
		IntRectangle bounds = new IntRectangle(0, 0, bitmap.getWidth(), bitmap.getHeight());
		int flags = 2;
		if (bitmap.getPixelFormat() == 137224) {
			// Writing 3-byte pixels through ints touches the next byte, so read is needed
			flags = 3;
		} else if (bitmap.getPixelFormat() == 196865) {
			// If any size but the complete image then read is needed
			if (((rect.getLeft() % 32) != 0) || ((((rect.getRight() % 32) != 0) && ((rect.getRight()) < (bitmap.getWidth()))))) {
				flags = 3;
			}
		} else if (bitmap.getPixelFormat() == 197634) {
			// If any size than not one which is divided with no
			// reminder by 8
			if (((rect.getLeft() % 8) != 0) || ((((rect.getRight() % 8) != 0) && ((rect.getRight()) < (bitmap.getWidth()))))) {
				flags = 3;
			}
		}
		// Lock the region of image
		RawImageData data = bitmap.lockRegion(bounds.copy(), flags, bitmap.getPixelFormat());

		try {
			switch (bitmap.getPixelFormat()) {
			// RGB, 5 Bits Per Channel
			case 135173: {
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						int argb = input[pixelsPos++].toArgb();
						int r = TypeConverter.toInt32(((argb >> 16) & 0xFF) * 0.1215686274509804 + 0.5);
						int g = TypeConverter.toInt32(((argb >> 8) & 0xFF) * 0.1215686274509804 + 0.5);
						int b = TypeConverter.toInt32(((argb & 0xFF) * 0.1215686274509804 + 0.5));
						int result = 0 | (r << 10) | (g << 5) | b;
						BlobFunction.writeShort(data.getData(), sourcePos + (x * 2), (short) result);
					}
				}
				break;
			}
			// RGB, 5,6,5 Bits Per Channel
			case 135174: {
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						int argb = input[pixelsPos++].toArgb();
						int r = TypeConverter.toInt32(((argb >> 16) & 0xFF) * 0.1215686274509804 + 0.5);
						int g = TypeConverter.toInt32(((argb >> 8) & 0xFF) * 0.2470588235294117 + 0.5);
						int b = TypeConverter.toInt32(((argb & 0xFF) * 0.1215686274509804 + 0.5));
						int result = 0 | (r << 11) | (g << 5) | b;
						BlobFunction.writeShort(data.getData(), sourcePos + (x * 2), (short) result);
					}
				}
				break;
			}
			// RGB, 8 bits per channel
			case 137224: {
				boolean hasPad = ((data.getStride()) % 3) == 0;
				int bottom = rect.getBottom();
				boolean wasAccessed = false;
				// Case when to last pixel on last raw gets beyond the boundary
				// so we keep this pixel alone
				if (hasPad && (bottom == bitmap.getHeight()) && ((rect.getRight()) == (bitmap.getWidth()))) {
					wasAccessed = true;
					bottom--;
				}
				for (int y = rect.getTop(); y < bottom; y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						int xPos = sourcePos + (x * 3);
						// As in writePixels, the byte after the pixel is read and stored back
						// unchanged, and the color's alpha is dropped.
						int value = input[pixelsPos++].toArgb() & 0xFFFFFF;
						value |= ((BlobFunction.readByte(data.getData(), xPos + 3) & 255) << 24);
						BlobFunction.writeInt(data.getData(), xPos, value);
					}
				}
				if (wasAccessed) {
					destPos = (bottom - rect.getTop()) * rect.getWidth();
					sourcePos = bottom * data.getStride();
					pixelsPos = (destPos);
					int right = (rect.getRight()) - 1;
					for (int x = rect.getLeft(); x < right; x++) {
						int xPos = sourcePos + (x * 3);
						int value = input[pixelsPos++].toArgb() & 0xFFFFFF;
						value |= ((BlobFunction.readByte(data.getData(), xPos + 3) & 255) << 24);
						BlobFunction.writeInt(data.getData(), xPos, value);
					}
					int argb = input[pixelsPos].toArgb();
					byte r = (byte) ((argb >> 16) & 0xFF);
					byte g = (byte) ((argb >> 8) & 0xFF);
					byte b = (byte) (argb & 0xFF);
					int position = sourcePos + (right * 3);
					BlobFunction.writeByte(data.getData(), position++, b);
					BlobFunction.writeByte(data.getData(), position++, g);
					BlobFunction.writeByte(data.getData(), position++, r);
				}
				break;
			}
			// RGB, 8 bits per channel, 4 bytes per pixel
			case 139273: {
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						int argb = input[pixelsPos++].toArgb();
						// toArgb's alpha byte is stored as-is.
						BlobFunction.writeInt(data.getData(), sourcePos + (x * 4), argb);
					}
				}
				break;
			}
			// RGB, 8 bits per channel with alpha
			case 925707:
				;
			case 2498570: {
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						int argb = input[pixelsPos++].toArgb();
						BlobFunction.writeInt(data.getData(), sourcePos + (x * 4), argb);
					}
				}
				break;
			}
			// RGB, 16 bits per pixel (A1 R5 G5 B5)
			case 397319: {
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						int argb = input[pixelsPos++].toArgb();
						int a = (argb >> 24) == 0 ? 0 : 32768;
						int r = TypeConverter.toInt32(((argb >> 16) & 0xFF) * 0.1215686274509804 + 0.5);
						int g = TypeConverter.toInt32(((argb >> 8) & 0xFF) * 0.1215686274509804 + 0.5);
						int b = TypeConverter.toInt32((argb & 0xFF) * 0.1215686274509804 + 0.5);
						int result = 0 | a | (r << 10) | (g << 5) | b;
						BlobFunction.writeShort(data.getData(), sourcePos + (x * 2), (short) result);
					}
				}
				break;
			}
			// 16-bit grayscale
			case 1052676: {
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						int argb = input[pixelsPos++].toArgb();
						short value = TypeConverter.toUInt16((((argb >> 16) & 255) * 0.2990 + ((argb >> 8) & 255) * 0.5870 + (argb & 255) * 0.1140) * 257.0
								+ 0.5);
						BlobFunction.writeShort(data.getData(), sourcePos + (x * 2), value);
					}
				}
				break;
			}
			// RGB, 16 bits per channel
			case 1060876: {
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						int argb = input[pixelsPos++].toArgb();
						int position = sourcePos + x * 6;
						int r = (argb >> 16) & 255;
						int g = (argb >> 8) & 255;
						int b = argb & 255;
						BlobFunction.writeShort(data.getData(), position, (short) (b * 257));
						BlobFunction.writeShort(data.getData(), position + 2, (short) (g * 257));
						BlobFunction.writeShort(data.getData(), position + 4, (short) (r * 257));
					}
				}
				break;
			}
			// RGB, 16 bits per channel with alpha
			case 1851406:
				;
			case 3424269: {
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						int argb = input[pixelsPos++].toArgb();
						long value = 0;
						value = (long) (((argb >> 24) & 255) * 257) << 48;
						value |= (long) (((argb >> 16) & 255) * 257) << 32;
						value |= (long) (((argb >> 8) & 255) * 257) << 16;
						value |= (long) ((argb & 255) * 257);
						BlobFunction.writeLong(data.getData(), sourcePos + (x * 8), value);
					}
				}
				break;
			}
			case 196865: {
				int partialMaskLeft = 0;
				int partialMaskRight = 0;
				int partialMask = 0;
				boolean doMaskLeft = false;
				boolean doMaskRight = false;

				// With read access the existing bits outside the rectangle are kept
				if (flags == 3) {
					// bits which are outside left and right bounds
					// so we can support non-byte-aligned writes
					// left bit is the highest bit
					int maskBitsLeft = ((rect.getLeft()) % 32);
					int maskBitsRight = ((rect.getRight()) % 32);

					if (maskBitsLeft != 0) {
						int mask = ~((1 << (32 - maskBitsLeft)) - 1);
						partialMaskLeft = (mask << 24) | ((mask & 0xFF00) << 8) | ((mask & 0xFF0000) >> 8) | ((mask >> 24) & 0xFF);
					}
					if (maskBitsRight != 0) {
						int mask = (1 << (32 - maskBitsRight)) - 1;
						partialMaskRight = (mask << 24) | ((mask & 0xFF00) << 8) | ((mask & 0xFF0000) >> 8) | ((mask >> 24) & 0xFF);
					}
					if (((rect.getRight() - 1) / 32) == (rect.getLeft() / 32)) {
						// Same chunk
						partialMask = partialMaskLeft | partialMaskRight;
					}

					doMaskLeft = partialMaskLeft != 0;
					doMaskRight = (((bitmap.getWidth()) - (rect.getRight())) > 0) && (partialMaskRight != 0);
				}

				// Pull the color indexes from the input palette
				ColorPalette2 pc = new ColorPalette2(palette);

				int index0 = ((rect.getLeft()) % 32) / 8 * 8;
				int xStart = index0 + 7 - ((rect.getLeft()) % 8);
				int posByte = ((rect.getLeft()) / 32) * 4;
				int byteEnd = ((rect.getRight()) / 32) * 4;
				boolean doLast = (rect.getRight()) % 32 != 0;

				int xNew;
				int sx;

				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					sx = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					int chunk = 0;

					// Read the first chunk
					if (partialMask != 0 || doMaskLeft) {
						int existChunk = BlobFunction.readInt(data.getData(), posByte + sourcePos);
						if (partialMask != 0) {
							chunk = (existChunk & partialMask);
						} else {
							chunk = (existChunk & partialMaskLeft);
						}
					}
					xNew = xStart;
					int shift = index0;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						// Only bit 0 of the palette index for the element's ARGB value is used.
						int index = pc.getNearestColorIndex(input[sx++].toArgb());
						chunk |= ((index & 1) << xNew--);

						if (xNew < shift) {
							if (shift == 24) {
								// Save the chunk on the stream - it is
								// full
								BlobFunction.writeInt(data.getData(), ((x / 32) * 4) + sourcePos, chunk);
								chunk = 0;
								shift = 0;
								xNew = 7;
							} else {
								shift += 8;
								xNew = shift + 7;
							}
						}
					}

					if (doLast) {
						int endIdx = byteEnd + sourcePos;
						if (doMaskRight) {
							chunk |= BlobFunction.readInt(data.getData(), endIdx) & partialMaskRight;
						}
						BlobFunction.writeInt(data.getData(), endIdx, chunk);
					}
				}
				break;
			}
			case 197634: {
				int partialMaskLeft = 0;
				int partialMaskRight = 0;
				int partialMask = 0;
				boolean doMaskLeft = false;
				boolean doMaskRight = false;

				// With read access the existing bits outside the rectangle are kept
				if (flags == 3) {
					// bits which are outside left and right bounds
					// so we can support non-byte-aligned writes
					// left bit is the highest bit
					int maskBitsLeft = ((rect.getLeft()) % 8);
					int maskBitsRight = ((rect.getRight()) % 8);

					if (maskBitsLeft != 0) {
						int mask = ~((1 << (32 - maskBitsLeft * 4)) - 1);
						partialMaskLeft = (mask << 24) | ((mask & 0xFF00) << 8) | ((mask & 0xFF0000) >> 8) | ((mask >> 24) & 0xFF);
					}
					if (maskBitsRight != 0) {
						int mask = (1 << (32 - maskBitsRight * 4)) - 1;
						partialMaskRight = (mask << 24) | ((mask & 0xFF00) << 8) | ((mask & 0xFF0000) >> 8) | ((mask >> 24) & 0xFF);
					}
					if (((rect.getRight() - 1) / 8) == (rect.getLeft() / 8)) {
						// Same chunk
						partialMask = partialMaskLeft | partialMaskRight;
					}

					doMaskLeft = partialMaskLeft != 0;
					doMaskRight = ((bitmap.getWidth() - (rect.getRight())) > 0) && (partialMaskRight != 0);
				}
				ColorPalette2 pc = new ColorPalette2(palette);

				int index0 = (((rect.getLeft()) % 8) / 2) * 8;
				int xStart = index0 + ((1 - (((rect.getLeft() % 2)))) * 4);
				int posByte = ((rect.getLeft()) / 8) * 4;
				int byteEnd = ((rect.getRight()) / 8) * 4;
				boolean doLast = (rect.getRight()) % 8 != 0;

				int xNew;
				int sx;
				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					sx = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					int chunk = 0;

					// Read the first chunk
					if (partialMask != 0 || doMaskLeft) {
						int existChunk = BlobFunction.readInt(data.getData(), posByte + sourcePos);
						if (partialMask != 0) {
							chunk = existChunk & partialMask;
						} else {
							chunk = existChunk & partialMaskLeft;
						}
					}
					xNew = xStart;
					int shift = index0;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						int index = pc.getNearestColorIndex(input[sx++].toArgb());
						chunk |= ((index & 0xF) << xNew);
						xNew -= 4;
						if (xNew < shift) {
							if (shift == 24) {
								// Save the chunk on the stream - it is
								// full
								BlobFunction.writeInt(data.getData(), ((x / 8) * 4) + sourcePos, chunk);
								chunk = 0;
								xNew = 4;
								shift = 0;
							} else {
								shift += 8;
								xNew = shift + 4;
							}
						}
					}

					if (doLast) {
						int endIdx = byteEnd + sourcePos;
						if (doMaskRight) {
							chunk |= BlobFunction.readInt(data.getData(), endIdx) & partialMaskRight;
						}
						BlobFunction.writeInt(data.getData(), endIdx, chunk);
					}
				}
				break;
			}
			case 198659: {
				ColorPalette2 pc = new ColorPalette2(palette);

				for (int y = rect.getTop(); y < rect.getBottom(); y++) {
					destPos = (y - (rect.getTop())) * rect.getWidth();
					sourcePos = y * data.getStride();
					pixelsPos = destPos;
					for (int x = rect.getLeft(); x < rect.getRight(); x++) {
						int color = input[pixelsPos++].toArgb();
						int index = pc.getNearestColorIndex(color);
						BlobFunction.writeByte(data.getData(), (x) + sourcePos, (byte) index);
					}
				}
				break;
			}
			}
		} finally {
			bitmap.unlock(data);
		}
	}

	// Rotate the Image of the specified angle
	static BitmapImage2 rotateImage(BitmapImage2 image, float angle, boolean autoClip, Color2 bkColor) {
		// The angle is brought into 0..360 first, so both the zero test and the size calculation
		// see a non-negative value.
		float rotation = normalizeAngle(angle);
		// No rotation needed
		if (rotation < Float.MIN_VALUE) {
			// Only an angle that normalizes to exactly 0 (e.g. 0, 360 or -720) gets here. The
			// input object itself is returned, not a new bitmap.
			return image;
		}
		BitmapImage2 bitmap = null;
		try {
			// If use of the autoClip we determine the output width and heights
			if (autoClip) {
				// Example: 100x50 at 30 degrees gives about 111.6 by 93.3, rounded to 112x93.
				IntSize size = rotatedBounds(image.getWidth(), image.getHeight(), rotation).copy();
				bitmap = new BitmapImage2(size.getWidth(), size.getHeight());
			} else {

				// Without autoClip the output keeps the source size whatever the angle.
				bitmap = new BitmapImage2(image.getWidth(), image.getHeight());
			}
			// Draw the source image around the centre of the new bitmap
			GraphicsContext gr = GraphicsContext.create(bitmap);

			try {
				// The drawing context receives bkColor's transform, the destination half-size, the
				// normalized angle and the negated source half-size, in that order, before the
				// source is drawn at 0,0.
				gr.setTransformMatrix(bkColor.getTransform());
				gr.scale(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
				gr.setAlpha(rotation);
				gr.scale(-(float) image.getWidth() / 2f, -(float) image.getHeight() / 2f);
				gr.setStrokeCap(7);
				gr.drawImagePoint(image, new IntPoint(0, 0));
			} finally {
				if (gr != null) {
					// The context is released even if drawing throws, before the outer catch
					// disposes the bitmap.
					gr.dispose();
				}
			}

			return bitmap;
		} catch (RuntimeException ex) {
			if (bitmap != null) {
				bitmap.dispose();
			}
			throw ex;
		}
	}

	// Resize the Image by specified width and height
	// and its resize type
	static BitmapImage2 resizeImage(BitmapImage2 image, ImageFormat2 imageFormat, StreamContainer streamContainer, int widthRes, int heightRes,
			ResizeType resizeType) {
		// Decodes the whole source into Color2 values, resizes them with ImageResizer, and encodes
		// them into a new bitmap of the same pixel format. The three arguments are checked for
		// null before any allocation or lock.
		if (image == null) {
			throw new ArgumentNullException("image");
		}
		if (streamContainer == null) {
			throw new ArgumentNullException("streamContainer");
		}
		if (imageFormat == null) {
			throw new ArgumentNullException("imageFormat");
		}
		// One element per source pixel. readColors copies into these elements through copyTo, so
		// the array is filled before any decoding starts.
		Color2[] sourceColors = (Color2[]) SystemArray.getArray(
				SystemArray.newInstance(TypeConverter.getTypeInfo(Color2.class), image.getWidth() * image.getHeight()));
		readColors(image, sourceColors, new Rectangle(0, 0, image.getWidth(), image.getHeight()));
		// Keeping the source pixel format means writeColors re-encodes into the same layout,
		// including the palette formats.
		BitmapImage2 bitmap = new BitmapImage2(widthRes, heightRes, image.getPixelFormat());
		try {
			Color2[] destColors = ImageResizer.resize(sourceColors, image.getWidth(), image.getHeight(), widthRes, heightRes, resizeType);

			ColorPalette colorPalette = null;
			// A non-empty source palette becomes a ColorPalette of ARGB ints for writeColors. An
			// empty one leaves colorPalette null.
			Color2[] pColors = image.getPalette().getColors();
			if (pColors.length > 0) {
				int[] argbColors = new int[pColors.length];
				for (int i = 0; i < argbColors.length; i++) {
					argbColors[i] = pColors[i].toArgb();
				}
				colorPalette = new ColorPalette(argbColors);
			}
			writeColors(bitmap, destColors, new Rectangle(0, 0, widthRes, heightRes), colorPalette);
			// The input image is disposed only on success, so afterwards the caller owns only the
			// returned bitmap.
			image.dispose();
		} catch (RuntimeException ex) {
			// On failure the new bitmap is disposed and the input is left alive for the caller.
			bitmap.dispose();
			throw ex;
		}
		return bitmap;
	}

	static BitmapImage2 createImage(StreamContainer container, int width, int height, ImageFormat2 imageFormat) {
		// Returns a blank bitmap from the two-argument constructor. The container and format do
		// not affect the result.
		BitmapImage2 image = new BitmapImage2(width, height);
		return image;
	}

	static BitmapImage2 loadImage(StreamContainer container) {
		// Rewinding first makes decoding start at the stream's beginning, however far earlier
		// reads moved it.
		container.seekBegin();
		// The decoded bitmap serves only as a drawing source and is disposed in the finally below.
		BitmapImage2 bitmapClone = new BitmapImage2(container.getStream());
		try {
			// A new bitmap of the decoded size receives the pixels, so the result's pixel format
			// is the constructor's, not the decoded one.
			BitmapImage2 bitmap = new BitmapImage2(bitmapClone.getWidth(), bitmapClone.getHeight());
			try {
				// Resolution is carried over explicitly, because drawing copies only pixels.
				bitmap.setResolution(bitmapClone.getResolutionX(), bitmapClone.getResolutionY());
				GraphicsContext gr = GraphicsContext.create(bitmap);
				try {
					IntRectangle r = new IntRectangle(0, 0, bitmapClone.getWidth(), bitmapClone.getHeight());
					// Source and destination rectangles both cover the full image, so the copy is
					// one to one with no scaling.
					gr.drawImageBlend(bitmapClone, r.copy(), r.copy(), 2);
				} finally {
					if (gr != null) {
						gr.dispose();
					}
				}
			} catch (RuntimeException ex) {
				bitmap.dispose();
				throw ex;
			}
			return bitmap;
		} finally {
			// The temporary decoded bitmap is always released, on success and on failure.
			if (bitmapClone != null) {
				bitmapClone.dispose();
			}
		}
	}

	public static BitmapImage2 loadImage(Image image) {
		// Delegates to the container overload with the image's data stream container.
		return loadImage(image.getDataStreamContainer());
	}

	static boolean tryCreate(LayoutBase.Entry[] outEntry) {
		// The new entry is stored before tryOpen runs, so outEntry[0] is set even when false is
		// returned. outEntry needs at least one slot.
		outEntry[0] = new LayoutBase.Entry();
		try {
			return LayoutBase.tryOpen(outEntry[0]);
		} catch (RuntimeException ex) {
			return false;
		}
	}

	// Shrinks the size so that 4 bytes per pixel fit into the given limit
	static SizeF2 fitSize(SizeF2 sizeF2, long maxSize) {
		// scale is the limit divided by the bytes needed at 4 per pixel. A zero area with a
		// positive maxSize gives an infinite scale, so the input is returned unchanged.
		double scale = TypeConverter.toDouble(maxSize, 12) / (sizeF2.getHeight() * sizeF2.getWidth() * 4.0F);

		// When the size already fits, the same SizeF2 object is returned. At a scale of exactly 1
		// a new object of equal size is built.
		if (scale > 1) {
			return sizeF2;
		}
		// Both sides are multiplied by scale. Example: 1000x1000 with maxSize 1,000,000 gives
		// scale 0.25 and returns 250x250, i.e. 250,000 bytes at 4 per pixel.
		return new SizeF2((float) (sizeF2.getWidth() * scale), (float) (sizeF2.getHeight() * scale));
	}

	// Normalize the angle by incapsulate it between 0 and 360
	private static float normalizeAngle(float angle) {
		// Whole turns are added or removed until 0 <= angle < 360. Example: -30 becomes 330 and
		// 720 becomes 0 after two passes.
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

	// Folds the angle into the range 0..90
	private static float foldAngle(float angle) {
		// Fold the angle between 0 and 180 degree for width/height calculation
		if (angle <= 180) {
			// At most 180
		} else {
			// Angles over 180 are mirrored, which leaves the absolute sine and cosine unchanged.
			// Example: 300 becomes 60 and 200 becomes 160.
			angle = 360 - angle;
		}
		// If more than 90 adjust it
		if (angle > 90) {
			// A second mirror brings the angle into 0..90. Example: 160 becomes 20 and 120 becomes
			// 60, while 90 stays 90.
			angle = 180 - angle;
		}
		return angle;
	}

	// Calculate the image size if angle is defined
	private static IntSize rotatedBounds(int imageWidth, int imageHeight, float angle) {
		// After folding, sine and cosine are both non-negative, so the two sums below are the
		// extents of the rotated rectangle.
		angle = foldAngle(angle);

		// Convert degrees to radians
		float rad = (float) ((double) angle * Math.PI / 180.0);

		// Evaluate the new width and height of the rotated image
		int iRotHeight = TypeConverter
				.toInt32(MathUtils.round(imageWidth * MathUtils.sin(rad) + imageHeight * MathUtils.cos(rad)));
		// Width is w cos + h sin and height is w sin + h cos, each rounded. At 90 degrees the
		// sides swap: 100x50 becomes 50x100.
		int iRotWidth = TypeConverter
				.toInt32(MathUtils.round(imageWidth * MathUtils.cos(rad) + imageHeight * MathUtils.sin(rad)));
		return new IntSize(iRotWidth, iRotHeight);
	}
}
