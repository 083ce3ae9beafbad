/*
 * Parses an annotation's appearance: child elements naming a text, path, image, composite or block
 * object are turned into objects by the matching parser and stored as the items of this
 * PdfElement, and the Boundary attribute is kept as raw text. read runs the object pass first and
 * the attribute pass second; they write separate state, so the order does not affect the result.
 * Annotation2 calls read for its Appearance child.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.annotation;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.pd.internal.pagecontent.graphics.CompositeObject;
import com.belvovio.metadata.internal.pd.internal.pagecontent.graphics.GraphicsState;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.ImageObject;
import com.belvovio.metadata.internal.pd.internal.pagecontent.graphics.PageBlock;
import com.belvovio.metadata.internal.pd.internal.pagecontent.graphics.PathObject;
import com.belvovio.metadata.internal.c.a.pd.internal.model.PdfElement;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public class PageContent extends PdfElement {
    /**
     * Kept verbatim as the Boundary attribute text, not parsed; null when the attribute is absent.
     */
    private String boundary;

    public final String getBoundary() {
        return this.boundary;
    }

    final void setBoundary(String value) {
        this.boundary = value;
    }

    static PageContent read(XmlElement xml) {
        PageContent content = new PageContent();
        readPageObjects(xml, content);
        readAttributes(xml, content);
        return content;
    }

    private static void readPageObjects(XmlElement xmlElement, PageContent pageContent) {
        List<Object> pageObjects = new List<>();
        Iterator iterator = xmlElement.getChildNodes().iterator();

        try {
            while(iterator.hasNext()) {
                XmlElement pageObjectElement = (XmlElement)iterator.next();
                // These five checks are separate ifs rather than an else-if chain; an element has
                // one name, so at most one matches and each child adds at most one item.
                // TextObject elements are built through GraphicsState.fromDictionary.
                if (StringHelper.isEqualWithComparison(pageObjectElement.getName(), "TextObject", (short)5)) {
                    pageObjects.addItem(GraphicsState.fromDictionary(pageObjectElement));
                }

                if (StringHelper.isEqualWithComparison(pageObjectElement.getName(), "PathObject", (short)5)) {
                    pageObjects.addItem(PathObject.parse(pageObjectElement));
                }

                if (StringHelper.isEqualWithComparison(pageObjectElement.getName(), "ImageObject", (short)5)) {
                    pageObjects.addItem(ImageObject.parse(pageObjectElement));
                }

                if (StringHelper.isEqualWithComparison(pageObjectElement.getName(), "CompositeObject", (short)5)) {
                    pageObjects.addItem(CompositeObject.parse(pageObjectElement));
                }

                if (StringHelper.isEqualWithComparison(pageObjectElement.getName(), "PageBlock", (short)5)) {
                    pageObjects.addItem(PageBlock.parse(pageObjectElement));
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }

        // Items keep document order and unrecognized children are skipped; with no matching
        // children the inherited items become a zero-length array.
        pageContent.setItems(pageObjects.toArray(new Object[0]));
    }

    private static void readAttributes(XmlElement xmlElement, PageContent pageContent) {
        Iterator iterator = xmlElement.getAttributes().iterator();

        try {
            while(iterator.hasNext()) {
                XmlAttributeNode attribute = (XmlAttributeNode)iterator.next();
                // Boundary is the only attribute read; a repeated Boundary keeps the last value.
                if (StringHelper.isEqualWithComparison(attribute.getName(), "Boundary", (short)5)) {
                    pageContent.setBoundary(attribute.getTextContent());
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }
}
