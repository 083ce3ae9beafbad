/*
 * Defines a RenderingHints key type whose accepted values depend on its integer id. Id 1 takes a
 * Map, ColorMap or ColorTable, id 3 takes a Boolean, and every other id or value is rejected,
 * which makes RenderingHints refuse to store it.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.hints;

import com.belvovio.metadata.internal.c.a.psd.internal.io.ColorMap;
import com.belvovio.metadata.internal.imaging.core.psd.internal.io.ColorTable;

import java.awt.RenderingHints;
import java.util.Map;

/**
 * A custom key to the blending composites.
 */
public final class BlendHintKey extends RenderingHints.Key
{

    private String key;

    /**
     * The superclass allows only one instance of this class per integer id, so building a second
     * key with the same id throws.
     */
    public BlendHintKey(int key, String comment)
    {
        super(key);
        this.key = comment;
    }

    @Override
    public boolean isCompatibleValue(Object val)
    {
        if (intKey() == 1 && (val instanceof Map || val instanceof ColorMap))
        {
            return true;
        }
        if (intKey() == 1 && val instanceof ColorTable)
        {
            return true;
        }
        if (intKey() == 3 && val instanceof Boolean)
        {
            return true;
        }
        return false;
    }
}
