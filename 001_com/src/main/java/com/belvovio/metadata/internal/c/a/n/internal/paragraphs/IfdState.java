/*
 * Holds what writers record for one directory: primary and secondary revision-node dictionaries,
 * named value streams keyed by Guid, a list of stream records, per-Guid reference counts and
 * per-Guid sizes. The constructor creates every collection except the primary dictionary, which
 * the caller supplies or the no-argument constructor creates fresh, so several states can share
 * one. After construction only the stream collection can be replaced, through setStreams; the
 * others stay fixed and are changed in place through their getters.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.core.api.document.internal.model.Guid;
import com.belvovio.metadata.internal.core.api.document.internal.fileDataStore.NamedStream;
import com.belvovio.metadata.internal.core.api.document.internal.fileDataStore.StreamRecord;
import com.belvovio.metadata.internal.core.api.document.internal.storage.RasterImage2;
import com.belvovio.metadata.internal.core.api.document.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.core.api.document.system.collections.Generic.IGenericCollection;
import com.belvovio.metadata.internal.core.api.document.system.collections.Generic.IGenericDictionary;
import com.belvovio.metadata.internal.core.api.document.system.collections.Generic.List;

public class IfdState implements RasterImage2 {
    
    /**
     * May be shared with other states of the same stream; IfdWriter looks up existing nodes here
     * to decide whether to write a new one.
     */
    private IGenericDictionary<Guid, RevisionNode> primaryEntries;
    /**
     * Belongs to this state alone and receives each node written through it, while primaryEntries
     * may also hold nodes written through other states.
     */
    private IGenericDictionary<Guid, RevisionNode> secondaryEntries;
    private IGenericDictionary<Guid, NamedStream> valueEntries;
    private IGenericCollection<StreamRecord> streams;
    private ReferenceCounter counters;
    private IGenericDictionary<Guid, Long> sizes;

    public IfdState() {
        this(new Dictionary<Guid, RevisionNode>());
    }

    public IfdState(final IGenericDictionary<Guid, RevisionNode> dictionary) {
        this.setPrimaryEntries(dictionary);
        this.setSecondaryEntries(new Dictionary<Guid, RevisionNode>());
        this.setValueEntries(new Dictionary<Guid, NamedStream>());
        this.setStreams(new List<StreamRecord>());
        this.setCounters(new ReferenceCounter());
        this.setSizes(new Dictionary<Guid, Long>());
    }

    public IGenericDictionary<Guid, RevisionNode> getPrimaryEntries() {
        return this.primaryEntries;
    }

    private void setPrimaryEntries(final IGenericDictionary<Guid, RevisionNode> primaryEntries) {
        this.primaryEntries = primaryEntries;
    }

    @Override
    public IGenericDictionary<Guid, RevisionNode> getSecondaryEntries() {
        return this.secondaryEntries;
    }

    private void setSecondaryEntries(final IGenericDictionary<Guid, RevisionNode> secondaryEntries) {
        this.secondaryEntries = secondaryEntries;
    }

    @Override
    public IGenericDictionary<Guid, NamedStream> getValueEntries() {
        return this.valueEntries;
    }

    private void setValueEntries(final IGenericDictionary<Guid, NamedStream> valueEntries) {
        this.valueEntries = valueEntries;
    }

    public IGenericCollection<StreamRecord> getStreams() {
        return this.streams;
    }

    public void setStreams(final IGenericCollection<StreamRecord> streams) {
        this.streams = streams;
    }

    public ReferenceCounter getCounters() {
        return this.counters;
    }

    private void setCounters(final ReferenceCounter counters) {
        this.counters = counters;
    }

    @Override
    public IGenericDictionary<Guid, Byte> getByteCounts() {
        return this.getCounters().getCounts();
    }

    @Override
    public IGenericDictionary<Guid, Long> getSizes() {
        return this.sizes;
    }

    private void setSizes(final IGenericDictionary<Guid, Long> sizes) {
        this.sizes = sizes;
    }
}
