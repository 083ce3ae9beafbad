/*
 * Collects a content stream's operators and operands in an in-memory byte buffer through a
 * TokenWriter, then writes it as a PDF stream object. The write helpers only append to that
 * buffer, so all content must be written before writeTo runs. writeTo writes the dictionary with
 * /Length as a reference to a separate LengthObject and chooses an optional filter from the buffer
 * size and options. It then passes the buffer through the filter and encryptor wrappers, and
 * writes the length object last, once the byte count is known.
 */
package com.belvovio.metadata.internal.core.shared.platform.internal.pdf;

import com.belvovio.metadata.internal.core.api.net.internal.drawing.PointF2;
import com.belvovio.metadata.internal.core.api.net.internal.encryption.Encryptor;
import com.belvovio.metadata.internal.core.api.net.internal.filters.FirstCompressionFilter;
import com.belvovio.metadata.internal.core.api.net.internal.filters.LengthObject;
import com.belvovio.metadata.internal.core.api.net.internal.filters.SecondCompressionFilter;
import com.belvovio.metadata.internal.core.api.net.internal.filters.StreamFilter;
import com.belvovio.metadata.internal.core.api.net.internal.filters.ThirdCompressionFilter;
import com.belvovio.metadata.internal.core.api.net.internal.graphics.Matrix2;
import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.core.api.net.system.exceptions.InvalidOperationException;

public class PdfContentStream extends PdfElement {
    /**
     * Holds every byte written through the helpers; writeTo copies it out and createFilter reads
     * its length.
     */
    private final ByteStream contentBuffer = new ByteStream();
    private final TokenWriter writer = new TokenWriter(contentBuffer);
    /**
     * Created anew on each writeTo call, so getLengthEntry returns null until the first write.
     */
    private LengthObject lengthEntry;

    public PdfContentStream(PdfDocument d) {
        super(d);
    }

    public ImageOutput getContentBuffer() {
        return contentBuffer;
    }

    public TokenWriter getWriter() {
        return writer;
    }

    public void writeOperator(String str) {
        writer.writeOperator(str);
    }

    public void writeKeyword(String str) {
        writer.writeKeyword(str);
    }

    public void writeKeyValue(String str, String str2) {
        writer.writeKeyValue(str, str2);
    }

    public void writeTriple(String str, String str2, String str3) {
        writer.writeTriple(str, str2, str3);
    }

    /**
     * Fills the format's placeholders, as in "{0} w", and appends a space so the next token stays
     * separate.
     */
    public void writeKeyValueLine(String str, String str2) {
        writer.writeFormat(str, str2);
        writer.writeSpace();
    }

    public void writeTripleLine(String str, String str2, String str3) {
        writer.writeFormat(str, str2, str3);
        writer.writeSpace();
    }

    public void writeToken(String str) {
        writer.writeToken(str);
    }

    public void writeBytes(byte[] bArr, int i, int i2) {
        writer.writeBytes(bArr, i, i2);
    }

    public void writeByte(byte b) {
        writer.writeByte(b);
    }

    /**
     * Writes x and y with no trailing space, so the caller adds the separator before the next
     * token.
     */
    public void writePoint(PointF2 pointF2) {
        writer.writeFloat(pointF2.getX());
        writer.writeSpace();
        writer.writeFloat(pointF2.getY());
    }

    public void writeFloats(float[] fArr) {
        writer.writeFloats(fArr);
    }

    public void writeObjectAndName(Matrix2 matrix2, String str) {
        writer.writeMatrix(matrix2);
        writer.writeSpace();
        writer.writeToken(str);
        writer.writeSpace();
    }

    public void writeRaw(String str) {
        writer.writeRaw(str);
    }

    public void writeInt(int i) {
        writer.writeInt(i);
    }

    /**
     * Empty hook called inside the stream dictionary after the length object exists and before
     * /Length, so an override can add its own entries.
     */
    public void onWriteStart(PdfWriter w) {
    }

    @Override
    public void writeTo(PdfWriter w) {
        w.beginObject(this);
        w.beginDictionary();

        // /Length is an indirect reference because the size is only known after the content passes
        // through the filter and encryptor.
        lengthEntry = new LengthObject(document);
        onWriteStart(w);
        w.writeEntry("/Length", lengthEntry.getReference());
        StreamFilter filter = createFilter();
        if (filter != null)
            filter.writeFilterEntry(w);
        w.endDictionary();

        w.writeLine("stream");
        // The encryptor wraps the raw output first and the filter wraps that, so content is
        // filtered before it is encrypted.
        ImageOutput input = w.getStream();
        Encryptor outEncryption = getEncryptor();
        if (outEncryption != null)
            input = outEncryption.wrap(input);
        if (filter != null)
            input = filter.wrap(input);

        long start = input.getLength();
        input.write(contentBuffer.getBuffer(), 0, (int) contentBuffer.getLength());
        long length = input.getLength() - start;

        w.writeNewLine();
        w.write("endstream");
        w.endObject();

        // The length is only known after the content has been written.
        lengthEntry.setValue((int) length);
        lengthEntry.writeTo(w);
    }

    /**
     * Reads the current buffer length, so it reflects only content written so far. Buffers under
     * 200 bytes and documents with compression disabled stay unfiltered. Options 1 to 3 pick a
     * filter, 0 picks none and any other value throws.
     */
    public StreamFilter createFilter() {
        if (document.isCompressionDisabled()) {
            return null;
        }
        final int minFlateSize = 200;
        if (contentBuffer.getLength() < minFlateSize) {
            return null;
        }
        switch (document.getOptions().getTextCompression()) {
            case 0:
                return null;
            case 1:
                return new FirstCompressionFilter();
            case 2:
                return new SecondCompressionFilter();
            case 3:
                return new ThirdCompressionFilter();

            default:
                throw new InvalidOperationException("Unknown text compression filter type.");
        }
    }

    protected LengthObject getLengthEntry() {
        return lengthEntry;
    }
}
