package com.belvovio.metadata.legacy;

import java.io.InputStream;

/// Represents Doc document format descriptor.
@Deprecated
public final class DocFormat extends DocumentFormat implements IDublinCore, IInspectable<DocInspectionResult, DocInspectionOptions>, IProtectableFormat, ISignedFormat
{
    /**
     * Created in isFormatValid and released in dispose. loadFormat and most methods rely on it being set.
     */
    private WordDocumentHolder document;
    private WordInspector inspector;
    private DocMetadataAccess metadataAccess;
    /**
     * Empty until hasDigitalSignatures first succeeds; after that the stored answer is reused.
     */
    private com.belvovio.metadata.internal.c.a.ms.e.ag<Boolean> digitalSignaturesCache = new com.belvovio.metadata.internal.c.a.ms.e.ag<Boolean>();
    /**
     * Built on the first getRevisions call and reused afterwards, since nothing resets it.
     */
    private RevisionCollection revisions;

    /// Initializes a new instance of the DocFormat class.
    /// Document full path and name.
    public DocFormat(String path)
    {
        super(path);
    }

    /// Initializes a new instance of the DocFormat class.
    /// Document full path and name.
    /// The Word format load options.
    public DocFormat(String path, LoadOptions loadOptions)
    {
        super(path, loadOptions);
    }

    /// Initializes a new instance of the DocFormat class.
    /// Document data stream.
    public DocFormat(InputStream stream)
    {
        super(stream);
    }

    /// Initializes a new instance of the DocFormat class.
    /// Document data stream.
    /// The Word format load options.
    public DocFormat(InputStream stream, LoadOptions loadOptions)
    {
        super(stream, loadOptions);
    }

    /// Gets document format.
    public int getType()
    {
        return DocumentType.Doc;
    }

    public final boolean isProtected()
    {
        return document.getFormatInfo().isEncrypted();
    }

    public final boolean hasDigitalSignatures()
    {
        // A failed inspection leaves the cache empty, so the next call retries it.
        if (!digitalSignaturesCache.hasValue())
        {
            try
            {
                DocInspectionResult res = inspector.inspect(DocInspectorOptionsEnum.DigitalSignatures);
                digitalSignaturesCache = new com.belvovio.metadata.internal.c.a.ms.e.ag<Boolean>(res.getDigitalSignatures().length > 0);
            }
            catch (RuntimeException e)
            {
                TraceLog.write(e.getMessage());
                // The cause's message goes only to TraceLog.write, and the thrown exception carries a
                // fixed text.
                throw new BelvoVioMetadataException("Could not read digital signatures");
            }
        }
        return digitalSignaturesCache.getValue();
    }

    boolean isSourcePreserved()
    {
        return false;
    }

    /// Gets the Dublin Core meta data fields.
    public final DublinCoreMetadata getDublinCore()
    {
        iK.a(isLicensed(), com.belvovio.metadata.core.LicenseMessages.extendedInspectionException());
        return getSession().d(readDublinCore());
    }

    /// Cleans all supported metadata.
    public void cleanMetadata()
    {
        if (!isLicensed())
        {
            throw com.belvovio.metadata.core.LicenseMessages.couldNotRemoveException();
        }
        ((DocMetadata)loadDocumentMetadata()).clear();
        // Properties are cleared first, then every inspection category is removed.
        inspector.removeData(DocInspectorOptionsEnum.All);
    }

    /// Extracts comments from the document.
    /// The comments collection.
    public final DocComment[] extractComments()
    {
        return extractComments(null);
    }

    /// Extracts comments from the document which was created by certain author.
    /// The author whose comments are returned; all comments when null or empty.
    /// The list of comments.
    public final DocComment[] extractComments(String author)
    {
        if (!isLicensed())
        {
            throw com.belvovio.metadata.core.LicenseMessages.extendedInspectionException();
        }
        DocInspectionResult res = inspector.inspect(DocInspectorOptionsEnum.Comments);
        ItemList<DocComment> comments = new ItemList<DocComment>();
        // A null or empty author returns every comment. Otherwise matching uses StringHelper.equals with
        // mode 5.
        boolean noAuthor = com.belvovio.metadata.internal.c.a.ms.e.StringHelper.isNullOrEmpty(author);
        for (DocComment comment : res.getComments())
        {
            if (noAuthor || com.belvovio.metadata.internal.c.a.ms.e.StringHelper.equals(author, comment.getAuthor(), (short)5))
            {
                comments.add(comment);
            }
        }
        // getSession().n is called only when at least one comment is returned.
        if (comments.getCount() > 0)
        {
            getSession().n((short)-3);
        }
        return comments.toArrayOf(new DocComment[0]);
    }

