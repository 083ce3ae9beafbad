/*
 * Holds a table cell's rectangle as left, right, top and bottom numbers, plus an optional
 * background colour and up to four LineFormat borders, a rendered flag and an element index. Sizes
 * and centres are computed from the edges each time they are asked for. getCalculatedTop and
 * getCalculatedBottom let the border positions override the stored edges. A set of name-keyed
 * members exposes fields, computed values and method accessors to the dynamic layer. setMember,
 * setDoubleMember, getMember, getDoubleMember and invokeMember match names exactly and pass any
 * other name to LayoutBase.
 */
package com.belvovio.metadata.internal.alignment.statistics;

import com.belvovio.metadata.internal.c.a.pd.internal.dynamic.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.dynamic.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.dynamic.MemberAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.dynamic.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.numerics.DoubleExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.ArgbColor;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.LineFormat;

public class TableCell extends LayoutBase {
    public double left;
    public double top;
    public double right;
    public double bottom;
    public ArgbColor backgroundColor;
    public LineFormat borderTop;
    public LineFormat borderRight;
    public LineFormat borderBottom;
    public LineFormat borderLeft;
    public boolean isRendered;
    public int elementIndex;


    /**
     * Sets nothing, so the fields keep the Java defaults; elementIndex is 0 here, while the
     * no-argument constructor sets it to -1.
     */
    public TableCell(Context aliasingContext) {

    }


    public TableCell() {
        initialize(this);
    }

    /**
     * A null border counts as absent for the hasXBorder checks, so a new cell starts with no
     * borders and no colour.
     */
    protected static void initialize(TableCell cell) {
        cell.backgroundColor = null;
        cell.borderTop = null;
        cell.borderRight = null;
        cell.borderBottom = null;
        cell.borderLeft = null;
        cell.isRendered = false;
        // -1 is the starting value that initialize gives a cell before any index is assigned.
        cell.elementIndex = -1;
    }

    public double getWidth() {
        return right - left;
    }


    public double getHeight() {
        // Top is subtracted from bottom the other way round, so the height is positive only when
        // top is greater than bottom; for example top 700 and bottom 680 give 20.
        return top - bottom;
    }


    public double getCenterX() {
        // For example, left 100 and right 160 give a width of 60 and a centre of 130.
        return left + (getWidth() / 2);
    }


    public double getCenterY() {
        // Works up from bottom, so bottom 680 and top 700 give a centre of 690.
        return bottom + (getHeight() / 2);
    }


    public boolean hasTopBorder() {
        return borderTop != null;
    }


    public boolean hasRightBorder() {
        return borderRight != null;
    }


    public boolean hasBottomBorder() {
        return borderBottom != null;
    }


    public boolean hasLeftBorder() {
        return borderLeft != null;
    }


    public double getCalculatedHeight() {
        // Uses the border-adjusted edges: top 700 with a top border at pointY 702 and bottom 680
        // with no bottom border gives 702 - 680 = 22.
        return getCalculatedTop() - getCalculatedBottom();
    }


    // A present border's position takes precedence over the cell's own edge.
    public double getCalculatedTop() {
        if (hasTopBorder()) {
            // pointY is read from the LineFormat itself, so the result follows the border line
            // even if the cell's own top differs.
            return borderTop.pointY;

        }

        return top;
    }


    public double getCalculatedBottom() {
        if (hasBottomBorder()) {
            // The bottom border's pointY wins over the stored bottom in the same way as for the
            // top.
            return borderBottom.pointY;

        }

        return bottom;
    }


    public String coordinatesToString() {
        // Writes the horizontal span as left then right after "X:", and the vertical span as
        // bottom then top after "Y:". Each number is first rounded to two decimals with
        // DoubleExtensions.round.
        return "X:" + ObjectHelper.toString(DoubleExtensions.round(left, 2)) + "-"
                + ObjectHelper.toString(DoubleExtensions.round(right, 2)) + " Y:"
                + ObjectHelper.toString(DoubleExtensions.round(bottom, 2)) + ":"
                + ObjectHelper.toString(DoubleExtensions.round(top, 2));
    }


