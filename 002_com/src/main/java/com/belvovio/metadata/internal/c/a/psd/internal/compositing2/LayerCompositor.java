/*
 * Composites a PSD document's layers into pixels, either for a downstream listener or as raw bytes
 * in the document's own color mode. PsdRenderSource builds a LayerStackRenderer over the
 * document's layers and lets RegionRenderer drive it. The stack renderer refreshes dirty smart
 * objects, rents an int workspace and passes it to a LayerGroupRenderer. The group renderer walks
 * the flat layer array by index and draws into one shared scratch raster. Groups go to nested
 * group renderers, clipping bases and their clipped layers go to renderLayerAt, and other
 * renderable layers go to per-layer renderers. The result is pushed through a BufferCompositor to
 * the parent listener; with no parent, it is color-converted and handed to the ClipMode's
 * renderRaw.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.compositing2;

import com.belvovio.metadata.internal.psd.core.Canvas;
import com.belvovio.metadata.internal.psd.core.ChangeListener;
import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.psd.core.ClipMode;
import com.belvovio.metadata.internal.psd.core.DisposableBase;
import com.belvovio.metadata.internal.psd.core.DitheringFilter;
import com.belvovio.metadata.internal.psd.core.Element2;
import com.belvovio.metadata.internal.psd.core.IRawFrameSource;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.psd.core.PixelFormat;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.PsdDocument;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.ChannelData;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.ContentLayer;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.GroupLayer;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.Layer;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.LayerEffect;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.SectionLayer;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.SmartObjectLayer;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.adjustmentlayers.BaseAdjustmentLayer;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.LayerSettingsResource;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.vectorpaths.VectorPathResource;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.smartobjects.SmartObject;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.rawcolor.RawColorInfo;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.buffers.IntArrayBuffer;
import com.belvovio.metadata.internal.c.a.psd.internal.colorbalance.ColorBalanceAdjuster;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2.BaseColorConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2.PixelConverterRegistry;
import com.belvovio.metadata.internal.c.a.psd.internal.layerdata.LayerInfoSource;
import com.belvovio.metadata.internal.c.a.psd.internal.layerloading.LayerLoader;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.layerrender.ContentLayerRenderer;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.layerrender.LayerRenderer;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.layerrender.MaskedLayerRenderer;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.pipeline.ArrayFiller;
import com.belvovio.metadata.internal.c.a.psd.internal.pipeline.BufferCompositor;
import com.belvovio.metadata.internal.c.a.psd.internal.pipeline.IdentityRenderer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.PixelProcessor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.RegionRenderer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.SourceWrapper;
import com.belvovio.metadata.internal.c.a.psd.internal.progress.ProgressHelper;
import com.belvovio.metadata.internal.c.a.psd.internal.progress.ProgressMonitor;
import com.belvovio.metadata.internal.c.a.psd.internal.progress.ProgressSpan;
import com.belvovio.metadata.internal.c.a.psd.internal.raster.LayerSnapshot;
import com.belvovio.metadata.internal.c.a.psd.internal.raster.RasterOps;
import com.belvovio.metadata.internal.c.a.psd.internal.raster.RunStyleEntry;
import com.belvovio.metadata.internal.c.a.psd.internal.raster.ScratchRaster;
import com.belvovio.metadata.internal.c.a.psd.internal.rastercache.CachedRaster;
import com.belvovio.metadata.internal.c.a.psd.internal.smartupdate.SmartObjectUpdater;
import com.belvovio.metadata.internal.c.a.psd.internal.tracking.ContentLayerTracker;
import com.belvovio.metadata.internal.c.a.psd.internal.transform.ChangeListenerGroup;
import com.belvovio.metadata.internal.c.a.psd.internal.transform.ChannelMerger;
import com.belvovio.metadata.internal.c.a.psd.internal.transform.EffectApplier;
import com.belvovio.metadata.internal.c.a.psd.internal.transform.LayerBlender;
import com.belvovio.metadata.internal.psd.internal.transform.LayerTransformer;
import com.belvovio.metadata.internal.c.a.psd.internal.transform.RawLayerLoader;
import com.belvovio.metadata.internal.c.a.psd.internal.transform.Sink;
import com.belvovio.metadata.internal.c.a.psd.internal.typetool.TextLayerRenderer;
import com.belvovio.metadata.internal.c.a.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.vectormask.VectorMaskRenderer;
import com.belvovio.metadata.internal.c.a.psd.progressmanagement.ProgressKind;
import com.belvovio.metadata.internal.c.a.psd.sources.StreamSource;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.GenericList;

/**
 * Holds only nested renderer classes and no state of its own; LayerImageRenderer is also used by
 * LayerGroupRenderer as the source of each clipped layer's pixels.
 */
public class LayerCompositor {
    /**
     * Render layer group
     */
    public static class LayerGroupRenderer extends DisposableBase implements ChangeListener {

        /**
         * Flat layer array read by index; renderInto assumes a section layer's group members sit
         * directly after it and skips past them with index arithmetic.
         */
        private final Layer[] layers;
        /**
         * Size of the rendering rectangle; used as the target size for vector masks and to size
         * the buffers in color conversion.
         */
        private final Canvas canvasSize;
        /**
         * Listener that receives the composed buffer; only the first constructor sets it.
         */
        private ChangeListener parentRenderer;
        /**
         * Created only by the first constructor; whether it is null decides which output path
         * renderInto takes at its end.
         */
        private BufferCompositor blendRenderer;
        private StreamSource maskSource;
        private StreamSource alphaSource;
        /**
         * Supplies the pixel format and line size on the raw output path; layer renderers also
         * receive it.
         */
        private DitheringFilter rawLoader;
        /**
         * Always the same object as workBuffer; both fields are kept and each is checked before
         * disposal.
         */
        private final Element2 groupBuffer;
        private final Element2 workBuffer;
        private final ProgressMonitor progressMonitor;
        /**
         * Created on the first raw-path renderInto and then pointed at each layer in turn by
         * createLayerRenderer; its buffer holds the raw bytes at the end.
         */
        private RawLayerLoader rawLayerLoader;
        /**
         * Final consumer of the converted raw bytes on the raw path; renderInto throws if it is
         * null there.
         */
        private ClipMode rawImageLoader;
        private LayerInfoSource resourceSet;
        private Object lockObject;

        /**
         * Render layer group
         *
         * @param layers          layers
         * @param rect            Rendering rectangle
         * @param resourceSet     Layers resource set
         * @param parentRenderer  Parent renderer
         * @param progressMonitor progress monitor
         */
        public LayerGroupRenderer(Layer[] layers, Rectangle2 rect, LayerInfoSource resourceSet, ChangeListener parentRenderer,
                                  ProgressMonitor progressMonitor) {
            this.layers = layers;
            this.canvasSize = rect.toCanvas();
            // The scratch raster starts at the origin and reaches the far corner of rect, so
            // absolute coordinates index it directly; rect left 10, top 20, width 100, height 50
            // gives 0,0,110,70.
            Rectangle2 rectangleb = new Rectangle2(0, 0, rect.getWidth() + rect.getLeft(), rect.getHeight() + rect.getTop());
            this.resourceSet = resourceSet;
            this.workBuffer = new ScratchRaster(rectangleb);
            groupBuffer = workBuffer;
            this.parentRenderer = parentRenderer;
            this.progressMonitor = progressMonitor;

            // Having this compositor marks the listener output path: renderInto ends by pushing
            // groupBuffer to parentRenderer through it.
            blendRenderer = new BufferCompositor(groupBuffer, this.parentRenderer);
        }

