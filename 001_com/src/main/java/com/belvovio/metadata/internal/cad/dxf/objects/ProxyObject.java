/*
 * Typed object with type code 3 that holds the tags of a proxy object. Most tags are created
 * through TagFactory.create with this object and the "AcDbProxyObject" group. Three more are
 * created for the "AcDbDictionary" group. The two binary tags (310 and 311) are built directly and
 * start with empty arrays. The getters return tag values, or the tag objects for the handles and
 * graphics data.
 */
package com.belvovio.metadata.internal.cad.dxf.objects;

import com.belvovio.metadata.internal.cad.dxf.core.internal.tags.BinaryTag;
import com.belvovio.metadata.internal.cad.dxf.core.internal.tags.HandleTag;
import com.belvovio.metadata.internal.cad.dxf.core.internal.tags.Int16Tag;
import com.belvovio.metadata.internal.cad.dxf.core.internal.tags.Int32Tag;
import com.belvovio.metadata.internal.cad.dxf.core.internal.tags.ObjectTag;
import com.belvovio.metadata.internal.cad.dxf.core.internal.tags.StringTag;
import com.belvovio.metadata.internal.cad.dxf.core.internal.tags.TagFactory;
import com.belvovio.metadata.internal.cad.dxf.core.system.collections.Generic.ObjectList;

public class ProxyObject extends TypedObject {
    private final Int32Tag proxyClassId;
    private final Int32Tag proxyAppVersion;
    private final Int32Tag proxyFlags;
    private final Int16Tag proxyFlagsShort;
    private final Int32Tag proxyObjectCount;
    private HandleTag proxyOwnerHandle;
    private HandleTag proxyEntityHandle;
    private BinaryTag proxyGraphicsData;
    private final BinaryTag proxyEntityData;
    private ObjectList<StringTag> proxyObjects;
    private final Int32Tag proxyRecordCount;
    /**
     * Nothing in this class assigns it, so getProxyDataFlag returns its initial false.
     */
    private boolean proxyDataFlag;
    private ObjectList<ObjectTag> dictionaryEntries;

    public ProxyObject() {
        // Calls TypedObject.setTypeCode, which also stores the matching ObjectType name in the
        // type-name tag.
        setTypeCode(3);
        // Each call passes this object and a group name to the factory, and the result is cast to
        // the tag class expected for that group code. A mismatch between code and class would
        // raise a ClassCastException here.
        proxyClassId = (Int32Tag) TagFactory.create(90, this, "AcDbProxyObject");
        proxyAppVersion = (Int32Tag) TagFactory.create(91, this, "AcDbProxyObject");
        proxyObjectCount = (Int32Tag) TagFactory.create(93, this, "AcDbProxyObject");
        proxyOwnerHandle = (HandleTag) TagFactory.create(161, this, "AcDbProxyObject");
        proxyRecordCount = (Int32Tag) TagFactory.create(94, this, "AcDbProxyObject");
        proxyFlags = (Int32Tag) TagFactory.create(95, this, "AcDbProxyObject");
        proxyFlagsShort = (Int16Tag) TagFactory.create(70, this, "AcDbProxyObject");
        proxyObjects = new ObjectList<StringTag>();
        proxyEntityData = new BinaryTag(310, 1);
        // Set to an empty array so getProxyEntityData returns a zero-length array, not null,
        // before data is loaded.
        proxyEntityData.setData(new byte[0]);
        proxyEntityHandle = (HandleTag) TagFactory.create(162, this, "AcDbProxyObject");
        proxyGraphicsData = new BinaryTag(311, 1);
        // Also starts empty, so getProxyGraphicsData hands out a tag whose data array already
        // exists.
        proxyGraphicsData.setData(new byte[0]);
        // The returned tags are discarded, so these three dictionary tags have no field or getter
        // here.
        TagFactory.create(281, this, "AcDbDictionary");
        TagFactory.create(3, this, "AcDbDictionary");
        TagFactory.create(350, this, "AcDbDictionary");
        // Kept separate from the factory-created tags and returned by reference, so callers add
        // entries to it directly.
        dictionaryEntries = new ObjectList<ObjectTag>();
    }

    public final HandleTag getProxyEntityHandle() {
        return proxyEntityHandle;
    }

    public final BinaryTag getProxyGraphicsData() {
        return proxyGraphicsData;
    }

    public final ObjectList<ObjectTag> getDictionaryEntries() {
        return dictionaryEntries;
    }

    public final boolean getProxyDataFlag() {
        return proxyDataFlag;
    }

    public final int getProxyRecordCount() {
        return proxyRecordCount.getValue();
    }

    public final ObjectList<StringTag> getProxyObjects() {
        return proxyObjects;
    }

    public final byte[] getProxyEntityData() {
        return proxyEntityData.getData();
    }

    public final HandleTag getProxyOwnerHandle() {
        return proxyOwnerHandle;
    }

    public final int getProxyObjectCount() {
        return proxyObjectCount.getValue();
    }

    public final int getProxyClassId() {
        return proxyClassId.getValue();
    }

    public final int getProxyAppVersion() {
        return proxyAppVersion.getValue();
    }

    public final int getProxyFlags() {
        return proxyFlags.getValue();
    }

    public final short getProxyFlagsShort() {
        return proxyFlagsShort.getValue();
    }
}
