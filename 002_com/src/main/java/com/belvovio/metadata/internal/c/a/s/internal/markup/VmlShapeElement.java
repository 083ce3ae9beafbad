/*
 * Reads one VML shape element from an XmlReader into plain fields plus an ordered list of child
 * elements, and writes that state back out through a MarkupWriter. The reader constructor first
 * offers each attribute to a matcher keyed by the ATTRIBUTE_NAMES index, then walks the child
 * nodes until the closing tag with the same local name, wrapping each known child in a VmlChild.
 * writeTo emits only attributes that hold a set value, then replays the children in stored order
 * with a namespace prefix picked by the same index. createChild and the setters let callers build
 * or edit a shape in code. The table's index ranges (attributes 0..52, children 53..76) are the
 * contract that the parsing, writing and child-creation switches all share.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.core.lib.shared.internal.util.TypeCheck;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.core.lib.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.lib.shared.exceptions.InvalidArgumentException;
import com.belvovio.metadata.internal.core.lib.shared.ms.System.Xml.XmlReader;
import com.belvovio.metadata.internal.core.lib.shared.ms.System.Xml.XmlConvert;
import com.belvovio.metadata.internal.core.lib.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.core.lib.shared.ms.System.Floats;
import com.belvovio.metadata.internal.core.lib.shared.ms.System.Strings;

/**
 * The three switch statements below must stay in step: adding a child name means a new table entry
 * plus matching cases in the constructor loop, writeTo and createChild, or the element is parsed
 * but never written (or the reverse).
 */
public class VmlShapeElement extends VmlElement {
    /**
     * String attributes use null for "absent"; writeTo skips a null field, while an empty string
     * is still written as an empty attribute.
     */
    private String id;
    private String style;
    private String href;
    private String target;
    private String cssClass;
    private String title;
    private String alt;
    private String coordSize;
    private String coordOrigin;
    private String wrapCoords;
    /**
     * Integer attributes use 0 for "absent", so writeTo drops any int field that is zero,
     * including one explicitly parsed from the markup as 0.
     */
    private int print;
    private String spid;
    private int oned;
    private int regroupId;
    private int doubleClickNotify;
    private int button;
    private int userHidden;
    private int bullet;
    private int hr;
    private int hrStd;
    private int hrNoShade;
    /**
     * NaN marks an unset percentage, which lets a real value of 0.0 still be written, because
     * writeTo tests Floats.isNaN rather than comparing with zero.
     */
    private float hrPct;
    private int hrAlign;
    private int allowInCell;
    private int allowOverlap;
    private int userDrawn;
    private String borderTopColor;
    private String borderLeftColor;
    private String borderBottomColor;
    private String borderRightColor;
    private int dgmLayout;
    private int dgmNodeKind;
    private int dgmLayoutMru;
    private int insetMode;
    private String chromaKey;
    private int filled;
    private String fillColor;
    private String opacity;
    private int stroked;
    private String strokeColor;
    private String strokeWeight;
    private int insetPen;
    /**
     * Same NaN convention as hrPct: any finite value, zero included, is written as o:spt.
     */
    private float spt;
    private int connectorType;
    private int bwMode;
    private int bwPure;
    private int bwNormal;
    private int forceDash;
    private int oleIcon;
    private int ole;
    private int preferRelative;
    private int clipToWrap;
    private int clip;
    /**
     * Holds the child elements in document order for parsed shapes, followed by any added through
     * createChild; writeTo replays them in exactly this order.
     */
    private ItemList<VmlChild> children;

    // Indexes 0..52 are attribute names, 53..76 are child element names.
    private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable(
            "id", "style", "href", "target", "class", "title", "alt", "coordsize", "coordorigin", "wrapcoords",
            "print", "o:spid", "o:oned", "o:regroupid", "o:doubleclicknotify", "o:button", "o:userhidden",
            "o:bullet", "o:hr", "o:hrstd", "o:hrnoshade", "o:hrpct", "o:hralign", "o:allowincell",
            "o:allowoverlap", "o:userdrawn", "o:bordertopcolor", "o:borderleftcolor", "o:borderbottomcolor",
            "o:borderrightcolor", "o:dgmlayout", "o:dgmnodekind", "o:dgmlayoutmru", "o:insetmode", "chromakey",
            "filled", "fillcolor", "opacity", "stroked", "strokecolor", "strokeweight", "insetpen", "o:spt",
            "o:connectortype", "o:bwmode", "o:bwpure", "o:bwnormal", "o:forcedash", "o:oleicon",
            "o:ole", "o:preferrelative", "o:cliptowrap", "o:clip", "path", "formulas", "handles", "fill",
            "stroke", "shadow", "textbox", "textpath", "imagedata", "skew", "extrusion", "callout", "lock",
            "clippath", "signatureline", "wrap", "anchorlock", "bordertop", "borderbottom", "borderleft",
            "borderright", "ClientData", "textdata", "recolorinfo");

