/*
 * Holds a vCard as named recordsets plus card-level records, and builds filtered copies of it.
 * Each filter walks all records through forEachRecord and gathers the chosen ones by type name in
 * a VCardReaderCollector. It then builds a new VCardCard, in which addMetadataPackages routes each
 * type's packages to its recordset. copyMissingFields runs last so the copy keeps the source's
 * formatted name and version.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.W;
import com.belvovio.metadata.internal.c.a.ms.e.ao;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.b;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;

/**
 * Represents a vCard object. Contains metadata records divided into recordsets.
 */
public class VCardCard extends VCardRecordset
{
	/**
	 * Installs one instance of each of the nine recordsets; addMetadataPackages and
	 * copyMissingFields rely on them being present in a freshly built result card.
	 */
	VCardCard()
	{
		setGeneralRecordset(new VCardGeneralRecordset());
		setIdentificationRecordset(new VCardIdentificationRecordset());
		setDeliveryAddressingRecordset(new VCardDeliveryAddressingRecordset());
		setCommunicationRecordset(new VCardCommunicationRecordset());
		setGeographicalRecordset(new VCardGeographicalRecordset());
		setOrganizationalRecordset(new VCardOrganizationalRecordset());
		setExplanatoryRecordset(new VCardExplanatoryRecordset());
		setSecurityRecordset(new VCardSecurityRecordset());
		setCalendarRecordset(new VCardCalendarRecordset());
	}

	// general recordset

	/**
	 * Gets the general recordset.
	 *
	 * @return the general recordset.
	 */
	public final VCardGeneralRecordset getGeneralRecordset()
	{
		// The getter and the private setter of each recordset must use the same key string, since
		// the getter reads back what the constructor stored.
		return getPropertyValue("GENERALRECORDSET").toClass(VCardGeneralRecordset.class);
	}

	private void setGeneralRecordset(VCardGeneralRecordset value)
	{
		setPropertyValue("GENERALRECORDSET", value);
	}

	// identification recordset

	/**
	 * Gets the identification recordset.
	 */
	public final VCardIdentificationRecordset getIdentificationRecordset()
	{
		return getPropertyValue("IDENTIFICATIONRECORDSET").toClass(VCardIdentificationRecordset.class);
	}

	private void setIdentificationRecordset(VCardIdentificationRecordset value)
	{
		setPropertyValue("IDENTIFICATIONRECORDSET", value);
	}

	// delivery addressing recordset

	/**
	 * Gets the delivery addressing recordset.
	 */
	public final VCardDeliveryAddressingRecordset getDeliveryAddressingRecordset()
	{
		return getPropertyValue("DELIVERYADDRESSINGRECORDSET").toClass(VCardDeliveryAddressingRecordset.class);
	}

	private void setDeliveryAddressingRecordset(VCardDeliveryAddressingRecordset value)
	{
		setPropertyValue("DELIVERYADDRESSINGRECORDSET", value);
	}

	// communication recordset

	/**
	 * Gets the communication recordset.
	 */
	public final VCardCommunicationRecordset getCommunicationRecordset()
	{
		return getPropertyValue("COMMUNICATIONRECORDSET").toClass(VCardCommunicationRecordset.class);
	}

	private void setCommunicationRecordset(VCardCommunicationRecordset value)
	{
		setPropertyValue("COMMUNICATIONRECORDSET", value);
	}

	// geographical recordset

	/**
	 * Gets the geographical recordset.
	 */
	public final VCardGeographicalRecordset getGeographicalRecordset()
	{
		return getPropertyValue("GEOGRAPHICALRECORDSET").toClass(VCardGeographicalRecordset.class);
	}

	private void setGeographicalRecordset(VCardGeographicalRecordset value)
	{
		setPropertyValue("GEOGRAPHICALRECORDSET", value);
	}

	// organizational recordset

	/**
	 * Gets the organizational recordset.
	 */
	public final VCardOrganizationalRecordset getOrganizationalRecordset()
	{
		return getPropertyValue("ORGANIZATIONALRECORDSET").toClass(VCardOrganizationalRecordset.class);
	}

	private void setOrganizationalRecordset(VCardOrganizationalRecordset value)
	{
		setPropertyValue("ORGANIZATIONALRECORDSET", value);
	}

	// explanatory recordset

