/*
 * Decodes a GUID-tagged record. A fixed header of bounds and flags comes first, then a byte
 * payload whose length getLength() reports. The GUID text of the object is looked up in a table of
 * eleven known strings, and the resulting index selects one of eleven readers. That reader parses
 * the payload from a private in-memory stream, so it cannot read past the payload into the outer
 * stream. The decoded GuidValue is attached to the GuidObject, which replaces psdObjects[0]. An
 * unknown GUID raises InvalidObjectException.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.values.GuidValue;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.emfplusparser.ObjectHandler;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.GuidListReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.ColorReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.PathReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.RawDataReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.ResourceReaderP;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.ResourceReaderS;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.ResourceReaderV;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.ResourceReaderW;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.ResourceReaderX;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.ResourceReaderY;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.TextReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.GuidObject;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.PsdObject;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.exceptions.InvalidObjectException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.geometry.RectangleBounds;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.runtime.EnumMapper;
import com.belvovio.metadata.internal.imaging.formats.psd.system.io.ByteStream;
import com.belvovio.metadata.internal.imaging.formats.psd.system.io.Stream2;

public class ObjectGuidHandler extends ObjectHandler {
    /**
     * The position of each string in this table is the index handled by the switch in process, so
     * entries must not be reordered or removed without changing the matching case.
     */
    private static final EnumMapper objectGuids = new EnumMapper("{633C80A4-1843-482B-9EF2-BE2834C5FDD4}", "{D3A1DBE1-8EC4-4C17-9F4C-EA97AD1C343D}", "{537E597D-251E-48DA-9664-29CA496B70F8}", "{DD6A0022-58E4-4A67-9D9B-D48EB881A53D}", "{A7CE72A9-0F7F-40D7-B3CC-D0C02D5C3212}", "{718F2615-7933-40E3-A511-5F68FE14DD74}", "{8B2DD6C3-EB07-4D87-A5F0-7108E26A9C5F}", "{99C354EC-2A31-4F3A-8C34-17A803B33A25}", "{74D29D05-69A4-4266-9549-3CC52836B632}", "{63CBF3EE-C526-402C-8F71-62C540BF5142}", "{1077AF00-2848-4441-9489-44AD4C2D7A2C}");

    @Override
    public boolean process(PsdObject[] psdObjects, Stream2 stream) {
        GuidObject guidObject = new GuidObject(psdObjects[0]);
        StreamReader streamReader = new StreamReader(stream);
        // Java evaluates constructor arguments left to right, so the four values are read in the
        // order written. The mix of signed, unsigned and the final read method is part of the
        // record layout.
        guidObject.setBounds(new RectangleBounds(streamReader.readInt32(), streamReader.readUInt32(), streamReader.readUInt32(), streamReader.readInt32Last()));
        guidObject.setFlags(streamReader.readInt32());
        // The payload is read in full from the outer stream before it is parsed, so the outer
        // stream always advances by exactly getLength() bytes after the header, whichever reader
        // runs later.
        guidObject.setData(streamReader.readBytes(guidObject.getLength()));
        GuidValue value;
        // Parsing from a ByteStream over the copied payload confines each reader to the payload
        // bytes.
        StreamReader dataReader = new StreamReader(new ByteStream(guidObject.getData()));
        try {
            // The lookup uses the string form of the GUID, so it relies on getGuid().toString()
            // giving the same text as the table entries.
            int index = objectGuids.getIndex(guidObject.getGuid().toString());
            switch (index) {
                case 0:
                    value = ResourceReaderP.read(dataReader);
                    break;
                case 1:
                    value = ResourceReaderS.read(dataReader);
                    break;
                case 2:
                    value = ResourceReaderV.read(dataReader);
                    break;
                case 3:
                    value = ResourceReaderW.read(dataReader);
                    break;
                case 4:
                    value = ResourceReaderX.read(dataReader);
                    break;
                case 5:
                    value = ResourceReaderY.read(dataReader);
                    break;
                case 6:
                    value = GuidListReader.read(dataReader);
                    break;
                case 7:
                    value = ColorReader.read(dataReader);
                    break;
                case 8:
                    value = RawDataReader.read(dataReader);
                    break;
                case 9:
                    value = TextReader.read(dataReader);
                    break;
                case 10:
                    value = PathReader.read(dataReader);
                    break;
                // Any index outside 0 through 10 is treated as an unknown GUID, and the GUID is
                // included in the exception message.
                default:
                    throw new InvalidObjectException(StringFormatter.concat(new Object[] {"Unknown ObjectGuid: ", guidObject.getGuid()}));

            }
        } finally {
            if (dataReader != null) {
                dataReader.dispose();
            }
        }
        // value is assigned on every path that reaches here, because the default case throws
        // instead of falling through.
        guidObject.setValue(value);
        psdObjects[0] = guidObject;
        return true;
    }
}
