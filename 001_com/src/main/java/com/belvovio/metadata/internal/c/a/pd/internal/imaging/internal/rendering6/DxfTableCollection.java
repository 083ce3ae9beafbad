/*
 * Composites a stack of layer records into one image, either as ARGB32 pixels or as a raw byte
 * buffer converted to a requested pixel format. ResizeCallback drives it for a PsdImage: it wraps
 * all layers in a GroupRenderer, which owns one LayerRenderer and hands it the clipped region.
 * LayerRenderer walks the layers in order and draws onto a shared Argb32Image buffer: plain layers
 * through per-layer operations, groups through a nested LayerRenderer, and runs of clipped layers
 * through a temporary image. It then either pushes the buffer to the ARGB consumer or converts the
 * blender's byte buffer for the raw consumer. SelfLayerSource feeds one layer's pixels, with its
 * mask and effects, into these pipelines, and blendColors is a standalone ARGB compositing helper.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering6;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustments.AdjustmentLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PixelConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.PixelConverterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.descriptors.BooleanDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects.LayerEffect;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fills.FillLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fills.FillLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.headers.FileHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.headers.LayerDataHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layers.BlendingLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layers.ChannelData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layers.EffectSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layers.ImageCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layers.Layer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layers.LayerBlender;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layers.LayerGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layers.LayerMask;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layers.MaskApplier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layers.ProfileConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layers.RasterDataLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.LayerLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.ArrayPool;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.operations.LayerOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.operations.RasterDataOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.operations.RasterOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pipeline.CompositeLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pipeline.ImageRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pipeline.PartialRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pipeline.PixelSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pipeline.RenderHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.progress.LayerProgressReporter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.progress.ProgressHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.progress.ProgressReporter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psd.PsdImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.Argb32Image;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.PixelOperations;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.PixelResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.EffectsResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.LayerMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.List;
import com.belvovio.metadata.internal.c.a.pd.internal.color.ColorProfile;
import com.belvovio.metadata.internal.c.a.pd.internal.core.DisposableObject;
import com.belvovio.metadata.internal.c.a.pd.internal.core.IPartialArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.core.IPartialRawDataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.core.IRasterImageArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.core.LoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.core.PixelDataFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.core.RasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.core.RawDataSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Size;
import com.belvovio.metadata.internal.c.a.pd.internal.events.ProgressEventType;

/**
 * Static holder for the blending helper and the nested renderer types; the private constructor
 * keeps it from being instantiated.
 */
public final class DxfTableCollection {
    private DxfTableCollection() {
    }

    /**
     * Composites a foreground ARGB int, scaled by opacity, over a background ARGB int. A fully
     * transparent background returns the foreground as passed, without applying opacity. A
     * foreground whose scaled alpha rounds to zero returns the background untouched.
     */
    public static int blendColors(int background, int foreground, float opacity) {
        // 计算背景和前景色的透明度
        byte alphaBackground = (byte) ((background >> 24) & 0xFF);
        if ((alphaBackground & 0xFF) == 0) {
            return foreground;
        }

        // The foreground alpha is scaled before any test, so opacity can cancel a visible pixel;
        // for example, alpha 200 with opacity 0.5 gives 100, and opacity 0 always returns the
        // background.
        byte alphaForeground = Operators.floatToByteMasked(((foreground >> 24) & 0xFF) * opacity);
        if ((alphaForeground & 0xFF) == 0) {
            return background;
        }

        // 混合透明度
        byte blendedAlpha = MathUtils.blendAlpha(alphaBackground, alphaForeground);

        // 获取背景和前景的RGB通道
        byte r1 = (byte) ((background >> 16) & 0xFF);
        byte g1 = (byte) ((background >> 8) & 0xFF);
        byte b1 = (byte) (background & 0xFF);

        byte r2 = (byte) ((foreground >> 16) & 0xFF);
        byte g2 = (byte) ((foreground >> 8) & 0xFF);
        byte b2 = (byte) (foreground & 0xFF);

        // 计算混合后的RGB
        float blendFactor = (alphaForeground & 0xFF) / 255f;
        float invBlendFactor = 1 - blendFactor;
        // Each channel is masked with 0xFF before shifting, so the sign of a byte cast cannot
        // spill into the higher channels of the packed int.
        return (blendedAlpha & 0xFF) << 24
                | ((Operators.floatToByteMasked((r1 & 0xFF) * invBlendFactor + (r2 & 0xFF) * blendFactor) & 0xFF) << 16)
                | ((Operators.floatToByteMasked((g1 & 0xFF) * invBlendFactor + (g2 & 0xFF) * blendFactor) & 0xFF) << 8)
                | (Operators.floatToByteMasked((b1 & 0xFF) * invBlendFactor + (b2 & 0xFF) * blendFactor) & 0xFF);
    }

