/*
 * Composites a layered document's pixels into a requested region. LayerSourceAdapter holds the
 * document weakly, locks on it and builds a LayerGroupRenderer for the region. That renderer wraps
 * one LayerRenderer, which walks the layer array in index order and draws plain layers, clipped
 * runs and groups onto a cached raster surface. It does this by chaining sinks in CompositeSource
 * and driving them with RegionProcessor. The finished surface then goes either to a pipeline sink
 * or, on the raw path, through the raw loader's CMYKA data and a color conversion to the caller's
 * raw output. LayerMaskRenderer feeds one layer's pixels, with its mask and effects, into those
 * chains, and blendArgb is a standalone per-pixel alpha blend.
 */
package com.belvovio.metadata.internal.lib.graphics.imaging.internal.compositing;

import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.c.a.cd.DitheringMethods;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.codec2.RegionSource;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.codec2.ImageDataSource;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.codec2.RegionProcessor;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.codec2.RasterSink;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.codec2.CommandDispatcher;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.codec2.ColorType;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.warp.LayerEffects;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.warp.VectorMaskResource;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.layers.PsdLayer;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.layers.LayerGroup;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.layers.LayerSectionDivider;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.layers.RawLayerLoader;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.layers.ImageResource;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.layers.OpacityBlendFilter;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.TextLayerDocument;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.layers.ChannelData;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.layers.PsdRegionDecoder;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.layers.MaskedSource;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.layers.EffectSource;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.layers.CompositeSource;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.layers.ColorSource;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.layerinfo.LayerInfoCollection;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.layerinfo.PsdLayerReader;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.colorconversion.PixelConverter;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.colorconversion.ColorConverterFactory;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.renderstep.RenderStep;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.renderstep.PixelLayerRenderStep;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.renderstep.TextLayerRenderStep;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.document.PsdImage;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.raster.CachedRasterImage;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.raster.PixelBlender;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.raster.Pair;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.adjustments.RasterAdjustmentLayer;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.adjustments.ClipRegionRenderer;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.fills.PaintFill;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.fills.FillRenderer;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.descriptorvalues.BoolResource;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.effects.AdjustmentSource;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.text.TextBoundsCalculator;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.arrayutils.ArrayFactory;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.progress.ProgressFactory;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.progress.ProgressHelper;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.progress.ProgressTracker;
import com.belvovio.metadata.internal.lib.graphics.imaging.sources.StreamSource;
import com.belvovio.metadata.internal.lib.graphics.imaging.system.collections.Generic.List;

import java.lang.ref.WeakReference;

/**
 * Handles rendering of layers onto a canvas according to the rendering pipeline.
 */
public final class LayerCompositor {
    /**
     * Not meant to be instantiated; the class only groups a static helper and nested types.
     */
    private LayerCompositor() {
    }

    /**
     * Result alpha is the larger of the backdrop alpha and the opacity-scaled front alpha. Each
     * color channel is mixed linearly, weighted by that scaled front alpha. For example, opaque
     * black back 0xFF000000 with front 0x80FFFFFF at opacity 1 gives alpha 128/255, channels of
     * about 128 and alpha max(255,128)=255, so roughly 0xFF808080.
     */
    public static int blendArgb(int backArgb, int frontArgb, float opacity) {
        // Exit quickly if back is transparent
        byte alphaBack = (byte) ((backArgb >> 24) & 0xFF);
        // Alpha is compared unsigned. With a fully transparent backdrop the front pixel is
        // returned exactly as given, so opacity is not applied on this path.
        if ((alphaBack & 0xFF) == 0) {
            return frontArgb;
        }

        // Modulate alphaFront by opacity. If result is 0 then simply return back
        byte alphaFront = (byte) ((frontArgb >> 24) & 0xFF);
        // Opacity scales the front alpha before any mixing, e.g. alpha 200 at opacity 0.5 becomes
        // 100.
        alphaFront = TypeConverter.toByteWrapped((float) ((alphaFront & 0xFF) * opacity));

        // A front that ends up fully transparent cannot change the backdrop, so the backdrop is
        // returned unchanged.
        if ((alphaFront & 0xFF) == 0) {
            return backArgb;
        }

        // Taking the larger alpha means compositing never makes a pixel more transparent than its
        // backdrop.
        byte alphaE = MathUtils.maxUnsigned(alphaBack, alphaFront);
        byte backR = (byte) ((backArgb >> 16) & 0xFF);
        byte backG = (byte) ((backArgb >> 8) & 0xFF);
        byte backB = (byte) (backArgb & 0xFF);
        byte frontR = (byte) ((frontArgb >> 16) & 0xFF);
        byte frontG = (byte) ((frontArgb >> 8) & 0xFF);
        byte frontB = (byte) (frontArgb & 0xFF);
        // Weight of the front color in the mix, from 0 to 1, based on the already opacity-scaled
        // alpha.
        float alpha = (alphaFront & 0xFF) / 255f;

        backR = (TypeConverter.toByteWrapped((backR & 0xFF) * (1 - alpha) + (frontR & 0xFF) * alpha));
        backG = (TypeConverter.toByteWrapped((backG & 0xFF) * (1 - alpha) + (frontG & 0xFF) * alpha));
        backB = (TypeConverter.toByteWrapped((backB & 0xFF) * (1 - alpha) + (frontB & 0xFF) * alpha));

        // Repacks as ARGB with alpha in the top byte. The masks keep sign extension of the byte
        // values out of the higher bits.
        return ((alphaE & 0xFF) << 24) | ((backR & 0xFF) << 16) | ((backG & 0xFF) << 8) | (backB & 0xFF);
    }

    /**
     * Encapsulates the logic of rendering layers onto a single raster image or computing its final pixel data.
     */
    public static class LayerRenderer extends DisposableObject implements ImageDataSink {
        /**
         * Indices into this array are advanced past group children and clipped layers during
         * render, so the array order decides which layers get drawn, grouped or skipped.
         */
        private final PsdLayer[] layers;
        /**
         * Full image size taken from the constructor rectangle. It is passed to render steps and
         * prepareLayer, and it sizes the buffers in convertPixelFormat.
         */
        private final Size size = new Size();
        /**
         * Set only by the sink constructor. It becomes the output end of the pipeline.
         */
        private ImageDataSink innerRenderer;
        /**
         * Non-null only when built with a sink. render uses this to choose between the pipeline
         * path and the raw-data path.
         */
        private RegionProcessor pipeline;
        /**
         * Mask and alpha streams are used only by convertPixelFormat on the raw path, and only
         * when the target is not a CMYK type.
         */
        private StreamSource maskSource;
        private StreamSource alphaSource;
        /**
         * Raw-path output buffer. Its color type is the conversion target, and render sets its
         * stride.
         */
        private ImagePalette buffer;
        /**
         * surface and workSurface are always the same CachedRasterImage; both names are kept and
         * both are updated and disposed.
         */
        private final ColorTarget surface;
        private final ColorTarget workSurface;
        private final ProgressTracker progress;
        /**
         * Created lazily on the first raw-path render. createLayerRenderer re-points it at each
         * layer in turn.
         */
        private RawLayerLoader rawLayerLoader;
        private ImageDecodeOptions rawLoader;
        private final LayerInfoCollection context;
        /**
         * Opaque render state passed on to the surfaces and to the decode and conversion calls.
         */
        private Object state;

