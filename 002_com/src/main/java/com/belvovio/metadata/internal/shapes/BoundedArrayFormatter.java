/*
 * Writes a bounded text preview of an array into a shared StringBuilder, driven by visitor
 * callbacks: beginArray, then row or default-row callbacks, value callbacks within each row, then
 * endArray. Each value is followed by the column separator. When a row closes, that trailing
 * separator is overwritten by the row separator, so endArray only replaces the final character
 * with the closing brace. groupCount and itemCount track rows and items; once either passes
 * maxCount or maxLength, "..." is written once and later calls of that kind write nothing. Runs of
 * default values or default rows are formatted once and the cached text is repeated.
 */
package com.belvovio.metadata.internal.shapes;

class BoundedArrayFormatter implements ArrayVisitor {
    private final FormatContext2 valueFormatter;
    private final FormatSettings formatSettings;
    /**
     * Row separator; without settings it is ';' and the column separator is ','.
     */
    private final char lastSeparator;
    private final char separator;
    private final StringBuilder out;
    private final int maxCount;
    private final int maxLength;
    /**
     * Text of one default value plus its column separator, built on first use and appended again
     * for later defaults.
     */
    private String cachedElement;
    /**
     * Text of one whole default row ending in the row separator, appended as is for later default
     * rows.
     */
    private String cachedArray;
    /**
     * A count of max plus one means the limit was reached and "..." has already been written.
     */
    private int groupCount = 0, itemCount = 0;

    public BoundedArrayFormatter(FormatContext2 valueFormatter, FormatSettings formatSettings, StringBuilder out, int maxCount, int maxLength) {
        this.valueFormatter = valueFormatter;
        this.formatSettings = formatSettings;
        this.out = out;
        if (formatSettings == null) {
            this.lastSeparator = ';';
            this.separator = ',';
        } else {
            this.lastSeparator = formatSettings.arrayRowSeparator;
            this.separator = formatSettings.arrayColumnSeparator;
        }
        this.maxCount = maxCount;
        this.maxLength = maxLength;
    }

    @Override
    public void beginArray(int rank) {
        this.groupCount = 0;
        this.out.append('{');
    }

    @Override
    public void beginRow(int rank, int offset) {
        // Once the row limit has been passed, rows add nothing more.
        if (this.groupCount > this.maxCount) {
            return;
        }
        // Closes the previous row: after truncation the last text is "..." so the row separator is
        // appended, otherwise the trailing column separator is replaced by it.
        if (itemCount > 0) {
            if (this.itemCount > this.maxLength) {
                this.out.append(this.lastSeparator);
            } else {
                this.out.setCharAt(this.out.length() - 1, this.lastSeparator);
            }
            this.itemCount = 0;
        }
        this.groupCount++;
        if (this.groupCount > this.maxCount) {
            out.append("...");
        }
    }

    @Override
    public void visitValue(int rank, Value value) {
        // The item at position maxLength + 1 is written as "...", so maxLength 3 gives
        // "a,b,c,..."; later items are dropped.
        if (this.itemCount > this.maxLength) {
            return;
        }
        this.itemCount++;
        if (this.itemCount > maxLength) {
            out.append("...");
        } else {
            value.appendTo(out, formatSettings);
            out.append(this.separator);
        }
    }

    @Override
    public void visitObject(int rank, int objectTypeId, int offset) {
        if (this.itemCount > maxLength) {
            return;
        }
        this.itemCount++;
        if (this.itemCount > maxLength) {
            out.append("...");
        } else {
            valueFormatter.formatObject(objectTypeId, offset, out, formatSettings);
            out.append(separator);
        }
    }

    @Override
    public void visitDefaultValues(int rank, int length) {
        if (this.itemCount > maxLength) {
            return;
        }
        this.itemCount++;
        if (this.itemCount > maxLength) {
            this.out.append("...");
        } else {
            // The first default is formatted into out and its text captured; rank then moves to
            // the next slot, which is counted before the bulk append below.
            if ((this.cachedElement == null)) {
                // try to reuse the same string
                int index = this.out.length();
                this.valueFormatter.getDefaultValue().appendTo(out, formatSettings);
                this.out.append(this.separator);
                this.cachedElement = out.substring(index, index + (this.out.length() - index));
                if (++rank >= length) {
                    return;
                }
                this.itemCount++;
                if (this.itemCount > maxLength) {
                    out.append("...");
                    return;
                }
            }
            // n is the index where the item budget runs out. For example, with maxLength 5,
            // itemCount 2 and rank 1, n is 5, so items 1 to 4 are appended before the "...".
            int n = rank - this.itemCount + maxLength + 1;
            // Taken when the budget runs out before the end of the run, so only rank to n - 1 are
            // copied.
            if (n < length) {
                for (; rank < n; rank++) {
                    out.append(this.cachedElement);
                }
                this.itemCount = maxLength + 1;
                out.append("...");
            } else {
                // The item at rank is already counted, hence minus one: with itemCount 2, rank 1
                // and length 4 this adds 2, ending at 4 after items 1 to 3 are appended.
                this.itemCount += length - rank - 1;
                for (; rank < length; rank++) {
                    out.append(this.cachedElement);
                }
            }
        }
    }

    @Override
    public void visitDefaultRow(int rank, int offset) {
        if (this.groupCount > this.maxCount) {
            return;
        }
        if (this.itemCount > 0) {
            if (this.itemCount > this.maxLength) {
                this.out.append(this.lastSeparator);
            } else {
                this.out.setCharAt(this.out.length() - 1, this.lastSeparator);
            }
            this.itemCount = 0;
        }
        this.groupCount++;
        if (this.groupCount > this.maxCount) {
            this.out.append("...");
        } else {
            // The first default row is rendered through visitDefaultValues with offset as its
            // length, its trailing separator turned into the row separator and the whole text
            // cached; later default rows append the cache and leave itemCount at 0.
            if (this.cachedArray == null) {
                // try to reuse the same string
                int index = out.length();
                this.visitDefaultValues(0, offset);
                out.setCharAt(out.length() - 1, this.lastSeparator);
                this.cachedArray = out.substring(index, index + (this.out.length() - index));
            } else {
                this.out.append(this.cachedArray);
            }
        }
    }

    @Override
    public void visitDefaultRows(int rank, int length, int offset) {
        // The first row goes through visitDefaultRow so the cached row text exists before the bulk
        // copy below.
        if ((this.groupCount > this.maxCount) || (rank >= length)) {
            return;
        }
        visitDefaultRow(rank, offset);
        if (this.groupCount > this.maxCount) {
            return;
        }
        if (++rank >= length) {
            return;
        }
        // Counts the row at the advanced rank before deciding how many cached rows fit.
        this.groupCount++;
        if (this.groupCount > this.maxCount) {
            this.out.append("...");
            return;
        }
        // Same budget rule as visitDefaultValues, for rows: with maxCount 3, groupCount 2 and rank
        // 1, n is 3, so rows 1 and 2 are copied and "..." follows.
        int n = rank - this.groupCount + this.maxCount + 1;
        if (n < length) {
            for (; rank < n; rank++) {
                this.out.append(this.cachedArray);
            }
            this.out.append("...");
            this.groupCount = this.maxCount + 1;
        } else {
            // The row at rank is already counted, hence minus one.
            this.groupCount += length - rank - 1;
            for (; rank < length; rank++) {
                this.out.append(this.cachedArray);
            }
        }
    }

    @Override
    public Object endArray() {
        // The last character is the separator left after the final entry, replaced by the closing
        // brace.
        this.out.setCharAt(out.length() - 1, '}');
        return null;
    }
}
