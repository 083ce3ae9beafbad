package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.spreadsheet.core.styles.system.text.lookup.AttributeLookup;

public class StyledElement {

    // Default size, used when there is no owner collection
    private int defaultSize = 512;

    // Flags, used when there is no owner collection
    int flags = 0x101;
    
    private static final AttributeLookup fontSchemeMap = new AttributeLookup("major", "minor"); 

    // Object to get the format type from
    Object source;

    // font of this element
    FontInfo2 font;

    // Only used when font is null
    int fontIndex;

    DocumentContext2 workbook;

    CellCollection owner;

    public int getType()
    {return 0;}

    //#region constructors

    public StyledElement(int offset, int length, DocumentContext2 workbook) {

        this.offset = offset;
        this.length = length;
        this.workbook = workbook;
    }

    //<summary>
    //Constructor for elements held by an owner collection.
    //</summary>
    //<param name="offset">Offset within row format data.</param>
    //<param name="length">Length of subsequent format data.</param>
    //<param name="owner">Owner collection.</param>
    StyledElement(int offset, int length, DocumentContext2 workbook, CellCollection owner) {
        this(offset, length, workbook);
        this.offset = offset;
        this.length = length;
        this.workbook = workbook;
        this.owner = owner;
        source = owner == null ? null : owner.Content;
    }

    StyledElement(int offset, int length, DocumentContext2 workbook, FontProvider owner) {
        this(offset, length, workbook);
        this.offset = offset;
        this.length = length;
        this.workbook = workbook;
        source = owner; 
    }

    StyledElement(int offset, int length, DocumentContext2 workbook, DrawingShape source)
    {
        this(offset, length, workbook);
        this.offset = offset;
        this.length = length;
        this.workbook = workbook;
        this.source = source;
    }

    //#endregion

    //#region Properties

    /// <summary>
    /// Gets the format record instance which follows this instance.
    /// </summary>
    FormatRecord2 getFormatRecord()
    {
// A FormatRecord is its own format record, so no collection search is needed.
if (this.getType() == 1) //FormatRecord
{
    return (FormatRecord2)this;
}
        else if (this.owner != null)
{
    // matching offsets would fail due to offset changes in collections
    boolean found = false;
    // Scans from the end toward the start and matches by reference, not offset; once this element
    // is passed, the nearest earlier entry of type 1 is the format record that governs it.
    for (int n = this.owner.getCount() - 1; n >= 0; n--)
    {
        if (this.owner.get(n) == this)
        {
            found = true;
            continue;
        }

        // Entries of type 1 after this element are skipped because found is still false; only
        // records before it in the collection can apply.
        if (found && this.owner.get(n).getType() == 1)//FormatRecord
        {
            return (FormatRecord2)this.owner.get(n);
        }
    }
}
// Also reached with no owner, or when no format record precedes this element in the owner.
return null;
    }
    int getDefaultSize()
    {
        if (this.owner != null)
        {
            return this.owner.getDefaults().getSizeValue();
        }
        return defaultSize;
        }

        int getFlags()
        {
            if (this.owner != null)
            {
                // the attached Format record may have valid flags.
                FormatRecord2 fmt = this.getFormatRecord();
                // The record's stored flags win only when its flag 4096 is set; otherwise the
                // owner's defaults apply, as they do when no format record precedes this element.
                if (fmt != null && fmt.hasFlag(4096))
                {
                    return fmt.getStoredFlags();
                }
                else
                    return this.owner.getDefaults().getFlagsValue();
            }
            return flags;
        }
        void setFlags(int value)
        {
            if (this.owner != null)
            {
                // also set the value of the Format record.
                FormatRecord2 fmt = this.getFormatRecord();
                if (fmt != null)
                    fmt.setStoredFlags(value);
            }
            // Always stored locally too, so copyFrom and equalsStyle, which read the field
            // directly, see the new value.
            flags = value;
        }
        /// <summary>
        /// Gets the byte offset of data described by this instance.
        /// </summary>
        public int getOffset()
        { return this.offset; }
        public int getLength()
        { return this.length; }
        int offset;
        int length;
        
