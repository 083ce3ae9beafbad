/*
 * Holds a PDF number as a double and writes and reads its text form. An integral value is written
 * as a decimal long, and a fractional one as a 17-digit fixed-point string with its trailing zeros
 * trimmed. tryDeserialize first tries to parse the lookahead bytes it is given and then moves the
 * reader past what they consumed. If that fails but the first byte can start a number, it makes a
 * blank PdfNumber and hands the reading to ObjectParser. The serializer is one shared instance,
 * and its per-thread byte buffer is released through clearThreadLocal.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.streams;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Int64Utils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.EndOfStreamException2;
import com.belvovio.metadata.internal.c.a.pd.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.pd.internal.io.StreamWriter2;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.IPdfSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.IPdfValue;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.ObjectParser;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.DoubleChecks;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.ExceptionLogger;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.ObjectResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class PdfNumber extends PdfObject implements IPdfValue, MathQuoteTrie {
    private static final Logger logger = ExceptionLogger.getLogger(PdfNumber.class.getName());
    /**
     * setValue calls propagateChange, but NumberSerializer.deserialize assigns this field
     * directly.
     */
    private double value;
    static Object syncRoot = new Object();

    public PdfNumber(double value) {
        this.value = value;
    }

    public PdfNumber() {
        this(0.0);
    }

    @Override
    public double getValue() {
        return this.value;
    }
    @Override
    public void setValue(double value) {
        this.value = value;
        propagateChange(true);
    }
    @Override
    public int getPrimitiveType() {
        return 10;
    }

    @Override
    protected sourceStream createBlank() {
        return new PdfNumber();
    }

    @Override
    public boolean isDate() {
        return true;
    }
    @Override
    public MathQuoteTrie asArray()
    {
        return this;
    }

    @Override
    protected sourceStream createDefault() {
        return ObjectResolver.createNumber(value);
    }

    @Override
    public String toString() {
        return DoubleUtils.format(value, "0.##########", CultureInfo.getInvariant());
    }

    public static void clearThreadLocal() {
        // Removes only the calling thread's buffer, which writeLong fills.
        NumberSerializer.buffer.remove();
    }

    @Override
    public boolean canStart(SeekableStream streamReader) {
        // Wraps the single byte that was read, so both overloads follow one rule.
        byte[] buff = new byte[1];
        buff[0] = streamReader.readByte();
        return canStart(buff);
    }

    @Override
    public boolean canStart(byte[] bytes) {
        char b = (char) (bytes[0] & 0xFF);

        return b >= '0' && b <= '9' || b == '.' || b == '-' || b == '+';
    }

    private boolean isNumberByte(byte b) {
        char c = (char) (b & '\u00FF');
        return (c >= '0' && c <= '9') || c == '.' || c == '-' || c == '+';
    }

    @Override
    public boolean canWrite(StreamWriter2 StreamWriter2) {
        return true;
    }

    @Override
    public boolean tryDeserialize(byte[] start, SeekableStream streamReader, sourceStream[] result) {
        // result stays null when false is returned.
        result[0] = null;
        double[] outDbl = {0.0};
        int[] outInt = {0};
        // Example: for lookahead bytes "12" followed by a space and "0 R", and assuming the
        // Infinity check fails, the digit loop stops at the space (index 2), giving 12. The reader
        // then seeks forward 2 from its current position, since origin 1 means relative.
        if (NumberSerializer.INSTANCE.parseNumber(start, outDbl, outInt))
        {
            double val = outDbl[0];
            int pos = outInt[0];
            result[0] = new PdfNumber(val);
            // seek relative to the current position
            streamReader.seek(pos, 1);
            return true;
        }
        else if (canStart(start))
        {
            result[0] = createBlank();

            ObjectParser.getInstance().deserialize(streamReader, result);

            return true;
        }
        return false;
    }
    @Override
    public int getTypeCode() {
        return 10;
    }

    public static double toDouble(PdfNumber value) {
        return value.value;
    }

    public static int toInt(PdfNumber value) {
        // Java narrowing truncates toward zero (-2.7 gives -2), clamps out-of-range values to the
        // int limits, and turns NaN into 0.
        return (int) value.value;
    }

    public static long toLong(PdfNumber value) {
        return (long) value.value;
    }

    public static PdfNumber fromInt(int value) {
        return new PdfNumber(value);
    }

    public static PdfNumber fromDouble(double value) {
        return new PdfNumber(value);
    }

    public static PdfNumber fromLong(long value) {
        return new PdfNumber(value);
    }

    @Override
    public int intValue() {
        return (int)value;
    }

    @Override
    public long longValue() {
        return (long)value;
    }

    @Override
    public double doubleValue() {
        return value;
    }

    @Override
    public long longValueAlt() {
        return (long)value;
    }

    @Override
    public float floatValue() {
        return (float)value;
    }

    @Override
    public IPdfSerializer getSerializer() {
        return NumberSerializer.INSTANCE;
    }

    private static class NumberSerializer implements IPdfSerializer {
        public static NumberSerializer INSTANCE = new NumberSerializer();
        private static final ThreadLocal<byte[]> buffer = new ThreadLocal<byte[]>();

        @Override
        public final long serialize(StreamWriter2 StreamWriter2, sourceStream primitive) {
            return serializeValue(StreamWriter2, primitive, true);
        }

        public long serializeValue(StreamWriter2 streamWriter, sourceStream primitive, boolean contentTracking) {
            long position = 0;
            if (contentTracking)
                position = streamWriter.getPosition();

            // For a PdfNumber, asArray returns the object itself.
            MathQuoteTrie num = primitive.asArray();
            double value = num.doubleValue();
            String posString = StringHelper.Empty;
            // 3.0 has no fraction and is written as "3". 0.5 is formatted as "0.50000000000000000"
            // and then trimmed to "0.5".
            if (!DoubleChecks.hasFraction(value))
                posString = Int64Utils.formatLong( num.longValueAlt(), "D", CultureInfo.getInvariant().getNumberFormat());
            else {
                posString = StringHelper.trimEnd(DoubleUtils.format(value, "F17", CultureInfo.getInvariant().getNumberFormat()), new char[]{'0'});
            }

            streamWriter.write(posString);

            return position;
        }

        private String formatDouble(double value) {
            String posString = StringHelper.Empty;
            posString = StringHelper.trimEnd(DoubleUtils.format(value, "F17", CultureInfo.getInvariant().getNumberFormat()), new char[]{'0'});
            return posString;
        }

        // Fills the thread-local buffer with digits from the end; returns the index of the first digit
        private int writeLong(long value, StreamWriter2 streamWriter) {
            // The sign is written straight to the stream, and only the magnitude goes into the
            // buffer.
            if (value < 0) {
                streamWriter.write((byte) '-');
                value = -value;
            }

            int bufLen;
            long remainder = 0;
            final int len = 10;
            final int radix = 10;
            if (buffer.get() == null) {
                buffer.set(new byte[len]);
            }
            bufLen = len;
            while (value > 0) {
                remainder = value;
                value /= radix;
                // Digits fill the 10-byte buffer from its end; 123 fills indices 7 to 9 with '1',
                // '2', '3' and returns 7.
                buffer.get()[--bufLen] = (byte) ('0' + (remainder - value * radix));
            }
            return bufLen;
        }

        private boolean isWhitespace(char c) {
            return c == ValueConverter.toChar(160, 9); // non-breaking space
        }

        public boolean parseNumber(byte[] start, double[] numberValue, int[] statPosition) {
            // Both outputs are reset first, so a false return leaves zeros in them.
            numberValue[0] = 0;
            boolean isFraction = false;
            boolean isNegative = false;
            double fractionDivider = 1.0;
            statPosition[0] = 0;

            String infinityString = "Infinity";
            boolean isInfinity = true;
            for (int i = 0; i < infinityString.length(); i++) {
                if (infinityString.charAt(i) != ValueConverter.toIntClamped(start[i], 6)) {
                    isInfinity = false;
                    break;
                }
            }
            if (isInfinity) {
                statPosition[0] = infinityString.length();
                numberValue[0] = ValueConverter.toDouble(0, 9);
                return true;
            }

            int orgLength = start.length;
            while (statPosition[0] < orgLength) {
                char c = (char) (start[statPosition[0]] & 0xFF);
                // Digits build one integer, and every digit after '.' multiplies the divider by
                // 10; the sign and the division are applied after the loop. For "-1.25", that
                // gives 125 / 100, negated to -1.25.
                if (c >= '0' && c <= '9') {
                    numberValue[0] = numberValue[0] * 10 + c - '0';
                    if (isFraction) {
                        fractionDivider *= 10;
                    }
                } else if (c == '.') {
                    isFraction = true;
                } else if (c == '-') {
                    isNegative = true;
                } else if (c == '+') {
                    isNegative = false;
                } else if (!isWhitespace(c)) {
                    break;
                }
                statPosition[0]++;
            }

            if (isNegative)
                numberValue[0] = -numberValue[0];
            if (isFraction)
                numberValue[0] = numberValue[0] / fractionDivider;
            // Succeeds only if something was consumed and parsing stopped before the end of start;
            // a number that fills the whole buffer returns false.
            return (statPosition[0] > 0 && statPosition[0] < orgLength);
        }
        @Override
        public void deserialize(SeekableStream streamReader, sourceStream[] primitive) {
            double currentValue = 0.0;
            boolean isFraction = false;
            boolean isNegative = false;
            double fractionDivider = 1.0;
            try {
                char c;
                // skip spaces
                do {
                    // Skips leading CharHelper whitespace and NUL characters before parsing.
                    c = streamReader.readChar();
                } while (CharHelper.isWhiteSpace(c) || c == '\0');

                while (true) {
                    if (c >= '0' && c <= '9') {
                        currentValue = currentValue * 10 + c - '0';
                        if (isFraction) {
                            fractionDivider *= 10;
                        }
                    } else if (c == '.') {
                        isFraction = true;
                    } else if (c == '-') {
                        isNegative = true;
                    } else if (c == '+') {
                        isNegative = false;
                    } else if (!isWhitespace(c)) {
                        // Steps back one character so the terminator is left for the next reader.
                        streamReader.seek(-1L, 1);
                        break;
                    }
                    c = streamReader.readChar();
                }
            } catch (EndOfStreamException2 exception) {
                // At end of stream, a magnitude below 1E-8 returns early, leaving the field
                // unchanged; otherwise the digits read so far are used, so "42" at the end of the
                // stream gives 42.
                logger.log(Level.INFO, "Exception occur", exception);
                if (MathHelper.abs(currentValue) < 1E-8)
                    return;
            }
            // The sign is applied before the division; the order does not change the result.
            if (isNegative)
                currentValue = -currentValue;
            if (isFraction)
                currentValue = currentValue / fractionDivider;
            ((PdfNumber) primitive[0]).value = currentValue;
            return;
        }
    }
}
