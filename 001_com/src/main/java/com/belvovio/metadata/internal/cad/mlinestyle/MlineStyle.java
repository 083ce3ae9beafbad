/*
 * Models a DXF multiline style with type code 59. Seven scalar tags are added under AcDbMlineStyle
 * and kept in typed fields, while the per-element values live in a separate list of
 * MlineStyleDefaults. The getters hand out the tag objects themselves, so callers read and change
 * values through them.
 */
package com.belvovio.metadata.internal.cad.mlinestyle;

import com.belvovio.metadata.internal.cad.api.imaging.internal.tags.DoubleTag;
import com.belvovio.metadata.internal.cad.api.imaging.internal.tags.Int16Tag;
import com.belvovio.metadata.internal.cad.api.imaging.internal.tags.StringTag;
import com.belvovio.metadata.internal.cad.api.imaging.internal.tags.TagFactory;
import com.belvovio.metadata.internal.cad.dxf.objects.TypedObject;
import com.belvovio.metadata.internal.cad.api.imaging.system.collections.Generic.ObjectList;

public class MlineStyle extends TypedObject {
    private StringTag name;
    private Int16Tag flags;
    private StringTag description;
    private Int16Tag color;
    private DoubleTag startAngle;
    private DoubleTag endAngle;
    /**
     * elementCount and elements are independent: nothing in this class ties the code 71 value to
     * elements.size().
     */
    private Int16Tag elementCount;
    private ObjectList<MlineStyleDefaults> elements;

    public MlineStyle(){
        setTypeCode(59);
        // Each cast assumes that TagFactory.addTag returns the tag type matching the group code. A
        // different type throws ClassCastException during construction.
        name = (StringTag) TagFactory.addTag(2, this, "AcDbMlineStyle");
		flags = (Int16Tag) TagFactory.addTag(70, this, "AcDbMlineStyle");
		description = (StringTag) TagFactory.addTag(3, this, "AcDbMlineStyle");
		color = (Int16Tag) TagFactory.addTag(62, this, "AcDbMlineStyle");
		startAngle = (DoubleTag) TagFactory.addTag(51, this, "AcDbMlineStyle");
		endAngle = (DoubleTag) TagFactory.addTag(52, this, "AcDbMlineStyle");
        elementCount = (Int16Tag) TagFactory.addTag(71, this, "AcDbMlineStyle");
        elements = new ObjectList<MlineStyleDefaults>();
    }

    public final StringTag getName(){
        return name;
    }

    public final Int16Tag getFlags(){
        return flags;
    }

    public final StringTag getDescription(){
        return description;
    }

    public final Int16Tag getColor(){
        return color;
    }

    public final DoubleTag getStartAngle(){
        return startAngle;
    }

    public final DoubleTag getEndAngle(){
        return endAngle;
    }

    public final Int16Tag getElementCount(){
        return elementCount;
    }

    /**
     * Returns the live list, which starts empty and is filled by callers.
     */
    public final ObjectList<MlineStyleDefaults> getElements(){
        return elements;
    }
}
