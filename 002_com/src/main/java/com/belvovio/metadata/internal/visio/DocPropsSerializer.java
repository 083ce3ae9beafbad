/*
 * Reads and writes the child elements and the Del attribute of a DocProps element, storing them in
 * the DocProps object passed to the constructor. registerHandlers pairs each of seven element
 * names with a load and a save handler given by name. load walks the child elements up to the
 * closing DocProps and picks a handler by the name's position in propertyNames. save writes all
 * seven in a fixed order. OutputFormat and PreviewScope are read as a formula followed by a long
 * value, and the other five go through the base-class cell helpers.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.libs.formats.diagram.system.util.switching.KeywordIndex;

// loads/saves document properties
class DocPropsSerializer extends PagePropsHandlerBase
{
    public DocPropsSerializer(DocProps parent, ElementContext elemContext) throws Exception
    {
        super(parent.getTypeInfo(), elemContext);
        // Every load and save method below reads and writes through this reference.
        docProps = parent;
    }

    //----- map element names

    @Override
    protected void registerHandlers() throws Exception
    {
        // Each element name maps to a two-element array, with the load handler first and the save
        // handler second.
        getHandlers().register("OutputFormat", new ElementHandler[] { new ElementHandler(this, "LoadOutputFormat"), new ElementHandler(this, "SaveOutputFormat") });
        getHandlers().register("LockPreview", new ElementHandler[] { new ElementHandler(this, "LoadLockPreview"), new ElementHandler(this, "SaveLockPreview") });
        getHandlers().register("AddMarkup", new ElementHandler[] { new ElementHandler(this, "LoadAddMarkup"), new ElementHandler(this, "SaveAddMarkup") });
        getHandlers().register("ViewMarkup", new ElementHandler[] { new ElementHandler(this, "LoadViewMarkup"), new ElementHandler(this, "SaveViewMarkup") });
        getHandlers().register("PreviewQuality", new ElementHandler[] { new ElementHandler(this, "LoadPreviewQuality"), new ElementHandler(this, "SavePreviewQuality") });
        getHandlers().register("PreviewScope", new ElementHandler[] { new ElementHandler(this, "LoadPreviewScope"), new ElementHandler(this, "SavePreviewScope") });
        getHandlers().register("DocLangID", new ElementHandler[] { new ElementHandler(this, "LoadDocLangID"), new ElementHandler(this, "SaveDocLangID") });
    }

    //----- Load props

    @Override
    protected void load() throws Exception
    {
        ElementCursor elemName = new ElementCursor();
        // readElementUntil returns false at the end of DocProps or at end of input. It also
        // returns false at once when DocProps is an empty element, so an empty element loads
        // nothing.
        while (getReader().readElementUntil(elemName, "DocProps"))
        {
            // The case numbers are positions in propertyNames, so that array's order must match
            // these cases. A name not in the list matches no case and is skipped.
            switch (propertyNames.indexOf(elemName.getValue()))
            {
                case 0:
                    loadOutputFormat();
                    break;
                case 1:
                    loadLockPreview();
                    break;
                case 2:
                    loadAddMarkup();
                    break;
                case 3:
                    loadViewMarkup();
                    break;
                case 4:
                    loadPreviewQuality();
                    break;
                case 5:
                    loadPreviewScope();
                    break;
                case 6:
                    loadDocLangId();
                    break;
            }
        }
    } // load()

    //----- Save props

    @Override
    protected void save() throws Exception
    {
        // The tag strings are the same names as in propertyNames, written in the same order.
        saveOutputFormat("OutputFormat");
        saveLockPreview("LockPreview");
        saveAddMarkup("AddMarkup");
        saveViewMarkup("ViewMarkup");
        savePreviewQuality("PreviewQuality");
        savePreviewScope("PreviewScope");
        saveDocLangId("DocLangID");
    } // save()

    @Override
    protected void loadAttributes()
    {
        // getUnitType gives 2 for text that ValueUtil.isTrue accepts and 1 for other text. It
        // keeps the current Del value when the attribute is missing or empty.
        docProps.setDel(getReader().getUnitType("Del", docProps.getDel()));
    } // loadAttributes()

    @Override
    protected void saveAttributes() throws Exception
    {
        getWriter().writeBoolean("Del", docProps.getDel());
    } // saveAttributes()

    //----- values

    public void loadOutputFormat() throws Exception
    {
        // The formula is loaded first. readLong then parses the text node after the current start
        // tag, or gives 0 if there is none.
        loadFormula(docProps.getOutputFormat().getFormula());
        docProps.getOutputFormat().setValue(getReader().readLong());
    } // loadOutputFormat(...)
    public void loadLockPreview() throws Exception
    {
        // Plain cells go through the base-class loadCell, and only OutputFormat and PreviewScope
        // split formula and value.
        loadCell(docProps.getLockPreview());
    } // loadLockPreview()
    public void loadAddMarkup() throws Exception
    {
        loadCell(docProps.getAddMarkup());
    } // loadAddMarkup()
    public void loadViewMarkup() throws Exception
    {
        loadCell(docProps.getViewMarkup());
    } // loadViewMarkup()
    public void loadPreviewQuality() throws Exception
    {
        loadCell(docProps.getPreviewQuality());
    } // loadPreviewQuality()
    public void loadPreviewScope() throws Exception
    {
        loadFormula(docProps.getPreviewScope().getFormula());
        docProps.getPreviewScope().setValue(getReader().readLong());
    } // loadPreviewScope(...)
    public void loadDocLangId() throws Exception
    {
        loadCell(docProps.getDocLangId());
    } // loadDocLangId()

    public void saveOutputFormat(String tag) throws Exception
    {
        // Formula and value are written together under one tag, matching the two-step read in
        // loadOutputFormat.
        saveFormulaValue(tag, docProps.getOutputFormat().getFormula(), docProps.getOutputFormat().getValue());
    } // saveOutputFormat(...)
    public void saveLockPreview(String tag) throws Exception
    {
        saveCell(tag, docProps.getLockPreview());
    } // saveLockPreview()
    public void saveAddMarkup(String tag) throws Exception
    {
        saveCell(tag, docProps.getAddMarkup());
    } // saveAddMarkup()
    public void saveViewMarkup(String tag) throws Exception
    {
        saveCell(tag, docProps.getViewMarkup());
    } // saveViewMarkup()
    public void savePreviewQuality(String tag) throws Exception
    {
        saveCell(tag, docProps.getPreviewQuality());
    } // savePreviewQuality()
    public void savePreviewScope(String tag) throws Exception
    {
        saveFormulaValue(tag, docProps.getPreviewScope().getFormula(), docProps.getPreviewScope().getValue());
    } // savePreviewScope(...)
    public void saveDocLangId(String tag) throws Exception
    {
        saveCell(tag, docProps.getDocLangId());
    } // saveDocLangId()

    private DocProps docProps;
    /**
     * Element names in the order the load switch expects, from index 0 for OutputFormat to index 6
     * for DocLangID.
     */
    private static final KeywordIndex propertyNames = new KeywordIndex(new String[] { "OutputFormat", "LockPreview", "AddMarkup", "ViewMarkup", "PreviewQuality", "PreviewScope", "DocLangID" });
}
