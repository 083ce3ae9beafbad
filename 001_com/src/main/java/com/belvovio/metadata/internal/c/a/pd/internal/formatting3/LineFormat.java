/*
 * Holds the format of one line: width, X and Y position, an eight-character ARGB color string, and
 * double and bold flags. initialize sets the defaults, setLineProperties copies width, color and
 * flags from another object by member name, and isEqual compares two formats on a subset of the
 * fields. The members are exposed by name in two forms: setMember and getMember each have an
 * Object overload covering every member and a double overload covering only X, Y and LineWidth.
 * Unknown names go on to LayoutBase.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.formatting3;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.StringCompare;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;

/**
 * Contains the details concerning the format of a line.
 */
public class LineFormat extends LayoutBase {
    /**
     * Starts at 0.5 after initialize.
     */
    public double lineWidth;
    /**
     * Both coordinates start at -1 after initialize; setLineProperties never changes them.
     */
    public double pointX;
    public double pointY;
    /**
     * Defaults to "00000000", which isBlack counts as black.
     */
    public String color;
    public boolean isDouble;
    public boolean isBold;

    /**
     * Sets nothing, so color stays null and the numbers and flags stay zero or false.
     */
    public LineFormat(Context context) {
    }

    public LineFormat() {
        initialize(this);
    }

    /**
     * Initializes a new instance of the LineFormat class.
     */
    protected static void initialize(LineFormat target) {
        target.lineWidth = 0.5;
        target.pointX = -1;
        target.pointY = -1;
        target.isDouble = false;
        target.isBold = false;
        target.color = "00000000";
    }

    /**
     * Determines whether the given format has the same X position, line width and color.
     */
    public boolean isEqual(LineFormat value) {
        // Only pointX, lineWidth and color are compared, with exact double equality; pointY,
        // isDouble and isBold are ignored. A null argument throws NullPointerException.
        if ((pointX == value.pointX) && (lineWidth == value.lineWidth)) {
            return ObjectHelper.stringEquals(value.color, color);
        }
        return false;
    }

    /**
     * Determines whether the line color is black, opaque or fully transparent.
     */
    public boolean isBlack() {
        // True for exactly two strings: "00000000" (the default) and "FF000000". A fresh
        // LineFormat therefore reports black, while "80000000" does not.
        if (!ObjectHelper.stringEquals(color, "00000000")) {
            return ObjectHelper.stringEquals(color, "FF000000");
        }
        return true;
    }

    /**
     * Gets the line color without its alpha part.
     */
    public String getColorRGB() {
        // Drops the two alpha characters; for example, "FF336699" gives "336699".
        return StringCompare.substring(color, 2, null);
    }

    /**
     * Copies the line properties from the given state object.
     */
    public void setLineProperties(Object lineFormatState) {
        // The source members are read as lowercase color, isDouble and isBold, but capitalised
        // LineWidth; pointX and pointY are left unchanged.
        color = ObjectHelper.asString(ObjectHelper.getMemberValue(lineFormatState, "color", true));
        isDouble = ObjectHelper.toBoolean((Boolean) ObjectHelper.getMemberValue(lineFormatState, "isDouble", true));
        lineWidth = ObjectHelper.getDoubleMember(lineFormatState, "LineWidth", true);
        isBold = ObjectHelper.toBoolean((Boolean) ObjectHelper.getMemberValue(lineFormatState, "isBold", true));
    }

    @Override
    public double setMember(String identifier, double value, boolean d) {
        boolean invokeBase = true;
        if (identifier != null) {
            switch (identifier) {
                case "X":
                    this.pointX = value;
                    invokeBase = false;
                    return value;
                case "Y":
                    this.pointY = value;
                    invokeBase = false;
                    return value;
                case "LineWidth":
                    this.lineWidth = value;
                    invokeBase = false;
                    return value;
            }
        }
        if (invokeBase) {
            return super.setMember(identifier, value, d);
        }
        return value;
    }

