/*
 * Turns VML markup into shape nodes. readShapes walks the children of the current root,
 * readElement picks a node type for each element name, and readShapeAttributes fills a node in
 * stages: attributes, the style string and any referenced shapetype first, then child elements
 * such as fill, stroke, path, imagedata, textbox and handles. Names are matched through the
 * knownNames table, and most parsed values land in the node's property bag under integer keys. The
 * element source is shared state across these calls. It holds the shapetypes registered for later
 * type lookups, the shapes registered by id, a depth counter (getFlags) and the pending image map
 * that resolveImages drains after each element. The depth counter both limits group recursion and
 * switches the default length units. A type reference is looked up while the shape is read, so
 * only shapetypes already registered can be found.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.styles.internal.ColorValue;
import com.belvovio.metadata.internal.styles.internal.CssPattern;
import com.belvovio.metadata.internal.styles.internal.MatchList;
import com.belvovio.metadata.internal.styles.internal.MathFunctions;
import com.belvovio.metadata.internal.styles.internal.MathUtil;
import com.belvovio.metadata.internal.styles.internal.NameTable;
import com.belvovio.metadata.internal.styles.internal.ProductKind;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.styles.internal.StringSource;
import com.belvovio.metadata.internal.styles.internal.StringUtils;
import com.belvovio.metadata.internal.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Only readShapes is an instance method, the entry point required by ContentControlReader. Every
 * other member is static, so readBackground, readElement, readProperties and readShapeAttributes
 * need nothing but an element source and can be called from elsewhere in the package.
 */
final class VmlShapeReader extends VmlReaderBase implements ContentControlReader {
    /**
     * Delimiters for the connectlocs list split in setVertices(String), so '0,0;10,10' and
     * '0,0,10,10' give the same two points.
     */
    private static char[] separators = {',', ';'};
    /**
     * Every element, attribute and style name this reader recognizes. The switches below compare
     * knownNames.indexOf results with case numbers that match each name's position in this list: 0
     * is dxaOrig, 23 is id, 29 is style and 110 is width. Inserting or reordering a name shifts
     * every later position and rewires the cases, so new names belong at the end.
     */
    private static final NameTable knownNames = new NameTable("dxaOrig",
            "dyaOrig", "binData", "background", "bgcolor", "shapetype", "group", "shape", "polyline", "image", "rect",
            "roundrect", "line", "oval", "scriptAnchor", "arc", "curve", "ocx", "control", "OLEObject", "language",
            "args", "scriptText", "id", "spid", "spt", "type", "editas", "alt", "style", "ole", "bordertopcolor",
            "borderleftcolor", "borderbottomcolor", "borderrightcolor", "allowincell", "allowoverlap", "coordorigin",
            "coordsize", "adj", "path", "points", "preferrelative", "fill", "filled", "fillcolor", "dgmlayout",
            "dgmnodekind", "connectortype", "stroked", "strokecolor", "strokeweight", "insetpen", "href", "target",
            "title", "bullet", "button", "oleicon", "bwmode", "bwpure", "bwnormal", "hr", "hrstd", "hrnoshade", "hrpct",
            "hralign", "from", "to", "arcsize", "wrapcoords", "equationxml", "gfxdata", "ink", "stroke", "imagedata",
            "imageData", "signatureline", "shadow", "extrusion", "formulas", "textpath", "handles", "lock", "textbox",
            "diagram", "callout", "wrap", "anchorlock", "bordertop", "borderleft", "borderbottom", "borderright",
            "addlxml", "allowcomments", "ext", "issignatureline", "provid", "showsigndate", "signinginstructions",
            "signinginstructionsset", "sigprovurl", "suggestedsigner", "suggestedsigner2", "suggestedsigneremail",
            "text-align", "top", "margin-top", "left", "margin-left", "width", "height", "rotation", "flip",
            "visibility", "z-index", "mso-wrap-edited", "mso-wrap-distance-left", "mso-wrap-distance-top",
            "mso-wrap-distance-right", "mso-wrap-distance-bottom", "mso-position-horizontal",
            "mso-position-horizontal-relative", "mso-position-vertical", "mso-position-vertical-relative",
            "mso-wrap-style", "position", "v-text-anchor", "mso-left-percent", "mso-top-percent", "mso-width-percent",
            "mso-height-percent", "mso-width-relative", "mso-height-relative", "i", "annotation", "src", "joinstyle",
            "dashstyle", "linestyle", "endcap", "startarrow", "startarrowwidth", "startarrowlength", "endarrow",
            "endarrowwidth", "endarrowlength", "opacity", "color", "color2", "filltype", "on", "weight", "pict",
            "croptop", "cropbottom", "cropleft", "cropright", "chromakey", "gain", "blacklevel", "gamma", "grayscale",
            "bilevel", "embosscolor", "recolortarget", "f", "xcenter", "ycenter", "xlimo", "ylimo", "linedrawn",
            "pixellinewidth", "pixelwidth", "pixelheight", "emuwidth", "emuheight", "emuwidth2", "emuheight2",
            "arrowok", "fillok", "strokeok", "shadowok", "extrusionok", "gradientshapeok", "textpathok", "limo",
            "connecttype", "connectlocs", "connectangles", "textboxrect", "v", "fitshape", "trim", "fitpath", "xscale",
            "string", "font-family", "font-size", "font-style", "font-weight", "font-variant", "text-decoration",
            "mso-text-shadow", "v-text-align", "v-text-spacing-mode", "v-text-spacing", "v-text-kern", "v-text-reverse",
            "v-same-letter-heights", "v-rotate-letters", "underline", "line-through", "h", "switch", "polar", "map",
            "radiusrange", "xrange", "yrange", "topLeft", "bottomRight", "center", "aspectratio", "verticies", "text",
            "grouping", "inset", "layout-flow", "mso-layout-flow-alt", "mso-fit-shape-to-text", "mso-next-textbox",
            "gap", "angle", "drop", "distance", "length", "accentbar", "textborder", "minusx", "minusy", "dropauto",
            "lengthspecified", "side", "anchorx", "anchory");

    /**
     * Reads dxaOrig and dyaOrig from the root's attributes, returns the reader to the element,
     * then turns each child into a node through readElement. Null results and nodes already in the
     * list are left out, so the list holds each distinct node once, in document order. Only the
     * first node is resized against the original size, and only for an axis whose original size is
     * positive.
     */
    @Override
    public final ArrayList<ShapeNode> readShapes(XmlElementSource elementSource) throws Exception {
        XmlElementReader2 reader = elementSource.getCurrentRoot();
        ArrayList<ShapeNode> shapeNodeList = new ArrayList<>();
        // Original size taken from dxaOrig and dyaOrig. A value of 0 means the attribute was
        // absent, which turns off snapping for that axis.
        int targetWidth = 0;
        int targetHeight = 0;
        do {
            if (!reader.moveToNextAttribute())
                break;
            // Only dxaOrig and dyaOrig matter here. Other attributes on the root are passed over
            // without a warning.
            switch (knownNames.indexOf(reader.getLocalName())) {
                case 0:
                    targetWidth = reader.getIntValue();
                    break;

                case 1:
                    targetHeight = reader.getIntValue();
                    break;
            }
        } while (true);
        // Moves the reader from the attributes back to the element, so the local name read next is
        // the element's own name, which readNextChild uses to find where the children end.
        reader.moveToElement();
        String localName = reader.getLocalName();
        do {
            if (!reader.readNextChild(localName))
                break;
            ShapeNode shapeNode = readElement(elementSource);
            // contains relies on ShapeNode equality, so a node returned more than once is kept
            // only at its first position.
            if (shapeNode != null && !shapeNodeList.contains(shapeNode))
                CollectionUtil.add(shapeNodeList, shapeNode);
        } while (true);
        if (shapeNodeList.size() > 0) {
            ShapeNode shapeNode = shapeNodeList.get(0);
            // Snap the size so that it scales evenly against the original twip dimensions.
            if (targetWidth > 0) {
                // Example: width 10.3 with targetWidth 100000 gives 10.3*20/100000*1000 = 2.06,
                // which rounds to 2. Then width = 2*100000/1000/20 = 10.0. The gap of 0.3 exceeds
                // 0.1, so the width becomes 10. A gap of 0.1 or less keeps the parsed width.
                double scale = MathFunctions.round(shapeNode.getWidth() * 20.0D / targetWidth * 1000.0D);
                double width = scale * targetWidth / 1000.0D / 20.0D;
                if (Math.abs(width - shapeNode.getWidth()) > 0.1D)
                    shapeNode.setWidth(width);
            }
            if (targetHeight > 0) {
                // Same snapping for height. Example: height 72 with targetHeight 1440 gives a
                // ratio of exactly 1000 thousandths, so 72 is recomputed unchanged and setHeight
                // is not called.
                double scale = MathFunctions.round(shapeNode.getHeight() * 20.0D / targetHeight * 1000.0D);
                double height = scale * targetHeight / 1000.0D / 20.0D;
                if (Math.abs(height - shapeNode.getHeight()) > 0.1D)
                    shapeNode.setHeight(height);
            }
        }
        return shapeNodeList;
    }

    /**
     * Reads a shapetype's attributes and children into a scratch ClippableShape, which this method
     * attaches nowhere, and returns only its property bag for readElement to register.
     * readShapeAttributes runs in full, so a shapetype that carries an id is also passed to
     * addShape with this scratch node.
     */
    static PropertyBag readProperties(XmlElementSource elementSource) throws Exception {
        elementSource.getCurrentRoot().getLocalName();
        ClippableShape clippableShape = new ClippableShape(elementSource.getContext());
        readShapeAttributes(elementSource, clippableShape);
        return clippableShape.getAttributes();
    }

    /**
     * Creates the background node and attaches it to the context before reading any child, so the
     * node exists even when bgPict has no usable content. A binData child ends the document
     * through finishDocument. A w-prefixed background adds its fill colour and image through
     * readFillColor. A v-prefixed one is read as a full shape into the same node.
     */
    static void readBackground(XmlElementSource elementSource) throws Exception {
        ClippableShape clippableShape = new ClippableShape(elementSource.getContext(), 1);
        elementSource.getContext().addChild(clippableShape);
        XmlElementReader2 reader = elementSource.getCurrentRoot();
        // Children are read until the end of bgPict. Handled children continue the loop directly,
        // while names not in the switch are skipped whole.
        while (reader.readNextChild("bgPict")) {
            switch (knownNames.indexOf(reader.getLocalName())) {
                case 2:
                    elementSource.finishDocument();
                    continue;

                case 3:
                    if ("w".equals(reader.getPrefix())) {
                        readFillColor(elementSource, clippableShape);
                        continue;
                    }
                    if ("v".equals(reader.getPrefix()))
                        readShapeAttributes(elementSource, clippableShape);
                    continue;
            }
            reader.skip();
        }
    }

