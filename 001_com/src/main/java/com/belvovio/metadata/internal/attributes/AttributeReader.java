/*
 * Reads a tree of named attribute states into geometry, styling, link and font objects. Callers
 * build the tree with pushState and popState in nested pairs: popState runs a state's converter,
 * if it has one, against this reader, then hands the resulting element to the parent state by name
 * or, for the outermost state, keeps it as the result. The typed getters look values up by name,
 * either in currentState or, while a StateScope is open, in that scope's state. Composite getters
 * open a StateScope on a named child state, read its fields with the simple getters, and close the
 * scope in a finally block so lookups return to the enclosing state. Getters taking an array
 * parameter report success as a boolean and pass the value out through the array's first element.
 */
package com.belvovio.metadata.internal.attributes;

import com.belvovio.metadata.internal.ported.engine.render.internal.fonts.ByteStream;
import com.belvovio.metadata.internal.ported.engine.render.internal.fonts.EmbeddedFont;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts2.FontFactory;
import com.belvovio.metadata.internal.ported.engine.render.internal.fonts.FontUnpacker;
import com.belvovio.metadata.internal.ported.engine.render.internal.state.AttributeRef;
import com.belvovio.metadata.internal.ported.engine.render.internal.state.AttributeType;
import com.belvovio.metadata.internal.ported.engine.render.internal.state.StateScope;
import com.belvovio.metadata.internal.ported.engine.render.internal.core.BoolHelper;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.ported.engine.render.internal.collections.ObjectStack;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.Flags;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntPoint;
import com.belvovio.metadata.internal.ported.engine.render.internal.geometry.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.Alignment;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.Direction;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.LineCap;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.Unit2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shared.engine.core.internal.raster.NumberFormatter;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.Hyperlink;
import com.belvovio.metadata.internal.drawing.path.ShapeSerializerKey;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Brush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.BrushTypeUnknown;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.ported.engine.render.internal.graphics.Font2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ImageBrush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.InterpolationColor;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.ported.engine.render.internal.imaging.ChromaKey;
import com.belvovio.metadata.internal.ported.engine.render.internal.imaging.CropRect;
import com.belvovio.metadata.internal.ported.engine.render.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.ported.engine.render.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.ported.engine.render.system.collections.Generic.List;

import java.util.Iterator;

/// <summary>
/// Internal class used for reading attributes.
/// </summary>
public class AttributeReader extends AttributeBase {

    /**
     * Open states, innermost on top; pushState adds to it and popState removes from it, so the two
     * must be called in matching pairs.
     */
    private ObjectStack<AttributeRef> stateStack = new ObjectStack<AttributeRef>();
    /**
     * State most recently pushed, or the parent restored by popState; null once the outermost
     * state has been popped. Lookups use it only while no StateScope is current.
     */
    private AttributeRef currentState;
    /**
     * Element built by a converter for a state that had no parent when popped; this is what
     * getResult returns.
     */
    private Geometry2 result;

    /**
     * Pushes a state whose converter will build an element from the state's values when popState
     * is called for it.
     */
    public void pushState(String name, AttributeType type, ElementConverter converter) {
        currentState = new AttributeRef(name, converter, type);
        stateStack.push(currentState);
    }

    /**
     * Pushes a state without a converter; on pop it is attached whole to its parent as a child
     * node, which the child-based getters later find by name.
     */
    public void pushState(String name, AttributeType type) {
        currentState = new AttributeRef(name, type);
        stateStack.push(currentState);
    }

