/*
 * One region tree node: an int type code and data typed as EmfPlusStructureObjectType, such as a
 * path or a child-node pair. Nothing checks the type against the data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

public final class EmfPlusRegionNode
        extends EmfPlusStructureObjectType {
    private EmfPlusStructureObjectType data;
    private int type;

    public EmfPlusStructureObjectType getRegionNodeData() {
        return data;
    }

    public void setRegionNodeData(EmfPlusStructureObjectType data) {
        this.data = data;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
