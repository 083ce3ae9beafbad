/*
 * Records drawing operations (images, parallelograms, strings, paths, fills, clip and transform
 * changes) as render commands against one source image. Every public draw or state method builds a
 * command and hands it to submit, which either queues it in a command buffer while a
 * beginUpdate/endUpdate batch is open, or renders it at once over the image bounds. beginUpdate
 * picks the buffer from the image's cached state: a deferred buffer backed by a temporary file, or
 * an in-memory list that flushes itself every 1024 commands. endUpdate renders whatever is still
 * queued and releases the buffer. The static measuring helpers work on fonts and text alone and
 * use no instance state.
 */
package com.belvovio.metadata.internal.imaging.formats.psd;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.commands.DrawImageCommand;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.commands.DrawParallelogramCommand;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.commands.DrawPathCommand;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.commands.DrawStringCommand;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.commands.DrawStringLayoutCommand;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.commands.FillPathCommand;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.commands.StateCommand;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.commands.TransformCommand;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.common.Disposable;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.common.StringExtensions;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.common.SystemArray;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.FontFace;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.IntRect;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RasterImage;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.Renderer;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.SizeF;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.TextOptions;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.fonts.FontCache;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.measuring.TextMeasurer;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.paging.ListHelper;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.paths.PsdPath;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.platform.FontUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.rendering.Binding;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.rendering.FontSubstitution;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.rendering.RegionRenderer;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.rendering.RegionState;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.rendering.RenderCommand;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.rendering.RenderOperation;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.tempfiles.BitStream;
import com.belvovio.metadata.internal.libs.core.psd.internal.fileio.StreamWriter;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.tempfiles.TempStreams;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.threading.UpdateLock;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.typography.FontFactory;
import com.belvovio.metadata.internal.imaging.formats.psd.system.collections.Generic.GenericCollection;
import com.belvovio.metadata.internal.imaging.formats.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.file.psd.system.io.FileStream;

public final class ScalingAwareElement {
    private final BrushSource sourceImage;
    private final UpdateLock updateLock = new UpdateLock();
    /**
     * True only between beginUpdate and endUpdate. submit reads it once without the lock and again
     * while holding it.
     */
    private boolean isUpdating;
    /**
     * Non-null only while isUpdating is true: beginUpdate creates it, and endUpdate disposes it
     * and sets it back to null.
     */
    private CommandBuffer commandBuffer;
    /**
     * Null unless setTransform was called. The multiply, translate and rotate methods update it
     * only when it is non-null, but they submit their command in every case.
     */
    private TransformMatrix transform;
    /**
     * This value and the three below are stamped onto every command in submit or executeCommand,
     * so changing one affects only commands submitted afterwards.
     */
    private int hintValue = 0;
    private int compositingValue = 0;
    private int smoothingMode = 0;
    private int textRenderingHint = 0;
    private MarkerRegistry clip;
    /**
     * The constructor overwrites this initial 3 with 1, so every instance starts with page unit 1.
     */
    private int pageUnit = 3;
    private float pageScale = 1;
    /**
     * One context shared by every render operation this instance starts, whether immediate or
     * flushed from a batch.
     */
    private RenderContext renderContext = new RenderContext();
    private ImageOptionsBase filter;

    /**
     * A null source image is rejected at once, because every draw path later renders into it or
     * marks it dirty.
     */
    public ScalingAwareElement(BrushSource sourceImage) {
        if (sourceImage == null) {
            throw new ArgumentNullException("sourceImage");
        }
        this.sourceImage = sourceImage;
        pageUnit = 1;
    }

    public float getDpiX() {
        // A new measurer is created on every call and closed in finally, so the result does not
        // depend on any state of this instance.
        TextMeasurer g = TextMeasurer.create();
        try {
            return g.getHorizontalDpi();
        } finally {
            g.close();
        }
    }

    public float getDpiY() {
        TextMeasurer g = TextMeasurer.create();
        try {
            return g.getVerticalDpi();
        } finally {
            g.close();
        }
    }

    public int getPageUnit() {
        return pageUnit;
    }

    /**
     * Submits no command; only commands submitted after this call carry the new unit.
     */
    public void setPageUnit(int value) {
        pageUnit = value;
    }

