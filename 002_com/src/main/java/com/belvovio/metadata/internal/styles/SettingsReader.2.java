/*
 * Imports the settings.xml part into the document's compatibility options, revision display and
 * view options. read opens the part and walks document-settings and settings. It then descends
 * through config-item-set groups and the Views map down to readConfigItem, which routes each named
 * item to a setter. A BooleanRef carries the UseFormerTextWrapping value back up through this
 * recursion so read can decide afterwards whether to turn on compatibility mode 15.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.styles.ref.BooleanRef;

final class SettingsReader {
	/**
	 * Indexes 0 to 3 are element names of the config tree and 4 to 11 are config-item names. The
	 * element walkers switch on 0..3 and readConfigItem switches on 4..11.
	 */
	private static final com.belvovio.metadata.internal.styles.internal.NameTable settingsKeywords = new com.belvovio.metadata.internal.styles.internal.NameTable("config-item", "config-item-map-indexed", "config-item-map-named", "config-item-set", "UseFormerTextWrapping", "AddParaSpacingToTableCells", "ShowRedlineChanges", "AddParaTableSpacing", "AddExternalLeading", "ZoomType", "ZoomFactor", "UseFormerLineSpacing");
	
	static void read(ShapeReaderContext context) throws Exception {
		// Set before the part is looked up, so table spacing stays on when settings.xml is absent
		// or has no AddParaTableSpacing item. A later item can still turn it off.
		context.getDocument().getSettings().compatibilityOptions.setAddParaTableSpacing(true);
		PackageEntry entry;
		// With no settings part the method returns here, so the compatibility mode 15 block below
		// is not reached.
		if ((entry = context.getZipPackage().getEntry("/settings.xml")) == null)
			return;
		XmlReader reader = new XmlReader(entry.openStream());
		context.setXmlReader(reader);
		boolean firstPass = true;
		ShapeReaderContext.skipVersionAttributes(context, "document-settings");
		while (reader.readToNextChild("document-settings")) {
			if ("settings".equals(reader.getLocalName())) {
				// Each settings element gets a fresh holder seeded with the value so far, and the
				// result is copied back. With several settings elements, the last
				// UseFormerTextWrapping read wins.
				BooleanRef booleanRef = new BooleanRef(firstPass);
				readSettings(context, booleanRef);
				firstPass = booleanRef.get();
				continue;
			}
			reader.skip();
		}
		// Unless UseFormerTextWrapping was read as false, switch to compatibility mode 15
		if (firstPass) {
			DocumentContext documentContext = context.getDocument();
			CodeBlock documentSettings = context.getDocument().getSettings().compatibilityOptions;
			// The context info is created on demand before it is enabled and applied.
			if (documentContext.getContextInfo() == null)
				documentContext.setContextInfo(new ContextInfo());
			documentContext.getContextInfo().setEnabled(true);
			documentContext.getContextInfo().apply();
			documentSettings.getCompatSettings().add(new CompatibilitySetting("compatibilityMode", "http://schemas.microsoft.com/office/word", "15"));
		}
	}

	/**
	 * Only config-item-set children of settings are followed; every other child is skipped whole.
	 */
	private static void readSettings(ShapeReaderContext context, BooleanRef booleanRef) {
		XmlReader reader = context.getXmlReader();
		while (reader.readToNextChild("settings")) {
			if ("config-item-set".equals(reader.getLocalName())) {
				readConfigItemSet(context, booleanRef);
				continue;
			}
			reader.skip();
		}
	}

	/**
	 * A name attribute is reported through the unsupported hook with the flag false, the value
	 * this code passes for attributes. Children are then dispatched by table index, and nested
	 * sets recurse with the same BooleanRef.
	 */
	private static void readConfigItemSet(ShapeReaderContext context, BooleanRef booleanRef) {
		XmlReader reader = context.getXmlReader();
		while (reader.moveToNextAttribute()) {
			if ("name".equals(reader.getLocalName()))
				context.reportUnsupportedCurrentElement(65536, false, "config:config-item-set");
		}
		while (reader.readToNextChild("config-item-set")) {
			switch (settingsKeywords.indexOf(reader.getLocalName())) {
			case 0:
				readConfigItem(context, booleanRef);
				continue;
			case 1:
				readConfigItemMapIndexed(context, booleanRef);
				continue;
			case 2:
				context.reportUnsupportedCurrentElement(65536, true, "config:config-item-set");
				continue;
			case 3:
				readConfigItemSet(context, booleanRef);
				continue;
			default:
				context.getXmlReader().skip();
				continue;
			}
		}
	}

	/**
	 * Works like readConfigItemSet, except that nested maps of either kind are reported and a
	 * nested config-item-set (index 3) falls to the default and is skipped.
	 */
	private static void readConfigItemMapEntry(ShapeReaderContext context, BooleanRef booleanRef) {
		XmlReader reader = context.getXmlReader();
		while (reader.moveToNextAttribute()) {
			if ("name".equals(reader.getLocalName()))
				context.reportUnsupportedCurrentElement(65536, false, "config:config-item-map-entry");
		}
		while (reader.readToNextChild("config-item-map-entry")) {
			switch (settingsKeywords.indexOf(reader.getLocalName())) {
			case 0:
				readConfigItem(context, booleanRef);
				continue;
			case 1:
				context.reportUnsupportedCurrentElement(65536, true, "config:config-item-map-entry");
				continue;
			case 2:
				context.reportUnsupportedCurrentElement(65536, true, "config:config-item-map-entry");
				continue;
			default:
				context.getXmlReader().skip();
				continue;
			}
		}
	}

	private static void readConfigItemMapIndexed(ShapeReaderContext context, BooleanRef booleanRef) {
		XmlReader reader = context.getXmlReader();
		// A missing name attribute defaults to the empty string, so it takes the error branch like
		// any name other than Views.
		if ("Views".equals(reader.getAttribute("name", ""))) {
			readViews(context, booleanRef);
			return;
		}
		context.reportError(65536, ShapeReaderContext.unsupportedMessage(StringUtils2.format("'config:config-item-map-indexed' element whose 'config:name' attribute is '{0}'", reader.getValue())) + ". Import of 'config:config-item-map-indexed' elements is supported for elements whose 'config:name' attribute is 'Views' only");
	}

	private static void readViews(ShapeReaderContext context, BooleanRef booleanRef) {
		XmlReader reader = context.getXmlReader();
		while (reader.readToNextChild("config-item-map-indexed")) {
			if ("config-item-map-entry".equals(reader.getLocalName())) {
				readConfigItemMapEntry(context, booleanRef);
				continue;
			}
			reader.skip();
		}
	}

	private static void readConfigItem(ShapeReaderContext context, BooleanRef booleanRef) {
		XmlReader reader = context.getXmlReader();
		CodeBlock documentSettings = context.getDocument().getSettings().compatibilityOptions;
		String name;
		// An item with no name attribute returns here before any value is read.
		if ((name = reader.getAttribute("name", null)) == null)
			return;
		switch (settingsKeywords.indexOf(name)) {
		// UseFormerTextWrapping is not stored on the document; it goes back through booleanRef for
		// read to act on.
		case 4:
			booleanRef.set(reader.readBoolean());
			return;
		case 5:
			context.setFirstPass(reader.readBoolean());
			return;
		case 6:
			context.getDocument().getSettings().setShowRevisions(reader.readBoolean());
			return;
		case 7:
			documentSettings.setAddParaTableSpacing(reader.readBoolean());
			return;
		case 8:
			// The stored flag is the inverse of the item: AddExternalLeading true gives
			// setNoExternalLeading(false).
			documentSettings.setNoExternalLeading(!reader.readBoolean());
			return;
		case 9:
			context.getDocument().getViewOptions().setZoomType(reader.readInt());
			return;
		case 10:
			context.getDocument().getViewOptions().setZoomPercent(reader.readInt());
			return;
		case 11:
			documentSettings.setUseFormerLineSpacing(reader.readBoolean());
			return;
		default:
			context.reportError(65536, ShapeReaderContext.unsupportedMessage(StringUtils2.format("'config:config-item' element whose 'config:name' attribute is '{0}'", name)) + ". Import of 'config:config-item' elements is supported for elements whose 'config:name' attribute is one of following values only: 'AddParaSpacingToTableCells', 'ShowRedlineChanges', 'AddParaTableSpacing', 'AddExternalLeading', 'ZoomType', 'ZoomFactor', 'UseFormerLineSpacing'");
			return;
		}
	}
}
