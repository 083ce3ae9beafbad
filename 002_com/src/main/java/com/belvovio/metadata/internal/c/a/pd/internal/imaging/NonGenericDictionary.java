package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.IGenericCollection;

/// <summary>
/// For internal use only, non-generic wrapper of <see cref="Dictionary{K, V}"/>.
/// <seealso cref="Dictionary{K, V}"/>
/// </summary>
public class NonGenericDictionary<K, V> extends Dictionary<K, V>
{
	public IGenericCollection<V> getValuesTyped()
	{
		return getValues();
	}

	public IGenericCollection<K> getKeysTyped()
	{
		return getKeys();
	}
}
