/*
 * Supplies the default property values and the node-skipping rules shared by a family of property
 * bags. One static table is filled once when the class loads, and getDefaults returns it for every
 * subclass. isIgnorable chooses between a narrow test and the broader static isSkippable,
 * depending on isWhitespaceAware, which subclasses may override. getKind is left to subclasses.
 */
package com.belvovio.metadata.internal.styles;

abstract class FormatDefaults extends PropertyBag2 {

    private static PropertyBag2 defaults;

    /**
     * With the default isWhitespaceAware of true, only a type-35 node whose format kind is 8
     * counts as ignorable. A subclass that returns false widens this to everything isSkippable
     * accepts.
     */
    boolean isIgnorable(DocNode node) {
        boolean ignorable = false;
        if (isWhitespaceAware()) {
            ignorable = (node.getNodeType() == 35) && ((BreakNode) node).getFormat().getKind() == 8;
        } else {
            ignorable = isSkippable(node);
        }
        return ignorable;
    }

    /**
     * Decides from the node type alone. Type 28 is skippable only when its level is 1, and type 35
     * only when its format reports optional. Types 9 through 27, 33 and 34 are always skippable,
     * and every other type never is. The casts rely on type 28 always being a StructuredTag and
     * type 35 always being a BreakNode.
     */
    static boolean isSkippable(DocNode node) {
        int nodeType = node.getNodeType();
        switch (nodeType) {
            case 28:
                if (((StructuredTag) node).getLevel() == 1) {
                    return true;
                }
                return false;

            case 35:
                return ((BreakNode) node).getFormat().isOptional();

            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 33:
            case 34:
                return true;
            default:
                return false;
        }
    }

    /**
     * Every subclass instance gets this same static table, so a change to it is seen by all of
     * them.
     */
    @Override
    protected final PropertyBag2 getDefaults() {
        return defaults;
    }

    boolean isWhitespaceAware() {
        return true;
    }

    boolean isOptional() {
        return true;
    }

    abstract int getKind();

    static {
        // Keys are numeric property ids, and the values mix ints, booleans and chars. Readers must
        // therefore treat each key as the type stored for it here. The entries are not written in
        // key order.
        defaults = new PropertyTable();
        defaults.set(15010, 1);
        defaults.set(15030, 1);
        defaults.set(15040, '\u0302');
        defaults.set(15050, false);
        defaults.set(15060, false);
        defaults.set(15070, false);
        defaults.set(15080, false);
        defaults.set(15090, false);
        defaults.set(15100, false);
        defaults.set(15110, false);
        defaults.set(15120, false);
        defaults.set(15130, false);
        defaults.set(15140, false);
        defaults.set(15170, false);
        defaults.set(15160, true);
        defaults.set(15180, '(');
        defaults.set(15190, ')');
        defaults.set(15200, '\u2502');
        defaults.set(15210, false);
        defaults.set(15220, 0);
        defaults.set(15270, 0);
        defaults.set(15260, 0);
        defaults.set(15230, 2);
        defaults.set(15240, false);
        defaults.set(15250, false);
        defaults.set(15290, 1);
        defaults.set(15300, 0);
        defaults.set(15280, '\u23df');
        defaults.set(15310, true);
        defaults.set(15320, false);
        defaults.set(15330, false);
        defaults.set(15450, false);
        defaults.set(15340, false);
        defaults.set(15460, 0);
        defaults.set(15470, false);
        defaults.set(15480, 0);
        defaults.set(15490, 0);
        defaults.set(15500, 0);
        defaults.set(15510, -1);
        defaults.set(15520, false);
        defaults.set(15530, false);
        defaults.set(15045, '\u222b');
        defaults.set(15540, false);
        defaults.set(15550, false);
    }
}
