package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

// TrueType font program built from its font tables
public class TrueTypeFontProgram extends FontLoader{
    private GlyphReader glyphReader;
    private TableCacheImpl tableCache;
    private FontReader2 fontTables;
    private FontDescriptor sourceFont;
    private FontLoader cffFont;
    private Object cffLock = new Object();
    private boolean cffLoaded;
    private String fullName;
    private String fontFamily;
    private String fontSubfamily;
    private int styleWeight;
    private NameCollection fullNameRecord;
    private NameCollection postScriptNameRecord;
    private Object nameLock = new Object();
    private Object postScriptLock = new Object();
    private boolean symbolEncoding = false;
    private FontKind fontType = FontKind.TrueType;
    // Known table tags; the index of a tag selects the table class in addTable
    private static final AttributeNameSet tableTagIndex = new AttributeNameSet(
            "name", "maxp", "head", "glyf", "loca", "cmap",
            "hhea", "hmtx", "post", "kern", "cff",
            "cvt", "fpgm", "prep", "os/2",
            "vhea", "vmtx", "ltsh", "gasp", "gdef", "gpos", "gsub");
    // Copy constructor that leaves all fields at their defaults
    TrueTypeFontProgram(TrueTypeFontProgram source) {
   
    }
    TrueTypeFontProgram( ){
        glyphReader = (new GlyphReader(this)); // Initialize the reader field with a new GlyphReader instance that takes this font as a parameter
        fontTables = FontReader2.create(); // Initialize the fontTables field with an empty table set
        // Add the default tables for a new TrueType font
        fontTables.addTable( new HeadTable(fontTables, this)); // Add a head table
        // Format 1 selects 32-bit loca offsets, matching the long offsets that addGlyph appends.
        fontTables.getHead().setIndexToLocFormat((short)1); // Set the indexToLocFormat of the head table to 1
        fontTables.addTable( new HheaTable(fontTables,this) ); // Add an hhea table
        fontTables.addTable( new HorizontalMetric(fontTables,this)); // Add an hmtx table
        fontTables.addTable( new MaxpTable(fontTables,this) ); // Add a maxp table
        fontTables.addTable( new FontFlags(fontTables,this)); // Add an OS/2 table
        fontTables.addTable( new NameTable(fontTables, this) ); // Add a name table
        // The listener keeps the cached family, subfamily, full and PostScript names in sync
        // whenever the name table changes.
        fontTables.getNameTable().changeEvent.add(new ChangeListener() {
            @Override
            public void onChanged(Object sender, EventArgs args){
                onTableLoaded(sender, args);
            }
        });
        fontTables.addTable( new PostTable(fontTables,this) ); // Add a post table
        fontTables.addTable( new CmapTable(fontTables,this) ); // Add a cmap table
        fontTables.addTable( new LocaTable(fontTables,this) ); // Add a loca table
        fontTables.addTable( new TrueTypeGlyfTable(fontTables,this) ); // Add a glyf table
        // This must run after the glyf table is added, because setHeadTable writes into the glyf
        // table's source.
        this.setHeadTable(FontHelper2.createFrameShape(this));
        // Code 65535 is mapped to glyph 0 so the new font's cmap is never empty.
        fontTables.getCmap().setMapping(65535L, 0L); // Map code 65535 to glyph 0 in the cmap table


    } // End of constructor
    private void onTableLoaded(Object sender, EventArgs args) {
        final NameTable.NameChangedArgs e = (NameTable.NameChangedArgs) args;
        switch (e.nameId) {
            case FontFamily:
                fontFamily = this.getFontTables().getNameTable().getName(NameId.FontFamily);
                break;
            case PostScriptName:
                postScriptNameRecord = this.getFontTables().getNameTable().getUnicodeNames(NameId.PostScriptName);
                break;
            case FullName:
                fullName = this.getFontTables().getNameTable().getName(NameId.FullName);
                fullNameRecord = this.getFontTables().getNameTable().getUnicodeNames(NameId.FullName);
                break;
            case FontSubfamily:
                fontSubfamily = this.getFontTables().getNameTable().getName(NameId.FontSubfamily);
                styleWeight = calculateStyleWeight(fontSubfamily);
                break;
            default:
                break;
        }
    }
    // Constructor that takes a font descriptor and the font tables as parameters
    TrueTypeFontProgram(FontDescriptor sourceFont, FontReader2 fontTables) {
        glyphReader = (new GlyphReader(this)); // Initialize the reader field with a new GlyphReader instance that takes this font as a parameter
        // No default tables or name listener are created here. The caller's table set is used as
        // is, and name fields stay null until a setter runs.
        this.fontTables = fontTables; // Initialize the fontTables field with the input value
        this.sourceFont = sourceFont; // Initialize the sourceFont field with the input value
        styleWeight = 0; // Initialize the styleWeight field to be 0
    } // End of constructor

    // Define a method to check if the font is a symbol font
    boolean isSymbolFont() {
        // Return true if enabled in FontSettings or if the font is recognized as a known symbol font
        return FontSettings.getInstance().isEnabled()
                || isKnownSymbolFont();
    } // End of method

    // Define a method to get the source file of the glyf table
    FontFile getHeadTable() {
        return getFontTables().getGlyf().getSource().getSourceFile(); // Return the source file of the glyf table
    } // End of method

    // Define a method to set the source file of the glyf table
    void setHeadTable(FontFile value) {
        getFontTables().getGlyf().getSource().setSourceFile(value); // Set the source file of the glyf table to the input value
    } // End of method

    // Define a method to get the fontTables property
    public FontReader2 getFontTables() {
        return fontTables;
    } // End of method

    // Define a method to set the fontTables property
    void setFontTables(FontReader2 value) {
        fontTables = value; // Set the fontTables property to the input value
    } // End of method

    // Define a method to get the cffFont property
    public FontLoader getCffFont() {
        loadCffFont(); // Load the CFF font if not already loaded
        return cffFont; // Return the cffFont property
    } // End of method

    // Define a method to get the type of the font
    @Override
    public FontType getType() {
        return FontType.TTF; // Return FontType.TTF
    } // End of method

