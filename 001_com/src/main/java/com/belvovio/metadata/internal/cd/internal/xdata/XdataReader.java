/*
 * Decodes the extended-data records of a bit stream into CadXdata items held in a
 * CadXdataContainer. readXdataRecords reads a 16-bit byte length and an entity handle, then typed
 * values each tagged with a one-byte code. It turns each value into a CadCodeValue whose group
 * code is 1000 plus the code and whose value is a string form of the data. A name code that
 * follows other values starts a new CadXdata, so one record can produce several items. Every read
 * helper creates an accessor at the current bit position and copies its end position back into
 * bitPosition, while the write helpers work on the bit writer.
 */
package com.belvovio.metadata.internal.cd.internal.xdata;

import com.belvovio.metadata.internal.c.a.cd.CodePages;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadXdataContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.BitConverterUtils;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.NumberFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.UInt16Helper;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.BitArray2;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.CodePageMapper;
import com.belvovio.metadata.internal.globalization.Encodings;
import com.belvovio.metadata.internal.c.a.cd.internal.handles.HandleInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.text.StringCodec;

/**
 * XData section reader.
 */
public class XdataReader extends BitCodecBase {
    /**
     * XData container reference.
     */
    private final CadXdataContainer xdataContainer;
    /**
     * Current XData item.
     */
    private CadXdata currentXdata;
    /**
     * Its encoding is passed to ByteConverter.decodeText, together with the code page read from
     * the stream, for every code-page string.
     */
    protected StringCodec stringCodec;

    /**
     * Initializes a new instance of  XDataReader class.
     *
     * @param stream         Stream reference.
     * @param position       Position in buffer.
     * @param container      Container reference.
     * @param stringToCodeF6 String encoder/decoder.
     */
    public XdataReader(BitArray2 stream, long position, CadXdataContainer container, StringCodec stringToCodeF6) {
        super(stream, position);
        xdataContainer = container;
        // currentXdata stays null until readXdataRecords runs, and the add methods dereference it,
        // so they need a record in progress.
        currentXdata = null;
        stringCodec = stringToCodeF6;
    }

    /**
     * Reads records.
     */
    public final void readXdataRecords() {
        currentXdata = new CadXdata();
        // Lengths are in bytes; a length of zero or below ends the reading, and so does reaching
        // the end of the stream.
        short recordLength = readRecordLength();
        while (recordLength > 0 && getBitPosition() < bitStream.getLength()) {
            // The handle comes before the values; the CadXdata created next carries it and is
            // added to the container before any value is read.
            HandleInfo handle = readEntity();
            boolean first = true;
            currentXdata = new CadXdata();
            currentXdata.a = handle;
            xdataContainer.a().addItem(currentXdata);
            // recordStart is in bits, so the value loop stops after recordLength * 8 bits; a
            // length of 12 allows 96 bits of codes and values.
            long recordStart = getBitPosition();
            while (getBitPosition() < recordStart + (recordLength * 8) && getBitPosition() < bitStream.getLength()) {
                // The code is read as unsigned; a code not listed below consumes only its own byte
                // and adds nothing.
                int code = readByte() & 0xFF;
                switch (code) {
                    // A name starts a new item only when another code came before it in this
                    // record; a name read first renames the item that holds the handle.
                    case 1:
                        String name = readPlainString();
                        addNamedXdata(name, first);
                        break;
                    case 0:
                        addStringValue(code, readCodePageString());
                        break;
                    case 2:
                        addStringValue(code, readBraceMarker());
                        break;
                    case 3:
                        addStringValue(code, readHandleValue());
                        break;
                    case 4:
                        addStringValue(code, readBytesString());
                        break;
                    case 5:
                        addStringValue(code, readHexHandle());
                        break;
                    // Codes 10 to 13 each carry three doubles, stored under the mapped group code
                    // plus 0, 10 and 20; code 10 gives 1010, 1020 and 1030, and code 12 gives
                    // 1012, 1022 and 1032.
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                        addOffsetStringValue(code, DoubleUtils.format(readDouble(), "G", Encodings.getFormatProvider()), 0);
                        addOffsetStringValue(code, DoubleUtils.format(readDouble(), "G", Encodings.getFormatProvider()), 10);
                        addOffsetStringValue(code, DoubleUtils.format(readDouble(), "G", Encodings.getFormatProvider()), 20);
                        break;
                    case 70:
                        // Code 70 is read as a 16-bit value and formatted as unsigned by
                        // UInt16Helper; code 71 is a signed 32-bit int.
                        addStringValue(code, UInt16Helper.format(readUInt16()));
                        break;
                    case 71:
                        addStringValue(code, IntFormatter.format(readInt32()));
                        break;
                    case 40:
                    case 41:
                    case 42:
                        addStringValue(code, DoubleUtils.format(readDouble(), "G", Encodings.getFormatProvider()));
                        break;
                }
                // first is cleared after any code, whether it is known or not.
                first = false;
            }

            try {
                // The position is forced to the end of the record whatever the values consumed, so
                // a short or overlong value read cannot shift the next record.
                bitPosition = recordStart + (recordLength * 8);
                // If reading the next length throws ArgumentOutOfRangeException, the length
                // becomes 0 and the outer loop ends.
                recordLength = readNextLength();
            } catch (ArgumentOutOfRangeException ignored) {
                recordLength = 0;
            }
        }
    }