        //#endregion

        //#region internal properties
    
        boolean hasFont() { return this.font != null || this.fontIndex > 0; }

    /// <summary>
    /// Gets the font description used for style.
    /// </summary>
    public FontInfo2 getOrCreateFont() 
    {
        if (this.font == null)
        {
            // The third argument is true only when a source object exists.
            this.font = new FontInfo2(this.workbook, this.source, this.source != null);
            // Defaults are applied only on first creation, so an existing font is never
            // overwritten here.
            this.applyFontDefaults();
        }
        return this.font;
    }

        /// <summary>
        /// Gets the numeric identifier for the font property.
        /// </summary>
        int getFontId() {return (this.font != null) ? this.font.getIndex() : this.fontIndex; }

    /// <summary>
    /// Returns the current font object, only
    /// </summary>
    FontInfo2 peekFont()
    {
        return this.font;
    }

    /// <summary>
    /// Sets the font object for this component.
    /// </summary>
    void setFont(FontInfo2 value)
    {
        this.font = value;
    }

    //#endregion

    //#region internal methods

    private void applyFontDefaults()
    {

        // An explicit font index takes priority: the font table entry is copied and its color
        // forced to automatic.
        if (this.fontIndex > 0)
        {
            FontInfo2 basefont = this.workbook.getFontTable().getFont(this.fontIndex);
            this.font.copyFrom(basefont, null);
            this.font.getColor().setAutomatic(true);
        }
        else if (this.owner != null && this.owner.Content != null && this.owner.Content instanceof ViewContext)
        {
            ViewContext view = (ViewContext)this.owner.Content;
            // Worksheet views get Tahoma 8, raised to 9 for legacy documents.
            if (view != null && view instanceof Worksheet2)
            {
                this.font.setName("Tahoma", true, 0);
                this.font.setSize(8);
                // With zero offsets, this element inherits boldness from the second entry of the
                // owner; the self check prevents that entry from recursing into its own font
                // creation.
                if (this.owner.getCount() >= 2 && this.owner.get(1) != this && this.owner.get(1).offset == 0 && this.offset == 0)
                {
                    this.font.setBold(this.owner.get(1).getOrCreateFont().isBold());
                }
                else
                {
                    this.font.setBold(true);
                }
                if (this.workbook.getDocument().isLegacyFormat())
                {
                    this.font.setSize(9);
                }
            }
            else
            {
                // Non-legacy views flagged to use the default font keep the current name and get
                // 10 points, skipping the format record and theme lookup.
                if (!this.workbook.getDocument().isLegacyFormat() && view.useDefaultFont)
                {
                    this.font.setName(this.font.getName(), false, 0);
                    this.font.setPointSize(10.0);
                }
                else {

                    // try by holder
                    FormatRecord2 fmt = this.getFormatRecord();
                    FlagSet styleFlags = new FlagSet();
                    // The fmt != this check keeps a format record from copying its own font onto
                    // itself.
                    if (fmt != null && fmt != this && fmt.font != null)
                    {
                        FontInfo2 f = fmt.font;
                        if (f.isRich())
                        {
                            // A rich source font needs a rich target, so the plain font created by
                            // the caller is replaced before copying.
                            if (!this.font.isRich())
                                this.font = new RichFontData(this.workbook, this.source);
                            this.font.copyFrom(f, null);
                        }
                        else if (!this.owner.isLocked())
                        {
                            this.font.copyFrom(f, null);
                        }

                        if (f.isPropertySet(3))
                        {
                            this.font.setColor(f.getColor());
                        }
                        // Remembers whether the format record supplied a color, so the theme color
                        // below does not override it.
                        styleFlags.setColorSet(f.isPropertySet(3));
                    }

                    FontInfo fontScheme = view.theme == null ? null : view.theme.fontScheme;
                    if (fontScheme != null)
                    {
                        DocumentContext ctx = view.getWorkbook().getDocument();
                        // Theme naming is skipped for rich fonts and for fonts whose property 2 is
                        // already set, so names copied from the format record survive.
                        if (!this.font.isRich() && !this.font.isPropertySet(2))
                        {
                            int fontfamily = 0;
                            if (fontScheme.scheme != null)
                            {
                                // Maps the scheme to a font family: "major" gives 1, "minor" gives
                                // 2, any other value leaves 0.
                                switch (fontSchemeMap.indexOf(fontScheme.scheme)) {
                                    case 0: /*"major"*/
                                        fontfamily = 1; break;
                                    case 1: /*"minor"*/
                                        fontfamily = 2; break;
                                    default:
                                        break;
                                }
                            }

                            // Only the "major" scheme asks the resolver for Latin fonts; the
                            // call's result is not used here.
                            boolean use_latin = "major".equals(fontScheme.scheme);
                            ctx.getThemeData().fontResolver.resolve(ctx.getSettings().getLanguage(), use_latin);

                            // The scheme flag is passed only when the theme names a scheme.
                            this.font.setName("Calibri", fontScheme.scheme != null, fontfamily);
                        }
                        if (!styleFlags.isColorSet() && fontScheme.color != null)
                        {
                            this.font.setColor(fontScheme.color);
                        }
                    }

                    // 11 points applies only when no size came from the format record or the
                    // earlier steps.
                    if (!this.font.isPropertySet(1))
                    {
                        this.font.setPointSize(11.0);
                    }
                    // Runs after every property above is set, so refresh sees the final values.
                    this.font.refresh();
                }
            }
        }
        else if (this.source != null && this.source instanceof FontProvider) {
            // Elements built from a FontProvider take that provider's font when it has one;
            // otherwise the new font keeps its constructor defaults.
            FontInfo2 usefont = ((FontProvider)this.source).getFont();
            if (usefont != null)
            {
                this.font.copyFrom(usefont, null);
            }
        }
    }

