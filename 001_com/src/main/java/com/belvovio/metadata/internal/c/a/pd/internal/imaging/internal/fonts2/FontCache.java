/*
 * Keeps the AWT fonts known to the renderer in a map keyed by normalized family name, together
 * with the FontFamily array and glyph provider built from that map. Name lookups go through
 * FontFamilies.normalizeFamily before reading the map. setSources must run before findLayout or
 * findLayoutByName, because both delegate to the provider it stores and that field starts out
 * null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontFamily;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.FontProviderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.OpenTypeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.TypefaceFamily;

import java.awt.Font;
import java.util.Locale;
import java.util.Map;

public final class FontCache
{
    /**
     * The caller's own map is stored, so registerFont writes into the same map the caller holds.
     */
    private final Map<String, Font[]> fontsByFamily;
    private FontFamily[] families;

    private FontProviderBase fontSource;

    public FontCache(Map<String, Font[]> fonts)
    {
        this.fontsByFamily=fonts;
    }

    public OpenTypeFont findLayout(String typeFace, int flags)
    {           
        return fontSource.findFont(typeFace, flags);
    }
    
    public TypefaceFamily findLayoutByName(String typeFace)
    {           
        return fontSource.findFamily(typeFace);
    }

    public Font[] getFonts(String family)
    {
        if (family == null)
        {
            return null;
        }

        //because we might have the wrong family stored in fonts we must
        //get the normalized name from it as a key to get the fonts
        family = FontFamilies.normalizeFamily(family);

        return fontsByFamily.get(family);
    }
    
    public Map<String, Font[]> getFontsByFamily() {
		return fontsByFamily;
	}

	public FontFamily[] getFamilies() {
		return families;
	}

	public FontProviderBase getFontSource() {
		return fontSource;
	}

	public void registerFont(Font font) 
	{    
	    String family= FontFamilies.normalizeFamily(font.getFamily(Locale.ROOT));    
	    // Replaces any earlier entry for the family with newly created plain, bold, italic and
	    // bold-italic variants; the given font object itself is not stored.
	    fontsByFamily.put(family, FontFamilies.createStyles(family));
	}	

	public void setSources(FontFamily[] createFamilies, FontProviderBase providerBase) 
	{
		this.fontSource=providerBase;
		this.families=createFamilies;
	}
}
