/*
 * Holds a byte range and writes it to a DataWriter as one entry. The entry is named by the part's
 * path and stamped with the current date.
 */
package com.belvovio.metadata.internal.formats.spreadsheet.shapes;

import com.belvovio.metadata.internal.formats.spreadsheet.shapes.common.io.StreamHelper;
import com.belvovio.metadata.internal.formats.spreadsheet.shapes.output.DataWriter;
import com.belvovio.metadata.internal.formats.spreadsheet.shapes.platform.system.io.SeekableStream;

class StreamPart
        extends OutputPart
{
    private byte[] data;
    private int offset;
    private int length;

    StreamPart(SeekableStream stream)
    {
        // The whole stream is read into memory here, with offset left at its default 0.
        this.data = StreamHelper.readAllBytes(stream, false);
        this.length = this.data.length;
    }

    StreamPart(byte[] data)
    {
        this.data = data;
        this.offset = 0;
        // A null array is kept with a length of 0.
        this.length = data == null ? 0 : data.length;
    }

    @Override
    void write(DataWriter writer) throws Exception
    {
        writePart(writer, path, data, offset, length);
    }

    /**
     * Usable without an instance. It opens the entry, writes length bytes starting at offset, then
     * flushes.
     */
    static void writePart(DataWriter writer, String pathOrUri, byte[] buffer, int offset, int length) throws Exception
    {
        writer.beginEntry(pathOrUri).setDate(DateValue.now());
        writer.write(buffer, offset, length);
        writer.flush();
    }
}
