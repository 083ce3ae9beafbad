/*
 * Reads a brush as a kind value, a 32-bit size and then a record specific to that kind,
 * dispatching on the kind to one of five record readers. The size passed to the constructor is
 * used only for kind 2, where it sets the chunk length.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.constants.BrushType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors2.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Attribute2;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Record;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public class BrushReader {
    private final int size;

    public BrushReader(int size) {
        this.size = size;
    }

    public final Attribute2 readBrush(BinaryReader reader) {
        Attribute2 brush = new Attribute2();

        brush.setKind(IntValueReader.readIntValue(reader));
        // This size is only stored; the chunk below is bounded by the constructor's size, not by
        // this one.
        brush.setSize(reader.readInt32());

        Record record = null;

        switch (brush.getKind()) {
            case 0:
                record = CountReader.readCount(reader);
                break;
            case 1:
                record = HeaderReader.readHeader(reader);
                break;
            case 2:
                // The chunk reader gets the constructor size minus 8; e.g. a size of 40 gives it
                // 32.
                record = new ChunkReader(this.size - 8).readChunk(reader);
                break;
            case 3:
                record = PenRecordFactory.createPen(reader);
                break;
            case 4:
                record = XfTriggerFunction.read(reader);
                break;
            // Any other kind raises an ImagingException that names it through BrushType, so the
            // returned brush never has a null record.
            default:
                throw new ImagingException(StringHelper.concatAll(new String[]{"Unknown brush type: ", EnumBase.getName(BrushType.class, brush.getKind())}));
        }

        brush.setRecord(record);

        return brush;
    }
}
