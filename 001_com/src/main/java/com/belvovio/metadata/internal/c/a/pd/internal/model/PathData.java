/*
 * Builds a path from an XML element. Recognised child elements become segment objects kept in
 * document order, and the Start attribute is kept as raw text. read collects the segments first
 * and then reads the attributes. Each child name selects one segment reader: Arc, CubicBezier,
 * Line, Move and QuadraticBezier map to the segment classes imported here, and other children are
 * skipped.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.model;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.segments.ArcSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.segments.CubicSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.segments.OnePointSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.segments.PointPairSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.segments.StartPointSegment;

import java.util.Iterator;

/// 
/// A path: its start point and the segments that follow it.
/// 
class PathData {
    /**
     * Segment objects of mixed types in child order. After read has run on an element with no
     * segment children, this is an empty array rather than null.
     */
    private Object[] segments;
    /**
     * Start text exactly as written in the XML, not parsed here; null when the attribute is
     * absent.
     */
    private String start;

    final Object[] getSegments() {
        return segments;
    }

    final void setSegments(Object[] value) {
        segments = value;
    }

    final String getStart() {
        return start;
    }

    final void setStart(String value) {
        start = value;
    }

    static PathData read(XmlElement element) {
        PathData pathData = new PathData();
        readSegments(element, pathData);
        readAttributes(element, pathData);
        return pathData;
    }

    /**
     * The checks are separate ifs rather than an else-if chain, but the names are distinct, so
     * each child adds at most one segment.
     */
    private static void readSegments(XmlElement xmlElement, PathData pathData) {
        GenericList<Object> list = new GenericList<Object>();
        Iterator iterator = xmlElement.getChildElements().iterator();
        try {
            while (iterator.hasNext()) {
                XmlElement child = (XmlElement) iterator.next();
                if (StringExtensions.isEqualWithComparison(child.getLocalName(), "Arc", (short) 5)) {
                    list.addItem(ArcSegment.read(child));
                }

                if (StringExtensions.isEqualWithComparison(child.getLocalName(), "CubicBezier", (short) 5)) {
                    list.addItem(CubicSegment.read(child));
                }

                if (StringExtensions.isEqualWithComparison(child.getLocalName(), "Line", (short) 5)) {
                    // Line children are read by StartPointSegment and Move children by
                    // OnePointSegment. These pairings decide which types callers find in the
                    // array.
                    list.addItem(StartPointSegment.read(child));
                }

                if (StringExtensions.isEqualWithComparison(child.getLocalName(), "Move", (short) 5)) {
                    list.addItem(OnePointSegment.read(child));
                }

                if (StringExtensions.isEqualWithComparison(child.getLocalName(), "QuadraticBezier", (short) 5)) {
                    list.addItem(PointPairSegment.read(child));
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Runs only after the loop completes, so if a segment reader throws, the exception leaves
        // read before any segments are stored.
        pathData.setSegments(list.toArray(new Object[0]));
    }

    private static void readAttributes(XmlElement xmlElement, PathData pathData) {
        Iterator iterator = xmlElement.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttributeNode attribute = (XmlAttributeNode) iterator.next();
                if (StringExtensions.isEqualWithComparison(attribute.getLocalName(), "Start", (short) 5)) {
                    pathData.setStart(attribute.getTextContent());
                }
            }
        } finally {
            // Disposes the attribute iterator whether or not the loop finishes normally.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

    }

}