        /**
         * Initializes class with provided parameters.
         *
         * @param layers   Layers to compose.
         * @param rect     Rectangle in the layer.
         * @param context  The layer info collection.
         * @param agg      Layers data consumer.
         * @param progress Render progress.
         */
        public LayerRenderer(PsdLayer[] layers, Rectangle rect, LayerInfoCollection context, ImageDataSink agg, ProgressTracker progress) {
            this.layers = layers;
            // Copied, so later changes to the caller's rectangle do not affect size.
            rect.getSize().CloneTo(size);

            // The surface starts at the origin and reaches the rectangle's right and bottom edges,
            // so absolute document coordinates inside rect are valid. For example, rect
            // (10,20,100,50) gives a surface of (0,0,110,70).
            Rectangle rectangle = new Rectangle(0, 0, rect.getWidth() + rect.getLeft(), rect.getHeight() + rect.getTop());
            this.context = context;
            this.workSurface = new CachedRasterImage(rectangle);
            this.surface = workSurface;

            this.innerRenderer = agg;
            this.progress = progress;
            // The processor reads regions from the surface and sends them to the caller's sink
            // once all layers are composed.
            this.pipeline = new RegionProcessor(surface, innerRenderer);
        }

        /**
         * Raw-path constructor. No pipeline is created, and the surface covers rect itself rather
         * than extending from the origin.
         */
        public LayerRenderer(PsdLayer[] layers, Rectangle rect, LayerInfoCollection context, ImageDecodeOptions rawLoader, ImagePalette buffer, StreamSource maskSource, StreamSource alphaSource, ProgressTracker progress) {
            this.layers = layers;
            this.context = context;
            rect.getSize().CloneTo(size);

            this.buffer = buffer;
            this.rawLoader = rawLoader;
            this.maskSource = maskSource;
            this.alphaSource = alphaSource;
            this.progress = progress;
            this.workSurface = new CachedRasterImage(rect);
            this.surface = workSurface;
        }

        /**
         * Sets renderer state.
         *
         * @param value Renderer state.
         */
        public final void setState(Object value) {
            // The state is stored for the conversion step and pushed to the surface. Both fields
            // hold the same object, so it receives the value twice.
            this.state = value;
            this.workSurface.setState(value);
            this.surface.setState(value);
        }

        /**
         * Renders layer into the underlying bitmap surface.
         *
         * @param src       Source rectangle.
         * @param dest      Destination array.
         * @param destPoint Start point.
         * @param stride    End point.
         */
        @Override
        public final void render(Rectangle src, int[] dest, Point destPoint, Point stride) {
            // The region is cloned so callees cannot change the caller's rectangle.
            src = src.Clone();
            // Seeds the surface with the caller's pixel array before any layer is drawn over it.
            workSurface.writePixels(src, dest);
            ColorType colorType = null;
            if (buffer != null) {
                colorType = buffer.getColorType();
            }

            // Create the raw data loader for the rectangle, starting with the first layer
            if (rawLoader != null && rawLayerLoader == null) {
                rawLayerLoader = new RawLayerLoader(src);

                int i = 0;
                rawLayerLoader.setLayer(layers[i]);
                rawLayerLoader.setChannelInfos(layers[i].getChannelInfos());
            }

            // Only the raw path marks a progress stage here.
            if (this.pipeline == null) {
                ProgressHelper.markStage(progress, 2);
            }
            // Compose all layers onto the surface
            for (int i = 0; i < layers.length; i++) {
                PsdLayer layer = layers[i];
                // Built for every index, skipped layers included. On the raw path this call also
                // re-points the shared raw loader at the current layer.
                RenderStep renderer = createLayerRenderer(layer, src);
                final LayerSectionDivider sectionDivider = TypeConverter.asType(layer, LayerSectionDivider.class);

                if (sectionDivider != null) {
                    LayerGroup relatedLayerGroup = sectionDivider.getLayerGroup();
                    if (relatedLayerGroup == null) {
                        throw new ArgumentNullException("RelatedLayerGroup");
                    }
                    ProgressHelper.advance(progress, 0);
                    // groupLayerIndex lies just past the group's children. For example, a divider
                    // at i=3 with 2 children gives 6, and the clipping check then looks at index
                    // 7.
                    final int childLayerCount = relatedLayerGroup.resizeChannels().length;
                    final int groupLayerIndex = i + childLayerCount + 1;
                    final boolean isFlagged = isNextLayerFlagged(groupLayerIndex);
                    // 1885434739 is the "pass" (pass through) blend mode key
                    final boolean isClosedGroup = relatedLayerGroup.getBlendModeKey() == 1885434739L;

                    // A pass-through group with no clipped layer above it is not drawn as a unit.
                    // i is left unchanged, so the loop goes on to draw its children one by one.
                    if (isClosedGroup && !isFlagged) {
                        continue;
                    }

                    if (isFlagged) {
                        int[] childCount = {0};
                        // The group and the layers clipped to it are drawn together. i then jumps
                        // past them, and the loop's increment moves one index further.
                        renderLayerGroup(i, surface, childCount);
                        i = groupLayerIndex + childCount[0];
                    } else {
                        // The group is composited as a whole into the surface, and i moves past
                        // its children so they are not drawn a second time. For example, i=3 with
                        // 2 children becomes 6, then 7 after the increment.
                        renderMaskLayer(relatedLayerGroup, surface, src);
                        i = groupLayerIndex;
                    }
                } else if (isClippedLayer(layer)) {
                    // Fill bounds are fitted to the layer's mask before drawing.
                    prepareLayer(layer, size);
                    // If the layer above clips to this one, both are drawn through
                    // renderLayerGroup, and the clipped layers it covered are skipped.
                    if (isNextLayerFlagged(i)) {
                        int[] childCount = {0};
                        renderLayerGroup(i, surface, childCount);
                        i += childCount[0];
                    } else {
                        renderLayerAt(i, renderer, surface, src, destPoint, stride);
                    }
                }
                ProgressHelper.advance(progress, 0);
            }
            // Covers the case where the first read of the color type returned null.
            if (colorType == null && buffer != null) {
                colorType = buffer.getColorType();
            }
            if (this.pipeline != null) {
                // Pipeline path: sends the composed region to the sink given at construction.
                this.pipeline.render(src);
            } else {
                RawLayerLoader rawLayerLoader = this.rawLayerLoader;
                if (rawLayerLoader == null) {
                    throw new ArgumentNullException("The Rawlayerloader is null");
                }
                if (rawLoader == null) {
                    throw new ArgumentNullException("The Rawloader is null");
                }

                // Raw path: the loader's collected bytes are treated as CMYKA, as the conversion
                // call below states.
                byte[] rawData = rawLayerLoader.getRawData();
                if (buffer != null)
                    buffer.setStride(buffer.getColorType().getBytesPerPixel() * src.getWidth());
                ProgressHelper.advance(progress, 0);
                // Wrapped in a one-slot array so convertPixelFormat can replace the byte array
                // with a new one.
                byte[][] resultRawData = {rawData};
                convertPixelFormat(src, ColorType.getCmyka(), colorType, resultRawData);
                rawData = resultRawData[0];
                ProgressHelper.advance(progress, 0);
                rawLoader.process(src, rawData, destPoint, stride);
            }
        }

