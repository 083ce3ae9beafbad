/*
 * Loads an OpenDocument drawing from either a single flat XML file or a zip package, checks its
 * mimetype against the requested mode, and gives shape handlers access to its pages, styles,
 * embedded objects and metadata. tryLoadDocument is the static probe. It tries the flat XML form
 * first and then the archive, and on success it fills the given loader with page size, document
 * kind and the kept document or archive. loadDocument runs that probe on this instance and then
 * loadPages, which collects the draw:page elements and builds the ordered style list that every
 * later lookup searches. Page and object reading hand XML elements, together with this loader, to
 * handlers from OdfNodeHandlerFactory.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.opendocument;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ShapeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.odf.OdfDrawElementFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.odf.OdfNodeHandlerFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.pathdata.ShapeAttributeParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.OdfLineShapeHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.archive.OdfArchive;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes.XmlAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes.XmlAttributeCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes.XmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes.XmlNodeList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes.XmlNamespaceManager;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.model.RenderParams;
import com.belvovio.metadata.internal.c.a.pd.internal.model.OdfNodeBase;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.OdfNode;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.OdfShapeCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.OdfPolyShape;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.LineReader;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/**
 * Query methods rely on loadDocument having run, because styleNodes and drawNodes stay null until
 * loadPages assigns them.
 */
public class OdgDocumentLoader {
    private static final String StylesFileName = "styles.xml";
    private static final String ContentFileName = "content.xml";
    private static final String StyleNamespace = "urn:oasis:names:tc:opendocument:xmlns:style:1.0";
    private static final String StyleElementName = "style";
    private static final String OfficeNamespace = "urn:oasis:names:tc:opendocument:xmlns:office:1.0";
    private static final String OfficePrefix = "office";
    /**
     * Open package kept after a successful zip probe. It is set only by the zip path and stays
     * null for the flat XML form, so openEntry works only for zip documents.
     */
    private OdfArchive archive;
    /**
     * Embedded objects already loaded by getObject, keyed by the name exactly as passed in; only
     * the search trims it.
     */
    private final Dictionary2<String, OdfShapeCollection> objectCache = new Dictionary2<String, OdfShapeCollection>();

    public RenderParams getLayout() {
        return this.layout;
    }

    public void setLayout(RenderParams value) {
        this.layout = value;
    }

    /**
     * The draw:page elements of the content document, one per page; null until loadPages runs.
     */
    private XmlNodeList drawNodes;

    /**
     * Children of office:styles from styles.xml, followed by children of office:automatic-styles
     * from content.xml. First-match lookups therefore prefer a styles.xml entry when a name occurs
     * in both.
     */
    private ObjectList<XmlElement> styleNodes;
    private int documentKind;// 0 - zip, 1 - xml
    /**
     * The whole parsed document for the flat XML form; openXmlPart returns it for every part name.
     */
    private XmlDocument contentDocument;
    private RenderParams layout;
    /**
     * Page size in hundredths of an inch, set by the probe; zero until then.
     */
    private int pageWidth;
    private int pageHeight;

    public int getPageWidth() {
        return this.pageWidth;
    }

    public int getPageHeight() {
        return this.pageHeight;
    }

    /**
     * Zero until pages have been loaded.
     */
    public int getPageCount() {
        return (drawNodes != null) ? drawNodes.size() : 0;
    }


    public OdgDocumentLoader() {
    }

    /**
     * Builds the node for one page element. Returns null when no pages are loaded or the index is
     * past the last page, and an empty array when the element has no factory node or no handler.
     * The page node has no parent and is filled by its handler, which receives this loader.
     */
    public OdfNode[] getPageObjects(int index) {
        if (drawNodes == null) {
            return null;
        }
        if (drawNodes.size() - 1 < index) {
            return null;
        }
        ObjectList<OdfNode> result = new ObjectList<OdfNode>();
        XmlElement drawNode = drawNodes.get(index);
        OdfNode node = OdfDrawElementFactory.create(drawNode.getName(), null);
        if (node != null) {
            ShapeConverter handler = OdfNodeHandlerFactory.getHandler(node);
            if (handler != null) {
                handler.load(this, node, drawNode);
                result.addItem(node);
            }
        }

        return result.toArray(new OdfNode[0]);
    }

