/*
 * Collects a PDF stream's body in an in-memory buffer through the write helpers, then emits it as
 * an indirect stream object when write(PdfWriter) runs. The helpers must therefore all be called
 * before that write. The dictionary gets entries from the writeEntries hook, an optional
 * compression filter, and a /Length that refers to a separate StreamDictionary object. That object
 * is filled in and written only after the body has passed through the encoder and filter streams,
 * because only then is the byte count known.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class CompressedStream extends PdfResource {
    /**
     * Holds the unfiltered body; the writer below and every write helper append here, and
     * write(PdfWriter) copies its whole length out.
     */
    private final CompressionBuffer buffer = new CompressionBuffer();

    private final BaseWriter writer = new BaseWriter(this.buffer);

    /**
     * Null until the first write(PdfWriter), which replaces it with a new instance each time, so
     * getStreamDictionary returns null before then.
     */
    private StreamDictionary dictionary;

    public CompressedStream(DocumentContext document) {
        super(document);
    }

    DataStream getBuffer() {
        return this.buffer;
    }

    BaseWriter getWriter() {
        return this.writer;
    }

    void writeName(String name) {
        writer.writeName(name);
    }

    public void writeString(String value) {
        writer.writeString(value);
    }

    void writeRawPair(String name, String value) {
        writer.writeRawPair(name, value);
    }

    void writeRawTriple(String name, String first, String second) {
        writer.writeRawTriple(name, first, second);
    }

    void writeRaw(String value) {
        writer.writeRaw(value);
    }

    /**
     * The trailing space keeps the next token apart; writePoint, by contrast, writes "x y" with no
     * trailing space.
     */
    void writeNameValuePair(String name, String value) {
        writer.writeNameValue(name, value);
        writer.writeSpace();
    }

    void writeNameValueTriple(String name, String value, String unit) {
        writer.writeNameValue(name, value, unit);
        writer.writeSpace();
    }

    void write(byte[] buffer, int offset, int count) {
        writer.write(buffer, offset, count);
    }

    void write(byte value) {
        writer.write(value);
    }

    void writePoint(FloatPoint point) {
        writer.writeNumber(point.getX());
        writer.writeSpace();
        writer.writeNumber(point.getY());
    }

    void writeFloats(float[] values) {
        writer.writeFloats(values);
    }

    /**
     * Writes the matrix, a space, the name and a final space, so the caller can append the next
     * token directly.
     */
    void writeMatrix(Matrix2 transform, String name) {
        writer.writeMatrix(transform);
        writer.writeSpace();
        writer.writeName(name);
        writer.writeSpace();
    }

    void writeKeyword(String value) {
        writer.writeKeyword(value);
    }

    public void writeInt(int value) {
        writer.writeInt(value);
    }

    /**
     * Subclass hook for extra dictionary entries; the base adds none, so a plain stream gets only
     * /Length and any filter entries.
     */
    void writeEntries(PdfWriter writer) {
    }

    @Override
    public void write(PdfWriter writer) {
        writer.writeObject(this);
        writer.beginDictionary();

        dictionary = new StreamDictionary(document);
        writeEntries(writer);
        // The length is written as a reference because the filtered size is unknown until the body
        // has been copied below.
        writer.writeEntry("/Length", dictionary.getReference());

        StreamFilter filter = createFilter();
        if (filter != null)
            filter.write(writer);

        writer.endDictionary();
        writer.writeLine("stream");
        DataStream output = writer.openStream();

        // The encoder wraps the raw output first and the filter wraps that, so bytes pass through
        // the filter, then the encoder, then reach the file.
        StreamFilterEncoder encoder = getResourceEntry();
        if (encoder != null)
            output = encoder.openFilterStream(output);

        if (filter != null)
            output = filter.openFilterStream(output);

        // The length is measured as the growth of the outermost stream across the copy, not as the
        // buffer size.
        final long start = output.getLength();

        // A CopyableStream reads the buffer directly; otherwise toArray makes an extra byte array
        // copy.
        if (TypeCast.isInstanceOf(output, CopyableStream.class))
            ((CopyableStream) output).write(this.buffer, 0, (int) this.buffer.getLength());
        else
            output.write(this.buffer.toArray(), 0, (int) this.buffer.getLength());

        final long length = output.getLength() - start;
        writer.writeStreamEnd();
        writer.writeKeyword("endstream");
        writer.writeEndObject();

        // The measured length is narrowed to int and written as its own object after endobj,
        // resolving the /Length reference.
        dictionary.setLength((int) length);
        dictionary.write(writer);
    }

    /**
     * Returns null, meaning uncompressed, when the document reports disabled or the body is under
     * 200 bytes, e.g. a 150-byte buffer; otherwise the settings code picks the filter, and any
     * code outside 0 to 3 throws.
     */
    StreamFilter createFilter() {
        if (document.isDisabled())
            return null;

        if (this.buffer.getLength() < 200)
            return null;

        // Filter type codes: 0 none, 1 RLE, 2 LZW, 3 Flate
        switch (this.document.getCompressionSettings().getFilterType()) {
            case 0:
                return null;

            case 1:
                return new RleFilter();

            case 2:
                return new LzwFilter();

            case 3:
                return new FlateFilter();

            default:
                throw new InvalidOperationException("Unknown text compression filter type.");
        }
    }

    protected StreamDictionary getStreamDictionary() {
        return this.dictionary;
    }
}