        /**
         * Releases all resources used by this object.
         */
        @Override
        protected void releaseManagedResources() {
            // Both fields point at one object. After the first dispose, the second check finds it
            // disposed and skips it.
            if (this.surface != null && !this.surface.getDisposed()) {
                this.surface.dispose();
            }
            if (this.workSurface != null && !this.workSurface.getDisposed()) {
                this.workSurface.dispose();
            }
            super.releaseManagedResources();
        }

        /**
         * Creates rendering pipeline for rendering blended layers.
         *
         * @param src         Renderer.
         * @param workSurface Workspace surface.
         * @param maskBounds  Mask bounds.
         * @param masks       List of layer masks.
         * @return Rendering pipeline.
         */
        public static ImageDataSource createCompositeRenderer(ImageDataSink src, CachedRasterImage workSurface, Rectangle maskBounds, EffectSource... masks) {
            // Chain order: the source first, then one MaskedSource per mask over maskBounds, then
            // a RasterSink that writes into workSurface. The RegionProcessor drives the chain over
            // workSurface.
            List<ImageDataSink> renderers = new List<ImageDataSink>();
            renderers.addItem(src);
            for (EffectSource mask : masks) {
                renderers.addItem(new MaskedSource(mask, maskBounds));
            }
            renderers.addItem(new RasterSink(workSurface));
            CompositeSource renderer = new CompositeSource(renderers.toArray(new ImageDataSink[0]));
            return new RegionProcessor(workSurface, renderer);
        }

        public static EffectSource[] collectMasks(PsdLayer layer) {
            // Only child layers that have a layer mask and use the pass-through blend key
            // contribute. Inserting at index 0 reverses their order, so the last such child comes
            // first. The result is empty when none qualify.
            List<EffectSource> list = new List<EffectSource>();
            List<PsdLayer> childLayers = layer.getChildLayers();
            for (int l = 0; l < childLayers.size(); l++) {
                // 1885434739 is the "pass" (pass through) blend mode key
                if (childLayers.get_Item(l).getLayerMask() != null && childLayers.get_Item(l).getBlendModeKey() == 1885434739L) {
                    list.insertItem(0, childLayers.get_Item(l).getLayerMask());
                }
            }
            return list.toArray(new EffectSource[0]);
        }


        /**
         * Prepares layer data to be rendered.
         *
         * @param layer    Layer to prepare.
         * @param fullSize Size of the image.
         */
        private static void prepareLayer(PsdLayer layer, Size fullSize) {
            // Looks up the layer's vector mask resource, which may be absent.
            VectorMaskResource vmr = (VectorMaskResource) layer.findResourceByKey(TypeConverter.getTypeInfo(VectorMaskResource.class));
            Rectangle rect = Rectangle.getEmpty();

            // With a raster layer mask, a vector mask flagged for update has its bounds recomputed
            // against the full image size first. The mask's bounds then become the fill rectangle.
            if (layer.getLayerMask() != null) {
                if (vmr != null && vmr.isUpdateRequired()) {
                    PsdLayerReader.setBounds(layer, vmr, fullSize.getWidth(), fullSize.getHeight());
                    vmr.markUpdated();
                }
                rect = layer.getLayerMask().getBounds();
            } else if (vmr != null && TypeConverter.isInstanceOf(layer, PaintFill.class)) {
                rect = new TextBoundsCalculator(vmr, fullSize.getWidth(), fullSize.getHeight()).calculate();
            }
            final PaintFill renderLayer = TypeConverter.asType(layer, PaintFill.class);
            // Only fill layers with a non-empty rectangle are changed. All others are left as they
            // are.
            if (renderLayer != null && !rect.isEmpty()) {
                // The size comparison must run before setFillBounds, because it checks the old
                // bounds. A new FillRenderer is built only when the size actually changes.
                boolean shift = Size.op_Inequality(renderLayer.getBounds().getSize(), rect.getSize());
                renderLayer.setFillBounds(rect);

                if (shift) {
                    renderLayer.setFillRenderer(new FillRenderer(renderLayer));
                }
            }
        }

        /**
         * Finds the previous layer with a non-empty size at the layers' array.
         *
         * @param currentLayerIndex Current layer index.
         * @param layers            Layers array.
         * @return Previous layer.
         */
        private static PsdLayer findPreviousVisibleLayer(int currentLayerIndex, PsdLayer[] layers) {
            // Returns null only for index 0 or below. If no lower layer has a non-zero size, the
            // loop stops on index 0 and that layer is returned anyway.
            if (currentLayerIndex <= 0) {
                return null;
            }

            PsdLayer lowerLayer = null;

            for (int i = currentLayerIndex - 1; i >= 0; --i) {
                lowerLayer = layers[i];
                if (lowerLayer.getWidth() > 0 && lowerLayer.getHeight() > 0) {
                    break;
                }
            }

            return lowerLayer;
        }

        /**
         * Tests whether the layer should be rendered.
         *
         * @param layer Layer to check.
         */
        private static boolean isClippedLayer(PsdLayer layer) {
            // Drawable means visible, renderable and not a group. The layer must also have a
            // non-zero size, unless it is an adjustment or fill layer, which may have none.
            return layer.isVisible() && layer.isRenderable()
                    && !TypeConverter.isInstanceOf(layer, LayerGroup.class)
                    && (layer.getWidth() > 0 && layer.getHeight() > 0
                    || TypeConverter.isInstanceOf(layer, RasterAdjustmentLayer.class)
                    || TypeConverter.isInstanceOf(layer, PaintFill.class));
        }

        /**
         * Renders a layer group together with its mask.
         *
         * @param layer       Layer to render.
         * @param workSurface The underlying bitmap surface.
         * @param rect        Rectangle to render.
         */
        private void renderMaskLayer(LayerGroup layer, ColorTarget workSurface, Rectangle rect) {
            // The group's children are drawn by a nested LayerRenderer into an off-screen picture
            // the size of rect. The picture is then masked and blended onto workSurface as one
            // unit.
            CachedRasterImage picture = new CachedRasterImage(layer, rect.getWidth(), rect.getHeight());
            try {
                RasterSink aggregator = new RasterSink(picture);
                // Scratch pixel array of width × height, handed to the nested renderer as its
                // starting data.
                int[] renderData = new int[rect.getWidth() * rect.getHeight()];
                PsdLayer[] childLayers = layer.resizeChannels();

                LayerRenderer renderer = new LayerRenderer(childLayers, rect, layer.getImageInfo(), aggregator, progress);
                try {
                    renderer.render(rect, renderData, rect.getLocation(), new Point(rect.getRight(), rect.getBottom()));
                } finally {
                    // The nested renderer and the picture are closed in finally blocks, so they
                    // are released even when drawing throws.
                    renderer.close();
                }

                // An empty region skips masking and blending, but the picture is still released.
                if (rect.hasArea()) {
                    applyMask(layer.getLayerMask(), picture, rect);
                    // The offset is the negated left and top, clamped at 0. For example, rect left
                    // 30 and top -5 give Point(-30, 0). Group opacity and blend key apply to the
                    // whole picture.
                    ImageDataSink[] renderers = {
                            new OpacityBlendFilter((RegionSource) picture, rect, layer.getBlendModeKey(), layer.getOpacity(), new Point(-MathUtils.max(0, rect.getLeft()), -MathUtils.max(0, rect.getTop()))),
                            new RasterSink(workSurface)
                    };
                    ImageDataSink multipleRenderer = new CompositeSource(renderers);
                    RegionProcessor complexRenderer = new RegionProcessor(workSurface, multipleRenderer);
                    CommandDispatcher.dispatch(rect, complexRenderer);
                }
            } finally {
                picture.close();
            }
        }

