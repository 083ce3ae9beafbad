/*
 * Parses a record whose payload kind is chosen by a GUID. The GUID is read as an int, two unsigned
 * shorts and a trailing byte block, followed by flags and a data block of getDataLength() bytes.
 * The data is wrapped in its own MemoryStream, the GUID's text form is looked up in a fixed table,
 * and the table index picks the reader that turns the data into a GuidValue. The data reader is
 * disposed even when parsing fails, and the parsed value goes onto the GuidObject that replaces
 * item[0].
 */
package com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers;

import com.belvovio.metadata.internal.codecs.graphics.metafile.system.io.ByteStream;
import com.belvovio.metadata.internal.codecs.graphics.metafile.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.objects.GuidValue;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.parsing.AngleRange;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.identity.Guid;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.records.ContentItem;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.records.GuidObject;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.Component;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.KindReader0;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.KindReader10;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.KindReader2;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.KindReader3;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.KindReader4;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.KindReader5;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.KindReader6;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.KindReader7;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.KindReader9;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.Report;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.exceptions.ParseException;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.util.KindResolver;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.binary.BinaryReader;

public class GuidObjectHandler extends AngleRange {
    // The index of a GUID in this table selects the reader for the object data.
    private static final KindResolver guidTable = new KindResolver("{633C80A4-1843-482B-9EF2-BE2834C5FDD4}",
            "{D3A1DBE1-8EC4-4C17-9F4C-EA97AD1C343D}",
            "{537E597D-251E-48DA-9664-29CA496B70F8}",
            "{DD6A0022-58E4-4A67-9D9B-D48EB881A53D}",
            "{A7CE72A9-0F7F-40D7-B3CC-D0C02D5C3212}",
            "{718F2615-7933-40E3-A511-5F68FE14DD74}",
            "{8B2DD6C3-EB07-4D87-A5F0-7108E26A9C5F}",
            "{99C354EC-2A31-4F3A-8C34-17A803B33A25}",
            "{74D29D05-69A4-4266-9549-3CC52836B632}",
            "{63CBF3EE-C526-402C-8F71-62C540BF5142}",
            "{1077AF00-2848-4441-9489-44AD4C2D7A2C}");


    @Override
    public boolean handle(ContentItem[] item, ByteStream stream) {
        GuidObject ret = new GuidObject(item[0]);
        BinaryReader reader = new BinaryReader(stream);

        // The three numeric parts and the byte block from readGuidBytes are passed to the Guid
        // constructor in the order they appear in the stream.
        int a = reader.readInt();
        int b = reader.readUShort();
        int c = reader.readUShort();
        byte[] d = reader.readGuidBytes();
        ret.setObjectGuid(new Guid(a, b, c, d));
        ret.setFlags(reader.readInt());
        // The payload is read in full from the outer stream before any kind-specific parsing. The
        // outer stream therefore ends past the whole block, however much of it the selected reader
        // consumes.
        ret.setData(reader.readBytes(ret.getDataLength()));
        GuidValue objectValue = null;
        BinaryReader dataReader = new BinaryReader(new MemoryStream(ret.getData()));
        try {
            // The GUID is matched by its toString() text. The cases are listed out of order but
            // cover each index 0 to 10, one per table entry.
            switch (GuidObjectHandler.guidTable.resolve(ret.getObjectGuid().toString())) {
                case 0:
                    objectValue = KindReader0.read(dataReader);
                    break;
                case 10:
                    objectValue = KindReader10.read(dataReader);
                    break;
                case 3:
                    objectValue = KindReader3.read(dataReader);
                    break;
                case 7:
                    objectValue = KindReader7.read(dataReader);
                    break;
                case 8:
                    objectValue = Report.read(dataReader);
                    break;
                case 2:
                    objectValue = KindReader2.read(dataReader);
                    break;
                case 4:
                    objectValue = KindReader4.read(dataReader);
                    break;
                case 5:
                    objectValue = KindReader5.read(dataReader);
                    break;
                case 6:
                    objectValue = KindReader6.read(dataReader);
                    break;
                case 9:
                    objectValue = KindReader9.read(dataReader);
                    break;
                case 1:
                    objectValue = Component.read(dataReader);
                    break;
                // Any other index from resolve stops parsing with a ParseException naming the
                // GUID. In that case the value is never set and item[0] is left unchanged.
                default:
                    throw new ParseException(StringHelper.concat(new Object[]{"Unknown ObjectGuid: ",
                            ret.getObjectGuid()}));
            }
        } finally {
            // The finally block disposes the payload reader both on the normal path and after an
            // exception from a kind reader or from the unknown-GUID case.
            if (dataReader != null) {
                dataReader.dispose();
            }
        }

        ret.setValue(objectValue);
        item[0] = ret;
        return true;
    }
}
