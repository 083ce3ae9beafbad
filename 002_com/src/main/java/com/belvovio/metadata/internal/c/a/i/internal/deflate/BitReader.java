/*
 * Reads values of 1 to 32 bits from a bounded byte stream, least significant bit first, and can
 * also switch back to whole-byte reads. readBits loads one byte at a time into bitBuffer and uses
 * bitsLeft to track how many of its bits are used. alignToByte and readBytes drop any partly used
 * byte, so the next read starts on a fresh byte.
 */
package com.belvovio.metadata.internal.c.a.i.internal.deflate;

import com.belvovio.metadata.internal.shared.core.streams.internal.Exceptions.IO.EndOfStreamException;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.BoundedStream;

public class BitReader {
    
    private final static byte[] MASKS = new byte[] {0x01, 0x03, 0x07, 0x0F, 0x1F, 0x3F, 0x7F, (byte) 0xFF};
    
    private final BoundedStream input;
    
    private int bitBuffer;
    /**
     * Counts the bits already taken from the current byte, not the bits remaining. A value of -1
     * means no byte is loaded, and 8 means the byte is used up.
     */
    private int bitsLeft;
    
    public BitReader(BoundedStream input) {
        this.input = input;
        this.bitsLeft = -1;
    }
    
    public int readBytes(byte[] buf, int offset, int count) {
        this.alignToByte();
        return input.readInto(buf, offset, count);
    }
    
    public int readBits(int count) {
        // get requested number of bits
        
        int result = 0;
        int resultShift = 0;
        
        while (count > 0) {
            if (this.bitsLeft < 0 || 8 <= this.bitsLeft) {
                this.bitBuffer = input.readByte();
                this.bitsLeft = 0;
                
                // A -1 from readByte is treated as the end of input, even in the middle of a
                // value.
                if (this.bitBuffer == -1) // EOF
                    throw new EndOfStreamException();
            }
            
            // Takes the rest of the current byte or only the bits still needed, whichever is
            // smaller. Example: with count 5 and 6 bits used, 5+6-8=3>0, so read is 2 and the loop
            // runs again for the other 3.
            int read = count + this.bitsLeft - 8 > 0 ? 8 - this.bitsLeft : count;
            // bitBuffer has been shifted so its unused bits start at bit 0. The mask keeps `read`
            // of them, and resultShift places them above the bits already gathered.
            result |= ((this.bitBuffer & (MASKS[read - 1] & 0xFF)) << resultShift);
            
            resultShift += read;
            
            this.bitsLeft += read;
            if (this.bitsLeft < 8)
                this.bitBuffer >>= read;
            
            count -= read;
        }
        
        return result;
    }
    
    /**
     * Align to the byte boundary in the underlying stream.
     */
    public void alignToByte() {
        this.bitsLeft = -1;
    }
}
