/*
 * Declares the operations a parser uses to build and inspect values without fixing their type.
 * Values pass as plain Object: they are created from Comparison tokens, names or literals,
 * combined by concatenation or negation, and read or changed through counts, text, flags, spans
 * and indexed elements. The interface enforces nothing about those objects, so each implementation
 * decides what they are and which calls apply to them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.slots;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parsing.Comparison;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parsing.ParseContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parsing.ParseOptions;

public interface ValueConverter {
    Object wrapToken(Comparison c);

    Object copyValue(Object obj);

    Object unwrapValue(Object obj);

    Object createEmpty();

    Object createExpression(ParseContext parseContext, Comparison c, Comparison c2, ParseOptions parseOptions);

    boolean isValid(Object obj);

    void setPair(Object obj, Object obj2);

    Object concatValues(Object obj, Object obj2);

    Object negateValue(Object obj);

    int getOpCode(Object obj);

    Object attachToken(Comparison c, Object obj);

    Object createUnary(int i, Comparison c);

    Object createNamed(int i, Comparison c, String str);

    Object createLiteral(int i, String str);

    int getCount(Object obj);

    void setCount(Object obj, int i);

    String toText(Object obj);

    void setText(Object obj, String str);

    Comparison toToken(Object obj);

    void setRange(Object obj, Comparison c, Comparison c2);

    int sizeOf(Object obj);

    int getStart(Object obj);

    int getEnd(Object obj);

    /**
     * The element accessors address a value by integer index; the bounds they accept are left to
     * the implementation.
     */
    Object getElement(Object obj, int i);

    void setElement(Object obj, int i, Object obj2);

    Object removeElement(Object obj, int i);

    void appendTo(Object obj, Object obj2);

    void setFlags(Object obj, int i);

    void setSpan(Object obj, int i, int i2, Object obj2);

    Object getBody(Object obj);

    int getFlags(Object obj);
}
