package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.LongDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.StringBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumHelper;

import java.util.Iterator;

public abstract class DataSource {
    private static final String compInfoKey = "compInfo";
    private static final String compIdKey = "compID";
    private static final String originalCompIdKey = "originalCompID";
    private static final String nullKey = "null";
    private static final String nullCharString = "\u0000";
    private static final int baseSize = 69;
    private static final int compInfoSize = 100;
    private static final int compIdsSize = 33;
    private static final String assetLockedStateMessage = "You cannot access AssetLockedState property, it is available only for liFE or liFE data source with version 7";

    private static final String assetModTimeMessage = "You cannot access AssetModTime property, it is available only for liFE or liFE data source with version 6 or greater";

    private static final String childDocIdMessage = "You cannot access ChildDocId property, it is available only for liFE or liFE data source with version 5 or greater";

    private static final String fileCreatorMessage = "You cannot access FileCreator property, it is unavailable for empty data source";

    private static final String fileTypeMessage = "You cannot access FileType property, it is unavailable for empty data source";

    private static final String uniqueIdMessage = "You cannot access UniqueId property, it is unavailable for empty data source";

    private static final String originalFileNameMessage = "You cannot access OriginalFileName property, it is unavailable for empty data source";
    public static final int defaultVersion = 7;
    public static final String unexpectedTypeMessage = "Unexpected value '{0}': only liFD, liFE, liFA are supported ";
    public static final int headerLength = 16;
    public static final String descVersionKey = "descVersion";
    public static final String nameKey = "Nm  ";
    public static final String fullPathKey = "fullPath";
    public static final String relPathKey = "relPath";
    public static final String elementRefKey = "elementRef";
    public static final String libraryNameKey = "libraryName";
    public static final String elementNameKey = "elementName";
    public static final String adobeStockIdKey = "adobeStockId";
    public static final char nullChar = 0;
    public static final ObjectList<String> reservedKeys = new ObjectList<String>();

    static {
        reservedKeys.addItem(elementRefKey);
        reservedKeys.addItem(libraryNameKey);
        reservedKeys.addItem(elementNameKey);
        reservedKeys.addItem(adobeStockIdKey);
    }

    private final int type;
    private int version;
    private final ByteFormatter uniqueId = new ByteFormatter();
    private String originalFileName;
    private String fileType;
    private String fileCreator;
    private boolean hasCompInfo;
    private LongDescriptor compIdEntry;
    private LongDescriptor originalCompIdEntry;
    private String childDocId;
    private double assetModTime;
    private boolean assetLockedState;
    private boolean isLibraryLink;
    public final Dictionary2<String, DescriptorItem> entries = new Dictionary2<String, DescriptorItem>(10);
    private static final KeywordTable compInfoKeyMap = new KeywordTable(compIdKey, originalCompIdKey);

    public DataSource(int type) {
        this.type = type;
        this.version = 7;
        this.hasCompInfo = false;
        this.originalFileName = StringHelper.empty;
        this.childDocId = StringHelper.empty;

        initCompInfo(0, 0);

        switch (type) {
            case LinkDataSourceType.typeNone:
            case LinkDataSourceType.typeLiFD:
                break;
            case LinkDataSourceType.typeLiFE:
                this.initPlainEntries();
                break;
            case LinkDataSourceType.typeLiFA:
                throw new NotImplementedException("liFA type of link data source is not implemented.");
            default:
                throw new ArgumentOutOfRangeException("type", StringHelper.format(unexpectedTypeMessage, new Object[]{EnumHelper.nameOf(LinkDataSourceType.class, type)}));
        }
    }

    public DataSource(int type, int version, ByteFormatter uniqueId, String originalFileName, String fileType, String fileCreator) {
        this(type);
        this.version = version;
        uniqueId.copyTo(this.uniqueId);
        this.originalFileName = originalFileName;
        this.fileType = fileType;
        this.fileCreator = fileCreator;
    }

    public final int getType() {
        return type;
    }

    public final ByteFormatter getUniqueId() {
        if (type == LinkDataSourceType.typeNone) {
            throw new ImageFormatException(uniqueIdMessage);
        }

        return uniqueId;
    }

