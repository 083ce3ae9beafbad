/*
 * Holds a source string with a start index and length, and getValue cuts that window out with
 * StringHelper.substring; a null string gives StringHelper.EMPTY instead.
 */
package com.belvovio.metadata.internal.interop.ms.System.Text.RegularExpressions;

import com.belvovio.metadata.internal.compat.interop.ms.System.StringHelper;

public class Capture {

    private int index;
    private int length;
    private String value;
    
    public int getIndex()
    {
    	return index;
    }
    
    public String getValue()
    {
        return (value == null) ? StringHelper.EMPTY : StringHelper.substring(value, index, length);
    }
    
    @Override
    public String toString()
    {
        return getValue();
    }
    
    /**
     * Leaves index and length at zero; Group and Match, which use this path, override getValue
     * instead of relying on the window.
     */
    Capture(String value)
    {
    	this(value, 0, 0);
    }
    
    Capture(String value, int index, int length)
    {
        this.value = value;
        this.index = index;
        this.length = length;
    }
}
