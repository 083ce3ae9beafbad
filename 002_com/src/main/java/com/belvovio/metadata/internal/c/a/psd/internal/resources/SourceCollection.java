/*
 * Wraps the given AxisElement array in a ScalingAwareElement and forwards resource lookup by name
 * and layer index, resource-map lookup, disposal and later additions to it unchanged.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.resources;

public class SourceCollection extends ByteReader {
    private final ScalingAwareElement elements;

    public SourceCollection(AxisElement[] elements) {
        this.elements = new ScalingAwareElement(elements);
    }

    @Override
    public ImageResource getResource(String name, int layerIndex) {
        return this.elements.findResource(name, layerIndex);
    }

    @Override
    public ResourceMap getResourceMap(String name) {
        return this.elements.getResourceMap(name);
    }

    @Override
    public void dispose() {
        this.elements.dispose();
    }

    public void add(AxisElement element) {
        this.elements.add(element);
    }
}
