/*
 * Seven integer-backed enum instances, raw values 0 through 6, each built once during class
 * initialization, after which the class is passed to registerType.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.ported.shared.framework.internal.enums.IntegerEnum;

public final class DocumentTypeEnum extends IntegerEnum<DocumentTypeEnum> {
    /**
     * Int constants like this are compile-time constants inlined at use sites, so code that
     * switches on them must be recompiled if a value changes.
     */
    public static final int INDEX_0 = 0;
    public static final DocumentTypeEnum VALUE_0 = new DocumentTypeEnum(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final DocumentTypeEnum VALUE_1 = new DocumentTypeEnum(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final DocumentTypeEnum VALUE_2 = new DocumentTypeEnum(INDEX_2);
    public static final int INDEX_3 = 3;
    public static final DocumentTypeEnum VALUE_3 = new DocumentTypeEnum(INDEX_3);
    public static final int INDEX_4 = 4;
    public static final DocumentTypeEnum VALUE_4 = new DocumentTypeEnum(INDEX_4);
    public static final int INDEX_5 = 5;
    public static final DocumentTypeEnum VALUE_5 = new DocumentTypeEnum(INDEX_5);
    public static final int INDEX_6 = 6;
    public static final DocumentTypeEnum VALUE_6 = new DocumentTypeEnum(INDEX_6);
    static{registerType(DocumentTypeEnum.class);}
    /**
     * Protected, so outside this package instances come only from the VALUE_ fields.
     */
    protected DocumentTypeEnum() {}

    protected DocumentTypeEnum(int rawValue) {
        super(rawValue);
    }
}