    @Override
    public Object setMember(String identifier, Object value, boolean d) {
        boolean invokeBase = true;
        if (identifier != null) {
            switch (identifier) {
                case "IsBold":
                    // The value is cast to Boolean first, so any other type throws
                    // ClassCastException.
                    this.isBold = ObjectHelper.toBoolean((Boolean) value);
                    invokeBase = false;
                    return value;
                case "IsDouble":
                    this.isDouble = ObjectHelper.toBoolean((Boolean) value);
                    invokeBase = false;
                    return value;
                case "X":
                    this.pointX = ObjectHelper.toDouble(value);
                    invokeBase = false;
                    return value;
                case "Y":
                    this.pointY = ObjectHelper.toDouble(value);
                    invokeBase = false;
                    return value;
                case "Color":
                    this.color = ObjectHelper.asString(value);
                    invokeBase = false;
                    return value;
                case "LineWidth":
                    this.lineWidth = ObjectHelper.toDouble(value);
                    invokeBase = false;
                    return value;
            }
        }
        if (invokeBase) {
            return super.setMember(identifier, value, d);
        }
        return value;
    }

    @Override
    public Object getMember(String identifier, boolean d, boolean f, boolean f1) {
        boolean invokeBase = true;
        Object result = null;
        if (identifier != null) {
            switch (identifier) {
                case "IsBold":
                    result = this.isBold;
                    invokeBase = false;
                    return result;
                case "IsDouble":
                    result = this.isDouble;
                    invokeBase = false;
                    return result;
                // IsBlack is computed by isBlack() on every read rather than stored.
                case "IsBlack":
                    result = this.isBlack();
                    invokeBase = false;
                    return result;
                case "get_IsBlack":
                    result = new MemberAccessor(this, "get_IsBlack");
                    invokeBase = false;
                    return result;
                case "X":
                    result = this.pointX;
                    invokeBase = false;
                    return result;
                case "Y":
                    result = this.pointY;
                    invokeBase = false;
                    return result;
                case "Color":
                    result = this.color;
                    invokeBase = false;
                    return result;
                case "LineWidth":
                    result = this.lineWidth;
                    invokeBase = false;
                    return result;
                case "setLineProperties":
                    result = new MemberAccessor(this, "setLineProperties");
                    invokeBase = false;
                    return result;
                case "getColorRGB":
                    result = new MemberAccessor(this, "getColorRGB");
                    invokeBase = false;
                    return result;
                case "isEqual":
                    result = new MemberAccessor(this, "isEqual");
                    invokeBase = false;
                    return result;
            }
        }
        if (invokeBase) {
            return super.getMember(identifier, d, f, f1);
        }
        return result;
    }

    @Override
    public double getMember(String identifier, boolean d, boolean f) {
        boolean invokeBase = true;
        double result = 0.0;
        if (identifier != null) {
            switch (identifier) {
                case "X":
                    result = this.pointX;
                    invokeBase = false;
                    return result;
                case "Y":
                    result = this.pointY;
                    invokeBase = false;
                    return result;
                case "LineWidth":
                    result = this.lineWidth;
                    invokeBase = false;
                    return result;
            }
        }
        if (invokeBase) {
            return super.getMember(identifier, d, f);
        }
        return result;
    }

    @Override
    public Object invoke(String identifier, Object[] parameters) {
        boolean invokeBase = true;
        Object result = null;
        if (identifier != null) {
            switch (identifier) {
                case "get_IsBlack":
                    result = this.isBlack();
                    invokeBase = false;
                    return result;
                case "setLineProperties":
                    // setLineProperties returns nothing, so the switch breaks instead of
                    // returning, and the method falls through to return a null result without
                    // calling the base.
                    this.setLineProperties(parameters[0]);
                    invokeBase = false;
                    break;
                case "getColorRGB":
                    result = this.getColorRGB();
                    invokeBase = false;
                    return result;
                case "isEqual":
                    // parameters[0] must be a LineFormat; any other type throws
                    // ClassCastException.
                    result = this.isEqual((com.belvovio.metadata.internal.c.a.pd.internal.formatting3.LineFormat) parameters[0]);
                    invokeBase = false;
                    return result;
            }
        }
        if (invokeBase) {
            return super.invoke(identifier, parameters);
        }
        return result;
    }

    @Override
    public void collectNames(ObjectList<String> lst) {
        // Lists property names only; method names such as isEqual and getColorRGB are reachable by
        // getMember but are not collected.
        lst.add("Y");
        lst.add("X");
        lst.add("IsBold");
        lst.add("IsDouble");
        lst.add("IsBlack");
        lst.add("Color");
        lst.add("LineWidth");
        super.collectNames(lst);
    }
}
