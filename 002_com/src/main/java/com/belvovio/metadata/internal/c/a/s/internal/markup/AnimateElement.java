/*
 * Holds one animation element's attributes, reading them from an XmlNodeReader and writing them
 * back through a MarkupWriter. The reading constructor first resets the enumerated and numeric
 * fields to their defaults. It then hands attributes to a matcher that maps each name through
 * ATTRIBUTE_NAMES to a field, converting enumerated values with the converter classes, and finally
 * calls skipElement. write emits attributes in a fixed order and leaves out any field that is
 * still null or equal to its default, so a default value reads in and writes back as an absent
 * attribute.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.common.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.writer.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class AnimateElement extends ChartElementBase
{
	/**
	 * String attributes are stored exactly as read; null means the attribute was not present, and
	 * write then skips it, except for attributeName.
	 */
	private String targetElement;
	private String subItem;
	private String attributeName;
	private String values;
	private String formula;
	private String to;
	private String from;
	private String by;
	/**
	 * calcMode, restart, restartDefault, fill, fillDefault, accumulate and additive hold integer
	 * codes from their converters, and write turns each back into text with the matching format
	 * method.
	 */
	private int calcMode;
	private String keyTimes;
	private String keySplines;
	private String begin;
	private String end;
	private String dur;
	private String repeatDur;
	private String repeatCount;
	private int restart;
	private int restartDefault;
	private int fill;
	private int fillDefault;
	
	private double accelerate;
	private double decelerate;
	private boolean autoReverse;
	private int accumulate;
	private int additive;
		
/**
 * The defaults come from parsing keywords through the converters, so they always match the codes
 * those converters produce; write compares against them to decide whether to emit the attribute.
 */
