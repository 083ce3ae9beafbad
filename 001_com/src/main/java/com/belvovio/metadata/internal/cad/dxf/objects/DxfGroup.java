/*
 * Models a group object with type code 50. The constructor takes three tags from TagFactory under
 * the AcDbGroup subclass marker: code 300 as a string for the name, and codes 70 and 71 as 16-bit
 * values. It also starts an empty list of string tags for members. The getters unwrap each tag's
 * value, while the member list is returned as stored.
 */
package com.belvovio.metadata.internal.cad.dxf.objects;

import com.belvovio.metadata.internal.cad.core.imaging.internal.tags.Int16Tag;
import com.belvovio.metadata.internal.cad.core.imaging.internal.tags.StringTag;
import com.belvovio.metadata.internal.cad.core.imaging.internal.tags.TagFactory;
import com.belvovio.metadata.internal.cad.core.imaging.system.collections.Generic.ObjectList;

public class DxfGroup extends TypedObject {
    private final StringTag name;
    private final Int16Tag unnamed;
    private final Int16Tag selectable;
    private ObjectList<StringTag> entities;

    public DxfGroup() {
        this.setTypeCode(50);
        this.name = (StringTag) TagFactory.create(300, this, "AcDbGroup");
        this.unnamed = (Int16Tag) TagFactory.create(70, this, "AcDbGroup");
        this.selectable = (Int16Tag) TagFactory.create(71, this, "AcDbGroup");
        this.entities = new ObjectList<StringTag>();
    }

    public final String getName() {
        return this.name.getValue();
    }

    public final short getUnnamed() {
        return this.unnamed.getValue();
    }

    public final short getSelectable() {
        return this.selectable.getValue();
    }

    /**
     * Members are added straight into this live list.
     */
    public final ObjectList<StringTag> getEntities() {
        return this.entities;
    }
}
