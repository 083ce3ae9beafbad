/*
 * Wraps an ImageSource and routes written bytes through a Compressor, which is given the
 * constructor's data range as input, before they reach the wrapped source in bounded chunks.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.digest.Compressor;
import com.belvovio.metadata.internal.digest.platform.core.io.ImageSource;

public class ChunkedStreamWriter extends PassThroughStream
{
	private final Compressor deflater;
    private final byte[] singleByte;
    
    public ChunkedStreamWriter(ImageSource wrapped, byte[] data, int offset, int length)
    {
    	super(wrapped);
    	this.deflater = new Compressor();
    	this.singleByte = new byte[1];
        deflater.setInput(data, offset, length);
    }
    
    @Override
    public void writeBytes(byte[] data, int offset, int length) throws Exception
    {
        // The scratch array holds at most 4192 bytes, so a 10000-byte write runs three rounds of
        // 4192, 4192 and 1616 bytes; a zero-length write does nothing.
        byte[] array = new byte[Math.min(length, 4192)];
        while (length>0)
        {
            int num = Math.min(length, array.length);
            deflater.compress(data, offset, num, array,0);
            wrapped.writeBytes(array, 0,num);
            length -= num;
            offset += num;
        }
    }
    
    @Override
    public void writeByte(byte b) throws Exception
    {
        // Single bytes go through the same chunked path using a reused one-byte array.
        singleByte[0] = b;
        writeBytes(singleByte, 0, 1);
    }
}