        /**
         * Does nothing for a null mask. Otherwise the surface is both the source and the
         * destination of the masking chain.
         */
        private static void applyMask(EffectSource maskSource, CachedRasterImage workSurface, Rectangle maskBounds) {
            if (maskSource != null) {
                ImageDataSource renderer = createCompositeRenderer(workSurface, workSurface, maskBounds, maskSource);
                CommandDispatcher.dispatch(maskBounds, renderer);
            }
        }


        /**
         * Counts child layers for current layer.
         *
         * @param layerIndex Current layer index.
         * @return The number of child layers.
         */
        private int countChildLayers(int layerIndex) {
            // Counts the run of layers above layerIndex whose clipping byte is non-zero, with
            // group layers also allowed in the run. The count stops at the first layer that is
            // neither, and drops by one if the last layer passed was a group. For example, index 2
            // with 3 and 4 clipped and 5 plain gives 2. A zero result, including the case where
            // the next layer is plain, falls back to every layer after layerIndex.
            int layersToProcess = 0;
            boolean lastLayerInGroup = false;
            for (int k = layerIndex + 1; k < layers.length; k++) {
                PsdLayer nextLayer = layers[k];
                boolean layerGroup = TypeConverter.isInstanceOf(nextLayer, LayerGroup.class);
                if ((nextLayer.getClipping() & 0xFF) != 0x00 || layerGroup) {
                    lastLayerInGroup = layerGroup;
                    continue;
                }
                layersToProcess = k - layerIndex - 1;
                if (lastLayerInGroup) {
                    layersToProcess -= 1;
                }
                break;
            }

            if (layersToProcess == 0) {
                layersToProcess = layers.length - layerIndex - 1;
            }
            return layersToProcess;
        }

        /**
         * Converts raw layer data to the target pixel format, or inverts the channel values
         * when the target format needs no conversion.
         *
         * @param rect     Rectangle that needs to be converted
         * @param rawType  Initial pixel format.
         * @param destType Target pixel format.
         * @param rawData  Data array that needs to be converted.
         */
        private void convertPixelFormat(Rectangle rect, ColorType rawType, ColorType destType, byte[][] rawData) {
            // True when the raw data is CMYKA, which means a fifth byte per pixel needs carrying
            // across after decoding.
            boolean secondChannelIsMask = ColorType.op_Equality(rawType, ColorType.getCmyka());
            byte[] rgbaArray;
            // Non-CMYK targets are decoded and color-converted. CMYK targets take the inversion
            // branch below.
            if (ColorType.op_Inequality(destType, ColorType.getCmyk()) && ColorType.op_Inequality(destType, ColorType.getCmyka())) {
                if (maskSource != null) {
                    // Sized for the full image in RGBA, 4 bytes per pixel, rather than for rect
                    // alone.
                    rgbaArray = new byte[size.getWidth() * size.getHeight() * 4];
                    PsdRegionDecoder.decodeChannels(rect, rawData[0], rgbaArray, maskSource, alphaSource, ColorType.getCmyka(), ColorType.getRgba(), state, context);
                    rawType = ColorType.getRgba();
                    if (secondChannelIsMask) {
                        // Copies each raw pixel's fifth byte into the matching RGBA pixel's fourth
                        // byte: raw index 4 goes to 3, 9 to 7, 14 to 11, and so on.
                        for (int iRgba = 4, iSub3 = 3; iSub3 < rgbaArray.length; iRgba += 5, iSub3 += 4) {
                            rgbaArray[iSub3] = rawData[0][iRgba];
                        }
                    }
                    rawData[0] = rgbaArray;
                }

                // Strides are based on the full image width for both source and target color
                // types, and palette dithering is not applied.
                PixelConverter converter = ColorConverterFactory.convert(size.getWidth(), size.getHeight(), size.getWidth() * rawType.getBytesPerPixel(), null, rawType, rect, null, destType, size.getWidth() * destType.getBytesPerPixel(), DitheringMethods.PaletteIgnore, null, null, 0, state);
                // Output buffer for the whole image in the target color type. It replaces the data
                // in the caller's slot.
                rgbaArray = new byte[size.getWidth() * size.getHeight() * destType.getBytesPerPixel()];

                converter.convert(rect, rawData[0], 0, rgbaArray, 0);
                rawData[0] = rgbaArray;
            } else {
                // The loop steps by five bytes, so the data is read as CMYKA for either CMYK
                // target. Each of the four ink bytes becomes 255 minus itself, e.g. 0x20 becomes
                // 0xDF. The fifth byte is left as is, and dropped below for plain CMYK.
                for (int i = 0; i < rawData[0].length; i += 5) {
                    rawData[0][i] = (byte) ~(rawData[0][i] & 0xff);
                    rawData[0][i + 1] = (byte) ~(rawData[0][i + 1] & 0xff);
                    rawData[0][i + 2] = (byte) ~(rawData[0][i + 2] & 0xff);
                    rawData[0][i + 3] = (byte) ~(rawData[0][i + 3] & 0xff);
                }

                // plain CMYK output drops the alpha byte, giving 4 bytes per pixel
                if (ColorType.op_Equality(destType, ColorType.getCmyk())) {
                    // Keeps four of every five bytes, e.g. 10 pixels go from 50 bytes to 40.
                    rgbaArray = new byte[rawData[0].length / 5 * 4];
                    for (int i = 0, j = 0; i < rgbaArray.length; i += 4, j += 5) {
                        System.arraycopy(rawData[0], j, rgbaArray, i, 4);
                    }
                    rawData[0] = rgbaArray;
                }
            }
        }

