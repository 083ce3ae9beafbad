/*
 * Holds one entry of a link resource and serialises it as a length-prefixed, padded record.
 * Descriptor entries live in the items map. The constructor always adds compInfo and, for type 2,
 * the default file-link items. write emits, in order: the record length, the type name, the
 * version, the unique id, the name and path strings, the body size, an optional compInfo list, the
 * subclass body from writeBody, and the version-gated optional fields. It then zero-pads to the
 * end computed from getRecordSize. Subclasses override getBodySize and writeBody, and
 * getRecordSize must count every byte those and write produce.
 */
package com.belvovio.metadata.internal.c.a.i.internal.animation;

import com.belvovio.metadata.internal.shaded.engine.imaging.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteString;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.ClassDescriptor;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.IntItem;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.StringItem;
import com.belvovio.metadata.internal.shaded.engine.imaging.system.TypeNameHelper;
import com.belvovio.metadata.internal.shaded.engine.imaging.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.shaded.engine.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.imaging.internal.pixelformat.ContainerUtil;
import com.belvovio.metadata.internal.imaging.pixels.BitConverter;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.streams2.OffsetStream;

import java.util.Iterator;

/// <summary>
/// A data source entry of a link resource.
/// </summary>
@SuppressWarnings("UnusedDeclaration")
public abstract class LinkDataSource
{
    private static final ObjectList<String> knownKeys = new ObjectList<String>();

    /**
     * Keyed by each entry's key string. getItem, writeElementList and getRecordSize all look
     * entries up here, and FileLinkData reads its name and path values from it.
     */
    public final ItemMap<String, DescriptorEntry> items = new ItemMap<String, DescriptorEntry>(10);

    private final int type;

    /**
     * Set to 7 by the first constructor. It decides which optional getters are allowed and which
     * fields write and getRecordSize include.
     */
    private int version;

    private String fileName;

    private String fullPath;
    private String relativePath;
    /**
     * Left false by the constructors. While false, write emits only a 0 flag byte and no compInfo
     * list.
     */
    private boolean hasCompInfo;
    private IntItem compId;
    private IntItem originalCompId;
    private String childDocId;
    private double assetModTime;
    private boolean assetLocked;
    private boolean libraryLink;
    private final ByteString uniqueId = new ByteString();

    private static final StringIndexMap compIdKeys;

    static
    {
        knownKeys.addItem("elementRef");
        knownKeys.addItem("libraryName");
        knownKeys.addItem("elementName");
        knownKeys.addItem("adobeStockId");
        compIdKeys = new StringIndexMap("compID", "originalCompID");
    }

    public LinkDataSource(int type)
    {
        this.type = type;
        this.version = 7;
        this.hasCompInfo = false;
        this.fileName = StringHelper.empty;
        this.childDocId = StringHelper.empty;
        // This runs before the type switch, so compInfo is the only entry when initDefaultItems
        // checks items.size().
        this.initCompInfo(0, 0);

        // Types 0 and 1 keep just compInfo, type 2 adds the default file-link items, and type 3 or
        // any other value throws.
        switch (type)
        {
            case 0:
            case 1:
                break;

            case 2:
                this.initDefaultItems();
                break;

            case 3:
                throw new NotSupportedException("liFA type of link data source is not implemented.");

            default:
                throw new ArgumentException2("type", StringHelper.format("Unexpected value '{0}': only liFD, liFE, liFA are supported "
                        , TypeNameHelper.toString(LinkType.class, type)
                ));
        }
    }

    public LinkDataSource(int type, int version, ByteString uniqueId, String fileName, String fullPath, String relativePath)
    {
        // Delegating first sets up the defaults and items, and the assignments after it override
        // the version and paths. The given id goes through copyTo into this instance's own
        // ByteString.
        this(type);
        this.version = version;
        uniqueId.copyTo(this.uniqueId);
        this.fileName = fileName;
        this.fullPath = fullPath;
        this.relativePath = relativePath;
    }

    /// <summary>
    /// Gets the type of the data source.
    /// </summary>
    public final int getType()
    {
        return type;
    }

    /**
     * LinkResourceBlock indexes sources by this value, so a type-0 source throws as soon as it is
     * put into one.
     */
    public final ByteString getUniqueId()
    {
        if (this.type == 0)
        {
            throw new ImageFormatException("You cannot access UniqueId property, it is unavailable for empty data source");
        }

        return this.uniqueId;
    }

