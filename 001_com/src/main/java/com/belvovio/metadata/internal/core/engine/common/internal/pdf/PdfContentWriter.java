/*
 * Emits PDF syntax as bytes into a SeekableStream; names, numbers, arrays, rectangles, matrices,
 * dictionary brackets and strings are all built on writeAscii. Strings go out either as literals
 * in parentheses or, once setEncryptor has supplied an encryptor, as encrypted bytes in hex
 * between angle brackets. Most name-and-value helpers write nothing at all when the value has no
 * text. Static helpers format floats, RGB colors and a level computed from two values.
 */
package com.belvovio.metadata.internal.core.engine.common.internal.pdf;

import com.belvovio.metadata.internal.core.engine.common.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.engine.common.internal.casting.ByteConverter;
import com.belvovio.metadata.internal.c.a.s.internal.textmetrics.DrawingColor;
import com.belvovio.metadata.internal.core.engine.common.internal.drawing.Layout;
import com.belvovio.metadata.internal.core.engine.common.internal.formatting.ValueFormatter;
import com.belvovio.metadata.internal.core.engine.common.internal.io.SeekableStream;
import com.belvovio.metadata.internal.encryption.pdf.ByteEncryptor;
import com.belvovio.metadata.internal.core.engine.common.internal.text.EncodingHelper;
import com.belvovio.metadata.internal.core.engine.common.internal.transform.TranslateMatrix;
import com.belvovio.metadata.internal.core.engine.common.internal.util.Checks;
import com.belvovio.metadata.internal.core.engine.common.ms.System.DateTime;
import com.belvovio.metadata.internal.core.engine.common.ms.System.IntegerConverter;
import com.belvovio.metadata.internal.core.engine.common.ms.System.MathUtil;

public class PdfContentWriter {
    private final SeekableStream stream;
    private ByteEncryptor encryptor;

    public PdfContentWriter(SeekableStream seekableStream) {
        // Fails fast, so later writes need no null checks on stream; encryptor starts null, so
        // strings go out as plain literals until setEncryptor is called.
        if (seekableStream == null) {
            throw new ArgumentException2("stream");
        }
        this.stream = seekableStream;
        this.encryptor = null;
    }

    public final SeekableStream getStream() {
        return this.stream;
    }

    public final void closeStream() {
        this.stream.close();
    }

    public final void writeByte(byte b) {
        this.stream.writeByte(b);
    }

    /**
     * Each char is narrowed to a byte, keeping only its low eight bits, so only chars below 256
     * come out unchanged.
     */
    public final void writeAscii(String str) {
        for (int i = 0; i < str.length(); i++) {
            this.stream.writeByte((byte) str.charAt(i));
        }
    }

    /**
     * Formats the pattern with one argument through IntegerConverter.format, whose patterns use
     * numbered placeholders such as {0}, then writes the result.
     */
    public final void writeFormatted(String str, String str2) {
        writeAscii(IntegerConverter.format(str, str2));
    }

    public final void writeFormattedPair(String str, String str2, String str3) {
        writeAscii(IntegerConverter.format(str, new Object[]{str2, str3}));
    }

    public final void writeFormattedQuad(String str, String str2, String str3, String str4) {
        writeAscii(IntegerConverter.format(str, str2, str3, str4));
    }

    public final void writeBytes(byte[] bArr, int i, int i2) {
        this.stream.write(bArr, i, i2);
    }

    public final void writeWithSpace(String str) {
        writeAscii(str);
        writeSpace();
    }

    public final void writeSpace() {
        writeAscii(" ");
    }

    public final void writeFloat(float f) {
        writeAscii(formatFloat(f));
    }

    public final void writeNewline() {
        writeAscii("\r\n");
    }

    public final void writeLine(String str) {
        writeAscii(str);
        writeNewline();
    }

    public final void writeFormattedLine(String str, String str2) {
        writeLine(IntegerConverter.format(str, str2));
    }

    public final void writeFormattedLinePair(String str, String str2, String str3) {
        writeLine(IntegerConverter.format(str, new Object[]{str2, str3}));
    }

    public final void writeDictStart() {
        writeAscii("<<");
    }

    public final void writeDictEnd() {
        writeAscii(">>");
    }

    public final void writeNameValue(String str, String str2) {
        // Nothing, not even the key, is written when the value has no text; writeNameBool,
        // writeNameInt and writeNameFloat inherit this by calling here.
        if (Checks.hasText(str2)) {
            writeAscii(str);
            writeSpace();
            writeAscii(str2);
        }
    }

    public final void writeNameBool(String str, boolean z) {
        writeNameValue(str, boolToString(z));
    }

    private static String boolToString(boolean z) {
        return z ? "true" : "false";
    }

    public final void writeNameIntArray(String str, int[] iArr) {
        writeAscii(str);
        writeSpace();
        writeIntArray(iArr);
    }

    public final void writeNameString(String str, String str2) {
        // No space follows the key because the string opens with ( or <, which delimits it.
        if (Checks.hasText(str2)) {
            writeAscii(str);
            writeUnicodeString(str2);
        }
    }

    public final void writeStringValue(String str, String str2, boolean z) {
        if (Checks.hasText(str2)) {
            writeAscii(str);
            // With an encryptor the escape flag is ignored: the text becomes one byte per char in
            // the single-byte encoding, is encrypted, and is written as hex between < and >.
            if (this.encryptor != null) {
                byte[] bArr = new byte[str2.length()];
                EncodingHelper.getSingleByteEncoding().getBytes(str2, 0, str2.length(), bArr, 0);
                byte[] encrypted = this.encryptor.encrypt(bArr);
                writeAscii("<");
                writeAscii(Checks.toHex(encrypted));
                writeAscii(">");
                return;
            }
            writeAscii("(");
            // When z is false the text is written raw, so any parentheses or backslashes in it are
            // not escaped.
            if (z) {
                writeEscapedString(str2);
            } else {
                writeAscii(str2);
            }
            writeAscii(")");
        }
    }

