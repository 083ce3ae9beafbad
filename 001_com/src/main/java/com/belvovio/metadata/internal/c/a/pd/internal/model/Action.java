/*
 * Builds an action from an XML element: child elements supply the trigger regions and the action
 * payload, and the Event attribute supplies a numeric event code. read creates an empty Action,
 * fills it from the children first and then from the attributes, and returns it. The two passes
 * set different fields, so neither overwrites the other. Region children become PathData objects,
 * and payload children go to the reader of the matching action class. Each pass disposes its
 * iterator afterwards when the iterator is Disposable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.model;

import com.belvovio.metadata.internal.c.a.pd.internal.actions.GotoAAction;
import com.belvovio.metadata.internal.c.a.pd.internal.actions.GotoAction;
import com.belvovio.metadata.internal.c.a.pd.internal.actions.MovieAction;
import com.belvovio.metadata.internal.c.a.pd.internal.actions.SoundAction;
import com.belvovio.metadata.internal.c.a.pd.internal.actions.UriAction;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;

import java.util.Iterator;

/// 
/// An action read from XML: its payload, the regions that trigger it and the triggering event.
/// 
public class Action {
    /**
     * Stays null when the element has no Region child. It is set as a whole array, so a later
     * Region element replaces an earlier one rather than adding to it.
     */
    private PathData[] regions;
    /**
     * Holds whichever action object was read last. Its runtime type depends on the child element
     * name, so callers must check it before use.
     */
    private Object payload;
    /**
     * Event code set by readEvent: 0, 1 or 2. It keeps the default 0 when the attribute is missing
     * or unrecognised, which reads the same as DO.
     */
    private int eventType;

    final PathData[] getRegions() {
        return regions;
    }

    final void setRegions(PathData[] value) {
        regions = value;
    }

    final Object getPayload() {
        return payload;
    }

    final void setPayload(Object value) {
        this.payload = value;
    }

    final int getEventType() {
        return this.eventType;
    }

    final void setEventType(int value) {
        this.eventType = value;
    }

    public static Action read(XmlElement element) {
        Action action = new Action();
        readChildren(element, action);
        readAttributes(element, action);
        return action;
    }

    /**
     * Walks the direct children once, comparing names with the same comparison mode used for every
     * name in these readers. Children with other names are skipped.
     */
    private static void readChildren(XmlElement xmlElement, Action action) {
        Iterator iterator = xmlElement.getChildElements().iterator();
        try {
            while (iterator.hasNext()) {
                XmlElement child = (XmlElement) iterator.next();
                if (StringExtensions.isEqualWithComparison(child.getLocalName(), "Region", (short) 5)) {
                    // Every child element of a Region is passed to PathData.read, whatever its
                    // name, in document order. An empty Region yields an empty array, not null.
                    GenericList<PathData> list = new GenericList<PathData>();
                    Iterator regionIterator = child.getChildElements().iterator();
                    try {
                        while (regionIterator.hasNext()) {
                            XmlElement region = (XmlElement) regionIterator.next();
                            list.addItem(PathData.read(region));
                        }
                    } finally {
                        // The inner and outer iterators are released in their own finally blocks,
                        // so an exception from PathData.read still disposes both.
                        if (ValueConverter.isInstanceOf(regionIterator, Disposable.class)) {
                            ((Disposable) regionIterator).dispose();
                        }
                    }
                    action.setRegions((PathData[]) list.toArray(new PathData[0]));
                } else if (StringExtensions.isEqualWithComparison(child.getLocalName(), "Goto", (short) 5)) {
                    // Only one payload is kept: if several action children appear, the last one
                    // read wins.
                    action.setPayload(GotoAction.read(child));
                } else if (StringExtensions.isEqualWithComparison(child.getLocalName(), "GotoA", (short) 5)) {
                    action.setPayload(GotoAAction.read(child));
                } else if (StringExtensions.isEqualWithComparison(child.getLocalName(), "Movie", (short) 5)) {
                    action.setPayload(MovieAction.read(child));
                } else if (StringExtensions.isEqualWithComparison(child.getLocalName(), "Sound", (short) 5)) {
                    action.setPayload(SoundAction.read(child));
                } else if (StringExtensions.isEqualWithComparison(child.getLocalName(), "URI", (short) 5)) {
                    action.setPayload(UriAction.read(child));
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Maps the attribute text to a code, so CLICK gives 2. Any other text leaves the code
     * unchanged.
     */
    private static void readEvent(Action action, XmlAttributeNode xmlAttributeNode) {
        if (StringExtensions.isEqualWithComparison(xmlAttributeNode.getTextContent(), "DO", (short) 5)) {
            action.setEventType(0);
        } else if (StringExtensions.isEqualWithComparison(xmlAttributeNode.getTextContent(), "PO", (short) 5)) {
            action.setEventType(1);
        } else if (StringExtensions.isEqualWithComparison(xmlAttributeNode.getTextContent(), "CLICK", (short) 5)) {
            action.setEventType(2);
        }
    }

    /**
     * Only the Event attribute is read, and all others are ignored.
     */
    private static void readAttributes(XmlElement xmlElement, Action action) {
        Iterator iterator = xmlElement.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttributeNode attribute = (XmlAttributeNode) iterator.next();
                if (StringExtensions.isEqualWithComparison(attribute.getLocalName(), "Event", (short) 5)) {
                    readEvent(action, attribute);
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
