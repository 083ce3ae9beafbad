/*
 * Holds the fields of a BMP info header. It reads them from an ImageInputStream and writes them
 * back to an ImageOutputStream. Reading starts at the header-size field unless the caller supplies
 * that size. Each value is taken either in the stream's own byte order or with its bytes reversed
 * through swapInt and swapShort. The maxColors field is derived from bitsPerPixel when reading and
 * is never written to the stream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bmp;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

class BmpHeader
{

	/**
	 * Size of the info header in bytes; the no-argument constructor sets 40, which is the number
	 * of bytes write emits.
	 */
	public int headerSize;
	public int width;
	public int height;
	public short planes;
	public short bitsPerPixel;
	public int compression;
	public int imageSize;
	public int xPixelsPerMeter;
	public int yPixelsPerMeter;
	public int colorsUsed;
	public int colorsImportant;
	/**
	 * Derived rather than part of the stream layout: read sets it to 2 to the power bitsPerPixel,
	 * so 8 bits gives 256.
	 */
	public int maxColors;

	public BmpHeader()
	{
		headerSize = 40;
		width = 0;
		height = 0;
		planes = 1;
		bitsPerPixel = 0;
		maxColors = 0;
		compression = 0;
		imageSize = 0;
		xPixelsPerMeter = 0;
		yPixelsPerMeter = 0;
		colorsUsed = 0;
		colorsImportant = 0;
	}

	/** Returns a copy of this object */
	BmpHeader copy()
	{
		// Starts from the defaults and then overwrites all twelve fields, so the copy shares no
		// state with this header.
		BmpHeader result = new BmpHeader();

		result.bitsPerPixel = bitsPerPixel;
		result.planes = planes;
		result.colorsImportant = colorsImportant;
		result.colorsUsed = colorsUsed;
		result.compression = compression;
		result.imageSize = imageSize;
		result.maxColors = maxColors;
		result.height = height;
		result.width = width;
		result.headerSize = headerSize;
		result.xPixelsPerMeter = xPixelsPerMeter;
		result.yPixelsPerMeter = yPixelsPerMeter;

		return result;
	}

	public BmpHeader(ImageInputStream bmpImageInputStream)
			throws IOException
	{
		// Consumes the leading size field itself, then reads the remaining fields in the stream's
		// byte order.
		headerSize = bmpImageInputStream.readInt();
		read(bmpImageInputStream, headerSize);
	}

	public BmpHeader(ImageInputStream bmpImageInputStream, boolean signed)
			throws IOException
	{
		if (signed)
		{
			// When signed is true, every value is byte-reversed after reading, including the size
			// field.
			headerSize = BmpHeader.swapInt(bmpImageInputStream.readInt());
			readSwapped(bmpImageInputStream, headerSize);
		}
		else
		{
			headerSize = bmpImageInputStream.readInt();
			read(bmpImageInputStream, headerSize);
		}
	}

	public BmpHeader(ImageInputStream bmpImageInputStream, int hs)
			throws IOException
	{
		// The caller must already have consumed the size field; hs is stored as given.
		read(bmpImageInputStream, hs);
	}

	public BmpHeader(ImageInputStream bmpImageInputStream, int hs, boolean signed)
			throws IOException
	{
		if (signed)
		{
			readSwapped(bmpImageInputStream, hs);
		}
		else
		{
			read(bmpImageInputStream, hs);
		}
	}

	protected void read(ImageInputStream bmpImageInputStream, int hs)
			throws IOException
	{
		// Reads the same 36 bytes after the size field whatever hs is: two ints, two shorts and
		// six ints.
		headerSize = hs;
		// Math.abs folds a negative width or height to positive, so -100 becomes 100;
		// Integer.MIN_VALUE stays negative because its absolute value does not fit in an int.
		width = Math.abs(bmpImageInputStream.readInt());
		height = Math.abs(bmpImageInputStream.readInt());
		planes = bmpImageInputStream.readShort();
		bitsPerPixel = bmpImageInputStream.readShort();
		maxColors = (int) Math.pow(2, bitsPerPixel);
		compression = bmpImageInputStream.readInt();
		imageSize = bmpImageInputStream.readInt();
		xPixelsPerMeter = bmpImageInputStream.readInt();
		yPixelsPerMeter = bmpImageInputStream.readInt();
		colorsUsed = bmpImageInputStream.readInt();
		colorsImportant = bmpImageInputStream.readInt();
	}

	protected void readSwapped(ImageInputStream bmpImageInputStream, int hs)
			throws IOException
	{
		headerSize = hs;
		width = Math.abs(BmpHeader.swapInt(bmpImageInputStream.readInt()));
		height = Math.abs(BmpHeader.swapInt(bmpImageInputStream.readInt()));
		planes = BmpHeader.swapShort(bmpImageInputStream.readShort());
		bitsPerPixel = BmpHeader.swapShort(bmpImageInputStream.readShort());
		maxColors = (int) Math.pow(2, bitsPerPixel);
		compression = BmpHeader.swapInt(bmpImageInputStream.readInt());
		imageSize = BmpHeader.swapInt(bmpImageInputStream.readInt());
		xPixelsPerMeter = BmpHeader.swapInt(bmpImageInputStream.readInt());
		yPixelsPerMeter = BmpHeader.swapInt(bmpImageInputStream.readInt());
		colorsUsed = BmpHeader.swapInt(bmpImageInputStream.readInt());
		colorsImportant = BmpHeader.swapInt(bmpImageInputStream.readInt());
	}

	public void write(ImageOutputStream bmpOutputStream) throws IOException
	{
		// Emits 40 bytes in the order read consumes them, using the output stream's byte order;
		// maxColors is not written.
		bmpOutputStream.writeInt(BmpHeader.toInt(headerSize));
		bmpOutputStream.writeInt(BmpHeader.toInt(width));
		bmpOutputStream.writeInt(BmpHeader.toInt(height));
		bmpOutputStream.writeShort(BmpHeader.fromInt(planes));
		bmpOutputStream.writeShort(BmpHeader.fromInt(bitsPerPixel));
		bmpOutputStream.writeInt(BmpHeader.toInt(compression));
		bmpOutputStream.writeInt(BmpHeader.toInt(imageSize));
		bmpOutputStream.writeInt(BmpHeader.toInt(xPixelsPerMeter));
		bmpOutputStream.writeInt(BmpHeader.toInt(yPixelsPerMeter));
		bmpOutputStream.writeInt(BmpHeader.toInt(colorsUsed));
		bmpOutputStream.writeInt(BmpHeader.toInt(colorsImportant));
	}

	public static short swapShort(short value)
	{
		// Exchanges the two bytes, so 0x1234 becomes 0x3412.
		int b1 = value & 0xff;
		int b2 = (value >> 8) & 0xff;

		return (short) (b1 << 8 | b2);
	}

	public static int swapInt(int value)
	{
		// Reverses all four bytes, so 0x11223344 becomes 0x44332211; masking each byte with 0xff
		// keeps the sign extension of the top byte out of the result.
		int b1 = value & 0xff;
		int b2 = (value >> 8) & 0xff;
		int b3 = (value >> 16) & 0xff;
		int b4 = (value >> 24) & 0xff;

		return b1 << 24 | b2 << 16 | b3 << 8 | b4;
	}

	public static int fromInt(int val)
	{
		return val;
	}

	public static int toInt(int val)
	{
		return val;
	}
}
