/*
 * Holds the fields of a JFIF APP0 segment (version, density units, X and Y density and an optional
 * RGB thumbnail) and converts them to and from a JPEG stream. read parses the segment after its
 * marker from a JpegScanReader. For a non-JFIF segment it skips the body and returns null. write
 * emits the whole segment, marker included, through a BigEndianWriter. setThumbnail and write
 * apply the same thumbnail limits, because each thumbnail side is stored in one byte and the
 * segment length in 16 bits.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.extended.ExtendedBaseException;

/**
 Represents JFIF header that immediately follows SOI marker.
 */
public final class JfifHeader
{
	/**
	 JFIF identifier bytes: "JFIF\0".
	 */
	static final byte Identifier[] = new byte[] { 0x4a, 0x46, 0x49, 0x46, 0 };
	
	/**
	 * The default version has major byte 1 and minor byte 2.
	 */
	private short version = 0x0102;
    private byte units;
    private short xDensity;
    private short yDensity;
    private RasterImage2 thumbnail = null;
	
	/**
	 Gets the unit of measurement for the Xdensity and Ydensity values.
	 */
    public byte getUnits()
	{
        return units;
	}
	
    public void setUnits( byte value )
	{
        units = value;
	}
	
	/**
	 Gets embedded thumbnail image or null.
	 */
    public RasterImage2 getThumbnail()
	{
        return this.thumbnail;
	}
	
    public void setThumbnail( RasterImage2 value )
	{
        // Passing null clears the thumbnail without any checks.
        if (value != null)
		{
			// Width and height are each written into a single byte of the segment, so neither may
			// exceed 255.
			if (value.getHeight() > 255 || value.getWidth() > 255)
			{
                throw new ExtendedBaseException("Thumbnail width or height cannot be over 255 pixels.");
			}
			// thumbnail pixel data plus header must fit into the segment length
            else if (value.getWidth() * value.getHeight() * 3 + 16 > ValueConverter.toUInt16(Integer.valueOf(65535), 8))
			{
                throw new ExtendedBaseException("Thumbnail data cannot be over 21839 pixels. Please, consider smaller thumbnail image.");
			}
		}
		
		this.thumbnail = value;
	}
	
	/**
	 Gets JFIF header version. Highest byte is major version, lowest is minor version.
	 */
    public short getVersion()
	{
        return version;
	}
	
    public void setVersion( short value )
	{
        this.version = value;
	}
	
	/**
	 Horizontal pixel density.
	 */
    public short getXDensity()
	{
        return this.xDensity;
	}
	
    public void setXDensity( short value )
	{
        this.xDensity = value;
	}
	
	/**
	 Vertical pixel density.
	 */
    public short getYDensity()
	{
        return this.yDensity;
	}
	
    public void setYDensity( short value )
	{
        this.yDensity = value;
	}
	
	/**
	 * Reads JFIF header.
	 * @param reader The JpegScanReader.
	 * @return Returns JFIF header, or null if the segment is not a JFIF one.
	 */
	public static JfifHeader read(JpegScanReader reader)
	{
        JfifHeader retVal = null;
		int length = 0;
		
		int[] segment_length_ref = new int[] { length };
		// This length includes the length field itself, which the non-JFIF branch relies on when
		// it skips the remaining bytes.
		reader.readWord(segment_length_ref);
		length = segment_length_ref[0];
		
		byte[] comment_11 = new byte[5];
		reader.readBytes(comment_11, comment_11.length);
        // Parsing continues only when the five identifier bytes match; otherwise the segment is
        // skipped and null is returned.
        if (StringHelper.equalsCurrent(CodePageEncoding.getUtf8().getString(comment_11, 0, comment_11.length), "JFIF"))
		{
            retVal = new JfifHeader();
			int currentVal_7 = 0;
			int id_unit_12 = 0;
			int y_density_13 = 0;
			int thumb_height_14 = 0;
			int thumb_width_16 = 0;
			
			int[] maj_version_ref_19 = new int[] { currentVal_7 };
			// The version word is kept in a local variable and stored only after the thumbnail has
			// been read.
			reader.readWord(maj_version_ref_19);
			currentVal_7 = maj_version_ref_19[0];
			
			int[] id_unit_ref_20 = new int[] { id_unit_12 };
			reader.readByte(id_unit_ref_20);
			id_unit_12 = id_unit_ref_20[0];
            retVal.units = (byte)id_unit_12;
			
			int[] x_density_ref_21 = new int[1];
			reader.readWord(x_density_ref_21);
            retVal.xDensity = (short)x_density_ref_21[0];
			
			int[] y_density_ref_22 = new int[] { y_density_13 };
			reader.readWord(y_density_ref_22);
			y_density_13 = y_density_ref_22[0];
            retVal.yDensity = (short)y_density_13;
			
			int[] width_value_ref_25 = new int[] { thumb_width_16 };
			reader.readByte(width_value_ref_25);
			thumb_width_16 = width_value_ref_25[0];
			
			int[] height_value_ref_23 = new int[] { thumb_height_14 };
			reader.readByte(height_value_ref_23);
			thumb_height_14 = height_value_ref_23[0];
			
			// This is a pixel count, not a byte count; each pixel takes three bytes in the stream.
			int thumbnail_size_in_bytes_27 = thumb_height_14 * thumb_width_16;
			
			// optional thumbnail pixels
			if (thumb_height_14 != 0 && thumb_width_16 != 0)
			{
				// If either side is zero, no pixel bytes are read and the thumbnail stays null.
				int[] write_buffer_18 = new int[thumbnail_size_in_bytes_27];
				
				for (int ix_28 = 0; ix_28 < thumbnail_size_in_bytes_27; ix_28++)
				{
					int byteRed_29 = 0;
					int byteGreen_30 = 0;
					int byteBlue_31 = 0;
						
					int[] byteRed_ref_32 = new int[] { byteRed_29 };
					reader.readByte(byteRed_ref_32);
					byteRed_29 = byteRed_ref_32[0];
					
					int[] byteGreen_ref_33 = new int[] { byteGreen_30 };
					reader.readByte(byteGreen_ref_33);
					byteGreen_30 = byteGreen_ref_33[0];
					
					int[] byteBlue_ref_34 = new int[] { byteBlue_31 };
					reader.readByte(byteBlue_ref_34);
					byteBlue_31 = byteBlue_ref_34[0];
					
					// Each triple is packed as 0xRRGGBB, so 0x12, 0x34, 0x56 gives 0x123456, and
					// the top byte stays zero.
					write_buffer_18[ix_28] = (byteRed_29 << 16) + ((byteGreen_30) << 8) + (byteBlue_31);
				}
				// The packed pixels go into a new JpegImage of the stated size through writePixels
				// over its full area.
				retVal.thumbnail = new JpegImage(thumb_width_16, thumb_height_14);
				retVal.thumbnail.writePixels(new Rectangle2(0, 0, thumb_width_16, thumb_height_14), write_buffer_18);
			}

            retVal.version = (short)currentVal_7;
		}
		else
		{
			// Skips the rest of the segment after the length field and the 5 identifier bytes.
			reader.skipData(length - 7);
		}
		
		return retVal;
	}
	