        /**
         * Renders current layer onto workspace surface.
         *
         * @param layerIndex  Current layer index.
         * @param renderer    Layer renderer instance.
         * @param workSurface Underlying seekable surface.
         * @param rect        Rectangle in the layer.
         * @param destPoint   Start point.
         * @param distance    End point.
         */
        private void renderLayerAt(int layerIndex, RenderStep renderer, ColorTarget workSurface, Rectangle rect, Point destPoint, Point distance) {
            // Text and ordinary layers are drawn by their render step. Adjustment layers need the
            // pixels beneath them, so they build a filter chain over the surface instead.
            PsdLayer curLayer = layers[layerIndex];
            TextLayerDocument layerInfo = TypeConverter.asType(curLayer, TextLayerDocument.class);
            if (layerInfo != null) {
                renderer.render(rect, workSurface, destPoint, distance);
            } else if (TypeConverter.isInstanceOf(curLayer, RasterAdjustmentLayer.class)) {
                // An adjustment at index 0 has no layer below it, so its render step draws it
                // directly.
                if (layerIndex < 1) {
                    renderer.render(rect, workSurface, destPoint, distance);
                    return;
                }
                PsdLayer lowerLayer = LayerCompositor.LayerRenderer.findPreviousVisibleLayer(layerIndex, layers);
                if (lowerLayer == null) {
                    throw new ArgumentNullException("layerIndex");
                }
                // The adjustment's effect is limited to its layer mask, placed over the local
                // bounds of the nearest lower layer with area.
                MaskedSource backdropSource = new MaskedSource(curLayer.getLayerMask(), lowerLayer.getLocalBounds());

                List<ImageDataSink> renderTasks = new List<ImageDataSink>();

                // Chain order: read the current surface colors, run the adjustment, apply the
                // layer mask, then apply any pass-through child masks.
                renderTasks.addItem(new ColorSource(workSurface));
                renderTasks.addItem(((RasterAdjustmentLayer) curLayer).getAdjustmentRenderer());
                renderTasks.addItem(backdropSource);

                for (EffectSource souce : LayerCompositor.LayerRenderer.collectMasks(curLayer)) {
                    MaskedSource maskSource = new MaskedSource(souce, lowerLayer.getLocalBounds());
                    renderTasks.addItem(maskSource);
                }

                CompositeSource workspaceRenderer = new CompositeSource(renderTasks.toArray(new ImageDataSink[0]));
                // The adjusted result is blended back with the layer's blend key and opacity over
                // the lower layer's bounds, then written to the surface across rect.
                ImageDataSink opacity = new OpacityBlendFilter(workspaceRenderer, lowerLayer.getBounds(), curLayer.getBlendModeKey(), curLayer.getOpacity(), new Point(), false);
                ImageDataSink[] aggreagators = {
                        opacity,
                        new RasterSink(workSurface)
                };
                ImageDataSink renderer1 = new CompositeSource(aggreagators);
                RegionProcessor aggregator = new RegionProcessor(workSurface, renderer1);
                CommandDispatcher.dispatch(rect, aggregator);
            } else {
                renderer.render(rect, workSurface, destPoint, distance);
            }
        }

        /**
         * Creates renderer depending on the layer type. When raw data is loaded, the layer is passed to the raw layer loader.
         *
         * @param layer Layer to render.
         * @param rect  Image rectangle.
         * @return Renderer instance.
         */
        private RenderStep createLayerRenderer(PsdLayer layer, Rectangle rect) {
            // On the raw path the loader must already exist; render creates it before the loop.
            // The loader is pointed at this layer's channels before the step is built.
            if (rawLoader != null) {
                RawLayerLoader rawLayerLoader = this.rawLayerLoader;
                rawLayerLoader.setChannelInfos(layer.getChannelInfos());
                rawLayerLoader.setLayer(layer);
            }
            // Text documents get the text step and every other layer the pixel step. Both share
            // the image size, the buffer and the loader, which stays null on the pipeline path.
            if (TypeConverter.isInstanceOf(layer, TextLayerDocument.class)) {
                return new TextLayerRenderStep(layer, size, buffer, rawLayerLoader);
            }
            return new PixelLayerRenderStep(layer, size, buffer, rawLayerLoader);
        }

