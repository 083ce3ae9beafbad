/*
 * Holds a public comment that embeds a Windows metafile, with its version, checksum, flags,
 * declared size and parsed image. Only setFlags validates its input; the size and the image are
 * stored independently and never compared.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.MetaImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

public final class EmfCommentWindowsMetaFile extends EmfCommentPublicRecordType
{
    public EmfCommentWindowsMetaFile(EmfRecord record) {
        super(record);
    }

    private short version;

    public short getVersion() {
        return version;
    }

    public void setVersion(short value) {
        version = value;
    }


    private int checksum;

    public int getChecksum() {
        return checksum;
    }

    public void setChecksum(int value) {
        checksum = value;
    }


    /**
     *  It MUST be set to 0.
     */
    private int flags;

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value)
    {
        // Any value other than zero throws ArgumentOutOfRangeException and leaves the previous
        // flags unchanged.
        if (value != 0x00000000)
            throw new ArgumentOutOfRangeException("value");

        flags = value;
    }


    private int winMetafileSize;

    public int getWinMetafileSize() {
        return winMetafileSize;
    }

    public void setWinMetafileSize(int value) {
        winMetafileSize = value;
    }


    private MetaImage winMetafile;

    public MetaImage getWinMetafile() {
        return winMetafile;
    }

    public void setWinMetafile(MetaImage value){
        winMetafile = value;
    }
}
