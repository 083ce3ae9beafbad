/*
 * Composites the layers of a layered image into a destination region, either as packed 32-bit ARGB
 * pixels passed to an IntPixelSink or as raw bytes converted to a target pixel format and passed
 * to a ByteSink. PsdRawSource holds a weak reference to the image and, on each request, builds a
 * CompositeRenderer. That renderer clips the request to its bounds and drives a CanvasCompositor.
 * The compositor walks the layer array in order and sends related-layer groups, clipped layer runs
 * and plain layers to helpers. These helpers chain IntPixelSink stages into SourceSequence and
 * CompositeSource pipelines that ImageRenderer draws. LayerRenderer feeds one layer's pixels, with
 * its effects when they are switched on, into such pipelines. The shown callers call setSource
 * before they render.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.core.graphics.imaging.ByteSink;
import com.belvovio.metadata.internal.streams2.ColorUtils;
import com.belvovio.metadata.internal.core.graphics.imaging.DataInfo;
import com.belvovio.metadata.internal.core.graphics.imaging.FormatSettings;
import com.belvovio.metadata.internal.core.graphics.imaging.Image2;
import com.belvovio.metadata.internal.core.graphics.imaging.IntPixelSink;
import com.belvovio.metadata.internal.core.graphics.imaging.LoadOptions2;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.core.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.graphics.imaging.Size;
import com.belvovio.metadata.internal.streams2.TextFormatBase;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.animation.DescriptorEntry;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.animation.EffectsResource;
import com.belvovio.metadata.internal.c.a.i.internal.animation.VectorPathBlock;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.colorconvert.PixelConverterBase;
import com.belvovio.metadata.internal.c.a.i.internal.colorconvert.PixelLoaderFactory;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.copying.FieldCopier;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.effects.EffectApplier;
import com.belvovio.metadata.internal.core.imaging.psd.internal.fillformat.FillShader;
import com.belvovio.metadata.internal.core.imaging.psd.internal.fillformat.ShapeFill;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.header.ImageHeader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.header.VectorPathRenderer;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.layersteps.DefaultLayerStep;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.layersteps.LayerStep;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.layersteps.TypedLayerStep;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.masks.MaskSource;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.masks.MaskedLayer;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.mathutils.MathHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.imaging.internal.pixelformat.PsdImage;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.progress.ImageFeatureB;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.progress.ProgressReporter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.progress.ProgressReporterFactory;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.properties.BooleanProperty;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.raster.Pair;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.raster.RasterBuffer;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.raster.RasterOps;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.CompositeSource;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.DecodeCallback;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.ImageRenderer;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.SourceSequence;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.SurfaceSource;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.shapes.ShapeBounds;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.ChannelInformation;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.Frame;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.Helpers;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.LayerGroup;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.LayerMask;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.LayerResource;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.PatchBlender;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.PixelRemapper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.PsdLayer;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.RawLayerLoader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.RelatedLayer;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.SettingsSource;
import com.belvovio.metadata.internal.core.graphics.imaging.progressmanagement.ProgressStage;
import com.belvovio.metadata.internal.core.graphics.imaging.sources.ImageSource;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.ObjectList;

import java.lang.ref.WeakReference;

/**
 * Groups a static ARGB blend helper with the nested classes that composite layers, adapt the
 * compositor to a decode callback, expose an image as a renderable source and render one layer.
 */
public final class LayerBlender {
    /**
     * Mixes two packed ARGB pixels. Colour weights come only from the backdrop alpha after opacity
     * scaling: each channel is source*(1-m) + backdrop*m with m = scaled backdrop alpha / 255. For
     * example, source red 200, backdrop red 100, backdrop alpha 51 and opacity 1 give m = 0.2 and
     * red 200*0.8 + 100*0.2 = 180. The source alpha only decides the early return and feeds the
     * output alpha.
     */
    public static int blendColors(int sourcePixel, int destinationPixel,
                                  float opacity) {
        // Bits 24 to 31 hold alpha in the packed ARGB layout. The masks below take red, green and
        // blue from bits 16, 8 and 0.
        final byte sa = (byte) ((sourcePixel >> 24) & 0xFF);

        if ((sa & 0xFF) == 0) {
            // source pixel is transparent. just return the backdrop pixel.
            return destinationPixel;
        }

        // Scales the backdrop alpha by opacity before any test. An opacity of 0 therefore makes da
        // zero, and the source pixel is returned unchanged.
        final byte da = ObjectConverter.toByte(
                ((byte) ((destinationPixel >> 24) & 0xFF) & 0xFF) * opacity);

        if ((da & 0xFF) == 0) {
            // backdrop is transparent. just return the source pixel.
            return sourcePixel;
        }

        // The result alpha is derived by MathHelper.blendAlpha from both alphas. The colour mix
        // below does not read it.
        final byte newAlpha = MathHelper.blendAlpha(sa, da);

        byte sr = (byte) ((sourcePixel >> 16) & 0xFF);
        byte sg = (byte) ((sourcePixel >> 8) & 0xFF);
        byte sb = (byte) (sourcePixel & 0xFF);

        byte dr = (byte) ((destinationPixel >> 16) & 0xFF);
        byte dg = (byte) ((destinationPixel >> 8) & 0xFF);
        byte db = (byte) (destinationPixel & 0xFF);

        // m is the backdrop weight in 0..1. A fully opaque backdrop (da 255) gives m = 1, so the
        // backdrop colour replaces the source colour entirely.
        final float m = ((float) (da & 0xFF)) / 255;
        final float nr = (((float) (sr & 0xFF)) * (1f - m)) + (((float) (dr & 0xFF)) * m);
        final float ng = (((float) (sg & 0xFF)) * (1f - m)) + (((float) (dg & 0xFF)) * m);
        final float nb = (((float) (sb & 0xFF)) * (1f - m)) + (((float) (db & 0xFF)) * m);

        // Repacks alpha and the three mixed channels into one int, in the same bit positions they
        // were read from.
        return ((((int) (newAlpha & 0xFF)) << 24)
                | ((((int) (ObjectConverter.toByte((nr)) & 0xFF)) << 16)
                | ((((int) (ObjectConverter.toByte((ng)) & 0xFF)) << 8)
                | ((int) (ObjectConverter.toByte((nb)) & 0xFF)))));
    }

    /**
     * Composites an ordered layer array over one region. In surface mode (first constructor) the
     * result is pushed through a CompositeSource to an IntPixelSink. In raw mode (second
     * constructor) the result is read back as bytes, converted by convertChannels and handed to a
     * ByteSink. Which mode runs is decided only by whether compositor is null.
     */
    public static class CanvasCompositor extends TextFormatBase implements IntPixelSink {
        /**
         * Copy of the container size. It sizes each layer step, the raw conversion buffers and the
         * vector fill geometry.
         */
        private final Size canvasSize = new Size();
        private final PsdLayer[] layers;
        private IntPixelSink fallbackRenderer;
        /**
         * Set only by the surface-mode constructor. render uses its nullness to choose between
         * pushing to the renderer and the raw byte path.
         */
        private CompositeSource compositor;
        private ImageSource primaryRawSource;
        private ImageSource secondaryRawSource;
        private DataInfo rasterBuffer;
        private final FormatSettings targetSurface;
        private final FormatSettings sourceSurface;
        private final ImageFeatureB progressHandler;
        /**
         * Created lazily on the first raw-mode render. createLayerRenderer then reloads it for
         * every layer, so the shared instance always holds the most recently visited layer.
         */
        private RawLayerLoader rawLayerLoader;
        private ByteSink rawLoader;
        private final ImageHeader colorProfile;
        private Object context;
        /**
         * Passed unchanged to decodePrecomposed and to the pixel converter.
         */
        private int flags;

