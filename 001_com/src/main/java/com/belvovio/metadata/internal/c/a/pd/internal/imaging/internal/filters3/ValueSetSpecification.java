/*
 * Matches a node when the TiffDirectory built from it reports a photometric type from the set
 * given at construction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.TiffDirectory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.PhotometricType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class ValueSetSpecification extends FilterSpecification {
    private final ObjectList<PhotometricType> members = new ObjectList<PhotometricType>();

    public ValueSetSpecification(PhotometricType... values) {
        this.members.addRange(values);
    }

    @Override
    public boolean isSatisfiedBy(ContainerNode entity) {
        TiffDirectory ifd = TiffDirectory.create(entity);

        // Membership uses the list's own containment test. With no values passed to the
        // constructor, the set is empty and no node matches.
        return this.members.containsItem(ifd.getPhotometricType());
    }
}
