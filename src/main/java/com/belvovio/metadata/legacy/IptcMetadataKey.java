/*
 * Identifies one IPTC tag by its data set number and tag id, and derives its string key from them
 * once, at construction.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;

@Deprecated
public final class IptcMetadataKey extends MetadataKey {
    private int dataSet;
    private int tagId;

    public IptcMetadataKey(int dataSetNumber, int tagId) {
        // The 3 is the same value IptcDataSetCollection passes to its own base constructor.
        super(3);
        setDataSet(dataSetNumber);
        setTagId(tagId);
        // The name uses the same "{0}:{1}" pattern as IptcMetadata keys, so (2, 120) gives "2:120"
        // and matches there.
        setKeyChecked(StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "{0}:{1}", dataSetNumber, tagId));
    }

    public final int getDataSet() {
        return dataSet;
    }

    /**
     * Both setters are private, so the fields cannot drift from the key built in the constructor.
     */
    private void setDataSet(int value) {
        dataSet = value;
    }

    public final int getTagId() {
        return tagId;
    }

    private void setTagId(int value) {
        tagId = value;
    }

    /**
     * Package-level factory with the same result as calling the constructor.
     */
    static IptcMetadataKey create(int dataSetNumber, int tagId) {
        return new IptcMetadataKey(dataSetNumber, tagId);
    }
}
