/*
 * Record that extends EmfHeader with a PenHeader and a raw byte payload. One constructor builds
 * from an EmfHeader and starts with a fresh PenHeader and no payload. The other takes its base
 * part from another MetaBlockRecord plus that record's header and payload references. Equality
 * needs the same runtime class, a matching base via equalsCore, a header equal under objectEquals
 * and a payload equal under equalByteArrays. hashCode mixes the header and wrapped payload into
 * the base hash.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

public class MetaBlockRecord extends EmfHeader
{
    public MetaBlockRecord(EmfHeader record)
    {
        super(record);
        // This gives a new record a non-null header, while payload stays null until setPayload is
        // called.
        header = new com.belvovio.metadata.internal.vendor.graphics.metafile.internal.pen.PenHeader();
    }

    public MetaBlockRecord(MetaBlockRecord from)
    {
        super(from);

        // Both setters assign references, so the copy and the source share one PenHeader and one
        // byte array; changing the array's contents through either record changes both.
        setHeader(from.header);
        setPayload(from.getPayload());
    }

    private com.belvovio.metadata.internal.vendor.graphics.metafile.internal.pen.PenHeader header;

    public final com.belvovio.metadata.internal.vendor.graphics.metafile.internal.pen.PenHeader getHeader()
    {
        return header;
    }

    public final void setHeader(com.belvovio.metadata.internal.vendor.graphics.metafile.internal.pen.PenHeader value)
    {
        header = value;
    }

    private byte[] payload;

    public final byte[] getPayload()
    {
        return payload;
    }

    public final void setPayload(byte[] value)
    {
        payload = value;
    }

    protected final boolean equalsFields(MetaBlockRecord other)
    {
        return super.equalsCore(other)
                       && com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.ObjectUtil.objectEquals(header, other.header)
                       && com.belvovio.metadata.internal.vendor.graphics.metafile.internal.util.MetafileHelper.equalByteArrays(payload, other.payload);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.ObjectUtil.referenceEquals(null, obj))
        {
            return false;
        }
        if (com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.ObjectUtil.referenceEquals(this, obj))
        {
            return true;
        }
        if (com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.ObjectUtil.classOf(obj) != com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.ObjectUtil.classOf(this))
        {
            return false;
        }
        return equalsFields((MetaBlockRecord) obj);
    }

    @Override
    public int hashCode()
    {
        {
            int hashCode = super.hashCode();
            hashCode = (hashCode * 397) ^ (header != null ? header.hashCode() : 0);
            // A null payload hashes as 0.
            hashCode = (hashCode * 397) ^ (payload != null ? com.belvovio.metadata.internal.vendor.graphics.metafile.ms.System.SystemArray.wrap(payload).hashCode() : 0);
            return hashCode;
        }
    }
}