    /**
     * Reads a w:background element's attributes. Its background attribute is resolved to a URI and
     * stored under key 4110, the same key loadImage fills with image bytes. Its bgcolor is parsed
     * as a colour for key 385. Other attributes are ignored without a warning.
     */
    private static void readFillColor(XmlElementSource elementSource, ShapeNode shapeNode) throws Exception {
        XmlElementReader2 reader = elementSource.getCurrentRoot();
        while (reader.moveToNextAttribute()) {
            String value = reader.getValue();
            switch (knownNames.indexOf(reader.getLocalName())) {
                case 3:
                    shapeNode.storeAttribute(4110, elementSource.resolveUri(value));
                    continue;

                case 4:
                    // The match is exact and case-sensitive: 'white' stores nothing, while 'White'
                    // is still parsed and stored.
                    if (!"white".equals(value))
                        shapeNode.storeAttribute(385, Group.parseColor(value));
                    continue;
            }
        }
    }

    /**
     * Dispatches on the current element's name and returns the node to attach. It returns null for
     * binData, for shapetype (registered on the source instead), for OLEObject links, and for
     * skipped names such as arc, curve or anything unknown. shape, polyline and image share the
     * default ClippableShape; rect, roundrect, line and oval pass 1, 2, 20 and 3.
     * readShapeAttributes parses from and to only when getNodeKind() is 20. Pending images are
     * resolved after every element, whatever it was.
     */
    static ShapeNode readElement(XmlElementSource elementSource) throws Exception {
        ShapeNode shapeNode = null;
        XmlElementReader2 reader = elementSource.getCurrentRoot();
        switch (knownNames.indexOf(reader.getLocalName())) {
            case 2:
                elementSource.finishDocument();
                break;

            case 5: {
                // The id is read before readProperties moves the reader through the element's
                // attributes.
                String id = reader.getAttributeValue("id", null);
                PropertyBag shapeType = readProperties(elementSource);
                // A shapetype whose points or handles disagree with its preset loses the preset id
                // here. The registered bag is therefore never paired with a preset it contradicts
                // in those ways.
                removeStaleImage(shapeType);
                elementSource.addShapeType(id, shapeType);
                break;
            }

            case 6:
                shapeNode = new GroupShape(elementSource.getContext());
                readShapeAttributes(elementSource, shapeNode);
                break;

            case 7:
            case 8:
            case 9:
                shapeNode = new ClippableShape(elementSource.getContext());
                readShapeAttributes(elementSource, shapeNode);
                break;

            case 10:
                shapeNode = new ClippableShape(elementSource.getContext(), 1);
                readShapeAttributes(elementSource, shapeNode);
                break;

            case 11:
                shapeNode = new ClippableShape(elementSource.getContext(), 2);
                readShapeAttributes(elementSource, shapeNode);
                break;

            case 12:
                shapeNode = new ClippableShape(elementSource.getContext(), 20);
                readShapeAttributes(elementSource, shapeNode);
                break;

            case 13:
                shapeNode = new ClippableShape(elementSource.getContext(), 3);
                readShapeAttributes(elementSource, shapeNode);
                break;

            case 14:
                shapeNode = readScriptAnchorShape(elementSource);
                break;

            case 15:
            case 16:
                // arc and curve are consumed whole without creating a node.
                reader.skip();
                break;

            case 17:
                shapeNode = OleObjectReader.readObjectData(elementSource);
                break;

            case 18:
                shapeNode = OleObjectReader.readOleShape(elementSource);
                break;

            case 19:
                OleObjectReader.readOleObjectLink(elementSource);
                break;

            default:
                reader.skip();
                break;
        }
        resolveImages(elementSource);
        return shapeNode;
    }

    /**
     * Checks a bag that may hold a preset type id under key 4155. The id is removed in three
     * cases: the preset has no points under 325 but the bag does, the preset has handles under 341
     * but the bag has none, or both have points but with different counts. Example: a preset with
     * 8 points against a bag with 6 points loses the id. A missing id, or one the registry does
     * not know, leaves the bag untouched.
     */
    private static void removeStaleImage(PropertyBag attributes) {
        Object shapeTypeId = attributes.get(4155);
        PropertyBag presetAttributes = null;
        if (shapeTypeId != null)
            presetAttributes = ShapeTypeRegistry.getShapeTypeProperties((Integer) shapeTypeId);
        // Without registry properties for the id there is nothing to compare against.
        if (presetAttributes == null)
            return;
        PathPoint[] presetPoints = (PathPoint[]) presetAttributes.getValue(325);
        PathPoint[] points = (PathPoint[]) attributes.getValue(325);
        HandleDef[] presetHandles = (HandleDef[]) presetAttributes.getValue(341);
        HandleDef[] handles = (HandleDef[]) attributes.getValue(341);
        if ((presetPoints == null && points != null) || (presetHandles != null && handles == null))
            attributes.remove(4155);
        if (presetPoints != null && points != null && presetPoints.length != points.length)
            attributes.remove(4155);
    }

    /**
     * Builds a node with fixed defaults: setZIndexInternal(75) plus a set of boolean, integer and
     * string attributes. It then reads the language, args and scriptText children as text. For
     * language, the raw text goes to key 922, while the parsed code goes to 920 only when
     * parseScriptLanguage does not return -1. The scriptAnchor element's own attributes are never
     * read.
     */
    private static ClippableShape readScriptAnchorShape(XmlElementSource elementSource) {
        ClippableShape clippableShape = new ClippableShape(elementSource.getContext());
        clippableShape.setZIndexInternal(75);
        clippableShape.storeAttribute(959, Boolean.FALSE);
        clippableShape.storeAttribute(508, Boolean.FALSE);
        clippableShape.storeAttribute(4097, Integer.valueOf(0));
        clippableShape.storeAttribute(127, Boolean.TRUE);
        clippableShape.storeAttribute(4096, Integer.valueOf(0));
        clippableShape.storeAttribute(4103, "Normal");
        clippableShape.storeAttribute(958, Boolean.TRUE);
        clippableShape.storeAttribute(951, Boolean.FALSE);
        clippableShape.storeAttribute(952, Boolean.TRUE);
        XmlElementReader2 reader = elementSource.getCurrentRoot();
        while (reader.readNextChild("scriptAnchor")) {
            // The child's text is read before its name is matched, for every child including
            // unknown ones.
            String text = reader.readElementString();
            switch (knownNames.indexOf(reader.getLocalName())) {
                case 20:
                    clippableShape.storeAttribute(922, text);
                    int language = AttributeMappings.parseScriptLanguage(text);
                    if (language != -1)
                        clippableShape.storeAttribute(920, Integer.valueOf(language));
                    continue;

                case 21:
                    clippableShape.storeAttribute(919, text);
                    continue;

                case 22:
                    clippableShape.storeAttribute(910, text);
                    continue;
            }
            reader.skip();
        }
        return clippableShape;
    }

