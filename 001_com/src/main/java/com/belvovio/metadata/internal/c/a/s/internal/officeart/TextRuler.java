package com.belvovio.metadata.internal.c.a.s.internal.officeart;

import java.util.Arrays;

/** 
 Text ruler record data: a flag word telling which fields are present, followed by
 the present fields. Five text levels each have a left margin and an indent.
*/
public class TextRuler implements com.belvovio.metadata.internal.core.office.slides.ICloneable, Cloneable
{
	/**
	 * Bit mask of the fields present in the record. The masks used are 0x01 default tab, 0x02 tab
	 * size, 0x04 paragraph style, 0x08 to 0x80 left margins of levels 0 to 4, and 0x100 to 0x1000
	 * indents of levels 0 to 4. It is held in a long so that all 32 unsigned bits fit.
	 */
	private long presentFlags = 0;
	private short tabSize = 0;
	private short defaultTab = 0;
	private ParagraphStyle paragraphStyle = null;
	/**
	 * Indexed by level 0 to 4. A slot's value counts only while its flag bit is set; a cleared
	 * flag leaves the old value in place.
	 */
	private short[] leftMargins = new short[5];
	private short[] indents = new short[5];


	/** 
	 Sets the left margin and the indent of the given level (0 to 4).
	*/
	public final void setLevel(int level, TextRulerLevel levelValue)
	{
		// This is the same range that leftMarginFlag and indentFlag accept. Out-of-range levels
		// are rejected here with a message, before the setters would throw a bare
		// ArgumentException.
		if (level < 0 || level > 4)
		{
			throw new com.belvovio.metadata.internal.core.office.slides.exceptions.ArgumentOutOfRangeException(com.belvovio.metadata.internal.core.office.slides.ms.System.Strings.format("LevelIndex of textRuler level is out-of-range!!! [{0}]", level));
		}
		else
		{
			// An empty value clears the level's flag instead of storing a zero, so the field is
			// dropped from the written record.
			setLeftMargin(level, levelValue.getLeftMargin().cast());
			setIndent(level, levelValue.getIndent().cast());
		}
	}

	/** 
	 Returns the left margin and the indent of the given level (0 to 4).
	*/
	public final TextRulerLevel getLevel(int level)
	{
		if (level < 0 || level > 4)
		{
			throw new com.belvovio.metadata.internal.core.office.slides.exceptions.ArgumentOutOfRangeException(com.belvovio.metadata.internal.core.office.slides.ms.System.Strings.format("LevelIndex of textRuler level is out-of-range!!! [{0}]", level));
		}
		else
		{
			TextRulerLevel result = new TextRulerLevel();
			result.setLeftMargin(readLeftMargin(level).cast());
			result.setIndent(readIndent(level).cast());
			return result;
		}
	}

	/** 
	 Default tab size; empty when its flag is not set.
	*/
	public final com.belvovio.metadata.internal.core.office.slides.ms.System.Nullable<Short> getDefaultTab()
	{
		// The stored value is returned only when bit 0x01 is set. The field may hold a stale value
		// after the flag was cleared.
		if (isFlagSet(0x01))
		{
			return new com.belvovio.metadata.internal.core.office.slides.ms.System.Nullable<Short>((Short)defaultTab);
		}
		else
		{
			return new com.belvovio.metadata.internal.core.office.slides.ms.System.Nullable<Short>();
		}
	}
	public final void setDefaultTab(com.belvovio.metadata.internal.core.office.slides.ms.System.Nullable<Short> value)
	{
		if (value.hasValue())
		{
			defaultTab =value.getValue();
		}
		// An empty value leaves the old number in defaultTab but clears the flag, so it is neither
		// returned nor written.
		setFlag(0x01, value.hasValue());
	}

	/** 
	 Paragraph style; null when its flag is not set.
	*/
	public final ParagraphStyle getParagraphStyle()
	{

		if (isFlagSet(0x04))
		{
			return paragraphStyle;
		}
		else
		{
			return null;
		}
	}
	public final void setParagraphStyle(ParagraphStyle value)
	{

		paragraphStyle = value;
		// Passing null clears bit 0x04. writeRecord and getRecordSize call paragraphStyle only
		// while that bit is set, so they never call it on null.
		setFlag(0x04, value != null);
	}

