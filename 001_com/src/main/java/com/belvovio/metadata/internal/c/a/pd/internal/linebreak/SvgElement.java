/*
 * Element for the SVG namespace that creates a fresh DOM document through createDocument when none
 * exists, before inheriting from another element or adding text.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.linebreak;

import com.belvovio.metadata.internal.c.a.pd.internal.sax.Disposable;

public class SvgElement extends SvgElementBase {
    public SvgElement(LineElement LineElement) {
        super(LineElement);
    }

    @Override
    public String getNamespaceUri() {
        return SvgNamespaceFactory.namespaceUri;
    }

    @Override
    public String getPrefix() {
        return "svg";
    }

    @Override
    public void inheritFrom(LineElement LineElement) {
        // The base versions of both overridden methods dereference document, so it has to exist
        // before they run.
        if (getDocument() == null) {
            createDocument();
        }
        super.inheritFrom(LineElement);
    }

    @Override
    public void addText(char[] chars, int index, int count, ParseContext ParseContext, Disposable Disposable) {
        if (getDocument() == null) {
            createDocument();
        }
        super.addText(chars, index, count, ParseContext, Disposable);
    }
}
