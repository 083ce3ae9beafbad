/*
 * Manages the linked and embedded content sources of a PSD image and turns a set of its layers
 * into a smart object layer. The constructor indexes every LinkDataSource from the image-level and
 * layer-level resource blocks by unique id. getContent, setContent and loadImage look sources up
 * in that map, reading embedded bytes directly or resolving file links against the image's
 * directory. convertLayers removes the chosen layers, renders them into a standalone PSD, stores
 * that as a new embedded source and inserts a smart object layer pointing at it. The image is held
 * weakly, so most operations return null or do nothing once it is gone.
 */
package com.belvovio.metadata.internal.imaging.internal.pixelformat;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.streams2.FileDataSource;
import com.belvovio.metadata.internal.imaging.IntBoundValue;
import com.belvovio.metadata.internal.imaging.LoadOptions2;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.imaging.RegisteredItem;
import com.belvovio.metadata.internal.imaging.Rectangle2;
import com.belvovio.metadata.internal.imaging.imageoptions.SaveOptions;
import com.belvovio.metadata.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.imaging.internal.animation.BlendInfo;
import com.belvovio.metadata.internal.imaging.internal.animation.FileLinkData;
import com.belvovio.metadata.internal.imaging.internal.animation.ImageResources;
import com.belvovio.metadata.internal.imaging.internal.animation.LayerResourcesV1;
import com.belvovio.metadata.internal.imaging.internal.animation.LayerResourcesV2;
import com.belvovio.metadata.internal.imaging.internal.animation.LinkDataSource;
import com.belvovio.metadata.internal.imaging.internal.animation.LinkResourceBlock;
import com.belvovio.metadata.internal.imaging.internal.animation.ParagraphFormat;
import com.belvovio.metadata.internal.c.a.i.internal.animation.PlacedLayerWarp;
import com.belvovio.metadata.internal.imaging.internal.animation.RawLinkData;
import com.belvovio.metadata.internal.imaging.internal.animation.TerminatorBlock;
import com.belvovio.metadata.internal.c.a.i.internal.animation.VectorPathBlock;
import com.belvovio.metadata.internal.imaging.internal.core.graphics.imaging.internal.textlayer.LayerSet;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.PsdLayer;
import com.belvovio.metadata.internal.imaging.internal.core.graphics.imaging.internal.textlayer.LayerGroup;
import com.belvovio.metadata.internal.imaging.internal.core.graphics.imaging.internal.textlayer.ResourceBlockBase;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.VectorPathTransform;
import com.belvovio.metadata.internal.imaging.internal.smartobject.SmartObjectLayer;
import com.belvovio.metadata.internal.imaging.internal.descriptors.DescriptorFactory;
import com.belvovio.metadata.internal.imaging.internal.descriptors.LayerPropertyWriter;
import com.belvovio.metadata.internal.imaging.internal.background.BackgroundLayer;
import com.belvovio.metadata.internal.imaging.internal.files.ByteArrays;
import com.belvovio.metadata.internal.imaging.internal.headers.ImageHeader;
import com.belvovio.metadata.internal.imaging.internal.helpers.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.imaging.internal.helpers.ByteString;
import com.belvovio.metadata.internal.imaging.internal.helpers.PathExtractor;
import com.belvovio.metadata.internal.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.imaging.internal.helpers.SystemArray;
import com.belvovio.metadata.internal.imaging.internal.buffers.BooleanBuffer;
import com.belvovio.metadata.internal.imaging.internal.filesystem.TempFile;
import com.belvovio.metadata.internal.imaging.internal.filesystem.TempPath;
import com.belvovio.metadata.internal.c.a.i.internal.psd.LayerBlender;
import com.belvovio.metadata.internal.imaging.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.imaging.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.imaging.sources.ImageSource;
import com.belvovio.metadata.internal.imaging.system.io.ByteStream;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;
import com.belvovio.metadata.internal.imaging.xmp.XmpMetadata;
import com.belvovio.metadata.internal.imaging.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.imaging.system.collections.Generic.ObjectList;

import java.io.File;
import java.lang.ref.WeakReference;

public class PsdDocumentContext {
    /**
     * Holds every known source keyed by unique id. It is filled from both resource blocks at
     * construction, and after that only convertLayers adds to it.
     */
    private final ItemMap<ByteString, LinkDataSource> resourcesByKey;
    /**
     * The reference is weak, so this context does not keep the image alive; each method reads it
     * again and stops when it has been collected.
     */
    private final WeakReference<PsdImage> containerRef;

