/*
 * Holds a bitmap object as a header plus raw pixel rows, with value equality, hashing and a
 * byte-size count. It cannot render or serialize itself: toImage throws, so toImageSource throws
 * too, and toByteArray throws as well. Its size is the header's size plus the length of every row.
 */
package com.belvovio.metadata.internal.brushdata;

import com.belvovio.metadata.internal.c.a.s.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.lib.imaging.core.internal.metafile.MetafileHelper;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.errors.MalformedRecordException;
import com.belvovio.metadata.internal.c.a.s.internal.sources.ImageData;
import com.belvovio.metadata.internal.c.a.s.internal.sources.ShapeData;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

/**
 * EMF+ object represents an image.
 */
public final class BitmapObjectData extends ImageObjectBase {
    /**
     * Optional; sizeInBytes and hashCode use it only when it is non-null.
     */
    private MarkerHandler header;
    /**
     * Rows may differ in length, because sizeInBytes adds up each row's own length instead of
     * assuming a fixed stride.
     */
    private byte[][] pixelRows;

    public final MarkerHandler getHeader() {
        return this.header;
    }

    public final void setHeader(MarkerHandler value) {
        this.header = value;
    }

    public final byte[][] getPixelRows() {
        return this.pixelRows;
    }

    public final void setPixelRows(byte[][] value) {
        this.pixelRows = value;
    }

    @Override
    public Bitmap toImage() {
        // Always throws MalformedRecordException, so a Bitmap must be obtained some other way.
        throw new MalformedRecordException("Use EmfPlusBitmap.GetBitmap() instead of this.");
    }

    @Override
    public ImageData toImageSource() {
        // Calls toImage, so this throws the same MalformedRecordException.
        return new ShapeData(this.toImage());
    }

    @Override
    public byte[] toByteArray() {
        throw new ColorProfileException();
    }


    private boolean isEqualTo(BitmapObjectData obj) {
        // Headers are compared with ObjectUtil.areEqual, which accepts nulls, and rows through
        // MetafileHelper.equalObjectArrays rather than by reference.
        return ObjectUtil.areEqual(this.header, obj.header) && MetafileHelper.equalObjectArrays(this.pixelRows, obj.pixelRows);
    }

    /**
     * Determines whether the specified object is equal to this instance.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        return (TypeConverter.isInstanceOf(obj, BitmapObjectData.class) && this.isEqualTo((BitmapObjectData) obj));
    }

    @Override
    public int hashCode() {
        // The header hash is multiplied by 397 and then XORed with the rows hash; a null part
        // counts as 0, and int overflow wraps silently.
        int hash = (this.header != null ? this.header.hashCode() : 0) * 397 ^ ((this.pixelRows != null) ? SystemArray.wrapChecked(this.pixelRows, 1, true).hashCode() : 0);
        return hash;
    }

    @Override
    public int sizeInBytes() {
        // Example: a 40-byte header and three 12-byte rows give 40 + 36 = 76; with both fields
        // null the result is 0.
        int size = 0;
        if (this.header != null) {
            size += this.getHeader().sizeInBytes();
        }

        if (this.pixelRows != null) {
            // This adds the number of bytes in all the rows.
            for (byte[] row : this.pixelRows) {
                size += row.length;
            }
        }
        return size;
    }

    public BitmapObjectData() {
    }
}
