/*
 * Holds a texture brush record: flags, wrap mode, and the optional data that carries the bitmap
 * and, when flag bit 2 is set, a transform. BrushHolder.createBrush requires optionalData to be
 * present and throws ArgumentException without it. getByteSize also dereferences optionalData, so
 * it must be set before the size is requested.
 */
package com.belvovio.metadata.internal.brushdata;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.enums.BrushDataFlags;
import com.belvovio.metadata.internal.c.a.s.internal.enums.WrapMode;
import com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public final class TextureBrushData extends BrushData
{
	/**
	 * Bit 2 tells createBrush to read the transform from optionalData and to fail if it is absent.
	 */
	private long flags;
	/**
	 * Passed to the TextureBrush after an int cast; toString names it through WrapMode.
	 */
	private long wrapMode;
	/**
	 * Bitmap data
	 **/
	private TextureOptionalData optionalData;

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

	public final TextureOptionalData getOptionalData() {
		return this.optionalData;
	}

	public final void setOptionalData(TextureOptionalData value) {
		this.optionalData = value;
	}

	@Override
	public String toString() {
		return StringHelper.format("BrushDataFlags: {0}, WrapMode: {1}, OptionalData: [{2}]", EnumHelper2.getName(BrushDataFlags.class, this.flags), EnumHelper2.getName(WrapMode.class, this.wrapMode), this.optionalData);
	}

	private boolean sameAs(TextureBrushData other) {
		return this.flags == other.flags && this.wrapMode == other.wrapMode && ObjectUtil.areEqual(this.optionalData, other.optionalData);
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtil.referenceEquals(null, obj)) {
			return false;
		}
		if (ObjectUtil.referenceEquals(this, obj)) {
			return true;
		}
		// Uses an instance-of check; because the class is final, this matches only
		// TextureBrushData objects.
		return TypeConverter.isInstanceOf(obj, TextureBrushData.class) && sameAs((TextureBrushData) obj);
	}

	@Override
	public int hashCode() {
		return (((((int) this.flags * 397) ^ (int) this.wrapMode) * 397) ^ (this.optionalData != null ? this.optionalData.hashCode() : 0));
	}

	@Override
	public int getByteSize() {
		// 8 fixed bytes plus the optional data's size; for example, 40 bytes of optional data give
		// 48.
		return 8 + this.optionalData.getByteSize();
	}
}
