/*
 * Extends HtmlTextWriter only to change how element and attribute names are produced. Both hooks
 * take the base name from the element or attribute and pass it through StringHelper.concatCulture
 * before the writer uses it in tags and attributes. Both constructors just forward to the base
 * class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html3;

import com.belvovio.metadata.internal.c.a.pd.internal.css.CssWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceResolver;

public class FileHtmlTextWriter extends HtmlTextWriter {
    public FileHtmlTextWriter(String fileName) {
        super(fileName);
    }

    public FileHtmlTextWriter(Stream stream, CssWriter styleRenderer, ResourceResolver resourceResolver, String styleSheetPath) {
        super(stream, styleRenderer, resourceResolver, styleSheetPath);
    }

    @Override
    protected String getElementName(HtmlElement element) {
        return StringHelper.concatCulture(element.getName());
    }

    @Override
    protected String getAttributeName(HtmlAttribute attribute) {
        return StringHelper.concatCulture(attribute.getName());
    }
}
