/*
 * Loads the XFA form XML from a PDF entry into one XML document and lets callers read and write
 * field values by dotted paths such as "form1[0].name[0]". The entry is either a single stream or
 * an array of name/stream pairs. Paths are split into name[index] parts, with '\.' as an escaped
 * dot, and are walked from the xfa:data element under xfa:datasets; missing elements are created
 * when a value is set. A listener on the document's xml, data and form events writes edits back
 * into the PDF entry: the whole document for a stream, or only the changed packet's stream for an
 * array. Between suspend and resume, those writes are recorded in the pending map and dirty flag,
 * and resume flushes them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xfa;

import com.belvovio.metadata.internal.c.a.pd.internal.accessors.LineLinker;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.KeyedMap;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.BufferedFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.DecodeFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.FilterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.FilterParams;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.PdfReader;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlNamespaceManager;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlNodeChangeEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlNodeChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlNodeList;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlText;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineContext;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineRawStream;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.HexTextOperand;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.LazyPdfStream;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.XdpException;
import com.belvovio.metadata.internal.pd.internal.unicode.ExceptionLogger;
import com.belvovio.metadata.internal.pd.internal.unicode.ResourceStreams;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlDocumentReader;

import java.util.logging.Level;
import java.util.logging.Logger;

public class XdpDocument {
    /**
     * Logs errors that are caught while collecting namespaces and before falling back to another
     * encoding filter.
     */
    private static final Logger LOG = ExceptionLogger.getLogger(XdpDocument.class.getName());
    /**
     * Holds the unwrapped XFA value: a stream with the whole XDP, or an array that alternates a
     * packet name with that packet's stream.
     */
    private EngineObject xfaEntry;
    private XmlDocumentReader document;
    private XmlNamespaceManager namespaces;
    /**
     * While true, node changes are recorded in dirty or pendingNodes instead of being written at
     * once.
     */
    private boolean suspended = false;
    /**
     * Lazily filled cache of the packet names in the XFA array; see getFieldPaths.
     */
    private String[] fieldPaths = null;
    /**
     * Holds the latest changed node per packet index, queued while suspended; a later change to
     * the same packet replaces the earlier node.
     */
    private KeyedMap<Integer, XmlElement> pendingNodes = new KeyedMap<Integer, XmlElement>();
    /**
     * Set by a change while suspended so that resume knows a write is owed, including the
     * single-stream case where no node is queued.
     */
    private boolean dirty = false;

    /**
     * A single shared instance, so createNodePath can remove and re-add the same listener around
     * its edits.
     */
    private XmlNodeChangeListener changeListener = new XmlNodeChangeListener() {
        @Override
        public void onNodeChanged(Object sender, XmlNodeChangeEvent nodeChange) {
            XdpDocument.this.onNodeChanged(sender, nodeChange);
        }
    };

    /**
     * Reads the number between the first '[' and the first ']' of a part, so "field[2]" gives 2; a
     * part without both brackets gives 0. StringHelper.substring takes a start and a length here,
     * so the length passed is the ']' position minus the start.
     */
    private static int parseIndex(String part) {
        int index = 0;
        if ((StringHelper.indexOf(part, '[') != -1) && (StringHelper.indexOf(part, ']') != -1)) {
            int bracket = StringHelper.indexOf(part, '[') + 1;
            int[] refIndex = {index};
            IntFormatter.parseInt(StringHelper.substring(part, bracket, StringHelper.indexOf(part, ']') - bracket),
                    refIndex);
            index = refIndex[0];
        }

        return index;
    }

    /**
     * Drops everything from the first '[' on, so "field[2]" becomes "field"; a part without '[' is
     * returned unchanged.
     */
    private static String stripIndex(String part) {
        String name = part;
        if (StringHelper.indexOf(part, '[') != -1) {
            name = StringHelper.removeFrom(part, StringHelper.indexOf(part, '['));
        }

        return name;
    }

    /**
     * Returns the partIndex-th (zero-based) direct child with the given local name, or null if
     * there are not that many. The names "$record" and "$" match every child, so "$[1]" is simply
     * the second child. Example: for children a, b, a and part "a[1]", the first a counts as 0, b
     * is skipped, and the second a counts as 1 and is returned.
     */
    private static XmlElement findChildByName(XmlElement target, String pathPart) {
        int partIndex = parseIndex(pathPart);
        String partName = stripIndex(pathPart);
        int index = 0;
        int item = 0;
        XmlElement result = null;
        for (int i = 0; i < target.getChildNodes().size(); i++) {
            if ((StringHelper.isEqualOrdinal(target.getChildNodes().get_Item(i).getLocalName(), partName))
                    || (("$record".equals(partName)) || ("$".equals(partName)))) {
                // item takes the count before the increment, so the first match is number 0.
                item = index++;
                if (item == partIndex) {
                    result = target.getChildNodes().get_Item(i);
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Walks the path parts from xfa:data one child at a time. With save false, any missing part
     * ends the search with null. With save true, a missing part before the last is skipped and the
     * walk goes on from the same element, but a missing last part still gives null; getValue and
     * getNode use this lenient mode.
     */
    private XmlElement findNode(String path, boolean save) {
        // Without a datasets packet holding xfa:data there is nothing to search.
        if (getDatasets() == null || getDatasets().getElementByTagName("xfa:data") == null) {
            return null;
        }

        XmlElement data = getDatasets().getElementByTagName("xfa:data");
        String[] parts = splitPath(path);
        for (int i = 0; i < parts.length; i++) {
            XmlElement n = findChildByName(data, parts[i]);
            if (n == null && !save) {
                return null;
            }
            // Keeps the current element when an inner part is missing, but lets a missing last
            // part turn the result into null.
            if (n != null || i == parts.length - 1) {
                data = n;
            }
        }

        return data;
    }

    /**
     * Builds a path for a template node by climbing its ancestors and prepending "name[0]" for
     * each subform, field and exclGroup it meets. It stops at a node without a parent or at one
     * whose local name is "template". The index is always 0, so same-named siblings get the same
     * path. Example: a subform name="form1" holding a field name="a.b" yields "form1[0].a\.b[0]".
     * The builder is appended to, not reset, so callers must clear it between nodes.
     */
    public String buildFieldPath(XmlElement node, StringBuilder path) {
        if (node.getParentNode() != null && !("template".equals(node.getLocalName()))) {
            if (("subform".equals(node.getName())) || ("field".equals(node.getName()))
                    || ("exclGroup".equals(node.getName()))) {
                // Unnamed elements are named by '#' plus their local name, e.g. "#subform".
                String nodeName = node.getAttributes().getNamedItem("name") != null
                        ? node.getAttributes().getNamedItem("name").getTextContent()
                        : StringHelper.concat5(new String[]{"#", node.getLocalName()});
                nodeName = StringHelper.replace(nodeName, ".",
                        StringHelper.concat9(new Object[]{Character.valueOf('\\'), "."})); // The '.' symbol is
                // escaped by '\.' to
                // differentiate path
                // separator from this
                // in field name
                if (!"field".equals(node.getLocalName())) {
                    // Every part except a field gets a trailing dot, because the text already in
                    // the builder belongs to a descendant; the field is inserted first and so ends
                    // the path.
                    path.insert(0, StringHelper.format("{0}[0].", new Object[]{nodeName}));
                } else {
                    path.insert(0, StringHelper.format("{0}[0]", new Object[]{nodeName}));
                }
            }
            // Recursion also passes through other elements, such as draw or area, which add
            // nothing to the path.
            buildFieldPath(node.getParentNode(), path);
        }

        return path.toString();
    }

    // Splits a path at '.' while keeping '\.' as a literal dot in the part
    public static String[] splitPath(String path) {
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<String> parts =
                new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<String>();
        int startIndex = 0;
        String current = StringHelper.Empty;

        // A null path yields an empty array.
        if (path == null) {
            return (String[]) parts.toArray(new String[0]);
        }

        // Each "\." becomes a literal dot in the current part, and a backslash before any other
        // character is kept. Example: "a\.b.c[1]" gives "a.b" and "c[1]".
        while (startIndex < path.length()) {
            if ((path.charAt(startIndex) == '\\') && (startIndex + 1 < path.length())
                    && (path.charAt(startIndex + 1) == '.')) {
                current = StringHelper.concat7(current, ".");
                startIndex += 2;
            } else if (path.charAt(startIndex) == '.') {
                parts.addItem(current);
                current = StringHelper.Empty;
                startIndex++;
            } else {
                current = StringHelper.concat4(current, path.charAt(startIndex));
                startIndex++;
            }
        }

        // The last part is added only when it is non-empty, so a trailing '.' adds no empty part,
        // while "a..b" keeps an empty middle part.
        if (!StringHelper.isEqualOrdinal(current, StringHelper.Empty)) {
            parts.addItem(current);
        }

        String[] result = new String[parts.size()];
        for (int i = 0; i < parts.size(); i++) {
            result[i] = (String) parts.get_Item(i);
        }

        return result;
    }

    /**
     * Removes every backslash, so "x\y" becomes "xy"; it is applied to a name after splitPath has
     * already turned "\." into ".".
     */
    private String normalizePath(String path) {
        String result = StringHelper.Empty;
        for (int i = 0; i < path.length(); i++) {
            char ch = path.charAt(i);
            if (ch != '\\') {
                result = StringHelper.concat4(result, ch);
            }
        }

        return result;
    }

    /**
     * Makes sure every part of the path exists under xfa:data and returns the element for the last
     * part. Existing elements are reused while they are found; from the first missing part on,
     * every later part is created without looking for existing ones. Parts equal to "#" are
     * skipped.
     */
    private XmlElement createNodePath(String path) {
        // The next line prevents change event to be fired
        if (document.dataEvents != null) {
            document.dataEvents.remove(changeListener);
        }

        XmlElement dataNode = getDatasets() != null ? getDatasets().getElementByTagName("xfa:data") : null;

        XmlElement node = null;
        boolean skip = true;

        // When the document has no data packet yet, a new xfa:datasets element with an xfa:data
        // child is appended to the root element.
        if (dataNode == null) {
            XmlElement datasetsNode =
                    document.createElement("xfa", "datasets", "http://www.xfa.org/schema/xfa-data/1.0/");
            XmlElement newDataNode = document.createElement("xfa", "data", "http://www.xfa.org/schema/xfa-data/1.0/");
            datasetsNode.appendChild(newDataNode);
            document.getRootElement().appendChild(datasetsNode);

            // In array form the new packet also needs its own slot: a "datasets" name and a new
            // stream are inserted before the final name/stream pair, which stays last.
            if (xfaEntry.isArray()) {
                EngineContext dataContainer = ValueConverter.castTo(xfaEntry, EngineContext.class);
                xfaEntry.getArray().insert(new HexTextOperand(dataContainer, "datasets"),
                        xfaEntry.getArray().size() - 2);
                EngineRawStream dataStream = PdfObjectFactory.createStreamObject(dataContainer,
                        dataContainer.getObjectRegistry().getNextObjectNumber(), 0, new LazyPdfStream(dataContainer));
                xfaEntry.getArray().insert(dataStream, xfaEntry.getArray().size() - 2);
            }
            dataNode = newDataNode;
        }

        String[] parts = splitPath(path);
        for (int i = 0; i < parts.length; i++) {
            if (!StringHelper.isEqualCurrentCulture(parts[i], "#")) {
                if (skip) {
                    node = findChildByName(dataNode, parts[i]);
                }

                if (skip && node != null) {
                    dataNode = node;
                } else {
                    int index = parseIndex(parts[i]);
                    String name = stripIndex(parts[i]);
                    name = normalizePath(name);
                    // "$" takes the name of the first existing child, or "root" when there are no
                    // children yet.
                    if ("$".equals(name)) {
                        if (dataNode.getChildNodes().size() == 0) {
                            name = "root";
                        } else {
                            name = dataNode.getChildNodes().get_Item(0).getName();
                        }
                    }
                    // Appends enough elements for position index to exist; the post-decrement loop
                    // runs nodesToCreate + 1 times. Example: index 2 with one existing sibling of
                    // that name gives nodesToCreate 1, so two are appended, making three, and the
                    // last one is used. When the siblings already reach index, the count is
                    // negative and nothing is appended.
                    int nodesToCreate = index - dataNode.getChildrenByName(name).size();
                    while (nodesToCreate-- >= 0) {
                        dataNode.appendChild(dataNode.getOwnerDocument().createElement(name));
                    }

                    // Descends into the last child, which is the last element appended when the
                    // loop ran; from here on every later part is created.
                    dataNode = dataNode.getLastChild();
                    skip = false;
                }
            }
        }

        // Re-registers the listener removed above so that later edits, such as the value set by
        // setValue, reach onNodeChanged.
        document.dataEvents.add(changeListener);
        return dataNode;
    }

    public XdpDocument() {
    }

    /**
     * Records the element's xmlns attribute under the element's qualified name, such as
     * "xfa:datasets"; a later element with the same name overwrites the earlier value.
     */
    private void collectNamespaces(XmlElement node, KeyedMap<String, String> namespaces) {
        XmlAttributeCollection attributes = node.getAttributes();
        if (attributes != null) {
            XmlAttributeNode attribute = attributes.getNamedItem("xmlns");
            if (attribute != null) {
                namespaces.put(node.getName(), attribute.getTextContent());
            }
        }
    }

    /**
     * Parses the stream into a separate document only to read xmlns from the root and its direct
     * children, then seeks back to the start so the caller can load the same stream again.
     */
    private void collectNamespacesFromStream(Stream contentStream, KeyedMap<String, String> namespaces) {
        XmlStreamReader xfaStream = new XmlStreamReader(contentStream);
        XmlDocumentReader xfaContent = new XmlDocumentReader();
        xfaContent.load(xfaStream);
        collectNamespaces(xfaContent.getRootElement(), namespaces);
        for (XmlElement child : (Iterable<XmlElement>) xfaContent.getRootElement().getChildNodes()) {
            collectNamespaces(child, namespaces);
        }
        contentStream.seek(0, 0);
    }

    /**
     * Unwraps a one-element array and a reference before loading. A stream is parsed directly; an
     * array is read as name/stream pairs whose streams are joined in one buffer and parsed as one
     * XML text. Any other kind throws XdpException. Namespace URIs found on packet roots bind the
     * xfa, cfg, tmpl, locals and frm prefixes used by the XPath queries; xdp is fixed, and xfa and
     * frm fall back to defaults when no URI is found.
     */
    public XdpDocument(EngineObject xfaEntry) {
        if (xfaEntry.isArray() && xfaEntry.getArray().size() == 1) {
            xfaEntry = xfaEntry.getArray().get(0);
        }

        if (xfaEntry.isReference()) {
            // A reference is replaced by the object that getDecodedObject returns for the stream
            // it refers to.
            xfaEntry = ValueConverter.castTo(xfaEntry, EngineRawStream.class).getDecodedObject();
        }

        this.xfaEntry = xfaEntry;
        this.document = new XmlDocumentReader();
        LineLinker stringAccessor;
        KeyedMap<String, String> ns = new KeyedMap<String, String>();

        if (xfaEntry.isStream()) {
            Stream metadataStream = null;
            stringAccessor = xfaEntry.asStream().getActiveAccessor();
            try {
                metadataStream = stringAccessor.getStream();
                collectNamespacesFromStream(metadataStream, ns);
                // collectNamespacesFromStream rewound the stream, so it is read from the start a
                // second time.
                XmlStreamReader r = new XmlStreamReader(metadataStream);
                r.setIgnoreWhitespace(true);
                document.load(r);
            } finally {
                if (stringAccessor != null) {
                    stringAccessor.dispose();
                    stringAccessor = null;
                }
            }
        } else if (xfaEntry.isArray()) {
            MemoryStream2 data = new MemoryStream2();
            // Pairs are read two at a time, and an odd trailing element is ignored. Keys may be
            // names or strings; a pair whose value is not a stream, or whose key is neither, is
            // skipped.
            for (int i = 0; i + 1 < xfaEntry.getArray().size(); i = i + 2) {
                EngineObject key = xfaEntry.getArray().get(i);
                EngineObject value = xfaEntry.getArray().get(i + 1);
                String keyS = null;
                if (key.asName() != null) {
                    keyS = key.asName().getValue();
                }

                if (key.asString() != null) {
                    keyS = key.asString().getValue();
                }

                if (value.asStream() != null && keyS != null) {
                    stringAccessor = value.asStream().getActiveAccessor();
                    try {
                        // Reads the whole packet stream into memory, with its length cast to int.
                        byte[] buffer = new byte[(int) stringAccessor.getStream().getLength()];
                        stringAccessor.getStream().read(buffer, 0, buffer.length);
                        data.write(buffer, 0, buffer.length);
                        MemoryStream2 tempStream = new MemoryStream2(buffer);
                        try {
                            // Namespaces are read from a copy of the bytes; a failure there is
                            // logged and passed to ResourceStreams.handle instead of stopping the
                            // load.
                            collectNamespacesFromStream(tempStream, ns);
                        } catch (RuntimeException e) {
                            LOG.log(Level.INFO, "Exception occur", e);
                            ResourceStreams.handle(e);
                        } finally {
                            if (tempStream != null) {
                                tempStream.dispose();
                            }

                            tempStream = null;
                        }
                    } finally {
                        if (stringAccessor != null) {
                            stringAccessor.dispose();
                            stringAccessor = null;
                        }
                    }
                }
            }

            data.seek(0, 0);
            XmlStreamReader xfaData = new XmlStreamReader(data);
            xfaData.setIgnoreWhitespace(true);
            // A load failure here is caught and ignored, so construction goes on to set up
            // namespaces and listeners.
            try {
                document.load(xfaData);
            } catch (RuntimeException e) {
            }
        } else {
            throw new XdpException("XDP can't be loaded. XFA entry has invalid format.");
        }

        namespaces = new XmlNamespaceManager(document.getDocumentNode());
        namespaces.addNamespace("xdp", "http://ns.adobe.com/xdp/");

        // The key is the packet element's qualified name, so "xfa:datasets" reads the namespace
        // declared on that element.
        if (ns.containsKey("xfa:datasets")) {
            namespaces.addNamespace("xfa", ns.get("xfa:datasets"));
        } else {
            namespaces.addNamespace("xfa", "http://www.xfa.org/schema/xfa-data/1.0/");
        }

        if (ns.containsKey("config")) {
            namespaces.addNamespace("cfg", ns.get("config"));
        }

        if (ns.containsKey("template")) {
            namespaces.addNamespace("tmpl", ns.get("template"));
        }

        if (ns.containsKey("localeSet")) {
            namespaces.addNamespace("locals", ns.get("localeSet"));
        }

        if (ns.containsKey("form")) {
            namespaces.addNamespace("frm", ns.get("form"));
        } else {
            namespaces.addNamespace("frm", "http://www.xfa.org/schema/xfa-form/2.8/");
        }

        // The same listener goes on all three event lists; createNodePath removes it from
        // dataEvents only.
        document.xmlEvents.add(changeListener);
        document.dataEvents.add(changeListener);
        document.formEvents.add(changeListener);
    }

    boolean isSuspended() {
        return suspended;
    }

    /**
     * Climbs from node[0] through its parents, going from an attribute to its owner element, up to
     * the top. At each level it compares the name, with or without its prefix, to every packet
     * name. Later matches overwrite earlier ones, so the result is the highest matching ancestor
     * and, on a single element, the last matching packet name. The matched element is returned
     * through node[0] (null when none matched) and its packet index as the result, or -1.
     */
    private int findMatchingIndex(XmlElement[] node, String[] paths) {

        int index = -1;

        XmlElement result = null;
        while (node[0] != null) {
            for (int i = 0; i < paths.length; i++) {
                if ((StringHelper.isEqualOrdinal(node[0].getName(), paths[i]))
                        || ((StringHelper.indexOf(node[0].getName(), ':') != -1) && (StringHelper.isEqualOrdinal(
                        StringHelper.remove(node[0].getName(), 0,
                                StringHelper.indexOf(node[0].getName(), ':') + 1), paths[i])))) {
                    index = i;
                    result = node[0];
                }
            }

            if (node[0] instanceof XmlAttributeNode) {
                node[0] = ValueConverter.castTo(node[0], XmlAttributeNode.class).getOwnerElement();
                continue;
            }

            node[0] = node[0].getParentNode();
        }
        node[0] = result;

        return index;
    }

    /**
     * For an array of 10 entries this gives (10 - 4) / 2 = 3 names, taken from entries 2, 4 and 6.
     * Name k sits at entry 2k+2 and its stream at 2k+3. The result is cached after the first call.
     */
    private String[] getFieldPaths() {
        // Names of the dataset entries between the first and the last pair of the XFA array
        if (fieldPaths == null) {
            fieldPaths = new String[(xfaEntry.getArray().size() - 4) / 2];
            for (int i = 2; i < xfaEntry.getArray().size() - 2; i = i + 2) {
                fieldPaths[(i - 2) / 2] = xfaEntry.getArray().get(i).asString().getRawValue();
            }
        }

        return fieldPaths;
    }

    /**
     * Rewrites the single XDP stream with the whole serialized document, passing a new dictionary
     * that copies the stream's current entries. Encoding with filter kind 2 is tried first; if it
     * throws, kind 0 is used both for the filter recorded with the stream and for the encoding.
     */
    private void writeDatasetsEntry() {
        DecodeFilter oldFilter = FilterParams.createDecodeFilter(2);
        BufferedFilter flateFilter = FilterFactory.createBufferedFilter(2);

        PdfDictionary dictionary = new EngineDictionary(ValueConverter.castTo(xfaEntry, EngineContext.class));
        for (String key : xfaEntry.asStream().getEntries()) {
            dictionary.setItem(key, xfaEntry.asStream().getItemByName(key));
        }

        MemoryStream2 data = new MemoryStream2();
        document.save(data);
        byte[] buffer = data.toArray();
        try {
            buffer = flateFilter.encode(buffer);
        } catch (RuntimeException e) {
            LOG.log(Level.INFO, "Exception occur", e);
            oldFilter = FilterParams.createDecodeFilter(0);
            flateFilter = FilterFactory.createBufferedFilter(0);
            buffer = flateFilter.encode(buffer);
        }

        xfaEntry.asStream().getActiveAccessor().write(oldFilter, dictionary, new MemoryStream2(buffer));
    }

    /**
     * Writes only the changed packet's element, serialized as UTF-8 outer XML, into the stream at
     * array entry (index + 1) * 2 + 1. Packet 0 goes to entry 3, matching the layout read by
     * getFieldPaths. There is no fallback filter here.
     */
    private void writeDatasetEntry(int index, XmlElement changedNode) {
        DecodeFilter oldFilter = FilterParams.createDecodeFilter(2);
        BufferedFilter flateFilter = FilterFactory.createBufferedFilter(2);
        PdfDictionary dictionary = new EngineDictionary(ValueConverter.castTo(xfaEntry, EngineContext.class));
        for (String key : xfaEntry.getArray().get((index + 1) * 2 + 1).asStream().getEntries()) {
            dictionary.setItem(key, xfaEntry.getArray().get((index + 1) * 2 + 1).asStream().getItemByName(key));
        }

        System.currentTimeMillis();
        byte[] buffer = flateFilter.encode(CodePageEncoding.getUtf8().getBytes(changedNode.getOuterXml()));
        xfaEntry.getArray().get((index + 1) * 2 + 1).asStream().getActiveAccessor().write(oldFilter, dictionary,
                new MemoryStream2(buffer));
    }

    /**
     * Writes each queued packet once, with its latest node, then empties the queue.
     */
    private void flushPendingNodes() {
        if (pendingNodes.getKeys().size() == 0) {
            return;
        }

        for (int index : pendingNodes.getKeys()) {
            writeDatasetEntry(index, pendingNodes.get(index));
        }

        clearPendingChanges();
    }

    private boolean hasPendingChanges() {
        // Changes are pending when a change was flagged or a node is queued.
        boolean result = dirty || pendingNodes.getKeys().size() > 0;
        return result;
    }

    private void clearPendingChanges() {
        dirty = false;
        pendingNodes.clear();
    }

    /**
     * Starts batching: change events only record work until resume is called.
     */
    public void suspend() {
        suspended = true;
    }

    /**
     * Flushing happens after the flag is cleared; nothing is written if no change arrived while
     * suspended.
     */
    public void resume() {
        suspended = false;
        flushChanges();
    }

    private void flushChanges() {
        if (!hasPendingChanges()) {
            return;
        }

        // The array form writes only the queued packets, and the stream form rewrites the whole
        // document.
        if (xfaEntry.isArray()) {
            flushPendingNodes();
        } else {
            writeDatasetsEntry();
        }

        clearPendingChanges();
    }

    /**
     * Maps a change to the packet it belongs to, trying the changed node first and then the
     * event's source node. A change outside every known packet is not written.
     */
    private void onNodeChanged(Object sender, XmlNodeChangeEvent nodeChange) {
        if (xfaEntry.isArray()) {
            XmlElement modifiedNode = nodeChange.getNode();
            XmlElement[] tempVar = new XmlElement[1];
            tempVar[0] = modifiedNode;
            int index = findMatchingIndex(tempVar, getFieldPaths());
            modifiedNode = tempVar[0];
            if (index == -1) {
                modifiedNode = nodeChange.getSourceNode();
                if (modifiedNode != null) {
                    XmlElement[] tempVar2 = new XmlElement[1];
                    tempVar2[0] = modifiedNode;
                    index = findMatchingIndex(tempVar2, getFieldPaths());
                    modifiedNode = tempVar2[0];
                }
            }

            if (index != -1) {
                if (isSuspended()) {
                    pendingNodes.put(index, modifiedNode);
                    dirty = true;
                } else {
                    writeDatasetEntry(index, modifiedNode);
                }
            }
        } else {
            // In stream form any change causes a full rewrite, or only marks dirty while
            // suspended.
            if (isSuspended()) {
                dirty = true;
            } else {
                writeDatasetsEntry();
            }
        }
    }

    /**
     * The cfg prefix is bound only when an element named config declared xmlns during loading.
     */
    public XmlElement getConfig() {
        return document.selectSingleNode("//cfg:config", namespaces);
    }

    public XmlElement getForm() {
        return document.selectSingleNode("//frm:form", namespaces);
    }

    /**
     * Tries an unprefixed template element first, then one in the namespace bound to tmpl.
     */
    public XmlElement getTemplate() {
        XmlElement result = document.selectSingleNode("//template", namespaces);
        if (result == null) {
            result = document.selectSingleNode("//tmpl:template", namespaces);
        }

        return result;
    }

    /**
     * Lists template fields with paths from buildFieldPath, keeping the first occurrence of each
     * path in document order. Every index there is 0, so same-named siblings give a single entry;
     * getAllFieldNames numbers them instead.
     */
    public String[] getFieldNames() {
        XmlNodeList fields = document.selectNodes("//tmpl:field", namespaces);
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<String> names =
                new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<String>();
        Dictionary<String, Boolean> keys = new Dictionary<String, Boolean>();
        StringBuilder path = new StringBuilder();
        if (fields.size() > 0) {
            for (XmlElement field : (Iterable<XmlElement>) fields) {
                buildFieldPath(field, path);
                String p = path.toString();
                if (!keys.containsKey(p)) {
                    names.addItem(p);
                    keys.addItem(p, true);
                }
                // Clears the builder, because buildFieldPath prepends to whatever it already
                // holds.
                path.delete(0, path.length());
            }
        }

        return (String[]) names.toArray(new String[0]);
    }

    /**
     * Walks the tree depth first. Each subform, field and exclGroup gets its name with a running
     * index, counted among same-named elements under the nearest enclosing subform. Other elements
     * add nothing and pass the prefix and counter on to their children. Fields and exclGroups end
     * a path and are added; subforms are descended with a fresh counter. Example: a subform
     * "form1" holding two fields "a" yields "form1[0].a[0]" and "form1[0].a[1]".
     */
    private void collectFieldNames(String prefix, XmlElement node,
                                   com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<String> names,
                                   Dictionary<String, Integer> namesIndexes) {
        if ("subform".equals(node.getName()) || "field".equals(node.getName())
                || "exclGroup".equals(node.getName())) {
            String fieldName =
                    node.getAttributes().getNamedItem("name") != null ? node.getAttributes().getNamedItem("name").getTextContent() : StringHelper.concat5(new String[]{"#", node.getLocalName()});
            fieldName = StringHelper.replace(fieldName, ".",
                    StringHelper.concat9(new Object[]{Character.valueOf('\\'), "."})); // The '.' symbol is
            // escaped by '\.' to
            // differentiate path
            // separator from this
            // in field name
            int index = 0;
            if (namesIndexes.containsKey(fieldName)) {
                index = namesIndexes.get_Item(fieldName);
            }

            // The incremented count is stored while the old one is used, so the first element with
            // a name gets 0 and the next gets 1.
            namesIndexes.set_Item(fieldName, index + 1);
            String path = StringHelper.concat7(fieldName,
                    StringHelper.concat5(new String[]{"[", IntFormatter.toString(index), "]"}));
            if (prefix != null && !StringHelper.isEqualOrdinal(prefix, StringHelper.Empty)) {
                path = StringHelper.concat5(new String[]{prefix, ".", path});
            }

            if ("field".equals(node.getName()) || "exclGroup".equals(node.getName())) {
                names.addItem(path);
            } else {
                Dictionary<String, Integer> childrenNamesIndexes = new Dictionary<String, Integer>();
                for (XmlElement child : (Iterable<XmlElement>) node) {
                    collectFieldNames(path, child, names, childrenNamesIndexes);
                }
            }

        } else {
            for (XmlElement child : (Iterable<XmlElement>) node) {
                collectFieldNames(prefix, child, names, namesIndexes);
            }
        }
    }

    /**
     * Falls back to the document element when no template is found.
     */
    public String[] getAllFieldNames() {
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<String> names =
                new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<String>();
        XmlElement root = getTemplate();
        if (root != null) {
            collectFieldNames(null, root, names, new Dictionary<String, Integer>());
        } else {
            collectFieldNames(null, document.getDocumentElement(), names, new Dictionary<String, Integer>());
        }

        return (String[]) names.toArray(new String[0]);
    }

    public XmlElement getDatasets() {
        return document.selectSingleNode("//xfa:datasets", namespaces);
    }

    public PdfReader getDocument() {
        return document;
    }

    /**
     * Returns true for a null or empty value.
     */
    private boolean isEmptyName(String value) {
        return StringHelper.isEqualOrdinal(value, StringHelper.Empty) || value == null;
    }

    /**
     * Uses the lenient lookup (see findNode), so missing inner parts are skipped; returns null
     * when the last part is not found.
     */
    public String getValue(String path) {
        XmlElement el = findNode(path, true);
        if (el == null) {
            return null;
        }

        return el.getValue();
    }

    /**
     * Looks up the path strictly and creates the whole path when any part is missing. An element
     * without children gets the value directly. Otherwise the last text child is updated, or a new
     * text node is appended when there is none. When there is no text child and the value is null
     * or empty, the element is left unchanged.
     */
    public void setValue(String path, String value) {
        XmlElement el = findNode(path, false);
        if (el == null) {
            el = createNodePath(path);
        }

        if (el.getChildNodes().size() == 0) {
            el.setValue(value);
        } else {
            XmlText target = null;
            for (XmlElement child : (Iterable<XmlElement>) el.getChildNodes()) {
                if (child instanceof XmlText) {
                    target = ValueConverter.castTo(child, XmlText.class);
                }
            }
            if (target == null && !isEmptyName(value)) {
                target = el.getOwnerDocument().createTextNode("");
                el.appendChild(target);
            }

            if (target != null) {
                target.setData(value);
            }
        }
    }

    /**
     * Uses the lenient lookup and never creates nodes.
     */
    public XmlElement getNode(String path) {
        XmlElement node = findNode(path, true);
        return node;
    }

    /**
     * Splits like splitPath, turning "\." into "." and keeping other backslashes, but the path
     * must not be null.
     */
    private String[] splitEscapedPath(String path) {
        GenericList<String> items = new GenericList<String>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < path.length(); ++i) {
            if (path.charAt(i) == '\\') {
                if ((i + 1 < path.length()) && (path.charAt(i + 1) == '.')) {
                    buffer.append('.');
                    ++i;
                } else {
                    buffer.append(path.charAt(i));
                }
            } else if (path.charAt(i) == '.') {
                items.addItem(buffer.toString());
                buffer = new StringBuilder();
            } else {
                buffer.append(path.charAt(i));
            }
        }

        if (buffer.length() != 0) {
            items.addItem(buffer.toString());
        }

        return (String[]) items.toArray(new String[0]);
    }

    /**
     * Uses the strict lookup, so a path with any missing part is passed to createNodePath, and the
     * element for the last part is returned.
     */
    public XmlElement getOrCreateNode(String path) {
        XmlElement node = findNode(path, false);
        if (node == null) {
            node = createNodePath(path);
        }

        return node;
    }

}
