package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.StringComparer;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.KeyValuePair;

import java.lang.reflect.Array;
import java.util.Iterator;

import static com.belvovio.metadata.internal.c.a.ms.c.c.is;

/**
 * Properties are keyed by name. Whether a key is built-in or read-only comes from the dictionary
 * given at construction.
 */
@Deprecated
public abstract class DocumentMetadata<T extends MetadataProperty> extends Metadata
{
	private final Dictionary<String, MetadataProperty> properties;
	private final BuiltInKeyDictionary builtInDictionary;

	DocumentMetadata(int metadataType, BuiltInKeyDictionary memoryDictionary, T[] properties)
	{
		super(metadataType);

		iK.g(memoryDictionary, "memoryDictionary");
		iK.g(properties, "properties");

		this.properties = new Dictionary<String, MetadataProperty>(StringComparer.getOrdinalIgnoreCase());
		builtInDictionary = memoryDictionary;
		// An empty array gives an empty container.
		if (properties.length > 0)
		{
			for (MetadataProperty property : properties)
			{
				this.properties.addItem(property.getName(), property);
			}
		}
	}

	protected abstract T getInstance();

	public final int getCount()
	{
		return properties.size();
	}

	@Override
	DictionaryBase<String, MetadataProperty> getProperties()
	{
		return properties;
	}

	public final PropertyValue readPropertyValue(String propertyName)
	{
		iK.checkNotNullOrEmpty(propertyName, "propertyName");
		// Returns null both for a missing key and for a key stored with a null item.
		if (properties.containsKey(propertyName))
		{
			MetadataProperty item = properties.get_Item(propertyName);
			return item == null ? null : item.getValue();
		}
		return null;
	}

	public final void setValueByKey(String metadataKey, PropertyValue value)
	{
		iK.checkNotNullOrEmpty(metadataKey, "metadataKey");
		// A new key goes through addProperty(), which calls recordAdd(). An existing key is replaced by a new
		// object with its built-in flag recomputed, and then recordUpdate() is called.
		if (!properties.containsKey(metadataKey))
		{
			addProperty(metadataKey, value, isBuiltIn(metadataKey));
		}
		else
		{
			MetadataProperty newValue = createProperty(metadataKey, value);
			newValue.setBuiltIn(isBuiltIn(metadataKey));
			properties.set_Item(metadataKey, newValue);
			recordUpdate(metadataKey);
		}
	}

	final T[] getPropertiesArray(T[] typeHint)
	{
		// Only the element type of typeHint is used, not its length. The result is sized to the
		// current count.
		MetadataProperty[] result = (T[]) Array.newInstance(typeHint.getClass().getComponentType(), properties.size());
		int i = 0;
		Iterator enumerator = properties.cFO().cFY();
		try
		{
			while (enumerator.hasNext())
			{
				result[i] = (MetadataProperty) enumerator.next();
				++i;
			}
		}
		finally
		{
			// The enumerator is disposed only if it is an R.
			if (is(enumerator, R.class))
			{
				((R) enumerator).dispose();
			}
		}

		return (T[]) result;
	}

	/**
	 * Remove metadata property from document
	 *
	 * @return True if metadata was found and removed
	 */
	public boolean remove(String key)
	{
		// recordRemove() runs only for keys that are present, and before removal.
		if (properties.containsKey(key))
		{
			recordRemove(key);
			return properties.removeItemByKey(key);
		}
		return false;
	}

	/**
	 * Determines whether document contains metadata property
	 *
	 * @return True if document contains metadata property
	 */
	public boolean containsKey(String metadataKey)
	{
		return properties.containsKey(metadataKey);
	}

	/**
	 * Clear all metadata properties from document
	 */
	public void clear()
	{
		// recordClear() runs while the properties are still present.
		recordClear();
		properties.clear();
	}

	/**
	 * Clear built-in metadata properties
	 */
	public final void clearBuiltInData()
	{
		// Keys are gathered into an array first, so the map is not changed while it is being
		// iterated.
		removeKeys(getBuiltInKeys());
	}

