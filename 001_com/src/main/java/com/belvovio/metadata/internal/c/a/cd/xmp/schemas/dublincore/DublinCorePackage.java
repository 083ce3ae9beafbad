package com.belvovio.metadata.internal.c.a.cd.xmp.schemas.dublincore;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.dublincore.DublinCoreNames;
import com.belvovio.metadata.internal.c.a.cd.internal.util.KeywordTable;
import com.belvovio.metadata.internal.c.a.cd.xmp.LangAlt;
import com.belvovio.metadata.internal.c.a.cd.xmp.XmpArray;
import com.belvovio.metadata.internal.c.a.cd.xmp.XmpPackage;

/**
 * Defines metadata properties of the Dublin Core schema.
 */
public final class DublinCorePackage extends XmpPackage {
    /**
     * Entry order drives the switch in addValue: index 0 (dc:contributor) becomes an array and
     * index 1 (dc:date) a date. Reordering swaps their handling.
     */
    private static final KeywordTable keywords = new KeywordTable("dc:contributor", "dc:date");

    /**
     * Initializes a new instance of the {@link DublinCorePackage} class.
     */
    public DublinCorePackage() {
        super("dc", "http://purl.org/dc/elements/1.1/");
    }

    /**
     * Adds the value.
     *
     * @param key   The key.
     * @param value The value.
     */
    @Override
    public void addValue(String key, String value) {
        if (StringHelper.isNullOrEmpty(key))
            throw new ArgumentNullException("key", "DublinCore property could not be null");

        // The key is looked up as given, without lowercasing, so only exact matches of the table
        // entries get special handling. Any other key goes to the base package.
        switch (keywords.indexOf(key)) {
            case 0:
                // A single contributor string is stored as a one-item array of kind 0, the same
                // kind the subject setters use.
                setValue(key, new XmpArray(0, new String[]{value}));
                break;
            case 1:
                // Date values go through setXmpDate rather than the generic base addValue.
                setXmpDate(key, value);
                break;
            default:
                super.addValue(key, value);
                break;
        }
    }

    /**
     * Sets the title.
     * <p>Sets the name of the resource.</p>
     * <p>This method wraps the specified value into an {@link XmpArray}.</p>
     *
     * @param value The title.
     */
    public void setTitle(String value) {
        // The string is wrapped as a one-item kind-2 array. The LangAlt overload stores under the
        // same TITLE key without wrapping.
        XmpArray array = new XmpArray(2);
        array.addItem(value);
        setValue(DublinCoreNames.TITLE, array);
    }

    /**
     * Sets the title.
     * <p>Sets the name of the resource.</p>
     *
     * @param value The title.
     */
    public void setTitle(LangAlt value) {
        setValue(DublinCoreNames.TITLE, value);
    }

    /**
     * Sets the description.
     * <p>Sets textual description of the content of the resource.</p>
     * <p>This method wraps the specified value into an {@link XmpArray}.</p>
     *
     * @param value The description.
     */
    public void setDescription(String value) {
        // Same wrapping as setTitle(String). The LangAlt overload writes the same DESCRIPTION key.
        XmpArray array = new XmpArray(2);
        array.addItem(value);
        setValue(DublinCoreNames.DESCRIPTION, array);
    }

    /**
     * Sets the description.
     * <p>Sets textual description of the content of the resource.</p>
     *
     * @param value The description.
     */
    public void setDescription(LangAlt value) {
        setValue(DublinCoreNames.DESCRIPTION, value);
    }

    /**
     * Sets the subject.
     * <p>Sets keywords or categories describing the resource.</p>
     * <p>This method wraps the specified value into an {@link XmpArray}.</p>
     *
     * @param value The subject.
     */
    public void setSubject(String value) {
        // Kind 0 matches the array overload, so one subject and many subjects produce the same
        // shape.
        XmpArray array = new XmpArray(0);
        array.addItem(value);
        setValue(DublinCoreNames.SUBJECT, array);
    }

    /**
     * Sets the subject.
     * <p>Sets keywords or categories describing the resource.</p>
     * <p>This method wraps the specified values into an {@link XmpArray}.</p>
     *
     * @param value The subject.
     * @throws ArgumentNullException if {@code value} is null.
     */
    public void setSubject(String[] value) {
        // A null array throws ArgumentNullException before anything is stored.
        if (value == null)
            throw new ArgumentNullException("subject");

        XmpArray array = new XmpArray(0, value);
        setValue(DublinCoreNames.SUBJECT, array);
    }

    /**
     * A single author is stored as a one-item kind-1 array, matching the array overload.
     */
    public void setAuthor(String value) {
        XmpArray array = new XmpArray(1);
        array.addItem(value);
        setValue(DublinCoreNames.AUTHOR, array);
    }

    /**
     * Sets the author.
     * <p>Sets the person or persons who created the content of the resource.</p>
     * <p>This method wraps the specified values into an {@link XmpArray}.</p>
     *
     * @param value The author.
     */
    public void setAuthor(String[] value) {
        XmpArray array = new XmpArray(1, value);
        setValue(DublinCoreNames.AUTHOR, array);
    }

    public void setPublisher(String value) {
        XmpArray array = new XmpArray(1);
        array.addItem(value);
        setValue(DublinCoreNames.PUBLISHER, array);
    }

    /**
     * Sets the publisher.
     * <p>Sets the person, organization, or service responsible for making the resource available.</p>
     * <p>This method wraps the specified values into an {@link XmpArray}.</p>
     *
     * @param value The publisher.
     * @throws ArgumentNullException if {@code value} is null.
     */
    public void setPublisher(String[] value) {
        if (value == null)
            throw new ArgumentNullException("publisher");

        XmpArray array = new XmpArray(1);
        // Items are added one by one, giving the same kind-1 array as the single-value overload.
        // An empty array stores an empty array.
        for (String item : value)
            array.addItem(item);
        setValue(DublinCoreNames.PUBLISHER, array);
    }
}
