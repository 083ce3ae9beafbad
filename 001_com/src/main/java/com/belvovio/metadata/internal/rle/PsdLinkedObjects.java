/*
 * Keeps an index, by Guid, of the link resources that smart object layers point to, built from the
 * image's external and embedded link stores. Contents are read and written in memory for embedded
 * items and on disk for external files, whose paths are resolved against the document's directory.
 * Selected layers can also be turned into a new smart object layer by rendering them into a
 * separate PSD held as embedded content. The itemsByKey map must stay in step with the two stores,
 * so every add or remove touches both. Stores that may be null must be created by ensureStores
 * before items are added. The image is held only weakly, so most methods re-read it and stop when
 * it is gone.
 */
package com.belvovio.metadata.internal.rle;

import com.belvovio.metadata.internal.c.a.cd.FileStreamContainer;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.lib.vendor.cad.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.lib.vendor.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.lib.vendor.cad.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.lib.vendor.cad.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.lib.vendor.cad.internal.core.Guid;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.lib.vendor.cad.internal.core.Uri;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.LoaderDescriptor;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.LoaderRegistry;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RasterImage2;
import com.belvovio.metadata.internal.lib.vendor.cad.internal.resources.EmbeddedLinkStore;
import com.belvovio.metadata.internal.lib.vendor.cad.internal.resources.ExternalLinkStore;
import com.belvovio.metadata.internal.lib.vendor.cad.internal.resources.HighDepthEmbeddedLinkStore;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.LayerEffects;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.LinkResource;
import com.belvovio.metadata.internal.lib.vendor.cad.internal.resources.LinkStore;
import com.belvovio.metadata.internal.lib.vendor.cad.internal.resources.PathResource;
import com.belvovio.metadata.internal.lib.vendor.cad.internal.resources.PlacedLayerData;
import com.belvovio.metadata.internal.lib.vendor.cad.internal.resources.PlacedLayerResources;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.PlotListResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.PsdEmbeddedFileLink;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.PsdExternalFileLink;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.PsdWarpResource;
import com.belvovio.metadata.internal.lib.vendor.cad.internal.layers.GlobalLayerMask;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.LayerGroup;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.PathTransformer;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.PsdLayer;
import com.belvovio.metadata.internal.c.a.cd.internal.adjustment.RasterAdjustmentLayer;
import com.belvovio.metadata.internal.lib.vendor.cad.internal.readers.LinkResourceReader;
import com.belvovio.metadata.internal.lib.vendor.cad.internal.headers.HeaderData;
import com.belvovio.metadata.internal.lib.vendor.cad.internal.smartobjects.SmartObjectLayer;
import com.belvovio.metadata.internal.lib.vendor.cad.internal.options.PsdOptions;
import com.belvovio.metadata.internal.lib.vendor.cad.internal.builders.SmartObjectInitializer;
import com.belvovio.metadata.internal.lib.vendor.cad.internal.builders.SmartObjectResources;
import com.belvovio.metadata.internal.lib.vendor.cad.internal.io.FileHelper;
import com.belvovio.metadata.internal.lib.vendor.cad.internal.io.FileInfo;
import com.belvovio.metadata.internal.lib.vendor.cad.internal.io.PathHelper;
import com.belvovio.metadata.internal.lib.vendor.cad.internal.collections.GenericList;
import com.belvovio.metadata.internal.lib.vendor.cad.internal.errors.ArgumentException2;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.Streams;
import com.belvovio.metadata.internal.lib.vendor.cad.internal.processing.loading.LoadHandler;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.lib.vendor.cad.sources.StreamSource;
import com.belvovio.metadata.internal.lib.vendor.cad.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.lib.vendor.cad.system.collections.Generic.List;
import com.belvovio.metadata.internal.lib.vendor.cad.system.io.MemoryStream;
import com.belvovio.metadata.internal.lib.vendor.cad.system.io.Stream;
import com.belvovio.metadata.internal.lib.vendor.cad.xmp.XmpPacketWrapper;

import java.lang.ref.WeakReference;

public class PsdLinkedObjects
{
	/**
	 * Thrown by setItemContents for library links and for items that are not external file links.
	 */
	private final static String EXTERNAL_LINK_UPDATE_MESSAGE =
		"Cannot update external library link content because it is not supported. You should convert to external link data source first.";

	/**
	 * Weak so that this object never keeps its image alive; every access goes through get() and
	 * handles a collected image.
	 */
	private final WeakReference<PsdImage> psdContainerRef;
	/**
	 * Single lookup over the items of both stores; putItem, linkFile, removeItem and
	 * replaceItemContents update it together with the matching store.
	 */
	private final Dictionary<Guid, LinkResource> itemsByKey;
	/**
	 * Cache for the document's directory, filled lazily by resolveFilePath on the first
	 * getFilePath call.
	 */
	private String filePath;
	private ExternalLinkStore externalLinks;
	private EmbeddedLinkStore embeddedLinks;

