package com.belvovio.metadata.internal.pdf.action2.pd.internal.bmp;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.io.mathBuilder;

import java.io.IOException;

/**
 * Bitmap Header structure
 */
public class BmpHeader {
	private int fileSize;
	private int width;
	private int height;
	private int planes = 1;
	private int bitCount = 1;
	private int compression = 0;
	private int imageSize;
	private int xPixelsPerMeter = 0;
	private int yPixelsPerMeter = 0;
	
	private int colorCount = 2;
	private int importantColors = 0;
	private int dataOffset;
	private ColorPalette2 palette = new MonochromePalette();
	
	/**
	 * Bitmap File Header Size
	 */
	public static final int FILE_HEADER_SIZE = 14;
	/**
	 * Bitmap Information Header Size
	 */
	public static final int INFO_HEADER_SIZE = 40;
	
	/**
	 * Writes bitmap headers to specified stream and returns offset
	 * 
	 * @param s stream writer to write
	 * @return offset of data
	 */
	public int write(mathBuilder s) throws IOException {
		// With the default two-colour palette this is 14 + 40 + 2 * 4 = 62. Each palette entry
		// takes four bytes.
		dataOffset = FILE_HEADER_SIZE + INFO_HEADER_SIZE + colorCount * 4;
		// The two signature bytes 'B' and 'M' that open every BMP file.
		s.writeByte((byte)66);
		s.writeByte((byte)77);
		// fileSize holds whatever updateSizes last computed; write does not recompute it, so call
		// updateSizes first.
		s.writeUInt32(fileSize);
		// The two reserved fields are always written as zero.
		s.writeUInt16((short)0);
		s.writeUInt16((short)0);
		s.writeUInt32(dataOffset);
		
		s.writeUInt32(INFO_HEADER_SIZE);
		s.writeInt32(width);
		s.writeInt32(height);
		s.writeUInt16((short)planes);
		s.writeUInt16((short)bitCount);
		s.writeUInt32(compression);
		s.writeUInt32(imageSize);
		s.writeInt32(xPixelsPerMeter);
		s.writeInt32(yPixelsPerMeter);
		s.writeUInt32(colorCount);
		s.writeUInt32(importantColors);
		
		// A null palette writes no entries.
		if(palette != null) {
			palette.writeTo(s);
		}
			
		return dataOffset;
	}
	
	/**
	 * @return size of file in bytes
	 */
	public int getFileSize() {
		return fileSize;
	}
	
	/**
	 * Updates sizes
	 */
	public void updateSizes() {
		// For a width of 64, height 10 and bitCount 1: realWidth 8, imageSize 80, fileSize 14 + 40
		// + 8 + 80 = 142.
		int realWidth = ((width * bitCount + 31) / 32) * 4;
		
		imageSize = realWidth * height; 
		fileSize = FILE_HEADER_SIZE + INFO_HEADER_SIZE + colorCount * 4 + imageSize;
	}

	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}
	

	/**
	 * @param width the width to set
	 */
	public void setWidth(int width) {
		this.width = width;
	}
	

	/**
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}
	

	/**
	 * @param height the height to set
	 */
	public void setHeight(int height) {
		this.height = height;
	}
	

	/**
	 * @return the bitCount
	 */
	public int getBitCount() {
		return bitCount;
	}
	

	/**
	 * @param bitCount the bitCount to set
	 */
	public void setBitCount(int bitCount) {
		this.bitCount = bitCount;
	}
	

	/**
	 * @return the compression
	 */
	public int getCompression() {
		return compression;
	}
	

	/**
	 * @param compression the compression to set
	 */
	public void setCompression(int compression) {
		this.compression = compression;
	}

	/**
	 * @return the imageSize
	 */
	public int getImageSize() {
		return imageSize;
	}
	

	/**
	 * @return the xPixelsPerMeter
	 */
	public int getXPixelsPerMeter() {
		return xPixelsPerMeter;
	}
	

	/**
	 * @param pixelsPerMeter the xPixelsPerMeter to set
	 */
	public void setXPixelsPerMeter(int pixelsPerMeter) {
		xPixelsPerMeter = pixelsPerMeter;
	}

	/**
	 * @return the yPixelsPerMeter
	 */
	public int getYPixelsPerMeter() {
		return yPixelsPerMeter;
	}
	

	/**
	 * @param pixelsPerMeter the yPixelsPerMeter to set
	 */
	public void setYPixelsPerMeter(int pixelsPerMeter) {
		yPixelsPerMeter = pixelsPerMeter;
	}

	/**
	 * @return the colorCount
	 */
	public int getColorCount() {
		return colorCount;
	}
	

	/**
	 * @param colorCount the colorCount to set
	 */
	public void setColorCount(int colorCount) {
		this.colorCount = colorCount;
	}

	/**
	 * @return the importantColors
	 */
	public int getImportantColors() {
		return importantColors;
	}
	

	/**
	 * @param importantColors the importantColors to set
	 */
	public void setImportantColors(int importantColors) {
		this.importantColors = importantColors;
	}

	/**
	 * @return the dataOffset
	 */
	public int getDataOffset() {
		return dataOffset;
	}
	

	/**
	 * @return the palette
	 */
	public ColorPalette2 getPalette() {
		return palette;
	}
	

	/**
	 * @param palette the palette to set
	 */
	public void setPalette(ColorPalette2 palette) {
		this.palette = palette;
	}

	/**
	 * @return the planes
	 */
	public int getPlanes() {
		return planes;
	}


	/**
	 * @param planes the planes to set
	 */
	public void setPlanes(int planes) {
		this.planes = planes;
	}
}
