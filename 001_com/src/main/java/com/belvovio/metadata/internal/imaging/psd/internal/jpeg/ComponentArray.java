package com.belvovio.metadata.internal.imaging.psd.internal.jpeg;

/**
 * Holds an array of JPEG components.
 */
public class ComponentArray {
    private JpegComponent[] _components;

    /**
     * Creates a component array.
     * @param componentCount Number of components.
     */
    public ComponentArray(int componentCount) {
        // Slots start null. The length is fixed by componentCount until setComponents replaces the
        // array.
        this._components = new JpegComponent[componentCount];
    }

    public JpegComponent[] getComponents() {
        return this._components;
    }

    public void setComponents(JpegComponent[] value) {
        this._components = value;
    }
}
