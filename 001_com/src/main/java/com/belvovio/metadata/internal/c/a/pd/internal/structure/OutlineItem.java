/*
 * Turns one XML element into a node of an outline tree. readChildren walks the child elements: it
 * calls parse recursively for each nested OutlineElem and turns the children of an Actions element
 * into Action objects. readProperties then reads Title, Count and Expanded from the attributes.
 * The recursion goes as deep as the OutlineElem elements are nested. Names are matched
 * case-insensitively, and elements or attributes that do not match are ignored.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.structure;

import com.belvovio.metadata.internal.c.a.pd.internal.model.Action;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BooleanHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

class OutlineItem {
    // #region Properties

    // An array of actions associated with the outline item
    private Action[] actions;

    final Action[] getActions() {
        return actions;
    }

    final void setActions(Action[] value) {
        actions = value;
    }

    // Zero or more nested outline items
    private OutlineItem[] children;

    final OutlineItem[] getChildren() {
        return children;
    }

    final void setChildren(OutlineItem[] value) {
        children = value;
    }

    // The title of the outline item
    private String title;

    final String getTitle() {
        return title;
    }

    final void setTitle(String value) {
        title = value;
    }

    // Number of entries in the outline tree that are occupied by the outline item and its descendants
    private Integer[] count = new Integer[1];

    /**
     * Returns the one-slot holder itself. Slot 0 is null until a Count attribute parses as an int,
     * so null means there is no usable count rather than zero.
     */
    final Integer[] getCount() {
        return count;
    }

    final void setCount(Integer[] value) {
        // Copies slot 0 into the existing holder, so the value must be non-null and non-empty.
        // Holders returned earlier by getCount show the new value.
        count[0] = value[0];
    }

    // If true tree preserves the expansion state of the outline item
    private boolean expanded;

    final boolean isExpanded() {
        return expanded;
    }

    final void setExpanded(boolean value) {
        expanded = value;
    }
    // #endregion

    // #region Static Methods

    static OutlineItem parse(XmlElement root) {
        OutlineItem outlineItem = new OutlineItem();
        // The two readers use separate parts of the element, children and attributes, so swapping
        // the calls would not change the result.
        readChildren(root, outlineItem);
        readProperties(root, outlineItem);
        return outlineItem;
    }

    private static void readChildren(XmlElement root, OutlineItem outlineItem) {
        GenericList outlineItems = new GenericList();
        Iterator tempEl = root.getChildElements().iterator();
        try {
            while (tempEl.hasNext()) {
                XmlElement e = (XmlElement) tempEl.next();
                // 5: ordinal comparison ignoring case
                if (StringHelper.isEqualWithComparison(e.getLocalName(), "Actions",
                        (short) 5)) {
                    // Every child element of Actions is passed to Action.read, whatever its name.
                    // A second Actions element replaces the first one's array instead of adding to
                    // it.
                    GenericList actions = new GenericList();
                    Iterator tempEl1 = e.getChildElements().iterator();
                    try {
                        while (tempEl1.hasNext()) {
                            XmlElement element = (XmlElement) tempEl1.next();
                            actions.addItem(Action.read(element));
                        }
                    } finally {
                        if (ValueConverter.isInstanceOf(tempEl1, Disposable.class)) {
                            ((Disposable) tempEl1).dispose();
                        }
                    }

                    outlineItem.setActions((Action[]) actions.toArray(new Action[0]));
                } else if (StringHelper.isEqualWithComparison(e.getLocalName(), "OutlineElem",
                        (short) 5)) {
                    // Recurses into the nested element. For example, an item with two OutlineElem
                    // children, the first of which holds one more, gets a children array of length
                    // 2, and the first child gets an array of length 1.
                    outlineItems.addItem(parse(e));
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(tempEl, Disposable.class)) {
                ((Disposable) tempEl).dispose();
            }
        }

        // Children is set after the loop even when there is no OutlineElem child. Actions stays
        // null unless an Actions element was seen.
        outlineItem.setChildren((OutlineItem[]) outlineItems.toArray(new OutlineItem[0]));
    }

    private static void readProperties(XmlElement root, OutlineItem outlineItem) {
        Iterator tempAttr = root.getAttributes().iterator();
        try {
            while (tempAttr.hasNext()) {
                XmlAttributeNode attr = (XmlAttributeNode) tempAttr.next();
                if (StringHelper.isEqualWithComparison(attr.getLocalName(), "Title",
                        (short) 5)) {
                    outlineItem.setTitle(attr.getTextContent());
                } else if (StringHelper.isEqualWithComparison(attr.getLocalName(), "Count",
                        (short) 5)) {
                    int tempVar_count = 0;
                    int[] tempVar = {tempVar_count};
                    // Count="3" stores 3 in count[0]. Text that IntFormatter.tryParse rejects
                    // leaves the slot as it was.
                    boolean tempReturnVar = IntFormatter.tryParse(attr.getTextContent(), tempVar);
                    tempVar_count = tempVar[0];
                    int count = tempVar_count;
                    if (tempReturnVar)
                        outlineItem.setCount(new Integer[] {(int) count});
                } else if (StringHelper.isEqualWithComparison(attr.getLocalName(), "Expanded",
                        (short) 5)) {
                    boolean tempVar_expanded = false;
                    boolean[] tempVar = {tempVar_expanded};
                    // Expanded changes only when BooleanHelper.tryParse succeeds; otherwise it
                    // keeps false or its earlier value.
                    boolean tempReturnVar = BooleanHelper.tryParse(attr.getTextContent(), tempVar);
                    tempVar_expanded = tempVar[0];
                    boolean expanded = tempVar_expanded;
                    if (tempReturnVar)
                        outlineItem.setExpanded(expanded);
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(tempAttr, Disposable.class)) {
                ((Disposable) tempAttr).dispose();
            }
        }
    }

    // #endregion
}