        /**
         * Render layer group
         *
         * @param layers          layers
         * @param rect            Rendering rectangle
         * @param resourceSet     Layers resource set
         * @param rawImageLoader  Raw image loader
         * @param rawLoader       Raw loader
         * @param maskSource      Mask layer
         * @param alphaSource     Alpha layer
         * @param progressMonitor Progress monitor
         */
        public LayerGroupRenderer(Layer[] layers, Rectangle2 rect, LayerInfoSource resourceSet, ClipMode rawImageLoader, DitheringFilter rawLoader,
                                  StreamSource maskSource, StreamSource alphaSource, ProgressMonitor progressMonitor) {
            this.layers = layers;
            this.resourceSet = resourceSet;
            this.canvasSize = rect.toCanvas();
            this.rawLoader = rawLoader;
            this.rawImageLoader = rawImageLoader;
            this.maskSource = maskSource;
            this.alphaSource = alphaSource;
            this.progressMonitor = progressMonitor;

            // Unlike the first constructor, the raster covers rect exactly, and no blendRenderer
            // is made, so renderInto takes the raw path and needs rawImageLoader.
            this.workBuffer = new ScratchRaster(rect);
            groupBuffer = workBuffer;
        }

        /**
         * Both fields reference the same raster, so the owner is attached to it twice.
         */
        public final void bindOwner(Object owner) {
            this.workBuffer.attachOwner(owner);
            groupBuffer.attachOwner(owner);
        }

        /**
         * Prepare
         *
         * @param smartObject Smart object
         */
        public static void prepareSmartObject(SmartObject smartObject) {
            // Invisible smart objects are not updated; the caller in LayerStackRenderer.process
            // clears their dirty flag either way.
            if (smartObject.isVisible()) {
                SmartObjectUpdater updater = new SmartObjectUpdater();
                updater.update(smartObject);
            }
        }

        @Override
        public final void renderInto(Rectangle2 rect, int[] target, ChangeSource transformedPoint, ChangeSource start) {
            // Works on a copy of the requested rectangle, which is then handed to the loaders and
            // layer renderers below.
            Rectangle2 clientRect = rect.copy();
            // Seeds the work buffer with the caller's pixels so the layers compose over them
            // rather than over an empty raster.
            workBuffer.setPixels(clientRect, target);

            // Read before the layers run and again after the loop if still null, so the format is
            // taken once rawLoader has been used by the layer renderers.
            PixelFormat colorMode = null;
            if (rawLoader != null) {
                colorMode = rawLoader.getPixelFormat();
            }

            // On the raw path the loader is built once per renderer and seeded with the first
            // layer, so layers must not be empty here.
            if (rawImageLoader != null && rawLayerLoader == null) {

                rawLayerLoader = new RawLayerLoader(clientRect);
                int layerNumber = 0;
                rawLayerLoader.setLayer(layers[layerNumber]);
                rawLayerLoader.setLayerId(layers[layerNumber].getLayerId());
            }

            // A null blendRenderer means the raw path; one progress report with a fixed value is
            // sent before the layers.
            if (this.blendRenderer == null) {
                ProgressHelper.report(progressMonitor, 2);
            }

            // The body advances i itself to skip group members and clipped runs; the loop's own
            // increment then moves past the last entry consumed.
            for (int i = 0; i < layers.length; i++) {
                Layer layer = layers[i];
                // Called for every entry, sections and unrenderable layers included; on the raw
                // path this also points rawLayerLoader at the current layer.
                LayerRenderer layerRenderer = createLayerRenderer(layer, clientRect);
                SectionLayer section = TypeUtils.asType(layer, SectionLayer.class);

                if (section != null) {
                    GroupLayer group = section.getGroup();
                    ProgressHelper.report(progressMonitor, ProgressKind.RelativeProgress);
                    // A section at 3 whose group has 4 members (4..7) gives endIndex 8, the entry
                    // after the members; isNextClipped then looks at 9, and setting i to 8 makes
                    // the loop resume at 9.
                    int endIndex = i + group.getLayers().length + 1;
                    boolean clipped = isNextClipped(endIndex);

                    // 'pass' blend key: pass-through groups are drawn through their members
                    if ((group.getBlendKey() == 1885434739L) && !clipped) {
                        continue;
                    }
                    // A group followed by clipped layers acts as a clipping base, so renderLayerAt
                    // draws it with them; arg returns how many clipped entries it used.
                    if (clipped) {
                        // One-element array used as an out-parameter for the count of clipped
                        // layers consumed.
                        int[] arg = new int[]{0};
                        renderLayerAt(i, groupBuffer, arg);
                        // Skips the group's members, its closing entry and every clipped layer
                        // drawn with it.
                        i = endIndex + arg[0];
                    } else {
                        // A normal group is rendered on its own raster and blended into the shared
                        // buffer; its members are then skipped.
                        renderLayerGroup(group, groupBuffer, clientRect);
                        i = endIndex;
                    }
                } else if (isRenderable(layer)) {
                    // The vector mask is applied before drawing; its target size is the layer's
                    // mask rectangle when one exists, otherwise the canvas.
                    applyVectorMask(layer, layer.getMaskRect() != null ? layer.getMaskRect().toCanvas() : canvasSize);

                    // A layer is a clipping base when the next layer is clipped; renderLayerAt
                    // draws the base and its clipped layers together, and i skips those layers.
                    if (isNextClipped(i)) {
                        int[] arg = new int[]{0};
                        renderLayerAt(i, groupBuffer, arg);
                        i = i + arg[0];
                    } else {
                        renderLayer(i, layerRenderer, groupBuffer, clientRect, transformedPoint, start);
                    }
                }
                // One relative step per loop pass, so a group or clipped run counts as one step
                // here; renderLayerAt reports its clipped layers separately.
                ProgressHelper.report(progressMonitor, ProgressKind.RelativeProgress);
            }

            if (colorMode == null && rawLoader != null) {
                colorMode = rawLoader.getPixelFormat();
            }
            // Listener path: the finished shared buffer is pushed over clientRect to the parent.
            if (blendRenderer != null) {
                blendRenderer.process(clientRect);
            } else {
                // Raw path preconditions: both the layer loader and the ClipMode must exist,
                // otherwise an ArgumentNullException is thrown.
                RawLayerLoader loader = rawLayerLoader;
                if (loader == null) {
                    throw new ArgumentNullException("The Rawlayerloader is null");
                }
                if (rawImageLoader == null) {
                    throw new ArgumentNullException("The Rawloader is null");
                }
                // Raw bytes gathered by the loader while the layers were drawn.
                byte[] data = loader.getBuffer();

                if (rawLoader != null) {
                    // Line size is channels times width; for 4 channels and width 200 that is 800
                    // bytes per line.
                    rawLoader.setLineSize(rawLoader.getPixelFormat().getChannelsCount() * clientRect.getWidth());
                }


                ProgressHelper.report(progressMonitor, ProgressKind.RelativeProgress);

                // The buffer is wrapped in a one-element array so convertColorMode can replace it,
                // and the replacement is read back from cah[0].
                byte[][] cah = new byte[][]{data};
                // Converts from RGB to the loader's format before the bytes reach the ClipMode.
                convertColorMode(clientRect, PixelFormat.getRgb(), colorMode, cah);
                data = cah[0];
                ProgressHelper.report(progressMonitor, ProgressKind.RelativeProgress);
                rawImageLoader.renderRaw(clientRect, data, transformedPoint, start);
            }
        }

        /**
         * Releases resources used by the Object object.
         */
        @Override
        protected void releaseManagedResources() {
            // workBuffer and groupBuffer are the same raster; the isDisposed check keeps it from
            // being disposed twice.
            if (groupBuffer != null && !groupBuffer.isDisposed()) {
                groupBuffer.dispose();
            }
            if (workBuffer != null && !workBuffer.isDisposed()) {
                workBuffer.dispose();
            }
            super.releaseManagedResources();
        }