        public CanvasCompositor(PsdLayer[] layers, Rectangle2 containerRect,
                                ImageHeader colorProfile, IntPixelSink renderer,
                                ImageFeatureB progressRaiser) {
            this.layers = layers;
            containerRect.getSize().copyTo(canvasSize);
            // The surface rectangle starts at the origin and reaches the container's right and
            // bottom edges, so offset containers are covered from 0,0. For example, left 10 and
            // width 100 give a surface width of 110.
            Rectangle2 bounds = new Rectangle2(0, 0,
                    containerRect.getWidth() + containerRect.getLeft(),
                    containerRect.getHeight() + containerRect.getTop());
            this.colorProfile = colorProfile;
            sourceSurface = new RasterBuffer(bounds);
            // Source and target are one RasterBuffer. Pixels saved as the backdrop are the same
            // ones the layer steps draw over.
            targetSurface = sourceSurface;
            this.fallbackRenderer = renderer;
            this.progressHandler = progressRaiser;
            // At the end of render, this composite reads the finished target surface and writes it
            // to the renderer.
            compositor = new CompositeSource(targetSurface,
                    this.fallbackRenderer);
        }

        /**
         * Raw-mode constructor. compositor stays null, so render ends on the byte conversion path
         * and needs rawLoader to be non-null.
         */
        public CanvasCompositor(PsdLayer[] layers, Rectangle2 containerRect,
                                ImageHeader colorProfile, ByteSink rawLoader,
                                DataInfo rasterBuffer,
                                ImageSource primaryRawSource,
                                ImageSource secondaryRawSource,
                                ImageFeatureB progressRaiser) {
            this.layers = layers;
            this.colorProfile = colorProfile;
            containerRect.getSize().copyTo(canvasSize);
            this.rasterBuffer = rasterBuffer;
            this.rawLoader = rawLoader;
            this.primaryRawSource = primaryRawSource;
            this.secondaryRawSource = secondaryRawSource;
            this.progressHandler = progressRaiser;
            // Unlike surface mode, the raw surface uses the container rectangle as given and is
            // not widened to the origin.
            sourceSurface = new RasterBuffer(containerRect);
            targetSurface = sourceSurface;
        }

        /**
         * Stores the context for convertChannels and pushes it, with the render context, to the
         * surfaces. Both fields point at one object here, so each setter runs twice on it.
         */
        public final void setSource(Object context,
                                    FieldCopier renderContext) {
            this.context = context;
            sourceSurface.setSourceData(context);
            targetSurface.setSourceData(context);
            this.sourceSurface.setRenderContext(renderContext);
            this.targetSurface.setRenderContext(renderContext);
        }

        /**
         * Saves the incoming buffer as the backdrop, then visits layers in order. Group and
         * clipping handlers can move layerIndex past the layers they consume. Finally the composed
         * region goes to the renderer, or is converted and passed to the byte sink.
         */
        @Override
        public final void render(Rectangle2 rect, int[] buffer,
                                 Point2 srcLocation, Point2 dstLocation) {
            Rectangle2 region = rect.copy();

            // The caller's buffer becomes the backdrop for this region before any layer is drawn
            // over it.
            sourceSurface.savePixels(region, buffer);

            ColorUtils sourceMask = null;

            if (rasterBuffer != null) {
                sourceMask = rasterBuffer.getPixelFormat();
            }

            // On the first raw-mode call the loader is primed with layer 0. Raw mode therefore
            // needs a non-empty layer array. createLayerRenderer also relies on this loader
            // existing before the loop.
            if (rawLoader != null && rawLayerLoader == null) {
                rawLayerLoader = new RawLayerLoader(region);
                rawLayerLoader.loadLayer(layers[0]);
                rawLayerLoader.loadChannelData(layers[0].getChannelData());
            }

            if (compositor == null) {
                ProgressReporter.report(this.progressHandler, 2);
            }

            // One-element out-parameter. renderLayerWithMasks writes into it how many layers after
            // the base belong to its clipped run, so the loop can skip them.
            final int[] i = {0};

            for (int layerIndex = 0; layerIndex < layers.length; layerIndex++) {
                final PsdLayer layer = layers[layerIndex];
                // The step is built for every layer, including ones skipped below. In raw mode
                // this also reloads the shared loader with that layer's data.
                LayerStep layerStep = this.createLayerRenderer(layer, region);

                RelatedLayer relatedLayer = ObjectConverter.castOrNull(layer,
                        RelatedLayer.class);

                if (relatedLayer != null) {
                    LayerGroup relatedLayerGroup = relatedLayer.getLayerGroup();

                    if (relatedLayerGroup == null) {
                        throw new ArgumentNullException("RelatedLayerGroup");
                    }

                    ProgressReporter.report(progressHandler,
                            ProgressStage.RelativeProgress);

                    // Index of the layer after the group's own layers. For example, a group at
                    // index 3 holding 4 layers gives idx 8, and clipping is then tested on layer
                    // 9.
                    int idx = layerIndex + relatedLayerGroup.getLayers().length + 1;
                    boolean layerClRequired = hasClippingMask(idx);

                    // 1885434739 is the 'pass' (pass-through) blend mode key
                    if (relatedLayerGroup.getBlendModeKey() == 1885434739L
                            && !layerClRequired) {
                        // Skipping here leaves layerIndex unchanged, so the next pass visits the
                        // group's first child. It also skips the progress report at the loop end.
                        continue;
                    }

                    if (layerClRequired) {
                        i[0] = 0;
                        this.renderLayerWithMasks(layerIndex, this.targetSurface, i);
                        // Jumps past the group and its clipped run. After the loop's increment,
                        // the next visited layer is the first one after the clipped run.
                        layerIndex = idx + i[0];
                    } else {
                        this.renderLayerGroup(relatedLayerGroup, this.targetSurface, region);
                        // After the loop's increment, the next visited layer is idx + 1, the first
                        // layer after the group's children.
                        layerIndex = idx;
                    }

                } else if (isRenderable(layer)) {
                    // Refreshes mask or shape bounds before the layer is drawn, so the step
                    // renders the current geometry.
                    applyVectorFill(layer, canvasSize);

                    // If the next layer clips onto this one, the base and its whole clipped run
                    // are drawn together, and i[0] of those layers are skipped.
                    if (hasClippingMask(layerIndex)) {
                        i[0] = 0;
                        this.renderLayerWithMasks(layerIndex, this.targetSurface, i);
                        layerIndex += i[0];
                    } else {
                        this.renderLayer(layerIndex, layerStep, this.targetSurface, region, srcLocation,
                                dstLocation);
                    }
                }

                ProgressReporter.report(progressHandler, ProgressStage.RelativeProgress);
            }

            if (sourceMask == null) {
                if (rasterBuffer != null) {
                    sourceMask = rasterBuffer.getPixelFormat();
                }
            }

            // render composite canvas
            if (compositor != null) {
                // Surface mode ends here: the composed target region is written to the fallback
                // renderer.
                compositor.renderRegion(region);
            } else {
                // Raw mode needs both the loader primed at the start of render and the byte sink.
                // Either one missing raises ArgumentNullException.
                RawLayerLoader rawLayerLoaderLocal = rawLayerLoader;

                if (rawLayerLoaderLocal == null) {
                    throw new ArgumentNullException(
                            "The Rawlayerloader is null");
                }

                if (rawLoader == null) {
                    throw new ArgumentNullException("The Rawloader is null");
                }

                byte[] layerRawData = rawLayerLoaderLocal.getRawData();

                if (rasterBuffer != null) {
                    // One output row holds width times channel count bytes. For example, 100
                    // pixels at 4 channels give 400.
                    rasterBuffer.setLineSize((region.getWidth() * rasterBuffer.getPixelFormat().getChannelsCount()));
                }

                ProgressReporter.report(progressHandler,
                        ProgressStage.RelativeProgress);

                // Wrapped in a one-element array so convertChannels can replace the buffer with a
                // re-sized one.
                byte[][] data = {layerRawData};
                // The input layout passed here is always five-channel CMYK, so invertNeeded is
                // true inside convertChannels.
                this.convertChannels(region, ColorUtils.getCmyk5(), sourceMask,
                        data);

                layerRawData = data[0];

                ProgressReporter.report(progressHandler,
                        ProgressStage.RelativeProgress);

                // populate the raw data to target.
                rawLoader.process(region, layerRawData, srcLocation, dstLocation);
            }
        }