	/** 
	 Left margin of level 0; empty when not set.
	*/
	public final com.belvovio.metadata.internal.core.office.slides.ms.System.Nullable<Short> getLeftMargin0()
	{
		return readLeftMargin(0);
	}

	/** 
	 Indent of level 0; empty when not set.
	*/
	public final com.belvovio.metadata.internal.core.office.slides.ms.System.Nullable<Short> getIndent0()
	{
		return readIndent(0);
	}

	/** 
	 Left margin of level 1; empty when not set.
	*/
	public final com.belvovio.metadata.internal.core.office.slides.ms.System.Nullable<Short> getLeftMargin1()
	{
		return readLeftMargin(1);
	}

	/** 
	 Indent of level 1; empty when not set.
	*/
	public final com.belvovio.metadata.internal.core.office.slides.ms.System.Nullable<Short> getIndent1()
	{
		return readIndent(1);
	}

	/** 
	 Left margin of level 2; empty when not set.
	*/
	public final com.belvovio.metadata.internal.core.office.slides.ms.System.Nullable<Short> getLeftMargin2()
	{
		return readLeftMargin(2);
	}

	/** 
	 Indent of level 2; empty when not set.
	*/
	public final com.belvovio.metadata.internal.core.office.slides.ms.System.Nullable<Short> getIndent2()
	{
		return readIndent(2);
	}

	/** 
	 Left margin of level 3; empty when not set.
	*/
	public final com.belvovio.metadata.internal.core.office.slides.ms.System.Nullable<Short> getLeftMargin3()
	{
		return readLeftMargin(3);
	}

	/** 
	 Indent of level 3; empty when not set.
	*/
	public final com.belvovio.metadata.internal.core.office.slides.ms.System.Nullable<Short> getIndent3()
	{
		return readIndent(3);
	}

	/** 
	 Left margin of level 4; empty when not set.
	*/
	public final com.belvovio.metadata.internal.core.office.slides.ms.System.Nullable<Short> getLeftMargin4()
	{
		return readLeftMargin(4);
	}

	/** 
	 Indent of level 4; empty when not set.
	*/
	public final com.belvovio.metadata.internal.core.office.slides.ms.System.Nullable<Short> getIndent4()
	{
		return readIndent(4);
	}

	/** 
	 Reads a record straight from a reader.
	 
	 <param name="reader">The reader to read from.</param>
	*/

	final void readRecord(com.belvovio.metadata.internal.core.office.slides.internal.io.BinaryReader reader)
	{
		// Fields follow the flag word in a fixed order: tab size, default tab, paragraph style,
		// then each level's left margin followed by its indent. This order is not the order of the
		// flag bits: 0x02 is read before 0x01, and 0x08 before 0x100. writeRecord and
		// getRecordSize must keep exactly the same order and conditions.
		presentFlags = reader.readUInt32();

		if (isFlagSet(0x02))
		{
			tabSize = reader.readInt16();
		}
		if (isFlagSet(0x01))
		{
			defaultTab = reader.readInt16();
		}
		if (isFlagSet(0x04))
		{
			// The style reads its own variable-length data, so the margins that follow depend on
			// it consuming exactly its size.
			paragraphStyle = new ParagraphStyle(reader);
		}
		if (isFlagSet(0x08))
		{
			leftMargins[0] = reader.readInt16();
		}
		if (isFlagSet(0x100))
		{
			indents[0] = reader.readInt16();
		}
		if (isFlagSet(0x10))
		{
			leftMargins[1] = reader.readInt16();
		}
		if (isFlagSet(0x200))
		{
			indents[1] = reader.readInt16();
		}
		if (isFlagSet(0x20))
		{
			leftMargins[2] = reader.readInt16();
		}
		if (isFlagSet(0x400))
		{
			indents[2] = reader.readInt16();
		}
		if (isFlagSet(0x40))
		{
			leftMargins[3] = reader.readInt16();
		}
		if (isFlagSet(0x800))
		{
			indents[3] = reader.readInt16();
		}
		if (isFlagSet(0x80))
		{
			leftMargins[4] = reader.readInt16();
		}
		if (isFlagSet(0x1000))
		{
			indents[4] = reader.readInt16();
		}
	}

