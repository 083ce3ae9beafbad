/*
 * Adds wiki-style markup to the base signature text: class names get +* *+ emphasis and member
 * names get a color chosen by member kind, while escape and punctuate stay unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.signature;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strings.StringHelper;

public class ColorFormatter extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.signature.SignatureFormatter  {

    @Override
    public String emphasize(String val) {
        return StringHelper.format("+*{0}*+", new Object[]{val});
    }

    @Override
    public String decorateName(String val, MemberKind kind) {
        String color = null;
        // A null kind makes this switch throw NullPointerException.
        switch (kind)
        {
            case Ctor : color = "teal"; break;
            case Field : color = "olive"; break;
            case Method : color = "navy"; break;
        }
        return StringHelper.format("*{{color:{0}}}{1}{{color}}*", new Object[]{color, val}) ;
    }
}
