/*
 * Reads and writes a bitmap creation record whose pixel byte count is derived from its block
 * fields. Reading runs the base handler and then Segment.readBlock. It then takes a fixed 18-byte
 * header and the bits, whose length comes from the block's width, bit count and height. Writing
 * emits the block, the 18-byte header and the bits in the same order.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2;

import com.belvovio.metadata.internal.vendor.graphics.imaging.coreexceptions.FormatException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.CreateBitmapRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.RecordBlock;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

public class DibBitmapSerializer extends Attribute {
    @Override
    public void readRecord(WmfRecord record, DataReader reader, ReadContext state) {
        // The record must be a CreateBitmapRecord; any other type stops with an ArgumentException
        // naming both classes.
        CreateBitmapRecord bitmap = ObjectConverter.castTo(record, CreateBitmapRecord.class);
        if (bitmap == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.getType(this).getName(), " don't read object ", AnnotationTypeMatcher.getType(record).getName()}));
        }
        super.readRecord(record, reader, state);
        RecordBlock block = bitmap.getBlock();

        // The block has to be read first because its width, bit count and height fix how many bit
        // bytes follow.
        Segment.readBlock(block, reader, true);
        // Each row is width*bitCount bits rounded up to 16 bits: >>4 counts 16-bit words and <<1
        // turns them into bytes. Width 10 at 1 bit gives (10+15)>>4 = 1 word, or 2 bytes, and
        // height 8 gives 16 bytes. bitCount is masked to 0..255, and a negative height makes the
        // product negative, which the check below rejects.
        long paddingLength = (((long) block.getWidth() * (block.getBitCount() & 0xff) + 15) >> 4 << 1) * block.getHeight();
        if (paddingLength < 0 || paddingLength > Integer.MAX_VALUE) {
            throw new FormatException("Invalid bitmap size");
        }
        int padding = (int) paddingLength;
        bitmap.setHeader(reader.readBytes(18));
        bitmap.setBits(reader.readBytes(padding));
    }

    @Override
    public void writeRecord(WmfRecord record, DataWriter writer) {
        CreateBitmapRecord bitmap = ObjectConverter.castTo(record, CreateBitmapRecord.class);
        if (bitmap == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.getType(this).getName(), " don't write object ", AnnotationTypeMatcher.getType(record).getName()}));
        }
        Segment.writeBlock(bitmap.getBlock(), writer);
        // A header that is missing or not exactly 18 bytes is replaced by 18 zero bytes, so the
        // reader's fixed 18-byte read still lines up with the bits.
        if (bitmap.getHeader() == null || bitmap.getHeader().length != 18) {
            // if empty or wrong data fill by 0
            writer.writeBytes(new byte[18]);
        } else {
            writer.writeBytes(bitmap.getHeader());
        }
        writer.writeBytes(bitmap.getBits());
    }
}
