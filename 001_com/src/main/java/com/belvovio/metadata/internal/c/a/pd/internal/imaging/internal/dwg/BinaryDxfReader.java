/*
 * Reads binary DXF data as a sequence of group-code and value pairs from a DataStream. After
 * skipHeader moves past the 22-byte sentinel, readTag and tryReadTag each read a group code, map
 * it through ParameterFactory to a category and a type, and read a value whose layout depends on
 * that type. Both share the 255-byte buffer, the current groupCode and the pushedBack flag, which
 * carries a group code read ahead by a binary-chunk run into the next call. readTag throws on
 * short input, while tryReadTag returns null. Strings are decoded with the version and the code
 * page settings taken from the PositionState.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.EndOfStreamException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder.ByteOrderSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.UnsupportedCodePageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image.PositionState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image.UnicodeEscapeDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.ByteList;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

/**
 * Represents the binary DXF reader.
 * 
 */
public class BinaryDxfReader implements DwgReader {
    /**
     * The read buffer.
     * 
     */
    private final byte[] buffer = new byte[255];

    /**
     * The stream.
     * 
     */
    private final DataStream stream;

    /**
     * Indicates whether this reader instance has a pushback pending.
     * 
     */
    private boolean pushedBack;

    /**
     * The code group value of the current tag.
     * 
     */
    protected int groupCode;

    /**
     * The DWG version.
     * 
     */
    private int version;

    /**
     * The code page settings.
     * 
     */
    private final PositionState codePageInfo;

    /**
     * Initializes a new instance of the {@link BinaryDxfReader} class.
     * 
     * @param stream                The stream.
     */
    public BinaryDxfReader(DataStream stream, PositionState codePageInfo) {
        this.stream = stream;
        // The starting version comes from the settings object, and setVersion may replace it
        // later.
        version = codePageInfo.getLimit();
        this.codePageInfo = codePageInfo;
    }

    /**
     * Gets the code kind of this reader.
     * 
     */
    @Override
    public final int getCodeKind() {
        // binary reader kind
        return 1;
    }

    /**
     * Skips the header.
     * 
     */
    @Override
    public final void skipHeader() {
        // skip the 22-byte binary sentinel
        stream.seek(22L, 0);
    }

    /**
     * Reads code-value pair.
     * 
     */
    @Override
    public final DwgObject readTag() {
        // When pushedBack is set, groupCode already holds the code that the previous binary-chunk
        // loop read ahead, so no new code is read from the stream.
        if (!pushedBack) {
            readGroupCode();
        } else {
            pushedBack = false;
        }

        // The category is derived from the group code, and the type is derived from the category,
        // so the type alone decides how many bytes the value takes.
        int category = ParameterFactory.getCategory(groupCode);
        int type = ParameterFactory.getTypeForCategory(category);
        switch (type) {
            case 5: {
                // string value
                switch (category) {
                    // Only these categories are read as zero-terminated strings; category 7
                    // throws, and any other category drops through to the unsupported-value
                    // exception below.
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                    case 8: {
                        String s = readString();
                        return new DxfPair(type, groupCode, s);
                    }
                    case 7:
                        // comments are not used in binary files
                        throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("The comment group, 999, is not used in binary DXF files.");
                    default:
                        break;
                }
                break;
            }

            // Fixed-width values are read into the shared buffer, so the next read overwrites
            // these bytes; the DxfPair receives the buffer together with the value length.
            case 1: {
                final int length = 1;
                readExactly(length);
                return new DxfPair(type, groupCode, buffer, length);
            }

            case 7: {
                // binary chunks sharing the same group code
                if (category == 5) {
                    int code = groupCode;
                    MemoryStream2 output = new MemoryStream2();
                    try {
                        do {
                            int length = readByte();
                            readExactly(length);
                            output.write(buffer, 0, length);
                            readGroupCode();
                        }
                        while (groupCode == code);
                        // The loop has already consumed the following group code, so this flag
                        // makes the next call reuse it instead of reading past it.
                        pushedBack = true;
                        byte[] data = output.toArray();
                        return new DxfPair(type, code, data, data.length);
                    } finally {
                        // Disposing in finally also releases the output stream when a chunk read
                        // throws EndOfStreamException.
                        output.dispose();
                    }
                }
                break;
            }

            case 2:
            case 6: {
                final int length = 8;
                readExactly(length);
                return new DxfPair(type, groupCode, buffer, length);
            }

            case 3: {
                final int length = 4;
                readExactly(length);
                return new DxfPair(type, groupCode, buffer, length);
            }

            case 4: {
                final int length = 2;
                readExactly(length);
                return new DxfPair(type, groupCode, buffer, length);
            }

            default:
                break;
        }

        // Reached for any type, or any category within a type, that no case above returns for.
        throw new UnsupportedCodePageException(StringHelper.format("Can`t read a {0} code value", new Object[]{groupCode}));
    }

