/*
 * Parses and writes the BMP info header on top of the core fields kept in BitmapCoreHeader. The
 * byte-array constructor picks a layout from the buffer length, and it reads compression, image
 * size, resolution and color counts only once 40 bytes are present. After parsing,
 * readExtraBitMasks reads any color masks that follow in the stream and grows the first data
 * section by their length. The write method emits the fields in the 40-byte order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.bmp;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.StreamBinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ByteArrayConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sections.DataSection;

/**
 * A simple Windows format DIB Info Header
 */
public class BitmapInfoHeader extends BitmapCoreHeader {
	/**
	 * Raw unsigned 32-bit compression code, compared against the BitmapCompression constants; it
	 * stays 0 (Rgb) when the parsed buffer is shorter than 40 bytes.
	 */
	private long bitmapCompression;
	private long bitmapImageSize;
	private int bitmapXPelsPerMeter;
	private int bitmapYPelsPerMeter;
	private long bitmapColorsUsed;
	private long bitmapColorsImportant;
	/**
	 * Red, green and blue masks in that order; null until readExtraBitMasks or the setter fills
	 * it.
	 */
	private int[] extraBitMasks;

	/**
	 * Defaults for a new header are a header size of 40, 32 bits per pixel and one plane; width,
	 * height and every other field start at zero, so the compression is Rgb.
	 */
	BitmapInfoHeader() {
		setHeaderSize(40);
		setBitsPerPixel(32);
		setBitmapPlanes(1);
	}

	BitmapInfoHeader(byte[] infoHeader) {
		// A 12-byte buffer is the core layout, where width and height are signed 16-bit values at
		// offsets 4 and 6. Buffers of 13 to 15 bytes match neither branch and leave every field
		// zero.
		if (infoHeader.length == BITMAP_CORE_HEADER_SIZE) {
			setHeaderSize(ByteArrayConverter.toUInt32(infoHeader, 0));
			setBitmapWidth(ByteArrayConverter.toInt16(infoHeader, 4));
			setBitmapHeight(ByteArrayConverter.toInt16(infoHeader, 6));
			setBitmapPlanes(ByteArrayConverter.toUInt16(infoHeader, 8));
			setBitsPerPixel(ByteArrayConverter.toUInt16(infoHeader, 10));
		} else if (infoHeader.length > BITMAP_CORE_HEADER_SIZE && infoHeader.length >= OS_22_X_BITMAP_HEADER_SIZE) {
			setHeaderSize(ByteArrayConverter.toUInt32(infoHeader, 0));
			setBitmapWidth(ByteArrayConverter.toInt32(infoHeader, 4));
			setBitmapHeight(ByteArrayConverter.toInt32(infoHeader, 8));
			setBitmapPlanes(ByteArrayConverter.toUInt16(infoHeader, 12));
			setBitsPerPixel(ByteArrayConverter.toUInt16(infoHeader, 14));
			if (infoHeader.length >= BITMAP_INFO_HEADER_SIZE) {
				bitmapCompression = ByteArrayConverter.toUInt32(infoHeader, 16);

				//The size, in bytes, of the image. This may be set to zero for BI_RGB bitmaps
				bitmapImageSize = ByteArrayConverter.toUInt32(infoHeader, 20);

				//The horizontal resolution, in pixels-per-meter, of the target device for the bitmap.
				bitmapXPelsPerMeter = ByteArrayConverter.toInt32(infoHeader, 24);

				//The vertical resolution, in pixels-per-meter, of the target device for the bitmap.
				bitmapYPelsPerMeter = ByteArrayConverter.toInt32(infoHeader, 28);

				//The number of color indexes in the color table that are actually used by the bitmap.
				bitmapColorsUsed = ByteArrayConverter.toUInt32(infoHeader, 32);

				// The number of color indexes that count as important for display.
				bitmapColorsImportant = ByteArrayConverter.toUInt32(infoHeader, 36);
			}
		}
	}

	public static BitmapInfoHeader createInfo() {
		return new BitmapInfoHeader();
	}

	public static BitmapInfoHeader parseInfo(byte[] infoHeader) {
		return new BitmapInfoHeader(infoHeader);
	}

	public long getBitmapCompression() {
		return bitmapCompression;
	}

