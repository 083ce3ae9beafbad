/*
 * Loads an OpenDocument presentation into a FontRegistry document, from either a zipped package or
 * a single flat XML file that readPackage splits into meta, settings, styles and content entries.
 * load builds the PackageContent, then creates a shared PartContext and, when the load options
 * mark the file encrypted, an Encryptor. It reads the manifest first, because decryptPart looks up
 * each encrypted part's manifest entry. It then handles meta, pictures, object parts, settings,
 * styles and content in that order, and resolves hyperlinks last. Static helpers check the
 * mimetype entry of a zipped package and whether content.xml is encrypted.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.c.a.s.exceptions.ValidationException;
import com.belvovio.metadata.internal.c.a.s.internal.interruption.InterruptionCheck;
import com.belvovio.metadata.internal.c.a.s.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.c.a.s.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.markup.EncryptionDataElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ManifestPart;
import com.belvovio.metadata.internal.c.a.s.internal.packaging.PackageContent;
import com.belvovio.metadata.internal.c.a.s.internal.packaging.PackageEntry;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.streams.StreamHelper;
import com.belvovio.metadata.internal.c.a.s.internal.text.ByteStringBuilder;
import com.belvovio.metadata.internal.c.a.s.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.s.internal.zip.ArchiveException;
import com.belvovio.metadata.internal.c.a.s.internal.zip.BufferWriter;
import com.belvovio.metadata.internal.c.a.s.internal.zip.DeflateStream;
import com.belvovio.metadata.internal.c.a.s.internal.zip.EntryStream;
import com.belvovio.metadata.internal.c.a.s.internal.zip.Owner;
import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.metadata.internal.c.a.s.ms.System.ValueConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlAttribute;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlDocumentModel;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlElementNode;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNamespaceResolver;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeItem;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeList;

/**
 * Keeps per-load state in its fields, which each load call overwrites, so an instance serves one
 * load at a time.
 */
class OdpPackageLoader {
    /**
     * Shared by every part reader of one load; its cancel token, picture parts, object parts and
     * hyperlink node list are used by the loops below and by resolveLinkTargets.
     */
    private PartContext context;
    /**
     * Filled through readManifestParts and searched by findManifestEntry; stays null when the
     * package has no manifest.
     */
    private Collection2<ManifestPart> manifestParts;
    /**
     * Created only when the load options mark the file encrypted; decryptPart throws
     * EncryptionException while it is null, so an encrypted part loaded without a password fails
     * there.
     */
    private Encryptor decryptor;

