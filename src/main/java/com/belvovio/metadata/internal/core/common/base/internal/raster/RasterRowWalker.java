package com.belvovio.metadata.internal.core.common.base.internal.raster;

/**
 Provides read operations with the lines in the raster image.
*/
public class RasterRowWalker {

	// The starting X-coordinate in the image.
	private int originX;
	// The starting Y-coordinate in the image.
	private int originY;
	// The width of the area to be read.
	private int width;
	// The height of the area to be read.
	private int height;
	/**
	 Describes a using raster stream.
	*/
	private RasterStream rasterStream;
	/**
	 Describes a select byte stream.
	*/
	private ByteStream byteStream;

	/**
	 Creates the new image walker.
	
	 @param x The starting X-coordinate in the image.
	 @param y The starting Y-coordinate in the image.
	 @param width  The width of the area to be read.
	 @param height The height of the area to be read.
	 @param raster An in-memory initialized image raster.
	 @param byteStream   The output byte data stream.
	*/
	public RasterRowWalker(int x, int y, int width, int height, RasterStream raster, ByteStream byteStream) {
		this.originX = x;
		this.originY = y;
		this.width = width;
		this.height = height;
		this.rasterStream = raster;
		this.byteStream = byteStream;
	}

	/**
	 Walks over the pixels of the area and performs the specified action on each element.
	
	 @param action The action.
	*/
	public void forEachPixel(PixelAction action) {
		// A row-major walk of width times height calls. Each call must advance both streams by
		// exactly one pixel, since only skipRow moves them between rows. The stored x and y are
		// not used; the start position comes from the streams.
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				action.accept(rasterStream, byteStream);
			}

			// Both streams skip together, keeping them on the same row.
			rasterStream.skipRow();
			byteStream.skipRow();
		}
	}

	/**
	 Defines a method that accepts byte and raster stream.
	*/
	public interface PixelAction {
		/**
		 Performs action with the pixel.
		
		 @param src The image stream.
		 @param dst The byte stream.
		*/
		void accept(RasterStream src, ByteStream dst);
	}
}
