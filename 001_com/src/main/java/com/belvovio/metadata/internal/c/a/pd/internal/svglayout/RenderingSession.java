/*
 * Pairs the rendering options with the HTML document for one rendering pass, and hands itself to
 * each new layout scope so layout code can read the options from one shared object. dispose nulls
 * both references and suppresses finalization, so both getters return null afterwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svglayout;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectDisposer;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.pdf.html.rendering.RenderingOptions;

public class RenderingSession implements Disposable {
    private RenderingOptions options;
    private HtmlDocument document;

    private RenderingSession(RenderingOptions options, HtmlDocument document) {
        setOptions(options);
        setDocument(document);
    }

    public static RenderingSession create(RenderingOptions options, HtmlDocument document) {
        return new RenderingSession(options, document);
    }

    public RenderingOptions getOptions() {
        return options;
    }

    private void setOptions(RenderingOptions options) {
        this.options = options;
    }

    public HtmlDocument getDocument() {
        return document;
    }

    private void setDocument(HtmlDocument document) {
        this.document = document;
    }

    /**
     * Each call returns a new scope object built around this same session instance.
     */
    public SvgLayoutVisitor2 newLayoutScope() {
        return new SvgLayoutVisitor2(this);
    }

    @Override
    public void dispose() {
        clear(true);
        ObjectDisposer.suppressFinalize(this);
    }

    protected void clear(boolean disposing) {
        if (getOptions() != null) {
            setOptions(null);
        }
        if (getDocument() != null) {
            setDocument(null);
        }
    }
}
