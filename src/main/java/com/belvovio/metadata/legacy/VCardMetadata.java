/*
 * Gives a vCard as nine category recordsets plus top-level records, and builds filtered copies of
 * it. Each filter walks every record through forEachCardRecord, categories first and top level
 * last, and gathers the accepted records by type name in a VCardReaderCoolector. It then writes
 * each group into a fresh VCardMetadata with storeRecords, which routes a name to its category
 * recordset when one exists. copyCommonRecords then fills in FN and VERSION from this card when
 * the filter left them out. The getters cast whatever is stored under fixed upper-case keys, so
 * each getter's key must match the key its addRecordset overload writes.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.Int32;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList;
import com.belvovio.metadata.internal.c.a.ms.e.Predicate;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.Action;

@Deprecated
/** Represents vCard metadata. */
public class VCardMetadata extends VCardRecordsetMetadata
{
    /**
     * Registers all nine category recordsets, so every getter below finds its entry and
     * storeRecords can route records into them; filtered results are built through this
     * constructor for the same reason. Each call picks the addRecordset overload by the argument's
     * static type, and that overload fixes the key.
     */
    VCardMetadata()
    {
        addRecordset(new VCardGeneralRecordsetMetadata());
        addRecordset(new VCardIdentificationRecordsetMetadata());
        addRecordset(new VCardDeliveryAddressingRecordsetMetadata());
        addRecordset(new VCardCommunicationRecordsetMetadata());
        addRecordset(new VCardGeographicalRecordsetMetadata());
        addRecordset(new VCardOrganizationalRecordsetMetadata());
        addRecordset(new VCardExplanatoryRecordsetMetadata());
        addRecordset(new VCardSecurityRecordsetMetadata());
        addRecordset(new VCardCalendarRecordsetMetadata());
    }

    /** Gets general properties. */
    public final VCardGeneralRecordsetMetadata getGeneralRecordset()
    {
        // The cast expects the object stored under this key by the matching addRecordset overload;
        // the other category getters follow the same pattern.
        return (VCardGeneralRecordsetMetadata) getPropertyValue("GENERALRECORDSET").toMetadata();
    }

    /** Adds general properties. */
    private void addRecordset(VCardGeneralRecordsetMetadata recordset)
    {
        setMetadata("GENERALRECORDSET", recordset);
    }

    /** Gets identification properties. */
    public final VCardIdentificationRecordsetMetadata getIdentificationRecordset()
    {
        return (VCardIdentificationRecordsetMetadata) getPropertyValue("IDENTIFICATIONRECORDSET").toMetadata();
    }

    /** Adds identification properties. */
    private void addRecordset(VCardIdentificationRecordsetMetadata recordset)
    {
        setMetadata("IDENTIFICATIONRECORDSET", recordset);
    }

    /** Gets delivery and addressing properties. */
    public final VCardDeliveryAddressingRecordsetMetadata getDeliveryAddressingRecordset()
    {
        return (VCardDeliveryAddressingRecordsetMetadata) getPropertyValue("DELIVERYADDRESSINGRECORDSET").toMetadata();
    }

    /** Adds delivery and addressing properties. */
    private void addRecordset(VCardDeliveryAddressingRecordsetMetadata recordset)
    {
        setMetadata("DELIVERYADDRESSINGRECORDSET", recordset);
    }

    /** Gets communication properties. */
    public final VCardCommunicationRecordsetMetadata getCommunicationRecordset()
    {
        return (VCardCommunicationRecordsetMetadata) getPropertyValue("COMMUNICATIONRECORDSET").toMetadata();
    }

    /** Adds communication properties. */
    private void addRecordset(VCardCommunicationRecordsetMetadata recordset)
    {
        setMetadata("COMMUNICATIONRECORDSET", recordset);
    }

    /** Gets geographical properties. */
    public final VCardGeographicalRecordsetMetadata getGeographicalRecordset()
    {
        return (VCardGeographicalRecordsetMetadata) getPropertyValue("GEOGRAPHICALRECORDSET").toMetadata();
    }

    /** Adds geographical properties. */
    private void addRecordset(VCardGeographicalRecordsetMetadata recordset)
    {
        setMetadata("GEOGRAPHICALRECORDSET", recordset);
    }

    /** Gets organizational properties. */
    public final VCardOrganizationalRecordsetMetadata getOrganizationalRecordset()
    {
        return (VCardOrganizationalRecordsetMetadata) getPropertyValue("ORGANIZATIONALRECORDSET").toMetadata();
    }

    /** Adds organizational properties. */
    private void addRecordset(VCardOrganizationalRecordsetMetadata recordset)
    {
        setMetadata("ORGANIZATIONALRECORDSET", recordset);
    }

    /** Gets explanatory properties. */
    public final VCardExplanatoryRecordsetMetadata getExplanatoryRecordset()
    {
        return (VCardExplanatoryRecordsetMetadata) getPropertyValue("EXPLANATORYRECORDSET").toMetadata();
    }

    /** Adds explanatory properties. */
    private void addRecordset(VCardExplanatoryRecordsetMetadata recordset)
    {
        setMetadata("EXPLANATORYRECORDSET", recordset);
    }

