/*
 * Holds rendering values and a map of named options, and turns them into a RenderSettings object;
 * toSettings copies dpi, quality, scale and font embedding, then every option entry.
 */
package com.belvovio.metadata.internal.rtf2;

import com.belvovio.metadata.internal.rtf2.internal.OptionDictionary;
import com.belvovio.metadata.internal.rtf2.internal.RenderSettings;

import java.util.Map;

/**
 Contains rendering options.
 
*/
public class RenderOptions {
    private int dpi;
    private int quality;
    private int scale;
    private OptionMap options;
    private boolean embedFonts;
    private boolean hidden;

    public RenderOptions()
    {
        this.options = new OptionMap();
    }

    public boolean isHidden()
    {
        return hidden;
    }

    final RenderSettings toSettings()
    {
        var settings = new RenderSettings();
        settings.setDpi(this.dpi);
        settings.setQuality(this.quality);
        settings.setScale(this.scale);
        settings.setEmbedFonts(this.embedFonts);
        // Each entry is added one at a time to the settings' option collection, which is cast to
        // OptionDictionary to reach its add method; every call builds a fresh RenderSettings.
        for (Map.Entry first : this.options)
        {
            ((OptionDictionary)settings.getOptions()).add(first.getKey(), first.getValue());
        }
        return settings;
    }
}
