/*
 * Serializes a ChartData and a caller-supplied position into one binary record of type 280. The
 * record has a 32-byte fixed header and then a tail of optional strings. The constructor works in
 * two passes over the same conditions. The first pass sizes the array. The second packs the header
 * (the int v, the byte rotate, and the ints flag and layoutFlags) and appends the strings in the
 * same order they were counted.
 */
package com.belvovio.metadata.internal.formats.spreadsheet.shapes;

import com.belvovio.metadata.internal.formats.spreadsheet.shapes.platform.system.ByteConverter;

class ChartDataRecord
        extends RecordBase
{
    ChartDataRecord(ChartData data, int position) throws Exception
    {
        this.recordType = 280;
        // The header is 32 bytes, and each string that will be written adds a 4-byte slot plus two
        // bytes per char. For example, with only name "Sales" and title "Q1" set, the length is 32
        // + (4 + 10) + (4 + 4) = 54. Each condition here must stay identical to its twin in the
        // writing pass, or the array ends up the wrong size for the tail.
        int length = 32;
        byte NULL_REF = -1;
        byte[] NULL_REF_CONTENT = new byte[] { NULL_REF, NULL_REF, NULL_REF, NULL_REF };
        // Name, caption, format, caption suffix and format text count whenever they are non-null,
        // so an empty one still costs 4 bytes.
        if (data.fields.name != null)
        {
            length += 4 + (data.fields.name.length() * 2);
        }

        if (data.fields.caption != null)
        {
            length += 4 + (data.fields.caption.length() * 2);
        }

        // Style name and title count only when non-empty, which matches the absence bits 64 and
        // 128 set in layoutFlags below.
        if (data.getStyleName() != null && data.getStyleName().length() != 0)
        {
            length += 4 + (data.getStyleName().length() * 2);
        }

        if (data.getTitle() != null && data.getTitle().length() != 0)
        {
            length += 4 + (data.getTitle().length() * 2);
        }

        // The value name is included only while needsRecalc is true. The same test is repeated for
        // flag bit 4194304 and in the writing pass.
        if (data.needsRecalc && (data.getValueName() != null))
        {
            length += 4 + (data.getValueName().length() * 2);
        }

        if (data.getFormat() != null)
        {
            length += 4 + (data.getFormat().length() * 2);
        }

        if (data.getCaptionSuffix() != null)
        {
            length += 4 + (data.getCaptionSuffix().length() * 2);
        }

        if (data.getFormatText() != null)
        {
            length += 4 + (data.getFormatText().length() * 2);
        }

        this.bytes = new byte[length];
        // v ends up in bytes 0-3. kind then replaces byte 0 and rotate replaces byte 3, so those
        // two bytes of v's conversion are discarded.
        int v = 0;
        byte rotate = 0;
        int flag = 0;
        int layoutFlags = 0;
        if (data.isFilterActive())
        {
            v |= 256;
        }

        if (data.refreshOnLoad)
        {
            v |= 512;
        }

        if (!data.isShowGridlines())
        {
            v |= 1024;
        }

        if (!data.isShowHeaders())
        {
            v |= 1048576;
        }

        if (data.isDefaultStyle())
        {
            v |= 2097152;
        }

        if (data.isShowErrorValues())
        {
            v |= 4194304;
        }

        if (!data.isShowEmptyCols())
        {
            v |= 8388608;
        }

        // The cast keeps only the low 8 bits of stepSize. A stepSize that uses bit 128 cannot be
        // told apart from the drill-disallowed bit.
        rotate = (byte)(rotate | data.stepSize);
        if (!data.isAllowDrill())
        {
            rotate = (byte)(rotate | 128);
        }

        if (data.isShowPageNames())
        {
            flag |= 4;
        }

        if (data.isShowDataOnRows())
        {
            flag |= 8;
        }

        if (data.isEnableEditing())
        {
            flag |= 16;
        }

        if (data.isFitToPage())
        {
            flag |= 32;
        }

        if (data.isPrintTitles())
        {
            flag |= 64;
        }

        if (data.isShowFieldList())
        {
            flag |= 128;
        }

        if (data.isCompactLayout())
        {
            flag |= 256;
        }

        if (data.isShowCaptions())
        {
            flag |= 512;
        }

        if (data.isAutoSortEnabled())
        {
            flag |= 1024;
        }

        // Only sort order 1 sets 2048. Every other value leaves the bit clear.
        if (data.getSortOrder() == 1)
        {
            flag |= 2048;
        }

        if (data.isShowRowTotals())
        {
            flag |= 4096;
        }

        if (data.isShowRowHeaders())
        {
            flag |= 8192;
        }

        if (data.isShowColHeaders())
        {
            flag |= 16384;
        }

        if (data.isAutoSize())
        {
            flag |= 32768;
        }

        if (data.isShowTitle())
        {
            flag |= 131072;
        }

        if (data.isShowDrillIndicators())
        {
            flag |= 262144;
        }

        // bits 19-23 and 30 of flag, computed but not used
        int bit19 = ((flag & 0xf0000) >> 16 & 8) != 0 ? 1 : 0;
        int bit20 = ((flag & 0xf00000) >> 20 & 1) != 0 ? 1 : 0;
        int bit21 = ((flag & 0xf00000) >> 20 & 2) != 0 ? 1 : 0;
        int bit22 = ((flag & 0xf00000) >> 20 & 4) != 0 ? 1 : 0;
        int bit23 = ((flag & 0xf00000) >> 20 & 8) != 0 ? 1 : 0;
        int bit30 = ((flag & 0xf0000000L) >> 28 & 4L) != 0L ? 1 : 0;
        // These three bits are added after the view-option bits and mark which optional strings
        // follow in the tail.
        if (data.fields.caption != null)
        {
            flag |= 524288;
        }

        if (data.getFormat() != null)
        {
            flag |= 0x40000000;
        }

        if (data.needsRecalc && (data.getValueName() != null))
        {
            flag |= 4194304;
        }

        // layoutFlags is copied whole into bytes 8-11.
        if (data.showRowGrand)
        {
            layoutFlags |= 1;
        }

        if (data.showColGrand)
        {
            layoutFlags |= 8;
        }

        if (data.outlineMode)
        {
            layoutFlags |= 2;
        }

        if (data.repeatLabels)
        {
            layoutFlags |= 4;
        }

        if (!data.isLoaded)
        {
            layoutFlags |= 16;
        }

        if (!data.isShowEmptyRows())
        {
            layoutFlags |= 512;
        }

        if (data.getStyleName() == null || data.getStyleName().length() == 0)
        {
            layoutFlags |= 64;
        }

        if (data.getTitle() == null || data.getTitle().length() == 0)
        {
            layoutFlags |= 128;
        }

        if (data.getFormatText() != null && data.getFormatText().length() != 0)
        {
            layoutFlags |= 1024;
        }

        if (data.getCaptionSuffix() != null && data.getCaptionSuffix().length() != 0)
        {
            layoutFlags |= 2048;
        }

        if (data.isAutoFormat())
        {
            layoutFlags |= 4096;
        }

        if (!data.isAllowExpand())
        {
            layoutFlags |= 16384;
        }

        // Bit 16384 of v is set for every record, whatever the data.
        v |= 16384;
        System.arraycopy(ByteConverter.getBytes(v), 0, this.bytes, 0, 4);
        // A kind of 0 is replaced by the default 4, so byte 0 is never written as zero.
        if (data.kind != 0)
        {
            this.bytes[0] = data.kind;
        }
        else
        {
            this.bytes[0] = 4;
        }

        this.bytes[3] = rotate;
        System.arraycopy(ByteConverter.getBytes(flag), 0, this.bytes, 4, 4);
        // These OR into bytes already filled from flag. Byte 6 always gets its low bit, and byte 7
        // gets 32 only when the parsed layout mode is 4117.
        bytes[6] |= 1;
        // p is parsed once and reused when bytes 20-21 are filled.
        int p = NumberParser.parse(data.getLayoutMode());
        if (p == 4117)
        {
            bytes[7] |= 32;
        }

        {
            System.arraycopy(ByteConverter.getBytes(layoutFlags), 0, this.bytes, 8, 4);
        }

        {
            // Byte 12 takes the active field's axis type only for 1 or 2, and stays 0 for other
            // axis values. It is 2 when there is no active field.
            if (data.getActiveField() != null)
            {
                if (data.getActiveField().axisType == 1)
                {
                    this.bytes[12] = 1;
                }
                else if (data.getActiveField().axisType == 2)
                {
                    this.bytes[12] = 2;
                }
            }
            else
            {
                this.bytes[12] = 2;
            }

            // Page size and grid size are truncated to their low 8 bits.
            this.bytes[13] = (byte)data.getPageSize();
            this.bytes[14] = (byte)data.gridSize;
        }

        // The choice for byte 14 runs in order. With row headers it keeps gridSize. Otherwise
        // showZeros or blank base fields give 4, and then non-empty page fields give 5. If none of
        // these apply, the gridSize written above stays.
        if (data.hasRowHeaders)
        {
            this.bytes[14] = (byte)data.gridSize;
        }
        else if (data.showZeros || NameUtil.isBlank(data.getBaseFields()))
        {
            this.bytes[14] = 4;
        }
        else if (NameUtil.hasValue(data.getPageFields()))
        {
            this.bytes[14] = 5;
        }

        this.bytes[15] = 3;
        // The int -1 has every bit set, so bytes 16-19 are filled with 0xFF.
        System.arraycopy(ByteConverter.getBytes(-1), 0, this.bytes, 16, 4);
        // Only two bytes of the converted value are copied into 20-21: 1 for layout mode 4117,
        // otherwise p. Bytes 22-27 stay zero.
        if (p == 4117)
        {
            System.arraycopy(ByteConverter.getBytes(1), 0, this.bytes, 20, 2);
        }
        else
        {
            System.arraycopy(ByteConverter.getBytes(p), 0, this.bytes, 20, 2);
        }

        System.arraycopy(ByteConverter.getBytes(position), 0, this.bytes, 28, 4);
        // Each writeString returns the next free offset, so the strings land back to back in the
        // order the sizing pass counted them.
        int i = 32;
        if (data.fields.name != null)
        {
            i = RecordUtil.writeString(this.bytes, i, data.fields.name);
        }

        if (data.fields.caption != null)
        {
            i = RecordUtil.writeString(this.bytes, i, data.fields.caption);
        }

        if (data.getStyleName() != null && data.getStyleName().length() != 0)
        {
            i = RecordUtil.writeString(this.bytes, i, data.getStyleName());
        }

        if (data.getTitle() != null && data.getTitle().length() != 0)
        {
            i = RecordUtil.writeString(this.bytes, i, data.getTitle());
        }

        if (data.needsRecalc && (data.getValueName() != null))
        {
            i = RecordUtil.writeString(this.bytes, i, data.getValueName());
        }

        if (data.getFormat() != null)
        {
            i = RecordUtil.writeString(this.bytes, i, data.getFormat());
        }

        if (data.getCaptionSuffix() != null)
        {
            i = RecordUtil.writeString(this.bytes, i, data.getCaptionSuffix());
        }

        if (data.getFormatText() != null)
        {
            i = RecordUtil.writeString(this.bytes, i, data.getFormatText());
        }
    }
}
