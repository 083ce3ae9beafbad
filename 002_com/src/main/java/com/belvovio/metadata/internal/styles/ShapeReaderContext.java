/*
 * Carries the shared state for importing an OpenDocument text package into a document model, and
 * hosts the attribute and element handlers that the drawing, paragraph and list readers call back
 * into. The constructor opens the zip package and resets the target document through initialize.
 * It also verifies signatures when the package has a signature part. checkPassword then decrypts
 * any encrypted entries before running the later import steps in a fixed order. Most handlers look
 * at the XmlReader's current attribute or element and return true when they consumed it, so
 * callers can chain them and fall through on false. Fields such as styleName, drawName, frameWidth
 * and the content stack carry context from one handler call to the next.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.ByteBuffer;
import com.belvovio.metadata.internal.styles.internal.ByteStream;
import com.belvovio.metadata.internal.styles.internal.ConnectorMap;
import com.belvovio.metadata.internal.styles.internal.LineReader;
import com.belvovio.metadata.internal.styles.internal.MathUtil;
import com.belvovio.metadata.internal.styles.internal.NameTable;
import com.belvovio.metadata.internal.styles.internal.SourceStream;
import com.belvovio.metadata.internal.styles.internal.Stack2;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.styles.internal.StringSet;
import com.belvovio.metadata.internal.styles.internal.StringUtils;
import com.belvovio.metadata.internal.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;
import com.belvovio.metadata.internal.styles.ref.DoubleHolder;
import com.belvovio.metadata.internal.styles.ref.WidthCounter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class ShapeReaderContext implements DocumentReader {
    private DocumentContext document;
    private ZipPackage zipPackage;
    private XmlReader xmlReader;
    private Formatter formatter;
    private StyleContext styleContext;
    private GraphicStyleSet graphicStyles;
    /**
     * Holds the decoded value of the last style-name attribute accepted by captureStyleName; it
     * keeps that value until another one is captured or setStyleName replaces it.
     */
    private String styleName;

    private boolean skipContent;
    private boolean inMasterStyles;
    /**
     * Both depth and frameDepth start at -1 in initialize and are only changed through their
     * setters.
     */
    private int depth;
    private int frameDepth;
    private String pendingLabel;
    private ByteBuffer<byte[]> binaryData;
    private Stack2<CellNode> fontRegistry;
    private boolean encryptionPending;
    private boolean hasPassword;
    private boolean hasSignatures;
    /**
     * Paragraphs opened by processContent and resolveParent; the last element is the paragraph
     * that receives new content while the stack is non-empty.
     */
    private ArrayList<ParagraphNode> contentStack;
    private TargetRef pendingTarget;
    private boolean open;
    private boolean hasFrame;

    private boolean hasCaption;
    /**
     * Frame height and width start as NaN in initialize and are set by applySize; applyImageSize
     * divides one by the other to get the frame's aspect ratio.
     */
    private double frameHeight;
    private double frameWidth;
    private String drawName;
    /**
     * The drawName and drawTarget fields are filled by readDrawAttributes and set back to null by
     * processDrawFrame once the anchor's children have been read, so other readers see them only
     * while a draw:a element is being processed.
     */
    private String drawTarget;
    private PageSettings pageSettings;
    private Map<String, String> attributeMap;

    private boolean skipDrawing;
    private int sectionIndex;
    private boolean firstPass;
    private ArrayList<EncryptedEntry> encryptedEntries;
    private boolean hasMargins;
    private ConnectorMap<StyleDef> styleRegistry;
    /**
     * The scaleFactor, widthScaled, heightScaled, imageWidth, imageHeight and imageScale fields
     * are outputs of applyImageSize; they are reset at the start of each call and read back
     * through their getters.
     */
    private double scaleFactor;
    private boolean widthScaled;
    private boolean heightScaled;
    private int imageWidth;
    private int imageHeight;
    private double imageScale;
    private LoadOptions2 settings;
    private StringSet<String> idRegistry;

    /**
     * Two separate style maps: getStyleMap returns the master map while inMasterStyles is true and
     * the content map otherwise, so the flag must be set before styles are registered or looked
     * up.
     */
    private HashMap<String, StyleDef> masterStyleMap = new HashMap<String, StyleDef>();
    private HashMap<String, StyleDef> contentStyleMap = new HashMap<String, StyleDef>();

    /**
     * The switch case numbers in this class are positions in this list: 0 to 4 are the border
     * names, 5 to 9 padding, 10 to 15 transform functions, 16 and 17 anchor types, 40 to 57
     * drawing element names, 58 to 64 anchor attributes, and 65 to 67 media types.
     */
    private static final NameTable NAME_TABLE = new NameTable(new String[] { "border", "border-top", "border-bottom", "border-left", "border-right", "padding", "padding-top", "padding-bottom", "padding-left", "padding-right", "translate", "rotate", "matrix", "scale", "skewX", "skewY", "as-char", "page", "z-index", "transform", "caption-id", "class-names", "layer", "name", "style-name", "text-style-name", "height", "width", "x", "y", "end-cell-address", "end-x", "end-y", "table-background", "anchor-page-number", "id", "glue-point", "event-listeners", "list", "p", "g", "a", "frame", "control", "line", "connector", "rect", "circle", "ellipse", "custom-shape", "polyline", "polygon", "path", "caption", "regular-polygon", "page-thumbnail", "measure", "scene", "href", "target-frame-name", "server-map", "title", "actuate", "show", "type", "application/vnd.oasis.opendocument.text", "application/vnd.oasis.opendocument.text-master", "application/vnd.oasis.opendocument.text-template" });

    @Override
    public final void checkPassword() throws Exception {
        // Runs before the encryption check; the later steps run only after any decryption, so they
        // read decrypted package entries.
        BorderSprmWriter.run(this);
        // hasEncryptedEntries iterates encryptedEntries, so setEncryptedEntries must have been
        // called before checkPassword.
        if (hasEncryptedEntries()) {
            // A null or empty password fails here, before any entry is touched, whenever at least
            // one entry is both encrypted and supported.
            if (!StringUtils.isNotEmpty(settings.getPassword())) {
                throw new PasswordException("The document password is not set.");
            }

            decryptEntries(settings.getPassword());
        }

        // These four steps run in this order on every call, whether or not anything was decrypted.
        ContentFinalizer.run(this);
        SettingsReader.run(this);
        ImportHelper.run(this);
        AttributeMerger.run(this);
    }

    @Override
    public final boolean isEncrypted() {
        return false;
    }

    @Override
    public final SourceStream getEncryptionKey() {
        return null;
    }

    /**
     * The first parameter is ignored; the warning always uses code 256.
     */
    final void reportUnsupportedValue(int i, String localName, String qname, String value) {
        reportError(256, StringUtils2.format("Import of '{0}' value for '{1}' -> '{2}' attribute is not supported for this format by Aspose.Words", value, localName, qname));
    }

    /**
     * The final word of the message is "element" when isTag is true and "attribute" otherwise.
     */
    final void reportUnsupportedElement(int i, boolean isTag, String localName, String qname) {
        reportError(i, StringUtils2.format("Import of '{0}'->'{1}' {2} is not supported for this format by Aspose.Words", localName, qname, isTag ? "element" : "attribute"));
    }

    final void reportUnsupportedCurrentElement(int i, boolean isTag, String tag) {
        // Builds the qualified name as prefix:localName from the reader's current node, e.g.
        // "draw:layer".
        reportUnsupportedElement(i, isTag, tag, StringUtils2.format("{0}:{1}", xmlReader.getPrefix(), xmlReader.getLocalName()));
    }

    /**
     * Warnings are dropped silently when there are no settings or no report object; otherwise each
     * one is sent as a WarningEvent with category 15 and the given code.
     */
    final void reportError(int sprmType, String message) {
        Report report = settings != null ? settings.getReport() : null;
        if (report != null) {
            report.warning(new WarningEvent(sprmType, 15, message));
        }
    }

    /**
     * The message puts qname first and attributeName second, so the element name goes into the
     * attributeName parameter.
     */
    final void reportUnexpectedTag(String attributeName, String qname) {
        reportError(16777216, StringUtils2.format("Tag or attribute with name '{0}' is unexpected for '{1}' element.", qname, attributeName));
    }

    /**
     * Returns true for break-before and break-after whatever their value, so the caller stops
     * looking for another handler even when the value changes nothing.
     */
    static boolean applyBreakStyle(XmlReader xmlReader, BreakFormat breakFormat, PropertySet propertySet) {
        String localName = xmlReader.getLocalName();
        String value = xmlReader.getValue();

        // For break-before, "page" sets property 1060 and the page flag, "auto" clears both, and
        // any other value leaves them unchanged; the column flag is always reassigned, so "page"
        // also clears a column break.
        if ("break-before".equals(localName)) {
            if ("page".equals(value)) {
                propertySet.set(1060, true);
                breakFormat.setPageBreakBefore(true);
            }
            if ("auto".equals(value)) {
                propertySet.set(1060, false);
                breakFormat.setPageBreakBefore(false);
            }
            breakFormat.setColumnBreakBefore("column".equals(value));
            return true;
        }
        if ("break-after".equals(localName)) {
            // For break-after both flags are recomputed from the value, so "auto" clears both and
            // "page" sets only the page flag.
            breakFormat.setPageBreakAfter("page".equals(value));
            breakFormat.setColumnBreakAfter("column".equals(value));
            return true;
        }
        return false;
    }

    /**
     * Only the border names, positions 0 to 4, are handled here; every other name, including
     * padding, returns false so another handler can try it.
     */
    static boolean applyBorderAndPadding(XmlReader xmlReader, ResultBuilder resultBuilder) {
        String value = xmlReader.getValue();

        int val = NAME_TABLE.indexOf(xmlReader.getLocalName());
        switch (val) {
        // The shorthand "border" is parsed once for each side, each merging into that side's
        // current border, so a later side-specific attribute still overrides one side.
        case 0:
            resultBuilder.setTopBorder(ValueParser.parseBorder(resultBuilder.getTopBorder(), value));
            resultBuilder.setBottomBorder(ValueParser.parseBorder(resultBuilder.getBottomBorder(), value));
            resultBuilder.setLeftBorder(ValueParser.parseBorder(resultBuilder.getLeftBorder(), value));
            resultBuilder.setRightBorder(ValueParser.parseBorder(resultBuilder.getRightBorder(), value));
            return true;
        case 1:
            resultBuilder.setTopBorder(ValueParser.parseBorder(resultBuilder.getTopBorder(), value));
            return true;
        case 2:
            resultBuilder.setBottomBorder(ValueParser.parseBorder(resultBuilder.getBottomBorder(), value));
            return true;
        case 3:
            resultBuilder.setLeftBorder(ValueParser.parseBorder(resultBuilder.getLeftBorder(), value));
            return true;
        case 4:
            resultBuilder.setRightBorder(ValueParser.parseBorder(resultBuilder.getRightBorder(), value));
            return true;
        }

        return false;
    }

    /**
     * Handles the padding names at positions 5 to 9 despite the method name; "padding" sets all
     * four sides, and each specific name sets one side.
     */
    static boolean applyTransform(XmlReader xmlReader, TransformSet transformSet) {
        String value = xmlReader.getValue();

        int val = NAME_TABLE.indexOf(xmlReader.getLocalName());
        switch (val) {
        case 5:
            transformSet.setTopPadding(ColorConverter2.parseLength(value));
            transformSet.setBottomPadding(ColorConverter2.parseLength(value));
            transformSet.setLeftPadding(ColorConverter2.parseLength(value));
            transformSet.setRightPadding(ColorConverter2.parseLength(value));
            return true;
        case 6:
            transformSet.setTopPadding(ColorConverter2.parseLength(value));
            return true;
        case 7:
            transformSet.setBottomPadding(ColorConverter2.parseLength(value));
            return true;
        case 8:
            transformSet.setLeftPadding(ColorConverter2.parseLength(value));
            return true;
        case 9:
            transformSet.setRightPadding(ColorConverter2.parseLength(value));
            return true;
        }

        return false;
    }

    /**
     * Size is tried first; because of ||, applyPosition runs only when the attribute is neither
     * width nor height.
     */
    private boolean applyPositionOrSize(XmlReader xmlReader, PropertyBag propertyBag) {
        return applySize(xmlReader, propertyBag) || applyPosition(xmlReader, propertyBag);
    }

    private static boolean applyPosition(XmlReader xmlReader, PropertyBag propertyBag) {
        if ("x".equals(xmlReader.getLocalName())) {
            // The parsed x and y values go into keys 4129 and 4130, which applyTransformList later
            // reads as its starting offset.
            propertyBag.set(4129, ColorConverter2.parseCoordinate(xmlReader.getValue()));
            return true;
        }
        if ("y".equals(xmlReader.getLocalName())) {
            propertyBag.set(4130, ColorConverter2.parseCoordinate(xmlReader.getValue()));
            return true;
        }
        return false;
    }

    /**
     * Splitting on parentheses and the '|' marks added after each unit turns "translate(1cm 2cm)"
     * into separate function-name and length tokens.
     */
    private static char[] transformSeparators = { '(', ')', '|' };

    /**
     * Applies an SVG-style transform list on top of the offset and angle already in the bag. For
     * example, "rotate (0.5) translate (1cm 2cm)" becomes "rotate(0.5)translate(1cm|2cm|)" and
     * splits into tokens "rotate", "0.5", "translate", "1cm", "2cm"; rotate consumes one token and
     * translate two.
     */
    private void applyTransformList(PropertyBag propertyBag, String value, String qname) {
        if (!StringUtils.isNotEmpty(value))
            return;

        // Terminate every length with a separator so units split into their own tokens
        value = value.replace(" ", "");
        value = value.replace("cm", "cm|");
        value = value.replace("mm", "mm|");
        value = value.replace("in", "in|");
        value = value.replace("pt", "pt|");
        value = value.replace("pc", "pc|");
        value = value.replace("px", "px|");

        String[] tokens = StringUtils2.split(value, transformSeparators);

        // Missing keys start at 0; key 4 holds the angle as an int scaled by 65536 and is turned
        // back into a double here and scaled again when written at the end.
        Object tagObj = propertyBag.get(4129);
        double x = tagObj == null ? 0.0 : (double) tagObj;
        tagObj = propertyBag.get(4130);
        double y = tagObj == null ? 0.0 : (double) tagObj;
        tagObj = propertyBag.get(4);
        double angle = tagObj == null ? 0.0 : (int) tagObj / 65536.0;

        // Each token handler may advance the shared index past its arguments; the loop then
        // continues after the last token consumed. Tokens that are not function names, such as
        // numbers after an unsupported function, are passed over one by one.
        for (int index = 0; index < tokens.length; index++) {
            WidthCounter widthCounter = new WidthCounter(index);
            DoubleHolder dx = new DoubleHolder(x);
            DoubleHolder dy = new DoubleHolder(y);
            DoubleHolder da = new DoubleHolder(angle);

            applyTransformToken(qname, tokens, widthCounter, dx, dy, da);

            index = widthCounter.get();
            x = dx.get();
            y = dy.get();
            angle = da.get();
        }

        propertyBag.set(4129, x);
        propertyBag.set(4130, y);
        propertyBag.set(4, TypeCaster.toFixedPoint(angle));
    }

    /**
     * The holders pass the running x, y and angle in and out, because Java cannot return several
     * values; widthCounter carries the token index.
     */
    private void applyTransformToken(String qname, String[] tokens, WidthCounter widthCounter, DoubleHolder dx, DoubleHolder dy, DoubleHolder da) {
        String token = tokens[widthCounter.get()];
        if (!StringUtils.isNotEmpty(token))
            return;

        switch (NAME_TABLE.indexOf(token)) {
        case 10:
            // Each widthCounter.set call advances the index and its value selects the next token,
            // so translate reads the two tokens after its name and adds them to x and y.
            dx.set(dx.get() + ColorConverter2.parseCoordinate(tokens[widthCounter.set(widthCounter.get() + 1)]));
            dy.set(dy.get() + ColorConverter2.parseCoordinate(tokens[widthCounter.set(widthCounter.get() + 1)]));
            break;
        case 11:
            // Radians to degrees, with the sign flipped
            double angle = 180 * StringConverter.parseDouble(tokens[widthCounter.set(widthCounter.get() + 1)]);
            da.set(da.get() + (-angle / Math.PI));
            break;
        case 12:
        case 13:
        case 14:
        case 15:
            // matrix, scale, skewX and skewY produce a warning only; their argument tokens are
            // left for the main loop to pass over.
            reportError(256, StringUtils2.format("Import of '{0}' transformation for '{1}' -> 'draw:transform' attribute is not supported for this format by Aspose.Words", token, qname));
            break;
        }
    }

    /**
     * Besides filling keys 4131 and 4132, this records the frame size that applyImageSize uses for
     * its aspect ratio.
     */
    private boolean applySize(XmlReader xmlReader, PropertyBag propertyBag) {
        if ("width".equals(xmlReader.getLocalName())) {
            frameWidth = ColorConverter2.parseCoordinate(xmlReader.getValue());
            propertyBag.set(4131, frameWidth);
            return true;
        }
        if ("height".equals(xmlReader.getLocalName())) {
            frameHeight = ColorConverter2.parseCoordinate(xmlReader.getValue());
            propertyBag.set(4132, frameHeight);
            return true;
        }
        return false;
    }

    /**
     * Any anchor-type value counts as handled: "as-char" sets key 4097 to 0, "page" sets key 914
     * to 1, and other values produce a warning.
     */
    final boolean applyAnchorType(ShapeReaderContext sh, PropertyBag propertyBag, String qname) {
        XmlReader xmlReader = sh.xmlReader;
        if (!"anchor-type".equals(xmlReader.getLocalName()))
            return false;

        switch (NAME_TABLE.indexOf(xmlReader.getValue())) {
        case 16:
            propertyBag.set(4097, 0);
            break;
        case 17:
            propertyBag.set(914, 1);
            break;
        default:
            reportUnsupportedValue(256, qname, "text:anchor-type", xmlReader.getValue());
            break;
        }
        return true;
    }

    /**
     * Each attribute is offered to processChild in turn; unconsumed attributes are passed over
     * without a warning.
     */
    final void processChildren(XmlReader xmlReader, PropertyBag propertyBag, String qname) {
        while (xmlReader.moveToNextAttribute()) {
            processChild(this, propertyBag, qname);
        }

        // Returns the reader from the last attribute to the owning element so the caller can go on
        // to its children.
        xmlReader.moveToElement();
    }

    /**
     * Order matters: style-name is tried first, then size, then position, then anchor type; the
     * first handler that returns true ends the search.
     */
    private boolean processChild(ShapeReaderContext sh, PropertyBag propertyBag, String qname) {
        XmlReader xmlReader = sh.xmlReader;
        if (sh.captureStyleName(xmlReader))
            return true;
        if (sh.applyPositionOrSize(xmlReader, propertyBag))
            return true;
        if (applyAnchorType(sh, propertyBag, qname))
            return true;
        return false;
    }

    /**
     * z-index fills key 4154 and transform goes to applyTransformList; positions 20 to 35, which
     * include name, style-name, width, height, x, y and id, are reported as unsupported attributes
     * here but still return true.
     */
    final boolean applyFrameAttribute(ShapeReaderContext sh, PropertyBag propertyBag, String qname) {
        XmlReader xmlReader = sh.xmlReader;
        switch (NAME_TABLE.indexOf(xmlReader.getLocalName())) {
        case 18:
            propertyBag.set(4154, xmlReader.getValueAsInt());
            return true;
        case 19:
            applyTransformList(propertyBag, xmlReader.getValue(), qname);
            return true;
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
        case 28:
        case 29:
        case 30:
        case 31:
        case 32:
        case 33:
        case 34:
        case 35:
            sh.reportUnsupportedCurrentElement(256, false, qname);
            return true;
        }

        return false;
    }

    /**
     * Reads every child of the element named qname: desc and title go into the bag, glue-point,
     * event-listeners, list and p children give a warning, and all other children are skipped
     * whole.
     */
    final void processNestedElements(ShapeReaderContext sh, String qname, PropertyBag propertyBag) {
        XmlReader xmlReader = sh.xmlReader;

        while (xmlReader.moveToNextChild(qname)) {
            if (applyDescOrTitle(propertyBag))
                continue;

            switch (NAME_TABLE.indexOf(xmlReader.getLocalName())) {
            case 36:
            case 37:
            case 38:
            case 39:
                sh.reportUnsupportedCurrentElement(1, true, qname);
                break;
            default:
                sh.xmlReader.skip();
                break;
            }
        }
    }

    static boolean applyNameAttributes(XmlReader xmlReader, Node5 node5) {
        if ("name".equals(xmlReader.getLocalName())) {
            // The name is decoded with decodeStyleName while display-name is stored as read.
            node5.setName(OdtConversions.decodeStyleName(xmlReader.getValue()));
            return true;
        }
        if ("display-name".equals(xmlReader.getLocalName())) {
            node5.setDisplayName(xmlReader.getValue());
            return true;
        }
        return false;
    }

    final boolean captureStyleName(XmlReader xmlReader) {
        // A style-name in the presentation namespace is not captured, so it falls through to the
        // caller's other handlers.
        if ("style-name".equals(xmlReader.getLocalName()) && !"presentation".equals(xmlReader.getPrefix())) {
            styleName = OdtConversions.decodeStyleName(xmlReader.getValue());
            return true;
        }
        return false;
    }

    /**
     * Side-specific margins are tried before the shorthand; "margin" sets all four sides to the
     * same parsed length.
     */
    static boolean applyMargins(XmlReader xmlReader, MarginSet marginSet) {
        VerticalMargins vm = marginSet.getVerticalMargins();
        HorizontalMargins hm = marginSet.getHorizontalMargins();

        if (applyVerticalMargins(xmlReader, vm))
            return true;
        if (applyHorizontalMargins(xmlReader, hm))
            return true;

        if ("margin".equals(xmlReader.getLocalName())) {
            double margin = ColorConverter2.parseLength(xmlReader.getValue());
            vm.setTop(margin);
            vm.setBottom(margin);
            hm.setLeft(margin);
            hm.setRight(margin);
            return true;
        }

        return false;
    }

    /**
     * The parent is replaced first, so a drawing element met directly inside a row is attached to
     * a paragraph and not to the row. Local names at positions 40 to 53 go to their readers, 54 to
     * 57 give a warning, and any other name returns false for the caller to handle.
     */
    static boolean dispatchElement(ShapeReaderContext sh, CompositeNode compositeNode, AttributeSink attributeSink, ParagraphProps paragraphProps, String tagName) throws Exception {
        XmlReader xmlReader = sh.xmlReader;
        String localName = xmlReader.getLocalName();

        compositeNode = (ShapeReaderContext.resolveParent(sh, compositeNode));

        switch (NAME_TABLE.indexOf(localName)) {
        case 40:
            ShapeWriter.read(sh, compositeNode, attributeSink);
            return true;
        case 41:
            // An "a" element returns false unless it is in the draw namespace.
            return processDrawFrame(sh, compositeNode);
        case 42:
            ShapeStyleWriter2.read(sh, compositeNode, attributeSink);
            return true;
        case 43:
            TextPathWriter.read(sh, compositeNode, attributeSink, paragraphProps);
            return true;
        case 44:
            BorderSprmWriter.read(sh, compositeNode, attributeSink, localName);
            return true;
        case 45:
            ConnectorWriter.writeConnector(sh, compositeNode, attributeSink);
            return true;
        case 46:
            GroupWriter.read(sh, compositeNode, attributeSink);
            return true;
        case 47:
        case 48:
            FrameWriter.read(sh, compositeNode, attributeSink, localName);
            return true;
        case 49:
        case 50:
        case 51:
            // When skipDrawing is set, custom-shape, polyline and polygon are not consumed, so the
            // caller can deal with them.
            if (sh.skipDrawing) {
                return false;
            }

            EnhancedGeometryParser egp = new EnhancedGeometryParser(sh);
            egp.parseShape(compositeNode, attributeSink, localName);
            return true;
        case 52:
            CustomShapeReader customShapeReader = new CustomShapeReader(sh);
            customShapeReader.read(compositeNode, attributeSink);
            return true;
        case 53:
            ObjectWriter.read(sh, compositeNode, attributeSink);
            return true;
        case 54:
        case 55:
        case 56:
        case 57:
            sh.reportUnsupportedCurrentElement(1, true, tagName);
            return true;
        }

        return false;
    }

    /**
     * For a row parent and a drawing element, returns the top of the content stack; if the stack
     * is empty, reuses the row's paragraph or creates one, appends it to the row and pushes it.
     * Any other parent is returned unchanged.
     */
    private static CompositeNode resolveParent(ShapeReaderContext sh, CompositeNode composite) {
        XmlReader xmlReader = sh.xmlReader;

        RowNode rowNode = TypeCaster.as(composite, RowNode.class);
        if (rowNode != null && isHandledElement(xmlReader)) {
            ArrayList<ParagraphNode> contentStack = sh.contentStack;
            if (contentStack.size() == 0) {
                if (rowNode.getParagraph() == null) {
                    rowNode.appendChild(new ParagraphNode(sh.document));
                    contentStack.add(rowNode.getParagraph());
                }

                return rowNode.getParagraph();
            }

            return contentStack.get(contentStack.size() - 1);
        }

        return composite;
    }

    /**
     * Lists the names that resolveParent redirects: g and line to scene, plus "a" only in the draw
     * namespace; frame and control stay with the row.
     */
    private static boolean isHandledElement(XmlReader xmlReader) {
        switch (NAME_TABLE.indexOf(xmlReader.getLocalName())) {
        case 40:
        case 44:
        case 45:
        case 46:
        case 47:
        case 48:
        case 49:
        case 50:
        case 51:
        case 52:
        case 53:
        case 54:
        case 55:
        case 56:
        case 57:
            return true;
        case 41:
            return "draw".equals(xmlReader.getPrefix());
        }

        return false;
    }

    /**
     * Both readText calls consume the element's text; desc goes into key 897 and title into key
     * 4157.
     */
    final boolean applyDescOrTitle(PropertyBag propertyBag) {
        XmlReader xmlReader = this.xmlReader;

        if ("desc".equals(xmlReader.getLocalName())) {
            propertyBag.set(897, xmlReader.readText());
            return true;
        }

        if ("title".equals(xmlReader.getLocalName())) {
            propertyBag.set(4157, xmlReader.readText());
            return true;
        }

        return false;
    }

    /**
     * The anchor's href and target-frame-name are visible to the frame readers only during
     * processDrawAnchor and are cleared afterwards.
     */
    private static boolean processDrawFrame(ShapeReaderContext sh, CompositeNode compositeNode) throws Exception {
        XmlReader xmlReader = sh.xmlReader;

        if (!"draw".equals(xmlReader.getPrefix()))
            return false;

        ShapeReaderContext.readDrawAttributes(sh);
        ShapeReaderContext.processDrawAnchor(sh, compositeNode);
        sh.drawName = null;
        sh.drawTarget = null;

        return true;
    }

    /**
     * Only frame children of the anchor are imported, without an attribute sink; other drawing
     * elements inside an anchor produce a warning and everything else is skipped.
     */
    private static void processDrawAnchor(ShapeReaderContext sh, CompositeNode compositeNode) throws Exception {
        XmlReader xmlReader = sh.xmlReader;

        while (xmlReader.moveToNextChild("a")) {
            switch (NAME_TABLE.indexOf(xmlReader.getLocalName())) {
            case 42:
                ShapeStyleWriter2.read(sh, compositeNode, null);
                break;
            case 40:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
                sh.reportUnsupportedCurrentElement(1, true, "draw:a");
                break;
            default:
                xmlReader.skip();
                break;
            }
        }
    }

    /**
     * Both values default to an empty string when the attribute is absent. name, id and the other
     * known link attributes give a warning with code 256; unknown attributes give one with code
     * 16777216.
     */
    private static void readDrawAttributes(ShapeReaderContext sh) {
        XmlReader xmlReader = sh.xmlReader;
        String drawName = "";
        String drawTarget = "";

        while (xmlReader.moveToNextAttribute()) {
            switch (NAME_TABLE.indexOf(xmlReader.getLocalName())) {
            case 58:
                drawName = OdtConversions.decodeHref(xmlReader.getValue());
                break;
            case 59:
                drawTarget = xmlReader.getValue();
                break;
            case 23:
            case 35:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
                sh.reportUnsupportedCurrentElement(256, false, "draw:a");
                break;
            default:
                sh.reportUnsupportedCurrentElement(16777216, false, "draw:a");
                break;
            }
        }

        sh.drawName = drawName;
        sh.drawTarget = drawTarget;
    }

    /**
     * Reads a box of four integers and writes the offset and scaled size into keys 4125 to 4128.
     * For example, with "0 0 200 100" and a 300 by 100 frame, imageRatio is 2 and frameRatio 3;
     * with limitH the width becomes 600, imageScale 3 and widthScaled true.
     */
    final void applyImageSize(String style, boolean limitH, boolean limitV, PropertyBag propertyBag) {
        widthScaled = false;
        heightScaled = false;
        imageScale = 1.0;

        // An empty style or an unparsable box returns right after the reset, so the flags stay
        // false, imageScale stays 1 and the bag is not changed.
        if (!StringUtils.isNotEmpty(style))
            return;

        int[] rect = parseIntBox(style);
        if (rect == null)
            return;

        int width = rect[2] - rect[0];
        int height = rect[3] - rect[1];
        // Records the third and fourth numbers as given, not the width and height computed from
        // them.
        imageWidth = rect[2];
        imageHeight = rect[3];

        // A zero or negative height skips the aspect fitting and goes straight to scaling.
        if (height > 0) {
            double imageRatio = width / (double) height;
            double frameRatio = this.frameWidth / this.frameHeight;

            if (limitH && (imageRatio < frameRatio)) {
                width = (int) (width * frameRatio);
                imageScale = frameRatio;
                widthScaled = true;
            }

            if (limitV && (imageRatio > frameRatio)) {
                height = (int) (height / frameRatio);
                imageScale = frameRatio;
                heightScaled = true;
            }
        }

        // The scale is computed after the aspect fitting, so it applies to the widened or
        // heightened size.
        scaleFactor = OdtConversions.computeScale(width, height);
        int scaledWidth = OdtConversions.scale(width, scaleFactor);
        int scaledHeight = OdtConversions.scale(height, scaleFactor);

        propertyBag.set(4125, rect[0]);
        propertyBag.set(4126, rect[1]);
        propertyBag.set(4127, scaledWidth);
        propertyBag.set(4128, scaledHeight);
    }

    /**
     * Returns four ints from space-separated tokens: missing values stay 0, tokens past the fourth
     * are ignored, and any token that fails to parse makes the whole result null.
     */
    private static int[] parseIntBox(String style) {
        String box = StringUtils2.trim(style);
        String[] boxValues = StringUtils2.split(box, ' ');

        int[] rect = new int[4];
        for (int idx = 0; idx < boxValues.length; idx++) {
            if (idx >= 4)
                break;

            int value = StringConverter.tryParseInt(boxValues[idx]);
            // tryParseInt's Integer.MIN_VALUE result is treated as a failed parse.
            if (value == Integer.MIN_VALUE) {
                return null;
            }

            rect[idx] = value;
        }

        return rect;
    }

    /**
     * Routes p elements to the paragraph reader and list elements to the list reader; other names
     * return false.
     */
    static boolean importParagraphOrList(ShapeReaderContext sh, ParagraphMark paragraphMark) throws Exception {
        XmlReader xmlReader = sh.xmlReader;
        String localName = xmlReader.getLocalName();

        if ("p".equals(localName)) {
            OdfTextConverter.read(sh, localName, paragraphMark);
            return true;
        }

        if ("list".equals(localName)) {
            ListConverter.readList(sh, paragraphMark, null);
            return true;
        }

        return false;
    }

    static boolean importImage(ShapeReaderContext sh, ParagraphMark paragraphMark) throws Exception {
        XmlReader xmlReader = sh.xmlReader;
        String localName = xmlReader.getLocalName();
        String prefix = xmlReader.getPrefix();

        if ("image".equals(localName)) {
            String tag = StringUtils2.format("{0}:{1}", prefix, localName);
            // The tag is rebuilt from the reader's actual prefix, so image elements from any
            // namespace are passed on with their real qualified name.
            ImageReader.read(sh, paragraphMark, tag, true);
            return true;
        }

        return false;
    }

    private static boolean applyHorizontalMargins(XmlReader xmlReader, HorizontalMargins margins) {
        if ("margin-left".equals(xmlReader.getLocalName())) {
            margins.setLeft(ColorConverter2.parseLength(xmlReader.getValue()));
            return true;
        }

        if ("margin-right".equals(xmlReader.getLocalName())) {
            margins.setRight(ColorConverter2.parseLength(xmlReader.getValue()));
            return true;
        }
        return false;
    }

    private static boolean applyVerticalMargins(XmlReader xmlReader, VerticalMargins margins) {
        if ("margin-top".equals(xmlReader.getLocalName())) {
            margins.setTop(ColorConverter2.parseLength(xmlReader.getValue()));
            return true;
        }

        if ("margin-bottom".equals(xmlReader.getLocalName())) {
            margins.setBottom(ColorConverter2.parseLength(xmlReader.getValue()));
            return true;
        }
        return false;
    }

    /**
     * For each block with a positive relative width and no attribute 190 yet, sets 190 to the
     * inherited value times the percentage. For example, an inherited 20 and a relative width of
     * 50 give 10.
     */
    final void applyRelativeWidths(boolean sectionScope, boolean primaryOnly) {
        // The count is fetched again on every iteration, through the same scope rules as getBlock.
        for (int index = 0; index < getBlockCount(sectionScope, primaryOnly); index++) {
            Node5 node = getBlock(sectionScope, primaryOnly, index);
            TextBase textBase = TypeCaster.as(node, TextBase.class);

            if (textBase != null) {
                AttributeSink attrs = textBase.getAttributes();
                if (textBase.getRelativeWidth() <= 0.0) {
                    continue;
                }

                if (attrs != null && !attrs.has(190)) {
                    attrs.set(190, MathUtil.toIntSafe((resolveLayoutValue(textBase) * textBase.getRelativeWidth()) / 100.0));
                }
            }
        }
    }

    /**
     * countAll is always called first; its result is kept only when sectionScope is true and
     * primaryOnly is false.
     */
    private int getBlockCount(boolean sectionScope, boolean primaryOnly) {
        int count = formatter.countAll();

        if (!sectionScope) {
            count = formatter.countSecondary();
        }

        else if (primaryOnly) {
            count = formatter.countPrimary();
        }

        return count;
    }

    private Node5 getBlock(boolean sectionScope, boolean primaryOnly, int index) {
        Node5 node;

        if (!sectionScope) {
            node = formatter.getSecondaryAt(index);
        }

        else if (primaryOnly) {
            node = formatter.getPrimaryAt(index);
        }

        else {
            node = formatter.getAllAt(index);
        }

        return node;
    }

    // Walks up the style chain until a style defines attribute 190; 20 when none does
    private int resolveLayoutValue(TextBase textBase) {
        // -1 marks "not found yet" and keeps the loop going.
        int layoutValue = -1;

        String styleId = textBase.getParentStyleName();

        TextBase node = null;
        AttributeSink attributeSink;

        do {
            // The lookup always uses the starting block's style family, whatever the parents'
            // families are.
            node = (TextBase) formatter.lookup(styleId, textBase.getStyleFamily());
            if (node == null) {
                return 20;
            }

            attributeSink = node.getAttributes();
            if (attributeSink != null && attributeSink.has(190)) {
                layoutValue = attributeSink.getIntValue();
                styleId = null;
            }

            else {
                // The walk stops at "Standard" or at a style without a parent; when nothing in the
                // chain sets 190, 20 is returned.
                styleId = "Standard".equals(styleId) ? null : node.getParentStyleName();
            }
        }
        while (StringUtils.isNotEmpty(styleId) && layoutValue == -1);

        if (layoutValue == -1) {
            return 20;
        }

        return layoutValue;
    }

    /**
     * Nothing is changed when props is null.
     */
    static void applyDocumentSetting(FieldFormat fieldFormat, ParagraphProps props) {
        if (props != null)
            fieldFormat.getOptions().setDocumentSetting(props.getDocumentSetting());
    }

    /**
     * A mark that already has a parent is left alone. Otherwise it goes to the top paragraph of
     * the stack, or, if that paragraph already ends in a ParagraphMark, to a new paragraph pushed
     * onto the stack.
     */
    final void processContent(CompositeNode compositeNode, ParagraphMark paragraphMark) {
        if (paragraphMark.getParentNode() != null) {
            return;
        }

        if (contentStack.size() > 0) {
            ParagraphNode paragraph = contentStack.get(contentStack.size() - 1);
            if (paragraph.getLastChild() instanceof ParagraphMark) {
                ParagraphNode newParagraph = new ParagraphNode(document);
                newParagraph.appendChild(paragraphMark);
                contentStack.add(newParagraph);
            }

            else {
                contentStack.get(contentStack.size() - 1).appendChild(paragraphMark);
            }

            return;
        }

        // With no open paragraph, a null or row parent gets a new paragraph that is pushed and,
        // for a row, appended to it; any other parent takes the mark directly.
        if (compositeNode == null || compositeNode instanceof RowNode) {
            ParagraphNode newParagraph = new ParagraphNode(document);
            newParagraph.appendChild(paragraphMark);
            contentStack.add(newParagraph);

            if (compositeNode != null) {
                compositeNode.appendChild(contentStack.get(contentStack.size() - 1));
            }

            return;
        }

        compositeNode.appendChild(paragraphMark);
    }

    /**
     * Returns true when a Signature element is a direct child of document-signatures; other
     * children are skipped whole.
     */
    static boolean hasDocumentSignatures(SourceStream sourceStream) throws Exception {
        XmlReader xmlReader = new XmlReader(sourceStream);
        while (xmlReader.moveToNextChild("document-signatures")) {
            if ("Signature".equals(xmlReader.getLocalName())) {
                return true;
            }

            xmlReader.skip();
        }

        return false;
    }

    /**
     * Looks only at file-entry children of manifest and returns true at the first encryption-data
     * element found inside any of them.
     */
    static boolean hasEncryptionData(SourceStream sourceStream) throws Exception {
        XmlReader xmlReader = new XmlReader(sourceStream);

        while (xmlReader.moveToNextChild("manifest")) {
            if ("file-entry".equals(xmlReader.getLocalName())) {
                while (xmlReader.moveToNextChild("file-entry")) {
                    if ("encryption-data".equals(xmlReader.getLocalName())) {
                        return true;
                    }

                    xmlReader.skip();
                }

                continue;
            }

            xmlReader.skip();
        }

        return false;
    }

    /**
     * Reads full-path and media-type from each file-entry and returns the code for the entry whose
     * path is "/"; 255 means no root entry was found.
     */
    static int readManifestMediaType(SourceStream sourceStream) throws Exception {
        XmlReader xmlReader = new XmlReader(sourceStream);

        while (xmlReader.moveToNextChild("manifest")) {
            if ("file-entry".equals(xmlReader.getLocalName())) {
                String mediaType = "";
                String path = "";

                while (xmlReader.moveToNextAttribute()) {
                    if ("full-path".equals(xmlReader.getLocalName())) {
                        path = xmlReader.getValue();
                    }

                    if ("media-type".equals(xmlReader.getLocalName())) {
                        mediaType = xmlReader.getValue();
                    }
                }

                // Entries for other paths are not skipped with skip(), so the next call to
                // moveToNextChild moves on from the entry's attributes.
                if ("/".equals(path)) {
                    return toFormatCode(mediaType);
                }

                continue;
            }

            xmlReader.skip();
        }

        return 255;
    }

    /**
     * Only the first line of the stream is read and mapped.
     */
    static int readFirstLineCode(SourceStream sourceStream) throws Exception {
        LineReader lineReader = new LineReader(sourceStream);
        String mediaType = lineReader.readLine();

        return toFormatCode(mediaType);
    }

    /**
     * Maps the text and text-master media types to 60 and the text-template type to 61; any other
     * string, including an empty one, gives 255.
     */
    private static int toFormatCode(String mediaType) {
        int code = 255;

        int val = NAME_TABLE.indexOf(mediaType);
        switch (val) {
        case 65:
        case 66:
            code = 60;
            break;
        case 67:
            code = 61;
            break;
        }

        return code;
    }

    static boolean isSkippedAttribute(String attrName) {
        if ("glue-point".equals(attrName) || "event-listeners".equals(attrName))
            return true;
        return false;
    }

    /**
     * All attributes are consumed; only version and transformation produce a warning, with code
     * 65536.
     */
    static void skipVersionAttributes(ShapeReaderContext sh, String qname) {
        XmlReader xmlReader = sh.xmlReader;

        while (xmlReader.moveToNextAttribute()) {
            if ("version".equals(xmlReader.getLocalName()) || "transformation".equals(xmlReader.getLocalName())) {
                sh.reportUnsupportedCurrentElement(65536, false, qname);
            }
        }
    }

    static String unsupportedMessage(String str) {
        return StringUtils2.format("Import of {0} is not supported for this format by Aspose.Words", str);
    }

    /**
     * Each encrypted, supported entry's stream is replaced by an in-memory stream of its decrypted
     * bytes, so later reads of that entry see plain data.
     */
    private void decryptEntries(String password) throws Exception {
        for (EncryptedEntry entry : encryptedEntries) {
            if (!entry.isEncrypted() || !entry.isSupported()) {
                continue;
            }

            PackageEntry packageEntry = zipPackage.findEntry(entry.getPath());
            ByteStream stream = BorderSprmWriter.decrypt(packageEntry.openStream().getSource(), password, entry.getEncryptionInfo());

            byte[] buffer;
            try {
                buffer = TypeCaster.readBytes(stream, entry.getSize(), 0);
            }
            catch (Exception e) {
                throw new PasswordException("The document password is incorrect.");
            }

            packageEntry.setStream(new ByteStream(buffer));
        }
    }

    final DocumentContext getDocument() {
        return document;
    }

    final ZipPackage getZipPackage() {
        return zipPackage;
    }

    final XmlReader getXmlReader() {
        return xmlReader;
    }

    final void setXmlReader(XmlReader value) {
        xmlReader = value;
    }

    /**
     * Returns the same Formatter that the block counting and style lookup methods use.
     */
    final Formatter getPageCollection() {
        return formatter;
    }

    final StyleContext getStyleContext() {
        return styleContext;
    }

    final GraphicStyleSet getGraphicStyles() {
        return graphicStyles;
    }

    final String getStyleName() {
        return styleName;
    }

    final void setStyleName(String value) {
        styleName = value;
    }

    final boolean isSkipContent() {
        return skipContent;
    }

    final void setSkipContent(boolean value) {
        skipContent = value;
    }

    final boolean isInMasterStyles() {
        return inMasterStyles;
    }

    final void setInMasterStyles(boolean value) {
        inMasterStyles = value;
    }

    final int getDepth() {
        return depth;
    }

    final void setDepth(int value) {
        depth = value;
    }

    final int getFrameDepth() {
        return frameDepth;
    }

    final void setFrameDepth(int value) {
        frameDepth = value;
    }

    final String getPendingLabel() {
        return pendingLabel;
    }

    final void setPendingLabel(String value) {
        pendingLabel = value;
    }

    final ByteBuffer<byte[]> getBinaryData() {
        return binaryData;
    }

    final Stack2<CellNode> getFontRegistry() {
        return fontRegistry;
    }

    final boolean isEncryptionPending() {
        return encryptionPending;
    }

    final void setEncryptionPending(boolean value) {
        encryptionPending = value;
    }

    final boolean hasPassword() {
        return hasPassword;
    }

    final void setHasPassword(boolean value) {
        hasPassword = value;
    }

    final boolean hasSignatures() {
        return hasSignatures;
    }

    final void setHasSignatures(boolean value) {
        hasSignatures = value;
    }

    final ArrayList<ParagraphNode> getContentStack() {
        return contentStack;
    }

    final TargetRef getPendingTarget() {
        return pendingTarget;
    }

    final void setPendingTarget(TargetRef value) {
        pendingTarget = value;
    }

    final boolean isOpen() {
        return open;
    }

    final void setOpen(boolean value) {
        open = value;
    }

    final boolean hasFrame() {
        return hasFrame;
    }

    final void setHasFrame(boolean value) {
        hasFrame = value;
    }

    final boolean hasCaption() {
        return hasCaption;
    }

    final void setHasCaption(boolean value) {
        hasCaption = value;
    }

    final String getDrawName() {
        return drawName;
    }

    final void setDrawName(String value) {
        drawName = value;
    }

    final String getDrawTarget() {
        return drawTarget;
    }

    final void setDrawTarget(String value) {
        drawTarget = value;
    }

    final PageSettings getPageSettings() {
        return pageSettings;
    }

    final void setPageSettings(PageSettings value) {
        pageSettings = value;
    }

    final Map<String, String> getAttributeMap() {
        return attributeMap;
    }

    final boolean isSkipDrawing() {
        return skipDrawing;
    }

    final void setSkipDrawing(boolean value) {
        skipDrawing = value;
    }

    final int getSectionIndex() {
        return sectionIndex;
    }

    final void setSectionIndex(int value) {
        sectionIndex = value;
    }

    final boolean isFirstPass() {
        return firstPass;
    }

    final void setFirstPass(boolean value) {
        firstPass = value;
    }

    final ArrayList<EncryptedEntry> getEncryptedEntries() {
        return encryptedEntries;
    }

    final void setEncryptedEntries(ArrayList<EncryptedEntry> value) {
        encryptedEntries = value;
    }

    final boolean hasMargins() {
        return hasMargins;
    }

    final void setHasMargins(boolean value) {
        hasMargins = value;
    }

    /**
     * The map returned depends on the inMasterStyles flag at the time of the call.
     */
    final Map<String, StyleDef> getStyleMap() {
        if (inMasterStyles) {
            return masterStyleMap;
        }
        return contentStyleMap;
    }

    final ConnectorMap<StyleDef> getStyleRegistry() {
        return styleRegistry;
    }

    final double getScaleFactor() {
        return scaleFactor;
    }

    final void setScaleFactor(double value) {
        scaleFactor = value;
    }

    final boolean isScaledWidth() {
        return widthScaled;
    }

    final boolean isScaledHeight() {
        return heightScaled;
    }

    final int getImageWidth() {
        return imageWidth;
    }

    final int getImageHeight() {
        return imageHeight;
    }

    final double getImageScale() {
        return imageScale;
    }

    final LoadOptions2 getSettings() {
        return settings;
    }

    /**
     * Only entries that are both encrypted and supported count, matching the filter in
     * decryptEntries.
     */
    private boolean hasEncryptedEntries() {
        for (EncryptedEntry entry : encryptedEntries) {
            if (entry.isEncrypted() && entry.isSupported()) {
                return true;
            }
        }
        return false;
    }

    final StringSet<String> getIdRegistry() {
        return idRegistry;
    }

    /**
     * settings and document are assigned before initialize because initialize changes the
     * document's settings and content and passes this to the new StyleContext.
     */
    ShapeReaderContext(SourceStream sourceStream, LoadOptions2 loadOptions2, DocumentContext documentContext) throws Exception {
        zipPackage = new ZipPackage(sourceStream);
        binaryData = new ByteBuffer<byte[]>();
        fontRegistry = new Stack2<CellNode>();
        firstPass = true;
        styleRegistry = new ConnectorMap<StyleDef>();
        scaleFactor = 1.0;
        imageScale = 1.0;
        idRegistry = new StringSet<String>();
        attributeMap = new HashMap<String, String>();
        settings = loadOptions2;
        document = documentContext;
        initialize();

        SignatureSource signatureSource;
        PackageEntry packageEntry;
        // Signatures are verified only when the package has the signature part; their results go
        // into the document's signature collection, with warnings sent to the load options'
        // report.
        if ((packageEntry = zipPackage.findEntry("/META-INF/documentsignatures.xml")) != null) {
            ByteStream byteStream = packageEntry.openStream();
            signatureSource = new SignatureSource(zipPackage);
            SignatureVerifier.verify(byteStream, signatureSource, document.getSignatures(), loadOptions2.getReport());
        }
    }

    /**
     * Resets all per-read state and puts the target document into a fixed starting state: unit
     * value 1134, settings disabled, items cleared and default property 1470 set to false.
     */
    private void initialize() {
        contentStack = new ArrayList<ParagraphNode>();
        formatter = new Formatter();
        styleContext = new StyleContext(this);
        graphicStyles = new GraphicStyleSet();
        sectionIndex = 0;
        depth = -1;
        frameDepth = -1;
        frameWidth = Double.NaN;
        frameHeight = Double.NaN;

        this.document.getDocumentSettings().unitValue = 1134;
        this.document.getDocumentSettings().setEnabled(false);
        this.document.getItems().clear();
        this.document.getDefaultStyles().getProperties().set(1470, false);
        // The formatter indexes are cleared before styleContext.initialize runs, and the style
        // context is set up last, after the document has been reset.
        formatter.clearIndexes();

        styleContext.initialize();
    }
}
