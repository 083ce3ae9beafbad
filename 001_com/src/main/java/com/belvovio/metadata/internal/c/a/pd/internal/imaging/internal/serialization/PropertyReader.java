/*
 * Builds a tree of element nodes from a stream of open and close calls, turns nodes that carry a
 * handler into drawing elements, and supplies the typed property readers that those handlers call
 * back into. pushContext or pushContextWithParent opens a node and makes it current. getHandlers
 * closes it: a node with a handler has its element read through this reader, gets its child
 * elements if it is a GroupShape, and is then registered on its parent by name or, with no parent,
 * kept as the pending result. A node without a handler is attached to its parent as a plain child
 * element. Every read method resolves against the node of the active ContextHolder if there is
 * one, otherwise against current. Scalars come from attributes, and compound values come from a
 * named child node that is wrapped in a ContextHolder while its own attributes are read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GroupShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextStyleKey;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.SlideJumpType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.BooleanConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FloatFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.IntPoint2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.DashCap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.DashStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.LineCap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.LineJoin;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontDataSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.containers.ObjectStack;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xmltree.ElementNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xmltree.AttributeMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xmltree.ContextHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.PenAlignment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Font;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.FontCapitals;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.GradientStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.RectangleTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.ColorRange;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numbers.IntParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class PropertyReader extends AnnotationHandlerRegistry {
    /**
     * Open nodes, innermost on top; push methods add to it and getHandlers removes the top and
     * peeks at its parent.
     */
    private final ObjectStack<ElementNode> stack = new ObjectStack<ElementNode>();
    /**
     * Innermost open node, kept equal to the stack top. It becomes null once the outermost node
     * closes. Read methods fall back to it when no ContextHolder is active, so they need it to be
     * non-null in that mode.
     */
    private ElementNode current;
    /**
     * Element built when a node with a value closes and has no open parent. A later such close
     * overwrites it, and getPending exposes it.
     */
    private DrawingElement pending;

    /**
     * Attribute name shared by readRectangle, readStrokeStyle and readSizeValue.
     */
    private static final String widthKey = "Width";

    /**
     * Pushes the node by contextHandler
     *
     * @param key     Node name
     * @param attrs   Node attributes
     * @param handler Node handler
     */
    public void pushContextWithParent(String key, AttributeMap attrs, AnnotationHandler handler) {
        // Unlike pushContext, the new node is given a handler, which getHandlers can later use to
        // build a DrawingElement from the node's attributes and children.
        current = new ElementNode(key, handler, attrs);
        stack.push(current);
    }

    /**
     * Pushes the node by key
     *
     * @param key   Node name
     * @param attrs Node attributes
     */
    public void pushContext(String key, AttributeMap attrs) {
        // Opens a node without a handler. If the node has no value when it closes, getHandlers
        // attaches it to its parent as a child element, which is where tryGetContext and the list
        // readers look for it.
        current = new ElementNode(key, attrs);
        stack.push(current);
    }

    /**
     * Closes the current node: its value is handed to the preceding node,
     * or kept as the pending element when there is none.
     */
    public void getHandlers() {
        // The stack is trimmed and the node being closed is popped before it is examined; the new
        // stack top is its parent. current is then reset to it, keeping current and the stack top
        // in step with push calls.
        ElementNode preceding = null;
        stack.trim();
        if (stack.size() != 0) {
            stack.pop();
        }
        if (stack.size() != 0) {
            // Popping and pushing back is a peek: it fetches the parent without changing the
            // stack.
            preceding = stack.pop();
            stack.push(preceding);
        }
        // current still points at the node being closed while read(this) runs. With no
        // ContextHolder active, every read method the handler calls therefore resolves against
        // this node's attributes, child elements and registered drawing nodes.
        if (current.hasValue()) {
            DrawingElement element = current.getValue().read(this);
            if (current.hasNodes()) {
                // Drawing elements registered on this node by its already closed children are
                // added as group children only when the result is a GroupShape. For other results
                // they stay reachable only through tryGetNode during read().
                GroupShape group = Operators.tryCast(element, GroupShape.class);
                if (group != null) {
                    Iterator iterator = current.getNodes().iterator();
                    try {
                        while (iterator.hasNext()) {
                            group.addChild((DrawingElement) iterator.next());
                        }
                    } finally {
                        // The iterator is disposed only if it implements Disposable, and the
                        // finally block does this even when addChild throws.
                        if (Operators.isInstanceOf(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                }
            }
            if (preceding != null) {
                // Registers the element on the parent under this node's name. tryGetNode and
                // readSource find it there, and a GroupShape built for the parent collects it when
                // the parent closes.
                preceding.addNode(current.getName(), element);
            } else {
                // No open parent, so this is the outermost element. For example, a single root
                // node with a handler closes to here and getPending returns its element.
                pending = element;
            }
        } else if (preceding != null) {
            // A node without a value becomes a raw child element of its parent. With no parent it
            // is dropped.
            preceding.addChild(current);
        }

        // Moves current to the parent, or to null after the outermost node. This keeps current in
        // step with the stack top for the next close.
        current = preceding;
    }

    /**
     * Stores text on the innermost open node and does nothing when no node is open.
     * readStringOrDefault and currentName read this text back.
     */
    public void setKey(String textKey) {
        if (current != null) {
            current.setText(textKey);
        }
    }

    /**
     * Gets the pending drawing element
     *
     * @return Returns the drawing element.
     */
    public DrawingElement getPending() {
        return pending;
    }

    /**
     * Reads float property
     * @param name Property name
     * @param result Property value
     * @return Returns true if property exists else false.
     */
    public boolean readFloat(String name, float[] result) {
        // The one-element arrays act as out parameters. Each scalar reader first fetches the raw
        // attribute text through readString and then parses it.
        String[] textRef = new String[] {null};
        boolean found = readString(name, textRef);
        String targetText = textRef[0];
        if (found) {
            // Parsing uses the inherited locale, so the same text may give different numbers under
            // different locales.
            result[0] = FloatFormatter.parse(targetText, locale);
            return true;
        }
        // A missing attribute yields 0 and false, so a caller can use the slot without checking
        // the result.
        result[0] = 0;
        return false;
    }

    /**
     * Reads double property
     * @param name Property name
     * @param result Property value
     * @return Returns true if property exists else false.
     */
    public boolean readDouble(String name, double[] result) {
        String[] textRef = new String[] {null};
        boolean found = readString(name, textRef);
        String targetText = textRef[0];
        if (found) {
            // Parsed with the inherited locale in the same way as readFloat. The result is 0 when
            // the attribute is absent.
            result[0] = DoubleFormatter.parse(targetText, locale);
            return true;
        }
        result[0] = 0;
        return false;
    }

    /**
     * Reads integer property
     * @param name Property name
     * @param result Property value
     * @return Returns true if property exists else false.
     */
    public boolean readInt(String name, int[] result) {
        String[] textRef = new String[] {null};
        boolean found = readString(name, textRef);
        String targetText = textRef[0];
        if (found) {
            // Parsed with the inherited locale in the same way as readFloat. The result is 0 when
            // the attribute is absent.
            result[0] = IntFormatter.parse(targetText, locale);
            return true;
        }

        result[0] = 0;
        return false;
    }

    /**
     * Reads boolean property
     * @param name Property name
     * @param result Property value
     * @return Returns true if property exists else false.
     */
    public boolean readBoolean(String name, boolean[] result) {
        String[] textRef = new String[] {null};
        boolean found = readString(name, textRef);
        String targetText = textRef[0];
        if (found) {
            // Uses BooleanConverter, which takes no locale. A missing attribute gives false.
            result[0] = BooleanConverter.parse(targetText);
            return true;
        }

        result[0] = false;
        return false;
    }

    /**
     * Reads Enum property
     * @param name Property name
     * @param enumType Enum class
     * @param result Property value
     * @return Returns true if property exists else false.
     */
    public boolean readEnum(String name, Class enumType, int[] result) {
        // Unlike the other scalar readers, a missing attribute leaves result untouched, so a value
        // the caller placed there survives. readFont relies on this for its Capitals default.
        String[] textRef = new String[] {null};
        boolean found = readString(name, textRef);
        String targetText = textRef[0];
        if (found) {
            // EnumHelper.parseEnum converts the attribute text into an int constant of enumType.
            result[0] = EnumHelper.parseEnum(enumType, targetText);
            return true;
        }

        return false;
    }

    /**
     * Reads float array property
     * @param key Property name
     * @return Returns true if property exists else false.
     */
    public boolean readFloatArray(String key, float[][] result) {
        String[] textRef = new String[] {null};
        boolean found = readString(key, textRef);
        String content = textRef[0];
        if (found) {
            // Splits on single spaces and parses each token. For example, "0.5 1 2" gives {0.5f,
            // 1f, 2f}, so the array length equals the number of tokens.
            String[] array = StringHelper.splitByChar(content, ' ');
            result[0] = new float[array.length];
            for (int i = 0; i < array.length; i++) {
                result[0][i] = FloatFormatter.parse(array[i], locale);
            }

            return true;
        }

        result[0] = null;
        return false;
    }

    /**
     * Reads matrix property
     * @param key Property name
     * @param matrix Property value
     * @return Returns true if property exists else false.
     */
    public boolean readMatrix(String key, Matrix[] matrix) {
        String[] textRef = new String[] {null};
        boolean found = readString(key, textRef);
        String textVal = textRef[0];
        if (found) {
            // Needs at least six space-separated tokens, passed in order to the Matrix
            // constructor. Any extra tokens are ignored, and fewer than six fail on the array
            // index.
            String[] values = StringHelper.splitByChar(textVal, ' ');
            matrix[0] = new Matrix(FloatFormatter.parse(values[0], locale),
                    FloatFormatter.parse(values[1], locale),
                    FloatFormatter.parse(values[2], locale),
                    FloatFormatter.parse(values[3], locale),
                    FloatFormatter.parse(values[4], locale),
                    FloatFormatter.parse(values[5], locale));
            return true;
        }

        matrix[0] = null;
        return false;
    }

    /**
     * Reads color property
     * @param key Property name
     * @param color Property value
     * @return Returns true if property exists else false.
     */
    public boolean readColor(String key, Color[] color) {
        String[] textRef = new String[] {null};
        boolean found = readString(key, textRef);
        String textVal = textRef[0];
        if (found) {
            // Drops the first character of the text before parsing the rest with
            // parseIntWithStyle. The resulting int is handed to the Color constructor.
            int value = IntParser.parseIntWithStyle(StringHelper.substringFrom(textVal, 1));
            color[0] = new Color(value);
            return true;
        }

        color[0] = null;
        return false;
    }

    /**
     * Reads string property
     * @param key Property name
     * @param str Property value
     * @return Returns true if property exists else false.
     */
    public boolean readString(String key, String[] str) {
        // With no ContextHolder active, attributes are looked up on current, the node being built.
        // Otherwise they are looked up on the holder's node, as nested readers arrange.
        if (ContextHolder.getCurrent() == null) {
            if (current.getAttributes().containsAttribute(key)) {
                str[0] = current.getAttributes().getValueOrNull(key);
                return true;
            }
        } else {
            // In holder mode the result is true only when getAttribute returns a non-null value. A
            // node without attributes always gives false.
            ElementNode node = ContextHolder.getCurrent().getNode();
            if (node.hasAttributes()) {
                str[0] = node.getAttribute(key);
                return str[0] != null;
            }
        }

        str[0] = null;
        return false;
    }

    /**
     * Reads the text of a child node
     * @param key Property name
     * @param str Property value
     * @return Returns true if property exists else false.
     */
    public boolean readStringOrDefault(String key, String[] str) {
        // Reads the text of a named child element rather than an attribute. A present child with
        // no text yields "" and true, while a missing child yields null and false.
        ElementNode[] nodeRef = new ElementNode[] {null};
        boolean found = tryGetContext(key, nodeRef);
        ElementNode node = nodeRef[0];
        if (found) {
            String text = node.getText();
            str[0] = text != null ? text : StringHelper.Empty;
            return true;
        }

        str[0] = null;
        return false;
    }

    /**
     * Reads the text of the active ContextHolder's node, so it may only be called while a holder
     * is active, as readStringList does for each child.
     */
    public static String currentName() {
        return ContextHolder.getCurrent().getNode().getText();
    }

    /**
     * Reads point property
     * @param name Property name
     * @param value Property value
     * @return Returns true if property exists else false.
     */
    public boolean readPoint(String name, FloatPoint[] value) {
        // Looks for a child element named name and reads its X and Y attributes through
        // readPointValue.
        ElementNode[] nodeRef = new ElementNode[] {null};
        boolean found = tryGetContext(name, nodeRef);
        ElementNode node = nodeRef[0];
        if (found) {
            // The holder scopes attribute reads to the child node. Disposal in finally ends that
            // scope even if parsing throws.
            ContextHolder holder = new ContextHolder(node);

            try {
                return readPointValue(value);
            } finally {
                holder.dispose();
            }
        }

        IntPoint2.orDefault(IntPoint2.Zero).toIntPoints(value[0]);
        return false;
    }

    /**
     * Reads size property
     * @param name Property name
     * @param value Property value
     * @return Returns true if property exists else false.
     */
    public boolean readSize(String name, SizeF2[] value) {
        // Looks for a child element named name and reads its Width and Height attributes through
        // readSizeValue.
        ElementNode[] nodeRef = new ElementNode[] {null};
        boolean found = tryGetContext(name, nodeRef);
        ElementNode node = nodeRef[0];
        if (found) {
            ContextHolder holder = new ContextHolder(node);
            try {
                return readSizeValue(value);
            } finally {
                holder.dispose();
            }
        }

        // A missing child copies SizeF2.EMPTY into the caller's object and returns false.
        SizeF2.EMPTY.copyTo(value[0]);
        return false;
    }

    /**
     * Reads rectangle property
     * @param name Property name
     * @param rectangle Property value
     * @return Returns true if property exists else false.
     */
    public boolean readRectangle(String name, RectangleF2[] rectangle) {
        // Needs a child element with all four of X, Y, Width and Height.
        ElementNode[] nodeRef = new ElementNode[] {null};
        boolean found = tryGetContext(name, nodeRef);
        ElementNode node = nodeRef[0];
        if (found) {
            ContextHolder holder = new ContextHolder(node);
            try {
                float x = 0;
                float y = 0;
                float width = 0;
                float height = 0;

                float[] xRef = new float[] {0};
                float[] yRef = new float[] {0};
                float[] widthRef = new float[] {0};
                float[] heightRef = new float[] {0};
                // The && chain stops at the first missing attribute. For example, with X=1 and Y=2
                // but no Width, Height is never read and allFound is false.
                boolean allFound = readFloat("X", xRef) && readFloat("Y", yRef) &&
                        readFloat(widthKey, widthRef) && readFloat("Height", heightRef);
                x = xRef[0];
                y = yRef[0];
                width = widthRef[0];
                height = heightRef[0];
                // A child that exists but has an incomplete set of attributes leaves the try, and
                // the code below then fills rectangle[0] from RectangleF2.Empty.
                if (allFound) {
                    rectangle[0] = new RectangleF2(x, y, width, height);
                    return true;
                }
            } finally {
                holder.dispose();
            }
        }

        RectangleF2.Empty.copyTo(rectangle[0]);
        return false;
    }

    /**
     * Reads TextStyleKey property
     * @param name Property name
     * @param key Property value
     * @return Returns true if property exists else false.
     */
    public boolean readHyperlink(String name, TextStyleKey[] key) {
        // Cleared up front so every false return leaves null in the slot.
        key[0] = null;
        ElementNode[] nodeRef = new ElementNode[] {null};
        boolean found = tryGetContext(name, nodeRef);
        ElementNode node = nodeRef[0];
        if (found) {
            ContextHolder holder = new ContextHolder(node);

            try {
                RectangleF2 activeRect = new RectangleF2();
                RectangleF2[] activeRectRef = new RectangleF2[] {activeRect};
                // readRectangle may replace the slot with a new rectangle. Copying the slot back
                // into activeRect means the later steps use activeRect whichever way it was
                // filled.
                boolean missingRect = !readRectangle("ActiveRect", activeRectRef);
                activeRectRef[0].copyTo(activeRect);
                if (missingRect) {
                    return false;
                }

                int jumpType = 0;
                int[] jumpTypeRef = new int[] {0};
                // JumpType is required even though its value is used only in the final fallback
                // branch.
                boolean hasJumpType = readEnum("JumpType", SlideJumpType.class, jumpTypeRef);
                jumpType = jumpTypeRef[0];
                if (!hasJumpType) {
                    return false;
                }
                int page = 0;
                int[] pageRef = new int[] {0};
                boolean hasPage = readInt("Page", pageRef);
                page = pageRef[0];
                // Page takes precedence over Target. For example, Page="2" together with a Target
                // gives TextStyleKey(rect, 2) and Target is never read.
                if (hasPage) {
                    // Each key gets its own copy of the rectangle.
                    key[0] = new TextStyleKey(activeRect.copy(), page);
                    return true;
                }
                String target = null;
                String[] targetRef = new String[] {target};
                boolean hasTarget = readString("Target", targetRef);
                target = targetRef[0];
                if (hasTarget) {
                    key[0] = new TextStyleKey(activeRect.copy(), target);
                    return true;
                }

                // With neither Page nor Target, the key is built from the jump type alone.
                key[0] = TextStyleKey.withScope(activeRect.copy(), jumpType);
                return true;
            } finally {
                holder.dispose();
            }
        }

        return false;
    }

    /**
     * Reads CropValues property
     * @param name Property name
     * @param values Property value
     * @return Returns true if property exists else false.
     */
    public boolean readCropValues(String name, RectangleTransform[] values) {
        // Cleared first, so a missing child or an incomplete set of crop values returns false with
        // null.
        values[0] = null;
        ElementNode[] nodeRef = new ElementNode[] {null};
        boolean found = tryGetContext(name, nodeRef);
        ElementNode node = nodeRef[0];
        if (found) {
            ContextHolder holder = new ContextHolder(node);
            try {
                double cropLeft = 0;
                double cropRight = 0;
                double cropTop = 0;
                double cropBottom = 0;
                double[] cropLeftRef = new double[] {0};
                double[] cropRightRef = new double[] {0};
                double[] cropTopRef = new double[] {0};
                double[] cropBottomRef = new double[] {0};
                // Short-circuits at the first missing value. The four values go to the
                // RectangleTransform constructor in the order they are read: left, right, top,
                // bottom.
                boolean allFound = readDouble("CropLeft", cropLeftRef) && readDouble("CropRight", cropRightRef) &&
                        readDouble("CropTop", cropTopRef) && readDouble("CropBottom", cropBottomRef);
                cropLeft = cropLeftRef[0];
                cropRight = cropRightRef[0];
                cropTop = cropTopRef[0];
                cropBottom = cropBottomRef[0];
                if (allFound) {
                    values[0] = new RectangleTransform(cropLeft, cropRight, cropTop, cropBottom);
                    return true;
                }
            } finally {
                holder.dispose();
            }
        }

        return false;
    }

    /**
     * Reads ColorRange property
     * @param name Property name
     * @param range Property value
     * @return Returns true if property exists else false.
     */
    public boolean readColorRange(String name, ColorRange[] range) {
        range[0] = null;
        ElementNode[] nodeRef = new ElementNode[] {null};
        boolean found = tryGetContext(name, nodeRef);
        ElementNode node = nodeRef[0];
        if (found) {
            ContextHolder holder = new ContextHolder(node);
            try {
                Color highColor = null;
                Color lowColor = null;
                Color[] highColorRef = new Color[] {highColor};
                Color[] lowColorRef = new Color[] {lowColor};
                // HighColor is read first, but the ColorRange constructor below takes the low
                // color first. Both colors must be present.
                boolean allFound = readColor("HighColor", highColorRef) && readColor("LowColor", lowColorRef);
                highColor = highColorRef[0];
                lowColor = lowColorRef[0];
                if (allFound) {
                    range[0] = new ColorRange(lowColor, highColor);
                    return true;
                }
            } finally {
                holder.dispose();
            }
        }

        return false;
    }

    /**
     * Reads Source field
     * @param name Property name
     * @param source Property value
     * @return Returns true if property exists else false.
     */
    public boolean readSource(String name, ImageSource[] source) {
        ElementNode[] nodeRef = new ElementNode[] {null};
        boolean found = tryGetContext(name, nodeRef);
        ElementNode node = nodeRef[0];
        if (found) {
            // First source: the first drawing element held by a child element node of that name.
            // The method returns true once the child exists, even if the cast yields null.
            source[0] = Operators.tryCast(node.getFirstNode(), ImageSource.class);
            return true;
        }
        DrawingElement[] preceding = new DrawingElement[] {null};
        // Second source: a drawing element that getHandlers registered on the context node under
        // this name.
        boolean foundElement = tryGetNode(name, preceding);
        DrawingElement element = preceding[0];
        if (foundElement) {
            source[0] = Operators.tryCast(element, ImageSource.class);
            return true;
        }

        source[0] = null;
        return false;
    }

    /**
     * Reads StrokeStyle field
     * @param name Property name
     * @param strokeStyle Property value
     * @return Returns true if property exists else false.
     */
    public boolean readStrokeStyle(String name, Pen[] strokeStyle) {
        strokeStyle[0] = null;
        ElementNode[] nodeRef = new ElementNode[] {null};
        boolean found = tryGetContext(name, nodeRef);
        ElementNode node = nodeRef[0];
        if (found) {
            ContextHolder holder = new ContextHolder(node);
            try {
                // Starts from a pen in the default pen color. Each property found below overrides
                // one setting, and missing ones keep the pen's own defaults.
                strokeStyle[0] = new Pen(Color.DEFAULT_PEN);
                int alignment = 3;
                int[] alignmentRef = new int[] {alignment};
                boolean hasAlignment = readEnum("Alignment", PenAlignment.class, alignmentRef);
                alignment = alignmentRef[0];
                if (hasAlignment) {
                    strokeStyle[0].setAlignment(alignment);
                }
                float[] compoundArray = null;
                float[][] compoundArrayRef = new float[][] {compoundArray};
                boolean hasCompoundArray = readFloatArray("CompoundArray", compoundArrayRef);
                compoundArray = compoundArrayRef[0];
                if (hasCompoundArray) {
                    strokeStyle[0].setCompoundArray(compoundArray);
                }
                int dashCap = 0;
                int[] dashCapRef = new int[] {dashCap};
                boolean hasDashCap = readEnum("DashCap", DashCap.class, dashCapRef);
                dashCap = dashCapRef[0];
                if (hasDashCap) {
                    strokeStyle[0].setDashCap(dashCap);
                }
                float dashOffset = 0;
                float[] dashOffsetRef = new float[] {0};
                boolean hasDashOffset = readFloat("DashOffset", dashOffsetRef);
                dashOffset = dashOffsetRef[0];
                if (hasDashOffset) {
                    strokeStyle[0].setDashOffset(dashOffset);
                }
                float[] dashPattern = null;
                float[][] dashPatternRef = new float[][] {dashPattern};
                boolean hasDashPattern = readFloatArray("DashPattern", dashPatternRef);
                dashPattern = dashPatternRef[0];
                if (hasDashPattern) {
                    strokeStyle[0].setDashPattern(dashPattern);
                }
                int dashStyle = 0;
                int[] dashStyleRef = new int[] {dashStyle};
                boolean hasDashStyle = readEnum("DashStyle", DashStyle.class, dashStyleRef);
                dashStyle = dashStyleRef[0];
                if (hasDashStyle) {
                    strokeStyle[0].setDashStyle(dashStyle);
                }
                int endCap = 0;
                int[] endCapRef = new int[] {endCap};
                boolean hasEndCap = readEnum("EndCap", LineCap.class, endCapRef);
                endCap = endCapRef[0];
                if (hasEndCap) {
                    strokeStyle[0].setEndCap(endCap);
                }
                int lineJoin = 1;
                int[] lineJoinRef = new int[] {lineJoin};
                boolean hasLineJoin = readEnum("LineJoin", LineJoin.class, lineJoinRef);
                lineJoin = lineJoinRef[0];
                if (hasLineJoin) {
                    strokeStyle[0].setLineJoin(lineJoin);
                }
                float miterLimit = 0;
                float[] miterLimitRef = new float[] {0};
                boolean hasMiterLimit = readFloat("MiterLimit", miterLimitRef);
                miterLimit = miterLimitRef[0];
                if (hasMiterLimit) {
                    strokeStyle[0].setMiterLimit(miterLimit);
                }
                int startCap = 0;
                int[] startCapRef = new int[] {startCap};
                boolean hasStartCap = readEnum("StartCap", LineCap.class, startCapRef);
                startCap = startCapRef[0];
                if (hasStartCap) {
                    strokeStyle[0].setStartCap(startCap);
                }
                float width = 0;
                float[] widthRef = new float[] {0};
                boolean hasWidth = readFloat(widthKey, widthRef);
                width = widthRef[0];
                if (hasWidth) {
                    strokeStyle[0].setWidth(width);
                }
                Brush brush = null;
                Brush[] brushRef = new Brush[] {brush};
                // Because the stroke node's holder is active, readFill looks for a "Brush" child
                // of the stroke node, not of the outer context.
                boolean hasBrush = readFill("Brush", brushRef);
                brush = brushRef[0];
                if (hasBrush) {
                    strokeStyle[0].setBrush(brush);
                }
                // Returns true whenever the stroke child exists, even if it carries none of these
                // properties.
                return true;
            } finally {
                holder.dispose();
            }
        }

        return false;
    }

    /**
     * Reads fill field
     * @param name Property name
     * @param fill Property value
     * @return Returns true if property exists else false.
     */
    public boolean readFill(String name, Brush[] fill) {
        ElementNode[] nodeRef = new ElementNode[] {null};
        boolean found = tryGetContext(name, nodeRef);
        ElementNode node = nodeRef[0];
        if (found) {
            ContextHolder holder = new ContextHolder(node);

            try {
                // The brush node's holder is active here, so BrushReader reads through this reader
                // against that node. Its result decides the return value.
                BrushReader brushReader = new BrushReader(this);
                return brushReader.readBrush(fill);
            } finally {
                holder.dispose();
            }
        }

        fill[0] = null;
        return false;
    }

    /**
     * Needs a child element with SizePoints, Style and FamilyName. Capitals and ResourceId are
     * optional.
     */
    public boolean readFont(String name, Font[] font) {
        ElementNode[] nodeRef = new ElementNode[] {null};
        boolean found = tryGetContext(name, nodeRef);
        ElementNode node = nodeRef[0];
        if (found) {
            ContextHolder holder = new ContextHolder(node);

            try {
                float sizePoints = 0;
                int style = 0;
                String familyName = null;
                float[] sizePointsRef = new float[] {0};
                int[] styleRef = new int[] {0};
                String[] familyNameRef = new String[] {familyName};
                // The && chain stops at the first missing property, and allFound is true only if
                // all three were read.
                boolean allFound = readFloat("SizePoints", sizePointsRef) && readEnum("Style", FontStyle.class, styleRef) && readString("FamilyName", familyNameRef);
                sizePoints = sizePointsRef[0];
                style = styleRef[0];
                familyName = familyNameRef[0];
                if (allFound) {
                    int capitals = 1;
                    int[] capitalsRef = new int[] {capitals};
                    // The return value is ignored. readEnum leaves capitalsRef untouched when
                    // Capitals is absent, so the default of 1 is used.
                    readEnum("Capitals", FontCapitals.class, capitalsRef);
                    capitals = capitalsRef[0];
                    int resourceId = 0;
                    int[] resourceIdRef = new int[] {0};
                    // An embedded resource takes precedence over the family name. For example,
                    // ResourceId="4" loads bytes via getWriter().getResource(4), substitutes a
                    // descriptor from them, and ignores familyName.
                    boolean hasResource = readInt("ResourceId", resourceIdRef);
                    resourceId = resourceIdRef[0];
                    if (hasResource) {
                        byte[] fontBin = getWriter().getResource(resourceId);
                        FontDataSource c = new FontDataSource(fontBin);
                        FontDescriptor fd = new FontLoader().substitute(c, StringHelper.Empty);
                        font[0] = new Font(sizePoints, style, fd, capitals);
                    } else {
                        // Without a resource, the font is built by family name through the shared
                        // FontFactory instance.
                        font[0] = FontFactory.getInstance().create(familyName, sizePoints, style, capitals);
                    }

                    return true;
                }
            } finally {
                holder.dispose();
            }
        }

        // Reached when the child is missing or incomplete, and in both cases the slot is cleared.
        font[0] = null;
        return false;
    }

    /**
     * Looks for a child element with a ResourceId attribute and returns that resource's bytes from
     * getWriter(). A missing child or attribute yields null and false.
     */
    public boolean readBytes(String name, byte[][] resource) {
        ElementNode[] nodeRef = new ElementNode[] {null};
        boolean found = tryGetContext(name, nodeRef);
        ElementNode node = nodeRef[0];
        if (found) {
            ContextHolder holder = new ContextHolder(node);

            try {
                int resourceId = 0;
                int[] resourceIdRef = new int[] {0};
                boolean hasResource = readInt("ResourceId", resourceIdRef);
                resourceId = resourceIdRef[0];
                if (hasResource) {
                    resource[0] = getWriter().getResource(resourceId);
                    return true;
                }
            } finally {
                holder.dispose();
            }
        }

        resource[0] = null;
        return false;
    }

    /**
     * Reads list of String property
     * @param key Property name
     * @return Returns true if property exists else false.
     */
    public boolean readStringList(String key, ObjectList<String>[] result) {
        // Collects the text of every child of the named element into a list, in child order.
        ElementNode[] nodeRef = new ElementNode[] {null};
        boolean found = tryGetContext(key, nodeRef);
        ElementNode node = nodeRef[0];
        if (found) {
            ContextHolder holder = new ContextHolder(node);
            try {
                result[0] = new ObjectList<String>();
                // Iterates all children regardless of their names.
                Iterator iterator = holder.getNode().getChildren().iterator();
                try {
                    while (iterator.hasNext()) {
                        ElementNode element = (ElementNode) iterator.next();
                        // currentName reads from the active holder, so each child is wrapped in
                        // its own holder while its text is taken.
                        ContextHolder child = new ContextHolder(element);
                        try {
                            result[0].addItem(currentName());
                        } finally {
                            child.dispose();
                        }
                    }
                } finally {
                    if (Operators.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                // A named element with no children still returns true, with an empty list.
                return true;
            } finally {
                holder.dispose();
            }
        }

        result[0] = null;
        return false;
    }

    /**
     * Reads dict of String property
     * @param key Property name
     * @return Returns true if property exists else false.
     */
    public boolean readStringMap(String key, Dictionary<String, String>[] dict) {
        // Builds a map from the children of the named element, each child supplying Name and Value
        // attributes.
        ElementNode[] nodeRef = new ElementNode[] {null};
        boolean found = tryGetContext(key, nodeRef);
        ElementNode node = nodeRef[0];
        if (found) {
            ContextHolder holder = new ContextHolder(node);
            try {
                dict[0] = new Dictionary<String, String>();
                Iterator iterator = holder.getNode().getChildren().iterator();
                try {
                    while (iterator.hasNext()) {
                        ElementNode element = (ElementNode) iterator.next();
                        ContextHolder child = new ContextHolder(element);
                        try {
                            String name = null;
                            String value = null;
                            String[] nameRef = new String[] {name};
                            String[] valueRef = new String[] {value};
                            // A child lacking either attribute is skipped, and Value is not read
                            // once Name is missing.
                            boolean allFound = readString("Name", nameRef) && readString("Value", valueRef);
                            name = nameRef[0];
                            value = valueRef[0];
                            if (allFound) {
                                dict[0].addItem(name, value);
                            }
                        } finally {
                            child.dispose();
                        }
                    }
                } finally {
                    if (Operators.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                // True whenever the named element exists, even if no child contributed an entry.
                return true;
            } finally {
                holder.dispose();
            }
        }

        dict[0] = null;
        return false;
    }

    /**
     * Reads list of color property
     * @param key Property name
     * @return Returns true if property exists else false.
     */
    public boolean readColorList(String key, Color[][] result) {
        // Collects the Value color of each child of the named element, skipping children without
        // one.
        ElementNode[] nodeRef = new ElementNode[] {null};
        boolean found = tryGetContext(key, nodeRef);
        ElementNode node = nodeRef[0];
        if (found) {
            ContextHolder holder = new ContextHolder(node);
            try {
                ObjectList<Color> colorsList = new ObjectList<Color>();
                Iterator iterator = holder.getNode().getChildren().iterator();
                try {
                    while (iterator.hasNext()) {
                        ElementNode element = (ElementNode) iterator.next();
                        ContextHolder child = new ContextHolder(element);
                        try {
                            Color color = null;
                            Color[] colorRef = new Color[] {color};
                            boolean hasColor = readColor("Value", colorRef);
                            color = colorRef[0];
                            if (hasColor) {
                                colorsList.addItem(color);
                            }
                        } finally {
                            child.dispose();
                        }
                    }
                } finally {
                    if (Operators.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                // The array keeps child order. It is empty but non-null when no child carries a
                // color.
                result[0] = colorsList.toArray(new Color[]{});
                return true;
            } finally {
                holder.dispose();
            }
        }

        result[0] = null;
        return false;
    }

    /**
     * Reads list of gradient stop property
     * @param key Property name
     * @return Returns true if property exists else false.
     */
    public boolean readGradientStops(String key, GradientStop[][] stopsRef) {
        // Builds gradient stops from the children of the named element, each child needing both
        // Color and Position.
        ElementNode[] nodeRef = new ElementNode[] {null};
        boolean found = tryGetContext(key, nodeRef);
        ElementNode node = nodeRef[0];
        if (found) {
            ContextHolder holder = new ContextHolder(node);
            try {
                ObjectList<GradientStop> stopsList = new ObjectList<GradientStop>();
                Iterator iterator = holder.getNode().getChildren().iterator();
                try {
                    while (iterator.hasNext()) {
                        ElementNode element = (ElementNode) iterator.next();
                        ContextHolder child = new ContextHolder(element);

                        try {
                            Color color = null;
                            Color[] colorRef = new Color[] {color};
                            float position = 0;
                            float[] positionRef = new float[] {0};
                            // Position is not read when Color is missing, and any incomplete child
                            // is skipped.
                            boolean allFound = readColor("Color", colorRef) && readFloat("Position", positionRef);
                            color = colorRef[0];
                            position = positionRef[0];
                            if (allFound) {
                                stopsList.addItem(new GradientStop(color, position));
                            }
                        } finally {
                            child.dispose();
                        }
                    }
                } finally {
                    if (Operators.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                // Stops keep child order. The array is empty when no child is complete.
                stopsRef[0] = stopsList.toArray(new GradientStop[]{});
                return true;
            } finally {
                holder.dispose();
            }
        }

        stopsRef[0] = null;
        return false;
    }

    /**
     * Finds a child element by name on the holder's node, or on current when no holder is active.
     * It returns false when the node has no children or no match.
     */
    public boolean tryGetContext(String guide, ElementNode[] node) {
        if (ContextHolder.getCurrent() == null) {
            node[0] = current.hasChildren() ? current.findChild(guide) : null;
        } else {
            ElementNode element = ContextHolder.getCurrent().getNode();
            node[0] = element.hasChildren() ? element.findChild(guide) : null;
        }

        return node[0] != null;
    }

    /**
     * Looks up a drawing element that getHandlers registered on the context node via addNode under
     * this name.
     */
    public boolean tryGetNode(String guide, DrawingElement[] drawingElement) {
        if (ContextHolder.getCurrent() == null) {
            drawingElement[0] = current.hasNodes() ? current.getNode(guide) : null;
        } else {
            ElementNode element = ContextHolder.getCurrent().getNode();
            drawingElement[0] = element.hasNodes() ? element.getNode(guide) : null;
        }

        return drawingElement[0] != null;
    }

    /**
     * Returns every child element with the given name from the same context node that
     * tryGetContext uses.
     */
    public Enumerable<ElementNode> getChildren(String name) {
        if (ContextHolder.getCurrent() == null)
            return current.findChildren(name);

        return ContextHolder.getCurrent().getNode().findChildren(name);
    }

    /**
     * Reads X and Y from the context node itself, with no child lookup. readPoint calls it after
     * making the child node the context.
     */
    public boolean readPointValue(FloatPoint[] value) {
        float x = 0;
        float y = 0;
        float[] xRef = new float[] {0};
        float[] yRef = new float[] {0};
        boolean allFound = readFloat("X", xRef) && readFloat("Y", yRef);
        x = xRef[0];
        y = yRef[0];
        if (allFound) {
            value[0] = new FloatPoint(x, y);
            return true;
        }

        // Reached when X or Y is missing. The zero point is copied into the caller's object and
        // false is returned.
        FloatPoint.Zero.copyTo(value[0]);
        return false;
    }

    /**
     * Reads Width and Height from the context node itself. readSize calls it after making the
     * child node the context.
     */
    public boolean readSizeValue(SizeF2[] result) {
        float width = 0;
        float height = 0;
        float[] widthRef = new float[] {0};
        float[] heightRef = new float[] {0};
        boolean allFound = readFloat(widthKey, widthRef) && readFloat("Height", heightRef);
        width = widthRef[0];
        height = heightRef[0];
        if (allFound) {
            result[0] = new SizeF2(width, height);
            return true;
        }

        // Reached when Width or Height is missing. The empty size is copied into the caller's
        // object.
        SizeF2.EMPTY.copyTo(result[0]);
        return false;
    }
}
