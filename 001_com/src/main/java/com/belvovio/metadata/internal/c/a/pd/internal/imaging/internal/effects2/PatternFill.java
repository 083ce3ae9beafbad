package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.PsdLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.GradientBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.PatternFillSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.LayerStyleMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;

/**
 * Stroke painter that keeps pattern fill settings and writes them back to the descriptor block
 * last passed to applyProperty. It does no painting of its own.
 */
public class PatternFill extends StrokePainter {
    private PatternFillSettings patternSettings;
    private ObjectBlock shape;

    /// <summary>
    /// Initializes a new instance of the <see cref="PatternFill"/> class.
    /// </summary>
    public PatternFill() {
        // Fresh settings are created per instance so that painters never share one settings
        // object.
        this.patternSettings = PatternFillSettings.create();
        this.patternSettings.setTitle("Ptrn");
    }

    /// <summary>
    /// Applies the pattern fill settings to the target block.
    /// </summary>
    /// <param name="dataBlock">A descriptor block that receives pattern fill settings.</param>
    @Override
    public void applyStrokeData(ObjectBlock dataBlock) {
        // The block's items are copied into a growable list so pattern items can be added, then
        // the whole array is replaced on the block.
        ObjectList items = new ObjectList<DescriptorItem>(dataBlock.getItems());
        LayerStyleMapper.toPatternItems(this.patternSettings, items);
        dataBlock.setItems((DescriptorItem[]) items.toArray(new DescriptorItem[] {}));
    }

    /// <summary>
    /// Gets the style of the painter which determines the method of fill
    /// </summary>
    @Override
    public int getPainterKind() {
        // Kind 2 marks a pattern painter; the color painter in this package reports 0.
        return 2;
    }

    /// <summary>
    /// Performs no painting for this fill.
    /// </summary>
    /// <param name="pixels">An image data to apply fill to.</param>
    /// <param name="maskRect">Source rectangle of the mask.</param>
    /// <param name="opacity">Opacity of the painted data.</param>
    /// <param name="blendingMode">Blending mode of the painted data.</param>
    /// <param name="parentLayer">The parent layer.</param>
    @Override
    public void paint(int[] pixels, Rectangle2 maskRect, int opacity, long blendingMode, PsdLayer parentLayer) {
    }

    /// <summary>
    /// Writes the fill settings to the associated descriptor block.
    /// </summary>
    @Override
    public void finish() {
        // Relies on applyProperty having set shape first; until then shape is null.
        LayerStyleMapper.applyPatternSettings(this.patternSettings, shape);
    }

    /// <summary>
    /// Gets the fill settings.
    /// </summary>
    @Override
    public GradientBase getSource() {
        return this.patternSettings;
    }

    /// <summary>
    /// Sets the fill settings.
    /// </summary>
    /// <param name="value">The fill settings.</param>
    @Override
    public void setSource(GradientBase value) {
        // A null value or a non-pattern settings type is rejected before assignment, so
        // patternSettings stays usable.
        if (value == null || !ValueConverter.isInstanceOf(value, PatternFillSettings.class)) {
            throw new ImagingException("Fill Settings must be not null and have type PatternFillSettings");
        }
        this.patternSettings = (PatternFillSettings) value;
    }

    /// <summary>
    /// Loads pattern fill settings from the descriptor item.
    /// </summary>
    /// <param name="item">The descriptor item.</param>
    @Override
    public void applyProperty(DescriptorItem item) {
        // The item must be an ObjectBlock, or the cast throws before any settings are read; it is
        // also kept as the block that finish writes to.
        this.shape = (ObjectBlock) item;
        LayerStyleMapper.applyPattern(this.patternSettings, item);
    }
}
