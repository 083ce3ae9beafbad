/*
 * Reads and writes the individual fields of an image resource block on a binary reader or writer.
 * Each field has a read method and a matching write method, and ImageResourceBlockCodec calls them
 * in the same order: signature, id, name, data. After a name or data, one pad byte follows
 * whenever the stream position is odd, and the reader skips by the same rule. Every public method
 * rejects a null reader or writer with ArgumentNullException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imageresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

/**
 * Utilities to work with image resources.
 */
public final class ImageResourceIo
{
    /**
     * The signature is written and compared as UTF-8 bytes, and its character count is also the
     * number of header bytes read.
     */
    private static final String SIGNATURE = "8BIM";

    private static final String WRITER_PARAM_NAME = "writer";

    /**
     * Gets name of "reader" parameter.
     */
    private static final String READER_PARAM_NAME = "reader";

    private ImageResourceIo()
    {
    }

    /**
     * Validates image resource signature.
     *
     * @param reader The binary reader.
     */
    public static void validateSignature(BinaryReader reader)
    {
        if (reader == null) throw new ArgumentNullException(READER_PARAM_NAME);

        // Reads as many bytes as the signature has characters. A header that decodes to anything
        // else throws, with the expected and actual text in the message.
        byte[] headerBytes = reader.readBytes(SIGNATURE.length());
        String header = CodePageEncoding.getUtf8().getString(headerBytes, 0, headerBytes.length);
        if (!SIGNATURE.equals(header))
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception(
                StringHelper.format("Invalid Image Resource header. Expected: \'{0}\'. Actual: \'{1}\'", new Object[]{SIGNATURE, header}));
    }

    /**
     * Reads resource id.
     *
     * @param reader The binary reader.
     * @return Resource id.
     */
    public static short readResourceId(BinaryReader reader)
    {
        if (reader == null) throw new ArgumentNullException(READER_PARAM_NAME);

        return readShortLength(reader);
    }

    /**
     * Reads resource name.
     *
     * @param reader The binary reader.
     * @return Resource name.
     */
    public static String readName(BinaryReader reader)
    {
        if (reader == null) throw new ArgumentNullException(READER_PARAM_NAME);

        // The length is one byte read as unsigned through the 0xff mask, so it ranges from 0 to
        // 255. A stored 0xC8 gives 200, not -56.
        byte nameLength = reader.readByte();
        byte[] nameBytes = reader.readBytes(nameLength & 0xff);
        String name = (nameLength & 0xff) > 0
           ? CodePageEncoding.getUtf8().getString(nameBytes, 0, nameBytes.length)
           : StringHelper.empty;
        // Padding is decided after the name by absolute position: if the name ends at an odd
        // offset, one pad byte is skipped.
        skipPadding(reader);
        return name;
    }

    /**
     * Reads resource data.
     *
     * @param reader The binary reader.
     * @return Resource data.
     */
    public static byte[] readData(BinaryReader reader)
    {
        if (reader == null) throw new ArgumentNullException(READER_PARAM_NAME);

        int length = readIntLength(reader);
        // A negative stored length is treated as corrupt rather than passed to readBytes.
        if (length < 0)
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception(
                StringHelper.format("Invalid Image Resource data length: {0}", new Object[]{Integer.valueOf(length)}));

        DataStream stream = reader.getStream();
        long available = Math.max(0L, stream.getLength() - stream.getPosition());
        // Reads at most the bytes left in the stream, so a length that overruns the input yields a
        // shorter array. For example, a length of 100 with 60 bytes remaining returns 60 bytes.
        byte[] data = reader.readBytes((int) Math.min((long) length, available));
        skipPadding(reader);
        return data;
    }

    /**
     * Writes image resource signature.
     *
     * @param writer The writer.
     */
    public static void writeSignature(BinaryWriter writer)
    {
        if (writer == null) throw new ArgumentNullException(WRITER_PARAM_NAME);

        writer.write(CodePageEncoding.getUtf8().getBytes(SIGNATURE));
    }

    /**
     * Writes resource id.
     *
     * @param writer     The binary writer.
     * @param resourceId Resource id.
     */
    public static void writeResourceId(BinaryWriter writer, short resourceId)
    {
        if (writer == null) throw new ArgumentNullException(WRITER_PARAM_NAME);

        writer.write(ByteConverter.getBytes(resourceId));
    }

    /**
     * Writes resource name.
     *
     * @param writer The binary writer.
     * @param name   Resource name.
     */
    public static void writeName(BinaryWriter writer, String name)
    {
        if (writer == null) throw new ArgumentNullException(WRITER_PARAM_NAME);
        if (name == null) throw new ArgumentNullException("name");

        byte[] nameBytes = CodePageEncoding.getUtf8().getBytes(name);
        // Names longer than 255 encoded bytes are cut to the first 255 so the count fits the
        // single length byte. A 300-byte name stores count 255.
        int count = Math.min(nameBytes.length, 255);
        writer.write((byte) count);
        writer.write(nameBytes, 0, count);
        writePadding(writer);
    }

    /**
     * Writes resource data.
     *
     * @param writer The binary writer.
     * @param data   Resource data.
     */
    public static void writeData(BinaryWriter writer, byte[] data)
    {
        if (writer == null) throw new ArgumentNullException(WRITER_PARAM_NAME);
        if (data == null) throw new ArgumentNullException("data");

        // The length goes first so readData can size its read, where readIntLength decodes it with
        // ByteConverter.toInt32.
        writer.write(ByteConverter.getBytes(data.length));
        writer.write(data);
        writePadding(writer);
    }

    /**
     * Reads a 16-bit value.
     *
     * @param reader The reader.
     * @return 16-bit value.
     */
    private static short readShortLength(BinaryReader reader)
    {
        return ByteConverter.toInt16(reader.readBytes(TypeCast.getTypeSize(7)), 0);
    }

    /**
     * Reads 32-bit length.
     *
     * @param reader The reader.
     * @return 32-bit length.
     */
    private static int readIntLength(BinaryReader reader)
    {
        return ByteConverter.toInt32(reader.readBytes(TypeCast.getTypeSize(9)), 0);
    }

    /**
     * Skips pad byte if stream is positioned on odd offset.
     *
     * @param reader The reader.
     */
    private static void skipPadding(BinaryReader reader)
    {
        if (isOddPosition(reader.getStream())) reader.readByte();
    }

    /**
     * Writes pad byte if stream is positioned on odd offset.
     *
     * @param writer The writer.
     */
    private static void writePadding(BinaryWriter writer)
    {
        if (isOddPosition(writer.getStream())) writer.write(((Byte) TypeCast.getDefaultValue(byte.class)).byteValue());
    }

    private static boolean isOddPosition(DataStream stream)
    {
        long pos = stream.getPosition();
        // A position of 9 is odd and gets one pad byte, reaching 10. A position of 10 gets none.
        return pos % 2 > 0;
    }

}