        /**
         * Create clipping composite task
         *
         * @param parentRenderer  Parent renderer
         * @param underlyingLayer Underlying layer
         * @param rect            Rectangle
         * @param effects         Layer effect
         * @return Composite task
         */
        public static PixelProcessor createCompositeTask(ChangeListener parentRenderer, ScratchRaster underlyingLayer, Rectangle2 rect, LayerEffect... effects) {
            // Chain order is the parent renderer, one EffectApplier per effect in the given order,
            // then a SourceWrapper that writes into the underlying raster.
            GenericList<ChangeListener> items = new GenericList<ChangeListener>();
            items.addItem(parentRenderer);
            for (LayerEffect effect : effects) {
                items.add(new EffectApplier(effect, rect));
            }
            items.add(new SourceWrapper(underlyingLayer));

            ChangeListenerGroup group = new ChangeListenerGroup((ChangeListener[]) items.toArray(new ChangeListener[0]));

            // The compositor runs the chain against underlyingLayer, so results land back in that
            // raster.
            return new BufferCompositor(underlyingLayer, group);
        }

        /**
         * Collect layer effects
         *
         * @param layer Clipping base layer
         * @return An array of layer effects
         */
        public static LayerEffect[] collectEffects(Layer layer) {
            // Only children whose effect is set and whose blend key equals the constant below
            // contribute; an empty array results when none match.
            GenericList<LayerEffect> effects = new GenericList<LayerEffect>();
            GenericList<Layer> children = layer.getChildren();
            for (int i = 0; i < children.size(); i++) {
                if (children.get_Item(i).getEffect() != null && children.get_Item(i).getBlendKey() == 0x70617373) {
                    // Inserting at the front reverses child order: matching children A, B, C give
                    // effects C, B, A.
                    effects.insertItem(0, children.get_Item(i).getEffect());
                }
            }
            return (LayerEffect[]) effects.toArray(new LayerEffect[0]);
        }

        /**
         * Apply vector mask to the layer
         *
         * @param layer Layer
         * @param size  Target size
         */
        private static void applyVectorMask(Layer layer, Canvas size) {
            // Two cases: a layer with an effect that is not a ContentLayer gets its paths burned
            // in by LayerLoader, while a ContentLayer with paths gets a mask rendered by
            // VectorMaskRenderer.
            VectorPathResource pathsResource = (VectorPathResource) layer.getResource(TypeUtils.keyFor(VectorPathResource.class));
            ContentLayer contentLayer = TypeUtils.asType(layer, ContentLayer.class);
            Rectangle2 rect = Rectangle2.getEmpty();
            if (layer.getEffect() != null && contentLayer == null) {
                if (pathsResource != null && pathsResource.hasPaths()) {
                    LayerLoader.applyVectorMask(layer, pathsResource, size.getWidth(), size.getHeight());
                    // Paths are cleared after being applied, so a later call does not apply them
                    // again.
                    pathsResource.clearPaths();
                    rect = layer.getEffect().getRect();
                }
            } else {
                if (pathsResource != null && contentLayer != null) {
                    VectorMaskRenderer renderer = new VectorMaskRenderer(pathsResource, size.getWidth(), size.getHeight());
                    rect = renderer.render();
                }
            }
            // Only content layers with a non-empty mask rectangle are resized; the first case
            // above leaves contentLayer null, so it never reaches this block.
            if (contentLayer != null && !rect.isEmpty()) {
                Canvas oldLayerSize = contentLayer.getPixelBounds().toCanvas();
                // This is a comparison of the values of the Canvas objects, not of their
                // references.
                boolean resized = !oldLayerSize.equals(rect.toCanvas());
                contentLayer.setPixels(rect);

                if (resized) {
                    // Each call that changes the size adds another tracker to the layer.
                    contentLayer.addListener(new ContentLayerTracker(contentLayer));
                    // Channel data is refreshed only when the layer's effect rectangle still
                    // matches the old size.
                    if (pathsResource != null && layer.getEffect() != null && layer.getEffect().getRect().toCanvas().equals(oldLayerSize)) {
                        LayerTransformer.updateLayerChannelData(layer);
                    }
                }
            }
        }

        /**
         * Apply adjustment
         *
         * @param effect Adjustment effect
         * @param layer  Underlying layer
         * @param rect   Rectangle
         */
        private static void applyAdjustment(LayerEffect effect, ScratchRaster layer, Rectangle2 rect) {
            // A null effect does nothing; otherwise the raster is both source and target, so the
            // effect is applied in place.
            if (effect != null) {
                PixelProcessor effectRenderer = createCompositeTask(layer, layer, rect, effect);
                RegionRenderer.render(rect, effectRenderer);
            }
        }

        /**
         * Get previous layer
         *
         * @param index  Layer index
         * @param layers Layers
         * @return Previous layer
         */
        private static Layer findPreviousVisibleLayer(int index, Layer[] layers) {
            // Returns null for index 0 or below.
            if (index <= 0) {
                return null;
            }

            Layer prevVisibleLayer = null;
            // Walks backwards and stops at the first layer with positive size; if none has one,
            // the last examined, layers[0], is returned. For index 3 with layers 2, 1 and 0 all
            // zero-sized, layers[0] comes back.
            for (int i = index - 1; i >= 0; i--) {
                prevVisibleLayer = layers[i];
                if (prevVisibleLayer.getWidth() > 0 && prevVisibleLayer.getHeight() > 0) {
                    break;
                }
            }

            return prevVisibleLayer;
        }

        /**
         * Is layer renderable
         *
         * @param layer Layer
         * @return true if the layer is renderable, otherwise false
         */
        private static boolean isRenderable(Layer layer) {
            // Groups are never drawn here; adjustment and content layers are accepted even with
            // zero size, since they need not carry their own pixels.
            return layer.isVisible() && layer.isActive() && !TypeUtils.isType(layer, GroupLayer.class) &&
                    ((layer.getWidth() > 0 && layer.getHeight() > 0) || TypeUtils.isType(layer, BaseAdjustmentLayer.class) ||
                            TypeUtils.isType(layer, ContentLayer.class));
        }

        /**
         * Render layer group
         *
         * @param group     Layer group
         * @param layerData Layer data
         * @param rect      Rectangle
         */
        private void renderLayerGroup(GroupLayer group, Element2 layerData, Rectangle2 rect) {
            ScratchRaster groupRaster = null;

            // Temporary raster for the group, sized to the rectangle; it is disposed in the
            // finally block even if rendering throws.
            groupRaster = new ScratchRaster(group, rect.getWidth(), rect.getHeight());
            try {
                SourceWrapper targetRaster = new SourceWrapper(groupRaster);
                // Fresh zeroed workspace, so the children compose over an empty buffer rather than
                // the caller's pixels.
                int[] workspace = new int[rect.getWidth() * rect.getHeight()];
                Layer[] childLayers = group.getLayers();
                // The nested renderer's parent is a SourceWrapper over groupRaster, so the
                // children land in groupRaster rather than in layerData.
                LayerGroupRenderer groupRenderer = new LayerGroupRenderer(
                        childLayers,
                        rect,
                        group.getInfoSource(),
                        targetRaster,
                        progressMonitor);
                groupRenderer.renderInto(rect, workspace, rect.getOrigin(), new ChangeSource(rect.getRight(), rect.getBottom()));

                // A rectangle without area skips the effect and the blend, leaving layerData
                // untouched.
                if (rect.hasArea()) {
                    // The group's effect is applied to its own raster before the raster is
                    // blended.
                    applyAdjustment(group.getEffect(), groupRaster, rect);
                    ChangeListener[] items = new ChangeListener[]{
                            new LayerBlender((IRawFrameSource) groupRaster, rect, group.getBlendKey(), group.getOpacity(),
                                    new ChangeSource(-MathUtil.max(0, rect.getLeft()), -MathUtil.max(0, rect.getTop()))),
                            new SourceWrapper(layerData)
                    };
                    ChangeListenerGroup localRenderer = new ChangeListenerGroup(items);
                    PixelProcessor compositor = new BufferCompositor(layerData, localRenderer);
                    // Blends the group raster onto layerData using the group's blend key and
                    // opacity.
                    RegionRenderer.render(rect, compositor);
                }
            } finally {
                if (groupRaster != null) {
                    groupRaster.dispose();
                }
            }
        }

