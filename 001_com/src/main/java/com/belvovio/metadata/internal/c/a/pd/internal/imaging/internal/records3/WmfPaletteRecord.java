/*
 * Maps a WmfPaletteObject to and from three fields: two signed shorts followed by a rectangle.
 * read fills the first value, the second value and the bounds in that order, using
 * readFlippedRectangle for the rectangle. write emits the same fields in the same order, using
 * writeRectangleReversed for the rectangle. Any object that is not a WmfPaletteObject causes
 * ArgumentException.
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
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.WmfPaletteObject;

public class WmfPaletteRecord extends WmfRecordHandler {
    @Override
    public void read(ImagingObject imagingObject, BinaryReader r, MetafileContext context) {
        // A null from tryCast sends control to the throw; context is not read.
        WmfPaletteObject objectRecord3 = ValueConverter.tryCast(imagingObject, WmfPaletteObject.class);
        if (objectRecord3 != null) {
            // Read the two shorts before the rectangle, matching the order write uses.
            objectRecord3.setFirstValue(r.readShort());
            objectRecord3.setSecondValue(r.readShort());
            objectRecord3.setBounds(r.readFlippedRectangle().Clone());
            return;
        }
        throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(imagingObject).getName()}));
    }

    @Override
    public void write(ImagingObject imagingObject, PsdWriter w) {
        WmfPaletteObject objectRecord3 = ValueConverter.tryCast(imagingObject, WmfPaletteObject.class);
        if (objectRecord3 != null) {
            w.writeShort(objectRecord3.getFirstValue());
            w.writeShort(objectRecord3.getSecondValue());
            // The bounds go out after both shorts, so output read back as two shorts and then a
            // flipped rectangle lines up field for field.
            w.writeRectangleReversed(objectRecord3.getBounds().Clone());
            return;
        }
        throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(imagingObject).getName()}));
    }
}
