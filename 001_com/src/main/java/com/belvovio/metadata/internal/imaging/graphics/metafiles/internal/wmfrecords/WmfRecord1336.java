/*
 * Record type 1336 holding several polygons. Its body is a 16-bit polygon count, then one 16-bit
 * point count per polygon, then the points of all polygons back to back at 4 bytes each. read
 * checks both kinds of count against the remaining bytes before it allocates anything, getSize and
 * write follow the same layout, and render draws every polygon in one canvas call.
 */
package com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords;

import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.exceptions.CodecException;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.drawing.Canvas2;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.io.ByteCodec;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.records.BaseRecord;
import java.awt.Point;
import java.io.IOException;

public final class WmfRecord1336 extends BaseRecord {
    Point[][] polygons;

    @Override
    public void read(byte[] bytes, int offset, int size) throws CodecException, IOException {
        int polygonCount = ByteCodec.readUShort(bytes, offset);
        offset += 2;
        // Each polygon adds a 2-byte point count, so the list of counts alone must fit.
        if ((long) polygonCount * 2 > bytes.length - offset) {
            throw new IOException("Polygon count exceeds record data");
        }
        int[] pointCounts = new int[polygonCount];
        // running total of points
        long i = 0;
        for (int p = 0; p < polygonCount; p++) {
            pointCounts[p] = ByteCodec.readUShort(bytes, offset);
            offset += 2;
            i += pointCounts[p];
        }
        // The total is kept as a long and all points must fit at once. For example, counts of 3
        // and 4 need 28 bytes.
        if (i * 4 > bytes.length - offset) {
            throw new IOException("Point count exceeds record data");
        }
        this.polygons = new Point[polygonCount][];
        for (int p = 0; p < polygonCount; p++) {
            this.polygons[p] = new Point[pointCounts[p]];
        }
        // Points are consumed polygon by polygon in count order, so the second polygon's points
        // start right after the first's.
        for (int p = 0; p < this.polygons.length; p++) {
            for (int p2 = 0; p2 < this.polygons[p].length; p2++) {
                this.polygons[p][p2] = ByteCodec.readPointShort(bytes, offset);
                offset += 4;
            }
        }
    }

    @Override
    public int getType() {
        return 1336;
    }

    @Override
    public int getSize() {
        int i = 0;
        for (int p = 0; p < this.polygons.length; p++) {
            i += this.polygons[p].length;
        }
        // For 2 polygons of 3 and 4 points this gives 2 + 4 + 28 = 34.
        return 2 + (this.polygons.length * 2) + (i * 4);
    }

    @Override
    public int write(byte[] bytes, int offset) {
        ByteCodec.writeShort(bytes, offset, (short) this.polygons.length);
        offset += 2;
        // All counts are written before any point, the order read relies on.
        for (int p = 0; p < this.polygons.length; p++) {
            ByteCodec.writeShort(bytes, offset, (short) this.polygons[p].length);
            offset += 2;
        }
        for (int p = 0; p < this.polygons.length; p++) {
            for (int p2 = 0; p2 < this.polygons[p].length; p2++) {
                ByteCodec.writePointShort(bytes, offset, this.polygons[p][p2]);
                offset += 4;
            }
        }
        return offset;
    }

    @Override
    public void render(Canvas2 canvas, RenderContext2 renderContext, int version) throws CodecException {
        canvas.drawPolyPolygon(this.polygons);
        super.render(canvas, renderContext, version);
    }
}
