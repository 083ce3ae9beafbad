/*
 * Turns PDF-style syntax into bytes on a wrapped stream: tokens, dictionaries, name/value pairs,
 * arrays, rectangles, matrices, dates and strings. Most text output goes through write(String) or
 * writeByte, and write(String) keeps only the low 8 bits of each char. String values are written
 * in literal parenthesized form until setCipher supplies a cipher, after which they are encrypted
 * and hex-encoded, so the cipher must be set before writing the strings it should cover. Numbers
 * go through formatFloat and the Int32 formatter, so all output shares one number format.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.metadata.internal.c.a.pd.internal.common.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.security.ObjectCipher;
import com.belvovio.metadata.internal.c.a.pd.internal.text.ValueFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteArrayBox;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;

public class ContentStreamWriter {
    private final Stream stream;
    /**
     * Null means strings are written as plain literals; when set, string values are encrypted and
     * written as hex between angle brackets.
     */
    private ObjectCipher cipher;

    public ContentStreamWriter(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException3("stream");
        }
        this.stream = stream;
        cipher = null;
    }

    public Stream getStream() {
        return stream;
    }

    /**
     * Closes the wrapped stream itself, so no further writes can succeed after this.
     */
    public void close() {
        stream.close();
    }

    public void writeByte(byte ch) {
        stream.writeByte(ch);
    }

    public void write(String content) {
        for (int i = 0; i < content.length(); i++) {
            stream.writeByte((byte) content.charAt(i));
        }
    }

    public void writeFormatted(String format, String value1) {
        write(StringHelper.format(format, new Object[]{value1}));
    }

    public void writeFormatted(String format, String value1, String value2) {
        write(StringHelper.format(format, new Object[]{value1, value2}));
    }

    public void writeFormatted(String format, String value1, String value2, String value3) {
        write(StringHelper.format(format, new Object[]{value1, value2, value3}));
    }

    public void write(byte[] buffer, int offset, int count) {
        stream.write(buffer, offset, count);
    }

    /**
     * Appends a trailing space so consecutive tokens stay separated.
     */
    public void writeToken(String content) {
        write(content);
        writeSpace();
    }

    public void writeSpace() {
        write(" ");
    }

    public void writeFloat(float value) {
        write(formatFloat(value));
    }

    public void writeNewLine() {
        write("\r\n");
    }

    public void writeLine(String content) {
        write(content);
        writeNewLine();
    }

    public void writeLineFormatted(String format, String value) {
        writeLine(StringHelper.format(format, new Object[]{value}));
    }

    public void writeLineFormatted(String format, String value1, String value2) {
        writeLine(StringHelper.format(format, new Object[]{value1, value2}));
    }

    public void beginDictionary() {
        write("<<");
    }

    public void endDictionary() {
        write(">>");
    }

    /**
     * A value without content (per hasContent) writes nothing, not even the name, so optional
     * entries can be passed without checking first.
     */
    public void writeNameValue(String name, String value) {
        if (!StringUtils.hasContent(value)) {
            return;
        }

        write(name);
        writeSpace();
        write(value);
    }

    public void writeBoolean(String name, boolean value) {
        writeNameValue(name, toBooleanText(value));
    }

    private static String toBooleanText(boolean value) {
        return value ? "true" : "false";
    }

    public void writeBooleanArray(String name, boolean[] value) {
        write(name);
        writeSpace();
        writeBooleanArray(value);
    }

    public void writeFloatArray(String name, float[] value) {
        write(name);
        writeSpace();
        writeFloatArray(value);
    }

    public void writeIntArray(String name, int[] value) {
        write(name);
        writeSpace();
        writeIntArray(value);
    }

    /**
     * The name is written with no space after it, because the string's own delimiter starts right
     * after it.
     */
    public void writeEncodedLine(String name, String value) {
        if (!StringUtils.hasContent(value)) {
            return;
        }

        write(name);
        writeUnicodeString(value);
    }

    /**
     * The beautify flag only affects the plaintext path. The encrypted path ignores it and turns
     * the value into ASCII bytes, one per char, before encryption.
     */
    public void writeNameValueString(String name, String value, boolean beautify) {
        if (!StringUtils.hasContent(value)) {
            return;
        }

        write(name);
        if (cipher != null) {
            byte[] data = new byte[value.length()];
            CodePageEncoding.getAscii().getBytes(value, 0, value.length(), data, 0);
            data = cipher.encrypt(data);
            write("<");
            write(StringUtils.toHex(data));
            write(">");
        } else {
            write("(");
            if (beautify) {
                writeEscapedString(value);
            } else {
                write(value);
            }
            write(")");
        }
    }

    /**
     * The plaintext path writes a FE FF byte order mark and then each char as two bytes through
     * writeInt16, so 'A' becomes 00 41. Any of those bytes that equals a delimiter is escaped.
     */
    public void writeUnicodeString(String value) {
        if (cipher != null) {
            // UTF-16BE byte order mark followed by the text
            byte[] data = new byte[value.length() * 2 + 2];
            data[0] = (byte) 0xFE;
            data[1] = (byte) 0xFF;
            CodePageEncoding.getUnicodeBigEndian().getBytes(value, 0, value.length(), data, 2);
            data = cipher.encrypt(data);
            write("<");
            write(StringUtils.toHex(data));
            write(">");
        } else {
            write("(");
            writeByte((byte) 0xFE);
            writeByte((byte) 0xFF);
            for (int i = 0; i < value.length(); i++) {
                writeInt16(value.charAt(i));
            }
            write(")");
        }
    }

    /**
     * Writes corners rather than a size. For x=10, y=20, width=100, height=50 the values are 10 20
     * 110 70.
     */
    public void writeRectangle(String name, RectangleF2 rect) {
        write(name);
        writeSpace();
        write("[");
        writeFloat(rect.getX());
        writeSpace();
        writeFloat(rect.getY());
        writeSpace();
        writeFloat(rect.getX() + rect.getWidth());
        writeSpace();
        writeFloat(rect.getY() + rect.getHeight());
        write("]");
    }

    /**
     * The date is skipped when it equals the minimum value. Otherwise its integer is prefixed with
     * "D:" and written as an escaped literal or encrypted string.
     */
    public void writeDate(String name, ByteArrayBox value) {
        if (ByteArrayBox.isMinValue(value, ByteArrayBox.MIN_VALUE)) {
            return;
        }

        writeNameValueString(name, StringHelper.format("D:{0}", new Object[]{ValueFormatter.formatInt32Default(value.getValue())}), true);
    }

    public void writeNameValue(String name, int value) {
        writeNameValue(name, ValueFormatter.formatInt32Default(value));
    }

    public void writeNameValue(String name, float value) {
        writeNameValue(name, formatFloat(value));
    }

    public void writeMatrix(String name, Matrix2 value) {
        write(name);
        writeSpace();
        write("[");
        writeMatrix(value);
        write("]");
    }

    public void writeEscapedString(String content) {
        for (int i = 0; i < content.length(); i++) {
            writeEscapedByte((byte) content.charAt(i));
        }
    }

    /**
     * Writes the high byte first (big-endian) and escapes each byte separately.
     */
    public void writeInt16(int value) {
        writeEscapedByte((byte) (value >> 8));
        writeEscapedByte((byte) value);
    }

    /**
     * Parentheses and backslash get a leading backslash so a literal string stays balanced. A
     * carriage return is written as the octal escape \015 so that a reader keeps it instead of
     * treating it as a line end.
     */
    public void writeEscapedByte(byte value) {
        switch (value) {
            case '(':
            case ')':
            case '\\':
                writeByte((byte) '\\');
                writeByte(value);
                break;

            case '\r':
                write("\\015");
                break;

            default:
                writeByte(value);
                break;
        }
    }

    /**
     * Spaces go only between elements, so there is no trailing space, and an empty array gives
     * "[]".
     */
    public void writeBooleanArray(boolean[] value) {
        write("[");
        for (int i = 0; i < value.length; i++) {
            write(toBooleanText(value[i]));
            if (i < value.length - 1) {
                writeSpace();
            }
        }
        write("]");
    }

    /**
     * Elements are separated by single spaces and have no trailing space. Each float uses
     * formatFloat.
     */
    public void writeFloatArray(float[] value) {
        write("[");
        for (int i = 0; i < value.length; i++) {
            writeFloat(value[i]);
            if (i < value.length - 1) {
                writeSpace();
            }
        }
        write("]");
    }

    /**
     * Elements are separated by single spaces and have no trailing space. An empty array writes
     * "[]".
     */
    public void writeIntArray(int[] value) {
        write("[");
        for (int i = 0; i < value.length; i++) {
            write(ValueFormatter.formatInt32Default(value[i]));
            if (i < value.length - 1) {
                writeSpace();
            }
        }
        write("]");
    }

    /**
     * Writes the six coefficients in order a b c d e f, with no brackets. The named overload adds
     * the brackets.
     */
    public void writeMatrix(Matrix2 matrix) {
        writeFloat(matrix.getA());
        writeSpace();
        writeFloat(matrix.getB());
        writeSpace();
        writeFloat(matrix.getC());
        writeSpace();
        writeFloat(matrix.getD());
        writeSpace();
        writeFloat(matrix.getE());
        writeSpace();
        writeFloat(matrix.getF());
    }

    /**
     * Passing null again switches later string writes back to plain literals.
     */
    public void setCipher(ObjectCipher value) {
        cipher = value;
    }

    /**
     * Each channel is divided by 255 to give a 0..1 value. For example R=255, G=128, B=0 gives 1,
     * about 0.50196, and 0.
     */
    public static String formatColor(DrColor color) {
        return StringHelper.format("{0} {1} {2}", new Object[]{formatFloat(color.getR() / 255f), formatFloat(color.getG() / 255f), formatFloat(color.getB() / 255f)});
    }

    public static String formatFloat(float value) {
        return ValueFormatter.formatFloat8Decimals(value);
    }

    public static final float SCALE = 32767f;

    /**
     * Takes the larger absolute extent, divides it by 32767, truncates, and adds one. Width 40000
     * with height -10000 gives 1.22, which becomes 1, plus one makes 2. Any extent below 32767
     * gives 1.
     */
    public static int computeScaleFactor(float width, float height) {
        return (int) (MathHelper.max(MathHelper.abs(width), MathHelper.abs(height)) / SCALE) + 1;
    }
}
