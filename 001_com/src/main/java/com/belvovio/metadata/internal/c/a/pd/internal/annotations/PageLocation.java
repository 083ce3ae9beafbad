/*
 * Builds one page location from a Page element. The text of its FileLoc child becomes the file
 * location, and its PageID attribute becomes the page id. parse runs the two readers on a fresh
 * object, and each scans the element on its own, so their order does not change the result.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.annotations;

import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

public class PageLocation {
    private String fileLocation;
    /**
     * Stays 0 when the PageID attribute is missing or does not parse as a number.
     */
    private long pageId;

    public final String getFileLocation() {
        return fileLocation;
    }

    final void setFileLocation(String value) {
        fileLocation = value;
    }

    public final long getPageId() {
        return pageId;
    }

    final void setPageId(long value) {
        pageId = value;
    }

    static PageLocation parse(XmlElement node) {
        PageLocation result;
        result = new PageLocation();
        readFileLocation(node, result);
        readPageId(node, result);

        return result;
    }

    private static void readFileLocation(XmlElement node, PageLocation result) {
        Iterator iterator = node.getChildNodes().iterator();
        try {
            // Each FileLoc child overwrites the one before it, so the last match wins. With no
            // FileLoc child the location stays null.
            while (iterator.hasNext()) {
                XmlElement child = (XmlElement) iterator.next();
                // 5: ordinal, case-insensitive comparison
                if (StringHelper.isEqualWithComparison(child.getLocalName(), "FileLoc",
                        (short) 5)) {
                    result.setFileLocation(child.getInnerText());
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Attributes are searched here, not child elements. The match is case-insensitive, so an
     * attribute named pageid also counts.
     */
    private static void readPageId(XmlElement node, PageLocation result) {
        Iterator iterator = node.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttributeNode attirubute = (XmlAttributeNode) iterator.next();
                if (StringHelper.isEqualWithComparison(attirubute.getLocalName(), "PageID",
                        (short) 5)) {
                    // The one-element array serves as an out parameter for tryParse. The value is
                    // applied only when isOk is true, so text that fails to parse leaves the
                    // earlier id unchanged.
                    long[] parsedValue = new long[]{0};
                    boolean isOk = NumberParser.tryParse(attirubute.getTextContent(), parsedValue);
                    long value = parsedValue[0];
                    if (isOk) {
                        result.setPageId(value);
                    }
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