    // Define a method to get the font family name
    @Override
    public String getFamilyName() {
        return fontFamily; // Return the fontFamily property
    } // End of method

    // Define a method to set the font family name
    @Override
    public void setFamilyName(String value) {
        setFamilyName(value, true); // Call the internal method with the input value and true flag
    } // End of method

    // Set the font family name without marking the name table as modified
    void setFamilyNameSilently(String value) {
        setFamilyName(value, false);
    } // End of method

    // Define an internal method to set the font family name with a flag
    void setFamilyName(String value, boolean setModified) {
        fontFamily = value; // Set the fontFamily property to the input value
        // The field is updated even when the value is null or there is no name table. Only the
        // name-table write is skipped.
        if (getFontTables().getNameTable() == null || value == null) // If the nameTable or the value is null, return without doing anything
            return;
        getFontTables().getNameTable().setBothNames(NameId.FontFamily, fontFamily); // Store the family name in the nameTable
        if (setModified) { // If the flag is true, set the isModified property of the nameTable to true
            getFontTables().getNameTable().setModified(true);
        }
    } // End of method

    // Define a method to get the font subfamily name
    @Override
    public String getSubfamilyName() {
        return fontSubfamily; // Return the fontSubfamily property
    } // End of method

    // Define a method to set the font subfamily name
    @Override
    public void setSubfamilyName(String value) {
        setSubfamilyName(value, true); // Call the internal method with the input value and true flag
    } // End of method

    // Set the font subfamily name without marking the name table as modified
    void setSubfamilyNameSilently(String value) {
        setSubfamilyName(value, false);
    } // End of method

    // Define an internal method to set the font subfamily name with a flag
    void setSubfamilyName(String value, boolean setModified) {

        fontSubfamily = value; // Set the fontSubfamily property to the input value
        // The style weight is recomputed from the subfamily before the null check, so a null
        // subfamily also updates it.
        styleWeight = calculateStyleWeight(fontSubfamily); // Calculate and set the styleWeight property based on the fontSubfamily property

        // If the nameTable is null or the value is null, return without doing anything
        if (getFontTables().getNameTable() == null || value == null) {
            return;
        }
        // Store the subfamily name in the nameTable
        getFontTables().getNameTable().setBothNames(NameId.FontSubfamily, fontSubfamily);
        // If the flag is true, set the isModified property of the nameTable to true
        if (setModified) {
            getFontTables().getNameTable().setModified(true);
        }
    } // End of method

    // Define a method to get the style weight
    @Override
    public int getStyleWeight() {
        return styleWeight; // Return the styleWeight property
    } // End of method

    // Define a method to get the full name
    @Override
    public String getFullName() {
        return fullName; // Return the fullName property
    } // End of method

    // Define a method to set the full name
    @Override
    public void setFullName(String value) {
        setFullName(value, true); // Call the internal method with the input value and true flag
    } // End of method

    // Set the full name without marking the name table as modified
    void setFullNameSilently(String value) {
        setFullName(value, false);
    } // End of method

    // Define an internal method to set the full name with a flag
    void setFullName(String value, boolean setModified) {
        fullName = value; // Set the fullName property to the input value
        // If the nameTable is null or the value is null, return without doing anything
        if (getFontTables().getNameTable() == null || value == null) {
            return;
        }
        // Store the full name in the nameTable
        getFontTables().getNameTable().setBothNames(NameId.FullName, fullName);
        // If the setModified flag is true, set the isModified property of the nameTable to true
        if (setModified) {
            getFontTables().getNameTable().setModified(true);
        }
    } // End of method

    // Define a method to get the full name record
    @Override
    public NameCollection getFullNameRecord() {
        // If the fullNameRecord is null, initialize it with a new NameCollection object based on the fullName property
        if (fullNameRecord == null)
            synchronized (nameLock) {
                {
                    if (fullNameRecord == null) {
                        fullNameRecord = new NameCollection(getFullName());
                    }
                }
            }
        return fullNameRecord;
    } // End of method

    // Define an internal method to set the full name record
    @Override
    void setFullNameRecord(NameCollection value) {

        fullNameRecord = value; // Set the fullNameRecord property to the input value

    } // End of method

    // Define a method to get the post script name record
    @Override
    public NameCollection getPostScriptNameRecord() {
        // If the postScriptNameRecord is null, initialize it with a new NameCollection object based on the fullName property
        if (postScriptNameRecord == null)
            synchronized (postScriptLock)
            {
                if (postScriptNameRecord == null) {
                    // When no PostScript name record was loaded, this falls back to a collection
                    // built from the full name.
                    postScriptNameRecord = new NameCollection(getFullName());
                }
            }
        return postScriptNameRecord;
    } // End of method

    // Define an internal method to set the post script name record
    @Override
    void setPostScriptNameRecord(NameCollection value) {
        postScriptNameRecord = value; // Set the postScriptNameRecord property to the input value
    } // End of method

    // Define a method to get the count of glyphs in the font
    @Override
    public int getGlyphCount() {
        if (getFontTables().getMaxp() == null) // Without a maxpTable, use the CFF font when symbol encoding is set, else return 0
        {
            // Without maxp, the CFF glyph count is used only when symbol encoding is set and a cff
            // table exists. Otherwise the count is 0.
            if (symbolEncoding && getFontTables().getCff() != null && getCffFont() != null) {
                return (int) (getCffFont().getGlyphCount() & 0xFFFF);
            } else
                return 0;
        }
        // numGlyphs is masked to 16 bits, so the count always falls within 0 to 65535.
        return (int) (getFontTables().getMaxp().getNumGlyphs() & 0xFFFF); // Return the number of glyphs from the maxpTable property
    } // End of method

    // Define a method to check if the cmap table has a subtable for platform 3, encoding 0
    public boolean hasGlyphData() {
        // Platform 3 with encoding 0 is the Windows Symbol cmap subtable.
        return getFontTables().getCmap().getSubtables((int) 3, 0).length > 0; // Return true if the cmap table has any subtable with platform id 3 (Windows) and encoding id 0 (Symbol)
    } // End of method

