/*
 * Models the GIF graphic control extension: a frame delay, a transparent colour index and one
 * packed byte. In that byte, bit 0 is the transparency flag, bit 1 the user-input flag and bits
 * 2-4 the disposal method. Each flag accessor reads or rewrites only its own bits in packedFields
 * and leaves the others intact. Every setter calls setModified(true) only when the stored value
 * changes. writeTo serialises the fields in a fixed 8-byte layout: introducer, label, size, packed
 * byte, two delay bytes, transparent index and terminator.
 */
package com.belvovio.metadata.internal.c.a.n.internal.gif;

import com.belvovio.metadata.internal.gif2.GifBlock;
import com.belvovio.metadata.internal.ported.core.net.internal.math.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.ported.core.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.ported.core.net.system.exceptions.ArgumentOutOfRangeException;

public class GraphicControlExtension extends GifBlock
{
	public static final int SIZE_BITS = 8;
	
    public static final byte EXTENSION_LABEL = -7; // 0xF9
    /**
     * Counts the bytes between the size byte and the terminator in writeTo: the packed fields, two
     * delay bytes and the transparent index, 1 + 2 + 1 = 4.
     */
    public static final byte BLOCK_SIZE = 4;

    private int delayTime;
    private byte packedFields;
    private byte transparentIndex;


    public GraphicControlExtension() 
    {
	}

	/**
	 * Takes the packed byte as given, with no range check on its disposal bits and without marking
	 * the block modified.
	 */
	public GraphicControlExtension(byte packedFields, int delayTime, byte transparentIndex)
	{
		this.packedFields = packedFields;
		this.delayTime = delayTime;
		this.transparentIndex = transparentIndex;
	}
	
	/**
	 * Builds the packed byte through packFlags, so a disposal method above 7 throws here before
	 * any field is set.
	 */
	public GraphicControlExtension(int delayTime, boolean transparentFlag, byte transparentIndex, 
			boolean userInputFlag, int disposalMethod)
	{
		packedFields = packFlags(transparentFlag, userInputFlag, disposalMethod);
		this.delayTime = delayTime;
		this.transparentIndex = transparentIndex;
	}

    public int getDelayTime()
    {
        return this.delayTime;
    }
    
    public void setDelayTime(int value)
    {
        if (Arithmetic.convertBoxedInt(Integer.valueOf(this.delayTime), 8) != Arithmetic.convertBoxedInt(Integer.valueOf(value), 8))
        {
            this.delayTime = value;
            setModified(true);
        }
    }

    public byte getPackedFields()
    {
        return this.packedFields;
    }
    
    public void setPackedFields(byte value)
    {
        if (Arithmetic.convertBoxedByte(Byte.valueOf(this.packedFields), 6) != Arithmetic.convertBoxedByte(Byte.valueOf(value), 6))
        {
            this.packedFields = value;
            setModified(true);
        }
    }

    public byte getTransparentIndex()
    {
        return this.transparentIndex;
    }
    
    public void setTransparentIndex(byte value)
    {
        if (Arithmetic.convertBoxedByte(Byte.valueOf(value), 6) != Arithmetic.convertBoxedByte(Byte.valueOf(this.transparentIndex), 6))
        {
            this.transparentIndex = value;
            setModified(true);
        }
    }

    public int getDisposalMethod()
    {
        // Masks bits 2-4 with 0x1C and shifts right by 2; for a packed byte of 0x09 this gives
        // (0x09 & 0x1C) >> 2 = 2.
        return (Arithmetic.convertByte(this.packedFields, 6) & 0x1C) >> 2;
    }

    public void setDisposalMethod(int disposalNum)
    {
    	byte newPackedFields;
    	// The int is cast to byte before the range check, so the check sees only the low eight
    	// bits of disposalNum.
    	byte disposal = (byte)disposalNum;
        if (Arithmetic.convertByte(disposal, 6) > 7) 
        {
            throw new ArgumentOutOfRangeException("value", "The value must be between 0 and 7");
        } 
        else 
        {
            // 0xE3 clears bits 2-4 and keeps the rest: with packed 0x05 and disposal 2, cleared is
            // 0x01 and the new byte is 0x01 | (2 << 2) = 0x09.
            byte clearedFields = (byte)(Arithmetic.convertByte(this.packedFields, 6) & 0xE3);
            newPackedFields = (byte)(Arithmetic.convertByte(clearedFields, 6)
            		| Arithmetic.convertByte(Arithmetic.narrowBoxedInt(Integer.valueOf(Arithmetic.convertBoxedByte(Byte
            				.valueOf(disposal), 6) << 2), 9), 6));
        }
        
        // Compares against the old byte, so setting the current disposal method again does not
        // mark the block modified.
        if (Arithmetic.convertBoxedByte(Byte.valueOf(this.packedFields), 6) 
        		!= Arithmetic.convertBoxedByte(Byte.valueOf(newPackedFields), 6))
        {
            this.packedFields = newPackedFields;
            setModified(true);
        }
    }

