/*
 * Names the token codes 0 to 9 from Binary to Boolean. Token stores these codes as plain ints, and
 * its toString looks the names up through NamedEnum.getName.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tokens;

import com.belvovio.metadata.internal.ported.engine.core.system.NamedEnum;

/**
 * Represents the token type.
 */
final class TokenType extends NamedEnum {
    /**
     * Registration happens when the class is initialised, before any name lookup can succeed.
     */
    static
    {
        register(new TokenTypeRegistry());
    }

    /**
     * No instances are created; only the registered codes and names are used.
     */
    private TokenType() {
    }

    private static final class TokenTypeRegistry extends EnumDefinition {
        TokenTypeRegistry() {
            super(TokenType.class, Integer.class);
            addValue("Binary", 0L);
            addValue("StartList", 1L);
            addValue("EndList", 2L);
            addValue("StartDict", 3L);
            addValue("EndDict", 4L);
            addValue("MapKey", 5L);
            addValue("Whitespace", 6L);
            addValue("Integer", 7L);
            addValue("Double", 8L);
            addValue("Boolean", 9L);
        }
    }
}