    // Define a method to get the table cache provider
    @Override
    public TableCacheProvider getTableCache() {
        // The cache is created lazily and without a lock.
        if (tableCache == null) { // If the tableCache is null, initialize it with a new TableCacheImpl object that takes this font as a parameter
            tableCache = new TableCacheImpl(this);
        }
        return tableCache; // Return the tableCache property
    } // End of method

    // Define a method to get the glyph table provider
    @Override
    public GlyphTable getGlyphTable() {
        return glyphReader; // Return the glyphReader
    } // End of method

    // Define a method to get the index type for glyph indices
    @Override
    public IndexType getIndexType() {
        return IndexType.Int32Index; // Return IndexType.Int32Index
    } // End of method

    // Define a method to get the source font descriptor
    @Override
    public FontDescriptor getSourceFont() {
        return sourceFont; // Return the sourceFont property
    } // End of method

    // Define an internal method to check if the font has symbol encoding
    boolean isSymbolEncoding() {
        return symbolEncoding; // Return the symbolEncoding property
    } // End of method

    // Define an internal method to set the font symbol encoding
    void setSymbolEncoding(boolean value) {
        symbolEncoding = value; // Set the symbolEncoding property to the input value
    } // End of method

    // Define an internal method to get the font type
    FontKind getFontType() {
        return fontType; // Return the fontType property
    } // End of method

    // Define an internal method to set the font type
    void setFontType(FontKind value) {
        fontType = value; // Set the fontType property to the input value
    } // End of method

    // Define an internal method to check if the font has GDEF, GSUB and GPOS tables
    boolean hasCompleteNameTables() {
        return (fontTables.getGdef() != null && fontTables.getGdef().isParsed() && fontTables.getGsub() != null
                && fontTables.getGsub().isParsed() && fontTables.getGpos() != null); // Return true if the GDEF and GSUB tables are present and parsed and the GPOS table is present
    } // End of method

    // Define a method to create an empty font based on the TrueTypeFont class
    static FontLoader createEmpty() {
        return new TrueTypeFontProgram();
    } // End of method

    // Define a method to copy from a font based on the FontLoader class
    static FontLoader copyFrom(FontLoader font, CopyOptions copyOptions) {

        // Create a new TrueTypeFont object named result
        TrueTypeFontProgram result = new TrueTypeFontProgram();
        TrueTypeFontProgram ttfFont ;
        // Only a TrueType source font is copied
        if (font instanceof TrueTypeFontProgram) {
            ttfFont = (TrueTypeFontProgram) font;
            // If the copyOptions object has the includeGlyphs property set to true
            if (copyOptions.isIncludeGlyphs())
            {
                // If the ttfFont object has a Head table, use its source as the glyf source of the result
                if (ttfFont.getFontTables().getHead() != null)
                    result.setHeadTable(ttfFont.getFontTables().getHead().getSource());

                // Declare and initialize variables to store table data and position
                byte[] buf = null;
                long pos = 0;
                long size = 0;

                // If the ttfFont object has a CVT table
                if (ttfFont.getFontTables().getCvt() != null) {
                    // Add a new CvtTable to the result object
                    result.getFontTables().addTable(new CvtTable(result.getFontTables(), result));
                    // Save the CVT table data into the buf array and update the pos and size variables
                    byte[][] _buf = {buf};
                    long[] _pos = {pos};
                    long[] _size = {size};
                    ttfFont.getFontTables().getCvt().save(_buf, _pos, _size);
                    // Set the data property of the CVT table to the buf array
                    buf = _buf[0];
                    pos = _pos[0];
                    size = _size[0];
                    // Only the saved bytes are copied. pos and size are not stored on the new
                    // table.
                    result.getFontTables().getCvt().data = buf;
                }

                // Repeat the same process for the PREP table
                if (ttfFont.getFontTables().getPrep() != null) {
                    result.getFontTables().addTable(new PrepTable(result.getFontTables(), result));
                    byte[][] _buf = {buf};
                    long[] _pos = {pos};
                    long[] _size = {size};
                    ttfFont.getFontTables().getPrep().save(_buf, _pos, _size);
                    // Set the data property of the PREP table to the buf array
                    buf = _buf[0];
                    pos = _pos[0];
                    size = _size[0];
                    result.getFontTables().getPrep().data = (buf);
                }

                // Repeat the same process for the FPGM table
                if (ttfFont.getFontTables().getFpgm() != null) {
                    result.getFontTables().addTable(new FpgmTable(result.getFontTables(), result));
                    byte[][] _buf = {buf};
                    long[] _pos = {pos};
                    long[] _size = {size};
                    ttfFont.getFontTables().getFpgm().save(_buf, _pos, _size);
                    // Set the data property of the FPGM table to the buf array
                    buf = _buf[0];
                    pos = _pos[0];
                    size = _size[0];
                    result.getFontTables().getFpgm().data = buf;
                }
            }

            //  If the ttfFont object has a Maxp table
            if (ttfFont.getFontTables().getMaxp() != null) {

                // Copy the following values from the Maxp table of the ttfFont object to the Maxp table of the result object:
				result.getFontTables().getMaxp().setMaxPoints(ttfFont.getFontTables().getMaxp().getMaxPoints());
                result.getFontTables().getMaxp().setMaxContours(ttfFont.getFontTables().getMaxp().getMaxContours());
                result.getFontTables().getMaxp().setMaxCompositePoints(ttfFont.getFontTables().getMaxp().getMaxCompositePoints());
                result.getFontTables().getMaxp().setMaxCompositeContours(ttfFont.getFontTables().getMaxp().getMaxCompositeContours());

                result.getFontTables().getMaxp().setMaxZones(ttfFont.getFontTables().getMaxp().getMaxZones());
                result.getFontTables().getMaxp().setMaxTwilightPoints(ttfFont.getFontTables().getMaxp().getMaxTwilightPoints());
				
            }

            // If the ttfFont object has a Head table
            if (ttfFont.getFontTables().getHead() != null) {
                // Copy the following values from the Head table of the ttfFont object to the Head table of the result object:
				result.getFontTables().getHead().setUnitsPerEm(ttfFont.getFontTables().getHead().getUnitsPerEm());
				result.getFontTables().getHead().setCreated(ttfFont.getFontTables().getHead().getCreated());
                result.getFontTables().getHead().setXMin(ttfFont.getFontTables().getHead().getXMin());
				result.getFontTables().getHead().setModified(ttfFont.getFontTables().getHead().getModified());
                result.getFontTables().getHead().setXMax(ttfFont.getFontTables().getHead().getXMax());
                result.getFontTables().getHead().setYMin(ttfFont.getFontTables().getHead().getYMin());
                result.getFontTables().getHead().setYMax(ttfFont.getFontTables().getHead().getYMax());
                result.getFontTables().getHead().setMacStyle(ttfFont.getFontTables().getHead().getMacStyle());
            }

            // If the ttfFont object has this table
            if (ttfFont.getFontTables().getPostTable() != null) {

                // Copy the table of the ttfFont object into the table of the result object and set its format to 8
                result.getFontTables().getPostTable().copyFrom(ttfFont.getFontTables().getPostTable());
                // The format is set to 8 whatever format the source post table had.
                result.getFontTables().getPostTable().setFormat(8);
            }

            // If the ttfFont object has a Name table
            if (ttfFont.getFontTables().getNameTable() != null) {

                // For each NameId of interest, copy it from the ttfFont object to the result object if it is not null
                copyName(result, ttfFont, NameId.FontFamily);
                copyName(result, ttfFont, NameId.FontSubfamily);
                copyName(result, ttfFont, NameId.UniqueFontId);
                copyName(result, ttfFont, NameId.FullName);
                copyName(result, ttfFont, NameId.Version);
                copyName(result, ttfFont, NameId.PostScriptName);
            }

        }

        // Return the new font
        return result;
    } // End of method

