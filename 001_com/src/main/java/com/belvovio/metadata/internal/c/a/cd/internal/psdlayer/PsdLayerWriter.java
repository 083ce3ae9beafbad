/*
 * Serializes the layer-and-mask information block of a PSD or PSB image. writeLayerAndMaskInfo
 * drives it in a fixed order. First prepareLayers builds writable layer copies, using
 * ChannelBuilder to turn each layer's drawn pixels into per-channel byte arrays. Then filterLayers
 * prunes the image resources for the bit depth and sets largeFormat, and applyAdjustmentLayers
 * pushes text-run data into a style-sheet resource. Sizes are computed next, then the length,
 * layer records, channel data, padding, global mask info and resources are written. The layers
 * list, imageResources and largeFormat are shared by these steps, and the resources saved at the
 * start are restored at the end.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.psdlayer;

import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.cd.fileformats.psd.ColorModes;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.EventHandler;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ArrayAllocator;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.dictionaries.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.internal.packbits.RleEncoder;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.FontStyleSerializer;
import com.belvovio.metadata.internal.c.a.cd.internal.warp.FontStyleSheet;
import com.belvovio.metadata.internal.c.a.cd.internal.warp.LayerDataResource;
import com.belvovio.metadata.internal.c.a.cd.internal.warp.Pen;
import com.belvovio.metadata.internal.c.a.cd.internal.warp.PlacedLayerMarker;
import com.belvovio.metadata.internal.c.a.cd.internal.warp.ResourceTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.warp.TextRunStyle;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.TextRun;
import com.belvovio.metadata.internal.c.a.cd.internal.rle.Compression;
import com.belvovio.metadata.internal.rle.RleDataWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.raster2.Pair;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.Atan2Function;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ChannelData;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ColorConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.LayerGroup;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.LayoutHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.PsdLayer;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.RasterBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.RasterBuffer16;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.RasterBuffer8;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.TextLayerDocument;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.TextRuns;
import com.belvovio.metadata.internal.c.a.cd.internal.functions.Angle360Function;
import com.belvovio.metadata.internal.c.a.cd.internal.layerinfo.LayerNameResource;
import com.belvovio.metadata.internal.c.a.cd.internal.layerinfo.ResourceEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.fill.PaintFill;
import com.belvovio.metadata.internal.c.a.cd.internal.constants.Defaults;
import com.belvovio.metadata.internal.c.a.cd.internal.events.EventSource;
import com.belvovio.metadata.internal.c.a.cd.system.EnumExtensions;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

/**
 * Holds the layers, image resources and flags for one write, plus an event raised on every
 * resource replacement, including the replacements made during writeLayerAndMaskInfo itself.
 */
public class PsdLayerWriter {
    private final List<PsdLayer> layers = new List<PsdLayer>();
    /**
     * Rebuilt from the layer array only when setLayers gets a non-null value; a null value clears
     * the list but leaves this index as it was.
     */
    private final LayoutHelper layerIndex = new LayoutHelper();
    private Atan2Function globalMaskInfo;
    private ImageResource[] imageResources;
    private boolean mergedAlpha;
    /**
     * Overwritten by filterLayers on every write (true for 16 bits and above), so a value set
     * beforehand only matters to code that runs before that step.
     */
    private boolean largeFormat;
    private ColorMap additionalInfo;
    public final EventSource<ResourceChangeArgs> imageResourcesChanged = new EventSource<ResourceChangeArgs>();
    /**
     * Invoker of imageResourcesChanged, captured once so that setImageResources can raise the
     * event without looking it up again.
     */
    private final EventHandler<ResourceChangeArgs> resourceChanged = this.imageResourcesChanged.getInvoker();

    public PsdLayerWriter() {
    }

    /**
     * Returns a fresh array each call, so changing the returned array does not change the internal
     * list.
     */
    public final PsdLayer[] getLayers() {
        return this.layers.toArray(new PsdLayer[0]);
    }

    public final void setLayers(PsdLayer[] value) {
        this.layers.clear();
        if (value != null) {
            this.layers.addRange(value);
            // The index is built from an array snapshot of the list just filled, so it sees
            // exactly the layers passed in.
            this.layerIndex.update(this.layers.toArray(new PsdLayer[0]));
        }
    }

    public final ImageResource[] getImageResources() {
        return this.imageResources;
    }

    /**
     * Every call raises imageResourcesChanged with the new array. A write raises it at least twice
     * when resources exist: once after filtering and once when the saved set is restored.
     */
    public final void setImageResources(ImageResource[] value) {
        this.imageResources = value;
        EventHandler<ResourceChangeArgs> handler = this.resourceChanged;
        if (handler != null) {
            handler.invoke(this, new ResourceChangeArgs(value));
        }
    }

    public final Atan2Function getGlobalMaskInfo() {
        return this.globalMaskInfo;
    }

    public final void setGlobalMaskInfo(Atan2Function value) {
        this.globalMaskInfo = value;
    }

    public final boolean isMergedAlpha() {
        return this.mergedAlpha;
    }

    public final void setMergedAlpha(boolean value) {
        this.mergedAlpha = value;
    }

