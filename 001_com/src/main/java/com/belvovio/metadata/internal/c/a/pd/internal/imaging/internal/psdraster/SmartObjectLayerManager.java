/*
 * Manages the smart-object link data of a PSD document. It reads, replaces, relinks and copies
 * linked contents, and turns ordinary layers into a smart-object layer. One dictionary,
 * linkedItems, indexes every data source by its unique id and mirrors two resource blocks:
 * external file links live in layers, and embedded sources live in resources. Every method that
 * adds or removes a source therefore updates both the dictionary and the matching block.
 * convertLayers drives the main path: it measures bounds, removes the source layers, renders them
 * into PSD bytes, creates an embedded source and a linked layer, and inserts that layer into the
 * document.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment.BaseAdjustmentLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Uri;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ObjectStack;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.events.handlers.ResizeCallback;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.LayerInitializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.ResourceFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.LayerGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.LayerGroupIndex;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.PsdLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.FillNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DefaultStorage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DataSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DataSourceCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DataSourceList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.EmbeddedLinkedFile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ExternalFileLink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerEffects;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.Link3Resource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LinkResourceImpl;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.PlacedLayerData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ResourceHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ResourceModel;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources.Lnk2ResourceReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.smartobjects.LayerTransformInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DescriptorRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.FileStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.ImageRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.Stream2;
import com.belvovio.metadata.internal.c.a.pd.internal.sources.ColorProfile;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.ObjectList;

/**
 * Instances come from create, which uses the full constructor only when both link blocks exist;
 * otherwise layers and resources stay null until ensureLayers creates them.
 */
public class SmartObjectLayerManager {
	private final PsdImage document;
	/**
	 * Keyed by unique id; getContents, setContents, getLinkType, relinkItem and replaceContents
	 * look entries up with get_Item and expect the id to be present.
	 */
	private final Dictionary2<ByteFormatter, DataSource> linkedItems;
	/**
	 * Holds external file links; null when built by the private constructor until ensureLayers
	 * runs.
	 */
	private DataSourceList layers;
	/**
	 * Holds embedded sources; like layers, it can be null until ensureLayers fills it in.
	 */
	private LinkResourceImpl resources;
	/**
	 * Cached by resolveName the first time it finds a document; it stays null while document is
	 * null, so each later call tries again.
	 */
	private String name;
	private static final String EXTERNAL_LINK_UPDATE_MESSAGE = "Cannot update external library link content because it is not supported. You should convert to external link data source first.";

	public SmartObjectLayerManager(DataSourceList layers, LinkResourceImpl resources, PsdImage document) {
		this.layers = layers;
		this.resources = resources;
		this.document = document;
		// Entries from layers go in first, then those from resources, so the map covers every data
		// source of both blocks.
		this.linkedItems = new Dictionary2<ByteFormatter, DataSource>(this.layers.getCount() + this.resources.getCount());
		for (DataSource item : this.layers.getDataSources()) {
			this.linkedItems.addItem(item.getUniqueId(), item);
		}

		for (DataSource item : this.resources.getDataSources()) {
			this.linkedItems.addItem(item.getUniqueId(), item);
		}
	}

	private SmartObjectLayerManager(PsdImage document) {
		this.document = document;
		this.linkedItems = new Dictionary2<ByteFormatter, DataSource>();
	}

	public final DataSourceList getLayers() {
		return this.layers;
	}

	public final LinkResourceImpl getResources() {
		return this.resources;
	}

	public final String getName() {
		// Lazy lookup: once resolveName stores a value, later calls return the cached path.
		return this.name == null ? this.resolveName() : this.name;
	}

	/**
	 * ensureLayers uses this to decide whether any block still has to be created.
	 */
	public final boolean hasLayersAndResources() {
		return this.layers != null && this.resources != null;
	}

	/**
	 * Only top-level document layers are visited; smart-object layers of type 0 (the embedded
	 * kind, per copyLayer's message) are skipped, and the rest update their content.
	 */
	public final void applyVisibility() {
		PsdLayer[] layerArray = this.document.getLayers();

		for (PsdLayer layer : layerArray) {
			LayerTransformInfo groupedLayerItem = TypeCast.tryCast(layer, LayerTransformInfo.class);
			if (groupedLayerItem != null && groupedLayerItem.getType() != 0) {
				groupedLayerItem.updateContent();
			}
		}
	}