    // Define an internal method to copy a specific name from the ttfFont object to the result object based on the NameId enum value
    private static void copyName(TrueTypeFontProgram result, TrueTypeFontProgram ttfFont, NameId nameId) {
         // Copy it from the ttfFont object to the result object using the setBothNames method of the NameTable class
        String value = ttfFont.getFontTables().getNameTable().getName(nameId);
		if (value != null)
            result.getFontTables().getNameTable().setBothNames(nameId, value);
    } // End of method

    // Define an internal method to create the serializer of this font
    @Override
    FontSerializer createSerializer() {
        return new TrueTypeSerializer(this); // Return a new TrueTypeSerializer object for this font
    } // End of method

    // Define an internal method that adds a glyph to the font
    // and returns its glyph index, or 0 when there is no glyf table
    int addGlyph(Glyph glyph) {
        // If the glyph is a composite glyph, add all its components to the font
        if (glyph instanceof CompositeGlyph) {
            // Components are added before the composite itself, so each component already has an
            // index when the composite's bytes are produced.
            for (GlyphComponent component : ((CompositeGlyph) glyph).getComponents()) {
                addGlyph(component.getGlyph());
            }
        }

        // If the glyph is not in the glyph table yet, add it to the glyph table and update the font tables
        // A cached glyph returns its cached index instead
        if (getFontTables().getGlyf() == null || !getFontTables().getGlyf().isCached(glyph)){
            if(getFontTables().getGlyf() != null)
            {
                // The new glyph's index is the glyph count before it is added. With 10 glyphs in
                // maxp, the added glyph gets index 10, and maxp is raised to 11 further down.
                int offset = getFontTables().getMaxp().getNumGlyphs();
                byte[] buf = null;
                int endOffset = 0;
                boolean hasOutline ;

                byte[][] _buf = {buf};
                boolean[] _hasOutline = {false};
                getFontTables().getGlyf().getGlyphBytes(glyph, _buf , _hasOutline);
                buf =  _buf[0];
                hasOutline =   _hasOutline[0];

                // If this is the first offset, always include it in the loca table.
                if (getFontTables().getLoca().getOffsets().size() == 0)
                    getFontTables().getLoca().getOffsets().add(Integer.valueOf(0));
                // If the glyph has outline, add its end offset to the loca table and update hhea and hmtx tables and maxp table.
                if (hasOutline) {
                    // Append the offset of the next glyf entry.
                    long lastOff = getFontTables().getLoca().getOffsets().get((getFontTables().getLoca().getOffsets().size() - 1));
                    // Loca offsets are stored as int, so the last one is masked to an unsigned
                    // value before the glyph length is added. For example, a last offset of 1200
                    // and an 84-byte glyph append 1284.
                    getFontTables().getLoca().getOffsets().add(( (lastOff & 0xFFFFFFFFL) + (long)buf.length));
                    getFontTables().getHhea().setNumberOfHMetrics(getFontTables().getHhea().getNumberOfHMetrics() + 1);
                    getFontTables().getHmtx().getMetrics().add(new HorizontalMetric.Metric(
                            (int) glyph.getAdvanceWidth(),
                            (short) glyph.getLeftSideBearing()
                    ));



                    // The count is read back through the hmtx reader's maxp table. It must be
                    // incremented only after the hmtx metric is added, so the metrics and glyph
                    // count stay in step.
                    getFontTables().getMaxp().setNumGlyphs(getFontTables().getHmtx().getReader().getMaxp().getNumGlyphs()+1);
                    ItemDictionary.glyphAdded();
                }
                // Return the index of the added glyph
                return offset ;
            }
            else
            {
                return 0;
            }
        }
        else
        {
            return  getFontTables().getGlyf().getCachedIndex(glyph);
        }

    } // End of method

