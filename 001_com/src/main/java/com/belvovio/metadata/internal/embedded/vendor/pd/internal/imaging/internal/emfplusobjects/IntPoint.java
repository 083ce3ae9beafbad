/*
 * Vector element holding an integer column and row, both 0 on a new instance, stored and returned
 * without bounds checks.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

/**
* 2D Integer Point.
*/
public class IntPoint extends Element2 {
	private int column;
	private int row;
   
    public final int getColumn() {
        return column;
    }
    
    public final void setColumn(int value) {
        column = value;
    }
     
    public final int getRow() {
        return row;
    }
    
    public final void setRow(int value) {
        row = value;
    }
}