    public final void setUniqueId(ByteFormatter value) {
        if (type == LinkDataSourceType.typeNone) {
            throw new ImageFormatException(uniqueIdMessage);
        }

        value.copyTo(uniqueId);
    }

    public final int getVersion() {
        return version;
    }

    public final String getOriginalFileName() {
        if (type == LinkDataSourceType.typeNone) {
            throw new ImageFormatException(originalFileNameMessage);
        }

        return originalFileName;
    }

    public final void setOriginalFileName(String value) {
        if (type == LinkDataSourceType.typeNone) {
            throw new ImageFormatException(originalFileNameMessage);
        }

        originalFileName = value;
    }

    public final String getFileType() {
        if (type == LinkDataSourceType.typeNone) {
            throw new ImageFormatException(fileTypeMessage);
        }

        return fileType;
    }

    public final void setFileType(String value) {
        if (type == LinkDataSourceType.typeNone) {
            throw new ImageFormatException(fileTypeMessage);
        }

        fileType = value;
    }

    public final String getFileCreator() {
        if (type == LinkDataSourceType.typeNone) {
            throw new ImageFormatException(fileCreatorMessage);
        }

        return fileCreator;
    }

    public final void setFileCreator(String value) {
        if (type == LinkDataSourceType.typeNone) {
            throw new ImageFormatException(fileCreatorMessage);
        }

        fileCreator = value;
    }

    public final String getChildDocId() {
        if ((type != LinkDataSourceType.typeLiFE && type != LinkDataSourceType.typeLiFD) || version < 5) {
            throw new ImageFormatException(childDocIdMessage);
        }

        return childDocId;
    }

    public final void setChildDocId(String value) {
        if ((type != LinkDataSourceType.typeLiFE && type != LinkDataSourceType.typeLiFD) || version < 5) {
            throw new ImageFormatException(childDocIdMessage);
        }

        childDocId = value;
    }

    public final double getAssetModTime() {
        if ((type != LinkDataSourceType.typeLiFE && type != LinkDataSourceType.typeLiFD) || version < 6) {
            throw new ImageFormatException(assetModTimeMessage);
        }

        return assetModTime;
    }

    public final void setAssetModTime(double value) {
        if ((type != LinkDataSourceType.typeLiFE && type != LinkDataSourceType.typeLiFD) || version < 6) {
            throw new ImageFormatException(assetModTimeMessage);
        }

        assetModTime = value;
    }

    public final boolean getAssetLockedState() {
        if ((type != LinkDataSourceType.typeLiFE && type != LinkDataSourceType.typeLiFD) || version < 7) {
            throw new ImageFormatException(assetLockedStateMessage);
        }

        return assetLockedState;
    }

    public final void setAssetLockedState(boolean value) {
        if ((type != LinkDataSourceType.typeLiFE && type != LinkDataSourceType.typeLiFD) || version < 7) {
            throw new ImageFormatException(assetLockedStateMessage);
        }

        assetLockedState = value;
    }

    public final boolean isLibraryLink() {
        return isLibraryLink;
    }

    public final void setLibraryLink(boolean value) {
        if (value && (type != LinkDataSourceType.typeLiFE || version < 6)) {
            throw new ImageFormatException("You cannot set IsLibraryLink property, it is available only for liFE data source with version 6 or greater");
        }

        if (value != isLibraryLink) {
            if (value) {
                initLibraryEntries();
            } else {
                initPlainEntries();
            }
        }
    }

    public final long getEncodedSize() {
        return AlignmentUtils.alignUp(computeSize());
    }

    public final int getCompId() {
        if (!hasCompInfo) {
            throw new ImageFormatException("You cannot access CompId property, because it is not available");
        }
        return compIdEntry.getValue();
    }

    public final void setCompId(int compId) {
        hasCompInfo = true;
        compIdEntry.setValue(compId);
    }

    public final int getOriginalCompId() {
        if (!hasCompInfo) {
            throw new ImageFormatException("You cannot access OriginalCompId property, because it is not available");
        }
        return originalCompIdEntry.getValue();
    }

    public final void setOriginalCompId(int compId) {
        hasCompInfo = true;
        originalCompIdEntry.setValue(compId);
    }

