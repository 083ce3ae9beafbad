/*
 * Collects metafile records, always starting with the EMF header, and joins consecutive stream
 * blocks into one record so a stream split over several records ends up in a single byte buffer.
 * addRecord decides between merging and appending, finish flushes each stream block once all
 * records are in, and createIterator hands the result to BlockIterator.
 */
package com.belvovio.metadata.internal.vendor.imaging.core.internal.playback;

import com.belvovio.metadata.internal.c.a.e.internal.emf.EmfHeader;
import com.belvovio.metadata.internal.metafile.render.MetafileRecord;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.blocks.RecordBlock;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.actions.EmfPlusState;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.actions.RecordAction;

import java.util.List;

public class BlockCollection extends RecordSequence {
    private EmfHeader source;

    public BlockCollection(EmfHeader metafileHeader) {
        source = metafileHeader;
        // Adding the header first puts it at index 0, which getHeaderEntry relies on when it looks
        // at index 1.
        addRecord(source);
    }

    /**
     * Call only after the last addRecord, because merging keeps changing a stream block's data
     * until then.
     */
    public void finish() {
        for (MetafileRecord record : records) {
            if (isStream(record)) {
                ((RecordBlock) record).flush();
            }
        }
    }

    public EmfHeader getSource() {
        return source;
    }

    public EmfPlusState getHeaderEntry() {
        // Index 1 is the first record added after the header; an EmfPlusState is returned only if
        // it is that block's first child.
        if (records.size() > 1 && records.get(1) instanceof RecordBlock) {
            List<RecordAction> children = ((RecordBlock) records.get(1)).getChildren();
            if (children != null && children.size() > 0 && children.get(0) instanceof EmfPlusState) {
                return (EmfPlusState) children.get(0);
            }
        }
        return null;
    }

    public RecordCursor createIterator() {
        return new BlockIterator(this);
    }

    @Override
    public void addRecord(MetafileRecord record) {
        RecordBlock stream = getLastStream();
        // Merging happens only when both the last stored record and the new one are stream blocks;
        // any other record is appended and ends the run.
        if (stream != null && isStream(record)) {
            mergeInto((RecordBlock) record, stream);
        } else {
            super.addRecord(record);
        }
    }

    private RecordBlock getLastStream() {
        if (records.size() > 0) {
            MetafileRecord last = records.get(records.size() - 1);
            if (isStream(last)) {
                return (RecordBlock) last;
            }
        }
        return null;
    }

    private boolean isStream(MetafileRecord entry) {
        return entry instanceof RecordBlock && ((RecordBlock) entry).isStreamBlock();
    }

    private void mergeInto(RecordBlock data, RecordBlock stream) {
        byte[] head = data.getData();
        byte[] tail = stream.getData();
        // The incoming block loses its first 4 bytes and the rest goes after the existing data:
        // 100 stored bytes plus a 30-byte block give 126 bytes.
        byte[] buffer = new byte[tail.length + head.length - 4];
        System.arraycopy(tail, 0, buffer, 0, tail.length);
        System.arraycopy(head, 4, buffer, tail.length, head.length - 4);
        stream.setData(buffer);
        stream.setLength(buffer.length);
    }
}
