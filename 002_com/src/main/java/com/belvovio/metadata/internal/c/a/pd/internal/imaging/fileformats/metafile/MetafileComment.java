/*
 * Points at one comment record inside an EMF or WMF image by record index; each constructor sets
 * one image and leaves the other null. getCommentData checks the EMF image first, reads that
 * record's bytes and returns a copy, so callers cannot change the stored record.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.metafile;

/**
 * A comment record of an EMF or WMF metafile.
 *
 */
public final class MetafileComment
{
    EmfMetafileImage emfImage = null;
    WmfMetafileImage wmfImage = null;
    int recordIndex;

    MetafileComment(EmfMetafileImage image, int record)
    {
        this.emfImage = image;
        this.recordIndex = record;
    }

    MetafileComment(WmfMetafileImage image, int record)
    {
        this.wmfImage = image;
        this.recordIndex = record;
    }

    public int getRecordIndex()
    {
        return this.recordIndex;
    }

    public byte[] getCommentData()
    {
        byte[] data;
        if (emfImage != null)
        {
            data = ((CommentRecord)(emfImage.records[this.recordIndex])).data;
        }
        else
        {
            data = ((CommentRecord2)(wmfImage.records[this.recordIndex])).data;
        }
        return (byte[])data.clone();
    }
}
