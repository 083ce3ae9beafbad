/*
 * Sets up a typed object with type code 90. Its constructor asks TagFactory for seven tags, with
 * codes 90, 91, 62, 92, 340, 93 and 40 in that order. Each call passes this object as owner and an
 * empty subclass marker. The constructor also starts an empty list of EntityLayer items.
 */
package com.belvovio.metadata.internal.cad.dxf.objects;

import com.belvovio.metadata.internal.cad.core.imaging.internal.tags.TagFactory;
import com.belvovio.metadata.internal.cad.core.imaging.internal.serialization.EntityLayer;
import com.belvovio.metadata.internal.cad.core.imaging.system.collections.Generic.ObjectList;

public class DxfDictionary extends TypedObject {
    private ObjectList<EntityLayer> items;

    public DxfDictionary() {
        this.setTypeCode(90);
        final String subclassMarker = "";
        TagFactory.create(90, this, subclassMarker);
        TagFactory.create(91, this, subclassMarker);
        TagFactory.create(62, this, subclassMarker);
        TagFactory.create(92, this, subclassMarker);
        TagFactory.create(340, this, subclassMarker);
        TagFactory.create(93, this, subclassMarker);
        TagFactory.create(40, this, subclassMarker);
        this.items = new ObjectList<EntityLayer>();
    }
}