    /**
     * Composes a layer array into an ARGB buffer each time process is called, and works in one of
     * two modes fixed by the constructor. In ARGB mode a source loader is set and the finished
     * buffer goes to it through an ImageRenderer. In raw mode a raw processor is set, a
     * LayerBlender gathers channel bytes, and convertPixels reshapes them before they are handed
     * on.
     */
    public static class LayerRenderer extends DisposableObject
            implements IPartialArgb32PixelLoader {
        /**
         * Layers in the order they are drawn; process indexes this array, and groups and clipped
         * runs move the index past the members they consume.
         */
        private final Layer[] layers;

        /**
         * Canvas size taken from the constructor bounds; it sizes the raw conversion buffers and
         * is passed to every layer operation.
         */
        private final Size size = new Size();
        private IPartialArgb32PixelLoader source;
        /**
         * Set only by the ARGB constructor, so whether it is null decides which output path
         * process takes at its end.
         */
        private ImageRenderer pipeline;
        private ColorProfile sourceProfile;
        private ColorProfile destProfile;
        private RawDataSettings rawSettings;
        private final RasterImage imageSource;
        private final RasterImage argbSource;
        private final ProgressReporter progress;
        /**
         * Created lazily on the first raw-mode process call; createOperation uses it whenever
         * rawProcessor is set, so it must exist before the layer loop starts.
         */
        private LayerBlender layerBlender;
        private IPartialRawDataLoader rawProcessor;
        private final FileHeader fillNode;
        /**
         * Kept so it can be passed to the profile conversion and the pixel converter factory in
         * convertPixels.
         */
        private Object tag;

        /**
         * ARGB-mode constructor. The buffer runs from the origin to the bounds' right and bottom
         * edges, so layer coordinates address it directly; for example, bounds at (10,20) of size
         * 100x50 give a 110x70 buffer.
         */
        public LayerRenderer(final Layer[] layers, final Rectangle bounds,
                             final FileHeader fillNode, final IPartialArgb32PixelLoader source,
                             final ProgressReporter progress) {
            this.layers = layers;

            bounds.getSize().CloneTo(size);
            final Rectangle builder = new Rectangle(0, 0, bounds.getWidth() + bounds.getLeft(),
                    bounds.getHeight() + bounds.getTop());
            this.fillNode = fillNode;
            this.argbSource = new Argb32Image(builder);
            imageSource = this.argbSource;
            this.source = source;
            this.progress = progress;
            // The renderer writes the buffer out through source only when process calls
            // pipeline.render at the end.
            pipeline = new ImageRenderer(imageSource, this.source);
        }

        /**
         * Raw-mode constructor. The buffer covers exactly the bounds, and pipeline stays null, so
         * process takes the raw branch and reports start progress.
         */
        public LayerRenderer(final Layer[] layers, final Rectangle bounds,
                             final FileHeader fillNode, final IPartialRawDataLoader rawProcessor,
                             final RawDataSettings rawSettings, final ColorProfile sourceProfile,
                             final ColorProfile destProfile, final ProgressReporter progress) {
            this.layers = layers;
            this.fillNode = fillNode;
            bounds.getSize().CloneTo(size);
            this.rawSettings = rawSettings;
            this.rawProcessor = rawProcessor;
            this.sourceProfile = sourceProfile;
            this.destProfile = destProfile;
            this.progress = progress;
            this.argbSource = new Argb32Image(bounds);
            this.imageSource = this.argbSource;
        }

        /**
         * In both constructors argbSource and imageSource refer to the same image, so that image
         * receives the tag twice.
         */
        public final void setTag(final Object tag) {
            this.tag = tag;
            this.argbSource.setTag(tag);
            this.imageSource.setTag(tag);
        }

        @Override
        public final void process(final Rectangle bounds, int[] pixels, Point start,
                                  Point end) {
            Rectangle layerBounds = bounds.Clone();
            // The incoming pixels are saved into the buffer first, so they act as the backdrop
            // that every layer is drawn over.
            this.argbSource.saveArgb32Pixels(layerBounds, pixels);

            // Target raw format; it stays null in ARGB mode, where rawSettings is never set.
            PixelDataFormat caseSource = null;
            if (rawSettings != null) {
                caseSource = rawSettings.getPixelDataFormat();
            }

            // Primes the blender with the first layer on the first raw call. An empty layer array
            // would fail here on layers[0].
            if (rawProcessor != null && layerBlender == null) {
                layerBlender = new LayerBlender(layerBounds);
                int first = 0;
                layerBlender.setLayer(layers[first]);
                layerBlender.setBlendLayers(layers[first].getChannels());
            }

            // In raw mode, reports a progress step of 2 before the layer loop.
            if (pipeline == null) {
                ProgressHelper.report(progress, 2);
            }

            for (int k = 0; k < layers.length; k++) {
                Layer layer3 = layers[k];

                // Built for every entry, including groups and hidden layers, because in raw mode
                // building it also rebinds the shared blender to this layer's channels.
                RasterOperation operation = createOperation(layer3, layerBounds);

                LayerGroup group = Operators.tryCast(layer3, LayerGroup.class);
                if (group != null) {
                    // When the resource is the group object itself, nothing in this branch runs
                    // and the loop simply moves on to the next index.
                    LayerGroup info = group.getLayerIdResource();
                    if (!ObjectUtils.referenceEquals(info, group)) {
                        ProgressHelper.report(progress, ProgressEventType.RelativeProgress);
                        // Index just past the group's members: k plus syncReferencePoint plus one.
                        // For example, a group at 3 with a value of 4 gives 8, and after the loop
                        // increment drawing resumes at 9.
                        int groupEnd = k + group.syncReferencePoint() + 1;
                        boolean isNextLayerClipped = isNextClipped(groupEnd);
                        // 1885434739L is the "pass" (pass-through) blend mode key
                        if (info.getStamp() == 1885434739L && !isNextLayerClipped) {
                            // Because k is not advanced here, the group's members are visited and
                            // drawn one by one in the following iterations.
                            continue;
                        }
                        // When a clipped layer follows the group, the group and its clipped layers
                        // are drawn together. k then jumps past both the group and the skipped
                        // layers that renderClippedRange reports.
                        if (isNextLayerClipped) {
                            int[] skipParam = { 0 };
                            renderClippedRange(k, imageSource, skipParam);
                            k = groupEnd + skipParam[0];
                        } else {
                            renderGroup(group, imageSource, layerBounds);
                            k = groupEnd;
                        }
                    }
                } else if (isRenderableLayer(layer3)) {
                    // A modified mask record has its image data rebuilt at canvas size;
                    // saveOriginal then stores the current state, so later passes skip the rebuild
                    // until the mask changes again.
                    if (layer3.getMask() != null) {
                        LayerMarker layerMask = (LayerMarker) layer3
                                .replaceLayerInfo(Operators.getTypeDescriptor(LayerMarker.class));
                        if (layerMask != null && layerMask.isModified()) {
                            LayerDataHelper.attachImageData(layer3, layerMask, size.getWidth(),
                                    size.getHeight());
                            layerMask.saveOriginal();
                        }
                    }

                    // When the next layer clips onto this one, the whole clipped run is drawn as a
                    // unit and the index moves past the clipped layers it consumed.
                    if (isNextClipped(k)) {
                        int[] skipParam = { 0 };
                        renderClippedRange(k, imageSource, skipParam);
                        k += skipParam[0];
                    } else {
                        renderLayer(k, operation, imageSource, layerBounds, start, end);
                    }
                }

                // Reported once per loop iteration, including iterations that skipped their layer,
                // plus the extra report made in the group branch.
                ProgressHelper.report(progress, ProgressEventType.RelativeProgress);
            }

            // Fills the target format from rawSettings if it is still unset when the loop ends.
            if (caseSource == null && rawSettings != null) {
                caseSource = rawSettings.getPixelDataFormat();
            }

            // ARGB mode sends the composed region to the consumer; raw mode goes on to validate,
            // convert and hand on the blender's bytes.
            if (pipeline != null) {
                pipeline.render(layerBounds);
            } else {
                LayerBlender rawLayerLoader = layerBlender;
                if (rawLayerLoader == null) {
                    throw new ArgumentNullException("The Rawlayerloader is null");
                }

                if (rawProcessor == null) {
                    throw new ArgumentNullException("The Rawloader is null");
                }

                // The blender's buffer is treated as CMYKA, which is why that format is passed as
                // the source format to convertPixels below.
                byte[] layers8 = rawLayerLoader.getPixelBuffer();
                if (rawSettings != null) {
                    // Line size is channels times region width; for example, 4 channels over a
                    // 100-pixel-wide region gives 400 bytes.
                    rawSettings
                            .setLineSize(rawSettings.getPixelDataFormat().getChannelsCount() * layerBounds.getWidth());
                }

                ProgressHelper.report(progress, ProgressEventType.RelativeProgress);
                // A one-slot array lets convertPixels swap in a reallocated buffer, which is read
                // back on the next line.
                byte[][] input = { layers8 };

                convertPixels(layerBounds, PixelDataFormat.getCmyka(), caseSource, input);
                layers8 = input[0];

                ProgressHelper.report(progress, ProgressEventType.RelativeProgress);
                rawProcessor.process(layerBounds, layers8, start, end);
            }
        }

        @Override
        protected void releaseManagedResources() {
            // Both fields can refer to the same image, so the getDisposed checks keep that image
            // from being disposed twice.
            if (imageSource != null && !imageSource.getDisposed()) {
                imageSource.dispose();
            }
            if (argbSource != null && !argbSource.getDisposed()) {
                argbSource.dispose();
            }
            super.releaseManagedResources();
        }

        /**
         * Builds a chain that starts with source2, applies each mask in the given order, and ends
         * with mask2's existing pixels. It returns a renderer that writes the chain's result back
         * into mask2, so mask2 is both an input and the target.
         */
        public static PartialRenderer createLayerPipeline(IPartialArgb32PixelLoader source2, Argb32Image mask2,
                Rectangle bounds, LayerMask... masks)
        {
            List renderers = new List<>();
            renderers.addItem(source2);

            for (LayerMask vectorMask : masks) {
                renderers.addItem(new MaskApplier(vectorMask, bounds));
            }

            renderers.addItem(new PixelSource(mask2));
            CompositeLoader mask3 = new CompositeLoader(
                    (IPartialArgb32PixelLoader[]) renderers.toArray(new IPartialArgb32PixelLoader[0]));

            return new ImageRenderer(mask2, mask3);
        }

        /**
         * Gathers masks from the grouped layers whose mask is set and whose stamp equals the value
         * tested in process. Inserting at index 0 reverses their order; for example, qualifying
         * layers A then B give [B's mask, A's mask].
         */
        public static LayerMask[] collectLayerMasks(Layer layer) {
            List vectorMaskSources = new List<>();
            List layers = layer.getGroupedLayers();
            for (int k = 0; k < layers.size(); k++) {
                if (((Layer) layers.get_Item(k)).getMask() != null
                        && ((Layer) layers.get_Item(k)).getStamp() == 1885434739L) {
                    vectorMaskSources.insertItem(0, ((Layer) layers.get_Item(k)).getMask());
                }
            }

            return (LayerMask[]) vectorMaskSources
                    .toArray(new LayerMask[0]);
        }

        /**
         * Searches backward from k-1 for the first layer with positive width and height, and
         * returns null only when k <= 0. If no earlier layer has positive size, it returns the
         * layer at index 0, the last one examined.
         */
        private static Layer findPreviousVisibleLayer(int k, Layer[] other) {
            if (k <= 0) {
                return null;
            }

            Layer layerWithBounds = null;
            for (int index = k - 1; index >= 0; index--) {
                layerWithBounds = other[index];
                if (layerWithBounds.getWidth() > 0 && layerWithBounds.getHeight() > 0) {
                    break;
                }
            }
            return layerWithBounds;
        }

        /**
         * True only for a group whose flushPendingState returns true; computeSkipCount treats such
         * entries as part of a clipped run.
         */
        private static boolean isGroupClosed(Layer saveOrderLayer) {
            LayerGroup group3 = Operators.tryCast(saveOrderLayer, LayerGroup.class);
            return group3 != null && group3.flushPendingState();
        }

        /**
         * A layer is drawn directly only if both visibility flags are set, it is not a group, and
         * it either has positive size or is a fill or adjustment layer, which may have zero size
         * and still be drawn.
         */
        private static boolean isRenderableLayer(final Layer layer) {
            return layer.isVisible() && layer.isEffectivelyVisible()
                    && !Operators.isInstanceOf(layer, LayerGroup.class)
                    && ((layer.getWidth() > 0 && layer.getHeight() > 0)
                    || Operators.isInstanceOf(layer, FillLayer.class)
                    || Operators.isInstanceOf(layer, AdjustmentLayer.class));
        }

        /**
         * Draws the group's sublayers into a temporary image with a nested ARGB-mode
         * LayerRenderer, applies the group's mask, then blends the result onto baseSource using
         * the group's stamp and effective opacity.
         */
        private void renderGroup(final LayerGroup clipInfo, RasterImage baseSource, final Rectangle bounds) {
            LayerGroup info = clipInfo.getLayerIdResource();
            Argb32Image imageSource = new Argb32Image(clipInfo, bounds.getWidth(), bounds.getHeight());
            try {
                PixelSource primitiveSource = new PixelSource(imageSource);
                // A new int array is zero-filled, so the nested render starts from fully
                // transparent pixels.
                int[] pixels = new int[bounds.getWidth() * bounds.getHeight()];
                Layer[] subLayers = clipInfo.resizeChannels();
                LayerRenderer renderer = new LayerRenderer(subLayers, bounds, clipInfo.getFillNode(), primitiveSource,
                        progress);
                try {
                    renderer.process(bounds, pixels, bounds.getLocation(),
                            new Point(bounds.getRight(), bounds.getBottom()));
                } finally {
                    // Closed in finally, so the nested renderer's buffer is released even if
                    // drawing throws.
                    renderer.close();
                }

                // An invalid bounds rectangle skips the mask and the blend, leaving baseSource
                // unchanged.
                if (bounds.isValid()) {
                    applyMaskLayer(info.getMask(), imageSource, bounds);

                    // Order matters: the blended group image comes first, then baseSource's own
                    // pixels as the layer underneath.
                    IPartialArgb32PixelLoader[] renderers = {
                            new BlendingLoader((IRasterImageArgb32PixelLoader) imageSource, bounds, info.getStamp(),
                                    info.getEffectiveOpacity(),
                                    new Point(-MathUtils.max(0, bounds.getLeft()), -MathUtils.max(0, bounds.getTop()))),
                            new PixelSource(baseSource) };

                    CompositeLoader composite = new CompositeLoader(renderers);
                    RenderHelper.drawWith(bounds, new ImageRenderer(baseSource, composite));
                }
            } finally {
                // Disposes the temporary group image on every path, including failures during
                // rendering.
                imageSource.close();
            }
        }

        /**
         * Masks the image in place, since the same image serves as pipeline source and target. A
         * null mask leaves it unchanged.
         */
        private static void applyMaskLayer(LayerMask vectorMask, Argb32Image clippingSource, Rectangle bounds) {
            if (vectorMask != null) {
                RenderHelper.drawWith(bounds, createLayerPipeline(clippingSource, clippingSource, bounds, vectorMask));
            }
        }

        /**
         * Counts how many layers after k belong to k's clipped run. It walks forward while entries
         * have a nonzero clipping byte or are closed groups, and stops at the first other layer.
         * For example, if k+1 and k+2 clip and k+3 does not, the result is 2. If the last entry
         * passed over was a closed group, one is subtracted. A computed zero, including when no
         * plain layer follows, becomes the count of all remaining layers.
         */
        private int computeSkipCount(int k) {
            int skip = 0;
            boolean isFollowingLayerClippedToGroup = false;

            for (int index = k + 1; index < layers.length; index++) {
                Layer layer5 = layers[index];
                boolean isGroupCloseMarker = isGroupClosed(layer5);

                if ((layer5.getClipping() & 0xFF) != 0 || isGroupCloseMarker) {
                    // Records whether the most recently passed entry was a closed group, which
                    // decides the subtraction below.
                    isFollowingLayerClippedToGroup = isGroupCloseMarker;
                    continue;
                }

                skip = index - k - 1;
                if (isFollowingLayerClippedToGroup) {
                    skip--;
                }
                break;
            }
            if (skip == 0) {
                skip = layers.length - k - 1;
            }

            return skip;
        }

        /**
         * Reshapes the CMYKA buffer into the expected format. Non-CMYK targets optionally pass
         * through a colour-profile conversion to RGBA, then through a general pixel converter.
         * CMYK and CMYKA targets invert the ink channels in place, and plain CMYK also drops
         * alpha.
         */
        private void convertPixels(final Rectangle bounds, PixelDataFormat maybeCmyk, PixelDataFormat expected,
                byte[][] pixelBuffer) {

            // Evaluated before maybeCmyk is reassigned, so it reflects the format the buffer
            // arrived in.
            boolean isCmyk = PixelDataFormat.op_Equality(maybeCmyk, PixelDataFormat.getCmyka());
            if (PixelDataFormat.op_Inequality(expected, PixelDataFormat.getCmyk())
                    && PixelDataFormat.op_Inequality(expected, PixelDataFormat.getCmyka())) {
                if (sourceProfile != null) {
                    // Four bytes per pixel over the whole canvas, matching the RGBA output of the
                    // profile conversion.
                    byte[] tempBuffer = new byte[4 * size.getWidth() * size.getHeight()];
                    ProfileConverter.decode(bounds, pixelBuffer[0], tempBuffer,
                            sourceProfile, destProfile, PixelDataFormat.getCmyka(), PixelDataFormat.getRgba32Bpp(),
                            tag, fillNode);

                    // After profile conversion the data is RGBA, so the general converter below
                    // must read it as that format.
                    maybeCmyk = PixelDataFormat.getRgba32Bpp();
                    if (isCmyk) {
                        // copy the alpha byte of every 5-byte CMYKA pixel into the RGBA result
                        for (int k = 3, m = 4; k < tempBuffer.length; k += 4, m += 5) {
                            tempBuffer[k] = pixelBuffer[0][m];
                        }
                    }

                    pixelBuffer[0] = tempBuffer;
                }

                // Strides on both sides are channel count times canvas width.
                PixelConverter converter = PixelConverterFactory.convert(size.getWidth(), size.getHeight(),
                        maybeCmyk.getChannelsCount() * size.getWidth(), null, maybeCmyk, bounds, null, expected,
                        expected.getChannelsCount() * size.getWidth(), 0, null, null, 0, tag);

                byte[] tempBuffer = new byte[expected.getChannelsCount() * size.getWidth() * size.getHeight()];
                converter.convert(bounds, pixelBuffer[0], 0, tempBuffer, 0);

                pixelBuffer[0] = tempBuffer;
            } else {
                // invert the CMYK channels of every 5-byte pixel, leaving alpha untouched
                for (int k = 0; k < pixelBuffer[0].length; k += 5) {
                    pixelBuffer[0][k] = (byte) ~(pixelBuffer[0][k] & 0xFF);
                    pixelBuffer[0][k + 1] = (byte) ~(pixelBuffer[0][k + 1] & 0xFF);
                    pixelBuffer[0][k + 2] = (byte) ~(pixelBuffer[0][k + 2] & 0xFF);
                    pixelBuffer[0][k + 3] = (byte) ~(pixelBuffer[0][k + 3] & 0xFF);
                }

                // plain CMYK output drops the alpha byte, giving 4 bytes per pixel
                if (PixelDataFormat.op_Equality(expected, PixelDataFormat.getCmyk())) {
                    byte[] tempBuffer = new byte[pixelBuffer[0].length / 5 * 4];
                    // Copies the first four bytes of each five; for example, 10 pixels shrink from
                    // 50 bytes to 40.
                    for (int k = 0, m = 0; k < tempBuffer.length; k += 4, m += 5) {
                        System.arraycopy(pixelBuffer[0], m, tempBuffer, k, 4);
                    }
                    pixelBuffer[0] = tempBuffer;
                }
            }
        }

        /**
         * Draws one unclipped layer. A fill layer past index 0 is composited by hand, bounded by
         * the previous visible layer's area. Raster data layers, a fill at index 0 and all other
         * layers use the prepared operation.
         */
        private void renderLayer(int k, RasterOperation operation, RasterImage imageSource2,
                                 Rectangle bounds, Point start, Point end) {
            Layer layer2 = layers[k];
            if ((RasterDataLayer) Operators.tryCast(layer2, RasterDataLayer.class) == null) {
                if (Operators.isInstanceOf(layer2, FillLayer.class)) {
                    if (k >= 1) {
                        // Since k >= 1, findPreviousVisibleLayer returns a layer here rather than
                        // null.
                        Layer previous = findPreviousVisibleLayer(k, layers);
                        MaskApplier extraMask = new MaskApplier(layer2.getMask(), previous.getBounds());
                        List vectorLayerMasks = new List<>();

                        // Chain order: a copy of the current image, the fill's pixels, the fill's
                        // own mask limited to the previous layer's bounds, then each mask from
                        // collectLayerMasks.
                        vectorLayerMasks.addItem(new ImageCopier(imageSource2));
                        vectorLayerMasks.addItem(((FillLayer) layer2).getFillSource());
                        vectorLayerMasks.addItem(extraMask);
                        for (LayerMask mask : collectLayerMasks(layer2)) {
                            vectorLayerMasks.addItem(new MaskApplier(mask, previous.getBounds()));
                        }

                        CompositeLoader maskAreaSource = new CompositeLoader(
                                (IPartialArgb32PixelLoader[]) vectorLayerMasks.toArray(new IPartialArgb32PixelLoader[0]));

                        // The masked fill is blended with the fill layer's stamp and effective
                        // opacity at no offset, over the destination's existing pixels.
                        IPartialArgb32PixelLoader[] renderers = { new BlendingLoader(maskAreaSource,
                                previous.getRectangle(), layer2.getStamp(),
                                layer2.getEffectiveOpacity(), new Point(), false),
                                new PixelSource(imageSource2) };

                        CompositeLoader composite = new CompositeLoader(renderers);

                        // Runs over the whole requested bounds and writes the composite back into
                        // imageSource2.
                        RenderHelper.drawWith(bounds, new ImageRenderer(imageSource2, composite));
                    } else {
                        operation.process(bounds, imageSource2, start, end);
                    }
                } else {
                    operation.process(bounds, imageSource2, start, end);
                }
            } else {
                operation.process(bounds, imageSource2, start, end);
            }
        }

        /**
         * In raw mode, rebinds the shared blender to this layer before the operation is built, so
         * the operation sees this layer's channels. Raster data layers get a RasterDataOperation
         * and every other layer gets a LayerOperation; in ARGB mode both receive a null blender.
         */
        private RasterOperation createOperation(Layer layer, Rectangle bounds) {
            if (rawProcessor != null) {
                LayerBlender rawLayerLoader = layerBlender;
                rawLayerLoader.setBlendLayers(layer.getChannels());
                rawLayerLoader.setLayer(layer);
            }

            if (Operators.isInstanceOf(layer, RasterDataLayer.class)) {
                return new RasterDataOperation(layer, size, rawSettings, layerBlender);
            }
            return new LayerOperation(layer, size, rawSettings, layerBlender);
        }

        /**
         * Draws a base layer, or a group, together with the clipped layers above it. The base goes
         * into a temporary image, each clipped layer is drawn onto that image, and the result is
         * blended onto the destination with the base's stamp, including any vector masks.
         * skipCount[0] returns how many following layers were consumed.
         */
        private void renderClippedRange(int layerIndex, RasterImage destinationSource, int[] skipCount) {
            Layer layer5 = layers[layerIndex];
            Rectangle layerRect = layer5.getRectangle();

            Argb32Image mAsSource = null;
            try {
                if (Operators.isInstanceOf(layer5, LayerGroup.class)) {
                    LayerGroup group3 = (LayerGroup) layer5;
                    // For a group, the rectangle comes from its timestamp resource and is then
                    // widened to start at the origin, so the temporary image uses canvas
                    // coordinates.
                    group3.getTimestampResource().CloneTo(layerRect);
                    layerRect = new Rectangle(0, 0, layerRect.getRight(), layerRect.getBottom());
                    mAsSource = new Argb32Image(layer5, layerRect);
                    renderGroup(group3, mAsSource, destinationSource.getBounds());
                    // Moves the index to the group's end, the same position process computes, and
                    // counts the clipped layers from there.
                    layerIndex += group3.syncReferencePoint() + 1;
                    skipCount[0] = computeSkipCount(layerIndex);
                } else {
                    mAsSource = new Argb32Image(layer5, layer5.getBounds());
                    // The overlap is shifted into the layer's own coordinates; for example,
                    // destination (0,0,100,100) and layer rectangle (80,90,50,50) overlap at
                    // (80,90,20,10), which becomes (0,0,20,10).
                    Rectangle bounds = Rectangle.intersect(destinationSource.getBounds(), layerRect);
                    Rectangle mutableRegion = new Rectangle(bounds.getLeft() - layerRect.getLeft(),
                            bounds.getTop() - layerRect.getTop(), bounds.getWidth(), bounds.getHeight());
                    skipCount[0] = computeSkipCount(layerIndex);
                    // With no overlap, progress is reported as the negative skip count and nothing
                    // is drawn; skipCount is already set, so the caller still moves past the
                    // clipped layers, and the finally block disposes the temporary image.
                    if (!mutableRegion.isValid()) {
                        ProgressHelper.report(progress, -skipCount[0]);
                        return;
                    }

                    RenderHelper.drawWith(mutableRegion, createLayerPipeline(new SelfLayerSource(layer5), mAsSource,
                            layerRect, layer5.getMask()));
                }

                // Built from the base image and reused for every non-fill clipped layer below.
                MaskApplier layer4 = new MaskApplier(mAsSource, mAsSource.getBounds());

                // Draws layers[layerIndex + 1] through layers[layerIndex + skipCount[0]], the
                // layers that follow the base or the group's end.
                for (int i = layerIndex; i < layerIndex + skipCount[0]; i++) {
                    Layer previous2 = layers[i + 1];
                    ProgressHelper.report(progress, ProgressEventType.RelativeProgress);
                    if (previous2.isVisible() && !Operators.isInstanceOf(previous2, LayerGroup.class)) {
                        Rectangle previous2Rectangle = previous2.getRectangle();

                        FillLayer fillLayer = Operators.tryCast(previous2, FillLayer.class);
                        // A clipped fill is drawn through its loader, then the base layer's mask
                        // in the mode selected by the true flag, over the temporary image's
                        // pixels.
                        if (fillLayer != null) {
                            IPartialArgb32PixelLoader[] renderers = {
                                    new FillLoader(fillLayer),
                                    new MaskApplier(layer5.getMask(), mAsSource.getBounds(), true),
                                    new PixelSource(mAsSource) };
                            CompositeLoader pixelSource2 = new CompositeLoader(renderers);
                            ImageRenderer layer = new ImageRenderer(mAsSource, pixelSource2);
                            RenderHelper.drawWith(mAsSource.getBounds(), layer);
                        } else {
                            // Offset is the base origin minus the clipped layer's origin; for
                            // example, base at (10,10) and clipped layer at (30,5) give (-20,5).
                            Point offset = new Point(layerRect.getLeft() - previous2Rectangle.getLeft(),
                                    layerRect.getTop() - previous2Rectangle.getTop());

                            IPartialArgb32PixelLoader[] renderers = { new BlendingLoader(
                                    new SelfLayerSource(previous2),
                                    previous2.getBounds(), previous2.getStamp(), previous2.getEffectiveOpacity(),
                                    offset), layer4,
                                    new MaskApplier(previous2.getMask(), previous2Rectangle),
                                    new PixelSource(mAsSource) };
                            CompositeLoader pixelSource2 = new CompositeLoader(renderers);
                            ImageRenderer layer = new ImageRenderer(mAsSource, pixelSource2);
                            RenderHelper.drawWith(mAsSource.getBounds(), layer);
                        }
                    }
                }

                // Blends the finished clipped composite using the base layer's own opacity rather
                // than its effective opacity.
                BlendingLoader layer4Clipped = new BlendingLoader(
                        (IRasterImageArgb32PixelLoader) mAsSource, layerRect, layer5.getStamp(),
                        layer5.getOpacity());

                IPartialArgb32PixelLoader layerStruct = new LayerLoader(layer5, destinationSource.getBounds());
                LayerMask[] clippingVectorMasks = collectLayerMasks(layer5);

                Argb32Image layerStructResultMask = null;
                try {
                    // When the base has grouped vector masks, its loader output is first drawn
                    // through those masks into a copy of the destination, and that copy replaces
                    // the loader below.
                    if (clippingVectorMasks.length > 0) {
                        layerStructResultMask = new Argb32Image(destinationSource, destinationSource.getBounds());

                        PartialRenderer renderer2 = createLayerPipeline(layerStruct, layerStructResultMask,
                                destinationSource.getBounds(), clippingVectorMasks);
                        RenderHelper.drawWith(destinationSource.getBounds(), renderer2);
                        layerStruct = layerStructResultMask;
                    }

                    PixelSource buffer = new PixelSource(destinationSource);

                    // Order: the clipped composite, then the base layer's pixels, then the
                    // destination's current pixels.
                    IPartialArgb32PixelLoader[] pixelDataSources = { layer4Clipped, layerStruct, buffer };
                    CompositeLoader pixelDataSource = new CompositeLoader(pixelDataSources);
                    ImageRenderer simpleLayer = new ImageRenderer(destinationSource, pixelDataSource);
                    RenderHelper.drawWith(destinationSource.getBounds(), simpleLayer);
                } finally {
                    // The masked copy is disposed only if one was made and is still live.
                    if (layerStructResultMask != null && !layerStructResultMask.getDisposed()) {
                        layerStructResultMask.dispose();
                    }
                }
            } finally {
                if (mAsSource != null && !mAsSource.getDisposed()) {
                    mAsSource.dispose();
                }
            }
        }

        /**
         * True only when the next layer's clipping byte is exactly 1, whereas computeSkipCount
         * accepts any nonzero value; the last layer always returns false.
         */
        private boolean isNextClipped(int layerIndex) {
            if (layerIndex + 1 < layers.length) {
                return (layers[layerIndex + 1].getClipping() & 0xFF) == 1;
            }

            return false;
        }
    }