        /**
         * Get number of layers within a group
         *
         * @param index Layer index
         * @return Layer count
         */
        private int countGroupMembers(int index) {
            // Counts the run of clipped or group entries after index, stopping at the first entry
            // that is neither. Clipping is treated here as any nonzero byte, whereas isNextClipped
            // requires exactly 1.
            int groupCount = 0;
            boolean wasGroup = false;
            for (int i = index + 1; i < layers.length; i++) {
                Layer layer = layers[i];
                boolean isGroup = TypeUtils.isType(layer, GroupLayer.class);
                boolean isClipped = (layer.getClipping() & 0xFF) != 0;
                if (!isClipped && !isGroup) {
                    // With index 2, clipped entries at 3 and 4 and a plain layer at 5, the count
                    // is 5-2-1 = 2; it drops by one when the entry just before the stop was a
                    // group.
                    groupCount = i - index - 1;
                    if (wasGroup) {
                        groupCount--;
                    }
                    break;
                } else {
                    wasGroup = isGroup;
                }
            }

            // A zero count, whether the run reached the end or stopped at once, becomes the number
            // of all entries after index.
            if (groupCount == 0) {
                groupCount = layers.length - index - 1;
            }

            return groupCount;
        }

        /**
         * Convert layer raw buffer color mode
         *
         * @param rect    Rectangle
         * @param current Current color mode
         * @param target  Target color mode
         * @param buffers Arrays of buffers
         */
        private void convertColorMode(Rectangle2 rect, PixelFormat current, PixelFormat target, byte[][] buffers) {
            // Captured before current may be changed to ARGB below, so it still reflects the
            // incoming format.
            boolean isRgb = current.equals(PixelFormat.getRgb());

            // Real conversion happens only when the target is neither None nor RGB; otherwise the
            // bytes are inverted in place.
            if (target != PixelFormat.getNone() && !target.equals(PixelFormat.getRgb())) {
                // With a mask source, the data is merged with the mask and alpha into a
                // 4-bytes-per-pixel ARGB buffer sized to the canvas.
                if (maskSource != null) {
                    byte[] alphaData = new byte[4 * canvasSize.getWidth() * canvasSize.getHeight()];
                    ChannelMerger.merge(rect, buffers[0], alphaData, maskSource, alphaSource, PixelFormat.getRgb(), PixelFormat.getArgb(), lockObject, resourceSet);

                    current = PixelFormat.getArgb();

                    if (isRgb) {
                        // Copies byte 4 of each 5-byte source group into byte 3 of each 4-byte
                        // group: dest 3 from src 4, dest 7 from src 9.
                        for (int src = 4, dest = 3; dest < alphaData.length; dest += 4, src += 5) {
                            alphaData[dest] = buffers[0][src];
                        }
                    }
                    buffers[0] = alphaData;
                }

                // The converter works on the canvas size with strides of channels times width for
                // both the source and target formats.
                BaseColorConverter converter = PixelConverterRegistry.convert(canvasSize.getWidth(),
                        canvasSize.getHeight(),
                        current.getChannelsCount() * canvasSize.getWidth(),
                        null,
                        current,
                        rect,
                        null,
                        target,
                        target.getChannelsCount() * canvasSize.getWidth(), 0, null, null, 0, lockObject);
                // Output buffer of channels times canvas width times canvas height bytes.
                byte[] targetData = new byte[target.getChannelsCount() * canvasSize.getWidth() * canvasSize.getHeight()];
                converter.convert(rect, buffers[0], 0, targetData, 0);
                buffers[0] = targetData;
            } else {
                // Inverts the first four bytes of each 5-byte group and leaves the fifth; 0x10
                // becomes 0xEF, and k steps 0, 5, 10 and so on.
                for (int k = 0; k < buffers[0].length; k += 5) {
                    buffers[0][k] = (byte) ~(buffers[0][k] & 0xff);
                    buffers[0][k + 1] = (byte) ~(buffers[0][k + 1] & 0xff);
                    buffers[0][k + 2] = (byte) ~(buffers[0][k + 2] & 0xff);
                    buffers[0][k + 3] = (byte) ~(buffers[0][k + 3] & 0xff);
                }
            }
        }

        /**
         * Draw layer into the bitmap
         *
         * @param layerIndex    Layer number
         * @param renderer      Layer renderer
         * @param drawOn        Target
         * @param rect          Rectangle
         * @param offset        Viewport offset
         * @param originalImage Full resolution image size
         */
        private void renderLayer(int layerIndex, LayerRenderer renderer, Element2 drawOn, Rectangle2 rect, ChangeSource offset, ChangeSource originalImage) {
            // Smart object layers and all non-adjustment layers go straight to their renderer;
            // adjustment layers below index 1 do too.
            Layer layer = layers[layerIndex];
            SmartObjectLayer smartLayer = TypeUtils.asType(layer, SmartObjectLayer.class);

            if (smartLayer != null) {
                renderer.render(rect, drawOn, offset, originalImage);
            } else if (TypeUtils.isType(layer, BaseAdjustmentLayer.class)) {
                if (layerIndex >= 1) {
                    // layerIndex of at least 1 means this is never null, since the search falls
                    // back to layers[0]; that layer's bounds limit where the adjustment effects
                    // act.
                    Layer prevLayer = findPreviousVisibleLayer(layerIndex, layers);
                    boolean effectApplied = false;
                    EffectApplier effectRenderer = new EffectApplier(layer.getEffect(), prevLayer.getBounds());
                    GenericList<ChangeListener> items = new GenericList<ChangeListener>();
                    // Chain order: a Sink over drawOn, the adjustment layer's handler, an
                    // IdentityRenderer, the layer's own effect, then one applier per collected
                    // child effect.
                    items.add(new Sink(drawOn));
                    items.add(((BaseAdjustmentLayer) layer).getLayerHandler());

                    items.add(new IdentityRenderer());
                    items.addItem(effectRenderer);
                    for (LayerEffect effect : collectEffects(layer)) {
                        effectRenderer = new EffectApplier(effect, prevLayer.getBounds());
                        items.add(effectRenderer);
                    }

                    ChangeListenerGroup localRenderer = new ChangeListenerGroup((ChangeListener[]) items.toArray(new ChangeListener[0]));
                    // The adjustment chain becomes the source of a LayerBlender using the layer's
                    // blend key and opacity at zero offset, and the SourceWrapper writes the
                    // result into drawOn.
                    ChangeListener[] items2 = new ChangeListener[]{
                            new LayerBlender(localRenderer, rect, layer.getBlendKey(), layer.getOpacity(), new ChangeSource(), effectApplied),
                            new SourceWrapper(drawOn)
                    };
                    ChangeListenerGroup compositeRenderer = new ChangeListenerGroup(items2);
                    PixelProcessor compositor = new BufferCompositor(drawOn, compositeRenderer);
                    RegionRenderer.render(rect, compositor);
                } else {
                    renderer.render(rect, drawOn, offset, originalImage);
                }
            } else {
                renderer.render(rect, drawOn, offset, originalImage);
            }
        }

        /**
         * Create layer renderer
         *
         * @param layer Layer
         * @param rect  rectangle
         * @return Layer renderer
         */
        private LayerRenderer createLayerRenderer(Layer layer, Rectangle2 rect) {
            // On the raw path rawLayerLoader already exists, since renderInto creates it before
            // the loop, and is pointed at this layer for the renderer that follows.
            if (rawImageLoader != null) {
                rawLayerLoader.setLayerId(layer.getLayerId());
                rawLayerLoader.setLayer(layer);
            }

            // Smart object layers get a ContentLayerRenderer; every other layer gets a
            // MaskedLayerRenderer.
            if (TypeUtils.isType(layer, SmartObjectLayer.class)) {
                return new ContentLayerRenderer(layer, canvasSize, rawLoader, rawLayerLoader);
            }

            return new MaskedLayerRenderer(layer, canvasSize, rawLoader, rawLayerLoader);
        }

