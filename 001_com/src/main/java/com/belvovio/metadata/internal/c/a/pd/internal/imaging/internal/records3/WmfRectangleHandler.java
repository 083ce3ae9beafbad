/*
 * Moves a rectangle between a WmfRecordRectangle and the stream. read takes four signed shorts in
 * the order bottom, right, top, left and turns them into a Rectangle2 of left, top, width and
 * height. write passes the stored bounds to writeRectangleReversed. Either method throws
 * ArgumentException for an object that is not a WmfRecordRectangle.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.MetafileContext;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.WmfRecordRectangle;

/**
 * Reads and writes rectangle records.
 */
public class WmfRectangleHandler extends WmfRecordHandler {
    /**
     * Read data from binary reader.
     *
     * @param imagingObject The wmf object.
     * @param reader        The binary reader.
     */
    @Override
    public void read(ImagingObject imagingObject, BinaryReader reader, MetafileContext context) {
        WmfRecordRectangle wmfRectangle = ValueConverter.tryCast(imagingObject, WmfRecordRectangle.class);
        if (wmfRectangle == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(imagingObject).getName()}));
        }

        // The four edges arrive in reverse order, bottom first and left last, so the locals must
        // be assigned in exactly this sequence.
        short bottom = reader.readShort();
        short right = reader.readShort();
        short top = reader.readShort();
        short left = reader.readShort();
        // Width and height are the int differences of the edges; e.g. left 10, top 20, right 110,
        // bottom 70 gives x 10, y 20, width 100 and height 50. A right edge that lies to the left
        // of the left edge gives a negative width.
        wmfRectangle.setBounds(new Rectangle2(left, top, (right - left), (bottom - top)));
    }

    /**
     * Write data to PsdWriter.
     *
     * @param imagingObject The wmf object.
     * @param writer        The PsdWriter.
     */
    @Override
    public void write(ImagingObject imagingObject, PsdWriter writer) {
        WmfRecordRectangle wmfRectangle = ValueConverter.tryCast(imagingObject, WmfRecordRectangle.class);
        if (wmfRectangle == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(imagingObject).getName()}));
        }

        writer.writeRectangleReversed(wmfRectangle.getBounds());
    }
}
