/*
 * Models the header line of a PDF or FDF file as version text such as PDF-1.7, stored without the
 * leading '%'. HeaderSerializer.deserialize calls readHeaderLine to find the %PDF- or %FDF- mark
 * and take the rest of that line, adding a PDF prefix when needed. writeHeader emits '%', the
 * version and CR, then a second '%' line of high-bit bytes. getNumericVersion and
 * setNumericVersion convert between the text and a number with one decimal place, and setVersion
 * notifies the owning indirect object through PdfObject.propagateChange.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.streams;

import com.belvovio.metadata.internal.c.a.pd.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.pd.internal.io.StreamWriter2;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.PdfMatcher;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.PdfSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.SerializationException;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.logging.ExceptionLogger;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.text.AsciiEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.ObjectResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class PdfHeader extends PdfObject implements PdfMatcher, textQuoteMap {

    private static final Logger logger = ExceptionLogger.getLogger(PdfHeader.class.getName());

    /**
     * Full header text without '%', for example PDF-1.7; toString returns it, writeHeader writes
     * it after '%', and getNumericVersion parses it.
     */
    private String version;

    public PdfHeader(String name) {
        if (!NumberParser.startsWith(name, "PDF-") && !NumberParser.startsWith(name, "FDF-")) {
            throw new ArgumentException2(name);
        }
        version = name;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public void setVersion(String value) {
        version = value;
        // Notifies the owning indirect object; propagateChange does nothing while no indirect
        // object is set or while this object is being deserialized.
        propagateChange(true);
    }

    @Override
    public int getPrimitiveType() {
        return 13;
    }

    @Override
    protected EngineObject createDefault() {
        return ObjectResolver.createHeader(version);
    }

    @Override
    public boolean matches(SeekableStream reader) {
        // Compares the next five bytes, the length of %PDF-, against that mark only.
        return matches(reader.readBytes(5));
    }

    @Override
    public boolean matches(byte[] data) {
        return NumberParser.startsWith(data, "%PDF-");
    }

    @Override
    public boolean matches(StreamWriter2 writer) {
        return true;
    }

    @Override
    public int getEncodedType() {
        return 13;
    }

    /**
     * Gets the numeric part of the version, or 1.0 when the version text is too short.
     */
    @Override
    public final double getNumericVersion() {
        try {
            // Takes three characters from index 4, so PDF-1.7 yields 1.7, parsed with the
            // invariant culture so the dot is the decimal separator; a shorter text such as PDF-1
            // makes substring throw and the fallback applies.
            return DoubleUtils.parse(StringHelper.substring(version, 4, 3), CultureInfo.getInvariant());
        } catch (ArgumentOutOfRangeException2 e) {
            return 1.0;
        }
    }

    @Override
    public void setNumericVersion(double value) {
        // Always rebuilds with a PDF- prefix and one decimal place in invariant format: 2 becomes
        // PDF-2.0 and 1.7 becomes PDF-1.7.
        version = StringHelper.concat5(new String[]{"PDF-", StringHelper.format(CultureInfo.getInvariant().getNumberFormat(), "{0:F1}", new Object[]{value})});
    }

    @Override
    public PdfSerializer getSerializer() {
        return new HeaderSerializer();
    }

    @Override
    public String toString() {
        return version;
    }

    /**
     * Skips to the %PDF- or %FDF- marker and reads the header line without its leading '%'.
     */
    private static String readHeaderLine(SeekableStream reader) {
        byte[] pdfMark = AsciiEncoding.getInstance().getBytes("%PDF-");
        byte[] fdfMark = AsciiEncoding.getInstance().getBytes("%FDF-");
        int markLength = pdfMark.length;
        // Advances one byte per pass until the bytes at the current position start with either
        // mark; if the stream ends first, the line loop below reads nothing and the empty string
        // is returned.
        while (!reader.isEndOfStream()) {
            byte[] data = reader.readBytes(markLength);
            if (NumberParser.startsWith(data, pdfMark, markLength) ||
                    NumberParser.startsWith(data, fdfMark, markLength)) {
                break;
            }
            reader.readByte();
        }
        int b = 0;
        TextBuilder line = new TextBuilder();
        // Each byte becomes the char with the same value, 0 to 255; the CR or LF that ends the
        // loop is consumed but not kept, and b retains it for the pair check below.
        while (!reader.isEndOfStream() && ((b = reader.readByte()) & 0xFF) != '\r' && (b & 0xFF) != '\n') {
            line.append((char) (b & 0xFF));
        }
        // Consumes a second break byte only when it differs from the first, so CRLF or LFCR counts
        // as one line end while CR CR leaves the second CR; for %PDF-1.4 followed by CR LF both
        // are consumed and PDF-1.4 is returned.
        int prevChar = reader.peekByte();
        if (((prevChar & 0xFF) == '\r' || (prevChar & 0xFF) == '\n') && (b & 0xFF) != (prevChar & 0xFF)) {
            reader.readByte();
        }
        if (line.getLength() > 0) {
            return line.remove(0, 1).toString();
        }
        return StringHelper.Empty;
    }

    private static class HeaderSerializer implements PdfSerializer {
        @Override
        public final long serialize(StreamWriter2 writer, EngineObject primitive) {
            return writeHeader(writer, primitive, true);
        }

        /**
         * Returns the writer position before the header when writeData is true, else 0; a
         * primitive that is not a PdfHeader is logged and rethrown as SerializationException.
         */
        public long writeHeader(StreamWriter2 writer, EngineObject primitive, boolean writeData) {
            long position = 0;
            try {
                PdfHeader header = (PdfHeader) primitive;
                if (writeData) {
                    position = writer.getPosition();
                }
                writer.write(StringHelper.concat9(new Object[]{StringHelper.repeat('%', 1), header.getVersion(), '\r'}));
                // Comment line of high-bit bytes after the version line.
                byte buf[] = new byte[9];
                buf[0] = '%';
                // Fills indices 1 to 7 with byte value 200; index 8 is then set to CR, giving '%',
                // seven bytes of 200 and CR.
                for (int i = 1; i < buf.length; i++) {
                    buf[i] = (byte) 200;
                }
                buf[(buf.length - 1)] = (byte) 13;
                writer.write(buf);
                return position;
            } catch (ClassCastException e) {
                logger.log(Level.INFO, "Exception occur", e);
                throw new SerializationException(e.getMessage());
            }
        }

        @Override
        public void deserialize(SeekableStream reader, EngineObject[] primitive) {
            try {
                PdfHeader header = (PdfHeader) primitive[0];
                header.version = PdfHeader.readHeaderLine(reader);
                // Adds PDF only when the read text has more than three characters and does not
                // begin with PDF; three or fewer characters, including the empty result when no
                // mark was found, are kept unchanged.
                if (header.version.length() > 3 && !StringHelper.isEqualCurrentCulture(StringHelper.substring(header.version, 0, 3), "PDF")) {
                    header.version = StringHelper.concat5(new String[]{"PDF", header.version});
                }
                reader.skipLineBreaks();
                if (reader.getBuffer().getLength() == 4) {
                    reader.readUntil(new String[]{StringHelper.repeat('%', 1)}, new String[]{"\r\n", StringHelper.repeat('\r', 1), StringHelper.repeat('\n', 1)}, false);
                }
                reader.skipLineBreaks();
            } catch (ClassCastException e) {
                logger.log(Level.INFO, "Exception occur", e);
                throw new SerializationException(e.getMessage());
            }
        }
    }
}
