package com.belvovio.metadata.internal.c.a.psd.internal.fillsettingsdefaults;

import com.belvovio.metadata.internal.codecs.imaging.psd.PixelFormat;
import com.belvovio.metadata.internal.codecs.imaging.psd.fileformats.psd.layers.FillLayerSettings;
import com.belvovio.metadata.internal.codecs.imaging.psd.fileformats.psd.layers.fillsettings.ColorFillSettings;
import com.belvovio.metadata.internal.codecs.imaging.psd.fileformats.psd.layers.fillsettings.GradientSettings;
import com.belvovio.metadata.internal.codecs.imaging.psd.fileformats.psd.rawcolor.RawColor;

/**
 * Represents the fill settings default values factory.
 */
public final class FillSettingsFactory {
    /**
     * Gets the default settings for the gradient fills.
     *
     * @return The fill settings.
     */
    public static GradientSettings createDefaultSettings() {
        // Scale and smoothness are raw stored values, and the same 4096 and 50 pair is used below
        // as the location and softness of the layer fill.
        GradientSettings fillSettings = new GradientSettings();
        fillSettings.setOpacity(100.0);
        fillSettings.setScale(4096);
        fillSettings.setSmoothness(50);
        return fillSettings;
    }

    /**
     * Gets a default fill layer settings for the layer.
     *
     * @return The default layer settings.
     */
    public static FillLayerSettings createDefaultLayerFill() {
        // The default layer fill is a solid colour fill in the pixel format's default colour, with
        // a zero offset.
        FillLayerSettings fillLayerSettings = new ColorFillSettings();
        fillLayerSettings.setColor(new RawColor(PixelFormat.defaultColor()));
        fillLayerSettings.getFillOptions().setOffset(0L);
        fillLayerSettings.setLocation(4096);
        fillLayerSettings.setSoftness(50);
        return fillLayerSettings;
    }
}
