package com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer;

import com.belvovio.metadata.internal.core.graphics.imaging.IntPixelSink;
import com.belvovio.metadata.internal.core.graphics.imaging.Image2;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.core.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.colors.ClutBase;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.colors.ModuleContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.CompositeSource;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.ImageRenderer;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.collections.Pair;

/**
 Alpha blending patch.
 */
public  class PatchBlender implements IntPixelSink {
    private final BlendOp blendMode;
    private final long offset;
    private final byte alpha;
    private final Rectangle2 clipRegion = new Rectangle2();
    private final IntPixelSink source;
    private CompositeSource renderer;
    private final boolean overwrite;
    private boolean direct;
    private final Point2 origin = new Point2();
    /**
     * Keeps the alpha byte of c1 and takes only the RGB from the blended result. It is used when
     * overwrite is false.
     */
    private static final BlendOp blendColorOnly = new BlendOp() {
        @Override
        public int blendPixel(ModuleContext context, int c1, int c2, byte alpha) {
            return (c1 & ~0x00ffffff) | (blendKeepAlpha.blendPixel(context, c1, c2, alpha) & 0x00ffffff);
        }
    };
    private static final BlendOp blendKeepAlpha = new BlendOp() {
        @Override
        public int blendPixel(ModuleContext context, int c1, int c2, byte alpha) {
            // A fully transparent patch pixel leaves the target pixel unchanged.
            if ((c2 & 0xFF000000) == 0)
                return c1;
            return context.blend(c1, c2, alpha);
        }
    };

    private interface BlendOp {
        int blendPixel(ModuleContext context, int c1, int c2, byte alpha);
    }

    /**
     Initializes a new instance of the {@link PatchBlender} class.

     @param sourceImage The source image.
     @param sourceRegion The source region.
     @param offset Target offset.
     @param alpha Transparency.
     */
    public PatchBlender(Image2 sourceImage, Rectangle2 sourceRegion, long offset, byte alpha) {
        this(sourceImage, sourceRegion, offset, alpha, new Point2());
    }

    /**
     Initializes a new instance of the {@link PatchBlender} class.

     @param sourceImage The source image.
     @param sourceRegion The source region.
     @param offset Target offset.
     @param alpha Transparency.
     @param patchOffset Patch offset.
     */
    public PatchBlender(Image2 sourceImage, Rectangle2 sourceRegion, long offset, byte alpha, Point2 patchOffset) {
        this(sourceImage, sourceRegion, offset, alpha, patchOffset, true);
    }

    /**
     Initializes a new instance of the {@link PatchBlender} class.

     @param sourceImage The source image.
     @param sourceRegion The source region.
     @param offset Target offset.
     @param alpha Transparency.
     @param patchOffset Patch offset.
     @param overwrite if set to {@code true} replace with pixels.
     */
    public PatchBlender(Image2 sourceImage, Rectangle2 sourceRegion, long offset, byte alpha, Point2 patchOffset, boolean overwrite) {
        sourceRegion.copyTo(this.clipRegion);
        patchOffset.copyTo(this.origin);
        this.overwrite = overwrite;
        this.offset = offset;
        this.alpha = alpha;
        // Direct mode renders sourceImage through a CompositeSource into a BufferedPixelSink.
        // prepareSource casts source back to that type.
        this.direct = true;
        this.source = new BufferedPixelSink();
        this.renderer = new CompositeSource(sourceImage, this.source);
        // With overwrite, the alpha of the result comes from context.blend. Without it, the target
        // alpha is kept.
        this.blendMode = !this.overwrite ? blendColorOnly : blendKeepAlpha;
    }

    /**
     Initializes a new instance of the {@link PatchBlender} class.

     @param source The source.
     @param sourceRegion The source region.
     @param offset Offset.
     @param alpha aplha value.
     */
    public PatchBlender(IntPixelSink source, Rectangle2 sourceRegion, long offset, byte alpha) {
        this(source, sourceRegion, offset, alpha, new Point2());
    }

    /**
     Initializes a new instance of the {@link PatchBlender} class.

     @param source The source.
     @param sourceRegion The source region.
     @param offset Offset.
     @param alpha aplha value.
     @param patchOffset Patch offset.
     */
    public PatchBlender(IntPixelSink source, Rectangle2 sourceRegion, long offset, byte alpha, Point2 patchOffset) {
        this(source, sourceRegion, offset, alpha, patchOffset, true);
    }