    /// Removes all comments from the document.
    public final void clearComments()
    {
        if (!isLicensed())
        {
            throw com.belvovio.metadata.core.LicenseMessages.couldNotRemoveException();
        }
        inspector.removeData(DocInspectorOptionsEnum.Comments);
    }

    /// Updates comments in the document.
    /// The updating comment identifier.
    /// The comment data.
    public final void updateComment(int updatingCommentId, DocComment comment)
    {
        // The id check runs before the null and license checks. A negative id therefore throws
        // first, and the error names "comment".
        if (updatingCommentId < 0)
        {
            throw new com.belvovio.metadata.internal.c.a.ms.e.ArgumentOutOfRangeException("comment", "Comment id could not be less than zero");
        }
        iK.g(comment, "comment");
        if (!isLicensed())
        {
            throw com.belvovio.metadata.core.LicenseMessages.couldNotUpdateException();
        }
        try
        {
            // The caller's comment is changed: its id is overwritten with updatingCommentId.
            comment.setId(updatingCommentId);
            DocComment[] comments = new DocComment[] { comment };
            WordCommentWriter comWrite = new WordCommentWriter();
            document.bindCommentWriter(comWrite);
            comWrite.write(comments);
        }
        catch (RuntimeException e)
        {
            TraceLog.write(e.getMessage());
            throw new BelvoVioMetadataException("Could not update comment");
        }
    }

    /// Gets a collection of revisions in the Word document.
    /// The collection of revisions.
    public final RevisionCollection getRevisions()
    {
        if (!isLicensed())
        {
            throw com.belvovio.metadata.core.LicenseMessages.extendedInspectionException();
        }
        if (revisions == null)
        {
            revisions = new RevisionCollection(new DocRevisionAdapter(document));
            if (revisions.getCount() > 0)
            {
                getSession().n((short)-4);
            }
        }
        return revisions;
    }

    /// Queries number of words in the document.
    /// Number of words.
    public final int getWordsCount()
    {
        // Unlike the comment and revision methods, this makes no isLicensed check.
        DocDocumentInfoReader reader = (DocDocumentInfoReader)loadDocumentInfo();
        try
        {
            // The reader's count is narrowed to int.
            int value = (int)reader.getWordsCount();
            getSession().avG(30);
            return value;
        }
        catch (RuntimeException e)
        {
            TraceLog.write(e.getMessage());
            throw new BelvoVioMetadataException("Could not get words count");
        }
    }

    /// Get pages count in the document.
    /// Pages count in the document.
    public final int getPagesCount()
    {
        DocDocumentInfoReader reader = (DocDocumentInfoReader)loadDocumentInfo();
        try
        {
            int value = reader.getPagesCount();
            getSession().avG(30);
            return value;
        }
        catch (RuntimeException e)
        {
            TraceLog.write(e.getMessage());
            throw new BelvoVioMetadataException("Could not get page count");
        }
    }

    /// Inspects the document for all data.
    /// All data that were discovered in the document.
    public final DocInspectionResult inspectDocument()
    {
        if (!isLicensed())
        {
            throw com.belvovio.metadata.core.LicenseMessages.extendedInspectionException();
        }
        DocInspectionResult rv = inspector.inspect(DocInspectorOptionsEnum.All);
        getSession().n((short)-3);
        return rv;
    }

    /// Try to remove hidden data from the document.
    /// The options that select which data to remove.
    public final void removeHiddenData(DocInspectionOptions options)
    {
        if (!isLicensed())
        {
            throw com.belvovio.metadata.core.LicenseMessages.extendedInspectionException();
        }
        iK.g(options, "options");
        inspector.removeData(options.getOptions());
    }

