/*
 * Base for document writers that attach XMP metadata. It holds two identifiers shared with
 * subclasses: computeDocumentIds sets them from a hash of the trailer's Info strings, and
 * subclasses read them to build the trailer ID. populateXmpMetadata is static. It normalizes the
 * document info dates and text, merges them into the XMP model as Dublin Core, XMP and PDF
 * properties, copies the result back into the info, and stores the serialized packets in the
 * document context. The remaining members are small helpers for namespaces, localized arrays, RDF
 * bag nodes, date formatting and string escaping.
 */
package com.belvovio.metadata.internal.pdf.internal.xmp;

import com.belvovio.metadata.internal.core.api.pd.WriteOptions;
import com.belvovio.metadata.internal.core.api.pd.XmlBuilder;
import com.belvovio.metadata.internal.core.api.pd.XmpElementNode;
import com.belvovio.metadata.internal.core.api.pd.XmpValue;
import com.belvovio.metadata.internal.core.api.pd.internal.document.DocumentModel;
import com.belvovio.metadata.internal.core.api.pd.internal.document.PdfCharEncoder;
import com.belvovio.metadata.internal.core.api.pd.internal.document.TrailerProvider;
import com.belvovio.metadata.internal.core.api.pd.internal.objects.ObjectResolver;
import com.belvovio.metadata.internal.core.api.pd.internal.output.PdfOutputWriter;
import com.belvovio.metadata.internal.core.api.pd.internal.streams.EngineObject;
import com.belvovio.metadata.internal.core.api.pd.internal.streams.PdfDictionary;
import com.belvovio.metadata.internal.core.api.pd.internal.streams.WriterSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.core.api.pd.internal.text.UnicodeEncoding;
import com.belvovio.metadata.internal.core.api.pd.internal.util.DocumentInfo;
import com.belvovio.metadata.internal.core.api.pd.internal.util.ExceptionLogger;
import com.belvovio.metadata.internal.core.api.pd.internal.xml.XmlAttributeNode;
import com.belvovio.metadata.internal.core.api.pd.internal.xml.XmlDocument;
import com.belvovio.metadata.internal.core.api.pd.internal.xml.XmlElement;
import com.belvovio.metadata.internal.core.api.pd.internal.xml.XmlNamespaceManager;
import com.belvovio.metadata.internal.core.api.pd.internal.xmpmodel.XmpArrayProperty;
import com.belvovio.metadata.internal.core.api.pd.internal.xmpmodel.XmpMeta;
import com.belvovio.metadata.internal.core.api.pd.internal.xmpmodel.XmpOptions;
import com.belvovio.metadata.internal.core.api.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.core.api.pd.internal.ms.System.Security.Cryptography.HashAlgorithm;
import com.belvovio.metadata.internal.core.api.pd.internal.ms.System.Security.Cryptography.HashAlgorithmFactory;
import com.belvovio.metadata.internal.core.api.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.core.api.pd.internal.ms.System.DateTime;
import com.belvovio.metadata.internal.core.api.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.api.pd.internal.ms.System.TimeSpan;
import com.belvovio.metadata.internal.core.api.pd.internal.ms.System.TimeZoneUtils;

import java.util.Iterator;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

/// <summary>
/// Base class for writing XMP metadata to the PDF.
/// </summary>
abstract class XmpMetadataWriterBase implements DocumentWriter {
    private static final Logger logger = ExceptionLogger.getLogger(XmpMetadataWriterBase.class.getName());

    /**
     * Holds the first string of the trailer's existing ID array, or a copy of instanceId when the
     * trailer has no ID.
     */
    private String documentId;

    protected String getDocumentId() {
        return this.documentId;
    }

    protected void setDocumentId(String value) {
        this.documentId = value;
    }

    private String instanceId;

    protected String getInstanceId() {
        return this.instanceId;
    }

    protected void setInstanceId(String value) {
        this.instanceId = value;
    }

