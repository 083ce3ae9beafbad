/*
 * Presents one OLE object's metadata as typed getters and setters over a shared OleContext
 * property bag keyed by integer codes. Key 4112 holds the stored item, which may be an OleStream,
 * an OleDirectory or an OleEntry. Many getters derive their answer from that item and fall back to
 * stored properties. The package parsed from the stream and the preview info are cached lazily.
 * setStorageEntry drops the package cache and re-reads the read-only flag.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.ByteReader;
import com.belvovio.metadata.internal.arabic.internal.ByteStream;
import com.belvovio.metadata.internal.arabic.internal.FlagChecker;
import com.belvovio.metadata.internal.arabic.internal.StringSource;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

public class OleEntryInfo {
    private OleContext props;
    private PreviewInfo previewInfo;
    private OlePackage packageInfo;
    OleEntryInfo(OleContext value) {
        this.props = value;
    }

    /**
     * Writes key 826, the same key that hasPreview reads. A value equal to the bag's default
     * removes the key instead of storing it.
     */
    final void setReadOnly(boolean value) {
        setOrRemove(826, value);
    }

    private void refreshFlags() {
        try {
            OleFlags oleFlags;
            // Both a stream and a flags record must be present; otherwise the read-only property
            // is left as it was. Checked exceptions are rethrown unchecked.
            if ((getStorage() != null) && ((((oleFlags = (OleFlags.read(getStorage().getStorage()))) != null)))) {
                setReadOnly(oleFlags.isReadOnly());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private Object getProperty(int value) {
        return props.getValue(value);
    }

    /**
     * Keeps the bag sparse: null or the PropertyBag default for the key removes the entry, and
     * anything else is stored.
     */
    private void setOrRemove(int value, Object obj) {
        if ((obj == null) || (obj.equals(PropertyBag.getDefault(value)))) {
            props.removeValue(value);
        } else {
            props.put(value, obj);
        }
    }

    private void setProperty(int value, Object obj) {
        props.put(value, obj);
    }

    /**
     * Tries the cached preview text first. Next, only when hasPreview is true and the item is a
     * valid OleStream, it tries the stream's own text; otherwise it returns "".
     */
    public String getContentText() throws Exception {
        if (((getPreviewInfo() != null) && (getPreviewInfo().isValid())) && (getPreviewInfo().getText() != null)) {
            return getPreviewInfo().getText();
        }
        OleStream oleStream;
        if ((hasPreview()) && ((((oleStream = TypeCaster.cast(getStorageEntry(), OleStream.class))) != null))) {
            if (oleStream.isValid()) {
                return oleStream.getText();
            }
        }
        return "";
    }

    public String getDisplayText() throws Exception {
        OleItem oleItem;
        if ((oleItem = getStorageEntry()) != null) {
            return oleItem.getDisplayText(getName());
        }
        return "";
    }

    public String getDescriptionText() throws Exception {
        OleItem oleItem;
        if ((oleItem = getStorageEntry()) != null) {
            return oleItem.getDescription();
        }
        return "";
    }

    public String getName() {
        OleItem oleItem;
        // A present and supported item names itself through its class id; otherwise, the name
        // stored under 4113 is returned.
        if (!(((oleItem = getStorageEntry()) != null) && (oleItem.isSupported()))) {
            return (String) getProperty(4113);
        }
        return ClassIdHelper.toName(oleItem.getClassId());
    }

    public void setName(String value) {
        TypeCaster.checkNotNull(value, "value");
        setProperty(4113, value);
    }

    public boolean hasFileName() throws Exception {
        return StringUtils.isNotEmpty(getFileNameValue());
    }

    public String getFileNameValue() throws Exception {
        String fileName;
        // A stored file name wins. Only when that name is empty and the package is a link does the
        // package's file name fill in.
        if ((!(StringUtils.isNotEmpty(fileName = (String) getProperty(4114))))
                && ((getPackage() != null) && (getPackage().isLink()))) {
            fileName = getPackage().getFileName();
        }
        return fileName;
    }

    public void setFileName(String value) {
        TypeCaster.checkNotNull(value, "value");
        setProperty(4114, value);
    }

    public String getTitle() {
        return (String) getProperty(4115);
    }


    public void setTitle(String value) {
        TypeCaster.checkNotNull(value, "value");
        setProperty(4115, value);
    }


    public boolean isHidden() {
        return (Boolean) getProperty(4116);
    }


    public void setHidden(boolean value) {
        setProperty(4116, value);
    }


    public boolean hasPreview() {
        return (Boolean) getProperty(826);
    }


    public boolean isLocked() {
        return (Boolean) getProperty(4117);
    }

    public void setLocked(boolean value) {
        setProperty(4117, value);
    }

    final FlagChecker getClassId() {
        OleItem oleItem;
        if ((oleItem = getStorageEntry()) != null) {
            return new FlagChecker(oleItem.getClassId());
        }
        return FlagChecker.EMPTY;
    }


    public OlePackage getPackage() throws Exception {
        // The package is built only when none is cached, the name equals the unknown format's
        // progId, and the item is an OleStream. setStorageEntry clears the cache.
        if ((this.packageInfo == null) && StringUtils2.areEqual(getName(), OfficeFileFormat.getUnknownFormat().progId)
                && (getStorageEntry() instanceof OleStream)) {
            OleStream oleStream = (OleStream) getStorageEntry();
            this.packageInfo = new OlePackage(oleStream);
            CompoundFile compoundFile;
            // If the stream does not open as a compound file, an unread OlePackage is still
            // cached. The reader and the byte stream are closed even when parsing throws.
            if ((compoundFile = CompoundFile.open(oleStream.getStorage())) != null) {
                StringSource codePage = StringSource.forCodePage(1251);
                ByteStream dataStream = new ByteStream(compoundFile.getBytes());
                try {
                    ByteReader reader = new ByteReader(dataStream, codePage);
                    try {
                        this.packageInfo.readPackage(reader);
                    } finally {
                        reader.close();
                    }
                } finally {
                    dataStream.close();
                }
            }
        }
        return packageInfo;
    }

    public OleEntry getEntry() throws Exception {
        OleEntry oleEntry;
        OleItem oleItem;
        // An item that is already an OleEntry is returned as is. A stream is converted with
        // OleEntry.create, and on success the entry replaces the stream under 4112 through
        // setProperty, so the package cache and flags are not refreshed.
        if ((oleEntry = TypeCaster.cast((oleItem = getStorageEntry()), OleEntry.class)) == null) {
            OleStream oleStream;
            if ((oleStream = TypeCaster.cast(oleItem, OleStream.class)) != null) {
                if ((oleEntry = OleEntry.create(oleStream.getStorage())) != null) {
                    setProperty(4112, oleEntry);
                }
            } else {
                return null;
            }
        }
        return oleEntry;
    }

    final OleItem getStorageEntry() {
        return (OleItem) getProperty(4112);
    }

    final void setStorageEntry(OleItem value) {
        setOrRemove(4112, value);
        this.packageInfo = null;
        refreshFlags();
    }

    final OleStream getStorage() {
        return TypeCaster.cast(getStorageEntry(), OleStream.class);
    }


    final OleDirectory getDirectory() {
        return TypeCaster.cast(getStorageEntry(), OleDirectory.class);
    }

    final void setSectorSize(int value) {
        setProperty(267, value);
    }


    final int getSortIndex() {
        return (Integer) getProperty(4118);
    }

    final void setSortIndex(int value) {
        setProperty(4118, value);
    }

    final boolean isEmptyStorage() throws Exception {
        return hasFileName() && (getStorageEntry() == null);
    }

    /**
     * Returns false only when a file name is known and no package can be built. getPackage may
     * parse the stream as a side effect.
     */
    final boolean hasPackage() throws Exception {
        return !(hasFileName() && (getPackage() == null));
    }

    final int getFlags() {
        return (Integer) getProperty(4119);
    }

    final void setFlags(int value) {
        setProperty(4119, value);
    }

    /**
     * The preview is built once from the raw bytes under 4102 and kept even when invalid. An
     * invalid preview therefore yields null on every call without re-parsing.
     */
    private PreviewInfo getPreviewInfo() throws Exception {
        if (this.previewInfo == null) {
            byte[] obj = (byte[]) props.getRawValue(4102);
            this.previewInfo = new PreviewInfo(obj);
        }
        return (this.previewInfo.isValid()) ? this.previewInfo : null;
    }
}
