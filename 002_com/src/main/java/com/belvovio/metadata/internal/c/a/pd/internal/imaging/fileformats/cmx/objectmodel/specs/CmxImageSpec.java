package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.specs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.formatting.ObjectFormatter;

/**
 * The bitmap specification data.
 */
public class CmxImageSpec implements ICmxObjectSpec
{
	/** The bitmap type */
	private int type;

	/** The compression type */
	private int compression;

	/** The image size in bytes */
	private long size;

	/** The image compressed size in bytes */
	private long compressedSize;

	/** The bound box */
	private RectangleF boundBox = new RectangleF();

	/** The crop box */
	private RectangleF cropBox = new RectangleF();

	/** The transformation matrix */
	private Matrix matrix;

	/** The image type */
	private int imageType;

	/** The image width */
	private long width;

	/** The image height */
	private long height;

	/** The color palette */
	private int[] colorPalette;

	/** The bitmap data */
	private byte[] rawData;

	/**
	 * Gets the bitmap type.
	 * @return {@code int}.
	 */
	public final int getType() {
		return this.type;
	}

	/**
	 * Sets the bitmap type.
	 * @param value The value.
	 */
	public final void setType(int value) {
		this.type = value;
	}

	/**
	 * Gets the compression type.
	 * @return {@code int}.
	 */
	public final int getCompression() {
		return this.compression;
	}

	/**
	 * Sets the compression type.
	 * @param value The value.
	 */
	public final void setCompression(int value) {
		this.compression = value;
	}

	/**
	 * Gets the image size in bytes.
	 * @return {@code long}.
	 */
	public final long getSize() {
		return this.size;
	}

	/**
	 * Sets the image size in bytes.
	 * @param value The value.
	 */
	public final void setSize(long value) {
		// Sizes are longs so that unsigned 32-bit counts fit without going negative, and neither
		// size is checked against the length of rawData.
		this.size = value;
	}

	/**
	 * Gets the image compressed size in bytes.
	 * @return {@code long}.
	 */
	public final long getCompressedSize() {
		return this.compressedSize;
	}

	/**
	 * Sets the image compressed size in bytes.
	 * @param value The value.
	 */
	public final void setCompressedSize(long value) {
		this.compressedSize = value;
	}

	/**
	 * Gets the image bound box.
	 * @return {@code RectangleF}.
	 */
	public final RectangleF getBoundBox() {
		// A clone is returned so that callers cannot change the stored bound box through the
		// returned copy.
		return this.boundBox.Clone();
	}

	/**
	 * Sets the image bound box.
	 * @param value The value.
	 */
	public final void setBoundBox(RectangleF value) {
		// The value is cloned on the way in, so later changes to the argument do not leak into
		// this spec, and a null argument throws.
		this.boundBox = value.Clone();
	}

	/**
	 * Gets the image crop box.
	 * @return {@code RectangleF}.
	 */
	public final RectangleF getCropBox() {
		return this.cropBox.Clone();
	}

	/**
	 * Sets the image crop box.
	 * @param value The value.
	 */
	public final void setCropBox(RectangleF value) {
		this.cropBox = value.Clone();
	}

	/**
	 * Gets the transformation matrix.
	 * @return {@code Matrix}.
	 */
	public final Matrix getMatrix() {
		// Unlike the boxes, the matrix is shared by reference, so changes a caller makes to it are
		// visible here.
		return this.matrix;
	}

	/**
	 * Sets the transformation matrix.
	 * @param value The value.
	 */
	public final void setMatrix(Matrix value) {
		this.matrix = value;
	}

	/**
	 * Gets the image type.
	 * @return {@code int}.
	 */
	public final int getImageType() {
		return this.imageType;
	}

	/**
	 * Sets the image type.
	 * @param value The value.
	 */
	public final void setImageType(int value) {
		this.imageType = value;
	}

	/**
	 * Gets the image width.
	 * @return {@code long}.
	 */
	public final long getWidth() {
		return this.width;
	}

	/**
	 * Sets the image width.
	 * @param value The value.
	 */
	public final void setWidth(long value) {
		this.width = value;
	}

	/**
	 * Gets the image height.
	 * @return {@code long}.
	 */
	public final long getHeight() {
		return this.height;
	}

	/**
	 * Sets the image height.
	 * @param value The value.
	 */
	public final void setHeight(long value) {
		this.height = value;
	}

	/**
	 * Gets the color palette.
	 * @return {@code int[]}.
	 */
	public final int[] getColorPalette() {
		// The array is returned without a copy and may be null when no palette was set.
		return this.colorPalette;
	}

	/**
	 * Sets the color palette.
	 * @param value The value.
	 */
	public final void setColorPalette(int[] value) {
		this.colorPalette = value;
	}

	/**
	 * Gets the bitmap data.
	 * @return {@code byte[]}.
	 */
	public final byte[] getRawData() {
		return this.rawData;
	}

	/**
	 * Sets the bitmap data.
	 * @param value The value.
	 */
	public final void setRawData(byte[] value) {
		// The byte array is stored by reference, so the caller and this spec share one buffer.
		this.rawData = value;
	}

	/** 
	 * Returns a String that represents the current Object.
	 * 
	 * @return A String that represents the current Object.
	 */
	@Override
	public String toString() {
		return ObjectFormatter.format(this);
	}
}