    /**
     Initializes a new instance of the {@link PatchBlender} class.

     @param source The source.
     @param sourceRegion The source region.
     @param offset Offset.
     @param alpha aplha value.
     @param patchOffset Patch offset.
     @param overwrite if set to {@code true} replace with pixels.
     */
    public PatchBlender(IntPixelSink source, Rectangle2 sourceRegion, long offset, byte alpha, Point2 patchOffset, boolean overwrite) {
        // This constructor leaves direct false and renderer null, so prepareSource always takes
        // the sink path.
        sourceRegion.copyTo(this.clipRegion);
        this.overwrite = overwrite;
        this.offset = offset;
        this.blendMode = !this.overwrite ? blendColorOnly : blendKeepAlpha;
        this.alpha = alpha;
        patchOffset.copyTo(this.origin);
        this.source = source;
    }

    /**
     Fills the region.

     @param region The region.
     @param buffer The buffer.
     @param topLeft The top left.
     @param bottomRight The bottom right.
     */
    @Override
    public final void fillRegion(Rectangle2 region, int[] buffer, Point2 topLeft, Point2 bottomRight) {
        Rectangle2 intersection = Rectangle2.intersect(region, this.clipRegion);
        Pair<int[], Rectangle2> info = this.prepareSource(region);
        if (intersection.isEmpty())
            return;

        // Buffer is indexed relative to region. The second part of info gives where the patch
        // pixels lie, in target coordinates.
        blendRegion(buffer, region, info.getFirst(), info.getSecond(), this.offset, this.alpha, this.blendMode);
    }

    private Pair<int[], Rectangle2> prepareSource(Rectangle2 region) {
        Rectangle2 intersection = Rectangle2.intersect(region, this.clipRegion);
        // Moves the intersection into patch coordinates. For example, a clip left of 10, an
        // intersection left of 15 and an origin x of 3 give a source x of 8.
        Rectangle2 srcRect = new Rectangle2(intersection.getLeft() - this.clipRegion.getLeft() + this.origin.getX(),
                intersection.getTop() - this.clipRegion.getTop() + this.origin.getY(), intersection.getWidth(),
                intersection.getHeight());
        Rectangle2 targetRegion = new Rectangle2(intersection.getLeft(), intersection.getTop(),
                intersection.getWidth(), intersection.getHeight());
        if (this.direct) {
            ImageRenderer.render(srcRect, this.renderer);
            // The buffered pixels cover only the intersection, which is placed at its target
            // position.
            return new Pair<int[], Rectangle2>(((BufferedPixelSink) this.source).getBuffer(), targetRegion);
        } else {
            // A fresh array is filled for the intersection, shifted by origin, so the tile equals
            // the intersection.
            int[] cachedPixels = new int[targetRegion.getWidth() * targetRegion.getHeight()];
            this.source.fillRegion(targetRegion, cachedPixels, new Point2(targetRegion.getLeft() + this.origin.getX(), targetRegion.getTop() + this.origin.getY()), new Point2(targetRegion.getRight() + this.origin.getX(), targetRegion.getBottom() + this.origin.getY()));
            return new Pair<int[], Rectangle2>(cachedPixels, targetRegion);
        }
    }

    /**
     * Pixels is laid out by patchArea and c2 by patchTile. Only pixels inside patchTile are
     * changed, so patchTile must lie within patchArea. For example, with an area at (0,0) of width
     * 100 and a tile at (10,5) of width 20, the point (12,7) maps to index 712 and index2 42.
     */
    private static void blendRegion(int[] pixels, Rectangle2 patchArea, int[] c2, Rectangle2 patchTile, long offset, byte alpha, BlendOp op) {
        // The blend context is looked up once per call from offset.
        ModuleContext context = ClutBase.getContext(offset);
        int maxX = patchTile.getRight();
        int maxY = patchTile.getBottom();
        for (int x = patchTile.getLeft(); x < maxX; x++) {
            for (int y = patchTile.getTop(); y < maxY; y++) {
                int row = y;
                int column = x;
                int index = column - patchArea.getLeft() + (row - patchArea.getTop()) * patchArea.getWidth();
                int index2 = column - patchTile.getLeft() + (row - patchTile.getTop()) * patchTile.getWidth();
                pixels[index] = op.blendPixel(context, pixels[index], c2[index2], alpha);
            }
        }
    }
}
