/*
 * Writes the document's root catalog dictionary first, then the objects it points to: viewer
 * preferences, the form, the page tree, the outline tree and, for PDF/A output, the colour profile
 * and XMP metadata. The page and outline trees always exist. Viewer preferences and the form are
 * created only when their getters are first called, and only after that are they referenced and
 * written. pageLayout and pageMode stay 0 unless set, and 0 writes no entry.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.forms;

class Catalog extends PdfObject {

    private ViewerPreferences viewerPreferences;
    private int pageLayout = 0;
    private int pageMode = 0;
    private final PagesTree pages;
    private final OutlineTree outlines;
    private ProfileStreamWriter outputProfile;
    private XmpMetadata metadata;
    private AcroForm acroForm;


    Catalog(PdfContext pdfContext) {
        super(pdfContext);
        pages = new PagesTree(pdfContext);
        outlines = new OutlineTree(pdfContext);

        // PDF/A output needs an output profile and a metadata stream, so they are created only in
        // that mode; write tests the same flag before using them.
        if (context.isPdfA()) {
            outputProfile = new ProfileStreamWriter(context);
            metadata = new XmpMetadata(context);
        }
    }


    @Override
    public void write(PdfWriter writer) {
        writer.beginObject(getObjectId());
        writer.writeObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/Catalog");
        writer.writeEntry("/Pages", pages.getReference());
        writer.writeEntry("/Outlines", outlines.getOutlinesReference());

        // Outlines select /UseOutlines here unless a nonzero pageMode writes its own /PageMode key
        // below.
        if (!outlines.isEmpty() && pageMode == 0)
            writer.writeEntry("/PageMode", "/UseOutlines");

        if (viewerPreferences != null)
            writer.writeEntry("/ViewerPreferences", viewerPreferences.getReference());

        if (pageLayout != 0)
            writer.writeEntry("/PageLayout", PdfNames.pageLayoutName(pageLayout));

        if (pageMode != 0) {
            writer.writeEntry("/PageMode", PdfNames.pageModeName(pageMode));

            // This runs before the preferences object is written further below, and creates it if
            // needed, so full-screen mode reaches that later output.
            if (pageMode == 3)
                getViewerPreferences().setFullScreenMode(true);
        }

        if (hasAcroForm())
            writer.writeEntry("/AcroForm", getAcroForm().getReference());

        if (context.isPdfA()) {
            writer.writeEntry("/Metadata", metadata.getReference());
            // Writes the key with a blank value; the bracketed array written next becomes its
            // value, one output intent naming the sRGB condition and pointing at the profile
            // stream.
            writer.writeEntry("/OutputIntents", " ");
            writer.writeString("[");
            writer.beginDictionary();
            writer.writeEntry("/Type", "/OutputIntent");
            writer.writeStringEntry("/Info", "sRGB IEC61966-2.1", true);
            writer.writeEntry("/S", "/GTS_PDFA1");
            writer.writeStringEntry("/OutputConditionIdentifier", "Custom", true);
            writer.writeEntry("/DestOutputProfile", outputProfile.getReference());
            writer.endDictionary();
            writer.writeString("]");
        }

        writer.endDictionary();
        writer.endObject();

        // Dependent objects follow the closed catalog, so each is its own object after the
        // dictionary that references it.
        if (viewerPreferences != null)
            viewerPreferences.write(writer);

        if (hasAcroForm())
            getAcroForm().write(writer);

        pages.write(writer);
        outlines.write(writer);

        if (context.isPdfA()) {
            outputProfile.write(writer);
            metadata.write(writer);
        }
    }


    PagesTree getPages() {
        return pages;
    }


    OutlineTree getOutlines() {
        return outlines;
    }


    AcroForm getAcroForm() {
        // Because creation is lazy, any caller of this getter turns on the /AcroForm entry and the
        // form output.
        if (acroForm == null)
            acroForm = new AcroForm(context);

        return acroForm;
    }


    private boolean hasAcroForm() {
        return acroForm != null;
    }


    ViewerPreferences getViewerPreferences() {
        if (viewerPreferences == null)
            viewerPreferences = new ViewerPreferences(context);

        return viewerPreferences;
    }
}