        /**
         * Synthesize clipping group
         *
         * @param index   Layer number
         * @param drawOn  The bitmap to draw the layers on
         * @param nLayers Number of layer that was skipped by synthesizing
         */
        private void renderLayerAt(int index, Element2 drawOn, int[] nLayers) {

            Layer layer = layers[index];
            // Bounds of the clipping base; they also give the offsets of the clipped layers and
            // the area of the final blend.
            Rectangle2 rect = layer.getPixelBounds();
            CachedRaster baseRaster = null;

            try {
                // An ordinary layer is copied into a raster of its own size; a section or group is
                // rendered into a raster instead.
                if (!TypeUtils.isType(layer, SectionLayer.class) && !TypeUtils.isType(layer, GroupLayer.class)) {
                    baseRaster = new CachedRaster(layer, layer.getWidth(), layer.getHeight());
                    // rect2 is the visible part relative to the layer's origin; layer bounds
                    // (50,40,100,80) over target (0,0,120,100) give clipped (50,40,70,60) and
                    // rect2 (0,0,70,60).
                    Rectangle2 clippedRect = Rectangle2.intersect(drawOn.getBounds(), rect);

                    Rectangle2 rect2 = new Rectangle2(
                            clippedRect.getLeft() - rect.getLeft(),
                            clippedRect.getTop() - rect.getTop(),
                            clippedRect.getWidth(),
                            clippedRect.getHeight());
                    // Counted before the early return so the caller still skips this layer's
                    // clipped layers.
                    nLayers[0] = countGroupMembers(index);

                    if (!rect2.hasArea()) {
                        // A base wholly outside the target reports the negated count of clipped
                        // layers and draws nothing; the finally block still disposes the raster.
                        ProgressHelper.report(progressMonitor, -nLayers[0]);
                        return;
                    }

                    // Fills baseRaster with a snapshot of the layer, then its effect when present,
                    // written through the SourceWrapper.
                    GenericList<ChangeListener> items = new GenericList<ChangeListener>();
                    items.add(new LayerSnapshot(layer));
                    if (layer.getEffect() != null) {
                        items.add(new EffectApplier(layer.getEffect(), rect, TypeUtils.isType(layer, BaseAdjustmentLayer.class)));
                    }
                    items.add(new SourceWrapper(baseRaster));
                    PixelProcessor pixelUpdater = new BufferCompositor(
                            baseRaster,
                            new ChangeListenerGroup((ChangeListener[]) items.toArray(new ChangeListener[0])));
                    RegionRenderer.render(rect2, pixelUpdater);
                } else {
                    GroupLayer group = null;
                    if (TypeUtils.isType(layer, SectionLayer.class)) {
                        group = ((SectionLayer) layer).getGroup();
                    } else if (TypeUtils.isType(layer, GroupLayer.class)) {
                        group = (GroupLayer) layer;
                    }

                    Rectangle2 groupContentBounds = group.getContentBounds();
                    // Moves index past the group members to its closing entry, matching endIndex
                    // in renderInto, so the clipped run is counted after it.
                    index += group.getLayers().length + 1;
                    nLayers[0] = countGroupMembers(index);

                    // Content lying wholly at or above and left of the origin has no area in the
                    // raster; the clipped count is still returned so the caller skips those
                    // layers.
                    if (groupContentBounds.getRight() <= 0 || groupContentBounds.getBottom() <= 0) {
                        return;
                    }

                    // The raster runs from the origin to the group content's right and bottom
                    // edges, so absolute coordinates index it directly.
                    rect = new Rectangle2(0, 0, groupContentBounds.getRight(), groupContentBounds.getBottom());
                    baseRaster = new CachedRaster(group, rect.getWidth(), rect.getHeight());
                    renderLayerGroup(group, baseRaster, drawOn.getBounds());
                }

                // Built over the finished base raster and reused for every clipped layer, so each
                // is limited to the base's pixels.
                EffectApplier maskRenderer = new EffectApplier(baseRaster, baseRaster.getBounds());

                // Only an ordinary, non-rasterized base counts as synthesized; groups and sections
                // never do.
                boolean synthesized = !layer.isRasterized() && !TypeUtils.isType(layer, SectionLayer.class) &&
                        !TypeUtils.isType(layer, GroupLayer.class);

                // A synthesized base is first drawn onto drawOn with its own blend key and flags.
                if (synthesized) {
                    LayerBlender layerRenderer = new LayerBlender(baseRaster, layer.getBounds(), layer.getBlendKey(), layer.getFlags());
                    SourceWrapper targetChanger = new SourceWrapper(baseRaster);
                    ChangeListener[] items2 = new ChangeListener[]{layerRenderer, targetChanger};
                    ChangeListenerGroup syntheticRenderer = new ChangeListenerGroup(items2);
                    BufferCompositor compositor = new BufferCompositor(drawOn, syntheticRenderer);
                    RegionRenderer.render(baseRaster.getBounds(), compositor);
                }

                // Clipped layers sit at index+1 through index+nLayers; index 4 with nLayers 2
                // visits layers 5 and 6.
                for (int i = index; i < index + nLayers[0]; i++) {
                    Layer clippedLayer = layers[i + 1];
                    ProgressHelper.report(progressMonitor, ProgressKind.RelativeProgress);
                    // Invisible and group entries are skipped but still counted in progress.
                    if (!clippedLayer.isVisible() || TypeUtils.isType(clippedLayer, GroupLayer.class)) {
                        continue;
                    }

                    Rectangle2 clipRect = clippedLayer.getPixelBounds();
                    BaseAdjustmentLayer adj = TypeUtils.asType(clippedLayer, BaseAdjustmentLayer.class);
                    CachedRaster temp = baseRaster;
                    // Adjustment layers do not blend pixels of their own; they change the base
                    // raster.
                    if (adj != null) {
                        // A clipping byte of exactly 1 works on a temporary copy that is blended
                        // back afterwards; any other value changes baseRaster in place.
                        if ((adj.getClipping() & 0xFF) == 1) {
                            // A base with no width or height gets no adjustment at all.
                            if (layer.getPixelBounds().getWidth() > 0 && layer.getPixelBounds().getHeight() > 0) {
                                temp = new CachedRaster(layer, layer.getPixelBounds().getWidth(), layer.getPixelBounds().getHeight());
                                try {
                                    ChangeListener[] items2 = new ChangeListener[]{
                                            new EffectApplier(adj.getEffect(), layer.getPixelBounds(), true),
                                            new ColorBalanceAdjuster(adj),
                                            new EffectApplier(layer.getEffect(), layer.getPixelBounds(), true),
                                            new SourceWrapper(temp)
                                    };
                                    ChangeListenerGroup localRenderer = new ChangeListenerGroup(items2);
                                    BufferCompositor compositor = new BufferCompositor(baseRaster, localRenderer);
                                    RegionRenderer.render(baseRaster.getBounds(), compositor);

                                    // An empty 0 by 0 effect rectangle means the whole base;
                                    // otherwise the rectangle is moved into base-relative
                                    // coordinates, so effect x 60 with base x 50 becomes 10.
                                    Rectangle2 effectRect = clippedLayer.getEffect().getRect();
                                    if (effectRect.getWidth() == 0 && effectRect.getHeight() == 0) {
                                        effectRect = new Rectangle2(0, 0, rect.getWidth(), rect.getHeight());
                                    } else {
                                        effectRect.setX(effectRect.getX() - rect.getX());
                                        effectRect.setY(effectRect.getY() - rect.getY());
                                    }

                                    if (effectRect.getWidth() > 0 && effectRect.getHeight() > 0) {
                                        // The base pixels are read out, the temporary copy is
                                        // blended over them with the adjustment's blend key and
                                        // opacity, and the result is written back.
                                        int[] argb = baseRaster.getPixels(baseRaster.getBounds());
                                        LayerBlender layerRenderer = new LayerBlender(temp, baseRaster.getBounds(), clippedLayer.getBlendKey(), clippedLayer.getOpacity());
                                        layerRenderer.renderInto(baseRaster.getBounds(), argb, new ChangeSource(0, 0), new ChangeSource(baseRaster.getWidth(), baseRaster.getHeight()));
                                        baseRaster.setPixels(baseRaster.getBounds(), argb);
                                    }
                                } finally {
                                    // The temporary raster belongs to this step and is disposed
                                    // after each adjustment.
                                    if (temp != null) {
                                        temp.dispose();
                                    }
                                }
                            }

                            continue;
                        }

                        // In-place path: color balance, then the base layer's effect, written back
                        // into baseRaster.
                        ChangeListener[] items2 = new ChangeListener[]{
                                new ColorBalanceAdjuster(adj),
                                new EffectApplier(layer.getEffect(), baseRaster.getBounds(), true),
                                new SourceWrapper(baseRaster)
                        };
                        ChangeListenerGroup localRenderer = new ChangeListenerGroup(items2);
                        BufferCompositor compositor = new BufferCompositor(baseRaster, localRenderer);
                        RegionRenderer.render(baseRaster.getBounds(), compositor);
                        continue;
                    }

                    // Offset from the clipped layer to the base; base left 50 and clipped left 70
                    // give -20.
                    ChangeSource offset = new ChangeSource(rect.getLeft() - clipRect.getLeft(), rect.getTop() - clipRect.getTop());
                    // Chain: the clipped layer's pixels blended with its own key and opacity,
                    // limited by the base mask, then its effect, then written into baseRaster.
                    ChangeListener[] items2 = new ChangeListener[]{
                            new LayerBlender(new LayerImageRenderer(clippedLayer), clippedLayer.getBounds(), clippedLayer.getBlendKey(), clippedLayer.getOpacity(), offset),
                            maskRenderer,
                            new EffectApplier(clippedLayer.getEffect(), clipRect),
                            new SourceWrapper(baseRaster)
                    };
                    ChangeListenerGroup clipRenderer = new ChangeListenerGroup(items2);
                    BufferCompositor compositor = new BufferCompositor(baseRaster, clipRenderer);
                    RegionRenderer.render(baseRaster.getBounds(), compositor);
                }

                // synthesized layers are drawn with the 'norm' blend key at full opacity
                LayerBlender synthRenderer2 = new LayerBlender(baseRaster, rect, synthesized ? 1852797549L : layer.getBlendKey(),
                        synthesized ? (byte) 255 : layer.getOpacity());

                // Text is rendered over the target bounds; with collected child effects it is
                // first passed through them into a copy of drawOn, which then takes its place in
                // the chain.
                ChangeListener textRenderer = new TextLayerRenderer(layer, drawOn.getBounds());
                LayerEffect[] effects = collectEffects(layer);
                ScratchRaster extraBuffer = null;
                try {
                    if (effects.length > 0) {
                        extraBuffer = new ScratchRaster(drawOn, drawOn.getBounds());
                        PixelProcessor effectRenderer = createCompositeTask(textRenderer, extraBuffer, drawOn.getBounds(), effects);
                        RegionRenderer.render(drawOn.getBounds(), effectRenderer);
                        textRenderer = extraBuffer;
                    }

                    SourceWrapper targetChanger = new SourceWrapper(drawOn);
                    // Chain order: the base blend, the text or effect stage, then the write into
                    // drawOn.
                    ChangeListener[] items2 = new ChangeListener[]{synthRenderer2, textRenderer, targetChanger};
                    ChangeListenerGroup layerRenderer = new ChangeListenerGroup(items2);
                    BufferCompositor compositor = new BufferCompositor(drawOn, layerRenderer);
                    RegionRenderer.render(drawOn.getBounds(), compositor);
                } finally {
                    // The effect buffer and the base raster are disposed in finally blocks, so
                    // they are released even when rendering throws.
                    if (extraBuffer != null && !extraBuffer.isDisposed()) {
                        extraBuffer.dispose();
                    }
                }
            } finally {
                if (baseRaster != null && !baseRaster.isDisposed()) {
                    baseRaster.dispose();
                }
            }
        }

