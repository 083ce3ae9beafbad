/*
 * Plays a fade by scaling the alpha channel of the pixels in a frame area by a fade amount. A
 * factory builds the player in one of two ways. For a whole shape, the shape's cached layer state
 * serves as bounds and a BoundsAdapter as driver. For one paragraph, ShapeBounds and a
 * ParagraphDriver are used. setProgress stores the new amount and then asks the driver to update
 * this player, and render applies the current amount through getFadePixel.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.colors.ArgbColor;
import com.belvovio.metadata.internal.c.a.s.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.delegates.Converter;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.PixelProcessor;

final class FadePlayer extends ShapePlayerBase implements AnimationPlayer, PixelRenderer {

    public static FadePlayer create(EffectTarget shapePart, CachedLayerRenderer cacher, boolean isTransparent) {
        BoundsAdapter bounds = new BoundsAdapter(shapePart, cacher);
        LayerState frame = cacher.getLayerState(shapePart);

        return new FadePlayer(isTransparent, frame, bounds);
    }

    public static FadePlayer create(TextParagraph paragraph, EffectTarget shapePart, CachedLayerRenderer cacher, boolean isTransparent) {
        ParagraphDriver cfg = new ParagraphDriver(paragraph, cacher);
        ShapeBounds bounds = new ShapeBounds(paragraph, shapePart);

        return new FadePlayer(isTransparent, bounds, cfg);
    }

    private final PlayerDriver driver;

    private FadePlayer(boolean isTransparent, ShapeBase bounds, PlayerDriver driver) {
        super(bounds, isTransparent);
        this.driver = driver;
    }

    @Override
    public final void setProgress(float progress) {
        // An entrance follows progress and an exit runs backwards: progress 0.25 gives 0.25 for an
        // entrance and 0.75 for an exit.
        fadeAmount = isEntrance ? progress : 1 - progress;

        // The amount is stored before the driver is told, so anything the driver triggers sees the
        // new value.
        driver.update(this);
    }

    @Override
    public final void reset() {

    }

    @Override
    public final void render(ClippedGraphics g) {
        // The converter routes pixels that PixelProcessor hands it through getFadePixel; invoke
        // unboxes each pixel for convertPixel.
        PixelProcessor.transform(g.getSurface(), frameBounds.copy(), new Converter() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Export.FramesStream.AnimationPlaying.Players.FadePlayer.GetFadePixel(int)";
            }

            public Integer convertPixel(Integer pixel) {
                return getFadePixel(pixel);
            }

            @Override
            public Object invoke(Object pixel) {
                return convertPixel((Integer)pixel);
            }

        });
    }

    /**
     * Starts at 0, so a render before the first setProgress would make every pixel fully
     * transparent.
     */
    private float fadeAmount = 0;

    /**
     * Only alpha changes; the color channels are kept. The & 255 reads the stored alpha as 0 to
     * 255 before scaling, so with amount 0.5 an alpha of 200 becomes 100.
     */
    private int getFadePixel(int pixel) {
        ArgbColor color = ArgbColor.fromArgb(pixel).copy();
        color.alpha = TypeConverter.toByte(fadeAmount * (color.alpha & 255), 13);

        return color.toArgb();
    }
}