    public final boolean isLargeFormat() {
        return this.largeFormat;
    }

    public final void setLargeFormat(boolean value) {
        this.largeFormat = value;
    }

    public final ColorMap getAdditionalInfo() {
        return this.additionalInfo;
    }

    public final void setAdditionalInfo(ColorMap value) {
        this.additionalInfo = value;
    }

    public final LayoutHelper getLayerIndex() {
        return this.layerIndex;
    }

    /**
     * Linear scan that returns the first resource that is a FontStyleSheet, or null when there are
     * no resources or none match.
     */
    public final FontStyleSheet findThumbnailResource() {
        if (this.imageResources == null) {
            return null;
        } else {
            ImageResource[] resources = this.imageResources;
            int count = resources.length;

            for (int index = 0; index < count; ++index) {
                ImageResource resource = resources[index];
                if (TypeConverter.isInstanceOf(resource, FontStyleSheet.class)) {
                    return (FontStyleSheet) resource;
                }
            }

            return null;
        }
    }

    /**
     * Version 1 takes the PSD sizing rules; any other version takes the PSB rules.
     */
    public final long calculateSize(long layerInfoSize, int version) {
        return version == 1 ? this.calculatePsdSize(layerInfoSize) : this.calculatePsbSize(layerInfoSize);
    }

    /**
     * PSB sizing always uses version 2 and an 8-byte length field. Example: layer info 100, global
     * mask 20 and resources 40 give 100 + 8 + 20 + (40 + 4) = 172. With no layer info, resources
     * are added only in large format.
     */
    private long calculatePsbSize(long size) {
        int version = 2;
        int lengthFieldSize = version == 1 ? 4 : 8;
        if (size > 0L) {
            // The 8-byte length of the layer info section is counted only when there is layer info
            // to describe.
            size += (long) lengthFieldSize;
            if (this.globalMaskInfo != null) {
                size += (long) this.globalMaskInfo.getSize();
            }

            int resourcesSize = this.calculateResourcesSize(version);
            if (resourcesSize > 0) {
                size += (long) (resourcesSize + 4);
            }
        } else if (this.largeFormat) {
            int resourcesSize = this.calculateResourcesSize(version);
            if (resourcesSize > 0) {
                size += (long) (resourcesSize + 4);
            }
        }

        return size;
    }

    /**
     * PSD sizing. Example: layer info 100, global mask 20 and resources 40 give 100 + 20 + 40 + 8
     * = 168. In large format with no layer info, 40 bytes of resources give 40 + 4 = 44, and zero
     * resources give 0.
     */
    private long calculatePsdSize(long size) {
        int version = 1;
        if (size > 0L) {
            if (this.globalMaskInfo != null) {
                size += (long) this.globalMaskInfo.getSize();
            }

            size += (long) this.calculateResourcesSize(version);
            if (size > 0L) {
                // Added only when the running total is positive, so an empty block has total size
                // 0.
                size += 8L;
            }
        } else if (this.largeFormat) {
            size += (long) this.calculateResourcesSize(version);
            if (size > 0L) {
                size += 4L;
            }
        }

        return size;
    }

    /**
     * Uses the same sum as calculateLayerInfoSize, so record bytes plus these padding bytes always
     * reach the rounded size. Example: layer lengths 37 and 20 give 57 + 2 = 59, so 1 padding
     * byte. An empty array gives 0 bytes.
     */
    public static byte[] createPadding(PsdLayer[] layers) {
        int length = 0;
        int count = layers.length;

        for (int index = 0; index < count; ++index) {
            PsdLayer layer = layers[index];
            length += layer.getLength();
        }

        // Two bytes for the layer count field
        if (length > 0) {
            length += 2;
        }

        // Pads up to the next multiple of 4; an exact multiple needs no padding.
        int padding = 0;
        if (length % 4 != 0) {
            padding = 4 - length % 4;
        }

        return new byte[padding];
    }

    /**
     * In large format the layer records are left out, so the result is 0. Otherwise the layer
     * lengths plus 2 are rounded up to a multiple of 4, for example 57 becomes 59 and then 60.
     */
    public final long calculateLayerInfoSize(PsdLayer[] layers) {
        int total = 0;
        if (!this.largeFormat) {
            int count = layers.length;

            for (int index = 0; index < count; ++index) {
                PsdLayer layer = layers[index];
                total += layer.getLength();
            }

            if (total > 0) {
                total += 2;
            }
        }

        if (total % 4 != 0) {
            total += 4 - total % 4;
        }

        return (long) total;
    }

