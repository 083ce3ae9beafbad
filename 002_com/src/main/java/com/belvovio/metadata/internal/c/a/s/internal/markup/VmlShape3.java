/*
 * Parses one shape element from an XmlNodeReader into string, int-coded and float fields plus an
 * ordered list of named child objects, and writes the same element back through a MarkupWriter.
 * The static attributeNames table is the one lookup shared by attribute parsing, child dispatch
 * while reading, child creation and writing: positions 0 to 53 are attribute names and 54 to 78
 * are child element names. The reader constructor first sets defaults, then consumes attributes,
 * then walks child nodes until the matching closing node. An object can instead be filled through
 * setters and createChild, and writeElement emits only attributes that differ from their unset
 * markers, followed by children in list order.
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
 * A parsed value that its helper maps to 0, or a float that parses to NaN, cannot be told apart
 * from an absent attribute, so it is dropped on output.
 */
public class VmlShape3 extends VmlElement {
    /**
     * String attributes are stored exactly as read, and null means the attribute was absent and
     * will not be written.
     */
    private String elementId;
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
     * Int-coded attributes: each is decoded by one parse helper in the constructor and encoded by
     * the format method of the same class in writeElement, for example print uses BoolFormat both
     * ways, so keep the pair matched when editing. 0 means unset.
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
     * Parsed as a double and narrowed to float, so precision beyond float is lost; NaN marks
     * absence.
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
     * Same NaN-as-unset rule as hrPct; written under the o:spt attribute name.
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
    private String points;
    /**
     * Keeps children in the order they were read or created; writeElement emits them in this
     * order, and several entries of the same kind may coexist.
     */
    private ItemList<VmlChild> children;
    /**
     * Built once in the static initializer; its positions are the case labels in all four
     * switches, so inserting a name anywhere but the end shifts every later index and breaks those
     * switches.
     */
    private static final AttributeNameTable attributeNames;

