/*
 * Gives read-only access to a Matroska file's metadata. The constructors hand the file name or
 * stream to the base class, loadFormat creates a reader over the source stream, and the first
 * getDocument call parses it into a document that every later getter reuses. The public getters
 * pass the EBML header, segments, tracks and tags out through the session, and tracks and tags are
 * available only when licensed. Cleaning or setting metadata throws, and the MIME type comes from
 * the document's content type and whether its DocType is webm.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;

import java.io.InputStream;

@Deprecated
public class MatroskaFormat extends FormatBase {
    /**
     * Parsed document, null until getDocument first runs, then reused for the life of this object.
     */
    private MatroskaDocument document;
    /**
     * Created by loadFormat and released in dispose; getDocument reads through it, so loadFormat
     * has to run first.
     */
    private MatroskaReader reader;

    public MatroskaFormat(String fileName) {
        super(fileName);
    }

    public MatroskaFormat(InputStream input) {
        super(input);
    }

    @Override
    public int getType() {
        return 32;
    }

    public final int getContentType() {
        return getDocument().getContentType();
    }

    public final MatroskaEbmlHeaderMetadata getEbmlHeader() {
        return getSession().d(getDocument().getEbmlHeader());
    }

    public final MatroskaSegmentInfoMetadata[] getSegments() {
        return getSession().b(getDocument().getSegments().toArray(new MatroskaSegmentInfoMetadata[0]));
    }

    public final MatroskaTrackMetadata[] getTracks() {
        // Without a license this throws instead of returning an empty array, so getSubtitleTracks,
        // which calls it, throws too.
        if (isLicensed()) {
            return getSession().b(getDocument().getTracks().toArray(new MatroskaTrackMetadata[0]));
        }
        throw com.belvovio.metadata.core.LicenseMessages.extendedInspectionException();
    }

    public final MatroskaTagMetadata[] getTags() {
        if (isLicensed()) {
            return getSession().b(getDocument().getTagMetadata().toArray(new MatroskaTagMetadata[0]));
        }
        throw com.belvovio.metadata.core.LicenseMessages.extendedInspectionException();
    }

    public final MatroskaSubtitleTrackMetadata[] getSubtitleTracks() {
        GenericList subtitleTracks = new GenericList<>();
        for (MatroskaTrackMetadata matroskaTrackMetadata : getTracks()) {
            MatroskaSubtitleTrackMetadata subtitleTrack = c.as(matroskaTrackMetadata, MatroskaSubtitleTrackMetadata.class);
            // Tracks whose conversion yields null are skipped, so no null enters the returned
            // array and it may be empty.
            if (subtitleTrack != null) {
                subtitleTracks.addItem(subtitleTrack);
            }
        }
        return (MatroskaSubtitleTrackMetadata[]) subtitleTracks.toArray(new MatroskaSubtitleTrackMetadata[0]);
    }

    @Override
    public void cleanMetadata() {
        // This format is read-only: cleaning throws the exception built by createException.
        throw createException();
    }

    @Override
    String getMimeType() {
        // Content type 2 maps to a video type, 3 to the 3D video type, and any other value,
        // including 0 and 1, to an audio type; for example type 2 with DocType webm gives
        // video/webm and type 1 without it gives audio/x-matroska.
        switch (getDocument().getContentType()) {
            case 2:
                return isWebm() ? "video/webm" : "video/x-matroska";
            case 3:
                return "video/x-matroska-3d";
            default:
                return isWebm() ? "audio/webm" : "audio/x-matroska";
        }
    }

    @Override
    void loadFormat() {
        // The reader is created only once, so repeated loads keep the same reader and any document
        // it already produced.
        if (this.reader == null) {
            this.reader = new MatroskaReader(getSourceStream());
        }
    }

    @Override
    Metadata[] getMetadataItems() {
        GenericList metadata = new GenericList<>();
        MatroskaDocument document = getDocument();
        metadata.addItem(document.getEbmlHeader());
        metadata.addRange(document.getSegments().toArray(new MatroskaSegmentInfoMetadata[0]));
        // Unlicensed callers get only the header and segments here, without an exception, unlike
        // getTracks and getTags.
        if (isLicensed()) {
            metadata.addRange(document.getTracks().toArray(new MatroskaTrackMetadata[0]));
            metadata.addRange(document.getTagMetadata().toArray(new MatroskaTagMetadata[0]));
        }
        return (Metadata[]) metadata.toArray(new Metadata[0]);
    }

    @Override
    void setMetadata(Metadata[] metadatas) {
        throw createException();
    }

    @Override
    protected void dispose(boolean disposing) {
        // The reader is released only on an explicit dispose, while the base class is called in
        // both cases.
        if (disposing && this.reader != null) {
            this.reader.dispose();
        }
        super.dispose(disposing);
    }

    // Parses the document on first access.
    private MatroskaDocument getDocument() {
        // Needs loadFormat to have created the reader before this first runs, because the read
        // goes through it.
        if (this.document == null) {
            this.document = this.reader.read();
        }
        return this.document;
    }

    private boolean isWebm() {
        // DocType defaults to matroska when absent, so a file without one is not treated as webm.
        return StringHelper.equals(getDocument().getEbmlHeader().getDocType(), "webm", (short) 5);
    }
}