        /**
         * True only when the next entry's clipping byte is exactly 1; the last index always gives
         * false.
         */
        private boolean isNextClipped(int index) {
            if (index + 1 < layers.length) {
                return (layers[index + 1].getClipping() & 0xFF) == 1;
            } else {
                return false;
            }
        }
    }

    /**
     * Render layer stack
     */
    public static class LayerStackRenderer extends DisposableBase implements PixelProcessor {

        /**
         * Set only by the first constructor; initGroupRenderer uses it being non-null to pick the
         * listener path.
         */
        private ChangeListener parentRenderer;
        private ClipMode rawSource;
        private final Layer[] layers;
        /**
         * Stack bounds; process intersects each requested rectangle with them.
         */
        private Rectangle2 canvasBounds;
        private DitheringFilter rawCache;
        private StreamSource maskSource;
        private StreamSource alphaSource;
        private final ProgressMonitor progressMonitor;
        /**
         * Created once in the constructor and reused for every process call.
         */
        private LayerGroupRenderer groupRenderer;
        private LayerInfoSource resourceSet;
        /**
         * When present, its color mode value pre-fills each workspace before rendering.
         */
        private RawColorInfo rawColorInfo;


        /**
         * Render layer stack
         *
         * @param layers          Layers
         * @param canvasBounds    Canvas bounds
         * @param resourceSet     Layers resource set
         * @param parentRenderer  Parent renderer
         * @param progressMonitor Progress monitor
         * @param rawColorInfo    Raw color mode info
         */
        public LayerStackRenderer(Layer[] layers, Rectangle2 canvasBounds, LayerInfoSource resourceSet, ChangeListener parentRenderer,
                                  ProgressMonitor progressMonitor, RawColorInfo rawColorInfo) {
            this.canvasBounds = canvasBounds;
            this.parentRenderer = parentRenderer;
            this.progressMonitor = progressMonitor;
            this.layers = layers;
            this.resourceSet = resourceSet;
            this.rawColorInfo = rawColorInfo;

            // Builds the group renderer now, so process and assignOwner can rely on it.
            initGroupRenderer();
        }

        /**
         * Render layer stack
         *
         * @param layers          Layers
         * @param canvasBounds    canvas bounds
         * @param resourceSet     Layers resource set
         * @param rawSource       Raw clip mode source
         * @param rawCache        Raw cache
         * @param maskSource      Mask layer
         * @param alphaSource     Alpha layer
         * @param progressMonitor Progress monitor
         * @param rawColorInfo    Raw color mode info
         */
        public LayerStackRenderer(Layer[] layers, Rectangle2 canvasBounds, LayerInfoSource resourceSet, ClipMode rawSource, DitheringFilter rawCache,
                                  StreamSource maskSource, StreamSource alphaSource, ProgressMonitor progressMonitor, RawColorInfo rawColorInfo) {
            this.canvasBounds = canvasBounds;
            this.rawSource = rawSource;
            this.rawCache = rawCache;
            this.layers = layers;
            this.maskSource = maskSource;
            this.alphaSource = alphaSource;
            this.progressMonitor = progressMonitor;
            this.resourceSet = resourceSet;
            this.rawColorInfo = rawColorInfo;

            // Has no parent renderer, so initGroupRenderer takes the raw-path constructor.
            initGroupRenderer();
        }

