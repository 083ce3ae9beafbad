package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfspool.records.EmfSpoolFontDefinitionRecordType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class EmfCommentEmfSpool extends EmfCommentRecordType
{
    public EmfCommentEmfSpool(EmfRecord record) {
        super(record);
    }

    /**
     * Type 70 with comment identifier 0 marks this as a spool comment, and the record identifier
     * defaults to the font definition type.
     */
    public EmfCommentEmfSpool() {
        super(70); // EMR_COMMENT
        commentIdentifier = 0;
        emfSpoolRecordIdentifier = EmfSpoolRecordIdentifierEnum.EmfSpoolFontDefinition;
    }


    private int commentIdentifier;

    @Override
    public int getCommentIdentifier() {
        return commentIdentifier;
    }

    @Override
    public void setCommentIdentifier(int value) {
        commentIdentifier = value;
    }

    /**
     * Holds any int; the setter does not check it against the enum.
     */
    private int emfSpoolRecordIdentifier;

    /**
     * @return A 32-bit unsigned integer that specifies the emfSpool record
     * type. This MUST be one of the values that are specified in the EmfSpool
     * RecordType Enumeration section.
     */
    public int getEmfSpoolRecordIdentifier() {
        return emfSpoolRecordIdentifier;
    }

    /**
     * @param value A 32-bit unsigned integer that specifies the emfSpool record
     * type. This MUST be one of the values that are specified in the EmfSpool
     * RecordType Enumeration section.
     */
    public void setEmfSpoolRecordIdentifier(int value) {
        emfSpoolRecordIdentifier = value;
    }


    /**
     * Only font definition records can be held here.
     */
    private EmfSpoolFontDefinitionRecordType[] emfSpoolRecords;

    public EmfSpoolFontDefinitionRecordType[] getEmfSpoolRecords() {
        return emfSpoolRecords;
    }

    public void setEmfSpoolRecords(EmfSpoolFontDefinitionRecordType[] value) {
        emfSpoolRecords = value;
    }

    public static final class EmfSpoolRecordIdentifierEnum extends Enum
    {
        /**
         * EMF spool font definition record
         */
        public static final int EmfSpoolFontDefinition = 0x544F4E46;

        private EmfSpoolRecordIdentifierEnum() {
            super();
        }

        static {
            Enum.register(new SimpleEnum(EmfSpoolRecordIdentifierEnum.class, Integer.class)
            {{
                this.addConstant("EmfSpoolFontDefinition", EmfSpoolRecordIdentifierEnum.EmfSpoolFontDefinition);
            }});
        }
    }
}
