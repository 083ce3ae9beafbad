/*
 * Converts text-align keywords to codes auto 0, start 1, end 2, left 3, right 4, center 5, justify
 * 6, and back. The table lists them alphabetically, so tryParse lowercases the token, takes its
 * table id and translates it, and toKeyword holds the reverse. Only auto and end keep the same
 * number in both.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssvalues;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.shaded.html.css.ms.System.StringHelper;
import com.belvovio.metadata.internal.shaded.html.css.exceptions.ArgumentException;

public class TextAlign2 extends CssKeywordType {
    private static final AttributeNameTable textAlignKeywords = new AttributeNameTable(
            "auto",
            "center",
            "end",
            "justify",
            "left",
            "right",
            "start"
    );

    @Override
    public String toKeyword(int value) {
        // Codes outside 0 to 6 throw ArgumentException.
        switch (value) {
            case 0:
                return "auto";
            case 1:
                return "start";
            case 2:
                return "end";
            case 3:
                return "left";
            case 4:
                return "right";
            case 5:
                return "center";
            case 6:
                return "justify";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result) {
        // Example: "Start" lowercases to "start", table id 6, code 1, and toKeyword(1) returns
        // "start". An unknown token throws ArgumentException rather than returning false.
        switch (textAlignKeywords.getId(StringHelper.toLowerInvariant(token))) {
            case 0:
                result[0] = 0;
                return true;
            case 1:
                result[0] = 5;
                return true;
            case 2:
                result[0] = 2;
                return true;
            case 3:
                result[0] = 6;
                return true;
            case 4:
                result[0] = 3;
                return true;
            case 5:
                result[0] = 4;
                return true;
            case 6:
                result[0] = 1;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
