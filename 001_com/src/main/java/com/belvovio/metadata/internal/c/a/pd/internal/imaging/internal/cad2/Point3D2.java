package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.NullableValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Matrix4x4;

public class Point3D2 {
	
	/**
	 * An unset value reads as 0 but is still counted as unset by getTransform.
	 */
	private NullableValue<Float> xValue = new NullableValue<Float>();
	
	private NullableValue<Float> yValue = new NullableValue<Float>();
	
	private NullableValue<Float> zValue = new NullableValue<Float>();
	
	private Matrix4x4 transformCache;

	public Point3D2() {
		
	}

	public Point3D2(float x, float y, float z)
	{
		setXValue(x);
		setYValue(y);
		setZValue(z);
	}

	/** 
	 Gets X value, or 0 when it is not set.
	*/
	public final float getXValue() {
		// The getters work on a clone, so the stored field itself is never replaced by the 0
		// default.
		NullableValue<Float> value = ((NullableValue<Float>)xValue.clone());
		if (!value.hasValue()) {
			value = new NullableValue<Float>((float)0);
		}
        return ((Float)value.getValue()).floatValue();
	}

	/** 
	 Sets X value.
	*/
	public final void setXValue(float value) {
		xValue = new NullableValue<Float>(value);
		// Every setter clears the cached matrix, so the next getTransform rebuilds it from the new
		// angles.
		transformCache = null;
	}

	/** 
	 Gets Y value, or 0 when it is not set.
	*/
	public final float getYValue() {
		NullableValue<Float> value = ((NullableValue<Float>)yValue.clone());
		if (!value.hasValue()) {
			value = new NullableValue<Float>((float)0);
		}
        return ((Float)value.getValue()).floatValue();
	}

	/** 
	 Sets Y value.
	*/
	public final void setYValue(float value) {
		yValue = new NullableValue<Float>(value);
		transformCache = null;
	}

	/** 
	 Gets Z value, or 0 when it is not set.
	*/
	public final float getZValue() {
		NullableValue<Float> value = ((NullableValue<Float>)zValue.clone());
		if (!value.hasValue()) {
			value = new NullableValue<Float>((float)0);
		}
        return ((Float)value.getValue()).floatValue();
	}

	/** 
	 Sets Z value.
	*/
	public final void setZValue(float value) {
		zValue = new NullableValue<Float>(value);
		transformCache = null;
	}

	/** 
	 Gets the cached transform built from the Z, Y and X rotations, or null when no value is set.
	*/
	public final Matrix4x4 getTransform() {
		// Returns null only when no angle has ever been set. Once any one is set, the others count
		// as 0.
		if ((!this.xValue.hasValue()) && (!this.yValue.hasValue()) && (!this.zValue.hasValue())) {
			return null;
		}
		else {
			// The product is built as Z times Y times X and then cached. Changing this order
			// changes the rotation for any non-commuting angles.
			return this.transformCache != null ? this.transformCache : (this.transformCache = Matrix4x4.multiply(Matrix4x4.multiply(Matrix4x4.rotationZ(getZValue()), Matrix4x4.rotationY(getYValue())), Matrix4x4.rotationX(getXValue())));
		}
	}

}
