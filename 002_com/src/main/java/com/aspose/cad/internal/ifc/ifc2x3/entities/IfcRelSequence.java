package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcSequenceEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcTimeMeasure;

/**
 * Links two processes with a lag and a sequence kind. The a values run 0 to 7 in field order.
 */
public class IfcRelSequence extends IfcRelConnects implements b
{
    /**
     * Both ends are IfcProcess, and nothing here stops them being the same object.
     */
    private IfcProcess relatingProcess;

    /**
     * Gets the relating process.
     *
     * @return the relating process.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
	public IfcProcess getRelatingProcess() {
        return this.relatingProcess;
    }

    /**
     * Sets the relating process.
     *
     * @param value the relating process.
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setRelatingProcess(IfcProcess value) {
        this.relatingProcess = value;
    }

    /**
     * May be null. The setter does no validation.
     */
    private IfcProcess relatedProcess;

    /**
     * Gets the related process.
     *
     * @return the related process.
     */
    @com.aspose.cad.internal.hk.b(a = 2)
	public IfcProcess getRelatedProcess() {
        return this.relatedProcess;
    }

    /**
     * Sets the related process.
     *
     * @param value the related process.
     */
    @com.aspose.cad.internal.hk.b(a = 3)
    public void setRelatedProcess(IfcProcess value) {
        this.relatedProcess = value;
    }

    /**
     * Stored as given. No sign or range check is made on the lag.
     */
    private IfcTimeMeasure timeLag;

    /**
     * Gets the time lag.
     *
     * @return the time lag.
     */
    @com.aspose.cad.internal.hk.b(a = 4)
	public IfcTimeMeasure getTimeLag() {
        return this.timeLag;
    }

    /**
     * Sets the time lag.
     *
     * @param value the time lag.
     */
    @com.aspose.cad.internal.hk.b(a = 5)
    public void setTimeLag(IfcTimeMeasure value) {
        this.timeLag = value;
    }

    /**
     * Null until set. It is not defaulted to any enum constant.
     */
    private IfcSequenceEnum sequenceType;

    /**
     * Gets the type of the sequence.
     *
     * @return the type of the sequence.
     */
    @com.aspose.cad.internal.hk.b(a = 6)
	public IfcSequenceEnum getSequenceType() {
        return this.sequenceType;
    }

    /**
     * Sets the type of the sequence.
     *
     * @param value the type of the sequence.
     */
    @com.aspose.cad.internal.hk.b(a = 7)
    public void setSequenceType(IfcSequenceEnum value) {
        this.sequenceType = value;
    }
}
