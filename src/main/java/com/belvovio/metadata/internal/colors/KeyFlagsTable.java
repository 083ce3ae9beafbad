/*
 * Carries a name and an XML string of per-key flags. initKeyFlags sets the XML to ten keys that
 * all carry ExcludeFromCalcComparison, with _Self also marked ExcludeFromFile. It does not set the
 * name, so isEmpty, which checks only the name, still returns true after it while the name is
 * null.
 */
package com.belvovio.metadata.internal.colors;

class KeyFlagsTable
{
	String name;
	String flagsXml;

	boolean isEmpty()
	{
		return (this.name == null);
	}

	void initKeyFlags()
	{
		this.flagsXml = "<keyFlags><key name=\"_Self\"><flag name=\"ExcludeFromFile\" value=\"1\"/><flag name=\"ExcludeFromCalcComparison\" value=\"1\"/></key><key name=\"_DisplayString\"><flag name=\"ExcludeFromCalcComparison\" value=\"1\"/></key><key name=\"_Flags\"><flag name=\"ExcludeFromCalcComparison\" value=\"1\"/></key><key name=\"_Format\"><flag name=\"ExcludeFromCalcComparison\" value=\"1\"/></key><key name=\"_SubLabel\"><flag name=\"ExcludeFromCalcComparison\" value=\"1\"/></key><key name=\"_Attribution\"><flag name=\"ExcludeFromCalcComparison\" value=\"1\"/></key><key name=\"_Icon\"><flag name=\"ExcludeFromCalcComparison\" value=\"1\"/></key><key name=\"_Display\"><flag name=\"ExcludeFromCalcComparison\" value=\"1\"/></key><key name=\"_CanonicalPropertyNames\"><flag name=\"ExcludeFromCalcComparison\" value=\"1\"/></key><key name=\"_ClassificationId\"><flag name=\"ExcludeFromCalcComparison\" value=\"1\"/></key></keyFlags>";
	}
}
