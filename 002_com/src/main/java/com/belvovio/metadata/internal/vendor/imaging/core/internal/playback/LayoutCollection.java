/*
 * Holds a metafile's records together with its header and optional placeable header, and can
 * assemble those records into an EmfMetafile. resolve must be called before createIterator for
 * IteratorAdapter to walk the assembled metafile, and even then only when there is no placeable
 * header.
 */
package com.belvovio.metadata.internal.vendor.imaging.core.internal.playback;

import com.belvovio.metadata.internal.metafile.render.EmfMetafile;
import com.belvovio.metadata.internal.metafile.render.MetafileRecord;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.placement.MetafileHeader;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.placement.PlaceableHeader;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.placement.RecordHeader;
import com.belvovio.metadata.internal.emf.enhanced.EnhancedMetafileAssembler;

import java.util.List;

public class LayoutCollection extends RecordSequence {
    private MetafileHeader primary = null;
    private PlaceableHeader secondary = null;
    private RecordHeader tertiary = null;
    private EmfMetafile resolved;

    public LayoutCollection(MetafileHeader primary, PlaceableHeader secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public void resolve() {
        List metafiles = EnhancedMetafileAssembler.assembleMetafiles(getRecords());
        // Only the first assembled metafile is kept; if none is assembled, resolved keeps its
        // earlier value, null before any successful call.
        if (!metafiles.isEmpty()) {
            resolved = (EmfMetafile) metafiles.get(0);
        }
    }


    public PlaceableHeader getSecondary() {
        return secondary;
    }


    public RecordHeader getTertiary() {
        return tertiary;
    }


    public EmfMetafile getResolved() {
        return resolved;
    }

    public void insertBeforeLast(MetafileRecord newRecord) {
        // The new record goes just before the current last one: [A, B, C] becomes [A, B, X, C]; an
        // empty list has no valid index here.
        records.add(records.size() - 1, newRecord);
    }

    public RecordCursor createIterator() {
        return new IteratorAdapter(this);
    }
}