    /**
     * Converts each element of the list into a node under parentNode and appends it to result in
     * document order. Elements of node type 3 always become an OdfPolyShape, while the others go
     * through the factory by element name. Elements that get no node or no handler are dropped
     * silently.
     */
    public void readObjects(XmlNodeList nodes, ObjectList<OdfNode> result, OdfNode parentNode) {
        for (XmlElement node : nodes) {
            OdfNode activityNode =
                    node.getNodeType() == 3
                            ? new OdfPolyShape()
                            : OdfDrawElementFactory.create(node.getName(), parentNode);

            if (activityNode != null) {
                ShapeConverter handler = OdfNodeHandlerFactory.getHandler(activityNode);
                if (handler != null) {
                    handler.load(this, activityNode, node);
                    result.addItem(activityNode);
                }
            }
        }
    }

    /**
     * Probe that returns whether the stream holds a drawing of the requested mode; on success with
     * a non-null callback, it stores page size, kind and source in that callback. The flat XML
     * form is tried first, and the stream is opened as an archive only if that fails.
     */
    public static boolean tryLoadDocument(DataStream stream, long mode, OdgDocumentLoader callback) {

        if (tryLoadXmlDocument(stream, mode, callback)) {
            return true;
        }

        OdfArchive archive = new OdfArchive(stream);
        try {
            final String mimetype_entry = "mimetype";
            if (!archive.isValid()) {
                return false;
            }

            // A package is considered only if it has styles.xml or content.xml, plus a mimetype
            // entry.
            boolean isValid = archive.hasEntry(StylesFileName) || archive.hasEntry(ContentFileName);

            isValid = isValid && archive.hasEntry(mimetype_entry);
            if (!isValid) {
                return false;
            }

            MemoryStream2 memory = archive.openEntry(mimetype_entry);
            String mimeString;
            try {
                CodePageEncoding encoding = CodePageEncoding.getUtf8();
                // The mimetype entry is read as UTF-8 and must equal the expected string exactly,
                // so any surrounding whitespace makes the check fail.
                mimeString = encoding.getString(memory.toArray());
            } finally {
                memory.dispose();
            }

            // mode picks the expected mimetype: 2097152 asks for the graphics template, 131072 for
            // the graphics document, and any other value rejects the package.
            switch ((int) mode) {
                case 2097152:
                    isValid = "application/vnd.oasis.opendocument.graphics-template".equals(mimeString);
                    break;
                case 131072:
                    isValid = "application/vnd.oasis.opendocument.graphics".equals(mimeString);
                    break;
                default:
                    isValid = false;
                    break;
            }

            if (isValid) {
                float fPageWidth = 0, fPageHeight = 0;
                float[] pageWidthContainer = {0.0f};
                float[] pageHeightContainer = {0.0f};

                // Page size is read only when styles.xml exists; without that entry the check
                // passes and both sizes stay 0.
                isValid = !archive.hasEntry(StylesFileName) ||
                        readPageSize(archive, pageWidthContainer, pageHeightContainer);
                // cm to hundredths of an inch
                fPageWidth = pageWidthContainer[0];
                fPageHeight = pageHeightContainer[0];
                if (callback != null) {
                    // Worked example: 21.0 cm times 39.4 is 827.4, which rounds to 827; 29.7 cm
                    // gives 1170.18, which rounds to 1170.
                    callback.pageWidth = TypeCast.floatToInt(MathUtils.round(fPageWidth * 39.4f));
                    callback.pageHeight = TypeCast.floatToInt(MathUtils.round(fPageHeight * 39.4f));
                    callback.documentKind = 0;
                    // The loader later reads content.xml, styles.xml and meta.xml from this
                    // archive, so handing it over keeps it open.
                    callback.archive = archive;
                }
            }

            return isValid;
        } finally {
            // The archive is closed here unless the callback holds a reference to it in archive.
            if (callback == null || callback.archive != archive) {
                archive.close();
            }
        }
    }

