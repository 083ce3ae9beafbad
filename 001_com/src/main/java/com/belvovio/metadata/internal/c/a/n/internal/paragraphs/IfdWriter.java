/*
 * Records tag entries, value streams and value sizes into one IfdState, and keeps a Context that
 * it only stores and returns. writeEntry keeps an existing primary node when it still fits and
 * otherwise builds a new RevisionNode, storing it in both the secondary and primary dictionaries;
 * in either case it counts references for each value id passed. addStream and setValueSize fill
 * the value-entry, stream and size collections and the reference counts.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.arrays2.ColorPalette2;
import com.belvovio.metadata.internal.core.api.document.internal.model.Context;
import com.belvovio.metadata.internal.core.api.document.internal.model.Guid;
import com.belvovio.metadata.internal.core.api.document.internal.fileDataStore.Canvas2;
import com.belvovio.metadata.internal.core.api.document.internal.fileDataStore.NamedStream;
import com.belvovio.metadata.internal.core.api.document.internal.fileDataStore.StreamRecord;
import com.belvovio.metadata.internal.core.api.document.internal.fileDataStore.WriteContext;
import com.belvovio.metadata.internal.core.api.document.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.core.api.document.system.collections.Generic.List;

public class IfdWriter {
    private final IfdState context;
    private Context excludedIds;
    // Tag ids whose entries are always written anew.
    private static List<Long> skippedIds;
    
    static {
        IfdWriter.skippedIds = new List<Long>();
        IfdWriter.skippedIds.addItem(131140L);
        IfdWriter.skippedIds.addItem(131120L);
        IfdWriter.skippedIds.addItem(393271L);
    }
    
    public IfdWriter(final IfdState ifdState, final Context excludedIds) {
        this.context = ifdState;
        this.setContext(excludedIds);
    }
    
    public Context getContext() {
        return this.excludedIds;
    }
    
    private void setContext(final Context excludedIds) {
        this.excludedIds = excludedIds;
    }
    
    /**
     * The shorter overloads pass null for each list they leave out.
     */
    public void writeEntry(final WriteContext writeContext, final Guid guidFrom80, final long dstId) {
        this.writeEntry(writeContext, guidFrom80, dstId, null);
    }
    
    public void writeEntry(final WriteContext writeContext, final Guid guidFrom80, final long dstId, final IGenericList<Guid> valueIds) {
        this.writeEntry(writeContext, guidFrom80, dstId, valueIds, null);
    }
    
    public void writeEntry(final WriteContext writeContext, final Guid guidFrom80, final long dstId, final IGenericList<Guid> valueIds, final IGenericList<Guid> secondaryValueIds) {
        this.writeEntry(writeContext, guidFrom80, dstId, valueIds, secondaryValueIds, null);
    }
    
    public void writeEntry(final WriteContext writeContext, final Guid guidFrom80, final long tagId, final IGenericList<Guid> valueIds, final IGenericList<Guid> secondaryValueIds, final IGenericList<Guid> excludedIds) {
        // A new node is written when the tag id is in skippedIds, no primary node exists for the
        // Guid, its header does not match writeContext, or EnumerableHelper.containsAll reports
        // that one of its three lists does not cover the matching argument; for example, tag
        // 131140 is rewritten even when an equal node is already stored.
        if (IfdWriter.skippedIds.containsItem(tagId) || !this.context.getPrimaryEntries().containsKey(guidFrom80) || !((RevisionNode)this.context.getPrimaryEntries().get_Item(guidFrom80)).getHeader().matches(writeContext) || !EnumerableHelper.containsAll(((RevisionNode)this.context.getPrimaryEntries().get_Item(guidFrom80)).getFirstList(), valueIds) || !EnumerableHelper.containsAll(((RevisionNode)this.context.getPrimaryEntries().get_Item(guidFrom80)).getSecondList(), secondaryValueIds) || !EnumerableHelper.containsAll(((RevisionNode)this.context.getPrimaryEntries().get_Item(guidFrom80)).getThirdList(), excludedIds)) {
            final RevisionNode value = new RevisionNode(guidFrom80, writeContext, tagId, null, valueIds, secondaryValueIds, excludedIds);
            this.context.getSecondaryEntries().set_Item(guidFrom80, value);
            // Both dictionaries get the same node object; the primary one may be shared with other
            // states of the same stream.
            this.context.getPrimaryEntries().set_Item(guidFrom80, value);
        }
        // Runs whether or not a node was written, so each call adds one count per listed id, and a
        // null valueIds adds none.
        this.context.getCounters().incrementAll(valueIds);
    }
    
    public void addStream(final Guid guidFrom80, final long tagId, final String valueType, final byte[] data) {
        final Canvas2 value = new Canvas2(ColorPalette2.create());
        this.context.getValueEntries().set_Item(guidFrom80, new NamedStream(guidFrom80, tagId, value, valueType));
        // The NamedStream and the StreamRecord share the same Canvas2; a repeated Guid replaces
        // the value entry but appends another stream record.
        this.context.getStreams().addItem(new StreamRecord(value, data));
    }
    
    public void setValueSize(final Guid guidFrom80, final long value) {
        this.context.getSizes().set_Item(guidFrom80, value);
        // Counts the Guid itself, so setting a size twice gives it a count of two.
        this.context.getCounters().increment(guidFrom80);
    }
}