    /**
     * Class constructor.
     *
     * @param reader XmlReader instance.
     */
    public VmlShapeElement(final XmlReader reader) {
        // Defaults must be set before the matcher runs, otherwise the parsed attribute values
        // would be reset, and children must exist before the loop below calls addItem.
        initFields();
        // Each attribute name and value is handed to the matcher; returning true marks it
        // consumed, false leaves it to skipUnmatched. Only indexes 0..52 are accepted here, so an
        // attribute called "path" (index 53) falls to default and stays unmatched.
        skipUnmatched(reader, new ChartElementBase.NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                // If the same attribute name appears twice, the later value overwrites the earlier
                // one since each case simply assigns its field.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        id = value;
                        return true;
                    case 1:
                        style = value;
                        return true;
                    case 2:
                        href = value;
                        return true;
                    case 3:
                        target = value;
                        return true;
                    case 4:
                        cssClass = value;
                        return true;
                    case 5:
                        title = value;
                        return true;
                    case 6:
                        alt = value;
                        return true;
                    case 7:
                        coordSize = value;
                        return true;
                    case 8:
                        coordOrigin = value;
                        return true;
                    case 9:
                        wrapCoords = value;
                        return true;
                    case 10:
                        // print, filled, stroked and insetPen go through BoolFormat, whereas the
                        // o: flags use BoolFlagConverter; writeTo formats each field with the same
                        // helper it was parsed with, so the two groups must not be swapped.
                        print = BoolFormat.parse(value);
                        return true;
                    case 11:
                        spid = value;
                        return true;
                    case 12:
                        oned = BoolFlagConverter.parse(value);
                        return true;
                    case 13:
                        // regroupId and the three dgm fields are plain integers; a parsed 0 is
                        // indistinguishable from "not present" and will not be written back.
                        regroupId = XmlConvert.parseInt(value);
                        return true;
                    case 14:
                        doubleClickNotify = BoolFlagConverter.parse(value);
                        return true;
                    case 15:
                        button = BoolFlagConverter.parse(value);
                        return true;
                    case 16:
                        userHidden = BoolFlagConverter.parse(value);
                        return true;
                    case 17:
                        bullet = BoolFlagConverter.parse(value);
                        return true;
                    case 18:
                        hr = BoolFlagConverter.parse(value);
                        return true;
                    case 19:
                        hrStd = BoolFlagConverter.parse(value);
                        return true;
                    case 20:
                        hrNoShade = BoolFlagConverter.parse(value);
                        return true;
                    case 21:
                        // The double result is narrowed to float, so a value such as 0.1 is stored
                        // as the nearest float and formatted from that on output.
                        hrPct = (float) ChartElementBase.parseDouble(value);
                        return true;
                    case 22:
                        hrAlign = AlignFormat.parse(value);
                        return true;
                    case 23:
                        allowInCell = BoolFlagConverter.parse(value);
                        return true;
                    case 24:
                        allowOverlap = BoolFlagConverter.parse(value);
                        return true;
                    case 25:
                        userDrawn = BoolFlagConverter.parse(value);
                        return true;
                    case 26:
                        borderTopColor = value;
                        return true;
                    case 27:
                        borderLeftColor = value;
                        return true;
                    case 28:
                        borderBottomColor = value;
                        return true;
                    case 29:
                        borderRightColor = value;
                        return true;
                    case 30:
                        dgmLayout = XmlConvert.parseInt(value);
                        return true;
                    case 31:
                        dgmNodeKind = XmlConvert.parseInt(value);
                        return true;
                    case 32:
                        dgmLayoutMru = XmlConvert.parseInt(value);
                        return true;
                    case 33:
                        // The enumerated attributes (inset mode, alignment, connector,
                        // black-and-white modes, ole) are stored as ints from their format
                        // helpers, so 0 is again treated as absent by writeTo.
                        insetMode = InsetModeFormat.parse(value);
                        return true;
                    case 34:
                        chromaKey = value;
                        return true;
                    case 35:
                        filled = BoolFormat.parse(value);
                        return true;
                    case 36:
                        fillColor = value;
                        return true;
                    case 37:
                        opacity = value;
                        return true;
                    case 38:
                        stroked = BoolFormat.parse(value);
                        return true;
                    case 39:
                        strokeColor = value;
                        return true;
                    case 40:
                        strokeWeight = value;
                        return true;
                    case 41:
                        insetPen = BoolFormat.parse(value);
                        return true;
                    case 42:
                        spt = (float) ChartElementBase.parseDouble(value);
                        return true;
                    case 43:
                        connectorType = ConnectorFormat.parse(value);
                        return true;
                    case 44:
                        // o:bwmode, o:bwpure and o:bwnormal share one parser, and writeTo formats
                        // all three with BlackWhiteMode.format as well.
                        bwMode = BlackWhiteMode.parse(value);
                        return true;
                    case 45:
                        bwPure = BlackWhiteMode.parse(value);
                        return true;
                    case 46:
                        bwNormal = BlackWhiteMode.parse(value);
                        return true;
                    case 47:
                        forceDash = BoolFlagConverter.parse(value);
                        return true;
                    case 48:
                        oleIcon = BoolFlagConverter.parse(value);
                        return true;
                    case 49:
                        ole = OleFormat.parse(value);
                        return true;
                    case 50:
                        preferRelative = BoolFlagConverter.parse(value);
                        return true;
                    case 51:
                        clipToWrap = BoolFlagConverter.parse(value);
                        return true;
                    case 52:
                        clip = BoolFlagConverter.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // A self-closing shape has no children and no separate closing tag; returning here keeps
        // the loop from reading into the parent's following nodes.
        if (reader.isEmptyElement()) {
            return;
        }
        // The local name is saved so the loop can recognise this element's own closing node and
        // stop there.
        String startName = reader.getLocalName();
        // Set when the reader has already been advanced past the current node.
        boolean pending = false;
        // When pending is set and the stream is not at EOF, the current node is reused; otherwise
        // read() advances, and a false return at the end of input ends the loop.
        while ((pending && !reader.isEof()) || reader.read()) {
            // This end test runs before pending is cleared, so if a skipped child left the reader
            // on this element's closing node, the loop stops without reading any further.
            if (reader.getNodeType() == 15 && Strings.areEqual(reader.getLocalName(), startName)) {
                break;
            }
            // Cleared on every pass so that only the branches below which set it again cause the
            // next node to be reused.
            pending = false;
            // Any node whose type is not 1 is ignored; this also passes over closing nodes whose
            // name differs from startName.
            if (reader.getNodeType() != 1) {
                continue;
            }
            // Child names map to 53..76; a child element whose name sits in the attribute range,
            // such as "id", returns 0..52, matches no case here and is skipped as unknown.
            switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                case 53:
                    // Each child constructor receives the reader positioned on the child's start
                    // node and reads the child from there.
                    VmlPath path = new VmlPath(reader);
                    children.addItem(new VmlChild("path", path));
                    break;
                case 54:
                    VmlFormulas formulas = new VmlFormulas(reader);
                    children.addItem(new VmlChild("formulas", formulas));
                    break;
                case 55:
                    VmlHandles handles = new VmlHandles(reader);
                    children.addItem(new VmlChild("handles", handles));
                    break;
                case 56:
                    VmlFill fill = new VmlFill(reader);
                    children.addItem(new VmlChild("fill", fill));
                    break;
                case 57:
                    // The "stroke" child is held as a VmlShape2; writeTo casts index 57 back to
                    // VmlShape2 and createChild builds the same type, so all three must agree.
                    VmlShape2 stroke = new VmlShape2(reader);
                    children.addItem(new VmlChild("stroke", stroke));
                    break;
                case 58:
                    VmlShadow shadow = new VmlShadow(reader);
                    children.addItem(new VmlChild("shadow", shadow));
                    break;
                case 59:
                    VmlTextbox textbox = new VmlTextbox(reader);
                    children.addItem(new VmlChild("textbox", textbox));
                    // After a textbox the loop treats the reader as already advanced past it, so
                    // the next node is examined before read() is called again.
                    pending = true;
                    break;
                case 60:
                    VmlTextPath textPath = new VmlTextPath(reader);
                    children.addItem(new VmlChild("textpath", textPath));
                    break;
                case 61:
                    VmlImageData imageData = new VmlImageData(reader);
                    children.addItem(new VmlChild("imagedata", imageData));
                    break;
                case 62:
                    VmlSkew skew = new VmlSkew(reader);
                    children.addItem(new VmlChild("skew", skew));
                    break;
                case 63:
                    VmlExtrusion extrusion = new VmlExtrusion(reader);
                    children.addItem(new VmlChild("extrusion", extrusion));
                    break;
                case 64:
                    VmlCallout callout = new VmlCallout(reader);
                    children.addItem(new VmlChild("callout", callout));
                    break;
                case 65:
                    VmlLock lock = new VmlLock(reader);
                    children.addItem(new VmlChild("lock", lock));
                    break;
                case 66:
                    // clippath is held as a VmlTextValue; writeTo writes it under the "o" prefix.
                    VmlTextValue clipPath = new VmlTextValue(reader);
                    children.addItem(new VmlChild("clippath", clipPath));
                    break;
                case 67:
                    VmlSignatureLine signatureLine = new VmlSignatureLine(reader);
                    children.addItem(new VmlChild("signatureline", signatureLine));
                    break;
                case 68:
                    VmlWrap wrap = new VmlWrap(reader);
                    children.addItem(new VmlChild("wrap", wrap));
                    break;
                case 69:
                    VmlAnchorLock anchorLock = new VmlAnchorLock(reader);
                    children.addItem(new VmlChild("anchorlock", anchorLock));
                    break;
                case 70:
                    // The four border children share VmlBorder and differ only by the name stored
                    // in VmlChild, which writeTo uses to pick the case and the tag.
                    VmlBorder borderTop = new VmlBorder(reader);
                    children.addItem(new VmlChild("bordertop", borderTop));
                    break;
                case 71:
                    VmlBorder borderBottom = new VmlBorder(reader);
                    children.addItem(new VmlChild("borderbottom", borderBottom));
                    break;
                case 72:
                    VmlBorder borderLeft = new VmlBorder(reader);
                    children.addItem(new VmlChild("borderleft", borderLeft));
                    break;
                case 73:
                    VmlBorder borderRight = new VmlBorder(reader);
                    children.addItem(new VmlChild("borderright", borderRight));
                    break;
                case 74:
                    VmlClientData clientData = new VmlClientData(reader);
                    children.addItem(new VmlChild("ClientData", clientData));
                    // ClientData, like textbox, sets pending so the node the reader now sits on is
                    // examined without another read().
                    pending = true;
                    break;
                case 75:
                    VmlTextData textData = new VmlTextData(reader);
                    children.addItem(new VmlChild("textdata", textData));
                    break;
                case 76:
                    VmlRecolorInfo recolorInfo = new VmlRecolorInfo(reader);
                    children.addItem(new VmlChild("recolorinfo", recolorInfo));
                    break;
                default:
                    // Unknown elements are skipped whole, and skip() leaves the reader on the node
                    // after them, so pending keeps that node from being passed over.
                    reader.skip();
                    pending = true;
                    break;
            }
        }
    }

