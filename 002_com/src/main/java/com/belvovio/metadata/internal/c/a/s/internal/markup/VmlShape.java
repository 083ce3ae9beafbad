/*
 * Models one shape element: reads its attributes and child elements from an XmlNodeReader into
 * fields and a child list, and writes them back through a MarkupWriter. The static NAMES table is
 * the shared key. Positions 0–56 hold attribute names and 57–80 hold child element names, and the
 * reading constructor, writeElement and createChild all switch on those positions. A field counts
 * as unset when a string is null, an int is 0 or a float is NaN, and writeElement leaves unset
 * fields out. Children are kept as name/element pairs in the order they were read or created, and
 * writeElement casts each element by its name, so each name must stay paired with its element
 * type.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;
import com.belvovio.metadata.internal.core.runtime.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.runtime.shared.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.FloatChecks;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.Xml.XmlNodeReader;

/**
 * Holds every attribute in its own field rather than in a map, so adding an attribute means adding
 * a field, a NAMES entry, a case in the reading matcher and a write block in writeElement.
 */
public class VmlShape extends VmlElement {
    /**
     * String-valued attributes stay null until they are read or set, and writeElement only writes
     * the ones that are non-null. An attribute read with an empty value is therefore stored as the
     * empty string and is written back.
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
     * Int-coded attributes use 0 as the unset value: initialize sets them to 0 and writeElement
     * skips any that equal 0. A parsed value that converts to 0 is therefore dropped when the
     * shape is written out again.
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
     * Stays NaN unless an "o:hrpct" attribute is read. NaN is the only value writeElement treats
     * as absent, so 0.0 is still written.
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
     * Shares the NaN-means-unset rule with hrPct. getSpt returns NaN when no "o:spt" attribute was
     * read or set.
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
    private String from;
    private String control1;
    private String control2;
    private String to;
    /**
     * Ordered list of name/element pairs that writeElement emits in sequence. It may hold several
     * entries with the same name, because neither reading nor createChild checks for an existing
     * one.
     */
    private ItemList<VmlChild> children;
    /**
     * Position in this table is the contract for every switch in the class. Inserting or
     * reordering a name shifts all later indexes and silently remaps attributes and children. For
     * example, "fillcolor" is at 36, "path" at 57 and "recolorinfo" at 80.
     */
    private static final AttributeNameTable NAMES = new AttributeNameTable("id", "style", "href", "target", "class", "title", "alt", "coordsize", "coordorigin", "wrapcoords", "print", "o:spid", "o:oned", "o:regroupid", "o:doubleclicknotify", "o:button", "o:userhidden", "o:bullet", "o:hr", "o:hrstd", "o:hrnoshade", "o:hrpct", "o:hralign", "o:allowincell", "o:allowoverlap", "o:userdrawn", "o:bordertopcolor", "o:borderleftcolor", "o:borderbottomcolor", "o:borderrightcolor", "o:dgmlayout", "o:dgmnodekind", "o:dgmlayoutmru", "o:insetmode", "chromakey", "filled", "fillcolor", "opacity", "stroked", "strokecolor", "strokeweight", "insetpen", "o:spt", "o:connectortype", "o:bwmode", "o:bwpure", "o:bwnormal", "o:forcedash", "o:oleicon", "o:ole", "o:preferrelative", "o:cliptowrap", "o:clip", "from", "control1", "control2", "to", "path", "formulas", "handles", "fill", "stroke", "shadow", "textbox", "textpath", "imagedata", "skew", "extrusion", "callout", "lock", "clippath", "signatureline", "wrap", "anchorlock", "bordertop", "borderbottom", "borderleft", "borderright", "ClientData", "textdata", "recolorinfo");

