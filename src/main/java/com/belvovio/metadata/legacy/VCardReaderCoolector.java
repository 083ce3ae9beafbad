/*
 * Groups values under keys and hands each group back as a typed array. Per key it keeps either a
 * list of all added values or, through addMax, a single best value. VCardMetadata fills one with
 * records keyed by type name and then calls forEach to write each group into a new card.
 * VCardReaderVisitor uses a string-keyed instance for default parameter values. The Comparator and
 * Action callbacks also offer beginInvoke and endInvoke through AsyncRunner, alongside invoke,
 * which addMax and forEach call directly.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.IAsyncResult;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.KeyValuePair;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList;
import com.belvovio.metadata.internal.c.a.ms.e.AsyncOperation;
import com.belvovio.metadata.internal.c.a.ms.e.SystemArray;
import com.belvovio.metadata.internal.c.a.ms.e.AsyncCallback;

import java.lang.reflect.Array;
import java.util.Iterator;

class VCardReaderCoolector<K, V>
{
    private final Class<K> keyType;
    /**
     * V is erased at run time, so forEach builds its V[] with Array.newInstance(valueType, 0).
     * Callers therefore receive an array whose runtime type is, for example, VCardRecordMetadata[]
     * rather than Object[].
     */
    private final Class<V> valueType;
    private final b<K, GenericList<V>> groups = new b<K, GenericList<V>>();
    public VCardReaderCoolector(Class<K> keyType, Class<V> valueType)
    {
        this.keyType = keyType;
        this.valueType = valueType;
    }

    public final void add(K key, V value)
    {
        // tryGetValue reports its result through this one-slot array. The list is created and
        // registered when the first value for a key arrives.
        GenericList<V>[] found = new GenericList[]{null};
        boolean exists = groups.tryGetValue(key, found);
        GenericList<V> values = found[0];
        if (!exists)
        {
            values = new GenericList<V>();
            groups.addItem(key, values);
        }
        values.addItem(value);
    }

    /** Keeps a single value per key, replacing it when the comparator ranks the new value higher. */
    public final void addMax(K key, V value, Comparator comparator)
    {
        // A new key stores the value at once, without calling the comparator.
        GenericList<V>[] found = new GenericList[]{null};
        boolean exists = groups.tryGetValue(key, found);
        GenericList<V> values = found[0];
        if (!exists)
        {
            GenericList<V> t = new GenericList<V>();
            groups.addItem(key, t);
            t.addItem(value);
            return;
        }
        // Index 0 holds the kept value. The comparator receives (kept, new), and a negative result
        // swaps in the new value, so a key filled only through addMax keeps exactly one element.
        if (comparator.invoke(values.get_Item(0), value) < 0)
        {
            values.removeAt(0);
            values.addItem(value);
        }
    }

    public final void addAll(K key, V[] values)
    {
        GenericList<V>[] found = new GenericList[]{null};
        boolean exists = groups.tryGetValue(key, found);
        GenericList<V> append = found[0];
        if (!exists)
        {
            append = new GenericList<V>();
            groups.addItem(key, append);
        }
        // An empty values array still registers the key with an empty list, and forEach then
        // reports that key with a zero-length array.
        append.appendAll(SystemArray.asList(values));
    }

    public final void clear()
    {
        groups.clear();
    }

    /**
     * Calls back once per key, passing that key's values as an array.
     */
    public final void forEach(Action<K, V[]> callback)
    {
        Iterator iterator = groups.cFP();
        try
        {
            while (iterator.hasNext())
            {
                KeyValuePair<K, GenericList<V>> kvp = (KeyValuePair<K, GenericList<V>>) iterator.next();
                callback.invoke(kvp.getKey(), kvp.getValue().toArray((V[])Array.newInstance(valueType, 0)));
            }
        }
        finally
        {
            // The dispose call sits in finally so it runs even if the callback throws.
            if (c.is(iterator, R.class))
                ((R)iterator).dispose();
        }
    }

    /**
     * Non-static, so instances come from a coolector, as in coolector.new Comparator(). invoke
     * must return a negative number when the second value should replace the first.
     */
    public abstract class Comparator extends AsyncOperation
    {
        public abstract int invoke(V x, V y);

        public final IAsyncResult beginInvoke(final V x, final V y, AsyncCallback callback, Object object)
        {
            return com.belvovio.metadata.internal.c.a.ms.core.g.f.AsyncRunner.run(new com.belvovio.metadata.internal.c.a.ms.core.g.f.AsyncAction(this, callback, object)
            {
                public void beginInvoke()
                {
                    // The result is stored through pushResult, and endInvoke reads it back via
                    // peekResult as an int.
                    Comparator.this.pushResult(Comparator.this.invoke(x, y));
                }
            });
        }

        public final int endInvoke(IAsyncResult asyncResult)
        {
            com.belvovio.metadata.internal.c.a.ms.core.g.f.AsyncRunner.run(this, asyncResult);
            return c.unboxing(peekResult(), int.class);
        }
    }

    public abstract static class Action<T1, T2> extends AsyncOperation
    {
        public abstract void invoke(T1 arg1, T2 arg2);

        public final IAsyncResult beginInvoke(final T1 arg1, final T2 arg2, AsyncCallback callback, Object object)
        {
            return com.belvovio.metadata.internal.c.a.ms.core.g.f.AsyncRunner.run(new com.belvovio.metadata.internal.c.a.ms.core.g.f.AsyncAction(this, callback, object)
            {
                public void beginInvoke()
                {
                    Action.this.invoke(arg1, arg2);
                }
            });
        }

        public final void endInvoke(IAsyncResult asyncResult)
        {
            com.belvovio.metadata.internal.c.a.ms.core.g.f.AsyncRunner.run(this, asyncResult);
        }
    }

}
