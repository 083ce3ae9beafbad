/*
 * Parses and serializes the application-info record of a DWG file held in a byte buffer, choosing
 * the AppInfoData18 layout or, from version number 21 on, the AppInfoData21 layout. The first
 * constructor supplies the buffer, header and DwgWriter. read() builds the matching data object,
 * rewinds to offset 0, decodes the fields in a fixed order using a byte offset, and hands the
 * result to that writer. The second constructor takes ready-made data for write(), which picks the
 * layout by the data's type and emits the fields in the order the read methods consume them.
 * Strings are UTF-16LE behind a 16-bit length that counts characters (wide strings) or bytes.
 */
package com.belvovio.metadata.internal.cd.internal.appinfo;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.core.engine.cd.fileformats.cad.dwg.appinfo.AppInfoData;
import com.belvovio.metadata.internal.core.engine.cd.fileformats.cad.dwg.appinfo.AppInfoData18;
import com.belvovio.metadata.internal.core.engine.cd.fileformats.cad.dwg.appinfo.AppInfoData21;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.BitArray2;
import com.belvovio.metadata.internal.core.engine.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.core.engine.cd.internal.bytes.DwgWriter;
import com.belvovio.metadata.internal.core.engine.cd.internal.cadheader2.Holder;
import com.belvovio.metadata.internal.core.engine.cd.internal.context.CadSettings;
import com.belvovio.metadata.internal.core.engine.cd.internal.context.FileHeader;
import com.belvovio.metadata.internal.core.engine.cd.internal.sections.LayoutBase;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;

public class AppInfoReader extends LayoutBase {
    /**
     * Version numbers at or above this select AppInfoData21; for example, 18 gives AppInfoData18
     * and 24 gives AppInfoData21.
     */
    private static final int FORMAT_VERSION_21 = 21;

    /**
     * Raw bytes read by the byte-offset helpers; the same bytes also back the BitArray2 given to
     * the base class.
     */
    private byte[] buffer;
    private FileHeader header;
    private AppInfoData appInfo;
    private DwgWriter writer;

    /**
     * Reading constructor: read() needs the header to choose the layout and the writer to receive
     * the result, so only instances built here can call read().
     */
    public AppInfoReader(byte[] buffer, DwgWriter writer, FileHeader header) {
        this.buffer = buffer;
        setData(new BitArray2(buffer));
        this.header = header;
        this.writer = writer;
    }

    /**
     * Writing constructor: buffer, header and writer stay null, so an instance built this way is
     * meant for write() only.
     */
    public AppInfoReader(AppInfoData appInfoData, CadSettings settings) {
        super(settings);
        setAppInfo(appInfoData);
    }

    public final AppInfoData getAppInfo() {
        return appInfo;
    }

    public final void setAppInfo(AppInfoData value) {
        appInfo = value;
    }

    private AppInfoData createAppInfo() {
        AppInfoData appInfoData = new AppInfoData18();
        if (header.getVersion().getNumber() >= FORMAT_VERSION_21)
            appInfoData = new AppInfoData21();
        return appInfoData;
    }

    @Override
    public void read() {
        setAppInfo(createAppInfo());
        // Offsets in this class count bytes, not bits; starting at 0 lines the read methods' field
        // order up with the start of the buffer.
        seek(0);
        if (TypeConverter.isInstanceOf(getAppInfo(), AppInfoData18.class))
            readAppInfo18();
        else
            readAppInfo21();

        // The parsed record is handed to the DwgWriter passed to the constructor.
        writer.setAppInfo(getAppInfo());
    }

    private void readAppInfo21() {
        AppInfoData21 appInfo = ((AppInfoData21) getAppInfo());
        // Layout: a 32-bit value, a wide-string name, then a 32-bit block count; the mask keeps
        // each value in the unsigned 32-bit range.
        appInfo.setUnknown1(readUnsignedInt() & 0xFFFFFFFFL);
        appInfo.setAppInfoName(readWideString());
        appInfo.setUnknown2(readUnsignedInt() & 0xFFFFFFFFL);
        // unknown2 tells how many of the optional blocks follow
        switch ((int)appInfo.getUnknown2())
        {
            // Each optional block is 16 raw bytes followed by a wide string; counts outside 1 to 3
            // read nothing more and leave the product, comment and version fields unset.
            case 1:
            {
                appInfo.setProductData(readBytes(16));
                appInfo.setProduct(readWideString());
                appInfo.setAppInfoVersion(readWideString());
                break;
            }
            case 2:
            {
                appInfo.setCommentData(readBytes(16));
                appInfo.setComment(readWideString());
                appInfo.setProductData(readBytes(16));
                appInfo.setProduct(readWideString());
                appInfo.setAppInfoVersion(readWideString());
                break;
            }
            case 3:
            {
                appInfo.setVersionData(readBytes(16));
                appInfo.setVersion(readWideString());
                appInfo.setCommentData(readBytes(16));
                appInfo.setComment(readWideString());
                appInfo.setProductData(readBytes(16));
                appInfo.setProduct(readWideString());
                appInfo.setAppInfoVersion(readWideString());
                break;
            }
        }
    }

