/*
 * Models one VML shape element as a mutable object that can be filled from an XML reader or built
 * empty, and then written back out as markup. The reading constructor first maps each attribute
 * name through the shared attributeNames table into a typed field. It then walks the child nodes,
 * wraps each recognized child element in a ChildEntry and appends it to the children list; the
 * "complex" child goes into its own field instead. write emits the stored attributes in a fixed
 * order and skips unset ones, then writes the children in list order with a prefix chosen by table
 * index, and writes the complex element last. createChild and the setters change the same state
 * that write reads, and both construction paths run initDefaults first so that children exists and
 * the two float fields start as NaN.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

/**
 * Holds each attribute as a raw string, an int code or a float, and keeps child elements as named
 * entries. Int fields use 0 and float fields use NaN as their unset state, and String fields use
 * null, so write can tell which attributes to leave out.
 */
public class VmlShape5 extends VmlElement {
    /**
     * For this and every other String attribute field, null means the attribute was never read or
     * set, and write then omits it; any non-null value is written exactly as stored.
     */
    private String elementId;
    private String style;
    private String href;
    private String target;
    private String className;
    private String title;
    private String alt;
    private String coordSize;
    private String coordOrigin;
    private String wrapCoords;
    /**
     * Int-coded fields such as this one are filled by a parse helper and written back through the
     * same helper's format method; 0 is the unset value and is never written.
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
     * NaN marks this attribute as absent. initDefaults sets it because Java's default of 0.0 is
     * not NaN, so without that step write would emit o:hrpct with a value the input never had.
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
     * Follows the same NaN-as-unset rule as hrPct; for example a parsed o:spt of "75" is stored as
     * 75.0f, and write emits it again because it is not NaN.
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
    private String adj;
    private String path;
    private String master;
    /**
     * Ordered list of name and element pairs. Entries come from parsing or createChild, insertion
     * order is the order write emits them, and the same name can appear more than once.
     */
    private ItemList<ChildEntry> children;
    /**
     * Holds the "complex" child apart from children. Only the reading constructor assigns it, and
     * write emits it after every list child, whatever its position was in the input.
     */
    private BackgroundFill complexElement;
    /**
     * Index positions in this table are the case labels used by the constructor, write and
     * createChild. Entries 0 to 55 are attribute names, with the o: prefix included where it
     * appears; entries 56 to 79 are child element names, and "path" at 54 serves as both an
     * attribute and a child element. Inserting or reordering an entry shifts every later index and
     * quietly pairs names with the wrong fields and types.
     */
    private static final AttributeNameTable attributeNames = new AttributeNameTable("id", "style",
            "href",
            "target",
            "class", "title",
            "alt", "coordsize",
            "coordorigin", "wrapcoords",
            "print",
            "o:spid", "o:oned",
            "o:regroupid", "o:doubleclicknotify",
            "o:button", "o:userhidden",
            "o:bullet", "o:hr",
            "o:hrstd", "o:hrnoshade",
            "o:hrpct", "o:hralign",
            "o:allowincell", "o:allowoverlap",
            "o:userdrawn", "o:bordertopcolor",
            "o:borderleftcolor", "o:borderbottomcolor",
            "o:borderrightcolor", "o:dgmlayout",
            "o:dgmnodekind", "o:dgmlayoutmru", "o:insetmode",
            "chromakey", "filled",
            "fillcolor", "opacity",
            "stroked", "strokecolor",
            "strokeweight",
            "insetpen", "o:spt",
            "o:connectortype",
            "o:bwmode", "o:bwpure",
            "o:bwnormal", "o:forcedash",
            "o:oleicon", "o:ole",
            "o:preferrelative", "o:cliptowrap",
            "o:clip", "adj", "path",
            "o:master", "formulas",
            "handles", "fill",
            "stroke", "shadow",
            "textbox", "textpath",
            "imagedata", "skew",
            "extrusion", "callout",
            "lock", "clippath",
            "signatureline", "wrap",
            "anchorlock",
            "bordertop", "borderbottom",
            "borderleft", "borderright",
            "ClientData", "textdata", "recolorinfo", "complex");

