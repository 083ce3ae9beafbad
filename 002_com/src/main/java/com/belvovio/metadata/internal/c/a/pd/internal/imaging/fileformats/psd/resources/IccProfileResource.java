package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.MemoryStream;

/**
 * This Class defines ICC profile resource of the Image Resource Blocks.
 */
public final class IccProfileResource extends ResourceBlock {
    public IccProfileResource() {
        setID((short) 1039);
    }

    private MemoryStream profileStream;
    private int profileLength;


    public byte[] getIccProfile() {
        // This returns null when no stream is set.
        return profileStream == null ? null : profileStream.toArray();
    }

    public MemoryStream getProfileStream() {
        return profileStream;
    }

    /**
     * Sets the ICC profile data.
     *
     * @param value - ICC profile data
     */
    public void setIccProfile(byte[] value) {
        this.setProfileStream(new MemoryStream(value));
    }

    /**
     * The length is captured when the stream is set. Bytes added to the stream later are neither
     * counted by getDataSize nor written. Null clears the profile and makes the size 0.
     */
    public void setProfileStream(MemoryStream value) {
        profileStream = value;
        profileLength = 0;
        if (profileStream != null) profileLength = (int) profileStream.getLength();
    }

    @Override
    public int getDataSize() {
        return profileLength;
    }

    @Override
    public int getMinimalVersion() {
        return 5;
    }

    /**
     * Writes ICC profile resource of the Image Resource Blocks to stream.
     *
     * @param writer
     */
    @Override
    protected void writeData(StreamContainer writer) {
        if (this.profileStream != null) {
            byte[] profile = new byte[this.profileLength];
            // The stream is rewound before reading because its position may have moved since it
            // was set. Exactly profileLength bytes are then copied out and written.
            this.profileStream.setPosition(0);
            this.profileStream.read(profile, 0, this.profileLength);
            writer.write(profile);
        }
    }
}
