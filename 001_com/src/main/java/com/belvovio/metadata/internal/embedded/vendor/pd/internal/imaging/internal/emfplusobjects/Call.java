/*
 * Instruction that holds a Payload target with an integer argument; both are stored and returned
 * as given, with no validation.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

/**
* Invoke reference.
*/	
public final class Call extends Instruction {
	private Payload target;
	private int argument;    
    public final Payload getTarget() {
        return target;
    }
    
    public final void setTarget(Payload value) {
        target = value;
    }
    
    public final int getArgument() {
        return argument;
    }
    
    public final void setArgument(int value) {
        argument = value;
    }
}
