/*
 * Holds the node list of an EMF+ region as a plain array. The getter returns the stored array
 * itself, not a copy.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

public final class EmfPlusRegion
        extends EmfPlusGraphicsObjectType {
    private EmfPlusRegionNode[] regionNodes;

    public EmfPlusRegionNode[] getRegionNode() {
        return this.regionNodes;
    }

    public void setRegionNode(EmfPlusRegionNode[] regionNodes) {
        this.regionNodes = regionNodes;
    }
}
