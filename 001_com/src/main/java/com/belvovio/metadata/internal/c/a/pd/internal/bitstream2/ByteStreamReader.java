/*
 * Serves the page data of a Jbig2SegmentReader as single bytes: the constructor parses the data
 * stream, after an optional global stream parsed into its own reader, and wraps the page data in a
 * MemoryStream2. readByte and peekByte share that stream's position, and dispose releases it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.bitstream2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

public class ByteStreamReader implements Disposable
{
    private Jbig2SegmentReader bitReader = null;

    private MemoryStream2 stream;

    public final static int END_OF_STREAM = -1;

    public ByteStreamReader(Stream data, Stream global)
    {

        Jbig2SegmentReader gl = null;
        if (global !=  null)
        {
            gl = new Jbig2SegmentReader(global, null);
        }

        this.bitReader = new Jbig2SegmentReader(data, gl);
        // Without page data no stream is created, so stream stays null.
        if (this.bitReader.getPageData() !=  null)
        {
            this.stream = new MemoryStream2(this.bitReader.getPageData());
        }

    }

    void logMessage(String message)
    {
        this.bitReader.getPageBitmap().log(message);
    }

    public int readByte()
    {
        int result;
        int ch = this.stream.readByte();
        if (ch !=  END_OF_STREAM && this.stream.getPosition() <= this.stream.getLength())
        {
            // Bytes come out complemented and masked to 0..255, e.g. 0x00 becomes 0xFF and 0xF0
            // becomes 0x0F, which leaves -1 free for END_OF_STREAM.
            result = ~ch & 0xff;
        }
        else
        {
            result = END_OF_STREAM;
        }

        return result;
    }

    public int peekByte()
    {
        int ch;
        long pos = this.stream.getPosition();
        ch = this.readByte();
        // Restoring the saved position makes the next readByte return this same value.
        this.stream.setPosition(pos);
        return ch;
    }

    @Override
    public void dispose()
    {
        if (stream != null)
        {
            this.stream.dispose();
        }

        this.stream = null;
    }
}
