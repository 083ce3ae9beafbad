/*
 * Serializes the layer and mask information section of a PSD document from a list of layers, a
 * list of layer-level resources and optional global mask info. writeLayers drives the work. It
 * builds write copies of the layers, re-encoding each raster through the nested ChannelConverter
 * into channels for the target depth and color mode. It then merges filter effects for smart
 * objects, rebuilds the resource list for the channel depth and refreshes text resources. Finally
 * it computes the section lengths and writes the length, the layer records, the channel data,
 * padding, global mask info and the resource blocks. During a write the resources field is
 * replaced in place and then restored from a snapshot, and the psb flag is re-derived from the
 * channel depth.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.layerloading;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.Canvas;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.ChangeSource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.ClipMode;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.ColorPalette;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.PartialPixelLoader;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.RandomAccessStream;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.Rectangle2;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.coreexceptions.imageformats.PsdException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.ColorMode;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.AdjustmentLayer;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.ChannelData;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.FillLayer;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.GlobalMaskInfo;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.GroupLayer;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.Layer;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.TextLayer;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.fillsettings.FillPattern;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.fillsettings.PatternFillSettings;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.layereffects.LayerEffect;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.layereffects.OuterGlowEffect;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.layerresources.DescriptorItem;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.layerresources.FilterEffect;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.layerresources.FilterEffectsResource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.layerresources.LayerInfoResource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.layerresources.LayerNamesResource;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.layerresources.PatternsResource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.layerresources.TileArray;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.layerresources.TypeToolResource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.layerresources.smartobjectresources.PlacedLayerData;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.Descriptor;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.smartobjects.SmartObjectLayer;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.text.TextRun;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.bytes.ArrayWriter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.bytes.ByteArrayAllocator;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.common.ChangeListener;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.common.Disposable;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.common.MathUtil;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.common.StringFormatter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.common.SystemArray;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.functions.actions.ChannelFiller;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.helpers.CmykConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.helpers.LayerCache;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.helpers.TextLayerHelper;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.textstyles.RunStyleEntry;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.writers.LayerGroupResource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.writers.TextLayerWriter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.system.Delegate;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.system.EnumHelper;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.system.Event;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.system.collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.system.collections.Generic.DictionaryEntry;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.system.collections.Generic.GenericList;

import java.util.Iterator;

/**
 * Represents service responsible for updating and serializing layer-related information.
 */
public class LayerWriter {

    /**
     * Layers in document order. getLayers hands out a fresh array, so callers cannot change this
     * list through it; only setLayers replaces its contents.
     */
    private final GenericList<Layer> layers = new GenericList<Layer>();
    /**
     * Refreshed by setLayers only when a non-null array is passed, so a null argument empties the
     * list but leaves the cache holding the previous layers.
     */
    private final LayerCache layerCache = new LayerCache();
    /**
     * When null, writeLayerInfo writes four zero bytes in its place, and both length computations
     * add no mask data size.
     */
    private GlobalMaskInfo globalMaskInfo;
    /**
     * May be null, which disables resource collection, filter-effect merging, text updates and
     * resource writing. writeLayers swaps this array during a write and restores it afterwards.
     */
    private LayerResource[] resources;
    /**
     * Read by writeLayerInfo, which negates the 16-bit layer count when this is set.
     */
    private boolean negativeCount;
    /**
     * Overwritten by updateLayerResources on every write with channelDepth >= 16. When true, the
     * layer records and channel data are skipped and getPaddedLayersLength reports 0.
     */
    private boolean psb;
    /**
     * Only stored and returned here; no write step in this class reads it.
     */
    private LoadOptions2 colorMode;

    /**
     * Delegate chain built by the event's add and remove methods; null while nobody is subscribed,
     * and invoked by setResources.
     */
    ChangeListener<Dimensions> resourcesChangedHandler;

    /**
     * Occurs when resources are changed.
     */
    public final Event<ChangeListener<Dimensions>> resourcesChanged = new Event<ChangeListener<Dimensions>>() {
        public void addEvent(ChangeListener<Dimensions> handler) {
            // Delegate.combine chains the new handler after any already registered, so every
            // subscriber is notified from the single field.
            resourcesChangedHandler = Delegate.combine(resourcesChangedHandler, handler);
        }

        public void removeEvent(ChangeListener<Dimensions> handler) {
            // Removing a handler that was never added goes through Delegate.remove, and the field
            // becomes null once the last handler is gone.
            resourcesChangedHandler = Delegate.remove(resourcesChangedHandler, handler);
        }
    };

    /**
     * Gets the layers.
     *
     * @return the layers
     */
    public final Layer[] getLayers() {
        // The passed zero-length array only fixes the element type; the list allocates a new array
        // of the right size.
        return this.layers.toArray(new Layer[]{});
    }

    /**
     * Sets the layers.
     *
     * @param value the layers.
     */
    public final void setLayers(Layer[] value) {
        // Clearing first means a null argument leaves the writer with no layers instead of keeping
        // stale ones.
        this.layers.clear();
        if (!(value == null)) {
            this.layers.addRange(value);
            // The cache gets its own array snapshot, so later changes to the list do not reach it
            // until setLayers is called again.
            this.layerCache.setLayers(this.layers.toArray(new Layer[]{}));
        }
    }

    /**
     * Gets the resources.
     *
     * @return the resources
     */
    public final LayerResource[] getResources() {
        return resources;
    }

    /**
     * Sets the resources.
     *
     * @param value the resources.
     */
    public final void setResources(LayerResource[] value) {
        // Every assignment fires the event, including the temporary one in updateLayerResources
        // and the restore at the end of writeLayers. When resources are non-null, a subscriber
        // therefore sees two notifications per write.
        this.resources = value;
        // The handler is read into a local before the null check, so the check and the call use
        // the same delegate even if a subscriber changes the field in between.
        ChangeListener<Dimensions> handler = this.resourcesChangedHandler;
        if (!(handler == null)) {
            handler.onChanged(this, new Dimensions(value));
        }
    }

    /**
     * Sets the global mask info.
     *
     * @param value the global mask info.
     */
    final void setGlobalMaskInfo(GlobalMaskInfo value) {
        // Package-level setter with no matching getter; the value is read only by the length
        // computation and by writeLayerInfo.
        this.globalMaskInfo = value;
    }

    /**
     * Gets a value indicating whether the layers count is written as a negative number.
     *
     * @return the negative count
     */
    public final boolean getNegativeCount() {
        return negativeCount;
    }

    /**
     * Sets a value indicating whether the layers count is written as a negative number.
     *
     * @param value the negative count.
     */
    public final void setNegativeCount(boolean value) {
        this.negativeCount = value;
    }

    /**
     * Gets a value indicating whether the layer info block is omitted on write.
     *
     * @return the value
     */
    public final boolean isPsb() {
        return psb;
    }

    /**
     * Sets a value indicating whether the layer info block is omitted on write.
     *
     * @param value the value.
     */
    final void setPsb(boolean value) {
        this.psb = value;
    }

    /**
     * Gets the color mode.
     *
     * @return the color mode
     */
    public final LoadOptions2 getColorMode() {
        return colorMode;
    }

    /**
     * Sets the color mode.
     *
     * @param value the color mode.
     */
    public final void setColorMode(LoadOptions2 value) {
        this.colorMode = value;
    }

    /**
     * Gets the layer cache.
     *
     * @return the layer cache
     */
    public final LayerCache getLayerCache() {
        return layerCache;
    }

