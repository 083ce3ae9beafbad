/*
 * Runs the action a subclass supplies in execute and reports whether it threw. The expected
 * library exception type is set at construction and can be replaced through the setter; neither
 * accepts null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;

/**
 This class is designed to test exception throwing.
 */
public abstract class ExceptionExpectation
{
    ///
    /// Expected exception type.
    ///

    private TypeDescriptor exceptionType;    
    
    public TypeDescriptor getExceptionType()
    {
        return exceptionType;
    }
    
    public void setExceptionType(TypeDescriptor value)
    {
        if (value == null)
            throw new ArgumentNullException("ExceptionType");

        if (value != exceptionType)
        {
            exceptionType = value;
        }
    }
    
    protected ExceptionExpectation(TypeDescriptor type)
    {
        if (type == null)
            throw new ArgumentNullException("exceptionType");

        exceptionType = type;
    }

    protected abstract void execute();
    /**
     Returns true if expected exception is thrown.

     @return True if the expected exception thrown.
     */
    public boolean didThrowExpected()
    {
        // Stays false only when execute returns normally.
        boolean thrown = false;
        try
        {
            execute();
        }
        catch (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception ex)
        {
            // A library exception of a different type propagates to the caller instead of yielding
            // false.
            if (ex.getType() != exceptionType)
            {
                throw ex;
            }

            thrown = true;
        }
        catch (Exception | OutOfMemoryError e	)
        {
            // Any other Exception or OutOfMemoryError counts as thrown, whatever the expected
            // type.
            thrown = true;
        }

        return thrown;
    }
}