    /**
     * Initialize a new instance of the VmlShapeElement class.
     */
    public VmlShapeElement() {
        // Creates an empty shape in which every attribute is absent; callers fill it through the
        // setters and createChild before calling writeTo.
        initFields();
    }

    /**
     * Initialize internal fields
     */
    private void initFields() {
        // These zeros match what writeTo treats as "not set", so a fresh instance writes only the
        // start and end tags.
        print = 0;
        oned = 0;
        regroupId = 0;
        doubleClickNotify = 0;
        button = 0;
        userHidden = 0;
        bullet = 0;
        hr = 0;
        hrStd = 0;
        hrNoShade = 0;
        // hrPct and spt start as NaN so that an untouched shape does not write o:hrpct or o:spt.
        hrPct = Float.NaN;
        hrAlign = 0;
        allowInCell = 0;
        allowOverlap = 0;
        userDrawn = 0;
        dgmLayout = 0;
        dgmNodeKind = 0;
        dgmLayoutMru = 0;
        insetMode = 0;
        filled = 0;
        stroked = 0;
        insetPen = 0;
        spt = Float.NaN;
        connectorType = 0;
        bwMode = 0;
        bwPure = 0;
        bwNormal = 0;
        forceDash = 0;
        oleIcon = 0;
        ole = 0;
        preferRelative = 0;
        clipToWrap = 0;
        clip = 0;
        // Each instance gets its own list; getChildren exposes this same list rather than a
        // separate one.
        children = new ItemList<VmlChild>();
    }

