package com.belvovio.metadata.internal.drawing.brush;

import com.belvovio.metadata.internal.imaging.engine.core.internal.arrays2.BooleanUtils;
import com.belvovio.metadata.internal.imaging.engine.core.internal.arrays2.DoubleUtils;
import com.belvovio.metadata.internal.arrays2.EnumUtils;
import com.belvovio.metadata.internal.arrays2.Equality;
import com.belvovio.metadata.internal.arrays2.FloatCompare;
import com.belvovio.metadata.internal.imaging.engine.core.internal.arrays2.IDisposable;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.imaging.engine.core.internal.conversion.ColorConverter;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.FontStyle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.IntPoint;
import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.drawing2.CompositeNode;
import com.belvovio.metadata.internal.drawing2.Effect;
import com.belvovio.metadata.internal.drawing2.GroupNode;
import com.belvovio.metadata.internal.drawing2.Hyperlink;
import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing2.ResourceRef;
import com.belvovio.metadata.internal.drawing2.SceneNode;
import com.belvovio.metadata.internal.drawing2.SlideJump;
import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing2d.DashCap;
import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing2d.DashStyle;
import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing2d.LineCap;
import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing2d.LineJoin;
import com.belvovio.metadata.internal.imaging.tiff2.ColorPredicate;
import com.belvovio.metadata.internal.imaging.tiff2.RectMargins;
import com.belvovio.metadata.internal.imaging.engine.core.internal.fonts.FontByteSource;
import com.belvovio.metadata.internal.drawing.table.FontFaceInfo;
import com.belvovio.metadata.internal.imaging.engine.core.internal.fonts.FontFaceParser;
import com.belvovio.metadata.internal.imaging.engine.core.internal.fonts.FontManager;
import com.belvovio.metadata.internal.imaging.engine.core.internal.graphics.Brush;
import com.belvovio.metadata.internal.imaging.engine.core.internal.graphics.Color2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.graphics.Font2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.graphics.FontCapitals;
import com.belvovio.metadata.internal.imaging.engine.core.internal.graphics.InterpolationColor;
import com.belvovio.metadata.internal.imaging.engine.core.internal.graphics.Matrix2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.graphics.Pen;
import com.belvovio.metadata.internal.imaging.engine.core.internal.graphics.PenAlignment;
import com.belvovio.metadata.internal.c.a.n.internal.text.BinaryReader;
import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.imaging.engine.core.internal.records.EntryBuilder;
import com.belvovio.metadata.internal.imaging.engine.core.internal.records.RecordEntry;
import com.belvovio.metadata.internal.c.a.n.internal.aps.RecordReader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.runtime.Arithmetic;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Provides functionality for reading elements from template.
 */
public class ElementReader extends ReaderBase implements IDisposable {
    /**
     * Stack of entries still open; the top is always the same object as currentEntry until
     * popElement replaces it with the parent.
     */
    private Stack<RecordEntry> entryStack = new Stack<RecordEntry>();

    //This dictionary is used to cache already instantiated Font objects and reuse them (instead of creating new
    //instances). Cache key is composed from font params.
    private final Map<Integer, Font2> fontCache = new HashMap<Integer, Font2>();

    /**
     * Resources that resolveResources has already read, keyed by resource id, so each id is read
     * from the context only once per reader.
     */
    private Map<Integer, ResourceRef> resourceMap = new HashMap<Integer, ResourceRef>();

    /**
     * Fallback context for the lookup methods: tryGetString, tryFindEntry, tryFindNode and
     * findEntries use it only when no RecordReader is current.
     */
    private RecordEntry currentEntry;
    /**
     * Node built by the outermost element, set when the last entry is popped from the stack.
     */
    private SceneNode result;


    /**
     * Pushes specified element onto stack.
     *
     * @param name           Name of an element to be loaded
     * @param builder        The builder.
     * @param readerContext  The reader context.
     */
    public void pushWithContext(String name, EntryBuilder builder, ReaderContext readerContext) {
        // The new entry becomes both the stack top and the current entry, so the attribute lookups
        // that follow read from it.
        currentEntry = new RecordEntry(name, readerContext, builder);
        entryStack.push(currentEntry);
    }

    /**
        Pushes specified element onto stack.

        @param name Name of an element to be loaded
    */
    public void pushElement(String name, EntryBuilder builder) {
        currentEntry = new RecordEntry(name, builder);
        entryStack.push(currentEntry);
    }

