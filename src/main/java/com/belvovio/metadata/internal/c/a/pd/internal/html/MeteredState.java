package com.belvovio.metadata.internal.c.a.pd.internal.html;

/**
 * Metered state
 * 
 *
 */
@Deprecated
public class MeteredState
{
    /**
     * Evaluation state
     */
    public static final int EVALUATION = 0;
    
    /**
     * Commercial state
     */
    public static final int PAID = 1;
    
    /**
     * Hide constructors
     */
    private MeteredState()
    {
        
    }
}
