/*
 * Detects and reads OpenDocument graphics documents, given either as a zip package or as one flat
 * XML document, and checks the declared mimetype against the requested format id. loadFrom runs
 * the detection, which sets the page size, the content kind and either the package or the parsed
 * flat document. It then collects the draw:page nodes and a flat list of style nodes. It must run
 * before the page, style, object and metadata methods, which all read that shared state. Page
 * items are created by ObjectFactory and filled by loaders from LoaderRegistry, which receive this
 * reader and can call back into its public methods.
 */
package com.belvovio.metadata.internal.c.a.i.internal.opendocument;

import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.OdObject;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.DocumentMetadata;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.DocumentObject;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.Band;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.GraphicObject;
import com.belvovio.metadata.internal.streams2.imageloadoptions.ImageLoadOptions;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.streams2.internal.objectloading.LoaderRegistry;
import com.belvovio.metadata.internal.streams2.internal.objectloading.ObjectFactory;
import com.belvovio.metadata.internal.streams2.internal.parsing.StyleParser;
import com.belvovio.metadata.internal.streams2.internal.parsing.SvgParser;
import com.belvovio.metadata.internal.streams2.internal.packaging.ManifestEntry;
import com.belvovio.metadata.internal.streams2.internal.packaging.OdPackage;
import com.belvovio.metadata.internal.streams2.internal.meta.MetaParser;
import com.belvovio.metadata.internal.streams2.internal.readers.QrSymbol;
import com.belvovio.metadata.internal.streams2.internal.zip.ZipArchive;
import com.belvovio.metadata.internal.streams2.internal.helpers.CharUtils;
import com.belvovio.metadata.internal.streams2.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.streams2.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.streams2.internal.text.Encoding;
import com.belvovio.metadata.internal.streams2.internal.xml.SeriesGroup;
import com.belvovio.metadata.internal.streams2.internal.xml.TextValue;
import com.belvovio.metadata.internal.streams2.internal.xml.XmlAttribute;
import com.belvovio.metadata.internal.streams2.internal.xml.XmlAttributes;
import com.belvovio.metadata.internal.streams2.internal.xml.XmlDocument;
import com.belvovio.metadata.internal.streams2.internal.xml.XmlNamespaceManager;
import com.belvovio.metadata.internal.streams2.internal.xml.XmlNode;
import com.belvovio.metadata.internal.streams2.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.streams2.system.Disposable;
import com.belvovio.metadata.internal.streams2.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.streams2.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;
import com.belvovio.metadata.internal.streams2.system.io.TextStreamReader;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class OdDocumentReader {
    /**
     * Set only on the zipped path of detectAndLoad.
     */
    private OdPackage archive;
    /**
     * Graphic objects already loaded by getObjectByName, keyed by the name exactly as passed in.
     * Lookups that find nothing are not stored.
     */
    private final ItemMap<String, GraphicObject> objectCache;
    /**
     * Result of the //draw:page query. It is null until loadDrawPages runs, and getPageCount and
     * loadPageItems treat null as no pages.
     */
    private TextValue drawPages;
    /**
     * Children of office:styles followed by children of office:automatic-styles. Every style and
     * name lookup scans this list linearly, so the first node with a matching name wins. It is
     * null until loadStyles runs, so style lookups need loadFrom first.
     */
    private ObjectList<XmlNode> styleNodes;
    // 0: zipped package, 1: flat XML document
    private int contentKind;
    /**
     * The whole parsed document when contentKind is 1; readXmlPart returns it for every part name.
     */
    private XmlDocument flatDocument;
    /**
     * Its password, if present, is passed to detectAndLoad to open the package.
     */
    private final ImageLoadOptions loadOptions;
    /**
     * Built in loadStyles from the collected "textbody" style; the setter lets callers replace it.
     */
    private DocumentObject rootObject;
    /**
     * Page size in centimetres times 39.4, then rounded. For example, a 21.0 cm width gives 827.4
     * before rounding. Both stay zero until a format is detected.
     */
    private int pageWidth;
    private int pageHeight;

    public OdDocumentReader(LoadOptions2 options) {
        this.objectCache = new ItemMap();
        // The cast options are kept so that loadFrom can hand them to detectAndLoad.
        this.loadOptions = (ImageLoadOptions)ObjectConverter.castTo(options, ImageLoadOptions.class);
    }

    public DocumentObject getRootObject() {
        return this.rootObject;
    }

    public void setRootObject(DocumentObject rootObject) {
        this.rootObject = rootObject;
    }

    public int getPageWidth() {
        return this.pageWidth;
    }

    public int getPageHeight() {
        return this.pageHeight;
    }

    /**
     * Returns 0 before loading.
     */
    public int getPageCount() {
        return this.drawPages != null ? this.drawPages.getCount() : 0;
    }

    /**
     * Parses META-INF/manifest.xml into one entry per manifest:file-entry; a package without a
     * manifest yields an empty list. Encryption details come from the first nested algorithm and
     * key-derivation nodes.
     */
    public static ObjectList<ManifestEntry> readManifest(ZipArchive zipArchive) {
        if (!zipArchive.containsEntry("META-INF/manifest.xml")) {
            return new ObjectList();
        } else {
            Stream2 manifestStream = zipArchive.openEntry("META-INF/manifest.xml");
            // Parsing starts from the first byte of the entry.
            manifestStream.setPosition(0L);
            XmlDocument manifestDocument = new XmlDocument();
            manifestDocument.setResolver((SeriesGroup)null);
            manifestDocument.load(manifestStream);
            TextValue fileEntries = selectXPath(manifestDocument, "manifest", "urn:oasis:names:tc:opendocument:xmlns:manifest:1.0", "//manifest:file-entry");
            ObjectList entries = new ObjectList();
            // A separate namespace manager is needed because selectXPath keeps its own manager
            // local. The relative selectSingleNode queries below need the manifest prefix
            // registered here.
            XmlNamespaceManager namespaceManager = new XmlNamespaceManager(manifestDocument.getNameTable());
            namespaceManager.addNamespace("manifest", "urn:oasis:names:tc:opendocument:xmlns:manifest:1.0");
            Iterator iterator = fileEntries.iterator();

            try {
                while (true) {
                    if (!iterator.hasNext()) {
                        return entries;
                    }

                    XmlNode fileEntry = (XmlNode)iterator.next();
                    ManifestEntry entry = new ManifestEntry();
                    entry.setFullPath(SvgParser.getAttributeValue(fileEntry.getAttributes(), "manifest:full-path"));
                    XmlNode encryptionData = fileEntry.selectSingleNode(".//manifest:encryption-data", namespaceManager);
                    if (encryptionData != null) {
                        XmlNode algorithm = encryptionData.selectSingleNode(".//manifest:algorithm", namespaceManager);
                        XmlNode keyDerivation = encryptionData.selectSingleNode(".//manifest:key-derivation", namespaceManager);
                        // Set unconditionally, so an entry with encryption-data is marked
                        // encrypted with this algorithm even when its algorithm or key-derivation
                        // node is absent.
                        entry.setAlgorithm("aes256");
                        if (algorithm != null) {
                            entry.setInitializationVector(SvgParser.getAttributeValue(algorithm.getAttributes(), "manifest:initialisation-vector"));
                        }

                        if (keyDerivation != null) {
                            // The count is read as a float with an empty unit and then converted
                            // to int.
                            entry.setIterationCount(ObjectConverter.floatToInt(SvgParser.getFloatAttribute(keyDerivation.getAttributes(), "manifest:iteration-count", "")));
                            entry.setSalt(SvgParser.getAttributeValue(keyDerivation.getAttributes(), "manifest:salt"));
                        }

                        entry.setEncrypted(true);
                    }

                    entries.addItem(entry);
                }
            } finally {
                // Runs on every exit, including the return inside the loop; the iterator is
                // disposed only if it is Disposable.
                if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }

            }
        }
    }

    /**
     * Returns null when no pages are loaded or pageIndex is past the last page. Otherwise it
     * returns an array holding at most the one object created for the page node. That array is
     * empty when the factory knows no type for the node name or no loader is registered. The
     * loader receives this reader, so it can fill the page through readChildren.
     */
    public OdObject[] loadPageItems(int pageIndex) {
        if (this.drawPages == null) {
            return null;
        } else if (this.drawPages.getCount() - 1 < pageIndex) {
            return null;
        } else {
            ObjectList items = new ObjectList();
            XmlNode pageNode = this.drawPages.getItem(pageIndex);
            OdObject pageObject = ObjectFactory.create(pageNode.getName(), (OdObject)null);
            if (pageObject != null) {
                QrSymbol loader = LoaderRegistry.getLoader(pageObject);
                if (loader != null) {
                    loader.load(this, pageObject, pageNode);
                    items.addItem(pageObject);
                }
            }

            return (OdObject[])items.toArray(new OdObject[0]);
        }
    }

    /**
     * Turns each node into an object appended to items in document order. Text nodes become Band
     * objects; other nodes are created by element name, with parent as their parent. Nodes with no
     * factory type or no registered loader are dropped silently. Loaders get this reader, so they
     * can call back here for nested elements.
     */
    public void readChildren(TextValue nodes, ObjectList<OdObject> items, OdObject parent) {
        Iterator iterator = nodes.iterator();

        try {
            while (iterator.hasNext()) {
                XmlNode node = (XmlNode)iterator.next();
                // node type 3 is a text node
                Object item = node.getNodeType() == 3 ? new Band() : ObjectFactory.create(node.getName(), (OdObject)parent);
                if (item != null) {
                    QrSymbol loader = LoaderRegistry.getLoader((OdObject)item);
                    if (loader != null) {
                        loader.load(this, (OdObject)item, node);
                        items.addItem((OdObject)item);
                    }
                }
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }

    }

    /**
     * Returns true when the stream is an OpenDocument graphics document matching formatId. A
     * non-null reader also receives the page size, the content kind and the source. The flat XML
     * check runs first. A zip then matches only if it holds styles.xml or content.xml, has a
     * mimetype entry, and that mimetype equals the one formatId requires. Any other format id
     * fails.
     */
    public static boolean detectAndLoad(Stream2 stream, long formatId, OdDocumentReader reader, LoadOptions2 options) {
        // checkXmlFormat resets the stream position in its finally block: to 0 on an early miss,
        // otherwise to where it started.
        if (checkXmlFormat(stream, formatId, reader)) {
            return true;
        } else {
            ZipArchive zipArchive = new ZipArchive(stream);

            try {
                if (!zipArchive.isZipFile()) {
                    return false;
                } else {
                    ObjectList manifestEntries = readManifest(zipArchive);
                    ImageLoadOptions imageOptions = (ImageLoadOptions)ObjectConverter.castTo(options, ImageLoadOptions.class);
                    // Without image options, the package is opened with an empty password.
                    String password = imageOptions != null ? imageOptions.getPassword() : StringHelper.empty;
                    // Cleared once the package is handed to the reader; otherwise the finally
                    // block closes it.
                    boolean closePackage = true;
                    OdPackage odPackage = new OdPackage(zipArchive, manifestEntries, password);

                    boolean result;
                    try {
                        boolean hasStyles = zipArchive.containsEntry("styles.xml");
                        // True only when neither main part exists; such a zip is rejected below.
                        boolean hasNoParts = !hasStyles && !zipArchive.containsEntry("content.xml");
                        boolean hasMimeType = zipArchive.containsEntry("mimetype");
                        if (!hasNoParts && hasMimeType) {
                            Stream2 mimeTypeStream = zipArchive.openEntry("mimetype");

                            String mimeType;
                            try {
                                mimeTypeStream.setPosition(0L);
                                // At most 100 bytes of the mimetype entry are decoded as UTF-8 and
                                // compared exactly, so any extra trailing byte fails the match.
                                byte[] bytes = new byte[(int)Math.min(100L, mimeTypeStream.getLength())];
                                mimeTypeStream.read(bytes, 0, bytes.length);
                                mimeType = Encoding.getUtf8().getString(bytes);
                            } finally {
                                mimeTypeStream.dispose();
                            }

                            // Each supported format id requires one exact mimetype. A mismatch
                            // returns before the reader is changed.
                            switch ((int)formatId) {
                                case 131072:
                                    if (!"application/vnd.oasis.opendocument.graphics".equals(mimeType)) {
                                        return false;
                                    }
                                    break;
                                case 2097152:
                                    if (!"application/vnd.oasis.opendocument.graphics-template".equals(mimeType)) {
                                        return false;
                                    }
                                    break;
                                default:
                                    return false;
                            }

                            float[] width = new float[]{0.0F};
                            float[] height = new float[]{0.0F};
                            // Without styles.xml, detection succeeds but width and height stay 0,
                            // so the reader gets a zero page size.
                            if (!hasStyles) {
                                result = true;
                            } else {
                                // False here when no positive page size is declared, but the
                                // reader fields below are still set.
                                result = readPageSize(odPackage, width, height);
                            }

                            if (reader != null) {
                                // For example, a 29.7 cm height gives 1170.18 before rounding.
                                reader.pageWidth = ObjectConverter.floatToInt(MathHelper.round(width[0] * 39.4F));
                                reader.pageHeight = ObjectConverter.floatToInt(MathHelper.round(height[0] * 39.4F));
                                reader.contentKind = 0;
                                reader.archive = odPackage;
                                // the reader keeps the package open
                                closePackage = false;
                            }

                            return result;
                        }

                        // Reached when both main parts are missing or there is no mimetype entry.
                        result = false;
                    } finally {
                        if (closePackage) {
                            odPackage.close();
                        }

                    }

                    return result;
                }
            } finally {
                zipArchive.close();
            }
        }
    }

    // Detects a flat (single XML) OpenDocument graphics document
    private static boolean checkXmlFormat(Stream2 stream, long formatId, OdDocumentReader reader) {
        // Stays 0 until both tokens are found, so an early miss or exception leaves the stream at
        // position 0. After that it holds the starting position, because seekToToken restores the
        // position it was given.
        long restorePosition = 0L;

        try {
            long startPosition = stream.getPosition();
            // Shared by both searches, so the second one resumes just past the declaration token
            // instead of rescanning from the start.
            long[] offset = new long[]{startPosition};
            // stopAtOtherChar is true here, so any letter or digit before the declaration rejects
            // the stream, while whitespace and other non-name characters are skipped.
            if (!seekToToken(stream, "<?xml version=", true, offset)) {
                return false;
            }

            // With stopAtOtherChar false, the rest of the declaration is skipped. However, the
            // first '<' met must begin this token, so a comment or doctype before the root element
            // makes the check fail.
            if (!seekToToken(stream, "<office:document", false, offset)) {
                return false;
            }

            restorePosition = stream.getPosition();
            XmlDocument document = new XmlDocument();
            document.setResolver((SeriesGroup)null);
            document.load(stream);
            // Index 1 expects the declaration as child 0, directly followed by the root element.
            XmlNode rootNode = document.getChildNodes().getItem(1);
            if (rootNode == null) {
                return false;
            }

            if (!"urn:oasis:names:tc:opendocument:xmlns:office:1.0".equals(rootNode.getAttributes().findAttribute("xmlns:office").getValue())) {
                return false;
            }

            String mimeType = rootNode.getAttributes().findAttribute("office:mimetype").getValue();
            switch ((int)formatId) {
                case 131072:
                    if (!"application/vnd.oasis.opendocument.graphics".equals(mimeType)) {
                        return false;
                    }
                    break;
                case 2097152:
                    if (!"application/vnd.oasis.opendocument.graphics-template".equals(mimeType)) {
                        return false;
                    }
                    break;
                default:
                    return false;
            }

            float[] width = new float[]{0.0F};
            float[] height = new float[]{0.0F};
            // The result is false when no positive page size is declared, yet the reader is still
            // filled. If no layout properties exist at all, it gets the A4 fallback.
            boolean result = readPageSizeFromXml(document, width, height);
            float widthValue = width[0];
            float heightValue = height[0];
            if (reader != null) {
                reader.pageWidth = ObjectConverter.floatToInt(MathHelper.round(widthValue * 39.4F));
                reader.pageHeight = ObjectConverter.floatToInt(MathHelper.round(heightValue * 39.4F));
                reader.contentKind = 1;
                reader.flatDocument = document;
            }

            return result;
        } catch (Throwable e) {
            return false;
        } finally {
            // Runs on every exit, including success, so callers always see the stream
            // repositioned.
            stream.setPosition(restorePosition);
        }
    }

    /**
     * The detection result is ignored. Loading fails only when contentKind still holds its default
     * 0 and no package was stored, which covers streams neither format accepted. A zipped package
     * with no positive page size still loads. The method returns true only if at least one
     * draw:page exists.
     */
    public final boolean loadFrom(Stream2 stream, long formatId) {
        detectAndLoad(stream, formatId, this, this.loadOptions);
        if (this.contentKind == 0 && this.archive == null) {
            return false;
        }

        return this.loadDrawPages();
    }

    /**
     * Appends to attributes the properties of the named style and its ancestors, and does nothing
     * when no style nodes were collected. The namespace manager uses the name table of the first
     * style node's document and supplies the style prefix for the property query in the recursion.
     */
    public void collectStyles(String styleName, ObjectList<XmlAttribute> attributes, int mode) {
        if (this.styleNodes.size() > 0) {
            XmlNamespaceManager namespaceManager = new XmlNamespaceManager(this.styleNodes.get_Item(0).getDocument().getNameTable());
            namespaceManager.addNamespace("style", "urn:oasis:names:tc:opendocument:xmlns:style:1.0");
            this.collectStylesRecursive(styleName, attributes, namespaceManager, mode);
        }
    }

    /**
     * Returns the first style node whose named attribute equals value in an ordinal comparison, or
     * null if none does.
     */
    public XmlNode findNodeByAttribute(String attributeName, String value) {
        Iterator iterator = this.styleNodes.getEnumerator();

        Object found;
        XmlNode node;
        try {
            while (iterator.hasNext()) {
                node = (XmlNode)iterator.next();
                String attributeValue = SvgParser.getAttributeValue(node.getAttributes(), attributeName);
                if (StringHelper.equalsOrdinal(attributeValue, value)) {
                    found = node;
                    return (XmlNode)found;
                }
            }

            found = null;
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }

        return (XmlNode)found;
    }

    /**
     * Returns the object for the style node whose draw:name equals the trimmed name. The object is
     * loaded once and cached under the untrimmed name. Unknown names return null and are searched
     * again on each call. Throws when no loader is registered for GraphicObject.
     */
    public GraphicObject getObjectByName(String name) {
        GraphicObject graphicObject;
        if (!this.objectCache.containsKey(name)) {
            XmlNode node = this.findDrawPageByName(name);
            if (node != null) {
                // Created without a parent; the cached instance is returned to every later caller
                // asking for this name.
                graphicObject = new GraphicObject((OdObject)null);
                QrSymbol loader = LoaderRegistry.getLoader(graphicObject);
                if (loader == null) {
                    throw new ArgumentNullException("OdObjectReader");
                }

                loader.load(this, graphicObject, node);
                this.objectCache.addItem(name, graphicObject);
                return graphicObject;
            } else {
                return null;
            }
        } else {
            graphicObject = this.objectCache.get_Item(name);
            return graphicObject;
        }
    }

    /**
     * Usable only after a zipped package was detected, since archive is set only on that path.
     */
    public final Stream2 openArchiveEntry(String entryName) {
        return this.archive.openEntry(entryName);
    }

    /**
     * Returns metadata parsed from the office meta element, or an empty object when it cannot be
     * found. Any runtime exception during lookup or parsing returns the object as filled so far.
     */
    public DocumentMetadata readMetadata() {
        DocumentMetadata metadata = new DocumentMetadata((OdObject)null);

        try {
            TextValue metaNodes;
            if (this.contentKind == 0) {
                // In document order, //office:* first matches the outermost office element. So
                // fewer than two matches means nothing is nested, and index 1 is the first nested
                // office element.
                metaNodes = selectNodesFromArchive(this.archive, "meta.xml", "office", "urn:oasis:names:tc:opendocument:xmlns:office:1.0", "//office:*");
                if (metaNodes.getCount() < 2) {
                    return metadata;
                }
            } else {
                // The flat document is queried for the meta element directly, so index 0 is used
                // below.
                metaNodes = selectXPath(this.flatDocument, "office", "urn:oasis:names:tc:opendocument:xmlns:office:1.0", "//office:meta");
            }

            if (metaNodes != null) {
                MetaParser metaParser = new MetaParser();
                metaParser.parse(this, metadata, metaNodes.getItem(this.contentKind == 0 ? 1 : 0));
            }

            return metadata;
        } catch (RuntimeException e) {
            return metadata;
        }
    }

    /**
     * For a flat document, the single parsed document serves every part, so entryName is ignored.
     * For a package, the entry is parsed anew on each call, and null is returned when it is
     * absent.
     */
    private XmlDocument readXmlPart(String entryName) {
        if (this.contentKind == 1) {
            return this.flatDocument;
        } else if (this.archive.containsEntry(entryName)) {
            Stream2 entryStream = this.archive.openEntry(entryName);

            XmlDocument result;
            try {
                XmlDocument document = new XmlDocument();
                document.setResolver((SeriesGroup)null);
                document.load(entryStream);
                result = document;
            } finally {
                entryStream.dispose();
            }

            return result;
        } else {
            return null;
        }
    }

    /**
     * Content is read before styles. Returns true only when at least one draw:page exists.
     */
    private boolean loadDrawPages() {
        this.drawPages = selectXPath(this.readXmlPart("content.xml"), "draw", "urn:oasis:names:tc:opendocument:xmlns:drawing:1.0", "//draw:page");
        this.loadStyles();
        return this.drawPages.getCount() > 0;
    }

    /**
     * Scans styleNodes, not drawPages, for a draw:name attribute equal to the trimmed name, and
     * returns the first match or null.
     */
    private XmlNode findDrawPageByName(String name) {
        name = StringHelper.trim(name);
        Iterator iterator = this.styleNodes.getEnumerator();

        Object found;
        XmlNode node;
        try {
            while (iterator.hasNext()) {
                node = (XmlNode)iterator.next();
                String nodeName = SvgParser.getAttributeValue(node.getAttributes(), "draw:name");
                if (StringHelper.equalsOrdinal(nodeName, name)) {
                    found = node;
                    return (XmlNode)found;
                }
            }

            found = null;
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }

        return (XmlNode)found;
    }

    /**
     * Replaces styleNodes on each call. Common styles are added before automatic ones, so a name
     * present in both resolves to the common style, because lookups stop at the first match. The
     * "textbody" style and its parents, collected in mode 1 so list styles are skipped, become
     * rootObject.
     */
    private void loadStyles() {
        this.styleNodes = new ObjectList();
        XmlDocument stylesDocument = this.readXmlPart("styles.xml");
        if (stylesDocument != null) {
            this.collectStyleNodes(selectXPath(stylesDocument, "office", "urn:oasis:names:tc:opendocument:xmlns:office:1.0", "//office:styles"));
        }

        this.collectStyleNodes(selectXPath(this.readXmlPart("content.xml"), "office", "urn:oasis:names:tc:opendocument:xmlns:office:1.0", "//office:automatic-styles"));
        ObjectList attributes = new ObjectList();
        this.collectStyles("textbody", attributes, 1);
        this.rootObject = StyleParser.applyStyleProperties(attributes, (OdObject)null, this);
    }

    /**
     * Appends every child node of each container in order; a null or empty result adds nothing.
     */
    private void collectStyleNodes(TextValue containers) {
        if (containers != null && containers.getCount() > 0) {
            Iterator iterator = containers.iterator();

            try {
                while (iterator.hasNext()) {
                    XmlNode container = (XmlNode)iterator.next();

                    for(int index = 0; index < container.getChildNodes().getCount(); ++index) {
                        this.styleNodes.addItem(container.getChildNodes().getItem(index));
                    }
                }
            } finally {
                if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }

            }

        }
    }

    /**
     * Fills width and height in centimetres from the first style:page-layout-properties in
     * styles.xml. Returns true only when both are positive; with no layout properties it returns
     * false and both stay 0. Without styles.xml, the A4 size is used.
     */
    private static boolean readPageSize(OdPackage odPackage, float[] width, float[] height) {
        // Reset first, so every path that finds nothing leaves 0.
        width[0] = 0.0F;
        height[0] = 0.0F;
        if (odPackage.containsEntry("styles.xml")) {
            TextValue layoutProperties = selectNodesFromArchive(odPackage, "styles.xml", "style", "urn:oasis:names:tc:opendocument:xmlns:style:1.0", "//style:page-layout-properties");
            if (layoutProperties == null || layoutProperties.getCount() <= 0) {
                return false;
            }

            width[0] = SvgParser.getFloatAttribute(layoutProperties.getItem(0).getAttributes(), "fo:page-width", "cm");
            height[0] = SvgParser.getFloatAttribute(layoutProperties.getItem(0).getAttributes(), "fo:page-height", "cm");
        } else {
            // A4 in centimetres
            width[0] = 21.0F;
            height[0] = 29.7F;
        }

        return width[0] > 0.0F && height[0] > 0.0F;
    }

    /**
     * Unlike readPageSize, this starts from the A4 size, so a document without layout properties
     * returns false but still reports 21 by 29.7 cm. When properties exist, their values replace
     * the defaults even if they are not positive.
     */
    private static boolean readPageSizeFromXml(XmlDocument document, float[] width, float[] height) {
        width[0] = 21.0F;
        height[0] = 29.7F;
        TextValue layoutProperties = selectXPath(document, "style", "urn:oasis:names:tc:opendocument:xmlns:style:1.0", "//style:page-layout-properties");
        if (layoutProperties != null && layoutProperties.getCount() > 0) {
            width[0] = SvgParser.getFloatAttribute(layoutProperties.getItem(0).getAttributes(), "fo:page-width", "cm");
            height[0] = SvgParser.getFloatAttribute(layoutProperties.getItem(0).getAttributes(), "fo:page-height", "cm");
            return width[0] > 0.0F && height[0] > 0.0F;
        } else {
            return false;
        }
    }

    /**
     * The entry stream is disposed even when parsing or the query throws.
     */
    private static TextValue selectNodesFromArchive(OdPackage odPackage, String entryName, String prefix, String namespaceUri, String xpath) {
        Stream2 entryStream = odPackage.openEntry(entryName);

        TextValue result;
        try {
            TextValue nodes = selectNodesFromStream(entryStream, prefix, namespaceUri, xpath);
            result = nodes;
        } finally {
            entryStream.dispose();
        }

        return result;
    }

    private static TextValue selectNodesFromStream(Stream2 stream, String prefix, String namespaceUri, String xpath) {
        XmlDocument document = new XmlDocument();
        document.setResolver((SeriesGroup)null);
        document.load(stream);
        return selectXPath(document, prefix, namespaceUri, xpath);
    }

    /**
     * Registers the single prefix the query needs. Returns null for a null document or one without
     * a navigator.
     */
    private static TextValue selectXPath(XmlDocument document, String prefix, String namespaceUri, String xpath) {
        if (document != null && document.getNavigator() != null) {
            XmlNamespaceManager namespaceManager = new XmlNamespaceManager(document.getNameTable());
            namespaceManager.addNamespace(prefix, namespaceUri);
            return document.getNavigator().selectNodes(xpath, namespaceManager);
        } else {
            return null;
        }
    }

    // Reads from offset[0] until the token is found; offset[0] receives the byte position reached
    private static boolean seekToToken(Stream2 stream, String token, boolean stopAtOtherChar, long[] offset) {
        long position = stream.getPosition();
        long byteOffset = offset[0];

        try {
            stream.setPosition(offset[0]);
            Encoding encoding = Encoding.getUtf8();
            TextStreamReader textReader = new TextStreamReader(stream, encoding);
            // Characters that are not XML name characters, other than the token's first character,
            // are skipped. The first name character must equal the token's first character. When it
            // differs, stopAtOtherChar ends the search with false; otherwise scanning goes on. After
            // a first-character match, the rest of the token is read in one call and the whole
            // buffer is compared, so a partial match returns false instead of resuming the scan. The
            // stream position is always restored; only offset[0] advances.
            int count = 1;
            int index = 0;
            char firstChar = token.charAt(0);
            char[] buffer = new char[token.length()];

            while (true) {
                // The stream ending before the requested characters arrive counts as not found.
                if (textReader.read(buffer, index, count) != count) {
                    return false;
                }

                // Progress is counted as UTF-8 bytes of the characters consumed, not read from the
                // stream position. For "<?xml version=", all 14 characters are one byte each, so a
                // match at the very start advances offset[0] by 14.
                byteOffset += (long)encoding.getByteCount(buffer, index, count);
                if (index != 0) {
                    // For example, at "<!-- note -->" the 15 characters after '<' are compared
                    // with "office:document", the comparison fails, and the search ends with
                    // false.
                    return StringHelper.equalsOrdinal(StringHelper.charsToString(buffer), token);
                }

                if (isXmlNameChar(buffer[0]) || buffer[0] == firstChar) {
                    if (buffer[0] != firstChar) {
                        if (stopAtOtherChar) {
                            return false;
                        }
                    } else {
                        // first character matched, read the rest of the token
                        count = token.length() - 1;
                        index = 1;
                    }
                }
            }
        } catch (Throwable e) {
            // Any read or decoding error counts as not found.
            return false;
        } finally {
            offset[0] = byteOffset;
            stream.setPosition(position);
        }
    }

    /**
     * Letters, digits, combining and extender characters count as name characters. seekToToken
     * skips anything else unless it is the token's first character.
     */
    private static boolean isXmlNameChar(char value) {
        return CharUtils.isLetter(value) || CharUtils.isDigit(value) || CharUtils.isCombining(value) || CharUtils.isExtender(value);
    }

    /**
     * Starts the lookup with an empty visited set, shared through the whole parent chain.
     */
    private void collectStylesRecursive(String styleName, ObjectList<XmlAttribute> attributes, XmlNamespaceManager namespaceManager, int mode) {
        this.collectStylesRecursive(styleName, attributes, namespaceManager, mode, new HashSet<String>());
    }

    private void collectStylesRecursive(String styleName, ObjectList<XmlAttribute> attributes, XmlNamespaceManager namespaceManager, int mode, Set<String> visitedStyles) {
        // A style already seen on the chain is skipped. So a cycle such as A with parent B and B
        // with parent A stops after both are read instead of recursing without end.
        if (!visitedStyles.add(styleName)) {
            return;
        }

        String nameAttribute = "style:name";
        String propertiesPath = "style:*";
        Iterator iterator = this.styleNodes.getEnumerator();

        try {
            while (iterator.hasNext()) {
                XmlNode styleNode = (XmlNode)iterator.next();
                String nodeName = SvgParser.getAttributeValue(styleNode.getAttributes(), nameAttribute);
                // A matching node without a style:* child is passed over, so a later node with the
                // same name can still contribute.
                if (StringHelper.equalsOrdinal(nodeName, styleName)) {
                    TextValue properties = styleNode.selectNodes(propertiesPath, namespaceManager);
                    XmlAttributes propertyAttributes = null;
                    if (properties != null && properties.getCount() > 0) {
                        // Only the first style:* child element supplies property attributes.
                        propertyAttributes = properties.getItem(0).getAttributes();
                    }

                    if (propertyAttributes == null) {
                        continue;
                    }

                    int attributeCount = propertyAttributes.size();

                    // An attribute is added only if none with the same name is already collected.
                    // Values from the named style therefore win over its parents and over earlier
                    // entries: a child fill of red and a parent fill of blue keep red.
                    for(int index = 0; index < attributeCount; ++index) {
                        String attributeName = propertyAttributes.getAttribute(index).getName();
                        boolean exists = false;
                        Iterator attributeIterator = attributes.getEnumerator();

                        try {
                            while (attributeIterator.hasNext()) {
                                XmlAttribute attribute = (XmlAttribute)attributeIterator.next();
                                if (StringHelper.equalsOrdinal(attributeName, attribute.getName())) {
                                    exists = true;
                                    break;
                                }
                            }
                        } finally {
                            if (ObjectConverter.isIteratorOf(attributeIterator, Disposable.class)) {
                                ((Disposable)attributeIterator).dispose();
                            }

                        }

                        if (!exists) {
                            attributes.addItem(propertyAttributes.getAttribute(index));
                            // Runs for each newly added property attribute, and appends the
                            // descendants' attributes without the name check.
                            this.collectChildStyles(styleNode, attributes, mode);
                        }
                    }

                    // Parents are visited after the node's own properties, so inherited values
                    // only fill the gaps.
                    String parentStyleName = SvgParser.getAttributeValue(styleNode.getAttributes(), "style:parent-style-name");
                    if (!StringHelper.isNullOrEmpty(parentStyleName)) {
                        this.collectStylesRecursive(parentStyleName, attributes, namespaceManager, mode, visitedStyles);
                    }
                    // The scan stops at the first usable match.
                    break;
                }
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }

    }

    /**
     * Appends the attributes of every descendant that has attributes, depth first in document
     * order. Nodes without attributes are skipped along with their subtrees. Outside mode 2,
     * text:list-style elements and everything under them are left out.
     */
    private void collectChildStyles(XmlNode parentNode, ObjectList<XmlAttribute> attributes, int mode) {
        Iterator iterator = parentNode.getChildNodes().iterator();

        try {
            while (iterator.hasNext()) {
                XmlNode childNode = (XmlNode)iterator.next();
                // list styles are only collected in mode 2
                if (childNode.getAttributes() != null && (mode == 2 || !"text:list-style".equals(childNode.getName()))) {
                    Iterator attributeIterator = childNode.getAttributes().iterator();

                    while (attributeIterator.hasNext()) {
                        XmlAttribute attribute = (XmlAttribute)attributeIterator.next();
                        attributes.addItem(attribute);
                    }

                    this.collectChildStyles(childNode, attributes, mode);
                }
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }

    }
}