    public boolean isUserInputFlag()
    {
        return (Arithmetic.convertByte(this.packedFields, 6) & 2) > 0;
    }
    
    public void setUserInputFlag(boolean value)
    {
        // OR with 2 sets bit 1; AND with 253 (0xFD) clears only that bit, leaving transparency and
        // disposal unchanged.
        byte newPackedFields = value 
        		? (byte)(Arithmetic.convertByte(this.packedFields, 6) | 2) 
        				: (byte)(Arithmetic.convertByte(this.packedFields, 6) & 253);
    	
    	if (Arithmetic.convertBoxedByte(Byte.valueOf(this.packedFields), 6) 
        		!= Arithmetic.convertBoxedByte(Byte.valueOf(newPackedFields), 6))
    	{
    		this.packedFields = newPackedFields;
            setModified(true);
    	}
    }

    public boolean isTransparentFlag()
    {
        return (Arithmetic.convertByte(this.packedFields, 6) & 1) > 0;
    }

    public void setTransparentFlag(boolean value)
    {
    	// OR with 1 sets bit 0; AND with 254 (0xFE) clears only that bit, leaving user input and
    	// disposal unchanged.
    	byte newPackedFields = value ? (byte)(Arithmetic.convertByte(this.packedFields, 6) | 1) 
        		: (byte)(Arithmetic.convertByte(this.packedFields, 6) & 254);
    	
    	if (Arithmetic.convertBoxedByte(Byte.valueOf(this.packedFields), 6) 
        		!= Arithmetic.convertBoxedByte(Byte.valueOf(newPackedFields), 6))
    	{
    		this.packedFields = newPackedFields;
            setModified(true);
    	}
    }

    // bit 0: transparency, bit 1: user input, bits 2-4: disposal method
    public static byte packFlags(boolean transparencyFlag, boolean userInputFlag, int disposalMethodNum)
    {
    	// Example: packFlags(true, false, 3) gives 1, then 1 | (3 << 2) = 0x0D.
    	byte disposalMethod = (byte)disposalMethodNum;
    	byte packedFields = 0;

    	if (transparencyFlag)
        {
            packedFields = 1;
        }

        if (userInputFlag)
        {
            packedFields = (byte)(Arithmetic.convertByte(packedFields, 6) | 2);
        }

        // The flag bits are already set when this check runs, but the exception discards them, so
        // no partly built value is returned.
        if (Arithmetic.convertByte(disposalMethod, 6) > 7)
        {
            throw new ArgumentOutOfRangeException("disposalMethod", "The disposal method value is not supported.");
        }
        else
        {
            packedFields = (byte)(Arithmetic.convertByte(packedFields, 6) | Arithmetic.convertByte(Arithmetic.narrowBoxedInt(
            		Integer.valueOf(Arithmetic.convertBoxedByte(Byte.valueOf(disposalMethod), 6) << 2), 9), 6));
        }

        return packedFields;
    }

    @Override
    public void writeTo(ImageOutput stream)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }

        // 0x21 (33) is the GIF extension introducer; it is followed by the 0xF9 label and the
        // block size.
        stream.writeByte((byte)33);
        stream.writeByte(EXTENSION_LABEL);
        stream.writeByte(BLOCK_SIZE);
        stream.writeByte(this.packedFields);

        // The delay goes out in two bytes, low byte first: 300 (0x012C) writes 0x2C and then 0x01,
        // and any bits above the low 16 are dropped.
        stream.writeByte((byte) (this.delayTime & 0xFF));
        stream.writeByte((byte) ((this.delayTime >> 8) & 0xFF));

        stream.writeByte(this.transparentIndex);

        // This zero byte terminates the block.
        stream.writeByte((byte)0);
    }
}
