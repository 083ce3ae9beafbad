/*
 * Exposes the XMP metadata held in an XML document as a string-keyed dictionary of XmpValue
 * entries, with keys written as "prefix:name". Each constructor builds or loads the document into
 * the shared XmpOptions field, and loadPacket then walks it to collect XmpPacket objects for the
 * nodes marked by an "xpacket" processing instruction. Every dictionary and schema operation acts
 * on one packet at a time, the one returned by getCurrentPacket, which falls back to the first
 * packet on first use. Schema-map access works only when that packet is an XmpPacket. Saving
 * writes the packets back out, each wrapped in opening and closing "xpacket" instructions.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xmp;

import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.SeriesCollection2;
import com.belvovio.metadata.internal.pdf.XmpField;
import com.belvovio.metadata.internal.pdf.XmpSchema;
import com.belvovio.metadata.internal.pdf.XmpSchemaItem;
import com.belvovio.metadata.internal.pdf.XmpSchemaProperty;
import com.belvovio.metadata.internal.pdf.XmpValue;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.encoding.TextEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.encoding.Utf8Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlNamespaceScope;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlNode;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlProcessingInstruction;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlStreamWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlWriterSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.logging.DictionaryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.logging.LogFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.text.StringChecks;
import com.belvovio.metadata.internal.c.a.pd.internal.formats.CmapProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathFileStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StreamTextReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentError;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FontLoadException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ResourceException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.TypeUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.render.PdfAConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.render.PdfConverterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.render.PdfUaChecker;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The dictionary interface is met through its Object-typed members near the end, and each one
 * casts and delegates to a typed method that acts on the current packet.
 */
public class XmpMetadata implements GenericDictionary {
    private static final Logger logger4 = LogFactory.getLogger(XmpMetadata.class.getName());
    /**
     * This is the XML document that all packets share; loadPacket reassigns it, and new packets
     * and nodes are created against it.
     */
    public XmpOptions packet = null;
    /**
     * Packets are held in the order the recursive scan meets them in the document, and indexes
     * used by setCurrentIndex and saveToStreamAtIndex refer to this order.
     */
    private GenericList<XmpPacketHolder> packets = new GenericList<XmpPacketHolder>();
    private Object syncRoot = new Object();
    /**
     * This stays null until getCurrentPacket or setCurrentIndex picks a holder, and later changes
     * to the list do not move it.
     */
    private XmpPacketHolder currentPacket;

    /**
     * An empty document with one blank packet over it, so the dictionary methods have a current
     * packet from the start.
     */
    public XmpMetadata() {
        this.packet = new XmpOptions();
        XmpPacket xmpPacket = new XmpPacket(this.packet);
        this.packets.addItem(xmpPacket);
    }

    public XmpMetadata(XmpOptions packet) {
        this.packet = packet;
        // The namespace scope is cleared before scanning; if no marked node is found, packets
        // stays empty and getCurrentPacket returns null.
        this.packet.setNamespaceScope((XmlNamespaceScope) null);
        this.loadPacket(packet);
    }

    /**
     * Builds the document from a format template chosen by the family index of chart, then scans
     * it like any loaded document.
     */
    public XmpMetadata(DateTime date, SeriesCollection2 chart) {
        this.packet = new XmpOptions();
        // This namespace string is read from the date argument's attribute and fills the first
        // placeholder of every template.
        String namespace = date.getAttribute(CmapProvider.getXmpNamespace());
        // Index 0 fills a three-argument template with the part name and suffix, index 1 fills a
        // two-argument one with the part number, and any other index uses only the namespace.
        switch (PdfConverterBase.getFamilyIndex(chart)) {
            case 0:
                String partName = PdfAConverter.getPartName(chart);
                String conformance = PdfAConverter.getSuffix(chart);
                this.packet.appendXml(StringUtils.format(XmpMessages.FORMAT_THREE_ARGS, new Object[]{namespace, partName, conformance}));
                break;
            case 1:
                partName = PdfUaChecker.getPartNumber2(chart);
                this.packet.appendXml(StringUtils.format(XmpMessages.FORMAT_TWO_ARGS, new Object[]{namespace, partName}));
                break;
            default:
                this.packet.appendXml(StringUtils.format(XmpMessages.FORMAT_DEFAULT, new Object[]{namespace}));
                break;
        }
        this.loadPacket(this.packet);
    }

