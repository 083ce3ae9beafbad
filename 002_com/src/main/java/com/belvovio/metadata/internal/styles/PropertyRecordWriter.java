/*
 * Encodes property sets into tagged binary records through the TagEncoder output stream.
 * buildPayload stores the direction flag and plain options and then encodes a whole
 * ShapeProperties source. encode resets the output and writes a list style's paragraph properties,
 * followed by each override that has nested data, wrapped in a length-prefixed block. writeBody
 * walks the source's key and value pairs in order and maps each key to a tag writer. Before each
 * key it flushes deferred block keys, which writePendingOffset emits, and at the end it appends
 * the remaining deferred keys, the option flags and the copied fields. The fields output, source,
 * swapped and options are shared state that must be set before writeBody runs.
 */
package com.belvovio.metadata.internal.styles;

final class PropertyRecordWriter extends TagEncoder
{
    /**
     * Record keys paired with the property keys they are written from.
    */
    private static com.belvovio.metadata.internal.core.document.styles.internal.KeyTable keyMap = new com.belvovio.metadata.internal.core.document.styles.internal.KeyTable();
    
    /**
     * Plain formatting options.
    */
    private StringMatcher options;
    
    /**
     * Whether paired keys are swapped.
    */
    private boolean swapped;
    
    /**
     * Registers five source keys with the record keys they are written under; writeMappedRecord
     * consults this table for any key without its own case in writeBody.
     */
    static
    {
        keyMap.put(17496, 1205);
        keyMap.put(17497, 1225);
        keyMap.put(17495, 1175);
        keyMap.put(17494, 1165);
        keyMap.put(17493, 1155);
    }
    
    /**
     * Keys stored in the separate data block.
    */
    private static int[] initialBlockKeys = { 1174, 1172, 1288, 1522 };
    
    /**
     * Initializes a new instance of the 'PropertyRecordWriter' class.
    */
    PropertyRecordWriter(EncoderArgs context) throws Exception
    {
        super(context);
    }
    
    /**
     * Builds the encoded result for the specified properties.
    */
    final EncodedResult buildPayload(ShapeProperties properties, StringMatcher options, boolean isRightToLeft) throws Exception
    {
        // writeBody reads both fields, so they are set before encodeSource. encode does not reset
        // them, so later encode calls keep the values from the last buildPayload.
        swapped = isRightToLeft;
        this.options = options;
        return new EncodedResult(properties.getPageCount(), super.encodeSource(properties));
    }
    
    /**
     * Builds bytes for the specified style.
    */
    final byte[] encode(ListStyle style) throws Exception
    {
        // Starts from an empty output buffer so only this style's bytes are returned.
        output = new TagStream(new com.belvovio.metadata.internal.arabic.internal.ByteStream());
        // writeBody reads the source field, which is swapped to each override's nested source
        // below.
        source = style.getParagraphProperties();
        writeBody();
        
        for (PropertyEntry entry : style.getStyleOverrides().getOverrides())
        {
            // Overrides without nested data add nothing to the output.
            if (entry.hasNested())
            {
                // The value returned here must be passed to endLengthPrefix after the nested body
                // is written, so the prefix covers exactly those bytes.
                long length = beginLengthPrefix(50790, entry.getNestedTag());
                source = entry.getNestedSource();
                writeBody();
                endLengthPrefix(length);
            }
        }
        
        return toBytes();
    }

