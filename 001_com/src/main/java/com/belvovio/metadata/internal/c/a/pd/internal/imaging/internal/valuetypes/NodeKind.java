/*
 * Defines six int constants, 0 through 5, for kinds of attribute, element, member and type nodes,
 * and registers each name with EnumBase so that values map back to names. The annotation attaches
 * hookType as its KeywordsFunction value, and the private constructor stops any instance being
 * made.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

@XmlTypeName(KeywordsFunction = "hookType")
final class NodeKind extends EnumBase
{
    public static final int attributes = 0;
    public static final int elements = 1;
    public static final int unknownAttribute = 2;
    public static final int unknownElement = 3;
    public static final int member = 4;
    public static final int type = 5;

    static {
        // Registration runs once, when the class loads; each name passed here matches the field
        // holding the same value.
        EnumBase.register(new EnumTypeBuilder(NodeKind.class, Integer.class) {
            {
                addConstant("attributes", 0L);
                addConstant("elements", 1L);
                addConstant("unknownAttribute", 2L);
                addConstant("unknownElement", 3L);
                addConstant("member", 4L);
                addConstant("type", 5L);
            }
        });


    }

    private NodeKind() {
    }
}