    /**
     * Adapts a LayerRenderer to the PartialRenderer interface. The renderer is built once at
     * construction in the mode chosen by which loader was supplied, and render clips each region
     * to the stored bounds before passing it on.
     */
    public static class GroupRenderer extends DisposableObject
            implements PartialRenderer {
        private IPartialArgb32PixelLoader source;
        private IPartialRawDataLoader rawProcessor;
        private final Layer[] layers;
        private final Rectangle bounds = new Rectangle();
        private RawDataSettings rawSettings;
        private ColorProfile sourceProfile;
        private ColorProfile destProfile;
        private final ProgressReporter progress;
        private LayerRenderer renderer;
        private final FileHeader fillNode;

        public GroupRenderer(Layer[] layers, Rectangle bounds, FileHeader fillNode, IPartialArgb32PixelLoader source,
                             ProgressReporter progress) {
            bounds.CloneTo(this.bounds);
            this.source = source;
            this.progress = progress;
            this.layers = layers;
            this.fillNode = fillNode;
            // Must run after all fields are assigned, because it reads source, rawProcessor and
            // the profiles.
            initRenderer();
        }

        public GroupRenderer(Layer[] layers, Rectangle bounds, FileHeader fillNode, IPartialRawDataLoader rawProcessor,
                             RawDataSettings rawSettings, ColorProfile sourceProfile, ColorProfile destProfile,
                             ProgressReporter progress) {
            bounds.CloneTo(this.bounds);
            this.rawProcessor = rawProcessor;
            this.rawSettings = rawSettings;
            this.layers = layers;
            this.sourceProfile = sourceProfile;
            this.destProfile = destProfile;
            this.progress = progress;
            this.fillNode = fillNode;
            initRenderer();
        }

        @Override
        public final void render(final Rectangle region) {
            // Work is limited to the overlap of the stored bounds and the request; an empty
            // overlap or a null layer array returns without drawing.
            Rectangle mutableRegion = Rectangle.intersect(bounds, region);
            if (mutableRegion.isEmpty()) {
                return;
            }

            if (layers == null) {
                return;
            }

            // The pooled buffer is sized from the requested region, not the overlap, with the
            // product taken as a long so the multiplication cannot overflow int.
            int[] pixelBuffer = (int[]) ArrayPool
                    .get(2)
                    .allocate(int.class, (long) region.getWidth() * region.getHeight());
            renderer.process(mutableRegion, pixelBuffer, mutableRegion.getLocation(),
                    new Point(mutableRegion.getRight(), mutableRegion.getBottom()));
        }

        /**
         * A non-null source selects ARGB mode; otherwise the raw-mode constructor is used with the
         * stored profiles and settings.
         */
        private void initRenderer() {
            if (source != null) {
                renderer = new LayerRenderer(layers, bounds, fillNode, source, progress);
            } else {
                renderer = new LayerRenderer(layers, bounds, fillNode, rawProcessor, rawSettings, sourceProfile,
                        destProfile, progress);
            }
        }

        @Override
        protected void releaseManagedResources() {
            if (renderer != null && !renderer.getDisposed()) {
                renderer.dispose();
            }
            super.releaseManagedResources();
        }

        /**
         * Safe to call right after construction, since both constructors create the renderer.
         */
        public final void setTag(Object tag) {
            renderer.setTag(tag);
        }
    }

