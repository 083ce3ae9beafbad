/*
 * Takes a snapshot of a parsed metafile's type, bounds, resolution and size fields and stores it
 * in one of two plain holders, chosen once in the constructor by the metafile's isWmf() flag. Each
 * construction fills exactly one of emfData and wmfData and leaves the other null. The value
 * getters pick a holder through isEmfFormat(). The predicates test the stored type of one holder
 * and throw ArgumentException when both holders are null. getHeader works only when emfData was
 * filled.
 */
package com.belvovio.metadata.internal.imaging.codec;

import com.belvovio.metadata.internal.common.graphics.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntRectangle;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metafile.Metafile;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metafile.MetafileBase;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metafile.MetafileCore;

public final class MetafileDescriptor {
    static final int formatVersion = 1;
    /**
     * Set only by the isWmf() branch of the constructor, and null otherwise.
     */
    EmfData emfData;
    /**
     * Set only when isWmf() is false; emfData then stays null.
     */
    WmfData wmfData;

    /**
     * Copies primitive values and a MetafileHeader copy out of the metafile, so changes made to
     * the metafile afterwards are not seen here.
     */
    MetafileDescriptor(MetafileBase metafile) {
        if (metafile.isWmf()) {
            // This branch needs the concrete Metafile type for its header and DPI accessors, so
            // any other MetafileBase subclass reporting isWmf() fails here with
            // ClassCastException.
            Metafile emf = (Metafile) metafile;
            emfData = new EmfData();
            emfData.boundsHeight = emf.getHeight();
            emfData.boundsWidth = emf.getWidth();
            emfData.boundsX = (int) emf.getLeft();
            emfData.boundsY = (int) emf.getTop();
            emfData.type = metafile.getType();
            // The header DPI is doubled, so a header DPI of 96 is stored as 192.
            emfData.bytesSize = emf.getHeader().getDpi() * 2;
            emfData.scaleX = emf.getDpiX();
            emfData.scaleY = emf.getDpiY();
            // Width and height are fixed at zero in this branch; the measured size is kept in
            // boundsWidth and boundsHeight.
            emfData.width = 0;
            emfData.height = 0;
            emfData.headerSize = emf.getHeader().getFlags();
            // The record size is doubled, so a header record size of 40 is stored as 80.
            emfData.recordSize = emf.getHeader().getRecordSize() * 2;
            // The copy is taken now, so edits through getHeader().setXxx do not touch the
            // metafile's own header.
            emfData.header = new MetafileHeader(emf.getHeader());
        } else {
            wmfData = new WmfData();
            MetafileCore wmf = (MetafileCore) metafile;
            com.belvovio.metadata.internal.common.graphics.core.internal.wmf.WmfHeader header = wmf.getHeader();
            // Adding 0.5 before the int cast rounds non-negative values half up, so 10.5 gives 11
            // and 10.4 gives 10. The cast truncates toward zero, so -2.7 gives -2.
            wmfData.boundsX = (int) (wmf.getLeft() + 0.5);
            wmfData.boundsY = (int) (wmf.getTop() + 0.5);
            wmfData.boundsWidth = (int) (wmf.getWidth() + 0.5);
            wmfData.boundsHeight = (int) (wmf.getHeight() + 0.5);
            wmfData.scaleX = wmf.getDpiX();
            wmfData.scaleY = wmf.getDpiY();
            wmfData.type = metafile.getType();
            wmfData.headerSize = wmf.getHeaderSize();
            wmfData.bytesSize = header.size;
            // This is always 1 for descriptors built here, so isFlagged gives the same answer as
            // isEmfPlusOnly for them.
            wmfData.flags = 1;
            // With header.size 100, recordSize is 180.
            wmfData.recordSize = header.size + 80;
            wmfData.width = 0;
            wmfData.height = 0;
        }
    }

    /**
     * This accessor and those below read wmfData when isEmfFormat() is false and emfData when it
     * is true. Because of that, they also throw ArgumentException when both holders are null.
     */
    public int getType() {
        if (!isEmfFormat())
            return wmfData.type;
        else
            return emfData.type;
    }

    public int getBytesSize() {
        if (!isEmfFormat())
            return wmfData.bytesSize;
        else
            return emfData.bytesSize;
    }

