/*
 * Builds a tree of ConfigNode entries from paired begin and end calls, then answers typed lookups
 * over that tree. beginEntry and beginEntryWithHandler push a new node and make it current, and
 * writeText appends text to it. endEntry pops the node. If the node has a handler, endEntry turns
 * it into a value and attaches that value to the parent; otherwise it attaches the node itself as
 * a child. Each tryGet method resolves names against the node of the active ScopeGuard when there
 * is one, and against current otherwise; compound readers open a ScopeGuard on a child node so
 * their nested attribute reads land on that child. Results come back through the first slot of an
 * array argument with a boolean for success, and fonts are cached by a hash of their properties
 * until dispose.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Brush2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.CapitalsKind;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.GradientStop;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.LineAlignment;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Pen2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.FontStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.DashCapStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.DashStyleKind;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.LineCap;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.verbatim;
import com.belvovio.metadata.internal.c.a.pd.internal.font.ByteFontSource;
import com.belvovio.metadata.internal.c.a.pd.internal.font.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.font.FontLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ColorPair;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.CropBox;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting2.LocaleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.ConfigNode;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.EntryType;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.ScopeGuard;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Destination;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.GlyphPath;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.JumpKind;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.NodeVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ValueNode;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BooleanHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontFaceList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList2;

import java.util.Iterator;

/**
 * Holds the stack of open entries and the font cache. Every begin call must be paired with one
 * endEntry, because endEntry treats the node it pops as the one held in current.
 */
public class commands extends ContentWriterBase implements Disposable {
    /**
     * Entries opened and not yet closed, innermost on top; after every begin or endEntry call its
     * top is the node in current, or it is empty when current is null.
     */
    private final GenericList2<ConfigNode> callStack = new GenericList2<>();
    /**
     * Font descriptors already built by tryGetFont, keyed by computeKey over family name, style,
     * capitals and size.
     */
    private final Dictionary2<Integer, FontDescriptor> valueCache = new Dictionary2<>();
    /**
     * Innermost open entry; also the node that lookups fall back to while no ScopeGuard is active.
     */
    private ConfigNode current;
    /**
     * Value made by the handler of an outermost entry, which has no parent to hand it to.
     */
    private ValueNode pendingValue;

    /**
     * Opens an entry whose handler will turn it into a value when endEntry closes it; the new node
     * becomes both current and the top of the stack.
     */
    public void beginEntryWithHandler(String key, EntryType entryType, ElementHandler elementHandler) {
        current = new ConfigNode(key, elementHandler, entryType);
        callStack.push(current);
    }

    /**
     * Opens a plain entry with no handler; when endEntry closes it, it is attached to its parent
     * as a child node rather than as a value.
     */
    public void beginEntry(String key, EntryType entryType) {
        current = new ConfigNode(key, entryType);
        callStack.push(current);
    }

