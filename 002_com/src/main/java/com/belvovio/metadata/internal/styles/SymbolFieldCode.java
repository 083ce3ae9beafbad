/*
 * Describes a field with a path in argument 0 and a \d flag, and leaves result building to
 * ResultFactory. Of its switches, \c takes two parameters and \d, \x and \y take one each.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.NameTable;

public class SymbolFieldCode extends FieldCode implements ISwitchSpec, IFlagSpec {

    /**
     * getParamCount depends on this order: index 0 takes two parameters and indexes 1 to 3 take
     * one.
     */
    private static final NameTable switchCodes = new NameTable("\\c", "\\d", "\\x", "\\y");

    @Override
    final FieldResult buildResult() throws Exception {
        return ResultFactory.create(this);
    }

    @Override
    @Deprecated
    public int getParamCount(String value) {
        switch (switchCodes.indexOf(value)) {
            case 0:
                return 2;
            case 1:
            case 2:
            case 3:
                return 1;
            default:
                // Unlisted switch names take no parameters.
                return 0;
        }
    }

    @Override
    public String getPath() {
        return getParser().getArg(0);
    }

    @Override
    public boolean hasFlag() {
        return getParser().hasSwitch("\\d");
    }
}
