/*
 * Three fixed instances of an integer-backed enum, raw values 0 to 2, each paired with a public
 * int constant; the class is handed to registerType only after all three are built.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.ported.shared.framework.internal.enums.IntegerEnum;

public final class AlignmentEnum extends IntegerEnum<AlignmentEnum> {
    public static final int INDEX_0 = 0;
    public static final AlignmentEnum VALUE_0 = new AlignmentEnum(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final AlignmentEnum VALUE_1 = new AlignmentEnum(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final AlignmentEnum VALUE_2 = new AlignmentEnum(INDEX_2);
    static{registerType(AlignmentEnum.class);}
    protected AlignmentEnum() {}

    protected AlignmentEnum(int rawValue) {
        super(rawValue);
    }
}
