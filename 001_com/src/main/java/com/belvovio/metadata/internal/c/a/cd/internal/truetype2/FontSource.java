/*
 * Exposes a TrueType/OpenType font as a FontBase, either built in memory with a single .notdef
 * glyph or filled table by table through loadTable. Glyph requests go to an embedded CFF font when
 * a CFF table holds data, otherwise to the glyf table, with PostScript names turned into indices
 * through the post table. Text shaping resolves a script tag, then applies GSUB lookups and, in
 * getFeatures, GPOS lookups to a FeatureSet. Changes to the name table flow back through
 * onNameChanged into the cached family, style and full names. subset builds a new instance and
 * copies hinting tables, maxp limits, head fields, OS/2 and name strings from a source font.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.truetype2;

import com.belvovio.metadata.internal.shaded.ported.core.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.EventArgs;
import com.belvovio.metadata.internal.arrays.EventHandler;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.ported.core.internal.paths.ClosePathSegment;
import com.belvovio.metadata.internal.shaded.ported.core.internal.paths.LineSegment;
import com.belvovio.metadata.internal.shaded.ported.core.internal.paths.QuadraticSegment;
import com.belvovio.metadata.internal.shaded.ported.core.internal.sources.FontStream;
import com.belvovio.metadata.internal.shaded.ported.core.internal.layout.FeatureApplier;
import com.belvovio.metadata.internal.shaded.ported.core.internal.layout.FeatureEntry;
import com.belvovio.metadata.internal.shaded.ported.core.internal.layout.FeatureResolver;
import com.belvovio.metadata.internal.shaded.ported.core.internal.layout.FeatureSet;
import com.belvovio.metadata.internal.shaded.ported.core.internal.layout.GdefTable;
import com.belvovio.metadata.internal.shaded.ported.core.internal.layout.GposTable;
import com.belvovio.metadata.internal.shaded.ported.core.internal.layout.GsubTable;
import com.belvovio.metadata.internal.shaded.ported.core.internal.layout.LangSysRecord;
import com.belvovio.metadata.internal.shaded.ported.core.internal.layout.LookupGroup;
import com.belvovio.metadata.internal.shaded.ported.core.internal.layout.LookupTables;
import com.belvovio.metadata.internal.shaded.ported.core.internal.layout.ScriptResolver;
import com.belvovio.metadata.internal.shaded.ported.core.internal.layout.ScriptTable;
import com.belvovio.metadata.internal.shaded.ported.core.internal.fontmodel.CompositeGlyph;
import com.belvovio.metadata.internal.shaded.ported.core.internal.fontmodel.ComponentTransform;
import com.belvovio.metadata.internal.shaded.ported.core.internal.fontmodel.FontBase;
import com.belvovio.metadata.internal.shaded.ported.core.internal.fontmodel.FontCache;
import com.belvovio.metadata.internal.shaded.ported.core.internal.fontmodel.FontMetrics;
import com.belvovio.metadata.internal.shaded.ported.core.internal.fontmodel.GlyphComponent;
import com.belvovio.metadata.internal.shaded.ported.core.internal.fontmodel.GlyphConsumer;
import com.belvovio.metadata.internal.shaded.ported.core.internal.fontmodel.GlyphContext;
import com.belvovio.metadata.internal.shaded.ported.core.internal.fontmodel.GlyphIndex;
import com.belvovio.metadata.internal.shaded.ported.core.internal.fontmodel.GlyphMapper;
import com.belvovio.metadata.internal.shaded.ported.core.internal.fontmodel.GlyphName;
import com.belvovio.metadata.internal.shaded.ported.core.internal.fontmodel.GlyphRef;
import com.belvovio.metadata.internal.shaded.ported.core.internal.fontmodel.Glyph;
import com.belvovio.metadata.internal.shaded.ported.core.internal.fontmodel.LocalizedName;
import com.belvovio.metadata.internal.shaded.ported.core.internal.fontmodel.SubsetOptions;
import com.belvovio.metadata.internal.shaded.ported.core.internal.fonterrors.LookupException;
import com.belvovio.metadata.internal.shaded.ported.core.internal.fonterrors.MissingScriptException;
import com.belvovio.metadata.internal.shaded.ported.core.internal.fontio.FontFile;
import com.belvovio.metadata.internal.shaded.ported.core.internal.cff.CffFont;
import com.belvovio.metadata.internal.font.truetype.CffTable;
import com.belvovio.metadata.internal.font.truetype.CmapTable;
import com.belvovio.metadata.internal.font.truetype.CvtTable;
import com.belvovio.metadata.internal.font.truetype.FpgmTable;
import com.belvovio.metadata.internal.font.truetype.GlyfTable;
import com.belvovio.metadata.internal.font.truetype.HeadTable;
import com.belvovio.metadata.internal.font.truetype.HheaTable;
import com.belvovio.metadata.internal.font.truetype.HmtxTable;
import com.belvovio.metadata.internal.font.truetype.KernTable;
import com.belvovio.metadata.internal.font.truetype.LocaTable;
import com.belvovio.metadata.internal.font.truetype.MaxpTable;
import com.belvovio.metadata.internal.shaded.ported.core.internal.tables.NameTable;
import com.belvovio.metadata.internal.font.truetype.Os2Table;
import com.belvovio.metadata.internal.font.truetype.OpenTypeFont;
import com.belvovio.metadata.internal.shaded.ported.core.internal.tables.PostTable;
import com.belvovio.metadata.internal.font.truetype.PrepTable;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.ported.core.system.collections.Generic.List;

import java.util.Iterator;

public class FontSource extends FontBase {
    /**
     * Created in both constructors with a back-reference to this font; getGlyphMapper returns this
     * same instance every time.
     */
    private GlyphMapperAdapter glyphMapper;
    /**
     * Built on the first getMetrics call from the font current at that moment and reused
     * afterwards.
     */
    private FontMetricsAdapter metrics;
    private OpenTypeFont font;
    /**
     * Null for fonts made by the default constructor; only the stream constructor sets it.
     */
    private FontStream source;
    /**
     * Stays null when the font has no CFF table data, and the glyph and consume methods use that
     * null to choose the glyf path.
     */
    private FontBase cffFont; //load when need
    /**
     * Guards the one-time CFF load in loadCffFont together with cffLoaded.
     */
    private Object cffLock = new Object();
    /**
     * Set true after the first load attempt even when no CFF font was built, so the table is
     * examined only once.
     */
    private boolean cffLoaded;
    private String fullName;
    private String familyName;
    private String styleName;
    /**
     * Bits from computeStyleFlags: 4 for italic, 2 for bold, 1 when neither word is found.
     */
    private int styleFlags;
    /**
     * Both localized names are filled from name ids 4 and 6 by onNameChanged, or lazily from the
     * full name by their getters.
     */
    private LocalizedName localizedName;
    private LocalizedName localizedPostScriptName;
    private Object localizedNameLock = new Object();
    private Object localizedPostScriptNameLock = new Object();
    /**
     * Every tag passed to loadTable, in call order, including tags that no case handles.
     */
    private List<String> tableNames = new List<String>();
    /**
     * The position of each keyword is the case number in loadTable's switch, so reordering this
     * list or inserting a keyword changes which table class a tag builds.
     */
    private static final KeywordTable TABLE_KEYWORDS = new KeywordTable("name", "maxp", "head", "glyf", "loca", "cmap", "hhea", "hmtx", "post", "kern", "cff", "cvt", "fpgm", "prep", "os/2", "gdef", "gpos", "gsub");

    FontSource(FontSource other) {
    }

    /**
     * Initializes a new instance of the {@link FontSource} class
     * supporting only the basic tables.
     */
    public FontSource() {
        // Builds an in-memory font with head, hhea, hmtx, maxp, OS/2, name, post, cmap, loca and
        // glyf tables, each bound to this instance, then stores a .notdef glyph through addGlyph.
        glyphMapper = new GlyphMapperAdapter(this);
        font = OpenTypeFont.create();
        font.setHead(new HeadTable(font, this));
        font.getHead().setIndexToLocFormat((short) 1); //long
        font.setHhea(new HheaTable(font, this));
        font.setHmtx(new HmtxTable(font, this));
        font.setMaxp(new MaxpTable(font, this));
        font.setOs2(new Os2Table(font, this));
        font.setName(new NameTable(font, this));
        // The handler is attached right after the name table is created so later setString calls
        // on it can refresh the cached family, style and full names.
        font.getName().nameChangedHandlers.add(new EventHandler() {
            @Override
            public String getDelegateId() {
                return "Aspose.Fonts.TTF.TTFFont.NameTableOnNameChanged(System.Object,System.EventArgs)";
            }

            @Override
            public void invoke(Object sender, EventArgs args) {
                onNameChanged(sender, args);
            }
        });


        // glyf, loca, hmtx, hhea and maxp must all exist before addGlyph below, which writes to
        // each of them.
        font.setPost(new PostTable(font, this));
        font.setCmap(new CmapTable(font, this));
        font.setLoca(new LocaTable(font, this));
        font.setGlyf(new GlyfTable(font, this));
        // .notdef glyph: an outer box and an inner box inset by the margin
        Glyph notDef = new Glyph();
        notDef.setWidth(600.0);
        notDef.getContext().getSegments().add(new LineSegment(0.0, 0.0));
        // The height is unitsPerEm read as unsigned 32 bits, so the outer box spans the full em;
        // with 2048 units it runs from (0,0) to (600,2048).
        notDef.getContext().getSegments().add(new QuadraticSegment(0.0, font.getHead().getUnitsPerEm() & 0xffffffffL));
        notDef.getContext().getSegments().add(new QuadraticSegment(notDef.getWidth(), font.getHead().getUnitsPerEm() & 0xffffffffL));
        notDef.getContext().getSegments().add(new QuadraticSegment(notDef.getWidth(), 0.0));
        notDef.getContext().getSegments().add(new ClosePathSegment(0.0, 0.0));

        // With the width of 600 the inner box runs from (5,5) to (595, unitsPerEm - 5).
        int margin = 5;
        notDef.getContext().getSegments().add(new LineSegment(margin, margin));
        notDef.getContext().getSegments().add(new QuadraticSegment(notDef.getWidth() - margin, margin));
        notDef.getContext().getSegments().add(new QuadraticSegment(notDef.getWidth() - margin, (font.getHead().getUnitsPerEm() & 0xffffffffL) - margin));
        notDef.getContext().getSegments().add(new QuadraticSegment(margin, (font.getHead().getUnitsPerEm() & 0xffffffffL) - margin));
        notDef.getContext().getSegments().add(new ClosePathSegment(margin, margin));

        // addGlyph also extends loca, hmtx, hhea and maxp for the new glyph.
        addGlyph(notDef);
        font.getCmap().updateMappings(65535, 0);
    }

    /**
     * Keeps the cached names in step with the name table: id 1 refreshes the family name, 2 the
     * style name and its flags, 4 the full name and its localized form, 6 the localized PostScript
     * name, and any other id is ignored. Values are read back from the table rather than taken
     * from the event.
     */
    private void onNameChanged(Object sender, EventArgs args) {
        switch (((NameTable.NameChangedArgs) args).nameId) {
            case 1:
                familyName = getFont().getName().getString(1);
                return;
            case 2:
                styleName = getFont().getName().getString(2);
                // Recomputed here so a style name written through the name table also updates
                // styleFlags.
                styleFlags = computeStyleFlags(styleName);
                return;
            case 4:
                fullName = getFont().getName().getString(4);
                localizedName = getFont().getName().getLocalizedName(4);
                return;
            case 6:
                localizedPostScriptName = getFont().getName().getLocalizedName(6);
                return;
            default:
                return;
        }
    }

    /**
     * Initializes a new instance of the {@link FontSource} class
     * over the given source; the tables are added through {@code loadTable}.
     *
     * @param source The font source.
     * @param font   The font that receives the tables.
     */
    FontSource(FontStream source, OpenTypeFont font) {
        // Leaves every table unset; loadTable must be called for each table before glyphs, metrics
        // or names are requested, and the name-change handler is attached only when a name table
        // is loaded.
        glyphMapper = new GlyphMapperAdapter(this);
        this.font = font;
        this.source = source;
        styleFlags = 0;
    }

    // Matches a specific fpgm layout, or MingLi/DFKai family names, or "+___" names with the "DYNA" vendor id.
    public final boolean isSpecialFont() {
        // The first alternative applies only when there is no name table and an fpgm table exists;
        // the family-name alternatives need a non-null family name, and the vendor-id bytes are
        // masked with 0xff so they compare as unsigned values.
        return (getFont().getName() == null && getFont().getFpgm() != null &&
                getFont().getFpgm().getInstructions().size() == 441 && getFont().getFpgm().getOffset().length == 36963) ||
                (getFamilyName() != null && (StringHelper.indexOf(getFamilyName(), "MingLi") > -1 ||
                                StringHelper.indexOf(getFamilyName(), "DFKai") > -1 ||
                                (
                                    StringHelper.indexOf(getFamilyName(), "+___") > -1 &&
                                            (0xff & getFont().getOs2().getAchVendID()[0]) == 0x44 &&
                                            (0xff & getFont().getOs2().getAchVendID()[1]) == 0x59 &&
                                            (0xff & getFont().getOs2().getAchVendID()[2]) == 0x4e &&
                                            (0xff & getFont().getOs2().getAchVendID()[3]) == 0x41
                                )
                )
        );
    }

    final FontFile getFontFile() {
        // Reaches the file through the glyf table's reader, so it needs a glyf table; setFontFile
        // changes that same reader.
        return getFont().getGlyf().getReader().getFontFile();
    }

    final void setFontFile(FontFile fontFile) {
        getFont().getGlyf().getReader().setFontFile(fontFile);
    }

    public OpenTypeFont getFont() {
        return this.font;
    }

    public void setFont(OpenTypeFont value) {
        this.font = value;
    }

    public FontBase getCffFont() {
        // Triggers the one-time CFF load, so the first call may parse the CFF table and later
        // calls return the cached font or null.
        loadCffFont();
        return this.cffFont;
    }

    @Override
    public int getFormatType() {
        return 0;
    }

    @Override
    public String getFamilyName() {
        return this.familyName;
    }

    @Override
    public void setFamilyName(String value) {
        // The field is updated even when there is no name table, so the getter reflects the value
        // regardless.
        this.familyName = value;
        if (getFont().getName() != null)
            getFont().getName().setString(1, familyName);
    }

    @Override
    public String getStyleName() {
        return this.styleName;
    }

    @Override
    public void setStyleName(String value) {
        this.styleName = value;
        // Flags are recomputed before the name table is written.
        styleFlags = computeStyleFlags(styleName);
        if (getFont().getName() != null)
            getFont().getName().setString(2, styleName);
    }

    @Override
    public int getStyleFlags() {
        return this.styleFlags;
    }

    @Override
    public String getFullName() {
        return this.fullName;
    }

    @Override
    public void setFullName(String value) {
        this.fullName = value;
        // A null full name updates only the field and leaves the name table untouched.
        if (getFont().getName() != null && this.fullName != null)
            getFont().getName().setString(4, fullName);
    }

    @Override
    public LocalizedName getLocalizedName() {
        // Double-checked lazy creation under localizedNameLock: when neither the name table nor a
        // setter supplied a value, a LocalizedName is built from the full name, which may itself
        // be null.
        if (localizedName == null) {
            synchronized (localizedNameLock) {
                if (localizedName == null) {
                    localizedName = new LocalizedName(getFullName());
                }
            }
        }

        return localizedName;
    }

    @Override
    public void setLocalizedName(LocalizedName value) {
        localizedName = value;
    }

    @Override
    public LocalizedName getLocalizedPostScriptName() {
        if (localizedPostScriptName == null) {
            synchronized (localizedPostScriptNameLock) {
                if (localizedPostScriptName == null) {
                    // Falls back to the full name as well, not to a separate PostScript name.
                    localizedPostScriptName = new LocalizedName(getFullName());
                }
            }
        }

        return localizedPostScriptName;
    }

    @Override
    public void setLocalizedPostScriptName(LocalizedName value) {
        localizedPostScriptName = value;
    }

    @Override
    public int getGlyphCount() {
        if (getFont().getMaxp() == null)
            return 0;

        // Masked to 16 bits so the count reads as unsigned; a stored value of -1 yields 65535.
        return getFont().getMaxp().getNumGlyphs() & 0xffff;
    }

    public final boolean hasWindowsCmap() {
        // Looks for cmap subtables with platform 3 and encoding 0, and needs a cmap table to be
        // present.
        return getFont().getCmap().getSubtables(3, 0).length > 0;
    }

    @Override
    public FontMetrics getMetrics() {
        // The adapter wraps the font current at the first call; a later setFont does not replace
        // it.
        if (metrics == null)
            metrics = new FontMetricsAdapter(getFont());

        return this.metrics;
    }

    @Override
    public GlyphMapper getGlyphMapper() {
        return this.glyphMapper;
    }

    @Override
    public int getFontCategory() {
        return 1;
    }

    @Override
    public FontStream getSource() {
        return this.source;
    }

    public static FontBase create() {
        return new FontSource();
    }

    /**
     * Builds a new default instance and copies selected data from font when it is a FontSource;
     * any other FontBase yields the bare default font with only .notdef. When options ask for a
     * subset, the output's font is first replaced by the source head table's reader, then cvt,
     * prep and fpgm are compiled from the source and their bytes attached to fresh tables. Maxp
     * limits, head bounds and flags, OS/2 and name ids 1 to 6 are copied afterwards whatever the
     * subset option.
     */
    public static FontBase subset(FontBase font, SubsetOptions options) {
        FontSource outFont = new FontSource();
        FontSource font2 = TypeConverter.cast(font, FontSource.class);
        if (font2 != null) {
            if (options.isSubset()) {
                outFont.setFont(font2.getFont().getHead().getReader());

                byte[] data = null;
                long offset = 0;
                long length = 0;

                if (font2.getFont().getCvt() != null) {
                    outFont.getFont().setCvt(new CvtTable(outFont.getFont(), outFont));
                    // The compile methods return data, offset and length through one-element
                    // arrays, which work as out parameters.
                    byte[][] dataTempRef_ = new byte[][]{data};
                    long[] offsetTempRef_ = new long[]{0L};
                    long[] lengthTempRef_ = new long[]{0L};
                    font2.getFont().getCvt().compile(dataTempRef_, offsetTempRef_, lengthTempRef_);
                    data = dataTempRef_[0];
                    offset = offsetTempRef_[0];
                    length = lengthTempRef_[0];
                    outFont.getFont().getCvt().rawData = data;
                }

                if (font2.getFont().getPrep() != null) {
                    outFont.getFont().setPrep(new PrepTable(outFont.getFont(), outFont));
                    byte[][] dataTempRef_ = new byte[][]{data};
                    // prep is compiled with the offset and length left by the cvt step, and fpgm
                    // below with those left by prep.
                    long[] offsetTempRef_ = new long[]{offset};
                    long[] lengthTempRef_ = new long[]{length};
                    font2.getFont().getPrep().compile(dataTempRef_, offsetTempRef_, lengthTempRef_);
                    data = dataTempRef_[0];
                    offset = offsetTempRef_[0];
                    length = lengthTempRef_[0];
                    outFont.getFont().getPrep().data = data;
                }

                if (font2.getFont().getFpgm() != null) {
                    outFont.getFont().setFpgm(new FpgmTable(outFont.getFont(), outFont));
                    byte[][] dataTempRef_ = new byte[][]{data};
                    long[] offsetTempRef_ = new long[]{offset};
                    long[] lengthTempRef_ = new long[]{length};
                    font2.getFont().getFpgm().compile(dataTempRef_, offsetTempRef_, lengthTempRef_);
                    data = dataTempRef_[0];
                    offset = offsetTempRef_[0];
                    length = lengthTempRef_[0];
                    outFont.getFont().getFpgm().data = data;
                }
            }

            // These limits are copied after the optional font replacement, so they land in
            // whichever font outFont holds at this point.
            if (font2.getFont().getMaxp() != null) {
                outFont.getFont().getMaxp().setMaxFunctionDefs(font2.getFont().getMaxp().getMaxFunctionDefs());
                outFont.getFont().getMaxp().setMaxInstructionDefs(font2.getFont().getMaxp().getMaxInstructionDefs());
                outFont.getFont().getMaxp().setMaxSizeOfInstructions(font2.getFont().getMaxp().getMaxSizeOfInstructions());
                outFont.getFont().getMaxp().setMaxTwilightPoints(font2.getFont().getMaxp().getMaxTwilightPoints());
                outFont.getFont().getMaxp().setMaxStackElements(font2.getFont().getMaxp().getMaxStackElements());
                outFont.getFont().getMaxp().setMaxStorage(font2.getFont().getMaxp().getMaxStorage());
            }

            if (font2.getFont().getHead() != null) {
                outFont.getFont().getHead().setFlags(font2.getFont().getHead().getFlags());
                outFont.getFont().getHead().setMacStyle(font2.getFont().getHead().getMacStyle());
                outFont.getFont().getHead().setXMin(font2.getFont().getHead().getXMin());
                outFont.getFont().getHead().setYMin(font2.getFont().getHead().getYMin());
                outFont.getFont().getHead().setXMax(font2.getFont().getHead().getXMax());
                outFont.getFont().getHead().setYMax(font2.getFont().getHead().getYMax());
                outFont.getFont().getHead().setFontDirectionHint(font2.getFont().getHead().getFontDirectionHint());
            }

            if (font2.getFont().getOs2() != null) {
                // OS/2 is copied whole first, then fsType is overwritten so the copy always
                // carries the value 8.
                outFont.getFont().getOs2().copyFrom(font2.getFont().getOs2());
                outFont.getFont().getOs2().setFsType(8); // Editing
            }

            if (font2.getFont().getName() != null) {
                // Each id from 1 to 6 is copied separately; copyName skips any id the source
                // lacks, leaving the target's value for that id unchanged.
                copyName(outFont, font2, 1);
                copyName(outFont, font2, 2);
                copyName(outFont, font2, 3);
                copyName(outFont, font2, 4);
                copyName(outFont, font2, 5);
                copyName(outFont, font2, 6);
            }
        }

        return outFont;
    }

    /**
     * Null strings are skipped so a missing source entry never clears the target entry.
     */
    private static void copyName(FontSource outFont, FontSource font2, int nameId) {
        String s = font2.getFont().getName().getString(nameId);
        if (s != null)
            outFont.getFont().getName().setString(nameId, s);
    }

    @Override
    public FontCache getCache() {
        // Returns a new adapter on every call rather than a shared cache object.
        return new FontCacheAdapter(this);
    }

    /**
     * Stores a glyph and returns its index. Components of a composite glyph are added first,
     * recursively, so their indices exist before the composite itself is encoded; a glyph the glyf
     * table already caches returns its cached index, and a font without a glyf table returns 0.
     */
    public final int addGlyph(Glyph glyph) {
        if (TypeConverter.isInstanceOf(glyph, CompositeGlyph.class)) {
            Iterator iterator = ((CompositeGlyph) glyph).getComponents().iterator();
            while (iterator.hasNext())
                addGlyph(((GlyphComponent) iterator.next()).getGlyph());
        }

        if (getFont().getGlyf() == null || !getFont().getGlyf().hasCachedGlyph(glyph)) {
            if (getFont().getGlyf() != null) {
                // The index is the glyph count before the add, and it is what the caller receives
                // whether or not a new slot is created.
                int index = getFont().getMaxp().getNumGlyphs();
                byte[] data = null;
                int size = 0;
                byte[][] dataTempRef_ = new byte[][]{data};
                boolean[] addedNewSlotTempRef_ = new boolean[]{false};
                // encodeGlyph reports the encoded bytes and whether it used a new slot through
                // one-element arrays.
                getFont().getGlyf().encodeGlyph(glyph, dataTempRef_, addedNewSlotTempRef_);
                data = dataTempRef_[0];
                boolean addedNewSlot = addedNewSlotTempRef_[0];
                // Seeds loca with the start offset 0 so the first glyph's end offset has a
                // predecessor.
                if (getFont().getLoca().getOffset().size() == 0)
                    getFont().getLoca().getOffset().add(0);

                if (addedNewSlot) {
                    long last = getFont().getLoca().getOffset().get(getFont().getLoca().getOffset().size() - 1);
                    // Appends the new end offset as last + data.length in unsigned 32 bits; from
                    // loca [0] and 40 encoded bytes it becomes [0, 40], the glyph count rises from
                    // 0 to 1 and index 0 is returned.
                    getFont().getLoca().getOffset().add((last & 0xffffffffL) + data.length & 0xffffffffL);
                    getFont().getHhea().setNumberOfHMetrics((getFont().getHhea().getOffset() & 0xffff) + 1 & 0xffff);
                    // Width and left side bearing are narrowed to 16-bit values for the horizontal
                    // metrics entry.
                    getFont().getHmtx().getOffset().add(new HmtxTable.LongHorMetric(TypeConverter.toUInt16(glyph.getWidth()), TypeConverter.toShort(glyph.getLeftSideBearing())));
                    getFont().getMaxp().setNumGlyphs(getFont().getMaxp().getNumGlyphs() + 1);
                }

                return index;
            }

            return 0;
        }

        return getFont().getGlyf().getCachedIndex(glyph);
    }

    @Override
    public Glyph getGlyph(GlyphRef glyphRef, GlyphContext context) {
        // Dispatches on the reference type; any GlyphRef that is neither a GlyphIndex nor a
        // GlyphName yields null.
        Glyph glyph = null;
        GlyphIndex byIndex;
        GlyphName byName;
        if ((byIndex = TypeConverter.cast(glyphRef, GlyphIndex.class)) != null)
            glyph = getGlyph(byIndex.getIndex(), context);
        else if ((byName = TypeConverter.cast(glyphRef, GlyphName.class)) != null)
            glyph = getGlyph(byName.getName(), context);
        return glyph;
    }

    public final Glyph getGlyph(String postScriptName, GlyphContext context) {
        Glyph glyph = null;
        // An embedded CFF font takes precedence, and its glyphs are then scaled to the context
        // size. Without CFF the name is mapped to an index through post, and with neither table
        // the result is null.
        if (getCffFont() != null) {
            glyph = ((CffFont) getCffFont()).getGlyphByName(postScriptName);
            applyScale(glyph, context);
        } else if (getFont().getPost() != null)
            glyph = getGlyph(getFont().getPost().getGlyphIndex(postScriptName), context);
        return glyph;
    }

    public final Glyph getGlyph(int index, GlyphContext context) {
        Glyph glyph = null;
        // CFF glyphs go through applyScale, while glyf glyphs are built by the glyf table with the
        // context passed through.
        if (getCffFont() != null) {
            glyph = ((CffFont) getCffFont()).getGlyphByIndex(index);
            applyScale(glyph, context);
        } else
            glyph = getFont().getGlyf().getGlyph(index, context);
        return glyph;
    }

    @Override
    public GlyphRef[] getGlyphRefs() {
        // One GlyphIndex per glyph, from 0 to getGlyphCount() - 1; a font without maxp gives an
        // empty array.
        GlyphRef[] result = new GlyphRef[getGlyphCount()];
        int k = 0;
        for (int i = 0; i < getGlyphCount(); i++) {
            result[k] = new GlyphIndex(i);
            k++;
        }
        return result;
    }

    public void consume(GlyphRef glyphRef, GlyphConsumer callback) {
        // References of any other type are ignored without calling the callback.
        GlyphIndex byIndex = TypeConverter.cast(glyphRef, GlyphIndex.class);
        if (byIndex != null)
            consume(byIndex.getIndex(), callback);
        else {
            GlyphName byName = TypeConverter.cast(glyphRef, GlyphName.class);
            if (byName != null)
                consume(byName.getName(), callback);
        }
    }

    public final void consume(String postScriptName, GlyphConsumer callback) {
        // Outlines can be streamed only from glyf; a font with CFF data throws here instead.
        if (getCffFont() != null)
            throw new NotImplementedException("TTF fonts support with CFF inside is not implemented");
        else if (getFont().getPost() != null)
            consume(getFont().getPost().getGlyphIndex(postScriptName), callback);
    }

    public final void consume(int index, GlyphConsumer callback) {
        if (getCffFont() != null)
            throw new NotImplementedException("TTF fonts support with CFF inside is not implemented");
        else
            getFont().getGlyf().consume(index, callback);
    }

    @Override
    public GlyphRef[] getGlyphRefs(String textInfo) {
        // Shaping runs only when both GDEF and GSUB exist; otherwise, or when no script tag is
        // resolved for the text, the base class mapping is used.
        if (getFont().getGdef() != null && getFont().getGsub() != null) {
            String tag;
            byte flags = 0;
            byte[] flagsTempRef_ = new byte[]{flags};
            // The 1 selects GSUB, matching applyLookups' table selector; the resolver also returns
            // flags through a one-element array that applyLookups receives as its rightToLeft
            // argument.
            tag = ScriptResolver.resolve(this, 1, textInfo, flagsTempRef_);
            flags = flagsTempRef_[0];
            if (tag == null)
                return super.getGlyphRefs(textInfo);
            FeatureSet features = null;
            FeatureResolver.Selection resolverSelection = new FeatureResolver().resolve(textInfo, this);
            features = new FeatureSet(resolverSelection, this);
            // Only the GSUB lookups run here; positioning lookups are applied in getFeatures.
            applyLookups(this, 1, features, tag, flags);
            List<GlyphRef> result = new List<GlyphRef>();
            {
                // Entries are collected in FeatureSet order, and the iterator is disposed in the
                // finally block when it is Disposable, even if reading fails.
                Iterator iter_ = features.getEntries().iterator();
                try {
                    while (iter_.hasNext()) {
                        FeatureEntry entry = (FeatureEntry) iter_.next();
                        result.addItem(entry.getGlyphRef());
                    }
                } finally {
                    if (TypeConverter.isIteratorOf(iter_, Disposable.class))
                        ((Disposable) iter_).dispose();
                }
            }
            return result.toArray(new GlyphRef[0]);
        }

        return super.getGlyphRefs(textInfo);
    }

    public final FeatureSet getFeatures(String textInfo, GlyphContext context) {
        // Unlike getGlyphRefs, this also applies GPOS lookups when present, then lets
        // FeatureApplier apply the features for the given context and runs post-processing when
        // the set asks for it.
        if (getFont().getGdef() != null && getFont().getGsub() != null) {
            String tag;
            byte flags = 0;
            byte[] flagsTempRef_ = new byte[]{flags};
            tag = ScriptResolver.resolve(this, 1, textInfo, flagsTempRef_);
            flags = flagsTempRef_[0];
            // Without a resolved script, or without GDEF and GSUB, the result is a FeatureSet
            // built directly from the text with no lookups applied.
            if (tag == null)
                return new FeatureSet(textInfo, this);
            FeatureSet features = null;
            FeatureResolver.Selection resolverSelection = new FeatureResolver().resolve(textInfo, this);
            features = new FeatureSet(resolverSelection, this);
            applyLookups(this, 1, features, tag, flags);
            // GPOS lookups run after GSUB, on the set GSUB has already changed.
            if (getFont().getGpos() != null)
                applyLookups(this, 0, features, tag, flags);
            FeatureApplier applier = new FeatureApplier(this);
            applier.apply(features, context);
            if (features.needsPostProcess())
                applier.applyPostProcess(features);
            return features;
        }

        return new FeatureSet(textInfo, this);
    }

    private void applyScale(Glyph glyph, GlyphContext context) {
        // The ratio is fontSize / unitsPerEm from getScale; with unitsPerEm 1000 and size 10 it is
        // 0.01, so a 500-unit width becomes 5.0 and the transform scales both axes by 0.01. A zero
        // ratio leaves the glyph unscaled, but the right side bearing is still set to width minus
        // the bounds' xMax.
        double ratio = getScale(context.getSize()).getRatio();
        if (ratio != 0.0) {
            glyph.setTransform(new ComponentTransform(new Double[]{ratio, 0.0, 0.0, ratio, 0.0, 0.0}));
            glyph.setWidth(glyph.getWidth() * ratio);
            // The left side bearing is reset to 0 once the glyph carries a transform.
            glyph.setLeftSideBearing(0.0);
        }

        glyph.setRightSideBearing(glyph.getWidth() - glyph.getBounds().xMax);
    }

    @Override
    public double getStringWidth(String s, double size, GlyphContext context) {
        // Each character's glyph width is normalised to 1000 units per em and the sum is then
        // scaled by size / 1000. With unitsPerEm 2048, a glyph 1024 units wide adds 500, and at
        // size 12 one such character gives 6.0. Characters with no glyph reference add nothing,
        // and without a cmap the width is 0.
        double width = 0;
        if (getFont().getCmap() != null) {
            for (int i = 0; i < s.length(); i++) {
                GlyphRef glyphRef = getGlyphMapper().getGlyphRef(s.charAt(i));
                if (glyphRef != null)
                    width += getMetrics().getGlyphWidth(glyphRef, context) / (getMetrics().getUnitsPerEm() & 0xffffffffL) * 1000.0;
            }
        }

        return width * size / 1000.0;
    }

    public final ScaleFactor getScale(float fontSize) {
        ScaleFactor scale = new ScaleFactor();
        // The size is the rounded point size, so 11.6 becomes 12, while the ratio keeps the
        // unrounded value divided by unitsPerEm read as unsigned 32 bits.
        scale.setSize(TypeConverter.toInt32(MathUtils.round(fontSize)));
        scale.setRatio((double) fontSize / (getMetrics().getUnitsPerEm() & 0xffffffffL));
        return scale;
    }

    private void loadCffFont() {
        // Double-checked under cffLock so the CFF table is parsed at most once; a missing table or
        // missing offset data leaves cffFont null and still marks the load done.
        if (!cffLoaded) {
            synchronized (cffLock) {
                if (!cffLoaded) {
                    if (getFont().getCff() != null && getFont().getCff().getOffset() != null)
                        cffFont = createFont(2, getFont().getCff().getOffset());
                    cffLoaded = true;
                }
            }
        }
    }

    /**
     * After normalize, a name containing "italic" adds 4 and "bold" adds 2, so "bold italic" gives
     * 6; a null name or one with neither word gives 1.
     */
    private static int computeStyleFlags(String name) {
        int flags = 0;
        if (name != null) {
            name = StringHelper.normalize(name);
            if (StringHelper.indexOf(name, "italic") != -1)
                flags |= 4;
            if (StringHelper.indexOf(name, "bold") != -1)
                flags |= 2;
        }

        if (flags == 0)
            flags = 1;
        return flags;
    }

    /**
     * Resolves a reference to a glyph index: a GlyphIndex directly, a GlyphName through post when
     * that table exists, and anything else, including names without a post table, to 0.
     */
    final int glyphIndexOf(GlyphRef glyphRef) {
        GlyphIndex byIndex;
        GlyphName byName;
        if ((byIndex = TypeConverter.cast(glyphRef, GlyphIndex.class)) != null)
            return byIndex.getIndex();
        else if (getFont().getPost() != null && (byName = TypeConverter.cast(glyphRef, GlyphName.class)) != null)
            return getFont().getPost().getGlyphIndex(byName.getName());
        else
            return 0;
    }

    public final List<String> getTableNames() {
        // Returns the live list, so changes by the caller are visible to this font.
        return tableNames;
    }

    /**
     * gTable 1 selects GSUB and any other value GPOS, for both the script and the feature list. A
     * script missing from the table throws MissingScriptException. Only the script's default
     * language system is used, and when it names a required feature only that feature is applied
     * and the resolved feature list is skipped.
     */
    private static void applyLookups(FontSource font, int gTable, FeatureSet features, String scriptTag, byte rightToLeft) {
        LookupTables lookups = new LookupTables(font);
        ScriptTable script = gTable == 1
            ? font.getFont().getGsub().getScriptList().getScript(scriptTag)
            : font.getFont().getGpos().getScriptList().getScript(scriptTag);
        if (script == null)
            throw new MissingScriptException(StringHelper.format("Can't find \"{0}\" script", new Object[]{scriptTag}));
        try {
            LangSysRecord lang = script.getDefaultLangSys();
            // 0xffff marks no required feature; a value of 3, for example, applies feature 3 alone
            // and returns.
            if ((lang.getRequiredFeatureIndex() & 0xffff) != 0xffff) {
                LookupGroup group1 = lookups.forTable(gTable);
                group1.apply(lang.getRequiredFeatureIndex() & 0xffff, features);
                return;
            }

            LookupGroup group = lookups.forTable(gTable);
            // FeatureResolver picks feature indices from the language system and feature list
            // using the table selector and the flags; each is masked to 16 bits before its lookups
            // are applied in array order.
            Integer[] indices = FeatureResolver.resolveFeatureIndices(gTable, rightToLeft, lang,
                gTable == 1 ? font.getFont().getGsub().getFeatureList() : font.getFont().getGpos().getFeatureList());
            for (Integer index : indices)
                group.apply(index.intValue() & 0xffff, features);
        } catch (LookupException e) {
        } catch (RuntimeException e) {
            throw e;
        }
    }

    /**
     * Records the tag, then builds the table class for it from the reader at offset with the given
     * size and original size, replacing any table of that kind already set. The keyword's position
     * selects the case, so "glyf", fourth in TABLE_KEYWORDS, reaches case 3; tags with no keyword
     * are only recorded.
     */
    final void loadTable(String tag, FontFile reader, long offset, long size, long origSize) {
        tableNames.addItem(tag);
        // The tag is normalized and reduced to a canonical key before the lookup, so variants
        // these helpers fold together map to the same keyword.
        switch (TABLE_KEYWORDS.indexOf(StringHelper.canonicalKey(StringHelper.normalize(tag)))) {
            case 0:
                font.setName(new NameTable(reader, offset, size, origSize));
                // A freshly loaded name table gets the same change handler as in the default
                // constructor, since the handler list belongs to the table instance.
                font.getName().nameChangedHandlers.add(new EventHandler() {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.Fonts.TTF.TTFFont.NameTableOnNameChanged(System.Object,System.EventArgs)";
                    }

                    @Override
                    public void invoke(Object sender, EventArgs args) {
                        onNameChanged(sender, args);
                    }
                });

                break;
            case 1:
                font.setMaxp(new MaxpTable(reader, offset, size, origSize));
                break;
            case 2:
                font.setHead(new HeadTable(reader, offset, size, origSize));
                break;
            case 3:
                font.setGlyf(new GlyfTable(reader, offset, size, origSize));
                break;
            case 4:
                font.setLoca(new LocaTable(reader, offset, size, origSize));
                break;
            case 5:
                font.setCmap(new CmapTable(reader, offset, size, origSize));
                break;
            case 6:
                font.setHhea(new HheaTable(reader, offset, size, origSize));
                break;
            case 7:
                font.setHmtx(new HmtxTable(reader, offset, size, origSize));
                break;
            case 8:
                font.setPost(new PostTable(reader, offset, size, origSize));
                break;
            case 9:
                font.setKern(new KernTable(reader, offset, size, origSize));
                break;
            case 10:
                // Only stored here; the CFF font itself is built lazily by loadCffFont on first
                // use.
                font.setCff(new CffTable(reader, offset, size, origSize));
                break;
            case 11:
                font.setCvt(new CvtTable(reader, offset, size, origSize));
                break;
            case 12:
                font.setFpgm(new FpgmTable(reader, offset, size, origSize));
                break;
            case 13:
                font.setPrep(new PrepTable(reader, offset, size, origSize));
                break;
            case 14:
                font.setOs2(new Os2Table(reader, offset, size, origSize));
                break;
            case 15:
                font.setGdef(new GdefTable(reader, offset, size, origSize));
                break;
            case 16:
                font.setGpos(new GposTable(reader, offset, size, origSize));
                break;
            case 17:
                font.setGsub(new GsubTable(reader, offset, size, origSize));
                break;
            default:
                break;
        }
    }
}
