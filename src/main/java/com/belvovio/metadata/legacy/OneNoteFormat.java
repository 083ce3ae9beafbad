package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.n.Page;
import com.belvovio.metadata.internal.c.a.n.Document;

import java.io.InputStream;
import java.util.List;

/// <summary>
/// Provides access to OneNote metadata (.ONE files, etc.).
/// </summary>
@Deprecated
public final class OneNoteFormat extends FormatBase implements IProtectableFormat {
    /**
     * Set by readFormat from the validator; false until readFormat runs.
     */
    private boolean protectedFlag;
    private OneNoteLoader loader;

    /// <summary>
    /// Initializes a new instance of the <see cref="OneNoteFormat"/> class.
    /// </summary>
    /// <param name="filePath">The file path.</param>
    public OneNoteFormat(String filePath) {
        super(filePath);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OneNoteFormat"/> class.
    /// </summary>
    /// <param name="filePath">The file path.</param>
    /// <param name="inputOptions">The load options.</param>
    public OneNoteFormat(String filePath, LoadOptions inputOptions) {
        super(filePath, inputOptions);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OneNoteFormat"/> class.
    /// </summary>
    /// <param name="stream">The stream.</param>
    public OneNoteFormat(InputStream stream) {
        super(stream);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OneNoteFormat"/> class.
    /// </summary>
    /// <param name="stream">The stream.</param>
    /// <param name="inputOptions">The input options.</param>
    public OneNoteFormat(InputStream stream, LoadOptions inputOptions) {
        super(stream, inputOptions);
    }

    /// <inheritdoc />
    @Override
    public final boolean isProtected() {
        return protectedFlag;
    }

    private void setProtectedFlag(boolean value) {
        this.protectedFlag = value;
    }

    /// <inheritdoc />
    @Override
    public int getType() {
        return 19;
    }

    /// <summary>
    /// Gets OneNote pages info.
    /// </summary>
    public final OneNotePageInfo[] getPages() {
        // Rebuilds the metadata from the loaded document on every call, then applies the reader
        // before returning the pages.
        OneNoteMetadata metadata = buildMetadata();
        getSession().d(metadata);
        return metadata.getPages();
    }

    /// <inheritdoc />
    @Override
    public void cleanMetadata() {
        throw createException();
    }

    /// <inheritdoc />
    @Override
    String getMimeType() {
        return "application/onenote";
    }

    /// <inheritdoc />
    @Override
    Metadata[] getMetadataItems() {
        // Builds fresh metadata without applying the reader, unlike getPages.
        return new Metadata[]{ buildMetadata() };
    }

    /// <inheritdoc />
    @Override
    boolean isFormatValid() {
        OneNoteValidator validator = new OneNoteValidator();
        // Validation runs before the loader is created. Invalid input throws, so this method
        // returns true or does not return.
        if (!validator.validate(getSourceStream())) {
            throw new InvalidFormatException("Invalid OneNote format");
        }
        setProtectedFlag(validator.isProtected());
        loader = new OneNoteLoader(getSourceStream(), getLoadOptions());
        return true;
    }

    /// <inheritdoc />
    @Override
    protected void dispose(boolean disposing) {
        // The loader is disposed only on explicit disposal and only if readFormat created it.
        if (disposing && loader != null) loader.dispose();
        super.dispose(disposing);
    }

    private OneNoteMetadata buildMetadata() {
        OneNoteMetadata metadata = new OneNoteMetadata();
        // Fails if readFormat has not run, because loader is null until then.
        List children = ((Document) loader.getInstance()).getChildren();
        ItemList<OneNotePageInfo> pages = new ItemList<OneNotePageInfo>();
        // Every child must be a Y, or toArray throws ArrayStoreException.
        for (Page o : (Page[]) children.toArray(new Page[0])) {
            OneNotePageInfo info = new OneNotePageInfo();
            info.setAuthor(o.getAuthor());
            info.setTitle(o.getTitle().getTitleText().getText());
            // Both page times go through DateConverter before they are stored.
            info.setCreationTimeValue(com.belvovio.metadata.internal.c.a.ms.e.DateTime.fromDate(o.getCreationTime()));
            info.setLastModifiedTimeValue(com.belvovio.metadata.internal.c.a.ms.e.DateTime.fromDate(o.getLastModifiedTime()));
            pages.add(info);
        }
        metadata.setPages(pages.toArrayOf(new OneNotePageInfo[0]));
        return metadata;
    }
}