    public final void writeUnicodeString(String str) {
        if (this.encryptor != null) {
            // Two bytes per char plus two for the byte order mark: a 3-char string needs 8 bytes.
            byte[] bArr = new byte[(str.length() * 2) + 2];
            // UTF-16BE byte order mark
            bArr[0] = -2;
            bArr[1] = -1;
            EncodingHelper.getBigEndianUnicode().getBytes(str, 0, str.length(), bArr, 2);
            byte[] encrypted = this.encryptor.encrypt(bArr);
            writeAscii("<");
            writeAscii(Checks.toHex(encrypted));
            writeAscii(">");
            return;
        }
        writeAscii("(");
        // The byte order mark is written unescaped; each char then goes out as its high and low
        // bytes through writeEscapedByte.
        writeByte((byte) -2);
        writeByte((byte) -1);
        for (int i = 0; i < str.length(); i++) {
            writeUInt16(str.charAt(i));
        }
        writeAscii(")");
    }

    public final void writeRectNamed(String str, Layout layout) {
        writeAscii(str);
        writeSpace();
        writeAscii("[");
        writeFloat(layout.getLeft());
        writeSpace();
        writeFloat(layout.getTop());
        writeSpace();
        writeFloat(layout.getRight());
        writeSpace();
        writeFloat(layout.getBottom());
        writeAscii("]");
    }

    public final void writeDateValue(String str, DateTime dateTime) {
        // DateTime.MIN_VALUE means no date, so nothing is written; otherwise the value gets a D:
        // prefix and goes through writeStringValue with escaping on.
        if (DateTime.areEqual(dateTime, DateTime.MIN_VALUE)) {
            return;
        }
        writeStringValue(str, IntegerConverter.format("D:{0}", ValueFormatter.formatDate(dateTime.getValue())), true);
    }

    public final void writeNameInt(String str, int i) {
        writeNameValue(str, ValueFormatter.formatInt(i));
    }

    public final void writeNameFloat(String str, float f) {
        writeNameValue(str, formatFloat(f));
    }

    public final void writeMatrixNamed(String str, TranslateMatrix translateMatrix) {
        writeAscii(str);
        writeSpace();
        writeAscii("[");
        writeMatrix(translateMatrix);
        writeAscii("]");
    }

    public final void writeEscapedString(String str) {
        for (int i = 0; i < str.length(); i++) {
            writeEscapedByte((byte) str.charAt(i));
        }
    }

    public final void writeUInt16(int i) {
        // High byte first, so 'A' (0x0041) becomes 0x00 then 0x41, each escaped separately.
        writeEscapedByte((byte) (i >> 8));
        writeEscapedByte((byte) i);
    }

    public final void writeEscapedByte(byte b) {
        // Byte 13 (carriage return) becomes the octal escape \015; bytes 40, 41 and 92, the ASCII
        // codes of (, ) and \, get a backslash before them; all others pass through.
        switch (b) {
            case 13:
                writeAscii("\\015");
                return;
            case 40:
            case 41:
            case 92:
                writeByte((byte) 92);
                writeByte(b);
                return;
            default:
                writeByte(b);
                return;
        }
    }

    public final void writeFloatArray(float[] fArr) {
        writeAscii("[");
        for (int i = 0; i < fArr.length; i++) {
            writeFloat(fArr[i]);
            // Separators go only between elements, so an empty array yields [] and a single
            // element has no trailing space.
            if (i < fArr.length - 1) {
                writeSpace();
            }
        }
        writeAscii("]");
    }

    public final void writeIntArray(int[] iArr) {
        writeAscii("[");
        for (int i = 0; i < iArr.length; i++) {
            writeAscii(ValueFormatter.formatInt(iArr[i]));
            if (i < iArr.length - 1) {
                writeSpace();
            }
        }
        writeAscii("]");
    }

    public final void writeMatrix(TranslateMatrix translateMatrix) {
        // The six values go out in m11 m12 m21 m22 offsetX offsetY order, the order of a PDF
        // transformation matrix, without brackets; writeMatrixNamed adds them.
        writeFloat(translateMatrix.getM11());
        writeSpace();
        writeFloat(translateMatrix.getM12());
        writeSpace();
        writeFloat(translateMatrix.getM21());
        writeSpace();
        writeFloat(translateMatrix.getM22());
        writeSpace();
        writeFloat(translateMatrix.getOffsetX());
        writeSpace();
        writeFloat(translateMatrix.getOffsetY());
    }

    /**
     * Can be set or replaced at any time; it affects only string writes made afterwards.
     */
    public final void setEncryptor(ByteEncryptor byteEncryptor) {
        this.encryptor = byteEncryptor;
    }

    public static String colorToString(DrawingColor drawingColor) {
        // Each channel is divided by 255, so red 255, green 0, blue 51 become 1, 0 and 0.2 before
        // formatting, joined by single spaces.
        return IntegerConverter.format("{0} {1} {2}", formatFloat(drawingColor.getRed() / 255.0f), formatFloat(drawingColor.getGreen() / 255.0f), formatFloat(drawingColor.getBlue() / 255.0f));
    }

    public static String formatFloat(float f) {
        return ValueFormatter.formatFloat(f);
    }

    public static int computeLevel(float f, float f2) {
        // Takes the larger absolute value of the two inputs, divides it by 32767, converts it with
        // ByteConverter.castToInt and adds 1.
        return ByteConverter.castToInt(MathUtil.max(MathUtil.abs(f), MathUtil.abs(f2)) / 32767.0f, 13) + 1;
    }
}