	/**
	 * Indexes every item of whichever stores are non-null, external items first, under each item's
	 * own unique id.
	 */
	public PsdLinkedObjects(ExternalLinkStore externalLinks, EmbeddedLinkStore embeddedLinks, PsdImage psdContainer)
	{
		this.externalLinks = externalLinks;
		this.embeddedLinks = embeddedLinks;
		this.psdContainerRef = new WeakReference<PsdImage>(psdContainer);
		this.itemsByKey = new Dictionary<Guid, LinkResource>();

		if (this.externalLinks != null)
		{
			for (LinkResource item : this.externalLinks.getItems())
			{
				this.itemsByKey.addItem(item.getUniqueId(), item);
			}
		}

		if (this.embeddedLinks != null)
		{
			for (LinkResource item : this.embeddedLinks.getItems())
			{
				this.itemsByKey.addItem(item.getUniqueId(), item);
			}
		}
	}

	/**
	 * Used when the image has no link stores; both store fields stay null until ensureStores
	 * creates them.
	 */
	private PsdLinkedObjects(PsdImage psdContainer)
	{
		this.psdContainerRef = new WeakReference<PsdImage>(psdContainer);
		this.itemsByKey = new Dictionary<Guid, LinkResource>();
	}

	public final ExternalLinkStore getExternalLinks()
	{
		return this.externalLinks;
	}

	public final EmbeddedLinkStore getEmbeddedLinks()
	{
		return this.embeddedLinks;
	}

	/**
	 * Returns the cached directory, or resolves it now; the result is null once the image has been
	 * collected.
	 */
	public final String getFilePath()
	{
		return this.filePath == null ? this.resolveFilePath() : this.filePath;
	}

	/**
	 * True only when both stores exist; with one store present ensureStores still runs and creates
	 * the missing one.
	 */
	public final boolean hasLinkStores()
	{
		return this.externalLinks != null && this.embeddedLinks != null;
	}

	/**
	 * Reloads linked contents only for smart object layers whose link kind is not 0, the kind
	 * copySmartObjectLayer treats as embedded; other layers are skipped.
	 */
	public final void updateEmbeddedLayers()
	{
		PsdImage container = this.psdContainerRef.get();
		if (container == null)
		{
			return;
		}

		PsdLayer[] layers = container.getLayers();
		for (PsdLayer layer : layers)
		{
			SmartObjectLayer item = TypeConverter.cast(layer, SmartObjectLayer.class);

			if (item == null || item.getLinkKind() == 0)
			{
				continue;
			}

			item.updateLinkedContents();
		}
	}

	/**
	 * Unlike updateEmbeddedLayers, this refreshes every smart object layer regardless of its link
	 * kind.
	 */
	public final void refreshEmbeddedLayers()
	{
		PsdImage container = this.psdContainerRef.get();
		if (container == null)
		{
			return;
		}

		PsdLayer[] layers = container.getLayers();
		for (PsdLayer layer : layers)
		{
			SmartObjectLayer item = TypeConverter.cast(layer, SmartObjectLayer.class);
			if (item == null)
			{
				continue;
			}

			item.refresh();
		}
	}

	/**
	 * Only embedded (link kind 0) layers can be copied, because the copy needs its own embedded
	 * item to own.
	 */
	public final SmartObjectLayer copySmartObjectLayer(SmartObjectLayer source)
	{
		if (source.getLinkKind() != 0)
		{
			throw new PsdImageException("You can only copy an embedded smart object layer. Please, convert to embedded one first.");
		}

		SmartObjectLayer clone = source.duplicate();
		// Cloning the item under a new Guid gives the copy its own content, so later edits to one
		// layer's contents do not reach the other.
		LinkResource copy = cloneItem(source.getLinkItem());
		clone.setLinkId(copy.getUniqueId());

		this.embeddedLinks.addItem(copy);
		this.itemsByKey.addItem(copy.getUniqueId(), copy);
		return clone;
	}

	/**
	 * Every index is checked before anything changes, so a single bad index aborts the whole
	 * conversion with the image untouched.
	 */
	public final SmartObjectLayer convertLayersByIndex(int... indices)
	{
		if (indices == null || indices.length == 0)
		{
			throw new PsdImageException("No layers to convert.");
		}

		PsdImage container = this.psdContainerRef.get();
		if (container == null)
		{
			return null;
		}

		PsdLayer[] layers = container.getLayers();
		List<PsdLayer> selected = new List<PsdLayer>(indices.length);
		for (int index : indices)
		{
			if (index < 0 || index >= layers.length)
			{
				throw new PsdImageException("Layer number is out of range.");
			}

			selected.addItem(layers[index]);
		}

		return convertLayers((PsdLayer[])selected.toArray(new PsdLayer[0]));
	}