    public int getHeaderSize() {
        if (!isEmfFormat())
            return wmfData.headerSize;
        else
            return emfData.headerSize;
    }

    public float getScaleX() {
        if (!isEmfFormat())
            return wmfData.scaleX;
        else
            return emfData.scaleX;
    }

    public float getScaleY() {
        if (!isEmfFormat())
            return wmfData.scaleY;
        else
            return emfData.scaleY;
    }

    /**
     * Builds a new IntRectangle on each call, so callers may change it without affecting the
     * descriptor.
     */
    public IntRectangle getBounds() {
        if (!isEmfFormat())
            return new IntRectangle(wmfData.boundsX, wmfData.boundsY, wmfData.boundsWidth, wmfData.boundsHeight);
        else
            return new IntRectangle(emfData.boundsX, emfData.boundsY, emfData.boundsWidth, emfData.boundsHeight);
    }

    /**
     * Returns true only when emfData is set and its type is Wmf (1) or WmfPlaceable (2). A
     * descriptor holding only wmfData always returns false.
     */
    public boolean isEmfFormat() {
        if (emfData == null && wmfData == null)
            throw new ArgumentException("Invalid state");

        return emfData != null && (emfData.type == MetafileType.Wmf || emfData.type == MetafileType.WmfPlaceable);
    }

    /**
     * True only for emfData of type WmfPlaceable. Any descriptor built from the wmfData branch
     * returns false.
     */
    public boolean isEmfPlusDual() {
        if (emfData == null && wmfData == null)
            throw new ArgumentException("Invalid state");

        return emfData != null && emfData.type == MetafileType.WmfPlaceable;
    }

    /**
     * This predicate and the three after it test only wmfData.type, so every one of them is false
     * for a descriptor holding emfData.
     */
    public boolean isWmfPlaceable() {
        if (emfData == null && wmfData == null)
            throw new ArgumentException("Invalid state");
        return wmfData != null && wmfData.type == MetafileType.Emf;
    }

    public boolean isWmfFormat() {
        if (emfData == null && wmfData == null)
            throw new ArgumentException("Invalid state");
        // The >= comparison against Emf (3) also accepts EmfPlusOnly (4) and EmfPlusDual (5). For
        // example, type 5 passes and type 2 does not.
        return wmfData != null && wmfData.type >= MetafileType.Emf;
    }

    public boolean isEmfPlusOnly() {
        if (emfData == null && wmfData == null)
            throw new ArgumentException("Invalid state");
        // Accepts 4 and 5, so an EmfPlusDual descriptor also passes this test.
        return wmfData != null && wmfData.type >= MetafileType.EmfPlusOnly;
    }

    public boolean isEmfPlusType() {
        if (emfData == null && wmfData == null)
            throw new ArgumentException("Invalid state");
        return wmfData != null && wmfData.type == MetafileType.EmfPlusDual;
    }

    public boolean isEmfOrEmfPlus() {
        if (emfData == null && wmfData == null)
            throw new ArgumentException("Invalid state");
        return wmfData != null && wmfData.type == MetafileType.EmfPlusOnly;
    }

    /**
     * Has no null check of its own. It relies on isEmfPlusOnly() for the state check, and
     * short-circuit && keeps wmfData from being read when that call returns false.
     */
    public boolean isFlagged() {
        return isEmfPlusOnly() && (wmfData.flags & 1) != 0;
    }

    /**
     * Requires emfData specifically, so a descriptor that holds only wmfData throws here.
     */
    public MetafileHeader getHeader() {
        if (emfData == null)
            throw new ArgumentException("Invalid state");
        return emfData.header;
    }

    public int getRecordSize() {
        if (emfData == null && wmfData == null)
            throw new ArgumentException("Invalid state");
        if (!isEmfFormat())
            return wmfData.recordSize;
        else
            return emfData.recordSize;
    }

    public int getWidth() {
        if (emfData == null && wmfData == null)
            throw new ArgumentException("Invalid state");
        if (!isEmfFormat())
            return wmfData.width;
        else
            return emfData.width;
    }

    public int getHeight() {
        if (emfData == null && wmfData == null)
            throw new ArgumentException("Invalid state");
        if (!isEmfFormat())
            return wmfData.width;
        else
            return emfData.height;
    }
}