    // Define an internal method that adds the glyphs of another font to this font
    // The method returns the number of glyphs added
    int addGlyphs(FontLoader font2) {
        int count = 0;
        // Create a new dictionary to store the glyph names and IDs
        Dictionary2<Long,String> glyphNames = new Dictionary2<>();
        // The first glyph index to copy, which may be 0 or 1
        long resId = 0;

        // Check if this font already has glyph 0
        if (getGlyphCount() > 0 && getGlyph(0L)  != null) {
            // If it is, set the resourceID to 1 to skip the zero glyph
            resId = 1;

        }

        // Iterate over the glyphs in the source font
        for (long i = resId; i < font2.getGlyphCount(); i++)
        {

            // Get the glyph with the given glyphId from the font2
            Glyph glyph = font2.getGlyph(new GlyphId2(i));

            // Skip glyph ids that font2 does not provide
            if (glyph != null)
            {
                // If the glyph is a composite glyph, we need to iterate over its component glyphs and add them if they have a higher glyphId than the current glyph
                if (glyph instanceof CompositeGlyph)
                {
                    // Cast the glyph as a CompositeGlyph
                    CompositeGlyph comp = ValueConverter.castTo(glyph, CompositeGlyph.class);

                    // Iterate over the component glyphs of the compositeGlyph
                    for (GlyphComponent component : comp.getComponents())
                    {
                        // Get the glyphId of the component glyph
                        long glyphId = ((GlyphId2) component.getGlyph().getKey().getValue()).getValue() ;

                        // If the glyphId of the component is higher than the current glyphId, add the component to the glyphNames
                        if (glyphId > i && !glyphNames.containsKey(glyphId))
                        {

                            // Add the glyphId and the name of the component glyph to the glyphNames
                            glyphNames.addItem(glyphId  , getFontTables().getGlyf().cacheGlyph(component.getGlyph()));
							
                        }
                    }
                }

                // If the glyphNames contain the current glyphId, remove the glyph name from the cached glyphs
                if (glyphNames.containsKey( i))
                {
                    // Remove the glyph name from the cached glyphs
                    getFontTables().getGlyf().removeCachedGlyph(glyphNames.get_Item( i ));
                    // Remove the glyphId from the glyphNames
                    glyphNames.removeItemByKey(i  );
                }

                // Add the glyph to this font
                addGlyph(glyph);
                count++;
            }
        }

        return count;
    }
    // Define an internal method to add glyphs from a GlyphSet object to this FontProgram object
    int addGlyphs(GlyphSet src)
    {
        // Declare a variable to store the number of glyphs added
        int count = 0;
        // Create a map to store glyph keys and names
        Map<Long, String> glyphNames = new HashMap<>();

        // Determine the starting index of the glyphs
        long resId = 0;
        if (getGlyphCount() > 0 && getGlyph(0L)  != null) {
            // If it is, set the resourceID to 1 to skip the zero glyph
            resId = 1;

        }

        // Iterate through the glyphs in the source glyph set
        for (long i = resId; i < src.getCount(); i++)
        {
            // Get the glyph from the source glyph set by its glyph ID
            Glyph glyph = src.getGlyph(new GlyphId2(i)) ;
            // If the glyph exists in the source glyph set
            if (glyph != null)
            {
                // If the glyph is a composite glyph, recursively add its components
                if (glyph instanceof CompositeGlyph)
                    collectComponentGlyphs(i, (CompositeGlyph) glyph, glyphNames);

                // If there are glyph names stored in the map corresponding to the current glyph ID
                if (glyphNames.containsKey(i ))
                {
                    // Remove the glyph name and cached glyph information from the font's glyph provider
                    getFontTables().getGlyf().removeCachedGlyph(glyphNames.get(i ));
                    // Remove the glyph ID and name from the map
                    glyphNames.remove(i  );
                }

                // Add the glyph to the font program
                addGlyph(glyph);
                // Increment the count of added glyphs
                count++;
            }
        }

        // Return the count of added glyphs
        return count;
    }
    // Define a recursive method to collect component glyphs and their names
    private void collectComponentGlyphs(long i, CompositeGlyph glyph, Map<Long, String> glyphNames)
    {
        // Iterate through the components of the composite glyph
        for (GlyphComponent component : ((CompositeGlyph) glyph).getComponents())
        {
            // Get the glyph ID of the component glyph
            long glyphId = ((GlyphId2) component.getGlyph().getKey().getValue()).getValue() ;
            // If the glyph ID is greater than the current glyph ID and not already in the map
            if (glyphId > i && !glyphNames.containsKey(glyphId))
            {
                // Add the component glyph to the map with its glyph ID and name
                glyphNames.put(glyphId , getFontTables().getGlyf().cacheGlyph(component.getGlyph()));
                // If the component glyph is also a composite glyph, recursively collect its components
                if (component.getGlyph() instanceof CompositeGlyph)
                    collectComponentGlyphs(i, (CompositeGlyph)component.getGlyph(), glyphNames);
            }
        }
    }

    // Define a public method that takes a GlyphId object as a parameter and returns the glyph
    // with the given ID

    @Override
    public Glyph getGlyph(GlyphId glyphId)
    {
        // Define a null program object to store the glyph data
        Glyph prog = null;
        GlyphId2  iGlyph;
        PdfString  iName ;
        // An id that is neither an index nor a name yields null, and then no request is counted.
        if ((iGlyph = ValueConverter.castTo(glyphId, GlyphId2.class)) != null) prog = getGlyph(iGlyph.getValue()); // If the glyph id is an index id, get the glyph by glyph index
        else if ((iName = ValueConverter.castTo(glyphId, PdfString.class))!= null) prog = getGlyphByName(iName.getText() ); // If the glyph id is a name id, get the glyph by glyph name

        if (prog != null) {
            ItemDictionary.glyphRequested();
        }

        return prog;
    }

    // Define a method to get a glyph from this font by its name
    public Glyph getGlyphByName(String glyphName)
    {
        // Declare and initialize a null program object to store the glyph data
        Glyph prog = null;

        // If the cffFont property is not null, get the glyph from it
        if (getCffFont() != null) {

            // When a CFF font exists it takes precedence, and the glyph name table is not
            // consulted.
            prog = ((CffFontProgram)getCffFont()).getGlyphByName(glyphName);
        }
        // Otherwise, if the glyph name table is not null, look the glyph index up in it
        else if (getFontTables().getGlyphNameTable() != null) {
            prog = getGlyph(getFontTables().getGlyphNameTable().findGlyphIndex(glyphName));
        }

        // Return the program object
        return prog;
    }

