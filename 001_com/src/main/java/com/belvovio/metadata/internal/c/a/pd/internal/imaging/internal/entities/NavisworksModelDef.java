/*
 * Models an entity of type code 4 holding a file name parameter, two boolean flags and two 3D
 * points. The constructor builds the name through ParameterFactory and saves origin and target
 * into this entity under the AcDbNavisworksModelDef namespace. The two flags are built directly
 * from group code 290. Getters return the parameter and point objects themselves, so callers
 * change values through them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

/**
 * Represents the Navisworks model definition.
 */
public class NavisworksModelDef extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfEntity {
    /**
     * Group code 1, created by the factory and cast to StringParameter; the cast throws
     * ClassCastException if the factory returns another type.
     */
    private com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter modelFileName;
    /**
     * Both flags use group code 290 and are built with only that code; neither this entity nor the
     * namespace is passed to them.
     */
    private com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.BooleanParameter visibleFlag;
    private com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.BooleanParameter lockedFlag;
    /**
     * Bound to group codes 10, 20 and 30, while the target uses 11, 21 and 31.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 origin;
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 target;

    /**
     * Gets or sets the model file name.
     */
    public final com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter getModelFileName() {
        return modelFileName;
    }

    public final void setModelFileName(com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter value) {
        modelFileName = value;
    }

    /**
     * Gets or sets the visibility flag.
     */
    public final com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.BooleanParameter getVisibleFlag() {
        return visibleFlag;
    }

    public final void setVisibleFlag(com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.BooleanParameter value) {
        visibleFlag = value;
    }

    /**
     * Gets or sets the locked flag.
     */
    public final com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.BooleanParameter getLockedFlag() {
        return lockedFlag;
    }

    public final void setLockedFlag(com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.BooleanParameter value) {
        lockedFlag = value;
    }

    /**
     * Gets or sets the origin.
     */
    public final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 getOrigin() {
        return origin;
    }

    public final void setOrigin(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 value) {
        origin = value;
    }

    /**
     * Gets or sets the model target.
     */
    public final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 getTarget() {
        return target;
    }

    public final void setTarget(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 value) {
        target = value;
    }

    public NavisworksModelDef() {
        setTypeCode(4);
        final String NameSpace = "AcDbNavisworksModelDef";
        modelFileName = (com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter) com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory.create(1, this, NameSpace);
        visibleFlag = new com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.BooleanParameter(290);
        // Point3D2.of binds X, Y and Z to the given codes. saveTo writes the base X and Y, then
        // the Z binding, into this container, and resets the plain Z value to 0 because a binding
        // exists.
        origin = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2.of(10, 20, 30);
        origin.saveTo(NameSpace, this);
        // Saved after the origin, so its three parameters are written after the origin's.
        target = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2.of(11, 21, 31);
        target.saveTo(NameSpace, this);
        lockedFlag = new com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.BooleanParameter(290);
    }

    @Override
    public void accept(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor visitor) {
        visitor.visit(this);
    }
}
