/*
 * Reads and writes the Dublin Core properties under the dc prefix. Multi-valued properties are
 * kept as XMP arrays: creators and dates are Ordered, and the other lists are Unordered.
 * Descriptions, rights and titles are XmpLangAlt values. The single-value setters wrap their
 * argument and call the plural setter, which replaces the whole property. The set(String,
 * XmpArray) override sends the date key to setDateArrayProperty, and createDescriptors pairs each
 * property with its element type, array kind, access level and, for most, a tag from Tags.
 */
package com.belvovio.metadata.core;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.support.ms.lang.StringIndexMap;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.tagging.Tags;

import java.util.Date;

public final class XmpDublinCorePackage extends XmpPackage
{
    /**
     * Holds only the date key, so indexOf matches nothing else and every other name takes the
     * default branch.
     */
    private static final StringIndexMap dateKey = new StringIndexMap("dc:date");


    public final String[] getContributors()
    {
        return getArray(DublinCoreProperties.CONTRIBUTORS, String.class);
    }

    public final void setContributors(String[] value)
    {
        // Contributors are Unordered while creators are Ordered; the descriptors declare the same
        // kinds, so keep setters and descriptors in step.
        setStringArray(DublinCoreProperties.CONTRIBUTORS, value, XmpArrayType.Unordered);
    }

    public final String getCoverage()
    {
        return getText(DublinCoreProperties.COVERAGE);
    }

    public final void setCoverage(String value)
    {
        set(DublinCoreProperties.COVERAGE, value);
    }

    public final String[] getCreators()
    {
        return getArray(DublinCoreProperties.CREATORS, String.class);
    }

    public final void setCreators(String[] value)
    {
        setStringArray(DublinCoreProperties.CREATORS, value, XmpArrayType.Ordered);
    }

    public final Date[] getDates()
    {
        // Elements are read back as Date, which matches the XmpDate element type declared for this
        // property.
        return getArray(DublinCoreProperties.DATES, Date.class);
    }

    public final void setDates(Date[] value)
    {
        // Uses setDateArray rather than setStringArray, so the dates are not stored through the
        // text array path.
        setDateArray(DublinCoreProperties.DATES, value, XmpArrayType.Ordered);
    }

    public final XmpLangAlt getDescriptions()
    {
        return getLangAlt(DublinCoreProperties.DESCRIPTIONS);
    }

    public final void setDescriptions(XmpLangAlt value)
    {
        // Lang-alt values go straight to the base set, bypassing this class's array override.
        super.set(DublinCoreProperties.DESCRIPTIONS, value);
    }

    public final String getFormat()
    {
        return getText(DublinCoreProperties.FORMAT);
    }

    public final void setFormat(String value)
    {
        set(DublinCoreProperties.FORMAT, value);
    }

    public final String getIdentifier()
    {
        return getText(DublinCoreProperties.IDENTIFIER);
    }

    public final void setIdentifier(String value)
    {
        set(DublinCoreProperties.IDENTIFIER, value);
    }

    public final String[] getLanguages()
    {
        return getArray(DublinCoreProperties.LANGUAGES, String.class);
    }

    public final void setLanguages(String[] value)
    {
        setStringArray(DublinCoreProperties.LANGUAGES, value, XmpArrayType.Unordered);
    }

    public final String[] getPublishers()
    {
        return getArray(DublinCoreProperties.PUBLISHERS, String.class);
    }

    public final void setPublishers(String[] value)
    {
        setStringArray(DublinCoreProperties.PUBLISHERS, value, XmpArrayType.Unordered);
    }

    public final String[] getRelations()
    {
        return getArray(DublinCoreProperties.RELATIONS, String.class);
    }

    public final void setRelations(String[] value)
    {
        setStringArray(DublinCoreProperties.RELATIONS, value, XmpArrayType.Unordered);
    }

    public final XmpLangAlt getRights()
    {
        return getLangAlt(DublinCoreProperties.RIGHTS);
    }

    public final void setRights(XmpLangAlt value)
    {
        super.set(DublinCoreProperties.RIGHTS, value);
    }

    public final String getSource()
    {
        return getText(DublinCoreProperties.SOURCE);
    }

    public final void setSource(String value)
    {
        set(DublinCoreProperties.SOURCE, value);
    }

    public final String[] getSubjects()
    {
        return getArray(DublinCoreProperties.SUBJECTS, String.class);
    }

    public final void setSubjects(String[] value)
    {
        setStringArray(DublinCoreProperties.SUBJECTS, value, XmpArrayType.Unordered);
    }

    public final XmpLangAlt getTitles()
    {
        return getLangAlt(DublinCoreProperties.TITLES);
    }

    public final void setTitles(XmpLangAlt value)
    {
        super.set(DublinCoreProperties.TITLES, value);
    }

    public final String[] getTypes()
    {
        return getArray(DublinCoreProperties.TYPES, String.class);
    }

    public final void setTypes(String[] value)
    {
        setStringArray(DublinCoreProperties.TYPES, value, XmpArrayType.Unordered);
    }


    public final void setContributor(String contributor)
    {
        // Replaces the whole list: calling setCreator("A") after setCreators({"A","B"}) leaves
        // only "A".
        setContributors(new String[] { contributor });
    }

