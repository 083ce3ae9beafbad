/*
 * Abstract, so these four settings exist only on subclass instances. The settings are two repeat
 * flags, a TextureType enum value and an IfcCartesianTransformationOperator2D.
 * IfcSurfaceStyleWithTextures collects such instances in its Textures list.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcSurfaceTextureEnum;

public abstract class IfcSurfaceTexture implements com.aspose.cad.internal.hp.b {

    /**
     * These are primitive booleans, so RepeatS and RepeatT read false, not null, on a new object
     * until their setters run.
     */
    private boolean RepeatS;
    private boolean RepeatT;
    private IfcSurfaceTextureEnum TextureType;
    /**
     * Named textureTransform, although its accessors use the TextureTransform spelling; it reads
     * null until set.
     */
    private IfcCartesianTransformationOperator2D textureTransform;

    @com.aspose.cad.internal.hk.b(a = 0)
    public boolean getRepeatS() {
        return RepeatS;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setRepeatS(boolean value) {
        RepeatS = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public boolean getRepeatT() {
        return RepeatT;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setRepeatT(boolean value) {
        RepeatT = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcSurfaceTextureEnum getTextureType() {
        return TextureType;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setTextureType(IfcSurfaceTextureEnum value) {
        TextureType = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcCartesianTransformationOperator2D getTextureTransform() {
        return textureTransform;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setTextureTransform(IfcCartesianTransformationOperator2D value) {
        textureTransform = value;
    }

}