    // Members below are resolved by name; unknown names go to the base class.
    @Override
    public double setDoubleMember(String name, double value, boolean aliasingReturnType) {
        if (name != null) {
            switch (name) {
                // This numeric path covers only the four edges and ElementIndex; colour, borders
                // and IsRendered have to go through setMember.
                case "Left":
                    this.left = value;
                    return value;
                case "Top":
                    this.top = value;
                    return value;
                case "Right":
                    this.right = value;
                    return value;
                case "Bottom":
                    this.bottom = value;
                    return value;
                case "ElementIndex":
                    // The (int) cast drops the fraction toward zero, so 3.9 is stored as 3 and
                    // -1.5 as -1. The original double is still what gets returned.
                    this.elementIndex = (int) value;
                    return value;
                default:
                    break;
            }
        }
        return super.setDoubleMember(name, value, aliasingReturnType);
    }


    @Override
    public Object setMember(String name, Object value, boolean aliasingReturnType) {
        if (name != null) {
            switch (name) {
                case "Left":
                    this.left = ObjectHelper.toDouble(value);
                    return value;
                case "Top":
                    this.top = ObjectHelper.toDouble(value);
                    return value;
                case "Right":
                    this.right = ObjectHelper.toDouble(value);
                    return value;
                case "Bottom":
                    this.bottom = ObjectHelper.toDouble(value);
                    return value;
                case "BackgroundColor":
                    this.backgroundColor = (ArgbColor) value;
                    return value;
                case "BorderTop":
                    // Storing null through any border name removes that border, so the matching
                    // hasXBorder becomes false and the calculated edge falls back to the cell's
                    // own edge.
                    this.borderTop = (LineFormat) value;
                    return value;
                case "BorderRight":
                    this.borderRight = (LineFormat) value;
                    return value;
                case "BorderBottom":
                    this.borderBottom = (LineFormat) value;
                    return value;
                case "BorderLeft":
                    this.borderLeft = (LineFormat) value;
                    return value;
                case "IsRendered":
                    // The value is cast to Boolean before conversion, so a value of any other type
                    // throws ClassCastException.
                    this.isRendered = ObjectHelper.toBoolean((Boolean) value);
                    return value;
                case "ElementIndex":
                    this.elementIndex = ObjectHelper.toInt(value);
                    return value;
                default:
                    break;
            }
        }
        return super.setMember(name, value, aliasingReturnType);
    }


