/*
 * Models a TrueType font as a set of tables held in a FontContext. The no-argument constructor
 * builds a blank font with its core tables already present. The two-argument constructor instead
 * adopts a caller's context, which addTable then fills by tag while a font file is read.
 * Name-table change events keep the cached family, subfamily and full names and name records in
 * step. Glyph lookups go to an embedded CFF font when one exists, created once on first use;
 * otherwise they use the glyf and cmap tables. createSubset copies selected tables into a blank
 * font, and getSubsetBytes serializes a subset built for given characters.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.core.Collections.Generic.List;
import com.belvovio.metadata.internal.c.a.s.exceptions.NotSupportedFontException;
import com.belvovio.metadata.internal.c.a.s.exceptions.StructuredStorageException;
import com.belvovio.metadata.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.metadata.internal.c.a.s.internal.utils.ByteConverter;
import com.belvovio.metadata.internal.c.a.s.internal.utils.TableTags;
import com.belvovio.metadata.internal.c.a.s.ms.System.Action;
import com.belvovio.metadata.internal.c.a.s.ms.System.ArrayExtensions;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.EventArgs;
import com.belvovio.metadata.internal.c.a.s.ms.System.EventHandler;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringExtensions;

import java.util.Iterator;

public class TtfFont extends FontBase {
    /**
     * Created in both constructors and returned by getFontSource.
     */
    private TtfFontSource fontSource;
    /**
     * Built lazily by getGlyphSet from the font context, without locking.
     */
    private GlyphSetImpl glyphSet;

    private FontContext fontContext;
    private ParentFont parentFont;

    /**
     * Set at most once by initCffFont and left null when the context has no CFF table or no CFF
     * data; initialized marks that one attempt and initLock serializes it.
     */
    private FontBase cffFont;
    private Object initLock = new Object();
    private boolean initialized;

    /**
     * Cached copies of name IDs 1, 4 and 2, kept current by onNameChanged and the setters.
     */
    private String fullName;
    private String familyName;
    private String subfamilyName;
    /**
     * Bits from computeStyleFlags, where 4 means italic, 2 bold and 1 neither; it stays 0 until a
     * subfamily name is applied.
     */
    private int styleFlags;

    /**
     * Records for name IDs 4 and 6. When no name event has set them, the getters build them lazily
     * from the full name, each under its own lock.
     */
    private FontNameInfo fullNameInfo;

    private FontNameInfo postScriptNameInfo;

    private Object fullNameLock = new Object();
    private Object postScriptNameLock = new Object();

    /**
     * Every tag passed to addTable, in call order and exactly as given, including tags that no
     * case handles.
     */
    private List<String> usedTables = new List<String>();

    /**
     * addTable and parseGlyphs switch on each tag's position in this list, for example "cff" at 11
     * and "gsub" at 18. Reordering or inserting entries therefore means renumbering those cases.
     * Lookups use lowercased, trimmed tags.
     */
    private static final TableTags TABLE_TAGS = new TableTags(
            "arab",
            "name",
            "maxp",
            "head",
            "glyf",
            "loca",
            "cmap",
            "hhea",
            "hmtx",
            "post",
            "kern",
            "cff",
            "cvt",
            "fpgm",
            "prep",
            "os/2",
            "gdef",
            "gpos",
            "gsub"
    );


    /**
     * Builds an empty font whose context already holds head (version 1), hhea, hmtx, maxp, OS/2,
     * name, post, cmap, loca and glyf tables. Methods that dereference those tables therefore work
     * on a fresh instance, which createSubset relies on.
     */
    public TtfFont() {
        this.fontSource = new TtfFontSource(this);

        this.fontContext = FontContext.create();
        this.fontContext.addTable(new HeadTable(this.fontContext, this));
        this.fontContext.getHeadTable().setVersion((short) 1);
        this.fontContext.addTable(new HheaTable(this.fontContext, this));
        this.fontContext.addTable(new HmtxTable(this.fontContext, this));
        this.fontContext.addTable(new MaxpTable(this.fontContext, this));

        // OS/2 is registered through addWriter rather than addTable, matching how addTable handles
        // the os/2 tag.
        this.fontContext.addWriter(new Os2Table(this.fontContext, this));

        this.fontContext.addTable(new NameTable(this.fontContext, this));
        // Must come after the name table is added, since getNameTable reads it back from the
        // context; the handler forwards each name change to onNameChanged.
        this.fontContext.getNameTable().nameChanged.addHandler(new EventHandler() {
            @Override
            public String getDelegateId() {
                return "Aspose.Fonts.TTF.TTFFont.NameTableOnNameChanged(System.Object,System.EventArgs)";
            }

            @Override
            public void invoke(Object sender, EventArgs e) {
                TtfFont.this.onNameChanged(sender, e);
            }
        });
        this.fontContext.addTable(new PostTable(this.fontContext, this));
        this.fontContext.addTable(new CmapTable(this.fontContext, this));
        this.fontContext.addTable(new LocaTableData(this.fontContext, this));
        this.fontContext.addTable(new GlyfTable(this.fontContext, this));
    }

    /**
     * Re-reads the changed name from the name table into the cached fields. ID 1 updates the
     * family and ID 2 the subfamily plus recomputed style flags. ID 4 updates the full name and
     * its record, and ID 6 only the PostScript name record. Other IDs are ignored, and the event
     * args must be NameTable.NameChangedArgs or the cast throws.
     */
    private void onNameChanged(Object sender, EventArgs e) {
        switch (((NameTable.NameChangedArgs) e).nameId) {
            case 1:
                this.familyName = this.getFontContext().getNameTable().getName(1);
                break;
            case 2:
                this.subfamilyName = this.getFontContext().getNameTable().getName(2);
                this.styleFlags = computeStyleFlags(this.subfamilyName);
                break;
            case 4:
                this.fullName = this.getFontContext().getNameTable().getName(4);
                this.fullNameInfo = this.getFontContext().getNameTable().getNameRecord(4);
                break;
            case 6:
                this.postScriptNameInfo = this.getFontContext().getNameTable().getNameRecord(6);
                break;
        }
    }

    /**
     * Wraps a caller's context without adding tables or a name-change handler, so the name fields
     * stay null until set. Tables later passed to addTable go into this context, and a name table
     * added there gets the handler.
     */
    public TtfFont(ParentFont parentFont, FontContext fontContext) {
        this.fontSource = new TtfFontSource(this);
        this.fontContext = fontContext;
        this.parentFont = parentFont;

        this.styleFlags = 0;
    }

    // Heuristics: a known fpgm program without a name table, or a known CJK family name
    public final boolean isCjkFont() {
        // && binds tighter than ||, so the result is true in three cases. One is no name table
        // plus an fpgm table with 441 entries and 36963 bytes. Another is a family name containing
        // MingLi or DFKai. The last is a family name containing +___ with OS/2 vendor bytes D, Y,
        // N, A. OS/2 is read only in that last case, and & 0xff turns each signed byte into 0..255
        // before the comparison.
        return this.getFontContext().getNameTable() == null && this.getFontContext().getFpgmTable() != null
                && this.getFontContext().getFpgmTable().getEntries().size() == 441
                && this.getFontContext().getFpgmTable().getData().length == 36963
                || this.getFamilyName() != null
                && (StringExtensions.indexOf(this.getFamilyName(), "MingLi") > -1
                || StringExtensions.indexOf(this.getFamilyName(), "DFKai") > -1
                || StringExtensions.indexOf(this.getFamilyName(), "+___") > -1
                && (this.getFontContext().getOs2Table().getVendorIdBytes()[0] & 0xff) == 'D'
                && (this.getFontContext().getOs2Table().getVendorIdBytes()[1] & 0xff) == 'Y'
                && (this.getFontContext().getOs2Table().getVendorIdBytes()[2] & 0xff) == 'N'
                && (this.getFontContext().getOs2Table().getVendorIdBytes()[3] & 0xff) == 'A');
    }

    /**
     * Appends to the glyf table's writer list, so a glyf table must exist; createSubset uses this
     * to pass on the source head table's writer.
     */
    public final void addTableWriter(TableWriter tableWriter) {
        this.getFontContext().getGlyfTable().getTableWriter().add(tableWriter);
    }

    public FontContext getFontContext() {
        return fontContext;
    }

    /**
     * Runs the one-time CFF setup; a null result sends glyph work through the glyf and cmap tables
     * instead.
     */
    public FontBase getCffFont() {
        initCffFont();
        return cffFont;
    }

    @Override
    public int getFontFormat() {
        return 0;
    }

    public String getFamilyName() {
        return familyName;
    }

    /**
     * Stores the value and pushes it into name ID 1 whenever a name table exists, null included;
     * setFullName, by contrast, skips the name table for null.
     */
    public void setFamilyName(String familyName) {
        this.familyName = familyName;
        if (this.getFontContext().getNameTable() != null) {
            this.getFontContext().getNameTable().setName(1, this.familyName);
        }
    }

    public String getSubfamilyName() {
        return subfamilyName;
    }

    public void setSubfamilyName(String subfamilyName) {
        this.subfamilyName = subfamilyName;

        // Style flags are recomputed from the new subfamily before the name table receives it.
        this.styleFlags = computeStyleFlags(this.subfamilyName);
        if (this.getFontContext().getNameTable() != null) {
            this.getFontContext().getNameTable().setName(2, this.subfamilyName);
        }
    }

    public int getStyleFlags() {
        return styleFlags;
    }

    @Override
    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
        if (this.getFontContext().getNameTable() != null && this.fullName != null) {
            this.getFontContext().getNameTable().setName(4, this.fullName);
        }
    }

    /**
     * Double-checked lazy creation: the first caller that finds no record builds one from the
     * current full name under fullNameLock. Later name ID 4 events or setFullNameInfo replace it.
     */
    public FontNameInfo getFullNameInfo() {
        if (fullNameInfo == null) {
            synchronized (fullNameLock) {
                if (fullNameInfo == null) {
                    fullNameInfo = new FontNameInfo(this.getFullName());
                }
            }
        }
        return fullNameInfo;
    }

    public void setFullNameInfo(FontNameInfo value) {
        fullNameInfo = value;
    }

    public FontNameInfo getPostScriptNameInfo() {
        // Same lazy pattern under postScriptNameLock; with no name ID 6 record, this one is also
        // built from the full name.
        if (postScriptNameInfo == null) {
            synchronized (postScriptNameLock) {
                if (postScriptNameInfo == null) {
                    postScriptNameInfo = new FontNameInfo(this.getFullName());
                }
            }
        }
        return postScriptNameInfo;
    }

    public void setPostScriptNameInfo(FontNameInfo value) {
        postScriptNameInfo = value;
    }

    /**
     * Returns zero without a maxp table. Otherwise the count is masked to its low 16 bits so it
     * reads as unsigned, with -1 becoming 65535.
     */
    public int getGlyphCount() {
        if (this.getFontContext().getMaxpTable() == null) {
            return 0;
        }

        return this.getFontContext().getMaxpTable().getNumGlyphs() & 0xffff;
    }

    @Override
    public GlyphSet getGlyphSet() {
        if (glyphSet == null) {
            glyphSet = new GlyphSetImpl(this.getFontContext());
        }
        return glyphSet;
    }

    @Override
    public FontSource getFontSource() {
        return fontSource;
    }

    @Override
    public ParentFont getParentFont() {
        return this.parentFont;
    }

    /**
     * Returns a new blank font. When the source is a TtfFont, selected data is copied into it; any
     * other FontBase yields the blank font unchanged.
     */
    public static FontBase createSubset(FontBase fontBase, SubsetOptions options) {
        TtfFont font = new TtfFont();

        TtfFont ttfFontSrc = ByteConverter.asType(fontBase, TtfFont.class);
        if (ttfFontSrc != null) {
            // Only in subset mode are the head writer and the cvt, prep and fpgm tables carried
            // over; the maxp, head, OS/2 and name copies below run either way.
            if (options.isSubset()) {
                font.addTableWriter(ttfFontSrc.getFontContext().getHeadTable().getTableWriter());

                byte[] data = null;
                long offset = 0;
                long length = 0;

                if (ttfFontSrc.getFontContext().getCvtTable() != null) {
                    font.getFontContext().addTable(new CvtTable(font.getFontContext(), font));

                    // Single-element arrays stand in for by-reference arguments. copyData may
                    // replace their contents, which are read back into the locals, so the prep and
                    // fpgm blocks start from whatever the previous copy left.
                    byte[][] refData = {data};
                    long[] refOffset = {offset};
                    long[] refLength = {length};
                    ttfFontSrc.getFontContext().getCvtTable().copyData(refData, refOffset, refLength);
                    data = refData[0];
                    offset = refOffset[0];
                    length = refLength[0];

                    // Only the copied bytes go onto the new table; the returned offset and length
                    // serve only as input to the next copyData call.
                    font.getFontContext().getCvtTable().data = data;
                }

                if (ttfFontSrc.getFontContext().getPrepTable() != null) {
                    font.getFontContext().addTable(new PrepTable(font.getFontContext(), font));

                    byte[][] refData = {data};
                    long[] refOffset = {offset};
                    long[] refLength = {length};
                    ttfFontSrc.getFontContext().getPrepTable().copyData(refData, refOffset, refLength);
                    data = refData[0];
                    offset = refOffset[0];
                    length = refLength[0];

                    font.getFontContext().getPrepTable().data = data;
                }

                if (ttfFontSrc.getFontContext().getFpgmTable() != null) {
                    font.getFontContext().addTable(new FpgmTable(font.getFontContext(), font));

                    byte[][] refData = {data};
                    long[] refOffset = {offset};
                    long[] refLength = {length};
                    ttfFontSrc.getFontContext().getFpgmTable().copyData(refData, refOffset, refLength);
                    data = refData[0];
                    offset = refOffset[0];
                    length = refLength[0];

                    font.getFontContext().getFpgmTable().data = data;
                }
            }

            if (ttfFontSrc.getFontContext().getMaxpTable() != null) {
                // Copies only these maxp limits; the target's glyph count is not touched here and
                // grows later through addGlyph.
                font.getFontContext().getMaxpTable().setMaxZones(ttfFontSrc.getFontContext().getMaxpTable().getMaxZones());
                font.getFontContext().getMaxpTable().setMaxTwilightPoints(ttfFontSrc.getFontContext().getMaxpTable().getMaxTwilightPoints());
                font.getFontContext().getMaxpTable().setMaxSizeOfInstructions(ttfFontSrc.getFontContext().getMaxpTable().getMaxSizeOfInstructions());
                font.getFontContext().getMaxpTable().setMaxStorage(ttfFontSrc.getFontContext().getMaxpTable().getMaxStorage());
                font.getFontContext().getMaxpTable().setMaxStackElements(ttfFontSrc.getFontContext().getMaxpTable().getMaxStackElements());
                font.getFontContext().getMaxpTable().setMaxFunctionDefs(ttfFontSrc.getFontContext().getMaxpTable().getMaxFunctionDefs());
            }

            if (ttfFontSrc.getFontContext().getHeadTable() != null) {
                // Flags, magic number, bounding box and mac style come from the source head; the
                // version stays at the 1 set by the constructor.
                font.getFontContext().getHeadTable().setFlags(ttfFontSrc.getFontContext().getHeadTable().getFlags());
                font.getFontContext().getHeadTable().setMagicNumber(ttfFontSrc.getFontContext().getHeadTable().getMagicNumber());
                font.getFontContext().getHeadTable().setXMin(ttfFontSrc.getFontContext().getHeadTable().getXMin());
                font.getFontContext().getHeadTable().setYMin(ttfFontSrc.getFontContext().getHeadTable().getYMin());
                font.getFontContext().getHeadTable().setXMax(ttfFontSrc.getFontContext().getHeadTable().getXMax());
                font.getFontContext().getHeadTable().setYMax(ttfFontSrc.getFontContext().getHeadTable().getYMax());
                font.getFontContext().getHeadTable().setMacStyle(ttfFontSrc.getFontContext().getHeadTable().getMacStyle());
            }

            if (ttfFontSrc.getFontContext().getOs2Table() != null) {
                font.getFontContext().getOs2Table().copyFrom(ttfFontSrc.getFontContext().getOs2Table());
                // Applied after copyFrom, so the copied layout flags are overridden with 8.
                font.getFontContext().getOs2Table().setLayoutFlags(8);
            }

            // copyNameRecord skips any ID whose source name is null, leaving that target entry as
            // it was.
            if (ttfFontSrc.getFontContext().getNameTable() != null) {
                copyNameRecord(font, ttfFontSrc, 1); // Font Family name
                copyNameRecord(font, ttfFontSrc, 2); // Font Subfamily name
                copyNameRecord(font, ttfFontSrc, 3); // Unique font identifier
                copyNameRecord(font, ttfFontSrc, 4); // Full font name
                copyNameRecord(font, ttfFontSrc, 5); // Version string
                copyNameRecord(font, ttfFontSrc, 6); // Postscript name for the font
            }
        }

        return font;
    }

    private static void copyNameRecord(TtfFont font, TtfFont src, int nameID) {
        String nameRecord = src.getFontContext().getNameTable().getName(nameID);
        if (nameRecord != null) {
            font.getFontContext().getNameTable().setName(nameID, nameRecord);
        }
    }

    @Override
    public FontBuilder createFontBuilder() {
        return new FontBuilderImpl(this);
    }

    /**
     * Registers a glyph and returns its index. Components of a composite are added first,
     * recursively, so they get indices before the composite itself. With no glyf table the result
     * is 0. A glyph the glyf table already contains is passed to the glyf table's own addGlyph.
     */
    public final int addGlyph(Glyph glyph) {
        if (ByteConverter.isOfType(glyph, CompositeGlyph.class)) {
            Iterator iterator = ((CompositeGlyph) glyph).getComponents().iterator();
            while (iterator.hasNext()) {
                this.addGlyph(((GlyphComponent) iterator.next()).getGlyph());
            }
        }

        if (this.getFontContext().getGlyfTable() == null || !this.getFontContext().getGlyfTable().containsGlyph(glyph)) {
            if (this.getFontContext().getGlyfTable() != null) {
                // The new index is the glyph count before the increment below: 3 when maxp says 3
                // glyphs, after which the count becomes 4. The index is returned even when
                // lookupGlyphData reports nothing added.
                int glyphIndex = this.getFontContext().getMaxpTable().getNumGlyphs();

                byte[] bytes = null;
                boolean added = false;

                // Out-parameters: lookupGlyphData fills in the glyph's bytes and whether new data
                // was produced.
                byte[][] rbytes = {bytes};
                boolean[] radded = {added};
                this.getFontContext().getGlyfTable().lookupGlyphData(glyph, rbytes, radded);
                bytes = rbytes[0];
                added = radded[0];

                // loca needs a leading 0 offset so that each glyph's end offset can be built from
                // the previous entry.
                if (this.getFontContext().getLocaData().getLocaEntries().getCount() == 0)
                    this.getFontContext().getLocaData().getLocaEntries().addOffset(0L);

                if (added) {
                    long lastOffset = this.getFontContext().getLocaData().getLocaEntries().getOffset(this.getFontContext().getLocaData().getLocaEntries().getCount() - 1);
                    // + binds tighter than &, so the sum is masked to unsigned 32 bits. With
                    // offsets [0] and a 120-byte glyph the list becomes [0, 120], and a following
                    // 64-byte glyph appends 184.
                    this.getFontContext().getLocaData().getLocaEntries().addOffset((lastOffset & 0xffffffffL) + bytes.length & 0xffffffffL & 0xffffffffL);

                    // The metric count rises by one and wraps at 16 bits, so 65535 becomes 0; a
                    // matching hmtx metric is appended from the glyph's X and Y.
                    this.getFontContext().getHheaTable().setNumberOfHMetrics((this.getFontContext().getHheaTable().getNumberOfHMetrics() & 0xffff) + 1 & 0xffff);
                    this.getFontContext().getHmtxTable().getMetrics().add(new HmtxTable.HorizontalMetric(ByteConverter.toFixedX(Double.valueOf(glyph.getX()), 14), ByteConverter.toFixedY(Double.valueOf(glyph.getY()), 14)));
                    this.getFontContext().getMaxpTable().setNumGlyphs(this.getFontContext().getMaxpTable().getNumGlyphs() + 1);
                }

                return glyphIndex;
            }
        } else {
            return this.getFontContext().getGlyfTable().addGlyph(glyph);
        }

        return 0;
    }

    /**
     * Index keys resolve by index and name keys by name; any other key type gives null.
     */
    @Override
    public Glyph resolveGlyph(GlyphKey glyphKey) {
        Glyph result = null;

        GlyphIndexKey glyphIndex;
        if ((glyphIndex = ByteConverter.asType(glyphKey, GlyphIndexKey.class)) != null) {
            result = this.getGlyphByIndex(glyphIndex.getIndex());
        } else {
            GlyphNameKey refNameKey;
            if ((refNameKey = ByteConverter.asType(glyphKey, GlyphNameKey.class)) != null) {
                result = this.getGlyphByName(refNameKey.getName());
            }
        }

        return result;
    }

    /**
     * A CFF font answers by name directly; otherwise the cmap maps the name to an index for
     * getGlyphByIndex. With neither, null is returned.
     */
    public final Glyph getGlyphByName(String glyphName) {
        Glyph result = null;

        if (this.getCffFont() != null) {
            result = ((CffFont) this.getCffFont()).getGlyphByName(glyphName);
        } else if (this.getFontContext().getCmapTable() != null) {
            result = this.getGlyphByIndex(this.getFontContext().getCmapTable().getGlyphIndexByName(glyphName));
        }

        return result;
    }

    /**
     * Without a CFF font this depends on the glyf table being present.
     */
    public final Glyph getGlyphByIndex(int glyphIndex) {
        Glyph result = null;
        if (this.getCffFont() != null) {
            result = ((CffFont) this.getCffFont()).getGlyphByIndex(glyphIndex);
        } else {
            result = this.getFontContext().getGlyfTable().getGlyphByIndex(glyphIndex);
        }

        return result;
    }

    /**
     * Dispatches on key type; keys that are neither index nor name keys write nothing.
     */
    public void writeGlyph(GlyphKey glyphKey, final TypographicContext typography) {
        final GlyphIndexKey index = ByteConverter.asType(glyphKey, GlyphIndexKey.class);
        if (index != null) {
            this.writeGlyph(index.getIndex(), typography);
        } else {
            final GlyphNameKey glyphName = ByteConverter.asType(glyphKey, GlyphNameKey.class);
            if (glyphName != null) {
                this.writeGlyph(glyphName.getName(), typography);
            }
        }
    }

    /**
     * Both overloads reject fonts carrying CFF data with NotSupportedFontException; without a cmap
     * table this name variant writes nothing.
     */
    public final void writeGlyph(String glyphName, final TypographicContext typography) {
        if (this.getCffFont() != null) {
            throw new NotSupportedFontException("TTF fonts support with CFF inside is not implemented");
        }

        if (this.getFontContext().getCmapTable() != null) {
            this.writeGlyph(this.getFontContext().getCmapTable().getGlyphIndexByName(glyphName), typography);
        }
    }

    public final void writeGlyph(int index, final TypographicContext typography) {
        if (this.getCffFont() != null) {
            throw new NotSupportedFontException("TTF fonts support with CFF inside is not implemented");
        }

        this.getFontContext().getGlyfTable().writeGlyph(index, typography);
    }

    /**
     * Uses script-aware substitution only when both GDEF and GSUB exist and a script tag is
     * detected; otherwise the base mapping is used.
     */
    @Override
    public GlyphKey[] getCharacterGlyphs(String text) {
        if (this.fontContext.getGdefTable() != null && this.fontContext.getGsubTable() != null) {
            int tableIndex = 1;
            String tag = ScriptDetector.detectScript(this, tableIndex, text);
            if (tag != null) {
                GlyphRun glyphRun = this.parseGlyphs(text, tag);
                // The 1 selects GSUB in mapGlyphs, which throws ScriptNotFoundException when GSUB
                // has no entry for the detected script.
                mapGlyphs(this, 1, glyphRun, tag);

                List<GlyphKey> keys = new List<GlyphKey>();
                // Collects each entry's key in run order, disposing the iterator afterwards when
                // it is Disposable, even if reading fails.
                Iterator<GlyphEntry> iterator = glyphRun.getEntries().getEnumerator();
                try {
                    while (iterator.hasNext()) {
                        GlyphEntry entry = iterator.next();
                        keys.addItem((GlyphKey) entry.getKey());
                    }
                } finally {
                    if (ByteConverter.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                return (GlyphKey[]) keys.toArray(new GlyphKey[0]);
            } else {
                // If appropriate tag not found, just call the base method
                return super.getCharacterGlyphs(text);
            }
        } else {
            return super.getCharacterGlyphs(text);
        }
    }

    /**
     * Builds a subset from the glyphs the given characters map to. The builder sits in a
     * one-element array so the anonymous action can reach it. addMissingGlyph skips a key already
     * in the subset list, so it is not listed twice.
     */
    public final byte[] getSubsetBytes(String characters) {
        final FontBuilder[] builder = {this.createFontBuilder()};
        ArrayExtensions.forEach(this.getCharacterGlyphs(characters), new Action() {
            public void addMissingGlyph(GlyphKey glyphKey) {
                if (!builder[0].getSubsetGlyphs().contains(glyphKey)) {
                    builder[0].getSubsetGlyphs().addItem(glyphKey);
                }
            }

            @Override
            public void invoke(Object p) {
                addMissingGlyph((GlyphKey) p);
            }
        });
        // The subset is written only when the builder is itself a TtfFont; otherwise
        // StructuredStorageException is thrown.
        TtfFont copy = ByteConverter.asType(builder[0], TtfFont.class);
        if (copy != null) {
            MemoryStream2 memoryStream = new MemoryStream2();
            try {
                copy.writeTo(memoryStream);
                return memoryStream.toArray();
            } finally {
                if (memoryStream != null) {
                    memoryStream.dispose();
                }
            }
        }

        throw new StructuredStorageException("Failed to create a font subset");
    }

    /**
     * Double-checked one-time setup: initialized turns true even when there is no CFF table or
     * data, so the check is not repeated and cffFont stays null.
     */
    private void initCffFont() {
        if (!initialized) {
            synchronized (initLock) {
                if (!initialized) {
                    if (this.getFontContext().getCffTable() != null && this.getFontContext().getCffTable().getCffData() != null) {
                        this.cffFont = createCffFont(2, this.getFontContext().getCffTable().getCffData());
                    }
                    initialized = true;
                }
            }
        }
    }

    /**
     * Case-insensitive substring test on the subfamily: italic adds 4, bold adds 2, and no match
     * or null gives 1. "Bold Italic" yields 6, while "Regular" and "Oblique" each yield 1.
     */
    private static int computeStyleFlags(String subfamilyName) {
        int flags = 0;
        if (subfamilyName != null) {
            String lowerSubfamilyName = StringExtensions.toLower(subfamilyName);
            if (StringExtensions.indexOf(lowerSubfamilyName, "italic") != -1) {
                flags |= 4;
            }
            if (StringExtensions.indexOf(lowerSubfamilyName, "bold") != -1) {
                flags |= 2;
            }
        }
        if (flags == 0) {
            flags = 1;
        }
        return flags;
    }

    /**
     * Index keys return their index directly and name keys go through cmap; anything else, or a
     * name key without a cmap table, gives 0.
     */
    public final int getGlyphIndex(GlyphKey glyphKey) {
        GlyphIndexKey glyphKeyIndex;
        if ((glyphKeyIndex = ByteConverter.asType(glyphKey, GlyphIndexKey.class)) != null) {
            return glyphKeyIndex.getIndex();
        }
        GlyphNameKey glyphKeyName;
        if ((this.getFontContext().getCmapTable() != null) && ((glyphKeyName = ByteConverter.asType(glyphKey, GlyphNameKey.class)) != null)) {
            return this.getFontContext().getCmapTable().getGlyphIndexByName(glyphKeyName.getName());
        }

        return 0;
    }


    /// <summary>
    /// Parses the glyphs.
    /// </summary>
    /// <param name="text">The text.</param>
    /// <param name="tag">The tag.</param>
    private GlyphRun parseGlyphs(String text, String tag) {
        GlyphParseResult result = null;
        boolean isTTF = false;
        // Only the tag at position 0 of TABLE_TAGS ("arab") takes the TtfParser path and marks the
        // run as TTF; the other tags go to CffParser.
        switch (TABLE_TAGS.indexOf(tag)) {
            case 0:
                TtfParser parser = new TtfParser();
                result = parser.parseArabic(text);
                isTTF = true;
                break;
            default:
                CffParser cffParser = new CffParser();
                result = cffParser.parse(text, 10);
                break;
        }

        return new GlyphRun(result, this, isTTF);
    }

    /**
     * tableIndex 1 reads scripts from GSUB and any other value from GPOS. A missing script throws
     * ScriptNotFoundException before the try, so that exception is not swallowed along with
     * FontFormatException.
     */
    private static void mapGlyphs(TtfFont font, int tableIndex, GlyphRun glyphRun, String scriptName) {
        ScriptEntry scriptEntry;
        if (tableIndex == 1) {
            scriptEntry = font.getFontContext().getGsubTable().getScripts().findScript(scriptName);
        } else {
            scriptEntry = font.getFontContext().getGposTable().getScripts().findScript(scriptName);
        }

        if (scriptEntry == null) {
            throw new ScriptNotFoundException(StringExtensions.format("Can't find \"{0}\" script", scriptName));
        }

        try {
            LookupResolver lookupResolver = new LookupResolver(font);

            FeatureRecord feature = scriptEntry.getFeatureRecord();
            // The index is read as unsigned 16-bit. The value 0xffff (65535) means no single
            // feature, and the script's feature list is filtered through filterByScript instead.
            if ((feature.getFeatureIndex() & 0xffff) != 0xffff) {
                lookupResolver.getSubstitution(tableIndex).addEntry(feature.getFeatureIndex() & 0xffff, glyphRun);
            } else {
                GlyphSubstitution glyphSubstitution = lookupResolver.getSubstitution(tableIndex);
                for (Integer fi : filterByScript(font, feature.getFeatureIndices()))
                    glyphSubstitution.addEntry(fi.intValue() & 0xffff, glyphRun);
            }
        } catch (FontFormatException e) {
            // here we just skip wrong or non-defined features, do nothing
        }
    }

    /**
     * Keeps the feature indices whose GSUB class value equals a known class code; class
     * definitions always come from GSUB. The outer loop runs over known classes, so output follows
     * ScriptTags.KNOWN_CLASSES order, not input order. For indices [3, 7] where 7 has the first
     * known class and 3 the second, the result is [7, 3].
     */
    private static Integer[] filterByScript(TtfFont font, Integer[] featureIndices) {
        List<Integer> retval = new List<Integer>();
        ClassDefTable classDef = font.getFontContext().getGsubTable().getClassDefs();

        for (ClassId knownClass : ScriptTags.KNOWN_CLASSES)
            for (int fi : featureIndices)
                if (StringExtensions.equals(classDef.getClass(fi & 0xffff).getClassValue(), knownClass.code))
                    retval.addItem(fi);
        return (Integer[]) retval.toArray(new Integer[0]);
    }

    /**
     * Registers a table read from a font file, storing the raw tag in usedTables first. Matching
     * uses the lowercased, trimmed tag: "OS/2" becomes "os/2" (position 15) and goes through
     * addWriter, and "cff " trimmed matches position 11. Position 0 ("arab") has no case here.
     */
    public final void addTable(String tag, TableWriter writer, long offset, long length, long checksum) {
        usedTables.addItem(tag);
        final String val = StringExtensions.trim(StringExtensions.toLower(tag));
        switch (TABLE_TAGS.indexOf(val)) {
            case 2:
                fontContext.addTable(new MaxpTable(writer, offset, length, checksum));
                break;
            case 3:
                fontContext.addTable(new HeadTable(writer, offset, length, checksum));
                break;
            case 18:
                fontContext.addTable(new GsubTable(writer, offset, length, checksum));
                break;
            // A name table also gets the name-change handler, so later name edits refresh the
            // cached names.
            case 1:
                fontContext.addTable(new NameTable(writer, offset, length, checksum));
                fontContext.getNameTable().nameChanged.addHandler(new EventHandler() {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.Fonts.TTF.TTFFont.NameTableOnNameChanged(System.Object,System.EventArgs)";
                    }

                    @Override
                    public void invoke(Object sender, EventArgs e) {
                        TtfFont.this.onNameChanged(sender, e);
                    }
                });
                break;
            case 6:
                fontContext.addTable(new CmapTable(writer, offset, length, checksum));
                break;
            case 4:
                fontContext.addTable(new GlyfTable(writer, offset, length, checksum));
                break;
            case 5:
                fontContext.addTable(new LocaTableData(writer, offset, length, checksum));
                break;
            case 16:
                fontContext.addTable(new GdefTable(writer, offset, length, checksum));
                break;
            case 17:
                fontContext.addTable(new GposTable(writer, offset, length, checksum));
                break;
            case 7:
                fontContext.addTable(new HheaTable(writer, offset, length, checksum));
                break;
            case 8:
                fontContext.addTable(new HmtxTable(writer, offset, length, checksum));
                break;
            case 11:
                fontContext.addTable(new CffTable(writer, offset, length, checksum));
                break;
            case 9:
                fontContext.addTable(new PostTable(writer, offset, length, checksum));
                break;
            case 15:
                fontContext.addWriter(new Os2Table(writer, offset, length, checksum));
                break;
            case 12:
                fontContext.addTable(new CvtTable(writer, offset, length, checksum));
                break;
            case 13:
                fontContext.addTable(new FpgmTable(writer, offset, length, checksum));
                break;
            case 14:
                fontContext.addTable(new PrepTable(writer, offset, length, checksum));
                break;
            case 10:
                fontContext.addTable(new KernTable(writer, offset, length, checksum));
                break;
        }
    }
}
