/*
 * Builds a record of type 27 holding a 2-byte entry count followed by 6 bytes per entry: row,
 * start column and end column. Entries go through a BiMap built with EntryComparer and are written
 * in the order its values come back.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.common.system.ByteConverter;
import com.belvovio.metadata.internal.shapes.common.system.collections.BiMap;

class SortedEntryTableRecord
  extends BiffRecord
{
  SortedEntryTableRecord()
  {
    setType(27);
  }
  
  void writeSortedEntries(EntryCollection entryCollection)
  {
    int count = entryCollection.getCount();
    
    // Three entries give 2 + 18 = 20 bytes.
    setSize((short)(2 + 6 * count));
    data = new byte[getSize()];
    
    System.arraycopy(ByteConverter.getBytes(count), 0, data, 0, 2);
    
    BiMap bimap = new BiMap<>(new EntryComparer());
    
    for (int i = 0; i < count; i++)
    {
      EntryItem item = entryCollection.getItem(i);
      bimap.put(item, item);
    }
    int i = 0;
    for (EntryItem item : (Iterable<EntryItem>) bimap.getValues())
    {
      // Entry i occupies offsets 6i+2 through 6i+7, so its fields never overlap the next entry.
      System.arraycopy(ByteConverter.getBytes(item.getRow()), 0, data, 6 * i + 2, 2);
      System.arraycopy(ByteConverter.getBytes(item.getStartColumn()), 0, data, 6 * i + 4, 2);
      System.arraycopy(ByteConverter.getBytes(item.getEndColumn()), 0, data, 6 * i + 6, 2);
      i++;
    }
  }
}
