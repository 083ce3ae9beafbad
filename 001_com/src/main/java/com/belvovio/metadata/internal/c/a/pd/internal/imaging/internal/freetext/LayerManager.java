package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;

/**
 * Provides methods to manage layer groups.
 */
public final class LayerManager
{
	/**
	 * Layers are accepted only when their container is this same object; the check compares
	 * references, not equality.
	 */
	private final Image2 container;
	private final LayerGroupIndex index;

	public LayerManager(Image2 container, LayerGroupIndex index)
	{
		this.container = container;
		this.index = index;
	}

	/**
	 * Groups the specified layers of the manager's container under a new group id.
	 * @param layers The array of PsdLayer.
	 * @return The layer group id.
	 */
	public final short addLayers(PsdLayer[] layers) {
		if (layers == null) {
			throw new ArgumentNullException("layers");
		}
		if (layers.length < 1) {
			throw new ArgumentException("The number of layers must be greater than 1.", "layers");
		}
		// Every layer is checked before any grouping happens. A mismatched layer therefore throws
		// with the index unchanged.
		for (PsdLayer layer : layers) {
			if (layer.getContainer() != container) {
				throw new ArgumentException(
						"The container of each layer should be the same as the current PsdImage.", "layers");
			}
		}
		// A layer that already belongs to a group is moved into the new group.
		return index.addGroup(layers);
	}

	/**
	 * Removes the layer of the manager's container from its group.
	 * @param layer The layer.
	 */
	public final void addLayer(PsdLayer layer) {
		if (layer == null)
			throw new ArgumentNullException("layer");
		if (layer.getContainer() != container) {
			throw new ArgumentException("The container of the layer should be the same as the current PsdImage.",
					"layer");
		}

		// A layer that is not grouped is left as is, with no error.
		index.removeLayer(layer);
	}

	/**
	 * Returns an array of PsdLayers by the specified group id.
	 * @param groupId The group id.
	 * @return The array of PsdLayers.
	 */
	public final PsdLayer[] getLayers(short groupId) {
		// Returns null when no group has this id.
		return index.getLayers(groupId);
	}

	/**
	 * Returns the group id of the layer.
	 * @param layer The layer.
	 * @return The group id of the layer.
	 */
	public final short getLayerGroup(PsdLayer layer) {

		if (layer == null) {
			throw new ArgumentNullException("layer");
		}
		if (layer.getContainer() != container) {
			throw new ArgumentException("The container of the layer should be the same as the current PsdImage.",
					"layer");
		}
		// Returns 0 when the layer is not in any group.
		return index.getGroupId(layer);
	}
}
