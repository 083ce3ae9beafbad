/*
 * Vector element pairing a float array with a separate count; setting one does not change the
 * other, so callers keep them consistent themselves.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

/**
* Float samples.
*/
public class FloatBuffer2 extends Element2 {	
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
