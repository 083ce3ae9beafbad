/*
 * Wraps the path that a path-type region node refers to, one of the data kinds an
 * EmfPlusRegionNode can hold.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

public final class EmfPlusRegionNodePath
        extends EmfPlusStructureObjectType {
    private EmfPlusPath path;

    public EmfPlusPath getRegionNodePath() {
        return this.path;
    }

    public void setRegionNodePath(EmfPlusPath path) {
        this.path = path;
    }
}
