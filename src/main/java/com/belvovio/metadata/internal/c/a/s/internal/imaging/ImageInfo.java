/*
 * Plain mutable holder for per-image values such as color depth, compression, resolution and
 * origin; every field is public and starts at zero.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imaging;

class ImageInfo {

	public int flags;

	public int dataLength;

	public int colorDepth;

	public int compression;

	public float resolutionX;

	public float resolutionY;

	public int brightness;

	public int gamma;

	public int contrast;

	public int priority;

	public int index;

	public int originX;

	public int originY;

	public ImageInfo() {
	}
}