        @Override
        public final void process(Rectangle2 clipRect) {
            // An empty intersection or a null layer array makes the call do nothing.
            Rectangle2 visibleRect = Rectangle2.intersect(this.canvasBounds, clipRect);
            if (visibleRect.isEmpty() || layers == null) {
                return;
            }
            // Dirty smart objects are refreshed and their flag cleared before drawing, so each is
            // updated at most once until it becomes dirty again.
            for (Layer layer : layers) {
                if (TypeUtils.isType(layer, SmartObject.class)) {
                    SmartObject smartObject = (SmartObject) layer;
                    if (smartObject.isDirty()) {
                        LayerGroupRenderer.prepareSmartObject(smartObject);
                        smartObject.setDirty(false);
                    }
                }
            }
            // Rented from a pool with a size computed as a long, width times height of the
            // requested rectangle, which covers the visible part.
            int[] workspace = (int[]) ArrayAllocator.pool(2).rent(Integer.class, (long) clipRect.getWidth() * clipRect.getHeight());
            if (rawColorInfo != null) {
                ArrayFiller.fill(new IntArrayBuffer(workspace), Integer.valueOf(rawColorInfo.getColorMode()), 0, workspace.length);
            }
            // The group renderer copies this array into its work buffer, from the visible
            // rectangle's origin to its far corner.
            groupRenderer.renderInto(visibleRect, workspace, visibleRect.getOrigin(), new ChangeSource(visibleRect.getRight(), visibleRect.getBottom()));
        }

        private void initGroupRenderer() {

            // A parent renderer selects the listener path; otherwise the raw objects and mask and
            // alpha sources go to the raw-path constructor.
            if (parentRenderer != null)
            {
                groupRenderer = new LayerGroupRenderer(layers, canvasBounds, resourceSet, parentRenderer, progressMonitor);
            }
            else
            {
                groupRenderer = new LayerGroupRenderer(layers, canvasBounds, resourceSet, rawSource, rawCache, maskSource, alphaSource, progressMonitor);
            }
        }


        @Override
        protected void releaseManagedResources() {
            // Disposing the stack disposes its group renderer and with it the scratch raster.
            if (groupRenderer != null && !groupRenderer.isDisposed()) {
                groupRenderer.dispose();
            }
            super.releaseManagedResources();
        }

        /**
         * Must follow construction; it forwards the owner to the group renderer's scratch raster.
         */
        public final void assignOwner(Object owner) {
            this.groupRenderer.bindOwner(owner);
        }
    }

    /**
     * Render PSD to bitmap
     */
    public static class PsdRenderSource implements IRawFrameSource {
        private final PsdDocument document;
        /**
         * Default cache returned by getRawBuffer until renderWithRawLoader replaces it.
         */
        private DitheringFilter rawCache = new DitheringFilter();

        /**
         * Render PSD to bitmap
         *
         * @param document Document
         */
        public PsdRenderSource(PsdDocument document) {
            this.document = document;
        }

        @Override
        public final boolean isRawDataAvailable() {
            // Raw data is reported available only when the layer info's color mode equals 4.
            return this.document.getLayerInfo().getColorMode() == 4;
        }

        @Override
        public final DitheringFilter getRawBuffer() {
            return this.rawCache;
        }

        @Override
        public final void renderToTarget(Rectangle2 rect, ChangeListener target) {
            // Rendering holds the document's sync root, so renders of the same document run one at
            // a time.
            synchronized (document.getSyncRoot()) {
                try {
                    // Progress is spread over the number of layers and follows the header's load
                    // options.
                    ProgressSpan progressSpan = ProgressSpan.of(document.getLayers().length,
                            document.getHeader().getLoadOptions());
                    LayerInfoSource resourceSet = document.getLayerInfo();

                    Layer[] layers = document.getLayers();
                    // Listener-path stack with target as its parent renderer.
                    LayerStackRenderer rawLoader = new LayerStackRenderer(layers, rect, resourceSet, target, progressSpan,
                            document.getRawColorInfo());
                    try {
                        rawLoader.assignOwner(getOwner());
                        // The owner is attached before rendering; RegionRenderer then drives
                        // process over rect.
                        RegionRenderer.render(rect, rawLoader);
                    } finally {
                        if (rawLoader != null) {
                            rawLoader.dispose();
                        }
                    }
                } finally {
                    // After every render, failed ones included, smart object elements are disposed
                    // and cleared, so a later render starts without them.
                    Layer[] layers = document.getLayers();
                    for (Layer layer : layers) {
                        SmartObjectLayer smartObjectLayer = TypeUtils.asType(layer, SmartObjectLayer.class);
                        if (smartObjectLayer != null && smartObjectLayer.getElement() != null) {
                            smartObjectLayer.getElement().dispose();
                            smartObjectLayer.setElement((Element2) null);
                        }
                    }
                }
            }
        }

        @Override
        public final void renderWithRawLoader(Rectangle2 rect, DitheringFilter rawCache, ClipMode rawSource) {
            // Stores the caller's cache, so getRawBuffer returns it from now on.
            this.rawCache = rawCache;
            Layer[] layers = document.getLayers();
            LayerInfoSource resourceSet = document.getLayerInfo();
            LoadOptions2 loadOptions = document.getHeader().getLoadOptions();
            ProgressSpan progressSpan = ProgressSpan.of(document.getLayers().length, loadOptions);
            // Raw-path stack: no parent renderer, with the document's mask and alpha sources
            // feeding color conversion.
            LayerStackRenderer rawLoader = new LayerStackRenderer(layers, rect, resourceSet, rawSource, rawCache,
                    document.getMaskSource(),
                    document.getAlphaSource(),
                    progressSpan,
                    document.getRawColorInfo());
            try {
                rawLoader.assignOwner(getOwner());
                RegionRenderer.render(rect, rawLoader);
            } finally {
                if (rawLoader != null) {
                    rawLoader.dispose();
                }
            }
        }

        private Object getOwner() {
            // document is set in the constructor, so this returns null only when a null document
            // was passed in.
            if (document != null) {
                return document.getOwnerRef();
            }
            return null;
        }
    }

    /**
     * Express layer as opaque bitmap
     */
    public static class LayerImageRenderer implements ChangeListener {
        private Layer layer;
        private Element2 sourceBuffer;
        private Rectangle2 clipBounds;
        /**
         * Returned by getChannelData; renderMasked picks its branch on whether this is set.
         */
        private ChannelData[] channelData;
        private ChangeSource offset;
        /**
         * Origin added to requested rectangles in renderWithShape to reach the layer's pixels.
         */
        private Rectangle2 layerBounds;

        /**
         * Express layer as opaque bitmap
         *
         * @param layer layer
         */
        public LayerImageRenderer(Layer layer) {
            // Without a source buffer, renderInto takes the unmasked path.
            this.layer = layer;
            this.layerBounds = layer.getPixelBounds();
        }

        /**
         * Express layer as opaque bitmap
         *
         * @param mask       source buffer
         * @param layer      layer
         * @param clipBounds clipping bounds
         */
        public LayerImageRenderer(Element2 mask, Layer layer, Rectangle2 clipBounds) {
            // A source buffer makes renderInto take the masked path, clipped to clipBounds.
            this.sourceBuffer = mask;
            this.layer = layer;
            this.clipBounds = clipBounds;
            this.layerBounds = layer.getPixelBounds();
        }

        /**
         * Express layer as opaque bitmap
         *
         * @param layer      layer
         * @param clipBounds clipping bounds
         * @param offset     offset
         * @param layerRect  Layer rect
         */
        public LayerImageRenderer(Layer layer, Rectangle2 clipBounds, ChangeSource offset, Rectangle2 layerRect) {
            this.layer = layer;
            this.clipBounds = clipBounds;
            this.offset = offset;
            // Uses the given rectangle as the layer bounds instead of the layer's pixel bounds.
            this.layerBounds = layerRect;
        }

        /**
         * Get channel data
         *
         * @return Channel data
         */
        public final ChannelData[] getChannelData() {
            return channelData;
        }

        @Override
        public final void renderInto(Rectangle2 rect, int[] target, ChangeSource transformedPoint, ChangeSource targetPoint) {
            if (sourceBuffer != null) {
                renderMasked(rect, target, transformedPoint, targetPoint);
            } else {
                renderUnmasked(target, transformedPoint, targetPoint);
            }
        }

