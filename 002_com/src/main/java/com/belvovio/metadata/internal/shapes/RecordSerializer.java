package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.common.binary.ByteConverter;

import java.util.ArrayList;

class RecordSerializer {
    private RecordSource source ;
    private ObjectEntry entry ;
    private ObjectField item ;
    propertyStore data;
    RecordList records;

    /**
     * The records and data references are read once here, and the size and write methods use these
     * copies.
     */
    RecordSerializer(RecordSource src, ObjectField  obj){
        source = src;
        entry = src.rootEntry;

        item = obj;
        records = obj.entries;
        data = obj.link;
    }

    private int sizeOfRecords() {
        int count = 0;

        if(records == null)
            return count;

        for (RecordItem record : (Iterable<RecordItem>) records) {
            int size = sizeOfRecord(record);
            count += size;
        }

        return count;
    }

    private int sizeOfList(RecordList list) {
        int count = 0;

        if(list == null)
            return count;

        for (RecordItem record : (Iterable<RecordItem>) list) {
            int size = sizeOfRecord(record);
            count += size;
        }

        return count;
    }

    private int sizeOfTable() {
        int count = 0;

        if(data.items == null)
            return 0;

        for (RecordItem record : (Iterable<RecordItem>) data.items) {
            int size = sizeOfRecord(record);
            count += size;
        }

        return count;
    }

    // Encoded size of a record, chosen by its kind
    private int sizeOfRecord(RecordItem record) {
        switch (record.getKind()) {
            case 0:
                return 6;
            case 1:
                return 6 * 2;
            case 2:
                return 6 + StringDecoder.encodedLength(record.getString());
            case 3:
                return 12;
            case 4:
                return 4;
            case 5:
                return 6;
            case 7:
                return 6;
            // writeRecords writes nothing for kinds not listed, though 4 bytes are counted for
            // them here.
            default:
                return 4;
        }
    }


    /**
     * The buffer must be sized by the size method for the same list; pos only advances by each
     * writer's returned length.
     */
    void writeRecords(byte[] buffer, RecordList records)
    {
        int pos = 0;

        for(RecordItem record: (Iterable<RecordItem>) records)
            switch (record.getKind()) {
                case 0:
                    pos += writeBooleanRecord(buffer, pos, record.getBoolean());
                    break;
                case 1:
                    pos += writeDoubleRecord(buffer, pos, record.getDouble());
                    break;
                case 2:
                    pos += writeStringRecord(buffer, pos, record.getString());
                    break;
                case 3:
                    pos += writeBoundsRecord(buffer, pos, record.getBounds());
                    break;
                case 4:
                    pos += writeNopRecord(buffer, pos);
                    break;
                case 5:
                    pos += writeSignedByteRecord(buffer, pos, record.getByte());
                    break;
                case 7:
                    pos += writeShortRecord(buffer, pos, record.getShort());
                    break;
            }
    }

    void write(RecordOutput output) throws Exception {
        PictureWriter w1 = new PictureWriter(item);
        w1.write(output);

        GroupWriter w2 = new GroupWriter(item.groupIndex);
        w2.write(output);

        // Complex items write their link and sub-items and return, so records and the table are
        // never written for them.
        if(item.isComplex())
        {
            LinkWriter w3 = new LinkWriter(this.item);
            w3.write(output);

            for(TextPropertiesItem subItem:(ArrayList<TextPropertiesItem>) item.subItems)
            {
                SubItemWriter w4 = new SubItemWriter(subItem);
                w4.write(output);
            }

            return;
        }

        NumericInfo numeric = null;

        if(item.hasLink()) {
            // Without data items the records are written and the method returns early, so
            // writeTable is skipped.
            if((data == null) || (data.items == null)) {
                if((records != null) && (records.getCount() > 0)) {
                    byte[] buffer = new byte[sizeOfRecords()];
                    writeRecords(buffer, records);
                    output.write(buffer);
                }

                return;
            }
            else {
                if(data != null) {
                    byte[] buffer = new byte[sizeOfTable()];
                    writeRecords(buffer, data.items);
                    output.write(buffer);
                }

                // This numeric block runs only when there is no table, so writeTable later writes
                // nothing on this path.
                if(data.table == null) {
                    numeric = data.numeric;
                    NumericWriter nw = new NumericWriter(numeric);
                    nw.write(output);

                    RecordList list = new RecordList();
                    double value = numeric.value;
                    if(numeric.kind == 0)
                    {
                        list.addDouble(numeric.x);
                        list.addDouble(numeric.y);
                        list.addDouble(value);
                        list.addAll(records);
                    }
                    else {
                        list.addInt(numeric.first);
                        list.addInt(numeric.second);
                        // Values in short range are stored as a 6-byte short record, with any
                        // fraction dropped by the cast: 100.0 becomes a short record, while
                        // 40000.0 becomes a 12-byte double record.
                        if((value >= -32768) && (value <= 32767))
                            list.addShort((short)value);
                        else
                            list.addDouble(value);

                        list.addAll(records);
                    }

                    byte[] temp = new byte[sizeOfList(list)];
                    writeRecords(temp, list);
                    output.write(temp);
                }
            }
        }
        else {
            // With no records nothing further is written, even when a link target exists.
            if(records == null)
                return;

            if(item.hasLinkTarget())
            {
                byte[] buffer = new byte[sizeOfTable()];
                writeRecords(buffer, data.items);
                output.write(buffer);
            }
            else {
                byte[] buffer = new byte[sizeOfRecords()];
                writeRecords(buffer, records);
                output.write(buffer);
            }
        }
        writeTable(output);
    }