    /**
     * Checks for the single-file XML form. The text must start with the XML declaration and its
     * first tag must be office:document; only then is the whole stream parsed. Any exception,
     * including a missing xmlns:office or mimetype attribute, yields false, and the finally block
     * rewinds the stream.
     */
    private static boolean tryLoadXmlDocument(DataStream stream, long mode, OdgDocumentLoader callback) {
        boolean isValid = false;
        long rollBackPosition = 0;
        try {
            long currentPosition = stream.getPosition();
            // 0x3c : < & 0x3f: ?
            long[] result = {currentPosition};
            if (!matchToken(stream, "<?xml version=", true, result)) {
                isValid = false; //not xml
                return false;
            }

            // The search starts at the byte position just after the declaration token, which
            // matchToken stored in result.
            if (!matchToken(stream, "<office:document", false, result))
            {
                isValid = false; //not odf xml
                return false;
            }

            XmlDocument contentDocument = null;
            float fPageWidth = 0, fPageHeight = 0;

            // matchToken has already restored the stream, so this is the starting position the
            // finally block returns to after load consumes the stream.
            rollBackPosition = stream.getPosition();

            contentDocument = new XmlDocument();
            contentDocument.setResolver(null);
            contentDocument.load(stream);
            // The second child of the parsed document is taken as the office:document root.
            XmlElement documentNode = contentDocument.getChildElements().get(1);

            if (documentNode == null ||
                    !OfficeNamespace.equals(documentNode.getAttributes().get("xmlns:office").getValue())) {
                return false;
            }

            String mimeType = documentNode.getAttributes().get(OfficePrefix + ":mimetype").getValue();

            switch ((int) mode) {
                case 2097152:
                    if (!"application/vnd.oasis.opendocument.graphics-template".equals(mimeType)) {
                        return false;
                    }
                    break;
                case 131072:
                    if (!"application/vnd.oasis.opendocument.graphics".equals(mimeType)) {
                        return false;
                    }
                    break;
                default:
                    isValid = false;
                    return false;
            }

            float[] pageWidthContainer = {0.0f};
            float[] pageHeightContainer = {0.0f};

            // A missing page-layout-properties element makes the probe fail, but the A4 defaults
            // are still copied into the callback below.
            isValid = readPageSizeFromXml(contentDocument, pageWidthContainer, pageHeightContainer);
            fPageWidth = pageWidthContainer[0];
            fPageHeight = pageHeightContainer[0];

            if (callback != null) {
                // cm to hundredths of an inch
                callback.pageWidth = TypeCast.floatToInt(MathUtils.round(fPageWidth * 39.4f));
                callback.pageHeight = TypeCast.floatToInt(MathUtils.round(fPageHeight * 39.4f));
                callback.documentKind = 1;
                callback.contentDocument = contentDocument;
            }
        } catch (Throwable ex) {
            isValid = false;
        } finally {
            stream.setPosition(rollBackPosition);
        }
        return isValid;
    }

    /**
     * Success is judged by the state the probe left rather than by its return value. With kind 0,
     * the default, and no archive, nothing was loaded and false is returned; otherwise pages and
     * styles are read.
     */
    public final boolean loadDocument(DataStream stream, long mode) {
        tryLoadDocument(stream, mode, this);
        if (this.documentKind == 0 && this.archive == null) {
            return false;
        }

        return this.loadPages();
    }

    /**
     * Gathers attributes for the named style and its parents into items. The style prefix is bound
     * in a namespace manager built from the name table of the first style node's document. With no
     * style nodes, nothing is added.
     */
    public void collectStyleItems(String name, ObjectList<XmlAttribute> items, int depth) {

        if (styleNodes.size() > 0) {
            XmlNamespaceManager nsm = new XmlNamespaceManager(styleNodes.get_Item(0).getOwnerDocument().getNameTable());
            nsm.addNamespace(StyleElementName, StyleNamespace);
            this.collectStyleChain(name, items, nsm, depth);
        }
    }

    /**
     * Returns the first style node in load order whose attribute equals value, or null when none
     * matches.
     */
    public XmlElement findStyle(String attribute, String value) {
        for (XmlElement node : styleNodes) {
            String attrValue = ShapeAttributeParser.readAttribute(node.getAttributes(), attribute);
            if (StringHelper.equalsNullSafe(attrValue, value)) {
                return node;
            }
        }

        return null;
    }

    /**
     * Loads the element whose draw:name matches as a shape collection once, then serves it from
     * the cache. Names that are not found return null and are not cached, so each such call scans
     * the style list again. A missing handler for the collection type throws.
     */
    public OdfShapeCollection getObject(String objectName) {
        if (!objectCache.containsKey(objectName)) {
            XmlElement node = findDrawNode(objectName);
            if (node != null) {
                OdfShapeCollection group = new OdfShapeCollection(null);
                ShapeConverter handler = OdfNodeHandlerFactory.getHandler(group);
                if (handler == null) {
                    throw new ArgumentNullException("OdObjectReader");
                }
                handler.load(this, group, node);
                this.objectCache.addItem(objectName, group);
                return group;
            } else {
                return null;
            }
        } else {
            return this.objectCache.get_Item(objectName);
        }
    }

