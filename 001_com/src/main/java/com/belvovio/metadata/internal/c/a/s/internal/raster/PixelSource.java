package com.belvovio.metadata.internal.c.a.s.internal.raster;

/// <summary>
/// A class to encapsulate pixel data.
/// </summary>
public class PixelSource {
    /// <summary>
    /// The pixels.
    /// </summary>
    private final int[] pixels;

    /// <summary>
    /// The transform.
    /// </summary>
    private final com.belvovio.metadata.internal.c.a.s.internal.drawing.RenderCanvas colorTransform;

    /**
     * Exactly one of pixels and rawData is non-null, depending on which constructor was used.
     */
    private final byte[] rawData;

    /// <summary>
    /// Constructor.
    /// </summary>
    /// <param name="pixelData">The pixel data.</param>
    /// <param name="transform">The transform.</param>
    public PixelSource(int[] pixelData, com.belvovio.metadata.internal.c.a.s.internal.drawing.RenderCanvas transform) {
        // Keeps the caller's array, and applyTransform writes into it, so the caller sees the
        // changed colours.
        this.pixels = pixelData;
        this.colorTransform = transform;
        this.rawData = null;
    }

    /// <summary>
    /// Constructor.
    /// </summary>
    /// <param name="data">Raw image data.</param>
    /// <param name="transform">The transform.</param>
    public PixelSource(byte[] data, com.belvovio.metadata.internal.c.a.s.internal.drawing.RenderCanvas transform) {
        this.pixels = null;
        this.colorTransform = transform;
        this.rawData = data;
    }

    /// <summary>
    /// Creates a view of this source.
    /// </summary>
    /// <returns>A view.</returns>
    public final com.belvovio.metadata.internal.c.a.s.internal.drawing.LayoutBase createView() {
        // The view holds this source itself, not a copy of its data.
        return new BufferedView(this);
    }

    /// <summary>
    /// Implements render type.
    /// </summary>
    /// <param name="targetRect">Rectangle, whithin which bitmap is rendered.</param>
    /// <param name="f">Rendering target.</param>
    public final void render(com.belvovio.metadata.internal.c.a.s.internal.geometry.Rectangle targetRect, com.belvovio.metadata.internal.c.a.s.internal.drawing.BlobFunction f) {
        // The colour transform runs on every call, so rendering twice transforms pixels that were
        // already transformed.
        renderPixels(targetRect, f);
    }

    /**
     * Only rawData is drawn here; the pixel array plays no part on this path.
     */
    public final void renderRaw(
            com.belvovio.metadata.internal.c.a.s.internal.geometry.Rectangle targetRect,
            com.belvovio.metadata.internal.c.a.s.internal.rendering.Canvas canvas,
            com.belvovio.metadata.internal.c.a.s.internal.drawing.CategoryFunction f
    ) {
        // Fire callback to invoke external rendering.
        // Use rect{0, 0, width, height} because we are out of image here.
        f.draw(
                targetRect,
                rawData,
                new com.belvovio.metadata.internal.drawing.geometry.IntPoint(0, 0),
                new com.belvovio.metadata.internal.drawing.geometry.IntPoint(targetRect.getWidth(), targetRect.getHeight())
        );
    }

    /// <summary>
    /// Indirectly transforms specified pixel data.
    /// </summary>
    /// <param name="pixelData">The colors.</param>
    /// <param name="transform">The transformation.</param>
    private static void applyTransform(
            int[] pixelData,
            com.belvovio.metadata.internal.c.a.s.internal.drawing.RenderCanvas transform) {
        // Create mapper
        com.belvovio.metadata.internal.c.a.s.internal.rendering.ReverseColorMap mp = new com.belvovio.metadata.internal.c.a.s.internal.rendering.ReverseColorMap(transform);

        // Transform each pixel
        for (int i = 0; i < pixelData.length; i++) {
            // Each entry is overwritten in place with transform.toColor(mp.lookup(old)); an empty
            // array is left unchanged.
            pixelData[i] = transform.toColor(mp.lookup(pixelData[i]));
        }
    }

    /// <summary>
    /// Renders pixels on target canvas.
    /// </summary>
    /// <param name="targetRect">Target rectangle.</param>
    /// <param name="target">Target.</param>
    private void renderPixels(com.belvovio.metadata.internal.c.a.s.internal.geometry.Rectangle targetRect, com.belvovio.metadata.internal.c.a.s.internal.drawing.BlobFunction target) {
        // Get pixel data
        int[] pixelData = pixels;

        //preapare other parameters
        int width = targetRect.getWidth();
        // The size comes from targetRect and is not checked against the array length, so a 4×3
        // rectangle passes IntPoint(4, 3) whatever the array holds.
        int height = targetRect.getHeight();

        // The transform is applied before draw, so the target receives transformed colours and the
        // source array stays changed afterwards.
        if (colorTransform != null) {
            // Apply transform to our array
            applyTransform(pixelData, colorTransform);
        }

        // Fire callback to invoke external rendering.
        target.draw(
                targetRect.getRectangle(),
                pixelData,
                targetRect.getLocation().duplicate(),
                new com.belvovio.metadata.internal.drawing.geometry.IntPoint(width, height)
        );
    }

    /// <summary>
    /// Buffered view of data source.
    /// </summary>
    private static class BufferedView implements com.belvovio.metadata.internal.c.a.s.internal.drawing.LayoutBase {
        /// <summary>
        /// Source.
        /// </summary>
        private final PixelSource owner;


        /// <summary>
        /// Constructor.
        /// </summary>
        /// <param name="source">The source.</param>
        public BufferedView(PixelSource source) {
            // All rendering is forwarded to this owner.
            this.owner = source;
        }

        /// <summary>
        /// Gets a value indicating whether this instance has raw data.
        /// </summary>
        /// <exception cref="NotSupportedException">Always thrown.</exception>
        /// <value>Native data is exposed insted of pixel array.</value>
        @Override
        public final boolean hasRawData() {
            // This always throws on a view.
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.UnsupportedException();
        }

        /// <summary>
        /// Implements render type.
        /// </summary>
        /// <param name="targetRect">Rectangle, whithin which bitmap is rendered.</param>
        /// <param name="f">Rendering target.</param>
        @Override
        public final void render(com.belvovio.metadata.internal.c.a.s.internal.geometry.Rectangle targetRect, com.belvovio.metadata.internal.c.a.s.internal.drawing.BlobFunction f) {
            // The rectangle is passed on through getRectangle(), not as the same object.
            owner.render(targetRect.getRectangle(), f);
        }

        @Override
        public final void renderRaw(com.belvovio.metadata.internal.c.a.s.internal.geometry.Rectangle targetRect, com.belvovio.metadata.internal.c.a.s.internal.rendering.Canvas canvas,
                                    com.belvovio.metadata.internal.c.a.s.internal.drawing.CategoryFunction f) {
            // The raw path forwards its arguments unchanged.
            owner.renderRaw(targetRect, canvas, f);
        }
    }
}
