/*
 * Holds PropertyItem values under String names together with an AttributeSet, and deepClone copies
 * both into a new instance. The object is itself the map: items is just this, so the typed methods
 * and the Object-keyed overrides all work on one store.
 */
package com.belvovio.metadata.internal.imaging.db;

import com.belvovio.metadata.internal.core.api.imaging.Brush;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DeepCloneable;
import com.belvovio.metadata.internal.core.api.imaging.internal.properties.AttributeSet;
import com.belvovio.metadata.internal.core.api.imaging.internal.properties.PropertyItem;
import com.belvovio.metadata.internal.core.api.imaging.system.Disposable;
import com.belvovio.metadata.internal.core.api.imaging.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

import java.util.Iterator;

public class PropertyMap extends Brush implements DeepCloneable
{

	/**
	 * This assignment compiles only because the object is itself an ItemMap, so items is an alias,
	 * not a separate collection.
	 */
	private final ItemMap<String, PropertyItem> items = this;
	private AttributeSet attributes = new AttributeSet();

	public final AttributeSet getAttributes()
	{ 
		return this.attributes;
	}

	public final PropertyItem getItemByName(String name)
	{ 
		return this.items.get_Item(name);
	}

	public final void setItem(String name, PropertyItem value)
	{ 
		this.items.set_Item(name, value);
	}

	public final void addEntry(String name, PropertyItem value)
	{ 
		this.items.addItem(name, value);
	}

	public final boolean hasItem(String name)
	{ 
		return this.items.containsKey(name);
	}

    @Override
    public final Object deepClone()
    {
		final PropertyMap newMap = new PropertyMap();
		Iterator iterator = this.items.getKeys().iterator();
		try
		{ 
			while (iterator.hasNext())
			{
				String name = (String)iterator.next();
				// Each value is added exactly as get_Item returns it, with no deepClone call on
				// it, whereas the attribute set below is deep-cloned.
				newMap.addEntry(name, this.items.get_Item(name));
			}
		}
		finally
		{
			if (ObjectConverter.isIteratorOf(iterator, Disposable.class))
				((Disposable)iterator).dispose();
		}
		newMap.attributes = (AttributeSet)this.attributes.deepClone();
		return newMap;
	}

	@Override
	public boolean containsKey(Object key)
	{
		// The key is cast to String, so a key of any other type throws ClassCastException instead
		// of returning false.
		return this.hasItem((String)key);
	}

	@Override
	public void set_Item(Object key, Object value)
	{
		this.setItem((String)key, (PropertyItem)value);
	}

	@Override
	public Object get_Item(Object key)
	{
		return this.getItemByName((String)key);
	}
}
