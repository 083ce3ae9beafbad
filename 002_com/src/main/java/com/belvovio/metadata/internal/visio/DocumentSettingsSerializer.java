/*
 * Reads and writes a document-settings element, mapping its attributes and child elements onto a
 * DocumentSettings object. readAttributes and writeAttributes handle five integer attributes.
 * readContent walks the child elements with an ElementCursor and dispatches on each name's
 * position in the name table, while writeContent writes each setting back in table order. Snap
 * angles are a list: each SnapAngle child adds one value, and on write the whole list goes inside
 * a single SnapAngles element.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.support.common.collections.KeywordIndex;

import java.util.Iterator;

/// <summary>
/// DocumentSettings serializer.
/// </summary>
class DocumentSettingsSerializer extends BaseMapper
{
    /**
     * Target of every read and source of every write, set once in the constructor.
     */
    private DocumentSettings settings;
    /**
     * The read switch goes by position in this table, so its order must match the cases in
     * readContent.
     */
    private static final KeywordIndex SETTING_NAMES = new KeywordIndex(
        "GlueSettings",
        "SnapSettings",
        "SnapExtensions",
        "SnapAngles",
        "SnapAngle",
        "DynamicGridEnabled",
        "ProtectStyles",
        "ProtectShapes",
        "ProtectMasters",
        "ProtectBkgnds",
        "CustomMenusFile",
        "CustomToolbarsFile",
        "AttachedToolbars");
    
    /// <summary>
    /// Initializes a new instance of the <see cref="DocumentSettingsSerializer"/> class.
    /// </summary>
    /// <param name="documentSettings">The document settings.</param>
    /// <param name="context">The element context.</param>
    public DocumentSettingsSerializer(DocumentSettings documentSettings, ElementContext context) throws Exception
	{
		// Bound to the owner of the settings object rather than to the settings object itself.
		super(documentSettings.getOwner(), context);
        settings = documentSettings;
    }
    
    /// <summary>
    /// Reads <c>DocumentSettings</c> element.
    /// </summary>
    @Override
    protected void readContent() throws Exception
    {
        ElementCursor cursor = new ElementCursor();
        // next returns false once the DocumentSettings element ends. Names missing from the table
        // match no case and store nothing.
        while (reader().next(cursor, "DocumentSettings"))
        {
            switch (SETTING_NAMES.indexOf(cursor.name()))
            {
                case 0:
                    readGlueSettings();
                    break;
                case 1:
                    readSnapSettings();
                    break;
                case 2:
                    readSnapExtensions();
                    break;
                case 3:
                    readSnapAngles();
                    break;
                case 4:
                    readSnapAngle();
                    break;
                case 5:
                    readDynamicGridEnabled();
                    break;
                case 6:
                    readProtectStyles();
                    break;
                case 7:
                    readProtectShapes();
                    break;
                case 8:
                    readProtectMasters();
                    break;
                case 9:
                    readProtectBkgnds();
                    break;
                case 10:
                    readCustomMenusFile();
                    break;
                case 11:
                    readCustomToolbarsFile();
                    break;
                case 12:
                    readAttachedToolbars();
                    break;
            }
        }
    }
    
    /// <summary>
    /// Writes <c>DocumentSettings</c> element.
    /// </summary>
    @Override
    protected void writeContent() throws Exception
    {
        // Output follows the name table, except that SnapAngle elements are written inside
        // writeSnapAngles.
        this.writeGlueSettings("GlueSettings");
        this.writeSnapSettings("SnapSettings");
        this.writeSnapExtensions("SnapExtensions");
        this.writeSnapAngles("SnapAngles");
        this.writeDynamicGridEnabled("DynamicGridEnabled");
        this.writeProtectStyles("ProtectStyles");
        this.writeProtectShapes("ProtectShapes");
        this.writeProtectMasters("ProtectMasters");
        this.writeProtectBkgnds("ProtectBkgnds");
        this.writeCustomMenusFile("CustomMenusFile");
        this.writeCustomToolbarsFile("CustomToolbarsFile");
        this.writeAttachedToolbars("AttachedToolbars");
    }
    
    /// <summary>
    /// Reads attributes of <c>DocumentSettings</c> element.
    /// </summary>
    @Override
    protected void readAttributes()
    {
        // Each attribute passes its current value as the default, so an absent attribute leaves
        // the setting as it was.
        this.settings.setTopPage(this.reader().readIntAttribute("TopPage", this.settings.getTopPage()));
        this.settings.setDefaultTextStyle(this.reader().readIntAttribute("DefaultTextStyle", this.settings.getDefaultTextStyle()));
        this.settings.setDefaultLineStyle(this.reader().readIntAttribute("DefaultLineStyle", this.settings.getDefaultLineStyle()));
        this.settings.setDefaultFillStyle(this.reader().readIntAttribute("DefaultFillStyle", this.settings.getDefaultFillStyle()));
        this.settings.setDefaultGuideStyle(this.reader().readIntAttribute("DefaultGuideStyle", this.settings.getDefaultGuideStyle()));
    }
    
    /// <summary>
    /// Writes attributes of <c>DocumentSettings</c> element.
    /// </summary>
    @Override
    protected void writeAttributes() throws Exception
    {
        // All five attributes are written every time, including any still at their initial value.
        this.writer().writeIntAttribute("TopPage", this.settings.getTopPage());
        this.writer().writeIntAttribute("DefaultTextStyle", this.settings.getDefaultTextStyle());
        this.writer().writeIntAttribute("DefaultLineStyle", this.settings.getDefaultLineStyle());
        this.writer().writeIntAttribute("DefaultFillStyle", this.settings.getDefaultFillStyle());
        this.writer().writeIntAttribute("DefaultGuideStyle", this.settings.getDefaultGuideStyle());
    }

    /**
     * These three are read as booleans and written back with writeBoolElement.
     */
    public void readGlueSettings() throws Exception { this.settings.setGlueSettings(this.reader().readBool()); }

    public void readSnapSettings() throws Exception { this.settings.setSnapSettings(this.reader().readBool()); }

    public void readSnapExtensions() throws Exception { this.settings.setSnapExtensions(this.reader().readBool()); }

    /**
     * The SnapAngles container has nothing to store itself; its SnapAngle children arrive at case
     * 4 one at a time.
     */
    public void readSnapAngles() {}

    /**
     * Appends to the existing list, so angles already in the settings are kept, and reading the
     * same element twice stores each angle twice.
     */
    public void readSnapAngle() throws Exception
    {
        double angle = this.reader().readDouble();
        this.settings.getSnapAngles().add(angle);
    }

    /**
     * These flags are stored as plain integers rather than booleans, and writeIntElement writes
     * them back unchanged.
     */
    public void readDynamicGridEnabled() throws Exception { this.settings.setDynamicGridEnabled(this.reader().readInt()); }

    public void readProtectStyles() throws Exception { this.settings.setProtectStyles(this.reader().readInt()); }

    public void readProtectShapes() throws Exception { this.settings.setProtectShapes(this.reader().readInt()); }

    public void readProtectMasters() throws Exception { this.settings.setProtectMasters(this.reader().readInt()); }

    public void readProtectBkgnds() throws Exception { this.settings.setProtectBkgnds(this.reader().readInt()); }

    public void readCustomMenusFile() throws Exception { this.settings.setCustomMenusFile(this.reader().readString()); }

    public void readCustomToolbarsFile() throws Exception { this.settings.setCustomToolbarsFile(this.reader().readString()); }

    public void readAttachedToolbars() throws Exception { this.settings.setAttachedToolbars(this.reader().readBytes()); }

    public void writeGlueSettings(String name) throws Exception { this.writer().writeBoolElement(name, this.settings.getGlueSettings()); }

    public void writeSnapSettings(String name) throws Exception { this.writer().writeBoolElement(name, this.settings.getSnapSettings()); }

    public void writeSnapExtensions(String name) throws Exception { this.writer().writeBoolElement(name, this.settings.getSnapExtensions()); }

    /**
     * Skipped entirely for an empty list. The element name is the literal SnapAngles, and the
     * passed name is not used.
     */
    public void writeSnapAngles(String name) throws Exception
    {
        if (!this.settings.getSnapAngles().isEmpty())
        {
            this.writer().startElement("SnapAngles");
            this.writeSnapAngle("SnapAngle");
            this.writer().endElement();
        }
    }

    public void writeSnapAngle(String name) throws Exception
    {
        // The iterator is raw, so each entry must be a Double: it is cast before it is unboxed.
        Iterator iterator = this.settings.getSnapAngles().iterator();
        while (iterator.hasNext())
        {
            double doubleValue = (Double) iterator.next();
            // Each angle becomes its own SnapAngle element, matching readSnapAngle, which reads
            // one double per element.
            this.writer().writeElement(name, doubleValue);
        }
    }

    public void writeDynamicGridEnabled(String name) throws Exception { this.writer().writeIntElement(name, this.settings.getDynamicGridEnabled()); }

    public void writeProtectStyles(String name) throws Exception { this.writer().writeIntElement(name, this.settings.getProtectStyles()); }

    public void writeProtectShapes(String name) throws Exception { this.writer().writeIntElement(name, this.settings.getProtectShapes()); }

    public void writeProtectMasters(String name) throws Exception { this.writer().writeIntElement(name, this.settings.getProtectMasters()); }

    public void writeProtectBkgnds(String name) throws Exception { this.writer().writeIntElement(name, this.settings.getProtectBkgnds()); }

    public void writeCustomMenusFile(String name) throws Exception { this.writer().writeElement(name, this.settings.getCustomMenusFile()); }

    public void writeCustomToolbarsFile(String name) throws Exception { this.writer().writeElement(name, this.settings.getCustomToolbarsFile()); }

    /**
     * The byte array that readAttachedToolbars stored is written back as the element's content.
     */
    public void writeAttachedToolbars(String name) throws Exception
    {
        byte[] bytes = this.settings.getAttachedToolbars();
        this.writer().writeElement(name, bytes);
    }

}