    public float getPageScale() {
        return this.pageScale;
    }

    public void setPageScale(float value) {
        this.pageScale = value;
    }

    public MarkerRegistry getClip() {
        return this.clip;
    }

    /**
     * First submits a state command carrying the new clip region, or null to clear it. It then
     * binds a listener so that later changes to that region are resubmitted through applyState.
     */
    public void setClip(MarkerRegistry clip) {
        StateCommand command = new StateCommand();
        command.setClipRegion(clip == null ? null : clip.getRegion());
        this.submit(command);
        this.clip = clip;
        if (this.clip != null) {
            this.clip.bind(new Binding() {
                @Override
                public String getDelegateId() {
                    // Inside the anonymous class, this is the Binding object, so the id combines
                    // that listener's identity hash with fixed text.
                    return System.identityHashCode(this) + "Aspose.PSD.Graphics.ChangeRegion(Aspose.PSD.RegionAction)";
                }

                @Override
                public void onRegionChanged(RegionState state) {
                    applyState(state);
                }
            });
        }
    }

    public TransformMatrix getTransform() {
        return transform;
    }

    /**
     * Mode 0 replaces the current transform. The command gets a new TransformMatrix built from the
     * argument, while the field keeps the caller's instance.
     */
    public void setTransform(TransformMatrix transform) {
        TransformCommand command = new TransformCommand();
        command.setTransform(transform != null ? new TransformMatrix(transform) : null);
        command.setMode(0);
        this.submit(command);
        this.transform = transform;
    }

    public boolean isInBeginUpdateCall() {
        return this.isUpdating;
    }

    public BrushSource getSourceImage() {
        return sourceImage;
    }

    public void setSmoothingMode(int value) {
        this.smoothingMode = value;
    }

    public void setTextRenderingHint(int value) {
        textRenderingHint = value;
    }

    public final ImageOptionsBase getFilter() {
        return this.filter;
    }

    /**
     * Mode 1 combines the matrix with the current one using the given order. The caller's matrix
     * object itself is placed on the command.
     */
    public void multiplyTransform(TransformMatrix matrix, int order) {
        if (transform != null) {
            transform.multiply(matrix, order);
        }
        TransformCommand command = new TransformCommand();
        command.setTransform(matrix);
        command.setMode(1);
        command.setOrder(order);
        this.submit(command);
    }

    /**
     * Builds a separate matrix holding only this translation, so the command carries the increment
     * and not the accumulated transform. For example, translateTransform(10, 5) submits a mode-1
     * translation of (10, 5) whatever came before.
     */
    public void translateTransform(float dx, float dy) {
        if (transform != null) {
            transform.translate(dx, dy);
        }
        TransformMatrix m = new TransformMatrix();
        m.translate(dx, dy);
        TransformCommand command = new TransformCommand();
        command.setTransform(m);
        command.setMode(1);
        this.submit(command);
    }

    public void rotateTransform(float angle) {
        if (transform != null) {
            transform.rotate(angle);
        }
        // As in translateTransform, the command carries only this rotation, while the stored
        // transform, if set, is rotated in place.
        TransformMatrix m = new TransformMatrix();
        m.rotate(angle);
        TransformCommand command = new TransformCommand();
        command.setTransform(m);
        command.setMode(1);
        this.submit(command);
    }

    /**
     * A second beginUpdate without endUpdate first flushes and closes the open batch, then starts
     * a new one.
     */
    public void beginUpdate() {
        updateLock.lock();
        try {
            if (isUpdating) {
                endUpdate();
            }
            isUpdating = true;
            // A deferred cached state gets a buffer stored through a temporary file; any other
            // state gets the in-memory buffer.
            if (getSourceImage().getCachedState().isDeferred()) {
                commandBuffer = new DeferredCommandBuffer(this);
            } else {
                commandBuffer = new ImmediateCommandBuffer(this);
            }
        } finally {
            updateLock.unlock();
        }
    }