    /**
     * Reads the attributes of the element under the reader, then consumes its child elements until
     * it meets the node that closes the element with the same name.
     */
    public VmlShape(final XmlNodeReader xmlNodeReader2) {
        super();
        // Must run before readAttributes so the defaults it sets do not overwrite values just
        // parsed, and so the children list exists before the child loop adds to it.
        this.initialize();
        // The matcher receives each attribute name and value, stores the value in the field for
        // that name and returns true. It returns false for names it does not handle.
        this.readAttributes(xmlNodeReader2, new ChartElementBase.NameValueMatcher() {
            @Override
            public boolean matches(final String s, final String s2) {
                // Only indexes 0–56 are handled here. A child element name such as "fill" (60), or
                // a name not in the table, used as an attribute reaches the default branch.
                switch (NAMES.indexOf(s)) {
                    case 0: {
                        VmlShape.this.id = s2;
                        return true;
                    }
                    case 1: {
                        VmlShape.this.style = s2;
                        return true;
                    }
                    case 2: {
                        VmlShape.this.href = s2;
                        return true;
                    }
                    case 3: {
                        VmlShape.this.target = s2;
                        return true;
                    }
                    case 4: {
                        // The markup attribute "class" is stored in cssClass, and writeElement
                        // writes it back under the name "class".
                        VmlShape.this.cssClass = s2;
                        return true;
                    }
                    case 5: {
                        VmlShape.this.title = s2;
                        return true;
                    }
                    case 6: {
                        VmlShape.this.alt = s2;
                        return true;
                    }
                    case 7: {
                        VmlShape.this.coordSize = s2;
                        return true;
                    }
                    case 8: {
                        VmlShape.this.coordOrigin = s2;
                        return true;
                    }
                    case 9: {
                        VmlShape.this.wrapCoords = s2;
                        return true;
                    }
                    case 10: {
                        // print, filled, stroked and insetPen go through BoolFormat, while most
                        // "o:" flags go through BoolFlagConverter. Each field must be written back
                        // with the same converter's format method so the text round-trips.
                        VmlShape.this.print = BoolFormat.parse(s2);
                        return true;
                    }
                    case 11: {
                        VmlShape.this.spid = s2;
                        return true;
                    }
                    case 12: {
                        VmlShape.this.oned = BoolFlagConverter.parse(s2);
                        return true;
                    }
                    case 13: {
                        // regroupId, dgmLayout, dgmNodeKind and dgmLayoutMru are parsed into ints
                        // with XmlBooleanParser.parse and written back with
                        // XmlBooleanParser.format.
                        VmlShape.this.regroupId = XmlBooleanParser.parse(s2);
                        return true;
                    }
                    case 14: {
                        VmlShape.this.doubleClickNotify = BoolFlagConverter.parse(s2);
                        return true;
                    }
                    case 15: {
                        VmlShape.this.button = BoolFlagConverter.parse(s2);
                        return true;
                    }
                    case 16: {
                        VmlShape.this.userHidden = BoolFlagConverter.parse(s2);
                        return true;
                    }
                    case 17: {
                        VmlShape.this.bullet = BoolFlagConverter.parse(s2);
                        return true;
                    }
                    case 18: {
                        VmlShape.this.hr = BoolFlagConverter.parse(s2);
                        return true;
                    }
                    case 19: {
                        VmlShape.this.hrStd = BoolFlagConverter.parse(s2);
                        return true;
                    }
                    case 20: {
                        VmlShape.this.hrNoShade = BoolFlagConverter.parse(s2);
                        return true;
                    }
                    case 21: {
                        // The value is parsed as a double and narrowed to float, so digits beyond
                        // float precision are lost before it is written back with formatFloat.
                        VmlShape.this.hrPct = (float)ChartElementBase.parseDouble(s2);
                        return true;
                    }
                    case 22: {
                        VmlShape.this.hrAlign = AlignFormat.parse(s2);
                        return true;
                    }
                    case 23: {
                        VmlShape.this.allowInCell = BoolFlagConverter.parse(s2);
                        return true;
                    }
                    case 24: {
                        VmlShape.this.allowOverlap = BoolFlagConverter.parse(s2);
                        return true;
                    }
                    case 25: {
                        VmlShape.this.userDrawn = BoolFlagConverter.parse(s2);
                        return true;
                    }
                    case 26: {
                        VmlShape.this.borderTopColor = s2;
                        return true;
                    }
                    case 27: {
                        VmlShape.this.borderLeftColor = s2;
                        return true;
                    }
                    case 28: {
                        VmlShape.this.borderBottomColor = s2;
                        return true;
                    }
                    case 29: {
                        VmlShape.this.borderRightColor = s2;
                        return true;
                    }
                    case 30: {
                        VmlShape.this.dgmLayout = XmlBooleanParser.parse(s2);
                        return true;
                    }
                    case 31: {
                        VmlShape.this.dgmNodeKind = XmlBooleanParser.parse(s2);
                        return true;
                    }
                    case 32: {
                        VmlShape.this.dgmLayoutMru = XmlBooleanParser.parse(s2);
                        return true;
                    }
                    case 33: {
                        VmlShape.this.insetMode = InsetModeFormat.parse(s2);
                        return true;
                    }
                    case 34: {
                        VmlShape.this.chromaKey = s2;
                        return true;
                    }
                    case 35: {
                        VmlShape.this.filled = BoolFormat.parse(s2);
                        return true;
                    }
                    case 36: {
                        VmlShape.this.fillColor = s2;
                        return true;
                    }
                    case 37: {
                        VmlShape.this.opacity = s2;
                        return true;
                    }
                    case 38: {
                        VmlShape.this.stroked = BoolFormat.parse(s2);
                        return true;
                    }
                    case 39: {
                        VmlShape.this.strokeColor = s2;
                        return true;
                    }
                    case 40: {
                        VmlShape.this.strokeWeight = s2;
                        return true;
                    }
                    case 41: {
                        VmlShape.this.insetPen = BoolFormat.parse(s2);
                        return true;
                    }
                    case 42: {
                        // Parsed the same way as hrPct, so a text value such as "75" is stored as
                        // 75.0f.
                        VmlShape.this.spt = (float)ChartElementBase.parseDouble(s2);
                        return true;
                    }
                    case 43: {
                        VmlShape.this.connectorType = ConnectorFormat.parse(s2);
                        return true;
                    }
                    case 44: {
                        VmlShape.this.bwMode = BlackWhiteMode.parse(s2);
                        return true;
                    }
                    case 45: {
                        VmlShape.this.bwPure = BlackWhiteMode.parse(s2);
                        return true;
                    }
                    case 46: {
                        VmlShape.this.bwNormal = BlackWhiteMode.parse(s2);
                        return true;
                    }
                    case 47: {
                        VmlShape.this.forceDash = BoolFlagConverter.parse(s2);
                        return true;
                    }
                    case 48: {
                        VmlShape.this.oleIcon = BoolFlagConverter.parse(s2);
                        return true;
                    }
                    case 49: {
                        VmlShape.this.ole = OleFormat.parse(s2);
                        return true;
                    }
                    case 50: {
                        VmlShape.this.preferRelative = BoolFlagConverter.parse(s2);
                        return true;
                    }
                    case 51: {
                        VmlShape.this.clipToWrap = BoolFlagConverter.parse(s2);
                        return true;
                    }
                    case 52: {
                        VmlShape.this.clip = BoolFlagConverter.parse(s2);
                        return true;
                    }
                    case 53: {
                        VmlShape.this.from = s2;
                        return true;
                    }
                    case 54: {
                        VmlShape.this.control1 = s2;
                        return true;
                    }
                    case 55: {
                        VmlShape.this.control2 = s2;
                        return true;
                    }
                    case 56: {
                        VmlShape.this.to = s2;
                        return true;
                    }
                    // Any index outside 0–56, including a child element name, leaves every field
                    // unchanged.
                    default: {
                        return false;
                    }
                }
            }
        });
        // An element with no content has no children to read. Returning here leaves the children
        // list empty and does not advance the reader.
        if (xmlNodeReader2.isEmpty()) {
            return;
        }
        // The shape's own element name is captured so the loop can tell its closing node apart
        // from nodes with other names, including a nested element of the same kind.
        final String name = xmlNodeReader2.getName();
        boolean b = false;
        // b is set when the reader already stands past the child element that was just read
        while ((b && !xmlNodeReader2.isAtEnd()) || xmlNodeReader2.hasMoreContent()) {
            // The loop ends on a node of type 15 whose name equals the shape's own name. A type-15
            // node with any other name falls through and is passed over by the type check below.
            if (xmlNodeReader2.getNodeType() == 15 && StringHelper.sameString(xmlNodeReader2.getName(), name)) {
                break;
            }
            // Cleared on each pass so that only the branches that set it again keep hasMoreContent
            // from being called on the next check.
            b = false;
            // Only nodes of type 1 are matched against the child table. Other node types are
            // passed over with b still false, so the next check calls hasMoreContent.
            if (xmlNodeReader2.getNodeType() != 1) {
                continue;
            }
            // Looks the child's name up in the same NAMES table. Only indexes 57–80 have cases
            // here, so an attribute name or an unlisted name used as a child element takes the
            // default branch.
            switch (NAMES.indexOf(xmlNodeReader2.getName())) {
                default: {
                    // The unknown child is skipped as a whole, and b is set so the node the reader
                    // lands on is examined before the reader moves again.
                    xmlNodeReader2.skipCurrent();
                    b = true;
                    continue;
                }
                // Each known child is parsed by its own constructor from the same reader and
                // stored under the exact name that writeElement and createChild look up in NAMES.
                case 57: {
                    final VmlPath vmlPath = new VmlPath(xmlNodeReader2);
                    this.children.addItem(new VmlChild("path", vmlPath));
                    continue;
                }
                case 58: {
                    final VmlFormulas vmlFormulas = new VmlFormulas(xmlNodeReader2);
                    this.children.addItem(new VmlChild("formulas", vmlFormulas));
                    continue;
                }
                case 59: {
                    final VmlHandles vmlHandles = new VmlHandles(xmlNodeReader2);
                    this.children.addItem(new VmlChild("handles", vmlHandles));
                    continue;
                }
                case 60: {
                    final VmlFill vmlFill = new VmlFill(xmlNodeReader2);
                    this.children.addItem(new VmlChild("fill", vmlFill));
                    continue;
                }
                case 61: {
                    final VmlStroke vmlStroke = new VmlStroke(xmlNodeReader2);
                    this.children.addItem(new VmlChild("stroke", vmlStroke));
                    continue;
                }
                case 62: {
                    final VmlShadow vmlShadow = new VmlShadow(xmlNodeReader2);
                    this.children.addItem(new VmlChild("shadow", vmlShadow));
                    continue;
                }
                case 63: {
                    // Like the skip branch and the ClientData case, this case sets b afterwards,
                    // so the node the reader is left on after a textbox is examined without
                    // calling hasMoreContent first.
                    final VmlTextbox vmlTextbox = new VmlTextbox(xmlNodeReader2);
                    this.children.addItem(new VmlChild("textbox", vmlTextbox));
                    b = true;
                    continue;
                }
                case 64: {
                    final VmlTextPath vmlTextPath = new VmlTextPath(xmlNodeReader2);
                    this.children.addItem(new VmlChild("textpath", vmlTextPath));
                    continue;
                }
                case 65: {
                    final VmlImageData vmlImageData = new VmlImageData(xmlNodeReader2);
                    this.children.addItem(new VmlChild("imagedata", vmlImageData));
                    continue;
                }
                case 66: {
                    final VmlSkew vmlSkew = new VmlSkew(xmlNodeReader2);
                    this.children.addItem(new VmlChild("skew", vmlSkew));
                    continue;
                }
                case 67: {
                    final VmlExtrusion vmlExtrusion = new VmlExtrusion(xmlNodeReader2);
                    this.children.addItem(new VmlChild("extrusion", vmlExtrusion));
                    continue;
                }
                case 68: {
                    final VmlCallout vmlCallout = new VmlCallout(xmlNodeReader2);
                    this.children.addItem(new VmlChild("callout", vmlCallout));
                    continue;
                }
                case 69: {
                    final VmlLock vmlLock = new VmlLock(xmlNodeReader2);
                    this.children.addItem(new VmlChild("lock", vmlLock));
                    continue;
                }
                // The "clippath" child is held as a VmlTextValue, and writeElement casts it back
                // to that type.
                case 70: {
                    final VmlTextValue vmlTextValue = new VmlTextValue(xmlNodeReader2);
                    this.children.addItem(new VmlChild("clippath", vmlTextValue));
                    continue;
                }
                case 71: {
                    final VmlSignatureLine vmlSignatureLine = new VmlSignatureLine(xmlNodeReader2);
                    this.children.addItem(new VmlChild("signatureline", vmlSignatureLine));
                    continue;
                }
                case 72: {
                    final VmlWrap vmlWrap = new VmlWrap(xmlNodeReader2);
                    this.children.addItem(new VmlChild("wrap", vmlWrap));
                    continue;
                }
                case 73: {
                    final VmlAnchorLock vmlAnchorLock = new VmlAnchorLock(xmlNodeReader2);
                    this.children.addItem(new VmlChild("anchorlock", vmlAnchorLock));
                    continue;
                }
                // The four border children share the VmlBorder type and are told apart only by the
                // stored name, which also selects the element name they are written under.
                case 74: {
                    final VmlBorder vmlBorder = new VmlBorder(xmlNodeReader2);
                    this.children.addItem(new VmlChild("bordertop", vmlBorder));
                    continue;
                }
                case 75: {
                    final VmlBorder vmlBorder2 = new VmlBorder(xmlNodeReader2);
                    this.children.addItem(new VmlChild("borderbottom", vmlBorder2));
                    continue;
                }
                case 76: {
                    final VmlBorder vmlBorder3 = new VmlBorder(xmlNodeReader2);
                    this.children.addItem(new VmlChild("borderleft", vmlBorder3));
                    continue;
                }
                case 77: {
                    final VmlBorder vmlBorder4 = new VmlBorder(xmlNodeReader2);
                    this.children.addItem(new VmlChild("borderright", vmlBorder4));
                    continue;
                }
                case 78: {
                    // Stored under "ClientData" with a capital C, exactly as in NAMES, since the
                    // stored name is what writeElement looks up.
                    final VmlClientData vmlClientData = new VmlClientData(xmlNodeReader2);
                    this.children.addItem(new VmlChild("ClientData", vmlClientData));
                    b = true;
                    continue;
                }
                case 79: {
                    final VmlTextData vmlTextData = new VmlTextData(xmlNodeReader2);
                    this.children.addItem(new VmlChild("textdata", vmlTextData));
                    continue;
                }
                case 80: {
                    final VmlRecolorInfo vmlRecolorInfo = new VmlRecolorInfo(xmlNodeReader2);
                    this.children.addItem(new VmlChild("recolorinfo", vmlRecolorInfo));
                    continue;
                }
            }
        }
    }

