/*
 * Turns a value into display text: null stays null, an array becomes its items joined by commas
 * between configurable start and end markers, with a cap on how many items are written, and
 * anything else goes through an invariant-culture "{0}" format. Config holds the marker strings
 * and the cap, fixed at construction.
 */
package com.belvovio.metadata.legacy;

class ExportFormatter implements ValueFormatter
{
	private final Config configuration;

	public ExportFormatter()
	{
		// Defaults are a cap of 20 with brackets as the markers.
		this(new Config(20, "[", "]"));
	}

	public ExportFormatter(Config configuration)
	{
		iK.g(configuration, "configuration");
		this.configuration = configuration;
	}

	@Override
	public final String format(Object value)
	{
		if (value == null)
			return null;

		if (com.belvovio.metadata.internal.c.a.ms.e.ObjectHelper.getTypeOf(value).isArray())
		{
			com.belvovio.metadata.internal.c.a.ms.e.SystemArray array = com.belvovio.metadata.internal.c.a.ms.c.c.cast(value, com.belvovio.metadata.internal.c.a.ms.e.SystemArray.class);
			com.belvovio.metadata.internal.c.a.ms.e.m.SystemStringBuilder builder = new com.belvovio.metadata.internal.c.a.ms.e.m.SystemStringBuilder();
			// An empty array skips this block, so the result is an empty string rather than the
			// bare markers.
			if (array.getLength() > 0)
			{
				builder.append(configuration.getArrayStart());
				for (int i = 0; i < array.getLength(); i++)
				{
					Object item = array.getValue(i);
					builder.appendFormat("{0},", item);
					// The cap is checked after the item is appended, so with a cap of 20 the loop
					// stops once index 21 is written, giving at most 22 items before the ellipsis.
					if (i > configuration.getDisplayLength())
					{
						builder.append("...");
						break;
					}
				}
				// This drops the comma left by the last appended item; for an array of 1, 2, 3 the
				// builder holds "[1,2,3," and ends as "[1,2,3]".
				builder = builder.remove(builder.getLength() - 1, 1); // remove the last character
				builder.append(configuration.getArrayEnd());
			}
			return builder.toString();
		}

		return com.belvovio.metadata.internal.c.a.ms.e.StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "{0}", value);
	}

	public static class Config
	{

		private int privatedisplayLength;
		public final int getDisplayLength()
		{
			return privatedisplayLength;
		}
		private void setDisplayLength(int value)
		{
			privatedisplayLength = value;
		}

		private String privatearrayStart;
		public final String getArrayStart()
		{
			return privatearrayStart;
		}
		private void setArrayStart(String value)
		{
			privatearrayStart = value;
		}

		private String privatearrayEnd;
		public final String getArrayEnd()
		{
			return privatearrayEnd;
		}
		private void setArrayEnd(String value)
		{
			privatearrayEnd = value;
		}

		public Config(int displayLength, String arrayStartCharacter, String arrayLengthCharacter)
		{
			setDisplayLength(displayLength);
			setArrayStart(arrayStartCharacter);
			setArrayEnd(arrayLengthCharacter);
		}
	}
}
