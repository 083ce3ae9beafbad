/*
 * Record with a single 16-bit value, held by AbstractShortRecord, used as an object index. play
 * looks that object up in the render context and passes the result to selectRegion before calling
 * super.play.
 */
package com.belvovio.metadata.internal.imaging.drawing.wmf.internal.objectrecords;

import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.e.internal.bo.AbstractShortRecord;
import com.belvovio.metadata.internal.c.a.e.internal.metafile.Metafile;

public final class SelectFontRecord extends AbstractShortRecord
{
    @Override
    public int getRecordType()
    {
        return 0x012C;
    }

    @Override
    public void play(RenderContext2 context, Metafile metafile, int indexObj) throws ImageException2
    {
        // The result of getObject goes straight to selectRegion without being checked here.
        context.selectRegion(context.getObject(value));

        super.play(context, metafile, indexObj);
    }
}
