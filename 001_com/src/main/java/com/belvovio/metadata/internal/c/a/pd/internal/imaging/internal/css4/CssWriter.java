/*
 * Receives CSS output as a series of calls: begin and end calls for the document, blocks and
 * rules, and in between the selectors, properties, comments, at-rules, media items, condition
 * lists and whole StyleRule statements. It also inherits the members of CssDeclarationList.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.media.MediaCondition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.StyleRule;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.selectors.Selectable;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;

public interface CssWriter extends CssDeclarationList {
    void beginBlock();

    void endBlock();

    void beginRule();

    void writeDeclarations(ElementList<MediaCondition> conditions);

    void writeSelector(String selector);

    void endRule();

    void writeProperty(String name, String value);

    void writeComment(String comment);

    void writeRule(String name, ElementList<MediaCondition> conditions);

    void endDocument();

    void writeAtRule(String rule);

    void beginDocument();

    void writeStatement(StyleRule rule);

    void writeMedia(Selectable[] items);
}
