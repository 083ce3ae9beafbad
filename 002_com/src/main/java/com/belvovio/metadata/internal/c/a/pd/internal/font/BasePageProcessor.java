package com.belvovio.metadata.internal.c.a.pd.internal.font;

import com.belvovio.metadata.internal.pdf.EncodingOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.truetype.FontDescriptor2;
import com.belvovio.metadata.internal.c.a.pd.internal.truetype.FontUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.truetype.CmapTable;
import com.belvovio.metadata.internal.c.a.pd.internal.truetype.MutableCmapSubtable;
import com.belvovio.metadata.internal.c.a.pd.internal.truetype.CmapSubtable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ItemQueue;
import com.belvovio.metadata.internal.c.a.pd.internal.loading.FormulaStringBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.fontobjects.BaseFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fontobjects.SimpleFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fontdata.FontSubsetInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.events.FontChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.validation.FontEmbedContext;

import java.util.Iterator;

/**
 * Base processor that fixes up the cmap subtables of the embedded font of a symbolic font.
 * <p>
 * Responsible for:
 * <ul>
 * <li>Selecting the cmap subtable to keep (symbol subtable, preferred encodings, or the first record)</li>
 * <li>Copying glyph mappings into the symbol subtable</li>
 * <li>Removing the other cmap subtables</li>
 * <li>Attaching the updated font to the simple font</li>
 * <li>Notifying the change listener of the font's owner</li>
 * </ul>
 * <p>
 * Derived classes decide whether processing should be skipped.
 */
public abstract class BasePageProcessor implements FontProcessor {
    // region Fields

    protected static final int typeMask = 0xf000; // offset of the symbol code range
    private static final int flagSet = 1;
    private static final int flagClear = 0;
    /**
     * Context giving access to the font being processed and the options.
     */
    protected FontEmbedContext context;
    /**
     * Target font being updated.
     */
    protected FontDescriptor2 target;
    /**
     * Name given at construction.
     */
    protected String name;

    // endregion

    // region Ctor

    protected BasePageProcessor(FontEmbedContext context, String name) {
        this.context = context;
        this.name = name;
    }

    // endregion

    // region Implementation

    /**
     * Fixes the cmap of the embedded font of a symbolic font, unless skipped or prerequisites are missing.
     */
    @Override
    public void process() {
        // only fonts flagged as symbolic are processed
        if (this.context.getFontSource().getFont().getFontDescriptor() == null
                || (this.context.getFontSource().getFont().getFontDescriptor().getFlags() & 4) == 0) {
            return;
        }

        FontSubsetInfo sourceFont = this.context.getFontSource().getFontData();
        Object source;
        if (sourceFont == null) {
            return;
        } else {
            source = FormulaStringBuilder.loadFont(sourceFont, this.context.getFontSource().getFontDescriptor(),
                    this.context.getOptions().getFontSettings().getMode());
        }

        // Only a loaded font of type FontDescriptor2 can be processed; any other result skips all
        // further work.
        this.target = CastHelper.asType(source, FontDescriptor2.class);
        if (this.target == null) {
            return;
        }

        if (this.target.getTables().getCmap() == null) {
            return;
        }

        if (!FormulaStringBuilder.canProcess(this.target)) {
            return;
        }

        if (this.shouldSkip()) {
            return;
        }

        if (this.context.getOptions().isProcessingDisabled()) {
            return;
        }

        // The cmap is fixed before the font is attached, so the attached font already holds the
        // single remaining subtable.
        this.resolveLinks();

        com.belvovio.metadata.internal.c.a.pd.internal.font.FontAttachment.attachSimpleFont(
                CastHelper.asType(this.context.getFontSource().getFont(), SimpleFont.class), this.target, this.context);

        // The owner is notified only after the font has been attached.
        notifyHandler(this.context.getFontSource().getFont());
    }

    /**
     * Returns the first cmap subtable for the platform/encoding pair selected by the given kind.
     *
     * @param font   source font
     * @param slotId 0 (Windows Unicode), 1 (Windows Symbol), 3 (Unicode) or any other value (Macintosh Roman)
     * @return matching subtable or {@code null}
     */
    protected final CmapSubtable findSubtable(FontDescriptor2 font, short slotId) {
        int seg;
        int id;
        // The kinds map to (platform, encoding) pairs: 0 to (3,1), 1 to (3,0), 3 to (0,3), and any
        // other value to (1,0).
        switch (slotId) {
            case 0:
                seg = 3;
                id = 1;
                break;
            case 1:
                seg = 3;
                id = 0;
                break;
            case 3:
                seg = 0;
                id = 3;
                break;
            default:
                seg = 1;
                id = 0;
                break;
        }

        CmapSubtable[] entries = font.getTables().getCmap().getSubtables(seg, id);
        // Only the first of several matching subtables is used.
        return entries.length == 0 ? null : entries[0];
    }

