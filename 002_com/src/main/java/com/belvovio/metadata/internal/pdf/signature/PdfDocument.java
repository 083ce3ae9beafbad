/*
 * Opens, creates, saves, encrypts and signs a PDF document held in a PdfContainer, which every
 * operation reaches through its file and core objects. Constructors load or build that container,
 * then register this wrapper in the catalog's user data and create its document events. Signing
 * works in stages: the document is saved, and a signature dictionary with fixed-width placeholders
 * is added and saved again. Reference digests and the byte range are then patched in place, and
 * the real signature is written into the Contents hex string. Verification reads back the bytes
 * named by ByteRange. Every save first releases the catalog's document lock and drops an Encrypt
 * trailer entry once the security handler is no longer encrypting.
 */
package com.belvovio.metadata.internal.pdf.signature;

import com.belvovio.metadata.internal.pdf.System.Security.Cryptography.X509Certificates.X509Certificate;
import com.belvovio.metadata.internal.pdf.EncryptionAlgorithm;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.SaveOptions;
import com.belvovio.metadata.internal.c.a.pd.exceptions.PdfArgumentException;
import com.belvovio.metadata.internal.c.a.pd.exceptions.PdfDocumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.context.DocumentEvents;
import com.belvovio.metadata.internal.c.a.pd.internal.context.ObjectContext;
import com.belvovio.metadata.internal.c.a.pd.internal.core.PdfContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.core.PdfCore;
import com.belvovio.metadata.internal.c.a.pd.internal.core.PdfReader;
import com.belvovio.metadata.internal.c.a.pd.internal.core.StringChecks;
import com.belvovio.metadata.internal.c.a.pd.internal.asn1.Pkcs12Reader;
import com.belvovio.metadata.internal.c.a.pd.internal.crypto.SecurityDictionaryBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.crypto.SignatureVerifier;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.mdp.FieldMdpParams;
import com.belvovio.metadata.internal.c.a.pd.internal.mdp.SigReference;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.AppearanceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FilterArray;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FontSubsetInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfReference;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfSecurityException;
import com.belvovio.metadata.internal.c.a.pd.internal.security.EncryptionHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.security.IdGenerator;
import com.belvovio.metadata.internal.c.a.pd.internal.security.SignOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.security.Signer;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.Catalog;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.DocMdpHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.PageCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.PageTree;
import com.belvovio.metadata.internal.c.a.pd.internal.sync.DocumentLock;
import com.belvovio.metadata.internal.c.a.pd.internal.text.Encodings;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextLine;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectDisposedException;

