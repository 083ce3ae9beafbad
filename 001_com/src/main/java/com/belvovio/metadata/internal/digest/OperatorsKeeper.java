/*
 * Maps operator symbols to handlers bound to this instance's arithmetic and comparison methods,
 * and evaluates one operator on two doubles through reflection; a separate fixed table ranks
 * symbols by precedence. Comparison methods yield 1 or 0 as doubles, so every operator returns a
 * double.
 */
package com.belvovio.metadata.internal.digest;

import java.util.HashMap;
import com.belvovio.metadata.internal.formats.vendor.diagram.runtime.system.ObjectConverter;

class OperatorsKeeper
{
	private HashMap operators = new HashMap();

	public OperatorsKeeper() throws Exception
	{
		registerOperators();
	}

	public boolean isOperator(String s)
	{
		return operators.containsKey(s);
	}

	public int getMaxPriority(Object[] array)
	{
		// Starting at 0 means an empty array, or one with no ranked symbols, yields 0; for {"+",
		// "*", "x"} the result is 2.
		int num = 0;
		for (Object s : array)
		{
			int num2 = getPriority(ObjectConverter.convertToString(s));
			if (num2 > num)
			{
				num = num2;
			}
		}
		return num;
	}

	/**
	 * Priority comes from this fixed table, not the registry: "<" and "=" are registered yet rank
	 * 0, like any unknown string.
	 */
	public int getPriority(String s)
	{
		if ("^".equals(s) || ">".equals(s))
		{
			return 3;
		}
		if ("*".equals(s) || "/".equals(s))
		{
			return 2;
		}
		if ("+".equals(s) || "-".equals(s))
		{
			return 1;
		}
		return 0;
	}

	public double calculate(String s, double number, double number2) throws Exception
	{
		if (operators.containsKey(s))
		{
			// Only the first handler in each array is invoked; the two doubles are boxed, and the
			// returned object is unboxed through a Double cast.
			ElementLoadHandler[] array = (ElementLoadHandler[]) (ElementLoadHandler[])operators.get(s);
			try
			{
				Object[] parameters = new Object[] { number, number2 };
				return (Double)array[0].getMethod().invoke(array[0].getTarget(), parameters);
			}
			catch (Exception e)
			{
				throw e;
			}
		}
		// Unregistered symbols return NaN rather than throwing.
		return Double.NaN;
	}

	// Operator implementations are looked up on this instance by name.
	private void registerOperators() throws Exception
	{
		operators.put("*", new ElementLoadHandler[] { new ElementLoadHandler(this, "Multiply") });
		operators.put("+", new ElementLoadHandler[] { new ElementLoadHandler(this, "Add") });
		operators.put("/", new ElementLoadHandler[] { new ElementLoadHandler(this, "Divide") });
		operators.put("-", new ElementLoadHandler[] { new ElementLoadHandler(this, "Subtract") });
		operators.put(">", new ElementLoadHandler[] { new ElementLoadHandler(this, "LargerThan") });
		operators.put("<", new ElementLoadHandler[] { new ElementLoadHandler(this, "LessThan") });
		operators.put("^", new ElementLoadHandler[] { new ElementLoadHandler(this, "Pow") });
		operators.put("=", new ElementLoadHandler[] { new ElementLoadHandler(this, "Equal") });
	}

	public double pow(double f, double d)
	{
		return Math.pow(f, d);
	}

	public double multiply(double f, double d)
	{
		return f * d;
	}

	public double add(double num, double num2)
	{
		return num + num2;
	}

	/**
	 * Floating-point division, so a zero divisor gives an infinity or NaN instead of an exception.
	 */
	public double divide(double num, double num2)
	{
		return num / num2;
	}

	public double subtract(double num, double num2)
	{
		return num - num2;
	}

	public double largerThan(double num, double num2)
	{
		return (num > num2) ? 1 : 0;
	}

	public double lessThan(double num, double num2)
	{
		return (num < num2) ? 1 : 0;
	}

	public double equal(double num, double num2)
	{
		return (num == num2) ? 1 : 0;
	}
}
