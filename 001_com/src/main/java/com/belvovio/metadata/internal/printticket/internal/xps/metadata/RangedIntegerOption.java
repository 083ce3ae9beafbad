/*
 * Integer option that checks its value against a range and a step while it is being constructed.
 * By default the range is 1 to Integer.MAX_VALUE with a step of 1, so only values below 1 are
 * rejected. Subclasses can override the three getters.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * Base class for options with integer values range.
 */
public abstract class RangedIntegerOption extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.IntegerOptionBase
{
    /**
     * Value multiple. Value must be multiple of this property.
     */
    public int getMultiple()
    {
        return 1;
    }
    
    /**
     * Minimum allowed value.
     */
    public int getMinimum()
    {
        return 1;
    }
    
    /**
     * Maximum allowed value.
     */
    public int getMaximum()
    {
        return Integer.MAX_VALUE;
    }

    
    /**
     * Initialize ranged value option.
     */
    public RangedIntegerOption(String name, int value)
    {
        super(name, new com.belvovio.metadata.internal.printticket.internal.xps.metadata.IntegerValue(value));
        
        // Runs after super, so an invalid value throws IllegalArgumentException and no instance is
        // returned to the caller.
        validate(value);
    }
    
    private void validate(int value)
    {
        // For example, new CopiesAllDocuments(0) fails here because 0 is below the default minimum
        // of 1.
        if ((value < getMinimum()) || (value > getMaximum()))
            throw new IllegalArgumentException(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper.format("Parameter value is out of range ({0}-{1}): {2}.", new Object[]{getMinimum(), getMaximum(), value}));
        
        // A step of 1 accepts every in-range value, so the divisibility test is skipped.
        if (getMultiple() == 1)
            return ;
        
        // The value is divided as a float; it is a multiple only if ceil and floor of the quotient
        // agree. With a step of 4, the value 10 gives 2.5, whose ceil is 3 and floor is 2, so it
        // throws. The value 8 gives 2.0 and passes.
        float d = com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.toFloat(value, 9) / getMultiple();
        if (!com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils.isEqual(Math.ceil(d), Math.floor(d)))
            throw new IllegalArgumentException(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper.format("Parameter value is not a multiple of {0}: {1}", new Object[]{getMultiple(), value}));
    }
}