    public final boolean hasCompId() {
        return hasCompInfo;
    }

    public final void setHasCompInfo(boolean value) {
        hasCompInfo = value;
    }

    public int getExtraSize() {
        return 0;
    }

    final DescriptorItem findEntry(String key) {
        return entries.get_Item(key);
    }

    public final void write(DataStream stream) {
        long start = stream.getPosition();
        long size = computeSize();
        // 8 bytes for the size field itself
        long end = start + size + 8L + AlignmentUtils.paddingFor(size);
        int type = this.type;

        stream.write(BigEndianConverter.toLongBytes(size));
        StreamStringHelper.writeFixedString(stream, EnumHelper.nameOf(LinkDataSourceType.class, type), 4);
        stream.write(BigEndianConverter.toBytes(version));
        StreamStringHelper.writePascalString(stream, uniqueId.toString());
        StreamStringHelper.writeUtf16String(stream, StringHelper.concatObjects(new Object[]{originalFileName, Character.valueOf(nullChar)}));
        StreamStringHelper.writeFixedString(stream, fileType, 4);
        StreamStringHelper.writeFixedString(stream, fileCreator, 4);
        stream.write(BigEndianConverter.toLongBytes((long) getExtraSize()));
        stream.writeByte(hasCompInfo ? (byte) 1 : (byte) 0);

        if (hasCompInfo) {
            writeCompInfo(stream, nullKey, compInfoKey);
        }

        switch (type) {
            case LinkDataSourceType.typeLiFD:
            case LinkDataSourceType.typeLiFE:
                writeExtra(stream);
                writeVersionFields(stream);
                break;
            case LinkDataSourceType.typeLiFA:
                stream.write(BigEndianConverter.toLongBytes(0L));
                break;
            default:
                throw new ArgumentOutOfRangeException("type", StringHelper.format(unexpectedTypeMessage, new Object[]{EnumHelper.nameOf(LinkDataSourceType.class, type)}));
        }

        long alignment = end - stream.getPosition();
        byte[] buffer = new byte[(int) alignment];
        stream.write(buffer);
    }

    public void writeExtra(DataStream stream) {
    }

    public final void writeVersionFields(DataStream stream) {
        int version = this.version;
        if (version >= 5) {
            StreamStringHelper.writeUtf16String(stream, StringHelper.concatObjects(new Object[]{getChildDocId(), Character.valueOf(nullChar)}));
        }
        if (version >= 6) {
            stream.write(BigEndianConverter.toBytes(getAssetModTime()));
        }
        if (version >= 7) {
            stream.writeByte(getAssetLockedState() ? (byte) 1 : (byte) 0);
        }
    }

    public final void writeCompInfo(DataStream stream, String nullKey, final String... compIds) {
        stream.write(BigEndianConverter.toBytes(headerLength));
        StreamStringHelper.writeUtf16String(stream, nullCharString);
        new ClassIdentifier(nullKey).writeTo(stream);
        stream.write(BigEndianConverter.toBytes(compIds.length));
        for (String compId : compIds) {
            findEntry(compId).writeTo(stream);
        }
    }

    public final void putEntry(DescriptorItem value) {
        String key = value.getIdentifier().getClassName();
        if (!entries.containsKey(key) || ObjectUtils.identityOf(entries.get_Item(key)) != ObjectUtils.identityOf(value)) {
            if (reservedKeys.containsItem(key)) {
                initLibraryEntries();
            }
        }

        entries.set_Item(key, value);
        if (compInfoKey.equals(key)) {
            hasCompInfo = true;
            readCompInfo((ObjectBlock) value);
        }
    }