    /**
     * Creates an empty shape with every attribute unset and no children, for building a shape in
     * code before writing it.
     */
    public VmlShape() {
        super();
        this.initialize();
    }

    /**
     * Resets every int attribute to 0 and both floats to NaN, and gives the shape a fresh empty
     * child list. String fields are not touched here and keep their Java default of null.
     */
    private void initialize() {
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
        // NaN is used because 0 is a meaningful value for these floats, and FloatChecks.isNaN is
        // what writeElement checks.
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
        // Both constructors depend on this list existing. getChildren, createChild and the reading
        // loop all use it without a null check.
        this.children = new ItemList<VmlChild>();
    }

    /**
     * Writes the start element, then each set attribute in NAMES order, then the children in list
     * order, then the end element. The two string parameters are passed through to
     * writeStartElement.
     */
    @Override
    public void writeElement(final String s, final MarkupWriter markupWriter, final String s2) {
        // The third argument is null, so whatever namespace handling MarkupWriter does comes from
        // the first two values alone.
        markupWriter.writeStartElement(s, s2, null);
        if (this.id != null) {
            markupWriter.writeAttribute("id", this.id);
        }
        if (this.style != null) {
            markupWriter.writeAttribute("style", this.style);
        }
        if (this.href != null) {
            markupWriter.writeAttribute("href", this.href);
        }
        if (this.target != null) {
            markupWriter.writeAttribute("target", this.target);
        }
        if (this.cssClass != null) {
            markupWriter.writeAttribute("class", this.cssClass);
        }
        if (this.title != null) {
            markupWriter.writeAttribute("title", this.title);
        }
        if (this.alt != null) {
            markupWriter.writeAttribute("alt", this.alt);
        }
        if (this.coordSize != null) {
            markupWriter.writeAttribute("coordsize", this.coordSize);
        }
        if (this.coordOrigin != null) {
            markupWriter.writeAttribute("coordorigin", this.coordOrigin);
        }
        if (this.wrapCoords != null) {
            markupWriter.writeAttribute("wrapcoords", this.wrapCoords);
        }
        // Each int-coded attribute is formatted by the same converter that parsed it, so a value
        // of 0, whether parsed or set, never appears in the output.
        if (this.print != 0) {
            markupWriter.writeAttribute("print", BoolFormat.format(this.print));
        }
        if (this.spid != null) {
            markupWriter.writeAttribute("o:spid", this.spid);
        }
        if (this.oned != 0) {
            markupWriter.writeAttribute("o:oned", BoolFlagConverter.format(this.oned));
        }
        if (this.regroupId != 0) {
            markupWriter.writeAttribute("o:regroupid", XmlBooleanParser.format(this.regroupId));
        }
        if (this.doubleClickNotify != 0) {
            markupWriter.writeAttribute("o:doubleclicknotify", BoolFlagConverter.format(this.doubleClickNotify));
        }
        if (this.button != 0) {
            markupWriter.writeAttribute("o:button", BoolFlagConverter.format(this.button));
        }
        if (this.userHidden != 0) {
            markupWriter.writeAttribute("o:userhidden", BoolFlagConverter.format(this.userHidden));
        }
        if (this.bullet != 0) {
            markupWriter.writeAttribute("o:bullet", BoolFlagConverter.format(this.bullet));
        }
        if (this.hr != 0) {
            markupWriter.writeAttribute("o:hr", BoolFlagConverter.format(this.hr));
        }
        if (this.hrStd != 0) {
            markupWriter.writeAttribute("o:hrstd", BoolFlagConverter.format(this.hrStd));
        }
        if (this.hrNoShade != 0) {
            markupWriter.writeAttribute("o:hrnoshade", BoolFlagConverter.format(this.hrNoShade));
        }
        // Uses the NaN check instead of a zero check, so an hrPct of 0.0 is still written.
        if (!FloatChecks.isNaN(this.hrPct)) {
            markupWriter.writeAttribute("o:hrpct", XmlBooleanParser.formatFloat(this.hrPct));
        }
        if (this.hrAlign != 0) {
            markupWriter.writeAttribute("o:hralign", AlignFormat.format(this.hrAlign));
        }
        if (this.allowInCell != 0) {
            markupWriter.writeAttribute("o:allowincell", BoolFlagConverter.format(this.allowInCell));
        }
        if (this.allowOverlap != 0) {
            markupWriter.writeAttribute("o:allowoverlap", BoolFlagConverter.format(this.allowOverlap));
        }
        if (this.userDrawn != 0) {
            markupWriter.writeAttribute("o:userdrawn", BoolFlagConverter.format(this.userDrawn));
        }
        if (this.borderTopColor != null) {
            markupWriter.writeAttribute("o:bordertopcolor", this.borderTopColor);
        }
        if (this.borderLeftColor != null) {
            markupWriter.writeAttribute("o:borderleftcolor", this.borderLeftColor);
        }
        if (this.borderBottomColor != null) {
            markupWriter.writeAttribute("o:borderbottomcolor", this.borderBottomColor);
        }
        if (this.borderRightColor != null) {
            markupWriter.writeAttribute("o:borderrightcolor", this.borderRightColor);
        }
        if (this.dgmLayout != 0) {
            markupWriter.writeAttribute("o:dgmlayout", XmlBooleanParser.format(this.dgmLayout));
        }
        if (this.dgmNodeKind != 0) {
            markupWriter.writeAttribute("o:dgmnodekind", XmlBooleanParser.format(this.dgmNodeKind));
        }
        if (this.dgmLayoutMru != 0) {
            markupWriter.writeAttribute("o:dgmlayoutmru", XmlBooleanParser.format(this.dgmLayoutMru));
        }
        if (this.insetMode != 0) {
            markupWriter.writeAttribute("o:insetmode", InsetModeFormat.format(this.insetMode));
        }
        if (this.chromaKey != null) {
            markupWriter.writeAttribute("chromakey", this.chromaKey);
        }
        if (this.filled != 0) {
            markupWriter.writeAttribute("filled", BoolFormat.format(this.filled));
        }
        if (this.fillColor != null) {
            markupWriter.writeAttribute("fillcolor", this.fillColor);
        }
        if (this.opacity != null) {
            markupWriter.writeAttribute("opacity", this.opacity);
        }
        if (this.stroked != 0) {
            markupWriter.writeAttribute("stroked", BoolFormat.format(this.stroked));
        }
        if (this.strokeColor != null) {
            markupWriter.writeAttribute("strokecolor", this.strokeColor);
        }
        if (this.strokeWeight != null) {
            markupWriter.writeAttribute("strokeweight", this.strokeWeight);
        }
        if (this.insetPen != 0) {
            markupWriter.writeAttribute("insetpen", BoolFormat.format(this.insetPen));
        }
        if (!FloatChecks.isNaN(this.spt)) {
            markupWriter.writeAttribute("o:spt", XmlBooleanParser.formatFloat(this.spt));
        }
        if (this.connectorType != 0) {
            markupWriter.writeAttribute("o:connectortype", ConnectorFormat.format(this.connectorType));
        }
        if (this.bwMode != 0) {
            markupWriter.writeAttribute("o:bwmode", BlackWhiteMode.format(this.bwMode));
        }
        if (this.bwPure != 0) {
            markupWriter.writeAttribute("o:bwpure", BlackWhiteMode.format(this.bwPure));
        }
        if (this.bwNormal != 0) {
            markupWriter.writeAttribute("o:bwnormal", BlackWhiteMode.format(this.bwNormal));
        }
        if (this.forceDash != 0) {
            markupWriter.writeAttribute("o:forcedash", BoolFlagConverter.format(this.forceDash));
        }
        if (this.oleIcon != 0) {
            markupWriter.writeAttribute("o:oleicon", BoolFlagConverter.format(this.oleIcon));
        }
        if (this.ole != 0) {
            markupWriter.writeAttribute("o:ole", OleFormat.format(this.ole));
        }
        if (this.preferRelative != 0) {
            markupWriter.writeAttribute("o:preferrelative", BoolFlagConverter.format(this.preferRelative));
        }
        if (this.clipToWrap != 0) {
            markupWriter.writeAttribute("o:cliptowrap", BoolFlagConverter.format(this.clipToWrap));
        }
        if (this.clip != 0) {
            markupWriter.writeAttribute("o:clip", BoolFlagConverter.format(this.clip));
        }
        if (this.from != null) {
            markupWriter.writeAttribute("from", this.from);
        }
        if (this.control1 != null) {
            markupWriter.writeAttribute("control1", this.control1);
        }
        if (this.control2 != null) {
            markupWriter.writeAttribute("control2", this.control2);
        }
        if (this.to != null) {
            markupWriter.writeAttribute("to", this.to);
        }
        // Iterates the live children list, so entries added through createChild or getChildren are
        // written in the order they were added.
        final Iterator<VmlChild> iterator = this.children.iterator();
        try {
            while (iterator.hasNext()) {
                final VmlChild vmlChild = iterator.next();
                // Dispatches on the child's stored name, not on its element's class. A child whose
                // name matches no case from 57 to 80 is passed over without output. An element
                // whose type does not fit its name fails at the cast.
                switch (VmlShape.NAMES.indexOf(vmlChild.getName())) {
                    case 57: {
                        ((VmlPath)vmlChild.getElement()).writeElement("v", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 58: {
                        ((VmlFormulas)vmlChild.getElement()).writeElement("v", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 59: {
                        ((VmlHandles)vmlChild.getElement()).writeElement("v", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 60: {
                        ((VmlFill)vmlChild.getElement()).writeElement("v", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 61: {
                        ((VmlStroke)vmlChild.getElement()).writeElement("v", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 62: {
                        ((VmlShadow)vmlChild.getElement()).writeElement("v", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 63: {
                        ((VmlTextbox)vmlChild.getElement()).writeElement("v", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 64: {
                        ((VmlTextPath)vmlChild.getElement()).writeElement("v", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 65: {
                        ((VmlImageData)vmlChild.getElement()).writeElement("v", markupWriter, vmlChild.getName());
                        continue;
                    }
                    // Children from "skew" through "signatureline" (66–71) are written with the
                    // leading string "o".
                    case 66: {
                        ((VmlSkew)vmlChild.getElement()).writeElement("o", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 67: {
                        ((VmlExtrusion)vmlChild.getElement()).writeElement("o", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 68: {
                        ((VmlCallout)vmlChild.getElement()).writeElement("o", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 69: {
                        ((VmlLock)vmlChild.getElement()).writeElement("o", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 70: {
                        ((VmlTextValue)vmlChild.getElement()).writeElement("o", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 71: {
                        ((VmlSignatureLine)vmlChild.getElement()).writeElement("o", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 72: {
                        ((VmlWrap)vmlChild.getElement()).writeElement("wvml", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 73: {
                        ((VmlAnchorLock)vmlChild.getElement()).writeElement("wvml", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 74: {
                        ((VmlBorder)vmlChild.getElement()).writeElement("wvml", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 75: {
                        ((VmlBorder)vmlChild.getElement()).writeElement("wvml", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 76: {
                        ((VmlBorder)vmlChild.getElement()).writeElement("wvml", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 77: {
                        ((VmlBorder)vmlChild.getElement()).writeElement("wvml", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 78: {
                        ((VmlClientData)vmlChild.getElement()).writeElement("x", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 79: {
                        ((VmlTextData)vmlChild.getElement()).writeElement("ppt", markupWriter, vmlChild.getName());
                        continue;
                    }
                    case 80: {
                        ((VmlRecolorInfo)vmlChild.getElement()).writeElement("ppt", markupWriter, vmlChild.getName());
                        continue;
                    }
                }
            }
        }
        finally {
            // The iterator is disposed only when it implements Disposable. The finally block runs
            // this even if a child's writeElement throws.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        // Runs only after the children loop finishes without an exception, so the end element
        // closes the element after its last child.
        markupWriter.writeEndElement();
    }

    /**
     * Makes a new, empty child element for a name from 57 to 80 and appends it to the children
     * list, returning the pair so the caller can fill in the element. For example,
     * createChild("fill") finds index 60 and appends ("fill", new VmlFill()).
     */
    @Override
    public VmlChild createChild(final String s) {
        VmlChild vmlChild;
        switch (VmlShape.NAMES.indexOf(s)) {
            case 57: {
                vmlChild = new VmlChild("path", new VmlPath());
                break;
            }
            case 58: {
                vmlChild = new VmlChild("formulas", new VmlFormulas());
                break;
            }
            case 59: {
                vmlChild = new VmlChild("handles", new VmlHandles());
                break;
            }
            case 60: {
                vmlChild = new VmlChild("fill", new VmlFill());
                break;
            }
            case 61: {
                vmlChild = new VmlChild("stroke", new VmlStroke());
                break;
            }
            case 62: {
                vmlChild = new VmlChild("shadow", new VmlShadow());
                break;
            }
            case 63: {
                vmlChild = new VmlChild("textbox", new VmlTextbox());
                break;
            }
            case 64: {
                vmlChild = new VmlChild("textpath", new VmlTextPath());
                break;
            }
            case 65: {
                vmlChild = new VmlChild("imagedata", new VmlImageData());
                break;
            }
            case 66: {
                vmlChild = new VmlChild("skew", new VmlSkew());
                break;
            }
            case 67: {
                vmlChild = new VmlChild("extrusion", new VmlExtrusion());
                break;
            }
            case 68: {
                vmlChild = new VmlChild("callout", new VmlCallout());
                break;
            }
            case 69: {
                vmlChild = new VmlChild("lock", new VmlLock());
                break;
            }
            case 70: {
                vmlChild = new VmlChild("clippath", new VmlTextValue());
                break;
            }
            case 71: {
                vmlChild = new VmlChild("signatureline", new VmlSignatureLine());
                break;
            }
            case 72: {
                vmlChild = new VmlChild("wrap", new VmlWrap());
                break;
            }
            case 73: {
                vmlChild = new VmlChild("anchorlock", new VmlAnchorLock());
                break;
            }
            case 74: {
                vmlChild = new VmlChild("bordertop", new VmlBorder());
                break;
            }
            case 75: {
                vmlChild = new VmlChild("borderbottom", new VmlBorder());
                break;
            }
            case 76: {
                vmlChild = new VmlChild("borderleft", new VmlBorder());
                break;
            }
            case 77: {
                vmlChild = new VmlChild("borderright", new VmlBorder());
                break;
            }
            case 78: {
                vmlChild = new VmlChild("ClientData", new VmlClientData());
                break;
            }
            case 79: {
                vmlChild = new VmlChild("textdata", new VmlTextData());
                break;
            }
            case 80: {
                vmlChild = new VmlChild("recolorinfo", new VmlRecolorInfo());
                break;
            }
            default: {
                // Any other name throws, including attribute names such as "id" (index 0), so
                // callers can only create the child kinds the reading loop recognises.
                throw new DuplicateElementException(StringHelper.concat("Wrong element: ", s));
            }
        }
        // Appends without checking for an existing child of the same name, so calling twice with
        // "stroke" leaves two stroke children, and both are written.
        this.children.addItem(vmlChild);
        return vmlChild;
    }

    /**
     * The id comes from the "id" attribute and is null when none was read or set.
     */
    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public void setId(final String id) {
        this.id = id;
    }

    @Override
    public String getStyle() {
        return this.style;
    }

    @Override
    public void setStyle(final String style) {
        this.style = style;
    }

    @Override
    public String getCoordSize() {
        return this.coordSize;
    }

    @Override
    public String getCoordOrigin() {
        return this.coordOrigin;
    }

    @Override
    public void setSpid(final String spid) {
        this.spid = spid;
    }

    /**
     * Returns 0 when "o:dgmlayout" was not read or set, which is the same value writeElement
     * treats as absent.
     */
    @Override
    public int getDgmLayout() {
        return this.dgmLayout;
    }

    @Override
    public void setDgmLayout(final int dgmLayout) {
        this.dgmLayout = dgmLayout;
    }

    @Override
    public int getDgmNodeKind() {
        return this.dgmNodeKind;
    }

    @Override
    public void setDgmNodeKind(final int dgmNodeKind) {
        this.dgmNodeKind = dgmNodeKind;
    }

    @Override
    public int getFilled() {
        return this.filled;
    }

    /**
     * Setting 0 makes writeElement omit the "filled" attribute. Any other int is passed to
     * BoolFormat.format when writing.
     */
    @Override
    public void setFilled(final int filled) {
        this.filled = filled;
    }

    @Override
    public String getFillColor() {
        return this.fillColor;
    }

    @Override
    public void setFillColor(final String fillColor) {
        this.fillColor = fillColor;
    }

    @Override
    public int getStroked() {
        return this.stroked;
    }

    @Override
    public void setStroked(final int stroked) {
        this.stroked = stroked;
    }

    @Override
    public String getStrokeColor() {
        return this.strokeColor;
    }

    @Override
    public void setStrokeColor(final String strokeColor) {
        this.strokeColor = strokeColor;
    }

    @Override
    public String getStrokeWeight() {
        return this.strokeWeight;
    }

    @Override
    public void setStrokeWeight(final String strokeWeight) {
        this.strokeWeight = strokeWeight;
    }

    /**
     * Returns NaN when no "o:spt" value was read or set, so callers must test for NaN rather than
     * compare against 0.
     */
    @Override
    public float getSpt() {
        return this.spt;
    }

    /**
     * Passing Float.NaN clears the value, and writeElement then leaves "o:spt" out.
     */
    @Override
    public void setSpt(final float spt) {
        this.spt = spt;
    }

    /**
     * Only a setter is offered. A value of 0 leaves "o:connectortype" out of the output, and any
     * other value is passed to ConnectorFormat.format.
     */
    @Override
    public void setConnectorType(final int connectorType) {
        this.connectorType = connectorType;
    }

    /**
     * As with the other flags, 0 means unset and keeps "o:preferrelative" out of the output.
     */
    @Override
    public void setPreferRelative(final int preferRelative) {
        this.preferRelative = preferRelative;
    }

    @Override
    public String getFrom() {
        return this.from;
    }

    @Override
    public void setFrom(final String from) {
        this.from = from;
    }

    @Override
    public String getTo() {
        return this.to;
    }

    @Override
    public void setTo(final String to) {
        this.to = to;
    }

    /**
     * Returns the list the shape holds, not a copy, so changes through it alter what writeElement
     * writes. Entries added here must pair a name from NAMES 57–80 with the element type
     * writeElement casts that name to.
     */
    @Override
    public ItemList<VmlChild> getChildren() {
        return this.children;
    }
}
