/*
 * Holds one entry of field data, reached through DwgField's fieldDataList. Every value is built
 * with a plain constructor from a numeric code and has no owner; only two get contents here, the
 * value text and the binary payload. The getters return the holders, so callers set the rest in
 * place.
 */
package com.belvovio.metadata.internal.cad.engine.core.internal.field;

import com.belvovio.metadata.internal.cad.engine.core.internal.values.CharKey;
import com.belvovio.metadata.internal.cad.engine.core.internal.values.DwgBinaryValue;
import com.belvovio.metadata.internal.cad.engine.core.internal.values.DwgIntValue;
import com.belvovio.metadata.internal.cad.engine.core.internal.values.DwgStringValue;

public class DwgFieldData {
    private DwgStringValue linkName;
    /**
     * The only final holder; its text is preset in the constructor.
     */
    private final DwgStringValue fieldValueText;
    private DwgIntValue valueFlags;
    private DwgIntValue formatCode;
    private DwgIntValue versionNumber;
    private DwgIntValue dataCount;
    private CharKey scaleFactor;
    private DwgStringValue ownerHandle;
    private DwgStringValue customData;
    private DwgStringValue targetHandle;
    private DwgStringValue auxHandle;
    private DwgIntValue dataType;
    private DwgBinaryValue binaryPayload;
    private DwgStringValue fieldCode;

    public DwgFieldData() {
        // Some codes here repeat ones DwgField uses, such as 1 and 300, but each holder is a
        // separate instance.
        this.linkName = new DwgStringValue(6);

        this.fieldValueText = new DwgStringValue(7);

        this.fieldCode = new DwgStringValue(1);

        // Preset so a new instance already carries this marker text; setting it on the holder from
        // getFieldValueText replaces it.
        this.fieldValueText.setValue("ACFD_FIELD_VALUE");

        this.valueFlags = new DwgIntValue(93);

        this.formatCode = new DwgIntValue(94);

        this.versionNumber = new DwgIntValue(90);

        this.dataCount = new DwgIntValue(91);

        this.scaleFactor = new CharKey(140);

        // A value holder coded 330, not a reference: nothing here ties this entry to a DwgField.
        this.ownerHandle = new DwgStringValue(330);

        this.customData = new DwgStringValue(300);

        this.targetHandle = new DwgStringValue(302);

        this.auxHandle = new DwgStringValue(304);

        this.dataType = new DwgIntValue(92);

        this.binaryPayload = new DwgBinaryValue(310);

        // Starts as an empty array, so a new instance reports a zero-length payload until callers
        // set one.
        this.binaryPayload.setValue(new byte[0]);
    }

    
    public final DwgStringValue getFieldCode() {
        return this.fieldCode;
    }

    
    public final DwgStringValue getCustomData() {
        return this.customData;
    }

    
    public final DwgStringValue getTargetHandle() {
        return this.targetHandle;
    }

    
    public final DwgStringValue getAuxHandle() {
        return this.auxHandle;
    }

    
    public final DwgStringValue getFieldValueText() {
        return this.fieldValueText;
    }

    
    public final DwgBinaryValue getBinaryPayload() {
        return this.binaryPayload;
    }

    
    public final DwgIntValue getDataType() {
        return this.dataType;
    }

    
    public final DwgStringValue getOwnerHandle() {
        return this.ownerHandle;
    }

    
    public final CharKey getScaleFactor() {
        return this.scaleFactor;
    }

    
    public final DwgIntValue getDataCount() {
        return this.dataCount;
    }

    
    public final DwgIntValue getVersionNumber() {
        return this.versionNumber;
    }

    
    public final DwgIntValue getValueFlags() {
        return this.valueFlags;
    }

    
    public final DwgIntValue getFormatCode() {
        return this.formatCode;
    }

    
    public final DwgStringValue getLinkName() {
        return this.linkName;
    }
}