    /**
     * Both identifiers stay at StringHelper.EMPTY until computeDocumentIds runs.
     */
    protected XmpMetadataWriterBase() {
        this.setDocumentId(StringHelper.EMPTY);
        this.setInstanceId(StringHelper.EMPTY);
    }

    /// <summary>
    /// Converts specified DateTime to an XMP date string.
    /// Format yyyy-MM-ddTHH:mm:ss
    /// </summary>
    private static String formatDate(DateTime time) {
        // The year is zero-padded to four digits and every other field to two, for example month 3
        // becomes 03. No fraction or zone is added; callers append "Z" themselves.
        return StringHelper.format("{0:D4}-{1:D2}-{2:D2}T{3:D2}:{4:D2}:{5:D2}",
                new Object[]{Integer.valueOf(time.getYear()), Integer.valueOf(time.getMonth()), Integer.valueOf(time.getDay()),
                Integer.valueOf(time.getHour()), Integer.valueOf(time.getMinute()), Integer.valueOf(time.getSecond())});
    }

    private static void addDefaultNamespace(XmpMeta xmp, String prefix, String nsUri) {
        // A prefix that is already mapped keeps its existing URI.
        if (xmp.getNamespaceUri(prefix) == null) {
            xmp.addNamespace(prefix, nsUri);
        }
    }

    private static void setNamespacedProperty(XmpMeta xmp, String key, String propertyValue) {
        // A null value leaves any existing property unchanged instead of clearing it.
        if (propertyValue != null) {
            xmp.setProperty(key, XmlBuilder.createText(propertyValue, true));
        }
    }

    private static void addLocalizedProperty(XmpMeta xmp,
                                             String xmpPrefix, String xmpNodeName, String text, int xmArrayType) {
        // Null text keeps whatever property already exists under that name.
        if (text == null) {
            return;
        }

        // Setup the xml
        XmpValue fx = XmlBuilder.createText(text, true);
        // Builds an element holding the text under the prefix's namespace URI, then wraps it in an
        // array of the given type, using the model's options or default options.
        XmpElementNode root = XmlBuilder.createElement(
                xmpPrefix, xmpNodeName, xmp.getNamespaceUri(xmpPrefix), new XmpValue[]{fx});

        // Add the x-default localized property
        XmpArrayProperty defList = new XmpArrayProperty(
                root, xmp.getProperties(), xmArrayType, xmp.options != null ? xmp.options : new XmpOptions());
        XmpElementNode comment = XmlBuilder.createElement("xml",
                "lang", "http://www.w3.org/XML/1998/namespace", XmpValue.fromString("x-default"));
        // The first array item is tagged xml:lang="x-default" so that the value is the default
        // language alternative.
        defList.getItem(0).addQualifier(comment);

        // Add to the xmp object
        xmp.removeProperty(StringHelper.format("{0}:{1}", new Object[]{xmpPrefix, xmpNodeName}));
        xmp.getProperties().add(defList);
    }

    /// <summary>
    /// Adds the bag items.
    /// </summary>
    private static void appendRdfBagItems(XmlDocument xmlDocument, XmlNamespaceManager xmpNs, String xmpPath, String[] items) {
        // Only the first node matching //xmpPath is changed; when nothing matches, the document is
        // left as is.
        XmlElement bagNode = xmlDocument.selectSingleNode(StringHelper.concatAll(new String[]{"//", xmpPath}), xmpNs);
        if (bagNode != null) {
            String itemsNamespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
            String bagNodeMainPrefix = bagNode.getPrefix();
            // An unprefixed node that has attributes takes its first attribute's value in place of
            // the prefix. That string becomes the final text content.
            if ("".equals(bagNodeMainPrefix) && bagNode.getAttributes().size() > 0) {
                bagNodeMainPrefix = bagNode.getAttributes().itemAt(0).getValue();
            }
            // All existing children are removed before the chain is built.
            bagNode.removeAll();
            for (int i = 0; i < items.length; i++) {
                XmlElement newElement = xmlDocument.createElement(items[i], itemsNamespace);
                if ("rdf:li".equals(items[i])) {
                    XmlAttributeNode langAttr =
                            xmlDocument.createAttribute("xml:lang");
                    langAttr.setNodeValue("x-default");
                    newElement.getAttributes().append(langAttr);
                }
                bagNode.appendChild(newElement);
                // Moving bagNode to the new element nests each item inside the previous one, so
                // items {"rdf:Alt", "rdf:li"} produce rdf:Alt > rdf:li xml:lang="x-default" >
                // text. With an empty array, the text lands directly in the cleared node.
                bagNode = newElement;
            }

            bagNode.appendChild(xmlDocument.createTextNode(bagNodeMainPrefix));
        }
    }

