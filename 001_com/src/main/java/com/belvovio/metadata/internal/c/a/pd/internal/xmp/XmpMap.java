/*
 * Exposes the XMP packets of a document as a Map keyed by qualified names such as
 * "xmp:CreateDate", with map operations acting on one current packet chosen from an ordered packet
 * list. Packets come from parsing a stream (load, parseDocument, collectPackets) or an already
 * parsed document, and writeTo writes them back, each wrapped in xpacket processing instructions
 * by writePacket. The shared XmpParseOptions in document is handed to every packet and node
 * created here. getCurrentPacket picks the first packet on first use and setCurrentIndex switches
 * to another, while addPacket appends without switching.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xmp;

import com.belvovio.metadata.internal.eps.postscript.DebugSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectExt;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.text.Utf8Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.MarkupWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.MarkupWriterSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.PdfReader;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlNodeHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlParseException;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlProcessingInstruction;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlWriter;

import java.nio.charset.Charset;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**

 Represents xmp properties. Implements Map interface for access to properties.
 */
public class XmpMap implements Map {
    /**
     * Shared options passed to every XmpRdfDocument and property node this map creates; the
     * constructors keep it separate from the parsed source document.
     */
    private XmpParseOptions document = null;
    /**
     * Packets in document order; index 0 becomes current unless setCurrentIndex chooses another.
     */
    private ArrayList<XmpPacket> packets;
    private Object lock;
    /**
     * Null until getCurrentPacket or setCurrentIndex assigns it, and stays null while packets is
     * empty.
     */
    private XmpPacket currentPacket;

    /**
     * Starts with one empty RDF packet, so a new map can take setValue and setXmpValue calls at
     * once.
     */
    public XmpMap() {
        packets = new ArrayList<>();
        lock = new Object();

        document = new XmpParseOptions();
        XmpRdfDocument rdf = new XmpRdfDocument(document);
        packets.add(rdf);
    }

    /**
     * Collects packets from an already parsed document; unlike load, no fallback packet is added,
     * so packets may stay empty and getCurrentPacket then returns null.
     */
    public XmpMap(XmpParseOptions elem) {
        packets = new ArrayList<>();
        lock = new Object();

        document = new XmpParseOptions();
        elem.setXmlResolver((XmlResolver) null);
        writePackets(elem);
    }

    XmpMap(String filename) {
        // FileMode.Open, FileAccess.Read
        this(new FileStream(filename, 3, 1));
    }

    /**
     * After load at least one packet exists, either parsed or the empty fallback.
     */
    XmpMap(Stream stream) {
        packets = new ArrayList<>();
        lock = new Object();
        document = new XmpParseOptions();
        load(stream);
    }

