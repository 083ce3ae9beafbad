/*
 * Captures the size, position, resolution, depth and type code of a metafile in either a raster or
 * a vector record. The constructor chooses the record once, using metafile.isValid(). Most getters
 * pick the record through isRaster(), and the type predicates compare the stored type code against
 * fixed values. The checks throw ArgumentException when neither record is set.
 */
package com.belvovio.metadata.internal.imaging;

import com.belvovio.metadata.internal.c.a.n.internal.drawing.IntRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.EmfHeaderRecord;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.Metafile;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.Metafile2;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.MetafileStream;
import com.belvovio.metadata.internal.lib.ported.dotnet.system.exceptions.ArgumentException;

/**
 * Contains basic image information.
 */
public final class ImageDescriptor {
    /**
     * Raster type codes. Vector codes start at 3: isVector tests 3, isLegacyMetafile tests 4,
     * isEmbeddedImage tests 5, and isVectorFamily and isEnhancedMetafile test ranges from 3 and
     * from 4.
     */
    static final int KIND_RASTER_OPAQUE = 1;
    static final int KIND_RASTER_ALPHA = 2;
    /**
     * The constructor sets exactly one of these two records and leaves the other null.
     */
    RasterInfo raster;
    VectorInfo vector;

    ImageDescriptor(Metafile metafile) {
        // A valid metafile is cast to Metafile2 and described as raster; otherwise it is cast to
        // MetafileStream, so any other runtime type ends in a ClassCastException.
        if (metafile.isValid()) {
            Metafile2 wmf = (Metafile2) metafile;
            raster = new RasterInfo();
            raster.height = (int) wmf.getBounds6().getHeight();
            raster.width = (int) wmf.getBounds6().getWidth();
            raster.left = (int) wmf.getBounds6().getMinX();
            raster.top = (int) wmf.getBounds6().getMinY();

            // A placeable header marks the raster as KIND_RASTER_ALPHA, which is what hasAlpha
            // reports.
            if (wmf.hasPlaceableHeader())
                raster.type = KIND_RASTER_ALPHA;
            else
                raster.type = KIND_RASTER_OPAQUE;
            // Bit depth and row bytes are each stored as twice the header value read, e.g. a key
            // of 12 gives 24.
            raster.bitDepth = wmf.getWmfHeader().getKey() * 2;
            // Both axes take the same source DPI.
            raster.horizontalResolution = wmf.getSourceDpi();
            raster.verticalResolution = wmf.getSourceDpi();
            raster.offsetX = 0;
            raster.offsetY = 0;
            raster.channelCount = wmf.getWmfHeader().getRight();
            raster.rowBytes = wmf.getWmfHeader().getInch() * 2;
            raster.header = new MetafileHeader(wmf.getWmfHeader());
        } else {
            vector = new VectorInfo();
            MetafileStream stream = (MetafileStream) metafile;
            EmfHeaderRecord header = stream.getHeader();
            // Adding 0.5 before the int cast rounds halves up for positive edges, e.g. 2.6 to 3
            // and 2.4 to 2; the cast truncates toward zero, so -2.6 becomes -2.
            vector.left = (int) (stream.getLeft() + 0.5);
            vector.top = (int) (stream.getTop() + 0.5);
            vector.right = (int) (stream.getRight() + 0.5);
            vector.bottom = (int) (stream.getBottom() + 0.5);
            // Device size divided by millimetre size, times 25.4 millimetres per inch, gives units
            // per inch; e.g. 2540 over 254 gives about 254.
            vector.horizontalResolution = (float) (header.deviceSize.getWidth() / header.millimeterSize.getWidth() * 25.399999618530273);
            vector.verticalResolution = (float) (header.deviceSize.getHeight() / header.millimeterSize.getHeight() * 25.399999618530273);
            // Type 3 makes isVector and isVectorFamily true, and makes isEnhancedMetafile false,
            // and with it isFlipped.
            vector.type = 3;
            vector.channelCount = header.version;
            vector.bitDepth = header.byteCount;
            vector.flags = 1;
            vector.rowBytes = header.byteCount + 80;
            vector.offsetX = 0;
            vector.offsetY = 0;
        }
    }