	/**
	 * Steps run in a fixed order: measure the bounds and the top index, take the name from the
	 * original layer list, detach the layers, render them, then insert the new layer. The name and
	 * index must be read before removeLayers, because the index refers to the original array.
	 */
	public final SmartObjectLayer convertLayers(PsdLayer[] layers)
	{
		if (layers == null || layers.length == 0)
		{
			throw new PsdImageException("No layers to convert.");
		}

		PsdImage container = this.psdContainerRef.get();
		if (container == null)
		{
			return null;
		}

		int[] topIndexHolder = { 0 };
		// The selection bounds are clipped to the canvas, so the rendered PSD never extends past
		// the image.
		Rectangle bounds = Rectangle.intersect(this.computeLayersBounds(layers, topIndexHolder), container.getRectangle());
		int zOrder = topIndexHolder[0];
		String name = container.getLayers()[zOrder].getDisplayName();
		boolean noLayersOriginally = container.getLayers().length == 0;

		// The layers are detached from the container before renderLayers moves them into the
		// temporary image.
		removeLayers(container, layers);
		byte[] fileContent = renderLayers(layers, bounds, PsdOptions.fromImage(container));
		SmartObjectLayer result = createSmartObjectLayer(StringHelper.concat(new String[] { name, " copy" }), bounds);
		PsdEmbeddedFileLink fileItem = createFileItem(StringHelper.concat(new String[] { name, ".psd" }));

		// createSmartObjectLayer has already run ensureStores, so embeddedLinks exists when the
		// new file item is added here.
		this.embeddedLinks.addItem(fileItem);
		this.itemsByKey.addItem(fileItem.getUniqueId(), fileItem);
		result.setLinkId(fileItem.getUniqueId());

		// If the selection was every layer, the list is now empty and the result becomes the only
		// layer; insertLayer is used otherwise.
		if (container.getLayers().length == 0 && !noLayersOriginally)
		{
			container.setLayers(new PsdLayer[] { result });
			result.setContainer(container);
		}
		else
		{
			// Shifts the top index down by the number of removed layers below it. Example:
			// selected indices 2, 3 and 5 give a top of 5, so the new layer is inserted at 5 - (3
			// - 1) = 3.
			container.insertLayer(zOrder - (layers.length - 1), result);
		}

		result.setContents(fileContent);
		result.refresh();

		return result;
	}

	/**
	 * Scans the layer infos for link stores; a LinkStore that is not an ExternalLinkStore is cast
	 * to EmbeddedLinkStore, and if several of one kind exist the last one wins.
	 */
	public static PsdLinkedObjects fromContainer(PsdImage container)
	{
		ExternalLinkStore externalLinks = null;
		EmbeddedLinkStore embeddedLinks = null;

		ImageResource[] layerInfos = container.getLayerInfos();
		if (layerInfos != null)
		{
			for (ImageResource resource : layerInfos)
			{
				LinkStore customInfo = TypeConverter.cast(resource, LinkStore.class);
				if (customInfo != null)
				{
					if (TypeConverter.isInstanceOf(customInfo, ExternalLinkStore.class))
					{
						externalLinks = (ExternalLinkStore)customInfo;
					}
					else
					{
						embeddedLinks = (EmbeddedLinkStore)customInfo;
					}
				}
			}
		}

		return externalLinks == null && embeddedLinks == null ? new PsdLinkedObjects(container) : new PsdLinkedObjects(externalLinks, embeddedLinks, container);
	}

	/**
	 * Uses the out-array form of tryGetValue, so an unknown key yields null rather than an
	 * exception.
	 */
	public final LinkResource getItemByKey(Guid key)
	{
		LinkResource[] result = { null };
		this.itemsByKey.tryGetValue(key, result);
		return result[0];
	}

	/**
	 * Always replaces the map entry, but touches the stores only when the key is new. The item
	 * goes into the store matching its type and is then removed from the other store if it was
	 * there, so one Guid never sits in both stores.
	 */
	public final void putItem(LinkResource item)
	{
		Guid existingKey = item.getUniqueId();
		boolean addingNewItem = !this.itemsByKey.containsKey(existingKey);
		this.itemsByKey.set_Item(existingKey, item);

		if (!addingNewItem)
		{
			return;
		}

		boolean external = TypeConverter.isInstanceOf(item, PsdExternalFileLink.class);
		boolean inExternal = this.externalLinks.getItem(existingKey) != null;
		boolean inEmdded = this.embeddedLinks.getItem(existingKey) != null;

		if (external)
		{
			this.externalLinks.setItem(item);
		}
		else
		{
			this.embeddedLinks.setItem(item);
		}

		if (external && inEmdded)
		{
			this.embeddedLinks.removeItem(existingKey);
		}
		else if (!external && inExternal)
		{
			this.externalLinks.removeItem(existingKey);
		}
	}