    private ImageResources imageResources;
    private LayerResourcesV1 layerResources;
    /**
     * Caches the directory of the image's source file, not a file name; resolveFileName sets it.
     */
    private String fileName;

    /**
     * Either resource block may be null; image-level sources are added before layer-level ones.
     */
    public PsdDocumentContext(ImageResources imageResources, LayerResourcesV1 layerResources, PsdImage container) {
        this.imageResources = imageResources;
        this.layerResources = layerResources;
        containerRef = new WeakReference<PsdImage>(container);
        resourcesByKey = new ItemMap<ByteString, LinkDataSource>();
        if (imageResources != null) {
            for (LinkDataSource m1 : imageResources.getSources()) {
                resourcesByKey.addItem(m1.getUniqueId(), m1);
            }
        }
        if (layerResources != null) {
            for (LinkDataSource m1 : layerResources.getSources()) {
                resourcesByKey.addItem(m1.getUniqueId(), m1);
            }
        }
    }

    /**
     * fromContainer uses this when the image has neither resource block; both stay null until
     * ensureResources creates them.
     */
    private PsdDocumentContext(PsdImage container) {
        containerRef = new WeakReference<PsdImage>(container);
        resourcesByKey = new ItemMap<ByteString, LinkDataSource>();
    }

    /**
     * Resolves lazily: a null cache sends the call to resolveFileName.
     */
    public final String getFileName() {
        return fileName == null ? resolveFileName() : fileName;
    }

    /**
     * True only when both blocks exist; ensureResources uses this to decide whether it must add
     * anything.
     */
    public final boolean hasResources() {
        return imageResources != null && layerResources != null;
    }

    /**
     * Only SmartObjectLayer entries are refreshed; other layer types are skipped.
     */
    public final void refreshLayers() {
        PsdImage container = containerRef.get();
        if (container == null) return;

        PsdLayer[] layers = container.getLayers();
        int count = layers.length;

        for (int i = 0; i < count; ++i) {
            PsdLayer layer = layers[i];
            SmartObjectLayer soLayer = ObjectConverter.castTo(layer, SmartObjectLayer.class);
            if (soLayer != null) {
                soLayer.refresh();
            }
        }

    }

    public final SmartObjectLayer convertLayers(PsdLayer[] layers) {
        if (layers != null && layers.length != 0) {
            PsdImage container = containerRef.get();
            if (container == null) {
                return null;
            } else {
                // A one-slot array lets getLayerBounds return the highest index of the chosen
                // layers along with the bounds.
                int[] parentIndex = new int[]{0};
                // The union is clipped to the canvas, so layers that stick out past the edge give
                // a smaller smart object. This must run before removeLayers because it looks the
                // layers up by their index in the image.
                Rectangle2 layersBounds = Rectangle2.intersect(getLayerBounds(layers, parentIndex), container.getCanvasBounds());
                int parentLayerIndex = parentIndex[0];
                // The name is read before removal, while parentLayerIndex still points at the
                // topmost chosen layer; it seeds both the new layer name and the embedded file
                // name.
                String displayName = container.getLayers()[parentLayerIndex].getDisplayName();
                boolean hadNoLayers = container.getLayers().length == 0;
                removeLayers(container, layers);
                // renderLayers attaches the removed layers to a temporary image and shifts their
                // bounds, so this call changes the original layer objects.
                byte[] layersPsd = renderLayers(layers, layersBounds, SaveOptions.forImage(container));
                SmartObjectLayer newLayer = createLayer(StringHelper.concatAll(displayName, " copy"), layersBounds);
                // layerResources is non-null here because createLayer already ran ensureResources.
                // The new source goes into both the resource block and the lookup map, so
                // getContent can find it by the id stored in the layer.
                LinkDataSource dataItem = createPsdItem(StringHelper.concatAll(displayName, ".psd"));
                layerResources.addSource(dataItem);
                resourcesByKey.addItem(dataItem.getUniqueId(), dataItem);
                newLayer.setStorage(dataItem.getUniqueId());
                // When every layer was converted the list is now empty, so the new layer becomes
                // the only layer and is attached directly.
                if (container.getLayers().length == 0 && !hadNoLayers) {
                    container.setLayers(new PsdLayer[]{newLayer});
                    newLayer.attachTo(container);
                } else {
                    // All removed layers sat at or below parentLayerIndex, so the removed count
                    // minus one is subtracted. For example, chosen indices 2, 3 and 5 out of 7
                    // give 5 - 2 = 3, the slot that followed old layer 4 in the shortened list
                    // 0,1,4,6.
                    container.insertLayer(parentLayerIndex - (layers.length - 1), newLayer);
                }

                newLayer.setContents(layersPsd);
                newLayer.refresh();
                return newLayer;
            }
        } else {
            // A null or empty array is rejected before the image is touched.
            throw new ImageFormatException("No layers to convert.");
        }
    }