	/**
	 * Gets the explanatory recordset.
	 */
	public final VCardExplanatoryRecordset getExplanatoryRecordset()
	{
		return getPropertyValue("EXPLANATORYRECORDSET").toClass(VCardExplanatoryRecordset.class);
	}

	private void setExplanatoryRecordset(VCardExplanatoryRecordset value)
	{
		setPropertyValue("EXPLANATORYRECORDSET", value);
	}

	// security recordset

	/**
	 * Gets the security recordset.
	 */
	public final VCardSecurityRecordset getSecurityRecordset()
	{
		return getPropertyValue("SECURITYRECORDSET").toClass(VCardSecurityRecordset.class);
	}

	private void setSecurityRecordset(VCardSecurityRecordset value)
	{
		setPropertyValue("SECURITYRECORDSET", value);
	}

	// calendar recordset

	/**
	 * Gets the calendar recordset.
	 */
	public final VCardCalendarRecordset getCalendarRecordset()
	{
		return getPropertyValue("CALENDARRECORDSET").toClass(VCardCalendarRecordset.class);
	}

	private void setCalendarRecordset(VCardCalendarRecordset value)
	{
		setPropertyValue("CALENDARRECORDSET", value);
	}

	/**
	 * Gets the extensions.
	 */
	public final VCardTextRecord[] getExtensionRecords()
	{
		// Only VCardTextRecord records are passed, each tested through au.j with its type name and
		// the literal "X-".
		return findRecords(new ao<VCardTextRecord>()
		{
			public boolean invoke(VCardTextRecord record)
			{
				return au.j(record.getTypeName(), "X-", (short) 5);
			}
		}, VCardTextRecord.class);
	}

	/**
	 * Gets the list of all available groups.
	 *
	 * @return the group names, or null if no record has a group.
	 */
	public final String[] getAvailableGroups()
	{
		// Because matching ignores case, the first spelling seen is kept: groups "Home", "HOME"
		// and "work" yield "Home" and "work". An empty collection gives null, not an empty array.
		final l<String> groups = new l<>();

		forEachRecord(new b<VCardRecord>()
		{
			public void invoke(VCardRecord record)
			{
				String cGroup = record.getGroup();
				// A group is added only when au.SF returns false for it and no collected group
				// equals it ignoring case.
				if (!au.SF(cGroup) && !groups.b(new ao<String>()
				{
					public boolean invoke(String gp)
					{
						return VCardStrings.equalsIgnoreCase(gp, cGroup);
					}
				}))
				{
					groups.addItem(cGroup);
				}
			}
		});

		if (groups.size() > 0)
		{
			return (String[]) groups.toArray(new String[0]);
		}

		return null;
	}

	/**
	 * Creates metadata with all properties of the given group.
	 *
	 * @param groupName Name of the group.
	 */
	public final VCardCard filterByGroup(final String groupName)
	{
		// Case is ignored, so filterByGroup("HOME") also keeps records grouped as "home".
		return filterRecords(new ao<VCardRecord>()
		{
			public boolean invoke(VCardRecord dp)
			{
				return VCardStrings.equalsIgnoreCase(dp.getGroup(), groupName);
			}
		});
	}

	/**
	 * Creates metadata with home properties.
	 * <br>
	 * Properties without a home or work tag are kept only if the "kind" property is "individual".
	 */
	public final VCardCard filterHomeTags()
	{
		return filterByTag(true);
	}

	/**
	 * Creates metadata with work properties.
	 * <br>
	 * Properties without a home or work tag are kept.
	 */
	public final VCardCard filterWorkTags()
	{
		return filterByTag(false);
	}

	/**
	 * Creates metadata with a single record for each property.
	 * <br>
	 * Keeps preferred records when available.
	 */
	public final VCardCard filterPreferred()
	{
		// Keeps one record per type name: the first one seen stays unless a later one makes the
		// comparator return a negative value.
		final VCardReaderCollector<String, VCardRecord> collector = new VCardReaderCollector<>(String.class, VCardRecord.class);

		forEachRecord(new b<VCardRecord>()
		{
			public void invoke(VCardRecord record)
			{
				// Arguments are swapped for W.fa, with the new record's preference going first and
				// the kept record's second; the sign of the result alone decides replacement.
				collector.addKeepBest(record.getTypeName(), record, collector.new Comparator()
				{
					public int invoke(VCardRecord first, VCardRecord second)
					{
						return W.fa(second.getPreference(), first.getPreference());
					}
				});
			}
		});

		final VCardCard result = new VCardCard();
		collector.forEachEntry(new VCardReaderCollector.Action<String, VCardRecord[]>()
		{
			public void invoke(String key, VCardRecord[] value)
			{
				result.addMetadataPackages(key, VCardPropertyTypes.toMetadataPackages(key, value));
			}
		});

		copyMissingFields(result);

		return result;
	}

