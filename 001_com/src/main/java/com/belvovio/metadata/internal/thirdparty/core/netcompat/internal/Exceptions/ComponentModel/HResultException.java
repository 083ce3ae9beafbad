/*
 * Builds an exception whose text comes from an error code rather than from a stored message.
 * getMessage looks up a format template for the code. csToJavaFormat then rewrites that template's
 * placeholders through the static replacement rules in list order. Finally, formatMessage passes
 * the result to a Formatter together with getArgs. The rules are built once, in the static
 * initializer, from pattern and replacement pairs.
 */
package com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.Exceptions.ComponentModel;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.MissingFormatArgumentException;

/**
 * Exception carrying a native error code; its message is looked up for that code
 * and converted from a C#-style template into a Java format string.
 */
public class HResultException extends com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.Exceptions.Runtime.InteropServices.ExternalException
{
	private final int errorCode;
	private Object[] arguments;

	private static List<ReplacementRule> replacementRules = null;
	static
	{
		// Pairs are pattern then replacement. For example, '%1!s!' becomes '%1$s'. '0x%1!8lx!'
		// matches none of the earlier rules and becomes '0x%1$8X' by the 0x rule.
		replacementRules = ReplacementRule.createRules("(\\%\\d+)(!s!|!hs!)", "$1\\$s",
												"(\\%\\d+)(!lx!)", "$1\\$x",
												"(\\%\\d+)(!d!|!ld!)", "$1\\$d",
												"(\\%\\d+)(]|\\))", "$1\\$s$2",
												"(\\%\\d+)(\\s|,|\\.)", "$1\\$s$2",
												"(\\%)(wZ)", "$1s",
												"(0x)(\\%\\d+)(!)(\\d+)(lx!|x!)", "$1$2\\$$4X",
											    "(\\%\\d+)[^d^s^x^]^\\)\\w]", "$1\\$s");
	}

	public HResultException()
	{
		// Takes the code from the last native error at construction time.
		this(com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.interop.NativeErrors.getLastErrorCode());
	}
	public HResultException(int errorCode) {
		super();
		this.errorCode = errorCode;
	}
	public HResultException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	@Override
	public String getMessage()
	{
		// The message passed to a constructor is not used here; the text is always derived from
		// errorCode.
		String fmtStr = com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.resources.ErrorMessages.getFormat(this.errorCode);
		return formatMessage(fmtStr);
	}

	public Object[] getArgs()
	{
		if(this.arguments == null)
		{
			// Created lazily and never filled in this class, so formatting sees an empty argument
			// array.
			this.arguments = new Object[0];
		}
		return this.arguments;
	}

	String csToJavaFormat(String msgFormat)
	{
		String retVal = msgFormat;
		// Rules run in list order, each on the previous result, so a later, broader rule only sees
		// placeholders that the earlier rules left unchanged.
		for (ReplacementRule rr : replacementRules)
		{
			retVal = retVal.replaceAll(rr.getPattern(), rr.getReplacement());
		}
		return  retVal;
	}

	/**
	 * Formats with the default locale; a converted placeholder with no matching argument makes
	 * this return the converted template unformatted, and getArgs is empty by default.
	 */
	String formatMessage(String msgFormat)
	{
		msgFormat = csToJavaFormat(msgFormat);

		StringBuilder formatMsg = new StringBuilder();
		Formatter f = new Formatter(formatMsg);
		try
		{
			f.format(Locale.getDefault(), msgFormat, getArgs());
		}
		catch (MissingFormatArgumentException e)
		{
			f.close();
			return msgFormat;
		}
		f.close();
		return formatMsg.toString();
	}

	static class ReplacementRule {
		String pattern;
		String replacement;

		static List<ReplacementRule> createRules(String...rules)
		{
			List<ReplacementRule> retVal = new ArrayList<ReplacementRule>();
			String r1 = "", r2 = "";
			// Reads the arguments two at a time; an odd count throws
			// ArrayIndexOutOfBoundsException when it reaches the last pattern.
			for (int i = 0; i < rules.length; i+=2)
			{
				r1 = rules[i];
				r2 = rules[i+1];
				retVal.add(new ReplacementRule(r1, r2));
			}
			return retVal;
		}

		ReplacementRule(String pattern, String replacement)
		{
			this.pattern = pattern;
			this.replacement = replacement;
		}

		public String getPattern()
		{
			return this.pattern;
		}

		public String getReplacement()
		{
			return this.replacement;
		}
	}
}
