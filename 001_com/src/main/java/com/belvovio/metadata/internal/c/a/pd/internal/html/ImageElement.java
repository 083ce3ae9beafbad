/*
 * Gives typed access to an image element's src, height, width and alt attributes, each returned as
 * the raw string from getAttribute with no parsing into numbers or URLs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;

public class ImageElement extends HTMLElement {
    public ImageElement(QualifiedName qualifiedName, HtmlDocument document) {
        super(qualifiedName, document);
    }

    public String getSrc() {
        return this.getAttribute("src");
    }

    public String getHeight() {
        return this.getAttribute("height");
    }

    public String getWidth() {
        return this.getAttribute("width");
    }

    public String getAlt() {
        return this.getAttribute("alt");
    }

    /**
     * Same lookup as getSrc; both read the "src" attribute.
     */
    public String getSourceAttribute() {
        return getAttribute("src");
    }
}
