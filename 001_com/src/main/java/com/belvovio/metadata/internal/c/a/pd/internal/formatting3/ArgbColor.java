/*
 * Stores a color as an eight-character ARGB hex string, alpha first, and keeps three flags (black,
 * white, transparent) that setColor works out from that string. An instance is built either from a
 * hex string or, when the string is null, from an int that setColorInt turns into eight hex digits
 * and passes on to setColor. Like other LayoutBase types, it exposes itself by name: getMember
 * returns field values or MemberAccessor handles, and invoke runs the methods. setMember writes
 * fields directly and does not recompute the flags, so a color written that way can disagree with
 * isBlack, isWhite and transparent.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.formatting3;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.StringCompare;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;

/**
 * Represents the extended ARGB color.
 */
public class ArgbColor extends LayoutBase {
    
    /**
     * Int form of BLACK_HEX; with the alpha byte at FF the sign bit is set, so the Java int value
     * is negative.
     */
    public static int BLACK_ARGB = 0xFF000000;
    
    /**
     * Int form of WHITE_HEX, which is -1 as a Java int because every bit is set.
     */
    public static int WHITE_ARGB = 0xFFFFFFFF;
    /**
     * Represent ARGB string value of black.
     */
    public static String BLACK_HEX = "FF000000";
    /**
     * Represent ARGB string value of white.
     */
    public static String WHITE_HEX = "FFFFFFFF";
    /**
     * Represent ARGB string value of transparent.
     */
    public static String TRANSPARENT_HEX = "00FFFFFF";
    /**
     * Indicating the color is transparent.
     */
    public boolean transparent;
    
    /**
     * Eight hex characters, alpha first; getRGBString drops the first two.
     */
    public String colorARGB;
    /**
     * Indicating the color is black.
     */
    
    public boolean black;
    /**
     * Indicating the color is white.
     */
    
    public boolean white;
    
    /**
     * Sets nothing: colorARGB stays null and all three flags stay false.
     */
    public ArgbColor(Context context) {
    }
    
    public ArgbColor(String value, Object optionalValue) {
        ArgbColor.initialize(this, value, optionalValue);
    }
    
    /**
     * Initializes a new instance of the ArgbColor class.
     */
    protected static void initialize(ArgbColor target, String value, Object optionalValue) {
        // setColor clears this flag as well, so this line only matters for the setColorInt path as
        // far as it reaches setColor.
        target.transparent = false;
        if (value != null) {
            // setColor already stores colorARGB and returns its argument, so this assignment
            // writes the same string again.
            target.colorARGB = target.setColor(value);
        }
        else {
            // The int path is taken only for a null string; for example, new ArgbColor(null,
            // 0xFF000000) converts the int to eight hex digits before the flags are derived.
            target.colorARGB = target.setColorInt(ObjectHelper.toInt(optionalValue));
        }
    }
    
    /**
     * Create a black color instance.
     */
    public static ArgbColor createBlack() {
        return new ArgbColor(ObjectHelper.asString(BLACK_HEX), null);
    }
    
    /**
     * Create a white color instance.
     */
    public static ArgbColor createWhite() {
        return new ArgbColor(ObjectHelper.asString(WHITE_HEX), null);
    }
    
    /**
     * Create a transparent color instance.
     */
    public static ArgbColor createTransparent() {
        return new ArgbColor(ObjectHelper.asString(TRANSPARENT_HEX), null);
    }
    
    /**
     * Return the ARGB string data of the color.
     */
    public String getARGBString() {
        return colorARGB;
    }
    
    /**
     * Return the RGB string value of the color.
     */
    public String getRGBString() {
        // Drops the two alpha characters; for example, "FF336699" gives "336699".
        return StringCompare.substring(colorARGB, 2, null);
    }
    
    /**
     * If the color is pure black.
     */
    public boolean isBlack() {
        // Returns the stored flag without recomputing it, so it reflects the last setColor call or
        // a direct write through setMember.
        return black;
    }

    /**
     * If the color is pure white.
     */
    public boolean isWhite() {
        return white;
    }
    