    /**
     * Scans the image's additional info blocks. ImageResources fills the image-level slot, and any
     * other LinkResourceBlock is cast to LayerResourcesV1. When several blocks match, the last one
     * wins.
     */
    public static PsdDocumentContext fromContainer(PsdImage container) {
        ImageResources iResources = null;
        LayerResourcesV1 lResources = null;
        ResourceBlockBase[] additionalInfo = container.getAdditionalInfo();
        if (additionalInfo != null) {
            ResourceBlockBase[] blocks = additionalInfo;
            int count = additionalInfo.length;

            for (int i = 0; i < count; ++i) {
                ResourceBlockBase item = blocks[i];
                LinkResourceBlock linkResource = ObjectConverter.castTo(item, LinkResourceBlock.class);
                if (linkResource != null) {
                    if (ObjectConverter.isInstanceOf(linkResource, ImageResources.class)) {
                        iResources = (ImageResources) linkResource;
                    } else {
                        lResources = (LayerResourcesV1) linkResource;
                    }
                }
            }
        }

        return iResources == null && lResources == null ? new PsdDocumentContext(container) : new PsdDocumentContext(iResources, lResources, container);
    }

    /**
     * Embedded RawLinkData returns its bytes directly. Any other source is treated as a file link:
     * library links are refused with NotSupportedException2, and a file link whose path cannot be
     * resolved gives null instead of an exception.
     */
    public final byte[] getContent(ByteString linkId) {
        LinkDataSource source = this.resourcesByKey.get_Item(linkId);
        RawLinkData dataLink = ObjectConverter.castTo(source, RawLinkData.class);
        if (dataLink != null) {
            return dataLink.getData();
        } else {
            FileLinkData fileLink = (FileLinkData) source;
            if (fileLink.isLibraryLink()) {
                throw new NotSupportedException2(StringHelper.format("Cannot get contents \'{0}\' from Adobe\u00AE Photoshop\u00AE \u0421\u0421 library because it is not supported.", new Object[]{fileLink.getElementName()}));
            } else {
                String fullPath = this.resolveLinkPath(fileLink);
                return fullPath != null ? ByteArrays.readFile(fullPath) : null;
            }
        }
    }

    /**
     * Mirrors getContent: embedded data is replaced in memory, a file link that is not a library
     * link is overwritten on disk through writeFile, and library links or other source types
     * throw.
     */
    public final void setContent(ByteString linkId, byte[] data) {
        LinkDataSource source = this.resourcesByKey.get_Item(linkId);
        RawLinkData dataLink = ObjectConverter.castTo(source, RawLinkData.class);
        if (dataLink == null) {
            FileLinkData fileLink = ObjectConverter.castTo(source, FileLinkData.class);
            if (fileLink != null && !fileLink.isLibraryLink()) {
                writeFile(this.resolveLinkPath(fileLink), data);
            } else {
                throw new NotSupportedException2("Cannot update external library link content because it is not supported. You should convert to external link data source first.");
            }
        } else {
            dataLink.setData(data);

        }

    }

    /**
     * Before decoding, a LayerBlender.Source for the owning image is registered with it while the
     * image is still reachable. Null content from getContent comes back as a null bitmap.
     */
    public final Bitmap loadImage(ByteString linkId, LoadOptions2 loadOptions) {
        byte[] content = this.getContent(linkId);
        if (content != null) {
            if (containerRef != null) {
                PsdImage container = containerRef.get();
                if (container != null) {
                    LayerBlender.Source source = new LayerBlender.Source(container);
                    container.registerSource(source);
                }
            }

            return loadFromStream(new ByteStream(content), loadOptions);
        } else {
            return null;
        }
    }

