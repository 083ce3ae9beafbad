/*
 * Holds one shape element with many optional attributes and an ordered list of nested child
 * elements, and can write it back out as markup. The reader constructor fills fields from the
 * attributes, then walks the child nodes and appends a wrapped child object for each recognised
 * name. A single name table serves as the switch key for three code paths: attribute names at
 * indexes 0 to 54, and child element names at 55 to 78 for the child loop, writeElement and
 * createChild. Int fields hold coded values where 0 means absent, floats use NaN and strings use
 * null, and writeElement emits only values that are set. Instances come either from a reader or
 * empty, to be filled through setters and createChild.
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

public class VmlShape10 extends VmlElement {
    /**
     * The coordinate and identity strings stay null until their attribute is read or a setter
     * runs; writeElement omits any attribute whose field is still null.
     */
    private String coordOrigin;
    private String coordSize;
    private String elementId;
    private String strokeColor;
    private String style;

    /**
     * The int fields hold values coded by the BoolFormat, BoolFlagConverter and other parse
     * helpers; initFields sets them to 0, and writeElement treats 0 as "not present" and writes
     * nothing for it.
     */
    private int filled;
    private String fillColor;
    private int stroked;
    private String strokeWeight;
    /**
     * NaN (set in initFields) marks this value as unset; writeElement checks FloatChecks.isNaN
     * before writing o:spt.
     */
    private float spt;
    private String spid;
    private String from;
    private String to;
    private int preferRelative;

    /**
     * hrPercent uses the same NaN-means-unset rule as spt; a parsed "o:hrpct" value replaces the
     * NaN and makes writeElement emit it.
     */
    private float hrPercent;
    private int dgmLayout;
    private int dgmNodeKind;

    /**
     * Children are kept in the order they were read or created, and the same name may appear more
     * than once; writeElement emits them in this order after all attributes.
     */
    private ItemList<VmlChild> children;

    /**
     * The position of each name is the case number used in every switch below, so entries must not
     * be reordered or inserted without updating the constructor, writeElement and createChild
     * together. For example "filled" sits at index 35 and "fill" at 58; indexes 0 to 54 are
     * attribute names and 55 to 78 are child element names.
     */
    private static final AttributeNameTable KNOWN_ATTRIBUTES = new AttributeNameTable("id",
            "style", "href", "target", "class", "title", "alt", "coordsize", "coordorigin",
            "wrapcoords", "print", "o:spid", "o:oned", "o:regroupid", "o:doubleclicknotify", "o:button",
            "o:userhidden", "o:bullet", "o:hr", "o:hrstd", "o:hrnoshade", "o:hrpct", "o:hralign", "o:allowincell",
            "o:allowoverlap", "o:userdrawn", "o:bordertopcolor", "o:borderleftcolor", "o:borderbottomcolor", "o:borderrightcolor",
            "o:dgmlayout", "o:dgmnodekind", "o:dgmlayoutmru", "o:insetmode", "chromakey", "filled", "fillcolor",
            "opacity", "stroked", "strokecolor", "strokeweight", "insetpen", "o:spt", "o:connectortype", "o:bwmode", "o:bwpure",
            "o:bwnormal", "o:forcedash", "o:oleicon", "o:ole", "o:preferrelative", "o:cliptowrap", "o:clip", "from", "to", "path",
            "formulas", "handles", "fill", "stroke", "shadow", "textbox", "textpath", "imagedata", "skew", "extrusion", "callout",
            "lock", "clippath", "signatureline", "wrap", "anchorlock", "bordertop", "borderbottom", "borderleft", "borderright", "ClientData", "textdata", "recolorinfo");

    /**
     * These fields are only filled from the reader and written back; unlike the fields above they
     * have no getters or setters here.
     */
    private String href;
    private String target;
    private String cssClass;
    private String title;
    private String alt;
    private String wrapCoords;
    private int print;
    private int oned;
    private int regroupId;
    private int doubleClickNotify;
    private int button;
    private int userHidden;
    private int bullet;
    private int hr;
    private int hrStd;
    private int hrNoShade;
    private int hrAlign;
    private int allowInCell;
    private int allowOverlap;
    private int userDrawn;
    private String borderTopColor;
    private String borderLeftColor;
    private String borderBottomColor;
    private String borderRightColor;
    private int dgmLayoutMru;
    private int insetMode;
    private String chromaKey;
    private String opacity;
    private int insetPen;
    private int connectorType;
    private int bwMode;
    private int bwPure;
    private int bwNormal;
    private int forceDash;
    private int oleIcon;
    private int ole;
    private int clipToWrap;
    private int clip;

    /**
     * Builds the shape from a reader positioned on the shape's own element: the attributes are
     * read first, then, for a non-empty element, each nested node up to the matching end is
     * dispatched by name.
     */
    public VmlShape10(XmlNodeReader reader) {
        // initFields must run first: it creates the children list that the child loop appends to,
        // and running it after readAttributes would reset every parsed int and float back to its
        // unset value.
        initFields();
        readAttributes(reader, new ChartElementBase.NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                // The matcher looks up each attribute name in KNOWN_ATTRIBUTES and stores the
                // value in the matching field, returning true; any name outside indexes 0 to 54
                // reaches the default branch and returns false.
                switch (KNOWN_ATTRIBUTES.indexOf(name)) {
                    case 0:
                        elementId = value;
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
                        // "print", like "filled", "stroked" and "insetpen", goes through
                        // BoolFormat, while the "o:" flags below use BoolFlagConverter;
                        // writeElement formats each field back with the same helper that parsed
                        // it.
                        print = (BoolFormat.parse(value));
                        return true;
                    case 11:
                        spid = value;
                        return true;
                    case 12:
                        oned = (BoolFlagConverter.parse(value));
                        return true;
                    case 13:
                        // Integer-valued attributes such as o:regroupid and the o:dgm values are
                        // converted with XmlBooleanParser.toInt32 and written back with
                        // intToString.
                        regroupId = (XmlBooleanParser.toInt32(value));
                        return true;
                    case 14:
                        doubleClickNotify = (BoolFlagConverter.parse(value));
                        return true;
                    case 15:
                        button = (BoolFlagConverter.parse(value));
                        return true;
                    case 16:
                        userHidden = (BoolFlagConverter.parse(value));
                        return true;
                    case 17:
                        bullet = (BoolFlagConverter.parse(value));
                        return true;
                    case 18:
                        hr = (BoolFlagConverter.parse(value));
                        return true;
                    case 19:
                        hrStd = (BoolFlagConverter.parse(value));
                        return true;
                    case 20:
                        hrNoShade = (BoolFlagConverter.parse(value));
                        return true;
                    case 21:
                        // The value is parsed as a double and narrowed to float; for example "50"
                        // is stored as 50.0f, which is no longer NaN, so writeElement emits
                        // o:hrpct.
                        hrPercent = (float) ChartElementBase.parseDouble(value);
                        return true;
                    case 22:
                        // AlignFormat codes the alignment into an int; writeElement only writes
                        // o:hralign back when that code is nonzero.
                        hrAlign = (AlignFormat.parse(value));
                        return true;
                    case 23:
                        allowInCell = (BoolFlagConverter.parse(value));
                        return true;
                    case 24:
                        allowOverlap = (BoolFlagConverter.parse(value));
                        return true;
                    case 25:
                        userDrawn = (BoolFlagConverter.parse(value));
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
                        dgmLayout = (XmlBooleanParser.toInt32(value));
                        return true;
                    case 31:
                        dgmNodeKind = (XmlBooleanParser.toInt32(value));
                        return true;
                    case 32:
                        dgmLayoutMru = (XmlBooleanParser.toInt32(value));
                        return true;
                    case 33:
                        insetMode = (InsetModeFormat.parse(value));
                        return true;
                    case 34:
                        chromaKey = value;
                        return true;
                    case 35:
                        filled = (BoolFormat.parse(value));
                        return true;
                    case 36:
                        fillColor = value;
                        return true;
                    case 37:
                        opacity = value;
                        return true;
                    case 38:
                        stroked = (BoolFormat.parse(value));
                        return true;
                    case 39:
                        strokeColor = value;
                        return true;
                    case 40:
                        strokeWeight = value;
                        return true;
                    case 41:
                        insetPen = (BoolFormat.parse(value));
                        return true;
                    case 42:
                        // o:spt is parsed the same way as o:hrpct: double, narrowed to float,
                        // replacing the NaN default.
                        spt = (float) ChartElementBase.parseDouble(value);
                        return true;
                    case 43:
                        // The connector type, black-and-white modes, inset mode and ole values
                        // each use their own format helper, and the same helper's format method is
                        // used when writing.
                        connectorType = (ConnectorFormat.parse(value));
                        return true;
                    case 44:
                        bwMode = (BlackWhiteMode.parse(value));
                        return true;
                    case 45:
                        bwPure = (BlackWhiteMode.parse(value));
                        return true;
                    case 46:
                        bwNormal = (BlackWhiteMode.parse(value));
                        return true;
                    case 47:
                        forceDash = (BoolFlagConverter.parse(value));
                        return true;
                    case 48:
                        oleIcon = (BoolFlagConverter.parse(value));
                        return true;
                    case 49:
                        ole = (OleFormat.parse(value));
                        return true;
                    case 50:
                        preferRelative = (BoolFlagConverter.parse(value));
                        return true;
                    case 51:
                        clipToWrap = (BoolFlagConverter.parse(value));
                        return true;
                    case 52:
                        clip = (BoolFlagConverter.parse(value));
                        return true;
                    case 53:
                        from = value;
                        return true;
                    case 54:
                        to = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // A self-closing element has no child nodes, so the loop is skipped and the children list
        // stays empty.
        if (reader.isEmptyElement()) {
            return;
        }

        // The root name is saved before the loop because the reader moves on to other nodes; it is
        // needed to recognise the end of this element.
        String rootName = reader.getName();
        // set when the reader already stands on the next node and must not be advanced again
        boolean skipRead = false;
        // When skipRead is set and the reader is not at EOF, the short-circuit avoids calling
        // read(), so the node the reader already stands on is examined; otherwise read() advances,
        // and a false result ends the loop.
        while ((skipRead && !reader.isEof()) || reader.read()) {
            // A node of type 15 with the same name as the root ends the loop, leaving the reader
            // on that node for the caller.
            if ((reader.getNodeType() == 15) && (StringHelper.areEqual(reader
                    .getName(), rootName))) {
                break;
            }
            // The flag is cleared before dispatch so only a branch that sets it again suppresses
            // the next read.
            skipRead = false;
            // Only nodes of type 1 are dispatched by name; nodes of any other type are passed over
            // by the next read.
            if (reader.getNodeType() == 1)
                switch (KNOWN_ATTRIBUTES.indexOf(reader.getName())) {
                    case 55:
                        // Each child constructor receives the reader on the child's node; the loop
                        // continues from wherever that constructor leaves the reader. Repeated
                        // child names are each appended, so duplicates are kept in document order.
                        VmlPath path = new VmlPath(reader);
                        children.addItem(new VmlChild("path", path));
                        break;
                    case 56:
                        VmlFormulas formulas = new VmlFormulas(reader);
                        children.addItem(new VmlChild("formulas", formulas));
                        break;
                    case 57:
                        VmlHandles handles = new VmlHandles(reader);
                        children.addItem(new VmlChild("handles", handles));
                        break;
                    case 58:
                        VmlFill fill = new VmlFill(reader);
                        children.addItem(new VmlChild("fill", fill));
                        break;
                    case 59:
                        // A "stroke" child is parsed into a VmlShape2 object; writeElement and
                        // createChild use the same type for index 59.
                        VmlShape2 stroke = new VmlShape2(reader);
                        children.addItem(new VmlChild("stroke", stroke));
                        break;
                    case 60:
                        VmlShadow shadow = new VmlShadow(reader);
                        children.addItem(new VmlChild("shadow", shadow));
                        break;
                    case 61:
                        VmlTextbox textbox = new VmlTextbox(reader);
                        children.addItem(new VmlChild("textbox", textbox));
                        // After the VmlTextbox constructor the reader already stands on the next
                        // node, so skipRead stops the loop from reading past it.
                        skipRead = true;
                        break;
                    case 62:
                        VmlTextPath textPath = new VmlTextPath(reader);
                        children.addItem(new VmlChild("textpath", textPath));
                        break;
                    case 63:
                        VmlImageData imageData = new VmlImageData(reader);
                        children.addItem(new VmlChild("imagedata", imageData));
                        break;
                    case 64:
                        VmlSkew skew = new VmlSkew(reader);
                        children.addItem(new VmlChild("skew", skew));
                        break;
                    case 65:
                        VmlExtrusion extrusion = new VmlExtrusion(reader);
                        children.addItem(new VmlChild("extrusion", extrusion));
                        break;
                    case 66:
                        VmlCallout callout = new VmlCallout(reader);
                        children.addItem(new VmlChild("callout", callout));
                        break;
                    case 67:
                        VmlLock lock = new VmlLock(reader);
                        children.addItem(new VmlChild("lock", lock));
                        break;
                    case 68:
                        // A "clippath" child is held as a VmlTextValue; writeElement writes it
                        // with the "o" prefix.
                        VmlTextValue clipPath = new VmlTextValue(reader);
                        children.addItem(new VmlChild("clippath", clipPath));
                        break;
                    case 69:
                        VmlSignatureLine signatureLine = new VmlSignatureLine(reader);
                        children.addItem(new VmlChild("signatureline", signatureLine));
                        break;
                    case 70:
                        VmlWrap wrap = new VmlWrap(reader);
                        children.addItem(new VmlChild("wrap", wrap));
                        break;
                    case 71:
                        VmlAnchorLock anchorLock = new VmlAnchorLock(reader);
                        children.addItem(new VmlChild("anchorlock", anchorLock));
                        break;
                    case 72:
                        // The four border children share the VmlBorder type and differ only in the
                        // name stored in the VmlChild wrapper, which is what writeElement uses as
                        // the element name.
                        VmlBorder border = new VmlBorder(reader);
                        children.addItem(new VmlChild("bordertop", border));
                        break;
                    case 73:
                        VmlBorder border2 = new VmlBorder(reader);
                        children.addItem(new VmlChild("borderbottom", border2));
                        break;
                    case 74:
                        VmlBorder border3 = new VmlBorder(reader);
                        children.addItem(new VmlChild("borderleft", border3));
                        break;
                    case 75:
                        VmlBorder border4 = new VmlBorder(reader);
                        children.addItem(new VmlChild("borderright", border4));
                        break;
                    case 76:
                        VmlClientData clientData = new VmlClientData(reader);
                        children.addItem(new VmlChild("ClientData", clientData));
                        // As with the textbox, the VmlClientData constructor leaves the reader on
                        // the following node, so the next read is skipped.
                        skipRead = true;
                        break;
                    case 77:
                        VmlTextData textData = new VmlTextData(reader);
                        children.addItem(new VmlChild("textdata", textData));
                        break;
                    case 78:
                        VmlRecolorInfo recolorInfo = new VmlRecolorInfo(reader);
                        children.addItem(new VmlChild("recolorinfo", recolorInfo));
                        break;
                    default:
                        // An unrecognised element is skipped as a whole; skip() leaves the reader
                        // on the next node, which must be examined without another read.
                        reader.skip();
                        skipRead = true;
                }
        }
    }

    /**
     * Creates an empty shape for building in code: every int is 0, every float NaN, every string
     * null and the children list empty, so writeElement would output only the bare element.
     */
    public VmlShape10() {
        initFields();
    }

    /**
     * Resets all coded ints to 0 and both floats to NaN so that writeElement sees them as absent,
     * and allocates a fresh children list; string fields are not touched and keep whatever they
     * held.
     */
    private void initFields() {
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
        hrPercent = Float.NaN;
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
        children = new ItemList<VmlChild>();
    }

    @Override
    public void writeElement(String prefix, MarkupWriter writer, String localName) {
        // The element is opened with the caller's prefix and local name and a null namespace, so
        // the same object can be written under whatever name its parent chooses.
        writer.writeStartElement(prefix, localName, null);

        // Attributes are written in this fixed order whatever their order in the input, and each
        // is written only when set, so a shape read and written back keeps its attributes but not
        // their original order.
        if (elementId != null) {
            writer.writeAttributeString("id", elementId);
        }
        if (style != null) {
            writer.writeAttributeString("style", style);
        }
        if (href != null) {
            writer.writeAttributeString("href", href);
        }
        if (target != null) {
            writer.writeAttributeString("target", target);
        }
        if (cssClass != null) {
            writer.writeAttributeString("class", cssClass);
        }
        if (title != null) {
            writer.writeAttributeString("title", title);
        }
        if (alt != null) {
            writer.writeAttributeString("alt", alt);
        }
        if (coordSize != null) {
            writer.writeAttributeString("coordsize", coordSize);
        }
        if (coordOrigin != null) {
            writer.writeAttributeString("coordorigin", coordOrigin);
        }
        if (wrapCoords != null) {
            writer.writeAttributeString("wrapcoords", wrapCoords);
        }
        // Any int field equal to 0 is treated as absent and not written, even if that value came
        // from parsing an attribute.
        if (print != 0) {
            writer.writeAttributeString("print", BoolFormat.format(print));
        }
        if (spid != null) {
            writer.writeAttributeString("o:spid", spid);
        }
        if (oned != 0) {
            writer.writeAttributeString("o:oned", BoolFlagConverter.format(oned));
        }
        if (regroupId != 0) {
            // regroupId is written as a plain integer string through XmlBooleanParser.intToString,
            // mirroring toInt32 on input.
            writer.writeAttributeString("o:regroupid", XmlBooleanParser.intToString(regroupId));
        }
        if (doubleClickNotify != 0) {
            writer.writeAttributeString("o:doubleclicknotify", BoolFlagConverter.format(doubleClickNotify));
        }
        if (button != 0) {
            writer.writeAttributeString("o:button", BoolFlagConverter.format(button));
        }
        if (userHidden != 0) {
            writer.writeAttributeString("o:userhidden", BoolFlagConverter.format(userHidden));
        }
        if (bullet != 0) {
            writer.writeAttributeString("o:bullet", BoolFlagConverter.format(bullet));
        }
        if (hr != 0) {
            writer.writeAttributeString("o:hr", BoolFlagConverter.format(hr));
        }
        if (hrStd != 0) {
            writer.writeAttributeString("o:hrstd", BoolFlagConverter.format(hrStd));
        }
        if (hrNoShade != 0) {
            writer.writeAttributeString("o:hrnoshade", BoolFlagConverter.format(hrNoShade));
        }
        // hrPercent is written only when it is not NaN, so a value set through parsing, even 0.0,
        // is kept while the default is dropped.
        if (!FloatChecks.isNaN(hrPercent)) {
            writer.writeAttributeString("o:hrpct", XmlBooleanParser.floatToString(hrPercent));
        }
        if (hrAlign != 0) {
            writer.writeAttributeString("o:hralign", AlignFormat.format(hrAlign));
        }
        if (allowInCell != 0) {
            writer.writeAttributeString("o:allowincell", BoolFlagConverter.format(allowInCell));
        }
        if (allowOverlap != 0) {
            writer.writeAttributeString("o:allowoverlap", BoolFlagConverter.format(allowOverlap));
        }
        if (userDrawn != 0) {
            writer.writeAttributeString("o:userdrawn", BoolFlagConverter.format(userDrawn));
        }
        if (borderTopColor != null) {
            writer.writeAttributeString("o:bordertopcolor", borderTopColor);
        }
        if (borderLeftColor != null) {
            writer.writeAttributeString("o:borderleftcolor", borderLeftColor);
        }
        if (borderBottomColor != null) {
            writer.writeAttributeString("o:borderbottomcolor", borderBottomColor);
        }
        if (borderRightColor != null) {
            writer.writeAttributeString("o:borderrightcolor", borderRightColor);
        }
        if (dgmLayout != 0) {
            writer.writeAttributeString("o:dgmlayout", XmlBooleanParser.intToString(dgmLayout));
        }
        if (dgmNodeKind != 0) {
            writer.writeAttributeString("o:dgmnodekind", XmlBooleanParser.intToString(dgmNodeKind));
        }
        if (dgmLayoutMru != 0) {
            writer.writeAttributeString("o:dgmlayoutmru", XmlBooleanParser.intToString(dgmLayoutMru));
        }
        if (insetMode != 0) {
            writer.writeAttributeString("o:insetmode", InsetModeFormat.format(insetMode));
        }
        if (chromaKey != null) {
            writer.writeAttributeString("chromakey", chromaKey);
        }
        if (filled != 0) {
            writer.writeAttributeString("filled", BoolFormat.format(filled));
        }
        if (fillColor != null) {
            writer.writeAttributeString("fillcolor", fillColor);
        }
        if (opacity != null) {
            writer.writeAttributeString("opacity", opacity);
        }
        if (stroked != 0) {
            writer.writeAttributeString("stroked", BoolFormat.format(stroked));
        }
        if (strokeColor != null) {
            writer.writeAttributeString("strokecolor", strokeColor);
        }
        if (strokeWeight != null) {
            writer.writeAttributeString("strokeweight", strokeWeight);
        }
        if (insetPen != 0) {
            writer.writeAttributeString("insetpen", BoolFormat.format(insetPen));
        }
        // spt follows the same NaN rule as hrPercent; setSpt(Float.NaN) removes the attribute from
        // the output.
        if (!FloatChecks.isNaN(spt)) {
            writer.writeAttributeString("o:spt", XmlBooleanParser.floatToString(spt));
        }
        if (connectorType != 0) {
            writer.writeAttributeString("o:connectortype", ConnectorFormat.format(connectorType));
        }
        if (bwMode != 0) {
            writer.writeAttributeString("o:bwmode", BlackWhiteMode.format(bwMode));
        }
        if (bwPure != 0) {
            writer.writeAttributeString("o:bwpure", BlackWhiteMode.format(bwPure));
        }
        if (bwNormal != 0) {
            writer.writeAttributeString("o:bwnormal", BlackWhiteMode.format(bwNormal));
        }
        if (forceDash != 0) {
            writer.writeAttributeString("o:forcedash", BoolFlagConverter.format(forceDash));
        }
        if (oleIcon != 0) {
            writer.writeAttributeString("o:oleicon", BoolFlagConverter.format(oleIcon));
        }
        if (ole != 0) {
            writer.writeAttributeString("o:ole", OleFormat.format(ole));
        }
        if (preferRelative != 0) {
            writer.writeAttributeString("o:preferrelative", BoolFlagConverter.format(preferRelative));
        }
        if (clipToWrap != 0) {
            writer.writeAttributeString("o:cliptowrap", BoolFlagConverter.format(clipToWrap));
        }
        if (clip != 0) {
            writer.writeAttributeString("o:clip", BoolFlagConverter.format(clip));
        }
        if (from != null) {
            writer.writeAttributeString("from", from);
        }
        if (to != null) {
            writer.writeAttributeString("to", to);
        }

        // Children are written after all attributes, one by one in list order, each nested inside
        // this element.
        Iterator<VmlChild> iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                VmlChild child = (VmlChild) iterator.next();
                // Each child's name picks both its type cast and its prefix: indexes 55 to 63 use
                // "v", 64 to 69 "o", 70 to 75 "wvml", 76 "x" and 77 to 78 "ppt". For example a
                // child named "fill" has index 58 and is written as VmlFill with prefix "v" and
                // local name "fill". A name with no case here is not written at all.
                switch (KNOWN_ATTRIBUTES.indexOf(child.getName())) {
                    case 55:
                        ((VmlPath) child.getValue()).writeElement("v", writer, child.getName());
                        break;
                    case 56:
                        ((VmlFormulas) child.getValue()).writeElement("v", writer, child.getName());
                        break;
                    case 57:
                        ((VmlHandles) child.getValue()).writeElement("v", writer, child.getName());
                        break;
                    case 58:
                        ((VmlFill) child.getValue()).writeElement("v", writer, child.getName());
                        break;
                    case 59:
                        ((VmlShape2) child.getValue()).writeElement("v", writer, child.getName());
                        break;
                    case 60:
                        ((VmlShadow) child.getValue()).writeElement("v", writer, child.getName());
                        break;
                    case 61:
                        ((VmlTextbox) child.getValue()).writeElement("v", writer, child.getName());
                        break;
                    case 62:
                        ((VmlTextPath) child.getValue()).writeElement("v", writer, child.getName());
                        break;
                    case 63:
                        ((VmlImageData) child.getValue()).writeElement("v", writer, child.getName());
                        break;
                    case 64:
                        ((VmlSkew) child.getValue()).writeElement("o", writer, child.getName());
                        break;
                    case 65:
                        ((VmlExtrusion) child.getValue()).writeElement("o", writer, child.getName());
                        break;
                    case 66:
                        ((VmlCallout) child.getValue()).writeElement("o", writer, child.getName());
                        break;
                    case 67:
                        ((VmlLock) child.getValue()).writeElement("o", writer, child.getName());
                        break;
                    case 68:
                        ((VmlTextValue) child.getValue()).writeElement("o", writer, child.getName());
                        break;
                    case 69:
                        ((VmlSignatureLine) child.getValue()).writeElement("o", writer, child.getName());
                        break;
                    case 70:
                        ((VmlWrap) child.getValue()).writeElement("wvml", writer, child.getName());
                        break;
                    case 71:
                        ((VmlAnchorLock) child.getValue()).writeElement("wvml", writer, child.getName());
                        break;
                    case 72:
                        ((VmlBorder) child.getValue()).writeElement("wvml", writer, child.getName());
                        break;
                    case 73:
                        ((VmlBorder) child.getValue()).writeElement("wvml", writer, child.getName());
                        break;
                    case 74:
                        ((VmlBorder) child.getValue()).writeElement("wvml", writer, child.getName());
                        break;
                    case 75:
                        ((VmlBorder) child.getValue()).writeElement("wvml", writer, child.getName());
                        break;
                    case 76:
                        ((VmlClientData) child.getValue()).writeElement("x", writer, child.getName());
                        break;
                    case 77:
                        ((VmlTextData) child.getValue()).writeElement("ppt", writer, child.getName());
                        break;
                    case 78:
                        ((VmlRecolorInfo) child.getValue()).writeElement("ppt", writer, child.getName());
                }
            }
        } finally {
            // The iterator is disposed in a finally block when it implements Disposable, so this
            // happens even if writing a child throws.
            if (TypeConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The end element is written only after every child, closing the element opened at the
        // start.
        writer.writeEndElement();
    }

    /**
     * Appends a new, empty child of the type that matches the name and returns its wrapper so the
     * caller can fill it in; the child is already in the list and will be written by writeElement.
     * For example createChild("shadow") has index 60, so a VmlShadow is added under the name
     * "shadow". Calling it twice with the same name adds two children.
     */
    @Override
    public VmlChild createChild(String name) {
        switch (KNOWN_ATTRIBUTES.indexOf(name)) {
            case 55:
                VmlChild vmlPathChild = new VmlChild("path", new VmlPath());
                children.addItem(vmlPathChild);
                return vmlPathChild;
            case 56:
                VmlChild vmlFormulasChild = new VmlChild("formulas", new VmlFormulas());
                children.addItem(vmlFormulasChild);
                return vmlFormulasChild;
            case 57:
                VmlChild vmlHandlesChild = new VmlChild("handles", new VmlHandles());
                children.addItem(vmlHandlesChild);
                return vmlHandlesChild;
            case 58:
                VmlChild vmlFillChild = new VmlChild("fill", new VmlFill());
                children.addItem(vmlFillChild);
                return vmlFillChild;
            case 59:
                // A "stroke" child is created as a VmlShape2, the same type the reader constructor
                // uses for this name.
                VmlChild vmlShape2Child = new VmlChild("stroke", new VmlShape2());
                children.addItem(vmlShape2Child);
                return vmlShape2Child;
            case 60:
                VmlChild vmlShadowChild = new VmlChild("shadow", new VmlShadow());
                children.addItem(vmlShadowChild);
                return vmlShadowChild;
            case 61:
                VmlChild vmlTextboxChild = new VmlChild("textbox", new VmlTextbox());
                children.addItem(vmlTextboxChild);
                return vmlTextboxChild;
            case 62:
                VmlChild vmlTextPathChild = new VmlChild("textpath", new VmlTextPath());
                children.addItem(vmlTextPathChild);
                return vmlTextPathChild;
            case 63:
                VmlChild vmlImageDataChild = new VmlChild("imagedata", new VmlImageData());
                children.addItem(vmlImageDataChild);
                return vmlImageDataChild;
            case 64:
                VmlChild vmlSkewChild = new VmlChild("skew", new VmlSkew());
                children.addItem(vmlSkewChild);
                return vmlSkewChild;
            case 65:
                VmlChild vmlExtrusionChild = new VmlChild("extrusion", new VmlExtrusion());
                children.addItem(vmlExtrusionChild);
                return vmlExtrusionChild;
            case 66:
                VmlChild vmlCalloutChild = new VmlChild("callout", new VmlCallout());
                children.addItem(vmlCalloutChild);
                return vmlCalloutChild;
            case 67:
                VmlChild vmlLockChild = new VmlChild("lock", new VmlLock());
                children.addItem(vmlLockChild);
                return vmlLockChild;
            case 68:
                VmlChild vmlTextValueChild = new VmlChild("clippath", new VmlTextValue());
                children.addItem(vmlTextValueChild);
                return vmlTextValueChild;
            case 69:
                VmlChild vmlSignatureLineChild = new VmlChild("signatureline", new VmlSignatureLine());
                children.addItem(vmlSignatureLineChild);
                return vmlSignatureLineChild;
            case 70:
                VmlChild vmlWrapChild = new VmlChild("wrap", new VmlWrap());
                children.addItem(vmlWrapChild);
                return vmlWrapChild;
            case 71:
                VmlChild vmlAnchorLockChild = new VmlChild("anchorlock", new VmlAnchorLock());
                children.addItem(vmlAnchorLockChild);
                return vmlAnchorLockChild;
            case 72:
                // The four border names each create their own VmlBorder, tagged with the requested
                // border side so writeElement emits the right element name.
                VmlChild vmlBordertopChild = new VmlChild("bordertop", new VmlBorder());
                children.addItem(vmlBordertopChild);
                return vmlBordertopChild;
            case 73:
                VmlChild vmlBorderBottomChild = new VmlChild("borderbottom", new VmlBorder());
                children.addItem(vmlBorderBottomChild);
                return vmlBorderBottomChild;
            case 74:
                VmlChild vmlBorderLeftChild = new VmlChild("borderleft", new VmlBorder());
                children.addItem(vmlBorderLeftChild);
                return vmlBorderLeftChild;
            case 75:
                VmlChild vmlBorderRightChild = new VmlChild("borderright", new VmlBorder());
                children.addItem(vmlBorderRightChild);
                return vmlBorderRightChild;
            case 76:
                // "ClientData" keeps its capital letters because the stored name is used as the
                // local element name on output.
                VmlChild vmlClientDataChild = new VmlChild("ClientData", new VmlClientData());
                children.addItem(vmlClientDataChild);
                return vmlClientDataChild;
            case 77:
                VmlChild vmlTextDataChild = new VmlChild("textdata", new VmlTextData());
                children.addItem(vmlTextDataChild);
                return vmlTextDataChild;
            case 78:
                VmlChild vmlRecolorInfoChild = new VmlChild("recolorinfo", new VmlRecolorInfo());
                children.addItem(vmlRecolorInfoChild);
                return vmlRecolorInfoChild;
        }
        // Any name without a case above, including attribute names such as "id" at index 0, ends
        // here and throws with the name in the message, so nothing is added to the list.
        throw new DuplicateElementException(StringHelper.concat("Wrong element: ", name));
    }

    @Override
    public String getElementId() {
        return elementId;
    }

    @Override
    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    @Override
    public String getStyle() {
        return style;
    }

    @Override
    public void setStyle(String style) {
        this.style = style;
    }

    @Override
    public String getCoordSize() {
        return coordSize;
    }

    @Override
    public String getCoordOrigin() {
        return coordOrigin;
    }

    /**
     * Only a setter is offered for spid; the value is written back as the o:spid attribute when it
     * is not null.
     */
    @Override
    public void setSpid(String spid) {
        this.spid = spid;
    }

    @Override
    public int getDgmLayout() {
        return dgmLayout;
    }

    /**
     * dgmLayout is written as an integer o:dgmlayout attribute, and only when nonzero, so setting
     * 0 removes it from the output.
     */
    @Override
    public void setDgmLayout(int dgmLayout) {
        this.dgmLayout = dgmLayout;
    }

    @Override
    public int getDgmNodeKind() {
        return dgmNodeKind;
    }

    @Override
    public void setDgmNodeKind(int dgmNodeKind) {
        this.dgmNodeKind = dgmNodeKind;
    }

    @Override
    public int getFilled() {
        return filled;
    }

    /**
     * The filled value is a BoolFormat code; writeElement formats it back with BoolFormat.format
     * and skips it when it is 0.
     */
    @Override
    public void setFilled(int filled) {
        this.filled = filled;
    }

    @Override
    public String getFillColor() {
        return fillColor;
    }

    @Override
    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }

    @Override
    public int getStroked() {
        return stroked;
    }

    /**
     * stroked follows the same rule as filled: a BoolFormat code, written only when nonzero.
     */
    @Override
    public void setStroked(int stroked) {
        this.stroked = stroked;
    }

    @Override
    public String getStrokeColor() {
        return strokeColor;
    }

    @Override
    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    @Override
    public String getStrokeWeight() {
        return strokeWeight;
    }

    @Override
    public void setStrokeWeight(String strokeWeight) {
        this.strokeWeight = strokeWeight;
    }

    @Override
    public float getSpt() {
        return spt;
    }

    /**
     * Setting NaN makes writeElement leave out the o:spt attribute; any other value, including 0,
     * is written.
     */
    @Override
    public void setSpt(float spt) {
        this.spt = spt;
    }

    /**
     * The value is expected as a ConnectorFormat code, since writeElement formats it with
     * ConnectorFormat.format when it is nonzero.
     */
    @Override
    public void setConnectorType(int connectorType) {
        this.connectorType = connectorType;
    }

    /**
     * preferRelative is a BoolFlagConverter code and is written as o:preferrelative only when
     * nonzero.
     */
    @Override
    public void setPreferRelative(int preferRelative) {
        this.preferRelative = preferRelative;
    }

    @Override
    public String getFrom() {
        return from;
    }

    /**
     * from and to are stored as raw strings without parsing and written back unchanged when not
     * null.
     */
    @Override
    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public String getTo() {
        return to;
    }

    @Override
    public void setTo(String to) {
        this.to = to;
    }

    /**
     * Returns the list field itself rather than a copy, so adding or removing items through it
     * changes what writeElement emits.
     */
    @Override
    public ItemList<VmlChild> getChildren() {
        return children;
    }
}