        /**
         * Disposes the surfaces before base cleanup. Both fields share one object, and the
         * isDisposed check stops the second dispose from running.
         */
        @Override
        protected void releaseManagedResources() {

            if (this.targetSurface != null && !this.targetSurface.isDisposed()) {
                this.targetSurface.dispose();
            }

            if (sourceSurface != null && !sourceSurface.isDisposed()) {
                sourceSurface.dispose();
            }

            super.releaseManagedResources();
        }

        /**
         * Converts buffers[0] from inputMask to outputMask and may replace the array. A CMYK
         * output only inverts the inks in place. Otherwise, when a primary raw source exists, the
         * data is first decoded to RGBA, and then a general pixel converter runs over the
         * canvas-sized layout.
         */
        private void convertChannels(Rectangle2 rect, ColorUtils inputMask,
                                     ColorUtils outputMask, byte[][] buffers) {
            // Recorded before inputMask is reassigned to RGBA, so the alpha restore below still
            // knows the source was five-channel CMYK.
            final boolean invertNeeded = ColorUtils.areEqual(inputMask, ColorUtils.getCmyk5());

            // The condition holds when the output is either CMYK layout. The first four bytes of
            // every five-byte pixel are inverted in place, and the fifth byte is left as it is, or
            // dropped for plain CMYK. No further conversion happens.
            if (!(ColorUtils.areNotEqual(outputMask, ColorUtils.getCmyk())
                    && ColorUtils.areNotEqual(outputMask, ColorUtils.getCmyk5()))) {
                // Steps over five-byte pixels and inverts bytes 0 to 3. The buffer length must be
                // a multiple of five for the i + 3 index to stay in range.
                for (int i = 0; i < buffers[0].length; i += 5) {
                    // Invert ink values for converting to CMYK
                    buffers[0][i] = (byte) ~(buffers[0][i] & 0xFF);
                    buffers[0][i + 1] = (byte) ~(buffers[0][i + 1] & 0xFF);
                    buffers[0][i + 2] = (byte) ~(buffers[0][i + 2] & 0xFF);
                    buffers[0][i + 3] = (byte) ~(buffers[0][i + 3] & 0xFF);
                }

                // plain CMYK output drops the alpha byte, giving 4 bytes per pixel
                if (ColorUtils.areEqual(outputMask, ColorUtils.getCmyk())) {
                    // For example, a 10-byte two-pixel buffer becomes 8 bytes. Pixel 1 is copied
                    // from source offset 5 to output offset 4.
                    byte[] outData = new byte[buffers[0].length / 5 * 4];
                    for (int i = 0, j = 0; i < outData.length; i += 4, j += 5) {
                        System.arraycopy(buffers[0], j, outData, i, 4);
                    }
                    buffers[0] = outData;
                }

                return;
            }

            // decodePrecomposed writes four-byte RGBA into a buffer sized for the whole canvas,
            // not just rect. The data is RGBA from here on.
            if (primaryRawSource != null) {
                byte[] outData = new byte[4 * canvasSize.getWidth() * canvasSize.getHeight()];
                Helpers.decodePrecomposed(rect, buffers[0], outData, primaryRawSource,
                        secondaryRawSource, ColorUtils.getCmyk5(), ColorUtils.getRgba32Bpp(),
                        context, flags, colorProfile);
                inputMask = ColorUtils.getRgba32Bpp();

                if (invertNeeded) {
                    // Restoring Alpha for inverted colors
                    for (int i = 3, j = 4; i < outData.length; i += 4, j += 5) {
                        outData[i] = buffers[0][j];
                    }
                }

                buffers[0] = outData;
            }

            // Source and destination strides are the canvas width times each layout's channel
            // count. Only rect is converted.
            PixelConverterBase pixelConverter = PixelLoaderFactory.createConverter(canvasSize.getWidth(), canvasSize.getHeight(),
                canvasSize.getWidth() * inputMask.getChannelsCount(), null, inputMask, rect, null, outputMask,
                canvasSize.getWidth() * outputMask.getChannelsCount(), 0, null, null, 0, context, flags);

            // Sized for the whole canvas in the output layout. For example, 10x10 at 4 channels
            // gives 400 bytes.
            byte[] convertedRaw = new byte[canvasSize.getWidth() * canvasSize.getHeight()
                    * outputMask.getChannelsCount()];
            pixelConverter.convert(rect, buffers[0], 0, convertedRaw, 0);
            buffers[0] = convertedRaw;
        }

        /**
         * Frames, unmasked layers and a masked layer at index 0 go straight to the layer step. A
         * masked layer above another layer is drawn through a pipeline. That pipeline remaps its
         * mask, and any pass-through child masks, onto the previous sized layer's bounds, then
         * blends the result over that layer's area.
         */
        private void renderLayer(int layerIndex,
                                 LayerStep layerRenderer,
                                 FormatSettings renderer, Rectangle2 rect,
                                 Point2 point, Point2 point1) {
            final PsdLayer psdLayer = layers[layerIndex];

            if ((Frame) ObjectConverter.castOrNull(psdLayer, Frame.class) == null) {
                if (ObjectConverter.isInstance(psdLayer, MaskedLayer.class)) {
                    if (layerIndex >= 1) {
                        // Finds the nearest earlier layer with positive width and height, whose
                        // bounds anchor the mask remapping.
                        final PsdLayer prevLayer = findPreviousVisibleLayer(
                                layerIndex, layers);

                        if (prevLayer == null) {
                            throw new ArgumentNullException("layerIndex");
                        }

                        PixelRemapper remapper = new PixelRemapper(
                                psdLayer.getLayerMask(), prevLayer.getBounds());

                        // Stage order matters: the current surface contents come first, then the
                        // layer's own mask renderer, then its mask remapped onto the previous
                        // layer, then each pass-through child mask.
                        ObjectList<IntPixelSink> manyWayRenderer = new ObjectList<IntPixelSink>();
                        manyWayRenderer
                                .addItem(new SettingsSource(renderer));

                        MaskedLayer maskedLayer = (MaskedLayer) psdLayer;
                        manyWayRenderer.addItem(maskedLayer.getMaskRenderer());
                        manyWayRenderer.addItem(remapper);

                        for (LayerMask mask : collectMasks(psdLayer)) {
                            manyWayRenderer
                                    .addItem(new PixelRemapper(mask, prevLayer
                                            .getBounds()));
                        }

                        SourceSequence result = new SourceSequence(
                                (IntPixelSink[]) manyWayRenderer
                                        .toArray(new IntPixelSink[0]));

                        // The masked sequence is blended with the layer's blend mode and opacity
                        // over the previous layer's bounds, and the SurfaceSource then writes into
                        // the target.
                        IntPixelSink[] renderers = {new PatchBlender(result,
                                prevLayer.getLayerBounds(), psdLayer.getBlendModeKey(),
                                psdLayer.getOpacity(), new Point2(), false),
                                new SurfaceSource(renderer)};
                        CompositeSource drawSource = new CompositeSource(
                                renderer, new SourceSequence(renderers));
                        ImageRenderer.render(rect, drawSource);
                    } else {
                        layerRenderer.render(rect, renderer, point, point1);
                    }
                } else {
                    layerRenderer.render(rect, renderer, point, point1);
                }

            } else {
                layerRenderer.render(rect, renderer, point, point1);
            }
        }