    /**
     * Writes the whole section to the container. The steps run in a fixed order: prepare the
     * layers, snapshot the resources, filter them (this also sets largeFormat), update text
     * styles, compute the sizes, then write. When options is null the version defaults to 1 for
     * sizing and for the length field.
     */
    public final void writeLayerAndMaskInfo(StreamContainer container, int bitDepth, IColorPalette palette, ImageOptions options, int compressionOverride) {
        if (container == null) {
            throw new ArgumentNullException("stream");
        } else {
            // Layers are prepared before filtering, because filterLayers hands these prepared
            // copies to layer-data and target resources.
            PsdLayer[] preparedLayers = this.prepareLayers(bitDepth, palette, options, compressionOverride);
            // Copies the current resource array so it can be restored after filterLayers swaps in
            // a reduced or changed set for this write only.
            List savedResources = this.getImageResources() != null ? new List(this.getImageResources()) : null;
            this.filterLayers(preparedLayers, bitDepth);
            this.applyAdjustmentLayers();
            // Must follow filterLayers, because largeFormat, which that method sets, decides
            // whether the layer records count at all.
            long layerInfoSize = this.calculateLayerInfoSize(preparedLayers);
            long totalSize = this.calculateSize(layerInfoSize, options != null ? options.getVersion() : 1);
            // Adds 4 bytes to the reported size whenever the bit depth is exactly 16 and resources
            // exist.
            if (bitDepth == 16 && this.imageResources != null) {
                totalSize += 4L;
            }

            // The length is written even when it is 0, so an empty section is still a length field
            // of zeros.
            writeLength(container, totalSize, options != null ? options.getVersion() : 1);
            if (totalSize > 0L) {
                // In large format no layer records, channel data or global mask are written; only
                // the resources follow the length.
                if (!this.largeFormat) {
                    this.writeLayerRecords(container, bitDepth, options, layerInfoSize, preparedLayers);
                }

                this.writeResources(container, bitDepth, (short) (options != null ? options.getVersion() : 1));
            }

            // Restoring goes through the setter, so listeners see the original resources again.
            if (savedResources != null) {
                this.setImageResources((ImageResource[]) savedResources.toArray(new ImageResource[0]));
            }
        }
    }

    /**
     * Version 1 writes a 4-byte length, cast from long to int; version 2 writes all 8 bytes; any
     * other version throws PsdImageException.
     */
    private static void writeLength(StreamContainer container, long length, int version) {
        switch (version) {
            case 1:
                container.write(ByteConverter.fromInt32((int) length));
                break;
            case 2:
                container.write(ByteConverter.fromInt64(length));
                break;
            default:
                throw new PsdImageException("Unsupported PSDHeader version");
        }
    }

    /**
     * Builds the resource set used for one write. Below 16 bits it drops the two resource ids
     * checked here and every LayerDataResource. At exactly 16 bits it swaps a PlacedLayerMarker
     * for a new Pen. Layer-data resources receive the prepared layers, and target resources
     * receive layer metadata. largeFormat is then set from the bit depth, even when there are no
     * resources.
     */
    private void filterLayers(PsdLayer[] preparedLayers, int bitDepth) {
        if (this.getImageResources() != null) {
            int count = this.getImageResources().length;
            List kept = new List(count);

            for (int index = 0; index < count; ++index) {
                ImageResource resource = this.getImageResources()[index];
                // The 'Mt16' and 'Mt32' keys are kept only for 16 bits per channel and above
                if (resource.getId() != 1299460406 || bitDepth >= 16) {
                    if (resource.getId() == 1299460914 && bitDepth < 16) {
                        continue;
                    }

                    // Reached only by resources not already dropped by the id checks; any
                    // layer-data resource below 16 bits is still dropped just below.
                    LayerDataResource layerData = TypeConverter.cast(resource, LayerDataResource.class);
                    if (layerData != null) {
                        if (bitDepth < 16) {
                            continue;
                        }

                        // At exactly 16 bits a placed-layer marker is replaced by a fresh Pen.
                        // Only the Pen gets the layers, goes through the target check and is kept.
                        if (bitDepth == 16 && TypeConverter.isInstanceOf(resource, PlacedLayerMarker.class)) {
                            resource = new Pen();
                            layerData = (LayerDataResource) resource;
                        }

                        layerData.setLayers(preparedLayers);
                    }

                    // Checked separately from the layer-data branch, so one resource can take both
                    // the layers and the layer metadata.
                    ResourceTarget target = TypeConverter.cast(resource, ResourceTarget.class);
                    if (target != null) {
                        applyLayerMetadata(preparedLayers, target);
                    }

                    kept.addItem(resource);
                }
            }

            this.setImageResources((ImageResource[]) kept.toArray(new ImageResource[0]));
        }

        // Set after filtering, so any later size or write step treats 16 bits and above as large
        // format.
        this.largeFormat = bitDepth >= 16;
    }

    /**
     * Walks every layer in order and calls the target's setters each time a match is found, so a
     * later matching layer calls them again after an earlier one. Per layer, the angle comes from
     * a PaintFill whose invalidateLayerInfo returns 2, and the name comes from its first
     * LayerNameResource entry.
     */
    private static void applyLayerMetadata(PsdLayer[] layers, ResourceTarget target) {
        int count = layers.length;

        for (int index = 0; index < count; ++index) {
            PsdLayer layer = layers[index];
            PaintFill fill = TypeConverter.cast(layer, PaintFill.class);
            // The result of resizeChannels is cast to Angle360Function before it is passed on; a
            // value of another type reaches setAngle as whatever the cast helper returns.
            if (fill != null && fill.invalidateLayerInfo() == 2) {
                target.setAngle((Angle360Function) TypeConverter.cast(fill.resizeChannels(), Angle360Function.class));
            }

            // Only the first name entry of each layer is used, because the loop breaks as soon as
            // one is found.
            ResourceEntry[] entries = layer.getGroupHandle().getEntries();
            int entryCount = entries.length;

            for (int entryIndex = 0; entryIndex < entryCount; ++entryIndex) {
                ResourceEntry entry = entries[entryIndex];
                LayerNameResource nameResource = TypeConverter.cast(entry, LayerNameResource.class);
                if (nameResource != null) {
                    target.setName(nameResource.getName());
                    break;
                }
            }
        }
    }

