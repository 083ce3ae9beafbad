/*
 * Reads, holds and writes one VML shape element. The reading constructor walks an XML reader over
 * the element's attributes and then its child elements. Attributes go into typed fields, and
 * children go into an ordered list of named VmlChild entries. The shared attributeNames table
 * drives every step: positions 0 to 53 are attribute names and 54 to 77 are child element names,
 * and the same positions are switched on when parsing, in createChild and in writeElement.
 * writeElement emits only fields that differ from the defaults set by initFields, then each child
 * in list order with a namespace prefix chosen by its table position.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

/**
 * Vml shape.
 */
public class VmlShape9 extends VmlElement {

    /**
     * String attributes are kept verbatim as read and written back unchanged; null means the
     * attribute was absent, and writeElement then omits it.
     */
    private String id;
    private String style;

    /**
     * These link, text and coordinate attributes are never parsed here, so a malformed coordsize
     * or wrapcoords value passes through reading and writing untouched.
     */
    private String href;
    private String target;
    private String cssClass;
    private String title;
    private String alt;
    private String coordSize;
    private String coordOrigin;
    private String wrapCoords;

    /**
     * Int fields hold codes returned by the format helpers named in the constructor's switch;
     * initFields sets them to 0 and writeElement treats 0 as absent, so a parsed value of 0 is not
     * written back.
     */
    private int print;

    private String spid;
    /**
     * From here the o: prefixed attributes follow in the same order as their table entries and
     * their writeElement lines.
     */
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
     * Float fields start as NaN, the marker for absent; writeElement writes them only when they
     * are not NaN.
     */
    private float hrPct;
    private int hrAlign;
    private int allowInCell;
    private int allowOverlap;
    private int userDrawn;
    /**
     * The four border colors are plain strings, separate from the bordertop to borderright child
     * elements held in children.
     */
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
     * Like hrPct, this is NaN until read or set, and a parsed value is the double from parseDouble
     * narrowed to float.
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
    private String arcSize;

    /**
     * Child elements in document order, or in call order when added through createChild; each
     * entry pairs a table name with its parsed object, and writeElement relies on that name to
     * pick the cast and the prefix.
     */
    private ItemList<VmlChild> children;

    /**
     * Order is significant: each name's index is the case label used in the constructor,
     * writeElement and createChild, so inserting or moving a name shifts every later case. Indices
     * 0 to 53 are attributes and 54 to 77 child elements; the four border names at 71 to 74 share
     * the VmlBorder type and differ only by name.
     */
    private static final AttributeNameTable attributeNames =
            new AttributeNameTable
                    (
                            "id", "style", "href", "target",
                            "class", "title", "alt", "coordsize",
                            "coordorigin", "wrapcoords", "print",
                            "o:spid", "o:oned", "o:regroupid",
                            "o:doubleclicknotify", "o:button",
                            "o:userhidden", "o:bullet", "o:hr", "o:hrstd",
                            "o:hrnoshade", "o:hrpct", "o:hralign",
                            "o:allowincell", "o:allowoverlap", "o:userdrawn",
                            "o:bordertopcolor", "o:borderleftcolor",
                            "o:borderbottomcolor", "o:borderrightcolor",
                            "o:dgmlayout", "o:dgmnodekind", "o:dgmlayoutmru",
                            "o:insetmode", "chromakey", "filled", "fillcolor",
                            "opacity", "stroked", "strokecolor", "strokeweight",
                            "insetpen", "o:spt", "o:connectortype", "o:bwmode",
                            "o:bwpure", "o:bwnormal", "o:forcedash", "o:oleicon",
                            "o:ole", "o:preferrelative", "o:cliptowrap", "o:clip",
                            "arcsize", "path", "formulas", "handles", "fill",
                            "stroke", "shadow", "textbox", "textpath", "imagedata",
                            "skew", "extrusion", "callout", "lock", "clippath",
                            "signatureline", "wrap", "anchorlock", "bordertop",
                            "borderbottom", "borderleft", "borderright",
                            "ClientData", "textdata", "recolorinfo"
                    );