    // Define a method to get a glyph from this font by its index
    // using the CFF font when present, or else the glyf table
    public Glyph getGlyph(long glyphId)
    {
        // Declare and initialize a null program object to store the glyph data
        Glyph prog = null;
        Object unused = null;

        // If the cffFont property is not null, get the glyph from it
        if (getCffFont() != null)
            prog = ((CffFontProgram)getCffFont()).getGlyph(glyphId);
        else
            // Otherwise, use the glyf table to get the glyph
            prog = getFontTables().getGlyf().getGlyph(glyphId);


        return prog;

    }
    
    // Define a getter method for the GlyphIds property that returns an array of GlyphId objects
    @Override
    public GlyphId[] getGlyphIds() {
        GlyphId[] glyphs = new GlyphId[getGlyphCount()]; // Create a new array with the same length as the GlyphCount
        int iter = 0; // Initialize a counter variable
        {
            // Loop through each gid
            for (int gid = 0; gid < getGlyphCount(); gid++) {
                // Create a new GlyphId2 object with the gid and assign it to the corresponding element of the array
                glyphs[iter] = new GlyphId2(gid);
                iter++; // Increment the counter variable

            }
        }
        return glyphs; // Return the array of GlyphId objects
    }

    // Define a public method named collectComponentIds that takes two parameters: glyphId of type GlyphId and componentIds of type GlyphIdSet
    public void collectComponentIds(GlyphId glyphId, GlyphIdSet componentIds)
    {
        // Cast glyphId to an index id. If the cast fails, it is null.
        GlyphId2 iID = ValueConverter.castTo(glyphId, GlyphId2.class) ;
        // Check if iID is not null
        if (iID != null)
            // If iID is not null, call the collectComponentIds method with iID.getValue() and componentIds as parameters
            collectComponentIds(iID.getValue(), componentIds);
        // Otherwise cast glyphId to a name id. If the cast fails, it is null.
        else
        {
            PdfString iName = ValueConverter.castTo(glyphId, PdfString.class);
            // Check if iName is not null
            if (iName != null)
                // If iName is not null, call the collectComponentIds method with iName.getText() and componentIds as parameters
                collectComponentIds(iName.getText() , componentIds);
        }
    }

    // Define a public method named collectComponentIds that takes two parameters: glyphName of type string and componentIds of type GlyphIdSet
    public void collectComponentIds(String glyphName, GlyphIdSet componentIds)
    {
        // Check if cffFont is not null
        if (getCffFont() != null)
            // If cffFont is not null, throw NotSupportedException
            throw new NotSupportedException("TTF fonts support with CFF inside is not implemented");

        // Check if the glyph name table is not null
        if (getFontTables().getGlyphNameTable() != null)
            // If so, collect the component ids of the glyph index found for glyphName
            collectComponentIds(getFontTables().getGlyphNameTable().findGlyphIndex(glyphName ), componentIds);
    }

    // Define a public method named collectComponentIds that takes two parameters: id of type long and componentIds of type GlyphIdSet
    public void collectComponentIds(long id, GlyphIdSet componentIds)
    {
        // Check if cffFont is not null
        if (getCffFont() != null)
            // If cffFont is not null, throw NotSupportedException
            throw new NotSupportedException("TTF fonts support with CFF inside is not implemented");
        // Call the collectComponentIds method of glyfTable with id and componentIds as parameters
        getFontTables().getGlyf().collectComponentIds((int)id, componentIds);
    }
    @Override
    public GlyphId[] getGlyphIdsFor(String text) {

        boolean hasLayoutTables = (getFontTables().getGdef() != null && getFontTables().getGdef().isParsed() &&
                getFontTables().getGsub() != null && getFontTables().getGsub().isParsed());

        // Use the GSUB substitutions only when GDEF and GSUB are present and parsed
        if (hasLayoutTables)
        {
            // Resolve the script of the text; the script code is returned through the array
            byte[] codeScriptOut = { 0 };
            // Tag 1 asks for GSUB. codeScriptOut receives the script code, which is later passed
            // to collectScriptGlyphs.
            String script = ScriptResolver.resolveScript(this, 1,  text , codeScriptOut);
            byte codeScript = codeScriptOut[0];
            // Check if the script could not be resolved
            if (script == null)
                // If so, return the base implementation of getGlyphIdsFor for the text
                return super.getGlyphIdsFor(text);
            else
            {
                // Declare a variable named lookupResult
                ScriptLookup.Result lookupResult = null;
                // Look the text up for this font

                lookupResult = new ScriptLookup().lookup(text, this );
                // Create a new instance of the ScriptGlyphs class with lookupResult and the font program as arguments
                ScriptGlyphs glyphs = new ScriptGlyphs(lookupResult, this);


                // Only GSUB substitutions are applied here. GPOS and the fallback mapping are
                // applied only in getSubstitutionsFor.
                collectScriptGlyphs(this, 1, glyphs, script, codeScript);
                // Create a new list to store the glyph ids of the collected glyphs
                GenericList<GlyphId> componentIds = new GenericList<GlyphId>();
                // Loop through each collected glyph
                for (ScriptGlyphEntry gInfo : glyphs.getItems())
                    componentIds.addItem( gInfo.getGlyphId());
                // Return the collected glyph ids as an array
                return componentIds.toArray(new GlyphId[0]);
            }
        }
        else
            // Otherwise, return the base implementation of getGlyphIdsFor for the text
            return super.getGlyphIdsFor(text);
    }