    private static String trimOrNull(String value) {
        return value != null ? value.trim() : null;
    }

    ///<summary> Populates xmp metadata from the document info and stores it in the document.
    ///Nothing is written when the document object has an encryption entry or the document is not in rewrite mode.
    ///</summary>
    public static void populateXmpMetadata(DocumentModel document) {
        // Returns without changes when there is no document object or when it has an encryption
        // entry.
        if (document.getDocumentObject() == null)
            return;
        if (document.getDocumentObject().getEncryption() != null)
            return;
        DocumentInfo metaInfo = ObjectResolver.getDocumentInfo(document);
        // A missing modification date is set to UTC now even when the method then returns because
        // rewrite mode is off.
        if (!metaInfo.hasModDate()) {
            metaInfo.setModDate(DateTime.now().toUniversalTime());
        }

        if (!document.isRewriteMode())
            return;

        Iterator iterator = document.getDocumentObject().asDictionary().getValues().iterator();
        while (iterator.hasNext()) {
            EngineObject engineObject = (EngineObject) iterator.next();
            // Each value of the document object that is neither free nor already owned is given
            // the document object as its owner.
            if (!((engineObject.isFree() == true) || (engineObject.getOwner() != null))) {
                engineObject.setOwner(document.getDocumentObject());
            }
        }

        XmpMeta xmpMeta = document.getContext().getXmpMeta();

        // A missing or empty model is replaced by a fresh XmpMeta. The namespaces below are then
        // added only where their prefixes are unmapped.
        if (xmpMeta == null || xmpMeta.getPropertyCount() == 0)
            xmpMeta = new XmpMeta();

        // add namespaces
        addDefaultNamespace(xmpMeta, "xmpMM", "http://ns.adobe.com/xap/1.0/mm/");
        addDefaultNamespace(xmpMeta, "xmp", "http://ns.adobe.com/xap/1.0/");
        addDefaultNamespace(xmpMeta, "dc", "http://purl.org/dc/elements/1.1/");
        addDefaultNamespace(xmpMeta, "rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
        addDefaultNamespace(xmpMeta, "pdf", "http://ns.adobe.com/pdf/1.3/");
        addDefaultNamespace(xmpMeta, "pdfaExtension", "http://www.aiim.org/pdfa/ns/extension/");
        addDefaultNamespace(xmpMeta, "pdfaSchema", "http://www.aiim.org/pdfa/ns/schema#");
        addDefaultNamespace(xmpMeta, "pdfaProperty", "http://www.aiim.org/pdfa/ns/property#");
        addDefaultNamespace(xmpMeta, "pdfaid", "http://www.aiim.org/pdfa/ns/id/");

        // Add properties
        String dc = "dc";
        String xmp = "xmp";
        String adobePdf = "pdf";

        // document metaInfo values are trimmed before they are written as XMP data
        metaInfo.setSubject(trimOrNull(metaInfo.getSubject()));
        metaInfo.setTitle(trimOrNull(metaInfo.getTitle()));
        metaInfo.setAuthor(trimOrNull(metaInfo.getAuthor()));
        metaInfo.setKeywords(trimOrNull(metaInfo.getKeywords()));

        // Subject and title are written as arrays of type 2, author as type 0, each qualified as
        // x-default.
        addLocalizedProperty(xmpMeta, dc, "description", metaInfo.getSubject(), 2);
        addLocalizedProperty(xmpMeta, dc, "title", metaInfo.getTitle(), 2);
        addLocalizedProperty(xmpMeta, dc, "creator", metaInfo.getAuthor(), 0);

        setNamespacedProperty(xmpMeta, adobePdf + ":Producer", metaInfo.getProducer());
        setNamespacedProperty(xmpMeta, adobePdf + ":Keywords", metaInfo.getKeywords());

        String timezone = "Z";

        try {
            // The creation date is shifted back by its zone offset and converted to UTC. If that
            // fails, it falls back to UTC now, and the creation offset is set to the negated
            // offset of the default time zone.
            metaInfo.setCreationDate(metaInfo.getCreationDate()
                    .add(TimeSpan.fromZone(metaInfo.getCreationZone()).negate()).toUniversalTime());
        } catch (RuntimeException ex) {
            logger.log(Level.INFO, "Exception occur", ex);
            DateTime utcNow = DateTime.now().toUniversalTime();
            metaInfo.setCreationDate(utcNow.toUniversalTime());
            metaInfo.setCreationOffset(TimeZoneUtils
                    .getUtcOffset(TimeZone.getDefault(), utcNow.toUniversalTime()).negate());
        }

        // A ModDate present in the Info dictionary is shifted by its zone's UTC shift; otherwise
        // it is set to DateTime.now().
        if (metaInfo.getInfoDictionary().containsKey("ModDate"))
            metaInfo.setModDate(metaInfo.getModDate().add(metaInfo.getModZone().toUtcShift()));
        else
            metaInfo.setModDate(DateTime.now());

        // Both offsets are zeroed after conversion, and the dates are written with a literal "Z"
        // suffix.
        metaInfo.setCreationOffset(new TimeSpan());
        metaInfo.setModOffset(new TimeSpan());

        setNamespacedProperty(xmpMeta, xmp + ":" + "CreateDate",
                StringHelper.concatAll(new String[]{formatDate(metaInfo.getCreationDate().toUniversalTime()), timezone}));
        setNamespacedProperty(xmpMeta, xmp + ":" + "ModifyDate",
                StringHelper.concatAll(new String[]{formatDate(metaInfo.getModDate().toUniversalTime()), timezone}));
        setNamespacedProperty(xmpMeta, xmp + ":" + "CreatorTool", metaInfo.getCreator());
        // Values now in the model, including ones that were there before, are copied back into the
        // document info.
        readXmpIntoInfo(xmpMeta, metaInfo);

        MemoryStream stream = new MemoryStream();
        try {
            boolean success = true;
            try {
                // Each packet is appended to the same stream. If any write throws, the whole
                // result is discarded and the context keeps its previous XMP data.
                for (int idx = 0; idx < xmpMeta.getPacketCount(); idx++) {
                    xmpMeta.writePacket(stream, idx);
                }
            } catch (RuntimeException ex) {
                ExceptionLogger.log(ex);
                success = false;
            }

            if (success) {
                // The second argument is true only when the save is not incremental.
                document.getContext().setXmpData(stream.toArray(), !document.isIncrementalSave());
            }
        } finally {
            if (stream != null) {
                // The memory stream is disposed in finally whether or not the packets were
                // written.
                stream.dispose();
            }
        }
    }

    /**
     * The dc description, title and creator properties are copied only when they are arrays with
     * at least one item, using the property's toString. Keywords and CreatorTool are copied only
     * when their string value is non-null; anything else keeps the current info value.
     */
    private static void readXmpIntoInfo(XmpMeta xmpMeta, DocumentInfo pdfinfo) {
        XmpValue prop;

        prop = xmpMeta.getProperty("dc:description");
        if (prop != null) {
            if (prop.isArray()) {
                if (prop.getItems().length > 0)
                    pdfinfo.setSubject(prop.toString());
            }
        }

        prop = xmpMeta.getProperty("dc:title");
        if (prop != null) {
            if (prop.isArray()) {
                if (prop.getItems().length > 0)
                    pdfinfo.setTitle(prop.toString());
            }
        }

        prop = xmpMeta.getProperty("dc:creator");
        if (prop != null) {
            if (prop.isArray()) {
                if (prop.getItems().length > 0)
                    pdfinfo.setAuthor(prop.toString());
            }
        }

        prop = xmpMeta.getProperty("pdf:Keywords");
        if (prop != null) {
            String keywords = prop.getStringValue();
            if (keywords != null) {
                pdfinfo.setKeywords(keywords);
            }
        }
        prop = xmpMeta.getProperty("xmp:CreatorTool");
        if (prop != null) {
            String creator = prop.getStringValue();
            if (creator != null) {
                pdfinfo.setCreator(creator);
            }
        }
    }

    @Override
    public abstract void writeDocument(final PdfOutputWriter writer,
                                       final DocumentModel document, final WriteOptions options);

    /**
     * Computes the document ID and the instance ID for the trailer of the PDF.
     */
    protected PdfDictionary computeDocumentIds(DocumentModel document) {
        // The seed is the current UTC time as a string, then " EXAMPLE ", then every string value
        // of the Info dictionary in key order. Values that are not strings are skipped, so the
        // seed changes from one call to the next.
        PdfDictionary trailerDictionary = ((TrailerProvider) document).getTrailer();
        String constantSeed = StringHelper.concat(DateTime.now().toUniversalTime().toString(), " EXAMPLE ");
        if (trailerDictionary.containsKey("Info")) {
            PdfDictionary infoDict = trailerDictionary.get("Info").asDictionary();
            if (infoDict != null) {
                Iterator iterator = infoDict.getKeys().iterator();
                while (iterator.hasNext()) {
                    EngineObject value = infoDict.get((String) iterator.next());
                    if (value.asStringObject() != null) {
                        constantSeed = StringHelper.concat(constantSeed, value.asStringObject().getValue());
                    }
                }
            }
        }

        // Make it a bit random
        byte[] randomSeed = new UnicodeEncoding().getBytes(constantSeed);
        // The seed's UnicodeEncoding bytes are hashed with MD5 and turned into hex. The result is
        // cut to its first 16 characters when longer.
        setInstanceId(BitConverter.toHexString(((HashAlgorithm) HashAlgorithmFactory.create("Md5"))
                .computeHash(randomSeed)));
        if (this.getInstanceId().length() > 16) {
            this.setInstanceId(StringHelper.substring(this.getInstanceId(), 0, 16));
        }

        if (trailerDictionary.containsKey("ID")) {
            // An existing ID keeps its first element as the document ID; the fresh hash is used
            // only as the instance ID.
            this.setDocumentId(trailerDictionary.get("ID").asArray().get(0).asStringObject().getValue());
        } else {
            this.setDocumentId(this.getInstanceId());
        }

        return trailerDictionary;
    }

    /// <summary> Escapes every character of the string.</summary>
    protected String escapeString(String s) {
        // Null gives null and an empty string gives an empty string. Every character is escaped on
        // its own with PdfCharEncoder mode 2.
        if (s == null) {
            return null;
        }
        String escaped = s;
        TextBuilder sb = new TextBuilder();
        for (int idx = 0; idx < escaped.length(); idx++) {
            sb.append(PdfCharEncoder.escape(escaped.charAt(idx), 2));
        }
        return sb.toString();
    }

    ///<summary> Serializes writer settings with a three-space indent to the writer.</summary>
    protected final void writeXmlDocument(PdfOutputWriter writer) {
        // The object serialized here is a WriterSettings built from a three-space string. It is
        // written straight after the header, during prepareXrefEntries.
        final WriterSettings writerSettings = ObjectResolver.createWriterSettings("   ");
        (ObjectResolver.getSerializer()).serialize(writer, writerSettings);
    }
}