	/**
	 * Embedded items return their stored bytes. External files are read from the first path that
	 * extractLinkedContents finds, or give null when none exists. Library links throw.
	 */
	public final byte[] getItemContents(Guid key)
	{
		LinkResource item = this.itemsByKey.get_Item(key);

		PsdEmbeddedFileLink embeddedItem = (PsdEmbeddedFileLink)TypeConverter.cast(item, PsdEmbeddedFileLink.class);

		if (embeddedItem != null)
		{
			return embeddedItem.getContent();
		}
		else
		{
			PsdExternalFileLink externalItem = (PsdExternalFileLink)item;
			if (externalItem.isLibraryLink())
			{
				throw new NotSupportedException(StringHelper.format("Cannot get contents '{0}' from Adobe\u043f\u0457\u0405 Photoshop\u043f\u0457\u0405 \u043f\u0457\u0405\u043f\u0457\u0405 library because it is not supported.", new Object[] { externalItem.getLinkName() }));
			}

			String path = this.extractLinkedContents(externalItem);

			return path != null ? Streams.readAllBytes(path) : null;
		}
	}

	/**
	 * Embedded items are replaced in memory; a non-library external link overwrites the resolved
	 * file on disk.
	 */
	public final void setItemContents(Guid key, byte[] value)
	{
		LinkResource item = this.itemsByKey.get_Item(key);

		PsdEmbeddedFileLink embeddedItem = TypeConverter.cast(item, PsdEmbeddedFileLink.class);

		if (embeddedItem != null)
		{
			embeddedItem.setContent(value);
		}
		else
		{
			PsdExternalFileLink externalItem = (PsdExternalFileLink)TypeConverter.cast(item, PsdExternalFileLink.class);

			if (externalItem != null && !externalItem.isLibraryLink())
			{
				writeFile(this.extractLinkedContents(externalItem), value);
			}
			else
			{
				throw new NotSupportedException(EXTERNAL_LINK_UPDATE_MESSAGE);
			}
		}
	}

	/**
	 * A fresh LoadHandler is put on the container before decoding; null is returned when
	 * getItemContents finds no bytes, for example a missing external file.
	 */
	public final RasterImage2 openItemImage(Guid key, ColorMap colorMap)
	{
		byte[] fileContents = this.getItemContents(key);

		if (fileContents != null)
		{
			if (this.psdContainerRef != null)
			{
				PsdImage container = this.psdContainerRef.get();
				if (container != null)
				{
					container.setLoadHandler(new LoadHandler(container));
				}
			}

			return loadImage(new MemoryStream(fileContents), colorMap);
		}

		return null;
	}

	// 0 - embedded, 1 - external file found, 2 - external file missing, 3 - library link.
	public final int getItemKind(Guid key)
	{
		// Any item that is not embedded is treated as an external link; whether its file is found
		// is decided by extractLinkedContents.
		LinkResource item = this.itemsByKey.get_Item(key);

		PsdEmbeddedFileLink embeddedItem = (PsdEmbeddedFileLink)TypeConverter.cast(item, PsdEmbeddedFileLink.class);

		if (embeddedItem != null)
		{
			return 0;
		}
		else
		{
			PsdExternalFileLink externalItem = (PsdExternalFileLink)item;

			if (externalItem.isLibraryLink())
			{
				return 3;
			}
			else
			{
				String fileContent = this.extractLinkedContents(externalItem);

				return fileContent != null ? 1 : 2;
			}
		}
	}

	/**
	 * Fails early if the file is missing. Otherwise it builds an external link with a new Guid and
	 * registers it in the map and the external store. The caller gets the new key to point the
	 * layer at.
	 */
	public final Guid linkFile(PsdWarpResource warpResource, String path)
	{
		if (!FileHelper.exists(path))
		{
			throw new PsdImageException(StringHelper.concat(new String[] { "The provided file does not exist: ", path }));
		}

		Guid originalKey = warpResource.getUniqueId();
		PsdExternalFileLink item = this.createLinkItem(path);
		Guid key = item.getUniqueId();

		// The old embedded item is removed only when no other smart object layer still uses its
		// Guid, so shared content stays available to the other layers.
		boolean hasEmbeddedReferences = this.hasEmbeddedReferences(warpResource);

		if (!hasEmbeddedReferences)
		{
			this.removeItem(originalKey);
		}

		// Needed because an image loaded without link stores has null store fields.
		this.ensureStores();
		this.itemsByKey.addItem(key, item);
		this.externalLinks.addItem(item);

		return key;
	}