	/** 
	 Writes the TextRuler to an atom record in the stream of a writer.
	 
	 <param name="writer">The writer to write to.</param>
	*/
	final void writeRecord(com.belvovio.metadata.internal.core.office.slides.internal.io.BinaryWriter writer)
	{
		// The flag word is written as it stands, so set bits that this class does not handle are
		// kept on write-back. Only the fields for the known bits are written after it.
		writer.writeUInt32(presentFlags);

		if (isFlagSet(0x02))
		{
			writer.writeInt16(tabSize);
		}
		if (isFlagSet(0x01))
		{
			writer.writeInt16(defaultTab);
		}
		if (isFlagSet(0x04))
		{
			paragraphStyle.write(writer);
		}
		if (isFlagSet(0x08))
		{
			writer.writeInt16(leftMargins[0]);
		}
		if (isFlagSet(0x100))
		{
			writer.writeInt16(indents[0]);
		}
		if (isFlagSet(0x10))
		{
			writer.writeInt16(leftMargins[1]);
		}
		if (isFlagSet(0x200))
		{
			writer.writeInt16(indents[1]);
		}
		if (isFlagSet(0x20))
		{
			writer.writeInt16(leftMargins[2]);
		}
		if (isFlagSet(0x400))
		{
			writer.writeInt16(indents[2]);
		}
		if (isFlagSet(0x40))
		{
			writer.writeInt16(leftMargins[3]);
		}
		if (isFlagSet(0x800))
		{
			writer.writeInt16(indents[3]);
		}
		if (isFlagSet(0x80))
		{
			writer.writeInt16(leftMargins[4]);
		}
		if (isFlagSet(0x1000))
		{
			writer.writeInt16(indents[4]);
		}
	}

	/** 
	 Returns the size of the TextRuler atom record.
	 
	 <returns>The size of the atom.</returns>
	*/
	final int getRecordSize()
	{
		// The 4 bytes are the flag word, and each flagged short adds 2. For example, flags 0x02 |
		// 0x08 | 0x100 give 4 + 2 + 2 + 2 = 10. The total must match what writeRecord emits.
		int size = 4;
		if (isFlagSet(0x02))
		{
			size += 2;
		}
		if (isFlagSet(0x01))
		{
			size += 2;
		}
		if (isFlagSet(0x04))
		{
			size += paragraphStyle.getSize();
		}
		if (isFlagSet(0x08))
		{
			size += 2;
		}
		if (isFlagSet(0x100))
		{
			size += 2;
		}
		if (isFlagSet(0x10))
		{
			size += 2;
		}
		if (isFlagSet(0x200))
		{
			size += 2;
		}
		if (isFlagSet(0x20))
		{
			size += 2;
		}
		if (isFlagSet(0x400))
		{
			size += 2;
		}
		if (isFlagSet(0x40))
		{
			size += 2;
		}
		if (isFlagSet(0x800))
		{
			size += 2;
		}
		if (isFlagSet(0x80))
		{
			size += 2;
		}
		if (isFlagSet(0x1000))
		{
			size += 2;
		}
		return size;

	}

	/** 
	 Returns a copy of the TextRuler.
	 
	 <returns>A copy of the TextRuler.</returns>
	*/
	public final TextRuler copy()
	{
		return (TextRuler)(cloneDeep());
	}

	/// <summary>
	/// Returns the flag mask for the left margin of the given level.
	/// </summary>
	/// <param name="level">The 0-based level.</param>
	/// <returns>The flag bit, or 0 for an invalid level.</returns>
	private int leftMarginFlag(int level)
	{
		if (level < 0 || level > 4)
		{
			// A result of 0 makes isFlagSet false, so reads return empty. The setters treat 0 as
			// an invalid level.
			return 0;
		}
		else
		{
			// Level 0 gives 4 << 1 = 0x08, and level 4 gives 4 << 5 = 0x80, matching the bits that
			// readRecord uses for the margins.
			return 4 << (level + 1);
		}
	}