    /** Gets security properties. */
    public final VCardSecurityRecordsetMetadata getSecurityRecordset()
    {
        return (VCardSecurityRecordsetMetadata) getPropertyValue("SECURITYRECORDSET").toMetadata();
    }

    /** Adds security properties. */
    private void addRecordset(VCardSecurityRecordsetMetadata recordset)
    {
        setMetadata("SECURITYRECORDSET", recordset);
    }

    /** Gets calendar properties. */
    public final VCardCalendarRecordsetMetadata getCalendarRecordset()
    {
        return (VCardCalendarRecordsetMetadata) getPropertyValue("CALENDARRECORDSET").toMetadata();
    }

    /** Adds calendar properties. */
    private void addRecordset(VCardCalendarRecordsetMetadata recordset)
    {
        setMetadata("CALENDARRECORDSET", recordset);
    }

    /** Gets extension records. */
    public final VCardTextRecordMetadata[] getExtensionRecords()
    {
        // Keeps the text records whose type name starts with "X-", as tested by
        // StringHelper.startsWith.
        return filterRecords(new Predicate<VCardTextRecordMetadata>()
            {
                public boolean isExtension(VCardTextRecordMetadata p)
                {
                    return StringHelper.startsWith(p.getTypeName(), "X-", (short) 5);
                }
                
                public boolean invoke(VCardTextRecordMetadata p)
                {
                    return isExtension(p);
                }
            }, VCardTextRecordMetadata.class);
    }

    /** Gets available groups. */
    public final String[] getAvailableGroups()
    {
        // Collects distinct group names across all records. A null or empty group is skipped, and
        // a name already present in another letter case is not added again, so the first spelling
        // seen wins. For groups "work", "WORK", "home" the result is ["work", "home"].
        final GenericList<String> availableGroups = new GenericList<String>();
        forEachCardRecord(new Action<VCardRecordMetadata>()
            {
                public void visitRecord(VCardRecordMetadata p)
                {
                    final String group = p.getGroup();
                    if (!StringHelper.isNullOrEmpty(group) && !availableGroups.exists(new Predicate<String>()
                    {
                        public boolean invoke(String p)
                        {
                            return VCardStrings.equalsIgnoreCase(p, group);
                        }
                    }))
                        availableGroups.addItem(group);
                }
                
                public void invoke(VCardRecordMetadata p)
                {
                    visitRecord(p);
                }
            });
        // Returns null rather than an empty array when no record has a group.
        return availableGroups.size() > 0 ? availableGroups.toArray(new String[]{}) : null;
    }

    /** Filters metadata by specified group. */
    public final VCardMetadata filterByGroup(final String groupName)
    {
        // Group names are compared ignoring case through VCardStrings.equalsIgnoreCase. The result
        // is built by filter, so FN and VERSION are carried over even when they lie outside the
        // group.
        return filter(new Predicate<VCardRecordMetadata>()
            {
                public boolean matchesGroup(VCardRecordMetadata r)
                {
                    return VCardStrings.equalsIgnoreCase(r.getGroup(), groupName);
                }
                
                public boolean invoke(VCardRecordMetadata p)
                {
                    return matchesGroup(p);
                }
            });
    }

    /** Filters metadata by HOME attribute. */
    public final VCardMetadata filterHomeTags()
    {
        return filterTags(true);
    }

    /** Filters metadata by WORK attribute. */
    public final VCardMetadata filterWorkTags()
    {
        return filterTags(false);
    }

    /** Filters metadata by preferred attribute. */
    public final VCardMetadata filterPreferred()
    {
        // Keeps one record per type name: the coolector holds the current winner at index 0, and
        // addMax decides whether each newly visited record replaces it.
        final VCardReaderCoolector<String,VCardRecordMetadata> coolector = new VCardReaderCoolector<String,VCardRecordMetadata>(String.class, VCardRecordMetadata.class);
        forEachCardRecord(new Action<VCardRecordMetadata>()
            {
        public void visitRecord(VCardRecordMetadata p)
            {
            // Comparator is an inner class of VCardReaderCoolector, so it must be created through
            // the coolector instance.
            coolector.addMax(p.getTypeName(), p, coolector.new Comparator()
                {
                    public int comparePref(VCardRecordMetadata x, VCardRecordMetadata y)
                    {
                        // addMax calls this with (kept, incoming) and replaces the kept record
                        // when the result is negative. Because the arguments are swapped here, the
                        // incoming record's preference is compared against the kept one's. When
                        // the comparison returns zero the kept record stays, so among equal
                        // preferences the first visited record wins.
                        return Int32.compareTo(y.getPreference(), x.getPreference());
                    }

                    public int invoke(VCardRecordMetadata x, VCardRecordMetadata y)
                    {
                        return comparePref(x, y);
                    }
                });
            }
                
                public void invoke(VCardRecordMetadata p)
                {
                    visitRecord(p);
                }
            });
        // Each winning record goes through storeRecords so it lands in its category recordset;
        // toTypedArray first converts the array for the given name.
        final VCardMetadata result = new VCardMetadata();
        coolector.forEach(new VCardReaderCoolector.Action<String,VCardRecordMetadata[]>()
            {
                public void addRecords(String name, VCardRecordMetadata[] recordset)
                {
                    result.storeRecords(name, VCardContentTypes.toTypedArray(name, recordset));
                }

                public void invoke(String x, VCardRecordMetadata[] y)
                {
                    addRecords(x, y);
                }
            });

        // Adds FN and VERSION from this card if the result has none.
        copyCommonRecords(result);
        return result;
    }

