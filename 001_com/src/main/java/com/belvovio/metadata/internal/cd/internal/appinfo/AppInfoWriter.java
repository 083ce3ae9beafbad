/*
 * Serializes the application-info record taken from a CadImage header into a Holder buffer, using
 * the AppInfoData21 layout when the record has that type and the AppInfoData18 layout otherwise.
 * The constructor captures the record once. write() dispatches on its type, and each private
 * method emits the fields in the order AppInfoReader reads them, with the block count deciding
 * which optional blocks follow in the newer layout.
 */
package com.belvovio.metadata.internal.cd.internal.appinfo;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.metadata.internal.core.engine.cd.fileformats.cad.dwg.appinfo.AppInfoData;
import com.belvovio.metadata.internal.core.engine.cd.fileformats.cad.dwg.appinfo.AppInfoData18;
import com.belvovio.metadata.internal.core.engine.cd.fileformats.cad.dwg.appinfo.AppInfoData21;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.BitArray2;
import com.belvovio.metadata.internal.core.engine.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.core.engine.cd.internal.cadheader2.Holder;
import com.belvovio.metadata.internal.c.a.cd.internal.dwg.CadEntityWriter;
import com.belvovio.metadata.internal.core.engine.cd.internal.context.CadSettings;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;

public class AppInfoWriter  extends CadEntityWriter {

    /**
     * Taken from the image header once, at construction.
     */
    private final AppInfoData appInfo;

    public AppInfoWriter(Holder buffer, CadImage cadImage, CadSettings settings) {
        super(settings);

        // The Holder set here is the buffer that writeString and writeInt append to through
        // getBuffer().
        setBuffer(buffer);
        appInfo = cadImage.getHeader().getAppInfo();
    }

    @Override
    public void write() {
        if (TypeConverter.isInstanceOf(appInfo, AppInfoData21.class))
            writeAppInfo21();
        else
            writeAppInfo18();
    }

    private void writeAppInfo21() {
        AppInfoData21 appInfoData = TypeConverter.cast( appInfo, AppInfoData21.class);
        // A null cast result ends the method without writing anything.
        if (appInfoData == null)
            return;

        // The leading 32-bit value, the name without trailing NULs and the block count are written
        // for every record.
        writeRawInt((int)appInfoData.getUnknown1());
        writeText(StringHelper.trimEnd(appInfoData.getAppInfoName(), new char[] { '\0' }));
        writeRawInt((int)appInfoData.getUnknown2());
        // unknown2 tells how many of the optional blocks follow
        switch ((int)appInfoData.getUnknown2())
        {
            // Each optional block is 16 raw bytes followed by text; a count of 2 puts the comment
            // block before the product block, 3 also puts the version block first, and any other
            // count stops after the count itself.
            case 1:
            {
                writeBytes(appInfoData.getProductData());
                writeText(StringHelper.trimEnd(appInfoData.getProduct(), new char[] { '\0' }));
                writeText(StringHelper.trimEnd(appInfoData.getAppInfoVersion(), new char[] { '\0' }));
                break;
            }
            case 2:
            {
                writeBytes(appInfoData.getCommentData());
                writeText(StringHelper.trimEnd(appInfoData.getComment(), new char[] { '\0' }));
                writeBytes(appInfoData.getProductData());
                writeText(StringHelper.trimEnd(appInfoData.getProduct(), new char[] { '\0' }));
                writeText(StringHelper.trimEnd(appInfoData.getAppInfoVersion(), new char[] { '\0' }));
                break;
            }
            case 3:
            {
                writeBytes(appInfoData.getVersionData());
                writeText(StringHelper.trimEnd(appInfoData.getVersion(), new char[] { '\0' }));
                writeBytes(appInfoData.getCommentData());
                writeText(StringHelper.trimEnd(appInfoData.getComment(), new char[] { '\0' }));
                writeBytes(appInfoData.getProductData());
                writeText(StringHelper.trimEnd(appInfoData.getProduct(), new char[] { '\0' }));
                writeText(StringHelper.trimEnd(appInfoData.getAppInfoVersion(), new char[] { '\0' }));
                break;
            }
        }
    }

    private void writeAppInfo18() {
        AppInfoData18 appInfoData = TypeConverter.cast( appInfo, AppInfoData18.class);
        if (appInfoData == null)
            return;

        // Every string here is prefixed with its UTF-16LE byte length, and the 32-bit value sits
        // between the name and the next string, matching readAppInfo18.
        writeString(appInfoData.getAppInfoName());
        writeInt(((int)appInfoData.getUnknown1()));
        writeString(appInfoData.getUnknown2());
        writeString(appInfoData.getProductXml());
        writeString(appInfoData.getAppInfoVersion());
    }

    protected void writeString(String value)
    {
        // A string of 3 characters encodes to 6 bytes, so the prefix holds 6 and 8 bytes are
        // appended in all.
        byte[] wideBytes = CodePageEncoding.getUtf16LeInstance().getBytes(value);
        byte[] big = ByteConverter.int16ToBytes((short)wideBytes.length);
        getBuffer().writeBits(new BitArray2(big));
        getBuffer().writeBits(new BitArray2(wideBytes));
    }

    protected void writeInt(int value)
    {
        // Appends the four bytes from ByteConverter.int32ToBytes to the buffer.
        byte[] b = ByteConverter.int32ToBytes(value);
        getBuffer().writeBits(new BitArray2(b));
    }
}