    /**
     * WordFormatDetector validates the stream before any document exists. A failed check throws rather than
     * returning false, so true is the only result.
     */
    boolean isFormatValid()
    {
        WordFormatDetector checker = new WordFormatDetector();
        if (!checker.detect(getSourceStream()))
        {
            throw new InvalidFormatException("Invalid Doc format");
        }
        boolean encrypted = checker.isEncrypted();
        // An encrypted package opened with its password has the format of the package inside.
        if (encrypted && checker.getLoadFormat() == 0)
        {
            checker.detect(WordFormatDetector.decryptPackage(getSourceStream(), getLoadOptions()));
        }
        com.belvovio.metadata.core.WordDocumentFormatInfo info = new com.belvovio.metadata.core.WordDocumentFormatInfo(checker.getLoadFormat(), encrypted);
        document = new WordDocumentHolder(getSourceStream(), info, getLoadOptions());
        setFileTypeInfo(new WordFileTypeInfo(info));
        return true;
    }

    /**
     * Uses the document created in isFormatValid, so isFormatValid must run first.
     */
    void loadFormat()
    {
        inspector = new WordInspector();
        inspector.setDocument(document);
        metadataAccess = new DocMetadataAccess(document);
    }

    MimeTypeInfo createMimeTypeInfo()
    {
        return new FixedMimeType(new com.belvovio.metadata.core.WordMimeTypeResolver(document.getFormatInfo()).getMimeType());
    }

    DocMetadata createDocMetadata()
    {
        DocMetadata docProps = metadataAccess.readMetadata();
        DocMetadataProperty[] docPropsArray = docProps.getPropertiesArray(new DocMetadataProperty[0]);
        // Properties pass through xiT.a with the license state before the result is built.
        docPropsArray = xiT.a(docPropsArray, isLicensed(), new DocMetadataProperty[0]);
        DocMetadata docPropsDst = new DocMetadata(docPropsArray);
        if (isLicensed())
        {
            // Comments are attached only when licensed, because extractComments throws otherwise.
            docPropsDst.setDocumentComments(extractComments());
        }
        docPropsDst.startTracking();
        return docPropsDst;
    }

    boolean saveMetadata(DocMetadata properties)
    {
        iK.g(properties, "properties");
        if (!isLicensed())
        {
            throw com.belvovio.metadata.core.LicenseMessages.couldNotSaveException();
        }
        metadataAccess.writeMetadata(properties);
        return true;
    }

    DocumentInfoReader loadDocumentInfo()
    {
        return new DocDocumentInfoReader(document, this, getFileTypeInfo());
    }

    ThumbnailSource createThumbnailSource()
    {
        return new DocThumbnailSource(document);
    }

    protected void dispose(boolean disposing)
    {
        // The document is released only on explicit disposal, and before the base class disposes.
        if (disposing && document != null)
        {
            document.dispose();
        }
        super.dispose(disposing);
    }

    Metadata[] getMetadataItems()
    {
        ItemList<Metadata> mData = new ItemList<Metadata>();
        mData.addRange(super.getMetadataItems());
        DublinCoreMetadata dcData = readDublinCore();
        // This is null when unlicensed, so unlicensed callers get only the base metadata.
        if (dcData != null)
        {
            mData.add(dcData);
        }
        return mData.toArrayOf(new Metadata[0]);
    }

    void onSave(com.belvovio.metadata.internal.c.a.ms.e.g.p stream)
    {
        super.onSave(stream);
        // Whatever super.d wrote is discarded by truncating to zero. The document then writes the
        // whole content from the start.
        stream.setLength(0);
        document.save(stream);
    }

    private DublinCoreMetadata readDublinCore()
    {
        if (!isLicensed())
        {
            // When unlicensed this returns null instead of throwing.
            return null;
        }
        return new DublinCoreBuilder().build(this);
    }

    DocumentMetadata createDocumentMetadata()
    {
        return createDocMetadata();
    }

    boolean saveDocumentMetadata(DocumentMetadata metadata)
    {
        return saveMetadata((DocMetadata)metadata);
    }
}
