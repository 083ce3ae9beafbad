/*
 * Renders single pages of a PDF as preview images for the Preview base class. The constructor
 * picks one rendering device from the requested preview format and keeps it for the object's whole
 * lifetime. renderPage hands the page chosen by index to that device together with the output
 * stream. getPageCount reports how many pages can be requested.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.options.PreviewOptions;

import java.io.OutputStream;

/**
 * Generates preview image object for specified page number.
 */
class PreviewPageProvider extends Preview {
    private final com.belvovio.metadata.internal.c.a.pd.aF document;
    private final com.belvovio.metadata.internal.c.a.pd.devices.c renderer;

    /**
     * Initializes a new instance of the <see cref="PreviewPageProvider"/> class.
     * @param options Preview options
     * @param document PDF document
     */
    public PreviewPageProvider(PreviewOptions options, com.belvovio.metadata.internal.c.a.pd.aF document) {
        super(options);
        this.document = document;
        // The resolution object is built for every format, but it is used only when a size is set
        // and hasResolution() is true.
        com.belvovio.metadata.internal.c.a.pd.devices.h resolution = new com.belvovio.metadata.internal.c.a.pd.devices.h(options.getResolution());
        // PNG uses device g, BMP uses device a, and every other format falls to device e. Within
        // each, a set size with a resolution picks the three-argument constructor, a size alone
        // picks the two-argument one, and no size picks the default constructor.
        switch (options.getPreviewFormat()) {
            case PNG:
                if (hasSize()) {
                    renderer = (hasResolution() ? new com.belvovio.metadata.internal.c.a.pd.devices.g(options.getWidth(), options.getHeight(), resolution) : new com.belvovio.metadata.internal.c.a.pd.devices.g(options.getWidth(), options.getHeight()));
                } else {
                    renderer = new com.belvovio.metadata.internal.c.a.pd.devices.g();
                }

                break;
            case BMP:
                if (hasSize()) {
                    renderer = (hasResolution() ? new com.belvovio.metadata.internal.c.a.pd.devices.a(options.getWidth(), options.getHeight(), resolution) : new com.belvovio.metadata.internal.c.a.pd.devices.a(options.getWidth(), options.getHeight()));
                } else {
                    renderer = new com.belvovio.metadata.internal.c.a.pd.devices.a();
                }

                break;
            default:
                if (hasSize()) {
                    renderer = (hasResolution() ? new com.belvovio.metadata.internal.c.a.pd.devices.e(options.getWidth(), options.getHeight(), resolution) : new com.belvovio.metadata.internal.c.a.pd.devices.e(options.getWidth(), options.getHeight()));
                } else {
                    renderer = new com.belvovio.metadata.internal.c.a.pd.devices.e();
                }

                break;
        }
    }

    /**
     * Gets the page count.
     */
    @Override
    protected int getPageCount() {
        // Counts the pages of the document held since construction.
        return this.document.iil().size();
    }

    /**
     * Writes preview of the specified page to the output.
     * @param index Index of the page
     * @param output The output stream
     */
    @Override
    protected void renderPage(int index, OutputStream output) {
        // The index is passed unchanged to the document's page lookup, so callers must use the
        // same numbering that lookup expects.
        this.renderer.a(this.document.iil().aPV(index), output);
    }
}
