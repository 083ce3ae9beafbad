/*
 * Loads a document from a file path or a seekable stream, checks it against the subclass's format
 * type, and gives format subclasses shared reading and saving of metadata. Every public
 * constructor leads into load, which does the following in order: stores the source stream and
 * options, builds the format checker, resolves services, starts the session on the source stream
 * and creates the metadata store. It then runs the validity check followed by the subclass
 * loadFormat hook. Subclasses supply getType, getMimeType and getMetadataItems, and register their
 * store entries during loadFormat. Saving combines the source, metadataStore.writeChanges and the
 * onSave hook; resources are released through close, dispose or a failed load.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.D;
import com.belvovio.metadata.internal.c.a.ms.e.GarbageCollector;
import com.belvovio.metadata.internal.c.a.ms.e.NotImplementedException;
import com.belvovio.metadata.internal.c.a.ms.e.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.ms.e.ag;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentException;
import com.belvovio.metadata.internal.c.a.ms.e.g.f;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentNullException;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Represents a base class for all formats.
 *
 */
@Deprecated
public abstract class FormatBase implements com.belvovio.metadata.internal.c.a.ms.e.R, Closeable {
    static {
        // Runs once when the class is initialized, before any constructor body of this class or a
        // subclass.
        j.initialize();
    }

    FormatBase(String fileName, com.belvovio.metadata.internal.c.a.ms.e.m.r encoding) {
        this(fileName, encoding, null);
    }

    FormatBase(String fileName, LoadOptions loadOptions) {
        this(fileName, com.belvovio.metadata.internal.c.a.ms.e.m.r.cIH(), loadOptions);
    }

    FormatBase(String fileName) {
        this(fileName, com.belvovio.metadata.internal.c.a.ms.e.m.r.cIH());
    }

    /**
     * fileName is assigned before load because load passes it to the FileFormatChecker. If load
     * throws a RuntimeException, the opened file stream is closed before rethrowing, so a failed
     * construction does not keep the file open.
     */
    private FormatBase(String fileName, com.belvovio.metadata.internal.c.a.ms.e.m.r encoding, LoadOptions loadOptions) {
        this.fileName = fileName;
        com.belvovio.metadata.internal.c.a.ms.e.g.p stream = FileStreams.openFile(fileName, true);
        try {
            load(stream, encoding, loadOptions);
        } catch (RuntimeException innerException) {
            if (stream != null) {
                stream.close();
            }
            throw innerException;
        }
    }

    FormatBase(InputStream input) {
        this(input, com.belvovio.metadata.internal.c.a.ms.e.m.r.cIH());
    }

    FormatBase(InputStream input, com.belvovio.metadata.internal.c.a.ms.e.m.r encoding) {
        this(input, encoding, null);
    }

    FormatBase(InputStream input, LoadOptions loadOptions) {
        this(input, com.belvovio.metadata.internal.c.a.ms.e.m.r.cIH(), loadOptions);
    }

    FormatBase(InputStream input, com.belvovio.metadata.internal.c.a.ms.e.m.r encoding, LoadOptions loadOptions) {
        getSourceStream();
        // fileName is still null when load builds the checker through this constructor;
        // FormatFactory sets the name only after construction.
        load(com.belvovio.metadata.internal.c.a.ms.e.g.p.C(input), encoding, loadOptions);
    }

    final com.belvovio.metadata.internal.c.a.ms.e.g.p getSourceStream() {
        return sourceStream;
    }

    private void setSourceStream(com.belvovio.metadata.internal.c.a.ms.e.g.p value) {
        sourceStream = value;
    }

    /**
     * The base returns true, so writeTo always copies the source first; a subclass returning false
     * gets the source copied only as a fallback when nothing else was written.
     */
    boolean isSourcePreserved() {
        return true;
    }

    final LoadOptions getLoadOptions() {
        return loadOptions;
    }

    private void setLoadOptions(LoadOptions value) {
        loadOptions = value;
    }

    final boolean isLicensed() {
        // The answer from licenseChecker is computed on the first call and reused; licenseChecker
        // is set only inside load, so this relies on construction having finished.
        if (!licenseCache.hasValue()) {
            licenseCache = new ag<Boolean>(licenseChecker.isLicensed());
        }

        return licenseCache.getValue();
    }

    final ef getSession() {
        return session;
    }

    private void setSession(ef value) {
        session = value;
    }

