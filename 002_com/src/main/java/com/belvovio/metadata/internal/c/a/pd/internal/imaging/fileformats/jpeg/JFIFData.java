/*
 * Holds the fields of a JPEG JFIF APP0 segment (density units, horizontal and vertical density,
 * version and an optional uncompressed RGB thumbnail) and converts them to and from bytes. load
 * starts at the two-byte segment length, so the FF E0 marker must already have been consumed by
 * the caller, while save writes the marker itself. Both setThumbnail and save apply the same two
 * thumbnail size limits, so an image that passes the setter also passes save.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.JpegException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.StringUtils;

public final class JFIFData
{
	static final byte[] jfifSignature = new byte[] { (byte)'J', (byte)'F', (byte)'I', (byte)'F', 0 };
	private byte densityUnits;

	/**
	 * Owned by this object: setThumbnail disposes the previous image when it is replaced or
	 * cleared.
	 */
	private RasterImage thumbnail;
	private short version = 0x0102;
	private short xDensity;
	private short yDensity;

	public JFIFData()
	{
		thumbnail = null;
	}

	public byte getDensityUnits() {
		return densityUnits;
	}

public void setDensityUnits(byte value) {
		densityUnits = value;
	}

public RasterImage getThumbnail() {
		return thumbnail;
	}

/**
 * The current thumbnail is disposed and cleared before the new value is checked, so a value
 * rejected by either check leaves the object with no thumbnail.
 */
public void setThumbnail(RasterImage value) {
				if (thumbnail != null)
				{
					thumbnail.dispose(); thumbnail = null;
				}

		if (value != null)
		{
			// Width and height are each written as a single byte, hence the 255 limit.
			if ((value.getHeight() > 255) || (value.getWidth() > 255))
			{
				throw new JpegException("Thumbnail width or height cannot be over 255 pixels.");
			}

			// The segment length is a 16-bit field holding 16 fixed bytes plus 3 bytes per pixel:
			// 21839 pixels gives 65533 and is accepted, 21840 gives 65536 and is rejected, so for
			// example 200 by 110 fails here although both sides are under 255.
			if (value.getWidth()*value.getHeight()*3 + 16 > 65535)
			{
				throw new JpegException("Thumbnail data cannot be over 21839 pixels. Please, consider smaller thumbnail image.");
			}
		}

		thumbnail = value;
	}

public short getVersion() {
		return version;
	}

public void setVersion(short value) {
		version = value;
	}

public short getXDensity() {
		return xDensity;
	}

public void setXDensity(short value) {
		xDensity = value;
	}

public short getYDensity() {
		return yDensity;
	}