    /**
     * Tries to reads code-value pair.
     * 
     */
    @Override
    public final DwgObject tryReadTag() {
        // Dispatches the same way as readTag, but each short read returns null. Bytes already
        // consumed by a partial read stay consumed, because the stream position is not restored.
        if (!pushedBack) {
            if (!tryReadGroupCode()) {
                return null;
            }
        } else {
            pushedBack = false;
        }

        int category = ParameterFactory.getCategory(groupCode);
        int type = ParameterFactory.getTypeForCategory(category);
        switch (type) {
            case 5:
                // string value
                switch (category) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                    case 8: {
                        String s = tryReadString();
                        if (s == null) {
                            return null;
                        }

                        return new DxfPair(type, groupCode, s);
                    }
                    case 7:
                        // comments are not used in binary files
                        return null;
                    default:
                        return null;
                }

            case 1: {
                final int length = 1;
                if (!tryRead(length)) {
                    return null;
                }

                return new DxfPair(type, groupCode, buffer, length);
            }

            case 7: {
                // binary chunks sharing the same group code
                if (category == 5) {
                    int code = groupCode;
                    MemoryStream2 output = new MemoryStream2();
                    try {
                        do {
                            if (!tryRead(1)) {
                                return null;
                            }

                            // The length byte is masked because Java bytes are signed, which keeps
                            // lengths in 0 to 255.
                            int length = buffer[0] & 0xFF;
                            if (!tryRead(length)) {
                                return null;
                            }

                            output.write(buffer, 0, length);
                            if (!tryReadGroupCode()) {
                                return null;
                            }
                        }
                        while (groupCode == code);
                        // Same read-ahead handling as in readTag: the differing group code is kept
                        // for the next call.
                        pushedBack = true;
                        byte[] data = output.toArray();
                        return new DxfPair(type, code, data, data.length);
                    } finally {
                        output.dispose();
                    }
                }
                break;
            }

            case 2:
            case 6: {
                final int length = 8;
                if (!tryRead(length)) {
                    return null;
                }

                return new DxfPair(type, groupCode, buffer, length);
            }

            case 3: {
                final int length = 4;
                if (!tryRead(length)) {
                    return null;
                }

                return new DxfPair(type, groupCode, buffer, length);
            }

            case 4: {
                final int length = 2;
                if (!tryRead(length)) {
                    return null;
                }

                return new DxfPair(type, groupCode, buffer, length);
            }

            default:
                break;
        }

        return null;
    }

    /**
     * Sets the DWG version.
     * 
     */
    @Override
    public final void setVersion(int value) {
        // Once the version equals 45, later calls leave it unchanged; any other current value is
        // replaced.
        if (version != 45) {
            version = value;
        }
    }

    /**
     * Reads the group code, interprets extended codes.
     * 
     */
    protected void readGroupCode() {
        // A low byte of 0xFF marks an extended code. The shift keeps the high byte, and the next
        // stream byte becomes the new high byte. For example, 0x03FF followed by byte 0x01 gives
        // 3, then 0x0103, which is 259.
        groupCode = readShort();
        if ((groupCode & 0xFF) == 0xFF) {
            int high = readByte();
            groupCode >>= 8;
            groupCode |= high << 8;
        }
    }

    /**
     * Reads a byte, throws an exception if unsuccessful.
     * 
     */
    protected final int readByte() {
        // The stream returns -1 at the end of data; that case is turned into an exception, so
        // callers only ever see 0 to 255.
        int b = stream.readByte();
        if (b == -1) {
            throw new EndOfStreamException();
        }

        return b;
    }

    /**
     * Reads a short, throws an exception if unsuccessful.
     * 
     */
    protected final short readShort() {
        final int size = 2;
        readExactly(size);
        // The two code bytes are read into the start of the shared buffer before they are
        // converted.
        return ByteOrderSupport.DEFAULT_CONVERTER.readInt16(buffer, 0);
    }

    /**
     * Reads the group code, interprets extended codes.
     * 
     */
    private boolean tryReadGroupCode() {
        final int size = 2;
        if (!tryRead(size)) {
            return false;
        }

        // The two bytes read by tryRead sit at the start of the buffer, and the extended-code rule
        // applies as in readGroupCode.
        groupCode = ByteConverter.readInt16(buffer, 0);
        if ((groupCode & 0xFF) == 0xFF) {
            // This reads one more byte, as readGroupCode does for the same extended code.
            if (!tryRead(1)) {
                return false;
            }

            int high = buffer[0] & 0xFF;
            groupCode >>= 8;
            groupCode |= high << 8;
        }

        return true;
    }

    /**
     * The read exactly.
     * 
     */
    private void readExactly(int count) {
        // A single read call must return the full count. Any shorter result throws, and the
        // message reports the shortfall; for example, asking for 8 bytes and getting 5 reports 3.
        int read = stream.read(buffer, 0, count);
        if (read != count) {
            throw new EndOfStreamException(StringHelper.format("Can't read {0} bytes.", new Object[]{count - read}));
        }
    }

    /**
     * The try read.
     * 
     */
    private boolean tryRead(int count) {
        // A short read returns false, but the bytes it did read are still consumed from the
        // stream.
        return stream.read(buffer, 0, count) == count;
    }

    /**
     * Reads a string, throws an exception if unsuccessful.
     * 
     */
    private String readString() {
        ByteList bytes = new ByteList();
        // Bytes are collected until a zero terminator, which is not kept. An immediate zero yields
        // an empty byte array, and -1 before the terminator throws.
        int b = stream.readByte();
        while (b != 0) {
            if (b == -1) {
                throw new EndOfStreamException("Can't read 1 byte.");
            }

            bytes.append((byte) b);
            b = stream.readByte();
        }

        // The decoding depends on the current version and on three values taken from the code page
        // settings.
        return UnicodeEscapeDecoder.decodeBytes(bytes.toArray(), version, codePageInfo.getPosition(), codePageInfo.getMark(), codePageInfo.isEnabled());
    }

    /**
     * Tries to read a string.
     * 
     */
    private String tryReadString() {
        ByteList bytes = new ByteList();
        int b = stream.readByte();
        while (b != 0) {
            // End of data before the terminator returns null instead of throwing.
            if (b == -1) {
                return null;
            }

            bytes.append((byte) b);
            b = stream.readByte();
        }

        return UnicodeEscapeDecoder.decodeBytes(bytes.toArray(), version, codePageInfo.getPosition(), codePageInfo.getMark(), codePageInfo.isEnabled());
    }
}
