/*
 * Serves as a value key built from a label, an event token and an enabled flag. Equality and the
 * hash both combine exactly these three fields, so keys with equal fields compare equal and land
 * in the same hash bucket. A null label or token is tolerated in both.
 */
package com.belvovio.metadata.internal.tablestyles.internal.dispatch;

import com.belvovio.metadata.internal.tablestyles.ms.System.DataPoint3;
import com.belvovio.metadata.internal.tablestyles.ms.System.InputSource2;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.internal.events.EventToken;

public class CacheKey implements InputSource2<CacheKey>
{
    private String label;
    private EventToken token;
    private boolean enabled;

    public final String getLabel()
    {
        return this.label;
    }

    public final EventToken getToken()
    {
        return this.token;
    }

    public final boolean isEnabled()
    {
        return this.enabled;
    }

    @Override
    public int hashCode()
    {
        // The fields are folded in the order flag, label, token, multiplying by 397 and then
        // XOR-ing each time. A null label or token adds 0, so with both null the result is the
        // flag's hash times 397 times 397.
        return ((DataPoint3.hashBoolean(this.enabled) * 397 ^ (this.label != null ? this.label.hashCode() : 0)) * 397 ^ (this.token != null ? this.token.hashCode() : 0));
    }

    public final boolean equalsTo(CacheKey other)
    {
        if (ObjectUtil.referenceEquals(null, other))
        {
            return false;
        }
        if (ObjectUtil.referenceEquals(this, other))
        {
            return true;
        }
        return DataPoint3.equalsBoolean(this.enabled, other.enabled) && StringHelper.stringEquals(this.label, other.label) && ObjectUtil.equals(this.token, other.token);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtil.referenceEquals(null, obj))
        {
            return false;
        }
        if (ObjectUtil.referenceEquals(this, obj))
        {
            return true;
        }
        // The exact runtime types must match, so a subclass instance never equals a CacheKey, even
        // when its fields are the same.
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this))
        {
            return false;
        }
        return this.equalsTo((CacheKey)obj);
    }
}