    public final long computeSize() {
        long size = baseSize + getExtraSize();

        if (!StringHelper.isNullOrEmpty(originalFileName)) {
            size += originalFileName.length() * 2L;
        }

        if (hasCompInfo) {
            size += compInfoSize;
        }

        int version = this.version;

        if (type == LinkDataSourceType.typeLiFE) {
            Iterator enumerator = entries.getValues().iterator();
            try {
                while (enumerator.hasNext()) {
                    DescriptorItem current = (DescriptorItem) enumerator.next();
                    if (current != null && !ValueConverter.isInstanceOf(current, ObjectBlock.class)) {
                        size += (long) current.getSize();
                    }
                }
            } finally {
                if (ValueConverter.isEnumeratorOf(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }

            size += compIdsSize;
            if (version >= 3) {
                size += 16L;
            }
            size += 8L;
        }

        if (version >= 5) {
            size += 6L + getChildDocId().length() * 2L;
        }

        if (version >= 6) {
            size += 8L;
        }

        if (version >= 7 && (type == LinkDataSourceType.typeLiFE || type == LinkDataSourceType.typeLiFD)) {
            size += 1L;
        }

        return size;
    }

    private void initPlainEntries() {
        isLibraryLink = false;

        if (entries.size() < 2) {
            addEntryUnchecked(new LongDescriptor(new ClassIdentifier(descVersionKey)));
            addEntryUnchecked(new StringBlock(new ClassIdentifier(fullPathKey), StringHelper.empty));
        } else if (entries.size() >= 6) {
            entries.removeItemByKey(elementRefKey);
            entries.removeItemByKey(libraryNameKey);
            entries.removeItemByKey(elementNameKey);
            entries.removeItemByKey(adobeStockIdKey);
        }

        addEntryUnchecked(new StringBlock(new ClassIdentifier(nameKey), StringHelper.empty));
        addEntryUnchecked(new StringBlock(new ClassIdentifier(relPathKey), StringHelper.empty));
    }

    private void initLibraryEntries() {
        isLibraryLink = true;

        if (entries.size() < 2) {
            addEntryUnchecked(new LongDescriptor(new ClassIdentifier(descVersionKey)));
            addEntryUnchecked(new StringBlock(new ClassIdentifier(fullPathKey), StringHelper.empty));
        } else if (entries.size() < 6) {
            entries.removeItemByKey(relPathKey);
            entries.removeItemByKey(nameKey);
        }

        addEntryUnchecked(new StringBlock(new ClassIdentifier(elementRefKey), StringHelper.empty));
        addEntryUnchecked(new StringBlock(new ClassIdentifier(libraryNameKey), StringHelper.empty));
        addEntryUnchecked(new StringBlock(new ClassIdentifier(elementNameKey), StringHelper.empty));
        addEntryUnchecked(new StringBlock(new ClassIdentifier(adobeStockIdKey), StringHelper.empty));
    }

    private void addEntryUnchecked(DescriptorItem item) {
        entries.addItem(item.getIdentifier().getClassName(), item);
    }

    private void initCompInfo(int compId, int originalCompId) {
        compIdEntry = new LongDescriptor(new ClassIdentifier(compIdKey));
        compIdEntry.setValue(compId);

        originalCompIdEntry = new LongDescriptor(new ClassIdentifier(originalCompIdKey));
        originalCompIdEntry.setValue(originalCompId);

        DescriptorItem[] compInfoItems = new DescriptorItem[]{compIdEntry, originalCompIdEntry};
        addEntryUnchecked(new ObjectBlock(new ClassIdentifier(compInfoKey), new ClassIdentifier(nullKey), nullCharString, compInfoItems));
    }

    private void readCompInfo(ObjectBlock compInfo) {
        LongDescriptor compId = null;
        LongDescriptor originalCompId = null;
        for (DescriptorItem item : compInfo.getItems()) {
            if (ValueConverter.isInstanceOf(item, LongDescriptor.class)) {
                // index in compInfoKeyMap: 0 = compID, 1 = originalCompID
                switch (compInfoKeyMap.indexOfKey(item.getIdentifier().getClassName())) {
                    case 0:
                        compId = (LongDescriptor) item;
                        break;
                    case 1:
                        originalCompId = (LongDescriptor) item;
                        break;
                }
            }
        }

        if (compId == null || originalCompId == null) {
            throw new ImagingException(StringHelper.concatAll(new String[]{"Invalid Link Resource DescriptorStructure ", compInfo.getClassId().getClassName()}));
        }

        compIdEntry = compId;
        originalCompIdEntry = originalCompId;
        entries.set_Item(compInfoKey, compInfo);
    }
}
