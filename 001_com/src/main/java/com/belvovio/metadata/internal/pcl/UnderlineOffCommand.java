/*
 * Represents the "&d@" escape, which carries no argument and turns underlining off when applied.
 */
package com.belvovio.metadata.internal.pcl;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class UnderlineOffCommand extends PclCommand {

    public static final String TOKEN = "&d@";
    /**
     * Identical to TOKEN because there is no value to substitute.
     */
    public static final String TOKEN_WITH_ARG = "&d@";

    @Override
    public String getToken() {
        return TOKEN;
    }

    @Override
    public int parse(String currentToken) {
        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        // Applies regardless of the enabled flag.
        context.setUnderline(false);
    }

    @Override
    public String toString() {
        return StringHelper.concatAll(new String[] { ESCAPE, TOKEN_WITH_ARG });
    }
}
