/*
 * Vector element holding a Payload value at an integer index; setValue writes through this.value
 * because its parameter shadows the field.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

public class Slot extends Element2 {
	private Payload value;
	private int index;   
    public final Payload getValue() {
        return value;
    }
    
    public final void setValue(Payload value) {
        this.value = value;
    }
    
    public final int getIndex() {
        return index;
    }
    
    public final void setIndex(int value) {
        index = value;
    }   
}