    /// <summary>
    /// Gets the rich font description used for style.
    /// </summary>
    public RichFontData getOrCreateRichFont()
    {
        if (this.font == null)
        {
            this.font = new RichFontData(this.workbook, this.source);
            this.applyFontDefaults();
        }
        else if (!this.font.isRich())
        {
            // replace by a rich font built on the current one.
            FontInfo2 slot = this.font;
            this.font = new RichFontData(this.workbook, this.source);
            this.font.copyFrom(slot, null);
        }

        // The cast holds because both branches above leave a rich font in place, and an existing
        // rich font is returned as is.
        return (RichFontData)this.font;
    }

    ValuePair getLeftBorder()
    {
        ValuePair vp = null;
        FormatRecord2 fmt = this.findFormatRecord(false);
        if (fmt != null && fmt.hasFlag(2))
        {
            vp = new ValuePair();
            // first holds the line style and second the border value; a null pair means the record
            // does not mark this border as set.
            vp.second = fmt.leftBorder;
            vp.first = fmt.getLeftBorderLine();
        }
        return vp;
    }

    ValuePair getRightBorder()
    {
        ValuePair vp = null;
        FormatRecord2 fmt = this.findFormatRecord(false);
        if (fmt != null && fmt.hasFlag(4))
        {
            vp = new ValuePair();
            vp.second = fmt.rightBorder;
            vp.first = fmt.getRightBorderLine();
        }
        return vp;
    }

    ValuePair getTopBorder()
    {
        ValuePair vp = null;
        FormatRecord2 fmt = this.findFormatRecord(false);
        if (fmt != null && fmt.hasFlag(1))
        {
            vp = new ValuePair();
            vp.second = fmt.topBorder;
            vp.first = fmt.getTopBorderLine();
        }
        return vp;
    }

    int getXfIndex()
    {
        FormatRecord2 fmt = this.findFormatRecord(false);
        // 0 is returned both when no format record exists and when its index is 0.
        return fmt != null ? fmt.getXfIndexValue() : 0;
    }

    /// <summary>
    /// Gets the width value.
    /// </summary>
    int getWidthValue()
    {
        FormatRecord2 fmt = this.findFormatRecord(false);
        return fmt != null ? fmt.getWidth() : 0;
    }

