package com.belvovio.metadata.core;

import com.belvovio.metadata.legacy.CameraRawPackage;
import com.belvovio.metadata.legacy.DublinCorePackage;
import com.belvovio.metadata.legacy.LangAlt;
import com.belvovio.metadata.legacy.PagedTextPackage;
import com.belvovio.metadata.legacy.PdfPackage;
import com.belvovio.metadata.legacy.PhotoshopPackage;
import com.belvovio.metadata.legacy.XmpArray;
import com.belvovio.metadata.legacy.XmpArrayType;
import com.belvovio.metadata.legacy.XmpBasicPackage;
import com.belvovio.metadata.legacy.XmpDynamicMediaPackage;
import com.belvovio.metadata.legacy.XmpException;
import com.belvovio.metadata.legacy.XmpHeaderPI;
import com.belvovio.metadata.legacy.XmpMediaManagementPackage;
import com.belvovio.metadata.legacy.XmpMeta;
import com.belvovio.metadata.legacy.XmpPackage;
import com.belvovio.metadata.legacy.XmpPacketWrapper;
import com.belvovio.metadata.legacy.XmpRightsManagementPackage;
import com.belvovio.metadata.legacy.XmpText;
import com.belvovio.metadata.legacy.XmpTrailerPI;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses an XMP packet (xpacket header, optional x:xmpmeta, rdf:RDF, trailer) into an
 * {@link XmpPacketWrapper}, one {@link XmpPackage} per namespace. It stands in for
 * XmpPacketParser, whose XML document model (ms.System.Xml) stands nowhere; it reads with the
 * JDK's DOM parser instead.
 */
public final class XmpPacketReader {
    private static final String RDF_NAMESPACE = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
    private static final String META_NAMESPACE = "adobe:ns:meta/";
    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*[\"']([^\"']*)[\"']");

    private final String packetXml;

    public XmpPacketReader(String xmpPacketString) {
        Throw.ifNull(xmpPacketString, "xmpPacketString", "XMP could not be null");
        this.packetXml = xmpPacketString;
    }

    public XmpPacketWrapper parse() {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            // Text may sit before the header (the padding of a rewritten packet), so the parse
            // starts at the first markup.
            String xml = packetXml.substring(Math.max(0, packetXml.indexOf('<')));
            document = factory.newDocumentBuilder().parse(new org.xml.sax.InputSource(new StringReader(xml)));
        } catch (Exception e) {
            throw new XmpException("Invalid XMP structure: " + e.getMessage());
        }

        XmpHeaderPI header = null;
        XmpTrailerPI trailer = null;
        NodeList topNodes = document.getChildNodes();
        for (int i = 0; i < topNodes.getLength(); i++) {
            Node node = topNodes.item(i);
            if (node instanceof ProcessingInstruction && "xpacket".equals(((ProcessingInstruction) node).getTarget())) {
                Map<String, String> attributes = readAttributes(((ProcessingInstruction) node).getData());
                if (attributes.containsKey("begin")) {
                    header = new XmpHeaderPI(attributes.get("id"));
                } else if (attributes.containsKey("end")) {
                    trailer = new XmpTrailerPI("w".equals(attributes.get("end")));
                }
            }
        }

        XmpMeta meta = null;
        NodeList metaNodes = document.getElementsByTagNameNS(META_NAMESPACE, "xmpmeta");
        if (metaNodes.getLength() > 0) {
            Element metaElement = (Element) metaNodes.item(0);
            meta = metaElement.hasAttributeNS(META_NAMESPACE, "xmptk")
                    ? new XmpMeta(metaElement.getAttributeNS(META_NAMESPACE, "xmptk")) : new XmpMeta();
        }

        NodeList roots = document.getElementsByTagNameNS(RDF_NAMESPACE, "RDF");
        // Exactly one rdf:RDF element is required.
        if (roots.getLength() != 1) {
            throw new XmpException("Invalid XMP structure. Rdf root not found.");
        }

