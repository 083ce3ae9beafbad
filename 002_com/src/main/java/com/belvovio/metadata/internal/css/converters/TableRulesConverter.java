package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.css.engine.core.internal.values.TableRules;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

/// Converts TableRules enumeration to and from Keyword
class TableRulesConverter extends EnumConverter<TableRules> {
    //region Private Members

    private static final StringIndexMap tableRulesKeywords = new StringIndexMap(
            "none",
            "rows",
            "columns"
    );

    //endregion

    //region Public Methods

    /// {@inheritDoc}
    @Override
    public String toKeyword(TableRules value) {
        // Values 0 to 2 follow the order of tableRulesKeywords. Any other value throws
        // ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "none";
            case 1:
                return "rows";
            case 2:
                return "columns";
            default:
                throw new ArgumentException("value");
        }
    }

    /// Looks the keyword up in lower case; on a match stores the value in result[0] and returns true
    public boolean tryParse(String keyword, TableRules[] result) {
        // Labels are positions in tableRulesKeywords, which currently equal the TableRules values.
        // Keep both orders in step.
        switch (tableRulesKeywords.indexOf(StringHelper.toLower(keyword))) {
            case 0:
                result[0] = TableRules.NONE;
                return true;
            case 1:
                result[0] = TableRules.ROWS;
                return true;
            case 2:
                result[0] = TableRules.COLUMNS;
                return true;
        }
        // An unknown keyword returns false without touching result[0].
        return false;
    }

    @Override
    public boolean tryParseBoxed(String keyword, Object[] result) {
        // Throws ClassCastException unless a TableRules[] array is passed.
        return tryParse(keyword, (TableRules[]) result);
    }


    //endregion
}
