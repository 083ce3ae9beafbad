/*
 * Point-list record that builds on LongPointRecord, which provides the stored bounds and points
 * and their byte layout. On render it sends the points to context.polyBezierTo. The two-argument
 * constructor assigns the given arrays directly, so later changes to them show up in the record.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;

import java.awt.Point;
import java.awt.Rectangle;

public final class PolyBezierRecord extends LongPointRecord {
    public PolyBezierRecord() {
    }

    public PolyBezierRecord(Point[] points, Rectangle bounds) {
        this.bounds = bounds;
        this.points = points;
    }

    @Override
    public int getRecordType() {
        return 6;
    }

    @Override
    protected void apply(RenderContext2 context, Metafile metafile, int render_flags) throws ImagingException {
        context.polyBezierTo(this.points);
    }
}