	public void setBitmapCompression(long bitmapCompression) {
		this.bitmapCompression = bitmapCompression;
	}

	public long getBitmapImageSize() {
		return bitmapImageSize;
	}

	public void setBitmapImageSize(long bitmapImageSize) {
		this.bitmapImageSize = bitmapImageSize;
	}

	public int getBitmapXPelsPerMeter() {
		return bitmapXPelsPerMeter;
	}

	public void setBitmapXPelsPerMeter(int bitmapXPelsPerMeter) {
		this.bitmapXPelsPerMeter = bitmapXPelsPerMeter;
	}

	public int getBitmapYPelsPerMeter() {
		return bitmapYPelsPerMeter;
	}

	public void setBitmapYPelsPerMeter(int bitmapYPelsPerMeter) {
		this.bitmapYPelsPerMeter = bitmapYPelsPerMeter;
	}

	public long getBitmapColorsUsed() {
		return bitmapColorsUsed;
	}

	public void setBitmapColorsUsed(long bitmapColorsUsed) {
		this.bitmapColorsUsed = bitmapColorsUsed;
	}

	public long getBitmapColorsImportant() {
		return bitmapColorsImportant;
	}

	public void setBitmapColorsImportant(long bitmapColorsImportant) {
		this.bitmapColorsImportant = bitmapColorsImportant;
	}

	public int[] getExtraBitMasks() {
		return extraBitMasks;
	}

	public void setExtraBitMasks(int[] extraBitMasks) {
		this.extraBitMasks = extraBitMasks;
	}

	public static void readExtraBitMasks(BitmapInfoHeader header, DataSection[] dataSections, final StreamContainer stream) {
		byte[] extraMasks;

		// Masking to the low 32 bits compares the code as an unsigned 32-bit value. Any code other
		// than Bitfields (3) or AlphaBitfields (6) returns at once and leaves the stream
		// untouched.
		if ((header.bitmapCompression & 0xFFFFFFFFL) == BitmapCompression.Bitfields) {
			extraMasks = new byte[12];
		} else if ((header.bitmapCompression & 0xFFFFFFFFL) == BitmapCompression.AlphaBitfields) {
			extraMasks = new byte[16];
		} else {
			return;
		}

		// Reads from the stream's current position. Bitfields takes 12 bytes and AlphaBitfields
		// takes 16, but only the first three masks are stored, so the last 4 bytes of the 16 are
		// read and not kept.
		stream.read(extraMasks, 0, extraMasks.length);
		int[] extra = new int[3];

		extra[0] = ByteArrayConverter.toInt32(extraMasks, 0); //dRedMask
		extra[1] = ByteArrayConverter.toInt32(extraMasks, 4); //dGreenMask
		extra[2] = ByteArrayConverter.toInt32(extraMasks, 8); //dBlueMask

		header.extraBitMasks = extra;

		//Adding to size
		dataSections[0].size = (dataSections[0].size & 0xFFFFFFFFL) + (extraMasks.length & 0xFFFFFFFFL) & 0xFFFFFFFFL;
	}

	public static void write(final StreamContainer container, BitmapInfoHeader header) {
		StreamBinaryWriter streamBinaryWriter = new StreamBinaryWriter(container);
		// The size written here is always 40, whatever headerSize holds, and only the 40-byte
		// field set follows, so masks and V4 or V5 fields are not written by this method.
		streamBinaryWriter.writeUnsigned((long) BITMAP_INFO_HEADER_SIZE);
		streamBinaryWriter.writeInt(header.getBitmapWidth());
		streamBinaryWriter.writeInt(header.getBitmapHeight());
		streamBinaryWriter.writeUnsigned(header.getBitmapPlanes());
		streamBinaryWriter.writeUnsigned(header.getBitsPerPixel());


		streamBinaryWriter.writeUnsigned(header.bitmapCompression);
		streamBinaryWriter.writeUnsigned(header.bitmapImageSize);
		streamBinaryWriter.writeInt(header.bitmapXPelsPerMeter);
		streamBinaryWriter.writeInt(header.bitmapYPelsPerMeter);
		streamBinaryWriter.writeUnsigned(header.bitmapColorsUsed);
		streamBinaryWriter.writeUnsigned(header.bitmapColorsImportant);
	}
}
