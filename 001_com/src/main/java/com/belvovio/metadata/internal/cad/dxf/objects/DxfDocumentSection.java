/*
 * Groups a header, a trailer and an ordered list of DxfDictionary entries in one typed object.
 * Each getter hands back the stored reference itself, not a copy.
 */
package com.belvovio.metadata.internal.cad.dxf.objects;

import com.belvovio.metadata.internal.cad.core.imaging.system.collections.Generic.ObjectList;

public class DxfDocumentSection extends TypedObject {
    private DxfHeader header;
    private DxfTrailer trailer;
    private ObjectList<DxfDictionary> entries;

    public final DxfHeader getHeader() {
        return this.header;
    }

    public final DxfTrailer getTrailer() {
        return this.trailer;
    }

    public final ObjectList<DxfDictionary> getEntries() {
        return this.entries;
    }
}
