/*
 * Builds a tree of Node objects from nested descriptor entries and reads typed values out of those
 * entries. Callers open entries with pushEntry or pushEntryWithoutOwner and close them with
 * popEntry. Closing an entry either turns it into a node that goes to its parent, or becomes the
 * final result at the root, or hands the raw entry to its parent. The tryGet readers look names up
 * in the descriptor of the active DescriptorScope, or in the entry being built when no scope is
 * active. Most composite readers open a DescriptorScope on a nested entry, run their inner lookups
 * while it is open, and dispose it in a finally block. Each reader returns whether the value was
 * found and passes the value back through a one-element array.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.brushes;

import com.belvovio.metadata.internal.codecs.imaging.psd.internal.collections.Stack;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.descriptors.DescriptorEntry;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.descriptors.DescriptorEntryType;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.descriptors.DescriptorScope;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.drawing.Brush;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.drawing.Capitals;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.drawing.Color;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.drawing.Font;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.drawing.GradientStop;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.drawing.Matrix;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.drawing.Pen;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.drawing.PenAlignment;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.drawing2d.DashCap;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.drawing2d.DashStyle;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.drawing2d.LineCap;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.drawing2d.LineJoin;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.effects.ColorRange;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.effects.Crop;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.fonts.FontFamily;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.fonts.FontLoader;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.fonts.FontRegistry;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.fonts.FontStream;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.geometry.FontStyle;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.geometry.Point;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.SizeF;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.lang.Operators;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.nodes.ContainerNode;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.nodes.ElementNode;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.Hyperlink;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.nodes.JumpType;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.nodes.Node;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.numbers.HexParser;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.runtime.BooleanExtensions;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.runtime.DoubleExtensions;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.runtime.FloatExtensions;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.runtime.IntExtensions;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.runtime.StringExtensions;
import com.belvovio.metadata.internal.codecs.imaging.psd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.codecs.imaging.psd.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.codecs.imaging.psd.system.collections.Generic.List;

import java.util.Iterator;

public class DescriptorReader extends DescriptorReaderBase {
    /**
     * Entries that are open, innermost on top; every push must be matched by one popEntry or the
     * tree is attached to the wrong parent.
     */
    private Stack<DescriptorEntry> entryStack = new Stack<>();
    /**
     * Always the top of entryStack after a push. After a pop it is the parent, or null once the
     * stack is empty. When no scope is active, lookups read from it, so at least one entry must be
     * open then.
     */
    private DescriptorEntry currentEntry;
    /**
     * Node made when a root entry that has a value is popped; stays null until that happens.
     */
    private Node result;

    /**
     * Opens a child of whatever entry is open now and makes it current; tryGetObject later returns
     * this owner, cast to ElementNode.
     */
    public void pushEntry(String name, DescriptorEntryType descriptorEntryType, EntryOwner owner) {
        this.currentEntry = new DescriptorEntry(name, owner, descriptorEntryType);
        this.entryStack.push(this.currentEntry);
    }

    /**
     * Same as pushEntry but the entry carries no owner.
     */
    public void pushEntryWithoutOwner(String name, DescriptorEntryType descriptorEntryType) {
        this.currentEntry = new DescriptorEntry(name, descriptorEntryType);
        this.entryStack.push(this.currentEntry);
    }

    /**
     * Closes the current entry and moves currentEntry back to its parent. With a value factory,
     * the entry becomes a node that is handed to the parent by name, or stored as the result at
     * the root. Without one, the raw entry is added to the parent, or dropped at the root.
     */
    public void popEntry() {
        DescriptorEntry parent = null;
        // The pop must come before the peek so that peek yields the enclosing entry rather than
        // the one being closed.
        this.entryStack.pop();
        if (this.entryStack.size() != 0) {
            parent = this.entryStack.peek();
        }
        if (this.currentEntry.hasValue()) {
            Node node = this.currentEntry.getValueFactory().createNode(this);
            // Buffered child nodes are attached only when the created node is a ContainerNode; for
            // any other node type they are discarded without an error.
            if (this.currentEntry.hasChildren()) {
                ContainerNode container = Operators.tryCast(node, ContainerNode.class);
                if (container != null) {
                    Iterator iterator = this.currentEntry.getChildNodes().iterator();
                    try {
                        while (iterator.hasNext()) {
                            container.addChild((Node) iterator.next());
                        }
                    } finally {
                        // Disposes the iterator if it is disposable, even when addChild throws.
                        if (Operators.isInstance(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                }
            }
            // The finished entry goes to its parent; at the root it becomes the result.
            if (parent != null) {
                parent.addNode(this.currentEntry.getName(), node);
            } else {
                this.result = node;
            }
        } else if (parent != null) {
            // An entry without a value keeps its strings and sub-entries by being merged into the
            // parent as a plain entry, not as a node.
            parent.addEntry(this.currentEntry);
        }
        // Done last because the lines above still need the closed entry; at the root this sets
        // currentEntry to null.
        this.currentEntry = parent;
    }

    /**
     * Removes a named child of the open entry only; does nothing when no entry is open.
     */
    public void removeEntry(String name) {
        if (this.currentEntry != null) {
            this.currentEntry.removeChild(name);
        }
    }

    public Node getResult() {
        return this.result;
    }

    /**
     * Looks the name up through tryGetString and parses it with the culture from the base class.
     * On a miss it writes 0 and returns false, so callers can check the flag or use the zero.
     */
    public boolean tryGetFloat(String name, float[] values) {
        String[] texts = new String[]{null};
        boolean found = tryGetString(name, texts);
        String text = texts[0];
        if (found) {
            values[0] = FloatExtensions.parse(text, this.culture);
            return true;
        }
        values[0] = 0.0f;
        return false;
    }

    /**
     * Double version of tryGetFloat; a miss writes 0.0 and returns false.
     */
    public boolean tryGetDouble(String name, double[] values) {
        String[] texts = new String[]{null};
        boolean found = tryGetString(name, texts);
        String text = texts[0];
        if (found) {
            values[0] = DoubleExtensions.parse(text, this.culture);
            return true;
        }
        values[0] = 0.0d;
        return false;
    }

    /**
     * Int version of tryGetFloat; a miss writes 0 and returns false.
     */
    public boolean tryGetInt(String name, int[] values) {
        String[] texts = new String[]{null};
        boolean found = tryGetString(name, texts);
        String text = texts[0];
        if (found) {
            values[0] = IntExtensions.parse(text, this.culture);
            return true;
        }
        values[0] = 0;
        return false;
    }

    /**
     * Parses the string without a culture; a miss writes false and returns false.
     */
    public boolean tryGetBoolean(String name, boolean[] values) {
        String[] texts = new String[]{null};
        boolean found = tryGetString(name, texts);
        String text = texts[0];
        if (found) {
            values[0] = BooleanExtensions.parse(text);
            return true;
        }
        values[0] = false;
        return false;
    }

    /**
     * Unlike the other scalar readers, a miss leaves values[0] untouched. A default the caller put
     * there therefore survives, as the Capitals default of 1 does in tryGetChild.
     */
    public boolean tryGetEnum(String name, Class enumType, int[] values) {
        String[] texts = new String[]{null};
        boolean found = tryGetString(name, texts);
        String text = texts[0];
        if (found) {
            values[0] = EnumParser.parseEnum(enumType, text);
            return true;
        }
        return false;
    }

    /**
     * Splits on single spaces and parses each token with the culture, so "1 2.5 3" gives {1, 2.5,
     * 3}; a miss writes null.
     */
    public boolean tryGetFloatArray(String name, float[][] values) {
        String[] texts = new String[]{null};
        boolean found = tryGetString(name, texts);
        String text = texts[0];
        if (found) {
            String[] split = StringExtensions.split(text, ' ');
            values[0] = new float[split.length];
            for (int i = 0; i < split.length; i++) {
                values[0][i] = FloatExtensions.parse(split[i], this.culture);
            }
            return true;
        }
        values[0] = null;
        return false;
    }

    /**
     * Builds a Matrix from the first six space-separated numbers, in order. Tokens after the sixth
     * are ignored, and fewer than six make the array index throw.
     */
    public boolean tryGetRectangle(String name, Matrix[] matrices) {
        String[] texts = new String[]{null};
        boolean found = tryGetString(name, texts);
        String text = texts[0];
        if (found) {
            String[] split = StringExtensions.split(text, ' ');
            matrices[0] = new Matrix(FloatExtensions.parse(split[0], this.culture), FloatExtensions.parse(split[1], this.culture), FloatExtensions.parse(split[2], this.culture), FloatExtensions.parse(split[3], this.culture), FloatExtensions.parse(split[4], this.culture), FloatExtensions.parse(split[5], this.culture));
            return true;
        }
        matrices[0] = null;
        return false;
    }

    public boolean tryGetColor(String name, Color[] colors) {
        String[] texts = new String[]{null};
        boolean found = tryGetString(name, texts);
        String text = texts[0];
        if (found) {
            // Skips the first character of the string and parses the rest as hexadecimal. For
            // example, a string ending in FF8000 becomes the int 0xFF8000 (16744448) passed to
            // Color.
            int parsedHex = HexParser.parseHex(StringExtensions.substring(text, 1));
            colors[0] = new Color(parsedHex);
            return true;
        }
        colors[0] = null;
        return false;
    }

    // Reads from the active scope's descriptor if there is one, else from the entry being built.
    public boolean tryGetString(String name, String[] texts) {
        // With no scope, a key counts as found whenever the map contains it, even if the stored
        // value is null.
        if (DescriptorScope.current() == null) {
            if (this.currentEntry.getStrings().containsKey(name)) {
                texts[0] = this.currentEntry.getStrings().get(name);
                return true;
            }
        } else {
            DescriptorEntry descriptor = DescriptorScope.current().getDescriptor();
            // In a scope, a descriptor with no strings at all returns false, and otherwise a null
            // string counts as not found.
            if (descriptor.hasStrings()) {
                texts[0] = descriptor.getString(name);
                return texts[0] != null;
            }
        }
        texts[0] = null;
        return false;
    }

    /**
     * Reads the text of a nested entry rather than a string value. A found entry with null text
     * yields an empty string, so a true result always comes with a non-null text.
     */
    public boolean tryGetText(String name, String[] texts) {
        DescriptorEntry[] entries = new DescriptorEntry[]{null};
        boolean found = tryGetEntry(name, entries);
        DescriptorEntry entry = entries[0];
        if (found) {
            String text = entry.getText();
            if (text == null) {
                text = StringExtensions.EMPTY;
            }
            texts[0] = text;
            return true;
        }
        texts[0] = null;
        return false;
    }

    /**
     * Returns the text of the descriptor in the active scope. A scope must be open, since
     * current() is dereferenced directly; tryGetStringList calls this once per child scope.
     */
    public static String currentName() {
        return DescriptorScope.current().getDescriptor().getText();
    }

    /**
     * Reads X and Y from the named nested entry. A true result replaces points[0] with a new
     * PointF. A false result copies an empty point into the object already in points[0], so the
     * caller must supply a non-null PointF there.
     */
    public boolean tryGetPoint(String name, PointF[] points) {
        DescriptorEntry[] entries = new DescriptorEntry[]{null};
        boolean found = tryGetEntry(name, entries);
        DescriptorEntry entry = entries[0];
        if (found) {
            DescriptorScope scope = new DescriptorScope(entry);
            try {
                // The return inside try still runs the finally, so the scope is disposed on both
                // outcomes.
                return readPoint(points);
            } finally {
                scope.dispose();
            }
        }
        // Also reached when the entry is missing. The empty Point is converted to PointF before
        // being copied in place.
        Point.toPointF(Point.EMPTY).copyTo(points[0]);
        return false;
    }

    /**
     * Same pattern as tryGetPoint, with Width and Height and a caller-supplied SizeF in sizes[0].
     */
    public boolean tryGetSize(String name, SizeF[] sizes) {
        DescriptorEntry[] entries = new DescriptorEntry[]{null};
        boolean found = tryGetEntry(name, entries);
        DescriptorEntry entry = entries[0];
        if (found) {
            DescriptorScope scope = new DescriptorScope(entry);
            try {
                return readSize(sizes);
            } finally {
                scope.dispose();
            }
        }
        SizeF.EMPTY.copyTo(sizes[0]);
        return false;
    }

    /**
     * Reads X and Y from the current lookup target, which is the nested entry when called from
     * tryGetPoint. Because of short-circuiting, Y is not read if X is missing, and both must be
     * present for true.
     */
    public boolean readPoint(PointF[] points) {
        float[] xs = new float[]{0.0f};
        float[] ys = new float[]{0.0f};
        boolean found = tryGetFloat("X", xs) && tryGetFloat("Y", ys);
        float x = xs[0];
        float y = ys[0];
        if (found) {
            points[0] = new PointF(x, y);
            return true;
        }
        PointF.EMPTY.copyTo(points[0]);
        return false;
    }

    /**
     * Width and Height counterpart of readPoint; the same short-circuit rule applies.
     */
    public boolean readSize(SizeF[] sizes) {
        float[] widths = new float[]{0.0f};
        float[] heights = new float[]{0.0f};
        boolean found = tryGetFloat("Width", widths) && tryGetFloat("Height", heights);
        float width = widths[0];
        float height = heights[0];
        if (found) {
            sizes[0] = new SizeF(width, height);
            return true;
        }
        SizeF.EMPTY.copyTo(sizes[0]);
        return false;
    }

    /**
     * Needs all four of X, Y, Width and Height in the nested entry. If any is missing, control
     * leaves the try, the finally disposes the scope, and the empty rectangle is copied into the
     * caller's object.
     */
    public boolean tryGetRect(String name, RectangleF[] rects) {
        DescriptorEntry[] entries = new DescriptorEntry[]{null};
        boolean found = tryGetEntry(name, entries);
        DescriptorEntry entry = entries[0];
        if (found) {
            DescriptorScope scope = new DescriptorScope(entry);
            try {
                float[] xs = new float[]{0.0f};
                float[] ys = new float[]{0.0f};
                float[] widths = new float[]{0.0f};
                float[] heights = new float[]{0.0f};
                boolean complete = tryGetFloat("X", xs) && tryGetFloat("Y", ys) && tryGetFloat("Width", widths) && tryGetFloat("Height", heights);
                float x = xs[0];
                float y = ys[0];
                float width = widths[0];
                float height = heights[0];
                if (complete) {
                    rects[0] = new RectangleF(x, y, width, height);
                    return true;
                }
            } finally {
                scope.dispose();
            }
        }
        RectangleF.EMPTY.copyTo(rects[0]);
        return false;
    }

    /**
     * Rules are applied in order: ActiveRect and JumpType are both required; then Page, if
     * present, wins over Target; with neither, the link is built from the jump type alone.
     * links[0] stays null on every false path.
     */
    public boolean tryGetLink(String name, Hyperlink[] links) {
        links[0] = null;
        DescriptorEntry[] entries = new DescriptorEntry[]{null};
        boolean found = tryGetEntry(name, entries);
        DescriptorEntry entry = entries[0];
        if (found) {
            DescriptorScope scope = new DescriptorScope(entry);
            try {
                RectangleF rect = new RectangleF();
                RectangleF[] rects = new RectangleF[]{rect};
                // rect is passed in as rects[0]. tryGetRect either replaces rects[0] with a new
                // object or copies into rect in place, so copying back makes rect hold the value
                // in both cases.
                boolean missingRect = !tryGetRect("ActiveRect", rects);
                rects[0].copyTo(rect);
                if (missingRect) {
                    return false;
                }
                int[] jumpTypes = new int[]{0};
                boolean hasJumpType = tryGetEnum("JumpType", JumpType.class, jumpTypes);
                int jumpType = jumpTypes[0];
                if (!hasJumpType) {
                    return false;
                }
                int[] pages = new int[]{0};
                boolean hasPage = tryGetInt("Page", pages);
                int page = pages[0];
                // The jump type was read but is not used on this path or the Target path; it only
                // matters for the fallback at the end.
                if (hasPage) {
                    links[0] = new Hyperlink(rect.toRect(), page);
                    return true;
                }
                String[] targets = new String[]{null};
                boolean hasTarget = tryGetString("Target", targets);
                String target = targets[0];
                if (hasTarget) {
                    links[0] = new Hyperlink(rect.toRect(), target);
                    return true;
                }
                links[0] = Hyperlink.fromJumpType(rect.toRect(), jumpType);
                return true;
            } finally {
                scope.dispose();
            }
        }
        return false;
    }

    /**
     * All four margins must be present. They are passed to Crop in the order read: left, right,
     * top, bottom. On any miss crops[0] stays null.
     */
    public boolean tryGetCrop(String name, Crop[] crops) {
        crops[0] = null;
        DescriptorEntry[] entries = new DescriptorEntry[]{null};
        boolean found = tryGetEntry(name, entries);
        DescriptorEntry entry = entries[0];
        if (found) {
            DescriptorScope scope = new DescriptorScope(entry);
            try {
                double[] lefts = new double[]{0.0d};
                double[] rights = new double[]{0.0d};
                double[] tops = new double[]{0.0d};
                double[] bottoms = new double[]{0.0d};
                boolean complete = tryGetDouble("CropLeft", lefts) && tryGetDouble("CropRight", rights) && tryGetDouble("CropTop", tops) && tryGetDouble("CropBottom", bottoms);
                double left = lefts[0];
                double right = rights[0];
                double top = tops[0];
                double bottom = bottoms[0];
                if (complete) {
                    crops[0] = new Crop(left, right, top, bottom);
                    return true;
                }
            } finally {
                scope.dispose();
            }
        }
        return false;
    }

    /**
     * Both colors are required and are read high first, but ColorRange receives low first. A
     * missing entry or color leaves gradients[0] null.
     */
    public boolean tryGetGradient(String name, ColorRange[] gradients) {
        gradients[0] = null;
        DescriptorEntry[] entries = new DescriptorEntry[]{null};
        boolean found = tryGetEntry(name, entries);
        DescriptorEntry entry = entries[0];
        if (found) {
            DescriptorScope scope = new DescriptorScope(entry);
            try {
                Color[] highColors = new Color[]{null};
                Color[] lowColors = new Color[]{null};
                boolean complete = tryGetColor("HighColor", highColors) && tryGetColor("LowColor", lowColors);
                Color highColor = highColors[0];
                Color lowColor = lowColors[0];
                if (complete) {
                    gradients[0] = new ColorRange(lowColor, highColor);
                    return true;
                }
            } finally {
                scope.dispose();
            }
        }
        return false;
    }

    /**
     * A nested entry takes priority over a child node of the same name. A found entry whose owner
     * is not an ElementNode still returns true, with null in objects[0].
     */
    public boolean tryGetObject(String name, ElementNode[] objects) {
        DescriptorEntry[] entries = new DescriptorEntry[]{null};
        boolean found = tryGetEntry(name, entries);
        DescriptorEntry entry = entries[0];
        if (found) {
            objects[0] = Operators.tryCast(entry.getOwner(), ElementNode.class);
            return true;
        }
        Node[] nodes = new Node[]{null};
        boolean foundNode = tryGetNode(name, nodes);
        Node node = nodes[0];
        if (foundNode) {
            objects[0] = Operators.tryCast(node, ElementNode.class);
            return true;
        }
        objects[0] = null;
        return false;
    }

    /**
     * Returns true as soon as the entry exists, even if it holds none of the properties; the pen
     * then keeps its constructor defaults. Each property is set only when present.
     */
    public boolean tryGetStrokeStyle(String name, Pen[] pens) {
        pens[0] = null;
        DescriptorEntry[] entries = new DescriptorEntry[]{null};
        boolean found = tryGetEntry(name, entries);
        DescriptorEntry entry = entries[0];
        if (found) {
            DescriptorScope scope = new DescriptorScope(entry);
            try {
                pens[0] = new Pen(Color.DEFAULT_COLOR);
                // This 3, and the 1 for LineJoin below, never reach the pen: setAlignment and
                // setLineJoin run only after tryGetEnum has overwritten the value.
                int[] alignments = new int[]{3};
                boolean hasAlignment = tryGetEnum("Alignment", PenAlignment.class, alignments);
                int alignment = alignments[0];
                if (hasAlignment) {
                    pens[0].setAlignment(alignment);
                }
                float[][] compoundArrays = new float[][]{null};
                boolean hasCompoundArray = tryGetFloatArray("CompoundArray", compoundArrays);
                float[] compoundArray = compoundArrays[0];
                if (hasCompoundArray) {
                    pens[0].setCompoundArray(compoundArray);
                }
                int[] dashCaps = new int[]{0};
                boolean hasDashCap = tryGetEnum("DashCap", DashCap.class, dashCaps);
                int dashCap = dashCaps[0];
                if (hasDashCap) {
                    pens[0].setDashCap(dashCap);
                }
                float[] dashOffsets = new float[]{0.0f};
                boolean hasDashOffset = tryGetFloat("DashOffset", dashOffsets);
                float dashOffset = dashOffsets[0];
                if (hasDashOffset) {
                    pens[0].setDashOffset(dashOffset);
                }
                float[][] dashPatterns = new float[][]{null};
                boolean hasDashPattern = tryGetFloatArray("DashPattern", dashPatterns);
                float[] dashPattern = dashPatterns[0];
                if (hasDashPattern) {
                    pens[0].setDashPattern(dashPattern);
                }
                int[] dashStyles = new int[]{0};
                boolean hasDashStyle = tryGetEnum("DashStyle", DashStyle.class, dashStyles);
                int dashStyle = dashStyles[0];
                if (hasDashStyle) {
                    pens[0].setDashStyle(dashStyle);
                }
                int[] endCaps = new int[]{0};
                boolean hasEndCap = tryGetEnum("EndCap", LineCap.class, endCaps);
                int endCap = endCaps[0];
                if (hasEndCap) {
                    pens[0].setEndCap(endCap);
                }
                int[] lineJoins = new int[]{1};
                boolean hasLineJoin = tryGetEnum("LineJoin", LineJoin.class, lineJoins);
                int lineJoin = lineJoins[0];
                if (hasLineJoin) {
                    pens[0].setLineJoin(lineJoin);
                }
                float[] miterLimits = new float[]{0.0f};
                boolean hasMiterLimit = tryGetFloat("MiterLimit", miterLimits);
                float miterLimit = miterLimits[0];
                if (hasMiterLimit) {
                    pens[0].setMiterLimit(miterLimit);
                }
                int[] startCaps = new int[]{0};
                boolean hasStartCap = tryGetEnum("StartCap", LineCap.class, startCaps);
                int startCap = startCaps[0];
                if (hasStartCap) {
                    pens[0].setStartCap(startCap);
                }
                float[] widths = new float[]{0.0f};
                boolean hasWidth = tryGetFloat("Width", widths);
                float width = widths[0];
                if (hasWidth) {
                    pens[0].setWidth(width);
                }
                Brush[] brushes = new Brush[]{null};
                // Looks up "Brush" inside the pen's entry; tryGetBrush opens a second scope nested
                // inside this one.
                boolean hasBrush = tryGetBrush("Brush", brushes);
                Brush brush = brushes[0];
                if (hasBrush) {
                    pens[0].setBrush(brush);
                }
                return true;
            } finally {
                scope.dispose();
            }
        }
        return false;
    }

    /**
     * Hands the nested entry to a BrushReader built on this reader, while the entry's scope is
     * open. BrushReader's value and result are returned unchanged; a miss writes null.
     */
    public boolean tryGetBrush(String name, Brush[] brushes) {
        DescriptorEntry[] entries = new DescriptorEntry[]{null};
        boolean found = tryGetEntry(name, entries);
        DescriptorEntry entry = entries[0];
        if (found) {
            DescriptorScope scope = new DescriptorScope(entry);
            try {
                return new BrushReader(this).readBrush(brushes);
            } finally {
                scope.dispose();
            }
        }
        brushes[0] = null;
        return false;
    }

    /**
     * Builds a Font from the nested entry. SizePoints, Style and FamilyName are all required;
     * Capitals is optional and defaults to 1.
     */
    public boolean tryGetChild(String name, Font[] fonts) {
        DescriptorEntry[] entries = new DescriptorEntry[]{null};
        boolean found = tryGetEntry(name, entries);
        DescriptorEntry entry = entries[0];
        if (found) {
            DescriptorScope scope = new DescriptorScope(entry);
            try {
                float[] sizes = new float[]{0.0f};
                int[] styles = new int[]{0};
                String[] familyNames = new String[]{null};
                boolean complete = tryGetFloat("SizePoints", sizes)
                        && tryGetEnum("Style", FontStyle.class, styles)
                        && tryGetString("FamilyName", familyNames);
                float size = sizes[0];
                int style = styles[0];
                String familyName = familyNames[0];
                if (complete) {
                    int[] capitalsValues = new int[]{1};
                    tryGetEnum("Capitals", Capitals.class, capitalsValues);
                    int capitals = capitalsValues[0];
                    int[] resourceIds = new int[]{0};
                    boolean hasResource = tryGetInt("ResourceId", resourceIds);
                    int resourceId = resourceIds[0];
                    // An embedded font resource takes priority over the family name, which is then
                    // unused. The resource bytes are loaded into a FontFamily; otherwise
                    // FontRegistry creates the font by name.
                    if (hasResource) {
                        byte[] resource = getResources().getResource(resourceId);
                        FontStream stream = new FontStream(resource);
                        FontFamily family = new FontLoader().build(stream, StringExtensions.EMPTY);
                        fonts[0] = new Font(size, style, family, capitals);
                    } else {
                        fonts[0] = FontRegistry.getInstance().create(familyName, size, style, capitals);
                    }
                    return true;
                }
            } finally {
                scope.dispose();
            }
        }
        fonts[0] = null;
        return false;
    }

    /**
     * Resolves the nested entry's ResourceId through the base class's resource table. A missing
     * entry or id writes null and returns false.
     */
    public boolean tryGetResource(String name, byte[][] resources) {
        DescriptorEntry[] entries = new DescriptorEntry[]{null};
        boolean found = tryGetEntry(name, entries);
        DescriptorEntry entry = entries[0];
        if (found) {
            DescriptorScope scope = new DescriptorScope(entry);
            try {
                int[] resourceIds = new int[]{0};
                boolean hasResource = tryGetInt("ResourceId", resourceIds);
                int resourceId = resourceIds[0];
                if (hasResource) {
                    resources[0] = getResources().getResource(resourceId);
                    return true;
                }
            } finally {
                scope.dispose();
            }
        }
        resources[0] = null;
        return false;
    }

    /**
     * Each sub-entry of the named entry contributes its own text, in list order. An entry with no
     * sub-entries still returns true with an empty list.
     */
    public boolean tryGetStringList(String name, List<String>[] lists) {
        DescriptorEntry[] entries = new DescriptorEntry[]{null};
        boolean found = tryGetEntry(name, entries);
        DescriptorEntry entry = entries[0];
        if (found) {
            DescriptorScope scope = new DescriptorScope(entry);
            try {
                lists[0] = new List<>();
                Iterator iterator = scope.getDescriptor().getEntryList().iterator();
                try {
                    while (iterator.hasNext()) {
                        DescriptorEntry child = (DescriptorEntry) iterator.next();
                        // The child scope must be opened before currentName(), which reads
                        // whatever scope is active.
                        DescriptorScope childScope = new DescriptorScope(child);
                        try {
                            lists[0].addItem(currentName());
                        } finally {
                            childScope.dispose();
                        }
                    }
                } finally {
                    if (Operators.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                return true;
            } finally {
                scope.dispose();
            }
        }
        lists[0] = null;
        return false;
    }

    /**
     * Builds the dictionary from sub-entries that have both Name and Value. Sub-entries missing
     * either are skipped, and the result is still true.
     */
    public boolean tryGetDictionary(String name, Dictionary<String, String>[] dictionaries) {
        DescriptorEntry[] entries = new DescriptorEntry[]{null};
        boolean found = tryGetEntry(name, entries);
        DescriptorEntry entry = entries[0];
        if (found) {
            DescriptorScope scope = new DescriptorScope(entry);
            try {
                dictionaries[0] = new Dictionary<>();
                Iterator iterator = scope.getDescriptor().getEntryList().iterator();
                try {
                    while (iterator.hasNext()) {
                        DescriptorEntry child = (DescriptorEntry) iterator.next();
                        DescriptorScope childScope = new DescriptorScope(child);
                        try {
                            String[] keys = new String[]{null};
                            String[] values = new String[]{null};
                            boolean complete = tryGetString("Name", keys) && tryGetString("Value", values);
                            String key = keys[0];
                            String value = values[0];
                            if (complete) {
                                dictionaries[0].addItem(key, value);
                            }
                        } finally {
                            childScope.dispose();
                        }
                    }
                } finally {
                    if (Operators.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                return true;
            } finally {
                scope.dispose();
            }
        }
        dictionaries[0] = null;
        return false;
    }

    /**
     * Collects the Value color of each sub-entry in order and skips those without one. The list is
     * untyped, so toArray needs the Color[] seed and a cast.
     */
    public boolean tryGetColorArray(String name, Color[][] colorArrays) {
        DescriptorEntry[] entries = new DescriptorEntry[]{null};
        boolean found = tryGetEntry(name, entries);
        DescriptorEntry entry = entries[0];
        if (found) {
            DescriptorScope scope = new DescriptorScope(entry);
            try {
                List list = new List<>();
                Iterator iterator = scope.getDescriptor().getEntryList().iterator();
                try {
                    while (iterator.hasNext()) {
                        DescriptorEntry child = (DescriptorEntry) iterator.next();
                        DescriptorScope childScope = new DescriptorScope(child);
                        try {
                            Color[] colors = new Color[]{null};
                            boolean hasColor = tryGetColor("Value", colors);
                            Color color = colors[0];
                            if (hasColor) {
                                list.addItem(color);
                            }
                        } finally {
                            childScope.dispose();
                        }
                    }
                } finally {
                    if (Operators.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                colorArrays[0] = (Color[]) list.toArray(new Color[0]);
                return true;
            } finally {
                scope.dispose();
            }
        }
        colorArrays[0] = null;
        return false;
    }

    /**
     * Each sub-entry needs both Color and Position to become a stop. Stops keep the sub-entries'
     * order and are not sorted by position.
     */
    public boolean tryGetGradientStops(String name, GradientStop[][] stopArrays) {
        DescriptorEntry[] entries = new DescriptorEntry[]{null};
        boolean found = tryGetEntry(name, entries);
        DescriptorEntry entry = entries[0];
        if (found) {
            DescriptorScope scope = new DescriptorScope(entry);
            try {
                List list = new List<>();
                Iterator iterator = scope.getDescriptor().getEntryList().iterator();
                try {
                    while (iterator.hasNext()) {
                        DescriptorEntry child = (DescriptorEntry) iterator.next();
                        DescriptorScope childScope = new DescriptorScope(child);
                        try {
                            Color[] colors = new Color[]{null};
                            float[] positions = new float[]{0.0f};
                            boolean complete = tryGetColor("Color", colors) && tryGetFloat("Position", positions);
                            Color color = colors[0];
                            float position = positions[0];
                            if (complete) {
                                list.addItem(new GradientStop(color, position));
                            }
                        } finally {
                            childScope.dispose();
                        }
                    }
                } finally {
                    if (Operators.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                stopArrays[0] = (GradientStop[]) list.toArray(new GradientStop[0]);
                return true;
            } finally {
                scope.dispose();
            }
        }
        stopArrays[0] = null;
        return false;
    }

    /**
     * Uses the same two-source rule as tryGetString: the active scope's descriptor, else the entry
     * being built. The hasEntries check avoids calling getEntry on an entry that has none.
     */
    public boolean tryGetEntry(String name, DescriptorEntry[] entries) {
        if (DescriptorScope.current() == null) {
            entries[0] = this.currentEntry.hasEntries() ? this.currentEntry.getEntry(name) : null;
        } else {
            DescriptorEntry descriptor = DescriptorScope.current().getDescriptor();
            entries[0] = descriptor.hasEntries() ? descriptor.getEntry(name) : null;
        }
        return entries[0] != null;
    }

    /**
     * Finds child nodes, which popEntry adds to the parent with addNode, rather than raw
     * sub-entries.
     */
    public boolean tryGetNode(String name, Node[] nodes) {
        if (DescriptorScope.current() == null) {
            nodes[0] = this.currentEntry.hasChildren() ? this.currentEntry.getNode(name) : null;
        } else {
            DescriptorEntry descriptor = DescriptorScope.current().getDescriptor();
            nodes[0] = descriptor.hasChildren() ? descriptor.getNode(name) : null;
        }
        return nodes[0] != null;
    }

    /**
     * Returns every sub-entry with this name. Unlike tryGetEntry, there is no hasEntries check
     * before the lookup.
     */
    public Enumerable<DescriptorEntry> getChildren(String name) {
        if (DescriptorScope.current() == null) {
            return this.currentEntry.getEntries(name);
        }
        return DescriptorScope.current().getDescriptor().getEntries(name);
    }
}