        /**
         * Picks the step type for one layer. Frames get a TypedLayerStep and everything else gets
         * a DefaultLayerStep. Both share rawLayerLoader, which is null in surface mode.
         */
        private LayerStep createLayerRenderer(PsdLayer psdLayer, Rectangle2 rect) {
            RawLayerLoader rawLayerLoaderLocal = null;

            if (rawLoader != null) {
                rawLayerLoaderLocal = this.rawLayerLoader;
                // Unlike the priming in render, channel data is loaded before the layer here. Raw
                // mode relies on rawLayerLoader having been created by render first.
                rawLayerLoaderLocal.loadChannelData(psdLayer.getChannelData());
                rawLayerLoaderLocal.loadLayer(psdLayer);
            }

            if (ObjectConverter.isInstance(psdLayer, Frame.class)) {
                return new TypedLayerStep(psdLayer, canvasSize, rasterBuffer,
                        this.rawLayerLoader);
            }

            return new DefaultLayerStep(psdLayer, canvasSize, rasterBuffer, this.rawLayerLoader);
        }

        /**
         * Draws a base layer together with the clipped layers that follow it. The base, or a whole
         * group, is rasterised into a scratch buffer. Each clipped child is drawn into that
         * buffer. The result is blended onto renderer with fill opacity, effects and pass-through
         * masks. i[0] receives the clipped run length, and the caller uses it to skip those
         * layers.
         */
        private void renderLayerWithMasks(int layerIndex,
                                          FormatSettings renderer, int[] i) {
            PsdLayer psdLayer = layers[layerIndex];
            Rectangle2 selectedRect = psdLayer.getLayerBounds();
            RasterBuffer srcRasterizer = null;

            try {
                if (ObjectConverter.isInstance(psdLayer,
                        RelatedLayer.class) || ObjectConverter.isInstance(psdLayer, LayerGroup.class)) {
                    LayerGroup layerGroup = null;

                    if (ObjectConverter.isInstance(psdLayer, RelatedLayer.class)) {
                        RelatedLayer ls = (RelatedLayer) psdLayer;
                        layerGroup = ls.getLayerGroup();
                    } else if (ObjectConverter.isInstance(psdLayer, LayerGroup.class)) {
                        layerGroup = (LayerGroup) psdLayer;
                    }

                    if (layerGroup == null) {
                        throw new UnsupportedOperationException(
                                "Unknown type of layerForMask!");
                    }

                    Rectangle2 layerGroupBounds = layerGroup.getGroupBounds();
                    // The group raster spans from the origin to the group's right and bottom
                    // edges, so group content keeps its canvas coordinates.
                    selectedRect = new Rectangle2(0, 0, (layerGroupBounds.getRight()),
                            (layerGroupBounds.getBottom()));
                    srcRasterizer = new RasterBuffer(layerGroup, selectedRect);
                    this.renderLayerGroup(layerGroup, srcRasterizer, renderer.getBounds());
                    // Moves past the group's children so the clipped run is counted from the last
                    // group layer.
                    layerIndex += layerGroup.getLayers().length + 1;
                    i[0] = this.countSubsequentLayers(layerIndex);
                } else {
                    srcRasterizer = new RasterBuffer(psdLayer, psdLayer.getBounds());

                    Rectangle2 selectedRectToRender = Rectangle2
                            .intersect(renderer.getBounds(), selectedRect);
                    // Converts the visible part into the layer's own coordinates. For example,
                    // renderer bounds 0,0,100,100 and a layer at 80,80,50,50 intersect at
                    // 80,80,20,20, which becomes 0,0,20,20.
                    Rectangle2 selectedRectToRenderLocal = new Rectangle2(selectedRectToRender.getLeft() - selectedRect.getLeft(),
                            selectedRectToRender.getTop() - selectedRect.getTop(), selectedRectToRender.getWidth(),
                            selectedRectToRender.getHeight());
                    i[0] = this.countSubsequentLayers(layerIndex);

                    if (!selectedRectToRenderLocal.isVisible()) {
                        // Nothing of the base is visible. A negative report covering the clipped
                        // run is sent, and i[0] stays set so the caller still skips those layers.
                        // The finally block disposes the scratch raster.
                        ProgressReporter.report(progressHandler, -i[0]);
                        return;
                    }

                    DecodeCallback compositeSource = createCompositeSource(
                            new LayerRenderer(psdLayer), srcRasterizer,
                            selectedRect, psdLayer.getLayerMask());

                    ImageRenderer.render(selectedRectToRenderLocal,
                            compositeSource);
                }

                // Remaps the base raster onto itself. Non-masked children pass through it, so they
                // only show where the base has content.
                PixelRemapper pixelRemapper = new PixelRemapper(srcRasterizer,
                        srcRasterizer.getBounds());

                // Children are the layers after the base. For example, a base at 2 with i[0] = 3
                // visits layers 3, 4 and 5.
                for (int childIndex = layerIndex; childIndex < layerIndex + i[0]; childIndex++) {
                    final PsdLayer childLayer = layers[childIndex + 1];
                    ProgressReporter.report(progressHandler, ProgressStage.RelativeProgress);

                    // Hidden children and groups are skipped, but they still count towards the run
                    // and get a progress report.
                    if (childLayer.isVisible()
                            && !(ObjectConverter.isInstance(childLayer,
                            LayerGroup.class))) {
                        final Rectangle2 cr = childLayer.getLayerBounds();
                        final MaskedLayer ml = ObjectConverter
                                .castOrNull(childLayer, MaskedLayer.class);

                        if (ml != null) {
                            IntPixelSink[] decodeRenderers = {
                                    new MaskSource(ml),
                                    new PixelRemapper(psdLayer.getLayerMask(),
                                            srcRasterizer.getBounds(), true),
                                    new SurfaceSource(srcRasterizer)};
                            SourceSequence decodeSurf = new SourceSequence(decodeRenderers);
                            CompositeSource compositeSource = new CompositeSource(
                                    srcRasterizer, decodeSurf);

                            ImageRenderer.render(srcRasterizer.getBounds(),
                                    compositeSource);
                        } else {
                            // Offset of the child relative to the base. For example, base left 10
                            // and child left 30 give x = -20.
                            Point2 roffset = new Point2(selectedRect.getLeft()
                                    - cr.getLeft(), selectedRect.getTop() - cr.getTop());

                            IntPixelSink[] decodeRenderers = {
                                    new PatchBlender(
                                            new LayerRenderer(childLayer),
                                            childLayer.getBounds(),
                                            childLayer.getBlendModeKey(),
                                            childLayer.getOpacity(), roffset),
                                    pixelRemapper,
                                    new PixelRemapper(childLayer.getLayerMask(),
                                            cr),
                                    new SurfaceSource(srcRasterizer)};
                            SourceSequence decodeSurf = new SourceSequence(decodeRenderers);
                            CompositeSource compositeSource = new CompositeSource(
                                    srcRasterizer, decodeSurf);

                            ImageRenderer.render(srcRasterizer.getBounds(),
                                    compositeSource);
                        }
                    }
                }

                // The finished base raster is blended with the base's fill opacity, not its layer
                // opacity.
                IntPixelSink renderer2 = new PatchBlender((Image2) srcRasterizer,
                        selectedRect, psdLayer.getBlendModeKey(), psdLayer.getFillOpacity());

                IntPixelSink dest2 = new EffectApplier(psdLayer,
                        renderer.getBounds());
                LayerMask[] masks = collectMasks(psdLayer);
                RasterBuffer dest2Rasterizer = null;

                try {
                    // Only when pass-through child masks exist are the effects routed through a
                    // temporary raster with those masks, and dest2 then becomes that raster.
                    if (masks.length > 0) {
                        dest2Rasterizer = new RasterBuffer(renderer,
                                renderer.getBounds());
                        DecodeCallback compositeSource2 = createCompositeSource(dest2, dest2Rasterizer,
                                renderer.getBounds(), masks);
                        ImageRenderer.render(renderer.getBounds(), compositeSource2);
                        dest2 = dest2Rasterizer;
                    }

                    IntPixelSink renderer3 = new SurfaceSource(renderer);
                    IntPixelSink[] decodeRenderers = {renderer2, dest2, renderer3};
                    SourceSequence decodeSurf = new SourceSequence(decodeRenderers);
                    CompositeSource compositeSource = new CompositeSource(
                            renderer, decodeSurf);
                    ImageRenderer.render(renderer.getBounds(), compositeSource);
                } finally {

                    // The temporary mask raster is released even if rendering throws. The outer
                    // finally does the same for the scratch raster.
                    if (dest2Rasterizer != null
                            && !dest2Rasterizer.isDisposed()) {
                        dest2Rasterizer.dispose();
                    }
                }
            } finally {

                if (srcRasterizer != null && !srcRasterizer.isDisposed()) {
                    srcRasterizer.dispose();
                }
            }
        }

