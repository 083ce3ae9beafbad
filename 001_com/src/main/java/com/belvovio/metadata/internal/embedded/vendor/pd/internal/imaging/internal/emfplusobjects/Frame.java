/*
 * Record placing a Paint2 at an integer left and top position; the paint is stored by reference,
 * so changes made to it after setPaint show through getPaint.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

/**
* Frame definition.
*/
public final class Frame extends Record {
	private int left;
	private int top;
	private Paint2 paint;
   
    public final int getLeft() {
        return left;
    }
    
    public final void setLeft(int value) {
        left = value;
    }
     
    public final int getTop() {
        return top;
    }
    
    public final void setTop(int value) {
        top = value;
    }
    
    public final Paint2 getPaint() {
        return paint;
    }
    
    public final void setPaint(Paint2 value) {
        paint = value;
    }   
}
