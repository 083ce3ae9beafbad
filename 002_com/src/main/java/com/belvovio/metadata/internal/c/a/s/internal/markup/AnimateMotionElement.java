/*
 * Holds the attributes of one motion-animation element: the reader constructor fills fields from
 * the element's attributes and then skips the element, and write emits them back out. No child
 * content is stored or written. Fields start from resetDefaults. On output, any attribute that
 * equals its default or is still null is left out, except smil:attributeName, which is written
 * every time. Enumerated attributes are kept as ints through the converter classes and turned back
 * to text by the matching format call, so a read-then-write pass reproduces each non-default value
 * in a fixed attribute order.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.writer.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class AnimateMotionElement extends ChartElementBase {
    private String path;
    private String origin;
    private int calcMode;
    private String targetElement;
    private String subItem;
    private String attributeName;
    private int accumulate;
    private int additive;
    private String values;
    private String formula;
    private String to;
    private String from;
    private String by;
    private String begin;
    private String end;
    private String dur;
    private String repeatDur;
    private String repeatCount;
    private int restart;
    private int restartDefault;
    private int fill;
    private int fillDefault;
    private double accelerate;
    private double decelerate;
    private boolean autoReverse;
    private String keyTimes;
    private String keySplines;
    /**
     * The enum defaults are computed once by parsing their text names. This gives write the same
     * int that the converter yields for that name, so an attribute parsed to the default value is
     * dropped on output.
     */
    public static final int DEFAULT_CALC_MODE = CalcModeConverter.parse("paced");
    public static final int DEFAULT_RESTART = RestartConverter.parse("default");
    public static final int DEFAULT_RESTART_DEFAULT = RestartDefaultConverter.parse("inherit");
    /**
     * A name's position in this table is the case number used in the constructor's switch.
     * Inserting or reordering a name shifts every later case and would route values into the wrong
     * field.
     */
    private static final AttributeNameTable ATTRIBUTE_NAMES =
            new AttributeNameTable("svg:path", "svg:origin", "smil:calcMode", "smil:targetElement",
                    "anim:sub-item", "smil:attributeName", "smil:accumulate", "smil:additive",
                    "smil:values", "anim:formula", "smil:to", "smil:from", "smil:by", "smil:begin",
                    "smil:end", "smil:dur", "smil:repeatDur", "smil:repeatCount", "smil:restart",
                    "smil:restartDefault", "smil:fill", "smil:fillDefault", "smil:accelerate",
                    "smil:decelerate", "smil:autoReverse", "smil:keyTimes", "smil:keySplines");

    /**
     * Defaults are set before the attribute pass, so any attribute absent from the markup keeps
     * its default. After the attributes, skipElement is called so the reader leaves this element
     * without storing any content.
     */
    public AnimateMotionElement(XmlNodeReader reader) {
        resetDefaults();
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String localName, String value) {
                // Maps the attribute name to its table position. Any name not in the table falls
                // to default and returns false, so the matcher does not handle it.
                switch (ATTRIBUTE_NAMES.indexOf(localName)) {
                    case 0: {
                        path = value;
                        return true;
                    }
                    case 1: {
                        origin = value;
                        return true;
                    }
                    case 2: {
                        // Enumerated values such as calcMode are converted to ints here and the
                        // input text is discarded. On write, the converter's formatted form is
                        // produced, not the original string.
                        calcMode = CalcModeConverter.parse(value);
                        return true;
                    }
                    case 3: {
                        targetElement = value;
                        return true;
                    }
                    case 4: {
                        subItem = value;
                        return true;
                    }
                    case 5: {
                        attributeName = value;
                        return true;
                    }
                    case 6: {
                        accumulate = AccumulateConverter.parse(value);
                        return true;
                    }
                    case 7: {
                        additive = AdditiveConverter.parse(value);
                        return true;
                    }
                    case 8: {
                        values = value;
                        return true;
                    }
                    case 9: {
                        formula = value;
                        return true;
                    }
                    case 10: {
                        to = value;
                        return true;
                    }
                    case 11: {
                        from = value;
                        return true;
                    }
                    case 12: {
                        by = value;
                        return true;
                    }
                    case 13: {
                        begin = value;
                        return true;
                    }
                    case 14: {
                        end = value;
                        return true;
                    }
                    case 15: {
                        dur = value;
                        return true;
                    }
                    case 16: {
                        repeatDur = value;
                        return true;
                    }
                    case 17: {
                        repeatCount = value;
                        return true;
                    }
                    case 18: {
                        restart = RestartConverter.parse(value);
                        return true;
                    }
                    case 19: {
                        restartDefault = RestartDefaultConverter.parse(value);
                        return true;
                    }
                    case 20: {
                        fill = FillConverter.parse(value);
                        return true;
                    }
                    case 21: {
                        fillDefault = FillDefaultConverter.parse(value);
                        return true;
                    }
                    case 22: {
                        // Parsed to a double. A parsed 0.0 cannot be told apart from an absent
                        // attribute, so it is not written back.
                        accelerate = parseDouble(value);
                        return true;
                    }
                    case 23: {
                        decelerate = parseDouble(value);
                        return true;
                    }
                    case 24: {
                        // Parsed with XmlBooleanParser. Only a true result survives a round trip,
                        // because write emits this attribute only when it is true.
                        autoReverse = XmlBooleanParser.parseBoolean(value);
                        return true;
                    }
                    case 25: {
                        keyTimes = value;
                        return true;
                    }
                    case 26: {
                        keySplines = value;
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        // Runs after the attribute pass so the reader is moved past this element once its
        // attributes have been taken.
        skipElement(reader);
    }

    /**
     * Creates an element holding only defaults. attributeName stays null here, yet write passes it
     * to writeAttribute with no null check.
     */
    public AnimateMotionElement() {
        resetDefaults();
    }

    /**
     * Only the non-string fields get defaults; every string field stays null, and write treats
     * null as absent. accumulate, additive, fill and fillDefault default to 0, matching the != 0
     * checks in write.
     */
    private void resetDefaults() {
        calcMode = DEFAULT_CALC_MODE;
        accumulate = 0;
        additive = 0;
        restart = DEFAULT_RESTART;
        restartDefault = DEFAULT_RESTART_DEFAULT;
        fill = 0;
        fillDefault = 0;
        accelerate = 0.0;
        decelerate = 0.0;
        autoReverse = false;
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        if (path != null) {
            writer.writeAttribute("svg:path", path);
        }
        if (origin != null) {
            writer.writeAttribute("svg:origin", origin);
        }
        // Example: calcMode parsed from "paced" equals DEFAULT_CALC_MODE and is omitted. Any other
        // parsed mode is turned back into text by CalcModeConverter.format.
        if (calcMode != DEFAULT_CALC_MODE) {
            writer.writeAttribute("smil:calcMode", CalcModeConverter.format(calcMode));
        }
        if (targetElement != null) {
            writer.writeAttribute("smil:targetElement", targetElement);
        }
        if (subItem != null) {
            writer.writeAttribute("anim:sub-item", subItem);
        }
        // This is the only string attribute written without a null guard.
        writer.writeAttribute("smil:attributeName", attributeName);
        if (accumulate != 0) {
            writer.writeAttribute("smil:accumulate", AccumulateConverter.format(accumulate));
        }
        if (additive != 0) {
            writer.writeAttribute("smil:additive", AdditiveConverter.format(additive));
        }
        if (values != null) {
            writer.writeAttribute("smil:values", values);
        }
        if (formula != null) {
            writer.writeAttribute("anim:formula", formula);
        }
        if (to != null) {
            writer.writeAttribute("smil:to", to);
        }
        if (from != null) {
            writer.writeAttribute("smil:from", from);
        }
        if (by != null) {
            writer.writeAttribute("smil:by", by);
        }
        if (begin != null) {
            writer.writeAttribute("smil:begin", begin);
        }
        if (end != null) {
            writer.writeAttribute("smil:end", end);
        }
        if (dur != null) {
            writer.writeAttribute("smil:dur", dur);
        }
        if (repeatDur != null) {
            writer.writeAttribute("smil:repeatDur", repeatDur);
        }
        if (repeatCount != null) {
            writer.writeAttribute("smil:repeatCount", repeatCount);
        }
        // restart and restartDefault are compared with their parsed defaults rather than 0. A
        // value read as "default" or "inherit" respectively is therefore not written.
        if (restart != DEFAULT_RESTART) {
            writer.writeAttribute("smil:restart", RestartConverter.format(restart));
        }
        if (restartDefault != DEFAULT_RESTART_DEFAULT) {
            writer.writeAttribute("smil:restartDefault", RestartDefaultConverter.format(restartDefault));
        }
        if (fill != 0) {
            writer.writeAttribute("smil:fill", FillConverter.format(fill));
        }
        if (fillDefault != 0) {
            writer.writeAttribute("smil:fillDefault", FillDefaultConverter.format(fillDefault));
        }
        // Compared exactly with 0.0. For example, 0.25 is written through formatDouble, while 0.0
        // or -0.0 (equal to 0.0 under ==) is dropped.
        if (accelerate != 0.0) {
            writer.writeAttribute("smil:accelerate", XmlBooleanParser.formatDouble(accelerate));
        }
        if (decelerate != 0.0) {
            writer.writeAttribute("smil:decelerate", XmlBooleanParser.formatDouble(decelerate));
        }
        // Only true is written, since false is the default set in resetDefaults.
        if (autoReverse) {
            writer.writeAttribute("smil:autoReverse", autoReverse ? "true" : "false");
        }
        if (keyTimes != null) {
            writer.writeAttribute("smil:keyTimes", keyTimes);
        }
        if (keySplines != null) {
            writer.writeAttribute("smil:keySplines", keySplines);
        }
        writer.writeEndElement();
    }
}
