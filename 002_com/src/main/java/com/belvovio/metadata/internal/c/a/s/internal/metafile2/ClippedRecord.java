/*
 * Stores a clip rectangle on top of the framed record fields and defines value equality over both.
 * equals rejects null, accepts the same instance and rejects any other runtime type, then hands
 * off to equalsClipped, which checks the inherited fields before the clip. hashCode folds the
 * clip's hash into the inherited one.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.core.graphics.shared.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.core.graphics.shared.ms.System.StringHelper;

/// <summary>
/// Represents a base record with clipping options.
/// </summary>
public class ClippedRecord extends FramedRecordBase
{
    /// <summary>
/// The clip rectangle for the records.
/// </summary>
private com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect clip;

    public ClippedRecord(EmfRecord header)
    {
        super(header);
        // Starts with an empty rectangle rather than null, so getClip returns an object unless
        // setClip is later given null.
        this.clip = new com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect();
    }
    /// <summary>
/// The clip rectangle for the records.
/// </summary>
public final com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect getClip() {
        return clip;
    }
    /// <summary>
/// The clip rectangle for the records.
/// </summary>
public final void setClip(com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect value) {
        clip = value;
    }


    @Override
    public String toString()
    {
        return StringHelper.format("{0}, Clip: {1}", super.toString(), (Object)this.getClip());
    }

    protected final boolean equalsClipped(ClippedRecord other)
    {
        return super.equalsBase(other) && ObjectUtil.equalObjects(clip, other.clip);
    }


    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtil.referenceEquals(null, obj))
        {
            return false;
        }
        if (ObjectUtil.referenceEquals(this, obj))
        {
            return true;
        }
        // Uses an exact type match instead of instanceof, so a subclass instance never equals a
        // plain ClippedRecord; this keeps equals symmetric.
        if (ObjectUtil.getTypeOf(obj) != ObjectUtil.getTypeOf(this))
        {
            return false;
        }
        return equalsClipped((ClippedRecord) obj);
    }


    @Override
    public int hashCode()
    {
        // A null clip contributes 0, so two records with null clips and equal inherited parts hash
        // alike.
        return (super.hashCode() * 397) ^ (clip != null ? clip.hashCode() : 0);
    }
}
