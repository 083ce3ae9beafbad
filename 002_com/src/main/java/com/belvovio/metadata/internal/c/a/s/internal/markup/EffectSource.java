/*
 * Reads and writes an effect's animation behaviour: four enumerated byte attributes, four string
 * attributes, a timing node, a target and an optional attribute-name list. Attributes are parsed
 * through converter classes and children are matched by local name. write emits attributes in a
 * fixed order, skipping any byte still at -1 or string still null, then writes cTn, tgtEl and, if
 * set, attrNameLst under the "p" prefix.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.xml.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class EffectSource extends ChartElementBase {
    /**
     * -1 marks absent for additive, accumulate, xfrmType and override; other values are whatever
     * the matching converter's parse returns.
     */
    private byte additive;
    private byte accumulate;
    private byte xfrmType;
    private String from;
    private String to;
    private String by;
    private String rctx;
    private byte override;
    private EffectTimingCurve cTn;
    private TraceTarget tgtEl;
    private NameMap attrNameLst;

    private static final AttributeNameTable childNames;

    static {
        // Indices 0–7 are attributes and 8–10 are child elements, matching the two switches below.
        childNames = new AttributeNameTable("additive", "accumulate", "xfrmType", "from", "to", "by", "rctx", "override", "cTn", "tgtEl", "attrNameLst");
    }

    public EffectSource(XmlNodeReader reader) {
        // Sentinels are set first so that only attributes present in the input replace them.
        resetDefaults();
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (childNames.indexOf(name)) {
                    case 0:
                        additive = AdditiveConverter2.parse(value);
                        return true;
                    case 1:
                        accumulate = AccumulateConverter2.parse(value);
                        return true;
                    case 2:
                        xfrmType = XfrmTypeConverter.parse(value);
                        return true;
                    case 3:
                        // String attributes are stored as read, with no conversion; absent ones
                        // stay null.
                        from = value;
                        return true;
                    case 4:
                        to = value;
                        return true;
                    case 5:
                        by = value;
                        return true;
                    case 6:
                        rctx = value;
                        return true;
                    case 7:
                        override = OverrideConverter.parse(value);
                        return true;
                }
                return false;
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader current) {
                // Only cTn, tgtEl and attrNameLst are taken; any other child returns false.
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 8:
                        cTn = new EffectTimingCurve(reader);
                        break;
                    case 9:
                        tgtEl = new TraceTarget(reader);
                        break;
                    case 10:
                        attrNameLst = new NameMap(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public EffectSource() {
        resetDefaults();

        // write calls cTn and tgtEl without a null check, so a new instance needs both; the
        // reading constructor sets them only if the input contains them.
        cTn = new EffectTimingCurve();
        tgtEl = new TraceTarget();
    }

    private void resetDefaults() {
        additive = -1;
        accumulate = -1;
        xfrmType = -1;
        override = -1;
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // Setting a byte field back to -1 through its setter drops that attribute from the output.
        if (additive != -1) {
            writer.writeAttribute("additive", AdditiveConverter2.format(additive));
        }

        if (accumulate != -1) {
            writer.writeAttribute("accumulate", AccumulateConverter2.format(accumulate));
        }

        if (xfrmType != -1) {
            writer.writeAttribute("xfrmType", XfrmTypeConverter.format(xfrmType));
        }

        if (from != null) {
            writer.writeAttribute("from", from);
        }

        if (to != null) {
            writer.writeAttribute("to", to);
        }

        if (by != null) {
            writer.writeAttribute("by", by);
        }

        if (rctx != null) {
            writer.writeAttribute("rctx", rctx);
        }

        if (override != -1) {
            writer.writeAttribute("override", OverrideConverter.format(override));
        }

        // These two always come after all attributes and before attrNameLst, in this order.
        cTn.write("p", writer, "cTn");
        tgtEl.write("p", writer, "tgtEl");

        if (attrNameLst != null)
            attrNameLst.write("p", writer, "attrNameLst");

        writer.writeEndElement();
    }


    /**
     * Returns the new list for the caller to fill; a second call throws rather than replacing the
     * first.
     */
    public final NameMap addAttrNameLst() {
        if (attrNameLst != null) {
            throw new DuplicateElementException("Only one <attrNameLst> element can be added.");
        }
        return attrNameLst = new NameMap();
    }


    public final byte getAdditive() {
        return additive;
    }

    /**
     * There is no range check: any byte is stored, and write passes it to
     * AdditiveConverter2.format unless it is -1.
     */
    public final void setAdditive(byte value) {
        additive = value;
    }


    public final byte getAccumulate() {
        return accumulate;
    }

    public final void setAccumulate(byte value) {
        accumulate = value;
    }


    public final void setXfrmType(byte value) {
        xfrmType = value;
    }


    public final String getRctx() {
        return rctx;
    }

    /**
     * null removes rctx from the output; any other string is written as given.
     */
    public final void setRctx(String value) {
        rctx = value;
    }


    public final byte getOverride() {
        return override;
    }

    public final void setOverride(byte value) {
        override = value;
    }


    public final EffectTimingCurve getCTn() {
        return cTn;
    }


    public final TraceTarget getTgtEl() {
        return tgtEl;
    }


    public final NameMap getAttrNameLst() {
        return attrNameLst;
    }
}
