/*
 * Rectangle record whose reading and writing come from RectangleRecordBaseAlt. On render it calls
 * context.clip() with no argument, so its bounds are not handed to the context here. The empty
 * constructor serves reading, and the other one stores the given bounds as they are.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;

import java.awt.Rectangle;

public final class ClipRectRecord extends RectangleRecordBaseAlt {
    public ClipRectRecord() {
    }

    public ClipRectRecord(Rectangle bounds) {
        this.bounds = bounds;
    }

    @Override
    public int getRecordType() {
        return 64;
    }

    @Override
    protected void apply(RenderContext2 context, Metafile metafile, int render_flags) throws ImagingException {
        context.clip();
    }
}
