/*
 * Matches a node when the TiffDirectory built from it reports a display type from the set given at
 * construction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.TiffDirectory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.DisplayType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class TypeSetSpecification extends FilterSpecification {
    private final ObjectList<DisplayType> members = new ObjectList<DisplayType>();

    public TypeSetSpecification(DisplayType... values) {
        this.members.addRange(values);
    }

    @Override
    public boolean isSatisfiedBy(ContainerNode entity) {
        // A new directory wrapper is built on each check. The result of getValue on its display
        // type is what gets looked up in the set, and an empty set matches nothing.
        TiffDirectory ifd = TiffDirectory.create(entity);

        return this.members.containsItem(ifd.getDisplayType().getValue());
    }
}
