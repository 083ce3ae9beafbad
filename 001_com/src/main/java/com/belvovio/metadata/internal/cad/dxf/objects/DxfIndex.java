/*
 * Represents an index object with type code 54 that carries a scale value and three lists: two of
 * string tags and one of 32-bit integer tags. The scale tag comes from TagFactory with code 40
 * under the AcDbIndex marker. All three lists start empty and are returned as stored, so callers
 * fill them in place.
 */
package com.belvovio.metadata.internal.cad.dxf.objects;

import com.belvovio.metadata.internal.cad.core.imaging.internal.tags.DoubleTag;
import com.belvovio.metadata.internal.cad.core.imaging.internal.tags.Int32Tag;
import com.belvovio.metadata.internal.cad.core.imaging.internal.tags.StringTag;
import com.belvovio.metadata.internal.cad.core.imaging.internal.tags.TagFactory;
import com.belvovio.metadata.internal.cad.core.imaging.system.collections.Generic.ObjectList;

public class DxfIndex extends TypedObject {
    private final DoubleTag scale;
    private ObjectList<StringTag> primaryEntries;
    private ObjectList<StringTag> secondaryEntries;
    private ObjectList<Int32Tag> tertiaryEntries;

    public DxfIndex() {
        // The scale tag is requested before setTypeCode(54) runs, so TagFactory receives this
        // object before its type code is assigned. Moving this line changes that order.
        this.scale = (DoubleTag) TagFactory.create(40, this, "AcDbIndex");
        this.setTypeCode(54);
        this.primaryEntries = new ObjectList<StringTag>();
        this.secondaryEntries = new ObjectList<StringTag>();
        this.tertiaryEntries = new ObjectList<Int32Tag>();
    }

    public final double getScale() {
        return (double) this.scale.getValue();
    }

    public final ObjectList<StringTag> getPrimaryEntries() {
        return this.primaryEntries;
    }

    public final ObjectList<StringTag> getSecondaryEntries() {
        return this.secondaryEntries;
    }

    public final ObjectList<Int32Tag> getTertiaryEntries() {
        return this.tertiaryEntries;
    }
}