    /**
     * Does nothing when no batch is open. isUpdating is cleared before the flush, so submit no
     * longer queues into the buffer being flushed and released.
     */
    public void endUpdate() {
        updateLock.lock();
        try {
            if (!isUpdating) {
                return;
            }
            isUpdating = false;
            // An empty batch skips rendering, but the buffer is still disposed below.
            if (commandBuffer.getCommands().size() > 0) {
                flushCommands();
            }
            commandBuffer.dispose();
            commandBuffer = null;
        } finally {
            updateLock.unlock();
        }
    }

    /**
     * The destination rectangle is built from mode and the image's own size, and the call then
     * goes through the rectangle overload.
     */
    public void drawImage(BrushSource image, active mode) {
        if (image == null) {
            throw new ArgumentNullException("sourceImage");
        }
        MarkerHandler rectangle = new MarkerHandler(mode, SizeFactory.fromSize(image.getSize()));
        drawImage(image, rectangle);
    }

    public void drawImage(BrushSource image, MarkerHandler destRect) {
        // Uses interpolation value 2 and no mask as the defaults.
        drawImage(image, destRect, 2, null);
    }

    public void drawImage(BrushSource image, MarkerHandler destRect, int interpolation, BrushMask mask) {
        if (image == null) {
            throw new ArgumentNullException("sourceImage");
        }
        // The source rectangle spans the whole image, from (0, 0) to its width and height.
        MarkerHandler rectangle = new MarkerHandler(0, 0, image.getWidth(), image.getHeight());
        drawImage(image, rectangle, destRect, interpolation, mask);
    }

    public void drawImage(BrushSource image, MarkerHandler sourceRect, MarkerHandler destRect, int interpolation, BrushMask mask) {
        if (image == null) {
            throw new ArgumentNullException("sourceImage");
        }
        DrawImageCommand command = new DrawImageCommand();
        // When a filter is set, the command gets the image returned by applyOptions; otherwise it
        // gets the caller's image.
        command.setImage(getFilter() == null ? image : image.applyOptions(getFilter()));
        command.setDestRect(destRect);
        command.setSourceRect(sourceRect);
        command.setInterpolation(interpolation);
        command.setMask(mask);
        this.submit(command);
    }