	/**
	 * Same walk as applyVisibility, but every smart-object layer is refreshed, embedded or not.
	 */
	public final void refreshLayers() {
		PsdLayer[] layerArray = this.document.getLayers();

		for (PsdLayer layer : layerArray) {
			LayerTransformInfo groupedLayerItem = TypeCast.tryCast(layer, LayerTransformInfo.class);
			if (groupedLayerItem != null) {
				groupedLayerItem.refreshContent();
			}
		}
	}

	public final LayerTransformInfo copyLayer(LayerTransformInfo layer) {
		// Linked layers are rejected because their content lives outside the document and cannot
		// be cloned here.
		if (layer.getType() != 0) {
			throw new ImageFormatException("You can only copy an embedded smart object layer. Please, convert to embedded one first.");
		}
		LayerTransformInfo duplicateLayer = layer.duplicate();
		// cloneItem serializes the source and parses it back, so the duplicate layer gets its own
		// source object instead of sharing the original's.
		DataSource duplicateItem = cloneItem(layer.getDataSource());
		// The duplicate must be registered in resources and in the map, or getContents could not
		// resolve its link id.
		duplicateLayer.setLinkId(duplicateItem.getUniqueId());
		this.resources.addDataSource(duplicateItem);
		this.linkedItems.addItem(duplicateItem.getUniqueId(), duplicateItem);
		return duplicateLayer;
	}

	public final LayerTransformInfo convertLayersByIndex(int... indices) {
		if (indices == null || indices.length == 0) {
			throw new ImageFormatException("No layers to convert.");
		}

		PsdLayer[] layerArray = this.document.getLayers();
		ObjectList<PsdLayer> selectedLayers = new ObjectList<PsdLayer>(indices.length);

		for (int index : indices) {
			// Every index is checked before anything changes; for example, index 5 in a five-layer
			// document aborts the call with no layer removed.
			if (index >= 0 && index < layerArray.length) {
				selectedLayers.addItem(layerArray[index]);
			} else {
				throw new ImageFormatException("Layer number is out of range.");
			}
		}

		return this.convertLayers(selectedLayers.toArray(new PsdLayer[0]));
	}

	public final LayerTransformInfo convertLayers(PsdLayer[] sourceLayers) {
		if (sourceLayers == null || sourceLayers.length == 0) {
			throw new ImageFormatException("No layers to convert.");
		}

		PsdImage image = this.document;
		// One-element array used as an out parameter; computeBounds writes the highest index among
		// the source layers into it.
		int[] layerNumberArray = new int[]{0};
		// The union of the layer rectangles is clipped to the canvas, so parts lying outside the
		// document are dropped from the rendered contents.
		Rectangle2 layerRect = Rectangle2.intersect(computeBounds(sourceLayers, layerNumberArray), image.getBounds());
		int deletedLayerIndex = layerNumberArray[0];
		// Read before removeLayers runs, while the index still points at the highest-index source
		// layer in the unchanged array.
		String layerDisplayName = image.getLayers()[deletedLayerIndex].getDisplayName();
		boolean isOnlyLayerDeleted = image.getLayers().length == 0;
		// The layers must leave the document before rendering, because renderToBytes gives each
		// one a new container and a shifted rectangle.
		removeLayers(image, sourceLayers);
		byte[] layerData = renderToBytes(sourceLayers, layerRect, new ImageRenderer(image.createPaletteOptions()));
		LayerTransformInfo smartObjectLayer = this.createSmartObjectLayer(StringHelper.concatAll(new String[]{layerDisplayName, " copy"}), layerRect);
		DataSource contents = createPsdContents(StringHelper.concatAll(new String[]{layerDisplayName, ".psd"}));
		this.resources.addDataSource(contents);
		this.linkedItems.addItem(contents.getUniqueId(), contents);
		smartObjectLayer.setLinkId(contents.getUniqueId());
		// When removal left the document with no layers, the new smart object becomes the only
		// layer and its container is set directly.
		if (image.getLayers().length == 0 && !isOnlyLayerDeleted) {
			image.setLayers(new PsdLayer[]{smartObjectLayer});
			smartObjectLayer.setContainer(image);
		} else {
			// The position assumes the other removed layers sat below the highest one; removing
			// indices 2, 3 and 4 gives 4 - (3 - 1) = 2, the slot of the lowest removed layer.
			image.insertLayer(deletedLayerIndex - (sourceLayers.length - 1), smartObjectLayer);
		}

		// Contents are set only after the layer is placed, and the refresh then builds its pixels
		// from the rendered PSD bytes.
		smartObjectLayer.setContents(layerData);
		smartObjectLayer.refreshContent();
		return smartObjectLayer;
	}

