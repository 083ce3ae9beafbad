/*
 * Keeps the set of glyph names used from a Type1 font, stored in a dictionary whose keys equal its
 * values. Glyph ids are turned into names through the font's encoding and a cast to PdfString, and
 * ids that do not convert are ignored. addGlyphs(EngineStreamRef) also registers the subset with
 * the font's registry, while collectGlyphs and addGlyph only fill the set. toGlyphString turns the
 * set into a "/name" sequence stream, and the two-argument constructor rebuilds a set from such a
 * stream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonts3;

import com.belvovio.metadata.internal.c.a.pd.internal.glyphs.GlyphId;
import com.belvovio.metadata.internal.c.a.pd.internal.glyphs.PdfString;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.factories.ObjectResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.EngineStreamRef;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.KeyedDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public class GlyphSubset {

    private KeyedDictionary<String, String> glyphNames = new KeyedDictionary<String, String>();
    private Type1FontFile font;

    public GlyphSubset(Type1FontFile font) {
        this.font = font;
    }

    public GlyphSubset(Type1FontFile font, EngineStreamRef glyphs) {
        this.font = font;
        rebuildFrom(glyphs);
    }

    /**
     * Ids that do not convert to a name are skipped, so they never cause a false result.
     */
    public boolean containsAllGlyphs(EngineStreamRef glyphs) {
        GlyphId[] glyphIds = font.getEncoding().getGlyphs(glyphs);

        for (GlyphId glyphId : glyphIds) {
            PdfString glyphName = ValueConverter.castTo(glyphId, PdfString.class);
            if (glyphName != null && !glyphNames.containsKey(glyphName.getValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Duplicates are skipped. Registration runs after the names are added, so the registry
     * receives the subset with its new contents.
     */
    public void addGlyphs(EngineStreamRef glyphs) {
        GlyphId[] glyphIds = font.getEncoding().getGlyphs(glyphs);

        for (GlyphId glyphId : glyphIds) {
            PdfString glyphName = ValueConverter.castTo(glyphId, PdfString.class);
            if (glyphName != null && !glyphNames.containsKey(glyphName.getValue())) {
                glyphNames.addItem(glyphName.getValue(), glyphName.getValue());
            }
        }

        font.getSubsetRegistry().register(this);
    }

    /**
     * Same filling as addGlyphs, but without registering the subset.
     */
    public void collectGlyphs(EngineStreamRef glyphs) {
        GlyphId[] glyphIds = font.getEncoding().getGlyphs(glyphs);

        for (GlyphId glyphId : glyphIds) {
            PdfString glyphName = ValueConverter.castTo(glyphId, PdfString.class);
            if (glyphName != null && !glyphNames.containsKey(glyphName.getValue())) {
                glyphNames.addItem(glyphName.getValue(), glyphName.getValue());
            }
        }
    }

    public void addGlyph(GlyphId glyph) {
        font.getEncoding();
        PdfString glyphName = ValueConverter.castTo(glyph, PdfString.class);
        if (glyphName != null && !glyphNames.containsKey(glyphName.getValue())) {
            glyphNames.addItem(glyphName.getValue(), glyphName.getValue());
        }

    }

    /**
     * Concatenates "/" plus each key, then removes every "/.notdef"; the names .notdef, A and B
     * give "/.notdef/A/B", which becomes "/A/B". The stream is created with the font as owner.
     */
    public EngineStreamRef toGlyphString() {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = glyphNames.getKeys().iterator();
        while (iterator.hasNext()) {
            String glyphName = (String) iterator.next();
            builder.append(StringHelper.format("/{0}", new Object[]{glyphName}));
        }

        builder = new StringBuilder(StringHelper.replace(builder.toString(), "/.notdef", StringHelper.Empty));
        return ObjectResolver.newStreamRef(builder.toString(), font);
    }


    /**
     * Checks that every name in other, apart from .notdef, is present in this set; it returns true
     * when other's names are contained here.
     */
    public boolean isSubsetOf(GlyphSubset other) {
        Iterator iterator = other.glyphNames.getKeys().iterator();
        while (iterator.hasNext()) {
            String glyphName = (String) iterator.next();
            if (!".notdef".equals(glyphName) && !glyphNames.containsKey(glyphName)) {
                return false;
            }
        }

        return true;
    }

    public final boolean containsGlyph(String name) {
        return glyphNames.containsKey(name);
    }

    /**
     * Adds every converted name without the containment check the other adders use, so callers
     * should pass glyphs not yet present.
     */
    public final void addGlyphs(GlyphId[] glyphs) {
        for (GlyphId glyph : glyphs) {
            PdfString glyphName = ValueConverter.castTo(glyph, PdfString.class);
            glyphNames.addItem(glyphName.getValue(), glyphName.getValue());
        }

    }

    public final void addGlyphNames(String[] glyphNames) {
        for (String glyphName : glyphNames) {
            this.glyphNames.addItem(glyphName, glyphName);
        }

    }

    /**
     * Replaces the dictionary with the pieces split from the stream content, dropping empty pieces
     * and duplicates.
     */
    private void rebuildFrom(EngineStreamRef glyphs) {
        String[] names = StringHelper.split(glyphs.getContent(), new char[]{});
        glyphNames = new KeyedDictionary<String, String>();
        for (String name : names) {
            if (!StringHelper.isEqualOrdinal(name, StringHelper.Empty) && !glyphNames.containsKey(name)) {
                glyphNames.addItem(name, name);
            }
        }
    }

}