    /**
     * Returns the first type tool resource.
     *
     * @return the first type tool resource, or null if there is none
     */
    public final TypeToolResource findFirstLayerResource() {
        // A writer without resources has no type tool resource to offer, so null is returned
        // before iterating.
        if (resources == null) {
            return null;
        }

        for (LayerResource layerResource : resources) {
            // Only the first match is returned; updateTextResources writes every text layer into
            // this one resource by index.
            if (TypeUtils.isOfType(layerResource, TypeToolResource.class)) {
                return (TypeToolResource) layerResource;
            }
        }
        return null;
    }

    /**
     * Computes the length of the layer information section within Layer and mask information section.
     *
     * @param paddedLayersLength The length of layer values. See {@link #getPaddedLayersLength(Layer[])} for more.
     * @param version            The PSD header version.
     * @return The length of the layer information section.
     */
    public final long computeLayerLength(long paddedLayersLength, int version) {
        // Version 1 takes the narrow path and any other value takes the wide path. writeLength
        // later rejects versions other than 1 and 2.
        if (version == 1) {
            return computeLengthNarrow(paddedLayersLength);
        }
        return computeLengthWide(paddedLayersLength);
    }

    /**
     * Takes the padded layers length and adds the fields that follow it. With version fixed at 2
     * the size field is 8 bytes. Example: padded length 100, mask data size 14 and resources
     * length 24 give 100 + 8 + 14 + 4 + 24 = 150.
     */
    private long computeLengthWide(long result) {
        final int version = 2;
        int lengthSize = version == 1 ? 4 : 8;
        // A positive length means layer records will be written, so the mask info size field and
        // mask data are counted. The resource block adds its 4-byte prefix only when resources
        // have a non-zero length.
        if (result > 0) {
            result += lengthSize; // global mask info size field
            if (globalMaskInfo != null) {
                result += (long) globalMaskInfo.getDataSize();
            }
            // global additional info - channels
            int length = this.computeChannelsLength(version);
            if (length > 0) {
                result += 4 + length;
            }
        } else if (this.isPsb()) {
            // global additional info - channels
            int length = this.computeChannelsLength(version);
            if (length > 0) {
                result += 4 + length;
            }
        }
        return result;
    }

    /**
     * Narrow variant for version 1. Example: padded length 100, mask data size 14 and resources
     * length 24 give 100 + 14 + 24 + 8 = 146. In psb mode with a zero layers length, 24 bytes of
     * resources become 24 + 4 = 28. A zero length outside psb mode stays 0.
     */
    private long computeLengthNarrow(long result) {
        final int version = 1;
        int lengthSize = version == 1 ? 4 : 8;
        if (result > 0) {
            if (globalMaskInfo != null) {
                result += globalMaskInfo.getDataSize();
            }
            result += this.computeChannelsLength(version);
            // This second check sees the sum after resources were added, so it is true whenever
            // the first branch was entered with a positive length.
            if (result > 0) {
                result += 8;
            }
        } else if (this.isPsb()) {
            // global additional info - channels
            result += this.computeChannelsLength(version);
            if (result > 0) {
                result += 4;
            }
        }
        return result;
    }

    /**
     * Creates the padding.
     *
     * @param items The items.
     * @return the created padding
     */
    public final byte[] createPadding(Layer[] items) {
        // Sums the records' total sizes plus the 2-byte layer count and returns the zero bytes
        // needed to reach a multiple of 4. Example: sizes summing to 37 give 39, so one padding
        // byte. Unlike getPaddedLayersLength it ignores the psb flag; its only caller runs outside
        // psb mode.
        int length = 0;
        for (Layer layer : items) {
            length += layer.getTotalSize();
        }

        // An empty layer list contributes no count bytes here, so it yields length 0 and no
        // padding.
        if (length > 0) {
            length += 2;
        }
        int padding = 0;
        if (length % 4 != 0) {
            padding = 4 - length % 4;
        }
        return new byte[padding];
    }

    /**
     * Gets the length of the padded layers.
     *
     * @param items The items.
     * @return the padded layers length
     */
    public final long getPaddedLayersLength(Layer[] items) {
        // Returns the same sum as createPadding, rounded up to a multiple of 4. Example: 37 + 2 =
        // 39 rounds to 40. In psb mode the sum is skipped and the result is 0, which makes
        // computeLayerLength count only resources.
        int length = 0;
        if (!this.isPsb()) {
            for (Layer layer : items) {
                length += layer.getTotalSize();
            }

            if (length > 0) {
                length += 2;
            }
        }

        // Zero stays zero because 0 % 4 is 0, so an empty or psb layer list reports no layer data.
        if (length % 4 != 0) {
            length += 4 - length % 4;
        }
        return length;
    }

    /**
     * Writes information about layers, masks and channels to the specified stream.
     *
     * @param stream       The target stream.
     * @param channelDepth The channel bit depth.
     * @param palette      The color palette.
     * @param header       The PSD header.
     * @param compression  The channel compression to force, or -1 to keep each channel's own; ignored for 32-bit depth.
     */
    public final void writeLayers(RandomAccessStream stream, int channelDepth, ColorPalette palette, PsdHeader header, int compression) {
        // The null check comes before any state is touched, so a null stream leaves layers and
        // resources unchanged.
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // A 32-bit depth always forces compression 0, overriding the caller's value.
        // ChannelConverter then creates channels with that compression.
        if (channelDepth == 32) {
            compression = 0;
        }

        // The write copies must exist first: applyFilterEffects inspects them for smart objects,
        // and updateLayerResources binds group and pattern resources to them.
        Layer[] layersForWrite = this.getLayersForWrite(channelDepth, palette, header, compression);
        // This step reassigns the resources field directly without firing the event. The snapshot
        // on the next line is taken afterwards, so the restored list keeps any filter effects
        // resource added or updated here.
        applyFilterEffects(layersForWrite);

        GenericList<LayerResource> originalResources = this.getResources() == null ? null : new GenericList<LayerResource>(this.getResources());
        // Besides rebuilding resources, this call sets psb from channelDepth. It must run before
        // getPaddedLayersLength and computeLayerLength, which both read isPsb.
        this.updateLayerResources(layersForWrite, channelDepth);
        // Runs on the rebuilt resource list, so findFirstLayerResource sees the type tool resource
        // that survived collection.
        this.updateTextResources();
        long paddedLayerLength = this.getPaddedLayersLength(layersForWrite);
        long layerLength = this.computeLayerLength(paddedLayerLength, header.getVersion());

        // At 16 bits and above, with resources present, 4 more bytes are counted on top of
        // computeLayerLength.
        if (channelDepth >= 16 && this.resources != null) {
            layerLength += 4;
        }

        // The length is written even when it is 0, so an empty section still occupies its 4- or
        // 8-byte length field.
        writeLength(stream, layerLength, header.getVersion());

        // A zero length means nothing else of the section is written, not even the mask info or
        // the resource blocks.
        if (layerLength > 0) {
            if (!this.isPsb()) {
                this.writeLayerInfo(stream, channelDepth, header, paddedLayerLength, layersForWrite);
            }
            this.writeResources(stream, channelDepth, header.getVersion());
        }

        // If resources were null at the start they are still null here, because the rebuild steps
        // do nothing without resources; so no restore is needed in that case.
        if (originalResources != null) {
            this.setResources(originalResources.toArray(new LayerResource[]{}));
        }
    }

