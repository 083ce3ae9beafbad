/*
 * Builds a readable description of a FontDefinition: its name and type, then the file name,
 * extension and source kind of each file definition, appended through TextBuilder format
 * placeholders.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.c.a.i.internal.mutable.TextBuilder;

/**
 * Font formatting tool
 */
class FontFormatter {
	public static String describe(FontDefinition fontDefinition) {
		TextBuilder builder = new TextBuilder();
		builder.appendFormat("Font Name: {0}", new Object[]{fontDefinition.getName()});
		builder.appendFormat("Font Type: {0}", new Object[]{fontDefinition.getFontType()});

		// A null array and an empty array both produce the single "not present" line.
		if (fontDefinition.getFileDefinitions() != null && fontDefinition.getFileDefinitions().length > 0) {
			builder.appendFormat("Font File Definitions:");
			for (ParagraphStyle fileDefinition : fontDefinition.getFileDefinitions()) {
				builder.appendFormat("File Name: {0}", new Object[]{fileDefinition.getFileName()});
				builder.appendFormat("File Extension: {0}", new Object[]{fileDefinition.getFileExtension()});
				// Any source that isn't a FileStreamSource is reported as a byte array.
				builder.appendFormat("Stream Source Type: {0}",
						new Object[]{fileDefinition.getSource() instanceof FileStreamSource ? "file" : "byte array"});
			}
		} else {
			builder.appendFormat("Font File Definitions: not present");
		}

		return builder.toString();
	}
}