    /// <summary>
    /// Draws an image to a parallelogram defined by an array of three points.
    /// </summary>
    public void drawImageParallelogram(BrushSource image, active[] destPoints, MarkerHandler sourceRect, int interpolation, BrushMask mask) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        if (destPoints == null) {
            throw new ArgumentNullException("destPoints");
        }
        // Exactly three points are required. The fourth corner of the parallelogram follows from
        // these three, so any other count is rejected before a command is built.
        if (destPoints.length != 3) {
            throw new ArgumentException("destPoints", "The array must contain exactly 3 points and represent the upper-left, upper-right, and lower-left corners of the parallelogram.");
        }
        DrawParallelogramCommand command = new DrawParallelogramCommand();
        command.setImage(image);
        command.setDestPoints(destPoints);
        command.setSourceRect(sourceRect);
        // The page unit is set here explicitly, and submit stamps the same current value on the
        // command again.
        command.setPageUnit(pageUnit);
        command.setInterpolation(interpolation);
        command.setMask(mask);
        this.submit(command);
    }

    public void drawString(String text, DecodeResult font, compositingMode brush, active mode, TextFormat format) {
        // A zero-size layout rectangle at mode means the text is positioned but not wrapped. The
        // call goes through the plain DrawStringCommand variant.
        drawString(text, font, brush, new MarkerHandler(mode, TextSize.empty()), format);
    }

    public void drawString(String text, DecodeResult font, compositingMode brush,
                           MarkerHandler layout, TextFormat format) {
        drawStringCore(text, font, brush, layout, format, false);
    }

    public void drawString(String text, DecodeResult font, compositingMode brush, float x, float y) {
        // Unlike the other point overload, this one uses the layout command variant with a
        // zero-size rectangle at (x, y) and a null format.
        drawStringWithLayout(text, font, brush, new MarkerHandler(x, y, 0, 0), null);
    }

    public void drawPath(InputSource2 pen, AxisElement path) {
        // The path is checked before the pen, so when both are null the reported argument is path.
        if (path == null) {
            throw new ArgumentNullException("path");
        }
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }
        DrawPathCommand command = new DrawPathCommand();
        command.setPath(path);
        command.setPen(pen);
        this.submit(command);
    }

    public void fillPath(compositingMode brush, AxisElement path) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }
        FillPathCommand command = new FillPathCommand();
        command.setPath(path);
        command.setBrush(brush);
        this.submit(command);
    }

    /**
     * Whitespace-only text gets a rectangle from active.getInstance().getFamily() and the simple
     * measured size. Other text is converted to an outline path, and the result is the bounding
     * box of that path's points.
     */
    public static MarkerHandler measureString(DecodeResult font, String text, FontSubstitution priority) {
        MarkerHandler result = null;
        if (StringExtensions.isEmpty(StringExtensions.trim(text))) {
            return new MarkerHandler(active.getInstance().getFamily(), measureStringSimple(font, text));
        }
        FontFace f = FontCache.getFont(font, priority);
        try {
            PsdPath path = new PsdPath();
            try {
                TextOptions textOptions = new TextOptions(TextOptions.createDefault());
                // Flags 4 and 0x800 are added to the default text options before the string is
                // converted into path points.
                textOptions.setFlags(textOptions.getFlags()
                        | 4
                        | 0x800);

                path.addString(text, f.getFont(), f.getStyle(), f.getSize(), IntRect.EMPTY, textOptions);
                // The extremes are seeded from the first point, so the path must contain at least
                // one point. The loop then widens them, for example points (2,3), (10,1) and
                // (5,12) give minX 2, minY 1, maxX 10, maxY 12.
                float minX = path.getPoints()[0].getX();
                float minY = path.getPoints()[0].getY();
                float maxX = path.getPoints()[0].getX();
                float maxY = path.getPoints()[0].getY();
                for (PointF point : path.getPoints()) {
                    minX = point.getX() < minX ? point.getX() : minX;
                    minY = point.getY() < minY ? point.getY() : minY;
                    maxX = point.getX() > maxX ? point.getX() : maxX;
                    maxY = point.getY() > maxY ? point.getY() : maxY;
                }

                // Width and height are the spans of the extremes, so the example above yields the
                // rectangle (2, 1, 8, 11).
                result = new MarkerHandler(minX, minY, maxX - minX, maxY - minY);
            } finally {
                if (path != null) {
                    path.dispose();
                }
            }
        } finally {
            if (f != null) {
                f.dispose();
            }
        }

        return result;
    }

    /**
     * Measures the unwrapped size of the text through one of two back ends chosen by the platform
     * font family class, then optionally widens the result for italic and bold styles.
     */
    public static TextSize measureStringLayout(String text, DecodeResult font, TextSize layoutSize, TextFormat format, FontSubstitution priority, boolean mimicSystemDrawing) {
        TextSize size = new TextSize();
        FontFace f = FontCache.getFont(font, priority);
        try {
            int os = FontUtils.getFontFamilyClass();
            // Family classes 1 and 2 measure through a renderer bound to a 1x1 raster image; every
            // other class uses a standalone text measurer.
            if (os == 1
                    || os == 2) {
                // measure through a 1x1 raster image on these platforms
                RasterImage rasterImage = new RasterImage(1, 1);
                try {
                    TextSize retVal = measureTextWithFormat(text, f, rasterImage);
                    retVal.copyTo(size);
                } finally {
                    if (rasterImage != null) {
                        rasterImage.dispose();
                    }
                }
            } else {
                TextSize retVal = measureText(text, f);
                retVal.copyTo(size);
            }

            // Italic multiplies the width by 1.3 and bold by 1.05. Both together give 1.365, so a
            // width of 100 becomes 136.5; the height is left unchanged.
            if (mimicSystemDrawing) {
                if (font.getItalic()) {
                    size.setWidth(size.getWidth() * 1.3f);
                }
                if (font.getBold()) {
                    size.setWidth(size.getWidth() * 1.05f);
                }
            }
        } finally {
            f.dispose();
        }
        return size;
    }

    /**
     * Unlike measureStringLayout, this creates the font through FontFactory instead of the cache,
     * and always applies the italic and bold widening.
     */
    public static TextSize measureStringSimple(DecodeResult font, String text) {
        TextSize size = new TextSize();
        FontFace f = FontFactory.create(font, 2);

        try {
            // The measurer is created with 2 for each of its three arguments, the same values
            // measureText uses.
            final TextMeasurer textMeasurer = TextMeasurer.createSized(2,
                    2,
                    2);
            try {
                SizeF retVal;
                TextOptions textOptions = new TextOptions(TextOptions.createDefault());
                textOptions.setFlags(textOptions.getFlags() | 0x800);
                retVal = textMeasurer.measure(text, f, SizeF.DEFAULT, textOptions);

                size = new TextSize(retVal.getWidth(), retVal.getHeight());
                if (font.getItalic()) {
                    size.setWidth(size.getWidth() * 1.3f);
                }
                if (font.getBold()) {
                    size.setWidth(size.getWidth() * 1.05f);
                }
            } finally {
                if (textMeasurer != null) {
                    textMeasurer.dispose();
                }
            }

        } finally {
            if (f != null) {
                f.dispose();
            }
        }
        return size;
    }

    /**
     * Measures with default options plus flag 0x800 and no size limit, then copies the width and
     * height into a new TextSize.
     */
    private static TextSize measureText(String text, FontFace f) {
        TextSize size = new TextSize();
        TextMeasurer gr = TextMeasurer.createSized(2,
                2,
                2);
        try {
            TextOptions textOptions = new TextOptions(TextOptions.createDefault());
            textOptions.setFlags(textOptions.getFlags() | 0x800);
            final SizeF sizeF = gr.measure(text, f, SizeF.DEFAULT, textOptions);
            size = new TextSize(sizeF.getWidth(), sizeF.getHeight());
        } finally {
            gr.close();
        }

        return size;
    }

    /**
     * Sets text hint and quality to 2 on the renderer before measuring. The default size is copied
     * before it is passed in, and the result is copied after.
     */
    private static TextSize measureTextWithFormat(String text, FontFace f, RasterImage rasterImage) {
        TextSize size = new TextSize();
        Renderer renderer = Renderer.create(rasterImage);
        try {
            renderer.setTextHint(2);
            renderer.setTextQuality(2);

            TextOptions textOptions = new TextOptions(TextOptions.createDefault());
            textOptions.setFlags(textOptions.getFlags() | 0x800);
            final SizeF sizeF = renderer.measure(text, f, SizeF.DEFAULT.copy(), textOptions).copy();
            size = new TextSize(sizeF.getWidth(), sizeF.getHeight());
        } finally {
            if (renderer != null) {
                renderer.dispose();
            }
        }

        return size;
    }

    public void drawStringWithLayout(String text, DecodeResult font, compositingMode brush, MarkerHandler layout,
                                     TextFormat format) {
        drawStringCore(text, font, brush, layout, format, true);
    }

    /**
     * The first check of isUpdating skips the lock when no batch is open. The second check, under
     * the lock, catches an endUpdate that finished in between. In that case the command falls
     * through and is executed at once instead of being added to a disposed buffer.
     */
    private void submit(RenderCommand command) {
        boolean drawed = false;
        if (isUpdating) {
            updateLock.lock();
            try {
                if (isUpdating) {
                    command.setHint(this.hintValue);
                    command.setCompositing(this.compositingValue);
                    command.setTextRendering(this.textRenderingHint);
                    command.setSmoothing(this.smoothingMode);
                    command.setPageUnit(this.pageUnit);
                    commandBuffer.add(command);
                    // The image is marked dirty when the command is queued, even though it is
                    // rendered only at flush time.
                    sourceImage.setDirty(true);
                    drawed = true;
                }
            } finally {
                updateLock.unlock();
            }
        }

        if (!drawed) {
            executeCommand(command);
        }
    }

    /**
     * Stamps the current settings onto the command and renders it by itself over the image's full
     * bounds region, then marks the image dirty.
     */
    private void executeCommand(RenderCommand command) {
        command.setHint(this.hintValue);
        command.setCompositing(this.compositingValue);
        command.setTextRendering(this.textRenderingHint);
        command.setSmoothing(this.smoothingMode);
        command.setPageUnit(this.pageUnit);
        RenderOperation operation = new RenderOperation(TypeUtils.castTo(getSourceImage(), TileArray.class),
                SystemArray.asList(new RenderCommand[]{command}),
                renderContext);
        RegionRenderer.render(getSourceImage().getBoundsRectangle().getBoundsRegion(), operation, getSourceImage());
        sourceImage.setDirty(true);
    }

    /**
     * Renders every queued command in one operation. Both endUpdate and ImmediateCommandBuffer
     * call it when its list is full.
     */
    private void flushCommands() {
        try {
            RenderOperation operation = new RenderOperation((TileArray) sourceImage, commandBuffer.getCommands(), renderContext);
            RegionRenderer.render(sourceImage.getBoundsRectangle(), operation, getSourceImage());
        } finally {
            // The list is cleared and the cached state flushed even when rendering throws, so a
            // failed batch is dropped and not replayed.
            commandBuffer.getCommands().clear();
            sourceImage.getCachedState().flush();
        }
    }

    /**
     * expectFocus chooses between the layout and plain string commands. A null text is reported
     * under the argument name s.
     */
    private void drawStringCore(String text, DecodeResult font, compositingMode brush,
                                MarkerHandler layout, TextFormat format, boolean expectFocus) {
        if (text == null) {
            throw new ArgumentNullException("s");
        }
        if (font == null) {
            throw new ArgumentNullException("font");
        }
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        DrawStringCommand command;
        if (expectFocus) {
            command = new DrawStringLayoutCommand();
        } else {
            command = new DrawStringCommand();
        }
        command.setBrush(brush);
        command.setLayout(layout);
        command.setFormat(format);
        command.setFont(font);
        command.setText(text);
        submit(command);
    }

    private void applyState(RegionState state) {
        // A null state is ignored, so a region change that carries no state submits nothing.
        if (state != null) {
            StateCommand command = new StateCommand();
            command.setRegion(state);
            this.submit(command);
        }
    }

    private interface CommandBuffer extends Disposable {
        GenericCollection<RenderCommand> getCommands();

        void add(RenderCommand command);
    }

    /**
     * Stores queued commands through a collection that writes to a temporary file stream and is
     * tied to the source image's cached state.
     */
    private static class DeferredCommandBuffer extends MemoryStream implements CommandBuffer {
        private final String tempName = BitStream.generateName();
        /**
         * Field initializers run in declaration order, so tempName is already generated when this
         * line opens the stream under it.
         */
        private final FileStream tempStream = TempStreams.openTempStream(tempName);
        private final GenericCollection<RenderCommand> commands;

        public DeferredCommandBuffer(ScalingAwareElement scalingAwareElement) {
            commands = ListHelper.create(RenderCommand.class,
                    SystemArray.asList(new RenderCommand[0]), new StreamWriter(tempStream), scalingAwareElement.getSourceImage().getCachedState());
        }

        @Override
        public final GenericCollection<RenderCommand> getCommands() {
            return this.commands;
        }

        @Override
        public final void add(RenderCommand command) {
            commands.addItem(command);
        }

        @Override
        protected void releaseUnmanagedResources() {
            // A failure while closing the stream or deleting the temporary file is swallowed so
            // that the base class cleanup still runs.
            try {
                tempStream.dispose();
                TempStreams.deleteTempFile(tempName);
            } catch (RuntimeException ignored) {
            }
            super.releaseUnmanagedResources();
        }
    }

    /**
     * Keeps queued commands in a memory list that is created with capacity 1024.
     */
    private static class ImmediateCommandBuffer implements CommandBuffer {
        private final GenericCollection<RenderCommand> commands = new GenericList<RenderCommand>(1024);
        private final ScalingAwareElement owner;

        public ImmediateCommandBuffer(ScalingAwareElement scalingAwareElement) {
            this.owner = scalingAwareElement;
        }

        @Override
        public final GenericCollection<RenderCommand> getCommands() {
            return this.commands;
        }

        @Override
        public final void add(RenderCommand command) {
            // When the list already holds 1024 commands, it renders and clears them through the
            // owner before adding the next, so the list never holds more than 1024. For example,
            // the 1025th command triggers a render of the first 1024 and then becomes the only
            // queued command.
            if (commands.size() >= 1024) {
                owner.flushCommands();
            }
            commands.addItem(command);

        }

        @Override
        public final void dispose() {
        }
    }
}
