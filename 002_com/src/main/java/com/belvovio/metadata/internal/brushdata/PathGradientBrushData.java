/*
 * Holds the parsed fields of a path-gradient brush record: flags, wrap mode, center color and
 * point, surrounding colors, the boundary (a path or a point array) and flag-dependent optional
 * data. BrushHolder.createBrush reads these to build a PathGradientBrush, using flag bits 2, 4, 8
 * and 0x40 to decide which optional parts to apply. surroundingColorCount controls both the
 * surroundingColors getter and the computed byte size, so it has to agree with the array set
 * through setSurroundingColors.
 */
package com.belvovio.metadata.internal.brushdata;

import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.c.a.s.internal.enums.BrushDataFlags;
import com.belvovio.metadata.internal.c.a.s.internal.enums.WrapMode;
import com.belvovio.metadata.internal.lib.imaging.core.internal.metafile.MetafileHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

public class PathGradientBrushData extends BrushData
{
	/**
	 * Bit mask: createBrush tests 2 for a transform, 4 for palette colors, 8 for blend factors and
	 * 0x40 for focus scales.
	 */
	private long flags;
	private long wrapMode;
	private ColorRecord centerColor;
	private PointRecord centerPoint;
	/**
	 * Treated as an unsigned 32-bit count by getByteSize and createBrush.
	 */
	private long surroundingColorCount;
	private ColorRecord[] surroundingColors;
	private BoundaryData boundaryData;
	private PathGradientOptionalData optionalData;

	public final long getFlags() {
		return this.flags;
	}

	public final void setFlags(long value) {
		this.flags = value;
	}

	public final long getWrapMode() {
		return this.wrapMode;
	}

	public final void setWrapMode(long value) {
		this.wrapMode = value;
	}

	public final ColorRecord getCenterColor() {
		return this.centerColor;
	}

	public final void setCenterColor(ColorRecord value) {
		this.centerColor = value;
	}

	public final PointRecord getCenterPoint() {
		return this.centerPoint;
	}

	public final void setCenterPoint(PointRecord value) {
		this.centerPoint = value;
	}

	public final long getSurroundingColorCount() {
		return this.surroundingColorCount;
	}

	public final void setSurroundingColorCount(long value) {
		this.surroundingColorCount = value;
	}

	public final ColorRecord[] getSurroundingColors() {
		// A zero count hides any stored array and yields a new empty array. With a non-zero count,
		// the stored array is returned as it is.
		if (this.surroundingColorCount == 0) {
			return new ColorRecord[0];
		}

		return this.surroundingColors;
	}

	public final void setSurroundingColors(ColorRecord[] value) {
		this.surroundingColors = value;
	}

	public final BoundaryData getBoundaryData() {
		return this.boundaryData;
	}

	public final void setBoundaryData(BoundaryData value) {
		this.boundaryData = value;
	}

	public final PathGradientOptionalData getOptionalData() {
		return this.optionalData;
	}

	public final void setOptionalData(PathGradientOptionalData value) {
		this.optionalData = value;
	}

	@Override
	public String toString() {
		// The colors are listed through the getter, so a zero count prints an empty list even if
		// an array was stored; each item is followed by ", ".
		ByteStringBuilder builder = new ByteStringBuilder();

		for (ColorRecord item : getSurroundingColors()) {
			builder.append(StringHelper.concat(item.toString(), ", "));
		}

		return StringHelper.format("BrushDataFlags: {0}, WrapMode: {1}, CenterColor: {2}, CenterPointF: {3}, SurroundingColorCount: {4}, SurroundingColor: [{5}]," + " BoundaryData: {6}, OptionalData: {7}", EnumHelper2.getName(BrushDataFlags.class, this.flags),
				EnumHelper2.getName(WrapMode.class, this.wrapMode), this.centerColor, this.centerPoint, this.surroundingColorCount, builder, this.boundaryData, this.optionalData);
	}

	protected final boolean sameAs(PathGradientBrushData other) {
		// surroundingColors is compared directly rather than through the getter, so stored arrays
		// still count when the count is zero.
		return this.flags == other.flags && this.wrapMode == other.wrapMode && ObjectUtil.areEqual(this.centerColor, other.centerColor) && ObjectUtil.areEqual(this.centerPoint, other.centerPoint) && this.surroundingColorCount == other.surroundingColorCount && MetafileHelper.equalObjectArrays(this
				.surroundingColors, other.surroundingColors) && ObjectUtil.areEqual(this.boundaryData, other.boundaryData) && ObjectUtil.areEqual(this.optionalData, other.optionalData);
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtil.referenceEquals(null, obj)) {
			return false;
		}
		if (ObjectUtil.referenceEquals(this, obj)) {
			return true;
		}
		// Requires the exact same runtime class, so a subclass instance never equals a plain
		// PathGradientBrushData.
		if (ObjectUtil.getType(obj) != ObjectUtil.getType(this)) {
			return false;
		}

		return sameAs((PathGradientBrushData) obj);
	}

	@Override
	public int hashCode() {
		// Folds each field into the hash by multiplying the running value by 397 and XORing the
		// next field's hash. Null references count as 0, and the long fields contribute their low
		// 32 bits.
		return ((((((((((((((int) this.flags * 397) ^ (int) this.wrapMode) * 397) ^ (this.centerColor != null ? this.centerColor.hashCode() : 0)) * 397) ^ (this.centerPoint != null ? this.centerPoint.hashCode() :
				0)) * 397) ^ (int) this.surroundingColorCount) * 397) ^ (this.surroundingColors != null ? SystemArray.wrap(
						this.surroundingColors).hashCode() : 0)) * 397) ^ (this.boundaryData != null ? this.boundaryData.hashCode() : 0)) * 397) ^ (this.optionalData != null ? this.optionalData.hashCode() :
				0);
	}

	@Override
	public int getByteSize() {
		// 24 fixed bytes plus 4 per surrounding color, with the count read as unsigned 32-bit; for
		// example, 3 colors give 24 + 12 = 36 before the boundary and optional sizes are added.
		int byteSize = (int) (24 + ((this.surroundingColorCount & 0xffffffffL) * 4 & 0xffffffffL));

		// A missing boundary or missing optional data adds nothing to the size.
		if (this.boundaryData != null) {
			byteSize += this.boundaryData.getByteSize();
		}

		if (this.optionalData != null) {
			byteSize += this.optionalData.getByteSize();
		}

		return byteSize;
	}
}
