package com.aspose.cad.fileformats.cad;

import com.belvovio.metadata.internal.c.a.cd.ff.c.ct.d;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/**
 *  Dxf layers list(<see cref="T:Aspose.CAD.FileFormats.Cad.CadLayersList" />
*/
public class DxfLayersList extends CadLayersList
{
	/**
	 * Creates new layer.
	 * 
	 * @param name Layer name.
	 * @return Created layer
	*/
	/// <summary>
	/// Creates new layer.
	/// </summary>
	/// <param name="name">Layer name.</param>
	/// <returns>Created layer</returns>
	private d createLayer(String name)
	{
		// New layers get fixed starting values: dF set to 7, flags 0 and line type CONTINUOUS.
		d layer = new d();
		layer.setName(name);
		layer.dF(((short)7));
		layer.setFlags(((short)0));
		layer.setLineTypeName("CONTINUOUS");

		return layer;
	}

	/**
	 * Get layer object by their name. Create new layer if not exists.
	 * 
	 * @param name Name of layer.
	 * @return Layer object.
	*/
	public d getLayer(String name)
	{
		// Never returns null for a non-null name: a missing layer is created on the spot.
		d layer = super.getLayer(name);
		if (layer==null)
		{
			layer = createLayer(name);
			// Raises the stored count by one for each created layer, narrowed to short; it can
			// wrap past the short maximum.
			getCadSymbolTableGroupCodes().bFo().cO(((short)(getCadSymbolTableGroupCodes().bFo().bDq() + 1)));
			// The created layer goes only into the name cache, not the layers list, so it is
			// missing from getLayerNameList, copies, and lookups after addRange resets the cache.
			if (layersByName.containsKey(name))
			{
				layersByName.get_Item(name).addItem(layer);
			}
			else
			{
				layersByName.set_Item(name, new i<d>());
				layersByName.get_Item(name).addItem(layer);
			}
		}

		return layer;
	}
}