        /**
         * Renders a group's layers with a nested surface-mode compositor into a temporary raster
         * sized to the area. It then applies the group's mask to that raster and blends it onto
         * renderer with the group's blend mode and opacity.
         */
        private void renderLayerGroup(LayerGroup layerGroup, FormatSettings renderer, Rectangle2 selectedRect) {
            RasterBuffer r = new RasterBuffer(layerGroup, selectedRect.getWidth(),
                    selectedRect.getHeight());

            try {
                final SurfaceSource destinationSurface = new SurfaceSource(r);

                // A zero-filled buffer, which the nested compositor saves as a fully transparent
                // backdrop.
                final int[] newBuffer = new int[selectedRect.getWidth() * selectedRect.getHeight()];
                final PsdLayer[] pl = layerGroup.getLayers();
                final CanvasCompositor multiplexer = new CanvasCompositor(pl, selectedRect, layerGroup
                        .getImageHeader(), destinationSurface, this.progressHandler);

                try {
                    multiplexer.render(selectedRect, newBuffer, selectedRect.toPoint(), new Point2(selectedRect.getRight(), selectedRect.getBottom()));
                } finally {
                    // The nested compositor is closed before its raster is read, whether or not
                    // its render succeeded.
                    multiplexer.close();
                }

                if (selectedRect.isVisible()) {
                    drawRawLayer(layerGroup.getLayerMask(), r, selectedRect);

                    // A negative area origin is turned into a positive read offset. For example,
                    // left -5 gives x 5, while left 10 gives 0.
                    final IntPixelSink[] renderers = {new PatchBlender(
                            (Image2) r, selectedRect, layerGroup.getBlendModeKey(),
                            layerGroup.getOpacity(), new Point2(
                            -MathHelper.min(0, selectedRect
                                    .getLeft()), -MathHelper.min(0, selectedRect
                            .getTop()))), new SurfaceSource(renderer)};

                    final SourceSequence decodeSurf = new SourceSequence(
                            renderers);

                    ImageRenderer.render(selectedRect, new CompositeSource(
                            renderer, decodeSurf));
                }
            } finally {
                // The temporary group raster is closed on every path.
                r.close();
            }
        }

        /**
         * Brings a layer's geometry up to date before drawing. When the layer has a mask, the
         * vector path is re-rendered if it needs it, and the mask bounds are used. Otherwise a
         * shape fill with a path gets bounds computed from the path. A shape fill then takes those
         * bounds, and it gets a new shader only when the size changed.
         */
        private static void applyVectorFill(PsdLayer layer, Size containerSize) {
            VectorPathBlock pathBlock = (VectorPathBlock) layer.getResource(
                    ObjectConverter.typeOf(VectorPathBlock.class));
            Rectangle2 rect = Rectangle2.empty();

            if (layer.getLayerMask() != null) {
                if (pathBlock != null && pathBlock.needsUpdate()) {
                    VectorPathRenderer.render(layer, pathBlock, containerSize.getWidth(),
                            containerSize.getHeight());

                    // Clears the update flag so the path is not re-rendered on the next composite.
                    pathBlock.markUpdated();
                }

                rect = layer.getLayerMask().getMaskBounds();
            } else if (pathBlock != null
                    && ObjectConverter.isInstance(layer, ShapeFill.class)) {
                rect = new ShapeBounds(pathBlock, containerSize.getWidth(), containerSize.getHeight()).getBounds();
            }

            final ShapeFill shapeFill = ObjectConverter.castOrNull(layer, ShapeFill.class);

            if (shapeFill != null && !rect.isEmpty()) {
                // A pure move keeps the existing shader. Only a change in width or height triggers
                // a new one.
                boolean resetRequired = Size.areNotEqual(shapeFill.getLayerBounds().getSize(),
                        rect.getSize());

                shapeFill.setLayerBounds(rect);

                if (resetRequired) {
                    shapeFill.setFillShader(new FillShader(shapeFill));
                }
            }
        }

        /**
         * Scans backwards for the nearest layer with positive width and height. If none qualifies,
         * the loop ends on layers[0] and returns it. Null comes back only for an index of 0 or
         * below.
         */
        private static PsdLayer findPreviousVisibleLayer(int layerIndex, PsdLayer[] layers) {
            if (layerIndex <= 0) {
                return null;
            }

            PsdLayer prevLayer = null;

            for (int prev = layerIndex - 1; prev >= 0; prev--) {
                prevLayer = layers[prev];

                if (prevLayer.getWidth() > 0 && prevLayer.getHeight() > 0) {
                    break;
                }
            }
            return prevLayer;
        }

