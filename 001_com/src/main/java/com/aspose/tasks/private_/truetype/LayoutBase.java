/*
 * Base for one entry inside a `Container`, read from the inherited data buffer. The constructor
 * stores the point count and takes the contour count from the short at offset 0, or 0 when the
 * data is empty. The bounding box getters read the shorts at offsets 2, 4, 6 and 8. `create` uses
 * `selectVariant` to choose a `SimpleLayout` or a `CompositeLayout`. `LayoutReader` is the builder
 * side: it reports its size as the data length and writes by copying the data.
 */
package com.aspose.tasks.private_.truetype;

import com.aspose.tasks.private_.fontdata.BlobFunction;
import com.aspose.tasks.private_.fontdata.LayoutOptions;
import com.aspose.tasks.private_.ms.System.Text.TextBuilder;

public abstract class LayoutBase extends com.aspose.tasks.private_.fonttable.TableItem {
    public abstract static class LayoutReader extends com.aspose.tasks.private_.fonttable.TableItem.ItemBuilder {
        @Override
        public int computeSize() {
            return getData().length();
        }

        @Override
        public int writeTo(final BlobFunction _funct) {
            return getData().copyTo(_funct);
        }
    }

    private int pointCount;
    private int contourCount;
    protected volatile boolean closed = false;
    protected Object lock = new Object();

    protected abstract void reset();

    public int getPointCount() {
        return pointCount;
    }

    public int getContourCount() {
        return contourCount;
    }

    public int getXMin() {
        return data.readShort(2);
    }

    public int getXMax() {
        return data.readShort(6);
    }

    public int getYMin() {
        return data.readShort(4);
    }

    public int getYMax() {
        return data.readShort(8);
    }

    public abstract int getEntryCount();

    public abstract LayoutOptions getOptions();

    protected LayoutBase(final LayoutOptions _options, final int _cid, final int _flags, final int _pointCount) {
        super(_options, _cid, _flags);

        this.pointCount = _pointCount;
        // Empty data yields zero contours instead of reading a short past the end.
        if (data.length() == 0) {
            contourCount = 0;
        } else {
            contourCount = data.readShort(0);
        }
    }

    @Override
    public String toString() {
        return describe(0);
    }

    /**
     * The output starts with the point count and then lists the contour count and bounding box,
     * ending in a newline; `toString` calls this with 0.
     */
    public String describe(final int indent) {
        final TextBuilder str = new TextBuilder();
        str.appendInt(getPointCount());
        str.appendString(", contours=");
        str.appendInt(getContourCount());
        str.appendString(", [xmin=");
        str.appendInt(getXMin());
        str.appendString(", ymin=");
        str.appendInt(getYMin());
        str.appendString(", xmax=");
        str.appendInt(getXMax());
        str.appendString(", ymax=");
        str.appendInt(getYMax());
        str.appendString("]");
        str.appendString("\n");
        return str.toString();
    }

    // 0 for the simple variant, 1 when the stored count at the index is negative
    public static int selectVariant(final LayoutOptions source, final int index, final int cid) {
        // A cid of 0 always selects the simple variant, whatever the stored count. For a nonzero
        // cid, a stored -1 at the index gives 1 (composite), and 0 or more gives 0 (simple).
        if (cid == 0) {
            return 0;
        }

        if (source.readShort(index) >= 0) {
            return 0;
        }

        return 1;
    }

    public static LayoutBase create(final Container parent, final LayoutOptions source, final int index, final int cid) {
        if (selectVariant(source, index, cid) == 0) {
            return new SimpleLayout(source, index, cid);
        }

        return new CompositeLayout(source, index, cid);
    }
}
