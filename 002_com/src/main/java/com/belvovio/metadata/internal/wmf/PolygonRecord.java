/*
 * Holds a polygon record as a point list, supplied either to the constructor or by read, and
 * renders it as a path through the context. read expects a 16-bit little-endian count, then the
 * packed points, then one further point that is appended after them.
 */
package com.belvovio.metadata.internal.wmf;

import com.belvovio.metadata.internal.core.imaging.common.internal.binary.LittleEndianReader;
import com.belvovio.metadata.internal.core.imaging.common.internal.exceptions.RenderException;
import com.belvovio.metadata.internal.core.imaging.common.internal.geometry.PointArray;
import com.belvovio.metadata.internal.core.imaging.common.internal.geometry.PointList;
import com.belvovio.metadata.internal.core.imaging.common.internal.records.PolyRecordBase;
import com.belvovio.metadata.internal.core.imaging.common.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.core.imaging.common.internal.sources.ImageSource;

import java.awt.Point;
import java.io.IOException;

public final class PolygonRecord extends PolyRecordBase {
    PointList pointList;

    public PolygonRecord() {
    }

    public PolygonRecord(PointList pointList) {
        this.pointList = pointList;
    }

    @Override
    public final void read(byte[] recordData, int offset, int length) throws RenderException, IOException {
        //Read the item count
        int pointsCount = LittleEndianReader.readUInt16(recordData, offset);
        offset += 2;

        // A fresh list replaces any list given to the constructor.
        pointList = new PointArray();
        pointList.addAll(PointList.fromBytes(recordData, offset, pointsCount));
        // The count is rounded up to an even number and added as bytes: 3 points give (3 + 1) / 2
        // * 2 = 4, and 4 points give 5 / 2 * 2 = 4.
        int pointDataLenght = (pointsCount + 1) / 2 * 2; //Take into account alignment
        offset += pointDataLenght;

        // The trailing point takes its x from the second signed 16-bit value and its y from the
        // first, so the list ends with pointsCount + 1 entries.
        Point p = new Point(LittleEndianReader.readInt16(recordData, offset + 2), LittleEndianReader.readInt16(recordData, offset));
        pointList.add(p);
    }

    @Override
    public final int getRecordFunction() {
        return 1313;
    }

    @Override
    public void render(RenderContext context, ImageSource source, int pageIndex) throws RenderException {
        // render relies on pointList having been set by a constructor or by read.
        context.drawPath(source, pointList, 2, 0.0F, 0.0F);
        super.render(context, source, pageIndex);
    }
}
