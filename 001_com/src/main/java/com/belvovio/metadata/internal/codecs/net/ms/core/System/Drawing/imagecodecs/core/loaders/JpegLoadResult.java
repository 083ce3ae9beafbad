/*
 * Holds what readJpegInfo in JpegLoader collects from a JPEG's header segments, which loadJpeg
 * then copies onto a JpegImage; every member is a plain getter and setter pair with no checks.
 */
package com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.loaders;

import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.exif.ExifData;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JfifHeader;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegDecoder;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.sources.ImageSource;

public class JpegLoadResult {
	private int width;
	public int getWidth() {
		return width;
	}

	public void setWidth(int value) {
		width = value;
	}

	private int height;
	public int getHeight() {
		return height;
	}

	public void setHeight(int value) {
		height = value;
	}

	/**
	 * The color-space code chosen for the frame (0 gray, 1 RGB, 3 YCbCr, 4 CMYK, 5 YCCK), not a
	 * PixelFormat object.
	 */
	private int pixelFormat;
	public int getPixelFormat() {
		return pixelFormat;
	}
	
	public void setPixelFormat(int value) {
		pixelFormat = value;
	}
	
	private JpegDecoder decoder;
	public JpegDecoder getDecoder() {
		return decoder;
	}
	
	public void setDecoder(JpegDecoder value) {
		decoder = value;
	}
	
	/**
	 * Set only when profile segment data was collected before the frame header; secondStream is
	 * then set to the default profile with it, otherwise both stay null.
	 */
	private ImageSource stream;
	public ImageSource getStream() {
		return stream;
	}
	
	public void setStream(ImageSource value) {
		stream = value;
	}
	
	private ImageSource secondStream;
	public ImageSource getSecondStream() {
		return secondStream;
	}
	
	public void setSecondStream(ImageSource value) {
		secondStream = value;
	}
	
	private JfifHeader jfif;
	public JfifHeader getJfif() {
		return jfif;
	}
	
	public void setJfif(JfifHeader value) {
		jfif = value;
	}
	
	private ExifData exif;
	public ExifData getExif() {
		return exif;
	}
	
	public void setExif(ExifData value) {
		exif = value;
	}
	
	/**
	 * The last comment segment's bytes decoded as UTF-8, or null when the file has none.
	 */
	private String comment;
	public String getComment() {
		return comment;
	}
	
	public void setComment(String value) {
		comment = value;
	}
}
