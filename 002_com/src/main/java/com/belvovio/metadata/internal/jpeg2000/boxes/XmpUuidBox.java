/*
 * Keeps XMP metadata in a UUID box. Reading parses the bytes after the UUID as UTF-8 XMP, and
 * writing serialises the current metadata back behind the UUID. The metadata lives only in
 * xmpMetadata, and getData and getContent rebuild the bytes from it on each call. The inherited
 * data field is therefore used only while parsing.
 */
package com.belvovio.metadata.internal.jpeg2000.boxes;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteString;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DateTime;
import com.belvovio.metadata.internal.encoding.Encoding;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.jpeg2000.Jp2Constants;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.xmpreader.XmpParser;
import com.belvovio.metadata.internal.vendor.graphics.imaging.xmp.XmpHeader;
import com.belvovio.metadata.internal.streams2.xmp.XmpMeta;
import com.belvovio.metadata.internal.streams2.xmp.XmpMetadata;
import com.belvovio.metadata.internal.vendor.graphics.imaging.xmp.XmpTrailer;
import com.belvovio.metadata.internal.vendor.graphics.imaging.xmp.schemas.xmpbaseschema.XmpBasicSchema;

public class XmpUuidBox extends UuidBox
{
    private XmpMetadata xmpMetadata;

    public XmpUuidBox()
    {
        // Passing null makes setXmp build default metadata.
        this(null);
        setXmp(null);
    }

    public XmpUuidBox(XmpMetadata xmp)
    {
        // 1970628964 is the box type "uuid"
        super(1970628964, Jp2Constants.xmpUuid);
        setXmp(xmp);
    }

    public XmpUuidBox(int type, byte[] boxData)
    {
        super(type, boxData);
        // data holds everything after the 16-byte UUID that the UuidBox constructor split off.
        String xmpStr = Encoding.getUtf8().getString(data, 0, data.length);
        setXmp(new XmpParser(xmpStr, false).parse());
    }

    public XmpMetadata getXmp()
    {
        return xmpMetadata;
    }

    public void setXmp(XmpMetadata xmp)
    {
        // A null argument is replaced by new metadata with a fresh GUID in the header and a basic
        // schema. That schema's create and modify dates are both set to the current time.
        if (xmp == null)
        {
            XmpHeader header = new XmpHeader(ByteString.newGuid().toString());
            XmpTrailer trailer = new XmpTrailer(true);
            XmpMeta xmpMeta = new XmpMeta();

            xmp = new XmpMetadata(header, trailer, xmpMeta);

            XmpBasicSchema basicSchema = new XmpBasicSchema();

            DateTime now = DateTime.now();

            basicSchema.setCreateDate(now);
            basicSchema.setModifyDate(now);

            xmp.addSchema(basicSchema);
        }

        xmpMetadata = xmp;
    }

    @Override
    public byte[] getData()
    {
        String xmpStr = xmpMetadata.toXml();

        byte[] xmpBytes = Encoding.getUtf8().getBytes(xmpStr);

        // The 16-byte UUID comes first, then the UTF-8 XMP; for example, 500 bytes of XMP give a
        // 516-byte result.
        byte[] result = new byte[16 + xmpBytes.length];

        // Set the XMP UUID
        System.arraycopy(getUuid().toBytes(), 0, result, 0, 16);

        System.arraycopy(xmpBytes, 0, result, 16, xmpBytes.length);

        return result;
    }

    @Override
    protected byte[] getContent()
    {
        // Written content is always regenerated from the current metadata, not from the bytes the
        // box was read from.
        return getData();
    }
}