    /**
     * Exposes a PsdImage as a pixel loader. Both load methods render all of its layers through a
     * GroupRenderer, with a progress reporter sized by the layer count and the image's load
     * options.
     */
    public static class ResizeCallback implements IRasterImageArgb32PixelLoader {
        private final PsdImage source;
        /**
         * Starts as an empty settings object and is replaced by the argument of each loadRawData
         * call.
         */
        private RawDataSettings rawSettings = new RawDataSettings();

        public ResizeCallback(PsdImage source) {
            this.source = source;
        }

        @Override
        public final boolean isRawDataAvailable() {
            // Raw data is reported as available only when the header's colour mode equals 4.
            return source.getHeader().getColorMode() == 4;
        }

        @Override
        public final RawDataSettings getRawDataSettings() {
            return rawSettings;
        }

        @Override
        public final void loadPartialArgb32Pixels(final Rectangle bounds,
                                                  final IPartialArgb32PixelLoader rasterProcessor) {
            // Holds the image's lock for the whole ARGB load, including the cleanup in the inner
            // finally.
            synchronized (source.getLockObject()) {
                try {
                    LayerProgressReporter progress = LayerProgressReporter
                            .create(source.getLayers().length, source.getLayerAndMaskInfo().getLoadOptions());
                    FileHeader header = source.getHeader();

                    GroupRenderer renderer = new GroupRenderer(source.getLayers(), bounds, header, rasterProcessor,
                            progress);
                    try {
                        // The image's tag reaches the renderer before drawing, so conversions
                        // inside can use it.
                        renderer.setTag(resolveTag());
                        RenderHelper.drawWith(bounds, renderer);
                    } finally {
                        renderer.close();
                    }
                } finally {
                    // After every ARGB load, even a failed one, each raster data layer's cached
                    // image is disposed and cleared, so the next load rebuilds it.
                    Layer[] layers = source.getLayers();
                    for (Layer layer : layers) {
                        RasterDataLayer layerTag2 = Operators.tryCast(layer, RasterDataLayer.class);
                        if (layerTag2 != null && layerTag2.getRasterData() != null) {
                            layerTag2.getRasterData().dispose();
                            layerTag2.setRasterData((RasterImage) null);
                        }
                    }
                }
            }
        }

