package com.belvovio.metadata.internal.c.a.pd.internal.specialized;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueType;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

/**
 * Provides a simple structure that stores Boolean values and small integers in 32 bits of memory.
 * 
 */
public class BitVector extends ValueType
{	
	private int bits;
	
/** Creates a new instance of the BitVector32 structure with all flags set to zero.
*/
	public BitVector()
	{
	}
	
/** Creates a new instance of the BitVector32 structure using the specified
 *  user-defined 32-bit integer.
* 	@param data A structure used to store a set of Boolean flags and small integers.
*/
	public BitVector(BitVector data)
	{
		bits = data.bits;
	}
	
/** Creates a new instance of the BitVector32 structure using the specified
 *  integer.
*	@param data An integer that represents the state of the current structure as a user-defined integer.
*/
	public BitVector(int data)
	{
		bits = data;
	}

/** Gets a value indicating the state of the bits in this structure as an integer.
*	@return An integer that represents the state of this structure as a user-defined integer.
*/	
	public int getBits()
	{
		return bits;
	}

/** Retrieves the integer represented by the specified section stored in the bit vector.
* 	@param section A BitVector.Section that indicates which bits of the bit vector store the desired data.
*  @return The integer stored in the specified section.
*/
	public int getSection(Section section)
	{
		// Shifts the section to bit 0 then masks, e.g. offset 3, mask 7 reads bits 3 to 5.
		return (bits >> section.getOffset()) & section.getMask();
	}

/** Stores an integer in the specified section of the bit vector.
* 	@param section A BitVector.Section that indicates which bits of the bit vector are to receive the value.
* 	@param value The integer to be stored.
*/
	public void setSection(Section section, int value)
	{
		// Range is 0 to the section mask; the old bits are cleared before the new value is ORed
		// in.
		if (value < 0)
			throw new ArgumentException("Section can't hold negative values");
		if (value > (section.getMask()))
			throw new ArgumentException("Value too large to fit in section");
		bits &= ~(section.getMask() << section.getOffset());
		bits |= (value << (section.getOffset()));
	}

/** Indicates whether all the bit flags specified by the integer are set in this bit vector.
*	@param bit A mask consisting of the bit flags to search for in this bit vector.
*	@return TRUE if all bit flags specified by bit are set in this bit vector; otherwise, FALSE.
*/
	public boolean contains(int bit)
	{
		// True only when every bit of the argument is set; an argument of 0 always gives true.
		return (bits & bit) == bit;
	}

/** Sets the bit flags specified by the integer to the specified state in this bit vector.
*	@param bit A mask consisting of the bit flags to set in this bit vector.
*	@param value TRUE to set the flags specified by mask; otherwise, FALSE.
*/
	public void setMask(int bit, boolean value)
	{
		if (value)
		{
			bits |= bit;
		}
		else
		{
			bits &= (~bit);
		}
	}

/** Creates the first mask in a series of masks.
*  @return An integer that represents the first mask in a series of masks. 
*/
	public static int firstMask() 
	{
		return 1;
	}

/** Creates the following mask in a series of masks.
*	@param previous The most recently created this mask.
*	@return An integer that represents the mask that follows the value specified by previous.
*/	
	public static int nextMask(int previous)
	{
		// Zero restarts the series at 1; shifting past bit 31 would give 0, so the top bit ends
		// the series.
		if (previous == 0)
			return 1;
		if (previous == Integer.MIN_VALUE)
			throw new InvalidOperationException("all bits set");
		return previous << 1;
	}

/** Creates the first section in a series of sections that contain small integers.
*	@param maxValue A 16-bit integer that specifies the maximum value for the new section.
*	@return A System.Collections.Specialized.BitVector.Section that can hold a number from zero to maxValue.
*/
	public static Section createSection(short maxValue)
	{
		// A zero mask and offset make the first real section start at bit 0.
		return createSection(maxValue, new Section((short)0, (short)0));
	}
	
/** Creates the next section in a series of sections that contain small integers.
*	@param maxValue A 16-bit integer that specifies the maximum value for the new section.
*	@param previous The previous section in the series, or the first section created by calling createSection(short).
*	@return The next section in the series.
*/
	public static Section createSection(short maxValue, Section previous)
	{
		if (maxValue < 1)
			throw new ArgumentException("maxValue");
		// For example maxValue 5 needs 3 bits, giving mask 7.
		int neededBits = BitVector.bitsNeeded(maxValue);
		int maskValue = (1 << neededBits) - 1;
		// A section starts right after the previous one's bits, e.g. previous mask 7 at offset 0
		// gives offset 3.
		int offsetValue = previous.getOffset() +
			BitVector.bitsNeeded(previous.getMask());
		// Rejects any layout whose last bit would lie beyond bit 31.
		if (offsetValue + neededBits > 32)
			throw new ArgumentException("Sections cannot exceed 32 bits in total");
		return new Section(ValueConverter.toShort(maskValue, 9), ValueConverter.toShort(offsetValue, 9));
	}
	