    /**
     * Expects the reader to be on the shape's start tag, since the element's own local name is
     * captured and isEmptyElement is checked after the attribute pass. The child pass then
     * consumes nodes up to the matching end tag.
     */
    public VmlShape5(final XmlNodeReader reader) {
        // Must run before both passes: the child pass appends to children, which stays null until
        // initDefaults creates it, and float attributes missing from the input must remain NaN.
        initDefaults();

        // The matcher returns true for each attribute name it recognizes and stores, and false for
        // the rest. Names at indices 56 to 79 have no case here, so child element names used as
        // attributes also give false.
        skipUnmatched(reader, (ChartElementBase.NameValueMatcher) (name, value) -> {
            switch (attributeNames.indexOf(name)) {
                case 0:
                    VmlShape5.this.elementId = value;
                    return true;
                case 1:
                    VmlShape5.this.style = value;
                    return true;
                case 2:
                    VmlShape5.this.href = value;
                    return true;
                case 3:
                    VmlShape5.this.target = value;
                    return true;
                case 4:
                    VmlShape5.this.className = value;
                    return true;
                case 5:
                    VmlShape5.this.title = value;
                    return true;
                case 6:
                    VmlShape5.this.alt = value;
                    return true;
                case 7:
                    VmlShape5.this.coordSize = value;
                    return true;
                case 8:
                    VmlShape5.this.coordOrigin = value;
                    return true;
                case 9:
                    VmlShape5.this.wrapCoords = value;
                    return true;
                case 10:
                    // print, filled, stroked and insetpen are parsed with BoolFormat, while the o:
                    // flags use BoolFlagConverter. write formats each field with the same helper
                    // it was parsed with, so a change on one side must be made on the other.
                    VmlShape5.this.print = BoolFormat.parse(value);
                    return true;
                case 11:
                    VmlShape5.this.spid = value;
                    return true;
                case 12:
                    VmlShape5.this.oned = BoolFlagConverter.parse(value);
                    return true;
                case 13:
                    // o:regroupid and the three o:dgm attributes are read as plain integers with
                    // XmlBooleanParser.toInt, and write returns them through formatInt.
                    VmlShape5.this.regroupId = XmlBooleanParser.toInt(value);
                    return true;
                case 14:
                    VmlShape5.this.doubleClickNotify = BoolFlagConverter.parse(value);
                    return true;
                case 15:
                    VmlShape5.this.button = BoolFlagConverter.parse(value);
                    return true;
                case 16:
                    VmlShape5.this.userHidden = BoolFlagConverter.parse(value);
                    return true;
                case 17:
                    VmlShape5.this.bullet = BoolFlagConverter.parse(value);
                    return true;
                case 18:
                    VmlShape5.this.hr = BoolFlagConverter.parse(value);
                    return true;
                case 19:
                    VmlShape5.this.hrStd = BoolFlagConverter.parse(value);
                    return true;
                case 20:
                    VmlShape5.this.hrNoShade = BoolFlagConverter.parse(value);
                    return true;
                case 21:
                    // The parsed double is narrowed to float, so digits beyond float precision are
                    // lost on a round trip.
                    VmlShape5.this.hrPct = (float) ChartElementBase.parseDouble(value);
                    return true;
                case 22:
                    // hrAlign holds an AlignFormat code; write turns it back into text with
                    // AlignFormat.format and leaves it out while it is 0.
                    VmlShape5.this.hrAlign = AlignFormat.parse(value);
                    return true;
                case 23:
                    VmlShape5.this.allowInCell = BoolFlagConverter.parse(value);
                    return true;
                case 24:
                    VmlShape5.this.allowOverlap = BoolFlagConverter.parse(value);
                    return true;
                case 25:
                    VmlShape5.this.userDrawn = BoolFlagConverter.parse(value);
                    return true;
                case 26:
                    // The four border colour attributes are kept as raw strings with no parsing or
                    // checking, and they are written back unchanged.
                    VmlShape5.this.borderTopColor = value;
                    return true;
                case 27:
                    VmlShape5.this.borderLeftColor = value;
                    return true;
                case 28:
                    VmlShape5.this.borderBottomColor = value;
                    return true;
                case 29:
                    VmlShape5.this.borderRightColor = value;
                    return true;
                case 30:
                    VmlShape5.this.dgmLayout = XmlBooleanParser.toInt(value);
                    return true;
                case 31:
                    VmlShape5.this.dgmNodeKind = XmlBooleanParser.toInt(value);
                    return true;
                case 32:
                    VmlShape5.this.dgmLayoutMru = XmlBooleanParser.toInt(value);
                    return true;
                case 33:
                    // insetMode holds an InsetModeFormat code and is formatted with that same
                    // helper in write.
                    VmlShape5.this.insetMode = InsetModeFormat.parse(value);
                    return true;
                case 34:
                    // chromakey, fillcolor, opacity, strokecolor and strokeweight stay as raw
                    // strings, so whatever unit or colour syntax the input used is preserved on
                    // output.
                    VmlShape5.this.chromaKey = value;
                    return true;
                case 35:
                    VmlShape5.this.filled = BoolFormat.parse(value);
                    return true;
                case 36:
                    VmlShape5.this.fillColor = value;
                    return true;
                case 37:
                    VmlShape5.this.opacity = value;
                    return true;
                case 38:
                    VmlShape5.this.stroked = BoolFormat.parse(value);
                    return true;
                case 39:
                    VmlShape5.this.strokeColor = value;
                    return true;
                case 40:
                    VmlShape5.this.strokeWeight = value;
                    return true;
                case 41:
                    VmlShape5.this.insetPen = BoolFormat.parse(value);
                    return true;
                case 42:
                    VmlShape5.this.spt = (float) ChartElementBase.parseDouble(value);
                    return true;
                case 43:
                    // connectorType and ole each have their own format helper; write pairs
                    // ConnectorFormat and OleFormat with these fields in the same way.
                    VmlShape5.this.connectorType = ConnectorFormat.parse(value);
                    return true;
                case 44:
                    // bwmode, bwpure and bwnormal all share the BlackWhiteMode parse and format
                    // pair.
                    VmlShape5.this.bwMode = BlackWhiteMode.parse(value);
                    return true;
                case 45:
                    VmlShape5.this.bwPure = BlackWhiteMode.parse(value);
                    return true;
                case 46:
                    VmlShape5.this.bwNormal = BlackWhiteMode.parse(value);
                    return true;
                case 47:
                    VmlShape5.this.forceDash = BoolFlagConverter.parse(value);
                    return true;
                case 48:
                    VmlShape5.this.oleIcon = BoolFlagConverter.parse(value);
                    return true;
                case 49:
                    VmlShape5.this.ole = OleFormat.parse(value);
                    return true;
                case 50:
                    VmlShape5.this.preferRelative = BoolFlagConverter.parse(value);
                    return true;
                case 51:
                    VmlShape5.this.clipToWrap = BoolFlagConverter.parse(value);
                    return true;
                case 52:
                    VmlShape5.this.clip = BoolFlagConverter.parse(value);
                    return true;
                case 53:
                    VmlShape5.this.adj = value;
                    return true;
                case 54:
                    VmlShape5.this.path = value;
                    return true;
                case 55:
                    VmlShape5.this.master = value;
                    return true;
            }
            // Unknown names, and any index with no case above, fall through to false and leave
            // every field untouched.
            return false;
        });

        // A self-closing shape has no child nodes, so it keeps an empty children list and a null
        // complexElement.
        if (reader.isEmptyElement()) {
            return;
        }
        // Captured before the loop moves the reader; the loop ends at the first end node whose
        // local name equals this one, or when read() returns false.
        String endName = reader.getLocalName();
        // toEnd records that the last child handler already left the reader on the next
        // unprocessed node. While it is set and the reader is not at EOF, the left side of the
        // loop condition is true and read() is short-circuited, so that node is examined without
        // being passed over. At EOF the condition falls through to read().
        boolean toEnd = false;
        // Node type 1 starts a child element, 15 ends this element
        while ((toEnd && !reader.isEof() || reader.read())
                && (reader.getNodeType() != 15
                || !StringHelper.areEqual(reader.getLocalName(), endName))) {
            // Cleared at once so that a set flag skips exactly one read; for example, after a
            // textbox child sets it, the next pass looks at the node the textbox reader stopped
            // on, and only the pass after that reads forward.
            toEnd = false;
            // Only element starts are dispatched. Text, whitespace and other node kinds are passed
            // over by the next read().
            if (reader.getNodeType() == 1) {
                // Children are matched by local name, so a namespace prefix on a child element
                // does not change which case runs.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    // Index 54 is "path", the same table entry the attribute pass uses. A path
                    // child element goes into children, while a path attribute stays in the path
                    // field, and both can be present.
                    case 54:
                        VmlPath vmlPath = new VmlPath(reader);
                        children.addItem(new ChildEntry("path", vmlPath));
                        break;
                    case 56:
                        VmlFormulas formulas = new VmlFormulas(reader);
                        children.addItem(new ChildEntry("formulas", formulas));
                        break;
                    case 57:
                        VmlHandles handles = new VmlHandles(reader);
                        children.addItem(new ChildEntry("handles", handles));
                        break;
                    case 58:
                        VmlFill fill = new VmlFill(reader);
                        children.addItem(new ChildEntry("fill", fill));
                        break;
                    case 59:
                        VmlShape2 stroke = new VmlShape2(reader);
                        children.addItem(new ChildEntry("stroke", stroke));
                        break;
                    case 60:
                        VmlShadow shadow = new VmlShadow(reader);
                        children.addItem(new ChildEntry("shadow", shadow));
                        break;
                    case 61:
                        VmlTextbox textbox = new VmlTextbox(reader);
                        children.addItem(new ChildEntry("textbox", textbox));
                        // Set so that the next pass does not read past the node where the textbox
                        // reader stopped; the same holds for ClientData below.
                        toEnd = true;
                        break;
                    case 62:
                        VmlTextPath textPath = new VmlTextPath(reader);
                        children.addItem(new ChildEntry("textpath", textPath));
                        break;
                    case 63:
                        VmlImageData imageData = new VmlImageData(reader);
                        children.addItem(new ChildEntry("imagedata", imageData));
                        break;
                    case 64:
                        VmlSkew skew = new VmlSkew(reader);
                        children.addItem(new ChildEntry("skew", skew));
                        break;
                    case 65:
                        VmlExtrusion extrusion = new VmlExtrusion(reader);
                        children.addItem(new ChildEntry("extrusion", extrusion));
                        break;
                    case 66:
                        VmlCallout callout = new VmlCallout(reader);
                        children.addItem(new ChildEntry("callout", callout));
                        break;
                    case 67:
                        VmlLock lock = new VmlLock(reader);
                        children.addItem(new ChildEntry("lock", lock));
                        break;
                    case 68:
                        VmlTextValue clipPath = new VmlTextValue(reader);
                        children.addItem(new ChildEntry("clippath", clipPath));
                        break;
                    case 69:
                        VmlSignatureLine signatureLine = new VmlSignatureLine(reader);
                        children.addItem(new ChildEntry("signatureline", signatureLine));
                        break;
                    case 70:
                        VmlWrap wrap = new VmlWrap(reader);
                        children.addItem(new ChildEntry("wrap", wrap));
                        break;
                    case 71:
                        VmlAnchorLock anchorLock = new VmlAnchorLock(reader);
                        children.addItem(new ChildEntry("anchorlock", anchorLock));
                        break;
                    case 72:
                        // The four border sides share VmlBorder, and only the entry name records
                        // the side. write and createChild map that name back to indices 72 to 75,
                        // so the name string must stay exactly as in the table.
                        VmlBorder border = new VmlBorder(reader);
                        children.addItem(new ChildEntry("bordertop", border));
                        break;
                    case 73:
                        border = new VmlBorder(reader);
                        children.addItem(new ChildEntry("borderbottom", border));
                        break;
                    case 74:
                        border = new VmlBorder(reader);
                        children.addItem(new ChildEntry("borderleft", border));
                        break;
                    case 75:
                        border = new VmlBorder(reader);
                        children.addItem(new ChildEntry("borderright", border));
                        break;
                    case 76:
                        VmlClientData clientData = new VmlClientData(reader);
                        children.addItem(new ChildEntry("ClientData", clientData));
                        toEnd = true;
                        break;
                    case 77:
                        VmlTextData textData = new VmlTextData(reader);
                        children.addItem(new ChildEntry("textdata", textData));
                        break;
                    case 78:
                        VmlRecolorInfo recolorInfo = new VmlRecolorInfo(reader);
                        children.addItem(new ChildEntry("recolorinfo", recolorInfo));
                        break;
                    case 79:
                        // Not added to children; a later complex child replaces an earlier one.
                        complexElement = new BackgroundFill(reader);
                        break;
                    default:
                        // Any other element is skipped, and toEnd makes the next pass examine the
                        // current node before reading again.
                        reader.skip();
                        toEnd = true;
                }
            }
        }
    }

    /**
     * Builds an empty shape for code that fills it through setters and createChild; all attributes
     * start unset, so write would emit only the bare start and end tags.
     */
    public VmlShape5() {
        initDefaults();
    }


    /**
     * Most int assignments only repeat Java's default of 0; what matters is the two NaN floats and
     * the new children list. Calling this again on a populated object would drop every child and
     * reset these fields, while String fields and complexElement would keep their values.
     */
    private void initDefaults() {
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
        children = new ItemList<>();
    }


    /**
     * Writes the start tag, then the attributes in table order 0 to 55, then list children, then
     * complex, and finally the end tag.
     */
    @Override
    public void write(final String prefix, final MarkupWriter writer, final String localName) {
        // prefix and localName come from the caller rather than from this object, so the element
        // name written depends on the parent's choice.
        writer.writeStartElement(prefix, localName, null);
        if (elementId != null) {
            writer.writeAttribute("id", elementId);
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
        if (className != null) {
            writer.writeAttribute("class", className);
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
        // Because 0 means unset, a flag set to 0 through a setter cannot be told apart from one
        // never set, and neither is written.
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
            // Integer attributes use formatInt, the counterpart of the toInt call in the
            // constructor.
            writer.writeAttribute("o:regroupid", XmlBooleanParser.formatInt(regroupId));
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
        // The check goes through FloatChecks because NaN is never equal to itself, so an equality
        // test against Float.NaN could not find the unset state.
        if (!FloatChecks.isNaN(hrPct)) {
            writer.writeAttribute("o:hrpct", XmlBooleanParser.formatFloat(hrPct));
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
            writer.writeAttribute("o:dgmlayout", XmlBooleanParser.formatInt(dgmLayout));
        }
        if (dgmNodeKind != 0) {
            writer.writeAttribute("o:dgmnodekind", XmlBooleanParser.formatInt(dgmNodeKind));
        }
        if (dgmLayoutMru != 0) {
            writer.writeAttribute("o:dgmlayoutmru", XmlBooleanParser.formatInt(dgmLayoutMru));
        }
        if (insetMode != 0) {
            // insetMode, hrAlign, connectorType, ole and the black-and-white modes are emitted
            // through their own format helpers, matching the parse helpers used in the
            // constructor.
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
        if (!FloatChecks.isNaN(spt)) {
            writer.writeAttribute("o:spt", XmlBooleanParser.formatFloat(spt));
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
        if (adj != null) {
            writer.writeAttribute("adj", adj);
        }
        if (path != null) {
            writer.writeAttribute("path", path);
        }
        if (master != null) {
            writer.writeAttribute("o:master", master);
        }
        // Each child is written under the name stored in its entry, and that name is looked up
        // again in attributeNames to choose the cast and the prefix.
        Iterator<ChildEntry> iterator = children.getIterator();
        try {

            while (iterator.hasNext()) {
                ChildEntry child = iterator.next();
                // Prefixes by index are v for 54 to 63, o for 64 to 69, wvml for 70 to 75, x for
                // 76, and ppt for 77 and 78. An entry whose name maps to no case has no branch and
                // is not written. Each cast assumes the value has the type that the constructor or
                // createChild pairs with that name, and a mismatched value throws
                // ClassCastException.
                switch (attributeNames.indexOf(child.getName())) {
                    case 54:
                        ((VmlPath) child.getValue()).write("v", writer,
                                child.getName());
                        break;
                    case 56:
                        ((VmlFormulas) child.getValue()).write("v", writer,
                                child.getName());
                        break;
                    case 57:
                        ((VmlHandles) child.getValue()).write("v", writer,
                                child.getName());
                        break;
                    case 58:
                        ((VmlFill) child.getValue()).write("v", writer, child.getName());
                        break;
                    case 59:
                        ((VmlShape2) child.getValue()).write("v", writer,
                                child.getName());
                        break;
                    case 60:
                        ((VmlShadow) child.getValue()).write("v", writer,
                                child.getName());
                        break;
                    case 61:
                        ((VmlTextbox) child.getValue()).write("v", writer,
                                child.getName());
                        break;
                    case 62:
                        ((VmlTextPath) child.getValue()).write("v", writer,
                                child.getName());
                        break;
                    case 63:
                        ((VmlImageData) child.getValue()).write("v", writer,
                                child.getName());
                        break;
                    case 64:
                        ((VmlSkew) child.getValue()).write("o", writer, child.getName());
                        break;
                    case 65:
                        ((VmlExtrusion) child.getValue()).write("o", writer,
                                child.getName());
                        break;
                    case 66:
                        ((VmlCallout) child.getValue()).write("o", writer,
                                child.getName());
                        break;
                    case 67:
                        ((VmlLock) child.getValue()).write("o", writer,
                                child.getName());
                        break;
                    case 68:
                        ((VmlTextValue) child.getValue()).write("o", writer,
                                child.getName());
                        break;
                    case 69:
                        ((VmlSignatureLine) child.getValue()).write("o", writer,
                                child.getName());
                        break;
                    case 70:
                        ((VmlWrap) child.getValue()).write("wvml", writer,
                                child.getName());
                        break;
                    case 71:
                        ((VmlAnchorLock) child.getValue()).write("wvml",
                                writer, child.getName());
                        break;
                    case 72:
                        ((VmlBorder) child.getValue()).write("wvml", writer,
                                child.getName());
                        break;
                    case 73:
                        ((VmlBorder) child.getValue()).write("wvml", writer,
                                child.getName());
                        break;
                    case 74:
                        ((VmlBorder) child.getValue()).write("wvml", writer,
                                child.getName());
                        break;
                    case 75:
                        ((VmlBorder) child.getValue()).write("wvml", writer,
                                child.getName());
                        break;
                    case 76:
                        ((VmlClientData) child.getValue()).write("x", writer,
                                child.getName());
                        break;
                    case 77:
                        ((VmlTextData) child.getValue()).write("ppt", writer,
                                child.getName());
                        break;
                    case 78:
                        ((VmlRecolorInfo) child.getValue()).write("ppt",
                                writer, child.getName());
                        break;
                }
            }
        } finally {
            // Runs even if a child's write throws, and disposes the iterator when
            // TypeConverter.isIterator reports it as Disposable.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // complex always uses the o prefix and comes after the list children, so its position
        // relative to siblings in the input is not preserved.
        if (complexElement != null) {
            complexElement.write("o", writer, "complex");
        }
        writer.writeEndElement();
    }

    /**
     * Creates an empty child for a table name, appends it to children and returns the entry so the
     * caller can fill it. Accepted names are index 54 and indices 56 to 78. Each call appends, so
     * two calls with "fill" give two fill entries that are written in that order.
     */
    @Override
    public ChildEntry createChild(final String name) {
        ChildEntry element;
        switch (attributeNames.indexOf(name)) {
            case 54:
                element = new ChildEntry("path", new VmlPath());
                break;
            case 56:
                element = new ChildEntry("formulas", new VmlFormulas());
                break;
            case 57:
                element = new ChildEntry("handles", new VmlHandles());
                break;
            case 58:
                element = new ChildEntry("fill", new VmlFill());
                break;
            case 59:
                element = new ChildEntry("stroke", new VmlShape2());
                break;
            case 60:
                element = new ChildEntry("shadow", new VmlShadow());
                break;
            case 61:
                element = new ChildEntry("textbox", new VmlTextbox());
                break;
            case 62:
                element = new ChildEntry("textpath", new VmlTextPath());
                break;
            case 63:
                element = new ChildEntry("imagedata", new VmlImageData());
                break;
            case 64:
                element = new ChildEntry("skew", new VmlSkew());
                break;
            case 65:
                element = new ChildEntry("extrusion", new VmlExtrusion());
                break;
            case 66:
                element = new ChildEntry("callout", new VmlCallout());
                break;
            case 67:
                element = new ChildEntry("lock", new VmlLock());
                break;
            case 68:
                element = new ChildEntry("clippath", new VmlTextValue());
                break;
            case 69:
                element = new ChildEntry("signatureline", new VmlSignatureLine());
                break;
            case 70:
                element = new ChildEntry("wrap", new VmlWrap());
                break;
            case 71:
                element = new ChildEntry("anchorlock", new VmlAnchorLock());
                break;
            case 72:
                element = new ChildEntry("bordertop", new VmlBorder());
                break;
            case 73:
                element = new ChildEntry("borderbottom", new VmlBorder());
                break;
            case 74:
                element = new ChildEntry("borderleft", new VmlBorder());
                break;
            case 75:
                element = new ChildEntry("borderright", new VmlBorder());
                break;
            case 76:
                element = new ChildEntry("ClientData", new VmlClientData());
                break;
            case 77:
                element = new ChildEntry("textdata", new VmlTextData());
                break;
            case 78:
                element = new ChildEntry("recolorinfo", new VmlRecolorInfo());
                break;
            default:
                // Any other name, including attribute names and "complex", is rejected here with
                // the name included in the message.
                throw new DuplicateElementException(StringHelper.concat("Wrong element: ", name));
        }
        // Reached only after the switch succeeds, so a rejected name leaves children unchanged.
        children.addItem(element);
        return element;
    }

    @Override
    public String getId() {
        return elementId;
    }

    @Override
    public void setId(final String elementId) {
        // Setting null removes the id attribute from the output.
        this.elementId = elementId;
    }

    @Override
    public String getStyle() {
        return style;
    }

    @Override
    public void setStyle(final String style) {
        // Stored as raw text with no parsing; null drops the style attribute from write.
        this.style = style;
    }

    @Override
    public String getCoordSize() {
        return coordSize;
    }

    public void setCoordSize(final String coordSize) {
        // coordsize is written back exactly as given, and null omits it.
        this.coordSize = coordSize;
    }

    @Override
    public String getCoordOrigin() {
        return coordOrigin;
    }

    @Override
    public void setSpid(final String spid) {
        this.spid = spid;
    }

    public void setOned(final int oned) {
        // Takes the raw int code that write formats with BoolFlagConverter; 0 stops o:oned being
        // written.
        this.oned = oned;
    }

    @Override
    public int getDgmLayout() {
        return dgmLayout;
    }

    @Override
    public void setDgmLayout(final int dgmLayout) {
        // Plain integer written through formatInt; 0 means o:dgmlayout is left out, and the same
        // applies to setDgmNodeKind.
        this.dgmLayout = dgmLayout;
    }

    @Override
    public int getDgmNodeKind() {
        return dgmNodeKind;
    }

    @Override
    public void setDgmNodeKind(final int dgmNodeKind) {
        this.dgmNodeKind = dgmNodeKind;
    }

    @Override
    public int getFilled() {
        return filled;
    }

    @Override
    public void setFilled(final int filled) {
        // Takes a BoolFormat code, and 0 means filled is not written. The same rule applies to
        // setStroked.
        this.filled = filled;
    }

    @Override
    public String getFillColor() {
        return fillColor;
    }

    @Override
    public void setFillColor(final String value) {
        fillColor = value;
    }

    @Override
    public int getStroked() {
        return stroked;
    }

    @Override
    public void setStroked(final int stroked) {
        this.stroked = stroked;
    }

    @Override
    public String getStrokeColor() {
        return strokeColor;
    }

    @Override
    public void setStrokeColor(final String value) {
        strokeColor = value;
    }

    @Override
    public String getStrokeWeight() {
        return strokeWeight;
    }

    @Override
    public void setStrokeWeight(final String value) {
        strokeWeight = value;
    }

    @Override
    public float getSpt() {
        return spt;
    }

    @Override
    public void setSpt(final float value) {
        // Passing Float.NaN stops o:spt being written; any other value, including 0.0f, is
        // emitted.
        spt = value;
    }

    @Override
    public void setConnectorType(final int connectorType) {
        this.connectorType = connectorType;
    }

    @Override
    public void setPreferRelative(final int preferRelative) {
        // Takes a BoolFlagConverter code, and 0 omits o:preferrelative. setConnectorType follows
        // the same rule with ConnectorFormat.
        this.preferRelative = preferRelative;
    }

    @Override
    public String getAdj() {
        return adj;
    }

    @Override
    public void setAdj(final String value) {
        adj = value;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void setPath(final String value) {
        // Sets only the path attribute; a path child element is a separate entry that is added
        // through createChild("path").
        path = value;
    }

    @Override
    public ItemList<ChildEntry> getChildren() {
        // Returns the field itself rather than a copy, so entries added or removed through it
        // change what write emits, and each added value must match the type write casts its name
        // to.
        return children;
    }
}
