/*
 * Hands out IfdWriter objects over IfdState stores and gathers those stores into a Snapshot. One
 * base state serves createWriter. getWriter keeps one state per stream id and type Guid, creates
 * it on the first request and reuses it afterwards, so every new writer for the same pair writes
 * into the same state. States under one stream id share a primary-entry dictionary, and every
 * state from getWriter shares one stream-record list, which createSnapshot passes on with the base
 * state and the per-stream map.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.arrays2.ColorPalette2;
import com.belvovio.metadata.internal.core.api.document.internal.model.Context;
import com.belvovio.metadata.internal.core.api.document.internal.model.Guid;
import com.belvovio.metadata.internal.core.api.document.internal.fileDataStore.StreamRecord;
import com.belvovio.metadata.internal.core.api.document.internal.snapshots.Snapshot;
import com.belvovio.metadata.internal.core.api.document.internal.storage.RasterImage2;
import com.belvovio.metadata.internal.core.api.document.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.core.api.document.system.collections.Generic.IGenericDictionary;
import com.belvovio.metadata.internal.core.api.document.system.collections.Generic.List;

public class IfdSession {
    private final RasterImage2 state;
    private final CollectionMap<ColorPalette2, CollectionMap<Guid, RasterImage2>> tagsByStream;
    /**
     * Per stream id, the primary-entry dictionary given to each of that stream's states, so a node
     * written under one type is seen when another type checks for it.
     */
    private final CollectionMap<ColorPalette2, IGenericDictionary<Guid, RevisionNode>> dictionariesByStream;
    private final List<StreamRecord> sharedStreams;
    private Context context;
    
    public IfdSession(final Context context) {
        this.state = (RasterImage2)new IfdState();
        this.tagsByStream = new CollectionMap<ColorPalette2, CollectionMap<Guid, RasterImage2>>();
        this.dictionariesByStream = new CollectionMap<ColorPalette2, IGenericDictionary<Guid, RevisionNode>>();
        this.sharedStreams = new List<StreamRecord>();
        this.setContext(context);
    }
    
    public Context getContext() {
        return this.context;
    }
    
    private void setContext(final Context context) {
        this.context = context;
    }
    
    public IfdWriter createWriter() {
        return new IfdWriter((IfdState)this.state, this.getContext());
    }
    
    public IfdWriter getWriter(final ColorPalette2 clrTbl, final Guid type) {
        // Both maps get their entry for a new stream id together, so the lookups below never miss
        // for an id already seen.
        if (!this.tagsByStream.containsKey(clrTbl.getStreamId())) {
            this.tagsByStream.put(clrTbl.getStreamId(), new CollectionMap<Guid, RasterImage2>());
            this.dictionariesByStream.put(clrTbl.getStreamId(), new Dictionary<Guid, RevisionNode>());
        }
        if (!this.tagsByStream.get(clrTbl.getStreamId()).containsKey(type)) {
            final IfdState value = new IfdState(this.dictionariesByStream.get(clrTbl.getStreamId()));
            value.setStreams(this.sharedStreams);
            this.tagsByStream.get(clrTbl.getStreamId()).put(type, value);
        }
        return new IfdWriter((IfdState)this.tagsByStream.get(clrTbl.getStreamId()).get(type), this.getContext());
    }
    
    public Snapshot createSnapshot() {
        return new Snapshot(this.getContext(), this.state, this.tagsByStream, this.sharedStreams);
    }
}
