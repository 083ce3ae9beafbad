/*
 * Collects page content operators in an in-memory buffer and then writes them out as one stream
 * object. The write helpers all go through the one ContentWriter wrapped around that buffer.
 * write() then passes the buffered bytes to writeStream, which emits the dictionary, the optional
 * encoder and compression filter, the data and the end of the stream. The stream's /Length is
 * written as a reference to a separate integer object, which is filled in and written only after
 * the data has been measured.
 */
package com.belvovio.metadata.internal.core.embedded.pdf.internal.icc;

import com.belvovio.metadata.internal.core.embedded.pdf.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.core.embedded.pdf.internal.encoding.StreamEncoder;
import com.belvovio.metadata.internal.core.embedded.pdf.internal.filters.FlateFilter;
import com.belvovio.metadata.internal.core.embedded.pdf.internal.filters.IntegerObject;
import com.belvovio.metadata.internal.core.embedded.pdf.internal.filters.LzwFilter;
import com.belvovio.metadata.internal.core.embedded.pdf.internal.filters.RunLengthFilter;
import com.belvovio.metadata.internal.core.embedded.pdf.internal.filters.StreamFilter;
import com.belvovio.metadata.internal.core.embedded.pdf.internal.io.MemoryStream;
import com.belvovio.metadata.internal.core.embedded.pdf.internal.io.Stream;
import com.belvovio.metadata.internal.core.embedded.pdf.internal.transform.Matrix;

public class AxisElement extends DecodeResult {
    /**
     * Holds every byte written through the writer; write() later emits up to its current length.
     */
    private final MemoryStream buffer;
    private final ContentWriter writer;
    /**
     * Replaced on each writeStream call; written after the stream object because its value is
     * known only after the data has been written.
     */
    private IntegerObject lengthObject;

    public AxisElement(MathUtil2 matrixStructInfo) {
        super(matrixStructInfo);
        this.buffer = new MemoryStream();
        this.writer = new ContentWriter(this.buffer);
    }

    public final Stream getStream() {
        return this.buffer;
    }

    public final ContentWriter getStreamWriter() {
        return this.writer;
    }

    public final void writeName(String name) {
        this.writer.writeName(name);
    }

    public final void writeHexString(String hex) {
        this.writer.writeHexString(hex);
    }

    public final void writeEntry(String key, String line) {
        this.writer.writeEntry(key, line);
    }

    public final void writeEntry3(String key, String op, String value) {
        this.writer.writeEntry3(key, op, value);
    }

    public final void writeOp(String op) {
        this.writer.writeOperator(op);
    }

    /**
     * Same as writeEntry with the inline variant, followed by a separator so the next token does
     * not run into this one.
     */
    public final void writeEntryLine(String key, String line) {
        this.writer.writeInlineEntry(key, line);
        this.writer.writeSeparator();
    }

    public final void writeEntry3Line(String key, String op, String operation) {
        this.writer.writeInlineEntry3(key, op, operation);
        this.writer.writeSeparator();
    }

    public final void writeBytes(byte[] data, int offset, int text) {
        this.writer.writeBytes(data, offset, text);
    }

    public final void writeByte(byte data) {
        this.writer.writeByte(data);
    }

    /**
     * Emits x, then a separator, then y, with no trailing separator.
     */
    public final void writeMatrix(PointF matrix) {
        this.writer.writeFloat(matrix.getX());
        this.writer.writeSeparator();
        this.writer.writeFloat(matrix.getY());
    }

    public final void writeFloats(float[] values) {
        this.writer.writeFloats(values);
    }

    /**
     * Writes the matrix and then the name, each followed by a separator.
     */
    public final void writeStateParam(Matrix data, String name) {
        this.writer.writeMatrix(data);
        this.writer.writeSeparator();
        this.writer.writeName(name);
        this.writer.writeSeparator();
    }

    public final void writeRaw(String data) {
        this.writer.writeRaw(data);
    }

    /**
     * Empty hook: writeStream calls it after the dictionary opens and before /Length, so an
     * override can add its own dictionary entries there.
     */
    public void writeHeader(QrSymbol qrSymbol) {
    }

    @Override
    public void write(QrSymbol qrSymbol) {
        // The count limits output to the buffer's current length.
        writeStream(qrSymbol, this.buffer.getBuffer(), (int) this.buffer.getLength());
    }

    /**
     * Callers may pass any byte range; only the first count bytes of the array are written.
     */
    public final void writeStream(QrSymbol qrSymbol, byte[] bytes, int count) {
        qrSymbol.beginObject(this);
        qrSymbol.beginDictionary();

        this.lengthObject = new IntegerObject(document);
        this.writeHeader(qrSymbol);
        // /Length points at the integer object because the encoded and filtered size is not known
        // yet.
        qrSymbol.writeEntry("/Length", this.lengthObject.getReference());

        StreamFilter filter = this.createFilter();
        if (filter != null) {
            // The filter adds its own dictionary entries before the dictionary closes.
            filter.writeDictionaryEntries(qrSymbol);
        }

        qrSymbol.endDictionary();

        qrSymbol.writeLine("stream");

        Stream streamSource = qrSymbol.getOutputStream();
        StreamEncoder encoder = this.getEncoder();
        // The encoder wraps the output first and the filter wraps that, so data goes through the
        // filter before it reaches the encoder.
        if (encoder != null) {
            streamSource = encoder.encode(streamSource);
        }
        if (filter != null) {
            streamSource = filter.wrap(streamSource);
        }

        // Length is taken as the growth of the wrapped stream across the write, not as count; with
        // compression on, the two can differ.
        long startPos = streamSource.getLength();
        streamSource.write(bytes, 0, count);
        long length = streamSource.getLength() - startPos;

        qrSymbol.writeNewLine();

        qrSymbol.writeToken("endstream");
        qrSymbol.endObject();

        // The value is set only now, after the data has gone through the stream chain.
        this.lengthObject.setValue((int) length);
        this.lengthObject.write(qrSymbol);
    }

    // Chooses the compression filter from the save options; streams under 200 bytes stay uncompressed.
    public StreamFilter createFilter() {
        // Strict mode turns compression off whatever the size or options.
        if (document.isStrictMode()) {
            return null;
        }

        if (this.streamLength() < 200) {
            return null;
        }

        // For example, a 500-byte stream with option 2 gets an LzwFilter; any value outside 0 to 3
        // throws.
        switch (document.getOptions().getTextCompression()) {
            case 0:
                return null;

            case 1:
                return new FlateFilter();

            case 2:
                return new LzwFilter();

            case 3:
                return new RunLengthFilter();

            default:
                throw new InvalidOperationException2("Unknown text compression filter type.");
        }
    }

    /**
     * createFilter uses this value for its size threshold.
     */
    protected long streamLength() {
        return this.buffer.getLength();
    }
}