	/**
	 * Scans the document-level resource blocks. A DataSourceList becomes layers, and any other
	 * DataSourceCollection is cast to LinkResourceImpl. A later block of the same kind overwrites
	 * an earlier one.
	 */
	public static SmartObjectLayerManager create(PsdImage image) {
		LinkResourceImpl links = null;
		DataSourceList layers = null;
		boolean hasLayersAndResourcesResult = false;
		ResourceBlock[] layerResources = image.getLayerResources();

		if (layerResources != null) {
			for (ResourceBlock currentResource : layerResources) {
				DataSourceCollection collectionResource = TypeCast.tryCast(currentResource, DataSourceCollection.class);
				if (collectionResource != null) {
					if (TypeCast.isInstanceOf(collectionResource, DataSourceList.class)) {
						layers = (DataSourceList) collectionResource;
					} else {
						links = (LinkResourceImpl) collectionResource;
					}

					// Recomputed after each match, so it turns true once both kinds have been
					// seen.
					hasLayersAndResourcesResult = layers != null && links != null;
				}
			}
		}

		return hasLayersAndResourcesResult ? new SmartObjectLayerManager(layers, links, image) : new SmartObjectLayerManager(image);
	}

	/**
	 * Unlike get_Item elsewhere, this goes through tryGetValue and returns null for an unknown id.
	 */
	public final DataSource getLinkedItem(ByteFormatter id) {
		DataSource[] result = new DataSource[]{null};
		this.linkedItems.tryGetValue(id, result);
		return result[0];
	}

	/**
	 * Stores or replaces the map entry under the source's id. Only a new id triggers block
	 * bookkeeping, and that path expects both blocks to be non-null; replacing an existing id
	 * touches only the map.
	 */
	public final void setLinkedItem(DataSource linkedItem) {
		ByteFormatter id = linkedItem.getUniqueId();
		boolean modified = !this.linkedItems.containsKey(id);
		this.linkedItems.set_Item(id, (DataSource) linkedItem);
		if (modified) {
			boolean isLink = TypeCast.isInstanceOf(linkedItem, ExternalFileLink.class);
			boolean containsInLayers = this.layers.findDataSource(id) != null;
			boolean containsInResources = this.resources.findDataSource(id) != null;
			// External links belong in layers and everything else in resources, matching how the
			// constructor and relinkItem split them.
			if (isLink) {
				this.layers.setDataSource(linkedItem);
			} else {
				this.resources.setDataSource(linkedItem);
			}

			// A stale entry with the same id in the opposite block is removed, so the id ends up
			// in exactly one block.
			if (isLink && containsInResources) {
				this.resources.removeDataSource(id);
			} else if (!isLink && containsInLayers) {
				this.layers.removeDataSource(id);
			}
		}
	}

	/**
	 * Embedded sources return their stored bytes. External links are searched on disk by
	 * resolveFileName and read through DataDecoder, which yields null when no candidate file
	 * exists.
	 */
	public final byte[] getContents(ByteFormatter linkId) {
		DataSource linkedItem = this.linkedItems.get_Item(linkId);
		EmbeddedLinkedFile embeddedItem = TypeCast.tryCast(linkedItem, EmbeddedLinkedFile.class);
		if (embeddedItem != null) {
			return embeddedItem.initPlainEntries();
		} else {
			// Any source that is not embedded is cast to ExternalFileLink, so another type raises
			// ClassCastException here.
			ExternalFileLink externalLibrary = (ExternalFileLink) linkedItem;
			// Library links flagged as stock have no local file behind them, so they cannot be
			// read.
			if (externalLibrary.isAdobeStock()) {
				throw new NotSupportedException(StringHelper.format("Cannot get contents '{0}' from Adobe\u043f\u0457\u0405 Photoshop\u043f\u0457\u0405 \u043f\u0457\u0405\u043f\u0457\u0405 library because it is not supported.", new Object[]{externalLibrary.getElementName()}));
			} else {
				String fullName = this.resolveFileName(externalLibrary);
				return fullName != null ? DataDecoder.decode(fullName) : null;
			}
		}
	}

