/*
 * Keeps a WMF header and a placeable header, and builds the draw items gathered through ClutBase
 * into enhanced metafiles. load keeps the first assembled metafile as primary. createIterator
 * passes this reader to RecordList, which reads the placeable header and primary to pick what it
 * walks. Because of that, load must run before createIterator for the primary metafile's records
 * to be used.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.records;

import com.belvovio.metadata.internal.file.formats.psd.internal.metafile.DrawItem;
import com.belvovio.metadata.internal.file.formats.psd.internal.metafile.EmfMetafile;
import com.belvovio.metadata.internal.file.formats.psd.internal.assembly.EnhancedMetafileAssembler;
import com.belvovio.metadata.internal.file.formats.psd.internal.wmf.Dimensions;
import com.belvovio.metadata.internal.file.formats.psd.internal.wmf.PlaceableHeader;
import com.belvovio.metadata.internal.file.formats.psd.internal.wmf.WmfHeader;

import java.util.List;

public class MetafileReader extends ClutBase {
    private WmfHeader header = null;
    private PlaceableHeader resource = null;
    private Dimensions chunk = null;
    private EmfMetafile primary;

    public MetafileReader(WmfHeader wmfHeader, PlaceableHeader placeableHeader) {
        this.header = wmfHeader;
        this.resource = placeableHeader;
    }

    public void load() {
        // The whole item list goes to the assembler. An empty result leaves primary unchanged.
        List assemble = EnhancedMetafileAssembler.assemble(getItems());
        if (!assemble.isEmpty()) {
            // Only the first assembled metafile is kept, cast to EmfMetafile.
            this.primary = (EmfMetafile) assemble.get(0);
        }
    }

    public WmfHeader getHeader() {
        return this.header;
    }

    public PlaceableHeader getResource() {
        return this.resource;
    }

    public Dimensions getChunk() {
        return this.chunk;
    }

    public EmfMetafile getPrimary() {
        return this.primary;
    }

    public void insertBeforeLast(DrawItem item) {
        // Inserts at size minus one, so the item lands just ahead of the current last item: [A, B,
        // C] becomes [A, B, item, C]. On an empty list the index is -1 and List.add throws
        // IndexOutOfBoundsException.
        this.items.add(this.items.size() - 1, item);
    }

    public RecordCursor createIterator() {
        return new RecordList(this);
    }
}