        /**
         * Counts the clipped layers after layerIndex. Clipped or group layers are passed over
         * until the first other layer. The count is the distance to that layer minus one, less one
         * more if the last passed layer was a group. For example, index 2 with layers 3 and 4
         * clipped and layer 5 not gives 2. A result of 0 becomes all remaining layers: index 2 of
         * 10 gives 7.
         */
        private int countSubsequentLayers(int layerIndex) {
            int clipLayersCount = 0;

            boolean groupedLayer = false;

            for (int nextLayer = layerIndex + 1; nextLayer < layers.length; nextLayer++) {
                final PsdLayer nextL = layers[nextLayer];
                boolean isGroupLayer = ObjectConverter.isInstance(nextL,
                        LayerGroup.class);

                if ((nextL.getClipping() & 0xff) != 0 || isGroupLayer) {
                    // Reassigned on every skipped layer, so only the last skipped layer decides
                    // the extra decrement.
                    groupedLayer = isGroupLayer;
                    continue;
                }

                clipLayersCount = (nextLayer - layerIndex) - 1;

                if (groupedLayer) {
                    clipLayersCount--;
                }

                break;
            }

            if (clipLayersCount == 0) {
                clipLayersCount = (layers.length - layerIndex) - 1;
            }
            return clipLayersCount;
        }

        /**
         * True only when a following layer exists and its clipping byte equals exactly 1. The last
         * layer always gives false.
         */
        private boolean hasClippingMask(int layerIndex) {
            if ((layerIndex + 1) < layers.length) {
                return ((layers[layerIndex + 1].getClipping() & 0xff) == 1);
            }

            return false;
        }

        /**
         * Collects the masks of child layers that use the pass-through blend mode. Inserting at
         * index 0 reverses child order: qualifying children A then B give B's mask first. The
         * array is empty when none qualify.
         */
        public static LayerMask[] collectMasks(PsdLayer psdLayer) {
            final ObjectList<LayerMask> maskList = new ObjectList<LayerMask>();
            final ObjectList<PsdLayer> cl = psdLayer.getChildLayers();

            for (int i = 0; i < cl.size(); i++) {
                // 1885434739 is the 'pass' (pass-through) blend mode key
                if (cl.get_Item(i).getLayerMask() != null
                        && cl.get_Item(i).getBlendModeKey() == 1885434739L) {
                    maskList.insertItem(0, cl.get_Item(i).getLayerMask());
                }
            }

            return (LayerMask[]) maskList.toArray(new LayerMask[0]);
        }

        /**
         * Builds a pipeline that draws dest, masks it with each given mask remapped over
         * renderArea, and writes into plane. With no masks, dest goes straight to plane.
         */
        public static DecodeCallback createCompositeSource(IntPixelSink dest,
                RasterBuffer plane, Rectangle2 renderArea, LayerMask... fmask) {
            final ObjectList<IntPixelSink> outRenderers = new ObjectList<IntPixelSink>();

            outRenderers.addItem(dest);
            for (LayerMask m : fmask) {
                outRenderers.addItem(new PixelRemapper(m,
                        renderArea));
            }
            outRenderers.addItem(new SurfaceSource(plane));

            final SourceSequence decodeSurf = new SourceSequence(
                    (IntPixelSink[]) outRenderers
                            .toArray(new IntPixelSink[0]));

            return new CompositeSource(plane, decodeSurf);
        }

        /**
         * Applies a mask to a raster in place, since r is both the pipeline source and its target.
         * A null mask leaves r untouched.
         */
        private static void drawRawLayer(LayerMask rawMask,
                                         RasterBuffer r, Rectangle2 renderArea) {
            if (rawMask != null) {
                ImageRenderer.render(renderArea, createCompositeSource(r, r,
                        renderArea, rawMask));
            }
        }

        /**
         * A layer is drawn only when it is visible, has content and is not a group. It also needs
         * either a positive size or to be a masked layer or a shape fill, which can produce pixels
         * without their own pixel data.
         */
        private static boolean isRenderable(PsdLayer layer) {
            return layer.isVisible()
                    && layer.hasContent()
                    && !(ObjectConverter.isInstance(layer,
                    LayerGroup.class))
                    && ((layer.getWidth() > 0 && layer.getHeight() > 0)
                    || ObjectConverter.isInstance(layer,
                    MaskedLayer.class) || ObjectConverter
                    .isInstance(layer, ShapeFill.class));
        }
    }

    /**
     * Adapts a CanvasCompositor to DecodeCallback. It keeps the bounds and mode inputs, builds the
     * matching compositor mode in its constructor, and forwards renderRegion calls clipped to
     * those bounds.
     */
    public static class CompositeRenderer extends TextFormatBase
            implements DecodeCallback {
        private ImageSource primaryRawSource;
        private ImageSource secondaryRawSource;
        private IntPixelSink maskSource;
        private ByteSink rawMaskSource;
        private final Rectangle2 bounds = new Rectangle2();
        private DataInfo rawBuffer;
        private CanvasCompositor layerRenderer;
        private final ImageFeatureB progressHandler;
        private final PsdLayer[] layers;
        private final ImageHeader colorProfile;

        public CompositeRenderer(PsdLayer[] layers, Rectangle2 rect,
                                 ImageHeader colorProfile, IntPixelSink renderer,
                                 ImageFeatureB progressRaiser) {
            rect.copyTo(bounds);
            this.maskSource = renderer;
            this.progressHandler = progressRaiser;
            this.layers = layers;
            this.colorProfile = colorProfile;
            // Must run after the fields above are set, because createRenderer reads them to pick
            // the mode.
            this.createRenderer();
        }

        public CompositeRenderer(PsdLayer[] layers, Rectangle2 rect,
                                 ImageHeader colorProfile,
                                 ByteSink rawMaskSource,
                                 DataInfo rawBuffer,
                                 ImageSource primaryRawSource,
                                 ImageSource secondaryRawSource,
                                 ImageFeatureB progressRaiser) {
            rect.copyTo(bounds);
            this.rawMaskSource = rawMaskSource;
            this.rawBuffer = rawBuffer;
            this.layers = layers;
            this.primaryRawSource = primaryRawSource;
            this.secondaryRawSource = secondaryRawSource;
            this.progressHandler = progressRaiser;
            this.colorProfile = colorProfile;
            this.createRenderer();
        }

        public final void setSource(Object context,
                                    FieldCopier renderContext) {
            this.layerRenderer.setSource(context, renderContext);
        }

        /**
         * Clips the request to the stored bounds and renders the overlap. For example, bounds
         * 0,0,100,100 and a request at 50,50,100,100 give a selection of 50,50,50,50 with an end
         * point of 100,100. An empty overlap or a null layer array renders nothing.
         */
        @Override
        public final void renderRegion(Rectangle2 rect) {
            Rectangle2 selection = Rectangle2.intersect(bounds, rect);

            if (selection.isEmpty() || this.layers == null) {
                return;
            }

            // Sized from the full request rather than the selection, with the product computed as
            // a long.
            final int[] pixels = (int[]) ArrayAllocator.getAllocator(2)
                    .allocate(int.class, rect.getWidth() * (long) (rect.getHeight()));
            this.layerRenderer.render(selection, pixels, selection.toPoint(),
                    new Point2(selection.getRight(), selection
                            .getBottom()));
        }

        private void createRenderer() {
            // A non-null pixel sink selects surface mode. Otherwise the raw byte inputs are passed
            // on.
            if (maskSource != null) {
                this.layerRenderer = new CanvasCompositor(this.layers, bounds,
                        this.colorProfile, this.maskSource, this.progressHandler);
            } else {
                this.layerRenderer = new CanvasCompositor(this.layers, bounds,
                        this.colorProfile, this.rawMaskSource,
                        this.rawBuffer, this.primaryRawSource,
                        this.secondaryRawSource, this.progressHandler);
            }

        }

        @Override
        protected void releaseManagedResources() {

            if (layerRenderer != null && !layerRenderer.isDisposed()) {
                layerRenderer.dispose();
            }

            super.releaseManagedResources();
        }
    }