        @Override
        public final void loadRawData(Rectangle bounds, RawDataSettings rawSettings,
                                      IPartialRawDataLoader rawProcessor) {
            // Stored so that getRawDataSettings returns the settings of the latest raw load.
            this.rawSettings = rawSettings;
            Layer[] layers = source.getLayers();
            FileHeader header = source.getHeader();
            LoadOptions loadOptions = source.getLayerAndMaskInfo().getLoadOptions();
            LayerProgressReporter progress = LayerProgressReporter
                    .create(source.getLayers().length, loadOptions);
            GroupRenderer renderer = new GroupRenderer(layers, bounds, header, rawProcessor, rawSettings,
                    source.getSecondaryOverlay(), source.getPrimaryOverlay(), progress);
            try {
                renderer.setTag(resolveTag());
                RenderHelper.drawWith(bounds, renderer);
            } finally {
                renderer.close();
            }
        }

        /**
         * Returns null when no image is set.
         */
        private Object resolveTag() {
            if (source != null) {
                return source.getTag();
            }
            return null;
        }
    }

    /**
     * Feeds one layer's pixels into a pipeline in one of three ways. With no source image, it
     * loads the layer's pixels at its offset and applies effects. With a source image and no
     * channels, it pastes the source's masked pixels and applies effects. With channels, it works
     * the other way and writes the incoming pixels back into the layer's channel planes.
     */
    public static class SelfLayerSource implements IPartialArgb32PixelLoader {
        private final Layer layer;
        private RasterImage source;
        private int[] mask;
        private final Rectangle bounds = new Rectangle();
        private ChannelData[] channels;
        private final Point offset = new Point();
        private final Rectangle layerBounds = new Rectangle();

