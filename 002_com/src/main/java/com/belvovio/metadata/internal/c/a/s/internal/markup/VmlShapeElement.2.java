/*
 * Holds one VML shape element in memory: the constructor that takes a reader fills attribute
 * fields and a list of named children from XML, and write turns them back into markup. A single
 * name table links the parts. Its indexes 0 to 52 are attribute names, switched on while reading
 * and mirrored in write, and 53 to 76 are child element names, switched on by the child loop,
 * write and createChild. Strings start null, integer fields 0 and the two float fields NaN, and
 * write emits only values that differ from these, so unset attributes do not appear in the output.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

/**
 * Shape Element
 */
public class VmlShapeElement extends VmlElement {
    /**
     * Unique Identifier For The Current Shape Element
     */
    private String id;
    /**
     * Shape Style Information
     */
    private String style;
    /**
     * Address Of Document To Jump To When The Shape Is Clicked On
     */
    private String href;
    /**
     * Window To Open The Specified Address In
     */
    private String target;
    /**
     * Shape Stylesheet Class Name
     */
    private String className;
    /**
     * Title Of Shape
     */
    private String title;
    /**
     * Alternate Text String
     */
    private String alt;
    /**
     * Coordinate Size
     */
    private String coordSize;
    /**
     * Coordinate Origin Within The Group
     */
    private String coordOrigin;
    /**
     * How Text Should Wrap Around This Shape
     */
    private String wrapCoords;
    /**
     * Whether This Shape Should Be Printed
     */
    private int print;
    /**
     * Shape ID Used In The Diagram
     */
    private String spid;
    /**
     * Whether This Shape Can Be Specified By Only One Point
     */
    private int oneD;
    /**
     * Regroup Identifier Of This Shape
     */
    private int regroupId;
    /**
     * Whether This Shape Is Associated With A Double-click Event
     */
    private int doubleClickNotify;
    /**
     * Whether This Shape Is To Act As A Button Triggered By Click Events
     */
    private int button;
    /**
     * Whether This Shape Is Set As Hidden By User
     */
    private int userHidden;
    /**
     * Whether This Shape Represents A Bullet In An Outline
     */
    private int bullet;
    /**
     * Whether This Shape Is A Horizontal Rule
     */
    private int hr;
    /**
     * Whether This Horizontal Rule Was Standard Instead Of Custom Format
     */
    private int hrStd;
    /**
     * Whether This Horizontal Rule Was Shaded Or Not
     */
    private int hrNoShade;
    /**
     * Percentage Of Page That Line Should Cover
     */
    private float hrPct;
    /**
     * Alignment Method For This Horizontal Rule
     */
    private int hrAlign;
    /**
     * Allow The Shape To Be Placed Into A Table Cell.
     */
    private int allowInCell;
    /**
     * Allow The Shape To Overlap Another Shape
     */
    private int allowOverlap;
    /**
     * Shape Is User-drawn
     */
    private int userDrawn;
    /**
     * Color Of Top Border
     */
    private String borderTopColor;
    /**
     * Color Of Left Border
     */
    private String borderLeftColor;
    /**
     * Color Of Bottom Border
     */
    private String borderBottomColor;
    /**
     * Color Of Right Border
     */
    private String borderRightColor;
    /**
     * Diagram Layout
     */
    private int dgmLayout;
    /**
     * Node Type Within Diagram
     */
    private int dgmNodeKind;
    /**
     * Layout Identifier Of Diagram Currently Applied To Shape
     */
    private int dgmLayoutMru;
    /**
     * Sets The Text Inset Mode Of Shape
     */
    private int insetMode;
    /**
     * Desired Chroma Key Color
     */
    private String chromaKey;
    /**
     * Whether This Shape Is Filled In
     */
    private int filled;
    /**
     * Color Which This Shape Should Be Filled In With
     */
    private String fillColor;
    /**
     * Opacity Of The Fill
     */
    private String opacity;
    /**
     * Whether The Stroke Should Be Drawn
     */
    private int stroked;
    /**
     * Color For Stroked Line
     */
    private String strokeColor;
    /**
     * Width Of Stroked Line
     */
    private String strokeWeight;
    /**
     * Whether The Pen Is Inset
     */
    private int insetPen;
    /**
     * Shape Type
     */
    private float spt;
    /**
     * Type Of Connector
     */
    private int connectorType;
    /**
     * Black and White Mode
     */
    private int bwMode;
    /**
     * Black And White Mode For Pure Shapes
     */
    private int bwPure;
    /**
     * Black And White Mode For Normal Shapes
     */
    private int bwNormal;
    /**
     * Whether The Current Stroke Should Be Broken Into Small Sections
     */
    private int forceDash;
    /**
     * Whether This Object Is Displayed As An Icon
     */
    private int oleIcon;
    /**
     * How This Object Was Created
     */
    private int ole;
    /**
     * Whether The Shape Will Or Will Not Be Moved With The Wrapping Text.
     */
    private int preferRelative;
    /**
     * Clip-To-Wrap Flag
     */
    private int clipToWrap;
    /**
     * Whether The Shape Will Be Clipped
     */
    private int clip;
    /**
     * Children List
     */
    private ItemList<VmlChild> children;
    /**
     * Positions in this table matter, because every switch in the class uses the index it assigns.
     * Inserting or reordering a name shifts every later case. Entries 0 to 52 are attribute names,
     * many with the o: prefix, and 53 to 76 are child element names. Children are looked up by the
     * reader's local name, so a prefixed child tag matches its unprefixed entry here.
     */
    private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable("id", "style",
            "href", "target", "class", "title", "alt", "coordsize", "coordorigin", "wrapcoords", "print", "o:spid",
            "o:oned", "o:regroupid", "o:doubleclicknotify", "o:button", "o:userhidden", "o:bullet", "o:hr", "o:hrstd",
            "o:hrnoshade", "o:hrpct", "o:hralign", "o:allowincell", "o:allowoverlap", "o:userdrawn", "o:bordertopcolor",
            "o:borderleftcolor", "o:borderbottomcolor", "o:borderrightcolor", "o:dgmlayout", "o:dgmnodekind",
            "o:dgmlayoutmru", "o:insetmode", "chromakey", "filled", "fillcolor", "opacity", "stroked", "strokecolor",
            "strokeweight", "insetpen", "o:spt", "o:connectortype", "o:bwmode", "o:bwpure", "o:bwnormal", "o:forcedash",
            "o:oleicon", "o:ole", "o:preferrelative", "o:cliptowrap", "o:clip", "path", "formulas", "handles", "fill",
            "stroke", "shadow", "textbox", "textpath", "imagedata", "skew", "extrusion", "callout", "lock", "clippath",
            "signatureline", "wrap", "anchorlock", "bordertop", "borderbottom", "borderleft", "borderright",
            "ClientData", "textdata", "recolorinfo");

