/*
 * Orders two objects so that the same reference compares equal and null sorts before any non-null
 * value. It then defers to the wrapped Comparator or, without one, to the first argument's
 * Comparable.compareTo. The equality method reuses that ordering, so two objects count as equal
 * exactly when compare returns 0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Comparator;

public class ComparerAdapter implements Disposable, Comparator {
    ComparerAdapter(Comparator comparer)
    {
        this.comparer = comparer;
    }
    
    @Override
    public int compare(Object a, Object b)
    {
        if (a == b)
        {
            return 0;
        }

        if (a == null)
        {
            return -1;
        }

        if (b == null)
        {
            return 1;
        }

        if (comparer != null)
        {
            return comparer.compare(a, b);
        }
        else if (Comparable.class.isAssignableFrom(a.getClass()))
        {
            return ((Comparable)a).compareTo(b);            
        }

        // Reached only when no comparer is set and the first argument is not Comparable; the
        // second argument's type is never checked.
        throw new ArgumentException("At least one object must implement java.lang.Comparable");
    }

    public boolean equalsT(Object x, Object y)
    {
        return compare(x,y) == 0;
    }
    
    public int hashCodeT(Object obj)
    {
        // Null is rejected here even though compare accepts it, and the hash comes from the
        // object's own hashCode, not from the comparer.
        if (obj == null)
        {
            throw new ArgumentNullException("obj");
        } 
        
        return obj.hashCode();
    }

    private Comparator comparer;

    public Comparator getComparer() { return comparer;}

    @Override
    public boolean equals(Object x, Object y)
    {
        return equalsT(x,y);
    }

    @Override
    public int hashCode(Object obj)
    {
        return hashCodeT(obj);
    }
}
