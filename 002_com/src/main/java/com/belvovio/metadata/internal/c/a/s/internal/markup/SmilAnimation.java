/*
 * Reads and writes an animation element whose settings are all attributes with smil: or anim:
 * prefixes. The reading constructor resets the defaults and then stores each recognised attribute.
 * Nine keep their raw text, six enumerated ones become int codes through their converters, two
 * become doubles and one becomes a boolean. write reverses this: it emits a string only when it is
 * non-null (attributeName aside) and an enum, number or flag only when it differs from its
 * default. So a default that came from a missing attribute is also absent from the output.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.internal.util.StringIndexMap;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class SmilAnimation extends ChartElementBase {
    /**
     * String fields hold the attribute text exactly as read and are null when that attribute is
     * absent.
     */
    private String targetElement;
    private String subItem;
    private String attributeName;
    private String to;
    private String begin;
    private String end;
    private String dur;
    private String repeatDur;
    private String repeatCount;
    /**
     * These are int codes produced by the matching converters. restart and restartDefault start at
     * the codes for "default" and "inherit"; the other codes start at 0.
     */
    private int restart;
    private int restartDefault;
    private int fill;
    private int fillDefault;
    private double accelerate;
    private double decelerate;
    private boolean autoReverse;
    private int accumulate;
    private int additive;

    /**
     * Computed once at class load by the converters. initDefaults uses them as starting values and
     * write compares against them, so an unset restart or restartDefault stays off the output.
     */
    public static final int DEFAULT_RESTART = RestartConverter.parse("default");
    public static final int INHERIT_RESTART_DEFAULT = RestartDefaultConverter.parse("inherit");

    /**
     * Names include their prefixes and are matched whole; each index is a case label in the
     * matcher, so the list order must stay in step with the switch.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "smil:targetElement",
            "anim:sub-item",
            "smil:attributeName",
            "smil:to",
            "smil:begin",
            "smil:end",
            "smil:dur",
            "smil:repeatDur",
            "smil:repeatCount",
            "smil:restart",
            "smil:restartDefault",
            "smil:fill",
            "smil:fillDefault",
            "smil:accelerate",
            "smil:decelerate",
            "smil:autoReverse",
            "smil:accumulate",
            "smil:additive"
    );

    public SmilAnimation(XmlNodeReader reader) {
        initDefaults();
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        targetElement = value;
                        return true;
                    case 1:
                        subItem = value;
                        return true;
                    case 2:
                        attributeName = value;
                        return true;
                    case 3:
                        to = value;
                        return true;
                    case 4:
                        begin = value;
                        return true;
                    case 5:
                        end = value;
                        return true;
                    case 6:
                        dur = value;
                        return true;
                    case 7:
                        repeatDur = value;
                        return true;
                    case 8:
                        repeatCount = value;
                        return true;
                    case 9:
                        restart = RestartConverter.parse(value);
                        return true;
                    case 10:
                        restartDefault = RestartDefaultConverter.parse(value);
                        return true;
                    case 11:
                        fill = FillConverter.parse(value);
                        return true;
                    case 12:
                        fillDefault = FillDefaultConverter.parse(value);
                        return true;
                    case 13:
                        // parseDouble turns the text into a number; for example,
                        // smil:accelerate="0.25" stores 0.25.
                        accelerate = parseDouble(value);
                        return true;
                    case 14:
                        decelerate = parseDouble(value);
                        return true;
                    case 15:
                        autoReverse = XmlBooleanParser.parseBoolean(value);
                        return true;
                    case 16:
                        accumulate = AccumulateConverter.parse(value);
                        return true;
                    case 17:
                        additive = AdditiveConverter.parse(value);
                        return true;
                }
                return false;
            }
        });
        // Only attributes are read; skipElement moves the reader past anything inside the element.
        skipElement(reader);
    }

    public SmilAnimation() {
        initDefaults();
    }

    /**
     * Both constructors share these defaults, which are exactly the values that write leaves out.
     */
    private void initDefaults() {
        restart = DEFAULT_RESTART;
        restartDefault = INHERIT_RESTART_DEFAULT;
        fill = 0;
        fillDefault = 0;
        accelerate = 0;
        decelerate = 0;
        autoReverse = false;
        accumulate = 0;
        additive = 0;
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (targetElement != null) {
            writer.writeAttribute("smil:targetElement", targetElement);
        }
        if (subItem != null) {
            writer.writeAttribute("anim:sub-item", subItem);
        }
        // attributeName is written with no null check, unlike the other string attributes, so it
        // is expected to hold a value before write runs.
        writer.writeAttribute("smil:attributeName", attributeName);
        if (to != null) {
            writer.writeAttribute("smil:to", to);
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
        // restart is compared against the "default" code rather than 0, so a parsed
        // smil:restart="default" is dropped on output.
        if (restart != DEFAULT_RESTART)
            writer.writeAttribute("smil:restart", RestartConverter.toXmlString(restart));
        if (restartDefault != INHERIT_RESTART_DEFAULT)
            writer.writeAttribute("smil:restartDefault", RestartDefaultConverter.toXmlString(restartDefault));
        // Zero is the default code for fill, fillDefault, accumulate and additive; whichever value
        // a converter maps to 0 is not written back.
        if (fill != 0)
            writer.writeAttribute("smil:fill", FillConverter.toXmlString(fill));
        if (fillDefault != 0)
            writer.writeAttribute("smil:fillDefault", FillDefaultConverter.toXmlString(fillDefault));
        // 0.0 and -0.0 both compare equal to 0 and are omitted; a value such as 0.25 is written
        // through formatDouble.
        if (accelerate != 0)
            writer.writeAttribute("smil:accelerate", XmlBooleanParser.formatDouble(accelerate));
        if (decelerate != 0)
            writer.writeAttribute("smil:decelerate", XmlBooleanParser.formatDouble(decelerate));
        // Written only when true, so the output carries either autoReverse="true" or no attribute
        // at all.
        if (autoReverse)
            writer.writeAttribute("smil:autoReverse", autoReverse ? "true" : "false");
        if (accumulate != 0)
            writer.writeAttribute("smil:accumulate", AccumulateConverter.toXmlString(accumulate));
        if (additive != 0)
            writer.writeAttribute("smil:additive", AdditiveConverter.toXmlString(additive));
        writer.writeEndElement();
    }

    /**
     * Returns the raw attribute text, or null when the input lacked the attribute.
     */
    public final String getTargetElement() {
        return targetElement;
    }

    public final String getSubItem() {
        return subItem;
    }

    public final String getAttributeName() {
        return attributeName;
    }

    public final String getTo() {
        return to;
    }

    public final String getBegin() {
        return begin;
    }

    public final String getEnd() {
        return end;
    }

    public final String getDur() {
        return dur;
    }

    public final String getRepeatDur() {
        return repeatDur;
    }

    public final String getRepeatCount() {
        return repeatCount;
    }

    /**
     * Returns the converter code rather than the attribute text; RestartConverter.toXmlString
     * turns it back into text.
     */
    public final int getRestart() {
        return restart;
    }

    public final int getRestartDefault() {
        return restartDefault;
    }

    public final int getFill() {
        return fill;
    }

    public final int getFillDefault() {
        return fillDefault;
    }

    public final double getAccelerate() {
        return accelerate;
    }

    public final double getDecelerate() {
        return decelerate;
    }

    public final boolean isAutoReverse() {
        return autoReverse;
    }

    public final int getAccumulate() {
        return accumulate;
    }

    public final int getAdditive() {
        return additive;
    }
}
