/*
 * Holds a PDF name as a plain string and converts it to and from its written form. When written,
 * the name gets a leading '/' and any character that is not regular printable ASCII becomes '#'
 * plus two hex digits. When read, a '/' is checked for, leading slashes are stripped, and valid
 * #xx escapes are decoded back into characters. The name field is shared state: setName changes it
 * and calls propagateChange, while deserialize assigns it directly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.streams;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.pd.internal.io.StreamWriter2;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.IPdfSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.IPdfValue;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.PdfFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.ExceptionLogger;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.ObjectResolver;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class PdfName extends PdfObject implements IPdfValue, MathQuoteMap {
    private static final Logger log = ExceptionLogger.getLogger(PdfName.class.getName());
    /**
     * Never null after construction, because the constructors reject null and the no-argument one
     * uses "noname"; setName, however, stores whatever value it is given.
     */
    private String name;

    public PdfName() {
        this("noname");
    }

    public PdfName(String name) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        this.name = name;
    }

    @Override
    public String getName(){
        return name;
    }
    @Override
    public void setName(String value){
    name = value;
    // Only this setter reports the change; the serializer's deserialize writes the field without
    // calling propagateChange.
    propagateChange(true);
    }
    @Override
    public int getPrimitiveType() {
        // Names report 3 both here and in getTypeCode, while PdfNumber uses 10, so the two methods
        // must be kept in step.
        return 3;
    }

    @Override
    public boolean isName() {
        return true;
    }

    @Override
    public MathQuoteMap asString()
    {
        return this;
    }

    @Override
    protected sourceStream createDefault()
    {
        return ObjectResolver.createName(name);
    }

    /**
     * The result includes the leading slash; for example "a#b" becomes "/a#23b", because '#' is
     * always escaped as its code 0x23.
     */
    public static String toEncoded(PdfName value) {
        return NameSerializer.escapeName(value.name);
    }

    public static PdfName fromString(String value) {
        return new PdfName(value);
    }

    @Override
    public boolean canStart(SeekableStream streamReader) {
        // Consumes one byte from the reader to make the check.
        return (streamReader.readByte() & 0xFF) == '/';
    }

    @Override
    public boolean canStart(byte[] bytes) {
        // Expects at least one byte, and looks only at the first.
        return (bytes[0] & 0xFF) == '/';
    }

    @Override
    public boolean canWrite(StreamWriter2 StreamWriter2) {
        return true;
    }

    @Override
    public int getTypeCode() {
        return 3;
    }

    @Override
    public String getStringValue() {
        return this.getName();
    }

    @Override
    public IPdfSerializer getSerializer() {
        // A new instance is made for each call; NameSerializer keeps no fields.
        return new NameSerializer();
    }

    @Override
    public String toString() {
        return name;
    }

    private static class NameSerializer implements IPdfSerializer {

        @Override
        public final long serialize(StreamWriter2 streamWriter, sourceStream primitive) {
            // Position tracking is always on here, so the caller gets the writer position from
            // before the name was written.
            return serializeName(streamWriter, primitive, true);
        }

         public long serializeName(StreamWriter2 streamWriter, sourceStream primitive, boolean contentTracking) {
            // Stays 0 when contentTracking is false.
            long position = 0;
            try {
                PdfName type = (PdfName) primitive;
                if (contentTracking)
                    position = streamWriter.getPosition();
                streamWriter.write(escapeName(type.name));
            } catch (ClassCastException exception) {
                // A primitive that is not a PdfName is logged at INFO and reported as a
                // PdfFormatException rather than a ClassCastException.
                log.log(Level.INFO, "Exception occur", exception);
                throw new PdfFormatException(exception.getMessage());
            }
            return position;
        }

        @Override
        public void deserialize(SeekableStream streamReader, sourceStream[] primitive) {

            try {
                // The leading '/' is read separately; a different first character fails with
                // "Wrong format".
                char c = streamReader.readChar();
                if (c != '/') {
                    throw new PdfFormatException("Wrong format");
                }
                // decodeName strips any further leading slashes, so extra '/' characters in the
                // builder do not end up in the name.
                TextBuilder name = streamReader.readBuilder();
                PdfName pname = (PdfName) primitive[0];
                pname.name = decodeName(name);
            } catch (ClassCastException exception) {
                log.log(Level.INFO, "Exception occur", exception);
                throw new PdfFormatException(exception.getMessage());
            }
        }

        /**
         * Printable ASCII from '!' to '~' other than '#' is regular unless NumberParser counts it as whitespace.
         * Other characters are regular unless CharHelper counts them as whitespace.
         */
        private static boolean isRegularChar(char c) {
            // '#' and NumberParser whitespace are tested first, so they count as irregular even
            // though some lie in the printable range.
            if (c == '#' || NumberParser.isWhitespace(c)) {
                return false;
            }
            if (c >= '!' && c <= '~') {
                return true;
            }
            if (CharHelper.isWhiteSpace(c)) {
                return false;
            }
            return true;
        }

        public static String escapeName(String name) {
            // The +1 leaves room for the slash; each escape adds two more characters, and the
            // builder grows to fit.
            StringBuilder sb = new StringBuilder(name.length() + 1);
            sb.append('/');

            for (int i = 0; i < name.length(); i++) {
                char c = name.charAt(i);
                // isRegularChar accepts non-ASCII characters that are not whitespace, so this
                // upper bound is what forces them to be hex-escaped.
                if (isRegularChar(c) && c <= '\u007f') {
                    sb.append(c);
                } else {
                    sb.append('#');
                    sb.append(NumberParser.toHex((int) c, 2));
                }
            }

            return sb.toString();
        }

        private static boolean isHexEscapeAt(TextBuilder name, int pos) {
            // Requires two hex digits, at pos and pos + 1, both inside the builder.
            return pos + 1 < name.getLength() && NumberParser.isHexDigit(name.charAt(pos)) && NumberParser.isHexDigit(name.charAt(pos + 1));
        }

        private static String decodeName(TextBuilder name) {
            int pos = 0;
            int len = name.getLength();

            // All leading slashes are skipped, so "//A" decodes to "A".
            while (pos < len && name.charAt(pos) == '/')
                pos++;

            TextBuilder res = new TextBuilder(len - pos);

            while (pos < len) {
                char c = name.charAt(pos);
                // '#' is decoded only when two hex digits follow it; "#4" or "#zz" stays literal.
                // For "A#20B", the '#' at index 1 is followed by '2' and '0', so the result is "A
                // B".
                if (c == '#' && isHexEscapeAt(name, pos + 1)) {
                    // A one-element array lets readHexEscape hand back the position just past the
                    // digits.
                    int[] posRef = {pos};
                    char ch = readHexEscape(name, len, posRef);
                    pos = posRef[0];
                    res.append(ch);
                } else {
                    res.append(c);
                    pos++;
                }
            }

            return res.toString();
        }

        private static char readHexEscape(TextBuilder name, int len, int[] posRef) {
            int pos = posRef[0];
            int res = 0;
            int numDigits = 0;
            // Steps over the '#'.
            pos++;

            // At most two digits are read, so the value stays within 0..255.
            while (numDigits < 2 && pos < len) {
                char c = name.charAt(pos);
                if (!NumberParser.isHexDigit(c)) {
                    break;
                }
                pos++;
                numDigits++;
                int x;
                if (c >= 'A' && c <= 'F') {
                    x = 10 + (c - 'A');
                } else if (c >= 'a' && c <= 'f') {
                    x = 10 + (c - 'a');
                } else {
                    x = c - '0';
                }
                // For "4F", the first digit gives 4 and the second gives (4 << 4) + 15 = 79.
                res = (res << 4) + x;
            }

            posRef[0] = pos;

            return (char) res;
        }


    }
}
