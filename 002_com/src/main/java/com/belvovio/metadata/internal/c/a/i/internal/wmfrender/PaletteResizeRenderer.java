/*
 * Resizes the device state's current palette to the entry count in a record cast to
 * ExcludeClipRectRecord, setting the new entries on the same palette object. Growing keeps the
 * existing entries and gives each added slot the same fixed color. Shrinking drops entries from
 * the end.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.objects.EmfPalette;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.ExcludeClipRectRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.DrawingSource;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.wmfcontext.RenderContext;

import java.util.Arrays;

public class PaletteResizeRenderer extends RecordRenderer{
    @Override
    public void render(WmfRecord record, boolean boundsCalulation, RenderContext context) {
        ExcludeClipRectRecord recordToRender = ObjectConverter.<ExcludeClipRectRecord>castTo(record, ExcludeClipRectRecord.class);
        if (recordToRender == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record).getName()}));
        }

        DrawingSource drawingSource = context.drawingSource();
        EmfPalette palette = drawingSource.getDeviceState().getPalette();

        // This count is taken before the resize so the loop below knows where the added slots
        // begin.
        int oldCount = palette.getEntries().length;
        // the number of entries is stored as an unsigned 16-bit value
        int newCount = recordToRender.getCount() & 0xFFFF;

        // An equal count leaves the palette untouched. Otherwise Arrays.copyOf keeps the first
        // newCount entries and pads with zeros. For example, resizing 4 entries to 6 keeps indices
        // 0 to 3, and indices 4 and 5 are then overwritten below.
        if (palette.getEntries().length != newCount) {
            palette.setEntries(Arrays.copyOf(palette.getEntries(), newCount));
            if (oldCount < palette.getEntries().length) {
                for (int i = oldCount; i < palette.getEntries().length; i++) {
                    // opaque black (0xFF000000)
                    palette.getEntries()[i] = -16777216;
                }
            }
        }
    }
}
