/*
 * Shared parsing for layout tables. read takes the header at the table start and loads the script
 * and feature lists. It then passes the lookup-list offset to the subclass's readBody and runs the
 * base table read last.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.bundled.vendor.core.internal.ValueConversions.ObjectConverter;

abstract class LayoutTableBase extends FontTable
{
    protected float version;
    protected ScriptList scriptList;
    protected CoverageTable featureList;
    /**
     * True only after every step in read completes without one of the caught parse exceptions.
     */
    protected boolean parsed = false;

    LayoutTableBase(FontSource source, long offset, long length, long maxLength)
    {
        super(source, offset, length, maxLength);
    }

    @Override
    void read(BinaryReader reader)
    {
        reader.seek(ObjectConverter.objectToLong(getOffset(), 10));

        try
        {
            version = reader.readFixed16Dot16();

            // The three 16-bit offsets follow the 32-bit version directly, so they must be read in
            // this order.
            int scriptListOffset = reader.readUInt16();
            int featureListOffset = reader.readUInt16();
            int lookupListOffset = reader.readUInt16();

            // The list offsets are relative to the table start, so a table at 1000 with a
            // scriptListOffset of 10 puts the script list at 1010.
            scriptList = FontObject.readObject(new ScriptList(ObjectConverter.objectToLong(ObjectConverter.objectToUnsignedInt(Long.valueOf(getOffset()), 10) + ObjectConverter.objectToUnsignedInt(scriptListOffset, 8), 10)), reader);
            featureList = FontObject.readObject(new CoverageTable(ObjectConverter.objectToLong(ObjectConverter.objectToUnsignedInt(Long.valueOf(getOffset()), 10) + ObjectConverter.objectToUnsignedInt(featureListOffset, 8), 10)), reader);

            readBody(lookupListOffset, reader);
            super.read(reader);
            // parsed is set last, so any earlier failure leaves it false.
            parsed = true;
        }
        catch (TableParseException | TableFormatException | InvalidFontDataException ex)
        {
            // A malformed table is left unparsed.
        }
        catch (RuntimeException re) {
        	// Other runtime exceptions reach the caller, and parsed stays false.
        	throw re;
        }
    }

    abstract void readBody(int offset, BinaryReader reader);
}