        /**
         * Leaves source null, so process always takes the layer-area path.
         */
        public SelfLayerSource(final Layer layer) {
            this.layer = layer;
            layer.getRectangle().CloneTo(layerBounds);
        }

        public SelfLayerSource(RasterImage source, Layer layer, int[] mask, Rectangle bounds) {
            this.source = source;
            this.layer = layer;
            this.mask = mask;
            bounds.CloneTo(this.bounds);
            layer.getRectangle().CloneTo(layerBounds);
        }

        public SelfLayerSource(Layer layer, Rectangle bounds, Point offset, Rectangle layerBounds, int[] mask) {
            this.layer = layer;
            bounds.CloneTo(this.bounds);
            this.mask = mask;
            offset.CloneTo(this.offset);
            layerBounds.CloneTo(this.layerBounds);
        }

        /**
         * Allocates four zero-filled planes of width times height bytes, with channel ids -1, 0, 1
         * and 2. Because channels is set, process takes the write-back path for this instance.
         */
        public SelfLayerSource(RasterImage source, Layer layer) {
            this.source = source;
            this.layer = layer;

            ChannelData[] tempArray = new ChannelData[]{new ChannelData(), new ChannelData(), new ChannelData(),
                    new ChannelData()};
            byte[] bytes1 = new byte[this.layer.getWidth() * this.layer.getHeight()];
            byte[] bytes2 = new byte[this.layer.getWidth() * this.layer.getHeight()];
            byte[] bytes3 = new byte[this.layer.getWidth() * this.layer.getHeight()];
            byte[] bytes4 = new byte[this.layer.getWidth() * this.layer.getHeight()];
            tempArray[0].setData(bytes1);
            tempArray[1].setData(bytes2);
            tempArray[2].setData(bytes3);
            tempArray[3].setData(bytes4);

            for (int i = 0; i < tempArray.length; i++) {
                tempArray[i].setChannelId((short) (i - 1));
            }
            channels = tempArray;
        }

