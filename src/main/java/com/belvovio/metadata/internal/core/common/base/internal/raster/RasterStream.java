package com.belvovio.metadata.internal.core.common.base.internal.raster;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;

/**
 Provides sequential access to the raster image data.
*/
public class RasterStream {

	/**
	 The starting X-coordinate in the data array, column.
	*/
	private int originX;
	/**
	 The starting Y-coordinate in the data array, row.
	*/
	private int originY;
	/**
	 The width of the area to be read.
	*/
	private int width;
	/**
	 The height of the area to be read.
	*/
	private int height;
	/**
	 The output image object.
	*/
	private BufferedImage image;
	/**
	 The output raster object.
	*/
	private Raster raster;
	/**
	 The data buffer of the raster.
	*/
	private DataBuffer buffer;
	/**
	 The current reading position in the image buffer.
	*/
	private int index;
	/**
	 The row skip in the image buffer.
	*/
	private int rowSkip;

	/**
	 Initializes a new instance of the RasterStream class.
	
	 @param x      The starting X-coordinate in the data array, column.
	 @param y      The starting Y-coordinate in the data array, row.
	 @param width  The width of the area to be read.
	 @param height The height of the area to be read.
	 @param image  The output image object.
	*/
	public RasterStream(int x, int y, int width, int height, BufferedImage image) {
		originX = x;
		originY = y;
		this.width = width;
		this.height = height;
		this.image = image;
		this.raster = this.image.getRaster();
		this.buffer = this.raster.getDataBuffer();

		index = computeStart();
		rowSkip = computeRowSkip();
	}

	private int computeStart() {
		// Assumes packed rows, each spanning image width times elements per pixel. Example: x 2, y
		// 3, image width 10 and 3 elements give 96.
		return (originX + originY * image.getWidth()) * raster.getNumDataElements();
	}

	private int computeRowSkip() {
		// Jumps over the pixels to the right of the area and to its left on the next row. Example:
		// image width 10, area width 4 and 3 elements give 18.
		return (image.getWidth() - width) * raster.getNumDataElements();
	}

	/**
	 Writes the sample to the current position.
	
	 @param b Writing sample
	*/
	public void writeSample(int b) {
		// One call moves one element, not one pixel, so a 3-element pixel takes three calls.
		buffer.setElem(index++, b);
	}

	/**
	 Reads the sample from the current position.
	
	 @return The reading sample
	*/
	public int readSample() {
		return buffer.getElem(index++);
	}

	/**
	 Skips the current row to the next one.
	*/
	public void skipRow() {
		index += rowSkip;
	}
}
