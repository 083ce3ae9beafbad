/*
 * Parses, holds and writes the BMP info header: the common size, width, height, planes and
 * bit-count block, plus compression, image size, resolution and color counts. The byte-array
 * constructor picks a layout by array length: exactly 12 bytes reads 16-bit dimensions, 16 or more
 * reads 32-bit ones, and 40 or more also reads the fields from offset 16. readBitMasks reads the
 * masks stored after the header, but only for compression values 3 and 6, and advances the shared
 * decode offset past them. writeInfoHeader emits the fields in the same order the parser reads
 * them.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.bmp;

import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.binary.BinaryWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bmp2.DecodeState;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ByteArrayConverter;

public class BitmapInfoHeader extends BitmapHeaderBase {
	private long compression;
	private long imageSize;
	private int xPelsPerMeter;
	private int yPelsPerMeter;
	private long clrUsed;
	private long clrImportant;
	private int[] bitMasks;

	/**
	 * Defaults describe a 40-byte header with 32 bits per pixel and one plane, while compression,
	 * resolution and color counts stay zero.
	 */
	BitmapInfoHeader() {
		setSize(40L);
		setBitCount(32);
		setPlanes(1);
	}

	BitmapInfoHeader(byte[] data) {
		// A 12-byte header stores width and height as 16-bit values
		if (data.length == 12) {
			setSize(ByteArrayConverter.readUInt32(data, 0));
			setWidth(ByteArrayConverter.readInt16(data, 4));
			setHeight(ByteArrayConverter.readInt16(data, 6));
			setPlanes(ByteArrayConverter.readUInt16(data, 8));
			setBitCount(ByteArrayConverter.readUInt16(data, 10));
		} else {
			// Any length other than 12 and below 16 reads nothing, so every field keeps its
			// default.
			if (data.length >= 16) {
				setSize(ByteArrayConverter.readUInt32(data, 0));
				setWidth(ByteArrayConverter.readInt32Raw(data, 4));
				setHeight(ByteArrayConverter.readInt32Raw(data, 8));
				setPlanes(ByteArrayConverter.readUInt16(data, 12));
				setBitCount(ByteArrayConverter.readUInt16(data, 14));
				// Arrays of 16 to 39 bytes stop after the bit count and leave the remaining fields
				// at zero.
				if (data.length >= 40) {
					this.compression = ByteArrayConverter.readUInt32(data, 16);
					this.imageSize = ByteArrayConverter.readUInt32(data, 20);
					this.xPelsPerMeter = ByteArrayConverter.readInt32Raw(data, 24);
					this.yPelsPerMeter = ByteArrayConverter.readInt32Raw(data, 28);
					this.clrUsed = ByteArrayConverter.readUInt32(data, 32);
					this.clrImportant = ByteArrayConverter.readUInt32(data, 36);
				}
			}
		}
	}

	public static BitmapInfoHeader newInfoHeader() {
		return new com.belvovio.metadata.internal.imaging.core.psd.internal.bmp.BitmapInfoHeader();
	}

	public static BitmapInfoHeader readInfoHeader(byte[] data) {
		return new com.belvovio.metadata.internal.imaging.core.psd.internal.bmp.BitmapInfoHeader(data);
	}

	public long getCompression() {
		return this.compression;
	}

	public void setCompression(long value) {
		this.compression = value;
	}

	public long getImageSize() {
		return this.imageSize;
	}

	public void setImageSize(long value) {
		this.imageSize = value;
	}

	public int getXPelsPerMeter() {
		return this.xPelsPerMeter;
	}

	public void setXPelsPerMeter(int value) {
		this.xPelsPerMeter = value;
	}

	public int getYPelsPerMeter() {
		return this.yPelsPerMeter;
	}

	public void setYPelsPerMeter(int value) {
		this.yPelsPerMeter = value;
	}

	public long getClrUsed() {
		return this.clrUsed;
	}

	public void setClrUsed(long value) {
		this.clrUsed = value;
	}

	public long getClrImportant() {
		return this.clrImportant;
	}

	public void setClrImportant(long value) {
		this.clrImportant = value;
	}

	public int[] getBitMasks() {
		return this.bitMasks;
	}

	public static void readBitMasks(BitmapInfoHeader header, DecodeState[] state, RandomAccessStream stream) {
		byte[] data;
		// Compression 3 has 12 bytes of masks and compression 6 has 16; any other value returns
		// without reading, so bitMasks stays as it was, null on a fresh header.
		if ((header.compression & 0xFFFFFFFFL) == 3L) {
			data = new byte[12];
		} else {
			if ((header.compression & 0xFFFFFFFFL) != 6L)
				return;
			data = new byte[16];
		}
		stream.read(data, 0, data.length);
		// Only three masks are stored, so for compression 6 the fourth value is consumed from the
		// stream but dropped.
		header.bitMasks = new int[] { ByteArrayConverter.readInt32Raw(data, 0), ByteArrayConverter.readInt32Raw(data, 4), ByteArrayConverter.readInt32Raw(data, 8) };
		// state[0] carries the shared decode position out of this method; for example, an offset
		// of 54 becomes 66 after 12 mask bytes, so later reads start after the masks.
		state[0].setOffset(state[0].getOffset() + (data.length & 0xFFFFFFFFL));
	}

	/**
	 * The size field is written as 40 whatever getSize holds, and bitMasks is not written.
	 */
	public static void writeInfoHeader(RandomAccessStream stream, BitmapInfoHeader info) {
		BinaryWriter writer = new BinaryWriter(stream);
		writer.write(40L);
		writer.writeInt32(info.getWidth());
		writer.writeInt32(info.getHeight());
		writer.write(info.getPlanes());
		writer.write(info.getBitCount());
		writer.write(info.compression);
		writer.write(info.imageSize);
		writer.writeInt32(info.xPelsPerMeter);
		writer.writeInt32(info.yPelsPerMeter);
		writer.write(info.clrUsed);
		writer.write(info.clrImportant);
	}
}
