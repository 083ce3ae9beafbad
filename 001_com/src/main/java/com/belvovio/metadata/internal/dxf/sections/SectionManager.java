/*
 * Represents a typed object (type code 68) that holds a 16-bit flag tag, a 32-bit size tag and a
 * list of string tags. The two scalar tags come from TagFactory, with this object and the subclass
 * name "AcDbSectionManager". The list starts empty and, since getSections returns it as is, it can
 * be filled from outside.
 */
package com.belvovio.metadata.internal.dxf.sections;

import com.belvovio.metadata.internal.cad.dxf.objects.TypedObject;
import com.belvovio.metadata.internal.core.formats.cad.internal.tags.Int16Tag;
import com.belvovio.metadata.internal.core.formats.cad.internal.tags.Int32Tag;
import com.belvovio.metadata.internal.core.formats.cad.internal.tags.StringTag;
import com.belvovio.metadata.internal.core.formats.cad.internal.tags.TagFactory;
import com.belvovio.metadata.internal.core.formats.cad.system.collections.Generic.ObjectList;

public class SectionManager extends TypedObject {
    private Int16Tag sectionFlag;
    private Int32Tag sectionSize;
    private ObjectList<StringTag> sections;

    public final ObjectList<StringTag> getSections() {
        return sections;
    }

    public final Int32Tag getSectionSize() {
        return sectionSize;
    }

    public final Int16Tag getSectionFlag() {
        return sectionFlag;
    }

    public SectionManager() {
        setTypeCode(68);
        // The casts need the factory to return an Int16Tag for code 70 and an Int32Tag for code
        // 90; any other type throws ClassCastException.
        sectionFlag = (Int16Tag) TagFactory.create(70, this, "AcDbSectionManager");
        sectionSize = (Int32Tag) TagFactory.create(90, this, "AcDbSectionManager");
        sections = new ObjectList<>();
    }
}
