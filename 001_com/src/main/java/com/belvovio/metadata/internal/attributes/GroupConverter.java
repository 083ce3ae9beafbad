/*
 * Maps group elements to the Group element name, with no content of their own. readContent always
 * yields a new empty GroupElement and never null, and the base class then adds Id and attributes.
 */
package com.belvovio.metadata.internal.attributes;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.GroupElement;

class GroupConverter extends ElementConverter {
    @Override
    protected String getTypeName() {
        return "Group";
    }

    @Override
    public boolean canHandle(Geometry2 element) {
        return TypeConverter.isInstanceOf(element, GroupElement.class);
    }

    @Override
    protected void writeContent(Geometry2 element, ElementWriter writer) {
    }

    @Override
    protected Geometry2 readContent(AttributeReader reader) {
        return new GroupElement();
    }
}