    /**
     * Fills a node in a fixed order. Attributes come first, with id, spid, spt and type only
     * collected. Then come the line geometry from from/to, the shape type (spt beats type), and
     * the numeric id and name. Child elements come last and can replace values set from
     * attributes; for example, a stroke child's color overwrites strokecolor under key 448.
     * getFlags is 0 at top level and grows by one per nested group. It chooses default length
     * units and is capped at 500 for recursion.
     */
    static void readShapeAttributes(XmlElementSource elementSource, ShapeNode shapeNode) throws Exception {
        XmlElementReader2 reader = elementSource.getCurrentRoot();
        String localName = reader.getLocalName();
        String id = null;
        String spid = null;
        String shapeTypeNumber = null;
        String shapeTypeRef = null;
        VmlMeasure[] fromPoints = null;
        VmlMeasure[] toPoints = null;
        while (reader.moveToNextAttribute()) {
            String value = reader.getValue();
            switch (knownNames.indexOf(reader.getLocalName())) {
                // These four are only remembered here. They are applied after the loop, once every
                // attribute and the whole style string have been seen.
                case 23:
                    id = value;
                    continue;

                case 24:
                    spid = value;
                    continue;

                case 25:
                    shapeTypeNumber = value;
                    continue;

                case 26:
                    shapeTypeRef = value;
                    continue;

                case 27:
                    shapeNode.storeAttribute(1280, AttributeMappings.parseEditAs(value));
                    continue;

                case 28:
                    shapeNode.storeAttribute(897, value);
                    continue;

                case 29:
                    // The style string can set X, Y, width, height, flip, wrap and z-order. For
                    // line nodes, setPolygonPoints later reads X, Y, width and height back as
                    // fallback ends and then overwrites them.
                    applyStyle(shapeNode, value, elementSource, reader);
                    continue;

                // The ole attribute is accepted without storing anything, which keeps it out of
                // the unsupported-import warning.
                case 30:
                    continue;

                case 31:
                    // Each border colour attribute creates a fresh descriptor that holds only the
                    // colour. A later bordertop, borderleft, borderbottom or borderright child
                    // adds style and width to the descriptor under the same key through
                    // readStrokeAttributes.
                    shapeNode.storeAttribute(4106, parseStroke(value));
                    continue;

                case 32:
                    shapeNode.storeAttribute(4107, parseStroke(value));
                    continue;

                case 33:
                    shapeNode.storeAttribute(4108, parseStroke(value));
                    continue;

                case 34:
                    shapeNode.storeAttribute(4109, parseStroke(value));
                    continue;

                case 35:
                    setStringAttribute(shapeNode, 944, value);
                    continue;

                case 36:
                    setStringAttribute(shapeNode, 950, value);
                    continue;

                case 37:
                    // Missing numbers default to 0, so '-100' gives origin (-100, 0). An empty
                    // attribute stores nothing.
                    if (StringUtils.isNotEmpty(value)) {
                        int[] origin = ContentParser.parseInts(value);
                        int originX = (origin.length > 0) ? origin[0] : 0;
                        int originY = (origin.length > 1) ? origin[1] : 0;
                        shapeNode.setRawBounds(TypeCaster.pack(originX, originY));
                    }
                    continue;

                case 38: {
                    long size;
                    // Missing numbers default to 0, so '500' gives 500 x 0. An empty attribute
                    // instead falls back to 1000 x 1000.
                    if (StringUtils.isNotEmpty(value)) {
                        int[] sizeValues = ContentParser.parseInts(value);
                        int sizeX = (sizeValues.length > 0) ? sizeValues[0] : 0;
                        int sizeY = (sizeValues.length > 1) ? sizeValues[1] : 0;
                        size = CollectionUtil.pack(sizeX, sizeY);
                    } else {
                        size = CollectionUtil.pack(1000, 1000);
                    }
                    shapeNode.setBoundsInternal(size);
                    continue;
                }

                case 39:
                    // adj values go to consecutive keys from 327, the same keys that '#n' formula
                    // operands resolve to in parseOperand.
                    setGuides(shapeNode, value);
                    continue;

                case 40:
                    // The path attribute uses the same parser as a path child's v attribute. Both
                    // write commands to key 326 and points to key 325.
                    setBounds(shapeNode, value);
                    continue;

                case 41:
                    // The points attribute builds a complete polyline path of its own, writing the
                    // same keys 325 and 326 as path.
                    setVertexPaths(shapeNode, value);
                    continue;

                case 42:
                    setStringAttribute(shapeNode, 827, value);
                    continue;

                case 43:
                // The fill and filled attributes both write key 443.
                case 44:
                    setStringAttribute(shapeNode, 443, value);
                    continue;

                case 45: {
                    // One value fills up to three keys. The plain colour is always stored, the
                    // extended colour only when parseExtendedColor returns non-null, and the
                    // colour index only when parseColorIndex returns a non-zero value.
                    shapeNode.storeAttribute(385, Group.parseColor(value));
                    ColorValue colorValue = Group.parseExtendedColor(value);
                    if (colorValue != null)
                        shapeNode.storeAttribute(414, colorValue);
                    int colorIndex = Group.parseColorIndex(value);
                    if (colorIndex != 0)
                        shapeNode.storeAttribute(416, Integer.valueOf(colorIndex));
                    continue;
                }

                case 46:
                    shapeNode.storeAttribute(777, reader.getIntValue());
                    continue;

                case 47:
                    shapeNode.storeAttribute(778, reader.getIntValue());
                    continue;

                case 48:
                    shapeNode.storeAttribute(771, AttributeMappings.parseConnectorType(value));
                    continue;

                case 49:
                    setStringAttribute(shapeNode, 508, value);
                    continue;

                case 50: {
                    // Same three-key scheme as fillcolor, with keys 448, 473 and 475. Key 448 is
                    // also written by a stroke child's color attribute, which is read later.
                    shapeNode.storeAttribute(448, Group.parseColor(value));
                    ColorValue colorValue = Group.parseExtendedColor(value);
                    if (colorValue != null)
                        shapeNode.storeAttribute(473, colorValue);
                    int colorIndex = Group.parseColorIndex(value);
                    if (colorIndex != 0)
                        shapeNode.storeAttribute(475, Integer.valueOf(colorIndex));
                    continue;
                }

                case 51:
                    // strokeweight and a stroke child's weight attribute share setSpacing and key
                    // 459.
                    setSpacing(shapeNode, value);
                    continue;

                case 52:
                    setStringAttribute(shapeNode, 505, value);
                    continue;

                case 53:
                    shapeNode.storeAttribute(898, value);
                    continue;

                case 54:
                    shapeNode.storeAttribute(4120, value);
                    continue;

                case 55:
                    shapeNode.storeAttribute(909, value);
                    continue;

                case 56:
                    setStringAttribute(shapeNode, 945, value);
                    continue;

                case 57:
                    setStringAttribute(shapeNode, 956, value);
                    continue;

                case 58:
                    setStringAttribute(shapeNode, 826, value);
                    continue;

                case 59:
                    shapeNode.storeAttribute(772, AttributeMappings.parseBlackWhiteMode(value));
                    continue;

                case 60:
                    shapeNode.storeAttribute(773, AttributeMappings.parseBlackWhiteMode(value));
                    continue;

                case 61:
                    shapeNode.storeAttribute(774, AttributeMappings.parseBlackWhiteMode(value));
                    continue;

                case 62:
                    setStringAttribute(shapeNode, 948, value);
                    continue;

                case 63:
                    setStringAttribute(shapeNode, 946, value);
                    continue;

                case 64:
                    setStringAttribute(shapeNode, 947, value);
                    continue;

                case 65:
                    // The percentage is parsed as a double and truncated by the int cast, so
                    // '99.9' stores 99.
                    if (StringUtils.isNotEmpty(value))
                        shapeNode.storeAttribute(915, Integer.valueOf((int) StringConverter.parseDouble(value)));
                    continue;

                case 66:
                    shapeNode.storeAttribute(916, AttributeMappings.parseHorizontalRuleAlign(value));
                    continue;

                case 67:
                    // from and to are kept only on nodes whose getNodeKind() is 20; on other nodes
                    // they are ignored. They are parsed with pt as the default unit inside a group
                    // and px at top level.
                    if (shapeNode.getNodeKind() == 20)
                        fromPoints = parseMeasures(value, unitSuffix(elementSource));
                    continue;

                case 68:
                    if (shapeNode.getNodeKind() == 20)
                        toPoints = parseMeasures(value, unitSuffix(elementSource));
                    continue;

                case 69:
                    // arcsize writes key 327 through setRelativeSize, the same key as the first
                    // adj value. Whichever of the two attributes is read later decides the value.
                    setRelativeSize(shapeNode, value);
                    continue;

                case 70: {
                    // Signed integers are pulled out by pattern, so any separators work. An odd
                    // final number is dropped, and a value with no integers stores nothing.
                    PathPoint[] wrapPoints = parseIntPairs(reader.getValue());
                    if (wrapPoints != null)
                        shapeNode.storeAttribute(899, wrapPoints);
                    continue;
                }

                case 71:
                    // equationxml is kept as its UTF-8 bytes rather than as a string.
                    shapeNode.storeAttribute(780, StringSource.getUtf8().getBytes(value));
                    continue;

                case 72:
                    setGfxData(shapeNode, value, reader);
                    continue;
            }
            // Any attribute name not handled above logs the unsupported-import warning through the
            // reader and is otherwise ignored. This includes names that are in knownNames but have
            // no case in this switch.
            reader.warn(65536, 4, StringUtils2.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", reader.getLocalName()));
        }
        // Runs after all attributes, so that style-derived X, Y, width and height are in place as
        // fallbacks for missing from/to values. For nodes of any other kind it returns at once.
        setPolygonPoints(fromPoints, toPoints, shapeNode, (elementSource.getFlags() > 0));
        // A non-empty spt wins over a type reference. With a reference, a registered shapetype
        // that holds a preset id contributes only that id. Otherwise the shapetype's whole bag is
        // merged into the node, and the reference string itself is passed to setImageRef.
        if (StringUtils.isNotEmpty(shapeTypeNumber)) {
            setImageRef(shapeNode, shapeTypeNumber);
        } else if (StringUtils.isNotEmpty(shapeTypeRef)) {
            PropertyBag shapeType = elementSource.findShapeType(shapeTypeRef);
            if (shapeType != null && shapeType.contains(4155)) {
                shapeNode.storeAttribute(4155, shapeType.get(4155));
            } else {
                if (shapeType != null) {
                    // The shapetype is copied first and the shape's own attributes second into a
                    // new bag, so the merge starts from the type's values and then takes the
                    // shape's.
                    PropertyBag mergedAttributes = new PropertyBag();
                    shapeType.copyTo(mergedAttributes);
                    shapeNode.getAttributes().copyTo(mergedAttributes);
                    shapeNode.setAttributes(mergedAttributes);
                }
                setImageRef(shapeNode, shapeTypeRef);
                // After the merge the node can hold both an inherited path and a preset id from
                // setImageRef, so the consistency check is repeated on the node's own bag.
                if (shapeType != null)
                    removeStaleImage(shapeNode.getAttributes());
            }
        }
        // spid wins as the numeric id under key 4124, and the id string then becomes the node's
        // name. Without spid, the id string itself is parsed for key 4124. setIntAttribute stores
        // nothing when ShapeTypeParser returns Integer.MIN_VALUE.
        if (StringUtils.isNotEmpty(spid)) {
            setIntAttribute(shapeNode, 4124, spid);
            if (StringUtils.isNotEmpty(id))
                shapeNode.setName(id);
        } else if (StringUtils.isNotEmpty(id)) {
            setIntAttribute(shapeNode, 4124, id);
        }
        // The node is registered on the source under its id string whether or not spid was
        // present.
        if (StringUtils.isNotEmpty(id))
            elementSource.addShape(id, shapeNode);
        if (shapeNode.getNodeType() == 17 && shapeNode.getNodeKind() == 75)
            shapeNode.setZIndexInternal(-1);
        boolean hasChild = true;
        // Set when the text box reader already moved the reader onto the next child.
        boolean alreadyPositioned = false;
        // When readTextBox has already moved to the next child, the loop uses that position.
        // Calling readNextChild there would move past the child the reader already stands on.
        while (true) {
            if (!alreadyPositioned)
                hasChild = reader.readNextChild(localName);
            if (!hasChild)
                break;
            // Reset before dispatch, so only the textbox case can carry the flag into the next
            // turn.
            alreadyPositioned = false;
            switch (knownNames.indexOf(reader.getLocalName())) {
                // binData inside a shape ends the document through the source, as in readElement
                // and readBackground.
                case 2:
                    elementSource.finishDocument();
                    continue;

                // A path child carries extra path settings, read by the reader overload of
                // setVertices.
                case 40:
                    setVertices(shapeNode, reader);
                    continue;

                case 43:
                    // A fill child is handed to VmlFillReader, which reads it from the element
                    // source.
                    VmlFillReader.readFill(shapeNode, elementSource);
                    continue;

                case 73:
                    readInsets(shapeNode, elementSource);
                    continue;

                case 74:
                    readLayout(shapeNode, elementSource);
                    continue;

                case 75:
                case 76:
                    // Image data is read only for specified nodes, and the cast expects such a
                    // node to be a ClippableShape. A node of kind 0 that ends up with image data
                    // gets 100 under key 4155, the value setImageRef uses for '#image' references.
                    if (!shapeNode.isNotSpecified()) {
                        ClippableShape clippableShape = (ClippableShape) shapeNode;
                        readImage(clippableShape, elementSource);
                        if (clippableShape.hasImageData() && shapeNode.getNodeKind() == 0)
                            shapeNode.storeAttribute(4155, Integer.valueOf(100));
                    }
                    continue;

                case 77:
                    setConnectorAttrs(shapeNode, reader);
                    continue;

                case 78:
                    VmlShadowReader.readShadow(shapeNode, reader);
                    continue;

                case 79:
                    ScaleModel.readExtrusion(shapeNode, reader);
                    continue;

                case 80:
                    readFormulas(shapeNode, reader);
                    continue;

                case 81:
                    readStroke(shapeNode, reader);
                    continue;

                case 82:
                    readHandles(shapeNode, reader);
                    continue;

                case 83:
                    readOutline(shapeNode, reader);
                    continue;

                case 84:
                    // readNestedGroup returns what readTextBox reports: true when the reader
                    // already sits on the next child.
                    alreadyPositioned = readNestedGroup(elementSource, shapeNode);
                    continue;

                case 85:
                    VmlDiagramReader.readDiagram(shapeNode, reader);
                    continue;

                case 86:
                    readLine(shapeNode, reader);
                    continue;

                case 87:
                    readPosition(shapeNode, reader);
                    continue;

                case 88:
                    // The mere presence of anchorlock sets key 4099. Its attributes are not read.
                    shapeNode.storeAttribute(4099, Boolean.TRUE);
                    continue;

                case 89:
                    // Each of the four border children updates the descriptor under its side's
                    // key: 4106 top, 4107 left, 4108 bottom and 4109 right. These are the same
                    // keys the border colour attributes write.
                    readStrokeAttributes(shapeNode, 4106, reader);
                    continue;

                case 90:
                    readStrokeAttributes(shapeNode, 4107, reader);
                    continue;

                case 91:
                    readStrokeAttributes(shapeNode, 4108, reader);
                    continue;

                case 92:
                    readStrokeAttributes(shapeNode, 4109, reader);
                    continue;

                default:
                    // Nested shapes of a group, read up to a fixed depth.
                    if (shapeNode.getNodeKind() == -1) {
                        // The counter is raised around the recursive readElement call and lowered
                        // afterwards, so it equals the current nesting depth. While it is above 0,
                        // unitSuffix, setPolygonPoints and applyStyle use their in-group units
                        // instead of the top-level px and twips. At 500 or more, the child is not
                        // read into a node.
                        if (elementSource.getFlags() < 500) {
                            elementSource.setFlags(elementSource.getFlags() + 1);
                            ShapeNode childNode = readElement(elementSource);
                            if (childNode != null)
                                shapeNode.appendChild(childNode);
                            elementSource.setFlags(elementSource.getFlags() - 1);
                        }
                        continue;
                    }
                    // Outside a group, unknown children are skipped whole.
                    reader.skip();
                    continue;
            }
        }
        // Runs after every child has been read, so it sees the final path and size.
        if (shapeNode.hasSizedGeometry())
            shapeNode.scalePath();
        resolveImages(elementSource);
    }

    /**
     * Default unit for from/to values: pt inside a group (depth above 0) and px at top level.
     */
    private static String unitSuffix(XmlElementSource elementSource) {
        return (elementSource.getFlags() > 0) ? "pt" : "px";
    }

    /**
     * Only a NumberFormatException from the decoder becomes a warning, and then nothing is stored.
     * Any other exception passes to the caller.
     */
    private static void setGfxData(ShapeNode shapeNode, String text, XmlElementReader2 reader) {
        try {
            shapeNode.storeAttribute(781, TypeCaster.decodeBase64(text));
        } catch (NumberFormatException numberFormatException) {
            reader.warn(65536, 4, "GFX data is corrupted, ignored.");
        }
    }

    /**
     * A unitless number is cast to int, so '2' stores 2 and '1.5' stores 1. A value with a unit
     * goes through setMeasureAttribute. Both strokeweight and a stroke child's weight use this.
     */
    private static void setSpacing(ShapeNode shapeNode, String value) {
        VmlMeasure measure = new VmlMeasure(value);
        if (measure.isUnitless()) {
            shapeNode.storeAttribute(459, Integer.valueOf((int) measure.getAmount()));
        } else {
            setMeasureAttribute(shapeNode, 459, measure);
        }
    }

    /**
     * Lays out a line from its from and to ends. The top-left of the two ends becomes X/Y, their
     * absolute difference becomes the size, and the direction becomes a two-point path. Example at
     * top level: ends numbering (200, 400) and (100, 800) give X 5, Y 20, width 5 and height 20.
     * Width is negative, so the path runs from (21600, 0) to (0, 21600) and is stored under 325.
     * When both differences are zero or positive, the path (0,0)-(21600,21600) is built but not
     * stored.
     */
    private static void setPolygonPoints(VmlMeasure[] fromPoints, VmlMeasure[] toPoints, ShapeNode shapeNode, boolean inPoints) {
        if (shapeNode.getNodeKind() != 20) {
            return;
        }
        PathPoint[] points = (PathPoint[]) shapeNode.getAttribute(325);
        // An existing point array of at least two entries is reused and its first two entries are
        // replaced. A shorter or missing one gets a fresh array of two.
        if (points == null || points.length < 2)
            points = new PathPoint[2];
        PathPoint start = makePoint(fromPoints, true, inPoints, shapeNode);
        PathPoint end = makePoint(toPoints, false, inPoints, shapeNode);
        int top = (start.getY().getNumber() < end.getY().getNumber()) ? start.getY().getNumber() : end.getY().getNumber();
        int left = (start.getX().getNumber() < end.getX().getNumber()) ? start.getX().getNumber() : end.getX().getNumber();
        // Coordinates are either points already or twips.
        shapeNode.setXValue(inPoints ? left : (left / 20.0D));
        shapeNode.setYValue(inPoints ? top : (top / 20.0D));
        int width = end.getX().getNumber() - start.getX().getNumber();
        shapeNode.setWidth(Math.abs(inPoints ? width : (width / 20.0D)));
        int height = end.getY().getNumber() - start.getY().getNumber();
        shapeNode.setHeight(Math.abs(inPoints ? height : (height / 20.0D)));
        points[0] = new PathPoint((width < 0) ? 21600 : 0, (height < 0) ? 21600 : 0);
        points[1] = new PathPoint((width >= 0) ? 21600 : 0, (height >= 0) ? 21600 : 0);
        if (width < 0 || height < 0)
            shapeNode.storeAttribute(325, points);
    }

    /**
     * Resolves one end of a line. A missing from/to coordinate falls back to the node's style
     * position: the start uses X/Y, and the end uses X+width and Y+height, when the needed keys
     * are present. Failing that, the start defaults to 0. The end defaults to 1000 inside a group,
     * or to 50 points in twips at top level, which setPolygonPoints divides by 20 back to a
     * 50-point line.
     */
    private static PathPoint makePoint(VmlMeasure[] measures, boolean isStart, boolean usePercentCoord, ShapeNode shapeNode) {
        int defaultValue = usePercentCoord ? 1000 : TypeCaster.pointsToTwips(50.0D);
        int fallback = isStart ? 0 : defaultValue;
        int left = resolveLeft(isStart, shapeNode, fallback, usePercentCoord);
        int top = resolveTop(isStart, shapeNode, fallback, usePercentCoord);
        ValueRef x = getCoordinate(measures, left, 0, usePercentCoord);
        ValueRef y = getCoordinate(measures, top, 1, usePercentCoord);
        return new PathPoint(x, y);
    }

    /**
     * The start needs only key 4129. The end also needs 4131, because it adds the width to X.
     * Example: X 10 and width 30 give an end at 40, which toUnits converts.
     */
    private static int resolveLeft(boolean isStart, ShapeNode shapeNode, int fallback, boolean inPoints) {
        PropertyBag propertyBag = shapeNode.getAttributes();
        if (isStart) {
            if (propertyBag.containsKey(4129))
                return toUnits(shapeNode.getX(), inPoints);
            return fallback;
        }
        if (propertyBag.containsKey(4129) && propertyBag.containsKey(4131))
            return toUnits(shapeNode.getX() + shapeNode.getWidth(), inPoints);
        return fallback;
    }

    /**
     * Same rule vertically, with keys 4130 for the start and 4130 plus 4132 for the end.
     */
    private static int resolveTop(boolean isStart, ShapeNode shapeNode, int fallback, boolean inPoints) {
        PropertyBag propertyBag = shapeNode.getAttributes();
        if (isStart) {
            if (propertyBag.containsKey(4130))
                return toUnits(shapeNode.getY(), inPoints);
            return fallback;
        }
        if (propertyBag.containsKey(4130) && propertyBag.containsKey(4132))
            return toUnits(shapeNode.getY() + shapeNode.getHeight(), inPoints);
        return fallback;
    }

    /**
     * Inside a group a position is only rounded to an int. At top level it is converted from
     * points with pointsToTwips, which matches the division by 20 in setPolygonPoints.
     */
    private static int toUnits(double value, boolean usePercentCoord) {
        return usePercentCoord
                ? MathUtil.roundToInt(value)
                : TypeCaster.pointsToTwips(value);
    }

    /**
     * Index 0 picks x and index 1 picks y. A null array, a missing index or a measure without a
     * value yields the fallback. Inside a group the measure's amount goes through MathUtil.toInt;
     * otherwise the measure builds its own ValueRef. Example: from '5' has only an x, so y comes
     * from the fallback.
     */
    private static ValueRef getCoordinate(VmlMeasure[] measures, int fallback, int index, boolean usePercentCoord) {
        if (measures == null || index > measures.length - 1)
            return new ValueRef(fallback);
        VmlMeasure measure = measures[index];
        if (!measure.hasValue())
            return new ValueRef(fallback);
        if (usePercentCoord)
            return new ValueRef(MathUtil.toInt(measure.getAmount()));
        return measures[index].toValueRef();
    }

    /**
     * Reads a signatureline child. Key 1980 starts as TRUE, and only showsigndate can change it.
     * id and the text attributes are stored raw, while the flags go through getBoolValue. ext is
     * accepted silently, and any other name logs an 'unexpected' warning with its own code instead
     * of the unsupported-import one.
     */
    private static void setConnectorAttrs(ShapeNode shapeNode, XmlElementReader2 reader) {
        shapeNode.storeAttribute(1980, Boolean.TRUE);
        do {
            if (!reader.moveToNextAttribute())
                break;
            switch (knownNames.indexOf(reader.getLocalName())) {
                case 23:
                    shapeNode.storeAttribute(1921, reader.getValue());
                    continue;

                case 93:
                    shapeNode.storeAttribute(1927, reader.getValue());
                    continue;

                case 94:
                    shapeNode.storeAttribute(1981, reader.getBoolValue());
                    continue;

                case 95:
                    continue;

                case 96:
                    shapeNode.storeAttribute(1983, reader.getBoolValue());
                    continue;

                case 97:
                    shapeNode.storeAttribute(1922, reader.getValue());
                    continue;

                case 98:
                    shapeNode.storeAttribute(1980, reader.getBoolValue());
                    continue;

                case 99:
                    shapeNode.storeAttribute(1926, reader.getValue());
                    continue;

                case 100:
                    shapeNode.storeAttribute(1982, reader.getBoolValue());
                    continue;

                case 101:
                    shapeNode.storeAttribute(1928, reader.getValue());
                    continue;

                case 102:
                    shapeNode.storeAttribute(1923, reader.getValue());
                    continue;

                case 103:
                    shapeNode.storeAttribute(1924, reader.getValue());
                    continue;

                case 104:
                    shapeNode.storeAttribute(1925, reader.getValue());
                    continue;
            }
            reader.warn(16777216, 4, StringUtils2.format("Tag or attribute with name '{0}' is unexpected.", reader.getLocalName()));
        } while (true);
    }

    /**
     * Takes every signed integer in the text in order and pairs them, so '0,0 100,-50' gives (0,0)
     * and (100,-50) whatever the separators. A trailing unpaired number is dropped. Fewer than two
     * numbers yield null rather than an empty array.
     */
    private static PathPoint[] parseIntPairs(String pointsAttr) {
        CssPattern cssPattern = new CssPattern("-?\\d+");
        MatchList matches = cssPattern.matches(pointsAttr);
        String[] numbers = new String[matches.getCount()];
        for (int i = 0; i < matches.getCount(); i++)
            numbers[i] = (matches.get(i)).getText();
        PathPoint[] pathPoints = new PathPoint[numbers.length / 2];
        for (int j = 0; j < (numbers.length) / 2; j++) {
            pathPoints[j] = new PathPoint(VmlPath.parseInt(numbers[j * 2]), VmlPath.parseInt(numbers[j * 2 + 1]));
        }
        if (pathPoints.length != 0)
            return pathPoints;
        return null;
    }

    /**
     * A result of Integer.MIN_VALUE from ShapeTypeParser.parse means no number was read, and
     * nothing is stored. For key 4155 the number must also be a type that ShapeTypeRegistry knows,
     * so an unknown type id stores nothing.
     */
    private static void setIntAttribute(ShapeNode shapeNode, int id, String value) throws Exception {
        int number = ShapeTypeParser.parse(value);
        if (number == Integer.MIN_VALUE || (id == 4155 && ShapeTypeRegistry.getShapeType(number) == null))
            return;
        shapeNode.storeAttribute(id, number);
    }

    /**
     * Treats the node as inline (4097 = 0) unless a rule is exactly 'position:absolute', which
     * stores 3 instead. Example: 'position:absolute;left:10pt' stores 3 and sets X, while
     * 'width:20pt' alone stores 0. Any other position value counts as inline. Every rule, position
     * included, is also passed to the per-key overload.
     */
    private static void applyStyle(ShapeNode shapeNode, String value, XmlElementSource elementSource, XmlElementReader2 reader) {
        StyleRule[] rules = parseStyleRules(value);
        boolean inline = true;
        for (int i = 0; i < rules.length; i++) {
            String name = rules[i].getName();
            String ruleValue = rules[i].getValue();
            if ("position".equals(name) && "absolute".equals(ruleValue)) {
                shapeNode.storeAttribute(4097, Integer.valueOf(3));
                inline = false;
            }
            applyStyle(shapeNode, name, ruleValue, elementSource, reader);
        }
        if (inline)
            shapeNode.storeAttribute(4097, Integer.valueOf(0));
    }

    /**
     * Maps one style rule onto the node. Position and size lengths use px as the default unit at
     * top level and pt inside a group. Unreadable top and left give 0, and unreadable width and
     * height give 50.25. text-align and position are accepted without effect. Unknown keys log the
     * unsupported-import warning, naming the reader's current node.
     */
    private static void applyStyle(ShapeNode shapeNode, String key, String value, XmlElementSource elementSource, XmlElementReader2 reader) {
        boolean usePercentCoord = (elementSource.getFlags() > 0);
        switch (knownNames.indexOf(key)) {
            case 105:
                return;
            case 106:
            case 107:
                shapeNode.setYValue(readLengthValue(value, 0.0D, !usePercentCoord));
                return;
            case 108:
            case 109:
                shapeNode.setXValue(readLengthValue(value, 0.0D, !usePercentCoord));
                return;
            case 110:
                shapeNode.setWidth(readLengthValue(value, 50.25D, !usePercentCoord));
                return;
            case 111:
                shapeNode.setHeight(readLengthValue(value, 50.25D, !usePercentCoord));
                return;
            case 112:
                // rotation is read as an angle by parseOpacity, with 0 when the text is not one,
                // and stored under key 4.
                shapeNode.storeAttribute(4, parseOpacity(value));
                return;
            case 113: {
                // Flip bits are ORed into any value already under 4096, so repeated flip rules
                // combine instead of replacing each other.
                int flip = AttributeMappings.parseFlip(value);
                if (shapeNode.getAttribute(4096) != null)
                    flip |= ((Integer) shapeNode.getAttribute(4096)).intValue();
                shapeNode.storeAttribute(4096, Integer.valueOf(flip));
                return;
            }
            case 114:
                setChoiceAttribute(shapeNode, 958, "hidden", "visible", value);
                return;
            case 115: {
                // 'auto' in any case counts as 0; other values go through toZOrder, and a negative
                // result also sets key 954. A QrSymbol source keeps the order as is, while other
                // sources adjust it for flipped nodes. The node is then queued on the source.
                int zOrder = StringUtils.equalsIgnoreCase(value, "auto") ? 0
                        : BorderSprmWriter.toZOrder(StringConverter.parseInteger(value));
                if (zOrder < 0)
                    shapeNode.storeAttribute(954, Boolean.TRUE);
                shapeNode.setShapeType((elementSource instanceof QrSymbol) ? zOrder : BorderSprmWriter.adjustZOrder(zOrder, shapeNode.isFlipped()));
                elementSource.queueItem(shapeNode);
                return;
            }
            case 116:
                setStringAttribute(shapeNode, 953, value);
                return;
            case 117:
                setLengthAttribute(shapeNode, 900, value);
                return;
            case 118:
                setLengthAttribute(shapeNode, 901, value);
                return;
            case 119:
                setLengthAttribute(shapeNode, 902, value);
                return;
            case 120:
                setLengthAttribute(shapeNode, 903, value);
                return;
            case 121:
                shapeNode.storeAttribute(911, Integer.valueOf(PositionParser.parseHorizontalPosition(value)));
                return;
            case 122:
                shapeNode.storeAttribute(912, Integer.valueOf(PositionParser.parseHorizontalRelative(value)));
                return;
            case 123:
                shapeNode.storeAttribute(913, Integer.valueOf(PositionParser.parseVerticalPosition(value)));
                return;
            case 124:
                shapeNode.storeAttribute(914, Integer.valueOf(PositionParser.parseRelativePosition(value, 2)));
                return;
            case 125:
                shapeNode.storeAttribute(133, AttributeMappings.parseWrapStyle(value));
                return;
            case 126:
                return;
            case 127:
                shapeNode.storeAttribute(135, AttributeMappings.parseTextAnchor(value));
                return;
            case 128:
                shapeNode.storeAttribute(1986, StringConverter.parsePercent(value));
                return;
            case 129:
                shapeNode.storeAttribute(1987, StringConverter.parsePercent(value));
                return;
            case 130:
                shapeNode.storeAttribute(1984, StringConverter.parsePercent(value));
                return;
            case 131:
                shapeNode.storeAttribute(1985, StringConverter.parsePercent(value));
                return;
            case 132:
                shapeNode.storeAttribute(1988, PositionParser.parseWidthRelative(value));
                return;
            case 133:
                shapeNode.storeAttribute(1989, PositionParser.parseHeightRelative(value));
                return;
        }
        reader.warn(65536, 4, StringUtils2.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", reader.getLocalName()));
    }

    /**
     * Reads an ink child. The i attribute is base64-decoded into key 1792, and annotation stores
     * TRUE only for the exact text 't'. Other attributes are ignored without a warning, and any
     * exception from the decoder propagates to the caller.
     */
    private static void readInsets(ShapeNode shapeNode, XmlElementSource elementSource) {
        XmlElementReader2 reader = elementSource.getCurrentRoot();
        while (reader.moveToNextAttribute()) {
            String value = reader.getValue();
            switch (knownNames.indexOf(reader.getLocalName())) {
                case 134:
                    shapeNode.storeAttribute(1792, TypeCaster.decodeBase64(value));
                    continue;

                case 135:
                    shapeNode.storeAttribute(1855, Boolean.valueOf("t".equals(value)));
                    continue;
            }
        }
    }

    /**
     * Reads a stroke child. id and src both resolve to a URI under key 4111. color overwrites key
     * 448, which the strokecolor attribute set earlier. color2 uses fillcolor's three-key scheme
     * with keys 450, 477 and 479. on writes key 508 like the stroked attribute, and weight writes
     * 459 like strokeweight.
     */
    private static void readLayout(ShapeNode shapeNode, XmlElementSource elementSource) throws Exception {
        XmlElementReader2 reader = elementSource.getCurrentRoot();
        while (reader.moveToNextAttribute()) {
            String value = reader.getValue();
            switch (knownNames.indexOf(reader.getLocalName())) {
                case 23:
                case 136:
                    shapeNode.storeAttribute(4111, elementSource.resolveUri(value));
                    continue;

                case 55:
                    // The first title seen for key 454 is kept; later ones are ignored.
                    if (shapeNode.getAttributes().getObject(454) == null)
                        shapeNode.storeAttribute(454, value);
                    continue;

                case 137:
                    shapeNode.storeAttribute(470, AttributeMappings.parseJoinStyle(value));
                    continue;

                case 138:
                    shapeNode.storeAttribute(462, AttributeMappings.parseDashStyle(value));
                    continue;

                case 139:
                    shapeNode.storeAttribute(461, AttributeMappings.parseLineStyle(value));
                    continue;

                case 140:
                    shapeNode.storeAttribute(471, AttributeMappings.parseEndCap(value));
                    continue;

                case 141:
                    shapeNode.storeAttribute(464, AttributeMappings.parseArrowType(value));
                    continue;

                case 142:
                    shapeNode.storeAttribute(466, AttributeMappings.parseArrowWidth(value));
                    continue;

                case 143:
                    shapeNode.storeAttribute(467, AttributeMappings.parseArrowLength(value));
                    continue;

                case 144:
                    shapeNode.storeAttribute(465, AttributeMappings.parseArrowType(value));
                    continue;

                case 145:
                    shapeNode.storeAttribute(468, AttributeMappings.parseArrowWidth(value));
                    continue;

                case 146:
                    shapeNode.storeAttribute(469, AttributeMappings.parseArrowLength(value));
                    continue;

                case 147:
                    setTextAttribute(shapeNode, 449, value);
                    continue;

                case 148:
                    shapeNode.storeAttribute(448, Group.parseColor(value));
                    continue;

                case 149: {
                    shapeNode.storeAttribute(450, Group.parseColor(value));
                    ColorValue colorValue = Group.parseExtendedColor(value);
                    if (colorValue != null)
                        shapeNode.storeAttribute(477, colorValue);
                    int colorIndex = Group.parseColorIndex(value);
                    if (colorIndex != 0)
                        shapeNode.storeAttribute(479, Integer.valueOf(colorIndex));
                    continue;
                }

                case 150:
                    shapeNode.storeAttribute(452, AttributeMappings.parseStrokeFillType(value));
                    continue;

                case 151:
                    shapeNode.storeAttribute(508, reader.getBoolValue());
                    continue;

                case 152:
                    setSpacing(shapeNode, value);
                    continue;
            }
            reader.warn(65536, 4, StringUtils2.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", reader.getLocalName()));
        }
    }

    /**
     * Reads an imagedata child into the node's image settings. hasId and hasSource are taken from
     * the element before the loop, so pict counts only when the element has neither id nor src,
     * wherever pict sits in attribute order. id is used only with the r prefix. href sets the link
     * target directly, while src and pict go through readImageTarget.
     */
    private static void readImage(ClippableShape clippableShape, XmlElementSource elementSource) throws Exception {
        XmlElementReader2 reader = elementSource.getCurrentRoot();
        boolean hasId = (reader.getAttributeValue("id", null) != null);
        boolean hasSource = (reader.getAttributeValue("src", null) != null);
        while (reader.moveToNextAttribute()) {
            String value = reader.getValue();
            switch (knownNames.indexOf(reader.getLocalName())) {
                case 23:
                    if ("r".equals(reader.getPrefix()))
                        readImageTarget(elementSource, value, clippableShape);
                    continue;

                case 53:
                    clippableShape.storeAttribute(4104, elementSource.getLinkTarget(value));
                    continue;

                case 55:
                    clippableShape.storeAttribute(4103, value);
                    continue;

                case 136:
                    readImageTarget(elementSource, value, clippableShape);
                    continue;

                case 153:
                    if (!hasId && !hasSource)
                        readImageTarget(elementSource, value, clippableShape);
                    continue;

                case 154:
                    setTextAttribute(clippableShape, 256, value);
                    continue;

                case 155:
                    setTextAttribute(clippableShape, 257, value);
                    continue;

                case 156:
                    setTextAttribute(clippableShape, 258, value);
                    continue;

                case 157:
                    setTextAttribute(clippableShape, 259, value);
                    continue;

                case 158:
                    clippableShape.storeAttribute(263, Group.parseColor(value));
                    continue;

                case 159:
                    setTextAttribute(clippableShape, 264, value);
                    continue;

                case 160:
                    setTextAttribute(clippableShape, 265, value);
                    continue;

                case 161:
                    setTextAttribute(clippableShape, 266, value);
                    continue;

                case 162:
                    setStringAttribute(clippableShape, 317, value);
                    continue;

                case 163:
                    setStringAttribute(clippableShape, 318, value);
                    continue;

                case 164:
                    clippableShape.storeAttribute(268, Group.parseColor(value));
                    continue;

                case 165: {
                    ColorValue colorValue = Group.parseColor(value);
                    // Packs the colour with red in the low byte: red 0x12, green 0x34 and blue
                    // 0x56 give 0x563412.
                    clippableShape.storeAttribute(282, Integer.valueOf((colorValue.getBlue() << 16) + (colorValue.getGreen() << 8) + colorValue.getRed()));
                    continue;
                }
            }
            reader.warn(65536, 4, StringUtils2.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", reader.getLocalName()));
        }
    }

    /**
     * A non-empty value that the source knows as a link sets the link target under key 4104. Any
     * other value, including an empty one, becomes the image data's source path after URI
     * resolution.
     */
    private static void readImageTarget(XmlElementSource elementSource, String str, ClippableShape clippableShape) throws Exception {
        if (StringUtils.isNotEmpty(str) && elementSource.isLink(str)) {
            clippableShape.storeAttribute(4104, elementSource.getLinkTarget(str));
        } else {
            clippableShape.getImageData().setSourcePath(elementSource.resolveUri(str));
        }
    }

    /**
     * Collects the eqn of each f child in order, skipping children with an empty eqn and any other
     * child. The array is stored under key 342 even when it is empty.
     */
    private static void readFormulas(ShapeNode shapeNode, XmlElementReader2 reader) {
        ArrayList<Formula> formulas = new ArrayList<>();
        while (reader.readNextChild("formulas")) {
            switch (knownNames.indexOf(reader.getLocalName())) {
                case 166:
                    // A missing eqn reads as the given default and is skipped like an empty one.
                    String equation = reader.getAttributeValue("eqn", "");
                    if (StringUtils.isNotEmpty(equation))
                        CollectionUtil.add(formulas, parseFormula(equation));
                    continue;
            }
            reader.skip();
        }
        shapeNode.storeAttribute(342, formulas.toArray(new Formula[0]));
    }

    private static Formula parseFormula(String str) {
        String[] parts = StringUtils2.split(str, ' ');
        Formula formula = new Formula();
        formula.operation = AttributeMappings.parseFormulaOperation(parts[0]);
        // A flag bit marks an argument that refers to another value instead of being a literal.
        if (parts.length > 1) {
            String argument = parts[1];
            if (!StringConverter.isNumeric(argument)) {
                formula.flags |= 0x20;
                formula.firstArgument = parseOperand(argument);
            } else {
                formula.firstArgument = StringConverter.parseNumber(argument);
            }
        }
        if (parts.length > 2) {
            String argument = parts[2];
            if (!StringConverter.isNumeric(argument)) {
                formula.flags |= 0x40;
                formula.secondArgument = parseOperand(argument);
            } else {
                formula.secondArgument = StringConverter.parseNumber(argument);
            }
        }
        if (parts.length > 3) {
            String argument = parts[3];
            if (!StringConverter.isNumeric(argument)) {
                formula.flags |= 0x80;
                formula.thirdArgument = parseOperand(argument);
            } else {
                formula.thirdArgument = StringConverter.parseNumber(argument);
            }
        }
        return formula;
    }

    private static int parseOperand(String str) {
        String lowerCase = str.toLowerCase();
        switch (knownNames.indexOf(lowerCase)) {
            case 110:
                return 322;
            case 111:
                return 323;
            case 167:
                return 320;
            case 168:
                return 321;
            case 169:
                return 339;
            case 170:
                return 340;
            case 171:
                return 508;
            case 172:
                return 1271;
            case 173:
                return 1272;
            case 174:
                return 1273;
            case 175:
                return 1276;
            case 176:
                return 1277;
            case 177:
                return 1278;
            case 178:
                return 1279;
        }
        if (StringUtils2.startsWith(lowerCase, "@", ProductKind.ORDINAL))
            return StringConverter.toInt(StringUtils2.trimStartChar(lowerCase, '@')) + 1024;
        if (StringUtils2.startsWith(lowerCase, "#", ProductKind.ORDINAL))
            return StringConverter.toInt(StringUtils2.trimStartChar(lowerCase, '#')) + 327;
        throw new IllegalStateException("Unrecognized operand value in the formula.");
    }

    /**
     * Reads a path child. The ok flags go to their own keys, extrusionok through
     * setScaledAttribute. limo splits into x and y under 339 and 340, with missing numbers as 0.
     * connectlocs, connectangles and textboxrect go to their parsers, and v is parsed like the
     * path attribute. Unknown attributes log the unsupported-import warning.
     */
    private static void setVertices(ShapeNode shapeNode, XmlElementReader2 reader) {
        while (reader.moveToNextAttribute()) {
            String value = reader.getValue();
            switch (knownNames.indexOf(reader.getLocalName())) {
                case 179:
                    setStringAttribute(shapeNode, 507, value);
                    continue;

                case 180:
                    setStringAttribute(shapeNode, 383, value);
                    continue;

                case 181:
                    setStringAttribute(shapeNode, 380, value);
                    continue;

                case 182:
                    setStringAttribute(shapeNode, 378, value);
                    continue;

                case 183:
                    setScaledAttribute(shapeNode, 379, value, false);
                    continue;

                case 184:
                    setStringAttribute(shapeNode, 382, value);
                    continue;

                case 185:
                    setStringAttribute(shapeNode, 381, value);
                    continue;

                case 186: {
                    // Example: limo '10800' gives x 10800 and y 0.
                    int[] limits = ContentParser.parseInts(value);
                    int limitX = (limits.length > 0) ? limits[0] : 0;
                    int limitY = (limits.length > 1) ? limits[1] : 0;
                    shapeNode.storeAttribute(339, limitX);
                    shapeNode.storeAttribute(340, limitY);
                    continue;
                }

                case 187:
                    shapeNode.storeAttribute(344, AttributeMappings.parseConnectType(value));
                    continue;

                case 188:
                    setVertices(shapeNode, value);
                    continue;

                case 189:
                    setAdjustments(shapeNode, value);
                    continue;

                case 190:
                    setShapeTypes(shapeNode, value);
                    continue;

                case 191:
                    setBounds(shapeNode, value);
                    continue;
            }
            reader.warn(65536, 4, StringUtils2.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", reader.getLocalName()));
        }
    }

    /**
     * Splits on commas and semicolons and pairs the numbers in order, so '0,0;10,10' gives two
     * points. An odd last number is dropped. The result goes to key 337.
     */
    private static void setVertices(ShapeNode shapeNode, String str) {
        String[] coordinates = StringUtils2.splitAny(str, separators);
        PathPoint[] points = new PathPoint[coordinates.length / 2];
        for (int i = 0; i < coordinates.length / 2; i++) {
            points[i] = new PathPoint(VmlPath.parseInt(coordinates[i * 2]), VmlPath.parseInt(coordinates[i * 2 + 1]));
        }
        shapeNode.storeAttribute(337, points);
    }

    /**
     * Reads each comma-separated connectangles entry as an angle through parseOpacity; entries
     * that are not angles become 0. The result is stored as an int array under key 338.
     */
    private static void setAdjustments(ShapeNode shapeNode, String str) {
        String[] parts = StringUtils2.split(str, ',');
        int[] angles = new int[parts.length];
        for (int i = 0; i < parts.length; i++)
            angles[i] = parseOpacity(parts[i]);
        shapeNode.storeAttribute(338, angles);
    }

    /**
     * Parses textboxrect as rectangles split by ';', each holding four comma-separated edges in
     * left, top, right, bottom order. An entry with any other count keeps a default TextBoxRect,
     * so the array length matches the number of ';' parts.
     */
    private static void setShapeTypes(ShapeNode shapeNode, String str) {
        String[] rects = StringUtils2.split(str, ';');
        TextBoxRect[] textBoxRects = new TextBoxRect[rects.length];
        for (int i = 0; i < textBoxRects.length; i++) {
            String[] parts = StringUtils2.split(rects[i], ',');
            TextBoxRect rect = new TextBoxRect();
            if (parts.length == 4) {
                rect.left = VmlPath.parseInt(parts[0]);
                rect.top = VmlPath.parseInt(parts[1]);
                rect.right = VmlPath.parseInt(parts[2]);
                rect.bottom = VmlPath.parseInt(parts[3]);
            }
            textBoxRects[i] = rect;
        }
        shapeNode.storeAttribute(343, textBoxRects);
    }

    /**
     * Reads a textpath child. Keys 241 and 245 start as TRUE, so they read as TRUE when on or
     * fitshape is absent. The style attribute is parsed as font rules by applyFontStyle, and
     * string is stored raw under key 192.
     */
    private static void readStroke(ShapeNode shapeNode, XmlElementReader2 reader) {
        shapeNode.storeAttribute(241, Boolean.TRUE);
        shapeNode.storeAttribute(245, Boolean.TRUE);
        do {
            if (!reader.moveToNextAttribute())
                break;
            String value = reader.getValue();
            switch (knownNames.indexOf(reader.getLocalName())) {
                case 29:
                    applyFontStyle(shapeNode, value);
                    continue;

                case 151:
                    setStringAttribute(shapeNode, 241, value);
                    continue;

                case 192:
                    setStringAttribute(shapeNode, 245, value);
                    continue;

                case 193:
                    setStringAttribute(shapeNode, 246, value);
                    continue;

                case 194:
                    setStringAttribute(shapeNode, 247, value);
                    continue;

                case 195:
                    setStringAttribute(shapeNode, 249, value);
                    continue;

                case 196:
                    shapeNode.storeAttribute(192, value);
                    continue;
            }
            reader.warn(65536, 4, StringUtils2.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", reader.getLocalName()));
        } while (true);
    }

    /**
     * Handles textpath style rules. Double quotes in font-family become single quotes, so '"Serif
     * Face"' is stored quoted with single quotes. font-size is read with pt as the default unit
     * and 36 as the fallback, then converted to fixed point. Unknown rule names are ignored
     * without a warning.
     */
    private static void applyFontStyle(ShapeNode shapeNode, String str) {
        StyleRule[] rules = parseStyleRules(str);
        for (int i = 0; i < rules.length; i++) {
            String value = rules[i].getValue();
            switch (knownNames.indexOf(rules[i].getName())) {
                case 197:
                    shapeNode.storeAttribute(197, StringUtils2.replace(value, '"', '\''));
                    continue;

                case 198:
                    // Example: '20pt' gives 20 before the fixed-point conversion, and unreadable
                    // text gives 36.
                    shapeNode.storeAttribute(195, TypeCaster.toFixedPoint(readLengthValue(value, 36.0D, false)));
                    continue;

                case 199:
                    setChoiceAttribute(shapeNode, 251, "italic", "normal", value);
                    continue;

                case 200:
                    setChoiceAttribute(shapeNode, 250, "bold", "normal", value);
                    continue;

                case 201:
                    setChoiceAttribute(shapeNode, 254, "small-caps", "normal", value);
                    continue;

                case 202:
                    // Only a value that is exactly underline or line-through sets a flag. A
                    // combined value such as 'underline line-through' matches neither and stores
                    // nothing.
                    switch (knownNames.indexOf(value)) {
                        case 211:
                            shapeNode.storeAttribute(252, Boolean.TRUE);
                            continue;

                        case 212:
                            shapeNode.storeAttribute(255, Boolean.TRUE);
                            continue;
                    }
                    continue;

                case 203:
                    setChoiceAttribute(shapeNode, 253, "auto", "normal", value);
                    continue;

                case 204:
                    shapeNode.storeAttribute(194, AttributeMappings.parseTextAlign(value));
                    continue;

                case 205:
                    setChoiceAttribute(shapeNode, 244, "tightening", "tracking", value);
                    continue;

                case 206:
                    setTextAttribute(shapeNode, 196, value);
                    continue;

                case 207:
                    setStringAttribute(shapeNode, 243, value);
                    continue;

                case 208:
                    setStringAttribute(shapeNode, 240, value);
                    continue;

                case 209:
                    setStringAttribute(shapeNode, 248, value);
                    continue;

                case 210:
                    setStringAttribute(shapeNode, 242, value);
                    continue;
            }
        }
    }

    /**
     * Builds one HandleDef per h child, skipping other children. The array is stored under key 341
     * even when it is empty, and removeStaleImage compares against that key.
     */
    private static void readHandles(ShapeNode shapeNode, XmlElementReader2 reader) {
        ArrayList<HandleDef> handles = new ArrayList<>();
        while (reader.readNextChild("handles")) {
            switch (knownNames.indexOf(reader.getLocalName())) {
                case 213:
                    CollectionUtil.add(handles, readHandleRange(reader));
                    continue;
            }
            reader.skip();
        }
        shapeNode.storeAttribute(341, handles.toArray(new HandleDef[0]));
    }

    /**
     * Ranges start open, from Integer.MIN_VALUE to Integer.MAX_VALUE, so a handle without xrange
     * or yrange is unbounded. radiusrange writes the same x range fields as xrange, so when both
     * appear the later attribute decides them. polar and map both take the centre from their
     * value. switch sets its flag whatever its value.
     */
    private static HandleDef readHandleRange(XmlElementReader2 reader) {
        HandleDef def = new HandleDef();
        def.rangeXMin = new ValueRef(Integer.MIN_VALUE);
        def.rangeXMax = new ValueRef(Integer.MAX_VALUE);
        def.rangeYMin = new ValueRef(Integer.MIN_VALUE);
        def.rangeYMax = new ValueRef(Integer.MAX_VALUE);
        while (reader.moveToNextAttribute()) {
            String value = reader.getValue();
            switch (knownNames.indexOf(reader.getLocalName())) {
                case 126: {
                    PositionRef position = parsePointPair(value);
                    def.positionX = position.getX();
                    def.positionY = position.getY();
                    continue;
                }

                case 214:
                    def.switched = true;
                    continue;

                case 215: {
                    def.polar = true;
                    PathPoint point = parsePointRange(value);
                    def.centerX = point.getX();
                    def.centerY = point.getY();
                    continue;
                }

                case 216: {
                    def.mapped = true;
                    PathPoint point = parsePointRange(value);
                    def.centerX = point.getX();
                    def.centerY = point.getY();
                    continue;
                }

                case 217: {
                    def.hasRadiusRange = true;
                    PathPoint range = parsePointRange(value);
                    def.rangeXMin = range.getX();
                    def.rangeXMax = range.getY();
                    continue;
                }

                case 218: {
                    def.hasRange = true;
                    PathPoint range = parsePointRange(value);
                    def.rangeXMin = range.getX();
                    def.rangeXMax = range.getY();
                    continue;
                }

                case 219: {
                    def.hasRange = true;
                    PathPoint range = parsePointRange(value);
                    def.rangeYMin = range.getX();
                    def.rangeYMax = range.getY();
                    continue;
                }
            }
        }
        return def;
    }

    /**
     * Splits a position such as 'topLeft,#0' at the comma, and each part goes through
     * parseAdjCoordinate. The value needs at least two parts.
     */
    private static PositionRef parsePointPair(String s) {
        String[] parts = StringUtils2.split(s, ',');
        return new PositionRef(parseAdjCoordinate(parts[0]), parseAdjCoordinate(parts[1]));
    }

    private static PathPoint parsePointRange(String s) {
        String[] parts = StringUtils2.split(s, ',');
        return new PathPoint(parseCoordinate(parts[0]), parseCoordinate(parts[1]));
    }

    private static ValueRef parseCoordinate(String value) {
        switch (knownNames.indexOf(value)) {
            case 220:
                return new ValueRef(0, true);
            case 221:
                return new ValueRef(1, true);
            case 222:
                return new ValueRef(2, true);
        }
        if (StringUtils2.startsWith(value, "@", ProductKind.ORDINAL))
            return new ValueRef(StringConverter.toInt(StringUtils2.trimStartChar(value, '@')) + 3, true);
        if (StringUtils2.startsWith(value, "#", ProductKind.ORDINAL))
            return new ValueRef(StringConverter.toInt(StringUtils2.trimStartChar(value, '#')) + 256, true);
        return new ValueRef(StringConverter.toInt(value), false);
    }

    private static PointRef parseAdjCoordinate(String value) {
        switch (knownNames.indexOf(value)) {
            case 220:
                return new PointRef(1, 0);
            case 221:
                return new PointRef(2, 0);
            case 222:
                return new PointRef(3, 0);
        }
        if (StringUtils2.startsWith(value, "@", ProductKind.ORDINAL))
            return new PointRef(4, StringConverter.toInt(StringUtils2.trimStartChar(value, '@')));
        if (StringUtils2.startsWith(value, "#", ProductKind.ORDINAL))
            return new PointRef(5, StringConverter.toInt(StringUtils2.trimStartChar(value, '#')));
        return new PointRef(6, StringConverter.toInt(value));
    }

    /**
     * Reads a lock child. Each known attribute is stored as a string attribute under its own key;
     * unknown attributes are ignored without a warning.
     */
    private static void readOutline(ShapeNode shapeNode, XmlElementReader2 reader) {
        while (reader.moveToNextAttribute()) {
            String value = reader.getValue();
            switch (knownNames.indexOf(reader.getLocalName())) {
                case 5:
                    setStringAttribute(shapeNode, 828, value);
                    continue;

                case 223:
                    setStringAttribute(shapeNode, 120, value);
                    continue;

                case 224:
                    setStringAttribute(shapeNode, 124, value);
                    continue;

                case 225:
                    setStringAttribute(shapeNode, 125, value);
                    continue;

                case 226:
                    setStringAttribute(shapeNode, 127, value);
                    continue;
            }
        }
    }

    /**
     * Reads a textbox child's style and inset attributes, then hands its content to the source's
     * readTextBox. The boolean result goes back to readShapeAttributes, telling it whether the
     * reader already stands on the next child.
     */
    private static boolean readNestedGroup(XmlElementSource elementSource, ShapeNode shapeNode) throws Exception {
        XmlElementReader2 reader = elementSource.getCurrentRoot();
        while (reader.moveToNextAttribute()) {
            switch (knownNames.indexOf(reader.getLocalName())) {
                case 29:
                    setCoordinates(shapeNode, reader.getValue());
                    continue;

                case 227:
                    setCoordinates2(shapeNode, reader.getValue());
                    continue;
            }
        }
        return elementSource.readTextBox(shapeNode);
    }

    /**
     * Reads the textbox style. layout-flow is applied after all rules, so mso-layout-flow-alt
     * counts whatever the rule order. 'vertical' with 'bottom-to-top' stores 2 directly, any other
     * combination goes through parseLayoutFlow, and without layout-flow nothing is stored.
     * mso-next-textbox has '#' trimmed, so '#box2' stores 'box2'.
     */
    private static void setCoordinates(ShapeNode shapeNode, String str) {
        StyleRule[] rules = parseStyleRules(str);
        String layoutFlow = null;
        String alternateLayoutFlow = null;
        for (int i = 0; i < rules.length; i++) {
            String value = rules[i].getValue();
            switch (knownNames.indexOf(rules[i].getName())) {
                case 228:
                    layoutFlow = value;
                    continue;

                case 229:
                    alternateLayoutFlow = value;
                    continue;

                case 230:
                    setStringAttribute(shapeNode, 190, value);
                    continue;

                case 231:
                    shapeNode.storeAttribute(142, StringUtils2.trimChar(value, '#'));
                    continue;
            }
        }
        if (layoutFlow != null)
            if ("vertical".equals(layoutFlow) && "bottom-to-top".equals(alternateLayoutFlow)) {
                shapeNode.storeAttribute(136, 2);
            } else {
                shapeNode.storeAttribute(136, AttributeMappings.parseLayoutFlow(layoutFlow));
            }
    }

    /**
     * Reads a callout child. type, angle and drop go through their parsers, and gap, distance and
     * length are stored as lengths. The remaining flags are stored as strings. ext is accepted
     * silently, and other names log the unsupported-import warning.
     */
    private static void readLine(ShapeNode shapeNode, XmlElementReader2 reader) {
        while (reader.moveToNextAttribute()) {
            String value = reader.getValue();
            switch (knownNames.indexOf(reader.getLocalName())) {
                case 26:
                    shapeNode.storeAttribute(832, AttributeMappings.parseCalloutType(value));
                    continue;

                case 95:
                    continue;

                case 151:
                    setStringAttribute(shapeNode, 889, value);
                    continue;

                case 232:
                    setLengthAttribute(shapeNode, 833, value);
                    continue;

                case 233:
                    shapeNode.storeAttribute(834, AttributeMappings.parseCalloutAngle(value));
                    continue;

                case 234:
                    shapeNode.storeAttribute(835, AttributeMappings.parseCalloutDrop(value));
                    continue;

                case 235:
                    setLengthAttribute(shapeNode, 836, value);
                    continue;

                case 236:
                    setLengthAttribute(shapeNode, 837, value);
                    continue;

                case 237:
                    setStringAttribute(shapeNode, 890, value);
                    continue;

                case 238:
                    setStringAttribute(shapeNode, 891, value);
                    continue;

                case 239:
                    setStringAttribute(shapeNode, 892, value);
                    continue;

                case 240:
                    setStringAttribute(shapeNode, 893, value);
                    continue;

                case 241:
                    setStringAttribute(shapeNode, 894, value);
                    continue;

                case 242:
                    setStringAttribute(shapeNode, 895, value);
                    continue;
            }
            reader.warn(65536, 4, StringUtils2.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", reader.getLocalName()));
        }
    }

    /**
     * Reads a wrap child. Its type replaces the value under key 4097, except when 4097 is already
     * present and getFillMode() returns 0, which keeps the value set from the style. side is
     * stored under key 4098.
     */
    private static void readPosition(ShapeNode shapeNode, XmlElementReader2 reader) {
        while (reader.moveToNextAttribute()) {
            String value = reader.getValue();
            switch (knownNames.indexOf(reader.getLocalName())) {
                case 26: {
                    int wrapType = AttributeMappings.parseWrapType(value);
                    if (shapeNode.getAttributes().contains(4097) && shapeNode.getFillMode() == 0)
                        continue;
                    shapeNode.storeAttribute(4097, Integer.valueOf(wrapType));
                    continue;
                }

                case 243:
                    shapeNode.storeAttribute(4098, AttributeMappings.parseWrapSide(value));
                    continue;
            }
        }
    }

    /**
     * Updates the border descriptor under the given side key, creating and putting a new one when
     * none exists. A colour from a border colour attribute and the style and width from this child
     * therefore end up in one object. width is divided by 8, so '12' becomes 1.5, and
     * enableStyleIfWidth runs after each width.
     */
    private static void readStrokeAttributes(ShapeNode shapeNode, int id, XmlElementReader2 reader) {
        PropertyBag attributes = shapeNode.getAttributes();
        BorderDescriptor border = (BorderDescriptor) attributes.getObject(id);
        if (border == null) {
            border = new BorderDescriptor();
            attributes.put(id, border);
        }
        while (reader.moveToNextAttribute()) {
            String value = reader.getValue();
            switch (knownNames.indexOf(reader.getLocalName())) {
                case 26:
                    border.setStyleInternal(AttributeMappings.parseBorderType(value));
                    continue;

                case 78:
                    border.setDouble("t".equals(value));
                    continue;

                case 110:
                    border.setWidthLenient(StringConverter.parseDouble(value) / 8.0D);
                    border.enableStyleIfWidth();
                    continue;
            }
        }
    }

    /**
     * Creates a descriptor holding only the parsed colour; style and width keep the descriptor's
     * defaults.
     */
    private static BorderDescriptor parseStroke(String value) {
        BorderDescriptor border = new BorderDescriptor();
        border.setColorAttr(Group.parseColor(value));
        return border;
    }

    /**
     * Stores adj values at consecutive keys starting at 327. Empty entries are skipped but still
     * use up their slot. Example: '5400,,10800' sets 327 to 5400 and 329 to 10800 and leaves 328
     * alone. An empty attribute stores nothing.
     */
    private static void setGuides(ShapeNode shapeNode, String str) {
        if (!StringUtils.isNotEmpty(str))
            return;
        String[] parts = StringUtils2.split(str, ',');
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (!"".equals(part))
                shapeNode.storeAttribute(i + 327, Integer.valueOf(StringConverter.toInt(part)));
        }
    }

    /**
     * Parses a VML path string once and writes its commands to key 326 and its points to key 325.
     * These are the same keys the points attribute and the line code write.
     */
    private static void setBounds(ShapeNode shapeNode, String str) {
        if (!StringUtils.isNotEmpty(str))
            return;
        VmlPath path = new VmlPath(str);
        shapeNode.storeAttribute(326, path.getCommands());
        shapeNode.storeAttribute(325, path.getPoints());
    }

    /**
     * Turns a points list into a path: measures are paired into points under key 325. The commands
     * are (2,0) first, then alternating (172,0) and (0,1), and (4,0) last, for 2n + 1 commands in
     * all. Example: three points give seven commands: (2,0), (172,0), (0,1), (172,0), (0,1),
     * (172,0), (4,0). An odd last measure is dropped.
     */
    private static void setVertexPaths(ShapeNode shapeNode, String str) {
        if (!StringUtils.isNotEmpty(str))
            return;
        VmlMeasure[] measures = VmlReaderBase.parseMeasures(str, "");
        PathPoint[] pathPoints = new PathPoint[measures.length / 2];
        for (int i = 0; i < pathPoints.length; i++)
            pathPoints[i] = new PathPoint((measures[i * 2]).toValueRef(), (measures[i * 2 + 1]).toValueRef());
        shapeNode.storeAttribute(325, pathPoints);
        PathCommand[] pathCommands = new PathCommand[(pathPoints.length << 1) + 1];
        pathCommands[0] = new PathCommand(2, 0);
        for (int j = 1; j < pathCommands.length - 1; j++) {
            if (MathUtil.isOdd(j)) {
                pathCommands[j] = new PathCommand(172, 0);
            } else {
                pathCommands[j] = new PathCommand(0, 1);
            }
        }
        pathCommands[pathCommands.length - 1] = new PathCommand(4, 0);
        shapeNode.storeAttribute(326, pathCommands);
    }

    /**
     * Maps the textbox inset list onto keys 129 to 132 in order, so '0.1in,0.05in' sets only 129
     * and 130. Parts beyond the fourth are ignored.
     */
    private static void setCoordinates2(ShapeNode shapeNode, String str) {
        String[] parts = StringUtils2.split(str, ',');
        // i walks the parts while attributeId walks 129 to 132. The early return stops the loop
        // once every part has been used.
        for (int i = 0, last = parts.length - 1, attributeId = 129; attributeId <= 132; attributeId++) {
            setDimension(shapeNode, attributeId, parts[i++]);
            if (i > last)
                return;
        }
    }

    /**
     * A part without a value stores nothing. A unitless number is converted with MathUtil.toInt,
     * and a number with a unit goes through toEmu.
     */
    private static void setDimension(ShapeNode shapeNode, int attributeName, String measureStr) {
        VmlMeasure measure = new VmlMeasure(measureStr);
        if (!measure.hasValue())
            return;
        shapeNode.storeAttribute(attributeName, measure.isUnitless() ? MathUtil.toInt(StringConverter.parseDouble(measureStr)) : measure
                .toEmu());
    }

    /**
     * Returns the measure's amount, read with px or pt as the default unit. When the text has no
     * readable value, the given fallback is returned, such as 50.25 for width.
     */
    private static double readLengthValue(String str, double d, boolean usePixels) {
        VmlMeasure measure = new VmlMeasure(str, usePixels ? "px" : "pt");
        if (measure.hasValue())
            d = measure.getAmount();
        return d;
    }

    /**
     * Returns the measure's angle when the text is an angle, otherwise 0. Rotation and
     * connectangles both rely on this.
     */
    private static int parseOpacity(String str) {
        int i = 0;
        VmlMeasure measure = new VmlMeasure(str);
        if (measure.isAngle())
            i = measure.getAngle();
        return i;
    }

    /**
     * Splits a style string on ';' and parses each declaration. Declarations for which
     * StyleRule.parse returns null are dropped by compact.
     */
    private static StyleRule[] parseStyleRules(String styleAttrValue) {
        String[] declarations = StringUtils2.split(styleAttrValue, ';');
        StyleRule[] rules = new StyleRule[declarations.length];
        for (int i = 0; i < declarations.length; i++)
            rules[i] = StyleRule.parse(declarations[i]);
        return compact(rules);
    }

    /**
     * Moves the non-null entries to the front of the given array, overwriting it in place, then
     * copies that prefix into a new array of exact size. Example: [a, null, b] becomes [a, b].
     */
    private static StyleRule[] compact(StyleRule[] styleRules) {
        int i = 0;
        for (int j = 0; j < styleRules.length; j++) {
            if (styleRules[j] != null)
                styleRules[i++] = styleRules[j];
        }
        StyleRule[] result = new StyleRule[i];
        for (int k = 0; k < result.length; k++)
            result[k] = styleRules[k];
        return result;
    }

    /**
     * Reads arcsize as a fraction: a percentage is divided by 100 and a fixed-point value by
     * 65536, so 25% and a fixed value of 16384 both give 0.25. The fraction is multiplied by
     * getLeftSpace() and stored under key 327. Any other form stores nothing.
     */
    private static void setRelativeSize(ShapeNode shapeNode, String str) {
        VmlMeasure measure = new VmlMeasure(str);
        double d;
        if (measure.isPercentage()) {
            d = measure.getPercentage() / 100.0D;
        } else if (measure.isFixedPoint()) {
            int fixed = measure.getFixedValue();
            d = fixed / 65536.0D;
        } else {
            return;
        }
        shapeNode.storeAttribute(327, MathUtil.toInt(d * shapeNode.getLeftSpace()));
    }

    /**
     * A reference starting with '#image' maps straight to 100 with no registry check. Anything
     * else must parse to a number and name a registered type.
     */
    private static void setImageRef(ShapeNode shapeNode, String imageRef) throws Exception {
        if (StringUtils2.startsWith(imageRef, "#image", ProductKind.ORDINAL)) {
            shapeNode.storeAttribute(4155, 100);
        } else {
            setIntAttribute(shapeNode, 4155, imageRef);
        }
    }

    /**
     * Tries to load every pending image of the current root and drops the ones that are done.
     * Removal runs in a second pass, because removing keys from the HashMap while iterating its
     * keySet would break the iteration. Entries that fail stay pending for a later call.
     */
    private static void resolveImages(XmlElementSource elementSource) throws Exception {
        if (elementSource != null && elementSource.getCurrentRoot() != null)
            elementSource.getCurrentRoot().getPendingImages();
        HashMap<ShapeNode, String> pendingImages;
        if ((pendingImages = elementSource.getCurrentRoot().getPendingImages()).size() == 0)
            return;
        ArrayList<ShapeNode> loadedShapes = new ArrayList<>();
        for (ShapeNode shapeNode : pendingImages.keySet()) {
            if (loadImage(elementSource, shapeNode, pendingImages.get(shapeNode)))
                CollectionUtil.add(loadedShapes, shapeNode);
        }
        for (ShapeNode shapeNode : loadedShapes)
            TypeCaster.removeKey(pendingImages, shapeNode);
        loadedShapes.clear();
    }

    /**
     * Loads bytes from a link target when the source knows the value as a link, otherwise from the
     * resolved file URI. Non-empty data is stored under key 4110 and counts as done. Empty or null
     * data returns isLink, so a failed link is still dropped from the pending map while a failed
     * file stays pending.
     */
    private static boolean loadImage(XmlElementSource elementSource, ShapeNode shapeNode, String linkOrFileName) throws Exception {
        boolean isLink;
        byte[] data = ((isLink = elementSource.isLink(linkOrFileName)) ? BorderSprmWriter.loadLinkedImage(elementSource.getLinkTarget(linkOrFileName), elementSource.getContext()) : ImageLoader.load(elementSource.resolveUri(linkOrFileName)));
        if (data != null && data.length != 0) {
            shapeNode.storeAttribute(4110, data);
            return true;
        }
        return isLink;
    }
}
