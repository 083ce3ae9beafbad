/*
 * Reads a bitmap record into a CdrBitmap and registers it in the document's bitmap table under the
 * id read first. Only a header size of 40 and a value of 1 in the 16-bit field after the two
 * skipped bytes are accepted. Any failed check returns early, leaving the id set but no bitmap.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cdrrecords;

import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrBitmap;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrObject;
import com.belvovio.metadata.internal.c.a.i.internal.bitmaps.BitmapData;
import com.belvovio.metadata.internal.c.a.i.internal.cdrio.CdrReadContext;
import com.belvovio.metadata.internal.c.a.i.internal.cdrio.CdrReader;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class DibRecordReader extends RecordHandler {
    @Override
    protected void readRecord(CdrReader reader, CdrReadContext context, CdrObject record, int length) {
        CdrBitmap obj = ObjectConverter.<CdrBitmap>castTo(record, CdrBitmap.class);
        if (obj == null) {
            return;
        }

        obj.setId(reader.readInt32());

        int headerSize = reader.readInt32();
        if (headerSize != 40) {
            return;
        }

        int width = reader.readInt32();
        int height = reader.readInt32();

        reader.getStream().seek(2, 1);
        if (reader.readInt16() != 1) {
            return;
        }

        reader.getStream().seek(4, 1);

        // The data size is the stored value plus 23. The stream then skips length minus that size
        // from the current position, and exactly dataSize bytes are read as the bitmap.
        int dataSize = reader.readInt32() + 23;
        if (dataSize == 0) {
            return;
        }

        reader.getStream().seek(((long) length) - dataSize, 1);

        BitmapData bitmap = reader.readBitmap(dataSize);
        // The bitmap is kept only when the size in its parsed info equals the expected size.
        if (dataSize != bitmap.getInfo().getDataSize()) {
            return;
        }

        obj.setImageWidth(width);
        obj.setImageHeight(height);
        obj.setBitmap(bitmap);

        context.getDocument().getBitmaps().add(obj.getId(), obj);
    }
}
