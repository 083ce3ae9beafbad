/*
 * Writes the PDF document catalog as one object, then writes the objects that the catalog refers
 * to. The page tree and outlines are created with every catalog. The output profile and metadata
 * stream exist only when the document is PDF/A, and the viewer preferences and AcroForm are
 * created lazily by their getters. writeTo closes the catalog dictionary and object before it
 * writes any dependent object, so none of them is nested inside it.
 */
package com.belvovio.metadata.internal.pdf.content;

public class CatalogWriter extends PdfObject
{
	private ViewerPreferences viewerPreferences;
	private int pageLayout = 0;
	private int pageMode = 0;
	private final GraphicsState pages;
	private final Outlines outlines;
	private OutputProfile outputProfile;
	private MetadataStream metadata;
	private AcroForm acroForm;
	public CatalogWriter(RenderContext context) throws Exception
    {
        super(context);
        pages = new GraphicsState(context);
        outlines = new Outlines(context);
        if (document.isPdfA())
        {
            outputProfile = new OutputProfile(document);
            metadata = new MetadataStream(document);
        }
    }
    @Override
    public void writeTo(FilterWriter writer) throws Exception
    {
        writer.write(getObjectHeader());
        writer.writeObject(this);
        writer.beginDict();
        writer.writeEntry("/Type", "/Catalog");
        writer.writeEntry("/Pages", pages.getReference());
        writer.writeEntry("/Outlines", outlines.getRootReference());
        // /UseOutlines is written only when no page mode is set and at least one outline exists; a
        // nonzero pageMode writes its own /PageMode below instead.
        if (!outlines.isEmpty() && pageMode == 0)
        {
            writer.writeEntry("/PageMode", "/UseOutlines");
        }
        if (viewerPreferences != null)
        {
            writer.writeEntry("/ViewerPreferences", viewerPreferences.getReference());
        }
        if (pageLayout != 0)
        {
            writer.writeEntry("/PageLayout", EmfMetafile.pageLayoutName(pageLayout));
        }
        if (pageMode != 0)
        {
            writer.writeEntry("/PageMode", EmfMetafile.pageModeName(pageMode));
            // Page mode 3 also turns on the viewer preferences, creating them through the getter
            // if they do not exist yet.
            if (getPageMode() == 3)
            {
                getViewerPreferences().setEnabled(true);
            }
        }
        // hasAcroForm does not create a form, so /AcroForm appears only if getAcroForm was called
        // before writeTo.
        if (hasAcroForm())
        {
            writer.writeEntry("/AcroForm", getAcroForm().getReference());
        }
        // PDF/A output adds the metadata reference and an inline /OutputIntents array holding one
        // GTS_PDFA1 intent that points at the output profile object.
        if (document.isPdfA())
        {
            writer.writeEntry("/Metadata", metadata.getReference());
            writer.writeEntry("/OutputIntents", " ");
            writer.write("[");
            writer.beginDict();
            writer.writeEntry("/Type", "/OutputIntent");
            writer.writeEntry("/Info", "sRGB IEC61966-2.1", true);
            writer.writeEntry("/S", "/GTS_PDFA1");
            writer.writeEntry("/OutputConditionIdentifier", "Custom", true);
            writer.writeEntry("/DestOutputProfile", outputProfile.getReference());
            writer.endDict();
            writer.write("]");
        }
        writer.endDict();
        writer.endObject();
        if (viewerPreferences != null)
        {
            viewerPreferences.writeTo(writer);
        }
        if (hasAcroForm())
        {
            getAcroForm().writeTo(writer);
        }
        // The pages and outlines are written on every call, after the optional viewer preferences
        // and AcroForm objects.
        pages.writeTo(writer);
        outlines.writeTo(writer);
        if (document.isPdfA())
        {
            outputProfile.writeTo(writer);
            metadata.writeTo(writer);
        }
    }
	public GraphicsState getPages() 
	{
		return pages;
	}
	public AcroForm getAcroForm() 
	{
		// Created on first request and reused afterwards; this call is what makes hasAcroForm
		// true.
		if(acroForm == null)
			acroForm = new AcroForm(document);
		return acroForm;
	}
	private boolean hasAcroForm() 
	{
		return acroForm != null;
	}
	public ViewerPreferences getViewerPreferences() 
	{
		if (viewerPreferences == null) 
		{
			viewerPreferences = new ViewerPreferences(document);
		}
		return viewerPreferences;
	}
	public int getPageMode() 
	{
		return pageMode;
	} 
}
