/*
 * Models an anchored drawing element: it reads numeric and flag attributes plus positioning, size,
 * wrap, property and graphic children from an XmlNodeReader, and writes them back as XML in a
 * fixed order. Both constructors call initValues first, so the distance and tri-state fields start
 * with "not set" markers. The parsing constructor then fills only what the input holds. The
 * no-argument constructor instead creates the children that write emits without null checks. The
 * shared NAMES table supplies the indexes used to match attributes and child elements, and on
 * output to choose the wrap type.
 */
package com.belvovio.metadata.internal.ported.office.model.internal.markup;

import com.belvovio.metadata.internal.ported.office.model.internal.runtime.StringSwitchMap;
import com.belvovio.metadata.internal.ported.office.model.internal.writing.XmlOutputWriter;
import com.belvovio.metadata.internal.ported.office.model.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.ported.office.model.ms.System.Xml.XmlNodeReader;

public class AnchorElement extends ChartElementBase {
    /**
     * The four distances are parsed as unsigned ints and held in long so the full unsigned range
     * fits; the value 4294967295L set by initValues marks a distance as unset and keeps its
     * attribute out of the output.
     */
    private long distT;
    private long distB;
    private long distL;
    private long distR;
    /**
     * Tri-state byte: -1 means unset and is not written, 1 is written as "1", and any other value
     * is written as "0".
     */
    private byte simplePos;
    /**
     * initValues gives this no marker, so it stays 0 unless parsed and is always written.
     */
    private long relativeHeight;
    private boolean behindDoc;
    private boolean locked;
    private boolean layoutInCell;
    /**
     * Uses the same tri-state encoding as simplePos.
     */
    private byte hidden;
    private boolean allowOverlap;
    private PositionElement simplePosElement;
    private HorizontalPosition positionH;
    private PageContext positionV;
    private SizeElement extent;
    private EffectExtent effectExtent;
    /**
     * Holds at most one wrap choice, paired with its element name; a later wrap child replaces an
     * earlier one, and write uses the stored name to cast the value back.
     */
    private VmlChild wrap;
    private NonVisualProps docPr;
    private StyleProvider cNvGraphicFramePr;
    private GraphicData graphic;
    /**
     * The index of each entry is the case label used in both handlers and in write, so inserting
     * or reordering names shifts every label. Index 4, "simplePos", serves both as an attribute
     * and as a child element.
     */
    private static final StringSwitchMap NAMES = new StringSwitchMap("distT", "distB", "distL", "distR", "simplePos",
            "relativeHeight", "behindDoc", "locked", "layoutInCell", "hidden", "allowOverlap", "positionH",
            "positionV", "extent", "effectExtent", "wrapNone", "wrapSquare", "wrapTight", "wrapThrough",
            "wrapTopAndBottom", "docPr", "cNvGraphicFramePr", "graphic");

