/*
 * Builds a DocumentResources object from one XML element by scanning its direct children once and
 * choosing what to do from each child's local name, compared case-insensitively. MaxUnitID,
 * PageArea and DefaultCS are single values, so a repeated child overwrites the earlier one.
 * PublicRes, internalRes, DocumentRes and TemplatePage children are collected in document order
 * into temporary lists, which become arrays only after the loop. PageArea children go to
 * PageArea.parse and TemplatePage children go to Layer.parse. Any other child is skipped.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.structure;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.pages.PageArea;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.LongFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public class DocumentResources {
    // #region Properties

    private long maxUnitId;

    final long getMaxUnitId() {
        return maxUnitId;
    }

    final void setMaxUnitId(long value) {
        maxUnitId = value;
    }

    private PageArea pageArea;

    public final PageArea getPageArea() {
        return pageArea;
    }

    final void setPageArea(PageArea value) {
        pageArea = value;
    }

    /**
     * Holds the inner text of each PublicRes child in document order. Parse sets this array even
     * when there were no such children.
     */
    private String[] publicRes;

    public final String[] getPublicRes() {
        return publicRes;
    }

    final void setPublicRes(String[] value) {
        publicRes = value;
    }

    private String[] internalRes;

    final String[] getInternalRes() {
        return internalRes;
    }

    final void setInternalRes(String[] value) {
        internalRes = value;
    }

    private String[] documentRes;

    public final String[] getDocumentRes() {
        return documentRes;
    }

    final void setDocumentRes(String[] value) {
        documentRes = value;
    }

    private Layer[] templatePages;

    public final Layer[] getTemplatePages() {
        return templatePages;
    }

    final void setTemplatePages(Layer[] value) {
        templatePages = value;
    }

    // Identifier of the default color space
    private Long[] defaultCS = new Long[1];

    /**
     * Returns the one-slot holder itself, so any array obtained here also shows later setDefaultCS
     * calls. Slot 0 stays null until a DefaultCS child parses as a long.
     */
    final Long[] getDefaultCS() {
        return defaultCS;
    }

    final void setDefaultCS(Long[] value) {
        // Copies only slot 0 into the existing holder instead of replacing it. The value must
        // therefore be non-null and non-empty.
        defaultCS[0] = value[0];
    }
    // #endregion

    // #region Static Methods

    static DocumentResources parse(XmlElement root) {
        // Anything absent from the XML keeps its default: maxUnitId is 0, pageArea is null and
        // defaultCS slot 0 is null.
        DocumentResources documentResources = new DocumentResources();
        readResources(root, documentResources);
        return documentResources;
    }

    private static void readResources(XmlElement root, DocumentResources documentResources) {
        GenericList publicRes = new GenericList();
        GenericList internalRes = new GenericList();
        GenericList documentRes = new GenericList();
        GenericList templatePages = new GenericList();
        Iterator tempEl = root.getChildElements().iterator();
        try {
            while (tempEl.hasNext()) {
                XmlElement e = (XmlElement) tempEl.next();
                // 5: ordinal comparison ignoring case
                if (StringHelper.isEqualWithComparison(e.getLocalName(), "MaxUnitID",
                        (short) 5)) {
                    long tempVar_maxUnitId = 0;
                    long[] tempVar = {tempVar_maxUnitId};
                    // The setter runs only when tryParse reports success. Text such as "abc"
                    // leaves the stored maxUnitId unchanged, while MaxUnitID children 5 and then 9
                    // leave 9.
                    boolean tempReturnVar = LongFormatter.tryParse(e.getInnerText(), tempVar);
                    tempVar_maxUnitId = tempVar[0];
                    long maxUnitId = tempVar_maxUnitId;
                    if (tempReturnVar)
                        documentResources.setMaxUnitId(maxUnitId);
                } else if (StringHelper.isEqualWithComparison(e.getLocalName(), "PageArea",
                        (short) 5)) {
                    documentResources.setPageArea(PageArea.parse(e));
                } else if (StringHelper.isEqualWithComparison(e.getLocalName(), "PublicRes",
                        (short) 5)) {
                    publicRes.addItem(e.getInnerText());
                } else if (StringHelper.isEqualWithComparison(e.getLocalName(), "internalRes",
                        (short) 5)) {
                    // The name is matched case-insensitively, so both internalRes and InternalRes
                    // children are collected here.
                    internalRes.addItem(e.getInnerText());
                } else if (StringHelper.isEqualWithComparison(e.getLocalName(), "DocumentRes",
                        (short) 5)) {
                    documentRes.addItem(e.getInnerText());
                } else if (StringHelper.isEqualWithComparison(e.getLocalName(), "TemplatePage",
                        (short) 5)) {
                    templatePages.addItem(Layer.parse(e));
                } else if (StringHelper.isEqualWithComparison(e.getLocalName(), "DefaultCS",
                        (short) 5)) {
                    long tempVar_defaultCS = 0;
                    long[] tempVar2 = {tempVar_defaultCS};
                    boolean tempReturnVar2 = LongFormatter.tryParse(e.getInnerText(), tempVar2);
                    tempVar_defaultCS = tempVar2[0];
                    long defaultCS = tempVar_defaultCS;
                    if (tempReturnVar2)
                        documentResources.setDefaultCS(new Long[] {(long) defaultCS});
                }
            }
        } finally {
            // Runs even when a child parser throws, and disposes the iterator only if it
            // implements Disposable. If an exception propagates, the array setters below are not
            // reached.
            if (ValueConverter.isInstanceOf(tempEl, Disposable.class)) {
                ((Disposable) tempEl).dispose();
            }
        }

        // The arrays are built only after every child has been read, so each one holds all of its
        // matching children in document order.
        documentResources.setPublicRes((String[]) publicRes.toArray(new String[0]));
        documentResources.setInternalRes((String[]) internalRes.toArray(new String[0]));
        documentResources.setDocumentRes((String[]) documentRes.toArray(new String[0]));
        documentResources.setTemplatePages((Layer[]) templatePages.toArray(new Layer[0]));
    }

    // #endregion
}