    /**
        Pops current element from stack.
    */
    public void popElement() {
        // Stays null when the popped entry was the root; its node then becomes the result.
        RecordEntry parent = null;
        entryStack.pop();
        if (entryStack.size() != 0) {
            parent = entryStack.peek();
        }

        // An entry with a builder turns into a scene node. One without a builder stays a raw entry
        // that the parent's builder can read later through tryFindEntry.
        if (currentEntry.hasBuilder()) {
            // Build runs after all children were popped, so the builder sees their nodes and
            // entries through this reader.
            SceneNode node = currentEntry.getBuilder().build(this);
            //loop through all the children of the current node and add them
            if (currentEntry.hasNodes()) {
                // Child nodes are attached only when the built node is a CompositeNode; for any
                // other node type they are dropped without an error.
                CompositeNode composite = Arithmetic.safeCast(node, CompositeNode.class);
                if (composite != null)
                    for (SceneNode child : currentEntry.getNodes()) {
                        // Children are added in the order the entry collected them, which is the
                        // order they were popped.
                        composite.addChild(child);
                    }
            }
            if (parent != null) {
                parent.addNode(currentEntry.getName(), node);
            } else {
                // Only a root entry with a builder sets the result; a root without a builder
                // leaves the result unchanged.
                result = node;
            }
        } else if (parent != null) {
            parent.addEntry(currentEntry);
        }

        // Restores the parent as the context for further lookups, or null after the root is
        // popped.
        currentEntry = parent;
    }

    /**
        Adds specified string to the current element contents.

        @param text The text.
    */
    public void addText(String text) {
        // Text that arrives after the root has been popped is ignored.
        if (currentEntry != null) {
            currentEntry.appendText(text);
        }
    }

    /**
        Gets the node built from the root element.

        @return The result object.
    */
    public SceneNode getResult() {
        // Null until a root element with a builder has been popped.
        return result;
    }

    /**
        Tries to get float value from current element.

        @param name Name of the element field.
        @param value Value of the element field.
        @return True if element has      attribute.
    */
    public boolean tryGetFloat(String name, float[] value) {
        String[] valueString = new String[]{null};
        boolean returnValue = false;
        if (tryGetString(name, valueString)) {
            // Parsing uses the reader's culture, so the decimal separator must match the one the
            // template was written with.
            value[0] = FloatCompare.parse(valueString[0], culture);
            returnValue = true;
        } else {
            // A missing attribute writes 0 to the out slot, so callers cannot tell "absent" from
            // "0" without the return value.
            value[0] = 0;
        }
        return returnValue;
    }

    /**
        Tries to get double value from current element.

        @param name Name of the element field.
        @param value Value of the element field.
        @return True if element has      attribute.
    */
    public boolean tryGetDouble(String name, double[] value) {
        String[] valueString = new String[]{null};
        boolean returnValue = false;
        if (tryGetString(name, valueString)) {
            value[0] = DoubleUtils.parse(valueString[0], culture);
            returnValue = true;
        } else {
            value[0] = 0;
        }
        return returnValue;
    }

    /**
        Tries to get integer value from current element.

        @param name Name of the element field.
        @param value Value of the element field.
        @return True if element has      attribute.
    */
    public boolean tryGetInt(String name, int[] value) {
        String[] valueString = new String[]{null};
        boolean returnValue = false;
        if (tryGetString(name, valueString)) {
            // A value that cannot be parsed as an integer throws; the method does not return false
            // in that case.
            value[0] = Equality.parse(valueString[0], culture);
            returnValue = true;
        } else {
            value[0] = 0;
        }
        return returnValue;
    }

    /**
        Tries to get boolean value from current element.

        @param name Name of the element field.
        @param value Value of the element field.
        @return True if element has      attribute.
    */
    public boolean tryGetBoolean(String name, boolean[] value) {
        String[] valueString = new String[]{null};
        boolean returnValue = false;
        if (tryGetString(name, valueString)) {
            value[0] = BooleanUtils.parse(valueString[0]);
            returnValue = true;
        } else {
            value[0] = false;
        }
        return returnValue;
    }

    /**
        Tries to get enum value from current element and converts it to integer.

        @param name Name of the element field.
        @param value Value of the element field.
        @param enumType Enum type.
        @return True if element has      attribute.
    */
    public boolean tryGetEnumInt(String name, int[] value, Class<? extends Object> enumType) {
        // When the attribute is missing, value[0] is left untouched. Callers preset it with their
        // default, as the font capitals lookup relies on.
        String[] valueString = new String[]{null};
        boolean returnValue = false;
        if (tryGetString(name, valueString)) {
            try {
                // The text is first treated as an enum member name.
                value[0] = (int) EnumUtils.parse(enumType, valueString[0]);
            } catch (java.lang.Exception e) {
                // If the name does not parse, the text is read as a raw integer, so "2" and a
                // member name both work. Text that is neither throws NumberFormatException.
                value[0] = Integer.parseInt(valueString[0]);
            }

            returnValue = true;
        }
        return returnValue;
    }

    /**
        Tries to get array of float values value from current element.

        @param name Name of the element field.
        @param value Value of the element field.
        @return True if element has      attribute.
    */
    public boolean tryGetFloatArray(String name, float[][] value) {
        String[] valueString = new String[]{null};
        boolean returnValue = false;
        if (tryGetString(name, valueString)) {
            // Values are separated by single spaces, for example "1 0.5 2" gives {1f, 0.5f, 2f}.
            // Whether empty parts appear for repeated spaces depends on StringUtils.split.
            String[] parts = StringUtils.split(valueString[0], ' ');
            value[0] = new float[parts.length];
            for (int i = 0; i < parts.length; i++) {
                value[0][i] = FloatCompare.parse(parts[i], culture);
            }
            returnValue = true;
        } else {
            value[0] = null;
        }
        return returnValue;
    }