    public MemoryStream2 openEntry(String name) {
        return archive.openEntry(name);
    }

    /**
     * For a package, the second office:* element of meta.xml is used, which requires at least two
     * matches. For the flat form, the first office:meta element of the content document is used.
     * The chosen element is loaded into a fresh node by OdfLineShapeHandler; when the package
     * check finds too few matches, the empty node is returned.
     */
    public OdfNodeBase readMetadata() {
        OdfNodeBase metadata = new OdfNodeBase(null);
        XmlNodeList nodes;
        if (this.documentKind == 0) {
            nodes = selectNodes(archive, "meta.xml", OfficePrefix, OfficeNamespace, "//" + OfficePrefix + ":*");
            if (nodes.size() < 2) {
                return metadata;
            }
        } else {
            nodes = selectNodes(this.contentDocument, OfficePrefix, OfficeNamespace, "//" + OfficePrefix + ":meta");
        }
        if (nodes != null) {
            new OdfLineShapeHandler().load(this, metadata, nodes.get(this.documentKind == 0 ? 1 : 0));
        }

        return metadata;
    }

    /**
     * Returns the parsed part, or null when the package lacks it. For the flat XML form, the one
     * document stands for every part name.
     */
    private XmlDocument openXmlPart(String fileName) {

        if (this.documentKind == 1) {
            return this.contentDocument;
        }

        if (archive.hasEntry(fileName)) {
            MemoryStream2 stream = archive.openEntry(fileName);
            try {
                // The resolver is cleared before loading, here and in every other parse in this
                // class.
                XmlDocument document = new XmlDocument();
                document.setResolver(null);
                document.load(stream);
                return document;
            } finally {
                stream.dispose();
            }
        } else {
            return null;
        }
    }

    /**
     * Pages are selected before styles are loaded. Returns true when at least one draw:page
     * exists.
     */
    private boolean loadPages() {
        XmlDocument contentDocument = openXmlPart(ContentFileName);
        drawNodes = selectNodes(contentDocument, "draw", "urn:oasis:names:tc:opendocument:xmlns:drawing:1.0", "//draw:page");

        loadStyles();

        return drawNodes.size() > 0;
    }

    private XmlElement findDrawNode(String objectName) {
        objectName = StringHelper.trim(objectName);
        for (XmlElement node : styleNodes) {
            String attrValue = ShapeAttributeParser.readAttribute(node.getAttributes(), "draw:name");
            if (StringHelper.equalsNullSafe(attrValue, objectName)) {
                return node;
            }
        }
        return null;
    }

    /**
     * The field is replaced with a fresh list, so repeated loads do not accumulate. The local
     * XmlNodeList of the same name shadows the field in this method.
     */
    private void loadStyles() {
        styleNodes = new ObjectList<XmlElement>();
        XmlNodeList styleNodes = null;

        XmlDocument stylesDocument = openXmlPart(StylesFileName);
        if (stylesDocument != null) {
            styleNodes = selectNodes(stylesDocument, OfficePrefix, OfficeNamespace, "//" + OfficePrefix + ":styles");
            this.addStyleNodes(styleNodes);
        }

        // In the flat XML form this returns the same document as the styles query above, so both
        // queries run against it.
        XmlDocument contentDocument = openXmlPart(ContentFileName);
        styleNodes = selectNodes(contentDocument, OfficePrefix, OfficeNamespace, "//" + OfficePrefix + ":automatic-styles");
        this.addStyleNodes(styleNodes);

        // collect default styles
        ObjectList<XmlAttribute> styleItems = new ObjectList<XmlAttribute>();
        // The style named textbody and its parents, collected at depth 1, feed the default layout.
        this.collectStyleItems("textbody", styleItems, 1);
        this.layout = PointF.build(styleItems, null, this);
    }