    /**
     * Version 1 writes the low 32 bits of the length as 4 bytes, version 2 writes 8 bytes, and any
     * other version throws PsdException.
     */
    private static void writeLength(RandomAccessStream stream, long length, int version) {
        if (version == 1) {
            stream.write(ArrayWriter.toInt32Bytes((int) length));
        } else if (version == 2) {
            stream.write(ArrayWriter.toInt64Bytes(length));
        } else {
            throw new PsdException("Unsupported PSDHeader version");
        }
    }

    /**
     * Rebuilds the resource list for the target depth into a new list. It then makes sure a names
     * resource exists at 16 bits, or an info resource at 32 bits, before publishing the list
     * through setResources. The psb flag is updated even when there are no resources.
     */
    private void updateLayerResources(Layer[] items, int channelDepth) {
        if (this.resources != null) {
            int resLength = this.resources.length;
            GenericList<LayerResource> resources = new GenericList<LayerResource>(resLength);

            collectResources(channelDepth, resources, items, resLength);

            // Both depth-specific steps need at least one layer; with an empty layer list the
            // collected resources are published as they are.
            if (channelDepth == 16 && items.length > 0) {
                updateLayerNameResource(resources, items);
            }

            if (channelDepth == 32 && items.length > 0) {
                updateLayerInfoResource(resources, items);
            }

            this.setResources(resources.toArray(new LayerResource[]{}));
        }
        this.setPsb(channelDepth >= 16);
    }

