/*
 * Shared package constants: a zero flag value, a buffer size of 1024, a long record size of 16,
 * and two format identifiers built from fixed GUID strings.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

public class Constants
{

    public static final int  FLAG_NONE           = 0x00;
    public static final int  BUFFER_SIZE         = 1024;
    public static final com.belvovio.metadata.internal.arrays2.ColorPalette2 SUMMARY_FORMAT_ID    = new com.belvovio.metadata.internal.arrays2.ColorPalette2("BDE316E7-2665-4511-A4C4-8D4D0B7A9EAC");
    public static final com.belvovio.metadata.internal.arrays2.ColorPalette2 DOC_SUMMARY_FORMAT_ID = new com.belvovio.metadata.internal.arrays2.ColorPalette2("71FBA722-0F79-4A0B-BB13-899256426B24");
    public static final long                       RECORD_SIZE           = 16 ;

}
