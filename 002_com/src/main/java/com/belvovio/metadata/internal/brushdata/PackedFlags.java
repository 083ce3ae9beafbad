/*
 * Keeps one byte that packs a 4-bit flag value in its high nibble and a 4-bit brush type in its
 * low nibble, alongside unpacked copies of both. setPacked splits a whole byte into the two
 * fields. setFlags and setBrushType each store one field and rewrite its nibble of packed, which
 * leaves the other nibble as it was for values 0 to 15. The serialized size is 1 byte.
 */
package com.belvovio.metadata.internal.brushdata;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.enums.BrushType;
import com.belvovio.metadata.internal.c.a.s.internal.enums.DataFlags;
import com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public final class PackedFlags extends RecordPart
{
	private int packed;
	private int flags;
	private int brushType;

	public final int getPacked() {
		return this.packed;
	}

	public final void setPacked(int value) {
		this.packed = value;
		// Decodes flags from the high nibble and brushType from the low nibble, matching
		// setFlags and setBrushType.
		this.flags = ((packed >> 4) & 0x0f);
		this.brushType = packed & 0x0f;
	}

	public final void setBrushType(int value) {
		this.brushType = value;
		// Keeps only the high nibble, then ORs in the new type; for example, packed 0x35 with type
		// 2 becomes 0x30 | 0x02 = 0x32.
		this.packed &= 0xf0;
		this.packed |= ((byte) value & 0xff);
	}

	public final void setFlags(int value) {
		this.flags = value;
		// Keeps only the low nibble, then ORs in the flags shifted left by 4; for example, packed
		// 0x32 with flags 5 becomes 0x02 | 0x50 = 0x52.
		this.packed &= 0xf;
		this.packed |= ((byte) (value << 4) & 0xff);
	}

	@Override
	public String toString() {
		return StringHelper.format("Data: {0}, Flags: {1}, Type: {2}", this.packed, EnumHelper2.getName(DataFlags.class, this.flags), EnumHelper2.getName(BrushType.class, this.brushType));
	}

	private boolean sameAs(PackedFlags other) {
		// All three stored fields must match, not only packed.
		return this.packed == other.packed && this.flags == other.flags && this.brushType == other.brushType;
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtil.referenceEquals(null, obj)) {
			return false;
		}
		if (ObjectUtil.referenceEquals(this, obj)) {
			return true;
		}
		return TypeConverter.isInstanceOf(obj, PackedFlags.class) && sameAs((PackedFlags) obj);
	}

	@Override
	public int hashCode() {
		return (((this.packed * 397) ^ this.flags) * 397) ^ this.brushType;
	}

	@Override
	public int getByteSize() {
		return 1;
	}
}