    /**
     * Builds the resource blocks for a new smart object layer: the name and integer descriptors
     * come first, then the warp and blend info taken from a ParagraphFormat whose header editor
     * gets the bounds and mode 2, and a terminator block last.
     */
    private static ResourceBlockBase[] createLayerItems(String layerName, Rectangle2 layerBounds) {
        ObjectList items = new ObjectList();
        ParagraphFormat formatter = new ParagraphFormat(false, true);
        formatter.getHeaderEditor().setBounds(layerBounds);
        formatter.getHeaderEditor().setMode(2);
        BlendInfo info = formatter.getBlendInfo();
        PlacedLayerWarp warp = formatter.getWarp();
        items.addItem(DescriptorFactory.createString(layerName));
        items.addItem(DescriptorFactory.createIntValue(0));
        items.addCollection(DescriptorFactory.createIntItem(0));
        items.addItem(warp);
        items.addItem(info);
        items.addItem(TerminatorBlock.create());
        return (ResourceBlockBase[]) items.toArray(new ResourceBlockBase[0]);
    }

    // Renders the given layers into a standalone PSD sized to the given bounds.
    private static byte[] renderLayers(PsdLayer[] layers, Rectangle2 layersBounds, SaveOptions saveOptions) {
        ByteStream stream = new ByteStream();

        byte[] result;
        try {
            // The temporary image writes into the in-memory stream, and resources and XMP are set
            // to null so none are written into the rendered PSD.
            saveOptions.setSource(new ImageSource(stream));
            saveOptions.setResources((ResourceBlock[]) null);
            saveOptions.setXmpMetadata((XmpMetadata) null);
            // The temporary canvas has exactly the size of the clipped bounds.
            PsdImage temp = (PsdImage) Bitmap.create(saveOptions, layersBounds.getWidth(), layersBounds.getHeight());

            try {
                int count = layers.length;

                for (int i = 0; i < count; ++i) {
                    PsdLayer layer = layers[i];
                    // Layer groups and smart object layers are rejected with
                    // NotSupportedException.
                    if (!ObjectConverter.isInstanceOf(layer, LayerGroup.class) && !ObjectConverter.isInstanceOf(layer, SmartObjectLayer.class)) {
                        VectorPathBlock path = (VectorPathBlock) layer.findResource(ObjectConverter.getTypeInfo(VectorPathBlock.class));
                        // When a layer has a vector path, the path is transformed against the new
                        // bounds using the size of the layer bitmap.
                        if (path != null) {
                            Bitmap layerBitmap = layer.getBitmap();
                            VectorPathTransform pathTransform = new VectorPathTransform(path, layerBitmap.getWidth(), layerBitmap.getHeight());
                            pathTransform.apply(layersBounds);
                        }

                        // Background layers fill the whole temporary canvas; other layers are
                        // shifted so the top-left corner of the bounds becomes the origin.
                        layer.setBounds(ObjectConverter.isInstanceOf(layer, BackgroundLayer.class) ? temp.getCanvasBounds() : offsetBounds(layer.getBounds(), layersBounds.toPoint()));
                        layer.attachTo(temp);
                        continue;
                    }

                    throw new NotSupportedException("Conversion of layer groups and smart object layers is not implemented yet");
                }

                // The layer list is set and refreshed only after every layer has been attached and
                // repositioned.
                temp.setLayers(layers);
                temp.getLayerHelper().refreshLayers();
                temp.save(stream);
                // The bytes are taken before the finally blocks close the temporary image and
                // dispose the stream, which happens even when saving throws.
                result = stream.toArray();
            } finally {
                temp.close();
            }
        } finally {
            stream.dispose();
        }

        return result;
    }

    /**
     * Walks backwards and drops every entry that is also in layers, matched through
     * SystemArray.indexOf. setLayers is called only when something was actually removed.
     */
    private static void removeLayers(PsdImage psdImage, PsdLayer... layers) {
        PsdLayer[] originalLayers = psdImage.getLayers();
        ObjectList modifiedLayers = new ObjectList(originalLayers);

        for (int i = modifiedLayers.size() - 1; i >= 0; --i) {
            PsdLayer layer = (PsdLayer) modifiedLayers.get_Item(i);
            if (SystemArray.indexOf(layers, layer) >= 0) {
                modifiedLayers.removeItem(layer);
            }
        }

        if (originalLayers.length != modifiedLayers.size()) {
            psdImage.setLayers((PsdLayer[]) modifiedLayers.toArray(new PsdLayer[0]));
        }

    }