    /**
     * Gets the first cmap subtable for the given encoding preference; a zero platform and encoding
     * fall back to the preference's kind.
     *
     * @param font target font
     * @param ref  encoding preference
     * @return matching subtable or {@code null}
     */
    protected final CmapSubtable findSubtable(FontDescriptor2 font, EncodingOptions.GlyphRef ref) {
        // The ids are compared as unsigned 16-bit values. A 0/0 pair means no explicit pair was
        // given, so the pair comes from the preference's kind.
        if ((ref.getPlatformId() & 65535) == 0 && (ref.getEncodingId() & 65535) == 0) {
            return this.findSubtable(font, ref.getKind());
        } else {
            CmapSubtable[] entries = font.getTables().getCmap().getSubtables(ref.getPlatformId(), ref.getEncodingId());
            return entries.length == 0 ? null : entries[0];
        }
    }

    /**
     * Removes every cmap subtable whose platform/encoding pair differs from the chosen entry.
     *
     * @param font  target font
     * @param limit encoding records of the cmap
     * @param entry the subtable to keep
     */
    protected final void removeOtherSubtables(FontDescriptor2 font, CmapTable.EncodingRecord[] limit, CmapSubtable entry) {
        for (CmapTable.EncodingRecord aLimit : limit) {
            // The pairs are compared as unsigned 16-bit values. The kept pair is never removed,
            // and the loop runs over the records taken before any removal.
            if ((aLimit.getPlatformId() & 65535) != (entry.getPlatformId() & 65535) ||
                    (aLimit.getEncodingId() & 65535) != (entry.getEncodingId() & 65535)) {
                FontUtils.removeSubtable(font.getTables().getCmap(), aLimit.getPlatformId(), aLimit.getEncodingId());
            }
        }
    }

    /**
     * Copies the mappings of the subtable of every preferred encoding into the entry.
     */
    protected final void linkFromResources(FontDescriptor2 font, CmapSubtable entry) {
        Iterator iterator = this.context.getOptions().getLoadOptions().getEncodingOptions().getPreferredEncodings().iterator();
        while (iterator.hasNext()) {
            CmapSubtable m = this.findSubtable(font, (EncodingOptions.GlyphRef) iterator.next());
            if (m == null) {
                continue;
            }

            copyEntries(entry, m);
        }
    }

    /**
     * Copies the mappings of every other subtable into the entry.
     */
    protected final void linkRanges(FontDescriptor2 font, CmapSubtable entry, CmapTable.EncodingRecord[] limit) {
        for (CmapTable.EncodingRecord aLimit : limit) {
            if (aLimit.getPlatformId() != entry.getPlatformId() || aLimit.getEncodingId() != entry.getEncodingId()) {
                // Each encoding record is expected to give at least one subtable; an empty result
                // makes the index throw.
                copyEntries(entry, font.getTables().getCmap().getSubtables(aLimit.getPlatformId(), aLimit.getEncodingId())[0]);
            }
        }
    }

    /**
     * Notifies the change listener of the font's owner, if it has one.
     */
    private void notifyHandler(BaseFont font) {
        // An owner that does not implement the listener is not notified.
        FontChangeListener handler = CastHelper.asType(font.getOwner(), FontChangeListener.class);
        if (handler != null) {
            handler.onFontChanged();
        }
    }

    /**
     * Hook: subclasses decide whether processing should be skipped.
     */
    protected abstract boolean shouldSkip();