    /**
     * Appends the child elements of each container element in order; a null or empty list adds
     * nothing.
     */
    private void addStyleNodes(XmlNodeList styles) {
        if ((styles != null) && (styles.size() > 0)) {
            for (XmlElement styleList : styles) {
                for (int i = 0; i < styleList.getChildElements().size(); i++) {
                    XmlElement node = styleList.getChildElements().get(i);
                    this.styleNodes.addItem(node);
                }
            }
        }
    }

    /**
     * Reads the first page-layout-properties element of styles.xml with lengths in cm, and
     * succeeds only if both are positive. The else branch sets A4, 21 x 29.7 cm, when the package
     * has no styles.xml.
     */
    private static boolean readPageSize(OdfArchive odf, float[] fWidth, float[] fHeight) {
        fWidth[0] = 0;
        fHeight[0] = 0;
        if (odf.hasEntry(StylesFileName)) {
            XmlNodeList styles = selectNodes(odf, StylesFileName, StyleElementName, StyleNamespace, "//style:page-layout-properties");
            if ((styles == null) || (styles.size() <= 0)) {
                return false;
            }
            fWidth[0] = ShapeAttributeParser.readLengthAttribute(styles.get(0).getAttributes(), "fo:page-width", "cm");
            fHeight[0] = ShapeAttributeParser.readLengthAttribute(styles.get(0).getAttributes(), "fo:page-height", "cm");
        }
        else {
            //default page is A4
            fWidth[0] = (float) 21.0; // cm
            fHeight[0] = (float)29.7; //cm
        }

        return (fWidth[0] > 0) && (fHeight[0] > 0);
    }

    /**
     * Works like readPageSize but on an already parsed document. The A4 defaults stay in place
     * when no layout element exists, though false is returned in that case.
     */
    private static boolean readPageSizeFromXml(XmlDocument document, float[] fWidth, float[] fHeight) {
        fWidth[0] = (float) 21.0; // cm, A4 by default
        fHeight[0] = (float) 29.7;
        XmlNodeList styles = selectNodes(document, StyleElementName, StyleNamespace, "//style:page-layout-properties");
        if ((styles == null) || (styles.size() <= 0)) {
            return false;
        }

        fWidth[0] = ShapeAttributeParser.readLengthAttribute(styles.get(0).getAttributes(), "fo:page-width", "cm");
        fHeight[0] = ShapeAttributeParser.readLengthAttribute(styles.get(0).getAttributes(), "fo:page-height", "cm");
        return (fWidth[0] > 0) && (fHeight[0] > 0);
    }

    /**
     * Parses one package entry and runs the query on it, disposing the entry stream even if
     * parsing throws.
     */
    private static XmlNodeList selectNodes(OdfArchive archive, String fileName, String localName, String namespace, String xpath) {
        MemoryStream2 stream = archive.openEntry(fileName);
        try {
            return selectNodes(stream, localName, namespace, xpath);
        } finally {
            stream.dispose();
        }
    }

    private static XmlNodeList selectNodes(DataStream s, String localName, String namespace, String xpath) {
        XmlDocument doc = new XmlDocument();
        doc.setResolver(null);
        doc.load(s);
        return selectNodes(doc, localName, namespace, xpath);
    }

    /**
     * Binds localName as the prefix for namespace so the XPath can use it; a null document or
     * navigator gives null.
     */
    private static XmlNodeList selectNodes(XmlDocument doc, String localName, String namespace, String xpath) {
        if ((doc != null) && (doc.getNavigator() != null)) {
            XmlNamespaceManager nsm = new XmlNamespaceManager(doc.getNameTable());
            nsm.addNamespace(localName, namespace);
            return doc.getNavigator().selectNodes(xpath, nsm);
        }
        return null;
    }

