/*
 * Reads a single-byte record and stores its value on the canvas as an integer state setting,
 * without drawing anything.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ByteRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records6.RecordHandler;

public class ByteOperandHandler implements RecordHandler {
    @Override
    public void execute(ImageHeaderBase header, RenderContext2 renderContext, Metafile metafile) throws ImagingException {
        ByteRecord block = (ByteRecord) header;
        // Masking keeps only the low eight bits as an unsigned value from 0 to 255, so a stored
        // byte of -16 arrives as 240 rather than a negative number.
        int value = block.getValue() & 0xFF;
        renderContext.getCanvas().setIntStateC(value);
    }
}
