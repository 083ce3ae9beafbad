/*
 * Keeps one instance of each of four filter kinds, created lazily on first request. Each getter
 * creates its filter when the field is null and otherwise returns the stored instance. encodeLzw
 * and encodeFlate go through those getters, so they use any filter installed by a setter. Setting
 * a field to null makes the next get create a fresh filter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.styling;

import com.belvovio.metadata.internal.c.a.pd.internal.encoded.LzwEncodedData;
import com.belvovio.metadata.internal.c.a.pd.internal.encoding.EncodingSource;
import com.belvovio.metadata.internal.c.a.pd.internal.encoding.FlateEncodedData;

/**
 * Filter holder
 */
public class FilterHolder {

    private DctFilter dctFilter;

    private FlateFilter flateFilter;

    private RunLengthFilter runLengthFilter;

    private LzwFilter lzwFilter;

    /**
     * Encode LZW
     *
     * @param input The input.
     */
    public LzwEncodedData encodeLzw(EncodingSource input) {
        // Goes through the getter rather than the field, so the first call creates the filter.
        return getLzwFilter().encode(input);
    }

    /**
     * Encode Flate
     *
     * @param input The input.
     */
    public FlateEncodedData encodeFlate(EncodingSource input) {
        return getFlateFilter().encode(input);
    }

    public DctFilter getDctFilter() {
        // A null field, including one cleared through setDctFilter, is replaced by a new filter
        // here; the same rule holds for the other three getters.
        if (dctFilter == null) {
            dctFilter = new DctFilter();
        }
        return dctFilter;
    }

    public void setDctFilter(DctFilter dctFilter) {
        this.dctFilter = dctFilter;
    }

    public FlateFilter getFlateFilter() {
        if (flateFilter == null) {
            flateFilter = new FlateFilter();
        }
        return flateFilter;
    }

    public void setFlateFilter(FlateFilter flateFilter) {
        this.flateFilter = flateFilter;
    }

    public RunLengthFilter getRunLengthFilter() {
        if (runLengthFilter == null) {
            runLengthFilter = new RunLengthFilter();
        }
        return runLengthFilter;
    }

    public void setRunLengthFilter(RunLengthFilter runLengthFilter) {
        this.runLengthFilter = runLengthFilter;
    }

    public LzwFilter getLzwFilter() {
        if (lzwFilter == null) {
            lzwFilter = new LzwFilter();
        }
        return lzwFilter;
    }

    public void setLzwFilter(LzwFilter lzwFilter) {
        this.lzwFilter = lzwFilter;
    }
}
