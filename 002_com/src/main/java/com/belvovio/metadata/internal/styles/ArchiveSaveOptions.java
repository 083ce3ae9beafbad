/*
 * Holds the settings for saving an archive: a save format fixed at construction, a password, a
 * compression level and threshold, and package-private switches for which entry data to keep and
 * whether to overwrite. The format code is checked once in the constructor and has no public
 * setter, so the format cannot change afterward. All other values are plain field storage with no
 * validation.
 */
package com.belvovio.metadata.internal.styles;

public class ArchiveSaveOptions extends SaveOptionsBase {
    private String password;
    private boolean encrypted;
    private int compressionLevel;
    private int threshold;
    private EncryptionInfo encryption;
    private boolean storeTimestamps;
    private boolean storeAttributes;
    private boolean storeNames;
    private boolean storeComments;
    private boolean storeExtra;
    private boolean storeDirectories;
    private boolean overwrite;
    private int saveFormat;
    /**
     * Mode starts at 0, and no member of this class changes it.
     */
    private int mode = 0;

    /**
     * Uses format code 20, the lowest value that setSaveFormat accepts.
     */
    public ArchiveSaveOptions() {
        this(20);
    }

    /**
     * Timestamps, attributes, names, comments, extra data and overwrite default to true.
     * Directories, encryption and the encrypted flag keep Java defaults. The format check runs
     * last, so an invalid code such as 28 throws after the other fields are set.
     */
    public ArchiveSaveOptions(int value) {
        this.storeTimestamps = true;
        this.storeAttributes = true;
        this.storeNames = true;
        this.storeComments = true;
        this.storeExtra = true;
        this.overwrite = true;
        setCompressionLevel(0);
        setThreshold(0);
        setSaveFormat(value);
    }

    @Override
    public int getSaveFormat() {
        return this.saveFormat;
    }

    private void setSaveFormat(int value) {
        switch (value)
        {
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                this.saveFormat = value;
                return;
            default:
                throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String value) {
        this.password = value;
    }

    public boolean isEncrypted() {
        return this.encrypted;
    }

    public int getCompressionLevel() {
        return this.compressionLevel;
    }

    /**
     * There is no range check, so any int, including a negative one, is stored as given.
     */
    public void setCompressionLevel(int value) {
        this.compressionLevel = value;
    }

    public int getThreshold() {
        return this.threshold;
    }
    public void setThreshold(int value) {
        this.threshold = value;
    }

    public EncryptionInfo getEncryption() {
        return this.encryption;
    }

    final int getMode() {
        return this.mode;
    }

    final boolean isStoreTimestamps() {
        return this.storeTimestamps;
    }

    final boolean isStoreAttributes() {
        return this.storeAttributes;
    }

    final boolean isStoreNames() {
        return this.storeNames;
    }

    final boolean isStoreComments() {
        return this.storeComments;
    }

    final boolean isStoreExtra() {
        return this.storeExtra;
    }

    final boolean isStoreDirectories() {
        return this.storeDirectories;
    }

    final boolean isOverwrite() {
        return this.overwrite;
    }

    final void setOverwrite(boolean value) {
        this.overwrite = value;
    }
}