public static final int DEFAULT_CALC_MODE;
public static final int DEFAULT_RESTART;
public static final int DEFAULT_RESTART_DEFAULT;

	static
	{
		DEFAULT_CALC_MODE = CalcModeConverter.parse("linear");
		DEFAULT_RESTART = RestartConverter.parse("default");
		DEFAULT_RESTART_DEFAULT = RestartDefaultConverter.parse("inherit");
	}
	

	/**
	 * A name's position in this table is its case number in the matcher switch, so inserting or
	 * reordering a name shifts every later case; for example, smil:restart is at index 16 and is
	 * handled by case 16.
	 */
	private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable("smil:targetElement", "anim:sub-item",
	"smil:attributeName", "smil:values", "anim:formula", "smil:to", "smil:from", "smil:by", "smil:calcMode",
	"smil:keyTimes", "smil:keySplines", "smil:begin", "smil:end", "smil:dur", "smil:repeatDur", "smil:repeatCount",
	"smil:restart", "smil:restartDefault", "smil:fill", "smil:fillDefault", "smil:accelerate", "smil:decelerate",
	"smil:autoReverse", "smil:accumulate", "smil:additive");
	
    public AnimateElement(XmlNodeReader reader)
    {
    	// Defaults must be set before attributes are read, so an attribute present in the markup
    	// overwrites its default and an absent one keeps the value that write leaves out.
    	resetDefaults();
    	
    	this.skipUnmatched(reader, new NameValueMatcher()
    	{
    		@Override
			public boolean matches(String name, String value)
    		{
    			// An unknown name reaches the default branch and returns false, which leaves that
    			// attribute unmatched for skipUnmatched.
    			switch (ATTRIBUTE_NAMES.indexOf(name))
    			{
    				case 0:
    					targetElement = value;
    					return true;
    				case 1:
    					subItem = value;
    					return true;
    				case 2:
    					attributeName = value;
    					return true;
    				case 3:
    					values = value;
    					return true;
    				case 4:
    					formula = value;
    					return true;
    				case 5:
    					to = value;
    					return true;
    				case 6:
    					from = value;
    					return true;
    				case 7:
    					by = value;
    					return true;
    				case 8:
    					calcMode = CalcModeConverter.parse(value);
    					return true;
    				case 9:
    					keyTimes = value;
    					return true;
    				case 10:
    					keySplines = value;
    					return true;
    				case 11:
    					begin = value;
    					return true;
    				case 12:
    					end = value;
    					return true;
    				case 13:
    					dur = value;
    					return true;
    				case 14:
    					repeatDur = value;
    					return true;
    				case 15:
    					repeatCount = value;
    					return true;
    				case 16:
    					restart = RestartConverter.parse(value);
    					return true;
    				case 17:
    					restartDefault = RestartDefaultConverter.parse(value);
    					return true;
    				case 18:
    					fill = FillConverter.parse(value);
    					return true;
    				case 19:
    					fillDefault = FillDefaultConverter.parse(value);
    					return true;
    				case 20:
    					// A value that parses to 0 cannot be told apart from an absent one,
    					// because write only emits a nonzero accelerate or decelerate;
    					// smil:accelerate="0.5" writes back as formatDouble(0.5), while "0" is
    					// dropped.
    					accelerate = com.belvovio.metadata.internal.c.a.s.internal.markup.ChartElementBase.parseDouble(value);
    					return true;
    				case 21:
    					decelerate = com.belvovio.metadata.internal.c.a.s.internal.markup.ChartElementBase.parseDouble(value);
    					return true;
    				case 22:
    					autoReverse = XmlBooleanParser.parseBoolean(value);
    					return true;
    				case 23:
    					accumulate = AccumulateConverter.parse(value);
    					return true;
    				case 24:
    					additive = AdditiveConverter.parse(value);
    					return true;
    				default:
    					return false;
    			}
    		}
    	});
    	
    	// Runs after the attributes are consumed and moves the reader past this element, so child
    	// content is not kept.
    	skipElement(reader);
    }
    
    public AnimateElement()
    {
    	resetDefaults();
    }
    
    /**
     * Shared by both constructors; the zero values for fill, fillDefault, accumulate and additive
     * also serve as their not-set markers in write.
     */
    private void resetDefaults()
    {
    	calcMode = DEFAULT_CALC_MODE;
    	restart = DEFAULT_RESTART;
    	restartDefault = DEFAULT_RESTART_DEFAULT;
    	
    	fill = 0;
    	fillDefault = 0;
    	
        accelerate = 0;
        decelerate = 0;
        autoReverse = false;
        accumulate = 0;
        additive = 0;
    }
    
    @Override
    public void write(String prefix, MarkupWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        if (targetElement != null)
            writer.writeAttribute("smil:targetElement", targetElement);
        if (subItem != null)
            writer.writeAttribute("anim:sub-item", subItem);
        // Always written, even when no smil:attributeName was read.
        writer.writeAttribute("smil:attributeName", attributeName);
        if (values != null)
            writer.writeAttribute("smil:values", values);
        if (formula != null)
            writer.writeAttribute("anim:formula", formula);
        if (to != null)
            writer.writeAttribute("smil:to", to);
        if (from != null)
            writer.writeAttribute("smil:from", from);
        if (by != null)
            writer.writeAttribute("smil:by", by);
        // Enumerated attributes are compared with their defaults rather than with null; a calcMode
        // equal to DEFAULT_CALC_MODE, parsed from "linear", is not written.
        if (calcMode != DEFAULT_CALC_MODE)
            writer.writeAttribute("smil:calcMode", CalcModeConverter.format(calcMode));
        if (keyTimes != null)
            writer.writeAttribute("smil:keyTimes", keyTimes);
        if (keySplines != null)
            writer.writeAttribute("smil:keySplines", keySplines);
        if (begin != null)
            writer.writeAttribute("smil:begin", begin);
        if (end != null)
            writer.writeAttribute("smil:end", end);
        if (dur != null)
            writer.writeAttribute("smil:dur", dur);
        if (repeatDur != null)
            writer.writeAttribute("smil:repeatDur", repeatDur);
        if (repeatCount != null)
            writer.writeAttribute("smil:repeatCount", repeatCount);
        if (restart != DEFAULT_RESTART)
            writer.writeAttribute("smil:restart", RestartConverter.format(restart));
        if (restartDefault != DEFAULT_RESTART_DEFAULT)
            writer.writeAttribute("smil:restartDefault", RestartDefaultConverter.format(restartDefault));
        if (fill != 0)
            writer.writeAttribute("smil:fill", FillConverter.format(fill));
        if (fillDefault != 0)
            writer.writeAttribute("smil:fillDefault", FillDefaultConverter.format(fillDefault));
        
        if (accelerate != 0)
            writer.writeAttribute("smil:accelerate", XmlBooleanParser.formatDouble(accelerate));
        if (decelerate != 0)
            writer.writeAttribute("smil:decelerate", XmlBooleanParser.formatDouble(decelerate));
        // Written only when true, so a false autoReverse and an absent one produce the same
        // output.
        if (autoReverse)
            writer.writeAttribute("smil:autoReverse", autoReverse ? "true" : "false");
        if (accumulate != 0)
            writer.writeAttribute("smil:accumulate", AccumulateConverter.format(accumulate));
        if (additive != 0)
            writer.writeAttribute("smil:additive", AdditiveConverter.format(additive));
        
        writer.writeEndElement();
    }


	public final String getTargetElement() {
		return targetElement;
	}


	public final String getSubItem() {
		return subItem;
	}


	public final String getAttributeName() {
		return attributeName;
	}


	public final String getValues() {
		return values;
	}


	public final String getFormula() {
		return formula;
	}


	public final String getTo() {
		return to;
	}


	public final String getKeyTimes() {
		return keyTimes;
	}


	public final String getBegin() {
		return begin;
	}


	public final String getEnd() {
		return end;
	}


	public final String getDur() {
		return dur;
	}


	public final String getRepeatDur() {
		return repeatDur;
	}


	public final String getRepeatCount() {
		return repeatCount;
	}


	/**
	 * Returns the RestartConverter code; comparing it with DEFAULT_RESTART shows whether a
	 * non-default value was read.
	 */
	public final int getRestart() {
		return restart;
	}


	public final int getRestartDefault() {
		return restartDefault;
	}


	public final int getFill() {
		return fill;
	}


	public final int getFillDefault() {
		return fillDefault;
	}


	public final double getAccelerate() {
		return accelerate;
	}


	public final double getDecelerate() {
		return decelerate;
	}


	public final boolean isAutoReverse() {
		return autoReverse;
	}


	public final int getAccumulate() {
		return accumulate;
	}


	public final int getAdditive() {
		return additive;
	}

}
