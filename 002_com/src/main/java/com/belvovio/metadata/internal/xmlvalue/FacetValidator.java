/*
 * Checks TimeSpanTicks values against the restriction facets of a schema type. A value is first
 * converted to TimeSpanTicks by the type's value converter, then tested against max/min bounds and
 * the enumeration list, each enabled by its own bit in the restriction's flags. The first failing
 * facet yields a SchemaValidationException, returned rather than thrown; null means the value
 * passed.
 */
package com.belvovio.metadata.internal.xmlvalue;

import com.belvovio.metadata.internal.common.platform.runtime.internal.interop.ObjectConverter;
import com.belvovio.metadata.internal.common.platform.runtime.internal.exceptions.XmlException;
import com.belvovio.metadata.internal.common.platform.runtime.internal.legacy.ArrayList2;
import com.belvovio.metadata.internal.common.platform.runtime.internal.system.StringUtils;
import com.belvovio.metadata.internal.array.TimeSpanTicks;
import com.belvovio.metadata.internal.common.platform.runtime.internal.validation.SchemaValidationException;

public class FacetValidator extends FacetsChecker {

    public XmlException validateValue(Object value, DataPoint3 content) {
        // changeType must yield a non-null TimeSpanTicks, or requireNonNull fails before any facet
        // is checked.
        return this.checkFacets(ObjectConverter.requireNonNull(content.getValueConverter().changeType(value,
                ObjectConverter.getTypeInfo(TimeSpanTicks.class)), TimeSpanTicks.class).copy().copy(), content);
    }

    @Override
    public XmlException checkFacets(TimeSpanTicks value, DataPoint3 content) {

        RestrictionFacets facet = content.getRestriction();
        // With no restriction, flags is 0, every bit test fails and the method returns null.
        int flags = facet != null ? facet.flags : 0;
        if ((flags & 64) != 0 && TimeSpanTicks.compare(value.copy(), ObjectConverter.requireNonNull(facet.maxInclusive, TimeSpanTicks.class).copy()) > 0)
            return new SchemaValidationException("The MaxInclusive constraint failed.", StringUtils.EMPTY);
        // Exclusive bounds reject equality: a value equal to maxExclusive compares as 0, so 0 >= 0
        // fails the check.
        if ((flags & 128) != 0 && TimeSpanTicks.compare(value.copy(), ObjectConverter.requireNonNull(facet.maxExclusive, TimeSpanTicks.class).copy()) >= 0)
            return new SchemaValidationException("The MaxExclusive constraint failed.", StringUtils.EMPTY);
        if ((flags & 256) != 0 && TimeSpanTicks.compare(value.copy(), ObjectConverter.requireNonNull(facet.minInclusive, TimeSpanTicks.class).copy()) < 0)
            return new SchemaValidationException("The MinInclusive constraint failed.", StringUtils.EMPTY);
        if ((flags & 512) != 0 && TimeSpanTicks.compare(value.copy(), ObjectConverter.requireNonNull(facet.minExclusive, TimeSpanTicks.class).copy()) <= 0)
            return new SchemaValidationException("The MinExclusive constraint failed.", StringUtils.EMPTY);
        // The enumeration bit (16) is tested last, so a bound failure is reported ahead of it.
        return (flags & 16) != 0 && !this.containsValue(value.copy(), facet.enumeration) ? new SchemaValidationException("The Enumeration constraint failed.", StringUtils.EMPTY) : null;
    }

    @Override
    public boolean validateEnumeration(Object v, ArrayList2 enumeration, DataPoint3 content) {
        return this.containsValue(ObjectConverter.requireNonNull(v, TimeSpanTicks.class).copy(), enumeration);
    }

    private boolean containsValue(TimeSpanTicks val, ArrayList2 enumeration) {
        for (int i = 0; i < enumeration.size(); ++i) {
            // Linear search by compare == 0; each enumeration entry must be a non-null
            // TimeSpanTicks.
            if (TimeSpanTicks.compare(val.copy(), ObjectConverter.requireNonNull(enumeration.get(i), TimeSpanTicks.class).copy()) == 0)
                return true;
        }
        return false;
    }

    @Override
    public RuntimeException getError(Object v, DataPoint3 content) {
        return this.validateValue(v, content);
    }
}