    public final void setCreator(String creator)
    {
        setCreators(new String[] { creator });
    }

    public final void setDate(Date date)
    {
        setDates(new Date[] { date });
    }

    public final void setDescription(String description)
    {
        // The whole descriptions value is replaced by a new XmpLangAlt built from this one string.
        setDescriptions(new XmpLangAlt(description));
    }

    public final void setLanguage(String language)
    {
        setLanguages(new String[] { language });
    }

    public final void setPublisher(String publisher)
    {
        setPublishers(new String[] { publisher });
    }

    public final void setRelation(String relation)
    {
        setRelations(new String[] { relation });
    }

    /**
     * This overload and setRights(XmpLangAlt) both take a reference type, so the call
     * setRights(null) is ambiguous and does not compile without a cast.
     */
    public final void setRights(String rights)
    {
        setRights(new XmpLangAlt(rights));
    }

    public final void setSubject(String subject)
    {
        setSubjects(new String[] { subject });
    }

    public final void setTitle(String title)
    {
        setTitles(new XmpLangAlt(title));
    }

    public final void setType(String type)
    {
        setTypes(new String[] { type });
    }



    /**
     * Receives arrays set by name, including those added through the generic base path rather than
     * the typed setters.
     */
    @Override
    public void set(String name, XmpArray value)
    {
        // Arrays under the date key are handled as date arrays
        switch (dateKey.indexOf(name))
        {
            case 0:
                // For example, an array set under "dc:date" goes to setDateArrayProperty, while
                // one under any other name takes the default branch to the base set.
                setDateArrayProperty(name, value);
                break;
            default:
                super.set(name, value);
                break;
        }
    }

    @Override
    Iterable<PropertyDescriptor> createDescriptors()
    {
        // Each entry gives the property name, its XMP element type, for arrays the Ordered or
        // Unordered kind, the access level and, where present, the tag that links it to Tags.
        return new l<PropertyDescriptor>()
        {{
            add(PropertyDescriptors.createArray(DublinCoreProperties.CONTRIBUTORS, c.getTypeInfo(XmpText.class), XmpArrayType.Unordered, PropertyAccessLevels.Full, Tags.getPerson().getContributor()));
            add(PropertyDescriptors.create(DublinCoreProperties.COVERAGE, c.getTypeInfo(XmpText.class), PropertyAccessLevels.Full));
            add(PropertyDescriptors.createArray(DublinCoreProperties.CREATORS, c.getTypeInfo(XmpText.class), XmpArrayType.Ordered, PropertyAccessLevels.Full, Tags.getPerson().getCreator()));
            // Dates are declared with XmpDate elements and no tag, and relations below also carry
            // no tag.
            add(PropertyDescriptors.createArray(DublinCoreProperties.DATES, c.getTypeInfo(XmpDate.class), XmpArrayType.Ordered, PropertyAccessLevels.Full));
            add(PropertyDescriptors.createLangAlt(DublinCoreProperties.DESCRIPTIONS, PropertyAccessLevels.Full, Tags.getContent().getDescription()));
            add(PropertyDescriptors.create(DublinCoreProperties.FORMAT, c.getTypeInfo(XmpText.class), PropertyAccessLevels.Full, Tags.getContent().getFileFormat()));
            add(PropertyDescriptors.create(DublinCoreProperties.IDENTIFIER, c.getTypeInfo(XmpText.class), PropertyAccessLevels.Full, Tags.getPropertyType().getIdentifier()));
            add(PropertyDescriptors.createArray(DublinCoreProperties.LANGUAGES, c.getTypeInfo(XmpText.class), XmpArrayType.Unordered, PropertyAccessLevels.Full, Tags.getContent().getLanguage()));
            add(PropertyDescriptors.createArray(DublinCoreProperties.PUBLISHERS, c.getTypeInfo(XmpText.class), XmpArrayType.Unordered, PropertyAccessLevels.Full, Tags.getPerson().getPublisher()));
            add(PropertyDescriptors.createArray(DublinCoreProperties.RELATIONS, c.getTypeInfo(XmpText.class), XmpArrayType.Unordered, PropertyAccessLevels.Full));
            add(PropertyDescriptors.createLangAlt(DublinCoreProperties.RIGHTS, PropertyAccessLevels.Full, Tags.getLegal().getCopyright()));
            add(PropertyDescriptors.create(DublinCoreProperties.SOURCE, c.getTypeInfo(XmpText.class), PropertyAccessLevels.Full, Tags.getOrigin().getSource()));
            add(PropertyDescriptors.createArray(DublinCoreProperties.SUBJECTS, c.getTypeInfo(XmpText.class), XmpArrayType.Unordered, PropertyAccessLevels.Full, Tags.getContent().getSubject()));
            add(PropertyDescriptors.createLangAlt(DublinCoreProperties.TITLES, PropertyAccessLevels.Full, Tags.getContent().getTitle()));
            add(PropertyDescriptors.createArray(DublinCoreProperties.TYPES, c.getTypeInfo(XmpText.class), XmpArrayType.Unordered, PropertyAccessLevels.Full, Tags.getContent().getType()));
        }};
    }


    public XmpDublinCorePackage()
    {
        // Binds this package to the dc prefix and its namespace.
        super("dc", "http://purl.org/dc/elements/1.1/");
    }
}
