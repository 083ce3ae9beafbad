package com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.hatch;

import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/**
 * Represents an object with edge boundary path.
 */
public class CadEdgeBoundaryPath implements ICadBoundaryPath {

    private int numberOfEdges;
    private List<Short> edgeTypes;
    private List<ICadBoundaryPathEntity> objects;

    /**
     * Gets the objects listed collection.
     *
     * @return The objects listed collection.
     */
    public final List<ICadBoundaryPathEntity> getObjectList() {
        // Created lazily, so this getter never returns null, even after setObjectList(null).
        if (null == objects) {
            objects = new List<ICadBoundaryPathEntity>();
        }
        return objects;
    }

    public final void setObjectList(List<ICadBoundaryPathEntity> value) {
        objects = value;
    }


    /**
     * Gets the number of edges.
     *
     * @return The number of edges.
     */
    public final int getNumberOfEdges() {
        return numberOfEdges;
    }

    /**
     * Only sets capacity on both lists and adds no entries. The count is never checked against the
     * list sizes.
     */
    public final void setNumberOfEdges(int value) {
        numberOfEdges = value;

        // Goes through the getters so that a null list is created before its capacity is set.
        getObjectList().setCapacity(value);
        getEdgeTypeList().setCapacity(value);
    }


    /**
     * Gets the list of ege types collection.
     *
     * @return The list of ege types collection.
     */
    public final List<Short> getEdgeTypeList() {

        // Created lazily for the same reason as the object list.
        if (null == edgeTypes) {
            edgeTypes = new List<Short>();
        }
        return edgeTypes;
    }

    public final void setEdgeTypeList(List<Short> value) {
        edgeTypes = value;
    }


    /**
     * Goes through getObjectList, so a null list comes back as an empty one.
     */
    public final java.util.List<ICadBoundaryPathEntity> getObjects() {
        return List.toJava(getObjectList());
    }

    public final void setObjects(java.util.List<ICadBoundaryPathEntity> value) {
        setObjectList(List.fromJava(value));
    }

    public final java.util.List<Short> getEdgeTypes() {
        return List.toJava(getEdgeTypeList());
    }

    public final void setEdgeTypes(java.util.List<Short> value) {
        setEdgeTypeList(List.fromJava(value));
    }
}
