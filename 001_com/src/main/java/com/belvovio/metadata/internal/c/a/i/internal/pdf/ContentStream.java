/*
 * Collects PDF content bytes in an owned stream, formatted through a PdfNumbers writer that wraps
 * the same stream, and serializes them as a PDF stream object. writeTo opens the object dictionary
 * and lets subclasses add entries through writeExtra. It then points /Length at a separate
 * LengthObject, adds filter parameters when a filter applies, runs the writer's buffer through
 * optional encryption and filter stages, and writes the length object after the stream object
 * ends. getFilter reads the content length, so content should be complete before writeTo runs;
 * dispose releases the stream.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdf;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.InvalidFilterException;
import com.belvovio.metadata.internal.c.a.i.internal.a.StreamUtils;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.geometry.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.runtime.ColorMath;
import com.belvovio.metadata.internal.c.a.i.system.Disposable;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;

public class ContentStream extends PdfObject implements Disposable {
    /**
     * Owned by this object and released by dispose; the writer below appends into this same
     * stream.
     */
    private Stream2 stream;
    /**
     * Created once in each constructor around the stream, so every write method lands in that
     * stream.
     */
    protected final PdfNumbers writer;
    /**
     * Replaced on each writeTo call; it is the indirect object that the /Length entry refers to.
     */
    private LengthObject lengthObject;

    public ContentStream(PdfContext context) {
        super(context);
        this.stream = new ByteStream();
        this.writer = new PdfNumbers(this.stream);
    }

    /**
     * Uses StreamUtils to create the stream at the given capacity instead of a ByteStream.
     */
    public ContentStream(PdfContext context, long capacity) {
        super(context);
        this.stream = StreamUtils.createStream(capacity, true);
        this.writer = new PdfNumbers(this.stream);
    }

    Stream2 getStream() {
        return this.stream;
    }

    PdfNumbers getWriter() {
        return this.writer;
    }

    void writeRaw(String raw) {
        this.writer.append(raw);
    }

    public void writeOperator(String command) {
        this.writer.appendOperator(command);
    }

    void writeOperatorPair(String command, String arg) {
        this.writer.appendTokenPair(command, arg);
    }

    void writeOperatorTriple(String command, String arg1, String arg2) {
        this.writer.appendTokenTriple(command, arg1, arg2);
    }

    void writeCommand(String command) {
        this.writer.appendToken(command);
    }

    /**
     * These forms append an explicit space after the pair or triple that PdfNumbers writes.
     */
    void writeCommandPair(String command, String arg) {
        this.writer.appendPair(command, arg);
        this.writer.appendSpace();
    }

    void writeCommandTriple(String command, String arg1, String arg2) {
        this.writer.appendTriple(command, arg1, arg2);
        this.writer.appendSpace();
    }

    void writeBytes(byte[] bytes, int startIndex, int length) {
        this.writer.appendBytes(bytes, startIndex, length);
    }

    void writeByte(byte b) {
        this.writer.appendByte(b);
    }

    /**
     * Writes x and y separated by one space, with no space after y, so the caller adds the
     * operator and its separator.
     */
    void writeCoordinates(PointF2 point) {
        this.writer.appendFloat(point.getX());
        this.writer.appendSpace();
        this.writer.appendFloat(point.getY());
    }

    void writeFloats(float[] values) {
        this.writer.appendFloats(values);
    }

    /**
     * Writes the matrix numbers, then the operator, each followed by a space, as in a text matrix
     * followed by Tm.
     */
    void writeMatrixAndText(Matrix matrix, String command) {
        this.writer.appendMatrix(matrix);
        this.writer.appendSpace();
        this.writer.append(command);
        this.writer.appendSpace();
    }

    void writeEscaped(String str) {
        this.writer.appendEscaped(str);
    }

    /**
     * Hook for subclasses to add dictionary entries; it runs inside the open dictionary, before
     * /Length is written.
     */
    void writeExtra(PdfWriter writer) {
    }

    @Override
    public void writeTo(PdfWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        // The length is written as a separate object once the stream data is known.
        this.lengthObject = new LengthObject(this.context);
        // writeExtra runs first, so subclass entries come before /Length and any filter
        // parameters.
        writeExtra(writer);
        writer.writeReferenceEntry("/Length", this.lengthObject.getReference());
        // Chosen once and reused, so the dictionary parameters and the encoding below use the same
        // filter.
        ContentFilter filter = getFilter();
        if (filter != null) {
            filter.writeParams(writer);
        }
        writer.endDictionary();
        writer.writeLine("stream");
        // Starts from the writer's buffer; encryption is applied before the filter, and each stage
        // may return a new stream.
        Stream2 source = writer.getBuffer();
        EncryptionInfo encryption = getEncryptionInfo();
        if (encryption != null) {
            source = encryption.encrypt(source);
        }
        if (filter != null) {
            source = filter.encode(source);
        }
        long sizeBeforeEncoding = source.getLength();
        // Streams that can write themselves do so; others are copied, and in both cases writing
        // starts at position 0 of the owned stream.
        if (ColorMath.isInstanceOf(source, WritableStream.class)) {
            this.stream.setPosition(0);
            ((WritableStream) source).writeTo(this.stream);
        } else {
            this.stream.setPosition(0);
            StreamUtils.copyStream(this.stream, source);
        }
        int encodedLength = (int) (source.getLength() - sizeBeforeEncoding);
        writer.finishStream();
        writer.writeRaw("endstream");
        writer.endObject();
        // The length object is filled and written only after endObject, so it follows the stream
        // object in the output.
        this.lengthObject.setValue(encodedLength);
        this.lengthObject.writeTo(writer);
        // Streams created by encryption or filtering are disposed; the writer's own buffer is left
        // open.
        if (source != writer.getBuffer()) {
            source.dispose();
        }
    }

    ContentFilter getFilter() {
        // No filter when the context is optimized or the content is under 200 bytes; for example,
        // a 150-byte stream stays unfiltered whatever the settings say.
        if (this.context.isOptimized()) {
            return null;
        }
        if (this.stream.getLength() < 200) {
            return null;
        }
        // Settings type 0 means no filter, 1 to 3 select a filter class, and any other value
        // throws InvalidFilterException.
        switch (this.context.getSettings().getFilterType()) {
            case 0:
                return null;
            case 1:
                return new FilterOne();
            case 2:
                return new FilterTwo();
            case 3:
                return new FilterThree();
            default:
                throw new InvalidFilterException("Unknown text compression filter type.");
        }
    }

    @Override
    public void dispose() {
        // A second call returns at once because the first call clears the stream field.
        if (this.stream == null) return;
        this.stream.dispose();
        this.stream = null;
    }
}
