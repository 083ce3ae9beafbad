/*
 * Vector element holding a float values array and a separate count, extended by IndexSamples and
 * WeightSamples; nothing ties count to the array length.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

/**
 * Float samples.
 */
public class Samples extends Element2 {
    private float[] values;
    private int count;    
    public final float[] getValues() {
        return values;
    }
    
    public final void setValues(float[] value) {
        values = value;
    }    
    public final int getCount() {
        return count;
    }
    
    public final void setCount(int value) {
        count = value;
    }
}
