/*
 * Resolves font names to loaded font faces, drawing on a fixed set of font sources. The
 * constructor reads every source once into fontSet, keyed by font name. Later lookups go through
 * getCachedFont, which builds a FontFamily for each requested name from the matching sources and
 * caches it in fontCache. getFontWithFallback, getTimesNewRoman and getFirstAvailableFont all read
 * through that cache. findFontSupportingText instead creates fonts through FontEngine and checks
 * each one's glyph coverage directly.
 */
package com.belvovio.metadata.internal.emf.context;

import com.belvovio.metadata.internal.common.KeywordIndex;
import com.belvovio.metadata.internal.emf.util.CollectionFactory;
import com.belvovio.metadata.internal.emf.util.NameMatcher;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FontManager {
    /**
     * Held only while a missing family is loaded and stored; the first cache read in getCachedFont
     * happens outside it.
     */
    private final Object lock = new Object();

    private final ResourceMap fontSet;
    /**
     * Maps a requested face name to its FontFamily. A family is stored even when no source
     * matched, so that search is not repeated. A load that throws stores nothing, so the next call
     * tries again.
     */
    private final Map fontCache = CollectionFactory.createMap();

    public FontManager(FontSource[] fontSources) {
        fontSet = buildFontSet(fontSources);
    }

    private static final KeywordIndex substitutedFamilies = new KeywordIndex("Helvetica", "Khmer", "Lao", "Meiryo", "Segoe");

    /**
     * An entry is stored under its font name when that name is new or the entry is preferred. A
     * preferred entry therefore replaces an earlier one of the same name, and a later preferred
     * entry replaces it in turn. A source that throws is skipped and the remaining sources are
     * still read.
     */
    private static ResourceMap buildFontSet(FontSource[] fontSources) {
        ResourceMap sourceSet = new ResourceMap(false);
        CmapWriter cmapTableResolver = new CmapWriter();
        for(FontSource fontSource : fontSources)
        {
            try
            {
                ModuleContext[] entries = cmapTableResolver.readEntries(fontSource);
                if(entries != null)
                {
                    for(ModuleContext localFontSource : entries)
                    {
                        if(sourceSet.get(localFontSource.getFontName()) == null || localFontSource.isPreferred())
                        {
                            sourceSet.put(localFontSource.getFontName(), localFontSource);
                        }
                    }
                }
            }
            catch(Exception ignored)
            {
                // Skip font file in case of errors
            }
        }

        return sourceSet;
    }


    /**
     * Tries the exact name first, then at most one substitute. Example: "Arial Black" has no fixed
     * substitute, its last space is at index 5, so "Arial" is tried. A name with no space gets no
     * substitute, and the null result stands. sizeW is passed through unchanged as the second
     * argument to getFace.
     */
    public FontFace getFontWithFallback(String fontFaceName, int sizeW) {
        FontFace fontFace = getCachedFont(fontFaceName, sizeW);
        if(fontFace == null)
        {
            String newFontFaceName = null;
            // Each of the five listed family names gets a fixed replacement; any other name falls
            // to the default branch, which drops its last space-separated word.
            switch(substitutedFamilies.indexOf(fontFaceName))
            {
                case 0:
                    newFontFaceName = "Arial";
                    break;

                case 1:
                    newFontFaceName = "Khmer UI";
                    break;

                case 2:
                    newFontFaceName = "Lao UI";
                    break;

                case 3:
                    newFontFaceName = "Meiryo UI";
                    break;

                case 4:
                    newFontFaceName = "Segoe UI";
                    break;

                default:
                    int spaceIndex = fontFaceName.lastIndexOf(' ');
                    if(spaceIndex >= 0)
                    {
                        newFontFaceName = fontFaceName.substring(0, 0 + spaceIndex);
                    }
                    break;
            }

            // Only a non-empty substitute is looked up, so a name without a space costs no second
            // load.
            if(NumberFormatter.isNotEmpty(newFontFaceName))
            {
                fontFace = getCachedFont(newFontFaceName, sizeW);
            }
        }

        return fontFace;
    }

    public FontFace getTimesNewRoman(int sizeW) {
        return getCachedFont("Times New Roman", sizeW);
    }

    /**
     * Walks the sources in the order fontSet returns them and returns the first family that yields
     * a face, loading and caching each family it tries. Returns null when none does.
     */
    public FontFace getFirstAvailableFont() {
        Iterator fontSources = fontSet.getValues().iterator();
        while(fontSources.hasNext())
        {
            ModuleContext source = (ModuleContext)fontSources.next();
            FontFace font = getCachedFont(source.getFamilyName(), 0);
            if(font != null)
            {
                return font;
            }
        }

        return null;
    }

    /**
     * Returns the first source font whose char map holds every character of the text other than CR
     * and LF. Returns null for null or empty text, or when no font covers it.
     */
    public FontFace findFontSupportingText(int sizeW, String text) throws Exception {
        if(text == null || text.length() == 0)
        {
            return null;
        }

        FontFace retval = null;
        for(ModuleContext fontSource : (List<ModuleContext>)fontSet.getValues())
        {
            FontFace font = FontEngine.getInstance().createFont(fontSource.getFamilyName(), sizeW, "", null);
            TableRecord[] records = ImageData.getInstance().getCharacters(text);

            int i;
            // i reaches records.length only when no character was missing, which, with font still
            // set, marks a full match.
            for(i = 0; i < records.length; i++)
            {
                int cid = records[i].code;
                if(cid == '\n' || cid == '\r')
                {
                    // line breaks need no glyph
                }
                else if(!font.getCharMap().contains(cid))
                {
                    font = null;
                    break;
                }
            }

            if(i == records.length && font != null)
            {
                retval = font;
                break;
            }
        }

        return retval;
    }

    /**
     * Double-checked lookup: the second get under the lock lets only the first caller for a name
     * load it, while later callers take the stored family. A load failure returns null instead of
     * a face.
     */
    private FontFace getCachedFont(String fontFaceName, int charSet) {
        FontFamily fontFamily = (FontFamily)fontCache.get(fontFaceName);
        if(fontFamily == null)
        {
            synchronized(lock)
            {
                fontFamily = (FontFamily)fontCache.get(fontFaceName);
                if(fontFamily == null)
                {
                    try
                    {
                        fontFamily = loadFontFamily(fontFaceName);
                        fontCache.put(fontFaceName, fontFamily);
                    }
                    catch(Exception ex)
                    {
                        return null;
                    }
                }
            }
        }

        return fontFamily.getFace(charSet, false);
    }

    /**
     * Builds the family from every source whose family name NameMatcher accepts. Each one is
     * loaded with a new CmapWriter, and only faces that report the requested name are kept. Load
     * errors propagate to getCachedFont; when nothing matches, the family comes back empty.
     */
    private FontFamily loadFontFamily(String name) throws Exception {
        FontFamily fonts = new FontFamily(name);
        for(ModuleContext ctx : (List<ModuleContext>)fontSet.getValues())
        {
            if(!NameMatcher.matches(name, ctx.getFamilyName()))
            {
                continue;
            }

            FontFace font = (new CmapWriter()).loadFont(ctx.getData(), ctx.getFontName());
            if(font.hasName(name))
            {
                fonts.add(font);
            }
        }

        return fonts;
    }

}
