/*
 * Builds and writes the document's root catalog. The catalog points at the page tree, the
 * outlines, the optional viewer preferences and AcroForm, and, for PDF/A output, the XMP metadata
 * and an embedded output profile. write first emits the catalog dictionary with references to
 * these children and closes it, and only then writes each child as its own object. Viewer
 * preferences and the AcroForm are created lazily by their getters, so only the parts that callers
 * have touched are emitted.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdfwriter;

class DocumentCatalog
  extends PdfObject
{
  private ViewerPreferences viewerPreferences;
  private int pageLayout = 0;
  private int pageMode = 0;
  private final PdfPageTree pages;
  private final PdfOutlines outlines;
  private FlateFilterWriter outputIntent;
  private XmpMetadataWriter metadataStream;
  private AcroForm acroForm;
  
  DocumentCatalog(PdfDocumentContext context)
  {
    super(context);
    this.pages = new PdfPageTree(context);
    this.outlines = new PdfOutlines(context);
    // The PDF/A children exist only when the context is PDF/A, and write checks the same flag
    // before using them, so they are never read while null.
    if (context.isPdfA())
    {
      this.outputIntent = new FlateFilterWriter(context);
      this.metadataStream = new XmpMetadataWriter(context);
    }
  }
  
  @Override
  public void write(PdfDictionary writer)
  {
    writer.write(getPreamble());
    writer.beginObject(this);
    writer.beginDictionary();
    writer.writeEntry("/Type", "/Catalog");
    writer.writeEntry("/Pages", this.pages.getReference());
    writer.writeEntry("/Outlines", this.outlines.getRootReference());
    // When outlines are present and no explicit page mode is set, the viewer is asked to open with
    // the outline panel.
    if (!this.outlines.isEmpty() && this.pageMode == 0) {
      writer.writeEntry("/PageMode", "/UseOutlines");
    }
    if (this.viewerPreferences != null) {
      writer.writeEntry("/ViewerPreferences", this.viewerPreferences.getReference());
    }
    if (this.pageLayout != 0) {
      writer.writeEntry("/PageLayout", PdfLookupTables.getPageLayoutName(this.pageLayout));
    }
    if (this.pageMode != 0)
    {
      writer.writeEntry("/PageMode", PdfLookupTables.getPageModeName(this.pageMode));
      // page mode 3 is /FullScreen
      if (this.pageMode == 3) {
        getViewerPreferences().setFullScreen(true);
      }
    }
    if (hasAcroForm()) {
      writer.writeEntry("/AcroForm", getAcroForm().getReference());
    }
    if (this.context.isPdfA())
    {
      writer.writeEntry("/Metadata", this.metadataStream.getReference());
      // The key is written with a blank value and the array follows inline. It holds one
      // OutputIntent dictionary whose /DestOutputProfile refers to the profile object written
      // after the catalog.
      writer.writeEntry("/OutputIntents", " ");
      writer.write("[");
      writer.beginDictionary();
      writer.writeEntry("/Type", "/OutputIntent");
      writer.writeTextEntry("/Info", "sRGB IEC61966-2.1", true);
      writer.writeEntry("/S", "/GTS_PDFA1");
      writer.writeTextEntry("/OutputConditionIdentifier", "Custom", true);
      writer.writeEntry("/DestOutputProfile", this.outputIntent.getReference());
      writer.endDictionary();
      writer.write("]");
    }
    writer.endDictionary();
    writer.endObject();
    if (this.viewerPreferences != null) {
      this.viewerPreferences.write(writer);
    }
    if (hasAcroForm()) {
      getAcroForm().write(writer);
    }
    this.pages.write(writer);
    this.outlines.write(writer);
    if (this.context.isPdfA())
    {
      this.outputIntent.write(writer);
      this.metadataStream.write(writer);
    }
  }
  
  PdfPageTree getPages()
  {
    return this.pages;
  }
  
  PdfOutlines getOutlines()
  {
    return this.outlines;
  }
  
  AcroForm getAcroForm()
  {
    // Calling this getter is enough to make write emit an /AcroForm entry and object, because
    // hasAcroForm only checks whether the form was created.
    if (this.acroForm == null) {
      this.acroForm = new AcroForm(this.context);
    }
    return this.acroForm;
  }
  
  private boolean hasAcroForm()
  {
    return this.acroForm != null;
  }
  
  ViewerPreferences getViewerPreferences()
  {
    if (this.viewerPreferences == null) {
      this.viewerPreferences = new ViewerPreferences(this.context);
    }
    return this.viewerPreferences;
  }
}
