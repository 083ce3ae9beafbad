package com.belvovio.metadata.internal.c.a.pd.internal.bmp;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.BinaryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.BmpFileHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.StreamWrapper;

/**
 * Info header fields. Numeric fields are little-endian reads at fixed offsets.
 */
public class BitmapInfoHeader extends BitmapHeaderBase
{
	private long compression;
	private long imageSize;
	private int xPixelsPerMeter;
	private int yPixelsPerMeter;
	private long colorsUsed;
	private long importantColors;
	private int[] bitMasks;

	/**
	 * Default header: 40-byte size, 32 bits per pixel, one plane; width, height and compression
	 * are left at 0.
	 */
	BitmapInfoHeader()
	{
		setHeaderSize(INFO_HEADER_SIZE);
		setBitCount(32);
		setPlanes(1);
	}

	BitmapInfoHeader(final byte[] raw)
	{
		// A 12-byte core header stores width and height as 16-bit signed values at offsets 4 and
		// 6.
		if (raw.length == CORE_HEADER_SIZE)
		{
			setHeaderSize(ByteConverter.readUInt32(raw, 0));
			setWidth(ByteConverter.readInt16(raw, 4));
			setHeight(ByteConverter.readInt16(raw, 6));
			setPlanes(ByteConverter.readUInt16(raw, 8));
			setBitCount(ByteConverter.readUInt16(raw, 10));
		}
		else if (raw.length >= 16)
		{
			setHeaderSize(ByteConverter.readUInt32(raw, 0));
			setWidth(ByteConverter.readInt32(raw, 4));
			setHeight(ByteConverter.readInt32(raw, 8));
			setPlanes(ByteConverter.readUInt16(raw, 12));
			setBitCount(ByteConverter.readUInt16(raw, 14));

			// Compression, sizes and colour counts exist only from the 40-byte header up; shorter
			// headers keep them at 0.
			if (raw.length >= INFO_HEADER_SIZE)
			{
				compression = ByteConverter.readUInt32(raw, 16);
				imageSize = ByteConverter.readUInt32(raw, 20);
				xPixelsPerMeter = ByteConverter.readInt32(raw, 24);
				yPixelsPerMeter = ByteConverter.readInt32(raw, 28);
				colorsUsed = ByteConverter.readUInt32(raw, 32);
				importantColors = ByteConverter.readUInt32(raw, 36);
			}
		}
	}

	/**
	 * Creates default version of the {@link BitmapInfoHeader} object.
	 *
	 * @return Default version of the {@link BitmapInfoHeader} object.
	 */
	public static BitmapInfoHeader createDefault()
	{
		return new BitmapInfoHeader();
	}

	/**
	 * Constructs {@link BitmapInfoHeader} object from RAW data bytes.
	 *
	 * @param raw Bytes array.
	 * @return {@link BitmapInfoHeader} object.
	 */
	public static BitmapInfoHeader fromBytes(final byte[] raw)
	{
		return new BitmapInfoHeader(raw);
	}

	/**
	 * Gets the type of compression.
	 *
	 * @return The compression type.
	 */
	public long getCompression()
	{
		return this.compression;
	}

	/**
	 * Sets the type of compression.
	 *
	 * @param scompression The compression.
	 */
	public void setCompression(long scompression)
	{
		this.compression = scompression;
	}

	/**
	 * Gets the size of the image data in bytes.
	 *
	 * @return The size of the image data in bytes.
	 */
	public long getImageSize()
	{
		return this.imageSize;
	}

	/**
	 * Sets the size of the image data in bytes.
	 *
	 * @param simageSize The size of the image data in bytes.
	 */
	public void setImageSize(long simageSize)
	{
		this.imageSize = simageSize;
	}

	/**
	 * Gets the horizontal resolution, in pixels-per-meter.
	 *
	 * @return The horizontal resolution, in pixels-per-meter.
	 */
	public int getXPixelsPerMeter()
	{
		return this.xPixelsPerMeter;
	}

	/**
	 * Sets the horizontal resolution, in pixels-per-meter.
	 *
	 * @param sxPixelsPerMeter The x pixels per meter.
	 */
	public void setXPixelsPerMeter(int sxPixelsPerMeter)
	{
		this.xPixelsPerMeter = sxPixelsPerMeter;
	}

