/*
 * Base class for serialization contexts. It keeps the serializer list, the resource registry and a
 * fixed en-US culture, and it finds the serializer for a node or an element name by scanning the
 * list in order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.aps.serialization;

import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;

class SerializerBase {
    /**
     * Created once and shared by every instance. Each instance still gets its own list from
     * createSerializers.
     */
    private static final SerializerFactory factory = SerializerFactory.create();
    private IGenericList<ApsElementSerializer> serializers;
    private ResourceRegistry resources;
    /**
     * Fixed, so that numbers and booleans are formatted the same way on any machine.
     */
    public final CultureInfo culture = new CultureInfo("en-US");

    protected SerializerBase() {
        this.resources = new ResourceRegistry(this);
    }

    /**
     * The list is built on the first lookup and then reused by this instance.
     */
    private IGenericList<ApsElementSerializer> getSerializers() {
        if (this.serializers == null) {
            this.serializers = factory.createSerializers();
        }

        return this.serializers;
    }

    public ResourceRegistry getResources() {
        return this.resources;
    }

    /**
     * The first match in list order wins. Returns null when no serializer accepts the node.
     */
    public ApsElementSerializer findSerializer(ApsNode node) {
        for (ApsElementSerializer entry : this.getSerializers()) {
            if (entry.isMatch(node)) {
                return entry;
            }
        }

        return null;
    }

    /**
     * Works the same way by element name: the first entry whose matchesName accepts it wins,
     * otherwise the result is null.
     */
    public ApsElementSerializer findSerializerByName(String name) {
        for (ApsElementSerializer entry : this.getSerializers()) {
            if (entry.matchesName(name)) {
                return entry;
            }
        }

        return null;
    }
}
