/*
 * Holds shared state for a load: an ordered list of header entries whose first item is the root,
 * and two maps from integer ids to records and to data streams. The getters return the live
 * collections, so callers fill and read them directly. getRootEntry needs at least one entry, and
 * that first entry must be a ChannelRecord, or the cast fails.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.state;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ChannelRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.RecordBase;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public final class ImagingState {
    private final ObjectList<ImageHeaderBase> entryList = new ObjectList<ImageHeaderBase>();
    private final Dictionary2<Integer, RecordBase> objectsById = new Dictionary2<Integer, RecordBase>();
    private final Dictionary2<Integer, DataStream> streamsById = new Dictionary2<Integer, DataStream>();

    public final ChannelRecord getRootEntry() {
        return (ChannelRecord)entryList.get_Item(0);
    }

    public final ObjectList<ImageHeaderBase> getEntries() {
        return entryList;
    }

    public final Dictionary2<Integer, RecordBase> getObjectsById() {
        return objectsById;
    }

    public final Dictionary2<Integer, DataStream> getStreamsById() {
        return streamsById;
    }
}
