/*
 * Buffers a PDF content stream in memory and writes it out as a stream object. Callers append
 * operators and data through the write methods, which forward to one ContentStreamWriter that
 * writes into the in-memory buffer. On save, accept2 writes the dictionary and copies the whole
 * buffer through optional encryption and compression wrappers into the writer's stream. It then
 * writes the length as a separate object, because the byte count is known only after the data has
 * passed through those wrappers.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.security.ObjectCipher;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.FlateFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.LengthReference;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.LzwFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.RleFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.StreamFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;

public class ContentStream extends PdfResourceObject {
    /**
     * Holds every byte written so far; accept2 copies it in full at save time.
     */
    private final MemoryStream2 buffer;
    /**
     * Created once over buffer in the constructor; the write methods share it, so their output
     * lands in call order.
     */
    private final ContentStreamWriter writer;
    /**
     * Null until the first accept2 call, which replaces it on every save.
     */
    private LengthReference lengthRef;

    public ContentStream(PdfDocument document) {
        super(document);
        this.buffer = new MemoryStream2();
        this.writer = new ContentStreamWriter(this.buffer);
    }

    public Stream getStream() {
        return this.buffer;
    }

    public ContentStreamWriter getWriter() {
        return this.writer;
    }

    public void writeText(String text) {
        this.writer.writeText(text);
    }

    public void writeLine(String line) {
        this.writer.writeLine(line);
    }

    public void writePair(String key, String value) {
        this.writer.writePair(key, value);
    }

    public void writeTriple(String p1, String p2, String p3) {
        this.writer.writeTriple(p1, p2, p3);
    }

    public void writeEscaped(String value) {
        this.writer.writeEscaped(value);
    }

    /**
     * Unlike writePair and writeEscaped, the escaped pair and triple forms end the line
     * themselves.
     */
    public void writeEscapedPair(String name, String value) {
        this.writer.writeEscapedPair(name, value);
        this.writer.newLine();
    }

    public void writeEscapedTriple(String p1, String p2, String p3) {
        this.writer.writeEscapedTriple(p1, p2, p3);
        this.writer.newLine();
    }

    public void writeBytes(byte[] bytes, int offset, int count) {
        this.writer.writeBytes(bytes, offset, count);
    }

    public void writeByte(byte one) {
        this.writer.writeByte(one);
    }

    /**
     * Writes row1, a line break, then row2, with no trailing line break.
     */
    public void writeMatrix(PointF2 matrix) {
        this.writer.writeFloats(matrix.getRow1());
        this.writer.newLine();
        this.writer.writeFloats(matrix.getRow2());
    }

    public void writeFloats(float[] values) {
        this.writer.writeFloats(values);
    }

    /**
     * Puts the color values on one line and the operator on the next, each line ended.
     */
    public void writeColorOperator(Matrix2 color, String operator) {
        this.writer.writeColor(color);
        this.writer.newLine();
        this.writer.writeText(operator);
        this.writer.newLine();
    }

    public void writeCommand(String command) {
        this.writer.writeCommand(command);
    }

    public void writeInt(int value) {
        this.writer.writeInt(value);
    }

    /**
     * Called inside the open dictionary before /Length is written, so an override can add entries
     * ahead of it; does nothing here.
     */
    public void beforeSave(PdfObjectWriter writer) {
    }

    @Override
    public void accept2(PdfObjectWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        // The length is referenced now but filled in only after the data is written, which is why
        // it is its own object.
        this.lengthRef = new LengthReference(this.document);

        this.beforeSave(writer);
        writer.writeEntry("/Length", this.lengthRef.getReference());
        StreamFilter filter = this.createFilter();
        if (filter != null) {
            filter.accept2(writer);
        }

        writer.endDictionary();
        writer.writeKeywordLine("stream");
        Stream target = writer.getStream();

        // The cipher wraps the output first and the filter wraps the result, so when both are
        // present bytes pass through the filter and then the cipher.
        ObjectCipher cache = this.getObjectCache();
        if (cache != null) {
            target = cache.wrapStream(target);
        }

        // apply (optional) stream filter and set stream length
        if (filter != null) {
            target = filter.encode(target);
        }

        // The length is the growth of the outermost stream across the write, so it counts bytes as
        // that wrapper reports them, not the raw buffer size.
        long pos = target.getLength();
        target.write(this.buffer.toArray(), 0, (int) this.buffer.getLength());
        long len = target.getLength() - pos;

        writer.endStreamData();

        writer.writeKeyword("endstream");
        writer.endObject();
        // Set only once the stream object is closed, then written as its own object so the /Length
        // reference resolves.
        this.lengthRef.setLength((int) len);
        this.lengthRef.accept2(writer);
    }

    /**
     * Returns no filter for protected documents or for buffers under 200 bytes, and otherwise the
     * filter for the text compression setting. For example, a 150 byte buffer gets none, while a
     * 500 byte buffer under FLATE gets a FlateFilter. An unknown setting throws
     * InvalidOperationException2.
     */
    public StreamFilter createFilter() {
        if (this.document.isProtected()) {
            return null;
        }

        PdfSaveOptions options = this.document.getSaveOptions();
        if (this.buffer.getLength() < 200) {
            return null;
        }

        switch (options.getTextCompression()) {
            case TextCompressionType.NONE:
                return null;
            case TextCompressionType.RLE:
                return new RleFilter();
            case TextCompressionType.LZW:
                return new LzwFilter();
            case TextCompressionType.FLATE:
                return new FlateFilter();
            default:
                throw new InvalidOperationException2("Unknown text compression filter type.");
        }

    }

    protected LengthReference getLengthRef() {
        return lengthRef;
    }
}
