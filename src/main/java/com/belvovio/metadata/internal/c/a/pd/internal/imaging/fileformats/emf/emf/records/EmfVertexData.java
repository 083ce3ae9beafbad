package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects.EmfGradientRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects.EmfTriVertex;

/**
 * Contains information about vertices used in a gradient fill. Specifies an array of vertex descriptors, descriptor indexes, and padding bytes.
 */
public final class EmfVertexData {
    /**
     * An array of TRIVERTEX structures.
     */
    private EmfTriVertex[] vertexObjects;

    /**
     * An array of gradient vertex indexes.
     */
    private EmfGradientRectangle[] vertexIndexes;

    /**
     * Byte padding to ensure alignment.
     */
    private byte[] vertexPadding;

    /**
     * Gets the vertex objects.
     *
     * @return the vertex objects.
     */
    public EmfTriVertex[] getVertexObjects() {
        // Returns the internal array, so changes to its elements go straight into this object.
        return this.vertexObjects;
    }

    /**
     * Sets the vertex objects.
     *
     * @param value The value.
     */
    public void setVertexObjects(EmfTriVertex[] value) {
        // Keeps the caller's array with no copy and no length check; all three arrays are null
        // until set.
        this.vertexObjects = value;
    }

    /**
     * Gets the vertex indexes.
     *
     * @return the vertex indexes.
     */
    public EmfGradientRectangle[] getVertexIndexes() {
        return this.vertexIndexes;
    }

    /**
     * Sets the vertex indexes.
     *
     * @param value The value.
     */
    public void setVertexIndexes(EmfGradientRectangle[] value) {
        // Each entry is a gradient rectangle that refers to vertices by index, so these indexes
        // have to stay in range of the vertex objects array.
        this.vertexIndexes = value;
    }

    /**
     * Gets the vertex padding.
     *
     * @return the vertex padding.
     */
    public byte[] getVertexPadding() {
        return this.vertexPadding;
    }

    /**
     * Sets the vertex padding.
     *
     * @param value The value.
     */
    public void setVertexPadding(byte[] value) {
        // The padding only keeps the data aligned and is stored as given.
        this.vertexPadding = value;
    }
}
