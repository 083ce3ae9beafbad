package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

/// <summary>
/// Gets the handle to the current device context.
/// </summary>
public final class EmfPlusGetDc extends EmfPlusControlRecordType {
    /**
     * Initializes a new instance of the <see cref="EmfPlusGetDc" /> class.
     * @param previousRecord The previous record.
     */
    public EmfPlusGetDc(EmfPlusRecord previousRecord) {
        super(previousRecord);
        setType((short) 16388);
    }

    /**
     * Gets the EmfPlusGetDc.flags.
     */
    @Override
    public short getFlags() {
        return super.getFlags();
    }

    /**
     * Sets the EmfPlusGetDc.flags.
     */
    @Override
    public void setFlags(short value) {
        // Only a zero flag value is accepted here, the same as EmfPlusEndOfFile.
        if (value != 0) {
            throw new ArgumentOutOfRangeException("value");
        }

        super.setFlags(value);
    }
}