        XmpPacketWrapper packet = new XmpPacketWrapper(header, trailer, meta);
        Map<String, XmpPackage> packages = new LinkedHashMap<String, XmpPackage>();
        for (Element description : childElements((Element) roots.item(0))) {
            if (isRdf(description, "Description")) {
                readDescription(description, packages);
            }
        }
        for (XmpPackage pkg : packages.values()) {
            packet.addPackage(pkg);
        }
        return packet;
    }

    private static void readDescription(Element description, Map<String, XmpPackage> packages) {
        // Simple properties may stand as attributes of rdf:Description.
        NamedNodeMap attributes = description.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr attribute = (Attr) attributes.item(i);
            String uri = attribute.getNamespaceURI();
            if (uri == null || RDF_NAMESPACE.equals(uri) || "http://www.w3.org/2000/xmlns/".equals(uri)
                    || "http://www.w3.org/XML/1998/namespace".equals(uri)) {
                continue;
            }
            XmpPackage pkg = getPackage(packages, uri, attribute.getPrefix());
            pkg.setXmpTypeValue(key(pkg, attribute.getLocalName()), new XmpText(attribute.getValue()));
        }

        for (Element property : childElements(description)) {
            String uri = property.getNamespaceURI();
            if (uri == null) {
                continue;
            }
            XmpPackage pkg = getPackage(packages, uri, property.getPrefix());
            String key = key(pkg, property.getLocalName());
            List<Element> children = childElements(property);
            if (children.isEmpty()) {
                String resource = property.getAttributeNS(RDF_NAMESPACE, "resource");
                pkg.setXmpTypeValue(key, new XmpText(resource.length() > 0 ? resource : property.getTextContent()));
                continue;
            }

            Element container = children.get(0);
            if (isRdf(container, "Alt")) {
                LangAlt langAlt = new LangAlt();
                for (Element item : childElements(container)) {
                    String language = item.getAttributeNS("http://www.w3.org/XML/1998/namespace", "lang");
                    langAlt.addLanguage(language.length() > 0 ? language : "x-default", item.getTextContent());
                }
                pkg.setLangAlt(key, langAlt);
            } else if (isRdf(container, "Seq") || isRdf(container, "Bag")) {
                List<String> items = new ArrayList<String>();
                for (Element item : childElements(container)) {
                    items.add(item.getTextContent());
                }
                int type = isRdf(container, "Seq") ? XmpArrayType.ORDERED : XmpArrayType.UNORDERED;
                pkg.setArray(key, new XmpArray(type, items.toArray(new String[0])));
            }
            // Structures (rdf:parseType="Resource", nested descriptions) have no generic model
            // here and are skipped.
        }
    }

    /**
     * The schemas that {@code XmpSchemes} hands out get their own package class, so that the
     * typed getters find them; other namespaces get a plain package under the packet's prefix.
     */
    private static XmpPackage getPackage(Map<String, XmpPackage> packages, String uri, String prefix) {
        XmpPackage pkg = packages.get(uri);
        if (pkg == null) {
            pkg = createPackage(uri, prefix);
            packages.put(uri, pkg);
        }
        return pkg;
    }

    private static XmpPackage createPackage(String uri, String prefix) {
        XmpPackage[] known = new XmpPackage[]{new DublinCorePackage(), new XmpBasicPackage(), new CameraRawPackage(),
                new PagedTextPackage(), new PdfPackage(), new PhotoshopPackage(), new XmpDynamicMediaPackage(),
                new XmpMediaManagementPackage(), new XmpRightsManagementPackage()};
        for (XmpPackage pkg : known) {
            if (uri.equals(pkg.getNamespaceUri())) {
                return pkg;
            }
        }
        return new XmpPackage(prefix, uri);
    }

    private static String key(XmpPackage pkg, String localName) {
        return pkg.getPrefix() + ":" + localName;
    }

    private static boolean isRdf(Element element, String localName) {
        return RDF_NAMESPACE.equals(element.getNamespaceURI()) && localName.equals(element.getLocalName());
    }

    private static List<Element> childElements(Element parent) {
        List<Element> elements = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element) {
                elements.add((Element) nodes.item(i));
            }
        }
        return elements;
    }

    private static Map<String, String> readAttributes(String data) {
        Map<String, String> attributes = new LinkedHashMap<String, String>();
        Matcher matcher = ATTRIBUTE.matcher(data);
        while (matcher.find()) {
            attributes.put(matcher.group(1), matcher.group(2));
        }
        return attributes;
    }
}