    public final int getVersion()
    {
        return this.version;
    }

    /**
     * writeOptionalFields and getRecordSize also call these gated getters. A version of 5 or more
     * on a type other than 1 or 2 therefore makes them throw too.
     */
    public final String getChildDocId()
    {
        if ((this.type != 2 && this.type != 1) || this.version < 5)
        {
            throw new ImageFormatException("You cannot access ChildDocId property, it is available only for liFE or liFE data source with version 5 or greater");
        }

        return this.childDocId;
    }

    public final double getAssetModTime()
    {
        if ((this.type != 2 && this.type != 1) || this.version < 6)
        {
            throw new ImageFormatException("You cannot access AssetModTime property, it is available only for liFE or liFE data source with version 6 or greater");
        }

        return this.assetModTime;
    }

    public final boolean isAssetLocked()
    {
        if ((this.type != 2 && this.type != 1) || this.version < 7)
        {
            throw new ImageFormatException("You cannot access AssetLockedState property, it is available only for liFE or liFE data source with version 7");
        }

        return this.assetLocked;
    }

    public final boolean isLibraryLink()
    {
        return this.libraryLink;
    }

    /**
     * This is the record size rounded by BoxCodec.alignedLength. LinkResourceBlock adds 8 to it
     * for each source when it sizes the resource.
     */
    public final long getPaddedSize()
    {
        return BoxCodec.alignedLength(this.getRecordSize());
    }

    public int getBodySize()
    {
        return 0;
    }

    final DescriptorEntry getItem(String key)
    {
        return this.items.get_Item(key);
    }

    public final void write(OffsetStream g)
    {
        long start = g.getPosition();
        long recordSize = getRecordSize();
        // recordSize does not include the int64 length written first, hence the + 8.
        // BoxCodec.paddingLength is then added to find where the record must end.
        long end = start + recordSize + 8 + BoxCodec.paddingLength(recordSize);

        int type = this.type;

        g.write(BitConverter.getBytesInt64(recordSize));

        ContainerUtil.writePaddedPascalString(g, TypeNameHelper.toString(LinkType.class, type), 4);

        g.write(BitConverter.getBytesInt32(this.version));

        ContainerUtil.writePascalString(g, this.uniqueId.toString());

        // The name gets a trailing NUL, the same string getRecordSize measures.
        ContainerUtil.writeUnicodeString(g, StringHelper.concatObjects(this.fileName, '\0'));
        ContainerUtil.writePaddedPascalString(g, this.fullPath, 4);
        ContainerUtil.writePaddedPascalString(g, this.relativePath, 4);

        // The body size comes from the subclass: 0 by default, or the byte array length in
        // RawLinkData.
        g.write(BitConverter.getBytesInt64(this.getBodySize()));

        g.writeByte(this.hasCompInfo ? (byte)1 : 0);

        if (this.hasCompInfo)
        {
            this.writeElementList(g, "null", "compInfo");
        }

        // Only types 1 and 2 get a body and the version-gated fields, while type 0 reaches the
        // default branch and throws.
        switch (type)
        {
            case 1:
            case 2:
                this.writeBody(g);
                this.writeOptionalFields(g);
                break;

            case 3:
                g.write(BitConverter.getBytesInt64(0));
                break;

            default:
                throw new ArgumentException2("type", StringHelper.format("Unexpected value '{0}': only liFD, liFE, liFA are supported "
                        , TypeNameHelper.toString(LinkType.class, type)
                ));
        }

        // Zero bytes fill the gap up to end. If more bytes were written than getRecordSize
        // counted, the length is negative and the array allocation throws.
        g.write(new byte[(int)(end - g.getPosition())]);
    }

    /**
     * The subclass hook: FileLinkData writes its descriptor list, date and size here, and
     * RawLinkData writes its bytes.
     */
    public void writeBody(OffsetStream g)
    {
    }

    /**
     * The order and gates must match getRecordSize. Version 7 writes the child doc id, a double
     * and a lock byte, while version 4 writes none of them.
     */
    public final void writeOptionalFields(OffsetStream g)
    {
        int v = this.version;

        if (v >= 5)
        {
            ContainerUtil.writeUnicodeString(g, StringHelper.concatObjects(this.getChildDocId(), '\0'));
        }

        if (v >= 6)
        {
            g.write(BitConverter.getBytesDouble(this.getAssetModTime()));
        }

        if (v >= 7)
        {
            g.writeByte(this.isAssetLocked() ? (byte)1 : 0);
        }
    }

