package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.styles;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.CmxProcedure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.specs.CmxImageSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.formatting.ObjectFormatter;

/**
 * Represents an image fill style specification.
 */
public class CmxImageFill
{
	/** The image specification */
	private CmxImageSpec imageSpec;

	/** The procedure specification */
	private CmxProcedure procedure;

	/** The tile x-offset */
	private float tileOffsetX;

	/** The tile y-offset */
	private float tileOffsetY;

	/** The rcp offset */
	private float rcpOffset;

	/** The offset type */
	private int offsetType;

	/** The bitmap pattern width */
	private float patternWidth;

	/** The bitmap pattern height */
	private float patternHeight;

	/** The relative offset */
	private boolean relative;

	/** The 180 degrees rotation */
	private boolean rotate180;

	/**
	 * Gets the image specification.
	 * @return {@code CmxImageSpec}.
	 */
	public final CmxImageSpec getImageSpec() {
		return this.imageSpec;
	}

	/**
	 * Sets the image specification.
	 * @param value The value.
	 */
	public final void setImageSpec(CmxImageSpec value) {
		// This spec is shared by reference, and its boxes are cloned only by its own accessors.
		this.imageSpec = value;
	}

	/**
	 * Gets the procedure specification.
	 * @return {@code CmxProcedure}.
	 */
	public final CmxProcedure getProcedure() {
		return this.procedure;
	}

	/**
	 * Sets the procedure specification.
	 * @param value The value.
	 */
	public final void setProcedure(CmxProcedure value) {
		// The procedure is optional and may be null together with imageSpec or on its own.
		this.procedure = value;
	}

	/**
	 * Gets the x-offset of tile.
	 * @return {@code float}.
	 */
	public final float getTileOffsetX() {
		return this.tileOffsetX;
	}

	/**
	 * Sets the x-offset of tile.
	 * @param value The value.
	 */
	public final void setTileOffsetX(float value) {
		this.tileOffsetX = value;
	}

	/**
	 * Gets the y-offset of tile.
	 * @return {@code float}.
	 */
	public final float getTileOffsetY() {
		return this.tileOffsetY;
	}

	/**
	 * Sets the y-offset of tile.
	 * @param value The value.
	 */
	public final void setTileOffsetY(float value) {
		this.tileOffsetY = value;
	}

	/**
	 * Gets the rcp offset.
	 * @return {@code float}.
	 */
	public final float getRcpOffset() {
		return this.rcpOffset;
	}

	/**
	 * Sets the rcp offset.
	 * @param value The value.
	 */
	public final void setRcpOffset(float value) {
		// The value is stored exactly as given, and its meaning is left to the code that reads it.
		this.rcpOffset = value;
	}

	/**
	 * Gets the offset type.
	 * @return {@code int}.
	 */
	public final int getOffsetType() {
		return this.offsetType;
	}

	/**
	 * Sets the offset type.
	 * @param value The value.
	 */
	public final void setOffsetType(int value) {
		this.offsetType = value;
	}

	/**
	 * Gets the bitmap pattern width.
	 * @return {@code float}.
	 */
	public final float getPatternWidth() {
		return this.patternWidth;
	}

	/**
	 * Sets the bitmap pattern width.
	 * @param value The value.
	 */
	public final void setPatternWidth(float value) {
		// The pattern size is not tied to the width or height in the image spec.
		this.patternWidth = value;
	}

	/**
	 * Gets the bitmap pattern height.
	 * @return {@code float}.
	 */
	public final float getPatternHeight() {
		return this.patternHeight;
	}

	/**
	 * Sets the bitmap pattern height.
	 * @param value The value.
	 */
	public final void setPatternHeight(float value) {
		this.patternHeight = value;
	}

	/**
	 * Gets a value indicating whether the offset is relative.
	 * @return {@code boolean}.
	 */
	public final boolean isRelative() {
		return this.relative;
	}

	/**
	 * Sets a value indicating whether the offset is relative.
	 * @param value The value.
	 */
	public final void setRelative(boolean value) {
		// This flag only marks whether the tile offsets are relative, and no conversion happens in
		// this class.
		this.relative = value;
	}

	/**
	 * Gets a value indicating whether the rotation is 180 degrees.
	 * @return {@code boolean}.
	 */
	public final boolean getRotate180() {
		return this.rotate180;
	}

	/**
	 * Sets a value indicating whether the rotation is 180 degrees.
	 * @param value The value.
	 */
	public final void setRotate180(boolean value) {
		this.rotate180 = value;
	}

	/** 
	 * Returns a String that represents the current Object.
	 * 
	 * @return A String that represents the current Object.
	 */
	@Override
	public String toString() {
		// The text is built reflectively by ObjectFormatter, which also formats the nested image
		// spec.
		return ObjectFormatter.format(this);
	}
}
