/*
 * Moves one rectangle between a RectangleRecord and the stream. read takes the next flipped
 * rectangle from the reader and stores it on the record, and write sends the stored rectangle out
 * through the writer's reversed-rectangle call. Both methods first cast the passed object to
 * RectangleRecord and throw ArgumentException if the cast yields null, so this handler must only
 * be given objects of that type.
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
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.RectangleRecord;

/**
 * Reads and writes records that carry a single rectangle.
 */
public class WmfDibHandler extends WmfRecordHandler {
    /**
     * Read data from binary reader.
     *
     * @param imagingObject The wmf object.
     * @param reader        The binary reader.
     */
    @Override
    public void read(ImagingObject imagingObject, BinaryReader reader, MetafileContext context) {
        RectangleRecord recordBase = ValueConverter.tryCast(imagingObject, RectangleRecord.class);
        // A null cast result stops the read here, before any bytes are taken from the reader, so
        // the stream position is left where it was.
        if (recordBase == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(imagingObject).getName()}));
        }

        // The context argument plays no part here; the record's whole content is this one
        // rectangle.
        recordBase.setRectangle(reader.readFlippedRectangle().Clone());
    }

    /**
     * Write data to PsdWriter.
     *
     * @param imagingObject The wmf object.
     * @param writer        The PsdWriter.
     */
    @Override
    public void write(ImagingObject imagingObject, PsdWriter writer) {
        RectangleRecord recordBase = ValueConverter.tryCast(imagingObject, RectangleRecord.class);
        if (recordBase == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(imagingObject).getName()}));
        }
        // readFlippedRectangle on the read side and writeRectangleReversed on the write side are
        // paired, so a change to either one's field order has to be matched on the other.
        writer.writeRectangleReversed(recordBase.getRectangle().Clone());
    }
}
