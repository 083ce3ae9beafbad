/*
 * Reads and writes a document-properties element by mapping its child elements onto a
 * DocumentProperties object and back. readContent walks the children with an ElementCursor, looks
 * each name up in one shared keyword table and calls the matching read method, which stores one
 * value on the held properties object. writeContent calls the write methods in a fixed order, each
 * turning one property into an element or attribute. Custom properties carry a type code:
 * parseValueType and valueTypeName convert between the PropType attribute and that code, and
 * applyCustomValue and formatCustomValue convert between the value and its text form.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.support.common.collections.KeywordIndex;
import com.belvovio.metadata.internal.text.support.DecimalExponent;
import com.belvovio.metadata.internal.visio.support.system.IntegerParser;
import com.belvovio.metadata.internal.visio.support.system.globalization.InvariantCulture;

/// <summary>
/// DocumentProperties serializer.
/// </summary>
class DocumentPropertiesSerializer extends BaseMapper
{
    /**
     * Target of every read method and source of every write method; set once in the constructor.
     */
    private DocumentProperties properties;
    /**
     * Positions matter because the switches go by index. Entries 0 to 19 are the element names
     * handled by readContent, and entries 20 to 23 are the PropType names used by parseValueType.
     * Inserting or reordering a name shifts every case after it.
     */
    private static final KeywordIndex PROPERTY_NAMES = new KeywordIndex(
        "Title", "Subject", "Creator", "Manager",
        "Company", "Category", "Keywords", "Desc",
        "HyperlinkBase", "AlternateNames", "Template",
        "BuildNumberCreated", "BuildNumberEdited",
        "PreviewPicture", "CustomProps", "CustomProp",
        "TimeCreated", "TimeSaved", "TimeEdited", "TimePrinted",
        "String", "Boolean", "Number", "Date");
    
    /// <summary>
    /// Initializes a new instance of the <see cref="DocumentPropertiesSerializer"/> class.
    /// </summary>
    /// <param name="documentProperties">The document properties.</param>
    /// <param name="context">The element context.</param>
    public DocumentPropertiesSerializer(DocumentProperties documentProperties, ElementContext context) throws Exception
	{
		// The base mapper is bound to the owner of the properties object, not to the properties
		// object itself.
		super(documentProperties.getOwner(), context);
        properties = documentProperties;
    }
    
    /// <summary>
    /// Reads <c>DocumentProperties</c> element.
    /// </summary>
    @Override
    protected void readContent() throws Exception
    {
        // One cursor is reused for every child; next fills it and returns false once the
        // DocumentProperties element ends.
        ElementCursor cursor = new ElementCursor();
        while (reader().next(cursor, "DocumentProperties"))
        {
            // A name missing from the table matches no case, and so do the type names at 20 to 23,
            // so nothing is stored from such an element here.
            switch (PROPERTY_NAMES.indexOf(cursor.name()))
            {
                case 0:
                    readTitle();
                    break;
                case 1:
                    readSubject();
                    break;
                case 2:
                    readCreator();
                    break;
                case 3:
                    readManager();
                    break;
                case 4:
                    readCompany();
                    break;
                case 5:
                    readCategory();
                    break;
                case 6:
                    readKeywords();
                    break;
                case 7:
                    this.readDescription();
                    break;
                case 8:
                    this.readHyperlinkBase();
                    break;
                case 9:
                    this.readAlternateNames();
                    break;
                case 10:
                    this.readTemplate();
                    break;
                case 11:
                    this.readBuildNumberCreated();
                    break;
                case 12:
                    this.readBuildNumberEdited();
                    break;
                case 13:
                    this.readPreviewPicture();
                    break;
                case 14:
                    // The CustomProps container has nothing to store itself; its CustomProp
                    // children reach case 15 as the loop meets them, and each one adds an entry.
                    this.skipCustomProps();
                    break;
                case 15:
                    this.readCustomProp();
                    break;
                case 16:
                    this.readTimeCreated();
                    break;
                case 17:
                    this.readTimeSaved();
                    break;
                case 18:
                    this.readTimeEdited();
                    break;
                case 19:
                    this.readTimePrinted();
                    break;
            }
        }
    }
    
    public void readTitle() throws Exception { this.properties.setTitle(this.reader().readString()); }
    
    public void readSubject() throws Exception { this.properties.setSubject(this.reader().readString()); }
    
    public void readCreator() throws Exception { this.properties.setCreator(this.reader().readString()); }
    
    public void readManager() throws Exception { this.properties.setManager(this.reader().readString()); }
    
    public void readCompany() throws Exception { this.properties.setCompany(this.reader().readString()); }
    
    public void readCategory() throws Exception { this.properties.setCategory(this.reader().readString()); }
    
    public void readKeywords() throws Exception { this.properties.setKeywords(this.reader().readString()); }
    
    public void readDescription() throws Exception { this.properties.setDescription(this.reader().readString()); }
    
    /**
     * Taken from the href attribute; the current value is passed as the default, so it is kept
     * when the attribute is absent.
     */
    public void readHyperlinkBase() { this.properties.setHyperlinkBase(this.reader().readAttribute("href", this.properties.getHyperlinkBase())); }
    
    public void readAlternateNames() throws Exception { this.properties.setAlternateNames(this.reader().readString()); }
    
    public void readTemplate() throws Exception { this.properties.setTemplate(this.reader().readString()); }
    
    /**
     * The stored build number is the element's number passed through FormulaText.decode;
     * writeBuildNumberCreated applies FormulaText.encode for the reverse direction.
     */
    public void readBuildNumberCreated() throws Exception { this.properties.setBuildNumberCreated(com.belvovio.metadata.internal.visio.FormulaText.decode(this.reader().readNumber())); }
    
    public void readBuildNumberEdited() throws Exception { this.properties.setBuildNumberEdited(com.belvovio.metadata.internal.visio.FormulaText.decode(this.reader().readNumber())); }
    
    public void readPreviewPicture() throws Exception { this.properties.setPreviewPicture(this.reader().readBytes()); }
    
    public void skipCustomProps() {}
    
    public void readCustomProp() throws Exception
    {
        CustomProperty customProperty = new CustomProperty();
        // A missing Name attribute leaves the name a new CustomProperty starts with.
        customProperty.setName(this.reader().readAttribute("Name", customProperty.getName()));
        // The type must be set before applyCustomValue, because that method switches on it to
        // decide how to parse the text. A missing PropType falls back to String, so untyped
        // entries keep their text unchanged. Each call appends, so two CustomProp elements with
        // the same name become two entries.
        customProperty.setValueType(this.parseValueType(this.reader().readAttribute("PropType", "String")));
        applyCustomValue(customProperty, this.reader().readString());
        this.properties.getCustomProps().add(customProperty);
    }
    
    /**
     * Maps a PropType name to the stored type code through the shared table: String gives 0,
     * Boolean 1, Date 2 and Number 3, so Number and Date swap order relative to their table
     * positions. For example, "Date" sits at index 23 and yields 2, and valueTypeName(2) returns
     * "Date" again.
     */
    private int parseValueType(String name) throws Exception
    {
        int type = 0;
        switch (PROPERTY_NAMES.indexOf(name))
        {
            case 20:
                type = 0;
                break;
            case 21:
                type = 1;
                break;
            case 22:
                type = 3;
                break;
            case 23:
                type = 2;
                break;
            // Any other name goes to ErrorThrower with the unexptype message, including element
            // names such as "Title" at index 0.
            default:
                ErrorThrower.throwError(ResourceStrings.format("unexptype", name));
                break;
        }
        return type;
    }
    
    /**
     * Inverse of parseValueType, used when writing; an unknown code falls back to "String".
     */
    private String valueTypeName(int type) 
    {
        String name = "String";
        switch (type)
        {
            case 0:
                name = "String";
                break;
            case 1:
                name = "Boolean";
                break;
            case 2:
                name = "Date";
                break;
            case 3:
                name = "Number";
                break;
            default:
                break;
        }
        return name;
    }
    
    /**
     * Only the value slot that matches the type code is set; a code outside 0 to 3 leaves the
     * value untouched.
     */
    private void applyCustomValue(CustomProperty customProperty, String text) throws Exception
    {
        switch (customProperty.getValueType())
        {
            case 0:
                customProperty.getValue().setString(text);
                break;
            case 1:
                customProperty.getValue().setBoolean(parseYesNo(text));
                break;
            case 2:
                customProperty.getValue().setDate(PdfObject.parseDate(text));
                break;
            case 3:
                // Numbers are read and written with the invariant culture, so a round trip is
                // symmetric whatever the current culture is.
                customProperty.getValue().setNumber(DecimalExponent.parse(text, InvariantCulture.get()));
                break;
            default:
                break;
        }
    }
    
    /**
     * Accepts the exact words Yes and No, with case significant. Any other text is parsed as an
     * integer and counts as true when nonzero, so "1" gives true and "0" gives false, while
     * lower-case "yes" takes the integer path.
     */
    private boolean parseYesNo(String text)
    {
        if ("Yes".equals(text))
        {
            return true;
        }
        if ("No".equals(text))
        {
            return false;
        }
        return IntegerParser.parse(text) != 0;
    }
    
    /**
     * Text counterpart of applyCustomValue: booleans become Yes or No so parseYesNo reads them
     * back, dates get a literal T between date and time, and numbers go through DecimalExponent in
     * the invariant culture. An unknown type code yields the empty string.
     */
    private String formatCustomValue(CustomProperty customProperty)
    {
        String text = "";

        switch (customProperty.getValueType())
        {
            case 0:
                text = customProperty.getValue().getString();
                break;
            case 1:
                text = customProperty.getValue().getBoolean() ? "Yes" : "No";
                break;
            case 2:
                text = customProperty.getValue().getDate().format("yyyy-MM-dd\\THH:mm:ss", InvariantCulture.get());
                break;
            case 3:
                text = DecimalExponent.format(customProperty.getValue().getNumber(), InvariantCulture.get());
                break;
            default:
                break;
        }
        return text;
    }

    /**
     * The current value is passed to readDate as the default, so it stays in place when the
     * element holds none.
     */
    public void readTimeCreated() throws Exception { this.properties.setTimeCreated(this.reader().readDate(this.properties.getTimeCreated())); }

    public void readTimeSaved() throws Exception { this.properties.setTimeSaved(this.reader().readDate(this.properties.getTimeSaved())); }

    public void readTimeEdited() throws Exception { this.properties.setTimeEdited(this.reader().readDate(this.properties.getTimeEdited())); }

    public void readTimePrinted() throws Exception { this.properties.setTimePrinted(this.reader().readDate(this.properties.getTimePrinted())); }
    
    /// <summary>
    /// Writes <c>DocumentProperties</c> element.
    /// </summary>
    @Override
    protected void writeContent() throws Exception
    {
        // This order sets the element order in the output and follows the name table. CustomProp
        // elements are written inside CustomProps rather than on their own.
        this.writeTitle("Title");
        this.writeSubject("Subject");
        this.writeCreator("Creator");
        this.writeManager("Manager");
        this.writeCompany("Company");
        this.writeCategory("Category");
        this.writeKeywords("Keywords");
        this.writeDescription("Desc");
        this.writeHyperlinkBase("HyperlinkBase");
        this.writeAlternateNames("AlternateNames");
        this.writeTemplate("Template");
        this.writeBuildNumberCreated("BuildNumberCreated");
        this.writeBuildNumberEdited("BuildNumberEdited");
        this.writePreviewPicture("PreviewPicture");
        this.writeCustomProps("CustomProps");
        this.writeTimeCreated("TimeCreated");
        this.writeTimeSaved("TimeSaved");
        this.writeTimeEdited("TimeEdited");
        this.writeTimePrinted("TimePrinted");
    }

    public void writeTitle(String name) throws Exception { this.writer().writeElement(name, this.properties.getTitle()); }

    public void writeSubject(String name) throws Exception { this.writer().writeElement(name, this.properties.getSubject()); }

    public void writeCreator(String name) throws Exception { this.writer().writeElement(name, this.properties.getCreator()); }

    public void writeManager(String name) throws Exception { this.writer().writeElement(name, this.properties.getManager()); }

    public void writeCompany(String name) throws Exception  { this.writer().writeElement(name, this.properties.getCompany()); }

    public void writeCategory(String name) throws Exception { this.writer().writeElement(name, this.properties.getCategory()); }

    public void writeKeywords(String name) throws Exception { this.writer().writeElement(name, this.properties.getKeywords()); }

    public void writeDescription(String name) throws Exception { this.writer().writeElement(name, this.properties.getDescription()); }

    /**
     * Written as the href attribute of the HyperlinkBase element, the same attribute
     * readHyperlinkBase reads.
     */
    public void writeHyperlinkBase(String name) throws Exception { this.writer().writeAttribute(name, "href", this.properties.getHyperlinkBase()); }

    public void writeAlternateNames(String name) throws Exception { this.writer().writeElement(name, this.properties.getAlternateNames()); }

    public void writeTemplate(String name) throws Exception { this.writer().writeElement(name, this.properties.getTemplate()); }

    public void writeBuildNumberCreated(String name) throws Exception { this.writer().writeElement(name, FormulaText.encode(this.properties.getBuildNumberCreated())); }

    public void writeBuildNumberEdited(String name) throws Exception { this.writer().writeElement(name, FormulaText.encode(this.properties.getBuildNumberEdited())); }

    /**
     * Emitted only when a picture is present. The Size attribute gives the byte count ahead of the
     * bytes, for example 2048 for a 2048-byte array.
     */
    public void writePreviewPicture(String name) throws Exception
    {
        if (this.properties.getPreviewPicture() != null)
        {
            this.writer().startElement(name);
            byte[] bytes = this.properties.getPreviewPicture();
            this.writer().writeIntAttribute("Size", bytes.length);
            this.writer().writeBytes(bytes);
            this.writer().endElement();
        }
    }

    /**
     * The container is written only when at least one custom property exists, so an empty list
     * produces no CustomProps element at all.
     */
    public void writeCustomProps(String name) throws Exception
    {
        if (!this.properties.getCustomProps().isEmpty())
        {
            this.writer().startElement(name);
            this.writeCustomProp("CustomProp");
            this.writer().endElement();
        }
    }

    /**
     * Writes every custom property in one call, each as its own element with Name and PropType
     * attributes and the formatted value as text.
     */
    public void writeCustomProp(String name) throws Exception
    {
        for (final CustomProperty customProperty : (Iterable<CustomProperty>) this.properties.getCustomProps())
        {
            this.writer().startElement(name);
            this.writer().writeAttribute("Name", customProperty.getName());
            this.writer().writeAttribute("PropType", this.valueTypeName(customProperty.getValueType()));
            this.writer().writeText(this.formatCustomValue(customProperty));
            this.writer().endElement();
        }
    }

    public void writeTimeCreated(String name) throws Exception { this.writer().writeElement(name, this.properties.getTimeCreated()); }

    /**
     * The stored saved time is not used here; this element always gets the value of
     * PdfObject.defaultDate().
     */
    public void writeTimeSaved(String name) throws Exception { this.writer().writeElement(name, PdfObject.defaultDate()); }

    public void writeTimeEdited(String name) throws Exception { this.writer().writeElement(name, this.properties.getTimeEdited()); }

    public void writeTimePrinted(String name) throws Exception { this.writer().writeElement(name, this.properties.getTimePrinted()); }
}