    public void popState() {
        AttributeRef parent = null;
        // The popped state is still held in currentState at this point, so the converter below
        // reads its values rather than the parent's.
        stateStack.discard();
        if (stateStack.size() != 0) {
            parent = stateStack.peek();
        }
        if (currentState.hasConverter()) {
            // The converter receives this reader and calls its getters, which resolve against the
            // popped state because currentState has not yet been moved to the parent.
            Geometry2 value = currentState.getConverter().readElement(this);
            // Elements built by nested converted states were stored on this state by name; when
            // the converter produced an ElementList they are appended to it in the order
            // getObjects iterates them.
            if (currentState.hasObjects()) {
                ElementList list = TypeConverter.cast(value, ElementList.class);
                if (list != null) {
                    Iterator iterator = currentState.getObjects().iterator();
                    try {
                        while (iterator.hasNext()) {
                            Geometry2 obj = (Geometry2) iterator.next();

                            list.add(obj);

                        }
                    } finally {
                        // Disposal runs in the finally block, so the iterator is released even if
                        // adding an element throws.
                        if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                            {
                                ((Disposable) iterator).dispose();
                            }
                        }
                    }
                }

            }
            // The element is stored on the parent under this state's name, where getObject and
            // getElement can later find it; with no parent it becomes the overall result.
            if (parent != null) {
                parent.addObject(currentState.getName(), value);
            } else {
                result = value;
            }
        } else {
            // A state without a converter is kept as a child of its parent; when it has no parent
            // it is not stored anywhere.
            if (parent != null) {
                parent.addChild(currentState);
            }
        }
        // After the outermost pop this is null, so later lookups that rely on currentState need a
        // new push or an open StateScope.
        currentState = parent;
    }

    /// <summary>
    /// Passes the given name to the current state, if there is one.
    /// </summary>
    public void setName(String name) {
        if (currentState != null) {
            currentState.setName(name);
        }
    }

    // The element read for the outermost state.
    public Geometry2 getResult() {
        return result;
    }

    /**
     * Reads the named value as text through getString and parses it with the culture held by the
     * base class; "2.5" gives 2.5f and true, while an absent name gives 0 and false.
     */
    public boolean getFloat(String name, float[] index) {
        boolean result;
        String[] value = new String[]{null};
        result = getString(name, value);
        if (result) {
            index[0] = FloatFormatter.parse(value[0], culture);
        } else {
            index[0] = 0;
        }
        return result;
    }

    /**
     * Same pattern as getFloat with double parsing; an absent name writes 0 and returns false.
     */
    public boolean getDouble(String name, double[] value) {
        boolean result;
        String[] stringValue = new String[]{null};
        result = getString(name, stringValue);
        if (result) {
            value[0] = DoubleUtils.parse(stringValue[0], culture);
        } else {
            value[0] = 0;
        }
        return result;
    }

    /**
     * Same pattern as getFloat with int parsing; an absent name writes 0 and returns false.
     */
    public boolean getInt(String name, int[] value) {
        boolean result;
        String[] stringValue = new String[]{null};
        result = getString(name, stringValue);
        if (result) {
            value[0] = IntFormatter.parse(stringValue[0], culture);
        } else {
            value[0] = 0;
        }
        return result;
    }

    /**
     * Parses the text with BoolHelper; an absent name writes false and returns false, so callers
     * must check the result to tell a stored false from a missing one.
     */
    public boolean getBoolean(String name, boolean[] value) {
        boolean result;
        String[] stringValue = new String[]{null};
        result = getString(name, stringValue);
        if (result) {
            value[0] = BoolHelper.parse(stringValue[0]);
        } else {
            value[0] = false;
        }
        return result;
    }

    /**
     * Maps the text to an int through EnumHelper for the given enum class. Unlike the other scalar
     * getters it leaves index[0] untouched when the name is absent, so a caller's preset value
     * survives; getFont relies on this for Capitals, which stays 1 when missing.
     */
    public boolean getEnumInt(String name, Class enumClass, int[] index) {
        boolean result;
        String[] value = new String[]{null};
        result = getString(name, value);
        if (result) {
            index[0] = EnumHelper.parseEnumValue(enumClass, value[0]);
        }
        return result;
    }

    /**
     * Splits the text on single spaces and parses each piece with the base culture; "1 2.5 3"
     * becomes {1.0, 2.5, 3.0}. An absent name writes null and returns false.
     */
    public boolean getFloatArray(String name, float[][] value) {
        boolean result;
        String[] stringValue = new String[]{null};
        result = getString(name, stringValue);
        if (result) {
            String[] strValues = StringHelper.split(stringValue[0], ' ');
            value[0] = new float[strValues.length];
            for (int i = 0; i < (strValues.length); i++) {
                value[0][i] = FloatFormatter.parse(strValues[i], culture);
            }
        } else {
            value[0] = null;
        }
        return result;
    }

    /**
     * Reads six space-separated numbers into a Matrix2 in the order written; the text must hold at
     * least six pieces, and any beyond the sixth are ignored.
     */
    public boolean getRectangle(String name, Matrix2[] value) {
        boolean result;
        String[] stringValue = new String[]{null};
        result = getString(name, stringValue);
        if (result) {
            String[] strValues = StringHelper.split(stringValue[0], ' ');
            value[0] = new Matrix2(FloatFormatter.parse(strValues[0], culture),
                    FloatFormatter.parse(strValues[1], culture),
                    FloatFormatter.parse(strValues[2], culture),
                    FloatFormatter.parse(strValues[3], culture),
                    FloatFormatter.parse(strValues[4], culture),
                    FloatFormatter.parse(strValues[5], culture));
        } else {
            value[0] = null;
        }
        return result;
    }

    public boolean getColor(String name, Color2[] value) {
        boolean result;
        String[] stringValue = new String[]{null};
        result = getString(name, stringValue);
        if (result) {
            // Drops the first character of the text and parses the remainder as a hexadecimal int
            // for Color2; for "#1A2B3C" the parsed text is "1A2B3C".
            int colorValue = NumberFormatter.parseHex(StringHelper.substring((stringValue[0]), 1));
            value[0] = new Color2(colorValue);
        } else {
            value[0] = null;
        }
        return result;
    }

    /**
     * Central lookup used by every typed getter. With no open scope it checks currentState's value
     * map with containsKey, so a name stored with a null value still counts as found. With a scope
     * it asks the scope state's getValue and treats null as absent, and a scope state with no
     * values gives false.
     */
    public boolean getString(String name, String[] value) {
        if (StateScope.current() == null) {
            if (currentState.getValues().containsKey(name)) {
                value[0] = currentState.getValues().get(name);
                return true;
            }
        } else {
            AttributeRef currentScopeState = StateScope.current().getState();
            if (currentScopeState.hasValues()) {
                value[0] = currentScopeState.getValue(name);
                return value[0] != null;
            }
        }
        value[0] = null;
        return false;
    }

    /**
     * Reads a child state's text rather than an attribute value; a child with no text gives the
     * empty string and true, so only a missing child returns false.
     */
    public boolean getStringValue(String name, String[] value) {
        AttributeRef[] child = new AttributeRef[]{null};
        boolean hasChild = getChildState(name, child);
        if (hasChild) {
            String stringValue = child[0].getTextValue();
            if (stringValue == null) {
                stringValue = StringHelper.Empty;
            }
            value[0] = stringValue;
            return true;
        } else {
            value[0] = null;
            return false;
        }
    }

    // Returns the text value of the state of the current scope.
    public String getCurrentId() {
        // Needs an open StateScope; getNames opens one on each child before calling this.
        return StateScope.current().getState().getTextValue();
    }

    /**
     * Opens a scope on the named child so readPoint's X and Y lookups reach that child. Without
     * the child, the empty point is copied into value[0], which must therefore already hold an
     * object.
     */
    public boolean getPoint(String name, FloatPoint[] value) {
        AttributeRef[] child = new AttributeRef[]{null};
        boolean result = getChildState(name, child);
        if (result) {
            StateScope scope = new StateScope(child[0]);
            try {
                result = readPoint(value);
            } finally {
                scope.dispose();
            }
        } else {
            // Converts the empty IntPoint to float form and copies it into the caller's existing
            // point object.
            IntPoint.toFloatPoint(IntPoint.Empty).copyTo(value[0]);
        }
        return result;
    }

    /**
     * Same pattern as getPoint, reading Width and Height through readSize; value[0] must already
     * hold an object for the missing-child case.
     */
    public boolean getSize(String name, SizeF2[] value) {
        AttributeRef[] child = new AttributeRef[]{null};
        boolean result = getChildState(name, child);
        if (result) {
            StateScope scope = new StateScope(child[0]);
            try {
                result = readSize(value);
            } finally {
                scope.dispose();
            }
        } else {
            SizeF2.Empty.copyTo(value[0]);
        }
        return result;
    }

    /**
     * Reads X and Y from the open scope's state or currentState. When both are found a new point
     * replaces value[0]; otherwise FloatPoint.Empty is copied into value[0], which must already be
     * set.
     */
    public boolean readPoint(FloatPoint[] value) {
        float localX = 0;
        float localY = 0;
        float[] val = new float[]{localX};
        boolean okX = getFloat("X", val);
        localX = val[0];
        float[] localYArr = new float[]{localY};
        // The && skips the Y lookup when X is missing, leaving localY at 0.
        boolean okY = okX && getFloat("Y", localYArr);
        localY = localYArr[0];

        if (okX && okY) {
            value[0] = new FloatPoint(localX, localY);
            return true;
        } else {
            FloatPoint.Empty.copyTo(value[0]);
            return false;
        }
    }

    /**
     * Reads Width, then Height only if Width was found; on success a new size replaces value[0],
     * otherwise SizeF2.Empty is copied into the existing object.
     */
    public boolean readSize(SizeF2[] value) {
        float localWidth = 0;
        float localheight = 0;
        float[] widtharr = new float[]{localWidth};
        boolean okW = getFloat("Width", widtharr);
        localWidth = widtharr[0];

        float[] heightarr = new float[]{localheight};
        boolean okH = okW && getFloat("Height", heightarr);
        localheight = heightarr[0];

        if (okW && okH) {
            value[0] = new SizeF2(localWidth, localheight);
            return true;
        } else {
            SizeF2.Empty.copyTo(value[0]);
            return false;
        }
    }

    /**
     * Reads X, Y, Width and Height from the named child in that order, each only when the previous
     * one succeeded. On success a new rectangle replaces value[0]; any failure, including a
     * missing child, copies RectangleF2.Empty into the existing value[0] after the scope is
     * closed.
     */
    public boolean getRectF(String name, RectangleF2[] value) {
        AttributeRef[] child = new AttributeRef[]{null};
        boolean result = getChildState(name, child);
        if (result) {
            StateScope scope = new StateScope(child[0]);
            try {
                float localX = 0;
                float localY = 0;
                float localWidth = 0;
                float localheight = 0;
                float[] xarr = new float[]{localX};
                boolean okX = getFloat("X", xarr);
                localX = xarr[0];

                float[] yarr = new float[]{localY};
                boolean okY = okX && getFloat("Y", yarr);
                localY = yarr[0];

                float[] widtharr = new float[]{localWidth};
                boolean okW = okY && getFloat("Width", widtharr);
                localWidth = widtharr[0];

                float[] heightarr = new float[]{localheight};
                boolean okH = okW && getFloat("Height", heightarr);
                localheight = heightarr[0];

                if (okX && okY && okW && okH) {
                    value[0] = new RectangleF2(localX, localY, localWidth, localheight);
                    result = true;
                } else {
                    result = false;
                }
            } finally {
                scope.dispose();
            }
        } else {
            result = false;
        }
        if (!result) {
            RectangleF2.Empty.copyTo(value[0]);
        }
        return result;
    }

    /**
     * Builds a Hyperlink from the named child. ActiveRect and JumpType are both required: a
     * missing one returns false with value[0] null, and the finally block still closes the scope.
     * Page takes precedence over Target, and with neither the link is built from the jump type
     * alone.
     */
    public boolean getAction(String name, Hyperlink[] value) {
        AttributeRef[] child = new AttributeRef[]{null};
        boolean result;
        value[0] = null;
        result = getChildState(name, child);
        if (result) {
            StateScope scope = new StateScope(child[0]);
            try {
                RectangleF2 activeRect = new RectangleF2();
                RectangleF2[] activeRectVal = new RectangleF2[]{activeRect};
                // ActiveRect is itself a nested child state, so getRectF opens a second scope
                // inside this one.
                boolean activeRectError = !getRectF("ActiveRect", activeRectVal);
                // On success getRectF places a new rectangle in the array, so its values are
                // copied back into activeRect, the object used to build the link.
                activeRectVal[0].copyTo(activeRect);
                if (activeRectError) {
                    return false;
                }
                int jumpType = 0;
                int[] jumpTypeVal = new int[]{jumpType};
                boolean okType = getEnumInt("JumpType", ShapeSerializerKey.class, jumpTypeVal);
                jumpType = jumpTypeVal[0];
                if (!okType) {
                    return false;
                }
                int page = 0;
                int[] pageVal = new int[]{page};
                boolean hasPage = getInt("Page", pageVal);
                page = pageVal[0];
                // When Page is present the link targets that page and Target is never read.
                if (hasPage) {
                    value[0] = new Hyperlink(activeRect.copy(), page);
                    result = true;
                } else {
                    String target = null;
                    String[] targetVal = new String[]{target};
                    boolean hasTarget = getString("Target", targetVal);
                    target = targetVal[0];
                    if (hasTarget) {
                        value[0] = new Hyperlink(activeRect.copy(), target);
                        result = true;
                    } else {
                        // With neither Page nor Target, Hyperlink.fromJumpType builds the link
                        // from the rectangle and the parsed jump type.
                        value[0] = Hyperlink.fromJumpType(activeRect.copy(), jumpType);
                        result = true;
                    }
                }
            } finally {
                scope.dispose();
            }
        }
        return result;
    }

    /**
     * Reads CropLeft, CropRight, CropTop and CropBottom in that order, each only if the previous
     * succeeded; all four are needed for a CropRect, otherwise value[0] stays null and the result
     * is false.
     */
    public boolean getCropRect(String name, CropRect[] value) {
        AttributeRef[] child = new AttributeRef[]{null};
        boolean result;
        value[0] = null;
        result = getChildState(name, child);
        if (result) {
            StateScope scope = new StateScope(child[0]);
            try {
                double localLeft = 0.0d;
                double localRight = 0.0d;
                double localTop = 0.0d;
                double localBottom = 0.0d;
                double[] leftArr = new double[]{localLeft};
                boolean okLeft = getDouble("CropLeft", leftArr);
                localLeft = leftArr[0];
                double[] rightArr = new double[]{localRight};
                boolean okRight = okLeft && getDouble("CropRight", rightArr);
                localRight = rightArr[0];
                double[] topArr = new double[]{localTop};
                boolean okTop = okRight && getDouble("CropTop", topArr);
                localTop = topArr[0];
                double[] bottomArr = new double[]{localBottom};
                boolean okBottom = okTop && getDouble("CropBottom", bottomArr);
                localBottom = bottomArr[0];

                if (okLeft && okRight && okTop && okBottom) {
                    value[0] = new CropRect(localLeft, localRight, localTop, localBottom);
                    result = true;
                } else {
                    result = false;
                }
            } finally {
                scope.dispose();
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Requires both HighColor and LowColor on the named child, LowColor being read only after
     * HighColor succeeds. ChromaKey receives the low color first and the high color second, the
     * reverse of the read order.
     */
    public boolean getGradient(String name, ChromaKey[] value) {
        AttributeRef[] child = new AttributeRef[]{null};
        boolean result;
        value[0] = null;
        result = getChildState(name, child);
        if (result) {
            StateScope scope = new StateScope(child[0]);
            try {
                Color2 high = null;
                Color2 low = null;
                Color2[] highVal = new Color2[]{high};
                Color2[] lowVal = new Color2[]{low};
                boolean okHigh = getColor("HighColor", highVal);
                high = highVal[0];
                boolean okLow = okHigh && getColor("LowColor", lowVal);
                low = lowVal[0];
                if (okHigh && okLow) {
                    value[0] = new ChromaKey(low, high);
                    result = true;
                } else {
                    result = false;
                }
            } finally {
                scope.dispose();
            }
        }
        return result;
    }

    /**
     * First looks for a child state with the name and casts its object value to VectorPath,
     * returning true whenever that child exists. Otherwise it falls back to an element that
     * popState stored under the name in the current state's objects.
     */
    public boolean getElement(String name, VectorPath[] value) {
        AttributeRef[] child = new AttributeRef[]{null};
        boolean result = getChildState(name, child);
        if (result) {
            value[0] = TypeConverter.cast(child[0].getObjectValue(), VectorPath.class);
            result = true;
        } else {
            Geometry2[] geometry = new Geometry2[]{null};
            boolean hasObject = getObject(name, geometry);
            if (hasObject) {
                value[0] = TypeConverter.cast(geometry[0], VectorPath.class);
                result = true;
            } else {
                value[0] = null;
                result = false;
            }
        }
        return result;
    }

    /**
     * Starts from a ColorWrapper built on the default color and applies each optional property
     * only when its attribute is present, so a child with none of them still yields a pen and
     * true. Only a missing child makes the result false and leaves value[0] null.
     */
    public boolean getPen(String name, ColorWrapper[] value) {
        boolean result;
        AttributeRef[] ref = new AttributeRef[]{null};
        value[0] = null;
        result = getChildState(name, ref);
        if (result) {
            StateScope scope = new StateScope(ref[0]);
            try {
                value[0] = new ColorWrapper(Color2.DefaultColor);
                int align = 3;
                int[] alignVal = new int[]{align};
                boolean hasAlign = getEnumInt("Alignment", ImageBrush.class, alignVal);
                align = alignVal[0];
                if (hasAlign) {
                    value[0].setAlignment(align);
                }
                float[] compArray = null;
                float[][] cmpArryValue = new float[][]{compArray};
                boolean hasCmArray = getFloatArray("CompoundArray", cmpArryValue);
                compArray = cmpArryValue[0];
                if (hasCmArray) {
                    value[0].setCompoundArray(compArray);
                }
                int dashCap = 0;
                int[] dashCapVal = new int[]{dashCap};
                boolean hasDashCap = getEnumInt("DashCap", Direction.class, dashCapVal);
                dashCap = dashCapVal[0];
                if (hasDashCap) {
                    value[0].setDashCap(dashCap);
                }
                float dashOffset = 0;
                float[] dashOffsetVal = new float[]{dashOffset};
                boolean hasDashOffset = getFloat("DashOffset", dashOffsetVal);
                dashOffset = dashOffsetVal[0];
                if (hasDashOffset) {
                    value[0].setDashOffset(dashOffset);
                }
                float[] dashPattern = null;
                float[][] dashValue = new float[][]{dashPattern};
                boolean hasDashPattern = getFloatArray("DashPattern", dashValue);
                dashPattern = dashValue[0];
                if (hasDashPattern) {
                    value[0].setDashPattern(dashPattern);
                }
                int dashStyle = 0;
                int[] dashStyleVal = new int[]{dashStyle};
                boolean hasDashStyle = getEnumInt("DashStyle", Unit2.class, dashStyleVal);
                dashStyle = dashStyleVal[0];
                if (hasDashStyle) {
                    value[0].setDashStyle(dashStyle);
                }
                int endCap = 0;
                int[] endCapVal = new int[]{endCap};
                boolean hasEndCap = getEnumInt("EndCap", Alignment.class, endCapVal);
                endCap = endCapVal[0];
                if (hasEndCap) {
                    value[0].setEndCap(endCap);
                }

                int lineJoin = 1;
                int[] lineJoinVal = new int[]{lineJoin};
                boolean hasLineJoin = getEnumInt("LineJoin", LineCap.class, lineJoinVal);
                lineJoin = lineJoinVal[0];
                if (hasLineJoin) {
                    value[0].setLineJoin(lineJoin);
                }

                float miterLimit = 0;
                float[] miterLimitVal = new float[]{miterLimit};
                boolean hasMiterLimit = getFloat("MiterLimit", miterLimitVal);
                miterLimit = miterLimitVal[0];
                if (hasMiterLimit) {
                    value[0].setMiterLimit(miterLimit);
                }

                int startCap = 0;
                int[] startCapVal = new int[]{startCap};
                boolean hasStartCap = getEnumInt("StartCap", Alignment.class, startCapVal);
                startCap = startCapVal[0];
                if (hasStartCap) {
                    value[0].setStartCap(startCap);
                }

                float width = 0;
                float[] widthVal = new float[]{width};
                boolean hasWidth = getFloat("Width", widthVal);
                width = widthVal[0];
                if (hasWidth) {
                    value[0].setWidth(width);
                }

                // The brush is a nested child state; getBrush opens its own scope on it inside
                // this pen's scope.
                Brush brush = null;
                Brush[] brushVal = new Brush[]{brush};
                boolean hasBrush = getBrush("Brush", brushVal);
                brush = brushVal[0];
                if (hasBrush) {
                    value[0].setBrush(brush);
                }
                result = true;
            } finally {
                scope.dispose();
            }
        }
        return result;
    }

    /**
     * Hands brush decoding to a BrushConverter created with this reader, inside a scope on the
     * named child so the converter's lookups resolve against that child; the converter's result
     * becomes this method's result.
     */
    public boolean getBrush(String name, Brush[] value) {
        AttributeRef[] child = new AttributeRef[]{null};
        boolean result = getChildState(name, child);
        if (result) {
            StateScope scope = new StateScope(child[0]);
            try {
                BrushConverter converter = new BrushConverter(this);
                result = converter.readBrush(value);
            } finally {
                scope.dispose();
            }

        } else {
            value[0] = null;
            result = false;
        }
        return result;
    }

    /**
     * SizePoints, Style and FamilyName are required and read in that order with short-circuiting.
     * Capitals is optional and stays 1 when absent. With a ResourceId the font bytes come from the
     * base class resources and are unpacked as an embedded font, and FamilyName is not passed on;
     * otherwise the font factory builds the font from family, size, style and capitals.
     */
    public boolean getFont(String name, Font2[] value) {
        boolean result;
        AttributeRef child[] = new AttributeRef[]{null};
        result = getChildState(name, child);
        if (result) {
            StateScope scope = new StateScope(child[0]);
            try {
                float size = 0;
                int sIndex = 0;
                String family = null;
                float[] sizeVal = new float[]{size};
                int[] siVal = new int[]{sIndex};
                String[] familyVal = new String[]{family};
                boolean okSize = getFloat("SizePoints", sizeVal);
                size = sizeVal[0];
                boolean okSI = okSize && getEnumInt("Style", Flags.class, siVal);
                sIndex = siVal[0];
                boolean okFamily = okSI && getString("FamilyName", familyVal);
                family = familyVal[0];
                if (okSize && okSI && okFamily) {
                    int flags = 0;
                    int capitals = 1;
                    int resKey = 0;
                    int[] capitalsVal = new int[]{capitals};
                    // The result is not checked: a missing Capitals attribute leaves the preset 1
                    // in capitalsVal.
                    getEnumInt("Capitals", BrushTypeUnknown.class, capitalsVal);
                    capitals = capitalsVal[0];
                    int[] resKeyVal = new int[]{resKey};
                    boolean resKeyOk = getInt("ResourceId", resKeyVal);
                    resKey = resKeyVal[0];
                    if (resKeyOk) {
                        // The resource id must name stored data; the bytes are wrapped in a stream
                        // and unpacked before the Font2 is built around them.
                        byte[] fontData = getResources().getResource(resKey);
                        ByteStream srcStream = new ByteStream(fontData);
                        FontUnpacker unpacker = new FontUnpacker(srcStream);
                        EmbeddedFont font = unpacker.read(StringHelper.Empty);
                        value[0] = new Font2(size, sIndex, font, capitals);
                    } else {
                        value[0] = FontFactory.getInstance().create(family, size, sIndex, capitals);
                    }
                    result = true;

                } else {
                    value[0] = null;
                    result = false;
                }
            } finally {
                scope.dispose();
            }
        } else {
            value[0] = null;
            result = false;
        }
        return result;
    }

    /**
     * Resolves the named child's ResourceId through the base class resources; a child without
     * ResourceId gives null and false.
     */
    public boolean getResource(String name, byte[][] value) {
        AttributeRef[] child = new AttributeRef[]{null};
        boolean result = getChildState(name, child);
        if (result) {
            StateScope scope = new StateScope(child[0]);
            try {
                int rid = 0;
                int[] ridVal = new int[]{rid};
                boolean hasRid = getInt("ResourceId", ridVal);
                rid = ridVal[0];
                if (hasRid) {
                    value[0] = getResources().getResource(rid);
                    result = true;
                } else {
                    value[0] = null;
                    result = false;
                }
            } finally {
                scope.dispose();
            }
        } else {
            value[0] = null;
            result = false;
        }
        return result;
    }

    /**
     * Collects each child's text value in iteration order, opening a scope per child because
     * getCurrentId reads the current scope's state. The list is created before iterating, so a
     * child with no children gives an empty list and true.
     */
    public boolean getNames(String name, List<String>[] value) {
        AttributeRef[] child = new AttributeRef[]{null};
        boolean result;
        result = getChildState(name, child);
        if (result) {
            StateScope scope = new StateScope(child[0]);
            try {
                value[0] = new List<String>();
                Iterator iterator = scope.getState().getChildren().iterator();
                try {
                    while (iterator.hasNext()) {
                        AttributeRef item = (AttributeRef) iterator.next();

                        StateScope itemScope = new StateScope(item);
                        try {
                            // Inside itemScope the current scope state is the item, so this reads
                            // the item's own text.
                            value[0].addItem(getCurrentId());
                        } finally {
                            itemScope.dispose();
                        }
                    }
                } finally {
                    if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                        {
                            ((Disposable) iterator).dispose();
                        }
                    }
                }
                result = true;
            } finally {
                scope.dispose();
            }

        } else {
            value[0] = null;
            result = false;
        }
        return result;
    }

    /**
     * Each child contributes one entry from its Name and Value attributes, Value being read only
     * when Name exists; children lacking either are skipped. A child with no children gives an
     * empty dictionary and true.
     */
    public boolean getDictionary(String name, Dictionary<String, String>[] value) {
        AttributeRef[] child = new AttributeRef[]{null};
        boolean result = getChildState(name, child);
        if (result) {
            StateScope scope = new StateScope(child[0]);
            try {
                value[0] = new Dictionary<String, String>();
                Iterator iterator = scope.getState().getChildren().iterator();
                try {
                    while (iterator.hasNext()) {
                        AttributeRef item = (AttributeRef) iterator.next();
                        StateScope itemScope = new StateScope(item);
                        try {
                            String localName = null;
                            String localValue = null;
                            String[] nameVal = new String[]{localName};
                            String[] valueVal = new String[]{localValue};
                            boolean okName = getString("Name", nameVal);
                            localName = nameVal[0];
                            boolean okValue = okName && getString("Value", valueVal);
                            localValue = valueVal[0];
                            if (okName && okValue) {
                                value[0].addItem(localName, localValue);
                            }
                        } finally {
                            itemScope.dispose();
                        }
                    }
                } finally {
                    if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                        {
                            ((Disposable) iterator).dispose();
                        }
                    }
                }
                result = true;
            } finally {
                scope.dispose();
            }
        } else {
            value[0] = null;
            result = false;
        }
        return result;
    }

    /**
     * Reads the Value color of each child in order, skipping children without one; three children
     * of which one lacks Value give a two-element array. The array is written only after iteration
     * completes.
     */
    public boolean getColorArray(String name, Color2[][] value) {
        AttributeRef[] child = new AttributeRef[]{null};
        boolean result = getChildState(name, child);
        if (result) {
            StateScope scope = new StateScope(child[0]);
            try {
                List<Color2> list = new List<Color2>();
                Iterator iterator = scope.getState().getChildren().iterator();
                try {
                    while (iterator.hasNext()) {
                        AttributeRef attributeRef = (AttributeRef) iterator.next();
                        StateScope itemScope = new StateScope(attributeRef);
                        try {
                            Color2 acolor = null;
                            Color2[] colorVal = new Color2[]{acolor};
                            boolean okRead = getColor("Value", colorVal);
                            acolor = colorVal[0];
                            if (okRead) {
                                list.addItem(acolor);
                            }
                        } finally {
                            itemScope.dispose();
                        }
                    }
                } finally {
                    if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                        {
                            ((Disposable) iterator).dispose();
                        }
                    }
                }
                value[0] = list.toArray(new Color2[0]);
                result = true;
            } finally {
                scope.dispose();
            }
        } else {
            value[0] = null;
            result = false;
        }
        return result;
    }

    /**
     * Each child needs Color and then Position to become an InterpolationColor; others are
     * skipped. Stops keep child order, and positions are neither sorted nor range-checked here.
     */
    public boolean getColorStops(String name, InterpolationColor[][] value) {
        AttributeRef[] child = new AttributeRef[]{null};
        boolean result = getChildState(name, child);
        if (result) {
            StateScope scope = new StateScope(child[0]);
            try {
                List<InterpolationColor> list = new List<InterpolationColor>();
                Iterator iterator = scope.getState()
                        .getChildren()
                        .iterator();
                try {
                    while (iterator.hasNext()) {
                        AttributeRef attributeRef = (AttributeRef) iterator.next();
                        StateScope itemScope = new StateScope(attributeRef);
                        try {
                            Color2 color = null;
                            float position = 0;
                            Color2[] colorVal = new Color2[]{color};
                            float[] positionVal = new float[]{position};
                            boolean colorRes = getColor("Color", colorVal);
                            color = colorVal[0];
                            boolean positionRes = colorRes && getFloat("Position", positionVal);
                            position = positionVal[0];
                            if (colorRes && positionRes) {
                                list.addItem(new InterpolationColor(color, position));
                            }
                        } finally {
                            itemScope.dispose();
                        }
                    }
                } finally {
                    if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                        {
                            ((Disposable) iterator).dispose();
                        }
                    }
                }
                value[0] = list.toArray(new InterpolationColor[0]);
                result = true;
            } finally {
                scope.dispose();
            }
        } else {
            value[0] = null;
            result = false;
        }
        return result;
    }

    /// <summary>
    /// Gets the child state of the current attribute state.
    /// </summary>
    public boolean getChildState(String name, AttributeRef[] child) {
        boolean result;
        if (StateScope.current() == null) {
            child[0] = (currentState.hasChildNodes() ? currentState.getChildNode(name) : null);
        } else {

            // This local shadows the field, so the open scope's state is searched instead of the
            // pushed one.
            AttributeRef currentState = StateScope.current().getState();
            child[0] = (currentState.hasChildNodes() ? currentState.getChildNode(name) : null);
        }
        result = child[0] != null;
        return result;
    }

    /**
     * Same lookup rule as getChildState, but over the elements that popState stored on a state by
     * name.
     */
    public boolean getObject(String name, Geometry2[] value) {
        boolean result;
        if (StateScope.current() == null) {
            value[0] = currentState.hasObjects() ? currentState.getObject(name) : null;
        } else {
            AttributeRef currentState = StateScope.current().getState();
            value[0] = currentState.hasObjects() ? currentState.getObject(name) : null;
        }
        result = value[0] != null;
        return result;
    }

    /**
     * Returns the children with the given name from the open scope's state, or from currentState
     * when no scope is open, for callers that iterate repeated child states.
     */
    public IGenericEnumerable<AttributeRef> getChildren(String name) {
        if (StateScope.current() == null) {
            return currentState.getNamedChildren(name);
        } else {

            return StateScope.current().getState().getNamedChildren(name);
        }
    }
}
