/*
 * Base for canvases that take rectangles of ARGB pixels through process and place them in a
 * destination of fixed size. The destination is made lazily on the first getImage or getStream
 * call. It is a pixel buffer from the blend-mode MemoryScope or, when that allocation runs out of
 * memory, a temporary stream of four bytes per pixel. Subclasses differ only in where each pixel
 * lands, and setBlendMode must come before the first access.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.OptionsHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.IntBuffer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.TempStreamManager;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;

public abstract class CanvasBase
        extends DisposableBase
        implements OptionsHolder, PixelProcessor {
    private final Size2 size;
    private final int backgroundArgb;
    private DataStream stream;
    /**
     * The stream is created only when allocating this image returned null.
     */
    private IntBuffer2 image;
    private MemoryScope blendMode;
    /**
     * Set before allocating, so ensureInitialized attempts allocation at most once per canvas.
     */
    private boolean initialized;

    protected CanvasBase(Size2 size) {
        this(size.Clone(), Color2.getTransparent().toArgb());
    }

    protected CanvasBase(Size2 size, int backgroundArgb) {
        this.size = new Size2();
        size.CloneTo(this.size);
        this.backgroundArgb = backgroundArgb;
    }

    public final IntBuffer2 getImage() {
        // Allocates on the first call and returns null when the canvas fell back to the stream;
        // subclasses test this to pick their write path.
        ensureInitialized();
        return this.image;
    }

    public final DataStream getStream() {
        ensureInitialized();
        return this.stream;
    }

    public final Size2 getSize() {
        return this.size;
    }

    @Override
    public final MemoryScope getBlendMode() {
        // Falls back to MemoryScope.rootScope when no scope was set.
        return this.blendMode != null ? this.blendMode : MemoryScope.rootScope;
    }

    @Override
    public final void setBlendMode(MemoryScope value) {
        this.blendMode = value;
    }

    @Override
    public abstract void process(Rectangle2 rect, int[] pixels, Point2 offset, Point2 actual);

    @Override
    protected void releaseManagedResources() {
        if (this.image != null)
            this.image.dispose();
        if (this.stream != null)
            this.stream.dispose();

        super.releaseManagedResources();
    }

    private static IntBuffer2 createImage(Size2 size, int color, MemoryScope blendMode) {
        IntBuffer2 image = null;
        try {
            image = blendMode.allocateBuffer(new Rectangle2(Point2.getEmpty(), size), false, color);
        } catch (OutOfMemoryError ex) {
            image = null;
        }
        return image;
    }

    private static DataStream createStream(int length, int color) {
        // Four bytes per pixel, so a 3 x 2 canvas gets a 24-byte stream.
        DataStream stream = TempStreamManager.createStream((long) (length * 4));
        stream.seekBegin();
        // Colours other than the value ValueConverter.createInstance(int.class) yields are written
        // out; otherwise the stream is left as created.
        if (color != ValueConverter.createInstance(int.class)) {
            byte[] stub = ByteConverter.intToBytes(color);
            // One 4-byte write per pixel, six for the 24-byte case, followed by a rewind to offset
            // 0.
            while (stream.getPosition() < stream.getLength())
                stream.write(stub, 0, 4);
            stream.seekBegin();
        }
        return stream;
    }

    private void ensureInitialized() {
        if (this.initialized)
            return;

        this.initialized = true;

        // Reads the blend mode once here; a later setBlendMode does not reallocate.
        this.image = createImage(this.size, this.backgroundArgb, getBlendMode());
        if (this.image == null)
            this.stream = createStream(this.size.getWidth() * this.size.getHeight(), this.backgroundArgb);
    }
}
