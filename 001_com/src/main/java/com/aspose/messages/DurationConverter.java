/*
 * Converts between Duration values and plain numbers in a unit chosen by a byte code, reading
 * calendar settings from an AttributeWriter. convertToUnit maps groups of codes to one scale and
 * rounds to two decimals. The static createFromUnit goes the other way: it builds a Duration from
 * a number and passes it through DurationNormalizer.
 */
package com.aspose.messages;

import com.aspose.tasks.private_.convert.Duration;
import com.aspose.tasks.private_.convert.DoubleChecks;
import com.aspose.tasks.private_.convert.MathUtil;

final class DurationConverter
{
	/**
	 * Supplies the minutes-per-day, minutes-per-week and days-per-month settings, which are read
	 * again on each conversion.
	 */
	private final AttributeWriter settings;
	
	public DurationConverter(AttributeWriter settings)
	{
		this.settings = settings;
	}
	
	/**
	 * Used by the default branch of convertToUnit; for example, 960 minutes at 480 minutes per day
	 * gives 2.0.
	 */
	private double toPerDayUnits(Duration duration)
	{
		return MathUtil.round(duration.getMinutes() / settings.getAttribute(AttributeKeys.MINUTES_PER_DAY.getValue()).intValue(), 2);
	}
	
	/**
	 * Codes 7/20 and 9/22 divide days by fixed 7 and 30, while 6/19 and 8/21 use the settings;
	 * code 25 divides month units by 12. Helper results are already rounded, so the final rounding
	 * can compound.
	 */
	public final double convertToUnit(Duration duration, byte unit)
	{
		double result;
		switch (unit)
		{
			case 0:
			case 1:
			case 13:
			case 14:
				result = duration.getMinutes();
				break;
			
			case 2:
			case 3:
			case 15:
			case 16:
				result = duration.getHours();
				break;
			
			case 7:
			case 20:
				result = duration.getDays() / 7.0d;
				break;
			
			case 9:
			case 22:
				result = duration.getDays() / 30.0d;
				break;
			
			case 25:
				result = toMonthUnits(duration.getValue()) / 12.0d;
				break;
			
			case 5:
			case 18:
				result = duration.getDays();
				break;
			
			case 6:
			case 19:
				result = toWeekUnits(duration.getValue());
				break;
			
			case 8:
			case 21:
				result = toMonthUnits(duration.getValue());
				break;
			
			default:
				result = toPerDayUnits(duration.getValue());
				break;
		}
		
		return MathUtil.round(result, 2);
	}
	
	/**
	 * Divides minutes by minutes per day, then by days per month; 9600 minutes at 480 per day and
	 * 20 days per month gives 1.0.
	 */
	private double toMonthUnits(Duration duration)
	{
		return MathUtil.round(
			duration.getMinutes() / settings.getAttribute(AttributeKeys.MINUTES_PER_DAY.getValue()).intValue() /
			                   settings.getAttribute(AttributeKeys.DAYS_PER_MONTH.getValue()).intValue(), 2);
	}
	
	/**
	 * NaN or infinite input returns Duration.EMPTY directly, skipping normalization; codes -1 and
	 * 12 build an empty duration that is still normalized.
	 */
	public static Duration createFromUnit(AttributeWriter attributes, double value, byte unit)
	{
		if (DoubleChecks.isNaN(value) || DoubleChecks.isInfinite(value))
			return Duration.EMPTY;
		
		Duration duration = new Duration();
		
		switch (unit)
		{
			case -1:
			case 12:
				Duration.EMPTY.assignTo(duration);
				break;
			
			case 0:
			case 1:
			case 13:
			case 14:
				Duration.ofMinutes(value).assignTo(duration);
				break;
			
			case 2:
			case 3:
			case 15:
			case 16:
				Duration.ofHours(value).assignTo(duration);
				break;
			
			case 9:
			case 22:
				Duration.ofDays(value * 30.0).assignTo(duration);
				break;
			
			case 25:
				Duration.ofMinutes(value * attributes.getDaysPerYear() * 60.0).assignTo(duration);
				break;
			
			case 5:
			case 18:
				Duration.ofDays(value).assignTo(duration);
				break;
			
			case 6:
			case 19:
				Duration.ofMinutes(value * attributes.getAttribute(AttributeKeys.MINUTES_PER_WEEK.getValue()).intValue()).assignTo(duration);
				break;
			
			case 7:
			case 20:
				// For example, a value of 2 becomes ofDays(14).
				Duration.ofDays(value * 7.0).assignTo(duration);
				break;
			
			case 8:
			case 21:
				Duration.ofMinutes(value * attributes.getDaysPerMonth() * 60.0).assignTo(duration);
				break;
			
			default:
				// Unknown codes scale the value by getDefaultUnitScale times 60 minutes.
				Duration.ofMinutes(value * attributes.getDefaultUnitScale() * 60.0).assignTo(duration);
				break;
		}
		
		return DurationNormalizer.normalize(duration.getValue());
	}
	
	private double toWeekUnits(Duration duration)
	{
		return MathUtil.round(duration.getMinutes() / settings.getAttribute(AttributeKeys.MINUTES_PER_WEEK.getValue()).intValue(), 2);
	}
	
}