    /**
     * Moves bounds into a space whose origin is offset. For example, left/top (110, 60) and
     * right/bottom (150, 100) with offset (100, 50) give (10, 10) to (50, 50).
     */
    private static Rectangle2 offsetBounds(Rectangle2 bounds, Point2 offset) {
        return Rectangle2.fromLTRB(bounds.getLeft() - offset.getX(), bounds.getTop() - offset.getY(), bounds.getRight() - offset.getX(), bounds.getBottom() - offset.getY());
    }

    // Registers the items that are not registered yet and returns the ones it added.
    private static RegisteredItem[] excludeExisting(RegisteredItem[] items) {
        BooleanBuffer newItems = new BooleanBuffer();
        RegisteredItem[] src = items;
        int count = items.length;

        for (int i = 0; i < count; ++i) {
            RegisteredItem item = src[i];
            boolean exists = false;
            RegisteredItem[] registered = IntBoundValue.getRegistered();
            int registeredCount = registered.length;

            for (int j = 0; j < registeredCount; ++j) {
                RegisteredItem registeredItem = registered[j];
                // Items match by the key from AnnotationTypeMatcher, compared with ==. The
                // registered list is read again for every item, so an item registered earlier in
                // this loop counts as existing and a duplicate key is registered only once.
                if (AnnotationTypeMatcher.getKey(registeredItem) == AnnotationTypeMatcher.getKey(item)) {
                    exists = true;
                    break;
                }
            }

            if (!exists) {
                IntBoundValue.register(item);
                newItems.add(item);
            }
        }

        // Only the items this call registered are returned, so unregisterAll removes just those
        // and leaves earlier registrations in place.
        return (RegisteredItem[]) newItems.toArray(new RegisteredItem[0]);
    }

    /**
     * Accepts null, which loadFromStream passes when excludeExisting throws. For each item, the
     * first registered entry with the same key is unregistered.
     */
    private static void unregisterAll(RegisteredItem[] items) {
        if (items != null) {
            RegisteredItem[] src = items;
            int count = items.length;

            for (int i = 0; i < count; ++i) {
                RegisteredItem item = src[i];
                RegisteredItem[] registered = IntBoundValue.getRegistered();
                int registeredCount = registered.length;

                for (int j = 0; j < registeredCount; ++j) {
                    RegisteredItem registeredItem = registered[j];
                    if (AnnotationTypeMatcher.getKey(registeredItem) == AnnotationTypeMatcher.getKey(item)) {
                        IntBoundValue.unregister(registeredItem);
                        break;
                    }
                }
            }
        }

    }

    /**
     * The registration step and Bitmap.load share one try/finally, so the temporary registrations
     * are undone even when loading fails.
     */
    private static Bitmap loadFromStream(Stream2 stream2, LoadOptions2 loadOptions) {
        RegisteredItem[] items = new RegisteredItem[0];
        RegisteredItem[] remainingItems = null;

        Bitmap bitmap;
        try {
            remainingItems = excludeExisting(items);
            bitmap = Bitmap.load(stream2, loadOptions);
        } finally {
            unregisterAll(remainingItems);
        }

        return bitmap;
    }

    /**
     * Opens the file with a false flag, writes all bytes and closes the file in a finally block,
     * even when the write throws.
     */
    private static void writeFile(String fileName, byte[] contents) {
        FileDataSource fileStream = FileDataSource.open(fileName, false);

        try {
            fileStream.write(contents);
        } finally {
            fileStream.close();
        }

    }

    /**
     * Each call takes a fresh id from ByteString.newUniqueId, so repeated conversions with the
     * same display name do not share a key in resourcesByKey.
     */
    private static RawLinkData createPsdItem(String linkElementName) {
        return new RawLinkData(7, ByteString.newUniqueId(), linkElementName, "PSD", StringHelper.empty);
    }

