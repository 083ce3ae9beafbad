/*
 * Builds a CompositeObject from an XML element in two passes over the same node. parse first walks
 * the child elements and turns the children of each Actions or Clips element into arrays through
 * Action.read and ClipPath.read. It then walks the attributes and converts the text of each
 * recognized one into an ID, resource ID, visibility flag, transform, drawing parameter or
 * stroke-style value on the object. The two passes set different properties, so neither overwrites
 * the other. Unrecognized element and attribute names are skipped without error, and every
 * iterator is released in a finally block.
 */
package com.belvovio.metadata.internal.pd.internal.pagecontent.graphics;

import com.belvovio.metadata.internal.c.a.pd.internal.model.Action;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ClipPath;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations2.AnnotationAppearance;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l11v;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l1p;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l4l;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l5f;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l6u;

import java.util.Iterator;

// Name comparisons use comparison mode 5 (ordinal, ignoring case).
public class CompositeObject extends AnnotationAppearance {
    /**
     * Starts at 0 and keeps that value when no ID attribute is present or its text fails to parse;
     * readAttributes is the only code here that writes it.
     */
    private long objectId;

    final long getObjectId() {
        return objectId;
    }
    final void setObjectId(long value) {
        objectId = value;
    }

    /**
     * Returns a new object even for an empty element, leaving every property at its default.
     * Exceptions from nested reads propagate to the caller, since nothing here catches them.
     */
    public static CompositeObject parse(XmlElement node) {
        CompositeObject obj = new CompositeObject();
        readChildElements(node, obj);
        readAttributes(node, obj);
        return obj;
    }

    /**
     * The name tests are separate ifs rather than else-ifs, but the names differ, so at most one
     * matches per element. A second Actions or Clips element replaces the array set by the first
     * rather than adding to it.
     */
    private static void readChildElements(XmlElement node, CompositeObject obj) {
        Iterator iterator = node.getChildElements().iterator();
        try {
            while (iterator.hasNext()) {
                XmlElement element = (XmlElement) iterator.next();
                if (l10l.lt(element.getLocalName(), "Actions", (short) 5)) {
                    // Every direct child of Actions goes to Action.read in document order,
                    // whatever that child's own name is.
                    l0t<Action> actions = new l0t<Action>();
                    Iterator children = element.getChildElements().iterator();
                    try {
                        while (children.hasNext()) {
                            Action action = Action.read((XmlElement) children.next());
                            actions.addItem(action);
                        }
                    } finally {
                        // Runs even when Action.read throws, so the inner iterator is disposed
                        // before the exception leaves the outer loop and the outer finally runs.
                        if (TypeHelper.isInstance(children, l5f.class)) {
                            ((l5f) children).dispose();
                        }
                    }
                    // An Actions element with no children still sets an empty array rather than
                    // null.
                    obj.setActions(actions.toArray(new Action[0]));
                }

                if (l10l.lt(element.getLocalName(), "Clips", (short) 5)) {
                    l0t<ClipPath> clips = new l0t<ClipPath>();
                    Iterator children = element.getChildElements().iterator();
                    try {
                        while (children.hasNext()) {
                            ClipPath clip = ClipPath.read((XmlElement) children.next());
                            clips.addItem(clip);
                        }
                    } finally {
                        if (TypeHelper.isInstance(children, l5f.class)) {
                            ((l5f) children).dispose();
                        }
                    }
                    obj.setClips(clips.toArray(new ClipPath[0]));
                }
            }
        } finally {
            // dispose is called only when the iterator is an l5f; any other iterator is left as it
            // is.
            if (TypeHelper.isInstance(iterator, l5f.class)) {
                ((l5f) iterator).dispose();
            }
        }
    }

    /**
     * Maps the Cap text to a numeric code: Butt gives 0, Round gives 1 and Square gives 2. Under
     * the case-ignoring match, "round" also gives 1, and any other text leaves the current cap
     * unchanged.
     */
    private static void applyLineCap(CompositeObject obj, XmlAttributeNode attribute) {
        if (l10l.lt(attribute.getTextContent(), "Butt", (short) 5)) {
            obj.setLineCap(0);
        } else if (l10l.lt(attribute.getTextContent(), "Round", (short) 5)) {
            obj.setLineCap(1);
        } else if (l10l.lt(attribute.getTextContent(), "Square", (short) 5)) {
            obj.setLineCap(2);
        }
    }

    /**
     * Uses the same scheme for joins: Miter gives 0, Round gives 1 and Bevel gives 2. Unknown text
     * leaves the join untouched.
     */
    private static void applyLineJoin(CompositeObject obj, XmlAttributeNode attribute) {
        if (l10l.lt(attribute.getTextContent(), "Miter", (short) 5)) {
            obj.setLineJoin(0);
        } else if (l10l.lt(attribute.getTextContent(), "Round", (short) 5)) {
            obj.setLineJoin(1);
        } else if (l10l.lt(attribute.getTextContent(), "Bevel", (short) 5)) {
            obj.setLineJoin(2);
        }
    }