	/**
	 * The item is always stored under a new key, so callers must switch to the returned Guid. An
	 * external item is replaced by a new embedded item that copies its name, type and creator and
	 * moves to the embedded store. An embedded item keeps its object and only gets the new bytes,
	 * under a fresh Guid in the map.
	 */
	public final Guid replaceItemContents(Guid key, byte[] contents)
	{
		if (contents == null || contents.length <= 0)
		{
			throw new ArgumentException2("The provided contents cannot be null or empty");
		}

		Guid newKey = new Guid();

		LinkResource item = this.itemsByKey.get_Item(key);
		this.itemsByKey.removeItemByKey(key);

		PsdEmbeddedFileLink value;
		if (TypeConverter.cast(item, PsdEmbeddedFileLink.class) == null)
		{
			value = createEmbeddedItem(item, contents);
			value.getUniqueId().CloneTo(newKey);

			this.externalLinks.removeItem(key);
			this.embeddedLinks.addItem(value);
		}
		else
		{
			Guid.newGuid().CloneTo(newKey);

			value = (PsdEmbeddedFileLink)item;
			value.setContent(contents);
		}

		this.itemsByKey.addItem(newKey, value);
		return newKey;
	}

	/**
	 * Builds the resource list for a new smart object layer in a fixed order: name, id 0, the
	 * default resources, plot list, placed-layer data, then default layer effects.
	 */
	private static ImageResource[] createLayerItems(String name, Rectangle bounds)
	{
		List<ImageResource> items = new List<ImageResource>();

		PlacedLayerResources bmsh = new PlacedLayerResources(false, true);
		bmsh.getSettings().setBounds(bounds);
		bmsh.getSettings().setType(2);

		PlacedLayerData blin = bmsh.getPlacedLayerData();
		PlotListResource plLd = bmsh.getPlotList();

		items.addItem(SmartObjectResources.createNameResource(name));

		items.addItem(SmartObjectResources.createIdResource(0));
		items.addRange(SmartObjectResources.createResources(0));

		items.addItem(plLd);

		items.addItem(blin);

		items.addItem(LayerEffects.createDefault());

		return (ImageResource[])items.toArray(new ImageResource[0]);
	}

	/**
	 * Writes the given layers into a new PSD the size of bounds and returns its bytes; groups and
	 * smart object layers throw.
	 */
	private static byte[] renderLayers(PsdLayer[] layers, Rectangle bounds, PsdOptions tiffHeader)
	{
		MemoryStream stream = new MemoryStream();
		byte[] fileContent;
		try
		{
			// The output goes to the memory stream, and the resource blocks and XMP data of the
			// source image are cleared so they are not copied into the new file.
			tiffHeader.setSource(new StreamSource(stream));
			tiffHeader.setResourceBlocks((ResourceBlock[])null);
			tiffHeader.setXmpData((XmpPacketWrapper)null);

			PsdImage imageToRenderIn = (PsdImage)RasterImage2.create(tiffHeader, bounds.getWidth(), bounds.getHeight());
			try
			{
				for (PsdLayer layer : layers)
				{
					if (TypeConverter.isInstanceOf(layer, LayerGroup.class)
						|| TypeConverter.isInstanceOf(layer, SmartObjectLayer.class))
					{
						throw new NotImplementedException("Conversion of layer groups and smart object layers is not implemented yet");
					}

					// A vector path is transformed using the original canvas size, so this must
					// run before setContainer switches the layer to the new image.
					PathResource pathResource = (PathResource)layer.getResource(TypeConverter.getTypeInfo(PathResource.class));

					if (pathResource != null)
					{
						RasterImage2 canvas = layer.getContainer();
						new PathTransformer(pathResource, canvas.getWidth(), canvas.getHeight()).apply(bounds);
					}

					// Ordinary layers are moved into the new image's coordinates by subtracting
					// the bounds origin; adjustment layers instead cover the whole new canvas.
					layer.setBounds(TypeConverter.isInstanceOf(layer, RasterAdjustmentLayer.class) ? imageToRenderIn.getRectangle() :
						offsetRectangle(layer.getBounds(), bounds.getLocation()));

					layer.setContainer(imageToRenderIn);
				}

				imageToRenderIn.setLayers(layers);

				imageToRenderIn.getGlobalState().reset();

				imageToRenderIn.writeToStream(stream);

				fileContent = stream.toArray();
			}
			finally
			{
				imageToRenderIn.close();
			}
		}
		finally
		{
			stream.dispose();
		}

		return fileContent;
	}

	/**
	 * Walks backwards so removals do not shift the indices still to be visited; the image is only
	 * updated when at least one layer was actually removed.
	 */
	private static void removeLayers(PsdImage psdImage, PsdLayer... layers)
	{
		PsdLayer[] oldLayers = psdImage.getLayers();
		List<PsdLayer> newLayers = new List<PsdLayer>(oldLayers);

		for (int index = newLayers.size() - 1; index >= 0; index--)
		{
			PsdLayer layer = newLayers.get_Item(index);
			if (SystemArray.indexOf(layers, layer) >= 0)
			{
				newLayers.removeItem(layer);
			}
		}

		if (oldLayers.length != newLayers.size())
		{
			psdImage.setLayers((PsdLayer[])newLayers.toArray(new PsdLayer[0]));
		}
	}

