/*
 * Evaluates a fixed set of named formula functions by reflection: arithmetic, trigonometry, logic,
 * list lookup and formatting. The constructor maps each upper-case name to a one-element
 * ElementLoadHandler array targeting this object. calculate, calculateString and refresh look the
 * name up, invoke the handler with the argument array and cast the result. getKnownFunction
 * matches name prefixes against the same map.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.common.convert.Conversions;
import com.belvovio.metadata.internal.digest.common.text.StringUtils;
import com.belvovio.metadata.internal.digest.system.lang.NumberFormatter;
import com.belvovio.metadata.internal.digest.system.lang.StringHelper;
import com.belvovio.metadata.internal.digest.system.lang.globalization.MetafileRecord;
import com.belvovio.metadata.internal.digest.system.util.lookup.FieldKeyIndex;

import java.util.HashMap;

class FunctionsKeeper {
	private HashMap functions;

	public FunctionsKeeper() throws Exception {
		functions = new HashMap();
		registerFunctions();
	}

	private void registerFunctions() throws Exception {
		functions.put("ABS", new ElementLoadHandler[] { new ElementLoadHandler(this, "ABS") });
		functions.put("SIGN", new ElementLoadHandler[] { new ElementLoadHandler(this, "SIGN") });
		functions.put("MAX", new ElementLoadHandler[] { new ElementLoadHandler(this, "MAX") });
		functions.put("MIN", new ElementLoadHandler[] { new ElementLoadHandler(this, "MIN") });
		functions.put("SQRT", new ElementLoadHandler[] { new ElementLoadHandler(this, "SQRT") });
		functions.put("SIN", new ElementLoadHandler[] { new ElementLoadHandler(this, "SIN") });
		functions.put("COS", new ElementLoadHandler[] { new ElementLoadHandler(this, "COS") });
		functions.put("ACOS", new ElementLoadHandler[] { new ElementLoadHandler(this, "ACOS") });
		functions.put("ATAN2", new ElementLoadHandler[] { new ElementLoadHandler(this, "ATAN2") });
		functions.put("TAN", new ElementLoadHandler[] { new ElementLoadHandler(this, "TAN") });
		functions.put("IF", new ElementLoadHandler[] { new ElementLoadHandler(this, "IF") });
		functions.put("OR", new ElementLoadHandler[] { new ElementLoadHandler(this, "OR") });
		functions.put("AND", new ElementLoadHandler[] { new ElementLoadHandler(this, "AND") });
		functions.put("BITAND", new ElementLoadHandler[] { new ElementLoadHandler(this, "BITAND") });
		functions.put("NOT", new ElementLoadHandler[] { new ElementLoadHandler(this, "NOT") });
		functions.put("BOUND", new ElementLoadHandler[] { new ElementLoadHandler(this, "BOUND") });
		functions.put("STRSAME", new ElementLoadHandler[] { new ElementLoadHandler(this, "STRSAME") });
		functions.put("LOOKUP", new ElementLoadHandler[] { new ElementLoadHandler(this, "LOOKUP") });
		functions.put("INDEX", new ElementLoadHandler[] { new ElementLoadHandler(this, "INDEX") });
		functions.put("FORMAT", new ElementLoadHandler[] { new ElementLoadHandler(this, "FORMAT") });
	}

	/**
	 * Returns the registered name that funcName starts with, or "" if there is none; for example,
	 * "ABS(x)" gives "ABS". HashMap iteration order is unspecified, but no registered name is a
	 * prefix of another, so at most one can match.
	 */
	public String getKnownFunction(String funcName) {
		for (Object func : functions.keySet()) {
			if (funcName.startsWith((String) func)) {
				return (String) func;
			}
		}
		return "";
	}

	public double sTRSAME(String[] args) {
		// Strips leading and trailing double quotes from args[1] only, then compares
		// case-sensitively. So abc and "abc" give 1.
		return args[0].equals(StringHelper.trimEnd(StringHelper.trimStart(args[1], '"'), '"')) ? 1 : 0;
	}

	public double bITAND(double[] args) {
		// Each operand is narrowed to byte, which keeps the low 8 bits of its integer part, then
		// masked to 0..255. For example, 12 and 10 give 8, and 300 becomes 44.
		return (byte) args[0] & 0xFF & (byte) args[1] & 0xFF;
	}

	/**
	 * Only exactly 1 counts as true in NOT, OR and AND, so NOT(2) is 1 and AND(1, 2) is 0.
	 */
	public double nOT(double[] args) {
		return args[0] == 1 ? 0 : 1;
	}

	public double oR(double[] args) {
		return ((args[0] == 1) || (args[1] == 1)) ? 1 : 0;
	}

	public double aND(double[] args) {
		return ((args[0] == 1) && (args[1] == 1)) ? 1 : 0;
	}

	public Object iF(Object[] args) {
		// The type of args[1] picks the mode. Numeric branches test args[0] == 1; string branches
		// test args[0] against "True" exactly. In either mode, args[1] is the true result and
		// args[2] the false one.
		if (args[1] instanceof java.lang.Double) {
			return ((java.lang.Double) args[0]).doubleValue() == 1 ? (java.lang.Double) args[1] : (java.lang.Double) args[2];
		}
		return "True".equals((String) args[0]) ? (String) args[1] : (String) args[2];
	}

	public double sIGN(double[] args) {
		if (args[0] > 0) {
			return 1;
		}
		if (args[0] < 0) {
			return -1;
		}
		return 0;
	}

	public double aTAN2(double[] args) {
		return Math.atan2(args[0], args[1]);
	}

	public double sIN(double[] args) {
		return Math.sin(args[0]);
	}

	public double cOS(double[] args) {
		return Math.cos(args[0]);
	}

	public double aCOS(double[] args) {
		return Math.acos(args[0]);
	}

	public double tAN(double[] args) {
		return Math.tan(args[0]);
	}

	public double sQRT(double[] args) {
		return Math.sqrt(args[0]);
	}

	public double aBS(double[] args) {
		return Math.abs(args[0]);
	}

	public double mAX(double[] args) {
		// Starts at the lowest finite double, so an empty args returns -Double.MAX_VALUE. A NaN
		// argument makes the result NaN.
		double result = -java.lang.Double.MAX_VALUE;
		for (double arg : args) {
			result = Math.max(result, arg);
		}
		return result;
	}

	private static final FieldKeyIndex formatCodes = new FieldKeyIndex("DATE", "CY", "EH", "EM", "ES");

	public String fORMAT(Object[] args) {

		String result = "";
		// Any argument count other than three yields "". Otherwise the input comes back unchanged
		// unless DATE or CY formatting replaces it; ES has no case.
		if (args.length == 3) {
			String input = (String) args[0];
			String maskParams = (String) args[1];
			String formatCode = (String) args[2];
			result = input;
			switch (formatCodes.indexOf(formatCode)) {
			case 0:
				MetafileRecord dti = null;
				if (dti == null) {
					// DATE formats the input with an en-US record whose date-time pattern is the
					// mask.
					dti = new MetafileRecord("en-US", true);
					dti.getDateTimeFormat().setPattern(maskParams);
				}
				if (dti != null) {
					result = DateFormatter.format(input, dti);
				}
				break;
			case 1:
				if (StringUtils.isNumeric(input)) {
					double val = StringUtils.toDouble(input);
					// CY applies only to numeric input with a mask starting "U". Decimals are
					// counted after the first '.', so "U0.00" gives format "F2" and a result of
					// "$" followed by the number. A "U" mask without '.' yields just "$".
					if (maskParams.startsWith("U")) {
						result = "$";
						int place = maskParams.indexOf('.');
						if (place != -1) {
							int decimals = maskParams.substring(place).length() - 1;
							String op2 = "F" + decimals;
							result += NumberFormatter.format(val, op2, MetafileRecord.getDefaultCulture());
						}
					}
				}
				break;
			case 2:
				result = input;
				break;
			case 3:
				result = input;
				break;
			}
		}
		return result;
	}

	public String iNDEX(String[] args) {
		// args[0] is a zero-based position in the ';'-separated list in args[1]. For example, "1"
		// with "a;b;c" gives "b". A position past the end throws ArrayIndexOutOfBoundsException.
		if (StringUtils.isNumeric(args[0]) && (args.length == 2)) {
			int index = Conversions.toInt32(args[0]);
			String[] names = StringHelper.splitByChar(args[1], ';');
			return names[index];
		}
		return "";
	}

	public double lOOKUP(String[] args) {
		// Returns the zero-based position of args[0] in args[1], which is split on ';' or, with
		// three arguments, on any character of args[2]. For example, "b" in "a;b;c" gives 1. No
		// match gives NaN, and any other argument count gives Double.MAX_VALUE.
		if (args.length == 2) {
			String[] names = StringHelper.splitByChar(args[1], ';');
			for (int index = 0; index < names.length; ++index) {
				if (StringHelper.areEqual(names[index], args[0])) {
					return index;
				}
			}
			return java.lang.Double.NaN;
		} else if (args.length == 3) {
			String[] names = StringHelper.splitByChars(args[1], args[2].toCharArray());
			for (int i = 0; i < names.length; ++i) {
				if (StringHelper.areEqual(names[i], args[0])) {
					return i;
				}
			}
			return java.lang.Double.NaN;
		}
		return java.lang.Double.MAX_VALUE;
	}

	public double mIN(double[] args) {
		// The mirror of MAX: an empty args returns Double.MAX_VALUE.
		double result = java.lang.Double.MAX_VALUE;
		for (double arg : args) {
			result = Math.min(result, arg);
		}
		return result;
	}

	public double bOUND(double[] args) {
		return args[0];
	}

	public String calculateString(String name, String[] args) throws Exception {
		if (functions.containsKey(name)) {
			ElementLoadHandler[] methods = (ElementLoadHandler[]) functions.get(name);
			try {
				// The array is wrapped in a one-element Object[] so that invoke passes it as a
				// single parameter instead of spreading it. Unknown names give "" without invoking
				// anything.
				Object result = methods[0].getMethod().invoke(methods[0].getTarget(), new Object[] { args });
				return (String) result;
			} catch (Exception ex) {
				throw ex;
			}
		}
		return "";
	}

	public double calculate(String name, String[] args) throws Exception {
		if (functions.containsKey(name)) {
			ElementLoadHandler[] methods = (ElementLoadHandler[]) functions.get(name);
			try {
				// invoke boxes a primitive double result, and this cast unwraps it. Unknown names
				// give NaN.
				Object result = methods[0].getMethod().invoke(methods[0].getTarget(), new Object[] { args });
				return (Double) result;
			} catch (Exception ex) {
				throw ex;
			}
		}
		return java.lang.Double.NaN;
	}

	public double calculate(String name, double[] args) throws Exception {
		if (functions.containsKey(name)) {
			ElementLoadHandler[] methods = (ElementLoadHandler[]) functions.get(name);
			try {
				if ("IF".equals(name)) {
					// IF is answered here directly from the doubles, without the handler: 1
					// selects args[1], and any other value selects args[2].
					return (args[0] == 1) ? args[1] : args[2];
				}
				Object result = methods[0].getMethod().invoke(methods[0].getTarget(), new Object[] { args });
				return (Double) result;
			} catch (Exception ex) {
				throw ex;
			}
		}
		return java.lang.Double.NaN;
	}

	public double refresh(String name, String[] args) throws Exception {
		if (functions.containsKey(name)) {
			ElementLoadHandler[] methods = (ElementLoadHandler[]) functions.get(name);
			try {
				Object result = methods[0].getMethod().invoke(methods[0].getTarget(), new Object[] { args });
				return (Double) result;
			} catch (Exception ex) {
				throw ex;
			}
		}
		return java.lang.Double.NaN;
	}

}