	public final void setContents(ByteFormatter linkId, byte[] value) {
		DataSource linkedItem = this.linkedItems.get_Item(linkId);
		EmbeddedLinkedFile embeddedItem = TypeCast.tryCast(linkedItem, EmbeddedLinkedFile.class);
		// Writes go into the embedded source when there is one; otherwise the bytes overwrite the
		// resolved external file on disk.
		if (embeddedItem == null) {
			ExternalFileLink externalLibrary = TypeCast.tryCast(linkedItem, ExternalFileLink.class);
			// Both a source of an unexpected type and a stock library link end in the same
			// NotSupportedException.
			if (externalLibrary == null || externalLibrary.isAdobeStock()) {
				throw new NotSupportedException(EXTERNAL_LINK_UPDATE_MESSAGE);
			} else {
				String fullName = this.resolveFileName(externalLibrary);
				writeAllBytes(fullName, value);
			}
		} else {
			embeddedItem.setData(value);
		}
	}

	/**
	 * Returns null when getContents finds no bytes, for example when an external file is missing.
	 * A resize callback bound to this document is installed before the linked image is decoded.
	 */
	public final Image2 loadLinkedLayer(ByteFormatter linkId, LoadOptions2 options) {
		byte[] linkContents = this.getContents(linkId);
		if (linkContents != null) {
			if (this.document != null) {
				ResizeCallback resizeCallback = new ResizeCallback(this.document);
				this.document.setResizeCallback(resizeCallback);
			}

			return createLayerFromStream(new MemoryStream2(linkContents), options);
		} else {
			return null;
		}
	}

	// 0: embedded, 1: external file found, 2: external file missing, 3: Adobe library link
	public final int getLinkType(ByteFormatter linkId) {
		// Uses the same disk search as getContents, so 1 means getContents would find a file to
		// read.
		DataSource linkedItem = this.linkedItems.get_Item(linkId);
		EmbeddedLinkedFile embeddedItem = TypeCast.tryCast(linkedItem, EmbeddedLinkedFile.class);
		if (embeddedItem != null) {
			return 0;
		} else {
			ExternalFileLink externalLibrary = (ExternalFileLink) linkedItem;
			if (externalLibrary.isAdobeStock()) {
				return 3;
			} else {
				String fullName = this.resolveFileName(externalLibrary);
				return fullName != null ? 1 : 2;
			}
		}
	}

	/**
	 * Swaps any link, embedded or external, for a new external link to newFileName. The old id
	 * leaves the map and its block, and the new link joins layers. Callers must switch their
	 * layers to the returned id.
	 */
	public final ByteFormatter relinkItem(ByteFormatter linkId, String newFileName) {
		if (!FileUtils.fileExists(newFileName)) {
			throw new ImageFormatException(StringHelper.concatAll(new String[]{"The provided file does not exist: ", newFileName}));
		}

		ExternalFileLink externalLibrary = this.createLinkedFile(newFileName);
		DataSource oldItem = this.linkedItems.get_Item(linkId);
		ByteFormatter newLinkId = externalLibrary.getUniqueId();
		// The old key is removed before the new one is added, so the map never holds both entries.
		this.linkedItems.removeItemByKey(linkId);
		this.linkedItems.addItem(newLinkId, externalLibrary);
		EmbeddedLinkedFile embeddedItem = TypeCast.tryCast(oldItem, EmbeddedLinkedFile.class);
		if (embeddedItem != null) {
			this.resources.removeDataSource(linkId);
		} else {
			this.layers.removeDataSource(linkId);
		}

		this.layers.addDataSource(externalLibrary);
		return newLinkId;
	}