	/**
	 * Translates a rectangle by minus the offset. Example: (100, 50, 200, 150) with offset (40,
	 * 20) becomes (60, 30, 160, 130).
	 */
	private static Rectangle offsetRectangle(Rectangle value, Point offset)
	{
		return Rectangle.fromLeftTopRightBottom(
			value.getLeft() - offset.getX(),
			value.getTop() - offset.getY(),
			value.getRight() - offset.getX(),
			value.getBottom() - offset.getY());
	}

	/**
	 * Copies an item by saving it to a memory stream and reading it back, then gives the copy a
	 * new Guid so it does not collide with the source; null gives null.
	 */
	private static LinkResource cloneItem(LinkResource source)
	{
		if (source == null)
		{
			return null;
		}

		StreamContainer stream = new StreamContainer(new MemoryStream(), true);
		try
		{
			source.save(stream);
			// The write position after save is the serialized length, which the reader needs once
			// the stream has been rewound.
			long size = stream.getPosition();
			stream.seek(0L, 0);

			LinkResourceReader creator = new LinkResourceReader();
			LinkResource result = creator.read(stream, new long[] { size });
			result.setUniqueId(Guid.newGuid());

			return result;
		}
		finally
		{
			stream.dispose();
		}
	}

	/**
	 * Drops the leading dot from the extension, so "a.psd" gives "psd"; a null or empty extension
	 * is returned unchanged.
	 */
	private static String getFileExtension(String path)
	{
		String extension = PathHelper.getExtension(path);

		if (extension != null && extension.length() >= 1)
		{
			extension = StringHelper.remove(extension, 0, 1);
		}

		return extension;
	}

	/**
	 * Both paths get a trailing separator so Uri treats them as directories when building the
	 * relative form. Paths with different schemes cannot be related, so toPath is returned as is.
	 */
	private static String getRelativePath(String fromPath, String toPath)
	{
		if (StringHelper.isNullOrEmpty(fromPath))
		{
			throw new ArgumentNullException("fromPath");
		}

		if (StringHelper.isNullOrEmpty(toPath))
		{
			throw new ArgumentNullException("toPath");
		}

		Uri fromUri = new Uri(appendSeparator(fromPath));
		Uri toUri = new Uri(appendSeparator(toPath));

		if (StringHelper.areEqual(fromUri.getScheme(), toUri.getScheme()))
		{
			String relativePath = Uri.unescapeDataString(fromUri.makeRelativeUri(toUri).toString());

			// File URIs come back with the alternate separator, which is swapped for the platform
			// directory separator.
			if (StringHelper.equals(toUri.getScheme(), Uri.UriSchemeFile, (short)5))
			{
				relativePath = StringHelper.replace(relativePath, PathHelper.altDirectorySeparatorChar, PathHelper.directorySeparatorChar);
			}

			return relativePath;
		}

		return toPath;
	}

	/**
	 * Leaves paths that already end in a separator alone; otherwise directorySeparatorChar is
	 * appended.
	 */
	private static String appendSeparator(String path)
	{
		return PathHelper.endsWithSeparator(path) || StringHelper.endsWith(path, CharHelper.asString(PathHelper.directorySeparatorChar)) ? path : StringHelper.concat(new Object[] { path, Character.valueOf(PathHelper.directorySeparatorChar) });
	}

	/**
	 * Registers every descriptor whose key is not yet in the global LoaderRegistry and returns
	 * just those, so they can be unregistered later.
	 */
	private static LoaderDescriptor[] distinctByType(LoaderDescriptor[] original)
	{
		GenericList<LoaderDescriptor> result = new GenericList<LoaderDescriptor>();

		for (LoaderDescriptor loadType : original)
		{
			boolean exist = false;
			LoaderDescriptor[] regTypes = LoaderRegistry.getLoaders();

			for (LoaderDescriptor regType : regTypes)
			{
				if (ObjectEquality.keyOf(regType) == ObjectEquality.keyOf(loadType))
				{
					exist = true;
					break;
				}
			}

			if (!exist)
			{
				LoaderRegistry.register(loadType);
				result.add(loadType);
			}
		}

		return (LoaderDescriptor[])result.toArray(new LoaderDescriptor[0]);
	}

