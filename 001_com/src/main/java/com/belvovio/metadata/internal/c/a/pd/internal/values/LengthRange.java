/*
 * Holds a minimum, optimum and maximum Value and reconciles them when they conflict. Setters can
 * be reached directly or through setValue with a property code. Each one stores a bound, records
 * in flags that it was set explicitly when minmax is false, and clears the resolved mark. The
 * getters call resolve first, which adjusts the bounds once per change, but only when layout
 * options are supplied; calls with null options return the stored values unchanged. getRange turns
 * the resolved bounds into a LayoutLength and treats auto bounds as open.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.values;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LengthSource;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.HashHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.metrics.LayoutLength;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class LengthRange extends Value implements LengthSource {
    /**
     * Bits in flags, set when the matching bound was given without minmax; resolve uses them to
     * decide which bound wins a conflict.
     */
    public static final int MIN_FLAG = 1;
    public static final int OPT_FLAG = 2;
    public static final int MAX_FLAG = 4;
    public int flags;
    private Value min;
    private Value opt;
    private Value max;
    /**
     * Cleared by every setter and set by resolve, so adjustments run again only after a change; it
     * also takes part in equals and hashCode.
     */
    private boolean resolved;

    public LayoutLength getRange(LayoutOptions options) {
        // Auto bounds become defaults: min becomes 0, opt falls back to the computed min, and max
        // becomes Integer.MAX_VALUE. Example: min auto, opt 50, max auto gives (0, 50, MAX_VALUE).
        int _min = getMin(options).isAuto() ? 0 : getMin(options).asNumeric().toInt(options);
        return LayoutLength.of(_min,
                (getOpt(options).isAuto()) ? _min : getOpt(options).asNumeric().toInt(options),
                (getMax(options).isAuto()) ? Integer.MAX_VALUE : getMax(options).asNumeric().toInt(options));
    }

    @Override
    public void setValue(int propertyId, Value v, boolean minmax) {
        // Property codes 3072, 3584 and 2560 select min, opt and max; any other code is ignored,
        // and getValue returns null for it.
        if (propertyId == 3072) {
            setMin(v, minmax);
        } else if (propertyId == 3584) {
            setOpt(v, minmax);
        } else if (propertyId == 2560) {
            setMax(v, minmax);
        }
    }

    @Override
    public Value getValue(int propertyId) {
        if (propertyId == 3072) {
            // Null options make resolve return at once, so these are the bounds as stored, before
            // any adjustment.
            return getMin(null);
        } else if (propertyId == 3584) {
            return getOpt(null);
        } else if (propertyId == 2560) {
            return getMax(null);
        }

        return null;
    }

    protected void setMin(Value min, boolean minmax) {
        this.min = min;
        // With minmax true the value is stored without being marked explicit, so resolve may later
        // overwrite it in favour of another bound.
        if (!minmax) {
            this.flags |= MIN_FLAG;
        }
        this.resolved = false;
    }

    protected void setMax(Value max, boolean minmax) {
        this.max = max;
        if (!minmax) {
            this.flags |= MAX_FLAG;
        }
        this.resolved = false;
    }

    protected void setOpt(Value opt, boolean minmax) {
        this.opt = opt;
        if (!minmax) {
            this.flags |= OPT_FLAG;
        }
        this.resolved = false;
    }

    // Adjusts min, opt and max against each other once layout options are available.
    private void resolve(LayoutOptions options) {
        // Null options leave resolved false, so a later call that does supply options still
        // performs the adjustment.
        if (resolved) {
            return;
        }
        if (options == null) {
            return;
        }

        // When min exceeds max, an explicit min wins: max is raised to min if max is non-negative
        // and not a Percent, and becomes auto otherwise. Without an explicit min, min drops to
        // max. Example: explicit min 200 and max 100 gives max 200.
        if (!min.isAuto() && !max.isAuto() && min.asNumeric().toInt(options) > max.asNumeric().toInt(options)) {
            if ((flags & MIN_FLAG) != 0) {
                if (max.asNumeric().toInt(options) >= 0 && !((ValueConverter.isInstanceOf(max, Percent.class)))) {
                    max = min;
                } else {
                    max = new CssAutoValue(CssKeywordFactory.create(9, "AUTO"));
                }
            } else {
                min = max;
            }
        }

        // Opt is checked against max first, and against min only when it is not above max.
        // Example: explicit opt 300 with a non-explicit max of 100 gives max 300; if max is
        // explicit too, opt becomes 100.
        if (!opt.isAuto() && !max.isAuto() && opt.asNumeric().toInt(options) > max.asNumeric().toInt(options)) {
            if ((flags & OPT_FLAG) != 0) {
                if ((flags & MAX_FLAG) != 0) {
                    opt = max;
                } else {
                    max = opt;
                }
            } else {
                opt = max;
            }
        } else if (!opt.isAuto() && !min.isAuto() && opt.asNumeric().toInt(options) < min.asNumeric().toInt(options)) {
            // When opt is below min, an explicit min pulls opt up to it; otherwise min is lowered
            // to opt.
            if ((flags & MIN_FLAG) != 0) {
                opt = min;
            } else {
                min = opt;
            }
        }

        // Set even when nothing was changed, so later getters skip all comparisons until a setter
        // runs.
        resolved = true;
    }

    public Value getMin(LayoutOptions options) {
        resolve(options);
        return min;
    }

    public Value getMax(LayoutOptions options) {
        resolve(options);
        return max;
    }

    public Value getOpt(LayoutOptions options) {
        resolve(options);
        return opt;
    }

    @Override
    public String toString() {
        // Uses null options, so printing never triggers resolve and shows the bounds as stored.
        return StringHelper.concat(new Object[]{"LengthRange[", "min:", getMin(null).getValue(), ", max:", getMax(null).getValue(), ", opt:", getOpt(null).getValue(), "]"});
    }

    @Override
    public LengthRange asRange() {
        return this;
    }

    @Override
    public Object getValue() {
        return this;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + flags;
        // Because flags and resolved are hashed and compared, two ranges with the same bounds but
        // a different resolved state are unequal.
        result = prime * result + ((resolved) ? 1231 : 1237);
        result = prime * result
                + HashHelper.hash(min);
        result = prime * result
                + HashHelper.hash(opt);
        result = prime * result
                + HashHelper.hash(max);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        LengthRange other = ValueConverter.castTo(obj, LengthRange.class);
        if (other == null) {
            return false;
        }
        return flags == other.flags
                && resolved == other.resolved
                && HashHelper.equal(min, other.min)
                && HashHelper.equal(opt, other.opt)
                && HashHelper.equal(max, other.max);
    }
}