    /**
     * Loads a document from ODP
     */
    public final void load(FontRegistry document, SeekableStream stream, CancelToken cancelToken, boolean readPackage) {
        PackageContent pkg = null;
        // True means the stream holds one flat XML presentation that must first be split into
        // package entries; otherwise the stream is read as an archive.
        if (readPackage) {
            pkg = readPackage(stream);
        } else {
            // The interruption check lets the package reader stop through the cancel token; its
            // delegate id starts with the token's identity hash, tying it to this token instance.
            pkg = new PackageContent(stream, new InterruptionCheck() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(cancelToken) + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
                }

                @Override
                public void checkInterruption() {
                    cancelToken.throwIfCancelled();
                }
            });
        }
        // The context must exist before any part is read, since every reader below receives it.
        this.context = new PartContext(document, cancelToken);
        // The load state and event queue are reset before any part is applied to the document.
        document.loadState = 2;
        document.getEventQueue().reset(0);
        if (document.getLoadOptions().isEncrypted()) {
            this.decryptor = new Encryptor(document.getLoadOptions().getPassword());
        }
        // Must come first, because decryptPart in the later steps searches manifestParts.
        readManifestParts(pkg, document);
        // This step reads the meta part into the document properties.
        applyPageLayouts(pkg, document);
        // Picture and object-replacement parts are loaded into the context; Object and Media parts
        // are only collected in the next step.
        loadPictureParts(pkg, context);
        loadObjectParts(pkg, context);
        // Settings, then styles, then content are applied, in that order.
        applySlideContent(pkg, document);
        applyMasterContent(pkg, document);
        applyNotesContent(pkg, document);
        // Runs last, after every part reader has worked on the shared context.
        resolveLinkTargets(document);
    }

    /**
     * Builds an ODP package from a single XML presentation document.
     *
     * @param stream Stream of the XML presentation.
     * @return Document data.
     */
    public static PackageContent readPackage(SeekableStream stream) {
        // Entries are added under names such as "/meta.xml"; a section missing from the source
        // simply yields no entry.
        PackageContent document = new PackageContent();
        try {
            XmlDocumentModel source = new XmlDocumentModel();
            source.setBaseUri(null);
            source.load(stream);

            // Check document mime type
            XmlAttribute mimetype = source.selectNodes("office:document").get(0).asElement().getAttribute("office:mimetype");
            // Only the exact presentation mimetype is accepted; a missing attribute or, e.g., the
            // template mimetype raises PathFactory, which the catch below rethrows unchanged.
            if (mimetype == null
                    || !StringExtensions.stringEquals("application/vnd.oasis.opendocument.presentation", mimetype.getValue())) {
                throw new PathFactory("Unknown file format.");
            }
            // A separate document builds the wrapper elements, so each entry gets its own root
            // element (document-meta, document-settings, document-styles or document-content)
            // around the copied section.
            XmlDocumentModel xdoc = new XmlDocumentModel();
            xdoc.setBaseUri(null);
            XmlNodeList meta = source.selectNodes("office:meta");
            if (meta.getCount() > 0) {
                XmlElementNode content = xdoc.createElement("document-meta");
                content.setInnerXml(meta.get(0).getOuterXml());
                document.addEntry(StringExtensions.format("/{0}", "meta.xml"), "text/xml", CodePageEncoding.getUtf8().encodeString(content.getOuterXml()));
            }
            XmlNodeList settings = source.selectNodes("office:settings");
            if (settings.getCount() > 0) {
                XmlElementNode content = xdoc.createElement("document-settings");
                content.setInnerXml(settings.get(0).getOuterXml());
                document.addEntry(StringExtensions.format("/{0}", "settings.xml"), "text/xml", CodePageEncoding.getUtf8().encodeString(content.getOuterXml()));
            }

            // Set only inside the office:styles branch, so automatic styles reach content.xml only
            // when office:styles exists.
            XmlNodeItem defaultAutoStyles = null;
            XmlNodeList styles = source.selectNodes("office:styles");
            if (styles.getCount() > 0) {
                // styles.xml gets office:styles, then the automatic styles and master styles when
                // present, each after a newline.
                ByteStringBuilder sb = new ByteStringBuilder(styles.get(0).getOuterXml());
                XmlNodeList autoStyles = source.selectNodes("office:automatic-styles");
                if (autoStyles.getCount() > 0) {
                    defaultAutoStyles = autoStyles.get(0);

                    sb.appendNewline();
                    sb.append(autoStyles.get(0).getOuterXml());
                }
                XmlNodeList masterStyles = source.selectNodes("office:master-styles");
                if (masterStyles.getCount() > 0) {
                    sb.appendNewline();
                    sb.append(masterStyles.get(0).getOuterXml());
                }

                XmlElementNode styleTag = xdoc.createElement("document-styles");
                styleTag.setInnerXml(sb.toString());
                document.addEntry(StringExtensions.format("/{0}", "styles.xml"), "text/xml", CodePageEncoding.getUtf8().encodeString(styleTag.getOuterXml()));
            }
            XmlNodeList body = source.selectNodes("office:body");
            if (body.getCount() > 0) {
                XmlElementNode slidesTag = xdoc.createElement("document-content");
                ByteStringBuilder sb = new ByteStringBuilder();
                // The automatic styles are written before the body, so the same automatic styles
                // appear in both styles.xml and content.xml.
                if (defaultAutoStyles != null) {
                    sb.append(defaultAutoStyles.getOuterXml());
                    sb.appendNewline();
                }
                sb.append(body.get(0).getOuterXml());
                slidesTag.setInnerXml(sb.toString());
                document.addEntry(StringExtensions.format("/{0}", "content.xml"), "text/xml", CodePageEncoding.getUtf8().encodeString(slidesTag.getOuterXml()));
            }
        } catch (RuntimeException e) {
            // PathFactory errors keep their type; any other runtime failure, such as malformed
            // XML, is wrapped in PackageLoadException with the original as cause.
            if (TypeConverter.isInstanceOf(e, PathFactory.class)) {
                throw e;
            } else {
                throw new PackageLoadException(e.getMessage(), e);
            }

        }
        return document;
    }

    /**
     * Loads parts Manifest
     */
    private void readManifestParts(PackageContent pkg, FontRegistry document) {
        // With no manifest, manifestParts stays null.
        if (pkg.getManifest() == null) {
            return;
        }
        this.manifestParts = new ItemList<ManifestPart>();
        // ManifestWriter receives the list that findManifestEntry later searches.
        new ManifestWriter(pkg.getManifest(), this.context, this.manifestParts).writeParts(document);
    }

    /**
     * Reads the document meta part
     */
    private void applyPageLayouts(PackageContent pkg, FontRegistry document) {
        if (pkg.getMeta() == null) {
            return;
        }
        // Decryption replaces the part data in place, so the writer below reads plain bytes.
        if (pkg.getMeta().isEncrypted()) {
            ManifestPart manifestPart = findManifestEntry(pkg.getMeta().getName());
            decryptPart(pkg.getMeta(), manifestPart);
        }
        // Meta content goes into the document properties.
        new MetaWriter(pkg.getMeta(), this.context).write(document.getProperties());
    }

    /**
     * Reads the document settings part
     */
    private void applySlideContent(PackageContent pkg, FontRegistry document) {
        if (pkg.getSettings() == null) {
            return;
        }
        // As with meta, an encrypted settings part is decrypted in place before it is read.
        if (pkg.getSettings().isEncrypted()) {
            ManifestPart manifestPart = findManifestEntry(pkg.getSettings().getName());
            decryptPart(pkg.getSettings(), manifestPart);
        }
        new DocumentSettingsPart(pkg.getSettings(), this.context).readSettings(document);
    }

    /**
     * Reads the document styles part
     */
    private void applyMasterContent(PackageContent pkg, FontRegistry document) {
        if (pkg.getStyles() == null) {
            return;
        }
        if (pkg.getStyles().isEncrypted()) {
            ManifestPart manifestPart = findManifestEntry(pkg.getStyles().getName());
            decryptPart(pkg.getStyles(), manifestPart);
        }
        // An absent styles part is skipped above; otherwise styles are imported after settings and
        // before content.
        new DocumentStylesImporter(pkg.getStyles(), this.context).importStyles(document);
    }

    /**
     * Reads the document content part
     */
    private void applyNotesContent(PackageContent pkg, FontRegistry document) {
        if (pkg.getContent() == null) {
            return;
        }
        if (pkg.getContent().isEncrypted()) {
            ManifestPart manifestPart = findManifestEntry(pkg.getContent().getName());
            decryptPart(pkg.getContent(), manifestPart);
        }
        // Content is applied last among the parts, after styles.
        new ContentWriter2(pkg.getContent(), this.context).writeContent(document);
    }

    /**
     * Sets links to slides by numbers
     */
    private void resolveLinkTargets(FontRegistry document) {
        // Each recorded hyperlink node is checked; empty or null hyperlinks are skipped.
        for (int i = 0; i < this.context.getHyperlinkNodes().size(); i++) {
            ShapeHyperlinkNode node = (ShapeHyperlinkNode) this.context.getHyperlinkNodes().get_Item(i);
            if (node.getHyperlink() != null && node.getHyperlink().length() > 0) {
                DocumentPart shape = null;

                // Only a hyperlink of exactly two space-separated tokens with a positive integer
                // second token is taken as a 1-based shape number; e.g. "slide 3", with at least
                // three shapes, targets document.getShapes().get(2).
                String[] values = StringExtensions.splitChar(node.getHyperlink(), ' ');
                if (values.length == 2) {
                    String s = values[1];
                    int[] id = {0};
                    boolean success = IntegerFormatter.tryParse(s, id) && id[0] > 0;
                    // Subtracting 1 maps the 1-based number to an index; values of 0 or less were
                    // already rejected, and numbers above the shape count leave shape null.
                    if (success && id[0] - 1 < document.getShapes().size()) {
                        shape = (DocumentPart) document.getShapes().get(id[0] - 1);
                    }
                }
                if (shape != null) {
                    node.getShapeLink().setTarget((BlipData) shape);
                } else if (StringExtensions.startsWith(node.getHyperlink(), "#")) {
                    node.setHyperlink(null);
                    node.setInternalLink(true);
                }
            }
        }
    }

    /**
     * Checks if the stream is ODP file.
     *
     * @param stream Stream to check.
     * @return true if stream is ODP file.
     */
    static boolean isPresentationFile(SeekableStream stream) {
        // The detected type is discarded. Because detectMimeType throws for a wrong or unreadable
        // mimetype, this returns false only when the archive has no mimetype entry.
        int[] documentType = {0};
        boolean result = detectMimeType(stream, documentType);
        return result;
    }

    static boolean detectMimeType(SeekableStream stream, int[] documentType) {
        // The stream is positioned at offset 0 before the archive is opened.
        stream = StreamHelper.asSeekable(stream);
        stream.seek(0, 0);
        try {
            BufferWriter archive = null;
            try {
                archive = BufferWriter.open(stream, true);
                // A missing mimetype entry returns false instead of throwing, leaving 255 in
                // documentType.
                if (archive.getEntry("mimetype") == null) {
                    // no mimetype entry
                    documentType[0] = 255;
                    return false;
                }

                EntryStream fileStream = archive.getEntry("mimetype").openEntryStream();
                try {
                    // The whole entry is read into one buffer sized by its length, then decoded
                    // with code page 1252. The match is exact, so any extra character, such as a
                    // trailing newline, fails it.
                    byte[] buf = new byte[(int) fileStream.getLength()];
                    fileStream.read(buf, 0, (int) fileStream.getLength());

                    String content = CodePageEncoding.forCodePage(1252).decodeToString(buf);

                    if ("application/vnd.oasis.opendocument.presentation".equals(content)) {
                        // presentation
                        documentType[0] = 5;
                    } else if ("application/vnd.oasis.opendocument.presentation-template".equals(content)) {
                        // presentation template
                        documentType[0] = 10;
                    } else {
                        // Any other mimetype text throws instead of returning false.
                        throw new InvalidFormatException("Not a Open Office presentation");
                    }
                } finally {
                    if (fileStream != null) {
                        fileStream.dispose();
                    }
                }
            } catch (ArchiveException e) {
                // Archive read errors surface as InvalidFormatException, with the original as
                // cause.
                throw new InvalidFormatException("Unknown file format.", e);
            }
        } catch (Throwable e) {
            throw e;
        }
        return true;

    }

    /**
     * Determines whether the file has any encrypted content.
     *
     * @param stream Stream with the file.
     * @return True if stream has encrypted content.
     */
    static boolean hasEncryptedContent(SeekableStream stream) {
        try {
            XmlDocumentModel xmlDoc = new XmlDocumentModel();
            xmlDoc.setBaseUri(null);

            // Read manifest file
            stream.seek(0, 0);
            {
                // The manifest entry is copied into a memory stream, which is rewound before XML
                // loading; the archive is disposed afterwards.
                BufferWriter package_ = BufferWriter.openArchive(stream);
                try {
                    Owner entry = package_.getEntry("META-INF/manifest.xml");
                    if (entry == null) {
                        // A package without a manifest is reported as unencrypted.
                        return false;
                    }
                    {
                        MemoryStream2 entryStream = new MemoryStream2();
                        try {
                            entry.writeTo(entryStream);
                            entryStream.seek(0, 0);
                            xmlDoc.load(entryStream);
                        } finally {
                            if (entryStream != null) {
                                entryStream.dispose();
                            }
                        }
                    }
                } finally {
                    if (package_ != null) {
                        package_.dispose();
                    }
                }
            }

            // Add manifest namespace for xpath
            XmlNamespaceResolver resolver = new XmlNamespaceResolver(xmlDoc.getNameTable());
            // Binding the manifest prefix lets the XPath below resolve manifest: names.
            resolver.addNamespace("manifest", "urn:oasis:names:tc:opendocument:xmlns:manifest:1.0");
            // Only content.xml is checked: the result is true when its file-entry has at least one
            // encryption-data child, whatever other parts hold.
            XmlNodeList files = xmlDoc.selectNodes("/manifest:manifest/manifest:file-entry[@manifest:full-path=\"content.xml\"]/manifest:encryption-data", resolver);
            return files != null && files.getCount() > 0;
        } catch (RuntimeException e) {
            // Any runtime failure while reading the manifest is wrapped in EncryptionException.
            throw new EncryptionException(e.getMessage(), e);
        }

    }

    /**
     * Loads the parts from Pictures (or media, if Pictures gave none) and ObjectReplacements into the part context
     */
    private void loadPictureParts(PackageContent pkg, PartContext context) {
        // Each part checks the cancel token, and is decrypted before loadPart so the context
        // receives plain data.
        for (PackageEntry partsOfPart : pkg.getParts("/Pictures")) {
            context.getCancelToken().throwIfCancelled();
            if (partsOfPart.isEncrypted()) {
                decryptPart(partsOfPart, findManifestEntry(partsOfPart.getName()));
            }

            try {
                // An ArgumentException from one part is recorded as an issue naming that part, and
                // the loop goes on with the next part.
                context.loadPart(partsOfPart);
            } catch (ArgumentException ex) {
                context.addIssue(StringExtensions.format("Unexpected content: {0}", partsOfPart.getName()), 99);
            }
        }
        // /media is read only when the context still holds no picture parts after the /Pictures
        // pass, e.g. a package that stores images only under /media.
        if (context.getPictureParts().size() == 0) {
            for (PackageEntry partsOfPart : pkg.getParts("/media")) {
                context.getCancelToken().throwIfCancelled();
                if (partsOfPart.isEncrypted()) {
                    decryptPart(partsOfPart, findManifestEntry(partsOfPart.getName()));
                }

                try {
                    context.loadPart(partsOfPart);
                } catch (ArgumentException ex) {
                    context.addIssue(StringExtensions.format("Unexpected content: {0}", partsOfPart.getName()), 99);
                }
            }
        }
        // Object replacement parts are loaded whether or not pictures were found, with the same
        // issue handling per part.
        for (PackageEntry partsOfPart : pkg.getParts("/ObjectReplacements")) {
            if (partsOfPart.isEncrypted()) {
                decryptPart(partsOfPart, findManifestEntry(partsOfPart.getName()));
            }

            try {
                context.loadPart(partsOfPart);
            } catch (ArgumentException ex) {
                context.addIssue(StringExtensions.format("Unexpected content: {0}", partsOfPart.getName()), 99);
            }
        }
    }

    /**
     * Adds the Object and Media parts to the object parts of the part context
     */
    private void loadObjectParts(PackageContent pkg, PartContext context) {
        // These parts are only decrypted and added to the context's object parts, not loaded here.
        for (PackageEntry partsOfPart : pkg.getParts("/Object ")) {
            context.getCancelToken().throwIfCancelled();
            if (partsOfPart.isEncrypted()) {
                decryptPart(partsOfPart, findManifestEntry(partsOfPart.getName()));
            }

            context.getObjectParts().addItem(partsOfPart);
        }
        for (PackageEntry partsOfPart : pkg.getParts("/Media")) {
            // Parts flagged as excluded are skipped entirely, including the cancellation check.
            if (!partsOfPart.isExcluded()) {
                context.getCancelToken().throwIfCancelled();
                if (partsOfPart.isEncrypted()) {
                    decryptPart(partsOfPart, findManifestEntry(partsOfPart.getName()));
                }

                context.getObjectParts().addItem(partsOfPart);
            }
        }
    }

    /**
     * Find entry for manifest by part
     */
    private ManifestPart findManifestEntry(String packagePartName) {
        ManifestPart manifestPart = null;
        // Leading slashes are stripped before the exact comparison, e.g. "/content.xml" is
        // compared as "content.xml".
        String path = StringExtensions.trimStartChars(packagePartName, '/');
        // The loop stops at the first manifest entry whose file name matches.
        for (int i = 0; i < this.manifestParts.size(); i++) {
            manifestPart = this.manifestParts.get_Item(i);
            if (StringExtensions.stringEquals(manifestPart.getFileName(), path)) {
                break;
            }
        }
        return manifestPart;
    }

    /**
     * Decrypts and inflates an encrypted package part using its manifest encryption data
     */
    private void decryptPart(PackageEntry packagePart, ManifestPart manifestPart) {
        // Checked first, so a missing password is reported before the encryption data is examined.
        if (this.decryptor == null) {
            throw new EncryptionException("Some file content was encrypted, a password is required.");
        }
        // Validation runs before the encryption data is used, so the element getters below are
        // known to be non-null.
        validateEncryptionData(manifestPart);

        EncryptionDataElement encryptionData = manifestPart.getEncryptionData();
        long declaredLength = manifestPart.getLength();
        // The declared uncompressed size must fit an int, because the output buffer capacity and
        // the remaining counter are ints.
        if (declaredLength < 0 || declaredLength > Integer.MAX_VALUE) {
            throw new ValidationException(StringExtensions.format("Data length is not match for the package part {0}.", packagePart.getName()));
        }
        byte[] decryptedData;

        // Salt and initialisation vector are stored as Base64 text in the manifest.
        byte[] salt = ValueConverter.decodeBase64(encryptionData.getKeyDerivationElement().getSalt());
        byte[] initVec = ValueConverter.decodeBase64(encryptionData.getAlgorithmElement().getInitializationVector());

        // The decryptor is reconfigured for each part, since every manifest entry carries its own
        // key generation, iteration count and key length.
        this.decryptor.setKeyGeneration(encryptionData.getStartKeyGeneration().getStartKeyGenerationName());
        this.decryptor.setIterationCount((int) encryptionData.getKeyDerivationElement().getIterationCount());
        this.decryptor.setKeyLength((int) encryptionData.getKeyDerivationElement().getKeyLength());

        // The decrypted bytes are still compressed; the checksum is verified on them before
        // inflation.
        SeekableStream uncompressedData = this.decryptor.decrypt(packagePart.getStream(), salt, initVec);
        try {
            verifyChecksum(uncompressedData, encryptionData.getChecksumType(), encryptionData.getChecksum(), manifestPart.getFileName());
            DeflateStream flate = new DeflateStream(uncompressedData, 1, true);
            try {
                // Initial capacity is capped at 64 KiB, so a large declared length does not
                // preallocate all of it; the buffer grows as data arrives.
                java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream((int) Math.min(declaredLength, 65536L));
                byte[] chunk = new byte[8192];
                int remaining = (int) declaredLength;
                // Reads at most declaredLength bytes in chunks of up to 8192; e.g. 20000 is read
                // as 8192, 8192 and 3616, and bytes beyond the declared length are ignored.
                while (remaining > 0) {
                    int read = flate.read(chunk, 0, Math.min(chunk.length, remaining));
                    if (read <= 0) {
                        break;
                    }
                    output.write(chunk, 0, read);
                    remaining -= read;
                }
                // Fewer bytes than declared, e.g. 19000 of 20000, means the inflated data ended
                // early, and the part is rejected.
                if (remaining != 0) {
                    throw new ValidationException(StringExtensions.format("Data length is not match for the package part {0}.", packagePart.getName()));
                }
                decryptedData = output.toByteArray();
            } finally {
                if (flate != null) {
                    flate.dispose();
                }
            }
        } finally {
            if (uncompressedData != null) {
                uncompressedData.dispose();
            }
        }
        // Replacing the data and clearing the flag lets later readers treat the part as plain.
        packagePart.setData(decryptedData);
        packagePart.setEncrypted(false);
    }

    /**
     * Checks encryption data correctness
     */
    private void validateEncryptionData(ManifestPart manifestPart) {

        EncryptionDataElement encryptionData = manifestPart.getEncryptionData();
        // The four elements are null-checked before any of their values is read.
        if (encryptionData == null || encryptionData.getAlgorithmElement() == null || encryptionData.getKeyDerivationElement() == null || encryptionData.getStartKeyGeneration() == null) {
            throw new ValidationException(StringExtensions.format("Encryption data is not found or not completed for decrypting the package part '{0}'.", manifestPart.getFileName()));
        }

        // Only AES-256-CBC, identified by its XML Encryption URI, is accepted; any other algorithm
        // name raises ColorProfileException.
        if (!"http://www.w3.org/2001/04/xmlenc#aes256-cbc".equals(encryptionData.getAlgorithmElement().getAlgorithmName())) {
            throw new ColorProfileException(StringExtensions.format("Encryption algorithm '{0}' is not supported for decrypting the package part '{1}'.", new Object[]{encryptionData.getAlgorithmElement().getAlgorithmName(), manifestPart.getFileName()}));
        }
        if (StringExtensions.isNullOrEmpty(encryptionData.getAlgorithmElement().getInitializationVector())) {
            throw new ValidationException(StringExtensions.format("Initialisation vector is not specified for decrypting the package part '{0}'.", manifestPart.getFileName()));
        }
        if (StringExtensions.isNullOrEmpty(encryptionData.getStartKeyGeneration().getStartKeyGenerationName())) {
            throw new ColorProfileException(StringExtensions.format("Start key generation name is not specified for decrypting the package part '{0}'.", manifestPart.getFileName()));
        }
        // Only PBKDF2 key derivation is accepted, with a non-empty salt checked next.
        if (!"PBKDF2".equals(encryptionData.getKeyDerivationElement().getKeyDerivationName())) {
            throw new ColorProfileException(StringExtensions.format("Key derivation name '{0}' is not supported for decrypting the package part '{1}'.", new Object[]{encryptionData.getKeyDerivationElement().getKeyDerivationName(), manifestPart.getFileName()}));
        }
        if (StringExtensions.isNullOrEmpty(encryptionData.getKeyDerivationElement().getSalt())) {
            throw new ValidationException(StringExtensions.format("Salt is not specified for decrypting the package part '{0}'.", manifestPart.getFileName()));
        }
    }

    /**
     * Compare checksum for decrypted stream
     */
    private void verifyChecksum(SeekableStream uncompressedData, String checksumType, String checksum, String fileName) {
        // Type, checksum and file name must all be present before the digest is computed.
        if (StringExtensions.isNullOrEmpty(checksumType)) {
            throw new ValidationException(StringExtensions.format("A checksum type is not specified for decrypting the package part '{0}'.", fileName));
        }
        if (StringExtensions.isNullOrEmpty(checksum)) {
            throw new ValidationException(StringExtensions.format("Checksum is not specified for decrypting the package part '{0}'.", fileName));
        }
        if (fileName == null) {
            throw new ArgumentNullException("fileName");
        }
        if (StringExtensions.stringEquals(fileName, StringExtensions.empty)) {
            throw new ArgumentException("A file name of a package part is not specified.", "fileName");
        }
        // The computed digest is Base64-encoded and compared as an exact string with the manifest
        // value, so any difference, even in padding, fails.
        if (!StringExtensions.stringEquals(ValueConverter.toBase64String(this.decryptor.computeChecksum(uncompressedData, checksumType)), checksum)) {
            throw new ValidationException(StringExtensions.format("Data checksum is not match for the package part {0}.", fileName));
        }
    }

}
