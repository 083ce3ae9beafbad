/*
 * Maps the numeric format of a WordDocumentFormatInfo to a MIME type string for the document.
 */
package com.belvovio.metadata.core;

public final class WordMimeTypeResolver
{
	private final WordDocumentFormatInfo formatInfo;
	
	public WordMimeTypeResolver(WordDocumentFormatInfo formatInfo)
	{
		this.formatInfo = formatInfo;
	}
	
	public final String getMimeType()
	{
		switch (formatInfo.getFormat())
		{
			case 10:
				return "application/msword";
			case 11:
				return "application/msword";
			case 20:
				return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
			case 21:
				return "application/vnd.ms-word.document.macroEnabled.12";
			case 22:
				return "application/vnd.openxmlformats-officedocument.wordprocessingml.template";
			case 23:
				return "application/vnd.ms-word.template.macroEnabled.12";
			case 60:
				return "application/vnd.oasis.opendocument.text";
			// Codes 10 and 11 and every unlisted code fall back to application/msword, including
			// 24, which WordDocumentWrapper can encrypt.
			default:
				return "application/msword";
		}
	}
}