    /**
        Tries to get matrix value from current element.

        @param name Name of the element field.
        @param value Value of the element field.
        @return True if element has      attribute.
    */
    public boolean tryGetMatrix(String name, Matrix2[] value) {
        String[] valueString = new String[]{null};
        boolean returnValue = false;
        if (tryGetString(name, valueString)) {
            // Needs at least six space-separated numbers; fewer makes the parts index fail. Any
            // extra numbers are ignored.
            String[] parts = StringUtils.split(valueString[0], ' ');
            value[0] = new Matrix2(
                    FloatCompare.parse(parts[0], culture),
                    FloatCompare.parse(parts[1], culture),
                    FloatCompare.parse(parts[2], culture),
                    FloatCompare.parse(parts[3], culture),
                    FloatCompare.parse(parts[4], culture),
                    FloatCompare.parse(parts[5], culture));
            returnValue = true;
        } else {
            value[0] = null;
        }
        return returnValue;
    }

    /**
        Tries to get color value from current element.

        @param name Name of the element field.
        @param value Value of the element field.
        @return True if element has      attribute.
    */
    public boolean tryGetColor(String name, Color2[] value) {
        String[] valueString = new String[]{null};
        boolean returnValue = false;
        if (tryGetString(name, valueString)) {
            // the first character of the value is skipped before parsing
            int argb = ColorConverter.parseHex(StringUtils.substring(valueString[0], 1));
            value[0] = new Color2(argb);
            returnValue = true;
        } else {
            value[0] = null;
        }
        return returnValue;
    }

    /**
        Tries to get string value from current element.

        @param name Name of the element field.
        @param value Value of the element field.
        @return True if element has      attribute.
    */
    public boolean tryGetString(String name, String[] value) {
        // With no RecordReader active, attributes come from the entry on top of the push/pop
        // stack. Otherwise they come from the entry the innermost RecordReader was opened on.
        if (RecordReader.getCurrent() == null) {
            if (currentEntry.getAttributes().contains(name)) {
                value[0] = currentEntry.getAttributes().get(name);
                return true;
            } else {
                value[0] = null;
                return false;
            }
        } else {
            RecordEntry entry = RecordReader.getCurrent().getEntry();
            if (entry.hasAttributes()) {
                // In the RecordReader branch, a null attribute value counts as missing.
                value[0] = entry.getAttribute(name);
                return value[0] != null;
            } else {
                value[0] = null;
            }
        }

        return false;
    }

    /**
        Tries to get name from current element.

        @param name Name of the element field.
        @param value Value of the element field.
        @return True if element has      attribute.
    */
    public boolean tryGetName(String name, String[] value) {
        RecordEntry[] entry = new RecordEntry[]{null};

        if (tryFindEntry(name, entry)) {
            // An entry found with no value still counts as found and yields an empty string, not
            // null.
            value[0] = entry[0].getValue() != null ? entry[0].getValue() : StringUtils.EMPTY;
            return true;
        } else {
            value[0] = null;
        }

        return false;
    }


    /**
      Returns the value of the current element.

      @return  Value of the element or field.
    */
    public String getCurrentValue() {
        // Assumes a RecordReader is active; it throws if none is current.
        return RecordReader.getCurrent().getEntry().getValue();
    }

