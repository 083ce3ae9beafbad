/*
 * Serializes small binary records into a ByteSink; each single-record writer sizes a byte array
 * with sizeOf, fills it with encodeRecord and writes it whole. The two codes select the body. Code
 * 0 records carry a chart's name, its visibility flags, a fixed type body, its text or a
 * terminator. Code 3 records carry an integer from a ShapeListener, an end marker or a typed
 * terminator, and code 23 records carry a string or a column's enabled and selected bits.
 * writeRecord maps a code pair to its writer, and the group methods call it in fixed sequences, so
 * their call order is the record order in the output.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.binary.conversion.ByteConverter;

class BinaryRecordWriter {
    static boolean enabled = true;

    /**
     * Emits the name, visibility-flags and fixed type records for a chart, in that order; chart
     * must be non-null because the name record reads chart.getName().
     */
    static void writeObjectRecords(ByteSink out, ChartData chart) throws Exception {
        writeRecord(out, 0, 0, chart, null, null);
        writeRecord(out, 0, 2, chart, null, null);
        writeRecord(out, 0, 25, chart, null, null);
    }

    /**
     * Emits the chart's text record followed by the untyped terminator; chart must be non-null
     * because the text record reads getText().
     */
    static void writeTextRecords(ByteSink out, ChartData chart) throws Exception {
        writeRecord(out, 0, 30, chart, null, null);
        writeRecord(out, 0, -1, chart, null, null);
    }

    /**
     * Sized with the code 0/0 rule because sizeOf has no case for code 23/0; both encode the same
     * body of a length, four zero bytes, the length again and the string bytes, so the buffer
     * fits.
     */
    static void writeStringRecord(ByteSink out, String value) throws Exception {
        byte[] buffer = new byte[sizeOf((byte) 0, (byte) 0, value)];
        int offset = 0 + encodeRecord(buffer, 0, (byte) 23, (byte) 0, value, 0.0);
        out.write(buffer);
    }

    /**
     * Emits an integer record holding listener.value, then the end marker and the typed
     * terminator; listener must be non-null.
     */
    static void writeNumberRecords(ByteSink out, ShapeListener listener) throws Exception {
        writeRecord(out, 3, 0, null, listener, null);
        writeRecord(out, 3, 52, null, listener, null);
        writeRecord(out, 3, -1, null, listener, null);
    }

    static void writeNameRecord(ByteSink out, String value) throws Exception {
        byte[] buffer = new byte[sizeOf((byte) 0, (byte) 0, value)];
        int offset = 0 + encodeRecord(buffer, 0, (byte) 0, (byte) 0, value, 0.0);
        out.write(buffer);
    }

    /**
     * Always 16 bytes: the 10-byte header plus six body bytes, of which the first four hold the
     * int as ByteConverter produces it.
     */
    static void writeIntRecord(ByteSink out, int value) throws Exception {
        byte[] buffer = new byte[sizeOf((byte) 3, (byte) 0, Integer.valueOf(value))];
        int offset = 0 + encodeRecord(buffer, 0, (byte) 3, (byte) 0, Integer.valueOf(value), 0.0);
        out.write(buffer);
    }

    /**
     * The body is a single 1 byte followed by five zeros, 16 bytes in all.
     */
    static void writeEndRecord(ByteSink out) throws Exception {
        byte[] buffer = new byte[sizeOf((byte) 3, (byte) 52, null)];
        int offset = 0 + encodeRecord(buffer, 0, (byte) 3, (byte) 52, null, 0.0);
        out.write(buffer);
    }

    /**
     * A null column still yields a 16-byte record with six zero body bytes, since encodeRecord
     * packs the bits only when the context is a ColumnInfo.
     */
    static void writeFlagRecord(ByteSink out, ColumnInfo column) throws Exception {
        byte[] buffer = new byte[sizeOf((byte) 23, (byte) 25, null)];
        int offset = 0 + encodeRecord(buffer, 0, (byte) 23, (byte) 25, column, 0.0);
        out.write(buffer);
    }

    /**
     * A null value gives a 20-byte record with no characters; otherwise the size is 20 plus two
     * bytes per character, matching the Unicode bytes encodeRecord copies in.
     */
    static void writeTextRecord(ByteSink out, String value) throws Exception {
        byte[] buffer = new byte[sizeOf((byte) 0, (byte) 30, value)];
        int offset = 0 + encodeRecord(buffer, 0, (byte) 0, (byte) 30, value, 0.0);
        out.write(buffer);
    }

    /**
     * The chart is passed as context so encodeRecord can set the visibility bit; the size does not
     * depend on it.
     */
    static void writeFlagsRecord(ByteSink out, ChartData chart) throws Exception {
        byte[] buffer = new byte[sizeOf((byte) 0, (byte) 2, null)];
        int offset = 0 + encodeRecord(buffer, 0, (byte) 0, (byte) 2, chart, 0.0);
        out.write(buffer);
    }

    static void writeTypeRecord(ByteSink out) throws Exception {
        byte[] buffer = new byte[sizeOf((byte) 0, (byte) 25, null)];
        int offset = 0 + encodeRecord(buffer, 0, (byte) 0, (byte) 25, null, 0.0);
        out.write(buffer);
    }

    /**
     * Terminators carry no data: the body is six zero bytes, and the code 3 form writes one
     * explicit zero before five untouched ones.
     */
    static void writeTerminator(ByteSink out) throws Exception {
        byte[] buffer = new byte[sizeOf((byte) 0, (byte) -1, null)];
        int offset = 0 + encodeRecord(buffer, 0, (byte) 0, (byte) -1, null, 0.0);
        out.write(buffer);
    }

    static void writeTerminatorTyped(ByteSink out) throws Exception {
        byte[] buffer = new byte[sizeOf((byte) 3, (byte) -1, null)];
        int offset = 0 + encodeRecord(buffer, 0, (byte) 3, (byte) -1, null, 0.0);
        out.write(buffer);
    }

    /**
     * Frames an already encoded payload with the same header encodeRecord writes, so a 20-byte
     * payload gives a 28-byte record whose length field is 24.
     */
    static void writeWrappedBytes(ByteSink out, byte[] bytes) throws Exception {
        byte[] wrapper = new byte[(bytes.length + 8)];
        wrapper[4] = 100;
        wrapper[0] = 100;
        wrapper[5] = 8;
        wrapper[1] = 8;
        // The length counts everything after the first four bytes, the same rule encodeRecord
        // applies; only two bytes of the converted int are copied, so the field holds at most
        // 65535.
        System.arraycopy(ByteConverter.getBytes(bytes.length + 4), 0, wrapper, 2, 2);
        System.arraycopy(bytes, 0, wrapper, 8, bytes.length);
        out.write(wrapper);
    }

    /**
     * Writes one record at offset and returns its total length; bytes must be large enough, which
     * callers ensure by sizing with sizeOf for the same codes. Code pairs not handled below get
     * only the 10-byte header.
     */
    static int encodeRecord(byte[] bytes, int offset, byte code1, byte code2, Object context, double sc) {
        int position = offset;
        int startOffset = position;
        // Header; the two length bytes at startOffset + 2 are filled in at the end
        bytes[position++] = 100;
        bytes[position++] = 8;
        position += 2;
        bytes[position++] = 100;
        bytes[position++] = 8;
        bytes[position++] = 0;
        bytes[position++] = 0;
        bytes[position++] = code1;
        bytes[position++] = code2;
        switch (code1) {
            case 0:
                switch (code2) {
                    case 0:
                        if (context instanceof String) {
                            String sh = (String) context;
                            // Name body: character count, four zero bytes, the count again, then
                            // the bytes StringDecoder writes, whose returned count advances
                            // position; a name over 32767 characters wraps in the short cast.
                            System.arraycopy(ByteConverter.getBytes((short) sh.length()), 0, bytes,
                                    position, 2);
                            System.arraycopy(ByteConverter.getBytes(0), 0, bytes, position + 2, 4);
                            position += 6;
                            System.arraycopy(ByteConverter.getBytes((short) sh.length()), 0, bytes,
                                    position, 2);
                            position += 2;
                            position += StringDecoder.writeString(bytes, position, sh);
                        }
                        break;
                    case 2:
                        if (context instanceof ChartData) {
                            ChartData chartData = (ChartData) context;
                            int flags = 0;
                            // An invisible chart sets bit 2 of the second body byte, turning 65
                            // into 69.
                            if (!chartData.isVisible()) {
                                flags = 1;
                            }
                            bytes[position++] = 2;
                            bytes[position++] = (byte) (65 + (flags << 2));
                            bytes[position++] = 64;
                            position += 3;
                        }
                        break;
                    case 25:
                        bytes[position++] = -97;
                        bytes[position++] = 0;
                        bytes[position++] = 64;
                        position += 3;
                        break;
                    case 30:
                        // Six reserved bytes, a 50 marker and one zero byte precede the text; a
                        // null text leaves two zero length bytes, so the body is 10 bytes before
                        // any characters.
                        position += 6;
                        bytes[position++] = 50;
                        position++;
                        if (context != null) {
                            String text = (String) context;
                            System.arraycopy(ByteConverter.getBytes((short) text.length()), 0, bytes,
                                    position, 2);
                            position += 2;
                            // The whole encoded array is copied, and sizeOf reserves two bytes per
                            // character, so the encoding must produce exactly that many.
                            byte[] enc = EncodingProvider.getUnicode().getBytes(text);
                            System.arraycopy(enc, 0, bytes, position, enc.length);
                            position += enc.length;
                            break;
                        }
                        position += 2;
                        break;
                    default:
                        position += 6;
                        break;
                }
                break;
            case 3:
                switch (code2) {
                    // The typed terminator and the end marker differ only in this first body byte,
                    // 0 versus 1.
                    case -1:
                        bytes[position] = 0;
                        position += 6;
                        break;
                    case 0:
                        // Unboxing needs a non-null Integer context here; null would throw.
                        System.arraycopy(ByteConverter.getBytes(((Integer) context).intValue()), 0, bytes,
                                position, 4);
                        position += 6;
                        break;
                    case 52:
                        bytes[position] = 1;
                        position += 6;
                        break;
                    default:
                        break;
                }
                break;
            case 23:
                switch (code2) {
                    case 0:
                        if (context instanceof String) {
                            String sh2 = (String) context;
                            // Same layout as the code 0 name body.
                            System.arraycopy(ByteConverter.getBytes((short) sh2.length()), 0, bytes,
                                    position, 2);
                            System.arraycopy(ByteConverter.getBytes(0), 0, bytes, position + 2, 4);
                            position += 6;
                            System.arraycopy(ByteConverter.getBytes((short) sh2.length()), 0, bytes,
                                    position, 2);
                            position += 2;
                            position += StringDecoder.writeString(bytes, position, sh2);
                        }
                        break;
                    case 25:
                        if (context instanceof ColumnInfo) {
                            ColumnInfo info = (ColumnInfo) context;
                            int enabledFlag = 0;
                            if (!info.isEnabled()) {
                                enabledFlag = 1;
                            }
                            int selectedFlag = 0;
                            if (info.isSelected()) {
                                selectedFlag = 1;
                            }
                            // Selected sets bit 3 and disabled sets bit 5, so a selected, disabled
                            // column gives 8 + 32 = 40 in the first body byte.
                            bytes[position++] = (byte) ((selectedFlag << 3) + (enabledFlag << 5));
                            position += 5;
                            break;
                        }
                        position += 6;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Back-fills the length slot reserved in the header with the count of bytes after it, for
        // example 12 for a 16-byte record.
        System.arraycopy(ByteConverter.getBytes((short) (position - startOffset - 4)), 0, bytes, startOffset + 2, 2);
        return position - startOffset;
    }

    /**
     * Predicts the array length encodeRecord needs for the same codes: 10 header bytes plus the
     * body; pairs not listed get only the header.
     */
    static int sizeOf(byte code1, byte code2, Object context) {
        int size = 10;
        switch (code1) {
            case 0:
                switch (code2) {
                    case -1:
                    case 2:
                    case 25:
                        size += 6;
                        break;
                    case 0:
                        // Eight fixed bytes plus the string bytes StringDecoder reports; context
                        // must be a non-null String.
                        size += 8 + StringDecoder.getByteCount((String) context);
                        break;
                    case 30:
                        if (context == null) {
                            size += 10;
                            break;
                        }
                        size += 10 + 2 * ((String) context).length();
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                size += 6;
                if (code2 == 2) {
                    size += 16;
                }
                break;
            case 23:
                switch (code2) {
                    case 25:
                        size += 6;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return size;
    }

    /**
     * Maps a code pair to its writer, and pairs not listed write nothing. Only the argument the
     * chosen pair reads needs to be non-null: chart for 0/0 and 0/30, listener for 3/0.
     */
    static void writeRecord(ByteSink sink, int code1, int code2, ChartData chart, ShapeListener listener,
            ColumnInfo column) throws Exception {
        switch (code1) {
            case 0:
                switch (code2) {
                    case -1:
                        writeTerminator(sink);
                        break;
                    case 0:
                        writeNameRecord(sink, chart.getName());
                        break;
                    case 2:
                        writeFlagsRecord(sink, chart);
                        break;
                    case 25:
                        writeTypeRecord(sink);
                        break;
                    case 30:
                        writeTextRecord(sink, chart.getText());
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                switch (code2) {
                    case -1:
                        writeTerminatorTyped(sink);
                        break;
                    case 0:
                        writeIntRecord(sink, listener.value);
                        break;
                    case 52:
                        writeEndRecord(sink);
                        break;
                    default:
                        break;
                }
                break;
            case 23:
                switch (code2) {
                    case 25:
                        writeFlagRecord(sink, column);
                        break;
                    default:
                        break;
                }
                break;
            default:
                return;
        }
    }
}