        public final ChannelData[] getChannels() {
            return channels;
        }

        public final void setChannels(ChannelData[] value) {
            channels = value;
        }

        public final int[] getMask() {
            return mask;
        }

        public final void setMask(int[] value) {
            mask = value;
        }

        @Override
        public final void process(final Rectangle bounds, final int[] pixels, final Point worldLeftTop,
                                  final Point worldRightBottom) {
            if (source != null) {
                processWithSource(bounds, pixels, worldLeftTop, worldRightBottom);
            } else {
                processLayerArea(pixels, worldLeftTop, worldRightBottom);
            }
        }

        /**
         * Nothing is drawn when either opacity byte is zero. Otherwise the world corners become a
         * rectangle; for example, (5,5) to (25,15) gives 20x10 at (5,5).
         */
        private void processLayerArea(int[] pixels, Point worldLeftTop, Point worldRightBottom) {
            if ((layer.getEffectiveOpacity() & 0xFF) > 0 && (layer.getOpacity() & 0xFF) > 0) {
                Rectangle bounds = new Rectangle(worldLeftTop.getX(), worldLeftTop.getY(),
                        worldRightBottom.getX() - worldLeftTop.getX(), worldRightBottom.getY() - worldLeftTop.getY());
                renderAtOffset(pixels, bounds, worldLeftTop, worldRightBottom, layer);
            }
        }

        private void processWithSource(Rectangle bounds, int[] pixels, Point worldLeftTop, Point worldRightBottom) {
            Rectangle mutableRegion = Rectangle.intersect(
                    new Rectangle(worldLeftTop, new Size(worldRightBottom.getX() - worldLeftTop.getX(),
                            worldRightBottom.getY() - worldLeftTop.getY())),
                    bounds);

            // Pastes from the source only when no channels are set and effective opacity is
            // nonzero; with no channels and zero opacity, pixels are left unchanged.
            if (getChannels() == null && (layer.getEffectiveOpacity() & 0xFF) > 0) {
                mutableRegion.setX(mutableRegion.getX() + layer.getLeft());
                mutableRegion.setY(mutableRegion.getY() + layer.getTop());

                mutableRegion.intersect(new Rectangle(layer.getLeft(), layer.getTop(), layer.getWidth(),
                        layer.getHeight()));
                mutableRegion.intersect(this.bounds);

                // Shifts the caller's worldLeftTop object by negative layer offsets before effects
                // run, so the caller sees the changed point.
                if (layer.getLeft() < 0) {
                    worldLeftTop.setX(worldLeftTop.getX() + layer.getLeft());
                }

                if (layer.getTop() < 0) {
                    worldLeftTop.setY(worldLeftTop.getY() + layer.getTop());
                }

                // Loads the whole source image and applies the layer mask in layer coordinates
                // before pasting it into pixels at the requested bounds.
                int[] layerPixels = source.loadArgb32Pixels(source.getBounds());
                if (layer.getMask() != null) {
                    PixelOperations.applyMaskFrom(layer.getRectangle(), layer.getMask(), layerPixels);
                }

                PixelOperations.pasteArea(pixels, bounds, layerPixels, layer.getRectangle());
                // Effects run over the already pasted pixels using this instance's bounds, and any
                // result is blended back with the layer's stamp and opacity.
                final PixelResult effectsResult = applyLayerEffects(pixels, this.bounds, worldLeftTop,
                        worldRightBottom, layer);

                if (effectsResult != null) {
                    PixelOperations.blendPixels(pixels, bounds, (int[]) effectsResult.getPixels(),
                            (Rectangle) effectsResult.getBounds(), layer.getStamp(), layer.getOpacity());
                }

            } else if (getChannels() != null) {
                // Write-back path: plane 0 receives alpha and planes 1 to 3 receive red, green and
                // blue.
                ChannelData[] tempArray = getChannels();
                byte[] bytes1 = tempArray[0].getData();
                byte[] bytes2 = tempArray[1].getData();
                byte[] bytes3 = tempArray[2].getData();
                byte[] bytes4 = tempArray[3].getData();

                // Linear plane indices use the layer width as stride; for example, width 100 with
                // region left 10, top 2 and bottom 4 gives start 210 and end 410, and end is
                // clamped to the plane length.
                int startIndex = mutableRegion.getLeft() + mutableRegion.getTop() * layer.getWidth();
                int endIndex = mutableRegion.getLeft() + mutableRegion.getBottom() * layer.getWidth();
                if (endIndex > layer.getWidth() * layer.getHeight()) {
                    endIndex = layer.getWidth() * layer.getHeight();
                }

                int pixelIndex = 0;
                for (int row = startIndex; row < endIndex; row += layer.getWidth()) {
                    // Each row writes at most the region width, while pixelIndex keeps counting
                    // through pixels as one contiguous block.
                    for (int i = row; i < row + mutableRegion.getWidth() && i < endIndex; i++) {
                        bytes2[i] = (byte) ((pixels[pixelIndex] >> 16) & 0xFF);
                        bytes3[i] = (byte) ((pixels[pixelIndex] >> 8) & 0xFF);
                        bytes4[i] = (byte) (pixels[pixelIndex] & 0xFF);
                        // This line increments pixelIndex, so it must remain the last of the four
                        // reads of the same pixel.
                        bytes1[i] = (byte) ((pixels[pixelIndex++] >> 24) & 0xFF);
                    }
                }

                // The planes are assigned and committed before the ARGB pixels are saved into the
                // layer for the same region.
                layer.setChannels(tempArray);
                layer.commitChannelData();
                layer.saveArgb32Pixels(mutableRegion, pixels);
            }
        }