	@Override
	public boolean equals(Object o)
	{
		if(!ValueConverter.isInstanceOf(o, BitVector.class))
		{
			return false;
		}
		return this.bits == ValueConverter.cast(o, BitVector.class).bits;
	}
	
	@Override
	public int hashCode()
	{
		return IntFormatter.getHashCode(this.bits);
	}
        
    @Override
	public String toString()
	{
		return BitVector.format(this.copy());
	}
        
    public static String format(BitVector value)
	{
                
        TextBuilder result = new TextBuilder();
		result.append("BitVector32{"); //$NON-NLS-1$
		// Walks from bit 31 down to bit 0, so the output always has 32 digits, most significant
		// first.
		long mask = ValueConverter.toLong(2147483648L, 10);
		while (mask > 0)
		{
			result.append((value.bits & mask) == 0 ? '0' : '1');
			mask >>= 1;
		}
		result.append('}');
		return result.toString();
	}

    private static int bitsNeeded(int number)
	{
		int bitsNeeded = 0;
		// Counts the position of the highest set bit; 0 needs 0 bits. A negative input never
		// reaches 0 under an arithmetic shift.
		while (number >> bitsNeeded != 0)
			bitsNeeded++;
		return bitsNeeded;
	}
    
/**
	* Nested class implements a section of a BitVector32.
*/	
	public static class Section extends ValueType
	{
		private short mask;
		private short offset;
		
	    public Section()
	    {
	    }
	    
		Section(short mask, short offset)
		{
			this.mask = mask;
			this.offset = offset;
		}

/** Returns the decimal representation of the bit mask for this section.
* 	@return The mask for this section.
*/
		public short getMask()
		{
			return mask;
		}

/** Returns the decimal representation of the offset mask for this section.
*	@return The offset for this section.
*/
		public short getOffset()
		{
			return offset;
		}
		
		public static boolean areEqual(Section a, Section b)
		{
			return a.mask == b.mask && a.offset == b.offset;
		}
		
		public static boolean areNotEqual(Section a, Section b)
		{
			return a.mask != b.mask || a.offset != b.offset;
		}
		
		public boolean matches(Section obj)
		{
			return mask == obj.mask && offset == obj.offset;
		}
                
        @Override
        public boolean equals(Object o)
		{
			if(!ValueConverter.isInstanceOf(o, Section.class))
			{
				return false;
			}
			
			Section obj = ValueConverter.cast(o, Section.class).copy();
			
			return mask == obj.mask && offset == obj.offset;
		}
		
		@Override
		public int hashCode()
		{
			// Mask shifted by offset, which is the section's bit pattern within the vector.
			return this.mask  << this.offset ;
		}
	
		@Override
		public String toString()
		{
			return format(copy());
		}
                
		public static String format(Section value)
		{
			TextBuilder result = new TextBuilder();
			result.append("Section{0x"); //$NON-NLS-1$
			result.append(ObjectConverter.toString(value.getMask(), 16));
			result.append(", 0x"); //$NON-NLS-1$
			result.append(ObjectConverter.toString(value.getOffset(), 16));
			result.append("}"); //$NON-NLS-1$
			return result.toString();
		}
	    
		/**
		 * Despite the parameter name, this writes into the argument.
		 */
		public void copyTo(Section source)
		{
			source.mask = this.mask;
			source.offset = this.offset;
		}
		
		public Section copy()
		{
			Section result = new Section();
			this.copyTo(result);
			return result;
		}
		
		@Override
		public Object clone()
		{
			return this.copy();
		}
		
		public static boolean sameValue(Section a0, Section b1)
		{
			return a0.matches(b1);
		}
		
		@Override
		public Object Clone ()
		{
			return this.copy ();
		}
		
		@Override 
        public void CloneTo (Object un)
		{
			this.copyTo((Section)un);
		}
	}
	
	/**
	 * Writes this vector's bits into the argument.
	 */
	public void copyTo(BitVector source)
	{
		source.bits = this.bits;
	}
	
	public BitVector copy()
	{
		BitVector result = new BitVector();
		this.copyTo(result);
		return result;
	}
	
	@Override
	public Object clone()
	{
		return this.copy();
	}
	
	public static boolean areEqual(BitVector a, BitVector b)
	{
			return a.equals(b);
	}
	
	@Override
	public Object Clone ()
	{
		return this.copy ();
	}
	
	@Override
	public void CloneTo (Object un)
	{
		this.copyTo((BitVector)un);
	}
}