    /**
     * Reads a shape from the reader's current element in two passes. Attributes go first through
     * readChildren with the matcher below. Then, unless the element is empty, each child element
     * is read until a node of type 15 carrying the shape's own local name.
     */
    public VmlShapeElement(XmlNodeReader xmlNodeReader) {
        // Defaults must be set before any attribute is parsed, since a later call would reset
        // parsed flags to 0 and floats to NaN. It also creates the children list that the loop
        // below appends to.
        initFields();
        // Callback given each attribute name and value. It stores the value in the matching field
        // and reports whether the name was one of entries 0 to 52.
        ChartElementBase.NameValueMatcher matcher = new ChartElementBase.NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                // Trace: the name o:hrpct gives index 21, so the value is parsed as a double and
                // narrowed into hrPct. A name from 53 upward, or one not in the table, reaches
                // default.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        // Plain string attributes are stored as given, with no trimming or
                        // validation, and write emits them unchanged.
                        id = value;
                        break;
                    case 1:
                        style = value;
                        break;
                    case 2:
                        href = value;
                        break;
                    case 3:
                        target = value;
                        break;
                    case 4:
                        className = value;
                        break;
                    case 5:
                        title = value;
                        break;
                    case 6:
                        alt = value;
                        break;
                    case 7:
                        coordSize = value;
                        break;
                    case 8:
                        coordOrigin = value;
                        break;
                    case 9:
                        wrapCoords = value;
                        break;
                    case 10:
                        // print, filled, stroked and insetpen go through BoolFormat, while the o:
                        // flags use BoolFlagConverter. write formats each field with the format
                        // method of the same class that parsed it.
                        print = BoolFormat.parse(value);
                        break;
                    case 11:
                        spid = value;
                        break;
                    case 12:
                        oneD = BoolFlagConverter.parse(value);
                        break;
                    case 13:
                        // regroupid and the three dgm attributes are parsed here and formatted in
                        // write with XmlBooleanParser.
                        regroupId = XmlBooleanParser.parse(value);
                        break;
                    case 14:
                        doubleClickNotify = BoolFlagConverter.parse(value);
                        break;
                    case 15:
                        button = BoolFlagConverter.parse(value);
                        break;
                    case 16:
                        userHidden = BoolFlagConverter.parse(value);
                        break;
                    case 17:
                        bullet = BoolFlagConverter.parse(value);
                        break;
                    case 18:
                        hr = BoolFlagConverter.parse(value);
                        break;
                    case 19:
                        hrStd = BoolFlagConverter.parse(value);
                        break;
                    case 20:
                        hrNoShade = BoolFlagConverter.parse(value);
                        break;
                    case 21:
                        // hrPct and spt are the only float fields. If the attribute is absent the
                        // field keeps the NaN from initFields, which write treats as unset.
                        hrPct = (float) ChartElementBase.parseDouble(value);
                        break;
                    case 22:
                        // hralign, insetmode, connectortype, the three bw modes and ole each use
                        // their own format class, and write uses the matching format method on the
                        // way out.
                        hrAlign = AlignFormat.parse(value);
                        break;
                    case 23:
                        allowInCell = BoolFlagConverter.parse(value);
                        break;
                    case 24:
                        allowOverlap = BoolFlagConverter.parse(value);
                        break;
                    case 25:
                        userDrawn = BoolFlagConverter.parse(value);
                        break;
                    case 26:
                        borderTopColor = value;
                        break;
                    case 27:
                        borderLeftColor = value;
                        break;
                    case 28:
                        borderBottomColor = value;
                        break;
                    case 29:
                        borderRightColor = value;
                        break;
                    case 30:
                        dgmLayout = XmlBooleanParser.parse(value);
                        break;
                    case 31:
                        dgmNodeKind = XmlBooleanParser.parse(value);
                        break;
                    case 32:
                        dgmLayoutMru = XmlBooleanParser.parse(value);
                        break;
                    case 33:
                        insetMode = InsetModeFormat.parse(value);
                        break;
                    case 34:
                        chromaKey = value;
                        break;
                    case 35:
                        filled = BoolFormat.parse(value);
                        break;
                    case 36:
                        fillColor = value;
                        break;
                    case 37:
                        opacity = value;
                        break;
                    case 38:
                        stroked = BoolFormat.parse(value);
                        break;
                    case 39:
                        strokeColor = value;
                        break;
                    case 40:
                        strokeWeight = value;
                        break;
                    case 41:
                        insetPen = BoolFormat.parse(value);
                        break;
                    case 42:
                        spt = (float) ChartElementBase.parseDouble(value);
                        break;
                    case 43:
                        connectorType = ConnectorFormat.parse(value);
                        break;
                    case 44:
                        // bwmode, bwpure and bwnormal share one converter, so all three accept and
                        // produce the same set of values.
                        bwMode = BlackWhiteMode.parse(value);
                        break;
                    case 45:
                        bwPure = BlackWhiteMode.parse(value);
                        break;
                    case 46:
                        bwNormal = BlackWhiteMode.parse(value);
                        break;
                    case 47:
                        forceDash = BoolFlagConverter.parse(value);
                        break;
                    case 48:
                        oleIcon = BoolFlagConverter.parse(value);
                        break;
                    case 49:
                        ole = OleFormat.parse(value);
                        break;
                    case 50:
                        preferRelative = BoolFlagConverter.parse(value);
                        break;
                    case 51:
                        clipToWrap = BoolFlagConverter.parse(value);
                        break;
                    case 52:
                        clip = BoolFlagConverter.parse(value);
                        break;
                    default:
                        // The name was not taken: returning false tells readChildren that no field
                        // here stored this attribute.
                        return false;
                }
                // Reached only by cases 0 to 52, after the value has been stored.
                return true;
            }
        };
        // Attribute pass. The matcher writes straight into this object's fields.
        this.readChildren(xmlNodeReader, matcher);
        // An empty element has no child content, so the children list stays empty and the loop is
        // never entered.
        if (xmlNodeReader.isEmptyElement()) {
            return;
        }
        // Captured now, because by the time the loop needs the shape's own name to know where to
        // stop, the reader will sit on other nodes.
        String elementName = xmlNodeReader.getLocalName();
        // set when the reader is already positioned on the next node and must not be advanced again
        boolean alreadyAdvanced = false;
        // && binds tighter than ||. When the flag is set and the reader is not at EOF, read() is
        // skipped and the current node is tested; otherwise read() advances. The loop ends when
        // read() returns false, or when the node has type 15 and a local name that
        // StringHelper.sameName matches to the shape's.
        while ((alreadyAdvanced && !xmlNodeReader.isEof() || xmlNodeReader.read())
                && (xmlNodeReader.getNodeType() != 15 || !StringHelper.sameName(xmlNodeReader.getLocalName(), elementName))) {
            // Cleared on every pass, so only the branch that just ran decides whether the next
            // pass skips read().
            alreadyAdvanced = false;
            // Only nodes of type 1 are dispatched. Any other node is passed over, and the next
            // pass calls read().
            if (xmlNodeReader.getNodeType() != 1) continue;
            // Child lookup by local name among entries 53 to 76. Each branch hands the reader to
            // the child's constructor and appends the result under the table's own spelling, so
            // write and createChild see the same string.
            switch (ATTRIBUTE_NAMES.indexOf(xmlNodeReader.getLocalName())) {
                case 53:
                    VmlPath vmlPath = new VmlPath(xmlNodeReader);
                    children.addItem(new VmlChild("path", vmlPath));
                    break;
                case 54:
                    VmlFormulas vmlFormulas = new VmlFormulas(xmlNodeReader);
                    children.addItem(new VmlChild("formulas", vmlFormulas));
                    break;
                case 55:
                    VmlHandles vmlHandles = new VmlHandles(xmlNodeReader);
                    children.addItem(new VmlChild("handles", vmlHandles));
                    break;
                case 56:
                    VmlFill vmlFill = new VmlFill(xmlNodeReader);
                    children.addItem(new VmlChild("fill", vmlFill));
                    break;
                case 57:
                    VmlStroke vmlStroke = new VmlStroke(xmlNodeReader);
                    children.addItem(new VmlChild("stroke", vmlStroke));
                    break;
                case 58:
                    VmlShadow vmlShadow = new VmlShadow(xmlNodeReader);
                    children.addItem(new VmlChild("shadow", vmlShadow));
                    break;
                case 59:
                    VmlTextbox vmlTextbox = new VmlTextbox(xmlNodeReader);
                    children.addItem(new VmlChild("textbox", vmlTextbox));
                    // After a textbox child the flag is set, so the next pass tests the reader's
                    // current node instead of calling read(). ClientData below does the same; the
                    // other child types leave the flag clear.
                    alreadyAdvanced = true;
                    break;
                case 60:
                    VmlTextPath vmlTextPath = new VmlTextPath(xmlNodeReader);
                    children.addItem(new VmlChild("textpath", vmlTextPath));
                    break;
                case 61:
                    VmlImageData vmlImageData = new VmlImageData(xmlNodeReader);
                    children.addItem(new VmlChild("imagedata", vmlImageData));
                    break;
                case 62:
                    VmlSkew vmlSkew = new VmlSkew(xmlNodeReader);
                    children.addItem(new VmlChild("skew", vmlSkew));
                    break;
                case 63:
                    VmlExtrusion vmlExtrusion = new VmlExtrusion(xmlNodeReader);
                    children.addItem(new VmlChild("extrusion", vmlExtrusion));
                    break;
                case 64:
                    VmlCallout vmlCallout = new VmlCallout(xmlNodeReader);
                    children.addItem(new VmlChild("callout", vmlCallout));
                    break;
                case 65:
                    VmlLock vmlLock = new VmlLock(xmlNodeReader);
                    children.addItem(new VmlChild("lock", vmlLock));
                    break;
                case 66:
                    VmlTextValue vmlTextValue = new VmlTextValue(xmlNodeReader);
                    // The clippath entry holds a VmlTextValue, and write casts it back to that
                    // type under the same name.
                    children.addItem(new VmlChild("clippath", vmlTextValue));
                    break;
                case 67:
                    VmlSignatureLine vmlSignatureLine = new VmlSignatureLine(xmlNodeReader);
                    children.addItem(new VmlChild("signatureline", vmlSignatureLine));
                    break;
                case 68:
                    VmlWrap vmlWrap = new VmlWrap(xmlNodeReader);
                    children.addItem(new VmlChild("wrap", vmlWrap));
                    break;
                case 69:
                    VmlAnchorLock vmlAnchorLock = new VmlAnchorLock(xmlNodeReader);
                    children.addItem(new VmlChild("anchorlock", vmlAnchorLock));
                    break;
                case 70:
                    VmlBorder vmlBorder = new VmlBorder(xmlNodeReader);
                    // The four border entries share the VmlBorder type. Only the stored name tells
                    // them apart, and write uses it as the tag name.
                    children.addItem(new VmlChild("bordertop", vmlBorder));
                    break;
                case 71:
                    VmlBorder vmlBorder2 = new VmlBorder(xmlNodeReader);
                    children.addItem(new VmlChild("borderbottom", vmlBorder2));
                    break;
                case 72:
                    VmlBorder vmlBorder3 = new VmlBorder(xmlNodeReader);
                    children.addItem(new VmlChild("borderleft", vmlBorder3));
                    break;
                case 73:
                    VmlBorder vmlBorder4 = new VmlBorder(xmlNodeReader);
                    children.addItem(new VmlChild("borderright", vmlBorder4));
                    break;
                case 74:
                    VmlClientData vmlClientData = new VmlClientData(xmlNodeReader);
                    children.addItem(new VmlChild("ClientData", vmlClientData));
                    alreadyAdvanced = true;
                    break;
                case 75:
                    VmlTextData vmlTextData = new VmlTextData(xmlNodeReader);
                    children.addItem(new VmlChild("textdata", vmlTextData));
                    break;
                case 76:
                    VmlRecolorInfo vmlRecolorInfo = new VmlRecolorInfo(xmlNodeReader);
                    children.addItem(new VmlChild("recolorinfo", vmlRecolorInfo));
                    break;
                default:
                    // Child elements not in the table are skipped and not kept, so they are absent
                    // when the shape is written again. The flag then keeps the loop from calling
                    // read() past the node that skip() left the reader on.
                    xmlNodeReader.skip();
                    alreadyAdvanced = true;
            }
        }
    }

    /**
     * Creates a new element.
     */
    public VmlShapeElement() {
        // Blank shape for building in code: every attribute unset and no children. Children can
        // then be added through createChild or the list returned by getChildren.
        initFields();
    }

    /**
     * 0 serves as unset for every int field and NaN for the two float fields. write checks exactly
     * these values, so an int flag set to 0 is never written. String fields rely on Java's null
     * default.
     */
    private void initFields() {
        this.print = 0;
        this.oneD = 0;
        this.regroupId = 0;
        this.doubleClickNotify = 0;
        this.button = 0;
        this.userHidden = 0;
        this.bullet = 0;
        this.hr = 0;
        this.hrStd = 0;
        this.hrNoShade = 0;
        // NaN is the unset marker for floats, so a real value of 0 can still be written.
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
        // A fresh list per instance. Both constructors reach this line, so children is never null
        // for the accessors or for write.
        this.children = new ItemList<VmlChild>();
    }

    /**
     * Выполняет запись элемента в XML.
     *
     * @param prefix The prefix.
     * @param writer The writer.
     * @param name   The localName.
     */
    @Override
    public void write(String prefix, MarkupWriter writer, String name) {
        // Order: the start tag, then each set attribute in table order, then the children, then
        // writeEnd. All attributes are written before any child so they belong to this start tag.
        writer.writeStart(prefix, name, null);
        // Each string attribute is written only when non-null; an empty string still counts as set
        // and is written.
        if (this.id != null) {
            writer.writeAttribute("id", this.id);
        }
        if (this.style != null) {
            writer.writeAttribute("style", this.style);
        }
        if (this.href != null) {
            writer.writeAttribute("href", this.href);
        }
        if (this.target != null) {
            writer.writeAttribute("target", this.target);
        }
        if (this.className != null) {
            writer.writeAttribute("class", this.className);
        }
        if (this.title != null) {
            writer.writeAttribute("title", this.title);
        }
        if (this.alt != null) {
            writer.writeAttribute("alt", this.alt);
        }
        if (this.coordSize != null) {
            writer.writeAttribute("coordsize", this.coordSize);
        }
        if (this.coordOrigin != null) {
            writer.writeAttribute("coordorigin", this.coordOrigin);
        }
        if (this.wrapCoords != null) {
            writer.writeAttribute("wrapcoords", this.wrapCoords);
        }
        // Int fields are written only when nonzero, each through the format method of the class
        // used to parse it.
        if (this.print != 0) {
            writer.writeAttribute("print", BoolFormat.format(this.print));
        }
        if (this.spid != null) {
            writer.writeAttribute("o:spid", this.spid);
        }
        if (this.oneD != 0) {
            writer.writeAttribute("o:oned", BoolFlagConverter.format(this.oneD));
        }
        if (this.regroupId != 0) {
            writer.writeAttribute("o:regroupid", XmlBooleanParser.format(this.regroupId));
        }
        if (this.doubleClickNotify != 0) {
            writer.writeAttribute("o:doubleclicknotify", BoolFlagConverter.format(this.doubleClickNotify));
        }
        if (this.button != 0) {
            writer.writeAttribute("o:button", BoolFlagConverter.format(this.button));
        }
        if (this.userHidden != 0) {
            writer.writeAttribute("o:userhidden", BoolFlagConverter.format(this.userHidden));
        }
        if (this.bullet != 0) {
            writer.writeAttribute("o:bullet", BoolFlagConverter.format(this.bullet));
        }
        if (this.hr != 0) {
            writer.writeAttribute("o:hr", BoolFlagConverter.format(this.hr));
        }
        if (this.hrStd != 0) {
            writer.writeAttribute("o:hrstd", BoolFlagConverter.format(this.hrStd));
        }
        if (this.hrNoShade != 0) {
            writer.writeAttribute("o:hrnoshade", BoolFlagConverter.format(this.hrNoShade));
        }
        // Float fields are written unless NaN; for example an hrPct of 50 is formatted with
        // XmlBooleanParser.formatFloat and written as o:hrpct.
        if (FloatChecks.isNaN(this.hrPct) == false) {
            writer.writeAttribute("o:hrpct", XmlBooleanParser.formatFloat(this.hrPct));
        }
        if (this.hrAlign != 0) {
            writer.writeAttribute("o:hralign", AlignFormat.format(this.hrAlign));
        }
        if (this.allowInCell != 0) {
            writer.writeAttribute("o:allowincell", BoolFlagConverter.format(this.allowInCell));
        }
        if (this.allowOverlap != 0) {
            writer.writeAttribute("o:allowoverlap", BoolFlagConverter.format(this.allowOverlap));
        }
        if (this.userDrawn != 0) {
            writer.writeAttribute("o:userdrawn", BoolFlagConverter.format(this.userDrawn));
        }
        if (this.borderTopColor != null) {
            writer.writeAttribute("o:bordertopcolor", this.borderTopColor);
        }
        if (this.borderLeftColor != null) {
            writer.writeAttribute("o:borderleftcolor", this.borderLeftColor);
        }
        if (this.borderBottomColor != null) {
            writer.writeAttribute("o:borderbottomcolor", this.borderBottomColor);
        }
        if (this.borderRightColor != null) {
            writer.writeAttribute("o:borderrightcolor", this.borderRightColor);
        }
        if (this.dgmLayout != 0) {
            writer.writeAttribute("o:dgmlayout", XmlBooleanParser.format(this.dgmLayout));
        }
        if (this.dgmNodeKind != 0) {
            writer.writeAttribute("o:dgmnodekind", XmlBooleanParser.format(this.dgmNodeKind));
        }
        if (this.dgmLayoutMru != 0) {
            writer.writeAttribute("o:dgmlayoutmru", XmlBooleanParser.format(this.dgmLayoutMru));
        }
        if (this.insetMode != 0) {
            writer.writeAttribute("o:insetmode", InsetModeFormat.format(this.insetMode));
        }
        if (this.chromaKey != null) {
            writer.writeAttribute("chromakey", this.chromaKey);
        }
        if (this.filled != 0) {
            writer.writeAttribute("filled", BoolFormat.format(this.filled));
        }
        if (this.fillColor != null) {
            writer.writeAttribute("fillcolor", this.fillColor);
        }
        if (this.opacity != null) {
            writer.writeAttribute("opacity", this.opacity);
        }
        if (this.stroked != 0) {
            writer.writeAttribute("stroked", BoolFormat.format(this.stroked));
        }
        if (this.strokeColor != null) {
            writer.writeAttribute("strokecolor", this.strokeColor);
        }
        if (this.strokeWeight != null) {
            writer.writeAttribute("strokeweight", this.strokeWeight);
        }
        if (this.insetPen != 0) {
            writer.writeAttribute("insetpen", BoolFormat.format(this.insetPen));
        }
        // spt follows the same NaN rule as hrPct.
        if (FloatChecks.isNaN(this.spt) == false) {
            writer.writeAttribute("o:spt", XmlBooleanParser.formatFloat(this.spt));
        }
        if (this.connectorType != 0) {
            writer.writeAttribute("o:connectortype", ConnectorFormat.format(this.connectorType));
        }
        if (this.bwMode != 0) {
            writer.writeAttribute("o:bwmode", BlackWhiteMode.format(this.bwMode));
        }
        if (this.bwPure != 0) {
            writer.writeAttribute("o:bwpure", BlackWhiteMode.format(this.bwPure));
        }
        if (this.bwNormal != 0) {
            writer.writeAttribute("o:bwnormal", BlackWhiteMode.format(this.bwNormal));
        }
        if (this.forceDash != 0) {
            writer.writeAttribute("o:forcedash", BoolFlagConverter.format(this.forceDash));
        }
        if (this.oleIcon != 0) {
            writer.writeAttribute("o:oleicon", BoolFlagConverter.format(this.oleIcon));
        }
        if (this.ole != 0) {
            writer.writeAttribute("o:ole", OleFormat.format(this.ole));
        }
        if (this.preferRelative != 0) {
            writer.writeAttribute("o:preferrelative", BoolFlagConverter.format(this.preferRelative));
        }
        if (this.clipToWrap != 0) {
            writer.writeAttribute("o:cliptowrap", BoolFlagConverter.format(this.clipToWrap));
        }

        if (this.clip != 0) {
            writer.writeAttribute("o:clip", BoolFlagConverter.format(this.clip));
        }

        // Children are written after all attributes, each through its own write with a namespace
        // prefix chosen by its stored name.
        Iterator<VmlChild> stringVMLChildIterator = this.children.getEnumerator();
        try {
            while (stringVMLChildIterator.hasNext()) {
                VmlChild vmlChild = stringVMLChildIterator.next();
                // Prefix by index: 53 to 61 use v, 62 to 67 use o, 68 to 73 use wvml, 74 uses x,
                // and 75 to 76 use ppt. For example, a child named bordertop gives 70, is cast to
                // VmlBorder and written with prefix wvml and local name bordertop. A name outside
                // 53 to 76 matches no case, and that child is not written.
                switch (ATTRIBUTE_NAMES.indexOf(vmlChild.getName())) {
                    case 53:
                        // Each cast expects the value type that the constructor and createChild
                        // pair with that name. A value of another type added through getChildren
                        // under the same name would throw ClassCastException here.
                        VmlPath vmlPath = (VmlPath) vmlChild.getValue();
                        vmlPath.write("v", writer, vmlChild.getName());
                        break;
                    case 54:
                        VmlFormulas vmlFormulas = (VmlFormulas) vmlChild.getValue();
                        vmlFormulas.write("v", writer, vmlChild.getName());
                        break;
                    case 55:
                        VmlHandles vmlHandles = (VmlHandles) vmlChild.getValue();
                        vmlHandles.write("v", writer, vmlChild.getName());
                        break;
                    case 56:
                        VmlFill vmlFill = (VmlFill) vmlChild.getValue();
                        vmlFill.write("v", writer, vmlChild.getName());
                        break;
                    case 57:
                        VmlStroke vmlStroke = (VmlStroke) vmlChild.getValue();
                        vmlStroke.write("v", writer, vmlChild.getName());
                        break;
                    case 58:
                        VmlShadow vmlShadow = (VmlShadow) vmlChild.getValue();
                        vmlShadow.write("v", writer, vmlChild.getName());
                        break;
                    case 59:
                        VmlTextbox vmlTextbox = (VmlTextbox) vmlChild.getValue();
                        vmlTextbox.write("v", writer, vmlChild.getName());
                        break;
                    case 60:
                        VmlTextPath vmlTextPath = (VmlTextPath) vmlChild.getValue();
                        vmlTextPath.write("v", writer, vmlChild.getName());
                        break;
                    case 61:
                        VmlImageData vmlImageData = (VmlImageData) vmlChild.getValue();
                        vmlImageData.write("v", writer, vmlChild.getName());
                        break;
                    case 62:
                        VmlSkew vmlSkew = (VmlSkew) vmlChild.getValue();
                        vmlSkew.write("o", writer, vmlChild.getName());
                        break;
                    case 63:
                        VmlExtrusion vmlExtrusion = (VmlExtrusion) vmlChild.getValue();
                        vmlExtrusion.write("o", writer, vmlChild.getName());
                        break;
                    case 64:
                        VmlCallout vmlCallout = (VmlCallout) vmlChild.getValue();
                        vmlCallout.write("o", writer, vmlChild.getName());
                        break;
                    case 65:
                        VmlLock vmlLock = (VmlLock) vmlChild.getValue();
                        vmlLock.write("o", writer, vmlChild.getName());
                        break;
                    case 66:
                        VmlTextValue vmlTextValue = (VmlTextValue) vmlChild.getValue();
                        vmlTextValue.write("o", writer, vmlChild.getName());
                        break;
                    case 67:
                        VmlSignatureLine vmlSignatureLine = (VmlSignatureLine) vmlChild.getValue();
                        vmlSignatureLine.write("o", writer, vmlChild.getName());
                        break;
                    case 68:
                        VmlWrap vmlWrap = (VmlWrap) vmlChild.getValue();
                        vmlWrap.write("wvml", writer, vmlChild.getName());
                        break;
                    case 69:
                        VmlAnchorLock vmlAnchorLock = (VmlAnchorLock) vmlChild.getValue();
                        vmlAnchorLock.write("wvml", writer, vmlChild.getName());
                        break;
                    case 70:
                        VmlBorder vmlBorder = (VmlBorder) vmlChild.getValue();
                        vmlBorder.write("wvml", writer, vmlChild.getName());
                        break;
                    case 71:
                        // Cases 71 to 73 reuse the vmlBorder variable declared in case 70, which
                        // stays in scope for the whole switch body.
                        vmlBorder = (VmlBorder) vmlChild.getValue();
                        vmlBorder.write("wvml", writer, vmlChild.getName());
                        break;
                    case 72:
                        vmlBorder = (VmlBorder) vmlChild.getValue();
                        vmlBorder.write("wvml", writer, vmlChild.getName());
                        break;
                    case 73:
                        vmlBorder = (VmlBorder) vmlChild.getValue();
                        vmlBorder.write("wvml", writer, vmlChild.getName());
                        break;
                    case 74:
                        VmlClientData vmlClientData = (VmlClientData) vmlChild.getValue();
                        vmlClientData.write("x", writer, vmlChild.getName());
                        break;
                    case 75:
                        VmlTextData vmlTextData = (VmlTextData) vmlChild.getValue();
                        vmlTextData.write("ppt", writer, vmlChild.getName());
                        break;
                    case 76:
                        VmlRecolorInfo vmlRecolorInfo = (VmlRecolorInfo) vmlChild.getValue();
                        vmlRecolorInfo.write("ppt", writer, vmlChild.getName());
                        break;
                }
            }
        } finally {
            // Runs even when a child write throws, so a disposable enumerator is released on every
            // exit path.
            if (TypeConverter.isIterator(stringVMLChildIterator, Disposable.class)) {
                ((Disposable) stringVMLChildIterator).dispose();
            }
        }
        // Closes the element opened by writeStart. It is not reached if a child write throws,
        // because the exception leaves the method first.
        writer.writeEnd();
    }

    /**
     * Creates an empty child by name and appends it after the existing children. It returns the
     * child so the caller can fill it in before write runs.
     */
    @Override
    public VmlChild createChild(String name) {
        VmlChild child;
        // The name must be one of entries 53 to 76; attribute names and unknown names reach
        // default and throw. The stored name is the case's literal, so for example wrap gives a
        // VmlWrap stored under wrap.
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
                child = new VmlChild("stroke", new VmlStroke());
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
                // Nothing is added to children when this throws.
                throw new DuplicateElementException(StringHelper.concat("Wrong element: ", name));
        }
        // Appended without checking for an existing child of the same name, so calling createChild
        // twice with fill leaves two fill children, and write emits both.
        this.children.addItem(child);
        return child;
    }

    /**
     * The accessors below read and replace fields directly and check no value. write later omits
     * null strings, zero ints and NaN floats, whatever a setter stored.
     */
    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String value) {
        id = value;
    }

    @Override
    public String getStyle() {
        return style;
    }

    @Override
    public void setStyle(String value) {
        style = value;
    }

    /**
     * Reports only what the reader stored or null; this class defines no setter for coordsize.
     */
    @Override
    public String getCoordSize() {
        return coordSize;
    }


    @Override
    public String getCoordOrigin() {
        return coordOrigin;
    }

    /**
     * Only a setter exists for spid here; the value is written as o:spid when non-null.
     */
    @Override
    public void setSpid(String value) {
        spid = value;
    }

    @Override
    public int getDgmLayout() {
        return dgmLayout;
    }


    /**
     * Any nonzero value set here is written as o:dgmlayout through XmlBooleanParser.format;
     * setting 0 removes it from the output.
     */
    @Override
    public void setDgmLayout(int value) {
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

    @Override
    public int getFilled() {
        return filled;
    }

    /**
     * Setting 0 removes filled from the output, since write treats 0 as unset.
     */
    @Override
    public void setFilled(int value) {
        filled = value;
    }

    @Override
    public String getFillColor() {
        return fillColor;
    }

    /**
     * Setting null removes fillcolor from the output; any other string is written exactly as
     * given.
     */
    @Override
    public void setFillColor(String value) {
        fillColor = value;
    }

    @Override
    public int getStroked() {
        return stroked;
    }

    @Override
    public void setStroked(int value) {
        stroked = value;
    }

    @Override
    public String getStrokeColor() {
        return strokeColor;
    }

    @Override
    public void setStrokeColor(String value) {
        strokeColor = value;
    }

    @Override
    public String getStrokeWeight() {
        return strokeWeight;
    }

    @Override
    public void setStrokeWeight(String value) {
        strokeWeight = value;
    }

    @Override
    public float getSpt() {
        return spt;
    }

    /**
     * Passing Float.NaN makes write omit o:spt; any other value, including 0, is written.
     */
    @Override
    public void setSpt(float value) {
        spt = value;
    }

    /**
     * Written through ConnectorFormat.format when nonzero.
     */
    @Override
    public void setConnectorType(int value) {
        connectorType = value;
    }

    /**
     * Written as o:preferrelative through BoolFlagConverter.format when nonzero.
     */
    @Override
    public void setPreferRelative(int value) {
        preferRelative = value;
    }

    /**
     * Returns the field itself, not a copy, so items added or removed through it change what write
     * emits.
     */
    @Override
    public ItemList<VmlChild> getChildren() {
        return children;
    }
}
