/*
 * Groups four arrays, LineEntry lines, SizeL vertices, OriginRecord brushes and raw payload bytes,
 * and gives the group value equality. It extends no record type, so neither its comparison nor its
 * hash has a header part. The setters keep the caller's array references as they are. equals
 * screens out null, the same reference and a different type, then contentEquals compares the four
 * arrays in order. hashCode starts from the lines hash and folds in the other three, and PenRecord
 * builds its own hash on this one.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.util.MetafileHelper;
import com.belvovio.metadata.internal.c.a.s.internal.emf.LineEntry;
import com.belvovio.metadata.internal.emf.pen.OriginRecord;
import com.belvovio.metadata.internal.emf.pen.SizeL;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

public class PathData
{
    /**
     * Gets the lines.
     */
    public final LineEntry[] getLines()
    {
        return lines;
    }

    /**
     * Sets the lines.
     */
    public final void setLines(LineEntry[] value)
    {
        lines = value;
    }

    private LineEntry[] lines;
    /**
     * Gets the vertices.
     */
    public final SizeL[] getVertices()
    {
        return vertices;
    }

    /**
     * Sets the vertices.
     */
    public final void setVertices(SizeL[] value)
    {
        vertices = value;
    }

    private SizeL[] vertices;
    /**
     * Gets the brushes.
     */
    public final OriginRecord[] getBrushes()
    {
        return brushes;
    }

    /**
     * Sets the brushes.
     */
    public final void setBrushes(OriginRecord[] value)
    {
        brushes = value;
    }

    private OriginRecord[] brushes;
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

    private byte[] payload;

    
    protected final boolean contentEquals(PathData other)
    {
        // The first three arrays are compared with MetafileHelper.equalObjectArrays and payload
        // with equalByteArrays. Evaluation stops at the first array that differs.
        return MetafileHelper.equalObjectArrays(this.lines, other.lines)
                && MetafileHelper.equalObjectArrays(this.vertices, other.vertices)
                && MetafileHelper.equalObjectArrays(this.brushes, other.brushes)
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
        return contentEquals((PathData)obj);
    }

    @Override
    public int hashCode() {
        // With no base class hash, the seed is the lines hash, or 0 when lines is null. With all
        // four arrays null the result is 0, since each later step is 0 * 397 ^ 0.
        int hashCode = this.lines != null ? SystemArray.wrap(this.lines).hashCode() : 0;
        hashCode = hashCode * 0x18D ^ (this.vertices != null ? SystemArray.wrap(this.vertices).hashCode() : 0);
        hashCode = hashCode * 0x18D ^ (this.brushes != null ? SystemArray.wrap(this.brushes).hashCode() : 0);
        hashCode = hashCode * 0x18D ^ (this.payload != null ? SystemArray.wrap(this.payload).hashCode() : 0);
        return hashCode;
    }

}