    @Override
    protected final void writeBody() throws Exception
    {
        // Every writeBody run, nested ones included, starts with the same four deferred keys
        // registered.
        setPendingOffsets(initialBlockKeys);
        for (int i = 0; i < source.getCount(); i++)
        {
            int key = source.getKey(i);
            Object value = source.getValue(i);
            // Gives deferred block keys their turn before this key is handled, so they are emitted
            // among the regular records rather than only at the end.
            flushPendingBefore(key);

            switch (key)
            {
                case 1000:
                    // This record is written only inside a nested call and only for values that
                    // BreakCodes accepts; otherwise the key produces nothing.
                    if (isInNestedCall() && BreakCodes.isValid((Integer) value))
                        writeShortField(17920, value);
                    
                    break;
                case 1020:
                    writeOrientation((Integer)value);
                    break;
                case 1030:
                    writeBooleanField(9220, value);
                    break;
                case 1040:
                    writeBooleanField(9221, value);
                    break;
                case 1050:
                    writeBooleanField(9222, value);
                    break;
                case 1060:
                    writeBooleanField(9223, value);
                    break;
                case 1070:
                    writeBooleanField(9267, value);
                    break;
                case 1080:
                    writeBooleanField(9268, value);
                    break;
                case 1090:
                    writeBooleanField(9269, value);
                    break;
                case 1100:
                    writeBooleanField(9270, value);
                    break;
                case 1110:
                    writeIntField(9738, value);
                    break;
                case 1120:
                    writeShortField(17931, value);
                    break;
                case 1125:
                    writeShapeData();
                    break;
                case 1130:
                    writeBooleanField(9228, value);
                    break;
                case 1140:
                {
                    // Revision runs come from the source viewed as ShapeProperties, and nothing is
                    // written when they are null or empty.
                    ParagraphRuns runs = ((ShapeProperties)source).getRevisionInfo();
                    if (runs != null && !runs.isEmpty())
                        PropertyHelper.writeRuns(runs, output);
                    
                    break;
                }
                case 1145:
                    writeBooleanField(9328, (Boolean)value);
                    break;
                case 1150:
                    // In right-to-left mode the two tags change places; for example, key 1150 is
                    // then written under 33807 and key 1160 under 33806.
                    writeSwappedValue((Integer)value, 33806, 33807);
                    break;
                case 1160:
                    writeSwappedValue((Integer)value, 33807, 33806);
                    break;
                case 1170:
                    writeShortField(33809, value);
                    break;
                case 1200:
                    writeShortField(42003, value);
                    break;
                case 1210:
                    writeBooleanField(9307, value);
                    break;
                case 1220:
                    writeShortField(42004, value);
                    break;
                case 1230:
                    writeBooleanField(9308, value);
                    break;
                case 1240:
                    writeBooleanField(9271, value);
                    break;
                case 1250:
                    writeBooleanField(9272, value);
                    break;
                case 1260:
                    writeBooleanField(9287, value);
                    break;
                case 1270:
                    writeBooleanField(9288, value);
                    break;
                case 1280:
                    writeIntField(9792, value);
                    break;
                case 1350:
                    writeSubObject(25636, value);
                    break;
                case 1360:
                    writeSubObject(25637, value);
                    break;
                case 1370:
                    writeSubObject(25638, value);
                    break;
                case 1380:
                    writeSubObject(25639, value);
                    break;
                case 1390:
                    writeSubObject(25640, value);
                    break;
                case 1400:
                    writeSubObject(26153, value);
                    break;
                case 1410:
                    writeBooleanField(9258, value);
                    break;
                case 1430:
                    // Mode 0 adds bit 0x8000 to the stored bits; for example, bits 3 in mode 0 are
                    // written as 0x8003.
                    int tabFlags = ((DataTableFactory)value).getBits();
                    if (((DataTableFactory)value).getMode() == 0)
                        tabFlags |= 0x8000;
                    
                    output.writeTagShort(17451, tabFlags);
                    break;
                case 1440:
                    // Key 1440's value fills the low three bits and key 1450's value is shifted
                    // left by 3; for example, 2 and 1 combine to 2 | 8 = 10. Both properties are
                    // read from the source, so 1450 must be present.
                    int borderFlags = (int) source.getProperty(1440) | (((int) source.getProperty(1450)) << 3);
                    output.writeTagShort(17452, borderFlags);
                    break;
                case 1460:
                    // A colour index of 0xFFFF suppresses this record; the same test guards the
                    // shading copy in writePendingOffset.
                    if (((GradientSource) value).getColorIndex() != 0xFFFF)
                        writeShape(17453, value);
                    
                    break;
                case 1470:
                    writeBooleanField(9265, value);
                    break;
                case 1480:
                    writeShortField(17466, value);
                    break;
                case 1490:
                    writeShortField(33838, value);
                    break;
                case 1500:
                    writeShortField(33839, value);
                    break;
                case 1510:
                    writeShortField(17465, value);
                    break;
                case 1520:
                    writeBooleanField(9264, value);
                    break;
                case 1560:
                    writeBooleanField(9281, (Boolean)value);
                    break;
                case 1585:
                    writeDwordField(25701, value);
                    break;
                case 1590:
                    writeIntField(9329, (Integer) value);
                    break;
                case 1660:
                    writeBooleanField(9314, value);
                    break;
                default:
                    // Keys missing from keyMap fall through silently, and the false result is
                    // ignored.
                    writeMappedRecord(key, value);
                    break;
            }
        }
        
        // Deferred keys that no later source key triggered are written here, after the last
        // regular record.
        flushAllPending();
        // Each option flag is written only when it is set, so default options add no records.
        if (options != null)
        {
            if (options.strikeThrough)
                output.writeTagBoolean(9291, options.strikeThrough);
            
            if (options.doubleStrike)
                output.writeTagBoolean(9292, options.doubleStrike);
            
            // A non-zero kerning writes both a boolean flag here and the kerning value as a dword
            // further down.
            if (options.kerning != 0)
                output.writeTagBoolean(9238, true);
            
            if (options.shadow)
                output.writeTagBoolean(9239, options.shadow);
            
            if (options.kerning != 0)
                output.writeTagDword(26185, options.kerning);
        }
        
        // These copies run after all regular keys, so they read the final property values from the
        // source.
        copyShortField(33885, 1150);
        copyShortField(33886, 1160);
        copyShortField(33888, 1170);
        copyIntField(9313, 1020);
        copyBooleanField(9325, 1022);
        copyDwordField(25703, 1580);
        copyNestedSection(50799, 9828);
    }

