package com.belvovio.metadata.legacy;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.usermodel.CharacterRun;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.xwpf.usermodel.XWPFComment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.POIDocument;
import org.apache.poi.ooxml.POIXMLDocument;
import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.Entry;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSimpleField;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Inspects a word-processing document for hidden data (comments, fields, hidden text, digital
 * signatures) and removes the comments, the hidden text, the fields and the signatures of an
 * OOXML package.
 */
final class WordInspector {
    private static final String WORDPROCESSINGML_NAMESPACE = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";
    private WordDocumentHolder document;

    void setDocument(WordDocumentHolder document) {
        this.document = document;
    }

    DocInspectionResult inspect(byte options) {
        DocInspectionResult result = new DocInspectionResult();
        Object doc = document.getInstance();
        if (selects(options, DocInspectorOptionsEnum.Comments) && doc instanceof XWPFDocument && ((XWPFDocument) doc).getComments() != null) {
            ItemList<DocComment> comments = new ItemList<DocComment>();
            for (XWPFComment comment : ((XWPFDocument) doc).getComments()) {
                DocComment item = new DocComment();
                item.setId(Integer.parseInt(comment.getId()));
                item.setAuthor(comment.getAuthor());
                item.setInitials(comment.getInitials());
                item.setText(comment.getText());
                if (comment.getDate() != null) {
                    item.setCreatedDate(comment.getDate().getTime());
                }
                comments.add(item);
            }
            result.setComments(comments.toArrayOf(new DocComment[0]));
        }
        if (selects(options, DocInspectorOptionsEnum.Fields) && doc instanceof XWPFDocument) {
            ItemList<DocField> fields = new ItemList<DocField>();
            for (XWPFParagraph paragraph : ((XWPFDocument) doc).getParagraphs()) {
                for (CTSimpleField field : paragraph.getCTP().getFldSimpleList()) {
                    DocField item = new DocField();
                    item.setName(field.getInstr().trim());
                    fields.add(item);
                }
            }
            result.setFields(fields.toArrayOf(new DocField[0]));
        }
        if (selects(options, DocInspectorOptionsEnum.HiddenText)) {
            ItemList<String> hiddenText = new ItemList<String>();
            if (doc instanceof XWPFDocument) {
                for (XWPFParagraph paragraph : ((XWPFDocument) doc).getParagraphs()) {
                    for (XWPFRun run : paragraph.getRuns()) {
                        if (run.isVanish() && run.text().length() > 0) {
                            hiddenText.add(run.text());
                        }
                    }
                }
            } else {
                Range range = ((HWPFDocument) doc).getRange();
                for (int i = 0; i < range.numCharacterRuns(); i++) {
                    CharacterRun run = range.getCharacterRun(i);
                    if (run.isVanished() && run.text().length() > 0) {
                        hiddenText.add(run.text());
                    }
                }
            }
            result.setHiddenText(hiddenText.toArrayOf(new String[0]));
        }
        if (selects(options, DocInspectorOptionsEnum.DigitalSignatures)) {
            result.setDigitalSignatures(readSignatures(doc));
        }
        return result;
    }

    void removeData(byte options) {
        Object doc = document.getInstance();
        if (selects(options, DocInspectorOptionsEnum.DigitalSignatures)) {
            removeDigitalSignatures(doc);
        }
        if (selects(options, DocInspectorOptionsEnum.Comments) && doc instanceof XWPFDocument
                && ((XWPFDocument) doc).getDocComments() != null) {
            XWPFDocument docx = (XWPFDocument) doc;
            while (docx.getDocComments().removeComment(0)) {
            }
            Element body = (Element) docx.getDocument().getBody().getDomNode();
            for (String marker : new String[] {"commentRangeStart", "commentRangeEnd", "commentReference"}) {
                NodeList nodes = body.getElementsByTagNameNS(WORDPROCESSINGML_NAMESPACE, marker);
                for (int i = nodes.getLength() - 1; i >= 0; i--) {
                    nodes.item(i).getParentNode().removeChild(nodes.item(i));
                }
            }
        }
        if (selects(options, DocInspectorOptionsEnum.HiddenText)) {
            if (doc instanceof XWPFDocument) {
                for (XWPFParagraph paragraph : ((XWPFDocument) doc).getParagraphs()) {
                    for (int i = paragraph.getRuns().size() - 1; i >= 0; i--) {
                        if (paragraph.getRuns().get(i).isVanish()) {
                            paragraph.removeRun(i);
                        }
                    }
                }
            } else {
                Range range = ((HWPFDocument) doc).getRange();
                for (int i = range.numCharacterRuns() - 1; i >= 0; i--) {
                    if (range.getCharacterRun(i).isVanished()) {
                        range.getCharacterRun(i).delete();
                    }
                }
            }
        }
        if (selects(options, DocInspectorOptionsEnum.Fields) && doc instanceof XWPFDocument) {
            // A simple field gives way to its result runs, which stay as plain text.
            NodeList fields = ((Element) ((XWPFDocument) doc).getDocument().getBody().getDomNode()).getElementsByTagNameNS(WORDPROCESSINGML_NAMESPACE, "fldSimple");
            for (int i = fields.getLength() - 1; i >= 0; i--) {
                org.w3c.dom.Node field = fields.item(i);
                while (field.getFirstChild() != null) {
                    field.getParentNode().insertBefore(field.getFirstChild(), field);
                }
                field.getParentNode().removeChild(field);
            }
        }
    }