	/**
	 * Gets the vertical resolution, in pixels-per-meter.
	 *
	 * @return The vertical resolution, in pixels-per-meter.
	 */
	public int getYPixelsPerMeter()
	{
		return this.yPixelsPerMeter;
	}

	/**
	 * Sets the vertical resolution, in pixels-per-meter.
	 *
	 * @param syPixelsPerMeter The y pixels per meter.
	 */
	public void setYPixelsPerMeter(int syPixelsPerMeter)
	{
		this.yPixelsPerMeter = syPixelsPerMeter;
	}

	/**
	 * Gets the number of color indices in the color table that are used by the bitmap.
	 *
	 * @return The colors used.
	 */
	public long getColorsUsed()
	{
		return this.colorsUsed;
	}

	/**
	 * Sets the colors used.
	 *
	 * @param scolorsUsed The colors used.
	 */
	public void setColorsUsed(long scolorsUsed)
	{
		this.colorsUsed = scolorsUsed;
	}

	/**
	 * Gets the number of color indices that are considered important for displaying the bitmap.
	 *
	 * @return The number of color indices that are considered important for displaying the bitmap.
	 */
	public long getImportantColors()
	{
		return this.importantColors;
	}

	/**
	 * Sets number of color indices that are considered important for displaying the bitmap.
	 *
	 * @param simportantColors The important colors.
	 */
	public void setImportantColors(long simportantColors)
	{
		this.importantColors = simportantColors;
	}

	public int[] getBitMasks()
	{
		return bitMasks;
	}

	public void setBitMasks(final int[] bitMasks)
	{
		this.bitMasks = bitMasks;
	}

	/**
	 * Reads the bit field masks that follow the header and moves the file header's data offset past them.
	 */
	public static void readBitMasks(BitmapInfoHeader infoHeader, final BmpFileHeader[] fileHeader, final StreamWrapper stream)
	{
		// The mask is applied before comparing so that only the low 32 bits are checked.
		if ((infoHeader.compression & 0xFFFFFFFFL) == CompressionType.BITFIELDS)
		{
			byte[] buffer = new byte[4 * 3];
			stream.read(buffer, 0, buffer.length);

			infoHeader.bitMasks = new int[]{
					ByteConverter.readInt32(buffer, 0),
					ByteConverter.readInt32(buffer, 4),
					ByteConverter.readInt32(buffer, 8)
			};

			// Moves the pixel data start past the 12 mask bytes just read, so pixel reading does
			// not treat them as image data.
			fileHeader[0].setDataOffset(fileHeader[0].getDataOffset() + (buffer.length & 0xFFFFFFFFL));
		}
		else if ((infoHeader.compression & 0xFFFFFFFFL) == CompressionType.ALPHA_BITFIELDS)
		{
			// Alpha bitfields take 16 bytes. All 16 are consumed and skipped, but only the first
			// three masks are kept.
			byte[] buffer = new byte[4 * 4];
			stream.read(buffer, 0, buffer.length);

			infoHeader.bitMasks = new int[]{
					ByteConverter.readInt32(buffer, 0),
					ByteConverter.readInt32(buffer, 4),
					ByteConverter.readInt32(buffer, 8)
			};

			fileHeader[0].setDataOffset(fileHeader[0].getDataOffset() + (buffer.length & 0xFFFFFFFFL));
		}
	}

	/**
	 * Always writes the 40-byte info layout whatever the header size says, so a core header is
	 * written in the wider format.
	 */
	public static void writeHeader(final StreamWrapper stream, final BitmapInfoHeader header)
	{
		BinaryStream binaryStream = new BinaryStream(stream);

		binaryStream.writeUInt32(INFO_HEADER_SIZE);
		binaryStream.writeInt32(header.getWidth());
		binaryStream.writeInt32(header.getHeight());
		binaryStream.writeUInt16(header.getPlanes());
		binaryStream.writeUInt16(header.getBitCount());

		binaryStream.writeUInt32(header.compression);
		binaryStream.writeUInt32(header.imageSize);
		binaryStream.writeInt32(header.xPixelsPerMeter);
		binaryStream.writeInt32(header.yPixelsPerMeter);
		binaryStream.writeUInt32(header.colorsUsed);
		binaryStream.writeUInt32(header.importantColors);
	}
}
