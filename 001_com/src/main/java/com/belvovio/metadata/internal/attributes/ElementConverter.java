package com.belvovio.metadata.internal.attributes;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;

import java.util.Iterator;

/**
 * Base class for dumping DrawingElements.
 */
public abstract class ElementConverter {

    /**
     * Determines whether this instance can handle the specified element.
     *
     * @param element The element.
     * @return True when the element should be handled by this instance.
     */
    public abstract boolean canHandle(Geometry2 element);

    /**
     * Writes the element.
     *
     * @param element The element.
     * @param writer  The Writer.
     */
    public void writeElement(Geometry2 element, ElementWriter writer) {
        // Opens the element but does not close it; the caller must call endElement after writing
        // any children.
        writer.getContent().beginElement(getTypeName());
        // An Id is written only when it is non-empty, and reading ignores an empty Id, so a null
        // Id and "" both come back unset.
        if (!StringHelper.isNullOrEmpty(element.getId()))
            writer.getContent().writeAttribute("Id", element.getId());
        writeContent(element, writer);
        // Custom attributes go last, after the type-specific content.
        writer.getContent().writeAttributes(element.getAttributes());
    }

    /**
     * Writes the content.
     *
     * @param element The element.
     * @param writer  The writer.
     */
    protected abstract void writeContent(Geometry2 element, ElementWriter writer);

    /**
     * Determines whether the specified name is handled by this instance.
     *
     * @param name Name of the element.
     * @return True when the parser must be used for this element.
     */
    public boolean matchesName(String name) {
        return StringHelper.areEqual(name, getTypeName());
    }

    /**
     * Reads the Element content from the AttributeReader.
     *
     * @param reader The reader.
     * @return The element.
     */
    protected abstract Geometry2 readContent(AttributeReader reader);

    /**
     * Reads the Element from the AttributeReader.
     *
     * @param reader The reader.
     * @return The element.
     */
    public Geometry2 readElement(AttributeReader reader) {
        // A null result means required data was missing; the Id and attributes are then skipped
        // and null is returned.
        final Geometry2 element = readContent(reader);
        if (element != null) {
            String[] idRef = new String[] { null };
            boolean hasId = reader.getString("Id", idRef);
            String id = idRef[0];
            if (hasId && !StringHelper.isNullOrEmpty(id))
                element.setId(id);
            Dictionary[] attributesRef = new Dictionary[] { null };
            boolean hasAttributes = reader.getDictionary("Attributes", attributesRef);
            Dictionary attributes = attributesRef[0];
            if (hasAttributes) {
                Iterator iterator = attributes.iterator();
                try {
                    while (iterator.hasNext()) {
                        KeyValuePair kv = (KeyValuePair) iterator.next();
                        element.getAttributes().add((String) kv.getKey(), (String) kv.getValue());
                    }
                } finally {
                    // The iterator is disposed in finally even if a cast fails. Keys and values
                    // are expected to be strings.
                    if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }

        return element;
    }

    protected abstract String getTypeName();

}
