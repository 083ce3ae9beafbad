/*
 * Describes a layer effect: on/off and dialog flags, blend mode and opacity, two render calls that
 * return pixels with their bounds, and a sync that writes the settings back to stored resources.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.gradient;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.LayerEffects;
import com.belvovio.metadata.internal.c.a.cd.internal.raster2.Pair;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.PsdLayer;

public interface EffectSettings {
    boolean isEnabled();

    void setEnabled(boolean enabled);

    long getBlendMode();

    void setBlendMode(long blendMode);

    byte getOpacity();

    void setOpacity(byte opacity);

    int getEffectType();

    boolean isPresent();

    void setPresent(boolean present);

    boolean isShowInDialog();

    void setShowInDialog(boolean showInDialog);

    /**
     * In the gradient overlay this renders through renderEffect, blends that result into pixels
     * using the blend mode and opacity, and returns the blended region.
     */
    Pair<int[], Rectangle> applyEffect(int[] pixels, LayerEffects maskEffect, Rectangle rect, Point layerOffset, Point maskOffset, PsdLayer layer);

    Pair<int[], Rectangle> renderEffect(int[] pixels, LayerEffects maskEffect, Rectangle rect, Point layerOffset, Point maskOffset, PsdLayer layer);

    void syncResources();
}
