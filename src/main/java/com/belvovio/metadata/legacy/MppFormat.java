package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;

import java.io.InputStream;

/// <summary>
/// Provides access to MPP document metadata (.MPP files, etc.).
/// </summary>
@Deprecated
public final class MppFormat extends FormatBase {
    private MppMetadata project;
    /**
     * Created in loadFormat and used for loading, saving and disposal.
     */
    private MppLoader loader;

    /// <summary>
    /// Initializes a new instance of the <see cref="MppFormat"/> class.
    /// </summary>
    /// <param name="path">The path.</param>
    public MppFormat(String path) {
        super(path);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="MppFormat"/> class.
    /// </summary>
    /// <param name="stream">The stream.</param>
    public MppFormat(InputStream stream) {
        super(stream);
    }

    /// <summary>
    /// Gets project metadata.
    /// </summary>
    /// <returns>The metadata as <see cref="MppMetadata"/>.</returns>
    public final MppMetadata getProjectInfo() {
        return getSession().d(getOrLoadProject());
    }

    /// <inheritdoc />
    @Override
    public int getType() {
        return 24;
    }

    private MppMetadata getOrLoadProject() {
        // Loaded on first use. After setMetadataItems installs a project, the loader is no longer
        // consulted for reads.
        if (project == null) project = loader.loadProject();
        return project;
    }

    /**
     * Reports this format as not savable.
     */
    @Override
    boolean isSourcePreserved() { return false; }

    /// <inheritdoc />
    @Override
    public void cleanMetadata() {
        if (!isLicensed()) throw com.belvovio.metadata.core.LicenseMessages.couldNotRemoveException();
        // Forces a load first, so cleaning works even before any read.
        getOrLoadProject().clear();
    }

    /// <inheritdoc />
    @Override
    void loadFormat() {
        this.loader = new MppLoader(getSourceStream());
    }

    /// <inheritdoc />
    @Override
    String getMimeType() {
        return "application/vnd.ms-project";
    }

    /// <inheritdoc />
    @Override
    Metadata[] getMetadataItems() {
        return new Metadata[]{getProjectInfo()};
    }

    /// <summary>
    /// Sets the MPP metadata.
    /// </summary>
    /// <param name="items">The MPP metadata.</param>
    @Override
    void setMetadata(Metadata[] items) {
        iK.g(items, "array");
        if (!isLicensed()) throw com.belvovio.metadata.core.LicenseMessages.couldNotSaveException();
        // Looks for the item of type 16, the value MppMetadata passes to its base. Without such an
        // item the current project is left unchanged.
        MppMetadata metadata = c.as(Metadata.getByType(items, 16), MppMetadata.class);
        if (metadata != null) {
            project = metadata;
            project.startTracking();
        }
    }

    /// <inheritdoc />
    @Override
    void onSave(p stream) {
        // Writes only when a project was loaded or set and reports pending changes. The license is
        // checked only when there is something to write.
        if (project != null && project.hasChanges()) {
            if (!isLicensed())
                throw com.belvovio.metadata.core.LicenseMessages.couldNotSaveException();
            loader.save(project, stream);
        }
    }

    /// <inheritdoc />
    @Override
    protected void dispose(boolean disposing) {
        // The loader is disposed only on explicit disposal and only if loadFormat created it. The
        // base dispose always runs afterwards.
        if (disposing && loader != null) loader.dispose();
        super.dispose(disposing);
    }
}
