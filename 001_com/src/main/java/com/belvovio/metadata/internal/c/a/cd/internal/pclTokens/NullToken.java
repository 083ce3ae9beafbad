/*
 * A token with no number: parse and apply do nothing, and toString writes PREFIX followed by the
 * fixed text "*vP".
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pclTokens;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.pclCore.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class NullToken extends AbstractAttribute {
    public static final String TOKEN_NAME = "*vP";
    /**
     * The name and the written form are the same text because no number is substituted into it.
     */
    public static final String TOKEN_PREFIX = "*vP";

    @Override
    public String getName() {
        return TOKEN_NAME;
    }

    @Override
    public int parse(String str) {
        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
    }

    @Override
    public String toString() {
        return StringHelper.concat(new String[]{PREFIX, TOKEN_PREFIX});
    }
}