    /**
     * Parses the stream and fills packets. Errors while parsing or collecting are swallowed and
     * printed only in debug mode; if nothing was collected, one empty packet is added, so packets
     * is never empty when load returns.
     */
    private void load(Stream stream) {
        StreamReader reader = new StreamReader(stream, true);
        try {
            XmpParseOptions options = new XmpParseOptions();
            options.setXmlResolver((XmlResolver) null);
            options.setPreserveWhitespace(false);
            try {
                parseDocument(options, reader);
                writePackets(options);
                // No xpacket-marked element was found, so each top-level child of node type 1 is
                // tried as a packet; a child rejected with InvalidDataException is skipped without
                // stopping the others.
                if (packets.size() == 0) {
                    for (XmlElement child : (Iterable<XmlElement>) options.getChildNodes()) {
                        if (child.getNodeType() == 1) {
                            try {
                                packets.add(new XmpRdfDocument(child, document));
                            } catch (InvalidDataException ex) {
                                if (DebugSettings.isDebug()) {
                                    System.out.println("Exception is caught: " + ex.getMessage());
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                if (DebugSettings.isDebug()) {
                    System.out.println("Exception is caught: " + ex.getMessage());
                }
            }
        } finally {
            // The reader is disposed on every path, including after a swallowed parse error.
            if (reader != null) {
                reader.dispose();
            }
        }

        // Fallback so the map always has a current packet to read and write.
        if (packets.size() == 0) {
            packets.add(new XmpRdfDocument(document));
        }
    }

    /**
     * Loads the reader into options; on an XmlParseException it retries once from the start of the
     * underlying stream, with line feed entities rewritten. If the retry fails with
     * InvalidDataException, the first parse error is rethrown; other retry failures propagate as
     * they are. The retry reader is disposed either way.
     */
    private void parseDocument(PdfReader options, StreamReader reader) {
        try {
            options.load(reader);
        } catch (XmlParseException ex) {
            StreamReader subReader = createFallbackReader(reader);
            try {
                options.load(subReader);
            } catch (InvalidDataException invalidData) {
                throw ex;
            } finally {
                subReader.dispose();
            }
        }
    }

    // Re-reads the whole stream with encoded line feeds turned into carriage returns.
    private StreamReader createFallbackReader(StreamReader reader) {
        // Rewinds the base stream and reads its whole length in one read call, decoding the bytes
        // as UTF-8 whatever encoding the first reader detected.
        reader.getBaseStream().setPosition(0L);
        byte[] bytes = new byte[(int) reader.getBaseStream().getLength()];
        reader.getBaseStream().read(bytes, 0, bytes.length);
        String result = new String(bytes, Charset.forName("UTF-8"));
        // For example "a&#xA;b" becomes "a\rb".
        result = result.replace("&#xA;", "\r");
        // The short entity form is rewritten the same way.
        result = result.replace("&#A;", "\r");
        return new StreamReader(new MemoryStream(result.getBytes(Charset.forName("UTF-8"))), true);
    }

    /**
     * Builds "prefix:Thumbnails" from the prefix that getRawValue returns for the namespace URI;
     * for example, a raw value of "xmp" gives "xmp:Thumbnails".
     */
    private String getThumbnailKey() {
        String prefix = getRawValue("http://ns.adobe.com/xap/1.0/");
        return String.format("%1$s:%2$s", prefix, "Thumbnails");
    }

    /**
     * Same pattern as getThumbnailKey, giving "prefix:image" for the image namespace.
     */
    private String getImageKey() {
        String prefix = getRawValue("http://ns.adobe.com/xap/1.0/g/img/");
        return String.format("%1$s:%2$s", prefix, "image");
    }

    // Escapes line feeds in the image data of the first thumbnail.
    private void fixThumbnail() {
        // Only the first item of the thumbnail array is changed, and the edited structure is
        // stored back through setXmpValue, so the escaped text stays in the current packet after
        // writing.
        String thumbKey = getThumbnailKey();
        if (containsKey(thumbKey)) {
            XmpValue thumb = getXmpValue(thumbKey);
            XmpValue[] contents = thumb.getArray();
            if (contents.length > 0) {
                String imageKey = getImageKey();
                if (contents[0].getStructure().containsKey(imageKey)) {
                    String content = ((XmpValue) contents[0].getStructure().get(imageKey)).getString();
                    // For example "line1\nline2" becomes "line1&#xA;line2", the reverse direction
                    // of the rewrite in createFallbackReader.
                    XmpValue value = new XmpValue(content.replace("\n", "&#xA;"));
                    contents[0].getStructure().put(imageKey, value);
                    setXmpValue(thumbKey, thumb);
                }
            }
        }
    }

    /**

     Gets the index of the current packet.
     */
    public int getCurrentIndex() {
        // Returns -1 when there are no packets, because getCurrentPacket then returns null.
        return packets.indexOf(getCurrentPacket());
    }

    /**

     Sets value by the prefix.
     
     @param prefix Value prefix (without ":"). Example: "xmp".
     @param content New value.
     */
    public void setValue(String prefix, String content) {
        getCurrentPacket().setValue(prefix, content);
    }

    /**

     Sets the value in namespace.
     
     @param namespacePrefix Namespace prefix (without ":"). Example: "xmp".
     @param prefix Value prefix (without ":"). Example: "CreateDate".
     @param content New value.
     */
    public void setValueInNamespace(String namespacePrefix, String prefix, String content) {
        getCurrentPacket().setValueInNamespace(namespacePrefix, prefix, content);
    }

    /**

     Gets the value registered for the prefix.
     
     @param prefix Prefix of value.
     @return value
     */
    public String getValue(String prefix) {
        return getValueFor(prefix, false);
    }

    /**
     * RDF documents resolve the prefix through lookupValue, which honours isResource; any other
     * packet type ignores the flag and uses its plain getValue.
     */
    final String getValueFor(String prefix, boolean isResource) {
        if (ValueConverter.isInstanceOf(getCurrentPacket(), XmpRdfDocument.class)) {
            return ValueConverter.castTo(getCurrentPacket(), XmpRdfDocument.class).lookupValue(prefix, isResource);
        } else {
            return getCurrentPacket().getValue(prefix);
        }
    }

    /**

     Gets the raw value for the given key.
     
     @param prefix Key of value.
     @return value
     */
    public String getRawValue(String prefix) {
        return getCurrentPacket().getRawValue(prefix);
    }

    final XmlNodeHolder getPacketNode() {
        return getCurrentPacket().getNode();
    }

    /**

     Saves the packets to the named file.
     
     @param filename The string that contains the name of the file to which to save.
     @param version Xml document version ("1.0", "1.1")
     */
    public void saveToFile(String filename, String version) {
        // FileMode.Create, FileAccess.Write
        FileStream file = new FileStream(filename, 2, 2);
        // The file stream is disposed even if writing fails.
        try {
            writeTo(file, version);
        } finally {
            if (file != null) {
                file.dispose();
            }
        }
    }

    /**

     Saves one packet to the named file.
     
     @param filename The string that contains the name of the file to which to save.
     @param index Packet index
     */
    public void saveToFile(String filename, int index) {
        // FileMode.Create, FileAccess.Write
        FileStream file = new FileStream(filename, 2, 2);
        try {
            writeTo(file, index);
        } finally {
            if (file != null) {
                file.dispose();
            }
        }
    }

    /**

     Writes packets to the specified stream.
     
     @param outStream Output stream.
     @param version Xml document version ("1.0", "1.1")
     */
    public void writeTo(Stream outStream, String version) {
        // Writes all packets in list order into one document with an XML declaration for the given
        // version; fixThumbnail is not applied on this path.
        XmlWriter writer = new MarkupWriter(outStream, CodePageEncoding.getUtf8());
        writer.writeStartDocument(version);
        for (XmpPacket packet : packets) {
            writePacket(writer, packet);
        }

        writer.writeEndDocument();
        writer.close();
    }

    void writeTo(Stream outStream, int index) {
        fixThumbnail();
        // ArrayList.get throws IndexOutOfBoundsException for an index outside the packet list.
        XmpPacket packet = packets.get(index);
        // No declaration, three-space indent, "\n" line breaks and each attribute on its own line.
        // Close-output is off, so the caller keeps responsibility for outStream, which saveToFile
        // disposes itself.
        MarkupWriterSettings settings = new MarkupWriterSettings();
        settings.setIndent(true);
        settings.setOmitXmlDeclaration(true);
        settings.setIndentChars("   ");
        settings.setNewLineChars("\n");
        settings.setEncoding(new Utf8Encoding(false));
        settings.setCloseOutput(false);
        settings.setNewLineOnAttributes(true);
        XmlWriter writer = MarkupWriter.create(outStream, settings);
        writePacket(writer, packet);
        writer.close();
    }

    /**
     * Searches every top-level node except those of types 7 and 13 for packets, adding them to
     * this map's list with the map's shared options.
     */
    private void writePackets(PdfReader document) {
        for (XmlElement elem : (Iterable<XmlElement>) document.getChildNodes()) {
            if (elem.getNodeType() != 7 && elem.getNodeType() != 13) {
                collectPackets(elem, this.document);
            }
        }
    }

    /**
     * An element counts as a packet when its immediately preceding sibling is an xpacket
     * processing instruction whose value contains the fixed id text; otherwise its children are
     * checked the same way.
     */
    private void collectPackets(XmlElement element, XmpParseOptions document) {
        XmlElement previousSibling = element.getPreviousSibling();
        if (previousSibling != null && previousSibling instanceof XmlProcessingInstruction && "xpacket".equals(((XmlProcessingInstruction) previousSibling).getTarget()) &&
                XmpConstants.containsText(previousSibling.getValue(), "W5M0MpCehiHzreSzNTczkc9d")) {
            XmpRdfDocument newDocument = new XmpRdfDocument(element, document);
            packets.add(newDocument);
        } else {
            for (XmlElement elem : (Iterable<XmlElement>) element.getChildNodes()) {
                previousSibling = elem.getPreviousSibling();
                // A child marked as a packet is taken whole and not searched further; other
                // children that have children are searched recursively, so packets nested at any
                // depth are found.
                if (previousSibling != null && previousSibling instanceof XmlProcessingInstruction && "xpacket".equals(((XmlProcessingInstruction) previousSibling).getTarget()) &&
                        XmpConstants.containsText(previousSibling.getValue(), "W5M0MpCehiHzreSzNTczkc9d")) {
                    XmpRdfDocument newDocument = new XmpRdfDocument(elem, document);
                    packets.add(newDocument);
                } else {
                    if (elem.hasChildNodes()) {
                        collectPackets(elem, document);
                    }
                }
            }
        }
    }

    /**
     * Surrounds the packet's XML with begin and end xpacket instructions. The begin instruction
     * carries the same id text that collectPackets looks for, so written output is recognised as
     * packets when read back. A fresh XmpParseOptions serves only as the node factory.
     */
    private void writePacket(XmlWriter writer, XmpPacket element) {
        XmpParseOptions document = new XmpParseOptions();
        document.createProcessingInstruction("xpacket", StringHelper.format("begin=\"{0}\" id=\"W5M0MpCehiHzreSzNTczkc9d\"", new Object[]{Character.valueOf('\ufeff')})).writeTo(writer);
        element.toXmlNode().writeTo(writer);
        document.createProcessingInstruction("xpacket", "end=\"w\"").writeTo(writer);
    }

    /**

     Returns a value indicating whether the Map contains a value for the specified key.
     
     @param key The key to locate in the Map
     */
    @Override
    public boolean containsKey(Object key) {
        // Guards the case of an empty packet list, where there is no current packet.
        if (getCurrentPacket() == null) {
            return false;
        }

        // The key is cast to String, so a key of any other type throws ClassCastException.
        String prefix = (String) key;
        for (XmpNodeEntry current : getCurrentPacket()) {
            // Exact ordinal comparison of the full qualified name, so case and prefix must match.
            if (StringHelper.isEqualOrdinal(current.getName().getQualifiedName(), prefix)) {
                return true;
            }
        }

        return false;
    }

    /**

     Returns a value indicating whether the Map contains the specified value.
     
     @param value Value to locate.
     */
    @Override
    public boolean containsValue(Object value) {
        // values() wraps each entry as an XmpValue holding a name/value pair, so the argument is
        // compared against those wrappers, not against the raw stored values.
        return values().contains(value);
    }

    /**

     Sets the value.
     
     @param prefix Full key (prefix and name separated by ":"). Example: "xmp:CreateDate".
     @param content New value.
     */
    public void setValue(String prefix, Object content) {
        setXmpValue(prefix, new XmpValue(content));
    }

    /**

     Sets the value.
     
     @param key Full key (prefix and name separated by ":"). Example: "xmp:CreateDate".
     @param value XMP value of structure type, or one of its component fields.
     @return Always null.
     */
    public XmpValue setXmpValue(String key, XmpValue value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // For example "xmp:CreateDate" splits into "xmp" and "CreateDate"; a key without a colon
        // is rejected.
        String[] parts = StringHelper.split(key, ':');
        if (parts.length != 2) {
            throw new ArgumentException("Key is not valid.");
        }

        // The prefix must already be bound to a namespace URI in the current packet, and the
        // packet's getValue returns that URI.
        String uri = getCurrentPacket().getValue(parts[0]);
        if (uri == null || StringHelper.isEqualOrdinal(uri, StringHelper.Empty)) {
            throw new ArgumentException("Unknown prefix. Need to call method RegisterNamespaceURI");
        }

        XmpQualifiedName name = new XmpQualifiedName(parts[0], parts[1], uri, value);
        // createNodeFromName builds the node from the name and its value, and the current packet's
        // addEntry stores it. The method then returns null rather than any previous value, which
        // is also what put returns.
        getCurrentPacket().addEntry(XmpPropertyBase.createNodeFromName(name, getCurrentPacket(), document));

        return null;
    }

    /**

     Not supported.
     
     @param map Ignored.
     */
    @Override
    public void putAll(Map map) {
        throw new NotSupportedException();
    }

    /**

     Removes all entries of the current packet.
     */
    @Override
    public void clear() {
        // Removes the entries one at a time, walking the array from getEntries instead of the
        // packet's iterator.
        for (XmpNodeEntry entry : getCurrentPacket().getEntries()) {
            getCurrentPacket().removeEntry(entry);
        }
    }

    @Override
    public boolean isEmpty() {
        // Reports only on the current packet; other packets may still hold entries.
        return getCurrentPacket().getEntries().length == 0;
    }

    /**

     Removes a value with name from properties.
     
     @param key The key of the value to remove.
     @return The removed value, or null if the key was not found.
     */
    public XmpValue removeValue(Object key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        String prefix = (String) key;
        for (XmpNodeEntry current : getCurrentPacket()) {
            if (StringHelper.isEqualOrdinal(current.getName().getQualifiedName(), prefix)) {
                // Returns right after the removal, so the loop does not continue over the changed
                // collection.
                getCurrentPacket().removeEntry(current);
                return current.getName().getValue();
            }
        }
        return null;
    }

    /**

     Gets value by key.
     
     @param key Full key (prefix and name separated by ":"). Example: "xmp:CreateDate".
     */
    public XmpValue getXmpValue(Object key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        if (getCurrentPacket().findEntry((String) key) == null) {
            return null;
        }

        return getCurrentPacket().findEntry((String) key).getName().getValue();
    }

    @Override
    public Set<String> keySet() {
        // A new set built on each call; changing it does not change the packet.
        Set<String> result = new HashSet<>();
        for (XmpNodeEntry current : getCurrentPacket()) {
            result.add(current.getName().getQualifiedName());
        }
        return result;
    }

    @Override
    public Collection<XmpValue> values() {
        ArrayList<XmpValue> result = new ArrayList<>();
        for (XmpNodeEntry current : getCurrentPacket()) {
            XmpQualifiedName name = current.getName();
            // Each value is wrapped as an XmpValue holding the qualified name and the stored
            // value.
            result.add(new XmpValue(new AbstractMap.SimpleEntry<>(name.getQualifiedName(), name.getValue())));
        }

        return result;
    }

    @Override
    public Set<Entry<String, XmpValue>> entrySet() {
        // The set is filled once when it is created, so later changes to the packet do not show in
        // it.
        return new EntrySet(getCurrentPacket());
    }

    public void setEntries(String key, Entry<String, XmpValue>[] value) {
        setXmpValue(key, new XmpValue(value));
    }

    public void setValues(String key, XmpValue[] value) {
        setXmpValue(key, new XmpValue(value));
    }

    void copyValuesTo(ManagedArray array, int index) {
        // Only object[] or Map.Entry[] targets are accepted, checked by runtime type.
        if (ObjectExt.getType(array) != ValueConverter.getTypeInfo(Object[].class) && ObjectExt.getType(array) != ValueConverter.getTypeInfo(Map.Entry[].class)) {
            throw new ArgumentException("Could copy only in object[] or Map.Entry[]");
        }

        int newIndex = index;
        for (Object value : values()) {
            // Values are written consecutively from index, in the order values() returns them.
            array.setValue(value, newIndex++);
        }
    }

    public void copyEntriesTo(Entry<String, XmpValue>[] array, int index) {
        int newIndex = index;
        for (XmpNodeEntry current : getCurrentPacket()) {
            XmpQualifiedName name = current.getName();
            array[newIndex++] = new AbstractMap.SimpleEntry<>(name.getQualifiedName(), name.getValue());
            // Stops once the array is full; for example, with length 3 and index 1, at most two
            // entries are copied.
            if (newIndex >= array.length) {
                break;
            }
        }
    }

    @Override
    public int size() {
        return getCurrentPacket().size();
    }

    public Object getLock() {
        return lock;
    }

    public boolean isWritable() {
        return true;
    }

    /**
     * value acts as an out parameter: its first element receives the value, or null when the key
     * is absent.
     */
    public boolean tryGetValue(String key, Object[] value) {
        if (containsKey(key)) {
            value[0] = getXmpValue(key);
            return true;
        }

        value[0] = null;
        return false;
    }

    public boolean tryGetValue(String key, XmpValue[] value) {
        if (containsKey(key)) {
            value[0] = getXmpValue(key);
            return true;
        }

        value[0] = null;
        return false;
    }

    public void setEntry(Entry<String, XmpValue> value) {
        setXmpValue(value.getKey(), value.getValue());
    }

    public XmpValue removeEntry(Entry<String, XmpValue> value) {
        return removeValue(value.getKey());
    }

    XmpPacket getCurrentPacket() {
        // Picks the first packet on first access, so callers never need setCurrentIndex for a
        // single-packet map.
        if (currentPacket == null && packets.size() > 0) {
            setCurrentIndex(0);
        }

        return currentPacket;
    }

    /**

     Gets the count of the packets.
     */
    public int getPacketCount() {
        return packets.size();
    }

    /**

     Adds the next packet.
     
     @return Index of new packet.
     */
    public int addPacket() {
        // Appends an empty RDF packet that shares the map's options; the current packet is not
        // changed.
        XmpRdfDocument document = new XmpRdfDocument(this.document);
        packets.add(document);
        return packets.indexOf(document);
    }

    /**

     Sets the current index.
     
     @param index Current index
     */
    public void setCurrentIndex(int index) {
        // ArrayList.get throws IndexOutOfBoundsException for an index outside the packet list.
        currentPacket = packets.get(index);
    }

    XmpValue getValueInNamespace(String namespacePrefix, String prefix) {
        return getXmpValue(StringHelper.concat(new String[]{namespacePrefix, ":", prefix}));
    }

    /**
     * Binds namespaceUri to the prefix only when no binding exists, then sets the value only if
     * the property is absent, so existing values are never overwritten; for example, "xmp" and
     * "CreateDate" check and set "xmp:CreateDate".
     */
    void addValue(String namespacePrefix, String prefix, String value, String namespaceUri) {
        if (getValue(namespacePrefix) == null) {
            setValue(namespacePrefix, namespaceUri);
        }

        if (getValueInNamespace(namespacePrefix, prefix) == null) {
            setXmpValue(StringHelper.concat(new String[]{namespacePrefix, ":", prefix}), new XmpValue(value));
        }
    }

    void removeInNamespace(String namespacePrefix, String prefix) {
        removeValue(StringHelper.concat(new String[]{namespacePrefix, ":", prefix}));
    }

    @Override
    public Object remove(Object prefix) {
        return removeValue(prefix);
    }

    @Override
    public Object put(Object key, Object value) {
        // The value must be an XmpValue, and the result is always null because setXmpValue returns
        // null.
        return setXmpValue((String) key, (XmpValue) value);
    }

    @Override
    public Object get(Object key) {
        return getXmpValue(key);
    }

    /**
     * A snapshot of the packet's entries as name/value pairs, taken when the set is created;
     * adding to or removing from it does not change the packet.
     */
    private static class EntrySet extends HashSet<Map.Entry<String, XmpValue>> {
        private XmpPacket packet = null;

        public EntrySet(XmpPacket elem) {
            packet = elem;
            ArrayList<Map.Entry<String, XmpValue>> valueItemList = new ArrayList<>(packet.size());

            for (XmpNodeEntry entry : packet) {
                valueItemList.add(new AbstractMap.SimpleEntry<>(entry.getName().getQualifiedName(), entry.getName().getValue()));
            }

            this.addAll(valueItemList);
        }
    }
}