	/**
	 * Unregisters each given descriptor by key; accepts null, which is what loadImage passes when
	 * distinctByType throws before returning.
	 */
	private static void releaseTemporaryEntries(LoaderDescriptor[] source)
	{
		if (source != null)
		{
			for (LoaderDescriptor loadType : source)
			{
				LoaderDescriptor[] regTypes = LoaderRegistry.getLoaders();

				for (LoaderDescriptor regType : regTypes)
				{
					if (ObjectEquality.keyOf(regType) == ObjectEquality.keyOf(loadType))
					{
						LoaderRegistry.unregister(regType);
						break;
					}
				}
			}
		}
	}

	/**
	 * The finally block removes exactly the loaders registered here, leaving the global registry
	 * as it was even when loading fails.
	 */
	private static RasterImage2 loadImage(Stream source, ColorMap colorMap)
	{
		LoaderDescriptor[] additionalTypes = new LoaderDescriptor[0];
		LoaderDescriptor[] refTypes = null;

		try
		{
			refTypes = distinctByType(additionalTypes);
			return RasterImage2.load(source, colorMap);
		}
		finally
		{
			releaseTemporaryEntries(refTypes);
		}
	}

	/**
	 * The stream is closed in finally so the file handle is released even if the write throws.
	 */
	private static void writeFile(String fileName, byte[] content)
	{
		FileStreamContainer stream = FileStreamContainer.createFileStream(fileName, false);

		try
		{
			stream.write(content);
		}
		finally
		{
			stream.close();
		}
	}

	/**
	 * Creates a new embedded PSD item with a fresh Guid and an empty creator; its content is set
	 * later through the smart object layer.
	 */
	private static PsdEmbeddedFileLink createFileItem(String displayName)
	{
		PsdEmbeddedFileLink item = new PsdEmbeddedFileLink(7, Guid.newGuid(), displayName, "PSD", StringHelper.Empty);
		return item;
	}

	/**
	 * Records the file name, extension, absolute URI, size and last write time of the target file.
	 * The relative path is built from the target's full path and getFilePath(), so getRelativePath
	 * throws when getFilePath() returns null or empty.
	 */
	private PsdExternalFileLink createLinkItem(String path)
	{
		String fileName = PathHelper.getFileName(path);
		String fileExtension = getFileExtension(path);
		String fullPath = PathHelper.getFullPath(path);

		PsdExternalFileLink item = new PsdExternalFileLink(7, Guid.newGuid(), fileName, fileExtension, StringHelper.Empty);

		item.setFileName(fileName);
		item.setFullPath(new Uri(fullPath).getAbsoluteUri());
		item.setRelativePath(PathHelper.combine(getRelativePath(fullPath, this.getFilePath()), fileName));

		FileInfo fileInfo = new FileInfo(fullPath);
		item.setFileSize(fileInfo.getLength());
		item.setDate(fileInfo.getLastWriteTime());

		return item;
	}