    // Unites the bounds of the given layers and stores the highest layer index in parentIndex[0].
    private Rectangle2 getLayerBounds(PsdLayer[] layers, int[] parentIndex) {
        PsdImage container = containerRef.get();
        if (container == null) {
            return Rectangle2.empty();
        }

        PsdLayer[] originalLayers = container.getLayers();
        Rectangle2 bounds = Rectangle2.empty();
        // The index starts at -1 so the first layer that is found always replaces it.
        parentIndex[0] = -1;
        int count = layers.length;

        for (int i = 0; i < count; ++i) {
            PsdLayer layer = layers[i];
            // A layer that is not in the image stops the whole call with an ImageFormatException
            // naming that layer.
            int layerIndex = SystemArray.indexOf(originalLayers, layer);
            if (layerIndex < 0) {
                throw new ImageFormatException(StringHelper.concatAll("Layer `", layer.getDisplayName(), "` is not found"));
            }

            if (parentIndex[0] < layerIndex) {
                parentIndex[0] = layerIndex;
            }

            // Background layers add nothing to the union but still count toward parentIndex; the
            // union is built in place through copyTo.
            if (!ObjectConverter.isInstanceOf(layer, BackgroundLayer.class)) {
                (bounds.isEmpty() ? layer.getBounds() : Rectangle2.union(bounds, layer.getBounds())).copyTo(bounds);
            }
        }

        // When only background layers were given, the whole canvas is used.
        return bounds.isEmpty() ? container.getCanvasBounds() : bounds;
    }

    /**
     * ensureResources runs first so layerResources exists when convertLayers adds the new source,
     * and a collected image raises ArgumentNullException. The image's header, palette and layer
     * set are passed to the new layer, which LayerPropertyWriter names and sizes and which is left
     * disabled.
     */
    private SmartObjectLayer createLayer(String layerName, Rectangle2 layerBounds) {
        ensureResources();
        PsdImage psdContainer = containerRef.get();
        if (psdContainer == null) {
            throw new ArgumentNullException("psdContainer");
        }

        LayerSet layerSet = psdContainer.getLayerAndMaskInfo().getLayerSet();
        ImageHeader header = psdContainer.getHeader().getImageHeader();
        ColorPalette palette = ColorPalette.fromCompactSource(psdContainer.getPaletteData());
        ResourceBlockBase[] blocks = createLayerItems(layerName, layerBounds);
        SmartObjectLayer newLayer = new SmartObjectLayer(header, palette, layerSet, blocks);
        LayerPropertyWriter.write(newLayer, layerName, layerBounds);
        newLayer.setEnabled(false);
        return newLayer;
    }

    /**
     * Creates whichever resource block is missing, using LayerResourcesV2 for layer resources when
     * the header version is above 8. New blocks are appended to the image's additional info and
     * the list is written back, keeping the existing blocks.
     */
    private void ensureResources() {
        if (!hasResources()) {
            PsdImage container = containerRef.get();
            if (container == null) {
                return;
            }

            ResourceBlockBase[] additionalInfo = container.getAdditionalInfo();
            ObjectList resources = additionalInfo != null ? new ObjectList(additionalInfo) : new ObjectList();
            if (imageResources == null) {
                imageResources = new ImageResources();
                resources.addItem(imageResources);
            }

            if (layerResources == null) {
                layerResources = container.getHeader().getVersion() > 8 ? new LayerResourcesV2() : new LayerResourcesV1();
                resources.addItem(layerResources);
            }

            container.setAdditionalInfo((ResourceBlockBase[]) resources.toArray(new ResourceBlockBase[0]));
        }

    }

    /**
     * Stores the parent directory of the image's source path. A null source path gives null, which
     * leaves the cache empty, so the next getFileName call resolves again.
     */
    private String resolveFileName() {
        if (containerRef == null) {
            return null;
        } else {
            PsdImage container = containerRef.get();
            if (container == null) {
                return null;
            } else {
                String sourcePath = container.getSourcePath();
                fileName = sourcePath != null ? new File(sourcePath).getParent() : null;
                return fileName;
            }
        }
    }

    /**
     * Tries three candidates in order and returns the first that TempFile.isValid accepts: the
     * relative path under the image's directory, the path PathExtractor takes from the stored full
     * path, and the bare file name under the image's directory. It returns null when none pass,
     * and the steps that use the directory are skipped when the image has no source path.
     */
    private String resolveLinkPath(FileLinkData linkData) {

        String psdFileDir = this.getFileName();
        boolean pathValid = false;
        String linkPath = StringHelper.empty;
        if (psdFileDir != null) {
            linkPath = TempPath.combine(psdFileDir, linkData.getRelativePath());
            pathValid = TempFile.isValid(linkPath);

        }

        if (!pathValid) {
            PathExtractor extractor = new PathExtractor(linkData.getFullPath());
            linkPath = extractor.extract();
            pathValid = TempFile.isValid(linkPath);

            if (!pathValid && psdFileDir != null) {
                linkPath = TempPath.combine(psdFileDir, linkData.getFileName());
                pathValid = TempFile.isValid(linkPath);

            }
        }

        return pathValid ? linkPath : null;
    }
}
