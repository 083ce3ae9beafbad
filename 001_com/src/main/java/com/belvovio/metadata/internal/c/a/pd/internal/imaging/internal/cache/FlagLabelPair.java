/*
 * Holds a boolean flag and a string label with value semantics: clone, Clone and duplicate build a
 * new instance through copyTo, CloneTo fills an existing one, and equality and hashing compare
 * both fields, with labels compared through ObjectUtils.areEqual.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;

/**
 Helper class to store bool and string values.
 */
public class FlagLabelPair extends CloneableBase
{
    public boolean flag;
    public String label;

    /**
     Copies the instance members into a target instance.

     @param target The target instance.
     */
    public void copyTo(FlagLabelPair target)
    {
        // The label reference is shared rather than copied; Java strings are immutable.
        target.flag = flag;
        target.label = label;
    }

    /**
     Duplicates this instance.

     @return The copy of this instance.
     */
    public FlagLabelPair duplicate()
    {
        FlagLabelPair target = new FlagLabelPair();
        this.copyTo(target);
        return target;
    }

    @Override
    public Object clone() 
    {
    	return duplicate();
    }
    
    private boolean equalsFields(FlagLabelPair fLabelPair)
    {
       return fLabelPair.flag == this.flag
            && ObjectUtils.areEqual(fLabelPair.label, this.label);
    }

    @Override
    public boolean equals(Object obj) 
    {
    	assert(obj != null);
    	
    	if (ObjectUtils.referenceEquals(null, obj)) return false;
        if (ObjectUtils.referenceEquals(this, obj)) return true;
        
        if (!(obj instanceof FlagLabelPair))
        	return false;
        else
        	return this.equalsFields((FlagLabelPair)obj);
    }
    
    public static boolean areEqual(FlagLabelPair objA, FlagLabelPair objB)
    {        
        return objA.equals(objB);
    }
    
    @Override
    public int hashCode() 
    {
       // Example: flag true with a null label hashes to 31, flag false with label "a" hashes to
       // "a".hashCode(), so pairs equal by both fields hash alike.
       return 31 * (flag ? 1 : 0) + ((label != null) ? label.hashCode() : 0);
    }
    
    @Override
    public Object Clone() {
		return duplicate();
	}

	@Override
	public void CloneTo(Object obj) 
	{
		// The cast throws ClassCastException when obj is not a FlagLabelPair.
		FlagLabelPair target = (FlagLabelPair) obj;
		this.copyTo(target);
	}
}
