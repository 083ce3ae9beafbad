/*
 * Reads and writes an element made up only of attributes: spid, grpId, uiExpand, bld and animBg.
 * The reading constructor sets defaults, overwrites them from matched attributes and then skips
 * the element's content. write always emits spid and grpId and emits the other three only when
 * they differ from the defaults, so an object left at its defaults is written in the shortest
 * form.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.core.office.model.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.core.office.model.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;

public class ShapeTiming extends ChartElementBase {
    private String spid;
    private long grpId;
    private boolean uiExpand;
    private int bld;
    private boolean animBg;
    /**
     * Resolved once in the static block from "allAtOnce" through AnimationEnums; it is both the
     * default for bld and the value write leaves out.
     */
    public static final int BLD_ALL_AT_ONCE;
    private static final AttributeNameTable ATTR_NAMES;

    public ShapeTiming(final XmlNodeReader reader) {
        initialize();
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(final String name, final String value) {
                switch (ShapeTiming.ATTR_NAMES.indexOf(name)) {
                    case 0: {
                        ShapeTiming.this.spid = value;
                        return true;
                    }
                    case 1: {
                        ShapeTiming.this.grpId = parseUnsignedInt(value);
                        return true;
                    }
                    case 2: {
                        ShapeTiming.this.uiExpand = XmlBooleanParser.toBoolean(value);
                        return true;
                    }
                    case 3: {
                        ShapeTiming.this.bld = AnimationEnums.fromXmlValue(value);
                        return true;
                    }
                    case 4: {
                        ShapeTiming.this.animBg = XmlBooleanParser.toBoolean(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Any child content is passed over, so nothing beneath this element is kept.
        skipElement(reader);
    }

    public ShapeTiming() {
        this.initialize();
    }

    private void initialize() {
        this.uiExpand = false;
        this.bld = ShapeTiming.BLD_ALL_AT_ONCE;
        // animBg defaults to true, unlike uiExpand.
        this.animBg = true;
    }

    @Override
    public void write(final String ns, final MarkupWriter writer, final String name) {
        writer.writeStartElement(ns, name, null);
        writer.writeAttribute("spid", this.spid);
        writer.writeAttribute("grpId", XmlBooleanParser.toString(this.grpId));
        if (this.uiExpand) {
            writer.writeAttribute("uiExpand", this.uiExpand ? "1" : "0");
        }
        // For example, bld equal to BLD_ALL_AT_ONCE writes no bld attribute, while any other value
        // is turned back into its text form through AnimationEnums.
        if (this.bld != ShapeTiming.BLD_ALL_AT_ONCE) {
            writer.writeAttribute("bld", AnimationEnums.toXmlValue(this.bld));
        }
        // Only false is written, always as "0"; true is the default and is omitted.
        if (!this.animBg) {
            writer.writeAttribute("animBg", this.animBg ? "1" : "0");
        }
        writer.writeEndElement();
    }

    public final String getSpid() {
        return this.spid;
    }

    public final void setSpid(final String value) {
        this.spid = value;
    }

    public final int getBld() {
        return this.bld;
    }

    public final void setBld(final int value) {
        this.bld = value;
    }

    static {
        BLD_ALL_AT_ONCE = AnimationEnums.fromXmlValue("allAtOnce");
        ATTR_NAMES = new AttributeNameTable("spid", "grpId", "uiExpand", "bld", "animBg");
    }
}