	/**
	 * An external link becomes a new embedded source holding the bytes and moves from layers to
	 * resources; the returned id is that source's id. An embedded source keeps its object, takes
	 * the bytes, and is re-keyed in the map under a newly generated id.
	 */
	public final ByteFormatter replaceContents(ByteFormatter linkId, byte[] value) {
		if (value != null && value.length > 0) {
			ByteFormatter newLinkId = new ByteFormatter();
			DataSource oldItem = this.linkedItems.get_Item(linkId);
			this.linkedItems.removeItemByKey(linkId);
			EmbeddedLinkedFile newItem;
			if (TypeCast.tryCast(oldItem, EmbeddedLinkedFile.class) == null) {
				newItem = createPlaceholder(oldItem, value);
				newItem.getUniqueId().copyTo(newLinkId);
				this.layers.removeDataSource(linkId);
				this.resources.addDataSource(newItem);
			} else {
				ByteFormatter.generate().copyTo(newLinkId);
				newItem = (EmbeddedLinkedFile) oldItem;
				newItem.setData(value);
			}

			this.linkedItems.addItem(newLinkId, newItem);
			return newLinkId;
		} else {
			throw new ImagingException("The provided contents cannot be null or empty");
		}
	}

	/**
	 * Shifts a rectangle into a space whose origin is offset; for example, (110,120)-(150,160)
	 * with offset (100,100) becomes (10,20)-(50,60).
	 */
	private static Rectangle2 offsetBounds(Rectangle2 source, Point2 offset) {
		return Rectangle2.fromLeftTopRightBottom(source.getLeft() - offset.getX(), source.getTop() - offset.getY(), source.getRight() - offset.getX(), source.getBottom() - offset.getY());
	}

	/**
	 * Copies by round-trip: the source is written into memory, the stream is rewound, and
	 * Lnk2ResourceReader parses it back. A null source gives null.
	 */
	private static DataSource cloneItem(DataSource dataSource) {
		if (dataSource == null) {
			return null;
		} else {
			DataStream stream = new DataStream(new MemoryStream2(), true);

			DataSource result;
			try {
				dataSource.write(stream);
				// The end position after writing bounds how far the reader may go.
				long resourceOffset = stream.getPosition();
				stream.seek(0L, 0);
				Lnk2ResourceReader resourceReader = new Lnk2ResourceReader();
				DataSource ret = resourceReader.readLinkEntry(stream, new long[]{resourceOffset});
				ret.copyUniqueIdTo(ByteFormatter.generate());
				result = ret;
			} finally {
				// Disposing in finally releases the memory stream even when writing or parsing
				// throws.
				stream.dispose();
			}

			return result;
		}
	}

	/**
	 * Takes the drive part of the path and drops its first character; a null or empty drive is
	 * returned unchanged.
	 */
	private static String getFileBaseName(String fileName) {
		String result = DefaultStorage.getDrive(fileName);
		if (result != null && result.length() >= 1) {
			result = StringHelper.removeRange(result, 0, 1);
		}

		return result;
	}

	private static String getRelativePath(String fromPath, String toPath) {
		if (StringHelper.isNullOrEmpty(fromPath)) {
			throw new ArgumentNullException("fromPath");
		}
		if (StringHelper.isNullOrEmpty(toPath)) {
			throw new ArgumentNullException("toPath");
		}

		// A trailing separator makes both paths behave as directories when the relative URI is
		// computed.
		Uri fromUri = new Uri(ensureTrailingSeparator(fromPath));
		Uri toUri = new Uri(ensureTrailingSeparator(toPath));
		// Paths on different roots cannot be related, so the absolute target is returned as is.
		if (!StringHelper.equalsNullSafe(fromUri.getRoot(), toUri.getRoot())) {
			return toPath;
		}

		String relativePath = Uri.normalize(fromUri.relativeTo(toUri).toString());
		// With the given comparison, a target root equal to Uri.SEPARATOR causes alternate
		// separators to be replaced by the platform separator.
		if (StringHelper.equalsWithComparisonNullSafe(toUri.getRoot(), Uri.SEPARATOR, (short) 5)) {
			relativePath = StringHelper.replaceChar(relativePath, DefaultStorage.ALT_SEPARATOR, DefaultStorage.SEPARATOR_CHAR);
		}

		return relativePath;
	}

	private static String ensureTrailingSeparator(String path) {
		// Rooted paths and paths already ending in the separator stay the same; "dir" becomes
		// "dir" followed by the separator.
		if (!DefaultStorage.isRooted(path) && !StringHelper.endsWith(path, CharUtils.charToString(DefaultStorage.SEPARATOR_CHAR))) {
			return StringHelper.concatObjects(new Object[]{path, Character.valueOf(DefaultStorage.SEPARATOR_CHAR)});
		} else {
			return path;
		}
	}