    // Declare a method named getSubstitutionsFor that takes a string parameter text and returns a ScriptGlyphs object
    ScriptGlyphs getSubstitutionsFor(String text)
    {
        boolean hasLayoutTables = (getFontTables().getGdef() != null && getFontTables().getGdef().isParsed() &&
                getFontTables().getGsub() != null && getFontTables().getGsub().isParsed()); 

        // Without parsed GDEF and GSUB tables no substitutions are applied
        if (!hasLayoutTables)
        {
            // Create a new ScriptGlyphs object with text and the current font program as arguments and return it
            return new ScriptGlyphs(text, this);
        }

        // Resolve the script of the text; the script code is returned through the array
        byte[] codeScriptOut = { 0 };
        String script = ScriptResolver.resolveScript(this, 1, text, codeScriptOut );
        byte codeScript = codeScriptOut[0];
        // Check if the script could not be resolved
        if (script == null)
            // If so, create a new ScriptGlyphs object with text and the current font program as arguments
            return new ScriptGlyphs(text, this);
        else
        {
            // Declare a variable named lookupResult
            ScriptLookup.Result lookupResult = null;
            // Look the text up for this font
            lookupResult = new ScriptLookup().lookup(text, this);
            // Create a new instance of the ScriptGlyphs class with lookupResult and the font program as arguments
            ScriptGlyphs glyphs = new ScriptGlyphs(lookupResult, this);

            // Collect the script glyphs from the GSUB table
            collectScriptGlyphs(this, 1, glyphs, script, codeScript);
            // Check if the font program has a parsed GPOS table
            if (getFontTables().getGpos() != null && getFontTables().getGpos().isParsed())
                // If so, collect the script glyphs from the GPOS table
                collectScriptGlyphs(this, 0, glyphs, script, codeScript);
            // Create a new GlyphFallbackMapper instance with the current font program
            GlyphFallbackMapper fallbackMp = new GlyphFallbackMapper(this);
            // Call the apply method of the GlyphFallbackMapper instance with the glyphs as an argument
            fallbackMp.apply(glyphs);
            // Check if the glyphs need a fallback
            if (glyphs.hasFallback())
                // If so, call the applyFallback method of the GlyphFallbackMapper instance with the glyphs as an argument
                fallbackMp.applyFallback(glyphs);
            // Return the glyphs as the result of the method
            return glyphs;
        }
    }


    // Declare a public method named convert that takes a FontType parameter type and returns a FontLoader object
    @Override
    public FontLoader convert(FontType type)
    {
        // Check if type is equal to FontType.TTF
        if (type != FontType.TTF)
            // If type is not equal to FontType.TTF, throw UnsupportedFontException
            throw new UnsupportedFontException();

        // Conversion to the same type builds a new font through the factory that ErrorReporter
        // supplies for this font.
        return ErrorReporter.getInstance().getFactory().forFont(this).create();
    }
    /// <summary>
    /// Subset the font model with specified glyphIds.
    /// </summary>
    /// <param name="type">The type of font model in the result set.</param>
    /// <param name="selectedGlyphs">The glyphIds selected in the subset.</param>
    /// <returns>Return a new font model generated.</returns>
    public FontLoader subset(FontType type, Collection<Integer> selectedGlyphs) {
        if (type != FontType.TTF)
            throw new UnsupportedFontException();
        // Subsetting goes through FontWrapper for TrueType outlines and through CffFontWrapper for
        // any other fontType value.
        if (fontType == FontKind.TrueType) {
            FontWrapper subset = new FontWrapper(this);
            return subset.subset(selectedGlyphs);
        } else {
            CffFontWrapper subset = new CffFontWrapper(this);
            return subset.subset(selectedGlyphs );
        }
    }

    // Define a private method named loadCffFont that does not take any parameters and does not return anything
    private void loadCffFont()
    {
        // Check if cffLoaded is true
        if (cffLoaded)
            // If cffLoaded is true, return
            return; 

        // Acquire a lock on cffLock object and lock the following block until the lock is released
        synchronized (cffLock)
        {
            // Check again if cffLoaded is true, in case another thread has changed it while waiting for the lock
            if (cffLoaded)
                // If cffLoaded is true, return
                return; 

            // Check if the CFF table is not null and it has data
            if (getFontTables().getCff() != null && getFontTables().getCff().getData() != null)
            {
                // Create a new FontDescriptor object with the CFF table's data
                FontDescriptor desc = new FontDescriptor(FontType.CFF, getFontTables().getCff().getData());
                // Create the font program for the descriptor and assign it to cffFont property
                cffFont = FontProgramFactory.getFactory(desc.getType()).create(desc) ;
                // Set the owner property of cffFont
                cffFont.setOwner(getEmptyTrueTypeFont());
            }

            // Set cffLoaded to true
            cffLoaded = true;
        } 
    } // End of method

    /**
     * Unresolvable ids map to 0, the same value as glyph 0. This also happens when there is no
     * glyph name table.
     */
    long getGlyphId(GlyphId glyphId) {
        GlyphId2 iID ;
        PdfString  iName;
        // If glyphId can be cast into GlyphId2, return its value.
        if ( (iID = ValueConverter.castTo(glyphId, GlyphId2.class)) != null)
            return iID.getValue();
        // If glyphId can be cast into a name id, return the ID of the glyph with name.
        else if ( getFontTables().getGlyphNameTable() != null && (iName = ValueConverter.castTo(glyphId, PdfString.class)) != null)
            return getFontTables().getGlyphNameTable().findGlyphIndex( iName.getText() );
        // Otherwise return 0.
        else
            return 0;
    }


    // Define a method that checks whether the font is a symbol font based on some heuristics
    private boolean isKnownSymbolFont()
    {

        // Recognize a font without a name table by the size of its fpgm program
        if (getFontTables().getNameTable() == null && getFontTables().getFpgm() != null && getFontTables().getFpgm().getFunctions().size() == 441 && getFontTables().getFpgm().getData().length == 36963)  
            return true;

        // If the font has a family name in its table/metadata
        if (getFamilyName() != null) {
            // Check the family name and, for "+___" names, whether the first four data bytes spell "DYNA"
            if (StringHelper.indexOf(getFamilyName(), "MingLi") > -1)
                return true;
            if (StringHelper.indexOf(getFamilyName(), "DFKai") > -1)
                return true;
            // This compares the first four bytes of the post table data with the values below, so
            // that data must hold at least four bytes.
            if (StringHelper.indexOf(getFamilyName(), "+___") > -1) {
                if (ValueConverter.toIntClamped(getFontTables().getPostTable().getData()[0] , 6) == 0x44 &&
                        ValueConverter.toIntClamped(getFontTables().getPostTable().getData()[1] , 6) == 0x59 &&
                        ValueConverter.toIntClamped(getFontTables().getPostTable().getData()[2] , 6) == 0x4E &&
                        ValueConverter.toIntClamped(getFontTables().getPostTable().getData()[3] , 6) == 0x41) {
                    return true;
                }
            }
        }

        // If none of the above conditions are met, the font is not a symbol font
        return false;
    } // End of method