    /**
        Tries to get point from current element.

        @param name Name of the point field.
        @param value Value of the point.
        @return True if element has      attribute.
    */
    public boolean tryGetPoint(String name, PointF2[] value) {
        RecordEntry[] entry = new RecordEntry[]{null};
        boolean returnValue = false;
        if (tryFindEntry(name, entry)) {
            // The RecordReader makes the found sub-entry current, so readPoint reads its X and Y.
            // Dispose in finally restores the previous context even if parsing throws.
            IDisposable reader = new RecordReader(entry[0]);
            try {
                return readPoint(value);
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
        } else {
            // When the entry is absent, value[0] must already hold an instance, because the zero
            // point is copied into it rather than assigned.
            IntPoint.toPointF(IntPoint.ZERO).copyTo(value[0]);
        }
        return returnValue;
    }

    /**
        Tries to get size from current element.

        @param name Name of the size field.
        @param value Value of the size.
        @return True if element has      attribute.
    */
    public boolean tryGetSize(String name, SizeF2[] value) {
        RecordEntry[] entry = new RecordEntry[]{null};
        boolean returnValue = false;
        if (tryFindEntry(name, entry)) {
            IDisposable reader = new RecordReader(entry[0]);
            try {
                return readSize(value);
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
        } else {
            // Same rule as for points: value[0] must be non-null when the entry is absent.
            SizeF2.Empty.copyTo(value[0]);
        }
        return returnValue;
    }

    /**
        Reads a point from current element context, using predefined point field names.

        @param value Value of the point.
        @return True if element has      attribute.
    */
    public boolean readPoint(PointF2[] value) {
        float x = 0.0f;
        float y = 0.0f;
        float[] xReference = new float[]{0.0f};
        float[] yReference = new float[]{0.0f};

        // Short-circuit: if X is missing, Y is never read and stays 0.
        boolean result = tryGetFloat("X", xReference) && tryGetFloat("Y", yReference);
        x = xReference[0];
        y = yReference[0];


        if (result) {
            value[0] = new PointF2(x, y);
            return true;
        } else {
            // The failure path copies into the existing value[0], so value[0] must not be null
            // here.
            PointF2.EMPTY.copyTo(value[0]);
        }

        return false;
    }

    /**
        Reads a size from current element context, using predefined size field names.

        @param value Value of the size.
        @return True if element has      attribute.
    */
    public boolean readSize(SizeF2[] value) {
        float w = 0.0f;
        float h = 0.0f;
        float[] wReference = new float[]{0.0f};
        float[] hReference = new float[]{0.0f};

        boolean result = tryGetFloat("Width", wReference) && tryGetFloat("Height", hReference);
        w = wReference[0];
        h = hReference[0];


        if (result) {
            value[0] = new SizeF2(w, h);
            return true;
        } else {
            SizeF2.Empty.copyTo(value[0]);
        }

        return false;
    }

    /**
        Tries to get rectangle from current element attributes.

        @param name Name of the rectangle field.
        @param value Value of the rectangle.
        @return True if element has      attribute.
    */
    public boolean tryGetRectangle(String name, FloatRectangle[] value) {
        RecordEntry[] entry = new RecordEntry[]{null};
        boolean returnValue = false;
        if (tryFindEntry(name, entry)) {
            IDisposable reader = new RecordReader(entry[0]);
            try {
                float x = 0.0f;
                float y = 0.0f;
                float w = 0.0f;
                float h = 0.0f;
                float[] xReference = new float[]{0.0f};
                float[] yReference = new float[]{0.0f};
                float[] wReference = new float[]{0.0f};
                float[] hReference = new float[]{0.0f};

                // Short-circuit evaluation stops at the first missing field. Later fields then
                // keep their 0 defaults, and the rectangle is not built.
                boolean result = tryGetFloat("X", xReference) && tryGetFloat("Y", yReference) && tryGetFloat("Width", wReference) && tryGetFloat("Height", hReference);
                x = xReference[0];
                y = yReference[0];
                w = wReference[0];
                h = hReference[0];


                if (result) {
                    value[0] = new FloatRectangle(x, y, w, h);
                    return true;
                }
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
        }

        // Reached both when the entry is absent and when one of its fields is missing; the caller
        // must supply a non-null value[0].
        FloatRectangle.EMPTY.copyTo(value[0]);
        return returnValue;
    }

    /**
        Tries to get link from element attributes.

        @param name Name of the rectangle field.
        @param value Link.
        @return True if element has      attribute.
    */
    public boolean tryGetLink(String name, Effect[] value) {
        value[0] = null;
        RecordEntry[] location = new RecordEntry[]{null};
        if (tryFindEntry(name, location)) {
            IDisposable reader = new RecordReader(location[0]);
            try {
                FloatRectangle rect = new FloatRectangle();
                FloatRectangle[] rectReference = new FloatRectangle[]{rect};
                // The rectangle slot is pre-filled so tryGetRectangle can copy EMPTY into it on
                // failure.
                boolean rectMissing = !tryGetRectangle("ActiveRect", rectReference);
                rectReference[0].copyTo(rect);
                if (rectMissing) {
                    return false;
                }
                int type = 0;
                int[] typeReference = new int[]{0};
                // JumpType is required even when Page or Target is present, although only the
                // fallback branch uses it.
                if (!tryGetEnumInt("JumpType", typeReference, SlideJump.class)) {
                    return false;
                }
                type = typeReference[0];
                int page = 0;
                int[] pageReference = new int[]{0};

                // Target precedence: a Page number wins, then a named Target, and only then the
                // jump type alone.
                boolean toPageTargetPresent = tryGetInt("Page", pageReference);
                page = pageReference[0];
                if (toPageTargetPresent) {
                    value[0] = new Effect(rect.copy(), page);
                } else {
                    String name1 = null;
                    String[] name1Reference = new String[]{name1};
                    boolean toNamedTargetPresent = tryGetString("Target", name1Reference);
                    name1 = name1Reference[0];
                    if (toNamedTargetPresent) {
                        value[0] = new Effect(rect.copy(), name1);
                    } else {
                        // boxed so that the jump type overload is chosen instead of the page one
                        value[0] = new Effect(rect.copy(), Integer.valueOf(type));
                    }
                }
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
        Tries to get crop rect from element attributes.

        @param name Name of the crop rectangle.
        @param value Crop rectangle.
        @return True if element has      attribute.
    */
    public boolean tryGetCropRect(String name, RectMargins[] value) {
        value[0] = null;
        RecordEntry[] location = new RecordEntry[]{null};
        if (tryFindEntry(name, location)) {
            IDisposable reader = new RecordReader(location[0]);
            try {
                double cropLeft = 0.0;
                double[] cropLeftReference = new double[]{0.0};
                double cropBottom = 0.0;
                double[] cropBottomReference = new double[]{0.0};
                double cropRight = 0.0;
                double[] cropRightReference = new double[]{0.0};
                double cropTop = 0.0;
                double[] cropTopReference = new double[]{0.0};
                // Fields are read left, right, top, bottom, and the first one missing ends the
                // check. The constructor also takes left, right, top, bottom, which is not the
                // order of the local declarations.
                boolean cropRectPresent = tryGetDouble("CropLeft", cropLeftReference) && tryGetDouble("CropRight", cropRightReference) && tryGetDouble("CropTop", cropTopReference) && tryGetDouble("CropBottom", cropBottomReference);
                cropLeft = cropLeftReference[0];
                cropRight = cropRightReference[0];
                cropTop = cropTopReference[0];
                cropBottom = cropBottomReference[0];
                if (cropRectPresent) {
                    value[0] = new RectMargins(cropLeft, cropRight, cropTop, cropBottom);
                } else {
                    return false;
                }
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
        Tries to get color range from element attributes.

        @param name Name of the color range.
        @param value Color range.
        @return True if element has      attribute.
    */
    public boolean tryGetColorRange(String name, ColorPredicate[] value) {
        value[0] = null;
        RecordEntry[] location = new RecordEntry[]{null};
        if (tryFindEntry(name, location)) {
            IDisposable reader = new RecordReader(location[0]);
            try {
                Color2 highColor = null;
                Color2 lowColor = null;
                Color2[] highColorReference = new Color2[]{highColor};
                Color2[] lowColorReference = new Color2[]{lowColor};

                // The template names High first, but ColorPredicate takes the low color first.
                boolean colorRangePresent = tryGetColor("HighColor", highColorReference) && tryGetColor("LowColor", lowColorReference);
                highColor = highColorReference[0];
                lowColor = lowColorReference[0];
                if (colorRangePresent) {
                    value[0] = new ColorPredicate(lowColor, highColor);
                } else {
                    return false;
                }
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
        Tries to get element and its sub-elements from current context.

        @param name Name of specified element.
        @param value Object with element contents.
        @return True if element has      attribute.
    */
    public boolean tryGetElement(String name, GroupNode[] value) {
        RecordEntry[] entry = new RecordEntry[]{null};
        boolean returnValue = false;
        // A raw entry with no builder is preferred. If its element is not a GroupNode, value[0]
        // becomes null yet the method still returns true.
        if (tryFindEntry(name, entry)) {
            value[0] = Arithmetic.safeCast(entry[0].getElement(), GroupNode.class);
            returnValue = true;
        } else {
            // Falls back to nodes that child builders already produced under this name.
            SceneNode[] sceneNodeReference = new SceneNode[]{null};
            boolean tryFindNode = tryFindNode(name, sceneNodeReference);
            SceneNode node = sceneNodeReference[0];
            if (tryFindNode) {
                // Returns true even when the node is not a GroupNode and the cast gives null.
                value[0] = Arithmetic.safeCast(node, GroupNode.class);
                returnValue = true;
            } else {
                value[0] = null;
            }
        }

        return returnValue;
    }

    /**
        Tries to get line format from the current context.

        @param name Name of a specified element.
        @param value A pen containing line format.
        @return True if attribute is      in the file.
    */
    public boolean tryGetLineFormat(String name, Pen[] value) {
        value[0] = null;
        RecordEntry[] location = new RecordEntry[]{null};
        if (tryFindEntry(name, location)) {

            IDisposable reader = new RecordReader(location[0]);
            try {
                // Every property not in the template keeps the Pen's own default. Only attributes
                // that are present override it.
                value[0] = new Pen(Color2.DEFAULT_LINE_COLOR);
                // The preset values in these slots never reach the pen, because each setter runs
                // only when its attribute was found.
                int alignment = 3;
                int[] alignmentReference = new int[]{alignment};
                if (tryGetEnumInt("Alignment", alignmentReference, PenAlignment.class)) {
                    value[0].setAlignment((int) alignmentReference[0]);
                }
                float[] compoundArray = null;
                float[][] compoundArrayReference = new float[][]{compoundArray};
                if (tryGetFloatArray("CompoundArray", compoundArrayReference)) {
                    value[0].setCompoundArray(compoundArrayReference[0]);
                }
                int dashCap = 0;
                int[] dashCapReference = new int[]{dashCap};
                if (tryGetEnumInt("DashCap", dashCapReference, DashCap.class)) {
                    value[0].setDashCap((int) dashCapReference[0]);
                }
                float dashOffset = 0.0f;
                float[] dashOffsetReference = new float[]{dashOffset};
                if (tryGetFloat("DashOffset", dashOffsetReference)) {
                    value[0].setDashOffset(dashOffsetReference[0]);
                }
                float[] dashPattern = null;
                float[][] dashPatternReference = new float[][]{dashPattern};
                if (tryGetFloatArray("DashPattern", dashPatternReference)) {
                    value[0].setDashPattern(dashPatternReference[0]);
                }
                int dashStyle = 0;
                int[] dashStyleReference = new int[]{dashStyle};
                if (tryGetEnumInt("DashStyle", dashStyleReference, DashStyle.class)) {
                    value[0].setDashStyle((int) dashStyleReference[0]);
                }
                int endCap = 0;
                int[] endCapReference = new int[]{endCap};
                if (tryGetEnumInt("EndCap", endCapReference, LineCap.class)) {
                    value[0].setEndCap((int) endCapReference[0]);
                }
                int lineJoin = 1;
                int[] lineJoinReference = new int[]{lineJoin};
                if (tryGetEnumInt("LineJoin", lineJoinReference, LineJoin.class)) {
                    value[0].setLineJoin((int) lineJoinReference[0]);
                }
                float miterLimit = 0.0f;
                float[] miterLimitReference = new float[]{miterLimit};
                if (tryGetFloat("MiterLimit", miterLimitReference)) {
                    value[0].setMiterLimit(miterLimitReference[0]);
                }
                int startCap = 0;
                int[] startCapReference = new int[]{startCap};
                if (tryGetEnumInt("StartCap", startCapReference, LineCap.class)) {
                    value[0].setStartCap((int) startCapReference[0]);
                }
                float penWidth = 0.0f;
                float[] penWidthReference = new float[]{penWidth};
                if (tryGetFloat("Width", penWidthReference)) {
                    value[0].setWidth(penWidthReference[0]);
                }
                Brush brush = null;
                Brush[] brushReference = new Brush[]{brush};
                if (tryGetBrush("Brush", brushReference)) {
                    value[0].setBrush(brushReference[0]);
                }
                // Returns true once the entry exists, even when none of its attributes were
                // present.
                return true;
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
        }
        return false;
    }

    /**
        Tries to get brush from current element.

        @param name Name of a specified element.
        @param value Object with Brush data.
        @return True if attribute is      in the file.
    */
    public boolean tryGetBrush(String name, Brush[] value) {
        RecordEntry[] entry = new RecordEntry[]{null};
        boolean returnValue = false;
        if (tryFindEntry(name, entry)) {
            IDisposable reader = new RecordReader(entry[0]);
            try {
                // BrushReader reads from this reader while the brush entry is current, so it must
                // run inside this try block.
                return new BrushReader(this).read(value);
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
        } else {
            value[0] = null;
        }

        return returnValue;
    }

    /**
        Tries to get font from current element context.

        @param name Name of specified element.
        @param value Object with font contents.
        @return True if font is      in the file.
    */
    public boolean tryGetFont(String name, Font2[] value) {
        RecordEntry[] entry = new RecordEntry[]{null};
        boolean returnValue = false;
        if (tryFindEntry(name, entry)) {
            IDisposable reader = new RecordReader(entry[0]);
            try {
                // check if every font property is valid
                float sizePoints = 0.0f;
                int style = 0;
                String familyName = null;
                float[] sizePointsReference = new float[]{sizePoints};
                int[] styleReference = new int[]{style};
                String[] familyNameReference = new String[]{familyName};
                // Short-circuit: the lookup stops at the first missing property.
                if (tryGetFloat("SizePoints", sizePointsReference) && tryGetEnumInt("Style", styleReference, FontStyle.class) && tryGetString("FamilyName", familyNameReference)) {
                    sizePoints = sizePointsReference[0];
                    style = styleReference[0];
                    familyName = familyNameReference[0];
                    // capitals is an optional property. If it is missing, the default value 1 is used
                    int capitals = 1;
                    int[] capitalsReference = new int[]{capitals};
                    // Returned flag ignored on purpose: capitals stays 1 when the attribute is
                    // absent.
                    tryGetEnumInt("Capitals", capitalsReference, FontCapitals.class);
                    capitals = (int) capitalsReference[0];
                    int resId = 0;
                    int[] resIdReference = new int[]{resId};
                    int cacheKey;
                    if (tryGetInt("ResourceId", resIdReference)) {
                        resId = resIdReference[0];
                        // font is from resources. Compose the key differently
                        cacheKey = computeCacheKey(familyName, style, capitals, sizePoints) * 397 ^ resId;
                        if (fontCache.containsKey(cacheKey)) {
                            value[0] = fontCache.get(cacheKey);
                            return true;
                        }
                        // The font data is loaded from the context's resources and parsed only on
                        // a cache miss.
                        byte[] data = getContext().getResource(resId);
                        FontByteSource source = new FontByteSource(data);
                        FontFaceInfo faceInfo = new FontFaceParser().parse(source, StringUtils.EMPTY);
                        value[0] = new Font2(sizePoints, style, faceInfo, capitals);
                    } else {
                        cacheKey = computeCacheKey(familyName, style, capitals, sizePoints);
                        if (fontCache.containsKey(cacheKey)) {
                            value[0] = fontCache.get(cacheKey);
                            return true;
                        }
                        // Fonts not stored as resources are created by name through the shared
                        // FontManager.
                        value[0] = FontManager.getInstance().createFont(familyName, sizePoints, style, capitals);
                    }
                    // Cached under its key, so later lookups with the same properties return this
                    // same Font2 instance.
                    fontCache.put(cacheKey, value[0]);
                    return true;
                }
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
        }

        value[0] = null;
        return returnValue;
    }

    /**
        Tries to get resource from current element.

        @param name Name of specified element.
        @param value Object with resource data.
        @return True if resource is      in the file.
    */
    public boolean tryGetResource(String name, byte[][] value) {
        RecordEntry[] entry = new RecordEntry[]{null};
        boolean returnValue = false;
        if (tryFindEntry(name, entry)) {
            IDisposable reader = new RecordReader(entry[0]);
            try {
                int resId = 0;
                int[] resIdReference = new int[]{resId};
                // Without a ResourceId the method returns false and value[0] is null, even though
                // the entry exists.
                if (tryGetInt("ResourceId", resIdReference)) {
                    resId = resIdReference[0];
                    value[0] = getContext().getResource(resId);
                    return true;
                }
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
        }

        value[0] = null;
        return returnValue;
    }

    /**
        Tries to get the values of the sub-elements of the specified element.

        @param name Name of specified element.
        @param value The collection of strings to which the values are added.
        @return True if element is in the file.
    */
    public boolean tryGetStrings(String name, List<String> value) {
        RecordEntry[] entry = new RecordEntry[]{null};
        boolean returnValue = false;
        if (tryFindEntry(name, entry)) {
            RecordReader reader = new RecordReader(entry[0]);
            try {
                // Each child becomes current in turn, so getCurrentValue reads that child's value.
                // Values are appended to the caller's list, which is not cleared first.
                for (RecordEntry refEntry : reader.getEntry().getChildren()) {
                    IDisposable refReader = new RecordReader(refEntry);
                    try {
                        value.add(getCurrentValue());
                    } finally {
                        if (refReader != null) {
                            refReader.dispose();
                        }
                    }
                }

                // Returns true for an entry with no children; the list is then left unchanged.
                return true;
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
        }
        return returnValue;
    }

    /**
        Loads the resources referenced by the hyperlink, reusing already loaded ones.

        @param hyperlink Object with resource data.
    */
    public void resolveResources(Hyperlink hyperlink) {
        if (hyperlink.getResources() == null) {
            return;
        }

        // Each array slot may be replaced by the cached instance, so hyperlinks that share an id
        // end up sharing one object.
        for (int j = 0; j < hyperlink.getResources().length; j++) {
            if (resourceMap.containsKey(hyperlink.getResources()[j].getId())) {
                hyperlink.getResources()[j] = resourceMap.get(hyperlink.getResources()[j].getId());
            } else {
                // A cache miss fills the hyperlink's own resource object from the raw bytes of the
                // resource with the same id.
                BinaryReader r = new BinaryReader(new ByteStream(getContext().getResource(hyperlink.getResources()[j].getId())));
                try {
                    hyperlink.getResources()[j].read(r);
                } finally {
                    if (r != null) {
                        r.dispose();
                    }
                }

                // Guard is redundant after the miss above, but keeps the first-read instance if
                // the same id appears twice.
                if (!resourceMap.containsKey(hyperlink.getResources()[j].getId())) {
                    resourceMap.put(hyperlink.getResources()[j].getId(), hyperlink.getResources()[j]);
                }
            }
        }
    }


    /**
        Tries to get attributes from the current element.

        @param attrName Name of the element which contains rows of attributes.
        @param attrDict Initialized table of attributes.
        @return True if attribute is in the file.
    */
    public boolean tryGetAttributes(String attrName, Map<String, String> attrDict) {
        RecordEntry[] entry = new RecordEntry[]{null};
        boolean returnValue = false;
        if (tryFindEntry(attrName, entry)) {
            RecordReader reader = new RecordReader(entry[0]);
            try {
                for (RecordEntry refEntry : reader.getEntry().getChildren()) {
                    IDisposable refReader = new RecordReader(refEntry);
                    try {
                        String column = null;
                        String value = null;
                        String[] columnReference = new String[]{column};
                        String[] valueReference = new String[]{value};
                        // Rows missing Name or Value are skipped. A repeated Name overwrites the
                        // earlier value in the caller's map.
                        if (tryGetString("Name", columnReference) && tryGetString("Value", valueReference)) {
                            column = columnReference[0];
                            value = valueReference[0];
                            attrDict.put(column, value);
                        }
                    } finally {
                        if (refReader != null) {
                            refReader.dispose();
                        }
                    }
                }
                return true;
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
        }
        return returnValue;
    }

    /**
        Tries to get array of color values from current element.

        @param name Name of the color data table.
        @param value Object with color data table.
        @return True if table is in the file.
    */
    public boolean tryGetColorArray(String name, Color2[][] value) {
        RecordEntry[] entry = new RecordEntry[]{null};
        boolean returnValue = false;
        if (tryFindEntry(name, entry)) {
            RecordReader reader = new RecordReader(entry[0]);
            try {
                List<Color2> material = new LinkedList<Color2>();
                for (RecordEntry refEntry : reader.getEntry().getChildren()) {
                    IDisposable refReader = new RecordReader(refEntry);
                    try {
                        Color2 color = null;
                        Color2[] colorReference = new Color2[]{color};
                        // Children without a Value are skipped, so the array may be shorter than
                        // the child list or even empty.
                        if (tryGetColor("Value", colorReference)) {
                            color = colorReference[0];
                            material.add(color);
                        }
                    } finally {
                        if (refReader != null) {
                            refReader.dispose();
                        }
                    }
                }

                value[0] = material.toArray(new Color2[0]);
                return true;
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
        }
        value[0] = null;
        return returnValue;
    }

    /**
        Tries to get array of color stops from current element.

        @param name Name of color stops table.
        @param value Object with color stops table.
        @return True if table is in the file.
    */
    public boolean tryGetGradientStops(String name, InterpolationColor[][] value) {
        RecordEntry[] entry = new RecordEntry[]{null};
        boolean returnValue = false;
        if (tryFindEntry(name, entry)) {
            RecordReader reader = new RecordReader(entry[0]);
            try {
                List<InterpolationColor> colorBlend = new LinkedList<InterpolationColor>();
                for (RecordEntry refEntry : reader.getEntry().getChildren()) {
                    IDisposable refReader = new RecordReader(refEntry);
                    try {
                        Color2 color = null;
                        float position = 0.0f;
                        Color2[] colorReference = new Color2[]{color};
                        float[] positionReference = new float[]{position};
                        // Stops lacking either Color or Position are dropped; the remaining ones
                        // keep document order.
                        if (tryGetColor("Color", colorReference) && tryGetFloat("Position", positionReference)) {
                            color = colorReference[0];
                            position = positionReference[0];
                            colorBlend.add(new InterpolationColor(color, position));
                        }
                    } finally {
                        if (refReader != null) {
                            refReader.dispose();
                        }
                    }
                }
                value[0] = colorBlend.toArray(new InterpolationColor[0]);
                return true;
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
        }
        value[0] = null;
        return returnValue;
    }

    /**
        Tries to find a sub-element or description about some object, specified in its name, from current element.

        @param name Name of the element or an object description.
        @param value Object with the desired entry.
        @return True if entry is found.
    */
    public boolean tryFindEntry(String name, RecordEntry[] value) {
        if (RecordReader.getCurrent() == null) {
            // Only direct sub-entries of the context entry are searched, and a name lookup returns
            // a single match.
            value[0] = currentEntry.hasEntries() ? currentEntry.getEntry(name) : null;
        } else {
            RecordEntry entry = RecordReader.getCurrent().getEntry();
            value[0] = entry.hasEntries() ? entry.getEntry(name) : null;
        }
        return value[0] != null;
    }

    /**
        Tries to find a Scene node, specified in its name, from current element.

        @param name Name of the scene node.
        @return True if node is found.
    */
    public boolean tryFindNode(String name, SceneNode[] value) {
        if (RecordReader.getCurrent() == null) {
            value[0] = currentEntry.hasNodes() ? currentEntry.getNode(name) : null;
        } else {
            RecordEntry entry = RecordReader.getCurrent().getEntry();
            value[0] = entry.hasNodes() ? entry.getNode(name) : null;
        }
        return value[0] != null;
    }

    /**
        Finds all entries / descriptions about some elements in the template by their name from current element.

        @param name Name of the elements or an object description.
        @return The found entries.
    */
    public Iterable<RecordEntry> findEntries(String name) {
        if (RecordReader.getCurrent() == null) {
            return currentEntry.findEntries(name);
        } else {
            return RecordReader.getCurrent().getEntry().findEntries(name);
        }
    }

    /**
     * Disposes only the current entry; entries still on the stack are just dropped. resourceMap is
     * not cleared.
     */
    @Override
    public void dispose() {
        if (currentEntry != null) {
            currentEntry.dispose();
        }

        entryStack.clear();
        fontCache.clear();
    }

    /**
        Generates hashcode to save created font objects into caching dictionary.

        @param familyName Font family name.
        @param style Font style.
        @param capitals Font capitals.
        @param sizePoints Font size.
        @return Generated hashcode.
    */
    private int computeCacheKey(String familyName, int style, int capitals, float sizePoints) {
        // Mixing with multiply-by-397 then XOR, in the order size, capitals, style, family. For
        // example, size hash S, capitals 1, style 0 and family hash F give
        // ((S*397^1)*397^0)*397^F, with int overflow wrapping.
        int cacheKey = FloatCompare.getHashCode(sizePoints) * 397;
        cacheKey = cacheKey ^ capitals;
        cacheKey = cacheKey * 397;
        cacheKey = cacheKey ^ style;
        cacheKey = cacheKey * 397;
        // familyName must not be null; tryGetFont only calls this after FamilyName was found.
        cacheKey = cacheKey ^ familyName.hashCode();
        return cacheKey;
    }
}
