/*
 * Data node holding a document's resource set and object set. Its constructor exposes both as
 * serialized members so TextFrameFactory.createDocument can fill them from a dictionary and
 * toDictionary can write them back. Resources are registered first with names "DocumentResources"
 * and "0", then objects with "DocumentObjects" and "1".
 */
package com.belvovio.metadata.internal.c.a.i.internal.datatree;

import com.belvovio.metadata.internal.ported.engine.core.internal.functions.Functions;
import com.belvovio.metadata.internal.ported.engine.core.internal.lang.Visitor;
import com.belvovio.metadata.internal.ported.engine.core.internal.conversion.ColorMath;
import com.belvovio.metadata.internal.ported.engine.core.internal.objects.ObjectSet;
import com.belvovio.metadata.internal.ported.engine.core.internal.resources.ResourceSet;

/**
 * Represents a text frame.
 */
public final class TextFrame
        extends DataNode {
    // <summary>
    // Gets or sets the document resources.
    // </summary>
    private ResourceSet resources;

    public ResourceSet getResources() {
        return resources;
    }

    public void setResources(ResourceSet value) {
        resources = value;
    }

    // <summary>
    // Gets or sets the document objects.
    // </summary>
    private ObjectSet objects;

    public ObjectSet getObjects() {
        return objects;
    }

    public void setObjects(ObjectSet value) {
        objects = value;
    }

    /**
     * Registration order and name positions decide which key is used; under scheme 1 the keys are
     * "0" and "1".
     */
    public TextFrame() {
        members.addItem(new SerializedMember(new Functions.Getter<Object>() {
            @Override
            public Object get() {
                return getResources();
            }
        }, new Visitor<Object>() {
            @Override
            public void accept(Object p) {
                // A value that is not a ResourceSet makes this cast throw ClassCastException.
                setResources((ResourceSet) p);
            }
        }, ColorMath.typeOf(ResourceSet.class), "DocumentResources", "0"));
        members.addItem(new SerializedMember(new Functions.Getter<Object>() {
            @Override
            public Object get() {
                return getObjects();
            }
        }, new Visitor<Object>() {
            @Override
            public void accept(Object p) {
                // Same rule as above: the value must already be an ObjectSet.
                setObjects((ObjectSet) p);
            }
        }, ColorMath.typeOf(ObjectSet.class), "DocumentObjects", "1"));
    }
}
