/*
 * Holds a border's kind, color and width index, turns them into a paint object for drawing, and
 * reads or writes them in two fixed binary layouts. The compact layout packs them into 8 bytes
 * (16-bit kind, 4-byte color, 16-bit index), and the extended one into 12 bytes with 32-bit
 * fields. Each read fills the fields in place and each write emits them in the same order, so a
 * record must be read back with the method that matches how it was written. Equality and hashing
 * cover all three fields.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.shapepath;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO;
import com.belvovio.metadata.internal.core.render.metafile.internal.paint.CategoryFunction;
import com.belvovio.metadata.internal.core.render.metafile.internal.paint.LayoutBase;
import com.belvovio.metadata.internal.core.render.metafile.internal.paint.PatternStroke;

import java.awt.Color;

public class Border
{
	public static final int WIDTH_0 = 0;
	public static final int WIDTH_1 = 1;
	public static final int WIDTH_2 = 2;
	public static final int WIDTH_3 = 3;
	public static final int WIDTH_4 = 4;
	public static final int WIDTH_5 = 5;

	public static final int STYLE_2 = 2;
	public static final int STYLE_3 = 3;
	public static final int STYLE_4 = 4;
	public static final int STYLE_5 = 5;
	public static final int STYLE_6 = 6;
	public static final int STYLE_7 = 7;
	public static final int STYLE_8 = 8;
	public static final int STYLE_9 = 9;

	public static final int KIND_NONE = 0;
	public static final int KIND_SOLID_ALT = 1;
	/**
	 * KIND_SOLID_ALT and KIND_SOLID share the value 1, so no code can tell them apart.
	 */
	public static final int KIND_SOLID = 1;

	public static final Border DEFAULT;
	static
	{
		DEFAULT = new Border();
		DEFAULT.kind = Border.KIND_SOLID;
		DEFAULT.color = Color.black;
		DEFAULT.index = WIDTH_0;
	}

	int kind;

	Color color;

	/**
	 * createBrush uses this only for kinds other than 0 and 1, where it is passed to
	 * PatternStroke.
	 */
	int index;

	public Border()
	{
	}

	/**
	 * Copies field by field; the Color reference is shared, not duplicated.
	 */
	protected Border(Border border)
	{
		this.kind = border.kind;
		this.color = border.color;
		this.index = border.index;
	}

	public Border(int index, Color color, int kind)
	{
		this.index = index;
		this.color = color;
		this.kind = kind;
	}

	/**
	 * Kind 0 wraps this border's color in a CategoryFunction, kind 1 passes null to
	 * CategoryFunction instead, and any other kind becomes a PatternStroke built from the width
	 * index and color.
	 */
	public LayoutBase createBrush()
	{
		if (this.kind == KIND_NONE)
			return new CategoryFunction(this.color);
		else if (this.kind == KIND_SOLID)
			return new CategoryFunction(null);
		else
			return new PatternStroke(this.index, this.color);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null || !(obj instanceof Border))
			return false;
		Border border = (Border) obj;
		if (this.kind != border.kind)
			return false;
		// Identical references, including two null colors, skip the equals call; a null color here
		// against a non-null one returns false.
		if (this.color != border.color)
		{
			if (this.color == null || !this.color.equals(border.color))
				return false;
		}
		return this.index == border.index;
	}

	@Override
	public int hashCode()
	{
		// Example: kind 1, null color and index 2 give (31 + 0) * 13 + 2 = 405.
		int v = ((this.kind * 31) + ((this.color != null) ? this.color.hashCode() : 0)) * 13;
		v += this.index;
		return v;
	}

	/**
	 * A color-only border gets kind 0, which createBrush maps to a CategoryFunction carrying this
	 * color.
	 */
	public Border(Color color)
	{
		super();
		this.color = color;
		this.kind = KIND_NONE;
		this.index = WIDTH_0;
	}

	/**
	 * Returns the fixed 8-byte length consumed, not the new offset, so the caller must add it to
	 * its own offset.
	 */
	public int readCompact(byte[] source, int srcOffset)
	{
		this.kind = BinaryIO.readInt16(source, srcOffset);
		srcOffset += 2;
		this.color = BinaryIO.readColor(source, srcOffset);
		srcOffset += 4;
		this.index = BinaryIO.readInt16(source, srcOffset);
		srcOffset += 2;
		return 8;
	}

	public int getCompactSize()
	{
		return 8;
	}

	/**
	 * Unlike the read methods, both writes return the offset just past the record (destOffset + 8
	 * here).
	 */
	public int writeCompact(byte[] dest, int destOffset)
	{
		// The byte cast keeps only the low 8 bits of kind and index, sign-extended, so 300 is
		// stored as 44 and 200 as -56.
		BinaryIO.writeInt16(dest, destOffset, (short) (byte) kind);
		destOffset += 2;

		BinaryIO.writeColor(dest, destOffset, color);
		destOffset += 4;

		BinaryIO.writeInt16(dest, destOffset, (short) (byte) index);
		destOffset += 2;

		return destOffset;
	}

	/**
	 * Returns 12, the byte count, in the same way readCompact returns 8.
	 */
	public int readExtended(byte[] source, int srcOffset)
	{
		this.kind = BinaryIO.readInt32(source, srcOffset);
		srcOffset += 4;
		this.color = BinaryIO.readColor(source, srcOffset);
		srcOffset += 4;
		this.index = BinaryIO.readInt32(source, srcOffset);
		srcOffset += 4;
		return 12;
	}

	public int getExtendedSize()
	{
		return 12;
	}

	public int writeExtended(byte[] dest, int destOffset)
	{
		BinaryIO.writeInt32(dest, destOffset, kind);
		destOffset += 4;

		BinaryIO.writeColor(dest, destOffset, color);
		destOffset += 4;

		BinaryIO.writeInt32(dest, destOffset, index);
		destOffset += 4;

		return destOffset;
	}

	public void setColor(Color value)
	{
		color = value;
	}

	public Color getColor()
	{
		return color;
	}

	public int getKind()
	{
		return (kind);
	}

	public void setKind(int value)
	{
		kind = value;
	}

	public void setIndex(int value)
	{
		index = value;
	}

}
