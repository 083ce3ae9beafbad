/*
 * Resolves a RootFormat from one revision. It takes the revision's first object group, decodes the
 * last object-data entry of that group as an extent, and wraps the extent's root.
 */
package com.belvovio.metadata.internal.ported.engine.format.internal.reader;

import com.belvovio.metadata.internal.ported.engine.format.internal.decoding.ExtentDecoder;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.Extent;
import com.belvovio.metadata.internal.ported.engine.format.internal.identifiers.Guid;
import com.belvovio.metadata.internal.ported.engine.format.internal.model.Angle360Function;
import com.belvovio.metadata.internal.ported.engine.format.internal.model.ObjectGroup;
import com.belvovio.metadata.internal.ported.engine.format.internal.nodes.RootFormat;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper;
import com.belvovio.metadata.internal.ported.engine.format.internal.records.MetafileRecord;

class FormatResolver {
    private final Angle360Function model;
    private final Guid objectRef;

    public FormatResolver(Angle360Function model, Guid objectRef) {
        this.model = model;
        this.objectRef = objectRef;
    }

    public final RootFormat resolveFormat() {
        // Only the first object group id of the revision is consulted. Any further groups do not
        // affect the resolved format.
        Guid formatRef = EnumerableHelper.first(this.model.getStore().getRevisions().get_Item(this.objectRef).getObjectGroupIds());
        ObjectGroup parentData = this.model.getStore().getObjectGroups().get_Item(formatRef);
        // Only the last object-data entry of the group is decoded. Earlier entries in that group
        // are ignored for the format.
        Extent root = new ExtentDecoder().decode(new MetafileRecord(EnumerableHelper.last(parentData.getObjectData()).getData()));
        return new RootFormat(root.getRoot());
    }
}