	// Registers the loaders that are not registered yet and returns those it added.
	private static ImageDescriptor[] registerDescriptors(ImageDescriptor[] fileLoaders) {
		ObjectStack<ImageDescriptor> registeredDescriptors = new ObjectStack<ImageDescriptor>();

		for (ImageDescriptor loader : fileLoaders) {
			boolean containsChecker = false;

			for (ImageDescriptor registeredDescriptor : DescriptorRegistry.getRegisteredDescriptors()) {
				// Matching is by object identity, so a distinct but equal descriptor still counts
				// as unregistered.
				if (ObjectUtils.identityOf(registeredDescriptor) == ObjectUtils.identityOf(loader)) {
					containsChecker = true;
					break;
				}
			}

			if (!containsChecker) {
				DescriptorRegistry.register(loader);
				registeredDescriptors.push(loader);
			}
		}

		return registeredDescriptors.toArray(new ImageDescriptor[0]);
	}

	/**
	 * Accepts null because createLayerFromStream can reach its finally block before
	 * registerDescriptors has returned. For each descriptor, only the first identical registry
	 * entry is removed.
	 */
	private static void unregisterDescriptors(ImageDescriptor[] createdDescriptors) {
		if (createdDescriptors != null) {
			for (ImageDescriptor descriotor : createdDescriptors) {
				for (ImageDescriptor registeredDescriptor : DescriptorRegistry.getRegisteredDescriptors()) {
					if (ObjectUtils.identityOf(registeredDescriptor) == ObjectUtils.identityOf(descriotor)) {
						DescriptorRegistry.unregisterLoader(registeredDescriptor);
						break;
					}
				}
			}
		}
	}

	/**
	 * Registration and unregistration bracket the load, so descriptors added here leave the
	 * registry even if loading throws.
	 */
	private static Image2 createLayerFromStream(Stream2 stream, LoadOptions2 options) {
		ImageDescriptor[] createdDescriptors = new ImageDescriptor[]{};
		ImageDescriptor[] fileLoaders = null;

		Image2 result;
		try {
			fileLoaders = registerDescriptors(createdDescriptors);
			result = Image2.loadSource(stream, options);
		} finally {
			unregisterDescriptors(fileLoaders);
		}

		return result;
	}

	/**
	 * The stream is closed in finally even when the write fails.
	 */
	private static void writeAllBytes(String path, byte[] value) {
		FileStream fileStream = FileStream.createFileStream(path, false);

		try {
			fileStream.write(value);
		} finally {
			fileStream.close();
		}
	}

	/**
	 * A new embedded source with a freshly generated id and an empty creator; its data is supplied
	 * later through setContents on the layer.
	 */
	private static EmbeddedLinkedFile createPsdContents(String fileName) {
		return new EmbeddedLinkedFile(7, ByteFormatter.generate(), fileName, "PSD", StringHelper.empty);
	}

	/**
	 * Builds an external link record from a path: the file name, the directory as a full URI path,
	 * the path relative to the document name, and size and date read through FileInfo.
	 */
	private ExternalFileLink createLinkedFile(String fullName) {
		String fileName = DefaultStorage.getFileName(fullName);
		String fileBaseName = getFileBaseName(fullName);
		String filePath = DefaultStorage.getDirectory(fullName);
		ExternalFileLink result = new ExternalFileLink(7, ByteFormatter.generate(), fileName, fileBaseName, StringHelper.empty);
		result.setFileName(fileName);
		result.setFullPath((new Uri(filePath)).getFullPath());
		result.setRelativePath(DefaultStorage.combinePath(getRelativePath(filePath, this.getName()), fileName));
		FileInfo fileInfo = new FileInfo(filePath);
		result.setFileSize(fileInfo.getFileSize());
		result.setDate(fileInfo.getLastModified());
		return result;
	}

