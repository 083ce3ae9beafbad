/*
 * Serves as the base for parsers that work on a FontStreamState's data. It refuses to start
 * without data and turns any runtime failure during parsing into a ParserException.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

public abstract class ContentParser extends ParserBase {
    private FontStreamState content;

    protected ContentParser(FontStreamState content, ContentParser parent) {
        super(parent, content.getData());

        this.content = content;
        // The check can only follow the super call, so the base constructor has already received
        // the data; the message names the concrete parser class.
        if (content.getData() == null) {
            throw new ParserException(StringHelper.format("The parser {0} could not start because parsing content is empty", ObjectUtil.getType(this).getName()));
        }
    }

    public final FontStreamState getContent() {
        return content;
    }

    @Override
    public void parse(int startOffset, int[] sectionId) {
        try {
            // The new exception names the concrete class and this section's description, and keeps
            // the original as its cause.
            super.parse(startOffset, sectionId);
        } catch (RuntimeException e) {
            throw new ParserException(StringHelper.format("Error happened during parsing {0}", StringHelper.concatAll(ObjectUtil.getType(this).getName(), new SectionEntry().describe(this))), e);
        }
    }
}