        /**
         * Shifts the region by the layer's origin, loads the layer's pixels there and runs
         * effects. For example, bounds (0,0,20,10) with the layer at (30,40) give (30,40,20,10).
         * Without an effect result the pixels are pasted directly; otherwise the effect output is
         * cut to its overlap with the region and blended with the layer's stamp and opacity.
         */
        private void renderAtOffset(int[] pixels, Rectangle bounds, Point worldLeftTop, Point worldRightBottom,
                                    Layer layer) {
            Rectangle layerRegion = new Rectangle(bounds.getLeft() + layerBounds.getLeft(),
                    bounds.getTop() + layerBounds.getTop(), bounds.getWidth(), bounds.getHeight());

            int[] layerPixels = PixelOperations.loadPixels(layerRegion, layer);
            PixelResult effectsResult = applyLayerEffects(layerPixels, layerRegion, worldLeftTop, worldRightBottom,
                    layer);

            if (effectsResult == null) {
                PixelOperations.pasteArea(pixels, layerRegion, layerPixels, layerRegion);
            } else {
                Rectangle mutableRegion = Rectangle.intersect((Rectangle) effectsResult.getBounds(), layerRegion);
                PixelOperations.blendPixels(pixels, layerRegion,
                        PixelOperations.cutArea((int[]) effectsResult.getPixels(),
                                (Rectangle) effectsResult.getBounds(), mutableRegion),
                        mutableRegion, layer.getStamp(), layer.getOpacity());
            }
        }

        /**
         * Scans the resources of this instance's layer, and the last effects resource found
         * decides. The chain runs only when that resource is enabled and its masterFXSwitch
         * descriptor is true; otherwise, and when there are no resources, null is returned.
         */
        private PixelResult<int[], Rectangle> applyLayerEffects(int[] pixels, Rectangle bounds, Point worldLeftTop,
                                                                 Point worldRightBottom, Layer layer) {
            LayerResource[] items = this.layer.getResources();
            boolean isEnabled = false;
            EffectsResource effectsInfoTag = null;
            boolean hasEffects = false;

            if (items != null) {
                for (final LayerResource item : items) {
                    EffectsResource tag = Operators.tryCast(item, EffectsResource.class);
                    if (tag != null) {
                        isEnabled = tag.getEnabled();
                        effectsInfoTag = tag;

                        DescriptorItem descriptor = tag.findDescriptor("masterFXSwitch");
                        if (descriptor != null) {
                            // Assumes the descriptor is a BooleanDescriptor; any other type raises
                            // a ClassCastException.
                            hasEffects = ((BooleanDescriptor) descriptor).getFlag();
                        }
                    }
                }
            }

            if (isEnabled && hasEffects) {
                // Context is attached before the chain runs, for use by the effects.
                effectsInfoTag.attachContext(layer);
                return runEffectChain(pixels, effectsInfoTag, bounds, worldLeftTop, worldRightBottom, layer);
            }

            return null;
        }

        /**
         * Applies the effects from last to first, each complete effect taking the accumulated
         * pixels and a clone of the accumulated bounds. A non-null result replaces the
         * accumulator; for example, with three effects where only index 1 is complete and returns
         * a result, that result is returned. If none apply, the input pixels are returned with
         * cloned bounds, so applyLayerEffects never yields null once the chain runs.
         */
        private static PixelResult<int[], Rectangle> runEffectChain(int[] pixels, EffectsResource effectsInfoTag,
                                                                     Rectangle bounds, Point worldLeftTop,
                                                                     Point worldRightBottom, Layer layer) {
            int count = effectsInfoTag.getResources().size();
            PixelResult accumulator = new PixelResult<>(pixels, bounds.Clone());

            for (int i = count - 1; i >= 0; i--) {
                LayerEffect decoder = (LayerEffect) effectsInfoTag.getResources().get_Item(i);
                if (decoder.isComplete()) {
                    PixelResult result = decoder.decodeRow((int[]) accumulator.getPixels(), effectsInfoTag,
                            ((Rectangle) accumulator.getBounds()).Clone(), worldLeftTop.Clone(),
                            worldRightBottom.Clone(), layer);
                    if (result != null) {
                        accumulator = result;
                    }
                }
            }

            return accumulator;
        }

        /**
         * Reads entry index from each of the resource's parallel arrays, so index must be valid
         * for all of them. A zero byte value returns without changes; otherwise the entries,
         * offset by the layer's edges, fill a new EffectSettings that is passed to blendInto.
         */
        private static void addLayerEffect(Layer layer, EffectsResource info, int index) {
            if ((info.getByteValues()[index] & 0xFF) == 0) {
                return;
            }

            EffectSettings effect = new EffectSettings();
            effect.setTop(info.getModes()[index] + layer.getLeft());
            effect.setLeft(info.getOffsetsX()[index] + layer.getRight());
            effect.setRight(info.getOffsetsY()[index] + layer.getTop());
            effect.setBottom(info.getWidths()[index] + layer.getBottom());
            effect.setWidth(info.getHeights()[index]);
            effect.setHeight(info.getTables()[index]);
            effect.setOpacity(info.getByteValues()[index]);
            effect.setData(info.getEffectData()[index]);
            effect.setSize(info.getLongValues()[index]);
            info.blendInto(effect);
        }
    }
}
