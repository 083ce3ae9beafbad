/*
 * Binds seven named XML elements of a document's DocProps record to paired load and save handlers,
 * and reads and writes the record's deleted flag through a "Del" attribute. registerMappings keys
 * each element name to a two-entry array, with the load handler first and the save handler second,
 * for the base mapper to use. Most handlers pass one cell to the base loadCell or saveCell.
 * OutputFormat and PreviewScope also carry an integer value alongside their cell.
 */
package com.belvovio.metadata.internal.c.a.d;

class DocPropsMapperXML extends AbstractParaXmlMapper {
    /**
     * The record whose cells are filled on load and read on save; the base class receives only the
     * document that owns it.
     */
    private DocProps docProps;

    public DocPropsMapperXML(DocProps value, XmlMapperContext context) throws Exception {
        super(value.getDocument(), context);
        this.docProps = value;
    }

    /**
     * Order inside each array matters: entry 0 is the load handler, and entry 1 is the save
     * handler, which takes the element name.
     */
    @Override
    protected void registerMappings() throws Exception {
        (getMappings()).add("OutputFormat", new MethodBinding[]{new MethodBinding(this, "LoadOutputFormat"),
                new MethodBinding(this, "SaveOutputFormat")});
        (getMappings()).add("LockPreview", new MethodBinding[]{new MethodBinding(this, "LoadLockPreview"),
                new MethodBinding(this, "SaveLockPreview")});
        (getMappings()).add("AddMarkup", new MethodBinding[]{new MethodBinding(this, "LoadAddMarkup"),
                new MethodBinding(this, "SaveAddMarkup")});
        (getMappings()).add("ViewMarkup", new MethodBinding[]{new MethodBinding(this, "LoadViewMarkup"),
                new MethodBinding(this, "SaveViewMarkup")});
        (getMappings()).add("PreviewQuality", new MethodBinding[]{new MethodBinding(this, "LoadPreviewQuality"),
                new MethodBinding(this, "SavePreviewQuality")});
        (getMappings()).add("PreviewScope", new MethodBinding[]{new MethodBinding(this, "LoadPreviewScope"),
                new MethodBinding(this, "SavePreviewScope")});
        (getMappings()).add("DocLangID", new MethodBinding[]{new MethodBinding(this, "LoadDocLangID"),
                new MethodBinding(this, "SaveDocLangID")});
    }

    @Override
    protected void loadDeleted() {
        // The record's current flag is handed to the attribute reader as its fallback value;
        // saveDeleted writes the same attribute name back.
        docProps.setDeleted((this).getXmlHelperR().readBoolAttribute("Del", docProps.isDeleted()));
    }
    @Override
    protected void saveDeleted() throws Exception {
        (this).getXmlHelperW().writeBoolAttribute("Del", docProps.isDeleted());
    }

    public void loadOutputFormat() throws Exception {
        (this).loadCell(docProps.getOutputFormat().getCell());
        // The integer is read only after loadCell has handled the cell. The pair matches
        // saveOutputFormat, which passes both cell and value to the three-argument saveCell.
        docProps.getOutputFormat().setValue((this).getXmlHelperR().readInt());
    }

    public void loadLockPreview() throws Exception {
        (this).loadCell(docProps.getLockPreview());
    }

    public void loadAddMarkup() throws Exception {
        (this).loadCell(docProps.getAddMarkup());
    }

    public void loadViewMarkup() throws Exception {
        (this).loadCell(docProps.getViewMarkup());
    }

    public void loadPreviewQuality() throws Exception {
        (this).loadCell(docProps.getPreviewQuality());
    }

    public void loadPreviewScope() throws Exception {
        (this).loadCell(docProps.getPreviewScope().getCell());
        // This uses the same two-step read as OutputFormat: the cell first, then its integer
        // value.
        docProps.getPreviewScope().setValue((this).getXmlHelperR().readInt());
    }

    public void loadDocLangID() throws Exception {
        (this).loadCell(docProps.getDocLangID());
    }

    /**
     * keyName is the element name this handler was registered under in registerMappings.
     */
    public void saveOutputFormat(String keyName) throws Exception {
        (this).saveCell(keyName, docProps.getOutputFormat().getCell(), docProps.getOutputFormat().getValue());
    }

    public void saveLockPreview(String keyName) throws Exception {
        (this).saveCell(keyName, docProps.getLockPreview());
    }

    public void saveAddMarkup(String keyName) throws Exception {
        (this).saveCell(keyName, docProps.getAddMarkup());
    }

    public void saveViewMarkup(String keyName) throws Exception {
        (this).saveCell(keyName, docProps.getViewMarkup());
    }

    public void savePreviewQuality(String keyName) throws Exception {
        (this).saveCell(keyName, docProps.getPreviewQuality());
    }

    public void savePreviewScope(String keyName) throws Exception {
        (this).saveCell(keyName, docProps.getPreviewScope().getCell(), docProps.getPreviewScope().getValue());
    }

    public void saveDocLangID(String keyName) throws Exception {
        (this).saveCell(keyName, docProps.getDocLangID());
    }
}
