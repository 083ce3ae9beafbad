/*
 * Draws an extended text-output record by copying its fields into an EmfObject3 and handing that
 * to the drawing source. On the way, per-character advances are widened from short to int,
 * character indices are optionally built from the text's bytes, and the text is re-decoded when
 * the current font has a nonzero charset. One drawObject call serves both passes, and in the
 * bounds pass the rectangles it returns are added to the context.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.objects.EmfObject3;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.ExtTextOutRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.charsets.CharsetRegistry;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.DrawingSource;
import com.belvovio.metadata.internal.c.a.i.internal.encoding.DefaultEncoding;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.wmfcontext.RenderContext;

public class ExtTextOutRenderer extends RecordRenderer {
    @Override
    public void render(WmfRecord record, boolean boundsCalulation, RenderContext context) {
        ExtTextOutRecord recordToRender = ObjectConverter.<ExtTextOutRecord>castTo(record, ExtTextOutRecord.class);
        if (recordToRender == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record).getName()}));
        }
        // A zero-length string returns before anything is built, so it neither draws nor adds
        // bounds.
        if (recordToRender.getLength() == 0) {
            return;
        }
        EmfObject3 emfRecordToRender = new EmfObject3();
        emfRecordToRender.setLength(recordToRender.getLength());
        emfRecordToRender.setText(recordToRender.getText());
        emfRecordToRender.setFlags(recordToRender.getFlags());
        emfRecordToRender.setBounds(recordToRender.getRect());
        emfRecordToRender.setReference(recordToRender.getReference());
        // Each short advance is copied into an int with its sign kept, so -3 stays -3. A null or
        // empty array leaves the EmfObject3's dx unset.
        short[] dx = recordToRender.getDx();
        if (dx != null && dx.length > 0) {
            int[] cal = new int[dx.length];
            emfRecordToRender.setDx(cal);
            int i = 0;
            for (short val : dx) {
                cal[i++] = val;
            }
        }

        // When bit 0x10 of the options is set, the text is encoded with encoding 1250 and each
        // byte is masked into 0..255, so byte -23 becomes 233. These indices are built before the
        // charset step below, so they come from the text as the record holds it.
        if ((emfRecordToRender.getOptions() & 0x10) == 16) {
            byte[] bytes = DefaultEncoding.getEncoding(1250).getBytes(emfRecordToRender.getText());
            int[] ints = new int[bytes.length];
            for (int x = 0; x < ints.length; x++)
                ints[x] = bytes[x] & 0xFF;
            emfRecordToRender.setCharIndices(ints);
        }

        DrawingSource drawingSource = context.drawingSource();
        byte charset = drawingSource.getDeviceState().getFontState().getCharset();
        // A charset of zero keeps the text as read. Any other charset re-encodes the text with
        // encoding 1250 and decodes those bytes with the registry's decoder for that charset.
        if (charset != 0) {
            byte[] bytes = DefaultEncoding.getEncoding(1250).getBytes(emfRecordToRender.getText());
            emfRecordToRender.setText(CharsetRegistry.forCharset(charset).decode(bytes));
        }
        Rectangle2[] rectangles = drawingSource.drawObject(emfRecordToRender, 1, 0.0f, 0.0f, boundsCalulation);
        if (boundsCalulation) {
            Rectangle2[] rectangleArray = rectangles;
            int rectangleCount = rectangles.length;

            for (int index = 0; index < rectangleCount; ++index) {
                Rectangle2 rectangle = rectangleArray[index];
                context.addRectangle(rectangle);
            }
        }

    }
}