    /**
     * Consumes the current element from reader: attributes first through the callback passed to
     * readAttributes, then child elements until the matching closing node. Unknown child elements
     * are skipped here, while createChild throws for an unknown name.
     */
    public VmlShape3(XmlNodeReader reader) {
        super();
        // Must run before readAttributes: the callback writes the fields and the child loop
        // appends to children, which initDefaults creates; calling it afterwards would wipe the
        // parsed values.
        initDefaults();
        // The callback returns true when it stored the attribute and false for any name it does
        // not handle.
        super.readAttributes(reader, new ChartElementBase.NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                // Looks the attribute name up in the shared table; for example "fillcolor" sits at
                // position 36, so its raw string lands in fillColor.
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        VmlShape3.this.elementId = value;
                        return true;
                    case 1:
                        VmlShape3.this.style = value;
                        return true;
                    case 2:
                        VmlShape3.this.href = value;
                        return true;
                    case 3:
                        VmlShape3.this.target = value;
                        return true;
                    case 4:
                        VmlShape3.this.cssClass = value;
                        return true;
                    case 5:
                        VmlShape3.this.title = value;
                        return true;
                    case 6:
                        VmlShape3.this.alt = value;
                        return true;
                    case 7:
                        VmlShape3.this.coordSize = value;
                        return true;
                    case 8:
                        VmlShape3.this.coordOrigin = value;
                        return true;
                    case 9:
                        VmlShape3.this.wrapCoords = value;
                        return true;
                    case 10:
                        // print, filled, stroked and insetPen (cases 10, 35, 38, 41) are the
                        // attributes decoded with BoolFormat.
                        VmlShape3.this.print = BoolFormat.parse(value);
                        return true;
                    case 11:
                        VmlShape3.this.spid = value;
                        return true;
                    case 12:
                        // Most o: flags (cases 12, 14 to 20, 23 to 25, 47, 48 and 50 to 52) use
                        // BoolFlagConverter, which writeElement mirrors with
                        // BoolFlagConverter.format.
                        VmlShape3.this.oned = BoolFlagConverter.parse(value);
                        return true;
                    case 13:
                        // regroupId and the three dgm attributes (cases 30 to 32) are decoded with
                        // XmlBooleanParser and written back with its format method.
                        VmlShape3.this.regroupId = XmlBooleanParser.parse(value);
                        return true;
                    case 14:
                        VmlShape3.this.doubleClickNotify = BoolFlagConverter.parse(value);
                        return true;
                    case 15:
                        VmlShape3.this.button = BoolFlagConverter.parse(value);
                        return true;
                    case 16:
                        VmlShape3.this.userHidden = BoolFlagConverter.parse(value);
                        return true;
                    case 17:
                        VmlShape3.this.bullet = BoolFlagConverter.parse(value);
                        return true;
                    case 18:
                        VmlShape3.this.hr = BoolFlagConverter.parse(value);
                        return true;
                    case 19:
                        VmlShape3.this.hrStd = BoolFlagConverter.parse(value);
                        return true;
                    case 20:
                        VmlShape3.this.hrNoShade = BoolFlagConverter.parse(value);
                        return true;
                    case 21:
                        // Parsed as a double and narrowed to float; for example "50" gives 50.0f,
                        // which writeElement later emits through XmlBooleanParser.formatFloat
                        // because it is no longer NaN.
                        VmlShape3.this.hrPct = (float) ChartElementBase.parseDouble(value);
                        return true;
                    case 22:
                        // hrAlign, insetMode, connectorType, the three bw fields and ole each have
                        // their own parse helper, paired with the same class's format method on
                        // output.
                        VmlShape3.this.hrAlign = AlignFormat.parse(value);
                        return true;
                    case 23:
                        VmlShape3.this.allowInCell = BoolFlagConverter.parse(value);
                        return true;
                    case 24:
                        VmlShape3.this.allowOverlap = BoolFlagConverter.parse(value);
                        return true;
                    case 25:
                        VmlShape3.this.userDrawn = BoolFlagConverter.parse(value);
                        return true;
                    case 26:
                        VmlShape3.this.borderTopColor = value;
                        return true;
                    case 27:
                        VmlShape3.this.borderLeftColor = value;
                        return true;
                    case 28:
                        VmlShape3.this.borderBottomColor = value;
                        return true;
                    case 29:
                        VmlShape3.this.borderRightColor = value;
                        return true;
                    case 30:
                        VmlShape3.this.dgmLayout = XmlBooleanParser.parse(value);
                        return true;
                    case 31:
                        VmlShape3.this.dgmNodeKind = XmlBooleanParser.parse(value);
                        return true;
                    case 32:
                        VmlShape3.this.dgmLayoutMru = XmlBooleanParser.parse(value);
                        return true;
                    case 33:
                        VmlShape3.this.insetMode = InsetModeFormat.parse(value);
                        return true;
                    case 34:
                        VmlShape3.this.chromaKey = value;
                        return true;
                    case 35:
                        VmlShape3.this.filled = BoolFormat.parse(value);
                        return true;
                    case 36:
                        VmlShape3.this.fillColor = value;
                        return true;
                    case 37:
                        VmlShape3.this.opacity = value;
                        return true;
                    case 38:
                        VmlShape3.this.stroked = BoolFormat.parse(value);
                        return true;
                    case 39:
                        VmlShape3.this.strokeColor = value;
                        return true;
                    case 40:
                        VmlShape3.this.strokeWeight = value;
                        return true;
                    case 41:
                        VmlShape3.this.insetPen = BoolFormat.parse(value);
                        return true;
                    case 42:
                        // Same double-to-float path as case 21.
                        VmlShape3.this.spt = (float) ChartElementBase.parseDouble(value);
                        return true;
                    case 43:
                        VmlShape3.this.connectorType = ConnectorFormat.parse(value);
                        return true;
                    case 44:
                        VmlShape3.this.bwMode = BlackWhiteMode.parse(value);
                        return true;
                    case 45:
                        VmlShape3.this.bwPure = BlackWhiteMode.parse(value);
                        return true;
                    case 46:
                        VmlShape3.this.bwNormal = BlackWhiteMode.parse(value);
                        return true;
                    case 47:
                        VmlShape3.this.forceDash = BoolFlagConverter.parse(value);
                        return true;
                    case 48:
                        VmlShape3.this.oleIcon = BoolFlagConverter.parse(value);
                        return true;
                    case 49:
                        VmlShape3.this.ole = OleFormat.parse(value);
                        return true;
                    case 50:
                        VmlShape3.this.preferRelative = BoolFlagConverter.parse(value);
                        return true;
                    case 51:
                        VmlShape3.this.clipToWrap = BoolFlagConverter.parse(value);
                        return true;
                    case 52:
                        VmlShape3.this.clip = BoolFlagConverter.parse(value);
                        return true;
                    case 53:
                        VmlShape3.this.points = value;
                        return true;
                    // Positions 54 to 78 hold child element names, so an attribute spelled like
                    // one of them, such as "fill", also falls through to false here.
                    default:
                        return false;
                }
            }
        });
        // An empty element has no content to walk, so children stays as the empty list
        // initDefaults created.
        if (!reader.isEmpty()) {
            // Saved to recognise the closing node of this same element.
            String startName = reader.getName();
            // true when the last child already moved the reader forward
            boolean isRead = false;
            // Each pass either stops or examines the current node; advancing happens only inside
            // the condition below.
            while (true) {
                // Short-circuit order matters: with isRead false, hasNext() is always called to
                // advance and the loop stops when it reports no more nodes; with isRead true,
                // hasNext() is called only when isAtEndOfStart() is true, otherwise the node the
                // child left the reader on is examined without advancing.
                if ((!isRead || reader.isAtEndOfStart()) && !reader.hasNext()) {
                    break;
                }
                // Cleared before the node is handled so that only a branch that advances the
                // reader itself sets it again.
                isRead = false;
                // Node type 15 together with the saved start name ends the loop; a type-15 node
                // with another name, and any node type other than 1 or 15, is passed over on the
                // next advance.
                if (reader.getNodeType() == 15 && StringHelper.equals(reader.getName(), startName)) {
                    break;
                } else if (reader.getNodeType() == 1) {
                    // Child dispatch reuses the attribute table; for example "shadow" is at 59 and
                    // becomes a VmlShadow parsed from the same reader, stored under the name
                    // "shadow".
                    switch (attributeNames.indexOf(reader.getName())) {
                        case 54:
                            // Each child constructor is handed the same reader and parses its own
                            // element from the current position before control returns here.
                            children.addItem(new VmlChild("path", new VmlPath(reader)));
                            break;
                        case 55:
                            children.addItem(new VmlChild("formulas", new VmlFormulas(reader)));
                            break;
                        case 56:
                            children.addItem(new VmlChild("handles", new VmlHandles(reader)));
                            break;
                        case 57:
                            children.addItem(new VmlChild("fill", new VmlFill(reader)));
                            break;
                        case 58:
                            // The stroke child is held as a VmlShape2, and writeElement casts it
                            // back to that type for case 58.
                            children.addItem(new VmlChild("stroke", new VmlShape2(reader)));
                            break;
                        case 59:
                            children.addItem(new VmlChild("shadow", new VmlShadow(reader)));
                            break;
                        case 60:
                            children.addItem(new VmlChild("textbox", new VmlTextbox(reader)));
                            // The loop relies on VmlTextbox here and VmlClientData in case 75
                            // having already advanced past their own content; every other
                            // recognised child is followed by an advance in the loop condition.
                            isRead = true;
                            break;
                        case 61:
                            children.addItem(new VmlChild("textpath", new VmlTextPath(reader)));
                            break;
                        case 62:
                            children.addItem(new VmlChild("imagedata", new VmlImageData(reader)));
                            break;
                        case 63:
                            children.addItem(new VmlChild("skew", new VmlSkew(reader)));
                            break;
                        case 64:
                            children.addItem(new VmlChild("extrusion", new VmlExtrusion(reader)));
                            break;
                        case 65:
                            children.addItem(new VmlChild("callout", new VmlCallout(reader)));
                            break;
                        case 66:
                            children.addItem(new VmlChild("lock", new VmlLock(reader)));
                            break;
                        case 67:
                            // clippath is read into a VmlTextValue, and the write and create
                            // switches use the same type for it.
                            children.addItem(new VmlChild("clippath", new VmlTextValue(reader)));
                            break;
                        case 68:
                            children.addItem(new VmlChild("signatureline", new VmlSignatureLine(reader)));
                            break;
                        case 69:
                            children.addItem(new VmlChild("wrap", new VmlWrap(reader)));
                            break;
                        case 70:
                            children.addItem(new VmlChild("anchorlock", new VmlAnchorLock(reader)));
                            break;
                        case 71:
                            // All four border kinds (cases 71 to 74) share VmlBorder; only the
                            // stored name tells them apart, and writeElement writes that name
                            // back.
                            children.addItem(new VmlChild("bordertop", new VmlBorder(reader)));
                            break;
                        case 72:
                            children.addItem(new VmlChild("borderbottom", new VmlBorder(reader)));
                            break;
                        case 73:
                            children.addItem(new VmlChild("borderleft", new VmlBorder(reader)));
                            break;
                        case 74:
                            children.addItem(new VmlChild("borderright", new VmlBorder(reader)));
                            break;
                        case 75:
                            // The stored name keeps its capital C, matching the table entry, so
                            // the lookups in writeElement and createChild find it.
                            children.addItem(new VmlChild("ClientData", new VmlClientData(reader)));
                            isRead = true;
                            break;
                        case 76:
                            children.addItem(new VmlChild("textdata", new VmlTextData(reader)));
                            break;
                        case 77:
                            children.addItem(new VmlChild("recolorinfo", new VmlRecolorInfo(reader)));
                            break;
                        case 78:
                            children.addItem(new VmlChild("ink", new VmlInk(reader)));
                            break;
                        default:
                            // Unknown names, and element names that resolve to attribute positions
                            // 0 to 53, are skipped whole instead of failing.
                            reader.skipElement();
                            isRead = true;
                            break;
                    }
                }
            }
        }
    }

    /**
     * Builds an empty shape with every field unset and no children, to be filled by setters and
     * createChild.
     */
    public VmlShape3() {
        super();
        initDefaults();
    }

    /**
     * Sets the unset markers writeElement tests: 0 for int codes and NaN for the two floats;
     * strings stay null from field defaults.
     */
    private void initDefaults() {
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
        // NaN rather than 0, so that a real value of 0 can still be written.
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
        // A fresh list per instance, so shapes never share children.
        this.children = new ItemList<>();
    }

    /**
     * Writes one element called name in namespace ns; attributes come in the fixed order of the
     * checks below, not the order they were read, and children follow.
     */
    @Override
    public void writeElement(String ns, MarkupWriter writer, String name) {
        // Must come first: every writeAttribute call below attaches to this open element, and
        // writeEndElement closes it.
        writer.writeStartElement(ns, name, null);
        // Each attribute is emitted only when set: non-null for strings, non-zero for int codes,
        // non-NaN for floats.
        if (this.elementId != null) {
            writer.writeAttribute("id", this.elementId);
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
        if (this.cssClass != null) {
            writer.writeAttribute("class", this.cssClass);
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
        // print is written with the BoolFormat encoder that decoded it.
        if (this.print != 0) {
            writer.writeAttribute("print", BoolFormat.format(this.print));
        }
        if (this.spid != null) {
            // Names with the o: prefix are written with that prefix, the same spelling as the
            // table entries used when reading.
            writer.writeAttribute("o:spid", this.spid);
        }
        if (this.oned != 0) {
            writer.writeAttribute("o:oned", BoolFlagConverter.format(this.oned));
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
        // Tested through FloatChecks because NaN never equals itself, so a plain comparison
        // against Float.NaN would not detect it.
        if (!FloatChecks.isNaN(this.hrPct)) {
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
        // Same NaN test as hrPct; a value set through setSpt is written here too.
        if (!FloatChecks.isNaN(this.spt)) {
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
        // points is the last attribute written; everything after this is child content.
        if (this.points != null) {
            writer.writeAttribute("points", this.points);
        }
        // Children come after all attributes, in list order.
        Iterator<VmlChild> enumerator = this.children.iterator();
        try {
            while (enumerator.hasNext()) {
                VmlChild child = enumerator.next();
                // Dispatch by the stored name through the same table; the namespace prefix passed
                // on depends on the kind: v for 54 to 62, o for 63 to 68 and 78, wvml for 69 to
                // 74, x for ClientData and ppt for textdata and recolorinfo.
                switch (attributeNames.indexOf(child.getName())) {
                    // Each cast must match the type stored for that name at read or create time; a
                    // mismatch throws ClassCastException.
                    case 54:
                        ((VmlPath) child.getValue()).write("v", writer, child.getName());
                        break;
                    case 55:
                        ((VmlFormulas) child.getValue()).write("v", writer, child.getName());
                        break;
                    case 56:
                        ((VmlHandles) child.getValue()).write("v", writer, child.getName());
                        break;
                    case 57:
                        ((VmlFill) child.getValue()).write("v", writer, child.getName());
                        break;
                    case 58:
                        ((VmlShape2) child.getValue()).write("v", writer, child.getName());
                        break;
                    case 59:
                        ((VmlShadow) child.getValue()).write("v", writer, child.getName());
                        break;
                    case 60:
                        ((VmlTextbox) child.getValue()).write("v", writer, child.getName());
                        break;
                    case 61:
                        ((VmlTextPath) child.getValue()).write("v", writer, child.getName());
                        break;
                    case 62:
                        ((VmlImageData) child.getValue()).write("v", writer, child.getName());
                        break;
                    case 63:
                        ((VmlSkew) child.getValue()).write("o", writer, child.getName());
                        break;
                    case 64:
                        ((VmlExtrusion) child.getValue()).write("o", writer, child.getName());
                        break;
                    case 65:
                        ((VmlCallout) child.getValue()).write("o", writer, child.getName());
                        break;
                    case 66:
                        ((VmlLock) child.getValue()).write("o", writer, child.getName());
                        break;
                    case 67:
                        ((VmlTextValue) child.getValue()).write("o", writer, child.getName());
                        break;
                    case 68:
                        ((VmlSignatureLine) child.getValue()).write("o", writer, child.getName());
                        break;
                    case 69:
                        ((VmlWrap) child.getValue()).write("wvml", writer, child.getName());
                        break;
                    case 70:
                        ((VmlAnchorLock) child.getValue()).write("wvml", writer, child.getName());
                        break;
                    case 71:
                        ((VmlBorder) child.getValue()).write("wvml", writer, child.getName());
                        break;
                    case 72:
                        ((VmlBorder) child.getValue()).write("wvml", writer, child.getName());
                        break;
                    case 73:
                        ((VmlBorder) child.getValue()).write("wvml", writer, child.getName());
                        break;
                    case 74:
                        ((VmlBorder) child.getValue()).write("wvml", writer, child.getName());
                        break;
                    case 75:
                        ((VmlClientData) child.getValue()).write("x", writer, child.getName());
                        break;
                    case 76:
                        ((VmlTextData) child.getValue()).write("ppt", writer, child.getName());
                        break;
                    case 77:
                        ((VmlRecolorInfo) child.getValue()).write("ppt", writer, child.getName());
                        break;
                    case 78:
                        ((VmlInk) child.getValue()).write("o", writer, child.getName());
                        break;
                    // Entries whose name is outside 54 to 78 are left out of the output without
                    // any error.
                    default:
                        break;
                }
            }
        } finally {
            // Runs even when a child write throws, disposing the iterator when
            // TypeConverter.isIterator reports it as Disposable.
            if (TypeConverter.isIterator(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        // Closes the element opened at the top, after every child has been written.
        writer.writeEndElement();
    }

    /**
     * Creates an empty child of the kind named, appends it to children and returns that same
     * instance so the caller can fill it; nothing stops a second entry of a kind already present.
     */
    @Override
    public VmlChild createChild(String name) {
        VmlChild vmlChild;
        // Accepts only names at positions 54 to 78; for example "fill" at 57 yields an empty
        // VmlFill stored under "fill".
        switch (attributeNames.indexOf(name)) {
            case 54:
                vmlChild = new VmlChild("path", new VmlPath());
                break;
            case 55:
                vmlChild = new VmlChild("formulas", new VmlFormulas());
                break;
            case 56:
                vmlChild = new VmlChild("handles", new VmlHandles());
                break;
            case 57:
                vmlChild = new VmlChild("fill", new VmlFill());
                break;
            case 58:
                // As in reading, stroke maps to VmlShape2 and clippath to VmlTextValue, so the
                // casts in writeElement stay valid.
                vmlChild = new VmlChild("stroke", new VmlShape2());
                break;
            case 59:
                vmlChild = new VmlChild("shadow", new VmlShadow());
                break;
            case 60:
                vmlChild = new VmlChild("textbox", new VmlTextbox());
                break;
            case 61:
                vmlChild = new VmlChild("textpath", new VmlTextPath());
                break;
            case 62:
                vmlChild = new VmlChild("imagedata", new VmlImageData());
                break;
            case 63:
                vmlChild = new VmlChild("skew", new VmlSkew());
                break;
            case 64:
                vmlChild = new VmlChild("extrusion", new VmlExtrusion());
                break;
            case 65:
                vmlChild = new VmlChild("callout", new VmlCallout());
                break;
            case 66:
                vmlChild = new VmlChild("lock", new VmlLock());
                break;
            case 67:
                vmlChild = new VmlChild("clippath", new VmlTextValue());
                break;
            case 68:
                vmlChild = new VmlChild("signatureline", new VmlSignatureLine());
                break;
            case 69:
                vmlChild = new VmlChild("wrap", new VmlWrap());
                break;
            case 70:
                vmlChild = new VmlChild("anchorlock", new VmlAnchorLock());
                break;
            // The four border names again share VmlBorder and differ only by their stored name.
            case 71:
                vmlChild = new VmlChild("bordertop", new VmlBorder());
                break;
            case 72:
                vmlChild = new VmlChild("borderbottom", new VmlBorder());
                break;
            case 73:
                vmlChild = new VmlChild("borderleft", new VmlBorder());
                break;
            case 74:
                vmlChild = new VmlChild("borderright", new VmlBorder());
                break;
            case 75:
                vmlChild = new VmlChild("ClientData", new VmlClientData());
                break;
            case 76:
                vmlChild = new VmlChild("textdata", new VmlTextData());
                break;
            case 77:
                vmlChild = new VmlChild("recolorinfo", new VmlRecolorInfo());
                break;
            case 78:
                vmlChild = new VmlChild("ink", new VmlInk());
                break;
            default:
                // Attribute names and unknown names both land here and throw
                // DuplicateElementException with the message "Wrong element: " followed by the
                // name; no child is added.
                throw new DuplicateElementException(StringHelper.concat("Wrong element: ", name));
        }
        VmlChild child = vmlChild;
        // Appended at the end, so it is written after every existing child.
        this.children.addItem(child);
        return child;
    }

    /**
     * Returns the raw id string, null when the element had no id attribute and none was set.
     */
    @Override
    public String getElementId() {
        return this.elementId;
    }

    @Override
    public void setElementId(String value) {
        this.elementId = value;
    }

    @Override
    public String getStyle() {
        return this.style;
    }

    @Override
    public void setStyle(String value) {
        this.style = value;
    }

    @Override
    public String getCoordSize() {
        return this.coordSize;
    }

    @Override
    public String getCoordOrigin() {
        return this.coordOrigin;
    }

    /**
     * Sets o:spid; null removes it from output.
     */
    @Override
    public void setSpid(String value) {
        this.spid = value;
    }

    @Override
    public int getDgmLayout() {
        return this.dgmLayout;
    }

    /**
     * Takes the code as given; 0 makes writeElement omit o:dgmlayout.
     */
    @Override
    public void setDgmLayout(int value) {
        this.dgmLayout = value;
    }

    @Override
    public int getDgmNodeKind() {
        return this.dgmNodeKind;
    }

    @Override
    public void setDgmNodeKind(int value) {
        this.dgmNodeKind = value;
    }

    @Override
    public int getFilled() {
        return this.filled;
    }

    /**
     * Any value is stored; 0 means filled is left out on output.
     */
    @Override
    public void setFilled(int value) {
        this.filled = value;
    }

    @Override
    public String getFillColor() {
        return this.fillColor;
    }

    @Override
    public void setFillColor(String value) {
        this.fillColor = value;
    }

    @Override
    public int getStroked() {
        return this.stroked;
    }

    @Override
    public void setStroked(int value) {
        this.stroked = value;
    }

    @Override
    public String getStrokeColor() {
        return this.strokeColor;
    }

    @Override
    public void setStrokeColor(String value) {
        this.strokeColor = value;
    }

    @Override
    public String getStrokeWeight() {
        return this.strokeWeight;
    }

    @Override
    public void setStrokeWeight(String value) {
        this.strokeWeight = value;
    }

    /**
     * Returns NaN when no spt was read or set.
     */
    @Override
    public float getSpt() {
        return this.spt;
    }

    /**
     * Passing Float.NaN clears the value so o:spt is not written.
     */
    @Override
    public void setSpt(float value) {
        this.spt = value;
    }

    /**
     * The int code is stored unchecked and later formatted by ConnectorFormat; 0 suppresses
     * o:connectortype.
     */
    @Override
    public void setConnectorType(int value) {
        this.connectorType = value;
    }

    @Override
    public void setPreferRelative(int value) {
        this.preferRelative = value;
    }

    /**
     * Returns the live list, not a copy, so additions or removals by the caller change what
     * writeElement emits; entries must keep name and value types matching, or the casts there
     * fail.
     */
    @Override
    public ItemList<VmlChild> getChildren() {
        return this.children;
    }

    static {
        // The order fixes the indices every switch uses: 0 to 53 are attribute names as written,
        // 54 to 78 are child element names; for example "points" is 53 and "path" is 54.
        attributeNames = new AttributeNameTable("id", "style", "href", "target", "class", "title", "alt", "coordsize", "coordorigin", "wrapcoords", "print", "o:spid", "o:oned", "o:regroupid", "o:doubleclicknotify", "o:button", "o:userhidden", "o:bullet", "o:hr", "o:hrstd", "o:hrnoshade", "o:hrpct", "o:hralign", "o:allowincell", "o:allowoverlap", "o:userdrawn", "o:bordertopcolor", "o:borderleftcolor", "o:borderbottomcolor", "o:borderrightcolor", "o:dgmlayout", "o:dgmnodekind", "o:dgmlayoutmru", "o:insetmode", "chromakey", "filled", "fillcolor", "opacity", "stroked", "strokecolor", "strokeweight", "insetpen", "o:spt", "o:connectortype", "o:bwmode", "o:bwpure", "o:bwnormal", "o:forcedash", "o:oleicon", "o:ole", "o:preferrelative", "o:cliptowrap", "o:clip", "points", "path", "formulas", "handles", "fill", "stroke", "shadow", "textbox", "textpath", "imagedata", "skew", "extrusion", "callout", "lock", "clippath", "signatureline", "wrap", "anchorlock", "bordertop", "borderbottom", "borderleft", "borderright", "ClientData", "textdata", "recolorinfo", "ink");
    }
}
