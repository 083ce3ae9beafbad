/*
 * Provides a FontFace with no real metrics: line spacing reports a negative marker, advance and
 * kerning report 0, and resizing yields a fresh instance with empty name fields. Its static
 * resolveGlyph looks a character up in the GlyphMap held under key 0 of a class-wide cache. When
 * no entry is found, it builds one from the path and bounds at the given index of a glyph
 * collection, shifting the path by the negated location when origin-relative settings are on.
 * Callers get null when the collection has no info for that index.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arabic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.IntKeyedMap;

public class FallbackFont implements FontFace
{
    public String getFontName() 
    {
        return this.fontName;
    }
    public void setFontName(String value) 
    {
        this.fontName = value;
    }
    private String fontName = StringHelper.empty;
    private String encodingName = StringHelper.empty;
    
    public String getEncodingName() { return this.encodingName; }
    public void setEncodingName(String value) { this.encodingName = value; }
    
    /**
     * Shared by every instance of the class; resolveGlyph reads only the map stored under key 0.
     */
    private static final IntKeyedMap<GlyphMap> cache = new IntKeyedMap<GlyphMap>();
    public ObjectMap charMap = new ObjectMap();
    public ObjectMap widthMap = new ObjectMap();
    public static GlyphMap.Entry resolveGlyph(
        FallbackFont context, char ch, GlyphCollection sourceGlyphs, int index, FloatPoint location)
    {
        GlyphMap map = null;
        // Without a cached map the lookup is skipped, and every call builds a new entry.
        if (cache.containsKey(0))
            map = cache.getValue(0);
        
        GlyphMap.Entry entry = null;
        if (map != null)
            entry = map.getEntry(ch);
        
        if (entry == null)
        {
            // The path is fetched before the info null check, so it is read even when no entry
            // ends up being made.
            GraphicsPath pathByIndex = sourceGlyphs.getPath(index);
            GlyphInfo point = sourceGlyphs.getInfo(index);
            if (point != null)
            {
                RectangleF2 rectangle = point.getBounds();
                
                // Example: location (5, 3) gives a translation of (-5, -3), so a path point at (5,
                // 3) lands on (0, 0).
                if (GlyphSettings.isOriginRelative())
                {
                    // move the glyph path so that its origin is at the location
                    Matrix2 tf = new Matrix2();
                    tf.translate(-location.getX(), -location.getY());
                    pathByIndex.transform(tf);
                }
                
                entry = new GlyphMap.Entry(pathByIndex, rectangle);
                // The new entry is still returned when there is no map to store it in.
                if (map != null)
                {
                    map.putEntry(ch, entry);
                }
            }
        }
        
        return entry;
    }
    /**
     * Returned by getLineSpacing; being negative, it cannot be mistaken for a real spacing.
     */
    private static final float UNDEFINED_SIZE = (float)-1.0;
    
    @Override
    public float getLineSpacing() { return UNDEFINED_SIZE; }
    @Override
    public float getAdvance(int stringIndex, int stringLength) { return 0; }
    @Override
    public float getKerning(int stringIndex, int stringLength) { return 0; }
    
    @Override
    public FontFace withSize(float size)
    {
        // The size argument is ignored; the new instance starts with empty name fields and empty
        // maps.
        return new FallbackFont();
    }

    @Override
    public String getDefaultName()
    {
        return StringHelper.empty;
    }
}