    /**
     * Writes each resource and pads it to a multiple of 4 based on getLength, the same rule
     * calculateResourcesSize counts. At exactly 16 bits an 8-byte zero value comes first.
     */
    private void writeResources(StreamContainer container, int bitDepth, short version) {
        if (this.getImageResources() != null) {
            if (bitDepth == 16) {
                container.write(ByteConverter.fromInt64(0L));
            }

            ImageResource[] resources = this.getImageResources();
            int count = resources.length;

            for (int index = 0; index < count; ++index) {
                ImageResource resource = resources[index];
                resource.write(container, version);
                // Example: a resource with length 30 is followed by 2 zero bytes, and one with
                // length 32 gets none.
                int remainder = resource.getLength() % 4;
                if (remainder != 0) {
                    container.write(new byte[4 - remainder]);
                }
            }
        }
    }

    /**
     * Writes the layer section in this order: its length, the signed layer count, every layer
     * record, then every layer's channel data in the same layer order, then padding, then the
     * global mask info.
     */
    private void writeLayerRecords(StreamContainer container, int bitDepth, ImageOptions options, long layerInfoSize, PsdLayer[] preparedLayers) {
        writeLength(container, layerInfoSize, options.getVersion());
        short layerCount = (short) preparedLayers.length;
        // With merged alpha the count is stored negated, for example 3 layers are written as -3.
        if (this.isMergedAlpha()) {
            layerCount = (short) (layerCount * -1);
        }

        container.write(ByteConverter.fromInt16(layerCount));
        int count = preparedLayers.length;

        for (int index = 0; index < count; ++index) {
            PsdLayer layer = preparedLayers[index];
            layer.writeData(container, options.getVersion(), bitDepth);
        }

        // Channel data is written only after all records, so each record describes its channels
        // before their bytes appear. Layers with null channels add nothing here.
        for (int index = 0; index < count; ++index) {
            PsdLayer layer = preparedLayers[index];
            ChannelData[] channels = layer.getChannels();
            if (channels != null) {
                int channelCount = channels.length;

                for (int channelIndex = 0; channelIndex < channelCount; ++channelIndex) {
                    ChannelData channel = channels[channelIndex];
                    channel.writeTo(container);
                }
            }
        }

        container.write(createPadding(preparedLayers));
        // Without global mask info, 4 zero bytes are written in its place.
        if (this.globalMaskInfo != null) {
            this.globalMaskInfo.write(container);
        } else {
            container.writeByte((byte) 0);
            container.writeByte((byte) 0);
            container.writeByte((byte) 0);
            container.writeByte((byte) 0);
        }
    }

    /**
     * Returns one entry per layer, in order. A non-group layer with a nonzero width or height is
     * copied, gets options and palette, and has its pixels drawn through a ChannelBuilder into new
     * channels. Group layers and layers with zero width and height go through as the original
     * object, with only setImageInfo applied to it.
     */
    private PsdLayer[] prepareLayers(int bitDepth, IColorPalette palette, ImageOptions options, int compressionOverride) {
        PsdLayer[] result = new PsdLayer[this.layers.size()];

        for (int index = 0; index < this.layers.size(); ++index) {
            PsdLayer layer = this.layers.get_Item(index);
            // The size test uses "or", so a layer with width 0 and height 5 still takes the copy
            // path; the hasArea check below then decides whether any pixels are drawn.
            if (!TypeConverter.isInstanceOf(layer, LayerGroup.class) && (layer.getWidth() != 0 || layer.getHeight() != 0)) {
                // Options and palette are set on the copy, while the pixels are drawn from the
                // original layer into the builder.
                PsdLayer copy = layer.copy();
                copy.setImageInfo(options);
                copy.setPalette(palette);
                ChannelBuilder builder = new ChannelBuilder(layer, bitDepth, palette, options, compressionOverride);
                // When the bounds have no area, the builder is never written to, so its channels
                // stay null and the copy ends up with null channels.
                if (layer.getBounds().hasArea()) {
                    layer.drawImage(layer.getBounds(), builder);
                }

                copy.setChannels(builder.getChannels());
                result[index] = copy;
            } else {
                // The original object is changed here, unlike the copy path above.
                layer.setImageInfo(options);
                result[index] = layer;
            }
        }

        return result;
    }

