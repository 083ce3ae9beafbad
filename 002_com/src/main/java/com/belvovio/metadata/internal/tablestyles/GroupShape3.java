/*
 * An OLE object shape that keeps an embedded file, generated OLE bytes and two picture holders:
 * the primary picture and an icon picture built from it. setEmbeddedData resolves an OLE class
 * from the embedded file's extension through the shared OleClassRegistry and regenerates the OLE
 * bytes. The dirty flag doubles as the linked state: setFileName with a non-empty name sets it,
 * while setOleBytes with data and setEmbeddedData clear it. getIconStorage rebuilds the icon
 * whenever the primary picture's hash no longer matches storageChecksum or a refresh is requested.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.internal.common.ClassIdentifier;
import com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.paths.PathUtil;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.SizeF;
import com.belvovio.metadata.internal.tablestyles.internal.utils.CharClassifier;
import com.belvovio.metadata.internal.tablestyles.internal.utils.ImageFormatUtils;
import com.belvovio.metadata.internal.tablestyles.internal.utils.Logger2;
import com.belvovio.metadata.internal.tablestyles.internal.AngleRange;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.Guid;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;

public class GroupShape3 extends ModelShape implements OleObjectInfo {
    GroupParent primaryStorage;
    private String objectName = "";
    private String progId = "";
    String fileName = "";
    private String fileType = "";
    private String className;
    private String caption;
    private EmptyOleData embeddedData;
    GroupParent iconStorage;
    /**
     * Hash of the primary picture the icon was last built from; 0 until the first rebuild.
     */
    long storageChecksum;
    String text;
    private boolean hidden;
    private boolean dirty;
    boolean enabled = true;
    private byte[] oleBytes;
    private String displayName;
    private SizeF properties = new SizeF();
    private boolean needsIconRefresh;

    /**
     * Returns and stores copies, so callers cannot change the shape's size through a SizeF they
     * hold.
     */
    final SizeF getProperties() {
        return properties.copy();
    }

    final void setProperties(SizeF value) {
        properties = value.copy();
    }

    GroupShape3(LabelOwner shapeParent) {
        super(shapeParent, new OleStorage(), new OleObjectProperties());
        primaryStorage = new GroupParent(this);
        primaryStorage.setDpiY(1);
        embeddedData = new EmptyOleData();
        brushStyle = new BrushStyle(this);
        setEvents(new ShapeEvents(this));
    }

    final boolean isStorageModified() {
        // Compares only the low 32 bits; e.g. a checksum of 5 matches a picture hash of
        // 0x100000005.
        return (storageChecksum & 0xFFFFFFFFL) != (((PresentationImage) primaryStorage.getPicture()
                .getImage()).getHashValue() & 0xFFFFFFFFL);
    }

    final boolean isNeedsIconRefresh() {
        return needsIconRefresh;
    }

    final void setNeedsIconRefresh(boolean value) {
        needsIconRefresh = value;
    }

    final OleStorage getOleStorage() {
        return (OleStorage) super.getShapeStorage();
    }

    final OleObjectProperties getOleData() {
        return (OleObjectProperties) super.getShapeData();
    }

    public final PictureContainer getPrimaryStorage() {
        return primaryStorage;
    }

    public final String getText() {
        return text;
    }

    @Override
    public final String getObjectName() {
        return objectName;
    }

    public final void setObjectName(String value) {
        objectName = value;
    }

    @Override
    public final String getProgId() {
        return progId;
    }

    public final void setProgId(String value) {
        progId = value;
    }

    final byte[] getOleBytes() {
        return oleBytes;
    }

    /**
     * A non-null array is copied and clears the dirty flag, so the object no longer reports as
     * linked; null drops the bytes but leaves the flag as it is.
     */
    final void setOleBytes(byte[] value) {
        oleBytes = null;
        if (value != null) {
            setDirty(false);
            oleBytes = new byte[value.length];
            SystemArray.wrap(value).copyTo(SystemArray.wrap(oleBytes), 0);
        }
    }

    /**
     * Unlinked objects always report ""; a linked one prefers the stored file name, then the
     * display name.
     */
    public final String getFileName() {
        if (!isLinked()) {
            return "";
        }
        if (!StringHelper.isNullOrEmpty(fileName)) {
            return fileName;
        }
        if (!StringHelper.isNullOrEmpty(this.getDisplayName())) {
            return getDisplayName();
        }
        return "";
    }

    public final void setFileName(String value) {
        // Non-empty: the object becomes linked and enabled, fileType takes the path's file name,
        // and the embedded file name takes the extension minus its first character; a runtime
        // failure there is logged and leaves fileType null.
        if (!StringHelper.isNullOrEmpty(value)) {
            setDirty(true);
            fileName = value;
            enabled = true;
            try {
                fileType = PathUtil.getFileName(fileName);
                embeddedData.setFileName(StringHelper.substringFrom(PathUtil.getExtension(fileName), 1));
            } catch (RuntimeException ex) {
                Logger2.log(ex);
                fileType = null;
            }
        } else {
            fileType = "";
            fileName = "";
            embeddedData.setFileName("");
        }
        // Both branches drop the display name and reset link path, link file name and class id, so
        // nothing from a previous link stays in these fields.
        displayName = "";
        this.getOleData().setLinkPath("");
        this.getOleData().setLinkFileName("");
        this.getOleData().setClassId(Guid.EMPTY.copy());
    }

    final void setCaption(String value) {
        caption = value;
    }

    public final String getClassName() {
        return className;
    }

    final void setClassName(String value) {
        className = value;
    }

    /**
     * Stores the value with none of the side effects of setEmbeddedData; the value must be an
     * EmptyOleData.
     */
    final void assignEmbeddedData(EmbeddedData value) {
        embeddedData = (EmptyOleData) value;
    }

    final EmptyOleData getEmbeddedData() {
        return embeddedData;
    }

    /**
     * Clears the linked state and class name; OLE bytes are regenerated only when the new value
     * carries data.
     */
    public final void setEmbeddedData(EmbeddedData value) {
        if (value == null) {
            throw new ArgumentNullException("embeddedData");
        }
        embeddedData = (EmptyOleData) value;
        this.setDirty(false);
        this.setClassName("");
        if (value.getData() != null)
            updateContentType();
    }

    private void updateContentType() {
        // Example: an embedded file name "XLSX" gives ext "xlsx" and dottedExt ".xlsx"; a name
        // already containing a dot is used as it is.
        String ext = StringHelper.toLowerInvariant(embeddedData.getFileName());
        String dottedExt = StringHelper.containsString(ext, ".") ? ext : StringHelper.concatAll(".", ext);
        String lastOleClass = ext;
        // Lookup order: a registry key equal to ext, then the first class whose extension equals
        // dottedExt, else a new package class.
        if (!OleClassRegistry.getClasses().containsKey(ext)) {
            lastOleClass = StringHelper.empty;
            Iterator iterator_tempVar = OleClassRegistry.getClasses().getKeys().iterator();
            try {
                while (iterator_tempVar.hasNext()) {
                    String name = (String) iterator_tempVar.next();
                    if (StringHelper.stringEquals(OleClassRegistry.getClasses().get_Item(name).getExtension(), dottedExt)) {
                        lastOleClass = name;
                        break;
                    }
                }
            } finally {
                if (TypeConverter.isIterator(iterator_tempVar, Disposable.class))
                    ((Disposable) iterator_tempVar).dispose();
            }
            // Unknown extension: register it as a generic package class
            if (StringHelper.isNullOrEmpty(lastOleClass)) {
                lastOleClass = dottedExt;
                // The registry is reached statically, so this registration is shared with every
                // later shape, and the next call with this extension finds it by key.
                OleClassRegistry.getClasses().addItem(ext, new OleClassInfo(dottedExt, new ClassIdentifier(), "0", "package"));
            }
        }
        this.setOleBytes(
                OleClassRegistry.createOleData(lastOleClass, embeddedData, ((Presentation2) getPresentation()).getLoader()));
    }

    @Override
    public final boolean isHidden() {
        return hidden;
    }

    public final void setHidden(boolean value) {
        hidden = value;
    }

    @Override
    public final boolean isLinked() {
        return isDirty();
    }

    final boolean isDirty() {
        return dirty;
    }

    final void setDirty(boolean value) {
        dirty = value;
    }

    /**
     * The icon holder is created on first use as a copy of the primary one, then reused.
     */
    final GroupParent getIconStorage() {
        if (iconStorage == null) {
            iconStorage = new GroupParent(this);
            iconStorage.copyFrom(primaryStorage);
        }
        // getCodePage is called before the refresh flag is cleared below, so a rebuild triggered
        // only by a picture change uses 1252.
        if (isStorageModified() || isNeedsIconRefresh()) {
            // The primary picture's bytes go to ImageFormatUtils.convertToFormat together with the
            // text, the modified state, the icon template resource and the code page, and the
            // result replaces the icon picture.
            byte[] bytes = ((PresentationImage) primaryStorage.getPicture().getImage()).getBinaryData();
            bytes = ImageFormatUtils.convertToFormat(bytes, this.getText(), this.isStorageModified(), AngleRange.getResource("OleIconTemplate.wmf"),
                    getCodePage());
            Presentation2 parent = iconStorage.getHost();
            PresentationImage image = new PresentationImage(parent, bytes);
            iconStorage.getPicture().setImage(image);
            // Recording the hash and clearing the flag makes later calls return the cached icon
            // until the picture changes or a refresh is requested again.
            storageChecksum = ((PresentationImage) primaryStorage.getPicture()
                    .getImage()).getHashValue();
            this.setNeedsIconRefresh(false);
        }
        return iconStorage;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    final String getDisplayName() {
        return displayName;
    }

    final void setDisplayName(String value) {
        displayName = value;
    }

    // Picks the ANSI code page for the icon caption from its first non-ASCII character
    private int getCodePage() {
        // Only a pending icon refresh triggers the scan; otherwise, and when no character decides,
        // 1252 is returned. text must be non-null when the scan runs.
        int codePage = 1252;
        if (!this.isNeedsIconRefresh())
            return codePage;
        int langType;
        for (int i = 0; i < text.length(); i++) {
            final char ch = text.charAt(i);
            final int tag = (int) ch;
            // ASCII and neutral characters never decide; the first other character that reaches a
            // return below fixes the code page.
            if (tag < 0x0080 || CharClassifier.isNeutral(ch))
                continue;
            langType = CharClassifier.getScriptGroup(ch);
            // Groups 0 and 2 return only when one of their checks matches and otherwise keep
            // scanning; group 1 always returns, 949 or 936; any other group ends the scan with
            // 1252.
            switch (langType) {
                case 0:
                    if (CharClassifier.isCyrillic(ch))
                        return 1251;
                    if (CharClassifier.isTurkish(ch))
                        return 1254;
                    break;
                case 1:
                    if (CharClassifier.isKorean(ch))
                        return 949;
                    return 936;
                case 2:
                    if (CharClassifier.getScriptCode(ch) == 4)
                        return 1256;
                    if (CharClassifier.isHebrew(ch))
                        return 1255;
                    break;
                default:
                    return codePage;
            }
        }
        return codePage;
    }

    /**
     * The four overrides route the base shape's data, properties and storage lookups to the
     * OLE-specific objects; data and properties are the same OleObjectProperties.
     */
    @Override
    ShapeData getShapeData() {
        return this.getOleData();
    }

    @Override
    ShapeStorage getShapeStorage() {
        return this.getOleStorage();
    }

    @Override
    ShapeProperties getShapeProperties() {
        return this.getOleData();
    }

    @Override
    StorageBase getStorageBase() {
        return this.getOleStorage();
    }
}
