/*
 * Carries a text offset, a text length, a String and a raw byte payload on top of an
 * IndexedRecord, with value equality over all of them. Each setter stores its value on its own, so
 * text, textLength and payload stay in step only as far as whoever sets them keeps them so. equals
 * screens out null, the same reference and a different type, then contentEquals runs the base
 * isEqualTo check and the four fields in turn. hashCode extends the base hash with the same four
 * fields.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.util.MetafileHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class DrawTextRecord extends IndexedRecord
{
    /**
     * Initializes a new instance of the {@link DrawTextRecord} class.
     */
    public DrawTextRecord(EmfRecord metafile)
    {
        super(metafile);
    }
    
    private long textOffset;
    
    /**
     * Gets the text offset.
     */
    public final long getTextOffset()
    {
        return textOffset;
    }
    
    /**
     * Sets the text offset.
     */
    public final void setTextOffset(long value)
    {
        textOffset = value;
    }

    private long textLength;
    
    /**
     * Gets the text length
     */
    public final long getTextLength()
    {
        return textLength;
    }
    
    /**
     * Sets the text length.
     */
    public final void setTextLength(long value)
    {
        textLength = value;
    }

    private String text;

    /**
     * Gets the text.
     */
    public final String getText()
    {
        return text;
    }
    
    /**
     * Sets the text.
     */
    public final void setText(String value)
    {
        text = value;
    }

    private byte[] payload;

    /**
     * Gets the payload.
     */
    public final byte[] getPayload()
    {
        return payload;
    }
    
    /**
     * Sets the payload.
     */
    public final void setPayload(byte[] value)
    {
        payload = value;
    }

    protected final boolean contentEquals(DrawTextRecord other)
    {
        // The base check here is IndexedRecord's isEqualTo rather than equalsHeader. The string
        // goes through StringHelper.stringEquals and the bytes through
        // MetafileHelper.equalByteArrays, and && stops at the first difference.
        return super.isEqualTo(other)
                && this.textOffset == other.textOffset
                && this.textLength == other.textLength
                && StringHelper.stringEquals(this.text, other.text)
                && MetafileHelper.equalByteArrays(this.payload, other.payload);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj))
            return false;
        if (ObjectUtil.referenceEquals(this, obj))
            return true;
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this))
            return false;
        return contentEquals((DrawTextRecord)obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        // Offset and length are narrowed to int before mixing. With a base hash of 0, a textOffset
        // of 3 gives 0 * 397 ^ 3 = 3, and a textLength of 2 then gives 3 * 397 ^ 2 = 1191 ^ 2 =
        // 1189.
        hashCode = hashCode * 0x18D ^ (int)this.textOffset;
        hashCode = hashCode * 0x18D ^ (int)this.textLength;
        hashCode = hashCode * 0x18D ^ (this.text != null ? text.hashCode() : 0);
        // A null payload adds 0; otherwise the byte array is hashed through SystemArray.wrap.
        hashCode = hashCode * 0x18D ^ (this.payload != null ? SystemArray.wrap(this.payload).hashCode() : 0);
        return hashCode;
    }

}
