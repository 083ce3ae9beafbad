/*
 * Holds Color-to-Color substitutions and answers each lookup with the substitute or, when there is
 * none, with the color passed in. Mappings enter through addMapping, either one at a time or
 * through putAll, which the Map constructor calls on the map it is given.
 */
package com.belvovio.metadata.internal.c.a.e.internal.bytes;

import com.belvovio.metadata.internal.graphics.vector.metafile.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.hints.RenderingHintKey;

import java.awt.Color;
import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ColorMap
{
    public static RenderingHints.Key hintKey = new RenderingHintKey(1, "");
    public static RenderingHints.Key defaultHintKey = hintKey;
    private HashMap colorMap;
    private HashMap cache = null;

    /**
     * Instantiates a new color map.
     *
     * @param capacity the capacity
     */
    public ColorMap(int capacity)
    {
        colorMap = new HashMap();
    }

    /**
     * Instantiates a new color map.
     *
     * @param colorMap the color map
     * @throws ImageException2 the image exception 2
     */
    public ColorMap(Map colorMap) throws ImageException2
    {
        this(16);
        putAll(colorMap);
    }

    /**
     * Put all.
     *
     * @param map the map
     * @throws ImageException2 the image exception 2
     */
    public void putAll(Map map) throws ImageException2
    {
        // Entries are added one by one, so the first non-Color key or value throws after the
        // earlier entries have already been stored.
        for (Iterator it = map.entrySet().iterator(); it.hasNext(); )
        {
            java.util.Map.Entry obj = (java.util.Map.Entry) it.next();
            if ((obj.getKey() instanceof Color) && (obj.getValue() instanceof Color))
            	addMapping((Color) obj.getKey(), (Color) obj.getValue());
            else
            	throw new ImageException2("colorMap must contain Color to Color entries only.");
        }
        
    }

    /**
     * Adds the mapping.
     *
     * @param key the key
     * @param value the value
     * @throws ImageException2 the image exception 2
     */
    public void addMapping(Color key, Color value) throws ImageException2
    {
        if(key == null)
            throw new ImageException2("key can't be null");

        if(value == null)
            throw new ImageException2("value can't be null");

        // Mapping a color to itself deletes any existing entry, since an identity mapping answers
        // exactly like no mapping; mapColor then returns the key.
        if(key.equals(value))
            colorMap.remove(key);
        else
            colorMap.put(key, value);
    }

    /**
     * Map color.
     *
     * @param key the key
     * @return the color
     */
    public Color mapColor(Color key)
    {
        // A miss returns the argument itself, so a non-null key always yields a usable color;
        // addMapping rejects null keys, so a null key finds nothing and comes back as null.
        Color cachedColor = (Color)colorMap.get(key);
        if(cachedColor != null)
            return cachedColor;
        else
            return key;
    }
}
