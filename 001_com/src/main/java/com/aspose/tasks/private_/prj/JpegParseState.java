/*
 * Holds the results of one parseJpeg pass, from frame size and color code to metadata, for
 * loadImage to copy onto a new JpegEncoder. It has plain mutable fields with no validation, and
 * any field the parse does not set stays zero or null.
 */
package com.aspose.tasks.private_.prj;

import com.aspose.tasks.private_.collections.Dictionary2;
import com.aspose.tasks.private_.collections.ItemList;
import com.aspose.tasks.private_.color.ImageBuffer;
import com.aspose.tasks.private_.exif.ExifData2;
import com.aspose.tasks.private_.jpeg.EncoderFrame;
import com.aspose.tasks.private_.jpeg4.JfifMarker;
import com.aspose.tasks.private_.xmp.ImageMetadata;

public class JpegParseState
{
	/**
	 * Masked to 0–65535 by the frame helpers, as is height.
	 */
	private int width;
	private int height;
	/**
	 * After normalization this is one of the codes 0, 1, 3, 4 or 5.
	 */
	private int colorType;
	private EncoderFrame frame;
	/**
	 * Set, along with fallbackThumbnail, only when the frame helpers find a non-empty color
	 * profile.
	 */
	private ImageBuffer thumbnail;
	private ImageBuffer fallbackThumbnail;
	private JfifMarker jfif;
	private ExifData2 exifData;
	private ImageMetadata xmpData;
	/**
	 * Text decoded from the last COM segment's bytes; null when there was no COM segment.
	 */
	private String xmpPacket;
	/**
	 * Maps each marker byte to the list of stream positions where that marker started.
	 */
	private Dictionary2<Byte, ItemList<Integer>> tables;

	public final int getWidth()
	{
		return width;
	}

	public final void setWidth(int value)
	{
		width = value;
	}

	public final int getHeight()
	{
		return height;
	}

	public final void setHeight(int value)
	{
		height = value;
	}

	public final int getColorType()
	{
		return colorType;
	}

	public final void setColorType(int value)
	{
		colorType = value;
	}

	public final EncoderFrame getFrame()
	{
		return frame;
	}

	public final void setFrame(EncoderFrame value)
	{
		frame = value;
	}

	public final ImageBuffer getThumbnail()
	{
		return thumbnail;
	}

	public final void setThumbnail(ImageBuffer value)
	{
		thumbnail = value;
	}

	public final ImageBuffer getFallbackThumbnail()
	{
		return fallbackThumbnail;
	}

	public final void setFallbackThumbnail(ImageBuffer value)
	{
		fallbackThumbnail = value;
	}

	public final JfifMarker getJfif()
	{
		return jfif;
	}

	public final void setJfif(JfifMarker value)
	{
		jfif = value;
	}

	public final ExifData2 getExifData()
	{
		return exifData;
	}

	public final void setExifData(ExifData2 value)
	{
		exifData = value;
	}

	public final ImageMetadata getXmpData()
	{
		return xmpData;
	}

	public final void setXmpData(ImageMetadata value)
	{
		xmpData = value;
	}

	public final String getXmpPacket()
	{
		return xmpPacket;
	}

	public final void setXmpPacket(String value)
	{
		xmpPacket = value;
	}

	public final Dictionary2<Byte, ItemList<Integer>> getTables()
	{
		return tables;
	}

	public final void setTables(Dictionary2<Byte, ItemList<Integer>> value)
	{
		tables = value;
	}
}