    @Override
    protected final void writePendingOffset(int key) throws Exception
    {
        // Handles exactly the four keys in initialBlockKeys.
        switch (key)
        {
            case 1174:
                writeSignedValue();
                break;
            case 1172:
                ParagraphRuns movesOrNull = ((ShapeProperties)source).getRevisionInfo();
                if (movesOrNull != null && !movesOrNull.isEmpty())
                    PropertyHelper.writeRuns(movesOrNull, output);
                
                break;
            case 1288:
                writeDefaultCountDifference(33816, 1292, 1290);
                writeDefaultScaledDifference(33817, 1302, 1300);
                copyShortField(33818, 1310);
                writeCombinedFlags(9755, 1320, 1330);
                copyIntField(9251, 1340);
                break;
            // The five typed sub-objects reuse the source keys 1350 to 1390 that writeBody also
            // writes through writeSubObject.
            case 1522:
                if (((ShapeProperties) source).getShading().getColorIndex() != 0xFFFF)
                    copyShape(50765, 1460);
                
                copyTypedSubObject(50766, 1350);
                copyTypedSubObject(50767, 1360);
                copyTypedSubObject(50768, 1370);
                copyTypedSubObject(50769, 1380);
                copyTypedSubObject(50770, 1390);
                break;
            default:
                // Any other key means a block key was registered without a writer here.
                throw new IllegalStateException(com.belvovio.metadata.internal.core.document.styles.internal.StringUtils2.format("Invalid block key {0}.", key));
        }
    }
    
    private boolean writeMappedRecord(int key, Object value) throws Exception
    {
        // Integer.MIN_VALUE is the table's result for an unmapped key.
        int regularKey = keyMap.lookupKey(key);
        if (regularKey != Integer.MIN_VALUE)
        {
            writeShortField(regularKey, (Integer)value);
            return true;
        }
        
        return false;
    }
    
    private void writeOrientation(int value) throws Exception
    {
        // In right-to-left mode the alignment value is flipped before it is written as a byte.
        if (swapped)
            value = ShapeProperties.flipAlignment(value);
        
        output.writeTagByte(9219, value);
    }
    
    private void writeSwappedValue(int value, int regularKey, int swappedKey) throws Exception
    {
        int key = swapped ? swappedKey : regularKey;
        output.writeTagShort(key, value);
    }
    
    private void writeSignedValue() throws Exception
    {
        // Writes nothing when property 1650 is absent. Kind 1 negates the amount, and the trailing
        // short is 1 only for kind 2. Example: amount 5 of kind 1 writes -5 and then 0; amount 5
        // of kind 2 writes 5 and then 1.
        if (source.hasProperty(1650))
        {
            ListItemInfo item = (ListItemInfo)source.getProperty(1650);
            int value = item.getKind() == 1 ? -item.getAmount() : item.getAmount();
            output.writeTag((short) 25618);
            output.writeShortValue((short)value);
            output.writeShortValue((short)(item.getKind() == 2 ? 1 : 0));
        }
    }
    
    private void writeShapeData() throws Exception
    {
        NumberingDefinition numberingProp = ((ShapeProperties) source).getNumbering();
        // A missing numbering definition writes nothing at all.
        if (numberingProp == null)
            return;
        
        if (numberingProp.isRestarted())
            output.writeTagBoolean(9283, true);
        
        // The level block has a fixed layout: a marker byte, the legal flag, a zero byte, the
        // registry id of the list, the border, nine level starts, nine level formats, a zero
        // short, nine level texts and the template limited to 64. The level arrays therefore need
        // at least nine entries each.
        if (numberingProp.hasLevels())
        {
            output.writeTag((short) 50757);
            output.writeByte((byte)0x80);
            output.getBuffer().flushBuffer();
            output.writeByte((byte)(numberingProp.isLegal() ? 1 : 0));
            output.writeByte((byte)0);
            output.writeShortValue((short)registry.getId(numberingProp.getListId()));
            PropertyHelper.writeBorder(numberingProp.getBorder(), output);
            for (int i = 0; i < 9; i++)
                output.writeByte(numberingProp.getLevelStarts()[i]);
            
            for (int i = 0; i < 9; i++)
                output.writeByte((byte) numberingProp.getLevelFormats()[i]);
            
            output.writeShortValue((short)0);
            for (int i = 0; i < 9; i++)
                output.writeRawValue(numberingProp.getLevelTexts()[i]);
            
            PropertyHelper.writeBorderLimited(numberingProp.getLevelTemplate(), output, 64);
            output.getBuffer().flushBuffer();
        }
    }
}
