/*
 * Turns one DataRecord into a RecordValues by matching the column names given at construction
 * against a fixed table of six names. For each column, fieldIndexMap yields a case number that
 * picks a setter. The value is then read from the record at that column's position, as text or as
 * a number. Any name whose index is not 0 through 5 is skipped.
 */
package com.aspose.messages;

final class TypedValueReader implements RecordMapper
{
    TypedValueReader(final String[] fields)
    {
        this.fields = fields;
    }
    
    public final RecordValues readValues(final DataRecord reader)
    {
        final RecordValues results = new RecordValues();
        // Starting at 1 means the name at position 0 is never looked up and that column of the
        // record is never read.
        for (int i = 1; i < this.fields.length; ++i)
        {
            switch (TypedValueReader.fieldIndexMap.getIndex(this.fields[i]))
            {
                case 0:
                {
                    results.setText1(reader.getText(i));
                    break;
                }
                case 1:
                {
                    results.setText2(reader.getText(i));
                    break;
                }
                // Case 2 fills Text4 and case 4 fills Text3, so the case order does not follow the
                // setter numbering.
                case 2:
                {
                    results.setText4(reader.getText(i));
                    break;
                }
                case 3:
                {
                    results.setNumber1(reader.getNumber(i));
                    break;
                }
                case 4:
                {
                    results.setText3(reader.getText(i));
                    break;
                }
                case 5:
                {
                    results.setNumber2(reader.getNumber(i));
                    break;
                }
                default:
                {
                    continue;
                }
            }
        }
        return results;
    }
    
    @Override
    public Object read(final DataRecord reader) {
        return this.readValues(reader);
    }
    
    private final String[] fields;
    private static final com.aspose.tasks.private_.util.StringSwitchMap fieldIndexMap;
    
    static {
        fieldIndexMap = new com.aspose.tasks.private_.util.StringSwitchMap(ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}));
    }
}