    /**
     * Chooses the subtable to keep (symbol subtable, preferred encodings, first record) and removes the others.
     */
    protected void resolveLinks() {
        CmapTable.EncodingRecord[] fallbackRanges = this.target.getTables().getCmap().getEncodingRecords();
        // With no records nothing is changed, but the font is still attached and the listener is
        // still notified.
        if (fallbackRanges.length == 0) {
            return;
        }

        CmapSubtable md = this.findSubtable(this.target, (short) 1);
        //Symbolic case
        if (md != null) {
            // The symbol subtable is filled from the other subtables before they are removed,
            // because they are no longer there afterwards.
            this.prepareLinks(this.target, fallbackRanges, md);
            this.removeOtherSubtables(this.target, fallbackRanges, md);
            return;
        }

        ItemQueue glyphList = this.context.getOptions().getLoadOptions().getEncodingOptions().getPreferredEncodings();

        // The first preference that matches wins. If the list is empty or nothing matches, the
        // entry stays null and the first record is used.
        if (glyphList != null) {
            CmapSubtable entry = null;
            Iterator iterator = glyphList.iterator();
            while (iterator.hasNext()) {
                EncodingOptions.GlyphRef ref = (EncodingOptions.GlyphRef) iterator.next();
                entry = this.findSubtable(this.target, ref);
                if (entry != null) {
                    break;
                }
            }
            md = entry;
        } else {
            EncodingOptions.GlyphRef ref = this.context.getOptions().getLoadOptions().getEncodingOptions().getDefaultEncoding();
            md = this.findSubtable(this.target, ref);
        }

        if (md == null) {
            // As a last resort, the subtable of the first encoding record is kept.
            CmapTable.EncodingRecord ma = fallbackRanges[0];
            md = this.target.getTables().getCmap().getSubtables(ma.getPlatformId(), ma.getEncodingId())[0];
        }

        this.removeOtherSubtables(this.target, fallbackRanges, md);
    }

    /**
     * Fills the symbol subtable from the preferred encodings, the default encoding or the other subtables.
     */
    protected void prepareLinks(FontDescriptor2 font, CmapTable.EncodingRecord[] limit, CmapSubtable st) {
        // A subtable that cannot be changed is left as it is, but the caller still removes every
        // other subtable.
        if (!CastHelper.isType(st, MutableCmapSubtable.class)) {
            return;
        }

        FontUtils.loadMappings(st);

        ItemQueue glyphList = this.context.getOptions().getLoadOptions().getEncodingOptions().getPreferredEncodings();

        if (glyphList == null) {
            CmapSubtable entry = this.findSubtable(font, this.context.getOptions().getLoadOptions().getEncodingOptions().getDefaultEncoding());
            if (entry != null) {
                copyEntries(st, entry);
            } else {
                this.linkRanges(font, st, limit);
            }
        } else {
            // When a preference list exists, the default encoding and the other subtables are not
            // used.
            this.linkFromResources(font, st);
        }
    }

    /**
     * Copies mappings from the source subtable into the target subtable. Macintosh Roman codes are added at the
     * symbol offset; for other sources codes up to 0xFF are added at the symbol offset and codes above 0xF0 as they are.
     */
    protected static void copyEntries(CmapSubtable dst, CmapSubtable src) {
        if ((src.getPlatformId() & 65535) == 1 && (src.getEncodingId() & 65535) == 0) {
            FontUtils.loadMappings(src);
            for (Object aSrc2 : src.getCharCodes()) {
                long j = CastHelper.unbox(aSrc2, long.class);
                // Macintosh Roman codes are moved into the symbol range: code 0x41 becomes 0xF000
                // + 0x41 = 0xF041. Masking keeps the sum an unsigned 32-bit code.
                FontUtils.addMapping(dst, (((long) typeMask) + (j & 4294967295L)) & 4294967295L, src.getGlyph(j));
            }
        } else {
            // Mappings must be loaded before the source's char codes are read, as in the Macintosh
            // Roman branch.
            FontUtils.loadMappings(src);
            for (Object aSrc3 : src.getCharCodes()) {
                long j = CastHelper.unbox(aSrc3, long.class);
                // Codes 0 to 0xFF are also written at the symbol offset; for example, 0x20 is
                // added as 0xF020.
                if ((j & 4294967295L) <= 255) {
                    FontUtils.addMapping(dst, (((long) typeMask) + (j & 4294967295L)) & 4294967295L, src.getGlyph(j));
                }

                // Codes above 0xF0 are kept as they are. Codes 0xF1 to 0xFF therefore get two
                // entries (0xF5 is added as both 0xF0F5 and 0xF5), and codes such as 0xF041 are
                // copied unchanged.
                if ((j & 4294967295L) > 240) {
                    FontUtils.addMapping(dst, j, src.getGlyph(j));
                }
            }
        }
    }

    // endregion
}
