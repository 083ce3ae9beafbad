package com.belvovio.metadata.internal.c.a.i.internal.hints;

import com.belvovio.metadata.internal.vendor.drawing.imaging.internal.hintvalues.ColorMap;
import com.belvovio.metadata.internal.vendor.drawing.imaging.internal.hintvalues.HintDataValue;

import java.awt.RenderingHints;
import java.util.Map;

/**
 * Rendering hint key.
 */
public final class RenderingHintKey extends RenderingHints.Key {
    
    private String keyName;
    
    /**
     * Initializes a new instance of RenderingHintKey class.
     * 
     * @param key The key
     * @param name The key name.
     */
    public RenderingHintKey(int key, String name) {
        // The int key must be unique among RenderingHintKey instances, because RenderingHints.Key
        // throws IllegalArgumentException when a second instance reuses it.
        super(key);
        this.keyName = name;
    }

    /**
     * RenderingHints.put rejects any value this returns false for. Key 1 takes Map, ColorMap and
     * HintDataValue, key 3 takes Boolean, and every other key, like null, takes nothing.
     */
    @Override
    public boolean isCompatibleValue(final Object val) {
        // Key 1 accepts maps and color maps
        if (intKey() == 1 && ( val instanceof Map || val instanceof ColorMap))
        {
            return true;
        }
        // Key 1 also accepts hint data values
        if (intKey() == 1 && val instanceof HintDataValue)
        {
            return true;
        }
        // Key 3 accepts Boolean flags
        return intKey() == 3 && val instanceof Boolean;            
    }
}