	/**
	 * Clear custom metadata properties
	 */
	public final void clearCustomData()
	{
		removeKeys(getCustomKeys());
	}

	/**
	 * Determines if metadata property is built-in property
	 *
	 * @return True if metadata property is built-in
	 */
	public boolean isBuiltIn(String key)
	{
		iK.g(key, "key");
		return builtInDictionary.contains(key);
	}

	/**
	 * Returns flag indicating if metadata property is read-only.
	 *
	 * @return True if property is read-only.
	 */
	public boolean isReadOnly(String key)
	{
		iK.checkNotNullOrEmpty(key, "key");
		// A key is read-only only if the dictionary knows it and marks it read-only. Custom keys
		// are never read-only.
		if (!builtInDictionary.contains(key) || !builtInDictionary.isReadOnly(key))
		{
			return false;
		}
		return true;
	}

	final T createProperty(String key, Object value)
	{
		PropertyValue pValue = PropertyValue.fromObject(value);
		MetadataProperty property = getInstance();
		property.setName(key);
		property.setValue(pValue);

		return (T) property;
	}

	void addProperty(String key, Object value, boolean isBuiltIn)
	{
		iK.checkNotNullOrEmpty(key, "key");
		// Adding a key that already exists throws instead of overwriting.
		if (properties.containsKey(key))
		{
			throw new BelvoVioMetadataException(StringHelper.concat(new String[]
				{
					"Metadata key is already exist: ",
					key
				}));
		}

		MetadataProperty property = createProperty(key, value);
		property.setBuiltIn(isBuiltIn);
		// recordAdd() runs before the property is added.
		recordAdd(key);

		properties.addItem(key, property);
	}

	void addPropertyByKey(String key, Object value)
	{
		addProperty(key, value, isBuiltIn(key));
	}

	void set(String key, Object value)
	{
		// This object only converts the value. setValueByKey stores a fresh property.
		MetadataProperty property = createProperty(key, value);
		if (property != null)
		{
			property.setBuiltIn(isBuiltIn(key));
			setValueByKey(key, property.getValue());
		}
		else
		{
			setValueByKey(key, null);
		}
		// For an existing key, recordUpdate() has already run inside setValueByKey, so it runs twice.
		recordUpdate(key);
	}

	/**
	 * Never returns null. A missing key yields a PropertyValue holding a null string, so typed
	 * readers fall back to their default.
	 */
	final PropertyValue getPropertyValue(String key)
	{
		PropertyValue value = readPropertyValue(key);
		if (value == null)
		{
			value = new PropertyValue((String) null);
		}
		return value;
	}

	final String[] getBuiltInKeys()
	{
		return getKeys(true);
	}

	final String[] getCustomKeys()
	{
		return getKeys(false);
	}

	public final MetadataPropertyCollection getCollection()
	{
		// A new collection over the current property objects. Later adds or removes do not change
		// it.
		ItemList<MetadataProperty> collection = new ItemList<MetadataProperty>();
		Iterator<KeyValuePair<String, MetadataProperty>> iterator = properties.iterator();
		while (iterator.hasNext())
		{
			KeyValuePair<String, MetadataProperty> item = iterator.next();
			collection.add(item.getValue());
		}

		return new MetadataPropertyCollection(collection.toArrayOf(new MetadataProperty[0]));
	}

	private String[] getKeys(boolean builtIn)
	{
		ItemList<String> keys = new ItemList<String>();
		Iterator<KeyValuePair<String, MetadataProperty>> iterator = properties.iterator();
		while (iterator.hasNext())
		{
			KeyValuePair<String, MetadataProperty> item = iterator.next();
			// Uses the flag stored on each property, not the dictionary.
			if (item.getValue().isBuiltInProperty() == builtIn)
			{
				keys.add(item.getKey());
			}
		}

		return keys.toArrayOf(new String[0]);
	}

	private void removeKeys(String[] keys)
	{
		for (String key : keys)
		{
			recordRemove(key);
			properties.removeItemByKey(key);
		}
	}
}