    /**
     * Feeds text-run data from the original (unprepared) layers into the first FontStyleSheet
     * among the already-filtered resources. Nothing happens without resources, without a text
     * layer that has runs, or without such a style sheet.
     */
    private void applyAdjustmentLayers() {
        if (this.imageResources != null && this.hasAdjustmentLayers()) {
            FontStyleSheet styleSheet = this.findThumbnailResource();
            if (styleSheet != null) {
                FontStyleSerializer serializer = new FontStyleSerializer();
                // Counts every text layer, including those without runs, so a layer with no style
                // of its own uses its position among text layers as the style index.
                int textLayerIndex = 0;

                for (int index = 0; index < this.layers.size(); ++index) {
                    PsdLayer layer = this.layers.get_Item(index);
                    TextLayerDocument textLayer = TypeConverter.cast(layer, TextLayerDocument.class);
                    if (textLayer != null) {
                        if (textLayer.hasRuns()) {
                            TextRunStyle style = textLayer.getStyle();
                            // Example: the third text layer with no style uses index 2, whatever
                            // its own runs are.
                            int styleIndex = style != null ? style.getIndex() : textLayerIndex;
                            TextRun[] runs = textLayer.getRuns().getRunArray();
                            Pair[] bounds = TextRuns.getBounds(runs);
                            Pair[] formatSpans = TextRuns.getFormatSpans(runs);
                            serializer.applyStyle(styleSheet, styleIndex, TextRuns.joinText(runs), bounds, formatSpans);
                        }

                        ++textLayerIndex;
                    }
                }
            }
        }
    }

