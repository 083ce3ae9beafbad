/*
 * Collects the bytes of a PDF content stream in memory and later writes them out as one stream
 * object. The append methods all go through a single writer that fills the private buffer. write()
 * then emits the dictionary with the subclass entries from writeDictionaryEntries, a /Length that
 * points to a separate length object, and any filter entries. It then copies the buffer through an
 * optional transform and filter wrapper, and writes the length object last, once the byte count is
 * known. Subclasses change the output by overriding writeDictionaryEntries and createFilter.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.forms;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.drawing.Brush2;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.runtime.TypeUtils;
import com.belvovio.metadata.internal.imaging.engine.psd.system.io.Stream2;

public class ContentStream extends PdfObject {
    /**
     * The writer below wraps this same buffer, so every append lands here, and write() copies
     * exactly these bytes into the output.
     */
    private final ContentBuffer buffer = new ContentBuffer();
    private final ContentStreamWriter writer = new ContentStreamWriter(this.buffer);
    /**
     * Recreated on each write call, because /Length is written as a reference before the body size
     * is known and is only filled in afterwards.
     */
    private LengthObject lengthObject;

    public ContentStream(PdfContext pdfContext) {
        super(pdfContext);
    }

    Stream2 getBuffer() {
        return this.buffer;
    }

    ContentStreamWriter getWriter() {
        return this.writer;
    }

    void appendToken(String token) {
        this.writer.writeToken(token);
    }

    public void appendText(String text) {
        this.writer.writeText(text);
    }

    void appendTokenPair(String first, String second) {
        this.writer.writeTokenPair(first, second);
    }

    void appendTokenTriple(String first, String second, String third) {
        this.writer.writeTokenTriple(first, second, third);
    }

    void appendName(String name) {
        this.writer.writeName(name);
    }

    /**
     * Unlike appendTokenPair, this adds a trailing separator, so the next operand or operator can
     * be appended directly.
     */
    void appendPair(String first, String second) {
        this.writer.writePair(first, second);
        this.writer.writeSeparator();
    }

    void appendTriple(String first, String second, String third) {
        this.writer.writeTriple(first, second, third);
        this.writer.writeSeparator();
    }

    void appendBytes(byte[] data, int offset, int count) {
        this.writer.writeBytes(data, offset, count);
    }

    void appendByte(byte b) {
        this.writer.writeByte(b);
    }

    /**
     * Writes x, a separator and y with no trailing separator, so the caller must separate the next
     * item itself.
     */
    void appendPoint(PointF pointF) {
        this.writer.writeNumber(pointF.getX());
        this.writer.writeSeparator();
        this.writer.writeNumber(pointF.getY());
    }

    void appendNumbers(float[] values) {
        this.writer.writeNumbers(values);
    }

    /**
     * Emits the brush operands, then the operator, each followed by a separator.
     */
    void appendBrush(Brush2 brush2, String operator) {
        this.writer.writeBrush(brush2);
        this.writer.writeSeparator();
        this.writer.writeToken(operator);
        this.writer.writeSeparator();
    }

    void appendLiteral(String text) {
        this.writer.writeLiteral(text);
    }

    /**
     * Empty hook that subclasses override. It is called inside the open dictionary, before /Length
     * is written.
     */
    void writeDictionaryEntries(PdfWriter pdfWriter) {
    }

    @Override
    public void write(PdfWriter pdfWriter) {
        pdfWriter.beginObject(this);
        pdfWriter.beginDictionary();
        this.lengthObject = new LengthObject(this.context);
        writeDictionaryEntries(pdfWriter);
        pdfWriter.writeEntry("/Length", this.lengthObject.getReference());
        // The filter is chosen before the dictionary closes, because its entries must go inside
        // that dictionary.
        ModuleContext createFilter = createFilter();
        if (createFilter != null) {
            createFilter.writeFilterEntries(pdfWriter);
        }
        pdfWriter.endDictionary();
        pdfWriter.writeKeyword("stream");
        Stream2 stream = pdfWriter.getStream();
        StreamTransform transform = getTransform();
        if (transform != null) {
            // When both are present, the filter wraps the stream that the transform returned, and
            // the buffer is written into the outermost stream.
            stream = transform.apply(stream);
        }
        if (createFilter != null) {
            stream = createFilter.wrapStream(stream);
        }
        // The length is measured on the wrapped stream before and after the body is written. For
        // example, 1000 before and 1312 after gives 312 bytes for /Length.
        long length = stream.getLength();
        // A ChainedStream reads from the buffer directly; any other stream gets the buffer's byte
        // array. Both paths cast the buffer length to int.
        if (TypeUtils.isInstance(stream, ChainedStream.class)) {
            ((ChainedStream) stream).writeFrom(this.buffer, 0, (int) this.buffer.getLength());
        } else {
            stream.write(this.buffer.getBytes(), 0, (int) this.buffer.getLength());
        }
        long length2 = stream.getLength() - length;
        pdfWriter.writeNewLine();
        pdfWriter.writeLine("endstream");
        pdfWriter.endObject();
        // The length object is filled and written only after this object is closed, so it follows
        // the stream in the output.
        this.lengthObject.setLength((int) length2);
        this.lengthObject.write(pdfWriter);
    }

    /**
     * Returns null, meaning no filter, in restricted mode, for a buffer under 200 bytes, or when
     * the option is 0. Options 1 to 3 each pick a filter class, and any other value throws. For
     * example, a 150-byte buffer with option 2 gets no filter.
     */
    ModuleContext createFilter() {
        if (this.context.isRestrictedMode()) {
            return null;
        }
        // Shorter streams are written uncompressed.
        int minStreamLengthForCompression = 200;
        if (this.buffer.getLength() < minStreamLengthForCompression) {
            return null;
        }
        switch (this.context.getOptions().getTextCompression()) {
            case 0:
                return null;
            case 1:
                return new currentColor();
            case 2:
                return new MathUtil2();
            case 3:
                return new Arrays2();
            default:
                throw new ArgumentException("Unknown text compression filter type.");
        }
    }
}