    /**
     * Write current VmlShapeElement structure to passed writer.
     *
     * @param prefix Namespace prefix.
     * @param writer Markup writer.
     * @param name   Tag name.
     */
    @Override
    public void writeTo(String prefix, MarkupWriter writer, String name) {
        // The prefix and tag come from the caller, which lets the same class write the shape under
        // different tag names.
        writer.writeStartElement(prefix, name, null);
        // From here on each attribute is written only when set, in a fixed order that follows the
        // table rather than the order of the input markup.
        if (id != null) {
            writer.writeAttribute("id", id);
        }
        if (style != null) {
            writer.writeAttribute("style", style);
        }
        if (href != null) {
            writer.writeAttribute("href", href);
        }
        if (target != null) {
            writer.writeAttribute("target", target);
        }
        if (cssClass != null) {
            writer.writeAttribute("class", cssClass);
        }
        if (title != null) {
            writer.writeAttribute("title", title);
        }
        if (alt != null) {
            writer.writeAttribute("alt", alt);
        }
        if (coordSize != null) {
            writer.writeAttribute("coordsize", coordSize);
        }
        if (coordOrigin != null) {
            writer.writeAttribute("coordorigin", coordOrigin);
        }
        if (wrapCoords != null) {
            writer.writeAttribute("wrapcoords", wrapCoords);
        }
        // A zero int is never written: for example, reading o:regroupid="0" stores 0 and the
        // attribute disappears on output.
        if (print != 0) {
            writer.writeAttribute("print", BoolFormat.format(print));
        }
        if (spid != null) {
            writer.writeAttribute("o:spid", spid);
        }
        if (oned != 0) {
            writer.writeAttribute("o:oned", BoolFlagConverter.format(oned));
        }
        if (regroupId != 0) {
            writer.writeAttribute("o:regroupid", XmlConvert.formatInt(regroupId));
        }
        if (doubleClickNotify != 0) {
            writer.writeAttribute("o:doubleclicknotify", BoolFlagConverter.format(doubleClickNotify));
        }
        if (button != 0) {
            writer.writeAttribute("o:button", BoolFlagConverter.format(button));
        }
        if (userHidden != 0) {
            writer.writeAttribute("o:userhidden", BoolFlagConverter.format(userHidden));
        }
        if (bullet != 0) {
            writer.writeAttribute("o:bullet", BoolFlagConverter.format(bullet));
        }
        if (hr != 0) {
            writer.writeAttribute("o:hr", BoolFlagConverter.format(hr));
        }
        if (hrStd != 0) {
            writer.writeAttribute("o:hrstd", BoolFlagConverter.format(hrStd));
        }
        if (hrNoShade != 0) {
            writer.writeAttribute("o:hrnoshade", BoolFlagConverter.format(hrNoShade));
        }
        // Only NaN suppresses the attribute, so hrPct = 0.0 is written as o:hrpct.
        if (!Floats.isNaN(hrPct)) {
            writer.writeAttribute("o:hrpct", XmlConvert.formatFloat(hrPct));
        }
        if (hrAlign != 0) {
            writer.writeAttribute("o:hralign", AlignFormat.format(hrAlign));
        }
        if (allowInCell != 0) {
            writer.writeAttribute("o:allowincell", BoolFlagConverter.format(allowInCell));
        }
        if (allowOverlap != 0) {
            writer.writeAttribute("o:allowoverlap", BoolFlagConverter.format(allowOverlap));
        }
        if (userDrawn != 0) {
            writer.writeAttribute("o:userdrawn", BoolFlagConverter.format(userDrawn));
        }
        if (borderTopColor != null) {
            writer.writeAttribute("o:bordertopcolor", borderTopColor);
        }
        if (borderLeftColor != null) {
            writer.writeAttribute("o:borderleftcolor", borderLeftColor);
        }
        if (borderBottomColor != null) {
            writer.writeAttribute("o:borderbottomcolor", borderBottomColor);
        }
        if (borderRightColor != null) {
            writer.writeAttribute("o:borderrightcolor", borderRightColor);
        }
        if (dgmLayout != 0) {
            writer.writeAttribute("o:dgmlayout", XmlConvert.formatInt(dgmLayout));
        }
        if (dgmNodeKind != 0) {
            writer.writeAttribute("o:dgmnodekind", XmlConvert.formatInt(dgmNodeKind));
        }
        if (dgmLayoutMru != 0) {
            writer.writeAttribute("o:dgmlayoutmru", XmlConvert.formatInt(dgmLayoutMru));
        }
        if (insetMode != 0) {
            writer.writeAttribute("o:insetmode", InsetModeFormat.format(insetMode));
        }
        if (chromaKey != null) {
            writer.writeAttribute("chromakey", chromaKey);
        }
        if (filled != 0) {
            writer.writeAttribute("filled", BoolFormat.format(filled));
        }
        if (fillColor != null) {
            writer.writeAttribute("fillcolor", fillColor);
        }
        if (opacity != null) {
            writer.writeAttribute("opacity", opacity);
        }
        if (stroked != 0) {
            writer.writeAttribute("stroked", BoolFormat.format(stroked));
        }
        if (strokeColor != null) {
            writer.writeAttribute("strokecolor", strokeColor);
        }
        if (strokeWeight != null) {
            writer.writeAttribute("strokeweight", strokeWeight);
        }
        if (insetPen != 0) {
            writer.writeAttribute("insetpen", BoolFormat.format(insetPen));
        }
        // Same NaN test as hrPct: calling setSpt(0) still writes o:spt.
        if (!Floats.isNaN(spt)) {
            writer.writeAttribute("o:spt", XmlConvert.formatFloat(spt));
        }
        if (connectorType != 0) {
            writer.writeAttribute("o:connectortype", ConnectorFormat.format(connectorType));
        }
        if (bwMode != 0) {
            writer.writeAttribute("o:bwmode", BlackWhiteMode.format(bwMode));
        }
        if (bwPure != 0) {
            writer.writeAttribute("o:bwpure", BlackWhiteMode.format(bwPure));
        }
        if (bwNormal != 0) {
            writer.writeAttribute("o:bwnormal", BlackWhiteMode.format(bwNormal));
        }
        if (forceDash != 0) {
            writer.writeAttribute("o:forcedash", BoolFlagConverter.format(forceDash));
        }
        if (oleIcon != 0) {
            writer.writeAttribute("o:oleicon", BoolFlagConverter.format(oleIcon));
        }
        if (ole != 0) {
            writer.writeAttribute("o:ole", OleFormat.format(ole));
        }
        if (preferRelative != 0) {
            writer.writeAttribute("o:preferrelative", BoolFlagConverter.format(preferRelative));
        }
        if (clipToWrap != 0) {
            writer.writeAttribute("o:cliptowrap", BoolFlagConverter.format(clipToWrap));
        }
        if (clip != 0) {
            writer.writeAttribute("o:clip", BoolFlagConverter.format(clip));
        }
        // Children are written after all attributes, in list order, so an element's position in
        // the output follows the order in which it was parsed or created.
        Iterator iterator = children.getIterator();
        try {
            while (iterator.hasNext()) {
                VmlChild item = (VmlChild) iterator.next();
                // The stored name selects both the cast and the prefix; an item whose name is
                // outside 53..76 matches no case and is left out of the output without any error.
                switch (ATTRIBUTE_NAMES.indexOf(item.getName())) {
                    // Indexes 53..61 are written with the "v" prefix.
                    case 53:
                        ((VmlPath) item.getElement()).writeTo("v", writer, item.getName());
                        break;
                    case 54:
                        ((VmlFormulas) item.getElement()).writeTo("v", writer, item.getName());
                        break;
                    case 55:
                        ((VmlHandles) item.getElement()).writeTo("v", writer, item.getName());
                        break;
                    case 56:
                        ((VmlFill) item.getElement()).writeTo("v", writer, item.getName());
                        break;
                    case 57:
                        ((VmlShape2) item.getElement()).writeTo("v", writer, item.getName());
                        break;
                    case 58:
                        ((VmlShadow) item.getElement()).writeTo("v", writer, item.getName());
                        break;
                    case 59:
                        ((VmlTextbox) item.getElement()).writeTo("v", writer, item.getName());
                        break;
                    case 60:
                        ((VmlTextPath) item.getElement()).writeTo("v", writer, item.getName());
                        break;
                    case 61:
                        ((VmlImageData) item.getElement()).writeTo("v", writer, item.getName());
                        break;
                    // Indexes 62..67 are written with the "o" prefix.
                    case 62:
                        ((VmlSkew) item.getElement()).writeTo("o", writer, item.getName());
                        break;
                    case 63:
                        ((VmlExtrusion) item.getElement()).writeTo("o", writer, item.getName());
                        break;
                    case 64:
                        ((VmlCallout) item.getElement()).writeTo("o", writer, item.getName());
                        break;
                    case 65:
                        ((VmlLock) item.getElement()).writeTo("o", writer, item.getName());
                        break;
                    case 66:
                        ((VmlTextValue) item.getElement()).writeTo("o", writer, item.getName());
                        break;
                    case 67:
                        ((VmlSignatureLine) item.getElement()).writeTo("o", writer, item.getName());
                        break;
                    // Indexes 68..73 (wrap, anchorlock and the four borders) are written with the
                    // "wvml" prefix.
                    case 68:
                        ((VmlWrap) item.getElement()).writeTo("wvml", writer, item.getName());
                        break;
                    case 69:
                        ((VmlAnchorLock) item.getElement()).writeTo("wvml", writer, item.getName());
                        break;
                    case 70:
                        ((VmlBorder) item.getElement()).writeTo("wvml", writer, item.getName());
                        break;
                    case 71:
                        ((VmlBorder) item.getElement()).writeTo("wvml", writer, item.getName());
                        break;
                    case 72:
                        ((VmlBorder) item.getElement()).writeTo("wvml", writer, item.getName());
                        break;
                    case 73:
                        ((VmlBorder) item.getElement()).writeTo("wvml", writer, item.getName());
                        break;
                    // ClientData alone uses the "x" prefix.
                    case 74:
                        ((VmlClientData) item.getElement()).writeTo("x", writer, item.getName());
                        break;
                    // Indexes 75 and 76 use the "ppt" prefix.
                    case 75:
                        ((VmlTextData) item.getElement()).writeTo("ppt", writer, item.getName());
                        break;
                    case 76:
                        ((VmlRecolorInfo) item.getElement()).writeTo("ppt", writer, item.getName());
                        break;
                }
            }
        } finally {
            // Runs in finally so that the iterator is released even if a child's writeTo throws;
            // only iterators that implement Disposable are disposed.
            if (TypeCheck.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Closes the element opened by writeStartElement; it is reached only when no child write
        // threw.
        writer.writeEndElement();
    }

    /**
     * Builds an empty child of the type that the constructor would parse for this name, appends it
     * to children and returns it so the caller can fill it in. Each call adds a new entry, so two
     * calls with "fill" produce two fill children, both written out.
     */
    @Override
    public VmlChild createChild(String name) {
        VmlChild child;
        // Only names at indexes 53..76 are accepted; attribute names such as "style" and unknown
        // names both reach default.
        switch (ATTRIBUTE_NAMES.indexOf(name)) {
            case 53:
                child = new VmlChild("path", new VmlPath());
                break;
            case 54:
                child = new VmlChild("formulas", new VmlFormulas());
                break;
            case 55:
                child = new VmlChild("handles", new VmlHandles());
                break;
            case 56:
                child = new VmlChild("fill", new VmlFill());
                break;
            case 57:
                child = new VmlChild("stroke", new VmlShape2());
                break;
            case 58:
                child = new VmlChild("shadow", new VmlShadow());
                break;
            case 59:
                child = new VmlChild("textbox", new VmlTextbox());
                break;
            case 60:
                child = new VmlChild("textpath", new VmlTextPath());
                break;
            case 61:
                child = new VmlChild("imagedata", new VmlImageData());
                break;
            case 62:
                child = new VmlChild("skew", new VmlSkew());
                break;
            case 63:
                child = new VmlChild("extrusion", new VmlExtrusion());
                break;
            case 64:
                child = new VmlChild("callout", new VmlCallout());
                break;
            case 65:
                child = new VmlChild("lock", new VmlLock());
                break;
            case 66:
                child = new VmlChild("clippath", new VmlTextValue());
                break;
            case 67:
                child = new VmlChild("signatureline", new VmlSignatureLine());
                break;
            case 68:
                child = new VmlChild("wrap", new VmlWrap());
                break;
            case 69:
                child = new VmlChild("anchorlock", new VmlAnchorLock());
                break;
            case 70:
                child = new VmlChild("bordertop", new VmlBorder());
                break;
            case 71:
                child = new VmlChild("borderbottom", new VmlBorder());
                break;
            case 72:
                child = new VmlChild("borderleft", new VmlBorder());
                break;
            case 73:
                child = new VmlChild("borderright", new VmlBorder());
                break;
            case 74:
                child = new VmlChild("ClientData", new VmlClientData());
                break;
            case 75:
                child = new VmlChild("textdata", new VmlTextData());
                break;
            case 76:
                child = new VmlChild("recolorinfo", new VmlRecolorInfo());
                break;
            default:
                // The exception is thrown before addItem, so a rejected name leaves the children
                // list unchanged.
                throw new InvalidArgumentException(Strings.concat("Wrong element: ", name));
        }
        // Appending to the same list that writeTo iterates is what makes the new child appear in
        // the output, after every existing child.
        children.addItem(child);
        return child;
    }

    /**
     * Get id.
     *
     * @return id.
     */
    @Override
    public String getId() {
        return id;
    }

    /**
     * Set id.
     *
     * @param value id.
     */
    @Override
    public void setId(String value) {
        // Passing null removes the id from the output, since writeTo skips null strings.
        id = value;
    }

    /**
     * Get style.
     *
     * @return style value.
     */
    @Override
    public String getStyle() {
        return style;
    }

    /**
     * Set style.
     *
     * @param value style value.
     */
    @Override
    public void setStyle(String value) {
        style = value;
    }

    /**
     * Get coordsize.
     *
     * @return coordsize value.
     */
    @Override
    public String getCoordSize() {
        // Returned as the raw attribute text; the class never parses it into numbers.
        return coordSize;
    }

    /**
     * Get coordorigin.
     *
     * @return coordorigin value.
     */
    @Override
    public String getCoordOrigin() {
        return coordOrigin;
    }

    /**
     * Set spid.
     *
     * @param value spid value.
     */
    @Override
    public void setSpid(String value) {
        // Setting null drops o:spid from the output; there is no getter for this field here.
        spid = value;
    }

    /**
     * Get dgmLayout.
     *
     * @return dgmLayout value.
     */
    @Override
    public int getDgmLayout() {
        return dgmLayout;
    }

    /**
     * Set dgmLayout.
     *
     * @param value dgmLayout value.
     */
    @Override
    public void setDgmLayout(int value) {
        // Setting 0 removes o:dgmlayout from the output, because writeTo writes it only when
        // nonzero.
        dgmLayout = value;
    }

    /**
     * Get dgmNodeKind.
     *
     * @return dgmNodeKind value.
     */
    @Override
    public int getDgmNodeKind() {
        return dgmNodeKind;
    }

    /**
     * Set dgmNodeKind.
     *
     * @param value dgmNodeKind value.
     */
    @Override
    public void setDgmNodeKind(int value) {
        dgmNodeKind = value;
    }

    /**
     * Get filled.
     *
     * @return filled value.
     */
    @Override
    public int getFilled() {
        return filled;
    }

    /**
     * Set filled.
     *
     * @param value filled value.
     */
    @Override
    public void setFilled(int value) {
        // The value is later formatted with BoolFormat.format; 0 means the filled attribute is
        // omitted.
        filled = value;
    }

    /**
     * Get fillColor.
     *
     * @return fillColor value.
     */
    @Override
    public String getFillColor() {
        return fillColor;
    }

    /**
     * Set fillColor.
     *
     * @param value fillColor value.
     */
    @Override
    public void setFillColor(String value) {
        // A null value omits fillcolor; any other string is written exactly as given.
        fillColor = value;
    }

    /**
     * Get stroked.
     *
     * @return stroked value.
     */
    @Override
    public int getStroked() {
        return stroked;
    }

    /**
     * Set stroked.
     *
     * @param value stroked value.
     */
    @Override
    public void setStroked(int value) {
        // Like filled, 0 omits the stroked attribute and any other value goes to
        // BoolFormat.format.
        stroked = value;
    }

    /**
     * Get strokeColor.
     *
     * @return strokeColor value.
     */
    @Override
    public String getStrokeColor() {
        return strokeColor;
    }

    /**
     * Set strokeColor.
     *
     * @param value strokeColor value.
     */
    @Override
    public void setStrokeColor(String value) {
        // A null value omits strokecolor; the string is written unchanged.
        strokeColor = value;
    }

    /**
     * Get strokeWeight.
     *
     * @return strokeWeight value.
     */
    @Override
    public String getStrokeWeight() {
        return strokeWeight;
    }

    /**
     * Set strokeWeight.
     *
     * @param value strokeWeight value.
     */
    @Override
    public void setStrokeWeight(String value) {
        // Stored and written as text, so units inside the string pass through as given.
        strokeWeight = value;
    }

    /**
     * Get spt.
     *
     * @return spt value.
     */
    @Override
    public float getSpt() {
        return spt;
    }

    /**
     * Set spt.
     *
     * @param value spt value.
     */
    @Override
    public void setSpt(float value) {
        // Pass Float.NaN to omit o:spt; every other value, zero included, is written.
        spt = value;
    }

    /**
     * Set connectorType.
     *
     * @param value connectorType value.
     */
    @Override
    public void setConnectorType(int value) {
        // A nonzero value is written through ConnectorFormat.format; 0 leaves o:connectortype out.
        connectorType = value;
    }

    /**
     * Set preferRelative.
     *
     * @param value preferRelative value.
     */
    @Override
    public void setPreferRelative(int value) {
        // A nonzero value is written as o:preferrelative through BoolFlagConverter.format; 0 omits
        // it.
        preferRelative = value;
    }

    /**
     * Get children.
     *
     * @return children value.
     */
    @Override
    public ItemList<VmlChild> getChildren() {
        // Returns the internal list itself, so items added or removed through it change what
        // writeTo emits.
        return children;
    }
}
