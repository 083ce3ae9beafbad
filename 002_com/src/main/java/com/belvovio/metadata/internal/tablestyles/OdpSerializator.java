/*
 * Writes a presentation as an OpenDocument presentation, either as a zip package of parts or as
 * one flat XML stream. Each public entry point builds a fresh PackageWriter, ColorContext and
 * manifest list, then calls the part writers in a fixed order. writeEntry records every finished
 * part in manifestEntries and encrypts it first when the presentation's security is encrypted. The
 * image, OLE and media loops read collections from the ColorContext that the styles and content
 * writers were handed, so they run after writeStylesAndContent. writeManifest runs last so it sees
 * every entry.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.s.internal.io.BufferWriter;
import com.belvovio.metadata.internal.c.a.s.internal.io.TransformStream;
import com.belvovio.metadata.internal.c.a.s.internal.markup.EncryptionDataElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ManifestFileEntry;
import com.belvovio.metadata.internal.c.a.s.internal.markup.StartKeyGenerationElement;
import com.belvovio.metadata.internal.c.a.s.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.c.a.s.internal.packaging.PackageWriter;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.metadata.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ValueConverter;
import java.util.Iterator;

class OdpSerializator {
    /**
     * Shared with every part writer of one call; it also supplies the cancel check and the image,
     * object and media collections read by the later loops.
     */
    private ColorContext context;
    /**
     * One-shot guard shared by both public methods; it is set before any work, so even a call that
     * failed partway leaves the instance unusable.
     */
    private boolean used = false;
    /**
     * Created only by writeToZipFile, and only for encrypted presentations; encryptEntry uses it
     * for every part it encrypts.
     */
    private PackageEncryptor encryptor;
    /**
     * One manifest entry per recorded part, in write order; passed whole to ManifestWriter at the
     * end.
     */
    private Collection2<ManifestFileEntry> manifestEntries;

    //
    // Methods
    //
    public final void writeToZipFile(Presentation presentation, BufferWriter output, boolean isTemplate, CancelToken cancelToken) {
        // Rejects a second use of this instance, whichever public method made the first call.
        if (this.used) {
            throw new InvalidOperationException2("OdpSerializator instance can call WritePresentationToZipFile() method only once.");
        }

        this.used = true;
        PackageWriter zipper = new PackageWriter();
        this.context = new ColorContext(presentation, cancelToken);
        this.manifestEntries = new ItemList<>();
        // The encryptor must exist before the first part is written, because writeEntry encrypts
        // each part as soon as it is recorded.
        if (presentation.getSecurity().isEncrypted()) {
            this.encryptor = new PackageEncryptor(presentation.getSecurity().getPassword());
        }

        // Order matters: meta, settings, then styles and content fill the context that the
        // embedded-file, OLE and media loops read next.
        this.writeMeta(zipper, presentation);
        this.writeSettings(zipper, presentation);
        this.writeStylesAndContent(zipper, presentation);
        this.writeEmbeddedFiles(zipper, presentation);
        this.writeOleObjects(zipper, presentation);
        this.writeMediaFiles(zipper, presentation);
        // The mimetype part never goes through writeEntry, so it is neither listed in
        // manifestEntries nor encrypted.
        this.writeMimetype(zipper, isTemplate);
        // Runs after every other part so the manifest lists all recorded entries, including any
        // encryption data.
        this.writeManifest(zipper, presentation, isTemplate);
        zipper.save(output);
    }

    public final void writeToFlatXml(Presentation presentation, SeekableStream output, CancelToken cancelToken) {
        if (this.used) {
            throw new InvalidOperationException2("OdpSerializator instance can call WritePresentationToFlatXml() method only once.");
        }

        this.used = true;
        PackageWriter zipper = new PackageWriter();
        this.context = new ColorContext(presentation, cancelToken);
        // Unlike the zip path, this marks the context as changed and creates no encryptor.
        this.context.setHasChanges(true);
        this.manifestEntries = new ItemList<>();
        // Only meta, settings, styles and content are written here; images, OLE objects, media,
        // mimetype and manifest are skipped.
        this.writeMeta(zipper, presentation);
        this.writeSettings(zipper, presentation);
        this.writeStylesAndContent(zipper, presentation);
        zipper.saveAsFlatXml(output);
    }

    //
    // Methods
    //
    private void writeMimetype(PackageWriter zipFile, boolean isTemplate) {
        final String templateMimetype = "application/vnd.oasis.opendocument.presentation-template";
        final String rawMimetype = "application/vnd.oasis.opendocument.presentation";

        String mimetype = (isTemplate) ? templateMimetype : rawMimetype;
        PackagePart stream = zipFile.createPart("/mimetype", mimetype);
        // The part body is just the chosen media type string as US-ASCII bytes.
        byte bytes[] = CodePageEncoding.getUsAscii().encodeString(mimetype);
        stream.setData(bytes);
    }

    private void writeManifest(PackageWriter zipFile, Presentation presentation, boolean isTemplate) {
        PackagePart stream = zipFile.createPart("/META-INF/manifest.xml", "text/xml");
        // The cast means a presentation that is not a Presentation2 fails here with a
        // ClassCastException.
        new ManifestWriter(stream, this.context, this.manifestEntries).write((Presentation2) presentation, isTemplate);
    }

    private void writeMeta(PackageWriter zipFile, Presentation presentation) {
        PackagePart stream = zipFile.createPart(StringHelper.format("/{0}", "meta.xml"), "text/xml");
        new MetaWriter(stream, this.context).write(presentation.getProperties());
        // writeEntry comes after the data is set because encryptEntry reads and replaces the
        // part's bytes.
        this.writeEntry(stream, presentation);
    }

    private void writeSettings(PackageWriter zipFile, Presentation presentation) {
        PackagePart stream = zipFile.createPart(StringHelper.format("/{0}", "settings.xml"), "text/xml");
        new DocumentSettingsPart(stream, this.context).writeSettings((Presentation2) presentation);
        this.writeEntry(stream, presentation);
    }

    private void writeStylesAndContent(PackageWriter zipFile, Presentation presentation) {
        PackagePart stylesStream = zipFile.createPart(StringHelper.format("/{0}", "styles.xml"), "text/xml");
        DocumentStylesImporter stylesImporter = new DocumentStylesImporter(stylesStream, this.context);
        PackagePart stream = zipFile.createPart(StringHelper.format("/{0}", "content.xml"), "text/xml");
        ContentWriter2 contentWriter = new ContentWriter2(stream, this.context);
        // Both parts exist before applyStyles runs, since it writes the styles part and also
        // drives the content writer; entries are then recorded styles first, then content.
        stylesImporter.applyStyles((Presentation2) presentation, contentWriter);
        this.writeEntry(stylesStream, presentation);
        this.writeEntry(stream, presentation);
    }

    private void writeEmbeddedFiles(PackageWriter zipFile, Presentation presentation) {
        Iterator<ColorContext.ImageEntry> iterator = this.context.getImageEntries().getIterator();
        try {
            while (iterator.hasNext()) {
                ColorContext.ImageEntry entry = iterator.next();
                // Cancellation is checked before each item, so a cancel stops between parts; the
                // finally block still disposes the iterator.
                this.context.getContext().throwIfCancelled();
                String name = ColorContext.getPicturePath(entry.index, entry.contentType);
                PackagePart file = zipFile.createPart(StringHelper.format("/{0}", name), entry.contentType);
                // Bytes held in memory are preferred; otherwise the entry's stream function is
                // invoked to produce them.
                byte data[] = (entry.data != null) ? entry.data : entry.stream.invoke();
                file.setData(data);
                this.writeEntry(file, presentation);
            }
        } finally {
            // Only iterators that are Disposable are disposed; others are left as is.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Iterator<KeyValuePair2<Integer, ImageSource>> replacementsIterator = this.context.getObjectReplacements().getIterator();
        try {
            while (replacementsIterator.hasNext()) {
                KeyValuePair2<Integer, ImageSource> entry = replacementsIterator.next();
                this.context.getContext().throwIfCancelled();

                ImageSource pixels = entry.getValue();
                // Object replacement images are named by their integer key, e.g. key 3 gives the
                // path ColorContext.getObjectReplacementPath(3).
                String name = ColorContext.getObjectReplacementPath(entry.getKey());
                PackagePart file = zipFile.createPart(StringHelper.format("/{0}", name), pixels.getContentType());
                file.setData(pixels.getBinaryData());

                // This entry is built by hand rather than through writeEntry: its media type is
                // empty rather than the part's content type, but it is still encrypted when
                // needed.
                ManifestFileEntry manifestEntry = new ManifestFileEntry();
                manifestEntry.setFullPath(name);
                manifestEntry.setMediaType(StringHelper.EMPTY);
                if (presentation.getSecurity().isEncrypted()) {
                    this.encryptEntry(file, manifestEntry);
                }

                this.manifestEntries.addItem(manifestEntry);
            }
        } finally {
            if (TypeConverter.isIterator(replacementsIterator, Disposable.class)) {
                ((Disposable) replacementsIterator).dispose();
            }
        }
    }

    private void writeOleObjects(PackageWriter zipFile, Presentation presentation) {
        // Each entry maps the raw OLE bytes (key) to an object id (value); the id picks the path
        // and the bytes become the part data.
        Iterator<KeyValuePair2<byte[], Integer>> iterator = this.context.getObjectIdsByData().getIterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2<byte[], Integer> entry = iterator.next();
                this.context.getContext().throwIfCancelled();

                int objectId = entry.getValue();
                String name = ColorContext.getObjectPath(objectId);
                PackagePart file = zipFile.createPart(StringHelper.format("/{0}", name), "application/vnd.sun.star.oleobject");
                file.setData(entry.getKey());
                this.writeEntry(file, presentation);
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void writeMediaFiles(PackageWriter zipFile, Presentation presentation) {
        // Each value is already the package path used for the part, and each key supplies the
        // media bytes.
        Iterator<KeyValuePair2<Layout, String>> audiosIterator = this.context.getAudioNames().getIterator();
        try {
            while (audiosIterator.hasNext()) {
                KeyValuePair2<Layout, String> entry = audiosIterator.next();
                this.context.getContext().throwIfCancelled();

                PackagePart file = zipFile.createPart(StringHelper.format("/{0}", entry.getValue()), "application/vnd.sun.star.media");
                byte data[] = entry.getKey().getBinaryData();
                file.setData(data);
                this.writeEntry(file, presentation);
            }
        } finally {
            if (TypeConverter.isIterator(audiosIterator, Disposable.class)) {
                ((Disposable) audiosIterator).dispose();
            }
        }

        // Same handling as audio: each value is the part path and each key supplies the bytes.
        Iterator<KeyValuePair2<AudioItem, String>> videosIterator = this.context.getVideoNames().getIterator();
        try {
            while (videosIterator.hasNext()) {
                KeyValuePair2<AudioItem, String> entry = videosIterator.next();
                this.context.getContext().throwIfCancelled();

                PackagePart file = zipFile.createPart(StringHelper.format("/{0}", entry.getValue()), "application/vnd.sun.star.media");
                byte data[] = entry.getKey().getBinaryData();
                file.setData(data);
                this.writeEntry(file, presentation);
            }
        } finally {
            if (TypeConverter.isIterator(videosIterator, Disposable.class)) {
                ((Disposable) videosIterator).dispose();
            }
        }
    }

    /**
     * Records a finished part under its own path and content type, encrypting it first when the
     * presentation is encrypted.
     */
    private void writeEntry(PackagePart stream, Presentation presentation) {
        ManifestFileEntry manifestEntry = new ManifestFileEntry();
        manifestEntry.setFullPath(stream.getPath());
        manifestEntry.setMediaType(stream.getContentType());
        if (presentation.getSecurity().isEncrypted()) {
            this.encryptEntry(stream, manifestEntry);
        }

        this.manifestEntries.addItem(manifestEntry);
    }

    private void encryptEntry(PackagePart stream, ManifestFileEntry entry) {
        // The recorded size is the plain length before encryption; the mask widens the int as
        // unsigned.
        entry.setSize(stream.getData().length & 0xffffffffL);

        final String ChecksumAlgorithm = "urn:oasis:names:tc:opendocument:xmlns:manifest:1.0#sha256-1k";
        final String CryptoAlgorithm = "http://www.w3.org/2000/09/xmldsig#sha256";

        final byte checksum[];
        final byte salt[];
        final byte iv[];
        MemoryStream2 s = new MemoryStream2();
        try {
            // The plain bytes pass through a TransformStream into s, so the checksum and
            // encryption below work on s's contents, not on the raw part bytes.
            TransformStream dstTransform = new TransformStream(s, 0, true);

            try {
                dstTransform.write(stream.getData(), 0, stream.getData().length);
            } finally {
                if (dstTransform != null) {
                    dstTransform.dispose();
                }
            }

            // Rewinds s so the checksum reads it from the start.
            s.seek(0L, 0);
            checksum = this.encryptor.computeChecksum(s, ChecksumAlgorithm);
            salt = this.encryptor.getSalt();
            iv = this.encryptor.getInitializationVector();
            // The start-key algorithm is set again for each part before that part is encrypted.
            this.encryptor.setStartKeyAlgorithm(CryptoAlgorithm);

            // the part data is replaced with its encrypted form
            stream.setData(this.encryptor.encrypt(s, salt, iv));
        } finally {
            if (s != null) {
                s.dispose();
            }
        }

        // The manifest entry then receives everything a reader needs to decrypt: checksum type and
        // value, cipher name and IV, PBKDF2 key size, iteration count and salt, and the start-key
        // algorithm and size, with binary values in Base64.
        EncryptionDataElement crypto = entry.getEncryptionData();
        crypto.setChecksumType(ChecksumAlgorithm);
        crypto.setChecksum(ValueConverter.toBase64String(checksum));
        crypto.getAlgorithmElement().setAlgorithmName("http://www.w3.org/2001/04/xmlenc#aes256-cbc");
        crypto.getAlgorithmElement().setInitializationVector(ValueConverter.toBase64String(iv));
        crypto.getKeyDerivationElement().setKeyDerivationName("PBKDF2");
        crypto.getKeyDerivationElement().setKeySize(this.encryptor.getKeySize() & 0xffffffffL);
        crypto.getKeyDerivationElement().setIterationCount(this.encryptor.getIterationCount() & 0xffffffffL);
        crypto.getKeyDerivationElement().setSalt(ValueConverter.toBase64String(salt));
        StartKeyGenerationElement key = crypto.createStartKeyGeneration();
        key.setStartKeyGenerationName(CryptoAlgorithm);
        key.setKeySize(this.encryptor.getStartKeySize() & 0xffffffffL);
        // Marks the part as encrypted once its data has been replaced.
        stream.setEncrypted(true);
    }
}