    /**
     * Adds XData record to container.
     *
     * @param name  The name.
     * @param first The first.
     */
    private void addNamedXdata(String name, boolean first) {
        // An item created here gets a name but no handle; only the item created in
        // readXdataRecords carries one.
        if (!first) {
            currentXdata = new CadXdata();
            xdataContainer.a().addItem(currentXdata);
        }
        currentXdata.setName(name);
    }

    /**
     * Reads string, using chosen code page.
     *
     * @return String value.
     */
    protected String readCodePageString() {
        // The length is one byte read as unsigned, so a string holds 0 to 255 bytes; a 16-bit id
        // follows, which CodePageMapper turns into a CodePages value.
        byte length = readByte();
        CodePages codePage = CodePageMapper.getCodePage(readUInt16());
        byte[] rawBytes = ByteConverter.readBytes(bitStream, getBitPosition(), length & 0xFF);
        // ByteConverter.readBytes is given a position and has no access to this reader's
        // bitPosition, so the byte count times 8 is added here.
        bitPosition += ((length & 0xFF) * 8);
        return ByteConverter.decodeText(rawBytes, stringCodec.getEncoding(), codePage);
    }

    /**
     * Reads the length of the record.
     *
     * @return Record length.
     */
    protected short readRecordLength() {
        // readRecordLength and readNextLength both read a ShortStream value in this class; they
        // are separate overridable hooks for the first length and the later ones.
        return readInt16();
    }

    /**
     * Reads the length of the next record.
     *
     * @return Record length.
     */
    protected short readNextLength() {
        return readInt16();
    }

    /**
     * Reads the handle value.
     *
     * @return String value.
     */
    protected String readHandleValue() {
        // Handle values use the same fixed 8-byte hex layout as code 5.
        return readHexHandle();
    }

    /**
     * Reads plain string.
     *
     * @return String value.
     */
    protected String readPlainString() {
        // Names use the same length, code page and bytes layout as code 0 strings.
        return readCodePageString();
    }

    /**
     * Reads the 16-bit integer.
     *
     * @return Int16 value.
     */
    protected final short readInt16() {
        // readInt16 goes through ShortStream and readUInt16 through ShortAccessor; both return a
        // Java short, so the caller decides whether the value is signed.
        ShortStream streamReader = new ShortStream(bitStream, getBitPosition());
        short value = streamReader.read();
        // Copying the accessor's end position back is what moves the reader forward; without it,
        // the next read would decode the same bits again.
        bitPosition = streamReader.getPosition();
        return value;
    }

    /**
     * Writes the 16-bit integer.
     *
     * @param value Int16 value.
     */
    protected final void writeInt16(int value) {
        // Writes go to the bit writer and leave bitPosition unchanged.
        new ShortStream(getBitWriter()).write((short) value);
    }

    /**
     * Reads the entity.
     *
     * @return Entity info.
     */
    protected HandleInfo readEntity() {
        // The handle is stored as a compressed number; its reader reports both the end position
        // and the decoded HandleInfo.
        CompressedNumber numReader = new CompressedNumber(bitStream, getBitPosition());
        numReader.readCompressedValue();
        bitPosition = numReader.getPosition();
        return numReader.getInfo();
    }

    /**
     * Reads the byte.
     *
     * @return Byte value.
     */
    protected final byte readByte() {
        ByteAccessor r = new ByteAccessor(bitStream, getBitPosition());
        byte value = r.readByte();
        bitPosition = r.getPosition();
        return value;
    }

    /**
     * Writes the byte.
     *
     * @param value Byte value.
     */
    protected final void writeByte(byte value) {
        ByteAccessor w = new ByteAccessor(bitWriter);
        w.writeByte(value);
    }

    /**
     * Reads the unsigned int16 value.
     *
     * @return UInt16 value.
     */
    protected final short readUInt16() {
        // The returned short may be negative for values of 0x8000 and above; readXdataRecords
        // formats it as unsigned through UInt16Helper.
        ShortAccessor r = new ShortAccessor(bitStream, getBitPosition());
        short value = r.readShort();
        bitPosition = r.getPosition();
        return value;
    }

    /**
     * Writes the unsigned int16 value.
     *
     * @param value UInt16 value.
     */
    protected final void writeUInt16(short value) {
        ShortAccessor w = new ShortAccessor(bitWriter);
        w.writeShort(value);
    }

