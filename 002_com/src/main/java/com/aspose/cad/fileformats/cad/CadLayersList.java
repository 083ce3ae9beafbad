package com.aspose.cad.fileformats.cad;

import com.aspose.cad.internal.F.aW;
import com.aspose.cad.internal.F.an;
import com.aspose.cad.internal.F.aq;
import com.belvovio.metadata.internal.c.a.cd.M;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.r;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.s;
import com.belvovio.metadata.internal.c.a.cd.ff.c.ct.d;
import com.belvovio.metadata.internal.c.a.cd.ff.c.ct.g;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.a_2;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 *  
 * List of CAD document layers(<see cref="T:Aspose.CAD.FileFormats.Cad.CadLayer" />
 */
public class CadLayersList extends M implements an
{
	/** 
	 Layer names.
	*/
	private i<String> layerNames = null;
	/** 
	 List of layers
	*/
	private final i<d> layers;
	/**
	 * Application codes container.
	*/
	private s applicationCodesContainer;

	private g cadSymbolTableGroupCodes;
	/** 
	 Layer name and layer object dictionary.
	*/
	protected a_2<String, i<d>> layersByName = new a_2<String, i<d>>();

	/**
	 * Initializes a new instance of the <see cref="CadLayersList" /> class.
	*/
	public CadLayersList()
	{
		// The base list built here becomes the backing store, so layers and list are the same
		// object.
		super(new i<>());
		this.layers = list;
		this.applicationCodesContainer = new s();
		cadSymbolTableGroupCodes = new g();
	}

	/**
	 * Creates the shallow copy of this instance.
	 * 
	 * @return A copy of this instance
	*/
	/// <summary>
	/// Creates the shallow copy of this instance.
	/// </summary>
	/// <returns> A copy of this instance</returns>
	public Object deepClone()
	{
		// The copy shares the layer objects themselves; only the list holding them is new.
		CadLayersList items = new CadLayersList();
		// addRange also resets the name cache of the copy, so lookups on it rebuild from its own
		// layers.
		items.addRange(layers.toArray(new d[0]));
		items.cadSymbolTableGroupCodes = (g)cadSymbolTableGroupCodes.deepClone();
		Iterator keyIterator = applicationCodesContainer.bln().keySet().iterator();
		try
		{
			while (keyIterator.hasNext())
			{
				String key = (String)keyIterator.next();
				// Keys already present in the new container keep their list and receive the copied
				// entries appended to it.
				HashMap codes = items.applicationCodesContainer.bln();
				if (!codes.containsKey(key))
				{
					codes.put(key, new i<r>());
				}
				Iterator dicIterator = ((i)applicationCodesContainer.bln().get(key)).iterator();
				try
				{
					while (dicIterator.hasNext())
					{
						r dic = (r)dicIterator.next();
						// Each entry gets a new holder with the same name, but the code values
						// inside are added by reference, not copied.
						r dicClone = new r(dic.getName());
						Iterator valueIterator = dic.a().iterator();
						try
						{
							while (valueIterator.hasNext())
							{
								CadCodeValue value = (CadCodeValue)valueIterator.next();
								dicClone.a().addItem(value);
							}
						}
						finally
						{
							// Iterators are disposed only when they implement aq; plain Java
							// iterators are left alone.
							if (com.aspose.cad.internal.eL.d.a(valueIterator, aq.class))
							{
								((aq)valueIterator).dispose();
							}
						}
						((i)items.getApplicationCodesContainer().bln().get(key)).addItem(dicClone);
					}
				}
				finally
				{
					if (com.aspose.cad.internal.eL.d.a(dicIterator, aq.class))
					{
						((aq)dicIterator).dispose();
					}
				}
			}
		}
		finally
		{
			if (com.aspose.cad.internal.eL.d.a(keyIterator, aq.class))
			{
				((aq)keyIterator).dispose();
			}
		}
		return items;
	}

	/**
	 * Add layer objects array.
	 * 
	 * @param layerArray Layer objects array.
	*/
	public void addRange(d[] layerArray)
	{
		// Adding layers invalidates both caches: the name-to-layers map is replaced and the name
		// list is dropped, so both are rebuilt on next use.
		layers.addRange(com.aspose.cad.internal.F.g.a(layerArray));
		layersByName = new a_2<String, i<d>>();
		layerNames = null;
	}

	/**
	 * Get layer object by their name.
	 * 
	 * @param name Name of layer.
	 * @return Layer object.
	*/
	public d getLayer(String name)
	{
		// A null name never reaches the cache and always yields null.
		if (name==null)
		{
			return null;
		}

		// Locks the current map object; addRange swaps in a new map, so a caller holding the old
		// lock does not block one using the new map.
		synchronized (layersByName)
		{
			// A miss is cached too: an empty list is stored, so later lookups of an unknown name
			// skip the scan until addRange resets the map.
			if (!layersByName.containsKey(name))
			{
				i<d> ret = new i<d>();

				Iterator iterator = layers.iterator();
				try
				{
					while (iterator.hasNext())
					{
						d layer = (d)iterator.next();
						if (aW.e(layer.getName(), name))
						{
							ret.addItem(layer);
						}
					}
				}
				finally
				{
					if (com.aspose.cad.internal.eL.d.a(iterator, aq.class))
					{
						((aq)iterator).dispose();
					}
				}

				layersByName.addItem(name, ret);
			}
		}

		// When several layers share a name, the first one added wins.
		return layersByName.get_Item(name).size() > 0 ? layersByName.get_Item(name).get_Item(0) : null;
	}

	/**
	 * Get layer names list.
	 * 
	 * @return public List<string> list of CAD layer names.
	*/
	public List<String> getLayersNames()
	{
		return i.toJava(getLayerNameList());
	}

	/**
	 * Gets the layer name list.
	 * 
	 * @return The layer name list.
	*/
	public i<String> getLayerNameList()
	{
		// Built once and reused until addRange clears it; callers receive the cached list itself,
		// so changes they make persist.
		synchronized (this)
		{
			if (layerNames == null)
			{
				layerNames = new i<String>();
				synchronized (layerNames)
				{
					Iterator iterator = layers.iterator();
					try
					{
						while (iterator.hasNext())
						{
							d layer = (d)iterator.next();
							layerNames.addItem(layer.getName());
						}
					}
					finally
					{
						if (com.aspose.cad.internal.eL.d.a(iterator, aq.class))
						{
							((aq)iterator).dispose();
						}
					}
				}
			}
		}
		return layerNames;
	}

	/**
	 * Gets or sets the application codes container.
	*/
	/// <summary>
	/// Gets or sets the application codes container.
	/// </summary>
	public s getApplicationCodesContainer()
	{
		return this.applicationCodesContainer;
	}
	public void setApplicationCodesContainer(s value)
	{
		this.applicationCodesContainer = value;
	}

	/**
	 * Gets the cad symbol table group codes values.
	 * 
	 * @remarks CadSymbolTableGroupCodes property gets service-related AutoCAD codes and values.
	*/
	public final g getCadSymbolTableGroupCodes()
	{
		return this.cadSymbolTableGroupCodes;
	}

	/**
	 * Sets CAD symbol table group codes values.
	*/
	public final void setCadSymbolTableGroupCodes(g value)
	{
		this.cadSymbolTableGroupCodes = value;
	}
}