    public AnchorElement(final XmlNodeReader xmlNodeReader) {
        initValues();
        // Returns true for each attribute it stores and false for any other name, which leaves
        // that attribute unstored here.
        readAttributes(xmlNodeReader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (NAMES.indexOf(name)) {
                    case 0:
                        distT = parseUnsignedInt(value);
                        return true;
                    case 1:
                        distB = parseUnsignedInt(value);
                        return true;
                    case 2:
                        distL = parseUnsignedInt(value);
                        return true;
                    case 3:
                        distR = parseUnsignedInt(value);
                        return true;
                    case 4:
                        simplePos = parseTriState(value);
                        return true;
                    case 5:
                        relativeHeight = parseUnsignedInt(value);
                        return true;
                    case 6:
                        behindDoc = XmlBooleanParser.toBoolean(value);
                        return true;
                    case 7:
                        locked = XmlBooleanParser.toBoolean(value);
                        return true;
                    case 8:
                        layoutInCell = XmlBooleanParser.toBoolean(value);
                        return true;
                    case 9:
                        hidden = parseTriState(value);
                        return true;
                    case 10:
                        allowOverlap = XmlBooleanParser.toBoolean(value);
                        return true;
                }
                return false;
            }
        });

        // Builds each known child from the reader and returns true; an unknown local name returns
        // false.
        readChildren(xmlNodeReader, new ElementHandler() {
            @Override
            public boolean probe_handlers(XmlNodeReader node) {
                switch (NAMES.indexOf(xmlNodeReader.getLocalName())) {
                    // Same name as the simplePos attribute (index 4), but here it is the child
                    // element, stored separately in simplePosElement.
                    case 4:
                        simplePosElement = new PositionElement(xmlNodeReader);
                        break;
                    case 11:
                        positionH = new HorizontalPosition(xmlNodeReader);
                        break;
                    case 12:
                        positionV = new PageContext(xmlNodeReader);
                        break;
                    case 13:
                        extent = new SizeElement(xmlNodeReader);
                        break;
                    case 14:
                        effectExtent = new EffectExtent(xmlNodeReader);
                        break;
                    // Each wrap case builds its own type and tags it with the element name, which
                    // the write-side switch relies on to pick the matching cast.
                    case 15:
                        wrap = new VmlChild("wrapNone", new WrapNone(xmlNodeReader));
                        break;
                    case 16:
                        wrap = new VmlChild("wrapSquare", new WrapSquare(xmlNodeReader));
                        break;
                    case 17:
                        wrap = new VmlChild("wrapTight", new WrapTight(xmlNodeReader));
                        break;
                    case 18:
                        wrap = new VmlChild("wrapThrough", new MapiPropertyEntry(xmlNodeReader));
                        break;
                    case 19:
                        wrap = new VmlChild("wrapTopAndBottom", new WrapTopAndBottom(xmlNodeReader));
                        break;
                    case 20:
                        docPr = new NonVisualProps(xmlNodeReader);
                        break;
                    case 21:
                        cNvGraphicFramePr = new StyleProvider(xmlNodeReader);
                        break;
                    case 22:
                        graphic = new GraphicData(xmlNodeReader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Creates the six children that write calls unconditionally; effectExtent, wrap and
     * cNvGraphicFramePr stay null and are left out of the output.
     */
    public AnchorElement() {
        initValues();
        simplePosElement = new PositionElement();
        positionH = new HorizontalPosition();
        positionV = new PageContext();
        extent = new SizeElement();
        docPr = new NonVisualProps();
        graphic = new GraphicData();
    }

    /**
     * Must run before parsing, so that attributes absent from the input keep their markers.
     */
    private void initValues() {
        // 4294967295L and -1 mark values that were not set
        distT = 4294967295L;
        distB = 4294967295L;
        distL = 4294967295L;
        distR = 4294967295L;
        simplePos = (byte) -1;
        hidden = (byte) -1;
    }

    @Override
    public void write(String prefix, XmlOutputWriter h, String localName) {
        h.writeStartElement(prefix, localName, null);

        // Only the low 32 bits are compared. For example, distT = 0 writes distT="0", while the
        // marker value writes nothing.
        if ((distT & 4294967295L) != 4294967295L) {
            h.writeAttribute("distT", XmlBooleanParser.toXmlString(distT));
        }

        if ((distB & 4294967295L) != 4294967295L) {
            h.writeAttribute("distB", XmlBooleanParser.toXmlString(distB));
        }

        if ((distL & 4294967295L) != 4294967295L) {
            h.writeAttribute("distL", XmlBooleanParser.toXmlString(distL));
        }

        if ((distR & 4294967295L) != 4294967295L) {
            h.writeAttribute("distR", XmlBooleanParser.toXmlString(distR));
        }

        if (simplePos != (byte) -1) {
            h.writeAttribute("simplePos", simplePos == 1 ? "1" : "0");
        }

        // These five attributes are always emitted, with the booleans as "1" or "0".
        h.writeAttribute("relativeHeight", XmlBooleanParser.toXmlString(relativeHeight));
        h.writeAttribute("behindDoc", behindDoc ? "1" : "0");
        h.writeAttribute("locked", locked ? "1" : "0");
        h.writeAttribute("layoutInCell", layoutInCell ? "1" : "0");

        if (hidden != (byte) -1) {
            h.writeAttribute("hidden", hidden == 1 ? "1" : "0");
        }

        h.writeAttribute("allowOverlap", allowOverlap ? "1" : "0");

        // These four children, and docPr and graphic below, must be non-null at this point; the
        // parsing constructor sets them only when the input contains the matching element.
        simplePosElement.write("wp", h, "simplePos");
        positionH.write("wp", h, "positionH");
        positionV.write("wp", h, "positionV");
        extent.write("wp", h, "extent");

        if (effectExtent != null) {
            effectExtent.write("wp", h, "effectExtent");
        }

        if (wrap != null) {
            // The stored name is looked up again in NAMES to choose the cast; a name outside
            // indexes 15 to 19 writes no wrap element.
            switch (NAMES.indexOf(wrap.getName())) {
                case 15:
                    ((WrapNone) (wrap.getValue())).write("wp", h, wrap.getName());
                    break;
                case 16:
                    ((WrapSquare) (wrap.getValue())).write("wp", h, wrap.getName());
                    break;
                case 17:
                    ((WrapTight) (wrap.getValue())).write("wp", h, wrap.getName());
                    break;
                case 18:
                    ((MapiPropertyEntry) (wrap.getValue())).write("wp", h, wrap.getName());
                    break;
                case 19:
                    ((WrapTopAndBottom) (wrap.getValue())).write("wp", h, wrap.getName());
                    break;
            }
        }

        docPr.write("wp", h, "docPr");

        if (cNvGraphicFramePr != null) {
            cNvGraphicFramePr.write("wp", h, "cNvGraphicFramePr");
        }

        // The graphic child is written with the "a" prefix, unlike the other children, which use
        // "wp".
        graphic.write("a", h, "graphic");
        h.writeEndElement();
    }
}