    /**
     * Finds the first style whose style:name equals name and which has a style:* child, then adds
     * that child's attributes that are not yet in items by name, so values gathered from a derived
     * style win over its parents. Example: A has fo:color red and parent B, and B has fo:color
     * blue and fo:font-size; the result holds red and the font size. It then recurses into the
     * parent and stops scanning.
     */
    private void collectStyleChain(String name, ObjectList<XmlAttribute> items, XmlNamespaceManager nsm, int depth) {
        final String nodeAttrName = "style:name";

        for (XmlElement styleNode : styleNodes) {
            String value = ShapeAttributeParser.readAttribute(styleNode.getAttributes(), nodeAttrName);
            if (StringHelper.equalsNullSafe(value, name)) {
                XmlAttributeCollection attributes = null;
                // Only the first property child is read; its attributes are the style's values.
                XmlNodeList props = styleNode.selectNodes("style:*", nsm);
                if (props != null && props.size() > 0) {
                    attributes = props.get(0).getAttributes();
                }

                if (attributes != null) {
                    // copy new attributes
                    final int count = attributes.size();
                    for (int i = 0; i < count; i++) {
                        // add new item
                        final String attrName = attributes.get(i).getName();
                        boolean attrExists = false;
                        for (XmlAttribute item : items) {
                            if (StringHelper.equalsNullSafe(attrName, item.getName())) {
                                attrExists = true;
                                break;
                            }
                        }
                        if (!attrExists) {
                            items.addItem(attributes.get(i));
                            // Each time a new attribute is kept, all attributes of the style's
                            // descendants are appended, without the name check.
                            this.collectChildStyles(styleNode, items, depth);
                        }
                    }
                    String parentName = ShapeAttributeParser.readAttribute(styleNode.getAttributes(), "style:parent-style-name");
                    if (!StringHelper.isNullOrEmpty(parentName)) {
                        this.collectStyleChain(parentName, items, nsm, depth);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Appends the attributes of every descendant of node, depth-first and without checking for
     * duplicates. A child with null attributes is skipped along with its subtree, and
     * text:list-style children and their subtrees are skipped unless depth is 2. depth is passed
     * down unchanged.
     */
    private void collectChildStyles(XmlElement node, ObjectList<XmlAttribute> items, int depth) {
        for (XmlElement child : node.getChildElements()) {
            if (child.getAttributes() == null) {
                continue;
            }
            if (depth == 2 || !("text:list-style".equals(child.getName()))) {
                for (XmlAttribute attribute : child.getAttributes()) {
                    items.addItem(attribute);
                }
                this.collectChildStyles(child, items, depth);
            }
        }
    }

    // Skips to the first name character at the given byte position and compares the token there;
    // the byte position after the read chars is stored back, the stream position is restored.
    private static boolean matchToken(DataStream stream, String token, boolean mustBeToken, long[] bytePositionRef) {
        long startPosition = stream.getPosition();
        long bytePosition = bytePositionRef[0];
        boolean retval = false;
        try {

            stream.setPosition(bytePositionRef[0]);

            CodePageEncoding encoding = CodePageEncoding.getUtf8();
            LineReader r = new LineReader(stream, encoding);

            int charCount = 1;
            int readBufferStart = 0;

            char firstChar = token.charAt(0);

            char[] buffer = new char[token.length()];

            // Characters that are neither name characters nor the token's first character are
            // skipped. With mustBeToken, any other name character seen first fails; otherwise
            // scanning goes on. Only the first occurrence of the first character is compared: the
            // rest of the token is read in one call, and a mismatch returns false.
            while (true) {
                int readCount = r.read(buffer, readBufferStart, charCount);
                if (readCount != charCount) {
                    return false;
                }

                // Each read is re-measured as UTF-8 bytes to advance bytePosition; for example,
                // reading the 14 ASCII characters of the declaration token adds 14 bytes.
                int readMemory = encoding.getByteCount(buffer, readBufferStart, charCount);
                bytePosition += readMemory;

                if (readBufferStart != 0) {
                    retval = StringHelper.equalsNullSafe(StringHelper.fromChars(buffer), token);
                    return retval;
                } else {
                    final char currentChar = buffer[0];
                    if (isXmlNameChar(currentChar) || currentChar == firstChar) {

                        if (currentChar != firstChar) {
                            if (mustBeToken) {
                                return false;
                            } else {
                                // continue searching
                                continue;
                            }
                        }
                        readBufferStart = 1;
                        charCount = token.length() - 1;
                    }
                }
            }
        } catch (Throwable e) {

        } finally {
            // Runs on every exit, so the caller always gets the advanced byte position and the
            // stream is left where it was found; a read error leaves retval false.
            bytePositionRef[0] = bytePosition;
            stream.setPosition(startPosition);
        }
        return retval;
    }

    /**
     * A name character per CharUtils is a letter, a digit, a name symbol or a name mark.
     */
    private static boolean isXmlNameChar(char value) {
        return CharUtils.isLetter(value) || CharUtils.isDigit(value) || CharUtils.isNameSymbol
                (value) || CharUtils.isNameMark(value);
    }
}