    /**
     * Closes the innermost entry. The stack is popped first so that peek returns the enclosing
     * entry; that entry becomes current at the end, or null when the closed entry was outermost.
     */
    public void endEntry() {
        ConfigNode parent = null;
        callStack.pop();
        if (callStack.size() != 0) {
            parent = callStack.peek();
        }

        // A handler entry is replaced by the value its handler creates. Values already filed on
        // this entry by its own handler children are fed to that value one by one, but only when
        // it is a NodeVisitor.
        if (current.hasHandler()) {
            ValueNode value = current.getHandler().createValue(this);
            if (current.hasChildValues()) {
                NodeVisitor visitor = ValueConverter.tryCast(value, NodeVisitor.class);
                if (visitor != null) {
                    Iterator iterator = current.getChildValues().iterator();
                    try {
                        while (iterator.hasNext()) {
                            visitor.visit((ValueNode) iterator.next());
                        }
                    } finally {
                        // the iterator may hold resources of its own
                        if (ValueConverter.isInstance(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                }
            }
            // The value is filed on the parent under the entry's name, which is where tryGetValue
            // and tryGetObject find it later.
            if (parent != null) {
                parent.addValue(current.getName(), value);
            } else {
                // Outermost handler entry: there is no parent to take the value, so it is kept for
                // getPendingValue, and a later outermost handler entry replaces it.
                pendingValue = value;
            }
        } else if (parent != null) {
            // Plain entries stay in the tree as nodes; an outermost plain entry has no parent and
            // is not attached anywhere.
            parent.addChild(current);
        }

        // Restores the enclosing entry, so current again equals the stack top.
        current = parent;
    }

    /**
     * Text that arrives while no entry is open is ignored. Otherwise it is appended to the
     * innermost entry and read back later as node text by tryGetName and getContextName.
     */
    public void writeText(String text) {
        if (current != null) {
            current.appendText(text);
        }
    }

    /**
     * Null until an outermost handler entry has been closed by endEntry.
     */
    public ValueNode getPendingValue() {
        return pendingValue;
    }

    /**
     * Reads the named attribute through tryGetString and parses it with the inherited culture. A
     * missing attribute puts 0 in out[0] and returns false; text that is present is always handed
     * to FloatHelper.parse.
     */
    public boolean tryGetFloat(String name, float[] out) {
        String[] value = new String[] {null};
        boolean flag = tryGetString(name, value);
        String str = value[0];
        if (flag) {
            out[0] = FloatHelper.parse(str, culture);
            return true;
        }
        out[0] = 0;
        return false;
    }

    /**
     * Double form of tryGetFloat; the four CropBox edges are read with it. A missing attribute
     * puts 0 in out[0] and returns false.
     */
    public boolean tryGetDouble(String name, double[] out) {
        String[] value = new String[] {null};
        boolean flag = tryGetString(name, value);
        String str = value[0];
        if (flag) {
            out[0] = DoubleUtils.parse(str, culture);
            return true;
        }
        out[0] = 0;
        return false;
    }

    /**
     * Integer form of the same lookup, parsed with culture; Page and ResourceId are read with it.
     */
    public boolean tryGetInt(String name, int[] out) {
        String[] value = new String[] {null};
        boolean flag = tryGetString(name, value);
        String str = value[0];
        if (flag) {
            out[0] = IntFormatter.parse(str, culture);
            return true;
        }
        out[0] = 0;
        return false;
    }

    /**
     * BooleanHelper.parse takes no culture. A missing attribute gives false both in value[0] and
     * as the result.
     */
    public boolean tryGetBoolean(String name, boolean[] value) {
        String[] strValue = new String[] {null};
        boolean flag = tryGetString(name, strValue);
        String str = strValue[0];
        if (flag) {
            value[0] = BooleanHelper.parse(str);
            return true;
        }
        value[0] = false;
        return false;
    }

    /**
     * Reads an enum attribute as its int value. Unlike the other scalar readers, it leaves
     * value[0] untouched when the attribute is missing, so a caller can preset a default in the
     * slot, as tryGetFont does with 1 for Capitals.
     */
    public boolean tryGetEnum(String name, int[] value, Class<?> enumType) {
        String[] strValue = new String[] {null};
        boolean flag = tryGetString(name, strValue);
        String str = strValue[0];
        if (flag) {
            try {
                // The parsed member is unboxed to int. If the numeric fallback in the catch also
                // fails, its NumberFormatException propagates out of this method.
                value[0] = (int) EnumUtils.parse(enumType, str);
            } catch (Exception ex) {
                // not a member name, so take it as the numeric value
                value[0] = Integer.parseInt(str);
            }
            return true;
        }
        return false;
    }

    /**
     * Parses a space-separated list into a new float array with one element per token, each parsed
     * with culture; for example, "1 2.5 3" gives {1, 2.5, 3}.
     */
    public boolean tryGetFloatArray(String name, float[][] values) {
        String[] valueStr = new String[] {null};
        boolean flag = tryGetString(name, valueStr);
        String str = valueStr[0];
        if (flag) {
            // Tokens are split on the space character only, so any other whitespace stays inside a
            // token and is passed to FloatHelper.parse.
            String[] strArray = StringHelper.split(str, ' ');
            values[0] = new float[strArray.length];
            for (int i = 0; i < strArray.length; i++) {
                values[0][i] = FloatHelper.parse(strArray[i], culture);
            }
            return true;
        }
        values[0] = null;
        return false;
    }

    /**
     * Builds a Matrix2 from the first six space-separated numbers in order. Fewer than six tokens
     * make the indexing below throw ArrayIndexOutOfBoundsException, and tokens beyond the sixth
     * are ignored.
     */
    public boolean tryGetMatrix(String name, Matrix2[] values) {
        String[] valueStr = new String[] {null};
        boolean flag = tryGetString(name, valueStr);
        String str = valueStr[0];
        if (flag) {
            String[] strArray = StringHelper.split(str, ' ');
            values[0] = new Matrix2(FloatHelper.parse(strArray[0], culture), FloatHelper.parse(strArray[1], culture),
                    FloatHelper.parse(strArray[2], culture), FloatHelper.parse(strArray[3], culture),
                    FloatHelper.parse(strArray[4], culture), FloatHelper.parse(strArray[5], culture));
            return true;
        }
        values[0] = null;
        return false;
    }

    /**
     * Reads a color attribute as an int and wraps it in a new Color2; a missing attribute leaves
     * null in color[0].
     */
    public boolean tryGetColor(String name, Color2[] color) {
        String[] valueStr = new String[] {null};
        boolean flag = tryGetString(name, valueStr);
        String str = valueStr[0];
        if (flag) {
            // the first character is skipped before parsing the numeric color value
            int value = LocaleFormatter.parseIntFloatStyle(StringHelper.substring(str, 1));
            color[0] = new Color2(value);
            return true;
        }
        color[0] = null;
        return false;
    }

    /**
     * Base lookup under every scalar reader in this class. With no active ScopeGuard it reads
     * current's attribute map and succeeds whenever the key is present. Inside a scope it reads
     * the scope node's attribute and treats a null result as missing. A scoped node without
     * attributes fails at once.
     */
    public boolean tryGetString(String name, String[] value) {
        if (ScopeGuard.getCurrent() == null) {
            if (current.getAttributes().containsKey(name)) {
                value[0] = current.getAttributes().get(name);
                return true;
            }
        } else {
            // The guard's node takes priority over current, which lets compound readers see only
            // the attributes of the child they scoped to.
            ConfigNode node = ScopeGuard.getCurrent().getNode();
            if (node.hasAttributes()) {
                value[0] = node.getAttribute(name);
                return value[0] != null;
            }
        }
        value[0] = null;
        return false;
    }

    /**
     * Finds the named child node and returns its accumulated text. Null text becomes an empty
     * string, so a successful call never hands back null.
     */
    public boolean tryGetName(String key, String[] name) {
        ConfigNode[] nodeArr = new ConfigNode[] {null};
        boolean flag = tryGetNode(key, nodeArr);
        ConfigNode node = nodeArr[0];
        if (flag) {
            // This text is whatever writeText appended while this child was the innermost open
            // entry.
            String nodeName = node.getText();
            if (nodeName == null) {
                nodeName = StringHelper.Empty;
            }
            name[0] = nodeName;
            return true;
        }
        name[0] = null;
        return false;
    }

    /**
     * Returns the text of the active scope's node, so a ScopeGuard must be open. tryGetStringList
     * opens one on each child before calling this.
     */
    public String getContextName() {
        return ScopeGuard.getCurrent().getNode().getText();
    }

    /**
     * Reads X and Y from the named child by opening a scope on it around readPoint. The guard is
     * disposed in finally even though readPoint returns from inside the try.
     */
    public boolean tryGetPoint(String key, PointF2[] value) {
        ConfigNode[] nodeArr = new ConfigNode[] {null};
        boolean flag = tryGetNode(key, nodeArr);
        ConfigNode node = nodeArr[0];
        if (flag) {
            // readPoint's tryGetFloat calls look names up on ScopeGuard.getCurrent()'s node, and
            // that is how they reach this child's attributes.
            ScopeGuard scopeGuard = new ScopeGuard(node);

            try {
                return readPoint(value);
            } finally {
                if (scopeGuard != null) {
                    scopeGuard.dispose();
                }
            }
        }

        // Unlike the success path, which stores a new PointF2, this path passes the object already
        // in value[0] to copyTo of the empty point.
        Point2.toPointF(Point2.empty).copyTo(value[0]);
        return false;
    }

    /**
     * Same scoped pattern as tryGetPoint, but reading Width and Height through readSize.
     */
    public boolean tryGetSize(String key, SizeF2[] size) {
        ConfigNode[] nodeArr = new ConfigNode[] {null};
        boolean flag = tryGetNode(key, nodeArr);
        ConfigNode node = nodeArr[0];
        if (flag) {
            ScopeGuard scopeGuard = new ScopeGuard(node);
            try {
                return readSize(size);
            } finally {
                if (scopeGuard != null) {
                    scopeGuard.dispose();
                }

            }

        }

        SizeF2.Empty.copyTo(size[0]);
        return false;
    }

    /**
     * Reads X and Y from whichever node the lookup context resolves to, so it works both on
     * current and inside a scope. The && short-circuits: when X is missing, Y is never read and
     * the point is reported as missing.
     */
    public boolean readPoint(PointF2[] pointF) {
        float x = 0;
        float y = 0;
        float[] xArr = new float[] {0};
        float[] yArr = new float[] {0};
        boolean readPoint = tryGetFloat("X", xArr) && tryGetFloat("Y", yArr);
        x = xArr[0];
        y = yArr[0];
        if (readPoint) {
            pointF[0] = new PointF2(x, y);
            return true;
        }

        PointF2.Empty.copyTo(pointF[0]);
        return false;
    }

    /**
     * Width and Height are both required. When Width is absent, Height is not looked up and the
     * object in size[0] is passed to copyTo of SizeF2.Empty.
     */
    public boolean readSize(SizeF2[] size) {
        float width = 0;
        float height = 0;
        float[] widthArr = new float[] {0};
        float[] heightArr = new float[] {0};
        boolean readSize = tryGetFloat("Width", widthArr) && tryGetFloat("Height", heightArr);
        width = widthArr[0];
        height = heightArr[0];

        if (readSize) {
            size[0] = new SizeF2(width, height);
            return true;
        }

        SizeF2.Empty.copyTo(size[0]);
        return false;
    }

    /**
     * Reads X, Y, Width and Height from the named child inside a scope, and all four must be
     * present. When the child exists but one of them is missing, control passes through finally
     * and reaches the empty-rectangle step below, the same as when the child is absent.
     */
    public boolean tryGetRectangle(String key, RectangleF2[] value) {
        ConfigNode node = null;
        ConfigNode[] nodeArr = new ConfigNode[] {node};
        boolean flag = tryGetNode(key, nodeArr);
        node = nodeArr[0];
        if (flag) {
            // The four tryGetFloat calls resolve names against ScopeGuard.getCurrent()'s node,
            // which is how they read this child rather than current.
            ScopeGuard scopeGuard = new ScopeGuard(node);
            try {
                float x = 0;
                float y = 0;
                float width = 0;
                float height = 0;
                float[] xArr = new float[] {0};
                float[] yArr = new float[] {0};
                float[] widthArr = new float[] {0};
                float[] heightArr = new float[] {0};
                boolean readRectangle = tryGetFloat("X", xArr) && tryGetFloat("Y", yArr)
                        && tryGetFloat("Width", widthArr) && tryGetFloat("Height", heightArr);
                x = xArr[0];
                y = yArr[0];
                width = widthArr[0];
                height = heightArr[0];
                if (readRectangle) {
                    value[0] = new RectangleF2(x, y, width, height);
                    return true;
                }
            } finally {
                if (scopeGuard != null) {
                    scopeGuard.dispose();
                }
            }
        }
        RectangleF2.Empty.copyTo(value[0]);
        return false;
    }

    /**
     * Builds a Destination from the named child. ActiveRect and JumpType are both required. The
     * target is then chosen in order: a Page number first, else a Target string, else the jump
     * type itself. For example, a child with ActiveRect, JumpType and Target but no Page yields a
     * Destination built from the rectangle and that Target.
     */
    public boolean tryGetDestination(String name, Destination[] destination) {
        ConfigNode node = null;
        destination[0] = null;

        ConfigNode[] nodeArr = new ConfigNode[] {node};
        boolean flag = tryGetNode(name, nodeArr);
        node = nodeArr[0];
        if (flag) {
            ScopeGuard scopeGuard = new ScopeGuard(node);
            try {
                RectangleF2 rect = new RectangleF2();
                RectangleF2[] rectArr = new RectangleF2[] {rect};
                int flag2 = 0;
                int jumpType = 0;
                int page = 0;
                String target = null;
                // ActiveRect is a child of the destination node, so tryGetRectangle opens a second
                // scope inside this one. When it fails, the object in rect is the one it passes to
                // copyTo.
                if (!tryGetRectangle("ActiveRect", rectArr))
                    flag2 = (true ? 1 : 0);
                // On success rectArr[0] holds a new rectangle, so its values are copied back into
                // rect, the object that the constructors below read.
                rectArr[0].copyTo(rect);
                if (flag2 != 0) {
                    return false;
                }

                boolean flag3 = false;
                int[] jumpTypeArr = new int[] {0};
                // JumpType is needed even when Page or Target decides the destination; without it
                // the method returns false before either of them is looked up.
                if (tryGetEnum("JumpType", jumpTypeArr, JumpKind.class))
                    flag3 = (true);
                jumpType = jumpTypeArr[0];
                if (!flag3) {
                    return false;
                }

                boolean flag4 = false;
                int[] pageArr = new int[] {0};
                if (tryGetInt("Page", pageArr))
                    flag4 = (true);
                page = pageArr[0];
                if (flag4) {
                    // Page takes precedence, and Target is not read when Page is present.
                    destination[0] = new Destination(rect.toRectangle(), page);
                    return true;
                }

                boolean flag5 = false;
                String[] targetArr = new String[] {null};
                if (tryGetString("Target", targetArr))
                    flag5 = (true);
                target = targetArr[0];
                if (flag5) {
                    destination[0] = new Destination(rect.toRectangle(), target);
                    return true;
                }

                // With neither Page nor Target, the jump type alone, boxed as an Integer,
                // describes the destination.
                destination[0] = new Destination(rect.toRectangle(), Integer.valueOf(jumpType));
                return true;
            } finally {
                if (scopeGuard != null) {
                    scopeGuard.dispose();
                }
            }
        }

        return false;
    }

    /**
     * Requires CropLeft, CropRight, CropTop and CropBottom on the named child, read as doubles.
     * cropBox[0] is set to null first, so every false return leaves null there.
     */
    public boolean tryGetCropBox(String name, CropBox[] cropBox) {
        ConfigNode node = null;
        cropBox[0] = null;

        ConfigNode[] nodeArr = new ConfigNode[] {node};
        boolean flag = tryGetNode(name, nodeArr);
        node = nodeArr[0];
        if (flag) {
            ScopeGuard scopeGuard = new ScopeGuard(node);
            try {
                double left = 0;
                double right = 0;
                double top = 0;
                double bottom = 0;
                double[] leftArr = new double[] {0};
                double[] rightArr = new double[] {0};
                double[] topArr = new double[] {0};
                double[] bottomArr = new double[] {0};
                // The chain stops at the first missing edge, and the later edges are not read.
                boolean readCropBox = tryGetDouble("CropLeft", leftArr) && tryGetDouble("CropRight", rightArr)
                        && tryGetDouble("CropTop", topArr) && tryGetDouble("CropBottom", bottomArr);
                left = leftArr[0];
                right = rightArr[0];
                top = topArr[0];
                bottom = bottomArr[0];

                if (readCropBox) {
                    // Arguments follow the read order: left, right, top, bottom.
                    cropBox[0] = new CropBox(left, right, top, bottom);
                    return true;
                }
            } finally {
                if (scopeGuard != null) {
                    scopeGuard.dispose();
                }
            }
        }

        return false;
    }

    /**
     * Requires HighColor and LowColor on the named child. colorPair[0] starts as null and stays
     * null on any failure.
     */
    public boolean tryGetColorPair(String name, ColorPair[] colorPair) {
        ConfigNode node = null;
        colorPair[0] = null;

        ConfigNode[] nodeArr = new ConfigNode[] {node};
        boolean flag = tryGetNode(name, nodeArr);
        node = nodeArr[0];
        if (flag) {
            ScopeGuard scopeGuard = new ScopeGuard(node);
            try {
                Color2 colorHigh = null;
                Color2 colorLow = null;
                Color2[] colorHighArr = new Color2[] {colorHigh};
                Color2[] colorLowArr = new Color2[] {colorLow};
                // HighColor is read first; when it is missing, LowColor is never looked up.
                boolean readColorPair = tryGetColor("HighColor", colorHighArr) && tryGetColor("LowColor", colorLowArr);
                colorHigh = colorHighArr[0];
                colorLow = colorLowArr[0];
                if (readColorPair) {
                    // ColorPair takes the low color first, the reverse of the order in which the
                    // colors were read.
                    colorPair[0] = new ColorPair(colorLow, colorHigh);
                    return true;
                }
            } finally {
                if (scopeGuard != null) {
                    scopeGuard.dispose();
                }
            }
        }

        return false;
    }

    /**
     * Looks for a GlyphPath in two places: first a child node by that name, using the value
     * recorded on that node, then a value that endEntry filed through addValue. Once the child
     * node is found, success is reported whatever tryCast returns, and the child-value lookup is
     * skipped.
     */
    public boolean tryGetObject(String name, GlyphPath[] value) {
        ConfigNode[] nodeArr = new ConfigNode[] {null};
        boolean flag = tryGetNode(name, nodeArr);
        ConfigNode node = nodeArr[0];
        if (flag) {
            value[0] = ValueConverter.tryCast(node.getCreatedValue(), GlyphPath.class);
            return true;
        }

        ValueNode[] valueArr = new ValueNode[] {null};
        boolean flag2 = tryGetValue(name, valueArr);
        ValueNode valueNode = valueArr[0];
        if (flag2) {
            value[0] = ValueConverter.tryCast(valueNode, GlyphPath.class);
            return true;
        }

        value[0] = null;
        return false;
    }

    /**
     * Builds a pen on the named child, starting from an orange Pen2 and applying each property
     * only when its attribute or child node exists. The result is true whenever the child is
     * found, even if none of the properties are present.
     */
    public boolean tryGetPen(String name, Pen2[] pen) {
        ConfigNode node = null;
        pen[0] = null;

        ConfigNode[] nodeArr = new ConfigNode[] {node};
        boolean flag = tryGetNode(name, nodeArr);
        node = nodeArr[0];
        if (flag) {
            ScopeGuard scopeGuard = new ScopeGuard(node);
            try {
                // The pen exists before any attribute is read, so a partly described pen still
                // comes back.
                pen[0] = new Pen2(Color2.Orange);
                int alignment = 3;
                int[] alignmentArr = new int[] {3};

                // The setter runs only when the attribute was found, so the preset 3 is never
                // passed to setAlignment.
                boolean alignmentFlag = tryGetEnum("Alignment", alignmentArr, LineAlignment.class);
                alignment = alignmentArr[0];
                if (alignmentFlag) {
                    pen[0].setAlignment(alignment);
                }

                // CompoundArray and DashPattern are space-separated float lists read through
                // tryGetFloatArray.
                float[] compoundArray = null;
                float[][] compoundArrayArr = new float[][] {compoundArray};
                boolean compoundArrayFlag = tryGetFloatArray("CompoundArray", compoundArrayArr);
                compoundArray = compoundArrayArr[0];
                if (compoundArrayFlag) {
                    pen[0].setCompoundArray(compoundArray);
                }

                int dashCap = 0;
                int[] dashCapArr = new int[] {0};

                boolean dashCapFlag = tryGetEnum("DashCap", dashCapArr, DashCapStyle.class);
                dashCap = dashCapArr[0];
                if (dashCapFlag) {
                    pen[0].setDashCap(dashCap);
                }

                float dashOffset = 0;
                float[] dashOffsetArr = new float[] {0};

                boolean dashOffsetFlag = tryGetFloat("DashOffset", dashOffsetArr);
                dashOffset = dashOffsetArr[0];
                if (dashOffsetFlag) {
                    pen[0].setDashOffset(dashOffset);
                }

                float[] dashPattern = null;
                float[][] dashPatternArr = new float[][] {dashPattern};
                boolean dashPatternFlag = tryGetFloatArray("DashPattern", dashPatternArr);
                dashPattern = dashPatternArr[0];
                if (dashPatternFlag) {
                    pen[0].setDashPattern(dashPattern);
                }

                int dashStyle = 0;
                int[] dashStyleArr = new int[] {0};
                boolean dashStyleFlag = tryGetEnum("DashStyle", dashStyleArr, DashStyleKind.class);
                dashStyle = dashStyleArr[0];
                if (dashStyleFlag) {
                    pen[0].setDashStyle(dashStyle);
                }

                int endCap = 0;
                int[] endCapArr = new int[] {0};
                boolean endCapFlag = tryGetEnum("EndCap", endCapArr, LineCap.class);
                endCap = endCapArr[0];
                if (endCapFlag) {
                    pen[0].setEndCap(endCap);
                }

                int lineJoin = 1;
                int[] lineJoinArr = new int[] {1};
                boolean lineJoinFlag = tryGetEnum("LineJoin", lineJoinArr, verbatim.class);
                lineJoin = lineJoinArr[0];
                if (lineJoinFlag) {
                    pen[0].setLineJoin(lineJoin);
                }

                float miterLimit = 0;
                float[] miterLimitArr = new float[] {0};
                boolean miterLimitFlag = tryGetFloat("MiterLimit", miterLimitArr);
                miterLimit = miterLimitArr[0];
                if (miterLimitFlag) {
                    pen[0].setMiterLimit(miterLimit);
                }

                int startCap = 0;
                int[] startCapArr = new int[] {0};
                boolean startCapFlag = tryGetEnum("StartCap", startCapArr, LineCap.class);
                startCap = startCapArr[0];
                if (startCapFlag) {
                    pen[0].setStartCap(startCap);
                }

                float width = 0;
                float[] widthArr = new float[] {0};

                boolean widthFlag = tryGetFloat("Width", widthArr);
                width = widthArr[0];

                if (widthFlag) {
                    pen[0].setWidth(width);
                }

                // Brush is a child node, read last through tryGetBrush, which opens its own nested
                // scope under the pen's node.
                Brush2 brush = null;
                Brush2[] brushArr = new Brush2[] {brush};
                boolean brushFlag = tryGetBrush("Brush", brushArr);
                brush = brushArr[0];
                if (brushFlag) {
                    pen[0].setBrush(brush);
                }
                return true;
            } finally {
                if (scopeGuard != null) {
                    scopeGuard.dispose();
                }
            }
        }

        return false;
    }

    /**
     * Opens a scope on the named child and passes this reader to BrushReader, whose result and
     * return value are passed straight through. A missing child gives null and false.
     */
    public boolean tryGetBrush(String name, Brush2[] brush) {
        ConfigNode[] nodeArr = new ConfigNode[] {null};
        boolean flag = tryGetNode(name, nodeArr);
        ConfigNode node = nodeArr[0];
        if (flag) {
            ScopeGuard scopeGuard = new ScopeGuard(node);
            try {
                return new BrushReader(this).read(brush);
            } finally {
                if (scopeGuard != null) {
                    scopeGuard.dispose();
                }
            }
        }
        brush[0] = null;
        return false;
    }

    /**
     * Builds or reuses a font for the named child. SizePoints, Style and FamilyName are required.
     * Capitals is optional and stays 1 when absent, because tryGetEnum leaves the preset slot
     * unchanged.
     */
    public boolean tryGetFont(String name, FontDescriptor[] font) {
        ConfigNode[] nodeArr = new ConfigNode[] {null};
        boolean flag = tryGetNode(name, nodeArr);
        ConfigNode node = nodeArr[0];
        if (flag) {
            ScopeGuard scopeGuard = new ScopeGuard(node);
            try {
                float sizePoints = 0;
                int style = 0;
                String familyName = null;
                float[] sizePointsArr = new float[] {0};
                int[] styleArr = new int[] {0};
                String[] familyNameArr = new String[] {null};
                boolean fontFlag = tryGetFloat("SizePoints", sizePointsArr)
                        && tryGetEnum("Style", styleArr, FontStyle.class)
                        && tryGetString("FamilyName", familyNameArr);
                sizePoints = sizePointsArr[0];
                style = styleArr[0];
                familyName = familyNameArr[0];
                if (fontFlag) {
                    int capitals = 1;
                    int[] capitalsArr = new int[] {1};
                    tryGetEnum("Capitals", capitalsArr, CapitalsKind.class);
                    capitals = capitalsArr[0];

                    // The cache is checked before ResourceId is read, so the key covers only
                    // family, style, capitals and size. A later font with the same four values
                    // gets the cached descriptor whatever its ResourceId.
                    int key = computeKey(familyName, style, capitals, sizePoints);
                    if (valueCache.containsKey(key)) {
                        font[0] = valueCache.get_Item(key);
                        return true;
                    }

                    int resourceId = 0;
                    int[] resourceIdArr = new int[] {0};
                    boolean resourceIdFlag = tryGetInt("ResourceId", resourceIdArr);
                    resourceId = resourceIdArr[0];
                    if (resourceIdFlag) {
                        // embedded font data takes precedence over a lookup by family name
                        byte[] fontData = getResources().getData(resourceId);
                        // The bytes from the resource store are loaded as a TrueType font and
                        // wrapped with the requested size, style and capitals.
                        TrueTypeFont trueTypeFont = new FontLoader()
                                .load(new ByteFontSource(fontData), StringHelper.Empty);
                        font[0] = new FontDescriptor(sizePoints, style, trueTypeFont, capitals);
                    } else
                        font[0] = FontFactory.getInstance().createFont(familyName, sizePoints, style, capitals);

                    // Both branches store their result, so the next request with the same key is
                    // served from the cache until dispose clears it.
                    valueCache.addItem(key, font[0]);
                    return true;
                }
            } finally {
                if (scopeGuard != null) {
                    scopeGuard.dispose();
                }

            }

        }
        // Reached when the child is absent or one of the three required attributes is missing.
        font[0] = null;
        return false;
    }

    /**
     * Fetches raw bytes for the ResourceId attribute of the named child from getResources(). A
     * child without ResourceId gives null and false.
     */
    public boolean tryGetResourceBytes(String name, byte[][] resourceBytes) {
        ConfigNode[] nodeArr = new ConfigNode[] {null};
        boolean flag = tryGetNode(name, nodeArr);
        ConfigNode node = nodeArr[0];
        if (flag) {
            ScopeGuard scopeGuard = new ScopeGuard(node);
            try {
                int resourceId = 0;
                int[] resourceIdArr = new int[] {0};
                boolean resourceIdFlag = tryGetInt("ResourceId", resourceIdArr);
                resourceId = resourceIdArr[0];
                if (resourceIdFlag) {
                    resourceBytes[0] = getResources().getData(resourceId);
                    return true;
                }

            } finally {
                if (scopeGuard != null) {
                    scopeGuard.dispose();
                }
            }
        }
        resourceBytes[0] = null;
        return false;
    }

    /**
     * Collects the text of each child of the named node, in iteration order, into a new list. The
     * result is true once the node is found, however many children it has.
     */
    public boolean tryGetStringList(String name, GenericList<String>[] stringList) {
        ConfigNode[] nodeArr = new ConfigNode[] {null};
        boolean flag = tryGetNode(name, nodeArr);
        ConfigNode node = nodeArr[0];
        if (flag) {
            ScopeGuard scopeGuard = new ScopeGuard(node);
            try {
                stringList[0] = new GenericList<>();
                Iterator iterator = scopeGuard.getNode().getChildren().iterator();
                try {
                    while (iterator.hasNext()) {
                        ConfigNode node1 = (ConfigNode) iterator.next();
                        // scopeGuard2 makes this child the lookup context, so getContextName
                        // returns this child's text; the guard is disposed before the next child
                        // is visited.
                        ScopeGuard scopeGuard2 = new ScopeGuard(node1);
                        try {
                            stringList[0].addItem(getContextName());
                        } finally {
                            if (scopeGuard2 != null) {
                                scopeGuard2.dispose();
                            }
                        }
                    }
                } finally {
                    if (ValueConverter.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                return true;
            } finally {
                if (scopeGuard != null) {
                    scopeGuard.dispose();
                }
            }
        }

        stringList[0] = null;
        return false;
    }

    /**
     * Maps the Name attribute of each child to its Value attribute. Children lacking either
     * attribute are skipped rather than failing the whole read.
     */
    public boolean tryGetDictionary(String name, Dictionary2<String, String>[] dictionary) {
        ConfigNode[] nodeArr = new ConfigNode[] {null};

        boolean flag = tryGetNode(name, nodeArr);
        ConfigNode node = nodeArr[0];
        if (flag) {
            ScopeGuard scopeGuard = new ScopeGuard(node);
            try {
                dictionary[0] = new Dictionary2<>();

                Iterator iterator = scopeGuard.getNode().getChildren().iterator();
                try {
                    while (iterator.hasNext()) {
                        ConfigNode node1 = (ConfigNode) iterator.next();
                        ScopeGuard scopeGuard2 = new ScopeGuard(node1);
                        try {
                            String key = null;
                            String value = null;
                            String[] keyArr = new String[] {key};
                            String[] valueArr = new String[] {value};
                            // Both reads see this child's attributes because scopeGuard2 is the
                            // active scope while this body runs.
                            boolean flag2 = tryGetString("Name", keyArr) && tryGetString("Value", valueArr);
                            key = keyArr[0];
                            value = valueArr[0];
                            if (flag2) {
                                dictionary[0].addItem(key, value);
                            }
                        } finally {
                            if (scopeGuard2 != null) {
                                scopeGuard2.dispose();
                            }
                        }
                    }
                } finally {
                    if (ValueConverter.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                return true;
            } finally {
                if (scopeGuard != null) {
                    scopeGuard.dispose();
                }
            }
        }
        dictionary[0] = null;
        return false;
    }

    /**
     * Collects the Value color of each child into an array in iteration order. Children without
     * Value are skipped, so the array can be shorter than the number of children.
     */
    public boolean tryGetColorArray(String name, Color2[][] colorsArray) {
        ConfigNode[] nodeArr = new ConfigNode[] {null};
        boolean flag = tryGetNode(name, nodeArr);
        ConfigNode node = nodeArr[0];
        if (flag) {
            ScopeGuard scopeGuard = new ScopeGuard(node);
            try {
                GenericList colorList = new GenericList<>();
                Iterator iterator = scopeGuard.getNode().getChildren().iterator();
                try {
                    while (iterator.hasNext()) {
                        ConfigNode node1 = (ConfigNode) iterator.next();
                        ScopeGuard scopeGuard2 = new ScopeGuard(node1);
                        try {
                            Color2 color = null;
                            Color2[] colorArr = new Color2[] {color};

                            boolean flag2 = tryGetColor("Value", colorArr);
                            color = colorArr[0];
                            if (flag2) {
                                colorList.addItem(color);
                            }
                        } finally {
                            if (scopeGuard2 != null) {
                                scopeGuard2.dispose();
                            }
                        }
                    }
                } finally {
                    if (ValueConverter.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                // The untyped GenericList is turned into a Color2 array here; when every child
                // lacks Value, the result is still true with an empty array.
                colorsArray[0] = (Color2[]) colorList.toArray(new Color2[0]);
                return true;
            } finally {
                if (scopeGuard != null) {
                    scopeGuard.dispose();
                }
            }
        }
        colorsArray[0] = null;
        return false;
    }

    /**
     * Builds one GradientStop for each child that has both a Color and a Position, in iteration
     * order; children missing either one are skipped.
     */
    public boolean tryGetGradientStops(String name, GradientStop[][] stops) {
        ConfigNode[] nodeArr = new ConfigNode[] {null};
        boolean flag = tryGetNode(name, nodeArr);
        ConfigNode node = nodeArr[0];
        if (flag) {
            ScopeGuard scopeGuard = new ScopeGuard(node);
            try {
                GenericList stopList = new GenericList<>();

                Iterator iterator = scopeGuard.getNode().getChildren().iterator();
                try {
                    while (iterator.hasNext()) {
                        ConfigNode node1 = (ConfigNode) iterator.next();
                        ScopeGuard scopeGuard2 = new ScopeGuard(node1);
                        try {
                            Color2 color = null;
                            float position = 0;
                            Color2[] colorArr = new Color2[] {color};
                            float[] positionArr = new float[] {position};
                            boolean flag2 = tryGetColor("Color", colorArr) && tryGetFloat("Position", positionArr);
                            color = colorArr[0];
                            position = positionArr[0];
                            if (flag2) {
                                // Color and position are used exactly as read, and no ordering or
                                // range check is applied to Position here.
                                stopList.addItem(new GradientStop(color, position));
                            }
                        } finally {
                            if (scopeGuard2 != null) {
                                scopeGuard2.dispose();
                            }
                        }
                    }
                } finally {
                    if (ValueConverter.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                // The result is true once the node is found, even when no child produced a stop.
                stops[0] = (GradientStop[]) stopList.toArray(new GradientStop[0]);
                return true;
            } finally {
                if (scopeGuard != null) {
                    scopeGuard.dispose();
                }
            }
        }

        stops[0] = null;
        return false;
    }

    /**
     * Finds a direct child node by name, either of the active scope's node or of current.
     * hasChildren is tested first, so a childless node yields null and false without a getChild
     * call.
     */
    public boolean tryGetNode(String name, ConfigNode[] nodeArr) {
        if (ScopeGuard.getCurrent() == null) {
            nodeArr[0] = current.hasChildren() ? current.getChild(name) : null;
        } else {
            ConfigNode node = ScopeGuard.getCurrent().getNode();
            nodeArr[0] = node.hasChildren() ? node.getChild(name) : null;
        }
        return nodeArr[0] != null;
    }

    /**
     * Chooses its node the same way as tryGetNode, but searches the handler-created values that
     * endEntry filed with addValue instead of the child nodes.
     */
    public boolean tryGetValue(String name, ValueNode[] nodeArr) {
        if (ScopeGuard.getCurrent() == null) {
            nodeArr[0] = current.hasChildValues() ? current.getChildValue(name) : null;
        } else {
            ConfigNode node = ScopeGuard.getCurrent().getNode();
            nodeArr[0] = node.hasChildValues() ? node.getChildValue(name) : null;
        }
        return nodeArr[0] != null;
    }

    /**
     * Returns the children with the given name under the active scope's node, or under current
     * when no scope is open. Unlike tryGetNode, it does not test hasChildren first.
     */
    public FontFaceList<ConfigNode> findNodes(String name) {
        if (ScopeGuard.getCurrent() == null)
            return current.findChildren(name);
        return ScopeGuard.getCurrent().getNode().findChildren(name);
    }

    /**
     * Disposes only the node held in current; other nodes still on the stack are removed by clear
     * without being disposed. Clearing valueCache means the next tryGetFont builds its fonts
     * again.
     */
    @Override
    public void dispose() {
        if (current != null)
            current.dispose();
        callStack.clear();
        valueCache.clear();
    }

    // hash of the font properties, used as the font cache key
    private int computeKey(String familyName, int style, int capitals, float sizePoints) {
        // Mixes the four values by repeated multiply by 397 and XOR, with int overflow wrapping.
        // For example, taking 1 as the size hash, capitals 1, style 0 and a family hash of 0: 397
        // XOR 1 gives 396, 396 times 397 gives 157212, XOR 0 leaves it unchanged, and 157212 times
        // 397 gives a key of 62413164.
        return ((((FloatHelper.hashCodeOf(sizePoints) * 397) ^ capitals) * 397) ^ style) * 397
                ^ familyName.hashCode();
    }

}
