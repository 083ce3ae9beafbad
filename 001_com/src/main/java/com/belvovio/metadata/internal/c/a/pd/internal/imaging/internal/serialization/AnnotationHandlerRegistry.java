/*
 * Finds the serializer for an annotation by scanning a list of handlers that a shared static
 * registry builds once, asking each handler either whether it supports a drawing element or
 * whether it matches a name. Both lookups return the first match in list order, and return null
 * when none matches. Each instance also owns a resource table, created with a reference back to
 * this registry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;

public class AnnotationHandlerRegistry {
    private static final SerializerRegistry factory = SerializerRegistry.create();

    public final CultureInfo locale = new CultureInfo("en-US");
    private ElementList<AnnotationHandler> handlers;
    private final ResourceTable resourceTable;

    protected AnnotationHandlerRegistry() {
        this.resourceTable = new ResourceTable(this);
    }

    // Handlers are created on first use
    private ElementList<AnnotationHandler> getHandlers() {
        if (this.handlers == null) {
            this.handlers = factory.createSerializers();
        }
        return this.handlers;
    }

    public ResourceTable getResourceTable() {
        return this.resourceTable;
    }

    /**
     * When several handlers accept the same element, the earliest one in the list wins, so the
     * order of the list decides which serializer is used.
     */
    public AnnotationHandler findHandler(DrawingElement annotation) {
        for (AnnotationHandler serializer : this.getHandlers()) {
            if (serializer.isSupported(annotation)) {
                return serializer;
            }
        }

        return null;
    }

    public AnnotationHandler findHandlerByName(String name) {
        for (AnnotationHandler serializer : this.getHandlers()) {
            if (serializer.matchesName(name)) {
                return serializer;
            }
        }

        return null;
    }
}
