/*
 * Abstract base for comment records that holds a data size and declares comment identifier
 * accessors. The base accessors throw NotImplementedException, so each concrete comment type must
 * override them. The nested enum registers the three known comment identifiers by name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public abstract class EmfCommentRecordType extends EmfRecord
{
    private int dataSize;

    public int getDataSize() {
        return dataSize;
    }
    public void setDataSize(int value) {
        dataSize = value;
    }


    /**
     * Reached only when a subclass does not override; the public, EMF+ and private-data comment
     * types each supply their own version.
     */
    public int getCommentIdentifier() {
        throw new NotImplementedException();
    }
    public void setCommentIdentifier(int value)
    {
        throw new NotImplementedException();
    }


    protected EmfCommentRecordType(EmfRecord record) {
        super(record);
    }

    protected EmfCommentRecordType(int type) {
        super(type);
    }

    public static final class CommentIdentifierEnum extends Enum
    {
        /**
         * EMF spool file comments
         */
        public static final int EMR_COMMENT_EMFSPOOL = 0x00000000;

        /**
         * EMF+ records in EMF files
         */
        public static final int EMR_COMMENT_EMFPLUS = 0x2B464D45;

        /**
         * Public comments
         */
        public static final int EMR_COMMENT_PUBLIC = 0x43494447;

        private CommentIdentifierEnum() {
            super();
        }

        static {
            // Registers each constant under its field name with Integer values, so the enum
            // machinery can map between names and identifiers.
            Enum.register(new SimpleEnum(CommentIdentifierEnum.class, Integer.class)
            {{
               this.addConstant("EMR_COMMENT_EMFSPOOL", CommentIdentifierEnum.EMR_COMMENT_EMFSPOOL);
               this.addConstant("EMR_COMMENT_EMFPLUS", CommentIdentifierEnum.EMR_COMMENT_EMFPLUS);
               this.addConstant("EMR_COMMENT_PUBLIC", CommentIdentifierEnum.EMR_COMMENT_PUBLIC);
            }});
        }
    }
}
