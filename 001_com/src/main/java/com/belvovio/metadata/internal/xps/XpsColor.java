package com.belvovio.metadata.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.FontShorthandCaptures;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.FontShorthandGroups;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.FontShorthandParser;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.FontShorthandResult;

import java.awt.Color;

/**
 * Base of the colour values parsed from XPS colour strings. parse tries three syntaxes in a fixed
 * order: "#" hex, "sc#" floating-point components, then a ContextColor with a profile name. It
 * throws ArgumentException2 when none of them matches. The hex and scRGB forms produce
 * XpsRgbColor, and the context form resolves its colour space through the named profile part. Each
 * instance also carries a disposed flag that checkNotDisposed turns into an IllegalStateException
 * once dispose has been called.
 */
public abstract class XpsColor {
    private static final String numberPattern = "(\\-?(([0-9]+(\\.[0-9]+)?)|(\\.[0-9]+)))";
    private static final FontShorthandParser hashPattern;
    private static final FontShorthandParser scPattern;
    private static final FontShorthandParser contextColorPattern;
    float[] components;
    private boolean disposed = false;

    XpsColor() {
    }

    public abstract Color toColor();

    /**
     * The one-element array is an out-parameter. Each tryParse method clears it and fills it only
     * on success.
     */
    static XpsColor parse(XpsContext context, String value) {
        XpsColor[] color = new XpsColor[1];
        if (tryParseHex(value, color)) {
            return color[0];
        }
        if (tryParseScRgb(value, color)) {
            return color[0];
        }
        // Reached only when the value is neither a hex nor an scRGB form. Group 1 is the profile
        // name, group 2 the optional alpha, and group 8 captures each listed component.
        FontShorthandResult contextColorPart = contextColorPattern.match(value);
        if (contextColorPart.isSuccess()) {
            String profileName = contextColorPart.getGroups().get(1).getValue();
            float[] components;
            // -1 marks that no alpha was given, which selects the ContextColor constructor without
            // an alpha argument.
            float alpha = -1.0f;
            int curComponent = 0;
            if (contextColorPart.getGroups().get(2).getCaptures().size() > 0) {
                alpha = XpsGeometryParser.parseFloat(contextColorPart.getGroups().get(2).getCaptures().get(0).getValue());
            }
            FontShorthandCaptures captures = contextColorPart.getGroups().get(8).getCaptures();
            components = new float[captures.size()];
            for (int i = 0; i < captures.size(); i++) {
                components[curComponent] = XpsGeometryParser.parseFloat(captures.get(i).getValue());
                curComponent++;
            }
            if (alpha < 0.0f) {
                // The profile name is opened as a part through the context, and its URI is what
                // gets resolved to a colour space.
                return new ContextColor(XpsColorProfile.resolveColorSpace(context, context.openPart(profileName).getUri(), false), components);
            }
            return new ContextColor(XpsColorProfile.resolveColorSpace(context, context.openPart(profileName).getUri(), false), alpha, components);
        }
        throw new ArgumentException2(StringHelper.format("The color contains incorrect symbols: {0}", new Object[]{value}));
    }

    private static boolean tryParseHex(String originalValue, XpsColor[] outColor) {
        boolean valid = false;
        String value = originalValue.trim();
        outColor[0] = null;
        if (!value.startsWith("#")) {
            return false;
        }
        // Seven characters is "#" plus six hex digits and gives an opaque colour. Nine characters
        // also carries alpha and uses Color's alpha-aware constructor. Any other length returns
        // false.
        if (value.length() == 7) {
            Color c = new Color(IntFormatter.parseHex(value.substring(1), 515));
            outColor[0] = new XpsRgbColor(c.getRed(), c.getGreen(), c.getBlue());
            valid = true;
        } else if (value.length() == 9) {
            // Fallback colour that is kept if the nine-character hex cannot be parsed.
            Color c = Color.BLUE;
            try {
                c = new Color(IntFormatter.parseHex(value.substring(1), 515), true);
            } catch (Exception e) {
            }
            outColor[0] = new XpsRgbColor(c.getAlpha(), c.getRed(), c.getGreen(), c.getBlue());
            valid = true;
        }
        return valid;
    }

    private static boolean tryParseScRgb(String originalValue, XpsColor[] outColor) {
        boolean valid = false;
        String value = originalValue.trim();
        outColor[0] = null;
        if (!value.startsWith("sc#")) {
            return false;
        }
        // The prefix check uses the trimmed text, but the pattern is matched against the untrimmed
        // original.
        FontShorthandResult contextColorPart = scPattern.match(originalValue);
        if (contextColorPart.isSuccess()) {
            FontShorthandGroups groups = contextColorPart.getGroups();
            float alpha = 1.0f;
            // An empty group 2 means only three numbers were given. Alpha then stays 1.0, whereas
            // "sc#0.5,1,0,0" gives alpha 0.5 and red 1, green 0, blue 0.
            if (!groups.get(2).getValue().equals("")) {
                alpha = XpsGeometryParser.parseFloat(groups.get(2).getValue());
            }
            float red = XpsGeometryParser.parseFloat(groups.get(3).getValue());
            float green = XpsGeometryParser.parseFloat(groups.get(4).getValue());
            float blue = XpsGeometryParser.parseFloat(groups.get(5).getValue());
            outColor[0] = new XpsRgbColor(alpha, red, green, blue);
            valid = true;
        }
        return valid;
    }
    /**
     * Scales a 0-1 component to a byte value, clamping at the top and truncating. For example, 0.5
     * becomes 127 and 1.2 becomes 255.
     */
    static int scaleToByte(double value) {
        value *= 255.0;
        return (value > 255.0) ? 255 : ((int)value);
    }

    abstract XpsColor duplicate();

    /**
     * Called first by operations that must refuse to run on a disposed colour.
     */
    void checkNotDisposed() {
        if (!disposed) {
            return;
        }
        throw new IllegalStateException("The color is disposed! No operation allowed on it.");
    }

    void dispose() {
        disposed = true;
    }

    static {
        // The three patterns are compiled once when the class loads and shared by all parse calls.
        hashPattern = new FontShorthandParser("(?:#)+(.*)?$", 66);
        scPattern = new FontShorthandParser(StringHelper.format("sc#({0}[ ]*,)?{1}[ ]*,{2}[ ]*,{3}", new Object[]{"[\\p{Blank}]*([-+]?[0-9]*\\.?[0-9]*)", "[\\p{Blank}]*([-+]?[0-9]*\\.?[0-9]*)", "[\\p{Blank}]*([-+]?[0-9]*\\.?[0-9]*)", "[\\p{Blank}]*([-+]?[0-9]*\\.?[0-9]*)"}), 66);
        contextColorPattern = new FontShorthandParser("[ ]*ContextColor[ ]+(.*)[ ]+(\\-?(([0-9]+(\\.[0-9]+)?)|(\\.[0-9]+)))?,?(((\\-?(([0-9]+(\\.[0-9]+)?)|(\\.[0-9]+)))),?)+", 66);
    }
}
