/*
 * Holds what the JPEG header parser gathers before the first start-of-scan marker: pixel size, a
 * color space code, the frame and its decoder-backed data stream, optional JFIF, EXIF and comment
 * data, and the frame header. Every property is a plain field with a getter and setter and no
 * checks, so any field that is never set stays null or zero.
 */
package com.belvovio.metadata.internal.jpeg2;

import com.belvovio.metadata.internal.imaging.core.codecs.internal.exif.ExifData;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.FrameHeader;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.jpeg.JfifSegment;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.jpeg.JpegFrame;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.streams.StreamContainer;

public class JpegHeaderData
{
	private int width;
	private int height;
	/**
	 * Filled from the resolved color space code, where code 2 has already been folded into 1, so
	 * values stored here run from 0 to 5.
	 */
	private int colorSpace;
	private JpegFrame frame;
	/**
	 * Stays null unless the decoder context's data stream held bytes when the frame header was
	 * read; the thumbnail stream is set in the same step.
	 */
	private StreamContainer dataStream;
	private StreamContainer thumbnailStream;
	private JfifSegment jfif;
	private ExifData exif;
	/**
	 * Null when no comment segment was met before the start of scan.
	 */
	private String comment;
	private FrameHeader frameHeader;

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int value)
	{
		width = value;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int value)
	{
		height = value;
	}

	public int getColorSpace()
	{
		return colorSpace;
	}

	public void setColorSpace(int value)
	{
		colorSpace = value;
	}

	public JpegFrame getFrame()
	{
		return frame;
	}

	public void setFrame(JpegFrame value)
	{
		frame = value;
	}

	public StreamContainer getDataStream()
	{
		return dataStream;
	}

	public void setDataStream(StreamContainer value)
	{
		dataStream = value;
	}

	public StreamContainer getThumbnailStream()
	{
		return thumbnailStream;
	}

	public void setThumbnailStream(StreamContainer value)
	{
		thumbnailStream = value;
	}

	public JfifSegment getJfif()
	{
		return jfif;
	}

	public void setJfif(JfifSegment value)
	{
		jfif = value;
	}

	public ExifData getExif()
	{
		return exif;
	}

	public void setExif(ExifData value)
	{
		exif = value;
	}

	public String getComment()
	{
		return comment;
	}

	public void setComment(String value)
	{
		comment = value;
	}

	public FrameHeader getFrameHeader()
	{
		return frameHeader;
	}

	public void setFrameHeader(FrameHeader value)
	{
		frameHeader = value;
	}
}
