/*
 * Moves a record made of two points and a bounding rectangle between a WmfRecordPolyPolyline and
 * the stream. read takes two short-coordinate points and then a flipped rectangle. write emits the
 * two points through writePointYX and the rectangle through writeRectangleReversed, in the same
 * order. The passed object must cast to WmfRecordPolyPolyline, or ArgumentException is thrown
 * before any data moves.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.MetafileContext;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.WmfRecordPolyPolyline;

/**
 * Reads and writes records made of two points and a bounding rectangle.
 */
public class WmfPolyPolylineHandler extends WmfRecordHandler {
    /**
     * Read data from binary reader.
     *
     * @param imagingObject The wmf object.
     * @param reader        The binary reader.
     */
    @Override
    public void read(ImagingObject imagingObject, BinaryReader reader, MetafileContext context) {
        WmfRecordPolyPolyline wmfPolyPolyline = ValueConverter.tryCast(imagingObject, WmfRecordPolyPolyline.class);
        if (wmfPolyPolyline == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(imagingObject).getName()}));
        }

        // The stream fixes the order as first point, second point, then bounds; reading them in
        // any other order would assign the wrong values.
        wmfPolyPolyline.setFirstPoints(reader.readPointShort().Clone());
        wmfPolyPolyline.setSecondPoints(reader.readPointShort().Clone());
        // The bounds come last and use the same flipped-rectangle read as the single-rectangle
        // handler.
        wmfPolyPolyline.setBounds(reader.readFlippedRectangle().Clone());
    }

    /**
     * Write data to PsdWriter.
     *
     * @param imagingObject The wmf object.
     * @param writer        The PsdWriter.
     */
    @Override
    public void write(ImagingObject imagingObject, PsdWriter writer) {
        WmfRecordPolyPolyline wmfPolyPolyline = ValueConverter.tryCast(imagingObject, WmfRecordPolyPolyline.class);
        if (wmfPolyPolyline == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(imagingObject).getName()}));
        }

        // The writes keep the read order: first point, second point, then bounds.
        writer.writePointYX(wmfPolyPolyline.getFirstPoints().Clone());
        writer.writePointYX(wmfPolyPolyline.getSecondPoints().Clone());
        writer.writeRectangleReversed(wmfPolyPolyline.getBounds().Clone());
    }
}
