/*
 * Describes a field with a path (argument 0) and a name (argument 1), plus switches read through
 * the parser: the \! flag and the \c, \n, \t and \x values. Result building is passed to
 * ReferenceResultFactory, the same factory ChartFieldCode uses. Height is a fixed stub returning
 * 0.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.NameTable;

public class TocFieldCode extends FieldCode implements ISwitchSpec, INamedSpec {

    /**
     * Order is significant: \! at index 0 takes one parameter, and every later entry takes two.
     */
    private static final NameTable switchCodes = new NameTable("\\!", "\\c", "\\e", "\\m", "\\n", "\\t", "\\x");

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
    public String getNumber() {
        FieldSwitchParser parser = getParser();
        String switchName = "\\n";
        return parser.getSwitchValue(switchName, false);
    }

    @Override
    public String getTitle() {
        FieldSwitchParser parser = getParser();
        String switchName = "\\t";
        return parser.getSwitchValue(switchName, false);
    }

    @Override
    public String getExclusion() {
        FieldSwitchParser parser = getParser();
        String switchName = "\\x";
        return parser.getSwitchValue(switchName, false);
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
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return 2;
            default:
                // Unknown switch names take no parameters.
                return 0;
        }
    }
}
