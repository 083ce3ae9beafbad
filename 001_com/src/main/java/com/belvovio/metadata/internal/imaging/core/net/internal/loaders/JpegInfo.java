/*
 * Carries the results of JpegDecoder.parseJpegInfo to readJpegImage: frame dimensions, the chosen
 * color space code, the PixelWriter built for decoding, the APP2-derived streams, JFIF and Exif
 * metadata, the comment and the frame header. It has no logic of its own. Every field starts at
 * its default and stays 0 or null when the matching segment is absent, for example when
 * start-of-scan arrives before any frame header.
 */
package com.belvovio.metadata.internal.imaging.core.net.internal.loaders;

import com.belvovio.metadata.internal.imaging.core.net.internal.exif.ExifData;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.ResolutionInfo;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.PixelWriter;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.ScanHeader;
import com.belvovio.metadata.internal.imaging.core.net.internal.sources.ByteStreamAdapter;

public class JpegInfo {
	private int height;
	private int width;
	/**
	 * One of the codes 0, 1, 3, 4 or 5 as set by parseJpegInfo; 2 is folded into 1 before it is
	 * stored.
	 */
	private int colorSpace;
	private PixelWriter imageData;
	private ByteStreamAdapter thumbnail;
	private ByteStreamAdapter preview;
	private ResolutionInfo jfif;
	private ExifData exif;
	private String comment;
	private ScanHeader frame;
	
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getColorSpace() {
		return colorSpace;
	}
	public void setColorSpace(int colorSpace) {
		this.colorSpace = colorSpace;
	}
	public PixelWriter getImageData() {
		return imageData;
	}
	public void setImageData(PixelWriter imageData) {
		this.imageData = imageData;
	}

	public ByteStreamAdapter getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(ByteStreamAdapter thumbnail) {
		this.thumbnail = thumbnail;
	}
	public ByteStreamAdapter getPreview() {
		return preview;
	}
	public void setPreview(ByteStreamAdapter preview) {
		this.preview = preview;
	}
	public ResolutionInfo getJfif() {
		return jfif;
	}
	public void setJfif(ResolutionInfo jfif) {
		this.jfif = jfif;
	}
	public ExifData getExif() {
		return exif;
	}
	public void setExif(ExifData exif) {
		this.exif = exif;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}

	public ScanHeader getFrame() {
		return frame;
	}
	public void setFrame(ScanHeader frame) {
		this.frame = frame;
	}	
}
