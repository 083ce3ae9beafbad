/*
 * Control that pairs a criterion with the date and time it applies to. Both are select types,
 * IfcConditionCriterionSelect and IfcDateTimeSelect, so each field holds whichever alternative the
 * select wraps. Values are stored as given, and either may be null.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcConditionCriterionSelect;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcDateTimeSelect;

public class IfcConditionCriterion extends IfcControl implements b
{
    /**
     * Holds the select wrapper itself; callers unwrap it to reach the concrete value.
     */
    private IfcConditionCriterionSelect criterion;
    private IfcDateTimeSelect criterionDateTime;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcConditionCriterionSelect getCriterion()
    {
        return criterion;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setCriterion(IfcConditionCriterionSelect value)
    {
        criterion = value;
    }


    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcDateTimeSelect getCriterionDateTime()
    {
        return criterionDateTime;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setCriterionDateTime(IfcDateTimeSelect value)
    {
        criterionDateTime = value;
    }

}