    /**
     * Image2 view of an image that holds it only weakly. Once the image has been collected, each
     * method returns early, reports no raw data or returns null.
     */
    public static class PsdRawSource implements Image2 {
        private final WeakReference<PsdImage> sourceRef;
        /**
         * Replaced by the buffer passed to each renderRaw call, so getRawBuffer returns the most
         * recent one.
         */
        private DataInfo rawBuffer = new DataInfo();

        public PsdRawSource(PsdImage image) {
            sourceRef = new WeakReference<PsdImage>(
                    image);
        }

        @Override
        public final boolean isRawDataAvailable() {
            PsdImage lockedRef = sourceRef
                    .get();

            if (lockedRef == null) {
                return false;
            }

            // Raw data is offered only while the image is alive and its header reports colour mode
            // 4.
            return lockedRef.getImageHeader().getColorMode() == 4;
        }

        @Override
        public final DataInfo getRawBuffer() {
            return rawBuffer;
        }

        @Override
        public final void render(Rectangle2 rect, IntPixelSink renderer) {
            final PsdImage lockedRef = sourceRef
                    .get();

            if (lockedRef == null) {
                return;
            }

            // Composites while holding the image's sync root, so the layer array is not read
            // concurrently with other holders of that lock.
            synchronized (lockedRef.getSyncRoot()) {
                PsdLayer[] layers = lockedRef.getLayers();
                try {
                    // Progress is scaled to the number of layers.
                    ProgressReporterFactory progressHandler = ProgressReporterFactory
                            .create(layers.length, lockedRef.getOptionsContainer().getLoadOptions());

                    ImageHeader colorProfile = lockedRef.getImageHeader();
                    CompositeRenderer compositeRenderer = new CompositeRenderer(
                            layers, rect, colorProfile, renderer, progressHandler);

                    try {
                        compositeRenderer.setSource(this.getSourceData(),
                                this.getRenderContext());
                        ImageRenderer.render(rect, compositeRenderer);
                    } finally {
                        compositeRenderer.close();
                    }
                } finally {

                    // Closes and clears each frame's cached surface after rendering, even on
                    // failure, so later renders start without them.
                    for (PsdLayer layer : layers) {
                        Frame f = ObjectConverter.castOrNull(layer, Frame.class);

                        if (f != null && f.getSurface() != null) {
                            f.getSurface().close();
                            f.setSurface((FormatSettings) null);
                        }
                    }
                }
            }
        }

        @Override
        public final void renderRaw(Rectangle2 rect, DataInfo rasterData,
                                    ByteSink rawRgbLoader) {
            final PsdImage lockedRef = sourceRef
                    .get();

            if (lockedRef == null) {
                return;
            }

            // Recorded before rendering so getRawBuffer reflects the buffer being filled.
            this.rawBuffer = rasterData;

            PsdLayer[] layers = lockedRef.getLayers();

            ImageHeader colorProfile = lockedRef.getImageHeader();

            LoadOptions2 loadOptions = lockedRef.getOptionsContainer().getLoadOptions();
            ProgressReporterFactory progressHandler = ProgressReporterFactory.create(
                    lockedRef.getLayers().length, loadOptions);

            CompositeRenderer compositeRenderer = new CompositeRenderer(layers,
                    rect, colorProfile, rawRgbLoader, rasterData,
                    lockedRef.getPrimaryRawSource(), lockedRef.getSecondaryRawSource(),
                    progressHandler);

            try {
                compositeRenderer.setSource(this.getSourceData(),
                        this.getRenderContext());
                ImageRenderer.render(rect, compositeRenderer);
            } finally {
                compositeRenderer.close();
            }
        }

        /**
         * Context of the live image, or null once it has been collected.
         */
        private Object getSourceData() {
            final PsdImage lockedRef = sourceRef
                    .get();

            if (lockedRef != null) {
                return lockedRef.getContext();
            }

            return null;
        }

        private FieldCopier getRenderContext() {
            final PsdImage lockedRef = sourceRef
                    .get();

            if (lockedRef != null) {
                return lockedRef.fieldCopier;
            }

            return null;
        }
    }

    /**
     * Supplies one layer's pixels to a pipeline. If a surface was given, render either draws
     * surface pixels with mask and effects or writes the pixels into channel planes. Without a
     * surface, it reads the layer's pixels over a sub-region and applies effects.
     */
    public static class LayerRenderer implements IntPixelSink {
        private final PsdLayer layer;
        private FormatSettings surface;
        private int[] pixels;
        /**
         * Stays an empty rectangle unless a constructor that takes rect is used.
         */
        private final Rectangle2 clipBounds = new Rectangle2();
        private ChannelInformation[] channels;
        private final Point2 offset = new Point2();
        /**
         * Origin of the layer on the canvas, used to move canvas coordinates into layer reads. The
         * third constructor replaces it with allBounds.
         */
        private final Rectangle2 layerBounds = new Rectangle2();

        public LayerRenderer(PsdLayer layer) {
            this.layer = layer;
            this.layer.getLayerBounds().copyTo(this.layerBounds);
        }

        public LayerRenderer(FormatSettings settings, PsdLayer layer,
                             int[] pixels, Rectangle2 rect) {
            this.surface = settings;
            this.layer = layer;
            this.pixels = pixels;
            rect.copyTo(clipBounds);
            layer.getLayerBounds().copyTo(layerBounds);
        }

        public LayerRenderer(PsdLayer layer, Rectangle2 rect, Point2 srcPoint,
                             Rectangle2 allBounds, int[] allPixels) {
            this.layer = layer;
            rect.copyTo(clipBounds);
            this.pixels = allPixels;
            srcPoint.copyTo(offset);
            allBounds.copyTo(layerBounds);
        }

        /**
         * Builds four zero-filled planes of width times height bytes, one for alpha and one for
         * each colour. render then fills them from incoming pixels instead of drawing the layer. A
         * zero-sized layer gets empty planes.
         */
        public LayerRenderer(FormatSettings settings, PsdLayer layer) {
            this.surface = settings;
            this.layer = layer;
            ChannelInformation[] table = new ChannelInformation[] {
                    new ChannelInformation(), new ChannelInformation(),
                    new ChannelInformation(), new ChannelInformation()};

            int len = this.layer.getWidth() * this.layer.getHeight();
            byte[] alpha = new byte[len];
            byte[] red = new byte[len];
            byte[] green = new byte[len];
            byte[] blue = new byte[len];

            table[0].setData(alpha);
            table[1].setData(red);
            table[2].setData(green);
            table[3].setData(blue);

            // A = -1, R = 0, G = 1, B = 2
            for (int i = 0; i < table.length; i++) {
                table[i].setChannelId((short) (i - 1));
            }

            this.channels = table;
        }

        public final ChannelInformation[] getChannels() {
            return channels;
        }

        @Override
        public final void render(Rectangle2 rect, int[] pixels,
                                 Point2 point, Point2 point1) {
            if (surface != null) {
                this.renderWithMask(rect, pixels, point, point1);
            } else {
                this.renderFull(pixels, point, point1);
            }
        }

