/*
 * Converts between seven text-justify keywords and DocumentTypeEnum values. The keyword table,
 * format's cases and tryParse's cases all use one order, so position n in the table and value n in
 * format name the same keyword string. format rejects values outside 0 to 6 and tryParse rejects
 * keywords missing from the table, both by throwing ArgumentException.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.constants.DocumentTypeEnum;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.arrays.StringHelper;

class TextJustifyConverter extends KeywordConverter<DocumentTypeEnum> {
    /**
     * Order must stay in step with both switches below, and adding a keyword means a new case in
     * each.
     */
    private static final KeywordTable keywords = new KeywordTable("auto", "none", "inter-word", "inter-ideograph", "inter-cluster", "distribute", "kashida");

    @Override
    public String format(DocumentTypeEnum value) {
        // Example: value 5 returns "distribute", which is also at table index 5.
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "none";
            case 2:
                return "inter-word";
            case 3:
                return "inter-ideograph";
            case 4:
                return "inter-cluster";
            case 5:
                return "distribute";
            case 6:
                return "kashida";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, DocumentTypeEnum[] result) {
        // Writes only result[0], and only after a match. An unknown keyword throws, so true is the
        // only return value.
        switch (keywords.indexOf(StringHelper.normalize(value))) {
            case 0:
                result[0] = DocumentTypeEnum.AUTO;
                break;
            case 1:
                result[0] = DocumentTypeEnum.NONE;
                break;
            case 2:
                result[0] = DocumentTypeEnum.INTER_WORD;
                break;
            case 3:
                result[0] = DocumentTypeEnum.INTER_IDEOGRAPH;
                break;
            case 4:
                result[0] = DocumentTypeEnum.INTER_CLUSTER;
                break;
            case 5:
                result[0] = DocumentTypeEnum.DISTRIBUTE;
                break;
            case 6:
                result[0] = DocumentTypeEnum.KASHIDA;
                break;
            default:
                throw new ArgumentException("value");
        }

        return true;
    }
}
