/*
 * Reads an InputStream one bit at a time, most significant bit first, through an iterator of
 * Booleans. The constructor takes stream.available() as the byte total and reads the first byte at
 * once. Each iterator's readBit takes bits from currentByte and fetches the next byte after the
 * eighth. currentByte and bytesRead belong to the reader, so every iterator it hands out advances
 * the same stream. IOExceptions are rethrown as RuntimeException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

public class BitReader implements Iterable<Boolean> {

    private InputStream stream;
    private byte currentByte;
    private long bytesRead;
    private long totalBytes;

    public BitReader(InputStream stream) {
        this.stream = stream;
        try
        {
            this.totalBytes = stream.available();
        }
        catch(IOException ex)
        {
            throw new RuntimeException("Exception caught: " + ex);
        }
        readByte();
    }

        
    @Override
    public Iterator<Boolean> iterator() {
        return new Iterator() {
            
            private int bitIndex = 0;
            @Override
            public boolean hasNext() {
                // Until bytesRead reaches the total counted at construction, more bits remain;
                // after that the answer depends on bitIndex.
                if (bytesRead < totalBytes) {
                    return true;
                } else {
                    return bitIndex < 8;
                }
            }

            // Bits are returned most significant first
            public Boolean readBit() {
                Boolean result = ((currentByte >> (7 - this.bitIndex)) & 1) == 1;
                bitIndex++;
                if (bitIndex == 8) {
                    bitIndex = 0;
                    readByte();
                }
                return result;
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }

            @Override
            public Object next() 
            {
                return readBit();
            }

        };
    }

    private void readByte()
    {
        try
        {
            currentByte = (byte)stream.read();
            bytesRead++;
        }
        catch (IOException e)
        {
            throw new RuntimeException("Exception caught" + e);
        }
    }
        
}
