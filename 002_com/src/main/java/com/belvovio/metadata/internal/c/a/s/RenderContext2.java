/*
 * Builds and checks package-level XML signatures for a document package. signPackage fills an
 * XmlSignature markup model with three objects: a package object holding the signing time and a
 * manifest of per-part digests, an idOfficeObject details object, and signed qualifying
 * properties. It then has an XmlSignatureProcessor sign a copy of that markup and copies the
 * processor's digests, signature value and certificate back into the model. On load,
 * verifyPackageSignature reads the certificate, time and comments and re-hashes the manifest
 * parts. Only then does validateSignedInfo check the cryptographic signature and mark the
 * DigitalSignature as signed. Both directions rebuild relationship XML the same way, so the two
 * builders must stay in step.
 */
package com.belvovio.metadata.internal.c.a.s;

import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.s.internal.packaging.PackageDocument;
import com.belvovio.metadata.internal.c.a.s.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.c.a.s.internal.packaging.PackageRelationship;
import com.belvovio.metadata.internal.c.a.s.internal.packaging.RelationshipTargetMode;
import com.belvovio.metadata.internal.c.a.s.internal.packaging.RelationshipsPart;
import com.belvovio.metadata.internal.c.a.s.internal.markup.CertificateInfo;
import com.belvovio.metadata.internal.c.a.s.internal.markup.DataObjectFormat;
import com.belvovio.metadata.internal.c.a.s.internal.markup.OfficeV1Details;
import com.belvovio.metadata.internal.c.a.s.internal.markup.QualifyingProperties;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ReferenceTransform;
import com.belvovio.metadata.internal.c.a.s.internal.markup.RelationshipRef;
import com.belvovio.metadata.internal.c.a.s.internal.markup.SignatureObject;
import com.belvovio.metadata.internal.c.a.s.internal.markup.SignatureProperties;
import com.belvovio.metadata.internal.c.a.s.internal.markup.SignatureProperty;
import com.belvovio.metadata.internal.c.a.s.internal.markup.SignatureReference;
import com.belvovio.metadata.internal.c.a.s.internal.markup.SignatureReferenceCollection;
import com.belvovio.metadata.internal.c.a.s.internal.markup.SignedProperties;
import com.belvovio.metadata.internal.c.a.s.internal.markup.TransformChain;
import com.belvovio.metadata.internal.c.a.s.internal.markup.XmlSignature;
import com.belvovio.metadata.internal.c.a.s.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.c.a.s.internal.text.NumericStringConverter;
import com.belvovio.metadata.internal.c.a.s.internal.streams.ByteStream;
import com.belvovio.metadata.internal.c.a.s.internal.xmlsecurity.C14nTransform;
import com.belvovio.metadata.internal.c.a.s.internal.xmlsecurity.XmlReferenceInfo;
import com.belvovio.metadata.internal.c.a.s.internal.xmlsecurity.XmlSignatureProcessor;
import com.belvovio.metadata.internal.c.a.s.internal.cryptography.DigestAlgorithm;
import com.belvovio.metadata.internal.c.a.s.internal.cryptography.Sha1DigestAlgorithm;
import com.belvovio.metadata.internal.c.a.s.internal.cryptography.Sha256DigestAlgorithm;
import com.belvovio.metadata.internal.c.a.s.internal.cryptography.Sha384DigestAlgorithm;
import com.belvovio.metadata.internal.c.a.s.internal.cryptography.Sha512DigestAlgorithm;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.Utf8Encoder;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.globalization4.DateTimeFormatInfo;
import com.belvovio.metadata.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.DateTime;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ValueConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlDocumentModel;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlElementNode;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNamespaceResolver;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeItem;

class RenderContext2 {
    /**
     * Digest algorithm URIs in a fixed order; getHashAlgorithm switches on the index found here,
     * so entry 0 maps to SHA-1, 1 to SHA-256, 2 to SHA-384 and 3 to SHA-512, and reordering this
     * list changes which hash is used.
     */
    private static final AttributeNameTable hashAlgorithmUris = new AttributeNameTable("http://www.w3.org/2000/09/xmldsig#sha1",
            "http://www.w3.org/2001/04/xmlenc#sha256",
            "http://www.w3.org/2001/04/xmldsig-more#sha384",
            "http://www.w3.org/2001/04/xmlenc#sha512");

