/*
 * Builds a bitmap object from a CreateBitmapRecord and stores it in the object table. A new
 * BitmapInfoHeader is filled from the record's block and attached to a MetaFileRecord. The record
 * also gets a palette color count derived from the bit count, plus the raw pixel data. A DibWriter
 * then writes that record, and the writer itself is stored at the record's index. Nothing is
 * drawn, and clipOnly is ignored.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfrender;

import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.BitmapInfoHeader;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.CreateBitmapRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.MetaFileRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.RecordBlock;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.dib.DibWriter;
import com.belvovio.metadata.internal.imaging.shared.core.internal.io.BitmapStreams;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfmap.RenderContext;

public class DibStretchRenderer extends RecordRenderer {
    @Override
    public void render(WmfRecord record, boolean clipOnly, RenderContext context) {
        // If castTo gives null, an ArgumentException naming both classes is thrown.
        CreateBitmapRecord objectRecord = ObjectConverter.castTo(record, CreateBitmapRecord.class);
        if (objectRecord == null)
            throw new ArgumentException(StringHelper
                    .concatAll(new String[] { AnnotationTypeMatcher.typeOf(this).getName(), " don't render object ", AnnotationTypeMatcher.typeOf(record).getName() }));

        MetaFileRecord mfRecord = new MetaFileRecord();
        BitmapInfoHeader header = new BitmapInfoHeader();
        mfRecord.setHeader(header);

        RecordBlock block = objectRecord.getBlock();
        // The mask & 0xFF keeps only the low 8 bits as an unsigned value before the narrowing to
        // short. A byte of -1 becomes 255, and 300 becomes 44.
        header.setPlanes((short) (block.getPlanes() & 0xFF));
        header.setWidth(block.getWidth());
        header.setHeight(block.getHeight());

        // The bit count is also masked to 0..255 before BitmapStreams.normalizeBitCount turns it
        // into the palette's color count.
        mfRecord.getPalette().setColorCount(BitmapStreams.normalizeBitCount(objectRecord.getBlock().getBitCount() & 0xFF));
        // Resolution and compression are set to zero and the header size is fixed at 40. The image
        // size is the pixel array's length, so an empty array gives 0.
        header.setXPelsPerMeter(0);
        header.setYPelsPerMeter(0);
        header.setCompression(0);
        header.setHeaderSize(40);
        header.setImageSize(objectRecord.getPixelData().length);
        mfRecord.setData(objectRecord.getPixelData());

        // Flags are cleared before writeTo. The writer, not mfRecord, is what ends up in the
        // object table.
        DibWriter writer = new DibWriter();
        writer.setFlags(0);
        writer.writeTo(mfRecord);
        context.getDrawingSource().getObjectTable().store(objectRecord.getIndex(), writer);
    }
}
