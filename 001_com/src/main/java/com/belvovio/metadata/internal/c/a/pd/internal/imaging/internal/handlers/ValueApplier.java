/*
 * Passes the value carried by a ValueRecord to the render context, which applies it; nothing is
 * drawn.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.ValueRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records6.RecordHandler;

public class ValueApplier implements RecordHandler {
    @Override
    public void execute(ImageHeaderBase record, RenderContext2 context, Metafile image) throws ImagingException {
        // A record of any other type makes this cast throw ClassCastException.
        ValueRecord comment = (ValueRecord) record;

        // How the value changes later drawing is decided by the render context, not here.
        context.applyValue(comment.getValue());
    }
}
