/*
 * Represents a group layer that keeps its own child list and can insert new layers into the flat
 * layer array held by a DataSource. Instances are made only through the static factories, which
 * set the header, palette and loader and then attach the layer store. addLayer relies on that
 * store and on the group's own position in it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.PsdImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.LayerSectionResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.LayerLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdformat.DataSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdformat.FileHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;

/**
 * Represents a layer group.
 */
public class LayerGroup extends Layer
{
    /**
     * Takes an explicit store, whereas fromPsdImage takes the header, palette and store from an
     * image.
     */
    public static LayerGroup create(FileHeader fileHeader, IColorPalette palette, DataSource layerStore)
	{
		LayerGroup layerGroup = new LayerGroup(fileHeader, palette);
		layerGroup.layerStore = layerStore;
		return layerGroup;
	}

	public static LayerGroup fromPsdImage(PsdImage image)
	{
		LayerGroup layerGroup = new LayerGroup(image.getFileHeader(), image.getPalette());
		layerGroup.layerStore = image.getLayerStore();
		return layerGroup;
	}

	/**
	 * Copies every layer property onto a new group and refreshes channel data once all of them are
	 * set. It then attaches the store and the visibility-in-group state.
	 */
	public static LayerGroup fromLayer(Layer layer, DataSource layerStore)
	{
		LayerGroup layerGroup = new LayerGroup(layer.getFileHeader(), layer.getColorPalette());
		layerGroup.setTop(layer.getTop());
		layerGroup.setBottom(layer.getBottom());
		layerGroup.setLeft(layer.getLeft());
		layerGroup.setRight(layer.getRight());
		layerGroup.setChannelInformation(layer.getChannelInformation());
		layerGroup.setBlendModeKey(layer.getBlendModeKey());
		layerGroup.setOpacity(layer.getOpacity());
		layerGroup.setClipping(layer.getClipping());
		layerGroup.setFlags(layer.getFlags());
		layerGroup.setFiller(layer.getFiller());
		layerGroup.setLayerMaskData(layer.getLayerMaskData());
		layerGroup.setLayerBlendingRangesData(layer.getLayerBlendingRangesData());
		layerGroup.setName(layer.getName());
		layerGroup.setResources(layer.getResources());

		layerGroup.refreshChannelData();
		layerGroup.layerStore = layerStore;
		layerGroup.setVisibleInGroup(layer.isVisibleInGroup());
		return layerGroup;
	}



	/**
	 * A LayerLoader bound to this group, palette and header is set here, so every factory result
	 * gets one.
	 */
	private LayerGroup(FileHeader fileHeader, IColorPalette palette)
	{
		setFileHeader(fileHeader);
        setPalette(palette);

		setLoader(new LayerLoader(this, palette, fileHeader));
	}

	private List<Layer> children = new List<Layer>();

    /**
	 * Gets the layers.
	 */
    public Layer[] getLayers() {
        // Returns a new array, so changing it does not change the children list.
        return this.children.toArray(new Layer[0]);
    }

	private DataSource layerStore;

	private LayerSectionResource sectionResource = null;

	/**
	 * Records the child, then inserts it into the store's flat layer array next to this group.
	 */
	public void addLayer(Layer layer)
	{
		this.children.addItem(layer);

		int index = -1;
		// The group's own position in the flat array becomes the insertion index. It stays -1 if
		// the group is not found.
		Layer[] result = layerStore.getLayers();
		for (int i = 0; i < result.length; ++i)
		{
			if (result[i].equals(this))
			{
				index = i;
				break;
			}
		}

		// The section resource is looked up only while it is unset, and the index shift below
		// happens only in that same pass. On later calls the layer is inserted at the group's own
		// position. With section type 3 the index moves one past the group, otherwise one before
		// it.
		if (this.sectionResource == null)
		{
		    LayerResource[] resources = this.getResources();
            for (int i = 0; i < resources.length; i++) {
                if (resources[i] instanceof LayerSectionResource) {
                    this.sectionResource = (LayerSectionResource) resources[i];
                    break;
                }
            }

			if (this.sectionResource.getSectionType() == 3)
				index = index + 1;
			else
				index = index - 1;
		}

		// Builds an array one entry longer, with the new layer at the index and later entries
		// shifted up. For example, a store of [a, g, b] with index 1 becomes [a, new, g, b].
		Layer[] hierarchy = new Layer[result.length + 1];
		System.arraycopy(result, 0, hierarchy, 0, index);
		hierarchy[index] = layer;
		System.arraycopy(result, index, hierarchy, index + 1, result.length - index);
		layerStore.setLayers(hierarchy);
	}

	/**
	 * Adds to the child list only; the store's layer array is left unchanged.
	 */
	public void addChild(Layer layer)
	{
	    this.children.addItem(layer);
	}

	@Override
	protected Object cachePixels()
	{
		// The copy is built through the protected copy constructor below.
		return new LayerGroup(this);
	}

	protected LayerGroup(LayerGroup instance)
	{
		// The copy shares the same children list object, store and section resource with the
		// original, so a child added through either instance is seen by both.
		super(instance);
		this.layerStore = instance.layerStore;
		this.children = instance.children;
		this.sectionResource = instance.sectionResource;
	}
}