	/**
	 * Every source layer must be in the top-level layer list, or the call fails before anything
	 * changes. The highest index found is reported through actualDeletedLayerIndex.
	 */
	private Rectangle2 computeBounds(PsdLayer[] sourceLayers, int[] actualDeletedLayerIndex) {
		PsdLayer[] layerArray = this.document.getLayers();
		Rectangle2 layerRect = Rectangle2.getEmpty();
		actualDeletedLayerIndex[0] = -1;

		for (PsdLayer layer : sourceLayers) {
			int deletedLayerIndex = SystemArray.indexOf(layerArray, layer);
			if (deletedLayerIndex < 0) {
				throw new ImageFormatException(StringHelper.concatAll(new String[]{"Layer `", layer.getDisplayName(), "` not found"}));
			}

			if (actualDeletedLayerIndex[0] < deletedLayerIndex) {
				actualDeletedLayerIndex[0] = deletedLayerIndex;
			}

			// Adjustment layers are left out of the union. CloneTo writes the result back into
			// layerRect, and the first rectangle is copied as is.
			if (!TypeCast.isInstanceOf(layer, BaseAdjustmentLayer.class)) {
				(layerRect.isEmpty() ? layer.getRectangle() : Rectangle2.union(layerRect, layer.getRectangle())).CloneTo(layerRect);
			}
		}

		// When only adjustment layers were given, the rectangle is still empty, so the whole
		// document bounds are used.
		if (layerRect.isEmpty()) {
			layerRect = this.document.getBounds();
		}

		return layerRect;
	}

	private LayerTransformInfo createSmartObjectLayer(String displayName, Rectangle2 rectangle) {
		// The link blocks must exist before the new layer is linked to a data source in
		// convertLayers.
		this.ensureLayers();
		PsdImage parent = this.document;
		LayerGroupIndex groupIndex = parent.getLayerAndMaskInfo().getGroupIndex();
		FillNode background = parent.getHeader().getBackground();
		Palette palette = Palette.create(parent.getPalette());
		ResourceBlock[] smartObjectResources = renderLayers(displayName, rectangle);
		LayerTransformInfo smartObject = new LayerTransformInfo(background, palette, groupIndex, smartObjectResources);
		LayerInitializer.initialize(smartObject, displayName, rectangle);
		// The freshly built layer starts in the not-dirty state.
		smartObject.setDirty(false);
		return smartObject;
	}

	/**
	 * Creates whichever link block is missing and appends it after the document's existing
	 * resource blocks, keeping their order; the header version chooses the resources block type.
	 */
	private void ensureLayers() {
		if (!this.hasLayersAndResources()) {
			ResourceBlock[] blocks = this.document.getLayerResources();
			ObjectList<ResourceBlock> globalResourceList = blocks != null ? new ObjectList<ResourceBlock>(SystemArray.asList(blocks)) : new ObjectList<ResourceBlock>();
			if (this.layers == null) {
				this.layers = new DataSourceList();
				globalResourceList.addItem(this.layers);
			}

			if (this.resources == null) {
				this.resources = (LinkResourceImpl) (this.document.getHeader().getVersion() > 8 ? new Link3Resource() : new LinkResourceImpl());
				globalResourceList.addItem(this.resources);
			}

			this.document.setLayerResources(globalResourceList.toArray(new ResourceBlock[0]));
		}
	}

	/**
	 * Builds the resource blocks of a new smart-object layer: a name, layer id 0, section
	 * resources, placed-layer data and a model sized to rectangle, and an empty effects block.
	 */
	private static ResourceBlock[] renderLayers(String displayName, Rectangle2 rectangle) {
		ObjectList<ResourceBlock> resourceList = new ObjectList<ResourceBlock>();
		ResourceHolder resources = new ResourceHolder(false, true);
		resources.getDocument().setBounds(rectangle);
		resources.getDocument().setDpi(2);
		ResourceModel model = resources.createResourceModel();
		PlacedLayerData placedLayerData = resources.toSizedDocumentModel();
		resourceList.addItem(ResourceFactory.createNameResource(displayName));
		resourceList.addItem(ResourceFactory.createLayerIdResource(0));
		resourceList.addRange(ResourceFactory.createSectionResources(0));
		resourceList.addItem(placedLayerData);
		resourceList.addItem(model);
		resourceList.addItem(LayerEffects.create());
		return resourceList.toArray(new ResourceBlock[0]);
	}

