package com.belvovio.metadata.internal.c.a.s.internal.raster;

import com.belvovio.metadata.internal.c.a.s.internal.rendering.ColorBlobMapper;
import com.belvovio.metadata.internal.c.a.s.internal.rendering.ColorModelMapper;
import com.belvovio.metadata.internal.c.a.s.internal.rendering.RenderJob;

/// <summary>
/// Representation of bitmap.
/// </summary>
public class PixelImage extends com.belvovio.metadata.internal.c.a.s.internal.rendering.PointF implements com.belvovio.metadata.internal.c.a.s.internal.drawing.MetafileRecord {
    /// <summary>
    /// Exposed pixel array, if it is there.
    /// </summary>
    private int[] pixels;

    /// <summary>
    /// The colorModel.
    /// </summary>
    private com.belvovio.metadata.internal.c.a.s.internal.rendering.EmfRecord colorModel;

    /// <summary>
    /// The canvas.
    /// </summary>
    private com.belvovio.metadata.internal.c.a.s.internal.drawing.RenderCanvas canvas;

    /**
     * Stays null until setRawData is called; hasRawData and renderRaw depend on it.
     */
    private byte[] rawData = null;

    /// <summary>
    /// Constructor.
    /// </summary>
    /// <param name="canvas">The canvas.</param>
    public PixelImage(com.belvovio.metadata.internal.c.a.s.internal.drawing.RenderCanvas canvas) {
        // The canvas is handed to every PixelSource built here and is used as its colour
        // transform.
        this.setCanvas(canvas);
    }

    /// <summary>
    /// Gets the canvas.
    /// </summary>
    /// <value>The canvas.</value>
    public final com.belvovio.metadata.internal.c.a.s.internal.drawing.RenderCanvas getCanvas() {
        return canvas;
    }

    /// <summary>
    /// Sets the canvas.
    /// </summary>
    /// <value>The canvas.</value>
    @Override
    public final void setCanvas(com.belvovio.metadata.internal.c.a.s.internal.drawing.RenderCanvas value) {
        canvas = value;
    }

    /// <summary>
    /// Gets a value indicating whether this instance has raw data.
    /// </summary>
    /// <value>Native data is exposed insted of pixel array.</value>
    @Override
    public final boolean hasRawData() {
        // This is tracked separately from pixels, so the raw and pixel paths can both be set on
        // one instance.
        return rawData != null;
    }

    /// <summary>
    /// Gets a value indicating whether this instance is indexed.
    /// </summary>
    /// <exception cref="NotSupportedException">Indicates if pixels were indexed.</exception>
    /// <value><c>true</c> if this instance is indexed; otherwise, <c>false</c>.</value>
    @Override
    public boolean isIndexed() {
        // This always throws, so callers cannot ask this class whether it is indexed.
        throw new com.belvovio.metadata.internal.c.a.s.exceptions.UnsupportedException();
    }

    @Override
    public final void renderRaw(com.belvovio.metadata.internal.c.a.s.internal.geometry.Rectangle targetRect, com.belvovio.metadata.internal.c.a.s.internal.rendering.Canvas canvas,
                                com.belvovio.metadata.internal.c.a.s.internal.drawing.CategoryFunction f) {
        // The raw path needs setRawData to have been called with a non-null buffer first.
        if (rawData == null) {
            // You have to invoke one of the initialization methods before calling this group
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.StructuredStorageException(
                    "Method saveRawData must be called before this method to initialize pixels"
            );
        }

        // Construct pixel source and draw it
        PixelSource source = new PixelSource(rawData, getCanvas());
        // A new PixelSource is built on every call and nothing is cached between renders.
        source.renderRaw(targetRect, canvas, f);
    }

    /// <summary>
    /// Selects color model to use when rendering raw image data.
    /// </summary>
    /// <param name="colorModel">Record to select color model from.</param>
    public final com.belvovio.metadata.internal.c.a.s.internal.drawing.MetafileRecord setColorModel(com.belvovio.metadata.internal.c.a.s.internal.rendering.EmfRecord colorModel) {
        this.colorModel = colorModel;
        // Returns this instance so the call can be chained.
        return this;
    }

    @Override
    public final void render(com.belvovio.metadata.internal.c.a.s.internal.geometry.Rectangle targetRect, com.belvovio.metadata.internal.c.a.s.internal.drawing.BlobFunction f) {
        // The pixel path needs setPixels to have been called with a non-null array first.
        if (pixels == null) {
            // You have to invoke one of the initialization methods before calling this group
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.StructuredStorageException(
                    "Method saveArgb32Pixels must be called before this method to initialize pixels"
            );
        }

        // Construct pixel source and draw it
        PixelSource source = new PixelSource(pixels, getCanvas());

        // Construct transform from our color model
        com.belvovio.metadata.internal.c.a.s.internal.drawing.ColorBlobFunction colorFunction = com.belvovio.metadata.internal.c.a.s.internal.conversion.ByteConverter.tryCast(f, com.belvovio.metadata.internal.c.a.s.internal.drawing.ColorBlobFunction.class);
        com.belvovio.metadata.internal.c.a.s.internal.drawing.BlobFunction transform;

        // ColorBlobFunction targets get a ColorBlobMapper and any other BlobFunction gets a
        // ColorModelMapper; colorModel is passed as is, even when setColorModel was never called.
        if (colorFunction != null) {
            transform = new ColorBlobMapper(colorModel, colorFunction);
        } else {
            transform = new ColorModelMapper(colorModel, f);
        }

        // The transform is disposed even when rendering throws, and only when it implements
        // Disposable.
        try {
            RenderJob job = new RenderJob(source.createView(), transform);

            com.belvovio.metadata.internal.c.a.s.internal.rendering.RasterImage.render(targetRect.getRectangle(), job);
        } finally {
            if (com.belvovio.metadata.internal.c.a.s.internal.conversion.ByteConverter.isInstanceOf(transform, com.belvovio.metadata.internal.c.a.s.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.c.a.s.ms.System.Disposable) transform).dispose();
            }
        }
    }

    ///<summary>
    ///Sets the pixels.
    ///</summary>
    ///<param name="pixelsData">The pixelsData.</param>
    @Override
    public final void setPixels(com.belvovio.metadata.internal.c.a.s.internal.geometry.Rectangle targetRect, int[] pixelsData) {
        // Keeps a reference to the caller's array, not a copy; targetRect is not used. With a
        // non-null canvas, rendering rewrites this array in place.
        pixels = pixelsData;
    }

    @Override
    public void reset() {
        // This always throws for this class.
        throw new com.belvovio.metadata.internal.c.a.s.exceptions.UnsupportedException();
    }

    @Override
    protected void load(com.belvovio.metadata.internal.c.a.s.internal.io.SeekableStream stream) {
        // Loading from a stream always throws for this class.
        throw new com.belvovio.metadata.internal.c.a.s.exceptions.UnsupportedException();
    }

    public void setRawData(byte[] buffer) {
        // Keeps the buffer reference as given; passing null makes hasRawData false again.
        rawData = buffer;
    }
}
