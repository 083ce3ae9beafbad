/*
 * Holds only a currency enum value; setCurrency stores it as given, and getCurrency returns null
 * until it has been set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcCurrencyEnum;

public class IfcMonetaryUnit implements b {
    private IfcCurrencyEnum currency;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcCurrencyEnum getCurrency() {
        return this.currency;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setCurrency(IfcCurrencyEnum value) {
        this.currency = value;
    }
}
