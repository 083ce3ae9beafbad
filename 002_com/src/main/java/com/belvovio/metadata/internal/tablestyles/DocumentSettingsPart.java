/*
 * Reads and writes the document-settings XML part of a presentation, keeping the parsed
 * DocumentSettings on the presentation's change log between the two. Each method brackets its work
 * with the part's begin/end calls, which give access to getReader and getWriter. On write, a
 * licence check may add a configuration item set named "ooo:configuration-settings" with
 * LoadReadonly set to true before the settings element is written. When no settings were read, a
 * new empty DocumentSettings is written instead.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.archiving.Archive;
import com.belvovio.metadata.internal.tablestyles.internal.licensing.ErrorLog;
import com.belvovio.metadata.internal.tablestyles.internal.licensing.License;
import com.belvovio.metadata.internal.tablestyles.internal.licensing.LicenseContext;
import com.belvovio.metadata.internal.tablestyles.internal.licensing.LicenseMode;
import com.belvovio.metadata.internal.tablestyles.internal.licensing.LicenseRegistry;
import com.belvovio.metadata.internal.tablestyles.internal.licensing.LicenseState;
import com.belvovio.metadata.internal.tablestyles.internal.settings.ConfigItem;
import com.belvovio.metadata.internal.tablestyles.internal.settings.ConfigItemSet;
import com.belvovio.metadata.internal.tablestyles.internal.settings.DocumentSettings;
import com.belvovio.metadata.internal.tablestyles.internal.settings.SettingsSnapshot;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

import java.util.Arrays;

class DocumentSettingsPart extends OdfPart {

	/**
	 * Only node type 1 is handled; every document-settings node found replaces the settings stored
	 * before it, so the last one wins.
	 */
	final void readSettings(Presentation2 presentation)
	{
		beginRead();
		while (getReader().read()) {
			switch (getReader().getNodeType()) {
				case 1: {
					if ("document-settings".equals(getReader().getLocalName())) {
						DocumentSettings settings = new DocumentSettings(getReader());
						presentation.getChangeLog().setSettings(settings);
					}

					break;
				}
			}
		}

		endRead();
	}

	final void writeSettings(Presentation2 presentation) {
		beginWrite();

		DocumentSettings settings = presentation.getChangeLog().getSettings();
		// An empty DocumentSettings is used here but is not stored back on the change log.
		if (settings == null)
			settings = new DocumentSettings();

		DocumentSettings changeLog = settings;

		// пишем данные в settings
		String[][] configurationLines = new String[1][];
		byte[][] r = new byte[1][];
		// The one-element array r receives a byte value as an out-parameter, while configStatus is
		// the status tested below.
		int[] configStatus = Presentation2.resolveSlideIds((DocumentTag) presentation.getTag(), r);
		byte[] configValue = r[0];

		configurationLines[0] = License.getDefaultLines();

		if (Arrays.equals(configStatus, ConfigStatus.PRESENT) && configValue != null && configValue.length > 0) {
			String str = Presentation2.decodeXor(configValue);

			configurationLines[0] = StringHelper.split(str, new String[] {
					"\r\n", "\n", "\r", "\n\r"
			}, 0);
		}

		// The status stays DEFAULT unless the context is pending, in which case check() runs; an
		// IllegalStateException is logged and the status falls back to DEFAULT.
		int[] status = LicenseState.DEFAULT;

		if (LicenseContext.getStatus() == LicenseState.PENDING) {
			try {
				LicenseContext.getInstance().check();
				status = LicenseContext.getStatus();
			} catch (IllegalStateException exc) {
				status = LicenseState.DEFAULT;
				ErrorLog.log(exc);
			}
		}

		// LoadReadonly is added when the mode is not FULL or no License is current, unless the
		// config status is EXCLUDED or the status is still PENDING.
		if ((!Arrays.equals(License.getMode(), LicenseMode.FULL) || LicenseRegistry.getCurrent() == null || !(LicenseRegistry.getCurrent() instanceof License))
			&& !Arrays.equals(configStatus, ConfigStatus.EXCLUDED)
			&& !Arrays.equals(status, LicenseState.PENDING)) {

			SettingsSnapshot settingsSnapshot;
			// Without a source the existing snapshot is reused; otherwise a fresh snapshot
			// replaces it on the settings.
			if (changeLog.getSource() == null)
				settingsSnapshot = changeLog.getSnapshot();
			else {
				settingsSnapshot = new SettingsSnapshot();
				changeLog.setSnapshot(settingsSnapshot);
			}

			ConfigItemSet nativeSettings = createConfigSettings(settingsSnapshot);
			writeLoadReadonly(nativeSettings, true);
		}

		// The settings are written under "document-settings" whether or not the item set was
		// added.
		changeLog.write(null, getWriter(), "document-settings");
		endWrite();
	}

	public DocumentSettingsPart(Archive archive, Size16px pageSize) {
		super(archive, pageSize);
	}

	public DocumentSettingsPart(Archive archive, ColorContext context) {
		super(archive, context);
	}

	private ConfigItemSet createConfigSettings(SettingsSnapshot snapshot)
	{
		ConfigItemSet settings = snapshot.createItemSet();
		settings.setName("ooo:configuration-settings");
		return settings;
	}

	/**
	 * The value is written as the text "true" or "false".
	 */
	private void writeLoadReadonly(ConfigItemSet settings, boolean value) {
		ConfigItem loadReadonly = (ConfigItem) settings.addElement("config-item")
				.getItem();
		loadReadonly.setName("LoadReadonly");
		loadReadonly.setType(1);
		loadReadonly.setValue(value ? "true" : "false");
	}
}