    /**
     * Stores records under name, routing them into their category recordset when
     * VCardPropertyNames.findRecordSetName maps the name to one that exists, otherwise into this
     * top-level set.
     */
    final void storeRecords(String name, Metadata[] recordset)
    {
        String recordsetName = com.belvovio.metadata.core.VCardPropertyNames.findRecordSetName(name);
        if (recordsetName != null)
        {
            // A null vcr sends the records to the top-level set below.
            VCardRecordsetMetadata vcr = c.as(getPropertyValue(recordsetName).toMetadata(), VCardRecordsetMetadata.class);
            if (vcr != null)
            {
                vcr.setMetadataArray(VCardRecords.getKey(name), recordset);
                // Returning here keeps the records from also being written at the top level.
                return;
            }
        }
        setMetadataArray(VCardRecords.getKey(name), recordset);
    }

    private VCardMetadata filterTags(final boolean home)
    {
        // The comparison is case-sensitive; VCardReaderVisitor.normalizeValue lowercases the KIND
        // values it handles.
        final boolean individual = "individual".equals(getGeneralRecordset().getKind());
        // For filterHomeTags the wanted tag is HOME and the rejecting tag is WORK; filterWorkTags
        // swaps them.
        final String[] homeTags = new String[]{home ? "HOME" : "WORK"};
        final String[] otherTags = new String[]{!home ? "HOME" : "WORK"};
        return filter(new Predicate<VCardRecordMetadata>()
            {
                public boolean matchesTag(VCardRecordMetadata r)
                {
                    // A record tagged with both parameters is kept, because the wanted tag is
                    // checked first. For an organization card, an untagged TEL is dropped by
                    // filterHomeTags and kept by filterWorkTags.
                    if (r.hasParameter(homeTags[0]))
                        return true;
                    if (r.hasParameter(otherTags[0]))
                        return false;
                    // Untagged records belong to HOME only for individuals, always to WORK
                    return individual || !home;
                }
                
                public boolean invoke(VCardRecordMetadata p)
                {
                    return matchesTag(p);
                }
            });
    }

    /**
     * Passes every record through the predicate and keeps the accepted ones grouped by type name.
     */
    private VCardMetadata filter(final Predicate<VCardRecordMetadata> filter)
    {
        final VCardReaderCoolector<String,VCardRecordMetadata> coolector = new VCardReaderCoolector<String,VCardRecordMetadata>(String.class, VCardRecordMetadata.class);
        forEachCardRecord(new Action<VCardRecordMetadata>()
            {
                public void visitRecord(VCardRecordMetadata p)
                {
                    if (filter.invoke(p))
                        coolector.add(p.getTypeName(), p);
                }
                
                public void invoke(VCardRecordMetadata p)
                {
                    visitRecord(p);
                }
            });
        // A new VCardMetadata is used so the filtered card gets its own nine recordsets, and this
        // card's recordsets receive no records.
        final VCardMetadata result = new VCardMetadata();
        coolector.forEach(new VCardReaderCoolector.Action<String,VCardRecordMetadata[]>()
            {
                public void addRecords(String name, VCardRecordMetadata[] recordset)
                {
                    result.storeRecords(name, VCardContentTypes.toTypedArray(name, recordset));
                }

                public void invoke(String x, VCardRecordMetadata[] y)
                {
                    addRecords(x, y);
                }
            });

        copyCommonRecords(result);
        return result;
    }

    private void forEachCardRecord(Action<VCardRecordMetadata> visitor)
    {
        // Visits every category recordset named in VCardPropertyNames.recordSetNames first, then the
        // records held directly at the top level.
        for (String recordsetName : com.belvovio.metadata.core.VCardPropertyNames.recordSetNames)
        {
            VCardRecordsetMetadata vcr = c.as(getPropertyValue(recordsetName).toMetadata(), VCardRecordsetMetadata.class);
            if (vcr != null)
                vcr.forEachRecord(visitor);
        }
        // Top-level records, such as those stored when findRecordSetName had no category, are
        // visited last.
        forEachRecord(visitor);
    }

    private void copyCommonRecords(VCardMetadata other)
    {
        // Only fills gaps: a result that already has FN records keeps them. The VERSION check
        // reads getVersion, while the copy takes the VERSION text records of this card.
        if (other.getIdentificationRecordset().getFormattedNameRecords() == null)
            other.storeRecords("FN", getIdentificationRecordset().getFormattedNameRecords());
        if (other.getExplanatoryRecordset().getVersion() == null)
            other.storeRecords("VERSION", getExplanatoryRecordset().getTextRecordArray("VERSION"));
    }
}