	/**
	 * Only embedded items are checked. It looks for another layer whose warp resource is a
	 * different object but has the same Guid, and returns false when the image has been collected.
	 */
	private boolean hasEmbeddedReferences(PsdWarpResource warpResource)
	{
		if (TypeConverter.isInstanceOf(this.itemsByKey.get_Item(warpResource.getUniqueId()), PsdEmbeddedFileLink.class))
		{
			PsdImage container = this.psdContainerRef.get();
			if (container == null)
			{
				return false;
			}

			PsdLayer[] layers = container.getLayerSnapshot();
			for (PsdLayer layer : layers)
			{
				SmartObjectLayer smartObjectLayer = TypeConverter.cast(layer, SmartObjectLayer.class);

				if (smartObjectLayer != null)
				{
					PsdWarpResource otherWarpResource = smartObjectLayer.getWarpResource();

					if (otherWarpResource != warpResource && Guid.areEqual(otherWarpResource.getUniqueId(), warpResource.getUniqueId()))
					{
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Removes the key from the map and from the store that matches the item's type, so the index
	 * and the stores stay in step.
	 */
	private void removeItem(Guid key)
	{
		LinkResource itemByKey = this.itemsByKey.get_Item(key);
		this.itemsByKey.removeItemByKey(key);

		if (TypeConverter.cast(itemByKey, PsdEmbeddedFileLink.class) != null)
		{
			this.embeddedLinks.removeItem(key);
		}
		else
		{
			PsdExternalFileLink externalItem = (PsdExternalFileLink)itemByKey;
			this.externalLinks.removeItem(key);
		}
	}

	/**
	 * Returns the union of the selected layers' bounds and writes the highest z-index of the
	 * selection into topIndexHolder[0]. Adjustment layers count toward the top index but not the
	 * bounds. Example: (10, 10, 50, 50) and (30, 0, 80, 40) give (10, 0, 80, 50). With no
	 * measurable layer the whole canvas is used.
	 */
	private Rectangle computeLayersBounds(PsdLayer[] selected, int[] topIndexHolder)
	{
		PsdImage container = this.psdContainerRef.get();

		if (container == null)
		{
			return Rectangle.getEmpty();
		}

		PsdLayer[] allLayers = container.getLayers();
		Rectangle result = Rectangle.getEmpty();
		topIndexHolder[0] = -1;

		for (PsdLayer layer : selected)
		{
			// A layer that is not in the image aborts the conversion before anything has been
			// changed.
			int zIndex = SystemArray.indexOf(allLayers, layer);
			if (zIndex < 0)
			{
				throw new PsdImageException(StringHelper.concat(new String[] { "Layer `", layer.getDisplayName(), "` not found" }));
			}

			if (topIndexHolder[0] < zIndex)
			{
				topIndexHolder[0] = zIndex;
			}

			if (TypeConverter.isInstanceOf(layer, RasterAdjustmentLayer.class))
			{
				continue;
			}

			(result.isEmpty() ? layer.getBounds() : Rectangle.union(result, layer.getBounds())).CloneTo(result);
		}

		return result.isEmpty() ? container.getRectangle() : result;
	}

	/**
	 * Runs ensureStores first so that convertLayers can add the new file item to embeddedLinks
	 * right after this returns.
	 */
	private SmartObjectLayer createSmartObjectLayer(String name, Rectangle bounds)
	{
		this.ensureStores();

		PsdImage psdImage = this.psdContainerRef.get();
		if (psdImage == null)
		{
			throw new ArgumentNullException("psdContainer");
		}

		GlobalLayerMask lmsk = psdImage.getLayerAndMaskInfo().getGlobalMask();
		HeaderData shtHeader = psdImage.getHeader().getHeaderData();
		RawColorPalette palette = RawColorPalette.fromPaletteAuto(psdImage.getPalette());
		ImageResource[] additionalInfo = createLayerItems(name, bounds);
		SmartObjectLayer layer = new SmartObjectLayer(shtHeader, palette, lmsk, additionalInfo);

		SmartObjectInitializer.initialize(layer, name, bounds);

		layer.setChanged(false);

		return layer;
	}

	/**
	 * Only missing stores are created; each new store is appended to the image's layer infos so
	 * that it is saved with the document. Depths above 8 bits per channel, such as 16, get the
	 * high-depth embedded store.
	 */
	private void ensureStores()
	{
		if (this.hasLinkStores())
		{
			return;
		}

		PsdImage container = this.psdContainerRef.get();
		if (container == null)
		{
			return;
		}

		ImageResource[] resources = container.getLayerInfos();
		List<ImageResource> list = resources != null ? new List<ImageResource>(resources) : new List<ImageResource>();

		if (this.externalLinks == null)
		{
			this.externalLinks = new ExternalLinkStore();

			list.addItem(this.externalLinks);
		}

		if (this.embeddedLinks == null)
		{
			this.embeddedLinks = container.getHeader().getBitsPerChannel() > 8 ? new HighDepthEmbeddedLinkStore() : new EmbeddedLinkStore();

			list.addItem(this.embeddedLinks);
		}

		container.setLayerInfos((ImageResource[])list.toArray(new ImageResource[0]));
	}

	/**
	 * Copies the name, file type and creator of the source into a new embedded item with a fresh
	 * Guid.
	 */
	private static PsdEmbeddedFileLink createEmbeddedItem(LinkResource source, byte[] content)
	{
		PsdEmbeddedFileLink embeddedItem = new PsdEmbeddedFileLink(7, Guid.newGuid(), source.getName(), source.getFileType(), source.getCreator());

		embeddedItem.setContent(content);

		return embeddedItem;
	}

	/**
	 * Caches the directory of the image's source path in filePath; returns null without caching
	 * when the image is gone.
	 */
	private String resolveFilePath()
	{
		if (this.psdContainerRef == null)
		{
			return null;
		}

		PsdImage container = this.psdContainerRef.get();
		if (container == null)
		{
			return null;
		}

		this.filePath = PathHelper.getDirectoryName(container.getSourcePath());

		return this.filePath;
	}

	/**
	 * Tries three places in turn: the document directory plus the stored relative path, then the
	 * local path of the stored full URI, then the document directory plus the bare file name. It
	 * returns the first path that exists, or null.
	 */
	private String extractLinkedContents(PsdExternalFileLink item)
	{
		String basePath = this.getFilePath();
		String linkFullPath = StringHelper.Empty;
		boolean success = false;

		if (basePath != null)
		{
			linkFullPath = PathHelper.combine(basePath, item.getRelativePath());
			success = FileHelper.exists(linkFullPath);
		}

		if (!success)
		{
			linkFullPath = new Uri(item.getFullPath()).getLocalPath();
			success = FileHelper.exists(linkFullPath);

			if (!success && basePath != null)
			{
				linkFullPath = PathHelper.combine(basePath, item.getFileName());
				success = FileHelper.exists(linkFullPath);
			}
		}

		return success ? linkFullPath : null;
	}
}
