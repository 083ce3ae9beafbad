/*
 * Holds one name/value pair from an annotation's Parameters list: read takes the Name attribute as
 * the name and the element's inner text as the value. Annotation2.readChildren calls read once for
 * each child of a Parameters element.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.annotation;

import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

import java.util.Iterator;

class AnnotationParameter {
    private String name;
    private String value;

    final String getName() {
        return this.name;
    }

    final void setName(String value) {
        this.name = value;
    }

    final String getValue() {
        return this.value;
    }

    final void setValue(String value) {
        this.value = value;
    }

    /**
     * The value comes from the element's whole inner text, read after the attributes; without a
     * Name attribute the name stays null.
     */
    static AnnotationParameter read(XmlElement xml) {
        AnnotationParameter parameter = new AnnotationParameter();
        readAttributes(xml, parameter);
        parameter.setValue(xml.getInnerText());
        return parameter;
    }

    private static void readAttributes(XmlElement xmlElement, AnnotationParameter annotationParameter) {
        Iterator iterator = xmlElement.getAttributes().iterator();

        try {
            while(iterator.hasNext()) {
                XmlAttributeNode attribute = (XmlAttributeNode)iterator.next();
                // Name is the only attribute read; if it appears more than once the last one wins.
                if (StringHelper.isEqualWithComparison(attribute.getName(), "Name", (short)5)) {
                    annotationParameter.setName(attribute.getTextContent());
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }

    }
}
