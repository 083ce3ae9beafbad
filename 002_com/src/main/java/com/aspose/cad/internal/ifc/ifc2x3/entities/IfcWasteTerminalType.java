package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcWasteTerminalTypeEnum;

/**
* <p>The waste terminal is used to drain wastewater into the drainage network. Wastewater has already been used and potentially contaminated, through domestic or industrial uses. As such, it should not directly re-enter the environment (lakes, rivers or oceans) before it goes through wastewater purification.</p>
*/
public class IfcWasteTerminalType extends IfcFlowTerminalType implements b
{
	/**
	 * Holds the waste terminal kind from its enumeration. It stays null until the setter runs.
	 */
	private IfcWasteTerminalTypeEnum predefinedType;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcWasteTerminalTypeEnum getPredefinedType()
	{
		return this.predefinedType;
	}
	/**
	 * Index 1 pairs with getter index 0.
	 */
	@com.aspose.cad.internal.hk.b(a = 1)
	public void setPredefinedType(IfcWasteTerminalTypeEnum value)
	{
		this.predefinedType = value;
	}
}