	/**
	 * Moves the source layers into a temporary PSD the size of rectangle and saves it into memory.
	 * Rectangles are shifted so that rectangle's top-left corner becomes the origin, and
	 * adjustment layers span the whole temporary canvas.
	 */
	private static byte[] renderToBytes(PsdLayer[] sourceLayers, Rectangle2 rectangle, ImageRenderer image) {
		MemoryStream2 stream = new MemoryStream2();
		byte[] result;
		try {
			image.setSource(new ColorProfile(stream));
			image.setXmpData(null);
			try (PsdImage savePsd = (PsdImage) Image2.create(image, rectangle.getWidth(), rectangle.getHeight())) {
				PsdLayer[] sourceLayerArray = sourceLayers;

				for (PsdLayer layer : sourceLayerArray) {
					// Groups and smart-object layers stop the conversion with
					// NotImplementedException.
					if (TypeCast.isInstanceOf(layer, LayerGroup.class) || TypeCast.isInstanceOf(layer, LayerTransformInfo.class)) {
						throw new NotImplementedException("Conversion of layer groups and smart object layers is not implemented yet");
					}

					layer.setRectangle(TypeCast.isInstanceOf(layer, BaseAdjustmentLayer.class) ? savePsd.getBounds() : offsetBounds(layer.getRectangle(), rectangle.getLocation()));
					layer.setContainer(savePsd);
				}

				savePsd.setLayers(sourceLayers);
				// The data context is finished before saving, so the saved bytes include the
				// layers just assigned.
				savePsd.getDataContext().finish();
				savePsd.saveTo(stream);
				result = stream.toArray();
			}
		} finally {
			stream.dispose();
		}

		return result;
	}

	/**
	 * Iterates backwards, so the indices still to be visited stay valid as items are removed. The
	 * layer array is replaced only when something was actually removed.
	 */
	private static void removeLayers(PsdImage contaner, PsdLayer... deareLayer) {
		ObjectList<PsdLayer> updatedLayers = new ObjectList<PsdLayer>(SystemArray.asList(contaner.getLayers()));

		for (int i = updatedLayers.size() - 1; i >= 0; --i) {
			PsdLayer layer = updatedLayers.get_Item(i);
			if (SystemArray.indexOf(deareLayer, layer) >= 0) {
				updatedLayers.removeItem(layer);
			}
		}

		if (contaner.getLayers().length != updatedLayers.size()) {
			contaner.setLayers(updatedLayers.toArray(new PsdLayer[0]));
		}

	}

	/**
	 * Creates a new embedded source that keeps the old source's name, file type and creator but
	 * has a new id and the given bytes.
	 */
	private static EmbeddedLinkedFile createPlaceholder(DataSource oldItem, byte[] value) {
		EmbeddedLinkedFile result = new EmbeddedLinkedFile(7, ByteFormatter.generate(), oldItem.getOriginalFileName(), oldItem.getFileType(), oldItem.getFileCreator());
		result.setData(value);
		return result;
	}

	/**
	 * Stays null without a document and caches the source path of the document's file otherwise.
	 */
	private String resolveName() {
		if (this.document == null) {
			return null;
		} else {
			this.name = DefaultStorage.getSourcePath(this.document.getFilePath());
			return this.name;
		}
	}

	/**
	 * Tries three candidates in order: the relative path joined to the document path, the file
	 * name of the stored full path, and the link's file name joined to the document path. The
	 * first existing file wins; null if none exists. Without a document path, only the second
	 * candidate is tried.
	 */
	private String resolveFileName(ExternalFileLink link) {
		String imageFilePath = this.getName();
		boolean linkedLibraryFileExists = false;
		String fullName = StringHelper.empty;
		if (imageFilePath != null) {
			fullName = DefaultStorage.combinePath(imageFilePath, link.getRelativePath());
			linkedLibraryFileExists = FileUtils.fileExists(fullName);
		}

		if (!linkedLibraryFileExists) {
			fullName = (new Uri(link.getFullPath())).getFileName();
			linkedLibraryFileExists = FileUtils.fileExists(fullName);
			if (!linkedLibraryFileExists && imageFilePath != null) {
				fullName = DefaultStorage.combinePath(imageFilePath, link.getFileName());
				linkedLibraryFileExists = FileUtils.fileExists(fullName);
			}
		}

		return linkedLibraryFileExists ? fullName : null;
	}
}