    /**
     * Initalizes a new instance of the VmlShape9 class.
     *
     * @param vml Xml reader.
     */
    public VmlShape9(XmlNodeReader vml) {
        // Defaults and the empty children list must exist before parsing, because the matcher
        // assigns into fields and the child loop appends to children.
        initFields();
        // Attribute pass: the matcher returns true for a name found at table positions 0 to 53 and
        // false for any other name. For example, style with value width:10pt resolves to index 1
        // and is stored verbatim in style.
        this.skipUnmatched(vml, new ChartElementBase.NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (attributeNames.indexOf(name)) {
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
                        // print, filled, stroked and insetpen go through BoolFormat, while the o:
                        // flags use BoolFlagConverter; writeElement uses the matching format
                        // method for each field, so a pairing must be changed in both places
                        // together.
                        print = BoolFormat.parse(value);
                        return true;
                    case 11:
                        spid = value;
                        return true;
                    case 12:
                        // Each o: flag stores the int code that BoolFlagConverter.parse returns,
                        // not a Java boolean; only a code of 0 is dropped on output.
                        oned = BoolFlagConverter.parse(value);
                        return true;
                    case 13:
                        // Numeric o: attributes such as regroupid and the three dgm fields are
                        // parsed with XmlBooleanParser.parseInt and written back with formatInt.
                        regroupId = XmlBooleanParser.parseInt(value);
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
                        // The double from parseDouble is narrowed to float, so a value such as 0.1
                        // is kept as the nearest float, and formatFloat later writes that float,
                        // not the original text.
                        hrPct = (float) ChartElementBase.parseDouble(value);
                        return true;
                    case 22:
                        // Enumerated attributes (hralign, insetmode, connectortype, the three bw
                        // modes and ole) each use their own codec, and writeElement formats each
                        // with the same one.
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
                        dgmLayout = XmlBooleanParser.parseInt(value);
                        return true;
                    case 31:
                        dgmNodeKind = XmlBooleanParser.parseInt(value);
                        return true;
                    case 32:
                        dgmLayoutMru = XmlBooleanParser.parseInt(value);
                        return true;
                    case 33:
                        // insetmode is the only attribute decoded by InsetModeFormat; its code 0
                        // is treated as unset on output like every other int field.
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
                        // bwmode, bwpure and bwnormal share the BlackWhiteMode codec but are
                        // stored in three separate fields.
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
                    case 53:
                        arcSize = value;
                        return true;
                }
                // Names outside positions 0 to 53, including child element names and names missing
                // from the table, are reported as not handled.
                return false;
            }
        });
        // A self-closing shape has no end tag, so scanning for one would read on into the
        // following siblings; there are no children to collect.
        if (vml.isEmptyElement())
            return;
        // The name is captured before the reader moves, because the loop compares each end tag
        // against the shape's own local name.
        String endName = vml.getLocalName();
        // set when a child already moved the reader past its own element
        boolean isempty = false;
        // When the flag is set, the reader already sits on an unprocessed node, so read() is not
        // called; calling it would skip that node, possibly the shape's own end tag. The isEof
        // check stops the loop if a child left the reader at end of input. Otherwise read()
        // advances, and the loop ends when read() returns false.
        while ((isempty && !vml.isEof()) || vml.read()) {
            // stop at the closing tag of this element
            if (vml.getNodeType() == 15) {
                // An end tag with another local name is not a stop; it falls through and is then
                // passed over as a non-element node.
                if (StringHelper.areEqual(vml.getLocalName(), endName))
                    break;
            }
            // The flag covers only the first node after a child; it is cleared before dispatch, so
            // the next iteration reads again unless another child sets it.
            isempty = false;
            // Only element nodes are dispatched; text, whitespace and other node types are passed
            // over.
            if (vml.getNodeType() != 1)
                continue;
            // Child element names are looked up by local name in the same table; a name at an
            // attribute index 0 to 53, or not in the table, goes to the default branch.
            switch (attributeNames.indexOf(vml.getLocalName())) {
                case 54:
                    VmlPath path = new VmlPath(vml);
                    // Each child constructor consumes its element from the reader; the entry
                    // stores the table spelling of the name, which createChild and writeElement
                    // also use.
                    children.addItem(new VmlChild("path", path));
                    break;
                case 55:
                    VmlFormulas formulas = new VmlFormulas(vml);
                    children.addItem(new VmlChild("formulas", formulas));
                    break;
                case 56:
                    VmlHandles handles = new VmlHandles(vml);
                    children.addItem(new VmlChild("handles", handles));
                    break;
                case 57:
                    VmlFill fill = new VmlFill(vml);
                    children.addItem(new VmlChild("fill", fill));
                    break;
                case 58:
                    // The stroke child is parsed by VmlShape2 but stored under the table name
                    // stroke, which writeElement matches to cast it back to VmlShape2.
                    VmlShape2 stroke = new VmlShape2(vml);
                    children.addItem(new VmlChild("stroke", stroke));
                    break;
                case 59:
                    VmlShadow shadow = new VmlShadow(vml);
                    children.addItem(new VmlChild("shadow", shadow));
                    break;
                case 60:
                    VmlTextbox textbox = new VmlTextbox(vml);
                    children.addItem(new VmlChild("textbox", textbox));
                    // VmlTextbox leaves the reader past its own element, so the next node must be
                    // examined without another read.
                    isempty = true;
                    break;
                case 61:
                    VmlTextPath textPath = new VmlTextPath(vml);
                    children.addItem(new VmlChild("textpath", textPath));
                    break;
                case 62:
                    VmlImageData imageData = new VmlImageData(vml);
                    children.addItem(new VmlChild("imagedata", imageData));
                    break;
                case 63:
                    VmlSkew skew = new VmlSkew(vml);
                    children.addItem(new VmlChild("skew", skew));
                    break;
                case 64:
                    VmlExtrusion extrusion = new VmlExtrusion(vml);
                    children.addItem(new VmlChild("extrusion", extrusion));
                    break;
                case 65:
                    VmlCallout callout = new VmlCallout(vml);
                    children.addItem(new VmlChild("callout", callout));
                    break;
                case 66:
                    VmlLock lock = new VmlLock(vml);
                    children.addItem(new VmlChild("lock", lock));
                    break;
                case 67:
                    // The clippath child is held by VmlTextValue and written with the o prefix.
                    VmlTextValue textValue = new VmlTextValue(vml);
                    children.addItem(new VmlChild("clippath", textValue));
                    break;
                case 68:
                    VmlSignatureLine sl = new VmlSignatureLine(vml);
                    children.addItem(new VmlChild("signatureline", sl));
                    break;
                case 69:
                    VmlWrap wrap = new VmlWrap(vml);
                    children.addItem(new VmlChild("wrap", wrap));
                    break;
                case 70:
                    VmlAnchorLock anchorLock = new VmlAnchorLock(vml);
                    children.addItem(new VmlChild("anchorlock", anchorLock));
                    break;
                case 71:
                    // One border variable serves all four sides; only the stored name differs, and
                    // that name alone decides which element name is written later.
                    VmlBorder border = new VmlBorder(vml);
                    children.addItem(new VmlChild("bordertop", border));
                    break;
                case 72:
                    border = new VmlBorder(vml);
                    children.addItem(new VmlChild("borderbottom", border));
                    break;
                case 73:
                    border = new VmlBorder(vml);
                    children.addItem(new VmlChild("borderleft", border));
                    break;
                case 74:
                    border = new VmlBorder(vml);
                    children.addItem(new VmlChild("borderright", border));
                    break;
                case 75:
                    VmlClientData clientData = new VmlClientData(vml);
                    children.addItem(new VmlChild("ClientData", clientData));
                    // Like the textbox, VmlClientData leaves the reader past its element, so the
                    // following node is handled without a read.
                    isempty = true;
                    break;
                case 76:
                    VmlTextData textData = new VmlTextData(vml);
                    children.addItem(new VmlChild("textdata", textData));
                    break;
                case 77:
                    VmlRecolorInfo recolorInfo = new VmlRecolorInfo(vml);
                    children.addItem(new VmlChild("recolorinfo", recolorInfo));
                    break;
                // An unrecognized child is skipped whole, which leaves the reader on the node
                // after it; isempty then keeps that node from being skipped as well. For example,
                // an unknown element followed directly by the shape's end tag would otherwise lose
                // the end tag to the next read().
                default:
                    vml.skip();
                    isempty = true;
                    break;
            }
        }
    }

    /**
     * Initializes a new instance of the VmlShape9 class.
     */
    public VmlShape9() {
        // Builds an empty shape in code: every attribute is absent, and children are added through
        // createChild.
        initFields();
    }

    /**
     * Sets the absent markers that writeElement tests: 0 for int codes and NaN for the two floats;
     * string fields stay null. Both constructors call it first.
     */
    private void initFields() {
        this.print = 0;
        this.oned = 0;
        this.regroupId = 0;
        this.doubleClickNotify = 0;
        this.button = 0;
        this.userHidden = 0;
        this.bullet = 0;
        this.hr = 0;
        this.hrStd = 0;
        this.hrNoShade = 0;
        // NaN is used because 0 is a value that can be written; writeElement tests hrPct and spt
        // with FloatChecks.isNaN.
        this.hrPct = Float.NaN;
        this.hrAlign = 0;
        this.allowInCell = 0;
        this.allowOverlap = 0;
        this.userDrawn = 0;
        this.dgmLayout = 0;
        this.dgmNodeKind = 0;
        this.dgmLayoutMru = 0;
        this.insetMode = 0;
        this.filled = 0;
        this.stroked = 0;
        this.insetPen = 0;
        this.spt = Float.NaN;
        this.connectorType = 0;
        this.bwMode = 0;
        this.bwPure = 0;
        this.bwNormal = 0;
        this.forceDash = 0;
        this.oleIcon = 0;
        this.ole = 0;
        this.preferRelative = 0;
        this.clipToWrap = 0;
        this.clip = 0;
        // Each instance gets its own list, which parsing, createChild and getChildren all share.
        this.children = new ItemList<VmlChild>();
    }

    /**
     * Writes the element.
     *
     * @param prefix Prefix.
     * @param writer Markup writer.
     * @param name   Element name.
     */
    @Override
    public void writeElement(String prefix, MarkupWriter writer, String name) {
        // Attributes follow the table order, each written only when it differs from its initFields
        // default. For a shape whose only stored value is fillColor red, just fillcolor is written
        // before the children.
        writer.writeStartElement(prefix, name, null);
        if (id != null) writer.writeAttribute("id", id);
        if (style != null) writer.writeAttribute("style", style);
        if (href != null) writer.writeAttribute("href", href);
        if (target != null) writer.writeAttribute("target", target);
        if (cssClass != null) writer.writeAttribute("class", cssClass);
        if (title != null) writer.writeAttribute("title", title);
        if (alt != null) writer.writeAttribute("alt", alt);
        if (coordSize != null) writer.writeAttribute("coordsize", coordSize);
        if (coordOrigin != null) writer.writeAttribute("coordorigin", coordOrigin);
        if (wrapCoords != null) writer.writeAttribute("wrapcoords", wrapCoords);
        // A zero code is skipped, so a parser result of 0 and an unset field both produce no
        // attribute.
        if (print != 0) writer.writeAttribute("print", BoolFormat.format(print));
        if (spid != null) writer.writeAttribute("o:spid", spid);
        if (oned != 0) writer.writeAttribute("o:oned", BoolFlagConverter.format(oned));
        if (regroupId != 0) writer.writeAttribute("o:regroupid", XmlBooleanParser.formatInt(regroupId));
        if (doubleClickNotify != 0) writer.writeAttribute("o:doubleclicknotify", BoolFlagConverter.format(doubleClickNotify));
        if (button != 0) writer.writeAttribute("o:button", BoolFlagConverter.format(button));
        if (userHidden != 0) writer.writeAttribute("o:userhidden", BoolFlagConverter.format(userHidden));
        if (bullet != 0) writer.writeAttribute("o:bullet", BoolFlagConverter.format(bullet));
        if (hr != 0) writer.writeAttribute("o:hr", BoolFlagConverter.format(hr));
        if (hrStd != 0) writer.writeAttribute("o:hrstd", BoolFlagConverter.format(hrStd));
        if (hrNoShade != 0) writer.writeAttribute("o:hrnoshade", BoolFlagConverter.format(hrNoShade));
        // NaN means unset for the float attributes; any other value, including 0, is written.
        if (!FloatChecks.isNaN(hrPct)) writer.writeAttribute("o:hrpct", XmlBooleanParser.formatFloat(hrPct));
        if (hrAlign != 0) writer.writeAttribute("o:hralign", AlignFormat.format(hrAlign));
        if (allowInCell != 0) writer.writeAttribute("o:allowincell", BoolFlagConverter.format(allowInCell));
        if (allowOverlap != 0) writer.writeAttribute("o:allowoverlap", BoolFlagConverter.format(allowOverlap));
        if (userDrawn != 0) writer.writeAttribute("o:userdrawn", BoolFlagConverter.format(userDrawn));
        if (borderTopColor != null) writer.writeAttribute("o:bordertopcolor", borderTopColor);
        if (borderLeftColor != null) writer.writeAttribute("o:borderleftcolor", borderLeftColor);
        if (borderBottomColor != null) writer.writeAttribute("o:borderbottomcolor", borderBottomColor);
        if (borderRightColor != null) writer.writeAttribute("o:borderrightcolor", borderRightColor);
        if (dgmLayout != 0) writer.writeAttribute("o:dgmlayout", XmlBooleanParser.formatInt(dgmLayout));
        if (dgmNodeKind != 0) writer.writeAttribute("o:dgmnodekind", XmlBooleanParser.formatInt(dgmNodeKind));
        if (dgmLayoutMru != 0) writer.writeAttribute("o:dgmlayoutmru", XmlBooleanParser.formatInt(dgmLayoutMru));
        if (insetMode != 0) writer.writeAttribute("o:insetmode", InsetModeFormat.format(insetMode));
        if (chromaKey != null) writer.writeAttribute("chromakey", chromaKey);
        if (filled != 0) writer.writeAttribute("filled", BoolFormat.format(filled));
        if (fillColor != null) writer.writeAttribute("fillcolor", fillColor);
        if (opacity != null) writer.writeAttribute("opacity", opacity);
        if (stroked != 0) writer.writeAttribute("stroked", BoolFormat.format(stroked));
        if (strokeColor != null) writer.writeAttribute("strokecolor", strokeColor);
        if (strokeWeight != null) writer.writeAttribute("strokeweight", strokeWeight);
        if (insetPen != 0) writer.writeAttribute("insetpen", BoolFormat.format(insetPen));
        if (!FloatChecks.isNaN(spt)) writer.writeAttribute("o:spt", XmlBooleanParser.formatFloat(spt));
        if (connectorType != 0) writer.writeAttribute("o:connectortype", ConnectorFormat.format(connectorType));
        if (bwMode != 0) writer.writeAttribute("o:bwmode", BlackWhiteMode.format(bwMode));
        if (bwPure != 0) writer.writeAttribute("o:bwpure", BlackWhiteMode.format(bwPure));
        if (bwNormal != 0) writer.writeAttribute("o:bwnormal", BlackWhiteMode.format(bwNormal));
        if (forceDash != 0) writer.writeAttribute("o:forcedash", BoolFlagConverter.format(forceDash));
        if (oleIcon != 0) writer.writeAttribute("o:oleicon", BoolFlagConverter.format(oleIcon));
        if (ole != 0) writer.writeAttribute("o:ole", OleFormat.format(ole));
        if (preferRelative != 0) writer.writeAttribute("o:preferrelative", BoolFlagConverter.format(preferRelative));
        if (clipToWrap != 0) writer.writeAttribute("o:cliptowrap", BoolFlagConverter.format(clipToWrap));
        if (clip != 0) writer.writeAttribute("o:clip", BoolFlagConverter.format(clip));
        if (arcSize != null) writer.writeAttribute("arcsize", arcSize);

        // Children are written in list order, which keeps document order from parsing and call
        // order from createChild.
        Iterator iterator = children.getIterator();
        try {
            while (iterator.hasNext()) {
                VmlChild element = (VmlChild) iterator.next();
                // Dispatch uses the stored name, and the prefix follows the table ranges: v for 54
                // to 62, o for 63 to 68, wvml for 69 to 74, x for ClientData, and ppt for textdata
                // and recolorinfo. A child whose name is outside 54 to 77 has no case and produces
                // no output.
                switch (attributeNames.indexOf(element.getName())) {
                    case 54:
                        ((VmlPath) element.getElement()).writeElement("v", writer, element.getName());
                        break;
                    case 55:
                        ((VmlFormulas) element.getElement()).writeElement("v", writer, element.getName());
                        break;
                    case 56:
                        ((VmlHandles) element.getElement()).writeElement("v", writer, element.getName());
                        break;
                    case 57:
                        ((VmlFill) element.getElement()).writeElement("v", writer, element.getName());
                        break;
                    case 58:
                        ((VmlShape2) element.getElement()).writeElement("v", writer, element.getName());
                        break;
                    case 59:
                        ((VmlShadow) element.getElement()).writeElement("v", writer, element.getName());
                        break;
                    case 60:
                        ((VmlTextbox) element.getElement()).writeElement("v", writer, element.getName());
                        break;
                    case 61:
                        ((VmlTextPath) element.getElement()).writeElement("v", writer, element.getName());
                        break;
                    case 62:
                        ((VmlImageData) element.getElement()).writeElement("v", writer, element.getName());
                        break;
                    // From skew onward the prefix switches to o; the element name still comes from
                    // the entry itself.
                    case 63:
                        ((VmlSkew) element.getElement()).writeElement("o", writer, element.getName());
                        break;
                    case 64:
                        ((VmlExtrusion) element.getElement()).writeElement("o", writer, element.getName());
                        break;
                    case 65:
                        ((VmlCallout) element.getElement()).writeElement("o", writer, element.getName());
                        break;
                    case 66:
                        ((VmlLock) element.getElement()).writeElement("o", writer, element.getName());
                        break;
                    case 67:
                        ((VmlTextValue) element.getElement()).writeElement("o", writer, element.getName());
                        break;
                    case 68:
                        ((VmlSignatureLine) element.getElement()).writeElement("o", writer, element.getName());
                        break;
                    // wrap, anchorlock and the four borders use wvml, and each border's side comes
                    // only from its stored name.
                    case 69:
                        ((VmlWrap) element.getElement()).writeElement("wvml", writer, element.getName());
                        break;
                    case 70:
                        ((VmlAnchorLock) element.getElement()).writeElement("wvml", writer, element.getName());
                        break;
                    case 71:
                        ((VmlBorder) element.getElement()).writeElement("wvml", writer, element.getName());
                        break;
                    case 72:
                        ((VmlBorder) element.getElement()).writeElement("wvml", writer, element.getName());
                        break;
                    case 73:
                        ((VmlBorder) element.getElement()).writeElement("wvml", writer, element.getName());
                        break;
                    case 74:
                        ((VmlBorder) element.getElement()).writeElement("wvml", writer, element.getName());
                        break;
                    // ClientData keeps its capitalized table spelling, which must match exactly
                    // for this case to be reached.
                    case 75:
                        ((VmlClientData) element.getElement()).writeElement("x", writer, element.getName());
                        break;
                    case 76:
                        ((VmlTextData) element.getElement()).writeElement("ppt", writer, element.getName());
                        break;
                    case 77:
                        ((VmlRecolorInfo) element.getElement()).writeElement("ppt", writer, element.getName());
                        break;
                }
            }
        } finally {
            // Disposal happens in finally, so an exception from a child's writeElement still
            // releases the iterator when it implements Disposable.
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The element is closed only after every child, so the children nest inside the shape.
        writer.writeEndElement();
    }

    /**
     * Creates the child.
     *
     * @param name Child name.
     * @return Child VML element.
     */
    @Override
    public VmlChild createChild(String name) {
        VmlChild child;
        // Builds a default child for a table name from 54 to 77 and appends it, so it is written
        // after the existing children. For example, createChild("fill") resolves to index 57 and
        // adds a new VmlFill stored as fill.
        switch (attributeNames.indexOf(name)) {
            case 54:
                child = new VmlChild("path", new VmlPath());
                break;
            case 55:
                child = new VmlChild("formulas", new VmlFormulas());
                break;
            case 56:
                child = new VmlChild("handles", new VmlHandles());
                break;
            case 57:
                child = new VmlChild("fill", new VmlFill());
                break;
            case 58:
                child = new VmlChild("stroke", new VmlShape2());
                break;
            case 59:
                child = new VmlChild("shadow", new VmlShadow());
                break;
            case 60:
                child = new VmlChild("textbox", new VmlTextbox());
                break;
            case 61:
                child = new VmlChild("textpath", new VmlTextPath());
                break;
            case 62:
                child = new VmlChild("imagedata", new VmlImageData());
                break;
            case 63:
                child = new VmlChild("skew", new VmlSkew());
                break;
            case 64:
                child = new VmlChild("extrusion", new VmlExtrusion());
                break;
            case 65:
                child = new VmlChild("callout", new VmlCallout());
                break;
            case 66:
                child = new VmlChild("lock", new VmlLock());
                break;
            case 67:
                child = new VmlChild("clippath", new VmlTextValue());
                break;
            case 68:
                child = new VmlChild("signatureline", new VmlSignatureLine());
                break;
            case 69:
                child = new VmlChild("wrap", new VmlWrap());
                break;
            case 70:
                child = new VmlChild("anchorlock", new VmlAnchorLock());
                break;
            case 71:
                child = new VmlChild("bordertop", new VmlBorder());
                break;
            case 72:
                child = new VmlChild("borderbottom", new VmlBorder());
                break;
            case 73:
                child = new VmlChild("borderleft", new VmlBorder());
                break;
            case 74:
                child = new VmlChild("borderright", new VmlBorder());
                break;
            case 75:
                child = new VmlChild("ClientData", new VmlClientData());
                break;
            case 76:
                child = new VmlChild("textdata", new VmlTextData());
                break;
            case 77:
                child = new VmlChild("recolorinfo", new VmlRecolorInfo());
                break;
            // Attribute names at 0 to 53 and unknown names both land here; createChild("id")
            // throws with the message Wrong element: id, and nothing is added.
            default:
                throw new DuplicateElementException(StringHelper.concat("Wrong element: ", name));
        }
        // The returned entry is the same object held in the list, so the caller can fill in its
        // element in place.
        children.addItem(child);
        return child;
    }

    /**
     * Gets the Shape ID.
     */
    @Override
    public String getId() {
        // Null when the shape had no id attribute and none has been set.
        return id;
    }

    /**
     * Sets the Shape ID.
     */
    @Override
    public void setId(String id) {
        // Setting null removes id from the written output.
        this.id = id;
    }

    @Override
    public String getStyle() {
        // The raw CSS text as read; it is never split into properties here.
        return style;
    }

    @Override
    public void setStyle(String style) {
        this.style = style;
    }

    @Override
    public String getCoordSize() {
        // Returned as read, unparsed; null if the attribute was absent.
        return coordSize;
    }

    @Override
    public String getCoordOrigin() {
        return coordOrigin;
    }

    @Override
    public void setSpid(String value) {
        // spid can be set but has no getter here; it is written as o:spid when non-null.
        spid = value;
    }

    @Override
    public int getDgmLayout() {
        // Returns 0 both when the attribute was absent and when it was set to 0.
        return dgmLayout;
    }

    @Override
    public void setDgmLayout(int value) {
        // A value of 0 is not written by writeElement.
        dgmLayout = value;
    }

    @Override
    public int getDgmNodeKind() {
        return dgmNodeKind;
    }

    @Override
    public void setDgmNodeKind(int value) {
        dgmNodeKind = value;
    }

    /**
     * Gets a value indicating whether shape is filled.
     */
    @Override
    public int getFilled() {
        // Holds the BoolFormat code, not a boolean; 0 means unset.
        return filled;
    }

    /**
     * Sets a value indicating whether shape is filled.
     */
    @Override
    public void setFilled(int value) {
        // Passing 0 drops the filled attribute on write; any other value is formatted with
        // BoolFormat.format.
        filled = value;
    }

    /**
     * Gets a value indicating the fill color of the shape.
     */
    @Override
    public String getFillColor() {
        return fillColor;
    }

    /**
     * Sets a value indicating the fill color of the shape.
     */
    @Override
    public void setFillColor(String val) {
        // Stored verbatim; null omits fillcolor.
        fillColor = val;
    }

    /**
     * Gets a value indicating whether shape is outlined.
     */
    @Override
    public int getStroked() {
        return stroked;
    }

    /**
     * Sets a value indicating whether shape is outlined.
     */
    @Override
    public void setStroked(int val) {
        // Uses the same BoolFormat code as filled; 0 omits stroked.
        stroked = val;
    }

    /**
     * Gets a value indicating the outline color of the shape.
     */
    @Override
    public String getStrokeColor() {
        // Null unless strokecolor was read or set.
        return strokeColor;
    }

    /**
     * Sets a value indicating the outline color of the shape.
     */
    @Override
    public void setStrokeColor(String val) {
        strokeColor = val;
    }

    /**
     * Gets a value indicating the outline thickness of the shape.
     */
    @Override
    public String getStrokeWeight() {
        // The thickness stays a string with any unit text intact; it is never converted to a
        // number here.
        return strokeWeight;
    }

    /**
     * Sets a value indicating the outline thickness of the shape.
     */
    @Override
    public void setStrokeWeight(String val) {
        strokeWeight = val;
    }

    /**
     * Gets the o:spt value of the shape.
     */
    @Override
    public float getSpt() {
        // NaN when o:spt was neither read nor set.
        return spt;
    }

    /**
     * Sets the o:spt value of the shape.
     */
    @Override
    public void setSpt(float val) {
        // Setting NaN removes o:spt from the output.
        spt = val;
    }

    /**
     * Sets the connector type of the shape.
     */
    @Override
    public void setConnectorType(int val) {
        // The code is written through ConnectorFormat.format; 0 writes nothing.
        connectorType = val;
    }

    @Override
    public void setPreferRelative(int val) {
        // Stored as a BoolFlagConverter code; 0 means unset.
        preferRelative = val;
    }

    @Override
    public ItemList<VmlChild> getChildren() {
        // Returns the live list itself, so additions or removals by the caller change what
        // writeElement writes.
        return children;
    }

}
