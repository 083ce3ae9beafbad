/*
 * Wraps a layer whose content is a single fill definition, tracked by a type code: 0 for solid
 * color, 1 for gradient, 2 for pattern. Resource blocks feed the fill through onResourcesChanged,
 * which applies the first solid, gradient or pattern block it finds. syncReferencePoint works the
 * other way, copying the fill back into its resource block and sizing an empty layer rectangle to
 * its container. createRenderer turns the current fill into a renderer for a graphics target, and
 * replaceNonTransparentColors recolors it in place. Both constructors attach a CachedPathRaster
 * bound to this layer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fills;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ColorStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.PsdLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.FillDefinition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.GradientColored;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.GradientFillSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.GradientOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.GradientBitmapFiller;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.TiledTextureFill;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.PatternFill;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.SolidColorFill;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.GradientFill;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.PsdBlockMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.GradientSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.PatternEffect;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerInfoResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.OffsetSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.FillNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.ShapeChangeArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FillRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Graphics2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcache.SolidRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.FillDefinitionFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class FillFormat extends PsdLayer {
    /**
     * Current fill definition, whose getType code drives every switch below. Within this class it
     * is assigned only by the int constructor and the three apply methods.
     */
    private FillDefinition fill;

    /**
     * Builds the fill straight from a type code through FillDefinitionFactory, without reading any
     * resource blocks.
     */
    public FillFormat(int type) {
        this.fill = FillDefinitionFactory.create(type);
        this.attachRaster(new CachedPathRaster(this));
    }

    /**
     * Does not assign fill itself. It stays null until one of the apply methods sets it through
     * onResourcesChanged.
     */
    private FillFormat(FillNode fillNode, Palette paletteProvider) {
        super(fillNode, paletteProvider);
        this.attachRaster(new CachedPathRaster(this));
    }

    public static FillFormat create(FillNode fillNode, Palette paletteProvider) {
        return new FillFormat(fillNode, paletteProvider);
    }

    /**
     * Returns the live fill object rather than a copy, so changes made through it act on this
     * layer directly.
     */
    public final FillDefinition resizeChannels() {
        return fill;
    }

    /**
     * Returns the current fill's type code. copyPatternSettings and replaceNonTransparentColors
     * switch on this value.
     */
    public final int flushPendingState() {
        return fill.getType();
    }

    public static FillFormat fromFillType(int type) {
        return new FillFormat(type);
    }

    /**
     * Writes the fill into its matching resource block, looked up by a fixed id. Then, if the
     * layer has no rectangle yet, it gives it one at the origin sized like its container. Example:
     * container bounds at (40, 30) sized 300 by 200 with an empty rectangle give a rectangle at
     * (0, 0) sized 300 by 200. A missing container yields empty bounds and leaves the rectangle
     * unchanged.
     */
    public final void syncReferencePoint() {
        final FillDefinition fill = this.fill;
        Rectangle2 containerBounds = new Rectangle2();
        switch (fill.getType()) {
            case 0: // solid color
                PropertyCopier.copyLayerTo((GradientColored) fill, (PsdBlockMatrix) this.getResourceById(1399800687));
                (this.getContainer() != null ? this.getContainer().getBounds() : Rectangle2.getEmpty()).CloneTo(containerBounds);
                // Both tests are needed: a rectangle that is already set is never overwritten, and
                // an empty container gives no size to copy.
                if (!containerBounds.isEmpty() && this.getRectangle().isEmpty()) {
                    this.setRectangle(new Rectangle2(Point2.getEmpty(), containerBounds.getSize()));
                }
                break;
            case 1: // gradient
                PropertyCopier.copyRenderSettingsTo((GradientFillSettings) fill, (GradientSettings) this.getResourceById(1197753964));
                (this.getContainer() != null ? this.getContainer().getBounds() : Rectangle2.getEmpty()).CloneTo(containerBounds);
                if (!containerBounds.isEmpty() && this.getRectangle().isEmpty()) {
                    this.setRectangle(new Rectangle2(Point2.getEmpty(), containerBounds.getSize()));
                }
                break;
            case 2: // pattern
                PropertyCopier.copyTextSettingsTo((GradientOptions) fill, (PatternEffect) this.getResourceById(1349797484), this.findLayerInfoResource());
                (this.getContainer() != null ? this.getContainer().getBounds() : Rectangle2.getEmpty()).CloneTo(containerBounds);
                if (!containerBounds.isEmpty() && this.getRectangle().isEmpty()) {
                    this.setRectangle(new Rectangle2(Point2.getEmpty(), containerBounds.getSize()));
                }
                break;
            // Any type code other than 0, 1 or 2 throws, so a new fill kind needs a case here, in
            // createRenderer and in replaceNonTransparentColors.
            default:
                throw new ArgumentOutOfRangeException("Unknown type of FillType");
        }
    }

    /**
     * Picks a renderer by fill type. The solid case needs only the color as an ARGB int, while the
     * gradient and pattern renderers also receive the container rectangle.
     */
    public final FillRenderer createRenderer(Graphics2 graphics, Rectangle2 container) {
        final FillDefinition fill = this.fill;
        switch (fill.getType()) {
            case 0:
                GradientColored solidColor = (GradientColored) fill;
                return new SolidRenderer(graphics, solidColor.getColor().toArgb());
            case 1:
                GradientFillSettings gradient = (GradientFillSettings) fill;
                return new GradientBitmapFiller(graphics, container, gradient);
            case 2:
                GradientOptions pattern = (GradientOptions) fill;
                return new TiledTextureFill(graphics, container, pattern);
            default:
                throw new ArgumentOutOfRangeException("Unknown type of FillType");
        }
    }

    @Override
    public void onResourcesChanged() {
        // The base class handles the change first, and only then is the fill rebuilt from the
        // blocks.
        super.onResourcesChanged();
        // Only the first solid, gradient or pattern block counts, in list order. For blocks
        // [gradient, pattern] the gradient is applied and the pattern is ignored. If no block
        // matches, fill keeps its previous value.
        for (ResourceBlock block : getResources()) {
            if (ValueConverter.isInstanceOf(block, PsdBlockMatrix.class)) {
                this.applySolidFill((PsdBlockMatrix) block);
                break;
            }
            if (ValueConverter.isInstanceOf(block, GradientSettings.class)) {
                this.applyGradientFill((GradientSettings) block);
                break;
            }
            if (ValueConverter.isInstanceOf(block, PatternEffect.class)) {
                this.applyPatternFill((PatternEffect) block);
                break;
            }
        }
    }

    /**
     * Acts only when the fill is a pattern (type 2). It copies from the first LayerInfoResource in
     * the event's resources and returns, so any later info blocks are ignored. Other fill types,
     * or events without such a block, leave the fill unchanged.
     */
    public final void copyPatternSettings(Object sender, ShapeChangeArgs e) {
        if (this.flushPendingState() == 2) {
            PatternFill _fill = (PatternFill) this.fill;
            for (ResourceBlock resourceBlock : e.getResources()) {
                if (ValueConverter.isInstanceOf(resourceBlock, LayerInfoResource.class)) {
                    LayerInfoResource block = (LayerInfoResource) resourceBlock;
                    _fill.setTitle(block.getName());
                    _fill.setLeft(block.getLeft());
                    _fill.setRight(block.getRight());
                    _fill.setHeight(block.getHeight());
                    _fill.setLabel(block.getLabel());
                    return;
                }
            }
        }
    }

    @Override
    public void replaceNonTransparentColors(int argb) {
        Color newColor = Color.fromArgb(argb);
        Color transparent = Color.getTransparent();
        switch (this.flushPendingState()) {
            case 0:
                SolidColorFill solidColor = (SolidColorFill) fill;
                if (Color.op_Inequality(solidColor.getColor(), transparent)) {
                    solidColor.setColor(newColor);
                }
                break;
            case 1:
                GradientFill gradient = (GradientFill) fill;
                if (Color.op_Inequality(gradient.getStartColor(), transparent)) {
                    gradient.setStartColor(newColor);
                }
                if (gradient.getColorStops() != null) {
                    ColorStop[] colorStops = gradient.getColorStops();
                    for (ColorStop colorstop : colorStops) {
                        colorstop.setColor(newColor);
                    }
                }
                break;
            case 2:
                PatternFill pattern = (PatternFill) fill;
                if (Color.op_Inequality(pattern.getForeColor(), transparent)) {
                    pattern.setForeColor(newColor);
                }
                // The pattern's value array is changed in place. Each entry whose color is not
                // transparent becomes argb, while transparent entries keep their value.
                int[] colors = pattern.getValues();
                if (colors != null) {
                    for (int index = 0; index < colors.length; index++) {
                        if (Color.op_Inequality(Color.fromArgb(colors[index]), transparent)) {
                            colors[index] = argb;
                        }
                    }
                }
                break;
            default:
                // Unknown type codes throw, as in the other switches.
                throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * Builds a new pattern fill from the block, whatever the current fill is.
     */
    private void applyPatternFill(PatternEffect block) {
        PatternFill pattern = PatternFill.create();
        pattern.setHeight(block.getHeight());
        pattern.setWidth(block.getOffset().getX());
        pattern.setHeight(block.getOffset().getY());
        pattern.setRatio(block.getAngle());
        pattern.setHeight(block.getScale());
        pattern.setLeft(block.getLeft());
        // A pattern with no label after the copy gets the PatternFill defaults. The source block's
        // type id is also set to a fixed GUID, so applying the block changes the block too.
        if (StringHelper.isNullOrEmpty(pattern.getLabel())) {
            PatternFill.applyDefaults(pattern);
            block.setTypeGuid("5264503F-FDA7-447A-BDB2-AA37D7D0E28F");
        }
        fill = pattern;
    }

    /**
     * An existing gradient fill object is kept; otherwise a new one is created from the block and
     * becomes fill. Either way, every property below is then copied from the block.
     */
    private void applyGradientFill(GradientSettings block) {
        GradientFill gradient;
        if (!(ValueConverter.isInstanceOf(fill, GradientFillSettings.class))) {
            gradient = GradientFill.create(block);
            fill = gradient;
        } else {
            gradient = (GradientFill) fill;
        }

        gradient.setStartColor(block.getColor());
        gradient.setAngle(block.getAngle());
        gradient.setColorStops(block.getColorStops());
        gradient.setStops(block.getOpacityStops());
        gradient.setWrapped(block.getDither());
        gradient.setType(block.getGradientType());
        OffsetSettings offset = block.getTransform();
        // With no transform in the block, the previous offsets stay as they are. For a freshly
        // created gradient, that means whatever create set.
        if (offset != null) {
            gradient.setOffsetX(offset.getHorizontal());
            gradient.setOffsetY(offset.getVertical());
        }

        gradient.setMirrored(block.getReverse());
        gradient.setReversed(block.getAlign());
        gradient.setSteps(block.getScale());
    }

    private void applySolidFill(PsdBlockMatrix block) {
        // The current solid fill object is kept when present. Any other fill type is replaced by a
        // new SolidColorFill before the block's color is set on it.
        if (!(ValueConverter.isInstanceOf(fill, GradientColored.class))) {
            fill = SolidColorFill.create();
        }

        ((GradientColored) fill).setColor(block.getMatrix());
    }
}
