/*
 * Collects string values in the order the reader supplies them, for lookup through size and
 * getValue by index. Each value is followed by a 4-byte field that readValue skips. Only reading
 * is supported: getValueCount and write throw UnsupportedOperationException.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.BinaryReader;
import com.belvovio.metadata.internal.arabic.internal.ByteReader;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;

import java.util.ArrayList;

final class StringCollector extends AbstractReader
{
    private ArrayList<String> values = new ArrayList<String>();

    @Override
    protected final void readValue(String value, ByteReader record) throws Exception
    {
        CollectionUtil.add(values, value);
        // Skipping 4 bytes matches the size that getValueSize reports.
        record.skip(4);
    }

    @Override
    protected final int getValueCount()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    protected final int getValueSize()
    {
        return 4;
    }

    @Override
    protected final void write(BinaryReader s)
    {
        throw new UnsupportedOperationException();
    }

    final int size()
    {
        return values.size();
    }

    final String getValue(int index)
    {
        return values.get(index);
    }
}
