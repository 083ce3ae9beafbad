package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;

import java.io.InputStream;

/**
 * Represents the Zip file.
 */
@Deprecated
public final class ZipFormat extends FormatBase {

    private ZipMetadata zipMetadata;

    /**
     * Initializes a new instance of the {@link ZipFormat} class.
     *
     * @param filePath The file path.
     */
    public ZipFormat(String filePath) {
        super(filePath);
    }

    /**
     * Initializes a new instance of the {@link ZipFormat} class.
     *
     * @param inputStream Input stream.
     */
    public ZipFormat(InputStream inputStream) {
        super(inputStream);
    }


    /**
     * Returns type of format.
     *
     * @return type value
     */
    @Override
    public int getType() {
        return 26;
    }

    /**
     * Gets Zip information.
     *
     * @return zip information
     */
    public final ZipMetadata getZipInfo() {
        // The first call triggers loading. setZipFileComment uses the same cached object directly.
        return getSession().d(loadZipInfo());
    }

    /**
     * Gets the Zip file comment.
     *
     * @return comment
     */
    public final String getZipFileComment() {
        return getZipInfo().getComment();
    }

    /**
     * Sets the Zip file comment.
     *
     * @param value comment to set for Zip metadata
     */
    public final void setZipFileComment(String value) {
        loadZipInfo().setComment(value);
    }

    /**
     * Returns File information.
     *
     * @return files
     */
    public final ZipFileInfo[] getFiles() {
        return getZipInfo().getFiles();
    }

    /**
     * Loads Zip metadata on-demand and returns it to the caller.
     *
     * @return lazy loaded zip metadata
     */
    private ZipMetadata loadZipInfo() {
        // Metadata is read at most once per instance and cached. The setters and write all act on
        // this one object, so edits persist until write.
        if (this.zipMetadata == null) {
            ZipPackageReader metadataProvider = new ZipPackageReader(getSourceStream());
            try {
                // If reading throws, the field stays null and the next call retries with a fresh
                // provider.
                this.zipMetadata = metadataProvider.readZipPackage();
            }
            finally {
                // The provider is released whether reading succeeds or fails.
                if (metadataProvider != null) {
                    metadataProvider.dispose();
                }
            }
        }
        return this.zipMetadata;
    }

    /**
     * Remove unsupported metadata properties in loaded format container.
     */
    @Override
    public void cleanMetadata() {
        if (!isLicensed()) {
            throw com.belvovio.metadata.core.LicenseMessages.couldNotRemoveException();
        }
        removeFileComment();
    }

    /**
     * Removes the file comment from zip archive.
     */
    public final void removeFileComment() {
        if (!isLicensed()) {
            throw com.belvovio.metadata.core.LicenseMessages.couldNotRemoveException();
        }
        // Removal is expressed as a null comment on the cached metadata, which write then saves.
        loadZipInfo().setComment(null);
    }

    /**
     * Gets the MIME type.
     *
     * @return The MIME type.
     */
    @Override
    String getMimeType() {
        return "application/zip";
    }

    /**
     * Returns the zip metadata.
     *
     * @return Zip metadata.
     */
    @Override
    Metadata[] getMetadataItems() {
        return new Metadata[] { getZipInfo() };
    }

    @Override
    void setMetadata(Metadata[] metadatas) {
        // Replacing the metadata set is never supported here, so the comment can only change
        // through the setters.
        throw createException();
    }

    /**
     * Writes the Zip content to the output stream.
     *
     * @param outputStream A stream to which the zip content is written.
     */
    @Override
    void onSave(p outputStream) {
        // Nothing is written unless metadata was loaded and hasChanges() holds. The licence check applies
        // only when something will be written.
        if (zipMetadata != null && zipMetadata.hasChanges()) {
            if (!isLicensed()) {
                throw com.belvovio.metadata.core.LicenseMessages.couldNotUpdateException();
            }
            ZipPackageReader metadataProvider = new ZipPackageReader(outputStream);
            try {
                metadataProvider.writeZipPackage(zipMetadata);
            }
            finally {
                if (metadataProvider != null) {
                    metadataProvider.dispose();
                }
            }
        }
    }
}