    /**
     * Attributes are handled in the order the node returns them, and a later attribute with the
     * same name overwrites the earlier value.
     */
    private static void readAttributes(XmlElement node, CompositeObject obj) {
        Iterator iterator = node.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttributeNode attribute = (XmlAttributeNode) iterator.next();
                if (l10l.lt(attribute.getLocalName(), "ID", (short) 5)) {
                    // The one-element array receives the parsed value. The setter runs only when
                    // the call reports success, so text such as "abc" leaves the ID at its
                    // previous value instead of writing 0.
                    long[] mutable = {0L};
                    boolean result = l11v.lI(attribute.getTextContent(), mutable);
                    long parsed = mutable[0];
                    if (result) {
                        obj.setObjectId(parsed);
                    }
                }

                if (l10l.lt(attribute.getLocalName(), "ResourceID", (short) 5)) {
                    // ResourceID follows the same pattern, with its own array, so a failed parse
                    // leaves the resource ID unchanged.
                    long[] mutable = {0L};
                    boolean result = l11v.lI(attribute.getTextContent(), mutable);
                    long parsed = mutable[0];
                    if (result) {
                        obj.setResourceId(parsed);
                    }
                }

                if (l10l.lt(attribute.getLocalName(), "Boundary", (short) 5)) {
                    // Boundary, Name, CTM and DashPattern are stored as raw text, with no parsing
                    // or checking here.
                    obj.setBoundary(attribute.getTextContent());
                }

                if (l10l.lt(attribute.getLocalName(), "Name", (short) 5)) {
                    obj.setName(attribute.getTextContent());
                }

                if (l10l.lt(attribute.getLocalName(), "Visible", (short) 5)) {
                    boolean[] mutable = {false};
                    // Visible is applied only when its text parses as a boolean; otherwise the
                    // existing visibility is kept.
                    boolean result = l1p.lI(attribute.getTextContent(), mutable);
                    boolean parsed = mutable[0];
                    if (result) {
                        obj.setVisible(parsed);
                    }
                }

                if (l10l.lt(attribute.getLocalName(), "CTM", (short) 5)) {
                    obj.setCtm(attribute.getTextContent());
                }

                if (l10l.lt(attribute.getLocalName(), "DrawParam", (short) 5)) {
                    long[] mutable = {0L};
                    boolean result = l11v.lI(attribute.getTextContent(), mutable);
                    long parsed = mutable[0];
                    if (result) {
                        // Only one number is read, so the drawing-parameter array always holds
                        // exactly one element; for example, DrawParam="7" yields {7}.
                        obj.setDrawParam(new Long[]{Long.valueOf(parsed)});
                    }
                }

                if (l10l.lt(attribute.getLocalName(), "LineWidth", (short) 5)) {
                    double[] mutable = {0.0};
                    // The invariant culture is passed, so the parse result does not depend on the
                    // current culture of the running process.
                    boolean result = l4l.lI(attribute.getTextContent(), 32, CultureInfo.getInvariantCulture(), mutable);
                    double parsed = mutable[0];
                    if (result) {
                        obj.setLineWidth(parsed);
                    }
                }

                if (l10l.lt(attribute.getLocalName(), "Cap", (short) 5)) {
                    applyLineCap(obj, attribute);
                }

                if (l10l.lt(attribute.getLocalName(), "Join", (short) 5)) {
                    applyLineJoin(obj, attribute);
                }

                if (l10l.lt(attribute.getLocalName(), "MiterLimit", (short) 5)) {
                    double[] mutable = {0.0};
                    boolean result = l4l.lI(attribute.getTextContent(), 32, CultureInfo.getInvariantCulture(), mutable);
                    double parsed = mutable[0];
                    if (result) {
                        obj.setMiterLimit(parsed);
                    }
                }

                if (l10l.lt(attribute.getLocalName(), "DashOffset", (short) 5)) {
                    double[] mutable = {0.0};
                    boolean result = l4l.lI(attribute.getTextContent(), 32, CultureInfo.getInvariantCulture(), mutable);
                    double parsed = mutable[0];
                    if (result) {
                        obj.setDashOffset(parsed);
                    }
                }

                if (l10l.lt(attribute.getLocalName(), "DashPattern", (short) 5)) {
                    obj.setDashPattern(attribute.getTextContent());
                }

                if (l10l.lt(attribute.getLocalName(), "Alpha", (short) 5)) {
                    int[] mutable = {0};
                    // Alpha is read into an int; a failed parse leaves the previous alpha in
                    // place.
                    boolean result = l6u.lI(attribute.getTextContent(), mutable);
                    int parsed = mutable[0];
                    if (result) {
                        obj.setAlpha(parsed);
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, l5f.class)) {
                ((l5f) iterator).dispose();
            }
        }
    }
}
