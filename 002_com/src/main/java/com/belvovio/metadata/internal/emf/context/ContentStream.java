/*
 * Collects PDF content bytes in an in-memory buffer and writes them out as a stream object. Each
 * write helper forwards to one PdfNumberFormat built on that buffer, so output builds up in call
 * order until write is called. write picks a compression filter from the buffered size and the
 * document options. It then emits the object header and dictionary, then the possibly filtered
 * bytes, and last a separate object holding the /Length value.
 */
package com.belvovio.metadata.internal.emf.context;

import com.belvovio.metadata.internal.rendering.engine.page.drawing.core.geometry.PathPoint;
import com.belvovio.metadata.internal.rendering.engine.page.drawing.core.io.DataBuffer2;
import com.belvovio.metadata.internal.rendering.engine.page.drawing.core.io.DataStream;

public class ContentStream extends PdfObject {
    private final DataBuffer2 buffer = new DataBuffer2();
    private final PdfNumberFormat numberFormat = new PdfNumberFormat(buffer);
    /**
     * A new entry is created on each write call; it first supplies the reference written as
     * /Length, and after the data is written it receives the byte count.
     */
    private NamedRangeEntry lengthEntry;

    public ContentStream(FontResource resource) throws Exception {
        super(resource);
    }

    /**
     * Returns the same buffer that numberFormat was built on, so bytes written through it join the
     * formatted output.
     */
    public DataStream getStream() {
        return buffer;
    }

    public PdfNumberFormat getNumberFormat() {
        return numberFormat;
    }

    public void writeString(String value) throws Exception {
        numberFormat.writeString(value);
    }

    public void writeName(String name) throws Exception {
        numberFormat.writeName(name);
    }

    public void writeNameValue(String name, String value) throws Exception {
        numberFormat.writeNameValue(name, value);
    }

    public void writeTriple(String first, String second, String third) throws Exception {
        numberFormat.writeTriple(first, second, third);
    }

    public void writeText(String text) throws Exception {
        numberFormat.writeText(text);
    }

    public void writeStringPair(String first, String second) throws Exception {
        numberFormat.writeStringPair(first, second);
        numberFormat.writeSpace();
    }

    public void writeStringTriple(String first, String second, String third) throws Exception {
        numberFormat.writeStringTriple(first, second, third);
        numberFormat.writeSpace();
    }

    public void writeBytes(byte[] bytes, int offset, int count) throws Exception {
        numberFormat.writeBytes(bytes, offset, count);
    }

    public void writeByte(byte value) throws Exception {
        numberFormat.writeByte(value);
    }

    /**
     * Writes x, a space, then y with no trailing space, so any separator before the next token is
     * up to the caller.
     */
    public void writePoint(PathPoint point) throws Exception {
        numberFormat.writeNumber(point.getX());
        numberFormat.writeSpace();
        numberFormat.writeNumber(point.getY());
    }

    public void writeFloats(float[] values) throws Exception {
        numberFormat.writeFloats(values);
    }

    public void writeTyped(ChartTypeChecker checker, String operator) throws Exception {
        numberFormat.writeValue(checker);
        numberFormat.writeSpace();
        numberFormat.writeString(operator);
        numberFormat.writeSpace();
    }

    /**
     * Called inside the stream dictionary before /Length is written; it does nothing here, so a
     * subclass overrides it to add its own entries.
     */
    public void writeContent(PdfXrefWriter writer) throws Exception {
    }

    @Override
    public void write(PdfXrefWriter writer) throws Exception {
        // createFilter checks the unfiltered buffer length, and an unknown filter type throws here
        // before anything reaches the output.
        DataBuffer2 data = this.buffer;
        StreamFilter filter = this.createFilter();
        if (filter != null) {
            data = filter.translate(this.buffer);
        }

        writer.beginObject(this);
        writer.beginDictionary();
        // The /Length value is written as a reference and filled in after the data.
        this.lengthEntry = new NamedRangeEntry(this.document);
        this.writeContent(writer);
        writer.writeEntry("/Length", this.lengthEntry.getReference());
        if (filter != null) {
            filter.applyRecord(writer);
        }

        writer.endDictionary();
        writer.writeLine("stream");
        StreamProcessor processor;
        // The processor sees the final, possibly filtered bytes before they are written, and the
        // recorded length is taken after it runs.
        if ((processor = this.getStreamProcessor()) != null) {
            processor.process(data);
        }

        data.writeTo(writer.getOutput());
        writer.newLine();
        // Read before both buffers are cleared, so it is the size of the bytes just written.
        long length = data.getLength();
        this.buffer.clear();
        data.clear();
        Object released = null;
        writer.write("endstream");
        writer.endObject();
        // The length value is written after endobj as its own object, which the earlier /Length
        // reference points to.
        this.lengthEntry.setValue((int) length);
        this.lengthEntry.write(writer);
    }

    public StreamFilter createFilter() throws Exception {
        // Example: a 150-byte buffer gets no filter whatever the type; a 500-byte buffer with
        // filter type 2 gets a SecondaryCompressionFilter, and type 0 leaves it unfiltered.
        if (this.document.isCompressionDisabled()) {
            return null;
        } else if (this.buffer.getLength() < 200L) {
            // Streams shorter than 200 bytes are written unfiltered.
            return null;
        } else {
            return switch (this.document.getCompressionOptions().getFilterType()) {
                case 0 -> null;
                case 1 -> new PrimaryCompressionFilter();
                case 2 -> new SecondaryCompressionFilter();
                case 3 -> new TileArray();
                default -> throw new IllegalStateException("Unknown text compression filter type.");
            };
        }
    }
}