    /**
     * Runs the manifest and property checks first and loads the signature part as a DOM only if
     * they pass, so a failed part digest leaves the signature unsigned without running the
     * cryptographic check.
     */
    public static void loadSignature(DigitalSignature digitalSignature, XmlSignature signature, PackagePart sigDocument) {
        boolean flag = verifyPackageSignature(digitalSignature, signature, sigDocument);
        if (flag && sigDocument != null) {
            XmlDocumentModel doc = new XmlDocumentModel();
            // The part stream is parsed again here because the processor needs the raw Signature
            // element rather than the markup model passed in.
            doc.load(sigDocument.getStream());
            RenderContext2.validateSignedInfo(digitalSignature,
                    (XmlElementNode) doc.getElementsByTagName("Signature").item(0));
        }
    }

    /**
     * Copies the certificate, signing time and comments into digitalSignature and returns false
     * only when a manifest reference of idPackageObject fails to match. It returns true when no
     * such object exists or when sigDocument is null, since the manifest is then skipped.
     */
    public static boolean verifyPackageSignature(DigitalSignature digitalSignature, XmlSignature signature,
                                                 PackagePart sigDocument) {
        // The KeyInfo certificate is stored as Base64 text; it becomes the certificate later used
        // by validateSignedInfo.
        byte[] certificateData = ValueConverter.fromBase64String(
                signature.getKeyInfo().getX509Data().getX509Certificate());
        digitalSignature.setCertificate(new ByteStream(certificateData));
        // Signed starts false and is set true only by validateSignedInfo, so any path that returns
        // early or skips that call leaves it false.
        digitalSignature.setSigned(false);
        for (SignatureObject description : signature.getObjects()) {
            if ("idPackageObject".equals(description.getId())) {
                for (SignatureProperty item : description.getSignatureProperties().getItems()) {
                    if ("idSignatureTime".equals(item.getId())) {
                        DateTime result = new DateTime();
                        // One-element array acting as an out-parameter for tryParseExact; cloneTo
                        // then copies the parsed value into result.
                        DateTime[] tmpObj = {result};
                        boolean success = DateTime.tryParseExact(item.getSignatureTime().getValue(),
                                "yyyy-MM-ddTHH:mm:ssZ", DateTimeFormatInfo.getInvariantInfo(), 64, tmpObj);
                        // The first attempt uses the fixed pattern that signPackage writes, so
                        // signatures made here parse on this path.
                        tmpObj[0].cloneTo(result);
                        if (success) {
                            digitalSignature.assignTimestamp(result.toDate());
                        } else {
                            // Fall back to the format stored with the signature time
                            tmpObj[0] = result;
                            boolean success2 = DateTime.tryParseExact(item.getSignatureTime().getValue(),
                                    item.getSignatureTime().getFormat(), DateTimeFormatInfo.getInvariantInfo(), 64,
                                    tmpObj);
                            tmpObj[0].cloneTo(result);
                            if (success2) {
                                digitalSignature.assignTimestamp(result.toDate());
                            }
                        }
                        // Only the first idSignatureTime property is read.
                        break;
                    }
                }
                // The manifest digests are checked only when the signature part is available,
                // because the parts are looked up through that part's package.
                if (sigDocument != null && !RenderContext2.verifyReferences(description.getManifest().getReferences(),
                        TypeConverter.asType(sigDocument.getPackage(), PackageDocument.class))) {
                    return false;
                }
            } else if ("idOfficeObject".equals(description.getId())) {
                for (SignatureProperty item2 : description.getSignatureProperties().getItems()) {
                    if ("idOfficeV1Details".equals(item2.getId())) {
                        digitalSignature.setComments(item2.getSignatureInfo().getSignatureComments());
                        break;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Verifies the Signature element against the certificate stored earlier. It can only raise
     * signed to true, so it must run after verifyPackageSignature, which resets it to false.
     */
    public static void validateSignedInfo(DigitalSignature signature, XmlElementNode signatureNode) {
        XmlSignatureProcessor processor = new XmlSignatureProcessor();
        processor.loadXml(signatureNode);
        boolean result = processor.checkSignature(signature.getCertificate(), true);
        if (result) {
            signature.setSigned(true);
        }
    }

    /**
     * Order matters here. The three objects must be in the markup before buildSignedInfoDocument
     * serializes it, because the processor hashes them by id. The SignedInfo references, signature
     * value and KeyInfo are added to the model only afterwards, from the processor's output.
     */
    public static void signPackage(DigitalSignature signature, XmlSignature signatureMarkup,
                                   PackageDocument document) {
        // One timestamp feeds both idSignatureTime and the qualifying properties' signing time, so
        // the two always agree.
        signature.assignTimestamp(DateTime.getNow().toDate());
        signatureMarkup.setId("idPackageSignature");
        signatureMarkup.getSignedInfo().getCanonicalizationMethod()
                .setAlgorithm("http://www.w3.org/TR/2001/REC-xml-c14n-20010315");
        signatureMarkup.getSignedInfo().getSignatureMethod()
                .setAlgorithm("http://www.w3.org/2000/09/xmldsig#rsa-sha1");
        SignatureObject obj = signatureMarkup.addObject();
        obj.setId("idPackageObject");
        SignatureProperty prop = obj.addSignatureProperties().addSignatureProperty();
        prop.setId("idSignatureTime");
        // Each object property targets the Signature element, whose id is set to
        // idPackageSignature above.
        prop.setTarget("#idPackageSignature");
        prop.addSignatureTime();
        prop.getSignatureTime().setFormat("YYYY-MM-DDThh:mm:ssTZD");
        // Written with the same pattern that verifyPackageSignature tries first.
        prop.getSignatureTime().setValue(signature.getTimestamp().toDateTime()
                .toString("yyyy-MM-ddTHH:mm:ssZ"));
        // With a null document the package object carries no manifest, and verification then has
        // no part digests to check.
        if (document != null) {
            RenderContext2.addPartReferences(document, obj.addManifest());
        }
        RenderContext2.addOfficeObject(signature, signatureMarkup);
        RenderContext2.addSignedPropertiesObject(signature, signatureMarkup);
        // The returned processor holds a separately signed copy of the Signature element; the
        // model itself has no SignedInfo yet.
        XmlSignatureProcessor processor = RenderContext2.buildSignedInfoDocument(signature,
                signatureMarkup);
        XmlElementNode signatureElement = processor.getXml();
        XmlNamespaceResolver resolver = new XmlNamespaceResolver(
                signatureElement.getOwnerDocument().getNameTable());
        resolver.addNamespace("dsig", "http://www.w3.org/2000/09/xmldsig#");
        // Each XPath looks up a reference URI that buildSignedInfoDocument registered, and reads
        // the digest the processor computed for it.
        String packageDigest = signatureElement.selectSingleNode(
                "dsig:SignedInfo//dsig:Reference[@URI='#idPackageObject']//dsig:DigestValue",
                resolver).getInnerText();
        String officeDigest = signatureElement.selectSingleNode(
                "dsig:SignedInfo//dsig:Reference[@URI='#idOfficeObject']//dsig:DigestValue",
                resolver).getInnerText();
        String idSigProps = signatureElement.selectSingleNode(
                "dsig:SignedInfo//dsig:Reference[@URI='#idSignedProperties']//dsig:DigestValue",
                resolver).getInnerText();
        String signatureValue = signatureElement.selectSingleNode("dsig:SignatureValue",
                resolver).getInnerText();
        // The references are added in the same order, URIs and algorithms as refInfo1 to refInfo3,
        // so the SignedInfo written from the model matches the one that was signed.
        RenderContext2.addPackageObjectReference(signatureMarkup, packageDigest);
        RenderContext2.addOfficeObjectReference(signatureMarkup, officeDigest);
        RenderContext2.addSignedPropertiesReference(signatureMarkup, idSigProps);
        signatureMarkup.getSignatureValue().setValue(signatureValue);
        // The public certificate goes into KeyInfo as Base64, which verifyPackageSignature decodes
        // on load.
        signatureMarkup.createKeyInfo().createX509Data()
                .setX509Certificate(ValueConverter.toBase64String(signature.getCertificate().getRawData()));
    }

    /**
     * Checks each manifest reference against the current part bytes, or against rebuilt
     * relationship XML. It returns false on the first missing part or digest mismatch and true
     * when every reference matches, including when the array is empty.
     */
    private static boolean verifyReferences(SignatureReference[] references, PackageDocument package1) {
        for (SignatureReference reference : references) {
            // An unknown digest URI makes getHashAlgorithm throw NotSupportedException instead of
            // returning false.
            DigestAlgorithm algorithm = RenderContext2.getHashAlgorithm(reference.getDigestMethod().getAlgorithm());
            // Reference URIs have the form partName?ContentType=..., as built by
            // addPartReferences, so the part name is the text before the question mark.
            PackagePart part2 = package1.getPart(StringHelper.substring(reference.getUri(), 0,
                    StringHelper.indexOf(reference.getUri(), "?")));
            if (part2 == null) {
                return false;
            }
            byte[] buffer = part2.getBytes();
            // Without transforms the digest covers the raw part bytes.
            if (reference.getTransforms() != null) {
                boolean useC14n = false;
                String target = "";
                ReferenceTransform[] refTransforms = reference.getTransforms().getItems();
                // This first pass only records whether any canonicalization transform is present,
                // because that decides below whether TargetMode attributes are written.
                for (ReferenceTransform transform : refTransforms) {
                    if ("http://www.w3.org/TR/2001/REC-xml-c14n-20010315".equals(transform
                            .getAlgorithm())) {
                        useC14n = true;
                        break;
                    }
                }
                // Only the first RelationshipTransform is applied. Its listed source ids select
                // which relationships of the part are rebuilt into XML, and that XML is hashed
                // instead of the stored bytes.
                for (ReferenceTransform transform : reference.getTransforms().getItems()) {
                    if ("http://schemas.openxmlformats.org/package/2006/RelationshipTransform".equals(
                            transform.getAlgorithm())) {
                        ItemList<String> includedRelIds = new ItemList<>();
                        RelationshipRef[] relRefs = transform.getRelationshipReferences();
                        for (RelationshipRef rel : relRefs) {
                            includedRelIds.addItem(rel.getSourceId());
                        }
                        // Sorting the ids gives a fixed element order, matching the sorted order
                        // used when signing in addPartReferences.
                        includedRelIds.sort();
                        {
                            Iterator iterator2 = includedRelIds.getEnumerator();
                            try {
                                while (iterator2.hasNext()) {
                                    String id = (String) iterator2.next();
                                    PackageRelationship rel2 = part2.getRelationships().getRelationship(id);
                                    if (rel2 != null) {
                                        String targetValue;
                                        // A target mode of 1 takes the target through
                                        // NumericStringConverter as it stands; any other mode gets
                                        // a path relative to the owning part's folder.
                                        if (rel2.getTargetMode() == 1) {
                                            targetValue = NumericStringConverter.convert(
                                                    rel2.getTarget());
                                        } else {
                                            targetValue = RenderContext2.getRelativeTarget(rel2.getTarget(),
                                                    part2.getPartName());
                                        }
                                        // This string must match byte for byte what
                                        // addPartReferences builds, or the digest differs. The
                                        // signer always adds the canonicalization transform, so
                                        // its output carries TargetMode, and the attribute is
                                        // included here only when that transform is present. A
                                        // mode of -1 is written as Internal.
                                        String relXml = StringHelper.concatAll("<Relationship Id=\"",
                                                rel2.getId(), "\" ", "Target=\"", targetValue, "\" ",
                                                useC14n ? StringHelper.concatAll("TargetMode=\"",
                                                        rel2.getTargetMode() != -1 ?
                                                                EnumHelper2.getName(
                                                                        RelationshipTargetMode.class,
                                                                        rel2.getTargetMode()) :
                                                                "Internal",
                                                        "\" ") : "", "Type=\"", rel2.getType(),
                                                "\"></Relationship>");
                                        // Ids with no matching relationship in the part are
                                        // skipped silently, which also changes the resulting
                                        // digest.
                                        target = StringHelper.concat(target, relXml);
                                    }
                                }
                            } finally {
                                if (TypeConverter.isInstance(iterator2, Disposable.class)) {
                                    Disposable.class.cast(iterator2).dispose();
                                }
                            }
                        }
                        // Wraps the collected elements in a Relationships root element; with no
                        // matching ids the root is empty.
                        target = StringHelper.concatAll(
                                "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">",
                                target, "</Relationships>");
                        // The rebuilt XML is hashed as UTF-8, replacing the part bytes for the
                        // comparison below.
                        buffer = Utf8Encoder.getInstance().getBytes(target);
                        break;
                    }
                }
            }
            // Compares the Base64 text of the computed hash with the stored digest string.
            if (part2 == null || !StringHelper.areEqual(ValueConverter.toBase64String(algorithm.computeHash(buffer)),
                    reference.getDigestValue())) {
                return false;
            }
        }
        return true;
    }

    // Rewrites the target path relative to the folder of the part that owns the relationship.
    private static String getRelativeTarget(String target, String basePath) {
        // Example: a target of /ppt/slides/slide1.xml with a base of
        // /ppt/_rels/presentation.xml.rels gives slides/slide1.xml. A target of
        // /ppt/presentation.xml with a base of /_rels/.rels gives ppt/presentation.xml.
        String result = "";
        int i;
        // Finds i, the length of the common leading text shared by target and basePath; the empty
        // loop body is intended.
        for (i = 0; i < target.length() && i < basePath.length() && target.charAt(i) == basePath.charAt(i); i++) {
        }
        // Cuts basePath back to the last '/' inside the common prefix and drops the _rels/ folder.
        // Each '/' left over then marks one folder between the shared folder and the part's source
        // folder.
        String target2 = StringHelper.remove(basePath, 0,
                StringHelper.lastIndexOf(StringHelper.substring(target, 0, i), "/") + 1);
        target2 = StringHelper.replace(target2, "_rels/", "");

        // The target after the shared folder becomes the relative path that the loop below
        // prefixes.
        String baseString = StringHelper.remove(target, 0,
                StringHelper.lastIndexOf(StringHelper.substring(target, 0, i), "/") + 1);
        result = baseString;
        // Adds one ../ for each '/' left in target2. In the first example target2 is
        // presentation.xml.rels, so nothing is added.
        for (int pos = StringHelper.indexOf(target2, "/"); pos != -1; pos = StringHelper.indexOfFrom(target2, "/",
                pos + 1)) {
            result = StringHelper.concatAll("../", result);
        }
        return result;
    }

    /**
     * Serializes the markup model to UTF-8, reloads it as a DOM and strips the parts the processor
     * creates itself. It then registers the three object references and signs with the
     * certificate's private key. The caller reads the digests and signature value from the
     * returned processor.
     */
    private static XmlSignatureProcessor buildSignedInfoDocument(DigitalSignature signature,
                                                                 XmlSignature signatureMarkup) {
        XmlDocumentModel doc = new XmlDocumentModel();
        MemoryStream2 ms = new MemoryStream2();
        try {
            MarkupWriter mw = new MarkupWriter(ms, Utf8Encoder.getInstance());
            signatureMarkup.write("", mw, "Signature");
            mw.flush();
            // Rewinds the stream so the load reads the whole document from the start and not from
            // the writer's end position.
            ms.setPosition(0L);
            doc.load(ms);
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
        XmlNodeItem signedInfo = doc.getDocumentElement().getElementsByTagName("SignedInfo").item(0);
        XmlNodeItem signatureValue = doc.getDocumentElement().getElementsByTagName("SignatureValue").item(0);
        XmlNodeItem keyInfo = doc.getDocumentElement().getElementsByTagName("KeyInfo").item(0);
        // Only the first element of each name is removed. This leaves the three objects, so the
        // processor generates SignedInfo, SignatureValue and KeyInfo itself.
        if (signedInfo != null) {
            doc.getDocumentElement().removeChild(signedInfo);
        }
        if (signatureValue != null) {
            doc.getDocumentElement().removeChild(signatureValue);
        }
        if (keyInfo != null) {
            doc.getDocumentElement().removeChild(keyInfo);
        }
        XmlSignatureProcessor wrapper = new XmlSignatureProcessor(doc);
        wrapper.setSigningKey(signature.getCertificate().getPrivateKey());
        XmlReferenceInfo refInfo1 = new XmlReferenceInfo();
        refInfo1.setUri("#idPackageObject");
        refInfo1.setType("http://www.w3.org/2000/09/xmldsig#Object");
        refInfo1.setDigestMethod("http://www.w3.org/2000/09/xmldsig#sha1");
        wrapper.addReference(refInfo1);
        XmlReferenceInfo refInfo2 = new XmlReferenceInfo();
        refInfo2.setUri("#idOfficeObject");
        refInfo2.setType("http://www.w3.org/2000/09/xmldsig#Object");
        refInfo2.setDigestMethod("http://www.w3.org/2000/09/xmldsig#sha1");
        wrapper.addReference(refInfo2);
        XmlReferenceInfo refInfo3 = new XmlReferenceInfo();
        refInfo3.setUri("#idSignedProperties");
        refInfo3.setType("http://uri.etsi.org/01903#SignedProperties");
        refInfo3.setDigestMethod("http://www.w3.org/2000/09/xmldsig#sha1");
        // Only the signed-properties reference gets a canonicalization transform;
        // addSignedPropertiesReference mirrors it with the same algorithm.
        refInfo3.getTransformChain().add(new C14nTransform());
        wrapper.addReference(refInfo3);
        // The digests and signature value exist only after this call, which is why signPackage
        // reads them back from getXml.
        wrapper.computeSignature();
        return wrapper;
    }

    /**
     * Mirrors refInfo1; the URI, type and SHA-1 algorithm must match what the processor signed,
     * since only the digest is carried over.
     */
    private static void addPackageObjectReference(XmlSignature signature, String packageDigest) {
        SignatureReference reference = signature.getSignedInfo().addReference();
        reference.setUri("#idPackageObject");
        reference.setType("http://www.w3.org/2000/09/xmldsig#Object");
        reference.getDigestMethod().setAlgorithm("http://www.w3.org/2000/09/xmldsig#sha1");
        reference.setDigestValue(packageDigest);
    }

    /**
     * Adds the idOfficeObject properties, whose digest the processor computes as #idOfficeObject.
     * Only the comments come from the document; every other field is a fixed literal, so the
     * digest changes only with the comments and the rest of the markup.
     */
    private static void addOfficeObject(DocumentProperties document, XmlSignature signature) {
        SignatureObject obj = signature.addObject();
        obj.setId("idOfficeObject");
        SignatureProperty prop = obj.addSignatureProperties().addSignatureProperty();
        prop.setId("idOfficeV1Details");
        prop.setTarget("#idPackageSignature");
        OfficeV1Details details = prop.addSignatureInfo();
        // This namespace is set on the details element, and the writer's serialized output is what
        // gets hashed.
        details.setXmlns("http://schemas.microsoft.com/office/2006/digsig");
        details.setSignatureComments(document.getComments());
        details.setManifestHashAlgorithm("http://www.w3.org/2000/09/xmldsig#sha1");
        details.setSetupId("");
        details.setSignatureText("");
        details.setSignatureImage("");
        details.setWindowsVersion("5.1");
        details.setOfficeVersion("12.0");
        details.setApplicationVersion("12.0");
        details.setMonitors("1");
        details.setHorizontalResolution("1280");
        details.setVerticalResolution("800");
        details.setColorDepth("32");
        details.setSignatureProviderId("{00000000-0000-0000-0000-000000000000}");
        details.setSignatureProviderUrl("");
        details.setSignatureProviderDetails("9");
        details.setSignatureType("1");
    }

    /**
     * Mirrors refInfo2; only the digest is copied over from the processor's output.
     */
    private static void addOfficeObjectReference(XmlSignature signature, String officeDigest) {
        SignatureReference reference = signature.getSignedInfo().addReference();
        reference.setUri("#idOfficeObject");
        reference.setType("http://www.w3.org/2000/09/xmldsig#Object");
        reference.getDigestMethod().setAlgorithm("http://www.w3.org/2000/09/xmldsig#sha1");
        reference.setDigestValue(officeDigest);
    }

    /**
     * Adds the qualifying properties under id idSignedProperties, which refInfo3 covers. The cast
     * requires the argument to be a DigitalSignature at runtime, as signPackage passes.
     */
    private static void addSignedPropertiesObject(DocumentProperties digitalSignature, XmlSignature signature) {
        QualifyingProperties qp = signature.addObject().addQualifyingProperties();
        qp.setTarget("#idPackageSignature");
        SignedProperties props = qp.getSignedProperties();
        props.setId("idSignedProperties");
        SignatureProperties sigProps = props.getSignedSignatureProperties();
        // Uses the timestamp already assigned in signPackage and the same pattern as
        // idSignatureTime.
        sigProps.setSigningTime(((DigitalSignature) digitalSignature).getTimestamp().toDateTime()
                .toString("yyyy-MM-ddTHH:mm:ssZ"));
        CertificateInfo certInfo = sigProps.getSigningCertificate().addCertificate();
        // The algorithm is set just before getHashAlgorithm reads it, so the certificate digest is
        // always SHA-1 over the raw certificate bytes.
        certInfo.getCertDigest().getDigestMethod().setAlgorithm("http://www.w3.org/2000/09/xmldsig#sha1");
        certInfo.getCertDigest().setDigestValue(
                ValueConverter.toBase64String(
                        RenderContext2.getHashAlgorithm(certInfo.getCertDigest().getDigestMethod().getAlgorithm())
                                .computeHash(((DigitalSignature) digitalSignature).getCertificate().getRawData())));
        certInfo.getIssuerSerial()
                .setIssuerName(((DigitalSignature) digitalSignature).getCertificate().getIssuerName().getName());
        // The certificate serial number is a hex string; it is written in decimal, for example 1F
        // becomes 31.
        certInfo.getIssuerSerial()
                .setSerialNumber(RenderContext2.hexToDecimalString(
                        ((DigitalSignature) digitalSignature).getCertificate().getSerialNumber()));
        // An empty policy value and the empty description and flag below still produce their
        // elements in the signed content.
        sigProps.getSignaturePolicyIdentifier().setSignaturePolicyImplied("");
        DataObjectFormat format = props.getSignedDataObjectProperties().addDataObjectFormat();
        format.getCommitmentTypeId().setIdentifier("http://uri.etsi.org/01903/v1.2.2#ProofOfOrigin");
        format.getCommitmentTypeId().setDescription("");
        format.setAllSignedDataObjects("");
    }

    /**
     * Mirrors refInfo3, including its single canonicalization transform, so the model's reference
     * matches the signed SignedInfo.
     */
    private static void addSignedPropertiesReference(XmlSignature signature, String signedPropertiesDigest) {
        SignatureReference reference = signature.getSignedInfo().addReference();
        reference.setUri("#idSignedProperties");
        reference.setType("http://uri.etsi.org/01903#SignedProperties");
        reference.getDigestMethod().setAlgorithm("http://www.w3.org/2000/09/xmldsig#sha1");
        reference.setDigestValue(signedPropertiesDigest);
        reference.createTransforms().addTransform()
                .setAlgorithm("http://www.w3.org/TR/2001/REC-xml-c14n-20010315");
    }

    /**
     * Adds one SHA-1 reference per included part. Signature parts, /docProps parts and /ppt/_rels
     * parts other than presentation.xml.rels are skipped, as are relationship parts with no
     * relationships. Relationship parts are digested over rebuilt XML, other parts over their raw
     * bytes.
     */
    private static void addPartReferences(PackageDocument document, SignatureReferenceCollection refCollection) {
        for (PackagePart part : document.getParts()) {
            // Signature parts are left out so that adding this signature does not change the
            // manifest it is part of.
            if (StringHelper.startsWith(part.getPartName(), "/_xmlsignatures")) {
                continue;
            }
            if (StringHelper.startsWith(part.getPartName(), "/docProps")) {
                continue;
            }
            if (StringHelper.startsWith(part.getPartName(), "/ppt/_rels/") &&
                    !"/ppt/_rels/presentation.xml.rels".equals(part.getPartName())) {
                continue;
            }
            // A relationship part with no relationships gets no reference at all, so its presence
            // or absence is not covered by the signature.
            if (TypeConverter.isOfType(part.getContent(), RelationshipsPart.class) &&
                    part.getRelationships().getCount() == 0) {
                continue;
            }
            SignatureReference reference = refCollection.addReference();
            // The content type is appended after ?ContentType=; verifyReferences cuts the URI at
            // the question mark to find the part again.
            reference.setUri(StringHelper.concatAll(part.getPartName(), "?ContentType=",
                    part.getContent().getContentType()));
            reference.getDigestMethod().setAlgorithm("http://www.w3.org/2000/09/xmldsig#sha1");
            byte[] buffer = part.getBytes();
            // Relationship parts get a RelationshipTransform listing the included ids, followed by
            // a canonicalization transform. On load, the presence of that transform turns
            // TargetMode on in the rebuilt XML.
            if (TypeConverter.isOfType(part.getContent(), RelationshipsPart.class)) {
                TransformChain tc = reference.createTransforms();
                ReferenceTransform ref = tc.addTransform();
                ref.setAlgorithm("http://schemas.openxmlformats.org/package/2006/RelationshipTransform");
                String target = "";
                ItemList<String> includedRelIds = new ItemList<>();
                {
                    Iterator iterator2 = part.getRelationships().getEnumerator();
                    try {
                        while (iterator2.hasNext()) {
                            PackageRelationship r = (PackageRelationship) iterator2.next();
                            // In the root relationships part, only the relationship whose target
                            // is /ppt/presentation.xml is signed; all other ids are left out of
                            // both the transform and the digest.
                            if ("/_rels/.rels".equals(part.getPartName())) {
                                if (!"/ppt/presentation.xml".equals(r.getTarget())) {
                                    continue;
                                }
                            }
                            // Source ids are recorded in enumeration order, while the XML below
                            // uses sorted order, which is the same order verifyReferences gets by
                            // sorting.
                            ref.addRelationshipReference().setSourceId(r.getId());
                            includedRelIds.addItem(r.getId());
                        }
                    } finally {
                        if (TypeConverter.isInstance(iterator2, Disposable.class)) {
                            Disposable.class.cast(iterator2).dispose();
                        }
                    }
                }
                includedRelIds.sort();
                {
                    Iterator iterator2 = includedRelIds.getEnumerator();
                    try {
                        while (iterator2.hasNext()) {
                            String id = (String) iterator2.next();
                            PackageRelationship rel = part.getRelationships().getRelationship(id);
                            if (rel != null) {
                                String targetValue;
                                // Same target handling as verifyReferences: a mode of 1 is
                                // converted as it stands, any other mode is made relative to the
                                // owning part.
                                if (rel.getTargetMode() == 1) {
                                    targetValue = NumericStringConverter.convert(rel.getTarget());
                                } else {
                                    targetValue = RenderContext2.getRelativeTarget(rel.getTarget(), part.getPartName());
                                }
                                // TargetMode is always written here, unlike on load where it
                                // depends on the canonicalization transform. That matches because
                                // this method always adds that transform below.
                                String relXml = StringHelper.concatAll("<Relationship Id=\"", rel
                                        .getId(), "\" ", "Target=\"", targetValue, "\" ", "TargetMode=\"",
                                        rel.getTargetMode() != -1 ?
                                                EnumHelper2.getName(
                                                        RelationshipTargetMode.class,
                                                        rel.getTargetMode()) :
                                                "Internal",
                                        "\" ", "Type=\"", rel.getType(),
                                        "\"></Relationship>");
                                target = StringHelper.concat(target, relXml);
                            }
                        }
                    } finally {
                        if (TypeConverter.isInstance(iterator2, Disposable.class)) {
                            Disposable.class.cast(iterator2).dispose();
                        }
                    }
                }
                target = StringHelper.concatAll(
                        "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">",
                        target, "</Relationships>");
                buffer = Utf8Encoder.getInstance().getBytes(target);
                // Appended after the RelationshipTransform, so the transform list is relationship
                // filtering then canonicalization.
                ref = tc.addTransform();
                ref.setAlgorithm("http://www.w3.org/TR/2001/REC-xml-c14n-20010315");
            }
            // The digest is looked up from the URI set above, so every manifest entry uses SHA-1
            // over either the raw bytes or the rebuilt relationship XML.
            reference.setDigestValue(
                    ValueConverter.toBase64String(
                            RenderContext2.getHashAlgorithm(reference.getDigestMethod().getAlgorithm())
                                    .computeHash(buffer)));
        }
    }

    /**
     * Returns a new digest instance for each call, chosen by the URI's position in
     * hashAlgorithmUris. Any URI outside the four listed throws instead of returning null.
     */
    private static DigestAlgorithm getHashAlgorithm(String value) {
        switch (RenderContext2.hashAlgorithmUris.indexOf(value)) {
            case 0:
                return Sha1DigestAlgorithm.create();
            case 1:
                return Sha256DigestAlgorithm.create();
            case 2:
                return Sha384DigestAlgorithm.create();
            case 3:
                return Sha512DigestAlgorithm.create();
            default:
                throw new NotSupportedException("Unknown hashing algorithm");
        }
    }

    /**
     * Converts an arbitrary-length hex string to decimal text without a fixed-width integer, so
     * long serial numbers cannot overflow. An empty string gives "0".
     */
    private static String hexToDecimalString(String hex) {
        ItemList<Integer> values = new ItemList<>();
        int value;
        int carry;
        // Decimal digits are held least significant first, starting from a single zero digit.
        values.addItem(0);
        // Each hex digit multiplies the whole number by 16 and adds the digit, carrying through
        // the decimal places. For 1F: after 1 the list is [1]; after F, 1*16+15 gives 31, leaving
        // 1 and a carry of 3, so the list is [1,3].
        for (int i = 0; i < hex.length(); i++) {
            carry = ValueConverter.toInt32(CharHelper.toString(hex.charAt(i)), 16);
            for (int v = 0; v < values.size(); v++) {
                value = values.get_Item(v) * 16 + carry;
                values.set_Item(v, value % 10);
                carry = value / 10;
            }
            // A leftover carry extends the number with new high digits, one decimal place per
            // pass.
            while (carry > 0) {
                values.addItem(carry % 10);
                carry /= 10;
            }
        }
        // Reversal puts the most significant digit first, so [1,3] prints as 31.
        values.reverse();
        String result = "";
        {
            Iterator iterator2 = values.getEnumerator();
            try {
                while (iterator2.hasNext()) {
                    result = StringHelper.concat(result,
                            IntegerFormatter.toString(TypeConverter.castTo(iterator2.next(), int.class).intValue()));
                }
            } finally {
                if (TypeConverter.isInstance(iterator2, Disposable.class)) {
                    Disposable.class.cast(iterator2).dispose();
                }
            }
        }
        return result;
    }
}