        private void renderUnmasked(int[] target, ChangeSource transformedPoint, ChangeSource targetPoint) {
            // Draws only when both the opacity and flags bytes, read unsigned, are nonzero.
            if ((layer.getOpacity() & 0xFF) > 0 && (layer.getFlags() & 0xFF) > 0) {
                // The rectangle spans from the start point to the end point; (10,20) to (110,70)
                // gives 10,20,100,50.
                Rectangle2 entireRect = new Rectangle2(
                        transformedPoint.getX(),
                        transformedPoint.getY(),
                        targetPoint.getX() - transformedPoint.getX(),
                        targetPoint.getY() - transformedPoint.getY());
                renderWithShape(target, entireRect, transformedPoint, targetPoint, layer);
            }
        }

        /**
         * Render layer and apply mask to target image
         *
         * @param rect           Rectangle
         * @param target         Target image
         * @param transformPoint Position of rectangle
         * @param targetPoint    Target position
         */
        private void renderMasked(Rectangle2 rect, int[] target, ChangeSource transformPoint, ChangeSource targetPoint) {
            // Visible part is the area between the two points, clipped to rect.
            Rectangle2 visibleRect = Rectangle2.intersect(new Rectangle2(transformPoint, new Canvas(targetPoint.getX() - transformPoint.getX(),
                    targetPoint.getY() - transformPoint.getY())), rect);

            if (getChannelData() == null && (layer.getOpacity() & 0xFF) > 0) {
                // Moves into layer-offset coordinates, then clips to the layer's extent and
                // clipBounds; visible x 5 with offsetX 30 becomes 35.
                visibleRect.setX(visibleRect.getX() + layer.getOffsetX());
                visibleRect.setY(visibleRect.getY() + layer.getOffsetY());
                visibleRect.intersectWith(new Rectangle2(layer.getOffsetX(), layer.getOffsetY(), layer.getWidth(), layer.getHeight()));
                visibleRect.intersectWith(clipBounds);
                // Only negative offsets shift the start point, and the caller's point object is
                // changed.
                if (layer.getOffsetX() < 0) {
                    transformPoint.setX(transformPoint.getX() + layer.getOffsetX());
                }
                if (layer.getOffsetY() < 0) {
                    transformPoint.setY(transformPoint.getY() + layer.getOffsetY());
                }

                // The whole source buffer is read, given the layer's effect at the layer's color
                // depth, and copied into target at rect.
                int[] layerMask = sourceBuffer.getPixels(sourceBuffer.getBounds());
                if (layer.getEffect() != null) {
                    RasterOps.applyEffect(layer.getPixelBounds(), layer.getEffect(), layerMask, layer.getInfoSource().getColorDepth());
                }
                RasterOps.copyRegion(target, rect, layerMask, layer.getPixelBounds());

                // An enabled vector mask, if found, is then composed onto target with the layer's
                // blend key and flags.
                RunStyleEntry<int[], Rectangle2> layerMaskAndBounds = findLayerMask(target, clipBounds, transformPoint, targetPoint, layer);

                if (layerMaskAndBounds != null) {
                    RasterOps.compose(target, rect, layerMaskAndBounds.getPixels(), layerMaskAndBounds.getBounds(), layer.getBlendKey(), layer.getFlags());
                }
            } else if (getChannelData() != null) {
                ChannelData[] existingChannelData = getChannelData();
                // Planes are used in the order alpha, red, green, blue.
                byte[] ab = existingChannelData[0].getData();
                byte[] rb1 = existingChannelData[1].getData();
                byte[] gb1 = existingChannelData[2].getData();
                byte[] bb1 = existingChannelData[3].getData();
                // Linear indices into layer-width rows; width 100, left 10, top 2, bottom 5 give
                // start 210 and end 510, and end is capped at width times height.
                int start = visibleRect.getLeft() + visibleRect.getTop() * layer.getWidth();
                int end = visibleRect.getLeft() + visibleRect.getBottom() * layer.getWidth();
                if (end > layer.getWidth() * layer.getHeight()) {
                    end = layer.getWidth() * layer.getHeight();
                }
                // num1 walks target contiguously, so target is read as packed rows of the visible
                // width.
                int num1 = 0;
                for (int row = start; row < end; row += layer.getWidth()) {
                    for (int position = row; position < row + visibleRect.getWidth() && position < end; position++) {
                        // Unpacks ARGB: 0x80FF4020 gives alpha 0x80, red 0xFF, green 0x40, blue
                        // 0x20.
                        rb1[position] = (byte) (target[num1] >> 16 & 255);
                        gb1[position] = (byte) (target[num1] >> 8 & 255);
                        bb1[position] = (byte) (target[num1] & 255);
                        ab[position] = (byte) (target[num1++] >> 24 & 255);
                    }
                }

                // The updated planes are stored back, then the same pixels are written to the
                // layer over the visible rectangle.
                layer.setChannelData(existingChannelData);
                layer.writePixels(visibleRect, target);
            }
        }


        /**
         * Render layer by masking bitmap
         *
         * @param target       Target pixels
         * @param originalRect Rectangle to render, relative to the layer bounds
         * @param clippingRect Start point of the target area
         * @param destClip     End point of the target area
         * @param layer        Layer to render
         */
        private void renderWithShape(int[] target, Rectangle2 originalRect, ChangeSource clippingRect, ChangeSource destClip, Layer layer) {
            // Moves the rectangle by the layer bounds' origin; a rectangle at 0,0 with bounds left
            // 40 and top 15 starts at 40,15.
            originalRect = new Rectangle2(
                    originalRect.getLeft() + layerBounds.getLeft(),
                    originalRect.getTop() + layerBounds.getTop(),
                    originalRect.getWidth(),
                    originalRect.getHeight());
            int[] layerMask = RasterOps.readPixels(originalRect, layer);
            RunStyleEntry<int[], Rectangle2> layerMaskAndBounds = findLayerMask(layerMask, originalRect, clippingRect, destClip, layer);

            // Without an enabled mask the layer pixels are copied straight into target.
            if (layerMaskAndBounds == null) {
                RasterOps.copyRegion(target, originalRect, layerMask, originalRect);
            } else {
                // Otherwise the mask is clipped to the rectangle, its pixels are moved into that
                // region, and they are composed with the layer's blend key and flags.
                Rectangle2 adjustedRect = Rectangle2.intersect(layerMaskAndBounds.getBounds(), originalRect);
                int[] adjustedPix = RasterOps.transformPixels(layerMaskAndBounds.getPixels(), layerMaskAndBounds.getBounds(), adjustedRect);
                RasterOps.compose(target, originalRect, adjustedPix, adjustedRect, layer.getBlendKey(), layer.getFlags());
            }
        }

        /**
         * Find user or vector mask of the layer ignoring adjustments
         *
         * @param layerPix         Layer pixels
         * @param layerTransformed Transformed layer rectangle
         * @param clippingRect     Clipping rectangle
         * @param destClip         Source or destination clipping group
         * @param clipMask         Clipping mask
         * @return Layer mask rasterized
         */
        private RunStyleEntry<int[], Rectangle2> findLayerMask(int[] layerPix, Rectangle2 layerTransformed, ChangeSource clippingRect, ChangeSource destClip, Layer clipMask) {
            // Reads the resources of this renderer's layer field, while the mask is attached to
            // and rendered for the clipMask argument.
            LayerResource[] layerResources = layer.getResources();
            LayerSettingsResource settings = null;
            boolean isVectorMaskEnabled = false;

            if (layerResources != null) {
                // Only the first LayerSettingsResource decides; later ones are ignored.
                for (int i1 = 0; i1 < layerResources.length; i1++) {
                    settings = TypeUtils.asType(layerResources[i1], LayerSettingsResource.class);
                    if (settings != null) {
                        isVectorMaskEnabled = settings.getSettings().isEnabled();
                        break;
                    }
                }
            }

            // Returns null when no settings resource exists or it is disabled; callers treat null
            // as no mask.
            if (isVectorMaskEnabled) {
                settings.attachLayer(clipMask);
                return TextLayerRenderer.renderMask(layerPix, settings, layerTransformed, clippingRect, destClip, clipMask);
            }
            return null;
        }
    }
}
