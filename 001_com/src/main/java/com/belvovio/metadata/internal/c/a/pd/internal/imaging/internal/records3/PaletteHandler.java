/*
 * Reads and writes a PaletteInfo palette as a tag word, an entry count and that many colour
 * values. read checks the type, runs the base read and requires the tag to equal PALETTE_START. It
 * then reads the count and the colours into the palette. write emits the same three parts in the
 * same order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.HeaderReadException;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.records.MetafileContext;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PaletteInfo;

public class PaletteHandler extends ReadOnlyRecordHandler {

    /**
     * Marker word that must open the palette data; any other value makes read fail with a
     * HeaderReadException before the count is touched.
     */
    public final static int PALETTE_START = 0x0300;

    @Override
    public void read(ImagingObject obj, BinaryReader reader, MetafileContext context) {
        PaletteInfo pi = ValueConverter.<PaletteInfo>tryCast(obj, PaletteInfo.class);
        if (pi == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(obj).getName()}));
        }
        super.read(obj, reader, context);

        int tag = reader.readUnsignedShort();
        if (tag != PALETTE_START) {
            throw new HeaderReadException("Palette start mast be 0x0300");
        }

        // The count read here alone decides how many colour values readInts consumes, so a wrong
        // count misaligns everything after the palette.
        int paletteCount = reader.readUnsignedShort();
        pi.getPalette().setColors(reader.readInts(paletteCount));
    }

    @Override
    public void write(ImagingObject obj, PsdWriter writer) {
        PaletteInfo pi = ValueConverter.<PaletteInfo>tryCast(obj, PaletteInfo.class);
        if (pi == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(obj).getName()}));
        }
        // The tag is cast to short, and 0x0300 fits in 16 bits unchanged.
        writer.writeShort((short) PALETTE_START);
        // The count is taken from the array length, so the written count always matches the number
        // of colours written right after it.
        writer.writeUShort((pi.getPalette().getColors().length));
        writer.writeInt32Array(pi.getPalette().getColors());
    }
}
