/*
 * Serializes a SectionList into a record of type 508. The record holds the section count followed
 * by the secondary and primary names as nullable strings.
 */
package com.belvovio.metadata.internal.formats.spreadsheet.shapes;

import com.belvovio.metadata.internal.formats.spreadsheet.shapes.platform.system.ByteConverter;

class SectionListRecord
        extends RecordBase
{
    SectionListRecord(SectionList sectionList) throws Exception
    {
        this.recordType = 508;
        // Each name takes 4 bytes plus two per char, or just 4 when null. For example, primary
        // "AB" with no secondary gives 4 + 8 + 4 = 16.
        int size = 4;
        if (sectionList.getPrimaryName() != null)
        {
            size += 4 + (sectionList.getPrimaryName().length() * 2);
        }
        else
        {
            size += 4;
        }

        if (sectionList.getSecondaryName() != null)
        {
            size += 4 + (sectionList.getSecondaryName().length() * 2);
        }
        else
        {
            size += 4;
        }

        this.bytes = new byte[size];
        byte NULL_REF = -1;
        byte[] NULL_REF_CONTENT = new byte[] { NULL_REF, NULL_REF, NULL_REF, NULL_REF };
        int v = sectionList.getCount();
        System.arraycopy(ByteConverter.getBytes(v), 0, this.bytes, 0, 4);
        int pos = 4;
        // The secondary name is written before the primary name. Sizing adds the two in the other
        // order, but only their sum matters.
        pos = RecordUtil.writeNullableString(this.bytes, pos, sectionList.getSecondaryName());
        pos = RecordUtil.writeNullableString(this.bytes, pos, sectionList.getPrimaryName());
    }
}