    /// <summary>
    /// Returns the Format record associated with the current position.
    /// </summary>
    /// <param name="create">
    /// When true, then the record must directly precede this one.
    /// </param>
    /// <returns>Returns the Format record instance. May be null.</returns>
    FormatRecord2 findFormatRecord(boolean create)
    {
        if (this.getType() == 1) //FormatRecord
        {
            return (FormatRecord2)this;
        }
        // With create false, any earlier format record is accepted, not only one directly before
        // this element.
        int pos = this.findOwnerIndex(create);
        if (pos != -1)
            return (FormatRecord2)this.owner.get(pos);
        else
            return null;
    }

    /// <summary>
    /// Finds the collection index of the format record belonging to this record.
    /// </summary>
    /// <param name="create">
    /// When true, then the record must directly precede this one, else -1 is returned.
    /// </param>
    /// <returns>Returns a collection index, or -1 if there is no record.</returns>
    int findOwnerIndex(boolean create)
    {
        // A format record finds its own index by reference. This branch needs a non-null owner,
        // and if the record is absent the search falls through to the general loop below.
        if (this.getType() == 1) //FormatRecord
        {
            for (int n = this.owner.getCount() - 1; n >= 0; n--)
            {
                // matching offsets would fail due to offset changes in collections
                if (this.owner.get(n) == this)
                    return n;
            }
        }

        if (this.owner != null)
        {
            boolean found = false;
            for (int n = this.owner.getCount() - 1; n >= 0; n--)
            {
                if (this.owner.get(n) == this)
                {
                    found = true;
                    continue;
                }
                if (found && this.owner.get(n).getType() == 1) //FormatRecord
                {
                    if (create)
                    {
                        // With create set, the record counts only when this element sits right
                        // after it; when elements lie between them, -1 is returned rather than a
                        // more distant record.
                        return this.owner.get(n + 1) == this ? n : -1;
                    }
                    return n;
                }
            }
        }
        return -1;
    }

    //#endregion

    BorderStyle getBorder()
    {
        // The border is read only from a format record directly before this element, unlike the
        // other border getters.
        FormatRecord2 fmt = this.findFormatRecord(true);
        return fmt != null ? fmt.border : null;
    }

    //--------------------------------
    //  Copy functions
    //--------------------------------

    /// <summary>
    /// Copies one style to another, the font instance shared.
    /// </summary>
    void copyFrom(StyledElement style)
    {
        // The font instance is shared, not copied, so later changes to it affect both elements.
        this.font = style.font;
        this.fontIndex = style.fontIndex;
        this.flags = style.flags;
        this.defaultSize = style.defaultSize;
    }

    /// <summary>
    /// Compares the style attributes (only) of two elements.
    /// </summary>
    /// <param name="other">An element to compare with this instance.</param>
    /// <returns>Returns true when the compared component have the
    /// same format style.</returns>
    boolean equalsStyle(StyledElement other)
    {
        // The local flags field is compared, not getFlags, so owner defaults and format records
        // are ignored here.
        if (this.flags != other.flags)
            return false;
        if (this.defaultSize != other.defaultSize)
            return false;
        if (this.font == null)
            return other.font == null;
        if (other.font == null)
            return false;
        return this.font.sameAs(other.font);
    }

    /// <summary>
    /// Copies one style to another, the font instances deep-copied.
    /// </summary>
    /// <param name="style">A style to copy from.</param>
    void copyWithOptions(StyledElement style, CacheSlot cslot)
    {
        //copy the font data into this one
        if (style.font != null) {
            if (style.font.isRich()) {
                this.font = new RichFontData(this.workbook, this.source);
                // Reads through getOrCreateFont, which returns the existing font because it is
                // non-null.
                this.font.copyFrom(style.getOrCreateFont(), cslot);
            }
            else
            {
                // The source of this element, not of the style, is used for the new font.
                this.font = new FontInfo2(this.workbook, this.source, this.source != null);
                this.font.copyFrom(style.getOrCreateFont(), cslot);
            }
    }
        else
            this.font = null;

        this.defaultSize = style.defaultSize;

        this.flags = style.flags;
    }
}