        /**
         * Renders a layer or a layer group together with the layers clipped to it.
         *
         * @param layerIndex  Current layer index.
         * @param workSurface Underlying seekable surface.
         * @param skipLayers  Amount of layers to skip after group is rendered.
         */
        private void renderLayerGroup(int layerIndex, ColorTarget workSurface, int[] skipLayers) {
            PsdLayer layer = layers[layerIndex];
            // For a plain base layer this stays the layer's bounds. For a group it is replaced by
            // the child bounds measured from the origin.
            Rectangle layerBounds = layer.getBounds();

            CachedRasterImage mask = null;

            try {
                if (TypeConverter.isInstanceOf(layer, LayerSectionDivider.class) ||
                        TypeConverter.isInstanceOf(layer, LayerGroup.class)) {

                    LayerGroup layerForMask = null;
                    if (TypeConverter.isInstanceOf(layer, LayerSectionDivider.class)) {
                        layerForMask = ((LayerSectionDivider) layer).getLayerGroup();
                    } else if (TypeConverter.isInstanceOf(layer, LayerGroup.class)) {
                        layerForMask = (LayerGroup) layer;
                    }

                    if (layerForMask == null) {
                        throw new UnsupportedOperationException("Unknown type of layerForMask!");
                    }

                    Rectangle childLayersBounds = layerForMask.getChildLayersBounds();
                    // The rectangle reaches from the origin to the children's right and bottom
                    // edges, so the mask surface can hold them in document coordinates.
                    layerBounds = new Rectangle(0, 0, childLayersBounds.getRight(), childLayersBounds.getBottom());

                    mask = new CachedRasterImage(layerForMask, layerBounds);

                    // The whole group is composited into the mask surface as the base that later
                    // layers clip to.
                    renderMaskLayer(layerForMask, mask, workSurface.getBounds());

                    // Moves past the group's children and its own entry, e.g. index 4 with 3
                    // children becomes 8. Clipped layers are counted from there.
                    layerIndex += layerForMask.resizeChannels().length + 1;
                    skipLayers[0] = countChildLayers(layerIndex);
                } else {
                    // Mask surface for a plain base layer, covering the layer's local bounds.
                    mask = new CachedRasterImage(layer, layer.getLocalBounds());

                    final Rectangle updatedFullRealRect = Rectangle.intersect(workSurface.getBounds(), layerBounds);
                    // The part of the layer inside the surface, shifted into the layer's own
                    // coordinates. For example, layer bounds at (50,40) and an intersection at
                    // (60,40) give (10,0).
                    final Rectangle updatedFullRealRectMasked = new Rectangle(updatedFullRealRect.getLeft() - layerBounds.getLeft(), updatedFullRealRect.getTop() - layerBounds.getTop(), updatedFullRealRect.getWidth(), updatedFullRealRect.getHeight());

                    skipLayers[0] = countChildLayers(layerIndex);

                    if (updatedFullRealRectMasked.hasArea()) {
                        CommandDispatcher.dispatch(updatedFullRealRectMasked,
                                createCompositeRenderer(new LayerMaskRenderer(layer), mask, layerBounds, layer.getLayerMask()));
                    } else {
                        // The base layer does not overlap the surface. Progress is moved back by
                        // the clipped count and nothing is drawn, but skipLayers is still set so
                        // the caller skips those layers.
                        ProgressHelper.markStage(progress, -skipLayers[0]);
                        return;
                    }
                }

                // The base's pixels act as the clipping mask for every layer in the run.
                final MaskedSource imageMask = new MaskedSource(mask, mask.getBounds());
                // Visits the clipped layers at layerIndex+1 through layerIndex+skipLayers.
                // Progress advances even for hidden layers and group layers, which are skipped.
                for (int i = layerIndex; i < layerIndex + skipLayers[0]; i++) {
                    final PsdLayer localLayer = layers[i + 1];
                    ProgressHelper.advance(progress, 0);

                    if (!localLayer.isVisible() || TypeConverter.isInstanceOf(localLayer, LayerGroup.class)) {
                        continue;
                    }
                    final Rectangle rect = localLayer.getBounds();
                    RasterAdjustmentLayer adjustment;

                    adjustment = TypeConverter.asType(localLayer, RasterAdjustmentLayer.class);
                    if (adjustment != null) {
                        // A clipped adjustment is applied inside the mask surface, limited by the
                        // base layer's own mask, and written back into it.
                        CompositeSource clippedRenderer = new CompositeSource(new ImageDataSink[]{new ClipRegionRenderer(adjustment), new MaskedSource(layer.getLayerMask(), mask.getBounds(), true), new RasterSink(mask)});
                        RegionProcessor clippedAggregator = new RegionProcessor(mask, clippedRenderer);
                        CommandDispatcher.dispatch(mask.getBounds(), clippedAggregator);
                    } else {
                        // Offset between the base and clipped layer origins. For example, base at
                        // (10,10) and clipped layer at (30,20) give (-20,-10).
                        final Point maskStart = new Point(layerBounds.getLeft() - rect.getLeft(), layerBounds.getTop() - rect.getTop());
                        final ImageDataSink layerRenderer = new OpacityBlendFilter(new LayerMaskRenderer(localLayer), localLayer.getLocalBounds(), localLayer.getBlendModeKey(), localLayer.getOpacity(), maskStart);
                        // Chain: the clipped layer with its opacity and blend key, cut to the base
                        // pixels, then cut by its own mask, then written into the mask surface.
                        ImageDataSink clippedRenderer = new CompositeSource(new ImageDataSink[]{layerRenderer, imageMask, new MaskedSource(localLayer.getLayerMask(), rect), new RasterSink(mask)});
                        RegionProcessor clippedGroupAggregator = new RegionProcessor(mask, clippedRenderer);
                        CommandDispatcher.dispatch(mask.getBounds(), clippedGroupAggregator);
                    }
                }

                // The combined base-plus-clipped result is blended onto the work surface with the
                // base's blend key and fill opacity.
                final ImageDataSink opacity = new OpacityBlendFilter((RegionSource) mask, layerBounds, layer.getBlendModeKey(), layer.getFillOpacity());
                ImageDataSink layerRenderer = new AdjustmentSource(layer, workSurface.getBounds());
                EffectSource[] masks = collectMasks(layer);
                CachedRasterImage layerBuffer = null;

                try {
                    // With pass-through child masks, the layer output is first filtered through
                    // them into a temporary copy of the surface. That copy then replaces the
                    // source for the final blend.
                    if (masks.length > 0) {
                        layerBuffer = new CachedRasterImage(workSurface, workSurface.getBounds());
                        ImageDataSource filter = createCompositeRenderer(layerRenderer, layerBuffer, workSurface.getBounds(), masks);
                        CommandDispatcher.dispatch(workSurface.getBounds(), filter);
                        layerRenderer = layerBuffer;
                    }

                    RasterSink preWorkPipeline = new RasterSink(workSurface);
                    // Chain order for the final pass: the blended mask result, then the layer
                    // source, then a write into the work surface.
                    ImageDataSink[] renderers = {
                            opacity,
                            layerRenderer,
                            preWorkPipeline
                    };
                    ImageDataSink multiLayerRenderer = new CompositeSource(renderers);
                    RegionProcessor groupAggregator = new RegionProcessor(workSurface, multiLayerRenderer);
                    CommandDispatcher.dispatch(workSurface.getBounds(), groupAggregator);
                } finally {
                    // The temporary buffer and the mask surface are released in finally blocks on
                    // every exit, early return included.
                    if (layerBuffer != null && !layerBuffer.getDisposed()) {
                        layerBuffer.dispose();
                    }
                }
            } finally {
                if (mask != null && !mask.getDisposed()) {
                    mask.dispose();
                }
            }
        }

        /**
         * Checks whether the next layer has the clipping flag set.
         *
         * @param layerIndex Current layer index that needs to check if the next layer is flagged
         * @return True if next layer is flagged and false otherwise or if next layer index is out of the layer array
         */
        private boolean isNextLayerFlagged(int layerIndex) {
            // Requires a clipping byte of exactly 1, while countChildLayers accepts any non-zero
            // value. An index past the end gives false.
            return layerIndex + 1 < layers.length && (layers[layerIndex + 1].getClipping() & 0xFF) == 0x01;
        }

    }

    /**
     * Renders the layers within a clipping rectangle.
     */
    public static class LayerGroupRenderer extends DisposableObject implements ImageDataSource {
        private ImageDataSink outputRenderer;
        private ImageDecodeOptions rawOutput;
        private final PsdLayer[] layers;
        /**
         * Copied at construction, so changes to the caller's rectangle do not move the clip.
         */
        private final Rectangle clipRect = new Rectangle();
        private ImagePalette pixelBuffer;
        private StreamSource maskStream;
        private StreamSource alphaStream;
        private final ProgressTracker progress;
        /**
         * Built once by initRenderer and reused for every render call.
         */
        private LayerRenderer renderer;
        private final LayerInfoCollection context;

        /**
         * Sink constructor: the composed region goes to outputRenderer through the LayerRenderer's
         * pipeline.
         */
        public LayerGroupRenderer(PsdLayer[] layers, Rectangle clipRect, LayerInfoCollection context, ImageDataSink outputRenderer, ProgressTracker progress) {
            clipRect.CloneTo(this.clipRect);
            this.outputRenderer = outputRenderer;
            this.progress = progress;
            this.layers = layers;
            this.context = context;
            initRenderer();
        }

        /**
         * Raw constructor: the LayerRenderer writes converted raw data to rawOutput and
         * pixelBuffer.
         */
        public LayerGroupRenderer(PsdLayer[] layers, Rectangle clipRect, LayerInfoCollection context, ImageDecodeOptions rawOutput, ImagePalette pixelBuffer, StreamSource maskStream, StreamSource alphaStream, ProgressTracker progress) {
            clipRect.CloneTo(this.clipRect);
            this.rawOutput = rawOutput;
            this.pixelBuffer = pixelBuffer;
            this.layers = layers;
            this.maskStream = maskStream;
            this.alphaStream = alphaStream;
            this.progress = progress;
            this.context = context;
            initRenderer();
        }

        @Override
        public final void render(Rectangle destRect) {
            // Only the part of the request inside the clip is drawn. An empty overlap, or a null
            // layer array, makes the call a no-op.
            Rectangle rectangle = Rectangle.intersect(clipRect, destRect);

            if (!rectangle.isEmpty() && layers != null) {
                // The pixel array is sized to the whole request rather than the overlap, e.g.
                // 100×50 gives 5000 entries.
                int[] pixelsData = (int[]) ArrayFactory.withRank(2).newArray(int.class, (long) destRect.getWidth() * destRect.getHeight());
                // The stride point is the overlap's right and bottom edge, read by the renderers
                // as the end of the region.
                renderer.render(rectangle, pixelsData, rectangle.getLocation(), new Point(rectangle.getRight(), rectangle.getBottom()));
            }
        }