	/**
	 * If VCardPropertyNames maps the key to a recordset present on this card, the packages go
	 * there under the key's base name; otherwise they are stored on the card itself under that
	 * base name.
	 */
	final void addMetadataPackages(String key, MetadataPackage[] packages)
	{
		String recordSetName = VCardPropertyNames.findRecordSetName(key);
		if (recordSetName != null)
		{
			VCardRecordset rs = getPropertyValue(recordSetName).toClass(VCardRecordset.class);
			if (rs != null)
			{
				rs.setPropertyValue(VCardRecordHelper.baseName(key), packages);
				return;
			}
		}

		setPropertyValue(VCardRecordHelper.baseName(key), packages);
	}

	private VCardCard filterByTag(boolean withHomeTag)
	{
		// Only the exact string "individual" counts; a missing kind or any other spelling drops
		// untagged records from the home filter.
		final boolean isIndividual = "individual".equals(getGeneralRecordset().getKind());

		final String[] preferredTag = new String[] { withHomeTag ? "HOME" : "WORK" };
		final String[] otherTag = new String[] { !withHomeTag ? "HOME" : "WORK" };

		return filterRecords(new ao<VCardRecord>()
		{
			public boolean invoke(VCardRecord dp)
			{
				// The preferred tag is tested first, so a record tagged both HOME and WORK passes
				// either filter. On a non-individual card the home filter keeps such a record,
				// drops a WORK-only record and drops an untagged one.
				if (dp.hasTypeParameter(preferredTag[0])) return true;
				if (dp.hasTypeParameter(otherTag[0])) return false;
				// Untagged records: kept for individual cards, and always for the work filter
				return isIndividual || !withHomeTag;
			}
		});
	}

	/**
	 * Every matching record is kept, grouped under its type name, so three matching NOTE records
	 * become one entry of three.
	 */
	private VCardCard filterRecords(final ao<VCardRecord> predicate)
	{
		final VCardReaderCollector<String, VCardRecord> collector = new VCardReaderCollector<>(String.class, VCardRecord.class);

		forEachRecord(new b<VCardRecord>()
		{
			public void invoke(VCardRecord record)
			{
				if (predicate.invoke(record))
				{
					collector.add(record.getTypeName(), record);
				}
			}
		});

		final VCardCard result = new VCardCard();

		collector.forEachEntry(new VCardReaderCollector.Action<String, VCardRecord[]>()
		{
			public void invoke(String key, VCardRecord[] value)
			{
				result.addMetadataPackages(key, VCardPropertyTypes.toMetadataPackages(key, value));
			}
		});

		copyMissingFields(result);

		return result;
	}

	/**
	 * Recordsets named in VCardPropertyNames.recordSetNames are visited first, skipping any that
	 * resolve to null, and then the records held on the card itself. This order decides which
	 * record filterPreferred keeps on ties.
	 */
	private void forEachRecord(b<VCardRecord> action)
	{
		for (String record : VCardPropertyNames.recordSetNames)
		{
			VCardRecordset rs = getPropertyValue(record).toClass(VCardRecordset.class);
			if (rs != null)
			{
				rs.applyToRecords(action);
			}
		}

		applyToRecords(action);
	}

	/**
	 * A filter can drop FN or VERSION, for example filterByGroup with a group that no FN record
	 * carries; these are then copied from this card so the result still has them.
	 */
	private void copyMissingFields(VCardCard card)
	{
		if (card.getIdentificationRecordset().getFormattedNameRecords() == null)
		{
			card.addMetadataPackages("FN", getIdentificationRecordset().getFormattedNameRecords());
		}

		if (card.getExplanatoryRecordset().getVersion() == null)
		{
			card.addMetadataPackages("VERSION", getExplanatoryRecordset().getTextRecords("VERSION"));
		}
	}
}