    @Override
    public Object getMember(String name, boolean createIfMissed, boolean skipEvents, boolean aliasingReturnType) {
        if (name != null) {
            switch (name) {
                case "Left":
                    // Numeric fields come back boxed as Double or Integer; getDoubleMember gives
                    // the same values without boxing.
                    return left;
                case "Top":
                    return top;
                case "Right":
                    return right;
                case "Bottom":
                    return bottom;
                // The plain property name returns the computed value now. The get_ name returns a
                // MemberAccessor that calls back later through invokeMember under that same
                // string.
                case "Width":
                    return getWidth();
                case "get_Width":
                    return new MemberAccessor(this, "get_Width");
                case "Height":
                    return getHeight();
                case "get_Height":
                    return new MemberAccessor(this, "get_Height");
                case "CenterX":
                    return getCenterX();
                case "get_CenterX":
                    return new MemberAccessor(this, "get_CenterX");
                case "CenterY":
                    return getCenterY();
                case "get_CenterY":
                    return new MemberAccessor(this, "get_CenterY");
                case "BackgroundColor":
                    return backgroundColor;
                case "BorderTop":
                    return borderTop;
                case "BorderRight":
                    return borderRight;
                case "BorderBottom":
                    return borderBottom;
                case "BorderLeft":
                    return borderLeft;
                case "IsRendered":
                    return isRendered;
                // These method names only ever give back an accessor. Each string has to match a
                // case in invokeMember exactly, or the later call goes to the base class.
                case "coordinatesToString":
                    return new MemberAccessor(this, "coordinatesToString");
                case "getCalculatedTop":
                    return new MemberAccessor(this, "getCalculatedTop");
                case "getCalculatedBottom":
                    return new MemberAccessor(this, "getCalculatedBottom");
                // The accessor carries this exact spelling, and the matching case in invokeMember
                // runs getCalculatedHeight.
                case "getCaculatedHeight":
                    return new MemberAccessor(this, "getCaculatedHeight");
                // The border checks are reachable both ways: HasTopBorder gives the boolean now,
                // and get_HasTopBorder gives an accessor.
                case "get_HasTopBorder":
                    return new MemberAccessor(this, "get_HasTopBorder");
                case "HasTopBorder":
                    return hasTopBorder();
                case "get_HasRightBorder":
                    return new MemberAccessor(this, "get_HasRightBorder");
                case "HasRightBorder":
                    return hasRightBorder();
                case "get_HasBottomBorder":
                    return new MemberAccessor(this, "get_HasBottomBorder");
                case "HasBottomBorder":
                    return hasBottomBorder();
                case "get_HasLeftBorder":
                    return new MemberAccessor(this, "get_HasLeftBorder");
                case "HasLeftBorder":
                    return hasLeftBorder();
                case "ElementIndex":
                    return elementIndex;
                default:
                    break;
            }
        }
        return super.getMember(name, createIfMissed, skipEvents, aliasingReturnType);
    }


    @Override
    public double getDoubleMember(String name, boolean createIfMissed, boolean skipEvents) {
        if (name != null) {
            switch (name) {
                case "Left":
                    return left;
                case "Top":
                    return top;
                case "Right":
                    return right;
                case "Bottom":
                    return bottom;
                case "Width":
                    return getWidth();
                case "Height":
                    return getHeight();
                case "CenterX":
                    return getCenterX();
                case "CenterY":
                    return getCenterY();
                case "ElementIndex":
                    // The int index is widened to double, so -1 comes back as -1.0.
                    return elementIndex;
                default:
                    break;
            }
        }
        return super.getDoubleMember(name, createIfMissed, skipEvents);
    }


    @Override
    public Object invokeMember(String name, Object[] parameters) {
        if (name != null) {
            switch (name) {
                case "coordinatesToString":
                    return coordinatesToString();
                case "get_HasTopBorder":
                    return hasTopBorder();
                case "get_Width":
                    return getWidth();
                case "get_Height":
                    return getHeight();
                case "get_CenterX":
                    return getCenterX();
                case "get_CenterY":
                    return getCenterY();
                case "getCalculatedTop":
                    return getCalculatedTop();
                case "getCalculatedBottom":
                    return getCalculatedBottom();
                case "get_HasRightBorder":
                    return hasRightBorder();
                case "get_HasBottomBorder":
                    return hasBottomBorder();
                case "get_HasLeftBorder":
                    return hasLeftBorder();
                case "getCaculatedHeight":
                    return getCalculatedHeight();
                default:
                    break;
            }
        }
        return super.invokeMember(name, parameters);
    }


    @Override
    public void collectMemberNames(ObjectList<String> names) {
        // Lists the property names only. The method accessor names such as get_Width or
        // coordinatesToString are not included.
        names.add("ElementIndex");
        names.add("IsRendered");
        names.add("HasLeftBorder");
        names.add("HasBottomBorder");
        names.add("HasRightBorder");
        names.add("HasTopBorder");
        names.add("BorderLeft");
        names.add("BorderBottom");
        names.add("BorderRight");
        names.add("BorderTop");
        names.add("BackgroundColor");
        names.add("CenterY");
        names.add("CenterX");
        names.add("Height");
        names.add("Width");
        names.add("Bottom");
        names.add("Top");
        names.add("Left");
        names.add("Right");
        super.collectMemberNames(names);
    }


}