    /**
     * Copies length bytes from the current offset and advances the offset by that many bytes;
     * there is no bounds check, so reading past the buffer end throws
     * ArrayIndexOutOfBoundsException.
     */
    private byte[] readBytes(int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = buffer[(int)(this.offset + i)];
        }
        this.offset += length;
        return bytes;
    }

    private void readAppInfo18() {
        AppInfoData18 appInfo = ((AppInfoData18) getAppInfo());
        // All five fields are read in this fixed order, which writeAppInfo18 reproduces; the
        // strings use the byte-length-prefixed form.
        appInfo.setAppInfoName(readString());
        appInfo.setUnknown1(readUnsignedInt() & 0xFFFFFFFFL);
        appInfo.setUnknown2(readString());
        appInfo.setProductXml(readString());
        appInfo.setAppInfoVersion(readString());
    }

    // Reads a string prefixed by its length in two-byte characters.
    protected String readWideString()
    {
        // Any runtime failure, such as a negative count or a copy past the buffer end, yields an
        // empty string with the offset already moved past the 2-byte prefix.
        try {
            // The prefix counts characters, so a prefix of 5 copies 10 bytes and moves the offset
            // 12 bytes in total.
            short size = ByteConverter.bytesToInt16(buffer, (int)offset);
            offset += 2;
            byte[] wideBytes = new byte[size * 2];
            SystemArray.copy(SystemArray.wrap(buffer), offset, SystemArray.wrap(wideBytes), 0, size * 2);
            String result = CodePageEncoding.getUtf16LeInstance().getString(wideBytes);
            offset += size * 2;
            return result;
        }
        catch(RuntimeException ex) {
            return StringHelper.EMPTY;
        }
    }

    // Reads a string prefixed by its length in bytes.
    protected String readString()
    {
        short size = ByteConverter.bytesToInt16(buffer, (int)offset);
        offset += 2;
        // A negative length, or one running past the buffer, returns an empty string with only the
        // 2-byte prefix consumed; a prefix of 8 decodes 4 UTF-16 characters and advances the
        // offset 10 bytes.
        if (size < 0 || offset + size > buffer.length)
            return StringHelper.EMPTY;
        byte[] wideBytes = new byte[size];
        SystemArray.copy(SystemArray.wrap(buffer), offset, SystemArray.wrap(wideBytes), 0, size);
        String result = CodePageEncoding.getUtf16LeInstance().getString(wideBytes);
        offset+=size;

        return result;
    }

    protected void writeString(String value)
    {
        // Counterpart of readString: the UTF-16LE bytes are preceded by their byte count as a
        // 16-bit value, and both go to the output buffer.
        byte[] wideBytes = CodePageEncoding.getUtf16LeInstance().getBytes(value);
        byte[] big = ByteConverter.int16ToBytes((short)wideBytes.length);
        output.getBuffer().writeBits(new BitArray2(big));
        output.getBuffer().writeBits(new BitArray2(wideBytes));
    }

    protected final long readUnsignedInt()
    {
        // Reads four bytes at the current byte offset as an unsigned value and advances the offset
        // by 4.
        long result = ByteConverter.toUInt32(buffer, (int)offset);
        offset += 4;
        return result;
    }

    protected final void writeInt(int value)
    {
        // Appends the four bytes of the int to the output buffer, the counterpart of
        // readUnsignedInt.
        byte[] b = ByteConverter.int32ToBytes(value);
        output.getBuffer().writeBits(new BitArray2(b));
    }

    @Override
    public void write(Holder bufferToWriteRef) {
        // The layout is chosen from the data object's type, not from a file version.
        if (TypeConverter.isInstanceOf(appInfo, AppInfoData21.class))
            writeAppInfo21(bufferToWriteRef);
        else
            writeAppInfo18(bufferToWriteRef);
    }

    private void writeAppInfo18(Holder bufferToWriteRef)
    {
        writeString(TypeConverter.cast(getAppInfo(), AppInfoData18.class).getAppInfoName());
        writeInt((int)TypeConverter.cast(getAppInfo(), AppInfoData18.class).getUnknown1());
        writeString(TypeConverter.cast(getAppInfo(), AppInfoData18.class).getUnknown2());
        writeString(TypeConverter.cast(getAppInfo(), AppInfoData18.class).getProductXml());
        writeString(TypeConverter.cast(getAppInfo(), AppInfoData18.class).getAppInfoVersion());
    }

    /**
     * The optional blocks follow unknown2 as in readAppInfo21; values other than 1 and 2 write all three.
     */
    private void writeAppInfo21(Holder bufferToWriteRef)
    {
        // Fields go through the base-class output methods, and trailing NUL characters are
        // stripped from each string before it is written.
        AppInfoData21 appInfo = TypeConverter.cast(this.appInfo, AppInfoData21.class);
        output.writeRawInt((int)appInfo.getUnknown1());
        output.writeText(StringHelper.trimEnd(appInfo.getAppInfoName(), new char[] { '\0' }));
        int blocks = (int)appInfo.getUnknown2();
        output.writeRawInt(blocks);
        if (blocks != 1 && blocks != 2) {
            output.writeBytes(appInfo.getVersionData());
            output.writeText(StringHelper.trimEnd(appInfo.getVersion(), new char[] { '\0' }));
        }
        if (blocks != 1) {
            output.writeBytes(appInfo.getCommentData());
            output.writeText(StringHelper.trimEnd(appInfo.getComment(), new char[] { '\0' }));
        }
        // The product block and the closing version string are written for every block count.
        output.writeBytes(appInfo.getProductData());
        output.writeText(StringHelper.trimEnd(appInfo.getProduct(), new char[] { '\0' }));
        output.writeText(StringHelper.trimEnd(appInfo.getAppInfoVersion(), new char[] { '\0' }));
    }
}