    /**
     * The XML digital signatures of an Office document: the signature parts of an OOXML package or
     * the "_xmlsignatures" storage of an OLE2 file, each with its signer certificate, signing time,
     * comments and whether the signature itself verifies with the certificate's key.
     */
    static DigitalSignature[] readSignatures(Object document) {
        ItemList<DigitalSignature> signatures = new ItemList<DigitalSignature>();
        try {
            if (document instanceof POIXMLDocument) {
                for (PackagePart part : ((POIXMLDocument) document).getPackage().getPartsByContentType(
                        "application/vnd.openxmlformats-package.digital-signature-xmlsignature+xml")) {
                    try (InputStream input = part.getInputStream()) {
                        signatures.add(readSignature(input));
                    }
                }
            } else if (document instanceof POIDocument && ((POIDocument) document).getDirectory().hasEntry("_xmlsignatures")) {
                DirectoryNode storage = (DirectoryNode) ((POIDocument) document).getDirectory().getEntry("_xmlsignatures");
                for (Entry entry : storage) {
                    if (entry instanceof DocumentEntry) {
                        try (InputStream input = new DocumentInputStream((DocumentEntry) entry)) {
                            signatures.add(readSignature(input));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new BelvoVioMetadataException(e.getMessage());
        }
        return signatures.toArrayOf(new DigitalSignature[0]);
    }

    /**
     * Removes the XML digital signatures of an OOXML package: the signature parts, their origin
     * part and its relationship.
     */
    static void removeDigitalSignatures(Object document) {
        if (!(document instanceof POIXMLDocument)) {
            return;
        }
        org.apache.poi.openxml4j.opc.OPCPackage pkg = ((POIXMLDocument) document).getPackage();
        for (String contentType : new String[] {"application/vnd.openxmlformats-package.digital-signature-xmlsignature+xml",
                "application/vnd.openxmlformats-package.digital-signature-origin"}) {
            for (PackagePart part : pkg.getPartsByContentType(contentType)) {
                pkg.removePart(part);
            }
        }
        for (org.apache.poi.openxml4j.opc.PackageRelationship relationship : pkg.getRelationshipsByType(
                org.apache.poi.openxml4j.opc.PackageRelationshipTypes.DIGITAL_SIGNATURE_ORIGIN)) {
            pkg.removeRelationship(relationship.getId());
        }
    }

    private static DigitalSignature readSignature(InputStream input) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        org.w3c.dom.Document xml = factory.newDocumentBuilder().parse(input);
        DigitalSignature signature = new DigitalSignature();
        NodeList certificates = xml.getElementsByTagNameNS(javax.xml.crypto.dsig.XMLSignature.XMLNS, "X509Certificate");
        X509Certificate certificate = null;
        if (certificates.getLength() > 0) {
            byte[] raw = java.util.Base64.getMimeDecoder().decode(certificates.item(0).getTextContent().trim());
            certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(raw));
            signature.setCertificateSubject(certificate.getSubjectX500Principal().getName());
            signature.setCertificateRawData(raw);
        }
        NodeList times = xml.getElementsByTagNameNS("http://schemas.openxmlformats.org/package/2006/digital-signature", "Value");
        if (times.getLength() > 0) {
            signature.setSignTime(com.belvovio.metadata.internal.c.a.ms.e.DateTime.fromDate(java.util.Date.from(
                    java.time.OffsetDateTime.parse(times.item(0).getTextContent().trim()).toInstant())));
        }
        NodeList comments = xml.getElementsByTagNameNS("http://schemas.microsoft.com/office/2006/digsig", "SignatureComments");
        if (comments.getLength() > 0) {
            signature.setComments(comments.item(0).getTextContent());
        }
        NodeList signatureElements = xml.getElementsByTagNameNS(javax.xml.crypto.dsig.XMLSignature.XMLNS, "Signature");
        if (certificate != null && signatureElements.getLength() > 0) {
            DOMValidateContext context = new DOMValidateContext(certificate.getPublicKey(), signatureElements.item(0));
            NodeList objects = xml.getElementsByTagNameNS(javax.xml.crypto.dsig.XMLSignature.XMLNS, "Object");
            for (int i = 0; i < objects.getLength(); i++) {
                if (((Element) objects.item(i)).hasAttribute("Id")) {
                    context.setIdAttributeNS((Element) objects.item(i), null, "Id");
                }
            }
            try {
                signature.setValid(XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context).validate(context));
            } catch (Exception e) {
                signature.setValid(false);
            }
        }
        return signature;
    }

    private static boolean selects(byte options, byte option) {
        return options == DocInspectorOptionsEnum.All || options == option;
    }
}
