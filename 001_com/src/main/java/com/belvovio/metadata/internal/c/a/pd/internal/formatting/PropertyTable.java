package com.belvovio.metadata.internal.c.a.pd.internal.formatting;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.officeart.AdjustHandlesData;
import com.belvovio.metadata.internal.c.a.pd.internal.officeart.GuidesData;
import com.belvovio.metadata.internal.c.a.pd.internal.officeart.PropertyEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.officeart.SegmentInfoData;
import com.belvovio.metadata.internal.c.a.pd.internal.officeart.VerticesData;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a fixed-size list of property entries, followed by the complex data blocks of the entries
 * that have them, in the same order as the entries.
 */
public class PropertyTable extends FormatElement {
    private List<PropertyEntry> entries = new ArrayList<PropertyEntry>();
    private byte[] payload;

    public List<PropertyEntry> getEntries() {
        return entries;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] value) {
        payload = value;
    }

    private int count;

    public PropertyTable(int reserved, int count) {
        this.count = count;
    }

    public PropertyTable() {
    }

    @Override
    protected void readContent(BinaryReader reader) {
        // The count comes from the constructor; a table made with the no-argument constructor
        // reads no entries because count stays zero.
        for (int i = 0; i < count; i++) {
            PropertyEntry entry = new PropertyEntry();
            entry.read(reader);
            entries.add(entry);
        }
        // All fixed entries are read before any complex data, because the complex blocks follow
        // the whole entry list in the stream.
        for (PropertyEntry entry : entries) {
            TraceLog.getInstance().write(StringHelper.format(
                    "fcomplex: {1},\tfbid: {2},\tproperty: {0},\tvalue: {3}",
                    (entry.getDescriptor().getId()),
                    (entry.getDescriptor().isComplex()),
                    (entry.getDescriptor().isFbid()),
                    (entry.getValue())
            ));
            // A complex entry's value is the byte size of its data block; a zero size means no
            // block follows, and nothing is read for it.
            if (entry.getDescriptor().isComplex() && entry.getValue() > 0) {
                switch (entry.getDescriptor().getId()) {
                    case 325:
                        entry.getDescriptor().setData(new VerticesData());
                        break;
                    case 326:
                        entry.getDescriptor().setData(new SegmentInfoData());
                        break;
                    case 337:
                        entry.getDescriptor().setData(new AdjustHandlesData());
                        break;
                    case 342:
                        entry.getDescriptor().setData(new GuidesData());
                        break;
                    default:
                        // For unrecognised ids the value is used as a raw length, so it is checked
                        // against the bytes left in the stream and against the int range before an
                        // array of that size is allocated.
                        long remaining = reader.getStream().getLength() - reader.getStream().getPosition();
                        if (entry.getValue() > remaining || entry.getValue() > Integer.MAX_VALUE) {
                            throw new IllegalStateException(StringHelper.format(
                                    "Complex property {0} size {1} exceeds the available data.",
                                    (entry.getDescriptor().getId()),
                                    (entry.getValue())));
                        }
                        entry.getDescriptor().setData(new BinaryBlock((int) entry.getValue()));
                        break;
                }
                // Known ids get a typed reader that decides its own length; the entry value is not
                // passed to it.
                entry.getDescriptor().getData().read(reader);
            }
        }
    }

    @Override
    protected void writeContent(BinaryWriter writer) {
        // Writing mirrors reading: every entry first, then the data blocks of complex entries that
        // have data, in entry order.
        for (PropertyEntry entry : entries) {
            entry.write(writer);
        }
        for (PropertyEntry entry : entries) {
            if (entry.getDescriptor().isComplex() && entry.getDescriptor().getData() != null) {
                entry.getDescriptor().getData().write(writer);
            }
        }
    }
}