public void setYDensity(short value) {
		yDensity = value;
	}

	/**
	 * Reads one APP0 segment body. A JFIF identifier fills a new JFIFData; any other identifier
	 * skips the rest of the segment and returns null.
	 */
	public static JFIFData load(final BinaryReader br)
{
		JFIFData jfifData = null;
		int length;
		// The segment length comes first; it is used only to skip a non-JFIF segment.
		int[] refInt = new int[] { 0 };br.readUInt16(refInt);
		length = refInt[0];

		byte[] buffer = new byte[5];
		br.read(buffer, 0, buffer.length);

		String identifier = EncodingFactory.getEncoding().getString(buffer, 0, buffer.length);

		// Other identifiers return null, and the remaining bytes of the segment are skipped.
		if (StringUtils.startsWith(identifier, "JFIF"))
		{
			jfifData = new JFIFData();
			int version;
			int densityUnits;
			int xDensity, yDensity;
			int thumbnailWidth = 0;
				int thumbnailHeight = 0;

				refInt = new int[] { 0 };br.readUInt16(refInt);
				version = refInt[0];
				refInt = new int[] { 0 };br.readByte(refInt);
				densityUnits = refInt[0];
				jfifData.densityUnits = (byte)densityUnits;
				refInt = new int[] { 0 };br.readUInt16(refInt);
				xDensity = refInt[0];
				refInt = new int[] { 0 };br.readUInt16(refInt);
				yDensity = refInt[0];
				jfifData.xDensity = (short)xDensity;
				jfifData.yDensity = (short)yDensity;

				refInt = new int[] { 0 };br.readByte(refInt);
				thumbnailWidth = refInt[0];
				refInt = new int[] { 0 };br.readByte(refInt);
				thumbnailHeight = refInt[0];

			if ((thumbnailHeight != 0) && (thumbnailWidth != 0))
			{
				// The thumbnail follows as width times height pixels of three bytes each, red,
				// green, blue; a zero in either dimension means no pixel data is read.
				int thumbnailSize = thumbnailHeight * thumbnailWidth;
				int[] thumbnailData = new int[thumbnailHeight*thumbnailWidth];
				int r, g, b;
				for (int i = 0; i < thumbnailSize; i++) {
					int refInt1 = 0, refInt2 = 0, refInt3 = 0;
				refInt = new int[] { 0 };br.readByte(refInt);
				refInt1 = refInt[0];
				refInt = new int[] { 0 };br.readByte(refInt);
				refInt2 = refInt[0];
				refInt = new int[] { 0 };br.readByte(refInt);
				refInt3 = refInt[0];r = refInt1;
					g = refInt2;
					b = refInt3;

				// Packs the three bytes into one int with the top byte left zero, for example r 1,
				// g 2, b 3 gives 0x010203.
				thumbnailData[i] = (r << 16) + (g << 8) + b;
				}

				jfifData.thumbnail = new JpegImage(thumbnailWidth, thumbnailHeight);
				jfifData.thumbnail.saveArgb32Pixels(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle(0, 0, thumbnailWidth, thumbnailHeight), thumbnailData);
			}

			// The version is stored only after the thumbnail has been read, and is left at its
			// default when the identifier does not match.
			jfifData.version = (short)version;
		}
		else
		{
			// The length counts its own 2 bytes plus the 5 identifier bytes already read, so
			// length minus 7 is what remains of the segment.
			br.skip(length - 7);
		}

		return jfifData;
	}

	/**
	 * Writes a complete APP0 segment, marker included, and rejects oversized thumbnails before any
	 * byte is written, so a failed call leaves the writer untouched.
	 */
	static void save(JFIFData jfifData, final BinaryWriter bw)
{
		if (jfifData.thumbnail != null)
		{
			if ((jfifData.thumbnail.getHeight() > 255) || (jfifData.thumbnail.getWidth() > 255))
			{
				throw new JpegException("Thumbnail width or height cannot be over 255 pixels.");
			}

			if (jfifData.thumbnail.getWidth()*jfifData.thumbnail.getHeight()*3 + 16 > 65535)
			{
				throw new JpegException("Thumbnail data cannot be over 21839 bytes long. Please, consider smaller thumbnail image.");
			}
		}

		bw.writeByte((byte)0xFF); bw.writeByte((byte)0xE0);
		// 16 covers the length field itself, the 5-byte identifier, 2 version bytes, 1 units byte,
		// 4 density bytes and 2 thumbnail size bytes; a 10 by 10 thumbnail adds 300 for a length
		// of 316.
		bw.writeInt16((short)(16 + (jfifData.thumbnail != null ? jfifData.thumbnail.getWidth() * jfifData.thumbnail.getHeight() * 3 : 0)));

		bw.writeByte((byte)'J');
		bw.writeByte((byte)'F');
		bw.writeByte((byte)'I');
		bw.writeByte((byte)'F');
		bw.writeByte((byte)0);

		bw.writeByte((byte)0x01);
		bw.writeByte((byte)0x01);

		bw.writeByte(jfifData.densityUnits);

		bw.writeUInt16((jfifData.xDensity & 0xFFFF));
		bw.writeUInt16((jfifData.yDensity & 0xFFFF));

		if (jfifData.thumbnail != null)
		{
			// The byte casts cannot truncate because both dimensions were checked to be at most
			// 255.
			bw.writeByte((byte)jfifData.thumbnail.getWidth());
			bw.writeByte((byte)jfifData.thumbnail.getHeight());

			int[] data = jfifData.getThumbnail().loadArgb32Pixels(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle(0, 0, jfifData.thumbnail.getWidth(), jfifData.thumbnail.getHeight()));
			for (int i = 0; i < data.length; i++)
			{
				// Only the red, green and blue bytes of each pixel are written; the top byte of
				// the loaded value is dropped.
				bw.writeByte((byte)((data[i] >> 16) & 0xff));
				bw.writeByte((byte)((data[i] >> 8) & 0xff));
				bw.writeByte((byte)(data[i] & 0xff));
			}
		}
		else
		{
			// Zero width and height tell load that no thumbnail bytes follow.
			bw.writeByte((byte)0);
			bw.writeByte((byte)0);
		}
	}
}