    /**
     * Reads int32 value.
     *
     * @return Int32 value
     */
    protected final int readInt32() {
        IntAccessor i = new IntAccessor(bitStream, getBitPosition());
        int value = i.readInt();
        bitPosition = i.getPosition();
        return value;
    }

    /**
     * Writes the int32 value.
     *
     * @param value Int32 value
     */
    protected final void writeInt32(int value) {
        IntAccessor i = new IntAccessor(bitWriter);
        i.writeInt(value);
    }

    /**
     * Reads the double value.
     *
     * @return Double value.
     */
    protected final double readDouble() {
        DoubleAccessor r = new DoubleAccessor(bitStream, getBitPosition());
        double value = r.readDouble();
        bitPosition = r.getPosition();
        return value;
    }

    /**
     * Writes the double value.
     *
     * @param value Double value.
     */
    protected final void writeDouble(double value) {
        DoubleAccessor w = new DoubleAccessor(bitWriter);
        w.writeDouble(value);
    }

    /**
     * Reads the brace marker value.
     *
     * @return Brace marker value.
     */
    protected final String readBraceMarker() {
        String marker = StringHelper.EMPTY;
        byte flag = readByte();
        // Only 0 and 1 have a meaning; any other flag byte is still consumed and gives an empty
        // string.
        if ((flag & 0xFF) == 0)
            marker = "{";
        if ((flag & 0xFF) == 1)
            marker = "}";
        return marker;
    }

    /**
     * Writes the brace marker value.
     *
     * @param braceMarker Brace marker value.
     */
    protected final void writeBraceMarker(String braceMarker) {
        // A string other than the two braces writes nothing, not even a flag byte.
        if ("{".equals(braceMarker))
            writeByte((byte) 0);
        if ("}".equals(braceMarker))
            writeByte((byte) 1);
    }

    /**
     * Reads the hex handle.
     *
     * @return Hex handle values.
     */
    protected String readHexHandle() {
        // Handles are always 8 bytes; their order is reversed before BitConverterUtils.toInt64,
        // and the result is formatted with the X pattern as hex.
        final int count = 8;
        byte[] handleBytes = ByteConverter.readBytes(bitStream, getBitPosition(), count);
        SystemArray.reverse(SystemArray.wrap(handleBytes));
        bitPosition += (count * 8);
        return NumberFormatter.format(BitConverterUtils.toInt64(handleBytes, 0), "X");
    }

    /**
     * Reads the byte array, converted to string value.
     *
     * @return Byte array string value.
     */
    protected final String readBytesString() {
        String str = StringHelper.EMPTY;
        // The count is read as unsigned, so 0 to 255 bytes follow; the position is moved by hand
        // because readBytes does not advance the reader.
        byte count = readByte();
        byte[] buf = ByteConverter.readBytes(bitStream, getBitPosition(), count & 0xFF);
        bitPosition += ((count & 0xFF) * 8);
        return ByteConverter.bytesToString(buf);
    }

    /**
     * Adds key-value pair item to current XData object.
     *
     * @param code  The code.
     * @param value The value.
     */
    protected final void addStringValue(int code, String value) {
        // Values go into the collection returned by currentXdata.a() in the order they are read.
        int tag = toGroupCode(code);
        CadCodeValue xDataValue = new CadCodeValue(tag, value);
        currentXdata.a().addItem(xDataValue);
    }

    /**
     * Adds key-value pair item to current XData object. Applies offset to resulting value.
     *
     * @param code   The code.
     * @param value  The value.
     * @param offset The offset.
     */
    protected final void addOffsetStringValue(int code, String value, int offset) {
        // The offset is added to the mapped group code, not to the raw code, so code 11 with
        // offset 20 gives 1031.
        int tag = toGroupCode(code) + offset;
        CadCodeValue xDataValue = new CadCodeValue(tag, value);
        currentXdata.a().addItem(xDataValue);
    }

    /**
     * Matches a code with a group code.
     *
     * @param code A code.
     * @return A group code.
     */
    protected final int toGroupCode(int code) {
        // Listed codes map to 1000 plus the code; any other code falls back to 1001, the same tag
        // used for names, so code 99 gives 1001.
        switch (code) {
            case 0:
                return 1000;
            case 1:
                return 1001;
            case 2:
                return 1002;
            case 3:
                return 1003;
            case 4:
                return 1004;
            case 5:
                return 1005;
            case 10:
                return 1010;
            case 11:
                return 1011;
            case 12:
                return 1012;
            case 13:
                return 1013;
            case 20:
                return 1020;
            case 21:
                return 1021;
            case 30:
                return 1030;
            case 31:
                return 1031;
            case 40:
                return 1040;
            case 41:
                return 1041;
            case 42:
                return 1042;
            case 70:
                return 1070;
            case 71:
                return 1071;
            default:
                return 1001;
        }
    }
}
