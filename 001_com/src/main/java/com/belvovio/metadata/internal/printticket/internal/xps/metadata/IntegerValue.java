/*
 * Holds an integer as a typed value. The constructor passes ValueType.Integer and the decimal text
 * to TypedValue and also keeps the raw int.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * Class implements element containing integer value.
 */
public final class IntegerValue extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.TypedValue
{
    private int value;
    
    /**
     * Create value with given integer.
     */
    public IntegerValue(int value)
    {
        super(com.belvovio.metadata.internal.printticket.internal.xps.metadata.ValueType.Integer, Integer.toString(value));
        this.value = value;
    }
    
    @Override
    com.belvovio.metadata.internal.printticket.internal.xps.metadata.XpsElement copy()
    {
        // copy rebuilds the element from the stored int.
        return new IntegerValue(value);
    }
}