        /**
         * Draws only when both opacity and fill opacity are non-zero. The area runs from
         * srcLocation to dstLocation. For example, (10,20) to (110,70) gives 10,20,100,50.
         */
        private void renderFull(int[] pixels, Point2 srcLocation, Point2 dstLocation) {
            if ((layer.getOpacity() & 0xFF) > 0 && (layer.getFillOpacity() & 0xFF) > 0) {
                Rectangle2 canvasRect = new Rectangle2(srcLocation.getX(),
                        srcLocation.getY(), dstLocation.getX()
                        - srcLocation.getX(), dstLocation.getY()
                        - srcLocation.getY());
                this.renderSubregion(pixels, canvasRect, srcLocation,
                        dstLocation, layer);
            }
        }

        /**
         * Clips the source-to-destination box to rect. Without channel planes and with non-zero
         * opacity, it draws the masked surface pixels and blends any effects on top. With planes,
         * it writes pixels into them and pushes them to the layer. Without planes and with zero
         * opacity, nothing happens.
         */
        private void renderWithMask(Rectangle2 rect, int[] pixels,
                                    Point2 srcLocation, Point2 dstLocation) {
            Rectangle2 renderArea = Rectangle2.intersect(new Rectangle2(
                    srcLocation, new Size((dstLocation.getX() - srcLocation
                    .getX()), (dstLocation.getY() - srcLocation.getY()))), rect);

            if (getChannels() == null && ((layer.getOpacity() & 0xFF) > 0)) {

                // Moves the area into layer-offset coordinates, then clips it to the layer's own
                // box and to clipBounds.
                renderArea.setX(renderArea.getX() + layer.getOffsetX());
                renderArea.setY(renderArea.getY() + layer.getOffsetY());
                renderArea.intersectWith(new Rectangle2(layer.getOffsetX(),
                        layer.getOffsetY(), layer.getWidth(),
                        layer.getHeight()));
                renderArea.intersectWith(clipBounds);
                // Changes the caller's Point2 in place by adding only negative offsets. An offset
                // of -5 moves x back by 5, while an offset of 3 leaves it as is.
                srcLocation.setX(srcLocation.getX()
                        + (layer.getOffsetX() < 0 ? layer.getOffsetX()
                        : 0));
                srcLocation.setY(srcLocation.getY()
                        + (layer.getOffsetY() < 0 ? layer.getOffsetY()
                        : 0));

                // Reads the whole surface. The mask is then applied over the layer's bounds before
                // copying.
                final int[] result = surface.loadPixels(surface.getBounds());

                if (layer.getLayerMask() != null) {
                    RasterOps.applyMask(layer.getLayerBounds(),
                            layer.getLayerMask(), result);
                }

                RasterOps.copyPixels(pixels, rect, result, layer.getLayerBounds());

                Pair<int[], Rectangle2> lres = this.applyEffects(pixels,
                        clipBounds, srcLocation, dstLocation, layer);

                // A null result means effects are off, so pixels keep the plain copied layer.
                if (lres != null) {
                    RasterOps.blendPixels(pixels, rect, (int[]) lres.getFirst(), (Rectangle2) lres
                            .getSecond(), layer.getBlendModeKey(), layer.getFillOpacity());
                }
            } else if (getChannels() != null) {
                ChannelInformation[] table = getChannels();

                byte[] alpha = table[0].getData();
                byte[] red = table[1].getData();
                byte[] green = table[2].getData();
                byte[] blue = table[3].getData();
                // Plane indices are row-major at the layer's width. For example, width 100 with
                // left 10, top 2 and bottom 5 gives start 210 and end 510. The end is clamped to
                // the plane size. Each row of the area is copied, and pixels is read sequentially
                // from index 0.
                int start = renderArea.getLeft()
                        + (renderArea.getTop() * layer.getWidth());

                int end = renderArea.getLeft()
                        + (renderArea.getBottom() * layer.getWidth());

                end = end <= (layer.getWidth() * layer.getHeight()) ? end
                        : (layer.getWidth() * layer.getHeight());

                int j = 0;
                for (int row = start; row < end; row += layer.getWidth()) {
                    for (int i = row; i < row + renderArea.getWidth() && i < end; i++) {
                        red[i] = (byte) ((pixels[j] >> 16) & 0xff);
                        green[i] = (byte) ((pixels[j] >> 8) & 0xff);
                        blue[i] = (byte) ((pixels[j]) & 0xff);
                        alpha[i] = (byte) ((pixels[j++] >> 24) & 0xff);
                    }
                }

                // The planes are installed, reset and then overwritten by savePixels for the
                // rendered area, in that order.
                layer.setChannels(table);
                layer.resetChannels();
                layer.savePixels(renderArea, pixels);
            }
        }

        /**
         * Shifts the canvas area by the layer origin, for example canvas 0,0,50,50 with origin
         * 10,20 gives 10,20,50,50, then reads the layer there. Without effects the pixels are
         * copied. Otherwise the effect output is cropped to its overlap with that area and blended
         * with the layer's blend mode and fill opacity.
         */
        private void renderSubregion(int[] pixels, Rectangle2 canvasRect,
                                     Point2 srcLocation, Point2 dstLocation, PsdLayer source) {
            Rectangle2 physicalRect = new Rectangle2(canvasRect.getLeft()
                    + layerBounds.getLeft(), canvasRect.getTop()
                    + layerBounds.getTop(), canvasRect.getWidth(),
                    canvasRect.getHeight());

            int[] prePixels = RasterOps.readPixels(physicalRect, source);
            final Pair<int[], Rectangle2> result = this.applyEffects(
                    prePixels, physicalRect, srcLocation, dstLocation, source);

            if (result == null) {
                RasterOps.copyPixels(pixels, physicalRect, prePixels, physicalRect);
                return;
            }

            Rectangle2 processedArea = Rectangle2.intersect((Rectangle2) result.getSecond(),
                    physicalRect);

            int[] resultPixels = RasterOps.cropPixels(
                    (int[]) result.getFirst(), (Rectangle2) result.getSecond(), processedArea);

            RasterOps.blendPixels(pixels, physicalRect, resultPixels, processedArea,
                    source.getBlendModeKey(), source.getFillOpacity());
        }

        /**
         * Searches this renderer's layer resources, not the parameter's, and the last effects
         * resource found wins. Effects run only when that resource is enabled and its master
         * switch entry is true. A missing entry keeps the switch false. The return value pairs the
         * effect pixels with their bounds, or is null.
         */
        private Pair<int[], Rectangle2> applyEffects(int[] pixels, Rectangle2 rect,
                                                     Point2 srcLocation, Point2 dstLocation, PsdLayer layer) {
            LayerResource[] immgHdrs = this.layer.getResources();

            boolean applyEffects = false;
            EffectsResource imlgb = null;
            boolean fxSat = false;

            if (immgHdrs != null) {
                for (LayerResource ih : immgHdrs) {
                    EffectsResource effects = ObjectConverter.castOrNull(ih, EffectsResource.class);

                    if (effects != null) {
                        applyEffects = effects.isEnabled();
                        imlgb = effects;
                        DescriptorEntry pb = effects.getEntry("masterFXSwitch");
                        if (pb != null) {
                            // The entry is cast to BooleanProperty, so an entry of any other type
                            // throws ClassCastException.
                            BooleanProperty fpb = (BooleanProperty) pb;
                            fxSat = fpb.getValue();
                        }
                    }
                }
            }

            if (applyEffects && fxSat) {
                // The effects are bound to the layer passed in before they are applied to the
                // given pixels and area.
                imlgb.bindLayer(layer);
                return EffectApplier.apply(pixels, imlgb, rect, srcLocation,
                        dstLocation, layer);
            }

            return null;
        }
    }
}
