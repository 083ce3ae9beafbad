package com.belvovio.metadata.internal.core.common.base.internal.raster;

/**
 Provides read operations with the raster image with a bitmask as byte array.
*/
public class RectWalker {
	// The starting X-coordinate in the image.
	private int originX;
	// The starting Y-coordinate in the image.
	private int originY;
	// The width of the area to be read.
	private int width;
	// The height of the area to be read.
	private int height;
	/**
	 Describes a using byte stream.
	*/
	private ByteStream byteStream;

	/**
	 Creates the new image walker.
	
	 @param x  The starting X-coordinate in the image.
	 @param y  The starting Y-coordinate in the image.
	 @param width   The width of the area to be read.
	 @param height  The height of the area to be read.
	 @param stream In-memory initialized image byte stream.
	*/
	public RectWalker(int x, int y, int width, int height, ByteStream stream) {
		this.originX = x;
		this.originY = y;
		this.width = width;
		this.height = height;
		this.byteStream = stream;
	}

	/**
	 Walks over the area and performs the specified action on each element.
	
	 @param action The action.
	*/
	public void forEachRect(RectAction action) {
		// Walks row by row; each call gets local x,y and image coordinates offset by the origin.
		// Example: origin (5,2) and local (1,0) give (6,2).
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The walker never advances the stream within a row, so the action must read or
				// write exactly one element per call.
				action.accept(x, y, x + originX, y + originY, byteStream);
			}

			byteStream.skipRow();
		}
	}

	/**
	 Defines a method that accepts rect sample and stream.
	*/
	public interface RectAction {
		/**
		 Performs action with the rect sample.
		
		 @param x The coordinate.
		 @param y The coordinate.
		 @param x1 The coordinate.
		 @param y1 The coordinate.
		 @param src The byte stream.
		*/
		void accept(int x, int y, int x1, int y1, ByteStream src);
	}
}
