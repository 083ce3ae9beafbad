/*
 * Maps String keys to TypeDescriptor values, using the object itself as the map through the items
 * alias. Object-keyed overrides cast their arguments and forward them to the typed methods.
 * deepClone builds a new TypeMap and adds every key with the value stored under it.
 */
package com.belvovio.metadata.internal.imaging.db;

import com.belvovio.metadata.internal.core.api.imaging.Brush;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DeepCloneable;
import com.belvovio.metadata.internal.core.api.imaging.internal.types.TypeDescriptor;
import com.belvovio.metadata.internal.core.api.imaging.system.Disposable;
import com.belvovio.metadata.internal.core.api.imaging.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

import java.util.Iterator;

public class TypeMap extends Brush implements DeepCloneable {

	private final ItemMap<String, TypeDescriptor> items = this;

	public final TypeDescriptor getItem(String key)
	{ 
		return this.items.get_Item(key);
	}

	public final void setItem(String key, TypeDescriptor value)
	{ 
		this.items.set_Item(key, value);
	}

	public final void addEntry(String key, TypeDescriptor value)
	{
        this.items.addItem(key, value);
    }

	public final boolean hasItem(String key)
	{ 
		return this.items.containsKey(key);
	}

    @Override
    public final Object deepClone()
    {
        // Only the entries are copied, since items, an alias of this, is the type's only field.
        final TypeMap newMap = new TypeMap();
        Iterator iterator = this.items.getKeys().iterator();
        try
        {
            while (iterator.hasNext())
            {
                String key = (String)iterator.next();
                // Each value goes in exactly as get_Item returns it; no deepClone is called on a
                // TypeDescriptor.
                newMap.addEntry(key, this.items.get_Item(key));
            }
        }
        finally
        {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }
        return newMap;
    }

	@Override
	public boolean containsKey(Object key)
	{
		// A non-String key makes the cast throw ClassCastException, while null passes the cast.
		return this.hasItem((String)key);
	}

	@Override
	public void set_Item(Object key, Object value)
	{
		// Both casts can throw ClassCastException, including the cast of the value to
		// TypeDescriptor.
		this.setItem((String)key, (TypeDescriptor)value);
	}

	@Override
	public Object get_Item(Object key)
	{ 
		return this.getItem((String)key);
	}
}