    public int getType() {
        return !isRaster() ? vector.type : raster.type;
    }

    public int getBitDepth() {
        return !isRaster() ? vector.bitDepth : raster.bitDepth;
    }

    public int getChannelCount() {
        return !isRaster() ? vector.channelCount : raster.channelCount;
    }

    public float getHorizontalResolution() {
        return !isRaster() ? vector.horizontalResolution : raster.horizontalResolution;
    }

    public float getVerticalResolution() {
        return !isRaster() ? vector.verticalResolution : raster.verticalResolution;
    }

    public IntRectangle getBounds() {
        // The two branches build the rectangle from different fields: vector derives width and
        // height from its edges where raster passes its stored width and height.
        return !isRaster() ? new IntRectangle(vector.left, vector.top, vector.right - vector.left, vector.bottom - vector.top) : new IntRectangle(raster.left, raster.top, raster.width, raster.height);
    }

    /**
     * True only for a raster record whose type is one of the two raster kinds; the getters read
     * the vector record whenever this is false.
     */
    public boolean isRaster() {
        if ((raster == null) && (vector == null))
            throw new ArgumentException("Invalid state");
        else
            return ((raster != null) && ((raster.type == KIND_RASTER_OPAQUE) || (raster.type == KIND_RASTER_ALPHA)));
    }

    public boolean hasAlpha() {
        if ((raster == null) && (vector == null))
            throw new ArgumentException("Invalid state");
        else
            return ((raster != null) && (raster.type == KIND_RASTER_ALPHA));
    }

    public boolean isVector() {
        if ((raster == null) && (vector == null))
            throw new ArgumentException("Invalid state");
        else
            return ((vector != null) && (vector.type == 3));
    }

    public boolean isVectorFamily() {
        if ((raster == null) && (vector == null))
            throw new ArgumentException("Invalid state");
        else
            return ((vector != null) && (vector.type >= 3));
    }

    public boolean isEnhancedMetafile() {
        if ((raster == null) && (vector == null))
            throw new ArgumentException("Invalid state");
        else
            return ((vector != null) && (vector.type >= 4));
    }

    public boolean isEmbeddedImage() {
        if ((raster == null) && (vector == null))
            throw new ArgumentException("Invalid state");
        else
            return ((vector != null) && (vector.type == 5));
    }

    public boolean isLegacyMetafile() {
        if ((raster == null) && (vector == null))
            throw new ArgumentException("Invalid state");
        else
            return ((vector != null) && (vector.type == 4));
    }

    public boolean isFlipped() {
        // isEnhancedMetafile runs first and requires a non-null vector, so vector.flags is read
        // only when the vector record exists; bit 0 then decides the result.
        return isEnhancedMetafile() && ((vector.flags & 0x00000001) != 0);
    }

    public MetafileHeader getRasterLayout() {
        // Only raster descriptors carry a MetafileHeader; a vector descriptor throws here.
        if (raster == null)
            throw new ArgumentException("Invalid state");
        else
            return raster.header;
    }

    public int getRowBytes() {
        if ((raster == null) && (vector == null))
            throw new ArgumentException("Invalid state");
        else
            return !isRaster() ? vector.rowBytes : raster.rowBytes;
    }

    public int getOffsetX() {
        if ((raster == null) && (vector == null))
            throw new ArgumentException("Invalid state");
        else
            return !isRaster() ? vector.offsetX : raster.offsetX;
    }

    public int getOffsetY() {
        if ((raster == null) && (vector == null))
            throw new ArgumentException("Invalid state");
        else
            return !isRaster() ? vector.offsetX : raster.offsetY;
    }
}
