/*
 * Reads the SMIL and anim timing attributes of one animation element into fields and writes them
 * back as markup. The reading constructor first sets defaults. It then hands each attribute to a
 * matcher that looks the qualified name up in a fixed name table and stores the value, turning
 * enumerated values into int codes with the matching converter. Child content is never read. write
 * reverses this: it emits a start tag, each attribute that is set or differs from its default, and
 * the end tag, so attributes read with their default values are left out when the element is
 * written back.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class AnimationTimingElement extends ChartElementBase {
    /**
     * Text-valued attributes are kept as raw strings; null means the attribute was absent, and
     * write leaves those out.
     */
    private String targetElement;
    private String subItem;
    private String attributeName;
    /**
     * Enumerated attributes are held as converter codes; for accumulate, additive, fill and
     * fillDefault the code 0 is the default that write omits.
     */
    private int accumulate;
    private int additive;
    private String values;
    private String formula;
    private String to;
    private String from;
    private String by;
    private int calcMode;
    private String keyTimes;
    private String keySplines;
    private int colorInterpolation;
    private int colorInterpolationDirection;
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

    /**
     * Default codes are computed once at class load by parsing the literal names; initDefaults
     * assigns them and write compares against them, so both sides agree on what counts as a
     * default.
     */
    public static final int linearCalcMode = CalcModeConverter.parse("linear");
    public static final int rgbColorInterpolation = InterpolationConverter.parse("rgb");
    public static final int clockwiseDirection = DirectionOrderConverter.parse("clockwise");
    public static final int defaultRestart = RestartConverter.parse("default");
    public static final int inheritRestartDefault = RestartDefaultConverter.parse("inherit");

    /**
     * The position of each name is its case number in the constructor's switch, so inserting or
     * reordering a name shifts every later case and stores values in the wrong fields.
     */
    private final static AttributeNameTable attributeNames = new AttributeNameTable(
            "smil:targetElement",
            "anim:sub-item",
            "smil:attributeName",
            "smil:accumulate",
            "smil:additive",
            "smil:values",
            "anim:formula",
            "smil:to",
            "smil:from",
            "smil:by",
            "smil:calcMode",
            "smil:keyTimes",
            "smil:keySplines",
            "anim:color-interpolation",
            "anim:color-interpolation-direction",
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
            "smil:autoReverse"
    );

    /**
     * Defaults must be set before attributes are matched, because any attribute that is absent
     * keeps the value initDefaults gave it.
     */
    public AnimationTimingElement(XmlNodeReader reader) {
        initDefaults();

        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                // A name at table index 0 to 26 is stored and reported as matched with true; any
                // other index falls to default and returns false.
                switch (attributeNames.indexOf(name)) {
                    case 0: {
                        AnimationTimingElement.this.targetElement = value;
                        return true;
                    }
                    case 1: {
                        AnimationTimingElement.this.subItem = value;
                        return true;
                    }
                    case 2: {
                        AnimationTimingElement.this.attributeName = value;
                        return true;
                    }
                    case 3: {
                        // The text becomes an int code here; write turns it back with
                        // AccumulateConverter.format.
                        AnimationTimingElement.this.accumulate = AccumulateConverter.parse(value);
                        return true;
                    }
                    case 4: {
                        AnimationTimingElement.this.additive = AdditiveConverter.parse(value);
                        return true;
                    }
                    case 5: {
                        AnimationTimingElement.this.values = value;
                        return true;
                    }
                    case 6: {
                        AnimationTimingElement.this.formula = value;
                        return true;
                    }
                    case 7: {
                        AnimationTimingElement.this.to = value;
                        return true;
                    }
                    case 8: {
                        AnimationTimingElement.this.from = value;
                        return true;
                    }
                    case 9: {
                        AnimationTimingElement.this.by = value;
                        return true;
                    }
                    case 10: {
                        AnimationTimingElement.this.calcMode = CalcModeConverter.parse(value);
                        return true;
                    }
                    case 11: {
                        AnimationTimingElement.this.keyTimes = value;
                        return true;
                    }
                    case 12: {
                        AnimationTimingElement.this.keySplines = value;
                        return true;
                    }
                    case 13: {
                        AnimationTimingElement.this.colorInterpolation = InterpolationConverter.parse(value);
                        return true;
                    }
                    case 14: {
                        AnimationTimingElement.this.colorInterpolationDirection = DirectionOrderConverter.parse(value);
                        return true;
                    }
                    case 15: {
                        AnimationTimingElement.this.begin = value;
                        return true;
                    }
                    case 16: {
                        AnimationTimingElement.this.end = value;
                        return true;
                    }
                    case 17: {
                        AnimationTimingElement.this.dur = value;
                        return true;
                    }
                    case 18: {
                        AnimationTimingElement.this.repeatDur = value;
                        return true;
                    }
                    case 19: {
                        AnimationTimingElement.this.repeatCount = value;
                        return true;
                    }
                    case 20: {
                        AnimationTimingElement.this.restart = RestartConverter.parse(value);
                        return true;
                    }
                    case 21: {
                        AnimationTimingElement.this.restartDefault = RestartDefaultConverter.parse(value);
                        return true;
                    }
                    case 22: {
                        AnimationTimingElement.this.fill = FillConverter.parse(value);
                        return true;
                    }
                    case 23: {
                        AnimationTimingElement.this.fillDefault = FillDefaultConverter.parse(value);
                        return true;
                    }
                    case 24: {
                        // Parsed with the inherited parseDouble; a result of 0 is treated as unset
                        // on write.
                        AnimationTimingElement.this.accelerate = parseDouble(value);
                        return true;
                    }
                    case 25: {
                        AnimationTimingElement.this.decelerate = parseDouble(value);
                        return true;
                    }
                    case 26: {
                        // Parsed as an XML boolean; only a true result is written back.
                        AnimationTimingElement.this.autoReverse = XmlBooleanParser.toBoolean(value);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });

        // The reader is handed to skipElement after the attributes, so no child element becomes
        // part of this object.
        skipElement(reader);
    }

    /**
     * Builds an element without input; text fields stay null until set, and enumerated fields take
     * the defaults below.
     */
    public AnimationTimingElement() {
        initDefaults();
    }

    /**
     * Only the non-string fields are set here; each value must match the one write tests against,
     * or a default would be written out as an explicit attribute.
     */
    private void initDefaults() {
        this.accumulate = 0;
        this.additive = 0;
        this.calcMode = linearCalcMode;
        this.colorInterpolation = rgbColorInterpolation;
        this.colorInterpolationDirection = clockwiseDirection;
        this.restart = defaultRestart;
        this.restartDefault = inheritRestartDefault;
        this.fill = 0;
        this.fillDefault = 0;
        this.accelerate = 0;
        this.decelerate = 0;
        this.autoReverse = false;
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        // A null namespace leaves the prefix to the writer's existing bindings.
        writer.writeStartElement(prefix, localName, null);

        if (this.targetElement != null) {
            writer.writeAttribute("smil:targetElement", this.targetElement);
        }

        if (this.subItem != null) {
            writer.writeAttribute("anim:sub-item", this.subItem);
        }

        // attributeName is written with no null check, unlike the other text attributes.
        writer.writeAttribute("smil:attributeName", this.attributeName);

        // Code 0 is the default, so accumulate is written only when a different code was parsed.
        if (this.accumulate != 0) {
            writer.writeAttribute("smil:accumulate", AccumulateConverter.format(this.accumulate));
        }

        if (this.additive != 0) {
            writer.writeAttribute("smil:additive", AdditiveConverter.format(this.additive));
        }

        if (this.values != null) {
            writer.writeAttribute("smil:values", this.values);
        }

        if (this.formula != null) {
            writer.writeAttribute("anim:formula", this.formula);
        }

        if (this.to != null) {
            writer.writeAttribute("smil:to", this.to);
        }

        if (this.from != null) {
            writer.writeAttribute("smil:from", this.from);
        }

        if (this.by != null) {
            writer.writeAttribute("smil:by", this.by);
        }

        // The default is linear rather than 0, so the comparison uses the constant.
        if (this.calcMode != linearCalcMode) {
            writer.writeAttribute("smil:calcMode", CalcModeConverter.format(this.calcMode));
        }

        if (this.keyTimes != null) {
            writer.writeAttribute("smil:keyTimes", this.keyTimes);
        }

        if (this.keySplines != null) {
            writer.writeAttribute("smil:keySplines", this.keySplines);
        }

        // Color interpolation is written only when it differs from the code parsed from rgb.
        if (this.colorInterpolation != rgbColorInterpolation) {
            writer.writeAttribute("anim:color-interpolation", InterpolationConverter.format(this.colorInterpolation));
        }

        // Likewise the direction is omitted when it equals the clockwise code.
        if (this.colorInterpolationDirection != clockwiseDirection) {
            writer.writeAttribute("anim:color-interpolation-direction", DirectionOrderConverter.format(this.colorInterpolationDirection));
        }

        if (this.begin != null) {
            writer.writeAttribute("smil:begin", this.begin);
        }

        if (this.end != null) {
            writer.writeAttribute("smil:end", this.end);
        }

        if (this.dur != null) {
            writer.writeAttribute("smil:dur", this.dur);
        }

        if (this.repeatDur != null) {
            writer.writeAttribute("smil:repeatDur", this.repeatDur);
        }

        if (this.repeatCount != null) {
            writer.writeAttribute("smil:repeatCount", this.repeatCount);
        }

        // restart and restartDefault compare against their own default constants rather than 0.
        if (this.restart != defaultRestart) {
            writer.writeAttribute("smil:restart", RestartConverter.format(this.restart));
        }

        if (this.restartDefault != inheritRestartDefault) {
            writer.writeAttribute("smil:restartDefault", RestartDefaultConverter.format(this.restartDefault));
        }

        if (this.fill != 0) {
            writer.writeAttribute("smil:fill", FillConverter.format(this.fill));
        }

        if (this.fillDefault != 0) {
            writer.writeAttribute("smil:fillDefault", FillDefaultConverter.format(this.fillDefault));
        }

        if (this.accelerate != 0) {
            writer.writeAttribute("smil:accelerate", XmlBooleanParser.toDoubleString(this.accelerate));
        }

        if (this.decelerate != 0) {
            writer.writeAttribute("smil:decelerate", XmlBooleanParser.toDoubleString(this.decelerate));
        }

        // The branch runs only when autoReverse is true, so the written value is always true and
        // false is expressed by leaving the attribute out.
        if (this.autoReverse) {
            writer.writeAttribute("smil:autoReverse", this.autoReverse ? "true" : "false");
        }

        // Closes the element opened at the start of write; every attribute must be written before
        // this call.
        writer.writeEndElement();
    }

    /**
     * Returns the raw string as read, or null when the attribute was absent.
     */
    public final String getTargetElement() {
        return this.targetElement;
    }

    public final String getSubItem() {
        return this.subItem;
    }

    public final String getAttributeName() {
        return this.attributeName;
    }

    /**
     * Returns the converter code, not the attribute text; 0 means the default.
     */
    public final int getAccumulate() {
        return this.accumulate;
    }

    public final int getAdditive() {
        return this.additive;
    }

    public final String getTo() {
        return this.to;
    }

    public final String getBegin() {
        return this.begin;
    }

    public final String getEnd() {
        return this.end;
    }

    public final String getDur() {
        return this.dur;
    }

    public final String getRepeatDur() {
        return this.repeatDur;
    }

    public final String getRepeatCount() {
        return this.repeatCount;
    }

    /**
     * Returns the restart code; its default is defaultRestart, not 0.
     */
    public final int getRestart() {
        return this.restart;
    }

    public final int getRestartDefault() {
        return this.restartDefault;
    }

    public final int getFill() {
        return this.fill;
    }

    public final int getFillDefault() {
        return this.fillDefault;
    }

    /**
     * Returns 0 when smil:accelerate was absent.
     */
    public final double getAccelerate() {
        return this.accelerate;
    }

    public final double getDecelerate() {
        return this.decelerate;
    }

    public final boolean getAutoReverse() {
        return this.autoReverse;
    }
}