    /**
     * The whole document is rescanned after the append, and only packets beyond those the document
     * already held are appended to the existing list.
     */
    public void appendSource(DateTime date) {
        // This namespace is formatted into the append template and added to the same document, not
        // to a separate one.
        String namespace = date.getAttribute(CmapProvider.getXmpNamespace());
        GenericList<XmpPacketHolder> existing = this.packets;
        GenericList<XmpPacketHolder> found;
        int known;
        try {
            // The field is swapped for a scratch list because loadPacket appends to this.packets;
            // the finally block puts the original list back even when loading throws, and then the
            // loop below never runs.
            this.packets = new GenericList<XmpPacketHolder>();
            this.loadPacket(this.packet);
            // This counts the packets the document held before the append. For example, if the
            // first scan finds 2 and the scan after the append finds 3, the loop copies only index
            // 2, so existing holders and the current packet stay in place.
            known = this.packets.size();
            this.packets = new GenericList<XmpPacketHolder>();
            this.packet.appendXml(StringUtils.format(XmpMessages.FORMAT_APPEND, new Object[]{namespace}));
            this.loadPacket(this.packet);
            found = this.packets;
        } finally {
            this.packets = existing;
        }
        for (int i = known; i < found.size(); i++) {
            this.packets.addItem(found.get_Item(i));
        }
    }

    public XmpMetadata(String fileName) {
        // Opens the file and hands the stream to the stream constructor.
        this(new PathFileStream(fileName, 3, 1));
    }

    public XmpMetadata(Stream inputStream) {
        this.packet = new XmpOptions();
        loadStream(inputStream);
    }