    /**
     * Binds the first LayerNamesResource to the write layers. If none exists, a new one is created
     * and placed at index 0 so it precedes the other resources.
     */
    private void updateLayerNameResource(GenericList<LayerResource> resources, Layer[] items) {
        LayerNamesResource existing = null;
        Iterator iterator = resources.getEnumerator();
        try {
            while (iterator.hasNext()) {
                LayerResource res = (LayerResource) iterator.next();
                if (TypeUtils.isOfType(res, LayerNamesResource.class)) {
                    existing = (LayerNamesResource) res;
                    break;
                }
            }
        } finally {
            // The iterator is disposed only when it implements Disposable; the finally block
            // ensures this even if a cast in the loop throws.
            if (TypeUtils.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (existing == null) {
            LayerNamesResource resource = new LayerNamesResource();
            resource.setLayers(items);
            resources.insertItem(0, resource);
        } else {
            existing.setLayers(items);
        }
    }

    /**
     * Removes every LayerNamesResource and binds a LayerInfoResource to the layers, inserting a
     * new one at index 0 when none is present. Because the loop keeps scanning, the last
     * LayerInfoResource in the list is the one bound.
     */
    private void updateLayerInfoResource(GenericList<LayerResource> resources, Layer[] items) {
        LayerInfoResource existing = null;
        for (int iterator2 = 0; iterator2 < resources.size(); iterator2++) {
            if (TypeUtils.isOfType(resources.get_Item(iterator2), LayerInfoResource.class)) {
                existing = (LayerInfoResource) resources.get_Item(iterator2);
            } else if (TypeUtils.isOfType(resources.get_Item(iterator2), LayerNamesResource.class)) {
                // After removeItem the following element moves into this index, so the counter is
                // stepped back to examine it on the next pass.
                resources.removeItem(resources.get_Item(iterator2));
                // the next item has shifted into this index
                iterator2--;
            }
        }
        if (existing == null) {
            LayerInfoResource resource = new LayerInfoResource();
            resource.setLayers(items);
            resources.insertItem(0, resource);
        } else {
            existing.setLayers(items);
        }
    }

    /**
     * Copies the resources in their existing order into the target list while dropping those the
     * depth cannot keep. Group resources are bound to the write layers, and any patterns resource
     * is filled from them.
     */
    private void collectResources(int channelDepth, GenericList<LayerResource> resources, Layer[] items, int resLength) {
        for (int i = 0; i < resLength; i++) {
            LayerResource res = this.resources[i];
            // Resources with these two keys are dropped below 16 bits and kept at 16 and 32 bits.
            if (res.getKey() == 1299460406 && channelDepth < 16) {
                continue;
            }

            if (res.getKey() == 1299460914 && channelDepth < 16) {
                continue;
            }
            LayerGroupResource layerGroupResource = TypeUtils.castTo(res, LayerGroupResource.class);
            if (layerGroupResource != null) {
                if (channelDepth < 16) {
                    continue;
                }
                if (!(channelDepth != 32 || !TypeUtils.isOfType(res, LayerNamesResource.class))) {
                    // a names resource is kept unchanged for 32-bit depth
                } else if (channelDepth == 16 && TypeUtils.isOfType(res, LayerInfoResource.class)) {
                    res = new LayerNamesResource();
                    layerGroupResource = (LayerGroupResource) res;
                }
                layerGroupResource.setLayers(items);
            }

            // Pattern collection also applies to resources that were just swapped in or rebound
            // above, because res is re-examined after the group handling.
            PatternsResource patterns = TypeUtils.castTo(res, PatternsResource.class);
            if (patterns != null) {
                collectPatterns(items, patterns);
            }
            // Kept resources retain their relative order, so output order follows the input order
            // except for the swaps made here.
            resources.addItem(res);
        }
    }

    /**
     * Pulls the first FilterEffectsResource out of the list and indexes its effects by key. For
     * each smart object layer with PlacedLayerData, it removes the entry when the layer has no
     * filterFX descriptor, or adds a blank effect when one is missing. It then reinserts the
     * resource at its old index. An emptied map means the resource is not reinserted.
     */
    private void applyFilterEffects(Layer[] layers) {
        if (resources == null) {
            return;
        }
        // Works on a copy of the list, and the field is replaced only at the end, so an exception
        // in the loop leaves the resources field unchanged.
        GenericList<LayerResource> resources = new GenericList<LayerResource>(this.resources);
        Dictionary2<String, FilterEffect> effectsMap = new Dictionary2<String, FilterEffect>();
        FilterEffectsResource effectsResource = null;
        int effectsResourceIndex = -1;
        for (int i = 0; i < resources.size(); i++) {
            if (TypeUtils.isOfType(resources.get_Item(i), FilterEffectsResource.class)) {
                effectsResource = (FilterEffectsResource) resources.get_Item(i);
                // The resource is removed right away so it can be reinserted with updated effects
                // at the same index afterwards.
                resources.removeAt(i);
                effectsResourceIndex = i;

                for (FilterEffect filterEffect1 : effectsResource.getEffects()) {
                    effectsMap.set_Item(filterEffect1.getKey(), filterEffect1);
                }
                break;
            }
        }

        for (int i = 0; i < layers.length; i++) {
            SmartObjectLayer layer = TypeUtils.castTo(layers[i], SmartObjectLayer.class);
            if (layer != null) {
                // tryGetResource reports through a one-element array; result1 is its negation, so
                // the block below runs only when the placed data was found.
                PlacedLayerData[] placedData = {null};
                boolean result1 = !layer.tryGetResource(PlacedLayerData.class, placedData);
                PlacedLayerData pld = placedData[0];
                if (!(result1)) {
                    // Filter effects are matched to placed layers by the string form of the placed
                    // id, which is also the key used to remove or add entries.
                    String id = pld.getPlacedId().toString();
                    Descriptor desc = (Descriptor) DescriptorItem.getItem("filterFX", SystemArray.asList(pld.getFilterKeys()));
                    // A placed layer without a filterFX descriptor loses any stored effect, even
                    // one that came from the existing resource.
                    if (desc == null) {
                        effectsMap.removeItemByKey(id);
                    } else if (!effectsMap.containsKey(id)) {
                        // Channel count and bounds come from the placed document header. An
                        // unsupported color mode there makes getChannelCount throw and aborts the
                        // whole write.
                        int channelsCount = ChannelConverter.getChannelCount(pld.getDocumentHeader());
                        Rectangle2 libRect = new Rectangle2(0, 0, pld.getDocumentHeader().getWidth(), pld.getDocumentHeader().getHeight());

                        // The buffer size uses the placed document's width times height, while
                        // createChannel receives the smart object layer's own width and height for
                        // setRawData.
                        int imgLength = libRect.getWidth() * libRect.getHeight();
                        // The transparency channel is filled with 255 and the user mask with 0;
                        // color channels below are also filled with 255 and get ids 0 to
                        // channelsCount - 1.
                        ChannelData transparencyData = createChannel((short) 0, layer.getWidth(), layer.getHeight(), layer.getHeader(), 0, imgLength, (byte) 255);
                        ChannelData userMaskData = createChannel((short) 0, layer.getWidth(), layer.getHeight(), layer.getHeader(), 0, imgLength, (byte) 0);
                        ChannelData[] channels = new ChannelData[channelsCount];

                        for (int j = 0; j < channels.length; j++) {
                            channels[j] = createChannel((short) 0, layer.getWidth(), layer.getHeight(), layer.getHeader(), j, imgLength, (byte) 255);
                        }

                        effectsMap.set_Item(id, new FilterEffect(id, libRect, pld.getDocumentHeader().getBitsPerChannel(), 24, channels, userMaskData, libRect, transparencyData));
                    }
                }
            }
        }

        if (effectsMap.size() > 0) {
            if (effectsResource == null) {
                // A resource is created only when effects remain and none existed. Its key and the
                // second argument are fixed values passed straight to the constructor.
                effectsResource = new FilterEffectsResource(1178954084, 3, null);
            }
            effectsResource.setEffects(new GenericList<FilterEffect>(effectsMap.getValues()).toArray(new FilterEffect[]{}));
            // Reinsertion keeps the old position. Example: [A, B, F, C] with F at index 2 goes
            // back to index 2. When no resource existed, [A, B, C] receives the new one at index
            // size - 1 = 2, giving [A, B, new, C].
            resources.insertItem(effectsResourceIndex == -1 ? resources.size() - 1 : effectsResourceIndex, effectsResource);
        }
        // Assigned directly instead of through setResources, so subscribers are not notified of
        // this change.
        this.resources = resources.toArray(new LayerResource[]{});
    }

    /**
     * Builds an uncompressed-or-given-compression channel whose raw buffer has imgLength bytes,
     * then fills it through getData with the given byte.
     */
    private static ChannelData createChannel(short compression, int smartObjectLayerWidth, int smartObjectLayerHeight, PsdHeader header, int kind, int imgLength, byte fillWithByte) {
        ChannelData channelData = ChannelData.create(compression, header);
        channelData.setId((short) kind);
        channelData.setRawData(new byte[imgLength], smartObjectLayerWidth, smartObjectLayerHeight);

        // New Java arrays are already zero, so the fill loop is skipped for a zero fill byte.
        if ((fillWithByte & 0xFF) != 0) {
            for (int i = 0; i < imgLength; i++) {
                channelData.getData()[i] = fillWithByte;
            }
        }

        return channelData;
    }

    /**
     * Adds patterns used by the write layers to the patterns resource. For an adjustment layer of
     * type 2, its settings go in as a default pattern. For a fill layer, both the settings pattern
     * and the layer pattern go in when present. From each layer's effects, only the first outer
     * glow effect is used.
     */
    private static void collectPatterns(Layer[] items, PatternsResource patterns) {
        for (Layer layer : items) {
            AdjustmentLayer adjustmentLayer = TypeUtils.castTo(layer, AdjustmentLayer.class);
            if (adjustmentLayer != null) {
                if (adjustmentLayer.getAdjustmentType() == 2) {
                    // castTo gives null when the adjustment data is not PatternFillSettings, and
                    // that null is passed on to addDefaultPattern as is.
                    patterns.addDefaultPattern((PatternFillSettings) TypeUtils.castTo(adjustmentLayer.getAdjustmentData(), PatternFillSettings.class));
                }
            }

            FillLayer fillLayer = TypeUtils.castTo(layer, FillLayer.class);
            if (fillLayer != null) {
                FillPattern pattern1 = TypeUtils.castTo(fillLayer.getFillSettings().getFillPattern(), FillPattern.class);
                FillPattern pattern2 = TypeUtils.castTo(fillLayer.getPattern(), FillPattern.class);

                if (pattern1 != null) {
                    patterns.addPattern(pattern1);
                }

                if (pattern2 != null) {
                    patterns.addPattern(pattern2);
                }
            }

            for (LayerEffect effect : layer.getBlendingOptions().getEffects()) {
                OuterGlowEffect outerGlowEffect = TypeUtils.castTo(effect, OuterGlowEffect.class);
                if (outerGlowEffect != null) {
                    patterns.addPattern(outerGlowEffect.getFillPattern());
                    // The break stops after the first outer glow effect, so a layer with several
                    // contributes only one glow pattern.
                    break;
                }
            }
        }
    }

    /**
     * Writes resource blocks information to the specified stream.
     *
     * @param stream       The target stream.
     * @param channelDepth The channel bit depth. From 16 bits on, an 8-byte zero length is written first.
     * @param version      The PSD header version.
     */
    private void writeResources(RandomAccessStream stream, int channelDepth, short version) {
        // Writes each resource followed by zero bytes up to a multiple of 4 of its getLength.
        // Example: a length of 10 is followed by 2 padding bytes. This matches the padding counted
        // by computeChannelsLength.
        if (this.resources != null) {
            if (channelDepth >= 16) {
                stream.write(ArrayWriter.toInt64Bytes(0L));
            }

            for (LayerResource resource : this.resources) {
                resource.write(stream, version);
                int alignment = 4;
                int mod = resource.getLength() % alignment;
                if (mod != 0) {
                    int padding = alignment - mod;
                    stream.write(new byte[padding]);
                }
            }
        }
    }

    /**
     * Writes layers, channels and mask information to the specified stream.
     *
     * @param stream            The target stream.
     * @param channelDepth      The channel bit depth.
     * @param header            The PSD header.
     * @param paddedLayerLength The length of the layer values. Has to be padded if needed.
     * @param items             The layers.
     */
    private void writeLayerInfo(RandomAccessStream stream, int channelDepth, PsdHeader header, long paddedLayerLength, Layer[] items) {
        // length
        writeLength(stream, paddedLayerLength, header.getVersion());

        // layers
        short count = (short) items.length;
        // The count is narrowed to a short before the sign is applied, so the written value is the
        // 16-bit count, negated when negativeCount is set.
        if (this.getNegativeCount()) {
            count *= -1;
        }
        stream.write(ArrayWriter.toInt16Bytes(count)); // count
        // All layer records are written first, then all channel data in the same layer order, so
        // record i and channel block i refer to the same layer.
        for (int i = 0; i < items.length; i++) {
            items[i].writeLayer(stream, header.getVersion(), channelDepth);
        }

        // MAIN CHANNEL IMAGE BLOCK
        for (int i = 0; i < items.length; i++) {
            Layer layer = items[i];
            // Layers whose converter never received pixel rows carry null channels, and contribute
            // no bytes here.
            if (layer.getChannels() != null) {
                for (int c = 0; c < layer.getChannels().length; c++) {
                    layer.getChannels()[c].write(stream);
                }
            }
        }

        // Pads the counted bytes (records, channel data and the 2-byte count) to a multiple of 4,
        // matching the rounding in getPaddedLayersLength.
        stream.write(this.createPadding(items));

        if (this.globalMaskInfo != null) {
            this.globalMaskInfo.write(stream);
        } else {
            stream.write(new byte[4]);
        }
    }

    /**
     * Gets the layers for write.
     *
     * @param channelDepth The channel bit depth.
     * @param palette      The color palette.
     * @param header       The PSD header.
     * @param compression  The channel compression to force, or -1 to keep each channel's own.
     * @return the layers
     */
    private Layer[] getLayersForWrite(int channelDepth, ColorPalette palette, PsdHeader header, int compression) {
        // Collects the layers to serialize and drops any layer that reports itself as unsupported.
        // Group layers, and layers whose width and height are both 0, are passed through by
        // reference after their header is replaced, which changes the stored layer itself. Every
        // other layer is deep-cloned, and its raster is re-encoded into new channels for the
        // clone.
        GenericList<Layer> result = new GenericList<Layer>();

        for (int i = 0; i < this.layers.size(); i++) {
            Layer layer = this.layers.get_Item(i);
            if (layer.isSupported()) {

                // The size test uses OR, so a layer is treated as empty only when width and height
                // are both 0.
                if (!TypeUtils.isOfType(layer, GroupLayer.class) && (layer.getWidth() != 0 || layer.getHeight() != 0)) {
                    Layer clone = layer.deepClone();
                    clone.setHeader(header);
                    clone.saveToStream(palette);
                    // The converter is attached to the stored layer, not the clone. loadRaster
                    // pushes the raster rows into it, and its channels then go to the clone.
                    ChannelConverter converter = new ChannelConverter(layer, channelDepth, palette, header, compression);

                    // Without raster data no row reaches the converter, getChannelData stays null,
                    // and the clone is written without channel data.
                    if (layer.getRasterImage().hasData()) {
                        int mode = header.getColorMode();
                        int layerMode = layer.getHeader().getColorMode();
                        // Defaults to 2 when the layer has no image source or image. The direct
                        // CMYK path below then cannot apply.
                        int pixelFormat = 2;
                        if (layer.getImageSource() != null && layer.getImageSource().getImage() != null) {
                            pixelFormat = layer.getImageSource().getImage().getPixelFormat();
                        }
                        // The direct path needs a CMYK layer, an image whose pixel format is 4 and
                        // a target header that is not RGB; every other combination goes through
                        // loadRaster.
                        if (layerMode == 4 && pixelFormat == 4 && mode != 3) // Copy cmyk directly
                        {
                            layer.loadRasterWithSource(layer.getRasterImage(), layer.getImageSource(), converter);
                        } else {
                            layer.loadRaster(layer.getRasterImage(), converter);
                        }
                    }

                    clone.setChannels(converter.getChannelData());
                    result.addItem(clone);
                } else {
                    layer.setHeader(header);
                    result.addItem(layer);
                }
            }
        }

        return (Layer[]) result.toArray(new Layer[]{});
    }

    /**
     * Updates the text resources.
     */
    private void updateTextResources() {
        // Writes each text layer's text and run styles into the first type tool resource. The
        // index comes from the layer's text info, or otherwise from a counter of text layers seen
        // so far. It walks the stored layers rather than the write copies.
        if (this.resources != null && this.hasTextLayers()) {
            TypeToolResource firstTypeToolResource = this.findFirstLayerResource();

            if (firstTypeToolResource != null) {
                TextLayerWriter textLayerWriter = new TextLayerWriter();
                int startTypeToolIndex = 0;
                for (int i = 0; i < this.layers.size(); i++) {
                    TextLayer textLayer = TypeUtils.castTo(this.layers.get_Item(i), TextLayer.class);
                    if (textLayer != null) {
                        if (textLayer.isTextLayer()) {
                            TileArray textInfo = textLayer.getTextInfo();
                            // The fallback counter rises for every TextLayer instance, including
                            // those whose isTextLayer is false. A layer without text info
                            // therefore uses its position among all TextLayer instances.
                            int typeToolIndex = textInfo != null ? textInfo.getIndex() : startTypeToolIndex;
                            TextRun[] textRuns = textLayer.getTextEngine().getRuns();
                            RunStyleEntry[] characterRuns = TextLayerHelper.getCharacterRuns(textRuns);
                            RunStyleEntry[] paragraphRuns = TextLayerHelper.getParagraphRuns(textRuns);
                            textLayerWriter.updateTextLayer(firstTypeToolResource, typeToolIndex, TextLayerHelper.getText(textRuns), characterRuns, paragraphRuns, textLayer.getTextEngine().getTextFlags());
                        }
                        startTypeToolIndex++;
                    }
                }
            }
        }
    }

    /**
     * Determines whether this instance has information about text layers.
     *
     * @return true if this instance has text layers; otherwise, false.
     */
    private boolean hasTextLayers() {
        // Returns on the first match; the writer needs only one real text layer to run
        // updateTextResources.
        for (int i = 0, n = this.layers.size(); i < n; i++) {
            TextLayer layer = TypeUtils.castTo(this.layers.get_Item(i), TextLayer.class);
            if (layer != null && layer.isTextLayer()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Computes the padded length of the layer resources.
     *
     * @return the resources length
     */
    private int computeChannelsLength(int version) {
        // Sums each resource's length, its version-dependent extra length and the padding of its
        // length to 4. Example: length 10 with extra 4 gives 10 + 4 + 2 = 16. The padding uses
        // getLength alone, matching writeResources.
        int result = 0;
        if (this.resources != null) {
            for (LayerResource resource : this.resources) {
                int resourceLength = resource.getLength();
                result += resourceLength + resource.getExtraLength(version);
                int padding = 4;
                int mod = resourceLength % padding;
                if (mod != 0) {
                    result += padding - mod;
                }
            }
        }
        return result;
    }

    /**
     * Receives a layer's pixels row by row through PartialPixelLoader and turns them into channel
     * data. It creates the target channel set on the first row. Each row is split into per-channel
     * byte buffers keyed by channel id and converted to the header's color mode, then pushed into
     * the channels and, on the final row, back into the layer's raster. The finished channels are
     * read with getChannelData.
     */
    private static class ChannelConverter implements PartialPixelLoader, ClipMode {

        private final int depth;
        private final ColorPalette palette;
        private final PsdHeader header;
        private final Layer layer;
        private final int forcedCompression;
        /**
         * Stays null until the first writeRow call on a layer that has channels; getChannelData
         * returns null before that.
         */
        private ChannelData[] channels;

        public ChannelConverter(Layer layer, int depth, ColorPalette palette, PsdHeader header, int forcedCompression) {
            this.layer = layer;
            this.depth = depth;
            this.palette = palette;
            this.header = header;
            this.forcedCompression = forcedCompression;
        }

        public final ChannelData[] getChannelData() {
            return channels;
        }

        /**
         * Checks that the header's channel count is allowed for its color mode and returns the
         * number of color channels. Example: RGB with 4 channels returns 3, while CMYK with 3
         * channels throws. Indexed mode rejects only counts above 1. Any other mode throws
         * NotSupportedException.
         */
        static int getChannelCount(PsdHeader header) {
            final int channelCount;
            short channels = header.getChannels();
            short colorMode = header.getColorMode();

            switch (colorMode) {
                case 1: // grayscale
                case 8: // duotone
                    if (channels < 1 || channels > 2) {
                        throw new PsdException("Grayscale and duotone modes can not contain less than 1 channel and more than 2 channels");
                    }
                    channelCount = 1;
                    break;

                case 2: // indexed
                    if (channels > 1) {
                        throw new PsdException("Indexed mode can not contain more than 1 channel");
                    }
                    channelCount = 1;
                    break;

                case 3: // rgb
                case 9: // lab
                    if (channels < 3 || channels > 4) {
                        throw new PsdException("Rgb and Lab modes can not contain less than 3 channels and more than 4 channels");
                    }
                    channelCount = 3;
                    break;

                case 4: // cmyk
                case 7: // multichannel
                    if (channels < 4 || channels > 5) {
                        throw new PsdException("Cmyk and multichannel modes can not contain less than 4 channels and more than 5 channels");
                    }
                    channelCount = 4;
                    break;

                default:
                    throw new NotSupportedException(StringFormatter.concat(new String[]{"The conversion PSD channels to ", EnumHelper.toString(ColorMode.class, colorMode), " is not supported at the moment."}));
            }
            return channelCount;
        }

        @Override
        public final void writeRow(Rectangle2 rect, int[] rowInterleaved, ChangeSource cs1, ChangeSource cs2) {
            // A layer without channels is skipped entirely, so the converter's channels stay null
            // and the clone gets none.
            if (layer.getChannels() == null) {
                return;
            }

            if (channels == null) {
                initChannels();
            }
            // This local map shadows the channels field; it holds per-row buffers keyed by channel
            // id, while the field holds the target ChannelData objects.
            Dictionary2<Integer, byte[]> channels = createChannelBuffers(rect);
            fillFromArgb(rowInterleaved, channels);
            if (depth == 16) {
                // Only 16-bit output runs this pass, which touches buffers whose high bytes were
                // left zero by the fill step.
                clearZeroAlpha(channels);
            }
            // The canvas is the full layer size; applyChannelData compares it with rect to detect
            // the row that completes the layer.
            applyChannelData(channels, new Canvas(layer.getWidth(), layer.getHeight()), rect);
        }

        @Override
        public final void writeRow(Rectangle2 rect, byte[] data, ChangeSource cs1, ChangeSource cs2) {
            if (layer.getChannels() == null) {
                return;
            }

            if (channels == null) {
                initChannels();
            }
            Dictionary2<Integer, byte[]> channels = createChannelBuffers(rect);
            fillFromBytes(data, channels);
            if (depth == 16) {
                clearZeroAlpha(channels);
            }
            applyChannelData(channels, new Canvas(layer.getWidth(), layer.getHeight()), rect);
        }

        @Override
        public final void writeRow(Rectangle2 rect, byte[] data, ChangeSource cs1, ChangeSource cs2, LoadOptions2 v) {
            // The extra load options are ignored and the row takes the plain byte path.
            writeRow(rect, data, cs1, cs2);
        }

        /**
         * For the -1 buffer, or for every buffer when the header is grayscale (1) or RGB (3), the
         * low byte of each sample is copied into its high byte when all high bytes are zero.
         * fillFromArgb writes only the second byte of each 16-bit sample, so this makes each 8-bit
         * value fill both bytes.
         */
        private void clearZeroAlpha(Dictionary2<Integer, byte[]> channels) {
            Iterator iterator = channels.getEntries();
            try {
                while (iterator.hasNext()) {
                    DictionaryEntry entry = (DictionaryEntry) iterator.next();
                    byte[] data = (byte[]) entry.getValue();

                    boolean colorModeCheck = header.getColorMode() == 1 || header.getColorMode() == 3;
                    if (((Integer) entry.getKey() == -1 || colorModeCheck) && isAllZero(data)) {
                        narrowTo8Bit(data);
                    }
                }
            } finally {
                if (TypeUtils.isIteratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        /**
         * Copies each odd byte into the even byte before it. Example: [0, 200, 0, 150] becomes
         * [200, 200, 150, 150]. The buffer is assumed to hold two bytes per sample.
         */
        private static void narrowTo8Bit(byte[] data) {
            for (int i = 0; i < data.length; i += 2) {
                data[i] = data[i + 1];
            }
        }

        /**
         * Checks only even indices, the first byte of each 2-byte sample. Non-zero odd bytes do
         * not affect the result.
         */
        private boolean isAllZero(byte[] data) {
            boolean result = true;

            for (int i = 0; i < data.length; i += 2) {
                if (data[i] != 0) {
                    result = false;
                    break;
                }
            }

            return result;
        }

        /**
         * Pushes the row buffers into each target channel. When rect reaches the canvas's
         * bottom-right corner, the row is treated as final. There only channels with compression 0
         * receive it through applyData, and every channel except -3 is then applied to the layer's
         * raster. Any other row goes to applyData for every channel.
         */
        private void applyChannelData(Dictionary2<Integer, byte[]> channels, Canvas canvas, Rectangle2 rect) {
            ChannelData[] channelsRef = this.channels;
            for (int i = 0; i < channelsRef.length; i++) {
                ChannelData channelData = channelsRef[i];
                short id = channelData.getId();
                if (canvas.getWidth() == rect.getRight() && canvas.getHeight() == rect.getBottom()) {
                    if (channelData.getCompression() == 0) {
                        channelData.applyData(channels.get_Item(Integer.valueOf(id)), canvas, rect);
                    }

                    if (id != -3) {
                        byte[] data;
                        // A rect covering the whole canvas means the buffer already holds the full
                        // image. Otherwise the channel's accumulated data is used. Example: canvas
                        // 100x50 with final rect (0, 49, 100, 1) takes channelData.getData().
                        if (canvas.getWidth() == rect.getWidth() && canvas.getHeight() == rect.getHeight()) {
                            data = channels.get_Item((int) id);
                        } else {
                            data = channelData.getData();
                        }
                        channelData.applyToImage(data, layer.getRasterImage(), layer.getLayerMask() != null ? layer.getLayerMask().getBounds() : new Rectangle2());
                    }
                } else {
                    channelData.applyData(channels.get_Item(Integer.valueOf(id)), canvas, rect);
                }
            }
        }

        /**
         * Converts one row of ARGB ints into the channel buffers. The variable named bytesPerPixel
         * holds the pixel count and maxId the bytes per sample. Each value goes into the last byte
         * of its sample at x * maxId + maxId - 1. Example: 16-bit, 100 pixels, a 200-byte buffer
         * gives maxId 2, so pixel 5 writes index 11.
         */
        private void fillFromArgb(int[] rowInterleaved, Dictionary2<Integer, byte[]> channels) {
            ChannelFiller cmykFiller = CmykConverter.createFiller(header.getBitsPerChannel(), header.getColorMode());
            int bytesPerPixel = rowInterleaved.length;
            int maxId = (int) (channels.get_Item(0).length / bytesPerPixel);
            int a = maxId - 1;

            for (int x = 0; x < bytesPerPixel; x++) {
                int index = x * maxId + a;
                int argb = rowInterleaved[x];
                byte r1 = (byte) (argb >> 16 & 255);
                byte g1 = (byte) (argb >> 8 & 255);
                byte b1 = (byte) (argb & 255);

                switch (header.getColorMode()) {
                    case 1: // grayscale
                    case 8: // duotone
                        // Y = (0.2126 * R) + (0.7152 * G) + (0.0722 * B);
                        byte luminance = r1 == g1 && r1 == b1 ? r1 : TypeUtils.toUnsignedByte(MathUtil.round((0.2126 * (r1 & 255)) + (0.7152 * (g1 & 255)) + (0.0722 * (b1 & 255))));
                        channels.get_Item(0)[index] = luminance;
                        break;
                    case 2: // indexed
                        // Needs a non-null palette; the nearest palette index is stored as a byte,
                        // so only indices below 256 keep their value.
                        int indexValue = palette.getNearestColorIndex(argb);
                        channels.get_Item(0)[index] = (byte) indexValue;
                        break;
                    case 3: // rgb
                        channels.get_Item(0)[index] = r1;
                        channels.get_Item(1)[index] = g1;
                        channels.get_Item(2)[index] = b1;
                        break;
                    case 4: // cmyk
                    case 7: { // multichannel
                        // CMYK and multichannel values are written by the filler starting at x *
                        // maxId, the first byte of the sample, unlike the other modes.
                        fillCmyk(channels, r1, g1, b1, x, maxId, cmykFiller);
                        break;
                    }

                    case 9: { // lab
                        double[] L = new double[1];
                        double[] aa = new double[1];
                        double[] bb = new double[1];
                        // Lab output goes through an RGB to Lab to RGB round trip, and the
                        // resulting RGB bytes land in channels 0 to 2.
                        CmykConverter.rgbToLab(r1 & 255, g1 & 255, b1 & 255, L, aa, bb);

                        byte[] r = new byte[1];
                        byte[] g = new byte[1];
                        byte[] b = new byte[1];
                        CmykConverter.labToRgb(L[0], aa[0], bb[0], r, g, b);
                        byte r2 = r[0];
                        byte g2 = g[0];
                        byte b2 = b[0];

                        channels.get_Item(0)[index] = r2;
                        channels.get_Item(1)[index] = g2;
                        channels.get_Item(2)[index] = b2;
                        break;
                    }

                    default:
                        throw new NotSupportedException(StringFormatter.format("The conversion PSD channels to {0} color format is not supported at the moment.", new Object[]{EnumHelper.toString(ColorMode.class, header.getColorMode())}));
                }

                // The -1 buffer exists only when the target channel set contains id -1; it
                // receives the alpha from the top 8 bits of the ARGB value.
                if (channels.containsKey(-1)) {
                    channels.get_Item(-1)[index] = (byte) (argb >> 24 & 255);
                }
            }
        }

        /**
         * Converts interleaved bytes read as r, g, b, a per pixel. byte1 is the bytes per output
         * sample: the header's bytes per channel when the layer's depth differs, otherwise 1.
         * Example: header 16-bit, layer 8-bit gives byte1 2; a 200-byte buffer means 100 pixels,
         * and 400 input bytes mean 4 per pixel.
         */
        private void fillFromBytes(byte[] data, Dictionary2<Integer, byte[]> channels) {
            int byte1;

            int bytesPerPixel = header.getBitsPerChannel() / 8;
            if (bytesPerPixel != layer.getHeader().getBitsPerChannel() / 8) {
                byte1 = bytesPerPixel;
            } else {
                byte1 = 1;
            }
            int pixelsCount = (int) (channels.get_Item(0).length / byte1);

            // The input stride comes from the data length, so a 5-byte pixel is supported, with
            // its fifth byte used as alpha below.
            int inputBytesPerPixel = (int) (data.length / pixelsCount);

            for (int x = 0; x < pixelsCount; x++) {
                int outputIndex = x * byte1;
                int inputIndex = x * inputBytesPerPixel;
                byte r = data[inputIndex];
                byte g = data[inputIndex + 1];
                byte b = data[inputIndex + 2];
                byte a = data[inputIndex + 3];

                switch (header.getColorMode()) {
                    case 1: // grayscale
                    case 8: { // duotone
                        byte luminance = r == g && r == b ? r : TypeUtils.toUnsignedByte(MathUtil.round((0.2126 * (r & 255)) + (0.7152 * (g & 255)) + (0.0722 * (b & 255))));
                        channels.get_Item(0)[outputIndex] = luminance;
                        break;
                    }

                    case 2: { // indexed
                        int indexValue = palette.getNearestColorIndex((a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | b & 255);
                        channels.get_Item(0)[outputIndex] = (byte) indexValue;
                        break;
                    }

                    case 3: { // rgb
                        channels.get_Item(0)[outputIndex] = r;
                        channels.get_Item(1)[outputIndex] = g;
                        channels.get_Item(2)[outputIndex] = b;
                        break;
                    }

                    case 4: // cmyk
                    case 7: { // multichannel
                        // The input bytes are copied straight into channels 0 to 3 with no color
                        // math, the fourth byte going into channel 3. They are duplicated into the
                        // second byte of each sample when samples are two bytes wide.
                        channels.get_Item(0)[outputIndex] = r;
                        channels.get_Item(1)[outputIndex] = g;
                        channels.get_Item(2)[outputIndex] = b;
                        channels.get_Item(3)[outputIndex] = a;

                        if (byte1 == 2) {
                            channels.get_Item(0)[outputIndex + 1] = r;
                            channels.get_Item(1)[outputIndex + 1] = g;
                            channels.get_Item(2)[outputIndex + 1] = b;
                            channels.get_Item(3)[outputIndex + 1] = a;
                        }
                        break;
                    }

                    case 9: { // lab
                        double[] L = new double[1];
                        double[] aa = new double[1];
                        double[] bb = new double[1];
                        CmykConverter.rgbToLab(r & 255, g & 255, b & 255, L, aa, bb);

                        byte[] r2 = new byte[1];
                        byte[] g2 = new byte[1];
                        byte[] b2 = new byte[1];
                        CmykConverter.labToRgb(L[0], aa[0], bb[0], r2, g2, b2);
                        byte r22 = r2[0];
                        byte g22 = g2[0];
                        byte b22 = b2[0];
                        channels.get_Item(0)[outputIndex] = r22;
                        channels.get_Item(1)[outputIndex] = g22;
                        channels.get_Item(2)[outputIndex] = b22;
                        break;
                    }

                    default: {
                        throw new NotSupportedException(StringFormatter.format("The conversion PSD channels to {0} color format is not supported at the moment.", new Object[]{EnumHelper.toString(ColorMode.class, header.getColorMode())}));
                    }
                }

                if (channels.containsKey(-1)) {
                    byte alpha = a;

                    // With 5 bytes per input pixel, the fifth byte replaces the fourth as the -1
                    // channel value, since the fourth is used as channel 3.
                    if (inputBytesPerPixel == 5) {
                        alpha = data[inputIndex + 4];
                    }

                    channels.get_Item(-1)[outputIndex] = alpha;

                    if (byte1 == 2) {
                        channels.get_Item(-1)[outputIndex + 1] = alpha;
                    }
                }
            }
        }

        /**
         * Computes CMYK from normalized RGB with k = 1 - max(r, g, b) and stores each component
         * inverted as 255 - v * 255. Example: pure red gives c=0, m=1, y=1, k=0, stored as 255, 0,
         * 0, 255. Black gives k=1, stored as 255, 255, 255, 0. Multichannel writes 0 into channel
         * 3.
         */
        private void fillCmyk(Dictionary2<Integer, byte[]> channels, byte r1, byte g1, byte b1, int x, int maxId, ChannelFiller<byte[], Double, Integer> cmykFiller) {
            int startIndex = maxId * x;

            double r = (r1 & 255) / 255.0;
            double g = (g1 & 255) / 255.0;
            double b = (b1 & 255) / 255.0;

            double k = 1.0 - MathUtil.max(r, MathUtil.max(g, b));
            // Guarding k == 1 avoids dividing by zero for black pixels, where the three colour
            // components are defined as 0.
            double c = k == 1.0 ? 0.0 : (1.0 - r - k) / (1.0 - k);
            double m = k == 1.0 ? 0.0 : (1.0 - g - k) / (1.0 - k);
            double y = k == 1.0 ? 0.0 : (1.0 - b - k) / (1.0 - k);

            cmykFiller.fill(channels.get_Item(0), 255.0 - c * 255.0, startIndex);
            cmykFiller.fill(channels.get_Item(1), 255.0 - m * 255.0, startIndex);
            cmykFiller.fill(channels.get_Item(2), 255.0 - y * 255.0, startIndex);
            if (header.getColorMode() == 4) {
                cmykFiller.fill(channels.get_Item(3), 255.0 - k * 255.0, startIndex);
            } else {
                cmykFiller.fill(channels.get_Item(3), 0.0, startIndex);
            }
        }

        /**
         * Builds this row's buffer map. Target channel -2 is taken from the layer's -2 channel
         * through addAlphaChannel. Target -3 uses the array returned by the layer's -3 channel
         * getData. Every other id gets a new buffer of width * height * depth / 8 bytes.
         * initChannels copies negative ids only from the layer's channels, so the lookups for -2
         * and -3 find a source.
         */
        private Dictionary2<Integer, byte[]> createChannelBuffers(Rectangle2 rect) {
            ChannelData targetAlphaChannel = null;
            ChannelData targetUserMaskChannel = null;

            for (int i = 0; i < layer.getChannels().length; i++) {
                ChannelData channelData = layer.getChannels()[i];
                // If the layer lists an id more than once, the last occurrence is used.
                if (channelData.getId() == -2) {
                    targetAlphaChannel = channelData;
                } else if (channelData.getId() == -3) {
                    targetUserMaskChannel = channelData;
                }
            }

            Dictionary2<Integer, byte[]> channels = new Dictionary2<Integer, byte[]>();
            for (int i = 0; i < this.channels.length; i++) {
                ChannelData channelData = this.channels[i];
                if (channelData.getId() == -2) {
                    addAlphaChannel(targetAlphaChannel, channels);
                } else if (channelData.getId() == -3) {
                    channels.addItem(-3, targetUserMaskChannel.getData());
                } else {
                    // Example: a 100x1 row at 16 bits gets a 200-byte buffer. A null from the
                    // allocator is turned into a PsdException instead of failing later.
                    byte[] data = ByteArrayAllocator.allocate(rect.getWidth() * rect.getHeight() * (depth / 8));
                    if (data != null) {
                        channels.addItem(Integer.valueOf(channelData.getId()), data);
                    } else {
                        throw new PsdException("Can not allocate memory for channels storing");
                    }
                }
            }

            return channels;
        }

        /**
         * Fits the layer's -2 raw data to the target depth. Equal depths use the array as is. A
         * deeper target doubles every byte, [a, b] becoming [a, a, b, b], and sets the source
         * compression to 0. A shallower target keeps even-index bytes, [a, b, c, d] becoming [a,
         * c].
         */
        private void addAlphaChannel(ChannelData targetAlphaChannel, Dictionary2<Integer, byte[]> channels) {
            short bitDepth = layer.getHeader().getBitsPerChannel();
            byte[] data = targetAlphaChannel.getRawData();
            if (this.depth == bitDepth) // same depth alpha channel
            {
                channels.addItem(-2, data);
            } else if (this.depth > bitDepth) // up-scale channel data
            {
                byte[] bigAlphaData = new byte[data.length * 2];
                for (int i = 0, j = 0; i < data.length; i++, j += 2) {
                    bigAlphaData[j] = data[i];
                    bigAlphaData[j + 1] = data[i];
                }

                targetAlphaChannel.setCompression((short) 0);
                channels.addItem(-2, bigAlphaData);
            } else // down-scale to 8-bit
            {
                byte[] data8bit = new byte[data.length / 2];
                for (int i = 0, j = 0; i < data.length; i += 2, j++) {
                    data8bit[j] = data[i];
                }

                channels.addItem(-2, data8bit);
            }
        }

        /**
         * Sizes the target set as the number of negative-id source channels plus the color channel
         * count. Source channels with id up to count - 1 are copied as empty channels at this
         * depth; remaining slots get new ids above the highest copied id. Example: RGB target with
         * source ids -1 and 0 gives 4 slots: -1 and 0 are copied and 1 and 2 are added.
         */
        private void initChannels() {
            int srcChannelsCount = 0;
            ChannelData[] srcChannels = layer.getChannels();

            // With a CMYK header of exactly 4 channels, source channel -1 is neither counted nor
            // copied, so the target has only the four color channels.
            boolean isRgbImageAtCmykLayer = header.getColorMode() == 4 && header.getChannels() == 4;
            for (int i = 0; i < srcChannels.length; i++) {
                ChannelData channel = srcChannels[i];
                if (channel.getId() < 0 && !(channel.getId() == -1 && isRgbImageAtCmykLayer)) {
                    srcChannelsCount++;
                }
            }

            int channelsCount = getChannelCount(header);
            channels = new ChannelData[srcChannelsCount + channelsCount];

            int fallbackId = 0;
            int index = 0;
            for (int i = 0; i < srcChannels.length; i++) {
                ChannelData channel = srcChannels[i];
                short id = channel.getId();
                // Source ids above count - 1 are dropped. Example: ids 0 to 3 into an RGB target
                // keep 0, 1 and 2.
                if (id <= channelsCount - 1 && !(isRgbImageAtCmykLayer && id == -1)) {
                    short channelCompression = resolveChannelId(channel.getCompression(), id);
                    ChannelData c = new ChannelData(channelCompression, this.depth, header.getVersion());
                    c.setId(id);
                    channels[index++] = c;
                    if (id > fallbackId) {
                        fallbackId = id;
                    }
                }
            }

            // fill the remaining slots with channels of new ids
            while (index < srcChannelsCount + channelsCount) {
                short id2;
                // With no source channels the new ids start at 0; otherwise they start one above
                // the highest copied id.
                if (srcChannels.length == 0) {
                    id2 = (short) fallbackId;
                    fallbackId++;
                } else {
                    id2 = (short) (++fallbackId);
                }
                // Filler channels are created from the layer's own header with compression
                // resolved from 0, instead of with this converter's depth like the copied ones.
                ChannelData c = ChannelData.create(resolveChannelId((short) 0, id2), layer.getHeader());
                c.setId(id2);
                channels[index] = c;
                index++;
            }
        }

        /**
         * Picks the compression for a channel, despite the method's name. The forced value wins
         * unless it is -1, and anything above 1 becomes 1. At 16 bits and above, a result of 1
         * becomes 0 for id -2 and 3 for other ids. Example: forced 2 at depth 16 for id 0 gives 1,
         * then 3; at depth 8 it stays 1.
         */
        private short resolveChannelId(short inputCompression, int id) {
            short result = (short) (forcedCompression == -1 ? inputCompression : forcedCompression);
            if (result > 1) {
                result = (short) 1;
            }

            if (depth >= 16 && result == 1) {
                if (id == -2) {
                    return 0;
                } else {
                    return (short) 3;
                }
            }

            return result;
        }
    }
}
