package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

/**
* Script instruction.
*/
public class Instruction extends Element2 {
}
