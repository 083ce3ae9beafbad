/*
 * Holds a row height in twips and a rule for how it applies, exposes them as the val and hRule
 * attributes, and writes an XSL-FO height.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class WtrHeight implements IXmlWordProperties
{
	public WtrHeight()
	{
		// heightRule starts as a new instance rather than null, so convertToXslFo can call equals
		// on it even when no rule was set.
		heightRule = new WheightRuleType();
	}


	private WtwipsMeasureType height;

	public WtwipsMeasureType getVal()
	{
		return height;
	}
	public void setVal(WtwipsMeasureType value)
	{
		height = value;
	}


	private WheightRuleType heightRule;

	public WheightRuleType getHRule()
	{
		return heightRule;
	}
	public void setHRule(WheightRuleType value)
	{
		heightRule = value;

	}


	public XmlWordAttribute[] getAttributes()
	{
		GenericList<XmlWordAttribute> attributes = new GenericList<XmlWordAttribute>();

		attributes.addItem(new XmlWordAttribute("val", height));
		attributes.addItem(new XmlWordAttribute("hRule", heightRule));

		return (XmlWordAttribute[])attributes.toArray(new XmlWordAttribute[0]);
	}

	public XmlWordElement[] getElements()
	{
		return new XmlWordElement[0];
	}

	public void convertToXslFo(XslFoProperties parent)
	{
		// A set height is always written in points, whatever the rule. Only when there is no
		// height does the Auto rule give height auto; any other rule then adds nothing.
		if (height != null)
		{
			parent.addAttribute(new XslFoAttribute("height", XslFoMeasurer.toPt(height.convertToPoints())));
		}
		else if (heightRule.equals(WheightRuleType.Auto))
		{
			parent.addAttribute(new XslFoAttribute("height", "auto"));
		}
	}
}
