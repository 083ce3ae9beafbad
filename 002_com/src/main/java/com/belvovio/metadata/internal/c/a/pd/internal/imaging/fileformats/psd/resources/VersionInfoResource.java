/*
 * Holds version details under resource ID 1057 and writes them in a fixed order: version, a
 * one-byte merged-data flag, readerName and writerName through z43.m3, then fileVersion.
 * getDataSize follows the same order and counts version and fileVersion as 4 bytes each although
 * both fields are longs. A new field must be added to both methods in the same position to keep
 * the declared size equal to the written bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.z177;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p155.z43;

/**
 * Version info.
 *
 */
public final class VersionInfoResource extends ResourceBlock {
    private long version;
    private boolean realMergedData;
    private String readerName;
    private String writerName;
    private long fileVersion;

    public VersionInfoResource() {
        this.setID((short)1057);
    }

    @Override
    public int getDataSize() {
        // 4 for version plus 1 for the flag, then the two name lengths, then 4 for fileVersion.
        int size = 4 + 1;
        size += z43.m2(this.readerName) + z43.m2(this.writerName);
        size += 4;
        return size;
    }

    @Override
    public int getMinimalVersion() {
        return 6;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long value) {
        version = value;
    }

    public boolean hasRealMergedData() {
        return realMergedData;
    }

    public void setRealMergedData(boolean value) {
        realMergedData = value;
    }

    public String getReaderName() {
        return readerName;
    }

    public void setReaderName(String value) {
        readerName = value;
    }

    public String getWriterName() {
        return writerName;
    }

    public void setWriterName(String value) {
        writerName = value;
    }

    public long getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(long value) {
        fileVersion = value;
    }

    @Override
    protected void lI(final StreamContainer streamContainer) {
        streamContainer.write(z177.m3(this.version));
        // True becomes 1 and false becomes 0, the single byte counted in getDataSize.
        byte realMerged = this.hasRealMergedData() ? (byte) 1 : (byte) 0;
        streamContainer.writeByte(realMerged);
        z43.m3(streamContainer, this.readerName);
        z43.m3(streamContainer, this.writerName);
        streamContainer.write(z177.m3(this.fileVersion));
    }
}