	/**
	 * Writes JFIF header.
	 *
	 */
	public static void write(JfifHeader jfifHeader, BigEndianWriter writer)
	{
		// These checks repeat setThumbnail's, because read assigns the field directly without
		// going through the setter.
		if (jfifHeader.thumbnail != null)
		{
			if (jfifHeader.thumbnail.getHeight() > 255 || jfifHeader.thumbnail.getWidth() > 255)
			{
                throw new ExtendedBaseException("Thumbnail width or height cannot be over 255 pixels.");
			}
			// thumbnail pixel data plus header must fit into the segment length
            else if (jfifHeader.thumbnail.getWidth() * jfifHeader.thumbnail.getHeight() * 3 + 16 > ValueConverter.toUInt16(Integer.valueOf(65535), 8))
			{
                throw new ExtendedBaseException("Thumbnail data cannot be over 21839 bytes long. Please, consider smaller thumbnail image.");
			}
		}

        // The length that follows counts from the length field onward. Its fixed 16 covers the
        // length (2), identifier (5), version (2), units (1), densities (4) and thumbnail sizes
        // (2), so a 10x10 thumbnail gives 16 + 300 = 316.
        writer.writeByte((byte)0xff);
        writer.writeByte((byte)0xe0 /* APP0 */);
        // length JFIF
        writer.writeShort(ValueConverter.toUInt16(Integer.valueOf(/*APP0 segment*/16 + (jfifHeader.thumbnail != null ? /*pixels data*/jfifHeader.thumbnail.getWidth() * jfifHeader.thumbnail.getHeight() * /*rgb*/3 : /*thumbnail missing*/0)), 9));
        // identifier
        writer.writeByte((byte)'J');
        writer.writeByte((byte)'F');
        writer.writeByte((byte)'I');
        writer.writeByte((byte)'F');
        writer.writeByte((byte)0);
        // major version
        writer.writeByte((byte)1);
        // minor version
        writer.writeByte((byte)1);
        // id_unit
        writer.writeByte(jfifHeader.getUnits());
        // x_density
        writer.writeShort(ValueConverter.toUInt16(Short.valueOf(jfifHeader.getXDensity()), 7));
        // y_density
        writer.writeShort(ValueConverter.toUInt16(Short.valueOf(jfifHeader.getYDensity()), 7));
        // Without a thumbnail, both size bytes are zero and no pixel data follows, which matches a
        // length of 16.
        if (jfifHeader.thumbnail != null)
		{
			// thumbnail width
            writer.writeByte(ValueConverter.toByteMasked(Integer.valueOf(jfifHeader.thumbnail.getWidth()), 9));
			// thumbnail height
            writer.writeByte(ValueConverter.toByteMasked(Integer.valueOf(jfifHeader.thumbnail.getHeight()), 9));
			// thumbnail pixels
			int[] pixels = jfifHeader.getThumbnail().readPixels(new Rectangle2(0, 0, jfifHeader.thumbnail.getWidth(), jfifHeader.thumbnail.getHeight()));
			// Each pixel int is split into bits 16-23, 8-15 and 0-7, the same red, green, blue
			// order that read packs.
			for (int i = 0; i < pixels.length; i++)
			{
				int c = pixels[i];
                writer.writeByte(ValueConverter.toByteMasked(Integer.valueOf(c >> 16 & 0xff), 9));
                writer.writeByte(ValueConverter.toByteMasked(Integer.valueOf(c >> 8 & 0xff), 9));
                writer.writeByte(ValueConverter.toByteMasked(Integer.valueOf(c & 0xff), 9));
			}
		}
		else
		{
			// thumbnail missing
            writer.writeByte((byte)0);
            writer.writeByte((byte)0);
		}
	} 
}