    private void loadStream(Stream stream) {
        // The reader is disposed in the finally block, whether or not loading succeeds.
        StreamTextReader reader = new StreamTextReader(stream, true);
        try {
            this.packet.load(reader);
            loadPacket(this.packet);

            // If no node carried the xpacket marker, each top-level element node (DOM node type 1)
            // becomes a packet of its own. A node that fails with ResourceException is logged and
            // skipped, and the rest are still tried.
            if (this.packets.size() == 0) {
                for (XmlNode node : (Iterable<XmlNode>) this.packet.getChildren()) {
                    if (node.getNodeType() == 1) {
                        try {
                            this.packets.addItem(new XmpPacket(node, this.packet));
                        } catch (ResourceException ex) {
                            logger4.log(Level.INFO, "Exception occur", ex);
                            DictionaryHelper.handleException(ex);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any other failure is logged and passed to DictionaryHelper.handleException; if that
            // returns, construction goes on to the fallback below.
            logger4.log(Level.INFO, "Exception occur", ex);
            DictionaryHelper.handleException(ex);
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }

        // Unless the exception handler rethrows, a stream-loaded instance therefore always ends
        // with at least one packet, a blank one over the document when nothing else was found.
        if (this.packets.size() == 0) {
            this.packets.addItem(new XmpPacket(this.packet));
        }
    }

    public int getCurrentIndex() {
        // Calling getCurrentPacket can select index 0 as a side effect before the lookup.
        return this.packets.indexOf(getCurrentPacket());
    }

    public void addOutputIntent(String name, String value) {
        // Registers the prefix name against the URI value on the current packet; setProperty needs
        // such a mapping before it accepts keys with that prefix.
        getCurrentPacket().registerNamespace(name, value);
    }

    public void setStructValue(String name, String value, String structTypeName) {
        // Passes the three strings to the current packet's addSchema.
        getCurrentPacket().addSchema(name, value, structTypeName);
    }

    public String getPropertyValue(String namespacePrefix) {
        return this.getPropertyValueInternal(namespacePrefix, false);
    }

    final String getPropertyValueInternal(String namespacePrefix, boolean type) {
        // Only an XmpPacket uses the type flag in its lookup; any other holder ignores it and does
        // a plain prefix-to-URI lookup.
        if (CastHelper.isInstance(getCurrentPacket(), XmpPacket.class)) {
            return CastHelper.cast(getCurrentPacket(), XmpPacket.class).findNamespace(namespacePrefix, type);
        }
        return getCurrentPacket().getNamespaceByPrefix(namespacePrefix);
    }

    public String getPropertyNode(String propName) {
        // The reverse lookup: it takes a namespace URI and returns the prefix bound to it.
        return getCurrentPacket().getPrefixByNamespace(propName);
    }

    public final XmlDocument closeReportSection() {
        return getCurrentPacket().getDocument();
    }

    public GenericDictionary<String, XmpSchema> getSchemaNamespaces() {
        // This returns null when the cast gives null, that is, when the current packet is not an
        // XmpPacket; the getPropertyByPrefix family checks for that.
        XmpPacket xmppacket = CastHelper.cast(getCurrentPacket(), XmpPacket.class);
        if (xmppacket == null) {
            return null;
        }
        return xmppacket.getSchemaMap();
    }

    public void checkColorUsage(String outputFileName, String encoding) {
        // The stream is disposed in the finally block even if writing throws.
        PathFileStream outputStream = new PathFileStream(outputFileName, 2, 2);
        try {
            saveToStreamWithEncoding(outputStream, encoding);
        } finally {
            if (outputStream != null) {
                outputStream.dispose();
            }
        }
    }

    public void saveFileAtIndex(String outputFileName, int partIndex) {
        // Same pattern as checkColorUsage, but only the packet at partIndex is written.
        PathFileStream outputStream = new PathFileStream(outputFileName, 2, 2);
        try {
            saveToStreamAtIndex(outputStream, partIndex);
        } finally {
            if (outputStream != null) {
                outputStream.dispose();
            }
        }
    }

    public void saveToStreamWithEncoding(Stream stream, String encoding) {
        // Output is encoded in UTF-8 whatever the encoding argument says; that argument only
        // reaches writeStartDocument for the declaration.
        final XmlWriter writer = new XmlStreamWriter(stream, TextEncoding.getUtf8());

        writer.writeStartDocument(encoding);
        Iterator iterator = this.packets.iterator();
        while (iterator.hasNext()) {
            writePacket(writer, (XmpPacketHolder) iterator.next());
        }

        // The writer is flushed but not disposed here, so the stream stays with the caller.
        writer.writeEndDocument();
        writer.flush();
    }

    public void saveToStreamAtIndex(Stream stream, int partIndex) {
        // partIndex counts in the list order, so 0 is the first packet found in the document.
        XmpPacketHolder holder = this.packets.get_Item(partIndex);

        XmlWriterSettings settings = new XmlWriterSettings();
        settings.setIndent(true);
        // A single packet is written as a fragment, with no XML declaration, indented by one space
        // per level and lines ending in "\n".
        settings.setOmitXmlDeclaration(true);
        settings.setIndentChars(" ");
        settings.setNewLineChars("\n");
        settings.setEncoding(new Utf8Encoding(false));
        // With closeOutput set to false, disposing the writer in the finally block leaves the
        // caller's stream open.
        settings.setCloseOutput(false);
        XmlWriter writer = XmlWriter.create(stream, settings);
        try {
            writePacket(writer, holder);
            writer.flush();
        } finally {
            if (writer != null) {
                writer.dispose();
            }
        }
    }

    private void loadPacket(XmpOptions packet) {
        // The field is reassigned before the scan so that packets built during it share this
        // document.
        this.packet = packet;
        for (XmlNode node : (Iterable<XmlNode>) packet.getChildren()) {
            // Top-level processing instructions (DOM node type 7) are skipped because they are the
            // markers, not packet content. Found packets are appended and the list is never
            // cleared here, which is why appendSource swaps the list first.
            if (node.getNodeType() != 7) {
                this.addXmpPackets(node, this.packet);
            }
        }
    }

    // A packet root is a node directly preceded by an "xpacket" processing instruction carrying the standard packet id.
    private void addXmpPackets(XmlNode xmlNode, XmpOptions packet) {
        XmlNode previousSibling = xmlNode.getPreviousSibling();
        // When the node itself is marked, it becomes a packet and its subtree is not searched, so
        // a marked node nested inside it is not collected separately.
        if ((previousSibling != null) && (previousSibling instanceof XmlProcessingInstruction) && ("xpacket".equals(((XmlProcessingInstruction) previousSibling).getTarget())) && StringChecks.isEqual(previousSibling.getValue(), "W5M0MpCehiHzreSzNTczkc9d")) {
            XmpPacket xmpPacket = new XmpPacket(xmlNode, packet);
            this.packets.addItem(xmpPacket);
        } else {
            // Otherwise each child is tested on its own, and only unmarked children that have
            // children are searched further. For example, a root whose children are an xpacket
            // instruction and an element collects that element as one packet.
            for (XmlNode node : (Iterable<XmlNode>) xmlNode.getChildren()) {
                previousSibling = node.getPreviousSibling();
                if ((previousSibling != null) && (previousSibling instanceof XmlProcessingInstruction) && ("xpacket".equals(((XmlProcessingInstruction) previousSibling).getTarget())) && StringChecks.isEqual(previousSibling.getValue(), "W5M0MpCehiHzreSzNTczkc9d")) {
                    XmpPacket xmpPacket = new XmpPacket(node, packet);
                    this.packets.addItem(xmpPacket);
                } else if (node.hasChildren()) {
                    // The recursive call tests this child's own preceding sibling again, which has
                    // already failed, and then scans the child's children.
                    this.addXmpPackets(node, packet);
                }
            }
        }
    }

    // Writes the packet between the opening and closing "xpacket" processing instructions.
    private void writePacket(XmlWriter w, XmpPacketHolder packet) {
        // The processing instructions are made on a throwaway XmpOptions, so writing does not add
        // nodes to the document being saved.
        XmpOptions tempOptions = new XmpOptions();
        // The begin attribute holds the U+FEFF character and the id matches the string tested in
        // addXmpPackets; the closing instruction carries end="r".
        tempOptions.addProcessingInstruction("xpacket", StringUtils.format("begin=\"{0}\" id=\"W5M0MpCehiHzreSzNTczkc9d\"", new Object[]{Character.valueOf((char) 0xFEFF)}))
                .writeTo(w);
        packet.toXmlElement().writeTo(w);
        tempOptions.addProcessingInstruction("xpacket", "end=\"r\"")
                .writeTo(w);
    }

    public boolean containsName(String name) {
        // With no packets at all there is no current packet, and every name counts as absent.
        if (getCurrentPacket() == null) {
            return false;
        }
        Iterator iterator = getCurrentPacket().iterator();
        while (iterator.hasNext()) {
            // Matching is by the field's full name, so a key such as "dc:title" is compared as a
            // whole.
            if (StringUtils.isSame(((XmpItem) iterator.next()).getField().getName(), name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Despite the name, this only tests whether the schema under prefix holds item; nothing is
     * added. It returns false when there is no packet or the packet is not an XmpPacket.
     */
    boolean tryAddSchemaNode(String prefix, XmpSchemaItem item) {
        if (getCurrentPacket() == null) {
            return false;
        }
        XmpPacket xmppacket = CastHelper.cast(getCurrentPacket(), XmpPacket.class);
        if (xmppacket != null) {
            return xmppacket.containsSchemaItem(prefix, item);
        }
        return false;
    }

    public void setObjectValue(String key, Object value) {
        setProperty(key, new XmpValue(value));
    }

    public void setProperty(String key, XmpValue value) {
        if (key == null) {
            throw new ArgumentError("key");
        }
        if (value == null) {
            throw new ArgumentError("value");
        }
        // The key must split into exactly two parts: "dc:title" passes, while "title" or "a:b:c"
        // raises FontLoadException.
        String[] mas = StringUtils.split(key, ':');
        if (mas.length != 2) {
            throw new FontLoadException("Key is not valid.");
        }
        // The prefix must already map to a non-empty URI, usually through addOutputIntent;
        // otherwise the exception below is thrown and nothing is added.
        String uri = getCurrentPacket().getNamespaceByPrefix(mas[0]);
        if (uri != null && !StringUtils.isSame(uri, StringUtils.EMPTY)) {
            XmpField field = ObjectBridge.createField(mas[0], mas[1], uri, value);
            // The node is built against both the current packet and the shared document. This
            // method does not remove an existing item of the same name, while replaceProperty does
            // that first.
            XmpNode tmpNode = XmpNode.createNode(field, getCurrentPacket(), packet);
            this.getCurrentPacket().addNode(tmpNode);
        } else {
            throw new FontLoadException("Unknown prefix. Need to call method RegisterNamespaceURI");
        }
    }

    /**
     * When the current packet is not an XmpPacket, the item is silently dropped; only value is
     * null-checked.
     */
    public void setSchemaNode(String name, XmpSchemaItem value) {
        if (value == null) {
            throw new ArgumentError("value");
        }
        XmpPacket xmppacket = CastHelper.cast(getCurrentPacket(), XmpPacket.class);
        if (xmppacket != null) {
            xmppacket.addSchemaItem(name, value);
        }
    }

    @Override
    public void clear() {
        // Only the current packet is emptied, and other packets in the list keep their items and
        // schemas.
        for (final XmpItem item : getCurrentPacket().getItems()) {
            getCurrentPacket().removeItem(item);
        }

        XmpPacket xmppacket = CastHelper.cast(getCurrentPacket(), XmpPacket.class);
        if (xmppacket != null) {
            xmppacket.clearSchemas();
        }
    }

    public boolean removeProperty(String key) {
        if (key == null) {
            throw new ArgumentError("key");
        }

        Iterator iterator = getCurrentPacket().iterator();
        while (iterator.hasNext()) {
            XmpItem item = (XmpItem) iterator.next();
            // It returns right after the first match, so the iterator is never advanced after the
            // packet has been changed, and at most one item is removed per call.
            if (StringUtils.isSame(item.getField().getName(), key)) {
                getCurrentPacket().removeItem(item);
                return true;
            }
        }
        return false;
    }

    /**
     * Despite the name, this removes item from the schema under prefix; prefix must be non-null
     * and non-empty, and holders that are not XmpPacket are left alone.
     */
    void setPrefixNode(String prefix, XmpSchemaItem item) {
        if (StringUtils.isNullOrEmpty(prefix)) {
            throw new ArgumentError("prefix");
        }
        XmpPacket xmppacket = CastHelper.cast(getCurrentPacket(), XmpPacket.class);
        if (xmppacket != null) {
            xmppacket.removeSchemaItem(prefix, item);
        }
    }

    public XmpValue getProperty(String name) {
        if (name == null) {
            throw new ArgumentError("key");
        }
        // A missing name gives null rather than an exception, and the lookup is repeated to fetch
        // the value.
        if (getCurrentPacket().getPropertyByName(name) == null) {
            return null;
        }
        return getCurrentPacket().getPropertyByName(name).getField().getValue();
    }

    public void replaceProperty(String key, XmpValue value) {
        if (key == null) {
            throw new ArgumentError("key");
        }

        // The key format is checked only inside setProperty, so a bad key with a null value
        // quietly removes nothing, while the same key with a value throws.
        removeProperty(key);
        if (value != null) {
            setProperty(key, value);
        }
    }

    @Override
    public GenericCollection<String> getKeys() {
        // This builds a fresh list from the current packet, so later changes to the dictionary are
        // not reflected in it.
        GenericList<String> keys = new GenericList<String>();
        Iterator iterator = getCurrentPacket().iterator();
        while (iterator.hasNext()) {
            keys.addItem(((XmpItem) iterator.next()).getField().getName());
        }
        return keys;
    }

    @Override
    public GenericCollection<XmpValue> getValues() {
        GenericList<XmpValue> values = new GenericList<XmpValue>();
        Iterator iterator = getCurrentPacket().iterator();
        while (iterator.hasNext()) {
            XmpField field = ((XmpItem) iterator.next()).getField();
            // Each element is an XmpValue wrapping a name/value pair rather than the bare field
            // value; copyToObjectArray copies these wrappers.
            values.add(new XmpValue(new KeyValuePair<String, XmpValue>(field.getName(), field.getValue())));
        }
        return values;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    public boolean isFixedSize() {
        return false;
    }

    @Override
    public GenericIterator<KeyValuePair<String, XmpValue>> iterator() {
        // Each call gets a fresh enumerator over the current packet at that moment, yielding
        // name/value pairs.
        return new XmpEnumerator(getCurrentPacket());
    }

    public Enumerator getEnumerator() {
        return iterator();
    }

    public void setPropertyArray(String key, KeyValuePair<String, XmpValue>[] value) {
        // The whole array becomes one XmpValue stored under key, with the same key rules as
        // setProperty.
        setProperty(key, new XmpValue(value));
    }

    public void setPropertyNodes(String key, XmpValue[] value) {
        setProperty(key, new XmpValue(value));
    }

    public void copyToObjectArray(ArrayHelper target, int index) {
        // The check is on the exact runtime array type, so only Object[] and KeyValuePair[]
        // targets are accepted; any other type raises FontLoadException.
        if ((TypeUtils.getTypeOf(target) == CastHelper.classOf(Object[].class))
                || (TypeUtils.getTypeOf(target) == CastHelper.classOf(KeyValuePair[].class))) {
            int i = index;
            Iterator iterator = getValues().iterator();
            while (iterator.hasNext()) {
                target.setElement(iterator.next(), i++);
            }
        } else {
            throw new FontLoadException("Could copy only in object[] or KeyValuePair[]");
        }
    }

    /**
     * Copying stops as soon as the array is full. For example, with a length-3 array and index 1,
     * pairs go to slots 1 and 2 and any further items are skipped.
     */
    public void copyToKeyValueArray(KeyValuePair<String, XmpValue>[] target, int index) {
        int i = index;
        Iterator iterator = getCurrentPacket().iterator();
        while (iterator.hasNext()) {
            XmpField field = ((XmpItem) iterator.next()).getField();
            target[i++] = new KeyValuePair<String, XmpValue>(field.getName(), field.getValue());
            if (i >= target.length) {
                break;
            }
        }
    }

    @Override
    public int size() {
        // This is the count of the current packet only, not of all packets.
        return getCurrentPacket().getCount();
    }

    public Object getSyncRoot() {
        // A private lock object handed to callers; the class itself never locks on it.
        return this.syncRoot;
    }

    public boolean isSynchronized() {
        return true;
    }

    public boolean hasProperty(String key) {
        return this.containsName(key);
    }

    /**
     * value works as an out parameter and needs at least one slot; on a miss, slot 0 is set to
     * null.
     */
    public boolean tryGetProperty(String key, Object[] value) {
        if (this.containsName(key)) {
            value[0] = getProperty(key);
            return true;
        }
        value[0] = null;
        return false;
    }

    public boolean tryGetPropertyNode(String key, XmpValue[] value) {
        if (this.containsName(key)) {
            value[0] = getProperty(key);
            return true;
        }
        value[0] = null;
        return false;
    }

    public void setKeyValuePair(KeyValuePair<String, XmpValue> value) {
        this.setProperty(value.getKey(), value.getValue());
    }

    public boolean containsKeyValuePair(KeyValuePair<String, XmpValue> value) {
        // Only the key is compared, and the pair's value is ignored; removeKeyValuePair works the
        // same way.
        return this.containsName(value.getKey());
    }

    public boolean removeKeyValuePair(KeyValuePair<String, XmpValue> value) {
        return this.removeProperty(value.getKey());
    }

    public XmpPacketHolder getCurrentPacket() {
        // On first use the first packet is selected. With no packets this returns null, and
        // methods that dereference it without a check then fail.
        if ((this.currentPacket == null) && (this.packets.size() > 0)) {
            this.setCurrentIndex(0);
        }
        return this.currentPacket;
    }

    public int getPacketCount() {
        return this.packets.size();
    }

    public int addNewPacket() {
        // The new packet is blank, shares the document, and is not made current; its returned
        // index is the last slot of the list.
        XmpPacket xmpPacket = new XmpPacket(this.packet);
        this.packets.addItem(xmpPacket);
        return this.packets.indexOf(xmpPacket);
    }

    public void setCurrentIndex(int value) {
        // From here on, every dictionary and schema call targets this packet.
        this.currentPacket = this.packets.get_Item(value);
    }

    public int isParallel() {
        // Returns the packet count, the same number as getPacketCount.
        return this.packets.size();
    }

    public XmpValue getPropertyByPrefix(String prefix, String name) {
        // The dictionary entry is tried first. For example, ("dc", "title") looks up "dc:title",
        // and only when that is missing does the search fall back to the first schema property
        // named title under dc.
        XmpValue propertyValue = this.getProperty(StringUtils.concat(new String[]{prefix, ":", name}));
        if ((propertyValue == null) && (this.getSchemaNamespaces() != null) && (this.getSchemaNamespaces().containsKey(prefix))) {
            for (XmpSchemaItem item : (List<XmpSchemaItem>) ((XmpSchema) this.getSchemaNamespaces().get_Item(prefix)).getPropertyList()) {
                XmpSchemaProperty casted = CastHelper.cast(item, XmpSchemaProperty.class);
                if ((casted != null) && (StringUtils.isSame(casted.getName(), name))) {
                    return new XmpValue(CastHelper.cast(item, XmpSchemaProperty.class).getValue());
                }
            }
        }
        return propertyValue;
    }

    public void setPropertyWithSchema(String prefix, String name, String value, String uri) {
        // Without a schema for prefix, the namespace is registered only if the prefix is still
        // unknown, and the property is set only if absent, so an existing value is kept.
        if ((this.getSchemaNamespaces() == null) || (!this.getSchemaNamespaces().containsKey(prefix))) {
            if (this.getPropertyValue(prefix) == null) {
                this.addOutputIntent(prefix, uri);
            }
            if (this.getProperty(StringUtils.concat(new String[]{prefix, ":", name})) == null) {
                this.setProperty(StringUtils.concat(new String[]{prefix, ":", name}), new XmpValue(value));
            }
        } else {
            // With a schema, the first property of that name has its value overwritten, or, when
            // there is none, a new one with type "String" is appended; this branch overwrites and
            // the other does not.
            XmpSchemaProperty xmpProperty = null;
            for (XmpSchemaItem item : (List<XmpSchemaItem>) ((XmpSchema) this.getSchemaNamespaces().get_Item(prefix)).getPropertyList()) {
                XmpSchemaProperty casted = CastHelper.cast(item, XmpSchemaProperty.class);
                if ((casted != null) && (StringUtils.isSame(casted.getName(), name))) {
                    xmpProperty = CastHelper.cast(item, XmpSchemaProperty.class);
                    break;
                }
            }
            if (xmpProperty != null) {
                xmpProperty.setValue(value);
            } else {
                xmpProperty = new XmpSchemaProperty(name, value, "String", 0, name);
                ((XmpSchema) this.getSchemaNamespaces().get_Item(prefix)).addProperty(xmpProperty);
            }
        }
    }

    public void removePropertyByPrefix(String prefix, String name) {
        // The dictionary entry goes first, then the first schema property with that name, if any,
        // is removed through setPrefixNode.
        this.removeProperty(StringUtils.concat(new String[]{prefix, ":", name}));
        if ((this.getSchemaNamespaces() != null) && (this.getSchemaNamespaces().containsKey(prefix))) {
            XmpSchemaItem xmpSchemaItem = null;
            for (XmpSchemaItem item : (List<XmpSchemaItem>) ((XmpSchema) this.getSchemaNamespaces().get_Item(prefix)).getPropertyList()) {
                XmpSchemaProperty casted = CastHelper.cast(item, XmpSchemaProperty.class);
                if ((casted != null) && (StringUtils.isSame(casted.getName(), name))) {
                    xmpSchemaItem = item;
                    break;
                }
            }
            if (xmpSchemaItem != null) {
                this.setPrefixNode(prefix, xmpSchemaItem);
            }

        }
    }

    @Override
    public void set_Item(Object key, Object value) {
        // Indexer writes follow replace semantics: the old entry is removed first, and a null
        // value only removes.
        this.replaceProperty((String) key, (XmpValue) value);
    }

    @Override
    public Object get_Item(Object key) {
        // A missing key gives null here rather than throwing.
        return this.getProperty((String) key);
    }

    @Override
    public boolean tryGetValue(Object key, Object[] value) {
        return this.tryGetProperty((String) key, (Object[]) value);
    }

    @Override
    public boolean removeItemByKey(Object key) {
        return this.removeProperty((String) key);
    }

    @Override
    public boolean containsKey(Object key) {
        return this.hasProperty((String) key);
    }

    @Override
    public void addItem(Object key, Object value) {
        // Unlike set_Item this does not remove first, and it throws for a null value, a malformed
        // key or an unregistered prefix.
        this.setProperty((String) key, (XmpValue) value);
    }

    @Override
    public boolean removeItem(Object item) {
        // Only the pair's key decides what is removed.
        return this.removeKeyValuePair((KeyValuePair<String, XmpValue>) item);
    }

    @Override
    public void copyToTArray(Object[] target, int arrayIndex) {
        this.copyToKeyValueArray((KeyValuePair<String, XmpValue>[]) target, arrayIndex);
    }

    @Override
    public boolean containsItem(Object item) {
        return this.containsKeyValuePair(((KeyValuePair<String, XmpValue>) item));
    }

    @Override
    public void addItem(Object item) {
        this.setKeyValuePair((KeyValuePair<String, XmpValue>) item);
    }

    /**
     * Adapts the packet's item iterator into name/value pairs; removal through it is unsupported,
     * and reset restarts the underlying iterator.
     */
    private static class XmpEnumerator implements GenericIterator {

        private GenericIterator<XmpItem> enumerator;
        private XmpPacketHolder packet;

        public XmpEnumerator(XmpPacketHolder packet) {
            this.packet = packet;
            enumerator = packet.iterator();
        }

        @Override
        public boolean hasNext() {
            return enumerator.hasNext();
        }

        @Override
        public void reset() {
            enumerator.reset();
        }

        public Object nextRaw() {
            // This goes through next, so it returns the same pair nextEntry would and advances the
            // same underlying iterator.
            return CastHelper.toObject((Object) CastHelper.cast(this, GenericIterator.class).next());
        }

        public KeyValuePair<String, XmpValue> nextEntry() {

            XmpField field = enumerator.next().getField();
            return new KeyValuePair<String, XmpValue>(field.getName(), field.getValue());
        }

        @Override
        public void dispose() {
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return nextEntry();
        }
    }
}
