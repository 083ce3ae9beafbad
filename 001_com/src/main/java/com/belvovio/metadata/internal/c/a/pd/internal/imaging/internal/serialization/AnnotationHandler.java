/*
 * Serializes one drawing element as a dictionary named by typeName() and reads it back through a
 * PropertyReader. write opens that dictionary, adds an optional Id, lets the subclass write its
 * body through writeBody, then writes the element's attributes. write never closes the dictionary,
 * so the caller must call endDictionary once any nested children are written. read lets the
 * subclass build the element through readBody, then applies Id and the Attributes map only when an
 * element was produced.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.TypeCheck;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public abstract class AnnotationHandler {
    /**
     * Decides whether this handler is used for the given element; subclasses test its runtime
     * type.
     */
    public abstract boolean accepts(DrawingElement element);

    /**
     * The dictionary opened here is left open, so ApsWriter.writeElement and
     * AnnotationSerializer.writeCustomDraw can nest child elements inside it before closing it.
     */
    public void write(DrawingElement element, SerializationContext writeContext) {
        writeContext.getWriterNode().beginDictionary(typeName());
        // A null or empty name writes no Id entry, and read likewise ignores an empty Id, so both
        // cases round-trip to an element with no name set.
        if (!StringHelper.isNullOrEmpty(element.getName())) {
            writeContext.getWriterNode().putString("Id", element.getName());
        }
        writeBody(element, writeContext);
        writeContext.getWriterNode().writeAttributes(element.getAccessor());
    }

    protected abstract void writeBody(DrawingElement e, SerializationContext writeContext);

    /**
     * Null-safe comparison of a stored tag with typeName(), which is also the dictionary name
     * write uses.
     */
    public boolean matchesType(String tagName) {
        return StringHelper.equalsNullSafe(tagName, typeName());
    }

    protected abstract DrawingElement readBody(PropertyReader readContext);

    /**
     * When readBody returns null, Id and Attributes are skipped and null is returned to the
     * caller.
     */
    public DrawingElement read(PropertyReader readContext) {
        DrawingElement element = readBody(readContext);
        if (element != null) {
            // Single-element arrays act as out parameters; the reader fills slot 0 and returns
            // whether the key was found.
            String[] name = {null};
            if (readContext.readString("Id", name) && !StringHelper.isNullOrEmpty(name[0])) {
                element.setName(name[0]);
            }

            Dictionary2[] attrs = {null};
            if (readContext.readStringMap("Attributes", attrs)) {
                Iterator iterator = attrs[0].iterator();
                try {
                    while (iterator.hasNext()) {
                        DictionaryEntry2 entry = (DictionaryEntry2) iterator.next();
                        // Keys and values are cast to String, so a map holding any other type
                        // fails here with a ClassCastException.
                        element.getAccessor().addAttribute((String) entry.getKey(), (String) entry.getValue());
                    }
                } finally {
                    // release the iterator if it holds resources
                    if (TypeCheck.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }
        return element;
    }

    protected abstract String typeName();

}
