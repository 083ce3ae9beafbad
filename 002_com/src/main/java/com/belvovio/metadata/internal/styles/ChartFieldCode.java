/*
 * Describes a field with a path (argument 0), a name (argument 1), a \! flag and a \c charset
 * switch, and leaves result building to ReferenceResultFactory. The number, exclusion, title and
 * height accessors are fixed stubs returning null or 0.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.NameTable;

public class ChartFieldCode extends FieldCode implements ISwitchSpec, INamedSpec {

    /**
     * Order matters: getParamCount maps index 0 (\!) to one parameter and index 1 (\c) to two.
     */
    private static final NameTable switchCodes = new NameTable("\\!", "\\c");

    @Override
    final FieldResult buildResult() throws Exception {
        return ReferenceResultFactory.create(this);
    }

    @Override
    public String getPath() {
        return getParser().getArg(0);
    }

    @Override
    public String getName() {
        return getParser().getArg(1);
    }

    @Override
    public boolean hasBangFlag() {
        return getParser().hasSwitch("\\!");
    }

    @Override
    public String getCharset() {
        FieldSwitchParser parser = getParser();
        String switchName = "\\c";
        return parser.getSwitchValue(switchName, false);
    }

    @Override
    @Deprecated
    public String getNumber() {
        // Always null; this field has no number switch.
        return null;
    }

    @Override
    @Deprecated
    public String getExclusion() {
        return null;
    }

    @Override
    @Deprecated
    public String getTitle() {
        return null;
    }

    @Override
    @Deprecated
    public int getHeight() {
        // Always 0.
        return 0;
    }

    @Override
    @Deprecated
    public int getParamCount(String value) {
        switch (switchCodes.indexOf(value)) {
            case 0:
                return 1;
            case 1:
                return 2;
            // Unknown switch names take no parameters.
            default:
                return 0;
        }
    }
}