	/// <summary>
	/// Returns the flag mask for the indent of the given level.
	/// </summary>
	/// <param name="level">The 0-based level.</param>
	/// <returns>The flag bit, or 0 for an invalid level.</returns>
	private int indentFlag(int level)
	{
		if (level < 0 || level > 4)
		{
			return 0;
		}
		else
		{
			// Level 0 gives 128 << 1 = 0x100, and level 4 gives 128 << 5 = 0x1000, matching the
			// indent bits.
			return 128 << (level + 1);
		}
	}

	private com.belvovio.metadata.internal.core.office.slides.ms.System.Nullable<Short> readLeftMargin(int level)
	{
		// An out-of-range level yields flag 0, so the result is empty and the array is never
		// indexed.
		if (isFlagSet(leftMarginFlag(level)))
		{
			return new com.belvovio.metadata.internal.core.office.slides.ms.System.Nullable<Short>((Short)(leftMargins[level]));
		}
		else
		{
			return new com.belvovio.metadata.internal.core.office.slides.ms.System.Nullable<Short>();
		}
	}

	private void setLeftMargin(int level, com.belvovio.metadata.internal.core.office.slides.ms.System.Nullable<Short> value)
	{
		int flag = leftMarginFlag(level);
		if (flag == 0)
		{
			throw new com.belvovio.metadata.internal.core.office.slides.exceptions.ArgumentException();
		}
		if (value.hasValue())
		{
			leftMargins[level] =value.getValue();
		}
		setFlag(flag, value.hasValue());
	}

	private com.belvovio.metadata.internal.core.office.slides.ms.System.Nullable<Short> readIndent(int level)
	{
		if (isFlagSet(indentFlag(level)))
		{
			return new com.belvovio.metadata.internal.core.office.slides.ms.System.Nullable<Short>((Short)(indents[level]));
		}
		else
		{
			return new com.belvovio.metadata.internal.core.office.slides.ms.System.Nullable<Short>();
		}
	}

	private void setIndent(int level, com.belvovio.metadata.internal.core.office.slides.ms.System.Nullable<Short> value)
	{
		int flag = indentFlag(level);
		if (flag == 0)
		{
			throw new com.belvovio.metadata.internal.core.office.slides.exceptions.ArgumentException();
		}
		if (value.hasValue())
		{
			indents[level] = value.getValue();
		}
		setFlag(flag, value.hasValue());
	}

	/// <summary>
	/// Checks to see if the flag is set on the textruler.
	/// </summary>
	/// <param name="flag">The flag value to check.</param>
	/// <returns>True if the flag is set.</returns>
	private boolean isFlagSet(int flag)
	{
		// The masks with 0xffffffffL keep the int flag treated as unsigned, so a high bit would
		// not spread into the upper bits of the long.
		return (presentFlags &(flag & 0xffffffffL)& 0xffffffffL) != 0;
	}

	/// <summary>
	/// Sets the flag to on or off.
	/// </summary>
	/// <param name="flag">The flag value to set.</param>
	/// <param name="on">True if the flag is to be set, false otherwise.</param>
	private void setFlag(int flag, boolean on)
	{
		// The bit is cleared first and then set only when on is true, so a single call both turns
		// the bit on and turns it off.
		presentFlags =(presentFlags&(~(flag & 0xffffffffL)& 0xffffffffL))& 0xffffffffL;
		if (on)
		{
			presentFlags = (presentFlags | ((flag & 0xffffffffL) )) & 0xffffffffL;
		}
	}
	protected Object cloneDeep() 
	{
		try
		{
			// super.clone copies the fields but shares the arrays and the style. Those are copied
			// below, so editing the copy leaves this ruler unchanged.
			TextRuler copy = (TextRuler)super.clone();
			copy.paragraphStyle = paragraphStyle != null ? paragraphStyle.deepCopy() : null;
			if (indents != null)
			{
				copy.indents = Arrays.copyOf(indents, indents.length);
			}
			if (leftMargins != null)
			{
				copy.leftMargins = Arrays.copyOf(leftMargins, leftMargins.length);
			}
			return copy;
		}
		catch (CloneNotSupportedException ex)
		{
			// The class implements Cloneable, so this exception is wrapped here instead of being
			// declared.
			throw new IllegalStateException(ex);
		}
	}
	@Override
	public Object cloneObject() 
	{
		return this.copy();
	}
}