    private void writeTable(RecordOutput output) throws Exception {
        if((data == null) || (data.table == null)) {
            return;
        }
        // Each entry is cast to short. For example, 3 entries give a size of 6 and a buffer of 10
        // bytes.
        int count = data.table.count();
        int size = count*2;
        int start = 0;
        byte[] buffer = new byte[4+count*2];

        buffer[start++] = (byte)0xd9;
        buffer[start++] = 0x00;
        System.arraycopy(ByteConverter.toBytes((short)size), 0, buffer, start, 2);

        start+=2;

        for(int i=0; i<count; i++)
        {
            short value = (short)data.table.valueAt(i);
            System.arraycopy(ByteConverter.toBytes(value), 0, buffer, start, 2);
            start+=2;
        }

        output.write(buffer);
    }

    static int writeSignedByteRecord(byte[] buffer, int pos, byte value) {
        int start = pos;
        buffer[pos++] = (byte)0xcb;
        buffer[pos++] = 0x00;

        buffer[pos++] = (byte)2; //size;
        buffer[pos++] = 0x00;
        buffer[pos++] = (byte)value;
        buffer[pos++] = 0x00;

        return pos - start;
    }

    static int writeNopRecord(byte[] buffer, int pos) {
        int start = pos;

        buffer[pos++] = (byte)0xcf;
        buffer[pos++] = 0x00;
        buffer[pos++] = 0x00; //size
        buffer[pos++] = 0x00; //size

        return pos - start;
    }

    /**
     * The size field at start+2 is filled in after the string is encoded, so these two bytes are
     * skipped for now.
     */
    static int writeStringRecord(byte[] buffer, int pos, String value)  {
        int start = pos;
        int extra = 0;
        buffer[pos++] = (byte)0xcd;
        buffer[pos++] = 0x00;
        pos += 2;

        // The length field holds the character count cast to short, while the size field holds 2
        // plus the encoded byte count, so the two can differ.
        short length = (short)(value == null? 0: value.length());

        System.arraycopy(ByteConverter.toBytes(length), 0, buffer, pos, 2);
        pos+=2;

        // For a null or empty string the record takes 7 bytes: 4 header bytes, a zero length and
        // one zero byte left from array initialization. The size field of 3 counts the length plus
        // that byte, so the buffer must have room for it.
        if((value == null) || value.equals(""))
        {
            short size = 3;
            System.arraycopy(ByteConverter.toBytes(size), 0, buffer, start + 2, 2);
            extra+=1;
        }
        else {
            int size = StringDecoder.writeEncoded(buffer, pos, value);
            System.arraycopy(ByteConverter.toBytes((short) (2 + size)), 0, buffer, start + 2, 2);
            pos+=size;
        }

        return pos - start + extra;
    }

    static int writeDoubleRecord(byte[] buffer, int pos, double value) {
        int start = pos;
        buffer[pos++] = (byte)0xc9;
        buffer[pos++] = 0x00;
        buffer[pos++] = 8; //size
        buffer[pos++] = 0x00;

        System.arraycopy(ByteConverter.toBytes(value), 0, buffer, pos, 8);
        pos += 8;

        return pos - start;
    }

    static int writeShortRecord(byte[] buffer, int pos, short value)
    {
        int start = pos;
        buffer[pos++] = (byte)0xcc;
        buffer[pos++] = 0x00;

        buffer[pos++] = 2; //size
        buffer[pos++] = 0x00;

        System.arraycopy(ByteConverter.toBytes(value), 0, buffer, pos, 2);
        pos += 2;

        return pos - start;
    }

    static int writeBooleanRecord(byte[] buffer, int pos, boolean value) {
        int start = pos;
        buffer[pos++] = (byte)0xca;
        buffer[pos++] = 0x00;

        buffer[pos++] = 2; //size
        buffer[pos++] = 0x00;
        buffer[pos++] = (byte)(value? 1: 0);
        buffer[pos++] = 0x00;

        return pos - start;
    }

    static int writeByteRecord(byte[] buffer, int pos, byte value)
    {
        int start = pos;
        buffer[pos++] = (byte)0xcb;
        buffer[pos++] = 0x00;

        buffer[pos++] = 2; //size
        buffer[pos++] = 0x00;
        buffer[pos++] = value;
        buffer[pos++] = 0x00;

        return pos - start;
    }

    /**
     * Left and top take two bytes each, and right, bottom, width and height keep only their low
     * byte, giving the 12 bytes counted for kind 3.
     */
    static int writeBoundsRecord(byte[] buffer, int pos, Dimensions bounds) {
        int index = pos;

        buffer[pos++] = (byte)0xce;
        buffer[pos++] = 0x00;

        buffer[pos++] = 8; //size
        buffer[pos++] = 0x00;

        System.arraycopy(ByteConverter.toBytes(bounds.left()), 0, buffer, pos, 2);
        System.arraycopy(ByteConverter.toBytes(bounds.top()), 0, buffer, pos+2, 2);
        pos+=4;

        buffer[pos++] = (byte)bounds.right();
        buffer[pos++] = (byte)bounds.bottom();
        buffer[pos++] = (byte)bounds.width();
        buffer[pos++] = (byte)bounds.height();

        return pos - index;
    }
}
