/*
 * Holds a GIF extension block with any label and an opaque payload. It writes the block back out
 * as the 0x21 introducer, then the label, then either the payload handed to ColorTableWriter or a
 * lone zero byte when there is no payload. Both setters flag the block as modified only when the
 * value actually differs.
 */
package com.belvovio.metadata.internal.c.a.n.internal.gif;

import com.belvovio.metadata.internal.gif2.ColorTableWriter;
import com.belvovio.metadata.internal.gif2.GifBlock;
import com.belvovio.metadata.internal.ported.core.net.internal.math.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.ported.core.net.system.exceptions.ArgumentNullException;

public class GifRawExtension extends GifBlock
{
    private byte label;
    private byte[] data;
    
    public GifRawExtension() 
    {
	}

	public GifRawExtension(byte blockLabel, byte[] blockData)
	{
		this.label = blockLabel;
		this.data = blockData;
	}
	
    public byte getLabel()
    {
        return this.label;
    }
    
    public void setLabel(byte value)
    {
        // Marks the block modified only on a real change, so setting the same label again leaves
        // the modified flag untouched.
        if (Arithmetic.convertBoxedByte(Byte.valueOf(this.label), 6) != Arithmetic.convertBoxedByte(Byte.valueOf(value), 6)) 
        {
            this.label = value;
            setModified(true);
        }
    }

    public byte[] getData()
    {
        return this.data;
    }

    public void setData(byte[] value)
    {
        // Compares array references, not contents, so bytes edited inside the current array do not
        // mark the block modified.
        if (this.data != value) 
        {
            this.data = value;
            setModified(true);
        }
    }

    @Override
    public void writeTo(ImageOutput stream)
    {
        if (stream == null) 
        {
            throw new ArgumentNullException("stream");
        } 
        else 
        {
            stream.writeByte((byte)33);
            stream.writeByte(this.label);
            // A null payload yields just the zero terminator byte, so the whole written block is
            // three bytes: 0x21, the label, 0.
            if (this.data != null) 
            {
                ColorTableWriter.write(this.data, stream);
            } 
            else 
            {
                stream.writeByte((byte)0);
            }

        }
    }
}
