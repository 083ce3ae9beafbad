/*
 * Keeps an image as its encoded byte array and decodes it into a Bitmap on demand through
 * AbstractImageWriter. Equality, hashing and size depend only on the byte content, and the size is
 * just the array length.
 */
package com.belvovio.metadata.internal.brushdata;

import com.belvovio.metadata.internal.lib.imaging.core.internal.metafile.MetafileHelper;
import com.belvovio.metadata.internal.c.a.s.internal.brush.AbstractImageWriter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.metadata.internal.c.a.s.internal.sources.ImageData;
import com.belvovio.metadata.internal.c.a.s.internal.sources.ShapeData;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

/**
 * Image data kept in compressed form.
 */
public final class CompressedImageData extends ImageObjectBase {
    /**
     * May be null; hashCode and sizeInBytes then return 0.
     */
    private byte[] bytes;

    public final byte[] getBytes() {
        return this.bytes;
    }

    public final void setBytes(byte[] value) {
        this.bytes = value;
    }

    public CompressedImageData() {
    }

    @Override
    public Bitmap toImage() {
        // Each call decodes the stored bytes again through an in-memory stream and casts the
        // result to Bitmap.
        return (Bitmap) AbstractImageWriter.fromStream(new MemoryStream2(getBytes()));
    }

    @Override
    public ImageData toImageSource() {
        // Wraps a newly decoded Bitmap on each call, so repeated calls repeat the decode.
        return new ShapeData(this.toImage());
    }

    @Override
    public byte[] toByteArray() {
        // Returns the stored array itself, so changes the caller makes to it change this object's
        // content and hash.
        return this.getBytes();
    }


    private boolean isSameContent(CompressedImageData image) {
        // Compares content through MetafileHelper.equalByteArrays, not by array identity.
        return MetafileHelper.equalByteArrays(this.getBytes(), image.getBytes());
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

        return (TypeConverter.isInstanceOf(obj, CompressedImageData.class) && this.isSameContent((CompressedImageData) obj));
    }

    @Override
    public int hashCode() {
        int hash = this.getBytes() != null ? SystemArray.wrap(this.getBytes()).hashCode() : 0;
        return hash;
    }

    @Override
    public int sizeInBytes() {
        // Example: a 1,024-byte encoded image reports 1024.
        return this.getBytes() != null ? this.getBytes().length : 0;
    }

    @Override
    public String toString() {
        return StringHelper.format("CompressedImageData: {0}", new Object[]{this.getBytes()});
    }
}
