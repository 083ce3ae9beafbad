/*
 * Acts as the gradient-fill StrokePainter by keeping a GradientFill settings object and mirroring
 * it into a descriptor block. A listener subscribed to the settings' change events calls finish,
 * which writes the settings into the descriptor stored by applyProperty and does nothing before
 * that. applyStrokeData instead rewrites a given block's items from the same settings, and paint
 * draws no pixels.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2;

import com.belvovio.metadata.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.ObjectBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.ChangeEventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layers.PsdLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fills.GradientBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fills.GradientFill;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fills.LayerStyleMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.ValueConverter;

public class GradientFillEffect extends StrokePainter {
    private ObjectBlock descriptor;

    private GradientFill gradientSettings = new GradientFill();

    /**
     * Held in a field so that the same listener instance can subscribe to each settings object
     * passed to setSource.
     */
    private final ChangeListener settingsListener = new ChangeListener() {
        @Override
        public void onChanged(Object sender, ChangeEventArgs event) {
            onChange(sender, event);
        }
    };

    public GradientFillEffect() {

        gradientSettings.changed.add(settingsListener);

    }

    private void onChange(Object sender, ChangeEventArgs e) {
        finish();
    }

    /**
     * Does nothing for a gradient fill.
     */
    @Override
    public void paint(int[] source, Rectangle2 rect, int width, long lx, PsdLayer layer) {
    }

    @Override
    public GradientBase getSource() {
        return gradientSettings;
    }

    @Override
    public void setSource(GradientBase value) {
        // Rejects null and anything that is not a GradientFill with an ImagingException, before
        // any state changes.
        if (value == null || !ValueConverter.isInstanceOf(value, GradientFill.class))
            throw new ImagingException(
                    "Fill Settings must be not null and have type GradientFillSettings");

        // Setting the object already held adds no second subscription.
        if (value != gradientSettings)
            ((GradientFill) value).changed.add(settingsListener);
        gradientSettings = (GradientFill) value;
    }


    @Override
    public void applyProperty(DescriptorItem item) {
        // The block is kept so that later finish calls write into the same descriptor. Until this
        // has read the block, the descriptor field is null.
        descriptor = null;
        LayerStyleMapper.applyGradient(gradientSettings, item);
        // From here on, every change event or explicit finish call writes the settings into this
        // block.
        descriptor = (ObjectBlock) item;
    }

    @Override
    public void applyStrokeData(ObjectBlock block) {
        // Copies the block's items into a mutable list, lets the mapper edit the list from the
        // settings, and then replaces the block's item array with the edited list.
        ObjectList descriptorList = new ObjectList<>(block.getItems());
        LayerStyleMapper.toGradientItems(gradientSettings, descriptorList);
        block.setItems((DescriptorItem[]) descriptorList.toArray(new DescriptorItem[0]));
    }

    @Override
    public void finish() {
        // When no descriptor has been applied yet, the settings stay only in memory.
        if (descriptor != null) {
            LayerStyleMapper.applyGradientSection(gradientSettings, descriptor);
        }
    }

    @Override
    public int getPainterKind() {
        return 1;
    }

}