    public abstract int getType();

    /**
     * Gets the MIME type of the document format.
     *
     * @return The MIME type of the document format.
     */
    public final String getMIMEType() {
        // Cached after the first call; if getMimeType returns null, it is called again on every
        // request.
        if (mimeType == null) {
            mimeType = getMimeType();
        }

        return mimeType;
    }

    public void cleanMetadata() {
        throw new NotImplementedException();
    }

    public final Metadata[] getMetadata() {
        getSession().fW(); // start read metadata transaction
        ItemList<Metadata> list = new ItemList<Metadata>();
        // Subclass items come first and a MIMEType entry is always appended last, so the array
        // holds one more element than getMetadataItems returned.
        list.addRange(getMetadataItems());
        list.add(new MIMEType(getMIMEType()));
        getSession().fX(); // end read metadata transaction
        getSession().n((short) -2); // read metadata

        return list.toArrayOf(new Metadata[0]);
    }

    void onSave(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {

    }

    private void writeTo(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        // Rewrite the stream
        stream.setLength(0);

        if (isSourcePreserved()) {
            LegacyHelpers.copyStream(getSourceStream(), stream);
        }

        metadataStore.writeChanges(stream);
        onSave(stream);

        // Reachable only when a subclass turns preservation off: if neither writeChanges nor
        // onSave produced any bytes, the unchanged source is copied so the output is not left
        // empty.
        if (!isSourcePreserved() && stream.getLength() == 0) {
            LegacyHelpers.copyStream(getSourceStream(), stream);
        }
    }

    /**
     * Saves the file to the specified stream.
     *
     * @param outputStream A stream to store the updated file into.
     */
    public void save(OutputStream outputStream) {
        iK.g(outputStream, "outputStream");

        // The whole result is built in memory before anything reaches outputStream; an IOException
        // from the final copy is rethrown unchecked, and the buffer is disposed either way.
        com.belvovio.metadata.internal.c.a.ms.e.g.p result = new com.belvovio.metadata.internal.c.a.ms.e.g.MemoryStream();
        try {
            writeTo(result);
            try {
                org.apache.commons.io.IOUtils.copy(StreamAdapter.toInputStream(result), outputStream);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        } finally {
            if (result != null) {
                result.dispose();
            }
        }
        // Reached only when writing and copying both succeeded.
        getSession().n((short) -1); // save changes
    }

    /**
     * Saves the file to the specified path.
     *
     * @param outputPath The output file path.
     */
    public final void save(String outputPath) {
        if (StringHelper.isNullOrEmpty(outputPath)) {
            throw new ArgumentNullException("outputPath");
        }

        // Goes through writeTo, so whatever the target held is discarded by setLength(0) before
        // the source and changes are written.
        com.belvovio.metadata.internal.c.a.ms.e.g.FileStream result =
                f.open(outputPath, 4, 3);
        try {
            writeTo(result);
        } finally {
            if (result != null) {
                result.dispose();
            }
        }
        getSession().n((short) -1); // save changes
    }

    /**
     * Saves changes into the underlying source.
     */
    public final void save() {
        // In-place saving works only when the source is a FileStream. Unlike writeTo, it neither
        // truncates nor recopies the source; it writes changes and runs onSave directly on the
        // source stream.
        if (!c.is(getSourceStream(), com.belvovio.metadata.internal.c.a.ms.e.g.FileStream.class)) {
            throw new InvalidOperationException("Saving into the underlying source is supported for file sources only");
        }

        metadataStore.writeChanges(getSourceStream());
        onSave(getSourceStream());
        getSession().n((short) -1); // save changes
    }

    public final void dispose() {
        dispose(true);
        // Called after the resources are released.
        GarbageCollector.suppressFinalize(this);
    }

    static BelvoVioMetadataException createException() {
        return ExceptionFactory.createNotSupportedException();
    }

    abstract String getMimeType();

    abstract Metadata[] getMetadataItems();

    void loadFormat() {

    }

    void setMetadata(Metadata[] metadata) {
        throw new NotImplementedException();
    }

    boolean isFormatValid() {
        // An empty source throws InvalidFormatException whose message names the DocumentType
        // constant for getType() in upper case. Otherwise the result is whatever the checker
        // reports for this format's type code.
        if (getSourceStream().getLength() == 0) {
            String message = StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(),
                    "Invalid {0} format. File is empty", StringHelper.toUpper(D.toString(DocumentType.class, getType())));
            throw new InvalidFormatException(message);
        }

        return formatChecker.verifyFormat(getType());
    }

    public MetadataProperty readByMetadataKey(MetadataKey key) {
        getSession().fW(); // Start read metadata transaction
        MetadataProperty ret = metadataStore.findProperty(key);
        getSession().fX(); // End read metadata transaction
        // The session is told about the key's category only on a hit; a missing property is
        // returned as null with no such call.
        if (ret != null) {
            getSession().avG(key.getCategory());
        }

        return ret;
    }

    final void setFileName(String value) {
        fileName = value;
    }

    final DublinCoreMetadata getDublinCoreMetadata() {
        // Returns null unless c.as yields an IXmp for this object and the license check passes.
        IXmp xmp = c.as(this, IXmp.class);
        if (xmp != null && isLicensed()) {
            return new DublinCoreBuilder().build(xmp);
        }

        return null;
    }

    protected void dispose(boolean disposing) {
        // Each resource is null-checked because dispose can run after a load that failed before
        // every field was assigned.
        if (disposing) {
            // Dispose managed resources
            if (getSourceStream() != null) {
                getSourceStream().dispose();
            }
            if (formatChecker != null) {
                formatChecker.dispose();
            }
            if (metadataStore != null) {
                metadataStore.dispose();
            }
        }
    }

    private void load(com.belvovio.metadata.internal.c.a.ms.e.g.p input, com.belvovio.metadata.internal.c.a.ms.e.m.r encoding,
                      LoadOptions loadOptions) {
        // Check the parameters
        iK.checkNotNull(input, "input", "File stream is not provided");
        iK.checkNotNull(encoding, "encoding", "Encoding is not provided");

        // Seekability is required because the same stream is repositioned and read by the checker,
        // by subclass loaders and again when saving copies it.
        if (!input.canSeek()) {
            throw new ArgumentException("Requires a seekable stream", "input");
        }

        // Initialize fields
        setLoadOptions(loadOptions);
        setSourceStream(input);
        // Repositions the stream with seek(0, 0) before the checker and loaders read it.
        getSourceStream().seek(0, 0);

        formatChecker = new FileFormatChecker(getSourceStream(), fileName, false);

        // Get various settings
        provider = (MetadataProvider) com.belvovio.metadata.core.ServiceLocator.resolve(c.C(MetadataProvider.class));
        licenseChecker = (dZ) com.belvovio.metadata.core.ServiceLocator.resolve(c.C(dZ.class));
        formatSettings = new FormatSettings();
        ((dM) com.belvovio.metadata.core.ServiceLocator.resolve(c.C(dM.class))).fc();

        // Start session
        setSession((ef) com.belvovio.metadata.core.ServiceLocator.resolve(c.C(ef.class)));
        // The session is started on the source before metadataStore exists. The store must be
        // created before loadAndCheckFormat, since subclass loadFormat methods register their
        // entries in it.
        getSession().l(getSourceStream());

        // Create metadata store
        metadataStore = new MetadataStore();

        // Load and check the format
        loadAndCheckFormat();
    }

    private void loadAndCheckFormat() {
        // On invalid content, dispose(true) releases the source stream, checker and store before
        // throwing, so the failed load leaves nothing open.
        if (isFormatValid()) {
            // Load the format
            loadFormat();
        } else {
            // Content is invalid
            dispose(true); // Close file stream
            throw new InvalidFormatException("File has inappropriate format");
        }
    }

    private String fileName;

    /**
     * Close the stream and release all resources.
     */
    public final void close() {
        dispose();
    }

    private FileFormatChecker formatChecker;
    /**
     * These are package-visible so format subclasses in this package can use them directly;
     * metadataStore holds the entries that save writes back.
     */
    MetadataProvider provider;
    FormatSettings formatSettings;
    MetadataStore metadataStore;

    private dZ licenseChecker;

    /**
     * Starts without a value until isLicensed fills it.
     */
    private ag<Boolean> licenseCache = new ag<Boolean>();

    private String mimeType;

    //Source stream of the document
    private com.belvovio.metadata.internal.c.a.ms.e.g.p sourceStream;

    //Loading options for working with a document.
    private LoadOptions loadOptions;

    //Gets metadata handling
    private ef session;
}
