/*
 * Builds the poster feature with no options, then lets callers add pages-per-sheet options one
 * call at a time.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

import com.belvovio.metadata.internal.common.printticket.pd.internal.ms.System.StringHelper;

public final class PagePoster extends PrintFeature implements PageFeature, FeatureAware, PageFeatureSet {

    public PagePoster setPagesPerSheet(int value) {
        // Rejects zero and negatives, e.g. 0 or -3 throws IllegalArgumentException. A value of 4
        // adds a new PrintOption holding psk:PagesPerSheet 4.
        if (value <= 0) {
            throw new IllegalArgumentException(StringHelper.format("Invalid value: {0}.", new Object[] {value}));
        }

        add(new OptionBase[] {new PrintOption(new ValueElement("psk:PagesPerSheet", new IntegerValue(value)))});

        return this;
    }

    public PagePoster() {
        super("psk:PagePoster", new PrintOption[0]);

        setDefault(0, DefaultKind.Default);
    }
}
