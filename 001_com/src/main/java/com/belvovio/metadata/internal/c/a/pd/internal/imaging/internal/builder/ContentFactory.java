/*
 * Turns a DSC document into a page. Render settings are derived from the document and the export
 * options, and a ContentBuilder is created for them. A PostScript interpreter is set up to drive
 * that builder, each section is run through it in the order forEachSection gives, and the page the
 * builder filled is returned.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.builder;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.rasterization.RasterOptionsFactory;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.rasterization.RenderSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dsc.DscDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.interpreter.PostScriptInterpreter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.ElementConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ExportOptions;

public final class ContentFactory {
    private ContentFactory() {
    }

    public static ApsPage createContent(DscDocument dscDocument, ExportOptions exportOptions) {
        if (dscDocument == null) {
            throw new ArgumentNullException("document");
        }
        RenderSettings settings = RasterOptionsFactory.create(dscDocument, exportOptions);

        ContentBuilder builder = new ContentBuilder(settings);
        PostScriptInterpreter interpreter = new PostScriptInterpreter(builder);

        // All sections share one interpreter and builder, so state left by one section carries
        // into the next.
        dscDocument.forEachSection(new ElementConsumer<String>() {
            @Override
            public void accept(String section) {
                // Runs inside forEachSection, so every section has been interpreted before the
                // page is returned below.
                interpreter.execute(section);
            }
        });

        return builder.getPageSize();
    }
}