    /**
     * Set the Argbcolor members using the color ARGB string.
     */
    public String setColor(String color) {
        // Storing the string comes first because every check below reads colorARGB; the flags are
        // then derived afresh each call.
        colorARGB = color;
        transparent = false;
        // Example traces: "FF000000" gives black true and white false; "FFFFFFFF" gives white true
        // and black false; "80FF0000" leaves all three flags false.
        if (ObjectHelper.stringEquals(colorARGB, "FF000000")) {
            black = true;
            white = false;
        }
        else {
            black = false;
            if (ObjectHelper.stringEquals(colorARGB, "FFFFFFFF")) {
                white = true;
            }
            else {
                // Any alpha of "00" marks the color transparent whatever its RGB part, as with
                // "00FFFFFF". The flag is cleared at the start of setColor and set again here.
                if (ObjectHelper.stringEquals(StringCompare.substring(colorARGB, 0, Integer.valueOf(2)), "00")) {
                    transparent = true;
                }
                // White is also cleared in the black branch, so at most one of the two flags is true.
                white = false;
            }
        }
        // Returns the argument itself, which setColorInt relies on to keep colorARGB equal to what
        // was stored here.
        return color;
    }
    
    /**
     * Set the Argbcolor members using the color ARGB value.
     */
    public String setColorInt(int color) {
        // The int is formatted to eight hex digits and stored through setColor, so the flags are
        // derived just as for a string color.
        colorARGB = setColor(com.belvovio.metadata.internal.c.a.pd.internal.util.DoubleComparer.toHexString(color,
            Integer.valueOf(8)));
        return colorARGB;
    }
    
    @Override
    public Object setMember(String identifier, Object value, boolean d) {
        // Names are matched exactly: lowercase isBlack and isWhite write the fields, while
        // IsTransparent is capitalised. Values are stored directly, with no flag recomputation.
        boolean invokeBase = true;
        if (identifier != null) {
            switch (identifier) {
                case "IsTransparent":
                    this.transparent = ObjectHelper.toBoolean((Boolean) value);
                    invokeBase = false;
                    return value;
                case "colorARGB":
                    // Replaces the color without calling setColor, so black, white and transparent
                    // keep their earlier values.
                    this.colorARGB = ObjectHelper.asString(value);
                    invokeBase = false;
                    return value;
                case "isBlack":
                    this.black = ObjectHelper.toBoolean((Boolean) value);
                    invokeBase = false;
                    return value;
                case "isWhite":
                    this.white = ObjectHelper.toBoolean((Boolean) value);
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
                // IsBlack and IsWhite return the property value, which is the same field read by
                // the lowercase names further down.
                case "IsBlack":
                    result = this.isBlack();
                    invokeBase = false;
                    return result;
                case "IsWhite":
                    result = this.isWhite();
                    invokeBase = false;
                    return result;
                // The get_ and method names return MemberAccessor handles; invoke below runs the
                // same names.
                case "get_IsBlack":
                    result = new MemberAccessor(this, "get_IsBlack");
                    invokeBase = false;
                    return result;
                case "get_IsWhite":
                    result = new MemberAccessor(this, "get_IsWhite");
                    invokeBase = false;
                    return result;
                case "getARGBString":
                    result = new MemberAccessor(this, "getARGBString");
                    invokeBase = false;
                    return result;
                case "getRGBString":
                    result = new MemberAccessor(this, "getRGBString");
                    invokeBase = false;
                    return result;
                case "setColorInt":
                    result = new MemberAccessor(this, "setColorInt");
                    invokeBase = false;
                    return result;
                case "setColor":
                    result = new MemberAccessor(this, "setColor");
                    invokeBase = false;
                    return result;
                case "IsTransparent":
                    result = this.transparent;
                    invokeBase = false;
                    return result;
                case "colorARGB":
                    result = this.colorARGB;
                    invokeBase = false;
                    return result;
                case "isBlack":
                    result = this.black;
                    invokeBase = false;
                    return result;
                case "isWhite":
                    result = this.white;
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
    public Object invoke(String identifier, Object[] parameters) {
        boolean invokeBase = true;
        Object result = null;
        if (identifier != null) {
            switch (identifier) {
                case "get_IsBlack":
                    result = this.isBlack();
                    invokeBase = false;
                    return result;
                case "get_IsWhite":
                    result = this.isWhite();
                    invokeBase = false;
                    return result;
                case "getARGBString":
                    result = this.getARGBString();
                    invokeBase = false;
                    return result;
                case "getRGBString":
                    result = this.getRGBString();
                    invokeBase = false;
                    return result;
                case "setColorInt":
                    // Both setters read parameters[0], so they need at least one argument.
                    result = this.setColorInt(ObjectHelper.toInt(parameters[0]));
                    invokeBase = false;
                    return result;
                case "setColor":
                    result = this.setColor(ObjectHelper.asString(parameters[0]));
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
        // Lists field and property names only; method names reached through MemberAccessor are not
        // added.
        lst.add("isWhite");
        lst.add("isBlack");
        lst.add("colorARGB");
        lst.add("IsTransparent");
        lst.add("IsWhite");
        lst.add("IsBlack");
        super.collectNames(lst);
    }
}
