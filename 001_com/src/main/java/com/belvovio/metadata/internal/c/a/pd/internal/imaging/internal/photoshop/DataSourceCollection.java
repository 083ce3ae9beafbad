/*
 * Keeps an ordered array of link data sources of one type, next to a dictionary keyed by copies of
 * each source's unique id, so it can both look sources up and write them in order. Each add,
 * replace and remove updates the index and the array together so the two stay in step. writeData
 * emits the inherited header, then every source in array order, then padding. The collection's
 * type is fixed by the first source or by setType, and validateType rejects sources of any other
 * type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;

public abstract class DataSourceCollection extends ResourceBlock {
    public static final int headerSize = 4;
    public static final int recordSize = 8;

    public static final String addMissingMessage = "Cannot add the data source because the specified uniqueId is not found.";
    public static final String wrongTypeMessage = "The data source type is wrong.";

    /**
     * Keys are always copies of unique ids, so changing a source's id object later does not change
     * the stored key.
     */
    private final Dictionary2<ByteFormatter, DataSource> dataSourceIndex;
    private DataSource[] dataSources;
    private int type;

    public DataSourceCollection(DataSource[] dataSources) {
        if (dataSources == null) {
            dataSources = new DataSource[0];
        }
        this.dataSourceIndex = new Dictionary2<ByteFormatter, DataSource>();
        this.dataSources = dataSources;
        // An empty or null array leaves the type as None, so setType can still choose it later.
        this.type = dataSources.length > 0 ? dataSources[0].getType() : LinkDataSourceType.typeNone;
        for (DataSource dataSource : dataSources) {
            dataSourceIndex.set_Item(dataSource.getUniqueId().copy(), dataSource);
        }
    }

    public final boolean isEmpty() {
        return dataSources.length == 0;
    }

    @Override
    public int getSignature() {
        // '8BIM'
        return 943868237;
    }

    @Override
    public int getLength() {
        long length = 0;
        for (DataSource dataSource : dataSources) {
            // The extra 8 per source covers the long size prefix that DataSource.write puts before
            // each aligned body; for example, encoded sizes 100 and 120 give 236.
            length += dataSource.getEncodedSize() + recordSize;
        }
        return (int) length;
    }

    public final int getCount() {
        return getDataSources().length;
    }

    @Override
    public int getDataSize() {
        return headerSize;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int value) {
        // The type can be set once, from None; setting the same value again is allowed and does
        // nothing.
        if (this.type == LinkDataSourceType.typeNone) {
            this.type = value;
        } else if (this.type != value) {
            throw new ImagingException("Cannot change type of the initialized link resource.");
        }
    }

    public final DataSource[] getDataSources() {
        return dataSources;
    }

    public final DataSource findDataSource(ByteFormatter uniqueId) {
        // tryGetValue reports its result through this one-slot array; null is returned when the id
        // is absent.
        DataSource[] values = new DataSource[1];

        boolean result = dataSourceIndex.tryGetValue(uniqueId.copy(), values);
        final DataSource dataSource = values[0];

        if (result) {
            return dataSource;
        } else {
            return null;
        }
    }

    final DataSource getDataSourceAt(int index) {
        return dataSources[index];
    }

    @Override
    public void writeData(DataStream stream, int dataLength) {
        write(stream);

        for (DataSource dataSource : dataSources) {
            dataSource.write(stream);
        }

        // Padding is worked out from the stream's current position after the last source.
        AlignmentUtils.writePadding(stream, stream.getPosition());
    }

    public final void setDataSource(DataSource dataSource) {
        ByteFormatter uniqueId = dataSource.getUniqueId().copy();
        if (dataSourceIndex.containsKey(uniqueId.copy())) {
            // The new source's own id is used as the old key, so the replaced source keeps the
            // same id in both the index and the array.
            replaceDataSource(dataSource.getUniqueId().copy(), dataSource);
        } else {
            addDataSource(dataSource);
        }
    }

    public final void removeDataSource(ByteFormatter uniqueId) {
        if (!dataSourceIndex.containsKey(uniqueId.copy())) {
            throw new ImageFormatException("Cannot remove the data source because the specified uniqueId is not found.");
        }

        dataSourceIndex.removeItemByKey(uniqueId.copy());

        int newSize = dataSources.length - 1;
        DataSource[] result = new DataSource[newSize];

        int cnt = 0;
        // Walks the whole old array, one longer than the result, copying every source whose id
        // differs from the removed one.
        for (int i = 0; i <= newSize; i++) {
            DataSource current = dataSources[i];
            if (ByteFormatter.notEquals(current.getUniqueId(), uniqueId)) {
                result[cnt++] = dataSources[i];
            }
        }
        dataSources = result;
    }

    public final void addDataSource(DataSource dataSource) {
        validateType(dataSource);

        if (dataSourceIndex.containsKey(dataSource.getUniqueId().copy())) {
            // A duplicate unique id is rejected before anything changes.
            throw new ImageFormatException(addMissingMessage);
        }

        dataSourceIndex.addItem(dataSource.getUniqueId().copy(), dataSource);

        int size = dataSources.length;
        DataSource[] result = new DataSource[size + 1];
        // The new source is appended, so existing sources keep their order.
        result[size] = dataSource;
        for (int i = 0; i < size; i++) {
            result[i] = dataSources[i];
        }
        dataSources = result;
    }

    public final void replaceDataSource(ByteFormatter uniqueId, DataSource dataSource) {
        validateType(dataSource);

        if (!dataSourceIndex.containsKey(uniqueId.copy())) {
            throw new ImageFormatException(addMissingMessage);
        }

        dataSourceIndex.removeItemByKey(uniqueId.copy());
        dataSourceIndex.set_Item(dataSource.getUniqueId().copy(), dataSource);

        int size = dataSources.length;
        for (int i = 0; i < size; i++) {
            if (ByteFormatter.isEqual(dataSources[i].getUniqueId(), uniqueId)) {
                dataSources[i] = dataSource;
            }
        }
    }

    public final void addDataSources(DataSource[] dataSources) {
        if (dataSources != null) {
            // Every item is type-checked before any is added, so a wrong type leaves the
            // collection untouched; a duplicate id can still fail partway through.
            for (DataSource item : dataSources) {
                validateType(item);
            }
            for (DataSource item : dataSources) {
                addDataSource(item);
            }
        }
    }

    private void validateType(DataSource dataSource) {
        if (type != dataSource.getType()) {
            throw new ImageFormatException(wrongTypeMessage);
        }
    }
}
