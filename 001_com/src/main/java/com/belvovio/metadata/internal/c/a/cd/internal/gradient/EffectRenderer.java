/*
 * Defines the fill strategy that a stroke effect delegates to. StrokeEffect picks one subclass per
 * fill type and either binds it to an existing descriptor with setFillTarget or appends its items
 * to a new one with saveTargets. It then forwards getData, setData, getCount and syncResources to
 * it.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.gradient;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.image.processing.core.internal.descriptors.CompositeItem;
import com.belvovio.metadata.internal.image.processing.core.internal.effects.FillSettings;
import com.belvovio.metadata.internal.image.processing.core.internal.layers.PsdLayer;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;

public abstract class EffectRenderer {

    public abstract void renderFill(int[] pixels, Rectangle pixelsBound, int shapeWidth, long layerColor, PsdLayer layer);

    public abstract void setFillTarget(DescriptorItem item);

    public abstract void saveTargets(CompositeItem composite);

    public abstract int getCount();

    public abstract void syncResources();

    public abstract FillSettings getData();

    public abstract void setData(FillSettings value);
}
