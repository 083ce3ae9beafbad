package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects;

/// The attribute svg:transform specifies a list of transformations that describe a change in scale, position, shape, or
/// rotation of an object.
/// 
public class OdTransformInfo {
    /// Gets the rotate angle.
    /// 
    /// The rotate angle.
    /// 
    public float getRotateAngle() {
        return rotateAngle;
    }

    /// Sets the rotate angle.
    /// 
    /// The value.
    /// 
    public void setRotateAngle(float value) {
        rotateAngle = value;
    }

    private float rotateAngle;

    /// Gets the translate X.
    /// 
    /// The translate X.
    /// 
    public float getTranslateX() {
        return translateX;
    }

    /// Sets the translate X.
    /// 
    /// The value.
    /// 
    public void setTranslateX(float value) {
        translateX = value;
    }

    private float translateX;

    /// Gets the translate Y.
    /// 
    /// The translate Y.
    /// 
    public float getTranslateY() {
        return translateY;
    }

    /// Sets the translate Y.
    /// 
    /// The value.
    /// 
    public void setTranslateY(float value) {
        translateY = value;
    }

    private float translateY;

    /// Gets the skew X.
    /// 
    /// The skew X.
    /// 
    public float getSkewX() {
        return skewX;
    }

    /// Sets the skew X.
    /// 
    /// The value.
    /// 
    public void setSkewX(float value) {
        skewX = value;
    }

    private float skewX;

    /// Gets the skew Y.
    /// 
    /// The skew Y.
    /// 
    public float getSkewY() {
        return skewY;
    }

    /// Sets the skew Y.
    /// 
    /// The value.
    /// 
    public void setSkewY(float value) {
        skewY = value;
    }

    private float skewY;

    /// Copies information from TransformInfo object.
    /// 
    /// New object that contains copied data.
    /// 
    public OdTransformInfo copy() {
        OdTransformInfo newTransformInfo = new OdTransformInfo();
        newTransformInfo.rotateAngle = this.rotateAngle;
        newTransformInfo.translateX = this.translateX;
        newTransformInfo.translateY = this.translateY;
        newTransformInfo.skewX = this.skewX;
        newTransformInfo.skewY = this.skewY;
        return newTransformInfo;
    }
}
