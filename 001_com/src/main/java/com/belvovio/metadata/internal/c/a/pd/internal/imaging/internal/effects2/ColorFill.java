package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.PsdLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.GradientBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.SolidColorFill;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.LayerStyleMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;

/**
 * Stroke painter for a solid color. It keeps color settings and writes them back to the descriptor
 * block last passed to applyProperty. It does no painting of its own.
 */
public class ColorFill extends StrokePainter {
    private SolidColorFill colorSettings = SolidColorFill.create();
    private ObjectBlock shape;

    /**
     * Returns the color held in the current settings. When setSource swaps the settings, this
     * follows the new object.
     */
    public final Color2 getColor() {
        return this.colorSettings.getColor();
    }

    /**
     * The color is cloned before it is stored, so the caller's instance stays separate. A null
     * value throws.
     */
    public final void setColor(Color2 value) {
        this.colorSettings.setColor(value.Clone());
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
    /// Gets the fill settings.
    /// </summary>
    @Override
    public GradientBase getSource() {
        return this.colorSettings;
    }

    /// <summary>
    /// Sets the fill settings.
    /// </summary>
    /// <param name="value">The fill settings.</param>
    @Override
    public void setSource(GradientBase value) {
        // instanceof is false for null, so this one check rejects both null and wrong types.
        if (!(value instanceof SolidColorFill)) {
            throw new ImagingException("Fill Settings must be not null and have type ColorFillSettings");
        }
        this.colorSettings = (SolidColorFill) value;
    }

    /// <summary>
    /// Loads solid fill settings from the descriptor item.
    /// </summary>
    /// <param name="item">The descriptor item.</param>
    @Override
    public void applyProperty(DescriptorItem item) {
        // The item must be an ObjectBlock, or the cast throws before the settings load. It is kept
        // as the block finish writes to.
        this.shape = (ObjectBlock) item;
        this.colorSettings.loadEntity(item);
    }

    /// <summary>
    /// Applies the solid fill settings to the target block.
    /// </summary>
    /// <param name="dataBlock">A descriptor block that receives solid fill settings.</param>
    @Override
    public void applyStrokeData(ObjectBlock dataBlock) {
        // The block's items are copied into a growable list so color items can be added, then the
        // whole array is replaced on the block.
        ObjectList items = new ObjectList<DescriptorItem>(dataBlock.getItems());
        LayerStyleMapper.toColorItems(this.colorSettings, items);
        dataBlock.setItems((DescriptorItem[]) items.toArray(new DescriptorItem[] {}));
    }

    /// <summary>
    /// Gets the kind of the painter.
    /// </summary>
    @Override
    public int getPainterKind() {
        return 0;
    }

    /// <summary>
    /// Writes the fill settings to the associated descriptor block.
    /// </summary>
    @Override
    public void finish() {
        // Writes to the block from applyProperty; until that call shape is null.
        LayerStyleMapper.applyColorOverride(this.colorSettings, shape);
    }

}