    /**
     * Keys are written in the order given, and each must name an entry in items.
     */
    public final void writeElementList(OffsetStream g, String classId, String...keys)
    {
        g.write(BitConverter.getBytesInt32(16)); // Descriptor version

        ContainerUtil.writeUnicodeString(g, "\0");

        // Descriptor structure
        ClassIdentifier aClass = new ClassIdentifier(classId);
        aClass.write(g);

        // Number of items
        g.write(BitConverter.getBytesInt32(keys.length));

        String key;
        for (String key1: keys)
        {
            key = key1;
            // Each entry serialises itself, so the list's byte count is the sum of the entries'
            // getSize values.
            this.getItem(key).write(g);
        }
    }

    /**
     * write pads up to the end derived from this value, so the count must agree byte for byte with
     * what write produces.
     */
    public final long getRecordSize()
    {
        long size = (long)61 + this.getBodySize();

        size += ContainerUtil.getUnicodeStringSize(StringHelper.concatObjects(this.fileName, '\0'));

        size++;

        DescriptorEntry[] compInfoItem = {null};

        // compInfo is counted only when the flag is set and the entry exists, mirroring write's
        // conditional list.
        if (this.hasCompInfo && this.items.tryGetValue("compInfo", compInfoItem))
        {
            size += 16 + 6 + compInfoItem[0].getSize();
        }

        int v = this.version;

        // Type 2 counts the FileLinkData body: the list of all items except compInfo, the 16-byte
        // date from version 3, and the 8-byte file size.
        if (this.type == 2)
        {
            size += 34;

            Iterator iterator = this.items.getValues().createIterator();
            while (iterator.hasNext())
            {
                DescriptorEntry pair = (DescriptorEntry) iterator.next();
                // Skipping compInfo mirrors the filter in FileLinkData.writeBody.
                if (pair != null && !"compInfo".equals(pair.getKey().getValue()))
                {
                    size += pair.getSize();
                }
            }

            if (v >= 3)
            {
                size += 16;
            }

            size += 8;
        }

        // For example, version 7 adds the child doc id string size, then 8, then 1, the same
        // fields writeOptionalFields writes.
        if (v >= 5)
        {
            size += ContainerUtil.getUnicodeStringSize(StringHelper.concatObjects(this.getChildDocId(), '\0'));
        }

        if (v >= 6)
        {
            size += 8;
        }

        if (v >= 7)
        {
            size += 1;
        }

        return size;
    }

    @SuppressWarnings("PointlessBooleanExpression")
    private void initDefaultItems()
    {
        this.libraryLink = 0 != 0; // False is the default.

        // A fresh instance holds only compInfo, so it takes this branch and ends with five entries
        // after the two additions below.
        if (this.items.size() < 2)
        {
            this.addItem(new IntItem(new ClassIdentifier("descVersion")));
            this.addItem(new StringItem(new ClassIdentifier("fullPath"), StringHelper.empty));
        }
        else if (this.items.size() >= 6)
        {
            // A map of six or more entries loses its library-link keys before the name and path
            // entries are added.
            this.items.removeItemByKey("elementRef");
            this.items.removeItemByKey("libraryName");
            this.items.removeItemByKey("elementName");
            this.items.removeItemByKey("adobeStockId");
        }

        this.addItem(new StringItem(new ClassIdentifier("Nm  "), StringHelper.empty));
        this.addItem(new StringItem(new ClassIdentifier("relPath"), StringHelper.empty));
    }

    /**
     * The entry is keyed by its own key value, which is the string getItem and getRecordSize
     * compare against.
     */
    private void addItem(DescriptorEntry item)
    {
        this.items.addItem(item.getKey().getValue(), item);
    }

    /**
     *  Adds the "compInfo" descriptor holding the current and original component IDs.
     */
    private void initCompInfo(int compID, int originalCompID)
    {
        // compId and originalCompId keep the IntItems that are passed into the compInfo
        // descriptor. The constructor calls this with 0 and 0.
        this.compId = new IntItem(new ClassIdentifier("compID"));
        this.compId.setValue(compID);
        this.originalCompId = new IntItem(new ClassIdentifier("originalCompID"));
        this.originalCompId.setValue(originalCompID);

        DescriptorEntry[] items = { this.compId, this.originalCompId };
        this.addItem(new ClassDescriptor(new ClassIdentifier("compInfo"), new ClassIdentifier("null"), "\0", items));
    }
}
