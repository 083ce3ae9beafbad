/*
 * Instruction carrying an integer opcode and an array of PointF2 operands; the array is stored and
 * returned by reference, so later edits to it are seen through getOperands.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PointF2;

/**
* Invocation / function call.
*/
public final class Invocation extends Instruction {
	private int opcode;
	private PointF2[] operands;    
    public final int getOpcode() {
        return opcode;
    }
    
    public final void setOpcode(int value) {
        opcode = value;
    }
    
    public final PointF2[] getOperands() {
        return operands;
    }
    
    public final void setOperands(PointF2[] value) {
        operands = value;
    }
}
