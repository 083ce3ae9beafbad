/*
 * Keeps XMP metadata for a UUID box. Parsing decodes the payload after the 16-byte UUID as UTF-8
 * and reads it into an XmpMetadata; writing serializes the metadata and puts the UUID back in
 * front. setXmp replaces null with a fresh document holding only a base schema, so xmp is set once
 * any constructor returns.
 */
package com.belvovio.metadata.internal.psd.internal.io;

import com.belvovio.metadata.internal.file.format.psd.internal.common.DateTime;
import com.belvovio.metadata.internal.file.format.psd.internal.common.Descriptor;
import com.belvovio.metadata.internal.file.format.psd.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.file.format.psd.internal.headers.XmpHeader;
import com.belvovio.metadata.internal.c.a.psd.internal.xmpparse.XmpPacket;
import com.belvovio.metadata.internal.file.format.psd.xmp.XmpDocumentId;
import com.belvovio.metadata.internal.file.format.psd.xmp.XmpMetadata;
import com.belvovio.metadata.internal.file.format.psd.xmp.XmpOptions;
import com.belvovio.metadata.internal.file.format.psd.xmp.XmpSchemaRegistry;
import com.belvovio.metadata.internal.file.format.psd.xmp.schemas.xmpbaseschema.XmpBaseSchema;

/*
 * XMP metadata UUID box.
 */
public class XmpBox extends UuidBox
{
    /*
     * Gets or sets XMP metadata
     */
    private XmpMetadata xmp;

    public XmpMetadata getXmp()
    {
        return xmp;
    }

    public void setXmp(XmpMetadata value)
    {
        XmpMetadata result = value;
        if (result == null)
        {
            XmpDocumentId id = new XmpDocumentId(Descriptor.newUuid().toString());
            XmpOptions options = new XmpOptions(true);
            XmpSchemaRegistry schemas = new XmpSchemaRegistry();
            result = new XmpMetadata(id, options, schemas);
            XmpBaseSchema baseSchema = new XmpBaseSchema();
            // One timestamp is reused so that the create and modify dates of a new document match.
            DateTime now = DateTime.now();
            baseSchema.setCreateDate(now);
            baseSchema.setModifyDate(now);
            result.addSchema(baseSchema);
        }
        xmp = result;
    }

    public XmpBox()
    {
        this(null);
        setXmp(null);
    }

    
    public XmpBox(XmpMetadata xmp)
    {
        // XmpHeader.header serves as the box data, so its first 16 bytes become the UUID and any
        // remaining bytes become the base payload.
        super(0x75756964, XmpHeader.header);
        setXmp(xmp);
    }

    public XmpBox(int boxType, byte[] data)
    {
        super(boxType, data);
        // The explicit super call reads the raw payload stored by UuidBox, because the override
        // below would serialize xmp, which is still unset at this point.
        String xmpSource = CodePageEncoding.getUtf8().decodeToString(super.getPayload(), 0, super.getPayload().length);
        setXmp(new XmpPacket(xmpSource, false).readXmp());
    }

    @Override
    public byte[] getPayload()
    {
        String xmpSource = xmp.serialize();
        byte[] header = CodePageEncoding.getUtf8().encode2(xmpSource);
        // Unlike the base getPayload, this result includes the UUID, so getContent hands BoxWriter
        // 16 + n bytes; 1000 bytes of XMP give 1016 bytes of content.
        byte[] data = new byte[0x10 + header.length];
        System.arraycopy(getUuid().toBytes(), 0, data, 0, 0x10);
        System.arraycopy(header, 0, data, 0x10, header.length);
        return data;
    }

    @Override
    protected byte[] getContent()
    {
        return getPayload();
    }
}