    // Define a static method named collectScriptGlyphs that collects the glyphs for a given script and script code from a font object
    static void collectScriptGlyphs(TrueTypeFontProgram font, int tag, ScriptGlyphs glyphs, String script, byte codeScript)
    {
        // Create a new ScriptTableAccess object to access the script tables of the font
        ScriptTableAccess tab = new ScriptTableAccess(font);
        // Declare a variable to store the script record of the font for the given script
        ScriptRecord sfn = null; 
        // If the tag is 1 (GSUB), get the script record from the GSUB script list of the font
        // Otherwise, get it from the GPOS script list of the font
        if (tag == 1)
            sfn = font.getFontTables().getGsub().getScriptList().findScript(script);
           
        else
            sfn = font.getFontTables().getGpos().getScriptList().findScript(script);
           
        // If the script record is null, throw an exception with the message "Can't find script"
        if (sfn == null)
            throw new ScriptNotFoundException(StringHelper.format("Can't find \"{0}\" script", new Object[]{script}));
           
        try
        {
            // Declare a variable to store the default lang sys of the script record
            LangSys langSys = sfn.getDefaultLangSys();
            // If the required feature index of the lang sys is not 65535, map that feature
            if (ValueConverter.toInt(langSys.getRequiredFeatureIndex(), 8) != 65535)
                tab.getTable(tag).add(ValueConverter.toIntClamped(langSys.getRequiredFeatureIndex(), 8) , glyphs);
            else
            {
                // Otherwise, map each feature index resolved for the lang sys
                GlyphMapTable ft = tab.getTable(tag);
                for (Integer idx : ScriptLookup.resolveCodes(tag, codeScript, langSys, tag == 1 ? font.getFontTables().getGsub().getFeatureList() : font.getFontTables().getGpos().getFeatureList() ) )
                    ft.add( ValueConverter.toIntClamped(idx, 8), glyphs);
            }
        }
        catch (MappingException ce)
        {
            // A mapping failure is ignored.
        }
        catch (RuntimeException e) {
            throw e;
        }
    }



    // Define an internal method named addTable that adds a table to the fontTables field based on the tag and parameters
    void addTable(String tag, FontFile buffer, long offset, long size, long checkSum)
    {
        // Check if the tag is one of the predefined tags and add the corresponding table to the fontTables field with the given parameters
        switch (tableTagIndex.getIndex(StringHelper.trim( StringHelper.toLowerCurrent(tag) ) ) )
        {
            case 0: // name
                fontTables.addTable(new NameTable(buffer, offset, size, checkSum));
                // Each loaded name table needs its own listener, or name changes would not reach
                // the cached name fields.
                fontTables.getNameTable().changeEvent.add(new ChangeListener() {
                    @Override
                    public void onChanged(Object sender, EventArgs args){
                        onTableLoaded(sender, args);
                    }
                });
                break;
            case 1: // maxp
                fontTables.addTable(new MaxpTable(buffer, offset, size, checkSum));
                break;
            case 2: // head
                fontTables.addTable(new HeadTable(buffer, offset, size, checkSum));
                break;
            case 3: // glyf
                fontTables.addTable(new TrueTypeGlyfTable(buffer, offset, size, checkSum));
                break;
            case 4: // loca
                fontTables.addTable(new LocaTable(buffer, offset, size, checkSum));
                break;
            case 5: // cmap
                fontTables.addTable(new CmapTable(buffer, offset, size, checkSum));
                break;
            case 6: // hhea
                fontTables.addTable(new HheaTable(buffer, offset, size, checkSum));
                break;
            case 7: // hmtx
                fontTables.addTable(new HorizontalMetric(buffer, offset, size, checkSum));
                break;
            case 8: // post
                fontTables.addTable(new PostTable(buffer, offset, size, checkSum));
                break;
            case 9: // kern
                fontTables.addTable(new KernTable(buffer, offset, size, checkSum));
                break;
            case 10: // cff
                fontTables.addTable(new CffTable(buffer, offset, size, checkSum));
                break;
            case 11: // cvt
                fontTables.addTable(new CvtTable(buffer, offset, size, checkSum));
                break;
            case 12: // fpgm
                fontTables.addTable(new FpgmTable(buffer, offset, size, checkSum));
                break;
            case 13: // prep
                fontTables.addTable(new PrepTable(buffer, offset, size, checkSum));
                break;
            case 14: // os/2
                fontTables.addTable(new FontFlags(buffer, offset, size, checkSum));
                break;
            case 15: // vhea
                fontTables.addTable(new VheaTable(buffer, offset, size, checkSum));
                break;
            case 16: // vmtx
                fontTables.addTable(new VmtxTable(buffer, offset, size, checkSum));
                break;
            case 17: // ltsh
                fontTables.addTable(new LtshTable(buffer, offset, size, checkSum));
                break;
            case 18: // gasp
                fontTables.addTable(new GaspTable(buffer, offset, size, checkSum));
                break;
            case 19: // gdef
                fontTables.addTable(new GdefTable(buffer, offset, size, checkSum));
                break;
            case 20: // gpos
                fontTables.addTable(new GposTable(buffer, offset, size, checkSum));
                break;
            case 21: // gsub
                fontTables.addTable(new GsubTable(buffer, offset, size, checkSum));
                break;
            default:
                // Keep an unknown table as a generic table entry
                getFontTables().addTable(new FontTableEntry(tag, buffer, offset, size, checkSum));
                break;
        }
    } // End of method

} // End of class