        private void initRenderer() {
            // A non-null sink picks the pipeline renderer. Otherwise the raw constructor is used
            // with the stored streams and buffer.
            if (outputRenderer != null) {
                renderer = new LayerRenderer(layers, clipRect, context, outputRenderer, progress);
            } else {
                renderer = new LayerRenderer(layers, clipRect, context, rawOutput, pixelBuffer, maskStream, alphaStream, progress);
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
         * State is forwarded only to the inner renderer, which must already exist; both
         * constructors create it.
         */
        public final void setState(Object value) {
            renderer.setState(value);
        }
    }

    /**
     * Rendering data source for layers array (including mask layers).
     */
    public static class LayerSourceAdapter implements RegionSource {
        /**
         * Holds the document weakly, so this adapter does not keep it in memory. Once it is
         * collected, every call returns without drawing.
         */
        private final WeakReference<PsdImage> sourceRef;
        /**
         * Starts empty and is replaced by each renderWithCache call.
         */
        private ImagePalette cache = new ImagePalette();

        public LayerSourceAdapter(PsdImage source) {
            this.sourceRef = new WeakReference<PsdImage>(source);
        }

        @Override
        public final boolean isSourceAlive() {
            PsdImage source = (sourceRef.get());
            if (source == null) {
                return false;
            }
            // Alive only while the document is still reachable and its color mode equals 4.
            return source.getLayerInfo().getColorMode() == 4;
        }

        @Override
        public final ImagePalette getCache() {
            return cache;
        }

        @Override
        public final void render(Rectangle destRect, ImageDataSink output) {
            PsdImage source = sourceRef.get();
            if (source == null) {
                return;
            }

            // Rendering of the shared layers is serialized on the image's lock object.
            synchronized (source.getSyncRoot()) {
                PsdLayer[] layers = source.getLayers();
                try {
                    // Progress covers one step per layer and uses the document's color map.
                    ProgressFactory progress = ProgressFactory.create(layers.length, source.getOptions().getColorMap());
                    LayerInfoCollection context = source.getLayerInfo();
                    LayerGroupRenderer renderer = new LayerGroupRenderer(layers, destRect, context, output, progress);

                    try {
                        renderer.setState(getSourceState());
                        CommandDispatcher.dispatch(destRect, renderer);
                    } finally {
                        renderer.close();
                    }
                } finally {
                    // After rendering, even if it fails, each text layer's cached surface is
                    // closed and cleared.
                    for (final PsdLayer lyr : layers) {
                        TextLayerDocument f = TypeConverter.asType(lyr, TextLayerDocument.class);
                        if ((f != null) && (f.getCachedSurface() != null)) {
                            f.getCachedSurface().close();
                            f.setCachedSurface((ColorTarget) null);
                        }
                    }
                }
            }

        }

        @Override
        public final void renderWithCache(Rectangle destRect, ImagePalette cache, ImageDecodeOptions output) {
            PsdImage source = sourceRef.get();
            if (source == null) {
                return;
            }

            // Replaces the stored cache. Like render, this path locks on the image.
            synchronized (source.getSyncRoot()) {
                // The cache is replaced under the same lock, so it cannot change in the middle of
                // a render.
                this.cache = cache;
                PsdLayer[] layers = source.getLayers();
                LayerInfoCollection context = source.getLayerInfo();

                ColorMap colorMap = source.getOptions().getColorMap();

                ProgressFactory progress = ProgressFactory.create(source.getLayers().length, colorMap);

                // Raw path: the document's mask and alpha streams go along for the conversion
                // step.
                LayerGroupRenderer renderer = new LayerGroupRenderer(layers, destRect, context, output, cache, source.getMaskSource(), source.getAlphaSource(), progress);

                try {
                    renderer.setState(getSourceState());
                    CommandDispatcher.dispatch(destRect, renderer);
                } finally {
                    renderer.close();
                }
            }
        }

        /**
         * Returns null when the document has been collected.
         */
        private Object getSourceState() {
            PsdImage source = sourceRef.get();
            if (source != null) {
                return source.getRenderState();
            }
            return null;
        }
    }

    /**
     * Renders a single layer onto the surface, applying its mask and effects.
     */
    public static class LayerMaskRenderer implements ImageDataSink {
        private final PsdLayer layer;

        /**
         * When set, render takes the surface-and-planes path; when null, it draws straight from
         * the layer.
         */
        private ColorTarget surface;
        private int[] pixels;
        /**
         * Stays empty unless a constructor supplies a clip, and only the surface path reads it.
         */
        private final Rectangle clipBounds = new Rectangle();
        private final Point offset = new Point();
        /**
         * Layer bounds copied at construction. renderLayerMask uses them to place the clip in
         * document coordinates.
         */
        private final Rectangle layerBounds = new Rectangle();

        /**
         * Per-channel byte planes. When present, the surface path writes pixels into them and back
         * into the layer.
         */
        private ChannelData[] planes;

        /**
         * Direct-drawing form with no surface or clip.
         */
        public LayerMaskRenderer(PsdLayer layer) {
            this.layer = layer;
            layer.getBounds().CloneTo(this.layerBounds);
        }

        /**
         * Surface form with a clip and no planes, which takes the compositing branch of
         * renderWithPlanes.
         */
        public LayerMaskRenderer(ColorTarget surface, PsdLayer layer, int[] pixels, Rectangle clip) {
            this.surface = surface;
            this.layer = layer;
            this.pixels = pixels;
            clip.CloneTo(this.clipBounds);

            layer.getBounds().CloneTo(this.layerBounds);
        }

        /**
         * Direct form that stores its own clip, offset and bounds.
         */
        public LayerMaskRenderer(PsdLayer layer, Rectangle clip, Point offset, Rectangle layerBounds, int[] pixels) {
            this.layer = layer;
            clip.CloneTo(this.clipBounds);
            this.pixels = pixels;
            offset.CloneTo(this.offset);
            layerBounds.CloneTo(this.layerBounds);
        }

        /**
         * Surface form that allocates one width × height plane per channel.
         */
        public LayerMaskRenderer(ColorTarget surface, PsdLayer layer) {
            this.surface = surface;
            this.layer = layer;

            final ChannelData[] planes = {
                    new ChannelData(),
                    new ChannelData(),
                    new ChannelData(),
                    new ChannelData()
            };

            final int size = layer.getWidth() * layer.getHeight();
            final byte[] alphaData = new byte[size];
            final byte[] reds = new byte[size];
            final byte[] greens = new byte[size];
            final byte[] blues = new byte[size];

            planes[0].setData(alphaData);
            planes[1].setData(reds);
            planes[2].setData(greens);
            planes[3].setData(blues);

            for (int i = 0; i < planes.length; ++i) {
                // Ids become -1, 0, 1 and 2 for the alpha, red, green and blue planes.
                planes[i].setChannelId((short) (i - 1));
            }

            this.planes = planes;
        }

        public final ChannelData[] getPlanes() {
            return planes;
        }

        public final void setPlanes(ChannelData[] value) {
            planes = value;
        }

        public final int[] getPixels() {
            return pixels;
        }

        public final void setPixels(int[] value) {
            pixels = value;
        }

        @Override
        public final void render(Rectangle srcRect, int[] data, Point destPoint, Point stride) {
            if (surface != null) {
                renderWithPlanes(srcRect, data, destPoint, stride);
            } else {
                renderDirect(data, destPoint, stride);
            }
        }

        private void renderDirect(int[] data, Point destPoint, Point stride) {
            // Nothing is drawn when either opacity is 0.
            if ((layer.getOpacity() & 0xFF) > 0 && (layer.getFillOpacity() & 0xFF) > 0) {
                // The area runs from destPoint to stride, e.g. (10,10) to (60,30) gives 50×20 at
                // (10,10).
                Rectangle renderArea = new Rectangle(destPoint.getX(), destPoint.getY(), stride.getX() - destPoint.getX(), stride.getY() - destPoint.getY());
                this.renderLayerMask(data, renderArea, destPoint, stride, this.layer);
            }
        }

        private void renderWithPlanes(Rectangle srcRect, int[] data, Point destPoint, Point stride) {
            // The region from destPoint to stride, limited to srcRect.
            Rectangle bounds = Rectangle.intersect(new Rectangle(destPoint, new Size(stride.getX() - destPoint.getX(), stride.getY() - destPoint.getY())), srcRect);

            if (getPlanes() == null && (layer.getOpacity() & 0xFF) > 0) {
                // Shifted into document coordinates by the layer offset, then cut to the layer
                // rectangle and the clip.
                bounds.setX(bounds.getX() + layer.getLeft());
                bounds.setY(bounds.getY() + layer.getTop());

                bounds.intersect(new Rectangle(layer.getLeft(), layer.getTop(), layer.getWidth(), layer.getHeight()));
                bounds.intersect(clipBounds);

                // Negative layer offsets pull destPoint back. The caller's Point object is
                // changed, not a copy.
                if (layer.getLeft() < 0) {
                    destPoint.setX(destPoint.getX() + layer.getLeft());
                }

                if (layer.getTop() < 0) {
                    destPoint.setY(destPoint.getY() + layer.getTop());
                }

                // Loads the whole surface. The layer mask is applied to that copy before it is
                // blended into data.
                int[] composite = surface.loadPixels(surface.getBounds());
                if (layer.getLayerMask() != null) {
                    PixelBlender.applyMask(layer.getBounds(), layer.getLayerMask(), composite);
                }

                PixelBlender.blend(data, srcRect, composite, layer.getBounds());
                // Layer effects, if enabled, are blended over the result using the layer's blend
                // key and fill opacity.
                Pair<int[], Rectangle> adjusted = computeEffects(data, clipBounds, destPoint, stride, layer);
                if (adjusted != null) {
                    PixelBlender.blendWithMode(data, srcRect, adjusted.getFirst(), adjusted.getSecond(), layer.getBlendModeKey(), layer.getFillOpacity());
                }

            } else if (getPlanes() != null) {
                ChannelData[] channels = getPlanes();
                byte[] alphas = channels[0].getData();
                byte[] reds = channels[1].getData();
                byte[] greens = channels[2].getData();
                byte[] blues = channels[3].getData();

                // Start and end offsets in the layer-sized planes, with the end capped at the
                // plane length. For example, width 100 with bounds left 5, top 2 and bottom 4
                // gives 205 and 405.
                int index = bounds.getLeft() + (bounds.getTop() * layer.getWidth());
                int len = bounds.getLeft() + (bounds.getBottom() * layer.getWidth());

                if (len > layer.getWidth() * layer.getHeight()) {
                    len = layer.getWidth() * layer.getHeight();
                }

                int j = 0;
                // Each row of the region is copied, stepping by the layer width between rows.
                for (int row = index; row < len; row += layer.getWidth()) {
                    for (int i = row; i < row + bounds.getWidth() && i < len; i++) {
                        reds[i] = (byte) ((data[j] >> 16) & 0xFF);
                        greens[i] = (byte) ((data[j] >> 8) & 0xFF);
                        blues[i] = (byte) (data[j] & 0xFF);
                        alphas[i] = (byte) ((data[j++] >> 24) & 0xFF);
                    }
                }

                // The filled planes become the layer's channels. Cached channel data is then reset
                // and the pixels are written over the region.
                this.layer.setChannels(channels);
                this.layer.resetChannelData();
                this.layer.writePixels(bounds, data);
            }
        }

        private void renderLayerMask(int[] data, Rectangle clipRect, Point destPoint, Point stride, PsdLayer layer) {
            // Moves the clip into document coordinates by the stored layer bounds.
            Rectangle mask_realRect = new Rectangle(clipRect.getLeft() + layerBounds.getLeft(), clipRect.getTop() + layerBounds.getTop(), clipRect.getWidth(), clipRect.getHeight());
            int[] extractedMask = PixelBlender.extractPixels(mask_realRect, layer);
            Pair<int[], Rectangle> effects = computeEffects(extractedMask, mask_realRect, destPoint, stride, layer);

            // Without active effects the extracted pixels are blended as they are. Otherwise the
            // effect output is cropped to its overlap with the region and blended with the blend
            // key and fill opacity.
            if (effects == null) {
                PixelBlender.blend(data, mask_realRect, extractedMask, mask_realRect);
            } else {
                Rectangle intersectedRect = Rectangle.intersect(effects.getSecond(), mask_realRect);
                PixelBlender.blendWithMode(data, mask_realRect, PixelBlender.cropPixels(effects.getFirst(), effects.getSecond(), intersectedRect), intersectedRect, layer.getBlendModeKey(), layer.getFillOpacity());
            }
        }

        private Pair<int[], Rectangle> computeEffects(int[] data, Rectangle clipRect, Point destPoint, Point stride, PsdLayer layer) {
            // Resources are read from this renderer's own layer, while the layer argument is the
            // one the effects are attached to and applied on.
            ImageResource[] resources = this.layer.getResources();
            boolean hasFX = false;
            LayerEffects blendingOptionsInfo = null;
            boolean effectEnabled = false;
            if (resources != null) {
                for (ImageResource res : resources) {
                    LayerEffects effects = TypeConverter.asType(res, LayerEffects.class);
                    if (effects != null) {
                        // If several effect resources are present, the last one read decides the
                        // result.
                        hasFX = effects.hasEffects();
                        blendingOptionsInfo = effects;

                        DescriptorItem masterSwitch = effects.findDescriptor("masterFXSwitch");
                        if (masterSwitch != null) {
                            // The master switch must be present and true. Without it, effects stay
                            // disabled even when some are defined.
                            effectEnabled = ((BoolResource) masterSwitch).getValue();
                        }
                    }
                }
            }

            // Returns the adjusted pixels and their rectangle, or null when effects are off, in
            // which case callers blend plainly.
            if (hasFX && effectEnabled) {
                blendingOptionsInfo.attachRaster(layer);
                return AdjustmentSource.applyAdjustment(data, blendingOptionsInfo, clipRect, destPoint, stride, layer);
            }

            return null;
        }
    }

}