    /**
     * True as soon as one TextLayerDocument with runs is found; group and other layers are
     * ignored.
     */
    private boolean hasAdjustmentLayers() {
        int count = this.layers.size();

        for (int index = 0; index < count; ++index) {
            PsdLayer layer = this.layers.get_Item(index);
            TextLayerDocument textLayer = TypeConverter.cast(layer, TextLayerDocument.class);
            if (textLayer != null && textLayer.hasRuns()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Per resource it adds length plus payload size, plus padding that rounds the length alone to
     * a multiple of 4. Example: length 30 and payload 8 give 38 + 2 = 40. No resources gives 0.
     */
    private int calculateResourcesSize(int version) {
        int total = 0;
        if (this.getImageResources() != null) {
            ImageResource[] resources = this.getImageResources();
            int count = resources.length;

            for (int index = 0; index < count; ++index) {
                ImageResource resource = resources[index];
                int length = resource.getLength();
                total += length + resource.getPayloadSize(version);
                if (length % 4 != 0) {
                    total += 4 - length % 4;
                }
            }
        }

        return total;
    }

    /**
     * Receives a layer's drawn pixels through ImageDataSink and turns them into ChannelData, with
     * ids, compression and bytes chosen from the source layer's channels, the options and the bit
     * depth. The result is kept in channels and read with getChannels.
     */
    private static class ChannelBuilder implements ImageDataSink {
        private final int bitDepth;
        private final IColorPalette palette;
        private final ImageOptions options;
        private final PsdLayer layer;
        private final int channelOverride;
        private ChannelData[] channels;

        /**
         * The override is a compression value, or -1 to keep each source channel's own
         * compression.
         */
        public ChannelBuilder(PsdLayer layer, int bitDepth, IColorPalette palette, ImageOptions options, int channelOverride) {
            this.layer = layer;
            this.bitDepth = bitDepth;
            this.palette = palette;
            this.options = options;
            this.channelOverride = channelOverride;
        }

        public final ChannelData[] getChannels() {
            return this.channels;
        }

        @Override
        public final void write(Rectangle rectangle, int[] pixels, Point firstPoint, Point secondPoint) {
            // Runs only when the source layer has a channel array. Every call rebuilds channels
            // from scratch, so only the last write survives. The order matters: ids first, then
            // buffers for those ids, then pixel bytes, then encoding.
            if (this.layer.getChannels() != null) {
                this.initChannels();
                Dictionary<byte[]> channelData = this.allocateChannels(rectangle);
                this.convertToChannels(pixels, channelData);
                this.decompressChannels(channelData);
            }
        }

        /**
         * Stores each channel's final bytes according to its resolved compression. Mask channels
         * -2 and -3 skip this and take the source mask bytes as they are.
         */
        private void decompressChannels(Dictionary<byte[]> channelData) {
            ChannelData[] items = this.channels;
            int count = items.length;

            for (int index = 0; index < count; ++index) {
                ChannelData channel = items[index];
                short id = channel.getId();
                if (id != -2 && id != -3) {
                    short compression = channel.getCompression();
                    // resolveCompression only produces 0, 1 or 3. Here 0 stores raw bytes, 1
                    // RLE-encodes them, 3 runs compressZip, and any other value throws
                    // NotSupportedException.
                    switch (compression) {
                        case 0:
                            channel.setData(channelData.get(id));
                            break;
                        case 1:
                            this.compressRle(channelData.get(id), channel);
                            break;
                        case 2:
                        default:
                            throw new NotSupportedException(StringHelper.concat(new String[]{"The PSD channels compression ", EnumExtensions.toString(Compression.class, compression), " is not supported at the moment."}));
                        case 3:
                            this.compressZip(channelData.get(id), channel);
                    }
                } else {
                    // User mask channels keep their original data
                    channel.setData(channelData.get(id));
                }
            }
        }

        /**
         * Loads the bytes into an 8-bit or 16-bit raster buffer sized to the layer bounds, stores
         * what the buffer returns, and marks the channel with compression 3.
         */
        private void compressZip(byte[] data, ChannelData channel) {
            RasterBuffer buffer;
            if (this.bitDepth == 8) {
                buffer = new RasterBuffer8(null, this.layer.getBounds().getSize());
            } else {
                buffer = new RasterBuffer16(null, this.layer.getBounds().getSize());
            }

            buffer.setBytes(data);
            channel.setData(buffer.getBytes());
            channel.setCompression((short) 3);
        }

        /**
         * RLE-encodes one channel into a row-count table followed by the encoded rows, and stores
         * the two together as the channel data.
         */
        private void compressRle(byte[] data, ChannelData channel) {
            // The memory stream starts at the raw data size as a capacity; it is closed in the
            // finally block even when encoding throws.
            StreamContainer output = new StreamContainer(new MemoryStream(data.length), true);

            try {
                Rectangle bounds = this.layer.getBounds().Clone();
                int rowBytes = this.layer.getRowBytes(this.bitDepth);
                int dataBufferSize = RleEncoder.calcRowBytes(rowBytes, bounds.getHeight());
                // Row counts take 2 bytes per row, and both buffers are doubled for version 2.
                // Example: 100 rows need 200 count bytes, or 400 for version 2.
                int countsBufferSize = bounds.getHeight() * 2;
                if (this.options.getVersion() == 2) {
                    dataBufferSize *= 2;
                    countsBufferSize *= 2;
                }

                RleDataWriter.RowBuffer[] countsHolder = new RleDataWriter.RowBuffer[]{null};
                RleDataWriter.RowBuffer[] dataHolder = new RleDataWriter.RowBuffer[]{null};
                RleDataWriter.allocateBuffers(countsBufferSize, dataBufferSize, countsHolder, dataHolder);
                RleDataWriter.RowBuffer countsBuffer = countsHolder[0];
                RleDataWriter.RowBuffer dataBuffer = dataHolder[0];
                RleEncoder encoder = new RleEncoder(dataBufferSize, rowBytes, bounds.getHeight(), bounds.getHeight(), dataBuffer, countsBuffer, this.options.getVersion() == 2);
                encoder.encode(data, 0, data.length);
                // The count table must come before the row data in the output.
                countsBuffer.writeTo(output);
                dataBuffer.writeTo(output);
                channel.setData(output.toBytes(0L, output.getLength()));
            } finally {
                output.close();
            }
        }

        /**
         * Splits 32-bit pixels (alpha in the top byte, then red, green, blue) into the channel
         * arrays for the color mode. Channels 1 to 3 are picked up only when the dictionary has
         * more entries, and alpha only when id -1 is present; missing ones stay empty arrays.
         */
        private void convertToChannels(int[] pixels, Dictionary<byte[]> channelData) {
            // The setter is chosen by the options' bit depth and is used only on the CMYK path.
            ChannelSetter setter = ColorConverter.createChannelWriter(this.options.getBitDepth());
            int pixelCount = pixels.length;
            byte[] firstChannel = channelData.get(0);
            byte[] secondChannel = Defaults.EMPTY_BYTES;
            byte[] thirdChannel = Defaults.EMPTY_BYTES;
            byte[] fourthChannel = Defaults.EMPTY_BYTES;
            byte[] alphaChannel = Defaults.EMPTY_BYTES;
            int channelCount = channelData.size();
            if (channelCount > 1) {
                secondChannel = channelData.get(1);
            }

            if (channelCount > 2) {
                thirdChannel = channelData.get(2);
            }

            if (channelCount > 3) {
                fourthChannel = channelData.get(3);
            }

            if (channelData.containsKey(-1)) {
                alphaChannel = channelData.get(-1);
            }

            double[] xyzX = new double[]{0.0D};
            double[] xyzY = new double[]{0.0D};
            double[] xyzZ = new double[]{0.0D};
            byte[] labL = new byte[]{0};
            byte[] labA = new byte[]{0};
            byte[] labB = new byte[]{0};
            // Derived from the buffer size. Example: an 8-bit buffer of w*h bytes gives 1, and a
            // 16-bit buffer of 2*w*h gives 2, so direct writes go to byte offset 1 of each 2-byte
            // sample.
            int bytesPerPixel = firstChannel.length / pixelCount;
            // Values go to the last byte of each sample
            int lastByteOffset = bytesPerPixel - 1;

            for (int pixelIndex = 0; pixelIndex < pixelCount; ++pixelIndex) {
                int offset = pixelIndex * bytesPerPixel + lastByteOffset;
                int pixel = pixels[pixelIndex];
                byte red = (byte) (pixel >> 16 & 255);
                byte green = (byte) (pixel >> 8 & 255);
                byte blue = (byte) (pixel & 255);
                switch (this.options.getColorMode()) {
                    case 1:
                    case 8:
                        // Gray pixels are copied as they are. Others use weighted luminance, for
                        // example (200,100,50) gives 42.52 + 71.52 + 3.61 = 117.65, which rounds
                        // to 118.
                        firstChannel[offset] = red == green && red == blue ? red : TypeConverter.toByteWrapped(MathUtils.round(0.2126D * (red & 255) + 0.7152D * (green & 255) + 0.0722D * (blue & 255)));
                        break;
                    case 2:
                        // Indexed mode stores the nearest palette index as a byte.
                        firstChannel[offset] = (byte) this.palette.getNearestColorIndex(pixel);
                        break;
                    case 3:
                        firstChannel[offset] = red;
                        secondChannel[offset] = green;
                        thirdChannel[offset] = blue;
                        break;
                    case 4:
                    case 7:
                        // Takes the pixel index rather than offset, because the setter writes the
                        // whole sample itself.
                        this.convertCmykPixel(firstChannel, secondChannel, thirdChannel, fourthChannel, red, green, blue, pixelIndex, bytesPerPixel, setter);
                        break;
                    case 5:
                    case 6:
                    default:
                        throw new NotSupportedException(StringHelper.format("The conversion PSD channels to {0} color format is not supported at the moment.", new Object[]{EnumExtensions.toString(ColorModes.class, this.options.getColorMode())}));
                    // Lab goes through XYZ first; the one-element arrays carry the outputs back
                    // from the converter calls.
                    case 9:
                        ColorConverter.rgbToXyz(red & 255, green & 255, blue & 255, xyzX, xyzY, xyzZ);
                        ColorConverter.xyzToLabBytes(xyzX[0], xyzY[0], xyzZ[0], labL, labA, labB);
                        firstChannel[offset] = labL[0];
                        secondChannel[offset] = labA[0];
                        thirdChannel[offset] = labB[0];
                }

                // Alpha comes from bits 24 to 31 and is written only when an alpha buffer was
                // allocated.
                if (alphaChannel.length > 0) {
                    alphaChannel[offset] = (byte) (pixel >> 24 & 255);
                }
            }
        }

        /**
         * Converts RGB to CMYK and stores each ink inverted, as 255 minus the amount. Mode 4
         * stores black the same way; mode 7 writes 0 into the fourth channel.
         */
        private void convertCmykPixel(byte[] cyanChannel, byte[] magentaChannel, byte[] yellowChannel, byte[] blackChannel, byte red, byte green, byte blue, int pixelIndex, int bytesPerPixel, ChannelSetter setter) {
            // Points at the start of the sample, unlike the last-byte offset used for direct
            // writes.
            int offset = bytesPerPixel * pixelIndex;
            double redValue = (red & 255) / 255.0D;
            double greenValue = (green & 255) / 255.0D;
            double blueValue = (blue & 255) / 255.0D;
            // Black is 1 minus the largest component; when it is 1 (pure black), C, M and Y are
            // set to 0 to avoid dividing by zero.
            double black = 1.0D - MathUtils.max(redValue, MathUtils.max(greenValue, blueValue));
            double cyan = black == 1.0D ? 0.0D : (1.0D - redValue - black) / (1.0D - black);
            double magenta = black == 1.0D ? 0.0D : (1.0D - greenValue - black) / (1.0D - black);
            double yellow = black == 1.0D ? 0.0D : (1.0D - blueValue - black) / (1.0D - black);
            // Example: pure red (255,0,0) gives K=0, C=0, M=1, Y=1, so cyan is stored as 255,
            // magenta 0, yellow 0 and black 255.
            setter.setChannelValue(cyanChannel, 255.0D - cyan * 255.0D, offset);
            setter.setChannelValue(magentaChannel, 255.0D - magenta * 255.0D, offset);
            setter.setChannelValue(yellowChannel, 255.0D - yellow * 255.0D, offset);
            if (this.options.getColorMode() == 4) {
                setter.setChannelValue(blackChannel, 255.0D - black * 255.0D, offset);
            } else {
                setter.setChannelValue(blackChannel, 0.0D, offset);
            }
        }

        /**
         * Maps each target channel id to a byte buffer. Mask ids -2 and -3 reuse the source
         * layer's mask data, and only when such a mask exists. Every other id gets a new zeroed
         * buffer.
         */
        private Dictionary<byte[]> allocateChannels(Rectangle bounds) {
            ChannelData userMask = null;
            ChannelData realUserMask = null;
            ChannelData[] sourceChannels = this.layer.getChannels();
            int sourceCount = sourceChannels.length;

            // If several source channels share a mask id, the last one wins.
            for (int index = 0; index < sourceCount; ++index) {
                ChannelData source = sourceChannels[index];
                if (source.getId() == -2) {
                    userMask = source;
                } else if (source.getId() == -3) {
                    realUserMask = source;
                }
            }

            Dictionary<byte[]> channelData = new Dictionary<byte[]>();
            ChannelData[] targets = this.channels;
            int targetCount = targets.length;

            for (int index = 0; index < targetCount; ++index) {
                ChannelData target = targets[index];
                if (target.getId() == -2) {
                    if (userMask != null) {
                        channelData.put(-2, userMask.getData());
                    }
                    continue;
                }

                if (target.getId() == -3) {
                    if (realUserMask != null) {
                        channelData.put(-3, realUserMask.getData());
                    }
                    continue;
                }

                // Size is width * height * bytes per sample, computed as a long. Example: 100x50
                // at 16 bits needs 10000 bytes. A failed allocation throws PsdImageException.
                byte[] data = ArrayAllocator.tryAllocate((long) bounds.getWidth() * bounds.getHeight() * (this.bitDepth / 8));
                if (data == null) {
                    throw new PsdImageException("Can not allocate memory for channels storing");
                }
                channelData.put(target.getId(), data);
            }

            return channelData;
        }

        /**
         * Builds the target channel list: every negative-id source channel, plus one channel per
         * color component for the mode. Source channels with ids above the mode's last color index
         * are dropped, and the remaining slots are filled with new ids.
         */
        private void initChannels() {
            int negativeCount = 0;
            ChannelData[] sourceChannels = this.layer.getChannels();
            int sourceCount = sourceChannels.length;

            for (int index = 0; index < sourceCount; ++index) {
                ChannelData source = sourceChannels[index];
                if (source.getId() < 0) {
                    ++negativeCount;
                }
            }

            int colorChannelCount = this.getChannelCount();
            // Example: an RGB layer with source ids -1, 0, 1 gets 1 + 3 = 4 slots. It copies -1,
            // 0, 1 and then adds id 2.
            this.channels = new ChannelData[negativeCount + colorChannelCount];
            short maxId = 0;
            int position = 0;

            for (int index = 0; index < sourceCount; ++index) {
                ChannelData source = sourceChannels[index];
                short id = source.getId();
                // This test also admits all negative ids, so transparency and mask channels keep
                // their ids with a recomputed compression.
                if (id <= colorChannelCount - 1) {
                    ChannelData channel = new ChannelData();
                    channel.setId(id);
                    channel.setCompression(this.resolveCompression(source.getCompression()));
                    this.channels[position++] = channel;
                    if (id > maxId) {
                        maxId = id;
                    }
                }
            }

            // Missing channels get the next free ids
            while (position < negativeCount + colorChannelCount) {
                short id;
                // With no source channels, ids start at 0 (post-increment); otherwise they
                // continue after the largest id copied, for example 1 is followed by 2.
                if (sourceChannels.length == 0) {
                    id = maxId++;
                } else {
                    id = ++maxId;
                }

                ChannelData channel = new ChannelData();
                channel.setId(id);
                channel.setCompression(this.resolveCompression((short) 0));
                this.channels[position] = channel;
                ++position;
            }
        }

        /**
         * An override other than -1 replaces the source value, and anything above 1 is cut to 1.
         * Example: override 3 at 8 bits gives 1, and source 1 at 16 bits gives 3.
         */
        private short resolveCompression(short compression) {
            short result = compression;
            if (this.channelOverride != -1) {
                result = (short) this.channelOverride;
            }

            if (result > 1) {
                result = 1;
            }

            // RLE is replaced by compression 3 at 16 bits and above
            if (this.bitDepth >= 16 && result == 1) {
                result = 3;
            }

            return result;
        }

        /**
         * Checks the options' channel count against the mode and returns the number of color
         * channels only, without alpha. Example: RGB with 4 channels passes and returns 3. Indexed
         * mode accepts 0 or 1 channels.
         */
        private int getChannelCount() {
            short channelCount = this.options.getChannelCount();
            short colorMode = this.options.getColorMode();
            int result;
            switch (colorMode) {
                case 1:
                case 8:
                    if (channelCount < 1 || channelCount > 2) {
                        throw new PsdImageException("Grayscale and duotone modes can not contain less than 1 channel and more than 2 channels");
                    }

                    result = 1;
                    break;
                case 2:
                    if (channelCount > 1) {
                        throw new PsdImageException("Indexed mode can not contain more than 1 channel");
                    }

                    result = 1;
                    break;
                case 3:
                case 9:
                    if (channelCount < 3 || channelCount > 4) {
                        throw new PsdImageException("Rgb and Lab modes can not contain less than 3 channels and more than 4 channels");
                    }

                    result = 3;
                    break;
                case 4:
                case 7:
                    if (channelCount < 4 || channelCount > 5) {
                        throw new PsdImageException("Cmyk and multichannel modes can not contain less than 4 channels and more than 5 channels");
                    }

                    result = 4;
                    break;
                case 5:
                case 6:
                default:
                    throw new NotSupportedException(StringHelper.concat(new String[]{"The conversion PSD channels to ", EnumExtensions.toString(ColorModes.class, colorMode), "is not supported at the moment."}));
            }

            return result;
        }

        /**
         * Ids that mark the transparency, user mask and real user mask channels, the same values
         * as the literals -1, -2 and -3 used in the methods above.
         */
        private static final int TRANSPARENCY_CHANNEL = -1;
        private static final int USER_MASK_CHANNEL = -2;
        private static final int REAL_USER_MASK_CHANNEL = -3;
    }

    /**
     * Writes one sample value into a channel array at a given byte offset.
     * ColorConverter.createChannelWriter supplies an implementation chosen by bit depth.
     */
    public interface ChannelSetter {
        void setChannelValue(byte[] channel, double value, int offset);
    }
}