import java.io.File;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PdfDocument implements Document {
    private static final Logger LOG = LogFactory.getLogger(PdfDocument.class.getName());
    /**
     * Page collection built lazily by getPages from the catalog's Pages reference; clearPageCache
     * resets it so the next call rebuilds it.
     */
    private PageTree pages = null;
    /**
     * Loaded or created container that backs every operation; the open methods dispose the
     * previous one before replacing it.
     */
    private PdfContainer document = null;
    /**
     * AcroForm wrapper cached by getAcroForm, which also creates the AcroForm dictionary when the
     * core has none.
     */
    private AcroForm acroForm = null;
    /// <summary>
    /// Represents document events.
    /// </summary>
    private DocumentEvents documentEvents = null;

    public PdfDocument(String fileName) {
        // The container must exist before registerDocument, because registering reads the catalog
        // through it.
        open(fileName);
        registerDocument();
    }

    public PdfDocument(String fileName, String password) {
        open(fileName, password);
        registerDocument();
    }

    public PdfDocument(String fileName, String password, boolean usePdf20) {
        open(fileName, password, usePdf20);
        registerDocument();
    }

    public PdfDocument(Stream inputStream) {
        open(inputStream);
        registerDocument();
    }

    public PdfDocument(Stream inputStream, String password) {
        open(inputStream, password);
        registerDocument();
    }

    public PdfDocument(Stream inputStream, String password, boolean usePdf20) {
        open(inputStream, password, usePdf20);
        registerDocument();
    }

    /**
     * Builds a new document from a stream for the given version and fills in the document
     * information. The page collection is fetched here, which creates it, and its version is set
     * to 1 before registration.
     */
    public PdfDocument(Stream inputStream, int version, String title, String author, String keywords) {
        document = PdfObjectFactory.createDocument(inputStream, version);
        setDocumentInfo(version, title, author, keywords);
        getPages().setVersion(1);
        registerDocument();

    }

    /**
     * Same as the stream-based creation constructor, but starts from an empty document of the
     * given version.
     */
    public PdfDocument(int version, String title, String author, String keywords) {
        document = PdfObjectFactory.createEmptyDocument(version);
        setDocumentInfo(version, title, author, keywords);
        getPages().setVersion(1);
        registerDocument();
    }

    /// <summary>
    /// Registers the document.
    /// </summary>
    private void registerDocument() {
        // Only the first wrapper registered for a catalog is stored under this key, so a later
        // wrapper over the same catalog never replaces it.
        if (getCatalog().getUserData().get("EngineDocument") == null) {
            getCatalog().getUserData().set("EngineDocument", this);
        }

        // Initialize document events.
        documentEvents = new DocumentEvents(this);
    }

    /// <param name="version">Selected version of document.</param>
    /// <param name="title">Document title.</param>
    /// <param name="author">Document author.</param>
    /// <param name="keywords">Document keywords.</param>
    private void setDocumentInfo(int version, String title, String author, String keywords) {
        // Both dates take the current time in PDF date format; the calls are made separately, so
        // the two values can differ slightly.
        getAcroForm().setCreationDate(DateTime.getNow().toPdfString());
        getAcroForm().setModificationDate(DateTime.getNow().toPdfString());
        // Title, producer, author and keywords are written only for versions below 8; higher
        // versions get the dates alone.
        if (version < 8) {
            getAcroForm().setTitle(title);
            ((DocumentInfo) getAcroForm()).setProducer("Example Vendor Inc.");
            getAcroForm().setAuthor(author);
            getAcroForm().setKeywords(keywords);
        }
    }

    /**
     * Runs before every save. If the security handler no longer encrypts but the trailer still
     * holds Encrypt, the cached encryption object is dropped (when it is indirect) and the entry
     * removed, so the saved file is not marked encrypted. resetPermissions leads to this path.
     */
    private void removeEncryptEntry() {
        if (!this.document.getFile().getSecurityHandler().isEncrypted() && this.document.getFile().getTrailer()
            .containsKey("Encrypt")) {
            if (document.getFile().getTrailer().get("Encrypt").getReference() != null) {
                document.getFile().getObjectCache()
                    .removeObject(document.getFile().getTrailer().get("Encrypt").getReference());
            }

            document.getFile().getTrailer().remove("Encrypt");
        }
    }

    @Override
    public void save(Stream outputStream) {
        // A null SaveOptions leaves the choice of save settings to the container.
        this.save(outputStream, (SaveOptions) null);
    }

    @Override
    public final void save(Stream outputStream, SaveOptions saveOptions) {
        // Free any aquired lock.
        DocumentLock.getDocumentLock(getCatalog()).release();
        // The Encrypt entry must be settled before writing, or an unencrypted output would still
        // carry the dictionary.
        this.removeEncryptEntry();
        document.save(outputStream, saveOptions);
        // After writing, the core catalog's xref offset is passed to the catalog's setVersion.
        getCatalog().setVersion(document.getCore().getCatalog().getXrefOffset());
    }

    @Override
    public void save(Stream outputStream, boolean inMemory) {
        this.save(outputStream, (SaveOptions) null, inMemory);
    }

    @Override
    public final void save(Stream outputStream, SaveOptions saveOptions, boolean inMemory) {
        // Unlike the two-argument stream overload, this one checks for a missing container and
        // throws ObjectDisposedException.
        if (document != null) {
            // Free any aquired lock.
            DocumentLock.getDocumentLock(getCatalog()).release();
            this.removeEncryptEntry();
            document.save(outputStream, saveOptions, inMemory);
        } else {
            throw new ObjectDisposedException("Seems to document is already closed.");
        }
    }

    /**
     * Concatenates the file bytes named by a ByteRange array of offset/count pairs; a trailing
     * unpaired element is ignored by the integer halving. For example, [0 100 150 50] on a
     * 200-byte file gives 150 bytes: 0..99 followed by 150..199.
     */
    private byte[] readSignedBytes(FilterArray byteRange) {
        long fileLength = document.getFile().getStream().getLength();
        long length = 0;
        for (int i = 0; i < byteRange.size() / 2; i++) {
            int offset = byteRange.get(2 * i).getNumber().intValue();
            int count = byteRange.get(2 * i + 1).getNumber().intValue();
            // Each pair is checked before any copying, with the sum done in long so a large offset
            // plus count cannot wrap around int.
            if (offset < 0 || count < 0 || (long) offset + count > fileLength) {
                throw new ArgumentException("Signature byte range is out of document bounds.");
            }
            length += count;
        }

        // The total must also fit the file length and a Java array size, otherwise the cast below
        // would truncate.
        if (length > fileLength || length > Integer.MAX_VALUE) {
            throw new ArgumentException("Signature byte range is out of document bounds.");
        }

        byte[] signedBytes = new byte[(int) length];

        // start is the write position in the result; each segment lands directly after the
        // previous one.
        int start = 0;
        for (int i = 0; i < byteRange.size() / 2; i++) {
            int count = byteRange.get(2 * i + 1).getNumber().intValue();
            document.getFile()
                .readBytes(signedBytes, byteRange.get(2 * i).getNumber().intValue(), start,
                    count);
            start += count;
        }

        return signedBytes;
    }

    @Override
    public boolean verifySignature(String signatureName) {
        // A null or empty name is rejected before the form is examined.
        if (signatureName == null || StringExtensions.equals(signatureName, StringExtensions.EMPTY)) {
            throw new ArgumentException("Signature name is empty");
        }

        // Signature fields are found through the AcroForm Fields array; without it the document
        // cannot be verified at all.
        PdfDictionary signatureFields = document.getCore().getCatalog().getAcroFormDictionary().getObject("Fields");

        if (signatureFields == null || signatureFields.getArray() == null) {
            throw new PdfDocumentException(
                "Document can't be verified through invalid structure.");
        }

        // The first field whose T string equals the name is verified; later fields with the same
        // name are never reached.
        for (PdfDictionary item : signatureFields.getArray()) {
            PdfDictionary3 signatureField = item.getDictionary();

            if (signatureField != null && signatureField.get("T") != null && StringExtensions
                .equals(signatureField.get("T").getString().getValue(), signatureName)) {
                try {
                    // The field's V must be the signature dictionary; a missing V or ByteRange
                    // throws inside the try and ends in the same ArgumentException.
                    PdfDictionary3 v = signatureField.get("V").getDictionary();
                    return SignatureVerifier.create(v)
                        .verify(readSignedBytes(v.get("ByteRange").getArray()));
                } catch (Exception e) {
                    // Any failure in building the verifier, reading bytes or verifying is logged
                    // and rethrown as an ArgumentException naming the field, which hides the
                    // original exception type from callers.
                    LOG.log(Level.INFO, "Exception occur", e);
                    throw new ArgumentException(
                        StringExtensions
                            .format("Signature field '{0}' can't be verified.", new Object[]{signatureName}));
                }
            }
        }

        // Reached only when no field carries the requested name.
        throw new PdfDocumentException(
            StringExtensions.format("Signature field '{0}' is not defined.", new Object[]{signatureName}));
    }

    // Returns the position of the pattern after start, or start when it is not found.
    private int findPattern(Stream stream, int start, String pattern) {
        // Searches from start by reading 1024-byte blocks, appending each converted block to one
        // growing text, and searching that whole text. The match index is therefore relative to
        // start. When nothing is found, start itself comes back, and callers compare the result
        // with start to detect a miss.
        stream.seek(start, 0);
        byte[] buffer = new byte[1024];
        TextLine textLine = new TextLine();

        while (stream.read(buffer, 0, buffer.length) > 0) {
            textLine.append(Encodings.getDefault().convert(buffer));
            int foundIndex = StringExtensions.indexOf(textLine.toString(), pattern);
            // A match at index 0 is not accepted, so the returned position is always greater than
            // start.
            if (foundIndex > 0) {
                return start + foundIndex;
            }
        }

        return start;
    }

    /**
     * @param stream  Stream instance.
     * @param start   Cursor position.
     * @param sig     signature value.
     * @param hasEncr whether the document is encrypted.
     */
    private int[] writeSignaturePlaceholder(Stream stream, int start, String sig, boolean hasEncr) {
        // The "(UnknownVal)" marker is 12 characters long. Each ByteRange placeholder has this
        // width and is overwritten in place with exactly that many characters, so no later file
        // offset moves.
        String contents = StringExtensions.concat(new String[]{"(", "UnknownVal", ")"});
        // First the /Contents key is found after start, then the '<' that opens its hex string,
        // then the closing '>'.
        int contentsIndex = findPattern(stream, findPattern(stream, start,
            StringExtensions.format("/{0}", new Object[]{"Contents"})), "<");
        int endContentsIndex = findPattern(stream, contentsIndex, ">");
        // For encrypted documents the bytes between the delimiters are overwritten with '0'
        // characters, one for each byte strictly between '<' and '>'.
        if (hasEncr) {
            int len = endContentsIndex - contentsIndex;
            stream.seek(contentsIndex + 1, 0);
            for (int i = 0; i < len - 1; i++) {
                stream.write(Encodings.getDefault().convert("0"), 0, 1);
            }
        }
        // The placeholders are searched from start again, so the first one found is the first
        // ByteRange value after the leading 0.
        int byteRangeIndex = findPattern(stream, start, contents);
        stream.seek(byteRangeIndex, 0);
        // ByteRange is [0, position of '<', position after '>', bytes left to the end], so the
        // signed bytes exclude the whole hex string including its delimiters. byteRange[0] stays
        // 0, matching the literal 0 already in the dictionary.
        int[] byteRange = new int[4];
        byteRange[1] = contentsIndex;
        byteRange[2] = endContentsIndex + 1;
        byteRange[3] = (int) (stream.getLength() - byteRange[2]);
        // Writes a space and the number left-padded to 11 characters, 12 bytes in all; 5000
        // becomes a space, seven pad characters and then "5000".
        stream.write(Encodings.getDefault().convert(StringExtensions.concat(new String[]{
            " ",
            StringExtensions.padLeft(Convert.toString(byteRange[1]), contents.length() - 1)})), 0,
            contents.length());
        // The previous placeholder has been overwritten, so searching from its position finds the
        // next one.
        byteRangeIndex = findPattern(stream, byteRangeIndex, contents);
        stream.seek(byteRangeIndex, 0);

        stream.write(Encodings.getDefault().convert(StringExtensions.concat(new String[]{
            " ",
            StringExtensions.padLeft(Convert.toString(byteRange[2]), contents.length() - 1)})), 0,
            contents.length());
        byteRangeIndex = findPattern(stream, byteRangeIndex, contents);
        stream.seek(byteRangeIndex, 0);

        stream.write(Encodings.getDefault().convert(StringExtensions.concat(new String[]{
            " ",
            StringExtensions.padLeft(Convert.toString(byteRange[3]), contents.length() - 1)})), 0,
            contents.length());
        return byteRange;
    }

    @Override
    public final void sign(String signatureName, Signer signer, SignOptions signOptions,
        X509Certificate x509Certificate) {
        // Signing with an X509 certificate passes no certificate stream or password; the internal
        // overload uses the certificate whenever it is not null.
        sign(signatureName, signer, signOptions, null, null, x509Certificate);
    }

    final void sign(String signatureName, Signer signer, SignOptions signOptions,
        Stream certificateStream, String password, X509Certificate x509Certificate) {
        // The field lookup happens before any LTV work, so a document without Fields fails before
        // anything is added to it.
        PdfDictionary signatureFields = document.getCore().getCatalog().getAcroFormDictionary().getObject("Fields");

        if (signatureFields == null || signatureFields.getArray() == null) {
            throw new PdfDocumentException("Document can't be signed through invalid structure.");
        }

        boolean isSigned = false;
        String signature = null;
        boolean hasCert = x509Certificate != null;
        // With LTV enabled, validation data for the certificate is fetched and stored in a DSS
        // dictionary on the catalog root. Each item becomes a byte string under a new indirect
        // reference.
        if (signOptions.isLtvEnabled()) {
            IGenericList validationInfo = signer
                .getValidationData(
                    hasCert ? new ResourceStream(x509Certificate.getRawData()) : certificateStream,
                    password, signOptions.getTimestampServer());
            Catalog catalog = document.getCore().getCatalog();
            PdfDictionary3 dss = new PdfDictionary2(catalog);
            List certs;
            // The layout of the validation list depends on the timestamp server: with one, item 0
            // holds OCSP responses and item 1 the certificates; without one, item 0 holds the
            // certificates.
            if (signOptions.getTimestampServer() != null) {
                FilterArray ocsp = PdfObjectFactory.createArray((DictionaryBase) catalog);

                for (byte[] data : (List<byte[]>) validationInfo.get_Item(0)) {
                    FontSubsetInfo dataObj = PdfObjectFactory.createStringFromBytes(catalog,
                        2, data);
                    ocsp.add(PdfObjectFactory
                        .createReference(catalog, getTrailer().getNextReference(), 0,
                            dataObj));
                }

                // Empty arrays are not added, and DSS itself is attached only if it received at
                // least one key.
                if (((List) validationInfo.get_Item(0)).size() > 0) {
                    dss.put("OCSPs", ocsp);
                }

                certs = (List) validationInfo.get_Item(1);
            } else {
                certs = (List) validationInfo.get_Item(0);
            }

            FilterArray certsArray = PdfObjectFactory.createArray((DictionaryBase) catalog);

            for (byte[] data : (List<byte[]>) certs) {
                FontSubsetInfo dataObj = PdfObjectFactory.createStringFromBytes(catalog,
                    2, data);
                certsArray.add(PdfObjectFactory
                    .createReference(catalog, getTrailer().getNextReference(), 0, dataObj));
            }

            if (certs.size() > 0) {
                dss.put("Certs", certsArray);
            }

            if (dss.getKeys().size() > 0) {
                document.getCore().getCatalog().getRoot().put("DSS", dss);
            }
        }

        // The signer is initialized with the option's certificate only when one is set.
        if (signOptions.getSignerCertificate() != null) {
            signer.init(signOptions.getSignerCertificate());
        }

        for (PdfDictionary current : signatureFields.getArray()) {
            PdfDictionary3 field = current.getDictionary();

            if (field != null && field.get("T") != null && StringExtensions
                .equals(field.get("T").getString().getValue(), signatureName)) {
                Catalog catalog = document.getCore().getCatalog();
                // The document is saved and flushed before building the signature dictionary, so
                // the dictionary work starts from the current state of the stream.
                save();
                document.getFile().getStream().flush();
                String[] signatureHolder = {signature};
                int[] sigPosHolder = {0};
                // Builds and saves the signature dictionary and returns the patched ByteRange. The
                // holders act as out parameters: signatureHolder receives the trial signature, and
                // sigPosHolder receives the file offset of the signature object.
                int[] byteRange = buildSignatureDictionary(catalog, hasCert, current, signer,
                    signOptions, certificateStream, password, x509Certificate, signatureHolder, sigPosHolder);
                int sigPos = sigPosHolder[0];

                // collect the bytes covered by the byte range
                byte[] signedBytes = new byte[byteRange[1] + byteRange[3]];
                // Reads the two signed segments back to back, which relies on byteRange[0] being 0
                // as set by writeSignaturePlaceholder.
                document.getFile().getStream().seek(0L, 0);
                document.getFile().getStream().read(signedBytes, 0, byteRange[1]);
                document.getFile().getStream().seek(byteRange[2], 0);
                document.getFile().getStream().read(signedBytes, byteRange[1], byteRange[3]);

                String contents;
                // The signer overload is chosen the same way as for the trial signature. A
                // timestamp server or timestamp takes priority, then encryption adds the extra
                // true flag, and otherwise the plain form is used.
                if (signOptions.getTimestampServer() != null
                    || signOptions.getTimestamp() != null) {
                    contents = hasCert ? signer.sign(signedBytes, x509Certificate,
                        signOptions.getTimestampServer(), signOptions.getTimestamp()) : signer
                        .sign(signedBytes, certificateStream, password,
                            signOptions.getTimestampServer(), signOptions.getTimestamp());
                } else {
                    if (document.getFile().getSecurityHandler().isEncrypted()) {
                        contents =
                            hasCert ? signer.sign(signedBytes, x509Certificate, null, null, true)
                                : signer.sign(signedBytes, certificateStream, password, null, null,
                                true);
                    } else {
                        contents = hasCert ? signer.sign(signedBytes, x509Certificate)
                            : signer.sign(signedBytes, certificateStream, password);
                    }
                }

                // The Contents hex string is found again from the signature object's offset, and
                // the signature is written just after its '<'. Its length must not exceed the
                // placeholder sized from the trial signature.
                int contentsOffset = findPattern(document.getFile().getStream(), sigPos,
                    StringExtensions.format("/{0}", new Object[]{"Contents"}));
                int startIndex = findPattern(document.getFile().getStream(), contentsOffset,
                    "<");
                document.getFile().getStream().seek(startIndex + 1, 0);
                document.getFile().getStream().write(Encodings.getDefault().convert(contents), 0,
                    contents.length());

                // The stream is flushed and rewound after the patch, and only the first matching
                // field is signed.
                document.getFile().getStream().flush();
                document.getFile().getStream().seek(0L, 0);

                isSigned = true;
                break;
            }
        }

        if (!isSigned) {
            throw new PdfDocumentException(
                StringExtensions.format("Signature field '{0}' is not defined.", new Object[]{signatureName}));
        }
    }

    private int[] buildSignatureDictionary(DictionaryBase dicBase, boolean hasCert,
        PdfDictionary sigDic, Signer signer,
        SignOptions signOptions, Stream certificateStream, String password, X509Certificate x509Certificate,
        String[] signature, int[] sigPos) {
        PdfDictionary3 field = sigDic.getDictionary();
        // buffers to calculate digest by provided signer
        byte[] buffer = new byte[(int) document.getFile().getStream().getLength()];
        document.getFile().getStream().seek(0L, 0);
        document.getFile().getStream().read(buffer, 0, buffer.length);
        if (signOptions.getTimestampServer() != null || signOptions.getTimestamp() != null) {
            signature[0] = hasCert ? signer
                .sign(buffer, x509Certificate, signOptions.getTimestampServer(),
                    signOptions.getTimestamp(), false) : signer
                .sign(buffer, certificateStream, password, signOptions.getTimestampServer(),
                    signOptions.getTimestamp(), false);
        } else {
            if (document.getFile().getSecurityHandler().isEncrypted()) {
                signature[0] =
                    hasCert ? signer.sign(buffer, x509Certificate, null, null, true) : signer
                        .sign(buffer, certificateStream, password, null, null, true);
            } else {
                signature[0] = hasCert ? signer.sign(buffer, x509Certificate)
                    : signer.sign(buffer, certificateStream, password);
            }
        }

        PdfDictionary3 sigDictionary = new PdfDictionary2(dicBase);
        // The field reference is placed into the new signature dictionary before the standard keys
        // are added.
        sigDictionary.put(CastHelper.cast(sigDic, PdfReference.class));
        // A timestamp switches the dictionary to a document timestamp: Type DocTimeStamp,
        // SubFilter ETSI.RFC3161, and V set to 0.
        sigDictionary.put("Type", new PdfName(
            signOptions.getTimestamp() == null ? "Sig" : "DocTimeStamp"));
        sigDictionary.put("Filter", new PdfName(signer.getFilter()));
        sigDictionary.put("SubFilter", new PdfName(
            signOptions.getTimestamp() == null ? signer.getSubFilter() : "ETSI.RFC3161"));
        if (signOptions.getTimestamp() != null) {
            sigDictionary.put("V", new PdfNumber(0.0));
        }

        // Name, Location, Reason and ContactInfo are written only when their option is non-null
        // and non-empty.
        if (signOptions.getName() != null && !StringExtensions
            .equals(signOptions.getName(), StringExtensions.EMPTY)) {
            sigDictionary.put("Name", new AppearanceStream(dicBase, signOptions.getName()));
        }

        // M is written only when the signing date differs from DateTime.MinValue and no timestamp
        // is requested; the value passes through DictionaryHelper.formatDate first.
        if (DateTime.isDefined(signOptions.getSigningDate(), DateTime.MinValue.toPdfString())
            && signOptions.getTimestamp() == null) {
            String signingDate = signOptions.getSigningDate().toPdfString();
            signingDate = DictionaryHelper.formatDate(signingDate);

            sigDictionary.put("M", new AppearanceStream(dicBase, signingDate));
        }

        if (signOptions.getLocation() != null
            && !StringExtensions.equals(signOptions.getLocation(), StringExtensions.EMPTY)) {
            sigDictionary
                .put("Location", new AppearanceStream(dicBase, signOptions.getLocation()));
        }

        if (signOptions.getReason() != null && !StringExtensions
            .equals(signOptions.getReason(), StringExtensions.EMPTY)) {
            sigDictionary.put("Reason", new AppearanceStream(dicBase, signOptions.getReason()));
        }

        if (signOptions.getContactInfo() != null && !StringExtensions
            .equals(signOptions.getContactInfo(), StringExtensions.EMPTY)) {
            sigDictionary.put("ContactInfo", new AppearanceStream(dicBase, signOptions.getContactInfo()));
        }

        // When the signer does not embed the certificate, its raw DER bytes go into Cert, each
        // byte mapped to a char from 0 to 255. Without an X509 certificate, the first certificate
        // read from the PKCS#12 stream is used.
        if (!signer.isCertificateIncluded()) {
            TextLine textLine = new TextLine();
            byte[] certData;
            if (!hasCert) {
                Pkcs12Reader reader = new Pkcs12Reader(certificateStream, password);
                certData = reader.getCertificates().get_Item(0).getRawCertData();

                for (byte b : certData) {
                    textLine.append((char) (b & 0xFF));
                }

            } else {
                certData = x509Certificate.getRawCertData();
                for (byte b : certData) {
                    textLine.append((char) (b & 0xFF));
                }
            }

            sigDictionary.put("Cert", new AppearanceStream(dicBase, textLine.toString(), true));
        }

        // The Contents placeholder is a run of NUL characters as long as the trial signature, so
        // the final signature can be written over it without moving any offsets.
        sigDictionary.put("Contents", new AppearanceStream(dicBase,
            StringExtensions.repeat('\0', signature[0].length()), true));
        // ByteRange starts as 0 plus three fixed-width placeholders, which
        // writeSignaturePlaceholder later overwrites in place.
        sigDictionary.put("ByteRange",
            new PdfArray(dicBase, new PdfDictionary[]{
                new PdfNumber(0.0),
                new AppearanceStream(dicBase, "UnknownVal"),
                new AppearanceStream(dicBase, "UnknownVal"),
                new AppearanceStream(dicBase, "UnknownVal")
            }));

        if (signOptions.getReferences() != null && signOptions.getReferences().size() > 0) {
            FilterArray sigRef;
            if (sigDictionary.containsKey("Reference")) {
                sigRef = sigDictionary.get("Reference").getArray();
            } else {
                sigRef = new PdfArray(dicBase);
            }

            // A reference whose createDictionary returns null is skipped entirely.
            for (SigReference ref : signOptions.getReferences()) {
                PdfDictionary3 dic = ref.createDictionary(dicBase);
                if (dic == null) {
                    continue;
                }

                // For FieldMDP, a SigFieldLock dictionary with Action Include is built and stored
                // in the field's Lock entry. The new Fields array is empty at this point, so it
                // always receives just this field's T value.
                if (StringExtensions.equals(ref.getTransformMethod().toString(),
                    "FieldMDP")) {
                    PdfDictionary3 fieldLockDic = new PdfDictionary2(dicBase);
                    fieldLockDic.put("Type", new PdfName("SigFieldLock"));
                    fieldLockDic.put("Action", new PdfName("Include"));
                    FilterArray fields = new PdfArray(dicBase);

                    if (fields.size() == 0) {
                        fields.add(field.get("T"));
                    }

                    fieldLockDic.put("Fields", fields);
                    PdfReference fieldLockReference = PdfObjectFactory
                        .createReference(dicBase,
                            dicBase.getObjectCache().getNextReference(), 0, fieldLockDic);

                    if (field.containsKey("Lock")) {
                        field.set("Lock", fieldLockReference);
                    } else {
                        field.put("Lock", fieldLockReference);
                    }

                    // The FieldMDP transform parameters are built from the same fields array and
                    // stored indirectly under TransformParams.
                    PdfDictionary3 fieldMdpTansformParams = ref.getTransformParams()
                        .create(dicBase, fields);
                    dic.put("TransformParams",
                        PdfObjectFactory.createReference(dicBase,
                            dicBase.getObjectCache().getNextReference(), 0,
                            fieldMdpTansformParams));
                }

                sigRef.add(dic);
            }

            if (sigDictionary.containsKey("Reference")) {
                sigDictionary.set("Reference", sigRef);
            } else {
                sigDictionary.put("Reference", sigRef);
            }
        }

        // The signature dictionary becomes a new indirect object and replaces the field's V, so
        // any previous signature value is dropped.
        PdfReference sigReference = PdfObjectFactory.createReference(dicBase,
            dicBase.getObjectCache().getNextReference(), 0, sigDictionary);
        // link to the field
        field.set("V", sigReference);

        // DocMDP
        if (signOptions.getReferences() != null && signOptions.getReferences().size() > 0) {
            for (SigReference ref : signOptions.getReferences()) {
                if (StringExtensions
                    .equals(ref.getTransformMethod().toString(), "DocMDP")) {
                    // DocMDP references are handed to the DocMdpHandler only when dicBase is one;
                    // otherwise nothing records them.
                    DocMdpHandler handler = CastHelper.cast(dicBase, DocMdpHandler.class);
                    if (handler != null) {
                        handler.setSignature(ref.getTransformMethod().toString(), sigReference);
                    }
                }
            }
        }

        // push modifications
        save();
        // After this save, the signature object's offset is known and is used as the starting
        // point for every later placeholder search.
        document.getFile().getStream().flush();
        document.getFile().getStream().setPosition(0L);
        sigPos[0] = (int) sigReference.getObjectInfo().getOffset();

        // calculate digests and other required data for a new signature
        if (signOptions.getReferences() != null && signOptions.getReferences().size() > 0) {
            Stream stream = document.getFile().getStream();
            // compute DocDigest and fills data values according to references
            for (SigReference ref : signOptions.getReferences()) {
                // DocMDP digests are computed over buffer, the file as it was before this
                // dictionary was added; FieldMDP uses the transform name of its field parameters.
                // An empty result skips the reference.
                String digest = StringExtensions.EMPTY;

                if (StringExtensions.equals(ref.getTransformMethod().toString(),
                    "DocMDP")) {
                    digest = ref.computeDigest(buffer);
                } else if (StringExtensions.equals(ref.getTransformMethod().toString(),
                    "FieldMDP")) {
                    FieldMdpParams params = CastHelper
                        .cast(ref.getTransformParams(), FieldMdpParams.class);

                    if (params != null) {
                        digest = ref.getTransformName(params.getFields());
                    }
                }

                if (StringExtensions.isNullOrEmpty(digest)) {
                    continue;
                }

                String sb = StringExtensions.EMPTY;

                // The zero placeholder is digest.length()/2 copies of "30", which is as long as an
                // even-length digest. For example, a 40-character digest gives 20 copies and 40
                // characters.
                for (int i = 0; i < digest.length() / 2; i++) {
                    sb = StringExtensions.concat(sb, "30");
                }

                String zeroContent = sb;
                int digestOffset = findPattern(stream, sigPos[0],
                    StringExtensions.concat(new String[]{"<", zeroContent, ">"}));

                // zero digest can't be found, not this type of signature
                if (digestOffset == sigPos[0]) {
                    continue;
                }

                stream.seek(digestOffset + 1, 0);
                stream.write(Encodings.getDefault().convert(digest), 0, digest.length());

                // zero size placeholder can't be found
                String zeroSize = StringExtensions.concat(new Object[]{"(Unknown", ref.getTransformMethod(), "Val)"});
                // The "(Unknown<method>Val)" placeholder is patched twice. The first occurrence
                // receives the digest offset, and the next search finds the second occurrence,
                // which receives the reference size. Both are padded to the placeholder's own
                // width.
                int offset = findPattern(stream, sigPos[0], zeroSize);
                if (offset == sigPos[0]) {
                    continue;
                }
                stream.seek(offset, 0);
                stream.write(
                    Encodings.getDefault().convert(StringExtensions.concat(new String[]{" ",
                        StringExtensions.padLeft(Convert.toString(digestOffset), zeroSize.length() - 1)})),
                    0, zeroSize.length());

                int size = ref.getSize();
                stream.seek(findPattern(stream, sigPos[0], zeroSize), 0);
                stream.write(
                    Encodings.getDefault().convert(StringExtensions.concat(new String[]{" ",
                        StringExtensions.padLeft(Convert.toString(size), zeroSize.length() - 1)})),
                    0, zeroSize.length());
            }
        }

        // The ByteRange patch comes last, after the reference placeholders have been filled, so
        // the computed lengths cover the final file content.
        return writeSignaturePlaceholder(document.getFile().getStream(), sigPos[0], signature[0],
            document.getFile().getSecurityHandler().isEncrypted());
    }

    @Override
    public void sign(String signatureName, Signer signer, SignOptions signOptions,
        Stream certificateStream, String password) {
        // Signs with a PKCS#12 certificate stream and password, passing a null X509 certificate.
        sign(signatureName, signer, signOptions, certificateStream, password, null);
    }

    /**
     * Detaches the signature from the first field named signatureName, but only when its V is an
     * indirect reference. Nothing happens if no such field exists, and the change takes effect on
     * the next save.
     */
    public void removeSignature(String signatureName) {

        PdfDictionary signatureFields = document.getCore().getCatalog().getAcroFormDictionary().getObject("Fields");
        if (signatureFields == null || signatureFields.getArray() == null) {
            throw new PdfDocumentException("Document can't be unsigned through signature field missing.");
        }

        for (PdfDictionary current : signatureFields.getArray()) {
            PdfDictionary3 field = current.getDictionary();

            if (field != null && field.get("T") != null && StringExtensions
                .equals(field.get("T").getString().getValue(), signatureName) && field
                .containsKey("V") && CastHelper
                .cast(field.getObject("V"), PdfReference.class) != null) {
                field.remove("V");
                break;
            }
        }

    }

    public void encrypt(String userPassword, String ownerPassword, int privilege,
        EncryptionAlgorithm algorithm) {
        // Shorthand for encrypt with usePdf20 false, which the five-argument form rejects for PDF
        // 2.0 documents.
        encrypt(userPassword, ownerPassword, privilege, algorithm, false);
    }

    @Override
    public void encrypt(String userPassword, String ownerPassword, int privilege,
        EncryptionAlgorithm algorithm, boolean usePdf20) {
        // A permissions flag that converts to true marks the document as certified, and encryption
        // is refused.
        if (document.getCore().getObjectCache().getPermissionsFlag() != null
            && ObjectBridge.toBoolean(document.getCore().getObjectCache().getPermissionsFlag())) {
            throw new PdfDocumentException(
                "You cannot change this document because it is certified.");
        }

        // For PDF 2.0 and later, usePdf20 must be true and the RC4 algorithms are not allowed.
        if (DictionaryHelper.isVersionAtLeast(getPdfVersion(), 2.0)) {
            if (!usePdf20) {
                throw new PdfArgumentException("The value of usePdf20 should be true in PDF 2.0.");
            }

            if ((algorithm == EncryptionAlgorithm.RC4x40)
                || (algorithm == EncryptionAlgorithm.RC4x128)) {
                throw new PdfArgumentException(
                    "The value of CryptoAlgorithm.RC4x40 and CryptoAlgorithm.RC4x128 are deprecated in PDF 2.0.");
            }
        }

        // Linearization is turned off before the Encrypt dictionary is added.
        setLinearized(false);

        byte[] idBytes = null;
        // For every algorithm except AESx256, a document ID is generated in the trailer, and the
        // first ID string, decoded from hex, is passed to the security dictionary builder. AESx256
        // passes null.
        if (algorithm != EncryptionAlgorithm.AESx256) {
            IdGenerator.generate(document.getFile().getTrailer());
            idBytes = StringChecks
                .hexToBytes(document.getFile().getTrailer().getObject("ID").getArray().get(0)
                    .getString().getValue());
        }

        PdfDictionary3 encrypt = new SecurityDictionaryBuilder(document.getFile(), idBytes,
            algorithm)
            .build(userPassword, ownerPassword, privilege, algorithm, usePdf20);

        // place the new encrypt dictionary into document's object pool
        PdfReference encryptReference = PdfObjectFactory.createReference(document.getFile(),
            document.getFile().getObjectCache().getNextReference(), 0, encrypt);
        // The new Encrypt dictionary is referenced from the trailer and replaces any earlier
        // entry.
        document.getFile().getTrailer().set("Encrypt", encryptReference);

        PdfReader reader = CastHelper.cast(document.getFile(), PdfReader.class);

        if (reader == null) {
            throw new IllegalStateException("Could not find reader object");
        }

        // A handler is obtained for the user password and enabled. Its enabled state is what stops
        // removeEncryptEntry from stripping the new Encrypt entry on the next save.
        EncryptionHandler handler = reader.getSecurityHandler(userPassword);
        if (handler == null) {
            throw new IllegalStateException("Could not build encryption object");
        }

        handler.setPassword(userPassword);
        handler.setEnabled(true);
    }

    /**
     * Changes passwords of an encrypted document.
     *
     * @param oldOwnerPassword current owner password.
     * @param newUserPassword  new user password.
     * @param newOwnerPassword new owner password.
     */
    @Override
    public void changePasswords(String oldOwnerPassword, String newUserPassword,
        String newOwnerPassword) {
        // Only an already encrypted document can change passwords, and only after the old owner
        // password is confirmed.
        if (document.getFile().getEncryption() == null) {
            throw new PdfSecurityException(
                "Passwords can't be changed because document has not been encrypted yet.");
        }

        if (!document.getFile().getSecurityHandler().isOwnerPassword(oldOwnerPassword)) {
            throw new PdfSecurityException(
                "Security properties can't be changed because provided owner password is not true owner password.");
        }

        // Re-encrypts with the new passwords while keeping the current permission value and
        // algorithm.
        encrypt(newUserPassword, newOwnerPassword,
            document.getFile().getSecurityHandler().getPermissions().getValue(),
            document.getFile().getSecurityHandler().getAlgorithm());
    }

    @Override
    public void resetPermissions() {
        // Only disables the security handler; the Encrypt entry is removed by removeEncryptEntry
        // during the next save.
        document.getFile().getSecurityHandler().setEnabled(false);
    }

    /**
     * @param sourceStream stream of original source document.
     */
    @Override
    public void open(Stream sourceStream) {
        // Each open disposes the current container before creating a new one; the cached pages and
        // AcroForm wrappers are left as they are.
        if (document != null) {
            this.document.dispose();
        }
        document = PdfObjectFactory.createDocument(sourceStream);
    }

    @Override
    public void open(Stream sourceStream, String password) {
        if (document != null) {
            this.document.dispose();
        }
        document = PdfObjectFactory.createDocument(sourceStream, password);
    }

    public void open(Stream sourceStream, String password, boolean usePdf20) {
        if (document != null) {
            this.document.dispose();
        }
        document = PdfObjectFactory.createDocument(sourceStream, password, usePdf20);
    }

    @Override
    public DocumentEvents getDocumentEvents() {
        // Set by registerDocument, so this is null only before a constructor has finished.
        return documentEvents;
    }

    /**
     * @param sourceFileName file name of original source document.
     */
    @Override
    public void open(String sourceFileName) {
        if (document != null) {
            this.document.dispose();
        }

        document = PdfObjectFactory.createDocument(sourceFileName);

    }

    @Override
    public void open(String sourceFileName, String password) {
        if (document != null) {
            this.document.dispose();
        }

        document = PdfObjectFactory.createDocument(sourceFileName, password);
    }

    public void open(String sourceFileName, String password, boolean usePdf20) {
        if (document != null) {
            this.document.dispose();
        }

        document = PdfObjectFactory.createDocument(sourceFileName, password, usePdf20);
    }

    @Override
    public void save() {

        this.save((SaveOptions) null);
    }

    @Override
    public final void save(SaveOptions saveOptions) {
        // Like the stream overload with inMemory, this throws ObjectDisposedException when there
        // is no container.
        if (document != null) {
            // Free any aquired lock.
            DocumentLock.getDocumentLock(getCatalog()).release();
            this.removeEncryptEntry();
            document.save(saveOptions);
        } else {
            throw new ObjectDisposedException("Seems to document is already closed.");
        }
    }

    @Override
    public void save(String fileName) {

        this.save(fileName, (SaveOptions) null);
    }

    @Override
    public final void save(String fileNameTo, SaveOptions saveOptions) {
        // Missing parent directories of the target path are created first; failing to create them
        // throws before any lock is released or data is written.
        File file = new File(fileNameTo);
        File directory = file.getAbsoluteFile().getParentFile();
        if (directory != null && !directory.exists()) {
            if (!directory.mkdirs()) {

                throw new PdfDocumentException(
                    "The path (" + directory.getAbsolutePath() + ") cannot be created.");
            }
        }

        // Free any aquired lock.
        DocumentLock.getDocumentLock(getCatalog()).release();
        removeEncryptEntry();
        document.save(fileNameTo, saveOptions);
    }

    @Override
    public void addPortfolioCollection() {
        // Adds an empty Collection dictionary to the catalog, which makes the document a
        // portfolio.
        PdfDictionary2 dic = new PdfDictionary2(getCatalog());
        getCatalog().getDictionary().put("Collection", dic);
    }

    @Override
    public PdfContainer getPdfDocument() {
        return document;
    }

    @Override
    public Catalog getCatalog() {
        return document.getCore().getCatalog();
    }

    /**
     * Gets object of type PdfDictionary.
     *
     * @return dictionary of document information.
     */
    public PdfDictionary3 getInfo() {
        // Reads the Info dictionary through the core cast to PdfCore.
        return CastHelper.cast(document.getCore(), PdfCore.class).getInfo();
    }

    @Override
    public PageCollection getPages() {

        // Built once from the Pages entry of the catalog's pages node and reused until
        // clearPageCache.
        if (pages == null) {
            pages = PdfObjectFactory.createPageCollection(
                getCatalog().getPagesNode().getDictionary().getObject("Pages").getReference());
        }

        return pages;
    }

    @Override
    public AcroForm getAcroForm() {
        if (acroForm == null) {
            // When the core has no AcroForm reference, a new AcroForm dictionary is created under
            // the next free object number and registered on the core before the wrapper is built.
            if (document.getCore().getAcroFormReference() == null) {
                DictionaryBase parent =
                    CastHelper.cast(document.getFile(), DictionaryBase.class);
                PdfReference acroFormReference = PdfObjectFactory.createReference(parent,
                    document.getCore().getObjectCache().getNextReference(), 0,
                    PdfObjectFactory.createAcroFormDictionary(parent));
                document.getCore().setAcroFormReference(acroFormReference);
            }

            acroForm = PdfObjectFactory.createAcroForm(document.getCore());
        }

        return acroForm;
    }

    @Override
    public boolean isLinearized() {
        return document.getCore().isLinearized();
    }

    @Override
    public void setLinearized(boolean linearized) {
        // encrypt always sets this to false before adding encryption.
        document.getCore().setLinearized(linearized);
    }

    @Override
    public double getPdfVersion() {

        return document.getCore().getVersion();
    }

    @Override
    public FilterArray getIdArray() {

        return document.getCore().getIdArray();
    }

    public void clearPageCache() {
        this.pages = null;
    }

    @Override
    public Stream getStream() {
        // Returns null instead of throwing when there is no container or no file.
        if (document == null || document.getFile() == null) {
            return null;
        }

        return document.getFile().getInputStream();
    }

    @Override
    public void dispose() {
        // Disposes the container.
        if (document != null) {
            this.document.dispose();
        }
    }

    public ObjectContext getTrailer()
    {
        // Returns the core's object cache; sign uses it to allocate object numbers for the DSS
        // entries.
        return document.getCore().getObjectCache();
    }

}
