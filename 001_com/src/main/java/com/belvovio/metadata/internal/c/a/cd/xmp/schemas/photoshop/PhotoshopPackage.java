package com.belvovio.metadata.internal.c.a.cd.xmp.schemas.photoshop;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.XmpException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.core.ColorTable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.photoshop.PhotoshopNames;
import com.belvovio.metadata.internal.c.a.cd.internal.util.KeywordTable;
import com.belvovio.metadata.internal.c.a.cd.xmp.XmpArray;
import com.belvovio.metadata.internal.c.a.cd.xmp.XmpPackage;
import com.belvovio.metadata.internal.c.a.cd.xmp.types.basic.XmpDate;
import com.belvovio.metadata.internal.c.a.cd.xmp.types.basic.XmpInteger;
import com.belvovio.metadata.internal.c.a.cd.xmp.types.basic.XmpText;

import java.util.Date;

/**
 * Defines properties of the Photoshop XMP schema.
 */
public final class PhotoshopPackage extends XmpPackage {
    /**
     * Inclusive urgency bounds, quoted in the message setUrgency throws.
     */
    public static final int URGENCY_MIN = 1;
    public static final int URGENCY_MAX = 8;
    /**
     * Entry order drives the switch in addValue: index 0 (urgency) is stored as an integer and
     * index 1 (colorMode) is refused.
     */
    private static final KeywordTable keywords = new KeywordTable("photoshop:urgency", "photoshop:colorMode");

    /**
     * Initializes a new instance of the {@link PhotoshopPackage} class.
     */
    public PhotoshopPackage() {
        super("photoshop", "http://ns.adobe.com/photoshop/1.0/");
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
            throw new ArgumentNullException("key", "Photoshop property could not be null");

        // The key is lowercased only for the lookup. setXmpInteger and the base addValue receive
        // the caller's original key.
        switch (keywords.indexOf(StringHelper.toLower(key))) {
            case 0:
                setXmpInteger(key, value);
                break;
            case 1:
                // A color mode arriving here as a raw string always throws. It must be recognized
                // before addValue, for example through setColorMode.
                throw new XmpException("Color mode should be recognized before");
            default:
                super.addValue(key, value);
        }
    }

    /**
     * Sets the author’s position.
     *
     * @param value The author’s position.
     * @see PhotoshopPackage#setCaptionWriter(String)
     */
    public void setAuthorsPosition(String value) {
        setXmpTypeValue(PhotoshopNames.AUTHORS_POSITION, new XmpText(value));
    }

    /**
     * Sets the caption writer.
     *
     * @param value The caption writer.
     * @see PhotoshopPackage#setAuthorsPosition(String)
     */
    public void setCaptionWriter(String value) {
        setXmpTypeValue(PhotoshopNames.CAPTION_WRITER, new XmpText(value));
    }

    /**
     * Sets the category.
     * <p>Sets a category limited to a total of three characters.</p>
     *
     * @param value The category.
     * @throws ArgumentOutOfRangeException The category is limited to three characters.
     * @see PhotoshopPackage#setSupplementalCategories(String[])
     */
    public void setCategory(String value) {
        // Null and empty values pass the check. Anything longer than three characters throws, so
        // "ABC" is accepted and "ABCD" is rejected.
        if (!StringHelper.isNullOrEmpty(value) && value.length() > 3)
            throw new ArgumentOutOfRangeException("category", "Category is limited to 3 characters");

        setXmpTypeValue(PhotoshopNames.CATEGORY, new XmpText(value));
    }

    /**
     * Sets the city.
     *
     * @param value The city.
     */
    public void setCity(String value) {
        setXmpTypeValue(PhotoshopNames.CITY, new XmpText(value));
    }

    /**
     * Sets the color mode.
     *
     * @param value The color mode.
     */
    public void setColorMode(byte value) {
        // The byte widens to an int for XmpInteger. Values are expected to be ColorMode constants,
        // but none is checked here.
        setXmpTypeValue(PhotoshopNames.COLOR_MODE, new XmpInteger(value));
    }

    /**
     * Sets the country.
     *
     * @param value The country.
     */
    public void setCountry(String value) {
        setXmpTypeValue(PhotoshopNames.COUNTRY, new XmpText(value));
    }

    /**
     * Sets the credit.
     *
     * @param value The credit.
     */
    public void setCredit(String value) {
        setXmpTypeValue(PhotoshopNames.CREDIT, new XmpText(value));
    }

    /**
     * Sets the created date.
     *
     * @param value The created date.
     */
    public void setCreatedDate(Date value) {
        // The Date is converted by ColorTable.fromDate and then goes through setCreatedDateTime,
        // so both setters store under CREATED_DATE.
        setCreatedDateTime(ColorTable.fromDate(value));
    }

    public void setCreatedDateTime(ColorTable value) {
        setXmpTypeValue(PhotoshopNames.CREATED_DATE, XmpDate.of(value));
    }

    /**
     * Sets the document ancestors.
     *
     * @param values The array of values.
     */
    public void setDocumentAncestors(String[] values) {
        // Stored as a kind-0 array, the same kind used for supplemental categories and Dublin Core
        // subjects.
        XmpArray array = new XmpArray(0, values);
        setValue(PhotoshopNames.DOCUMENT_ANCESTORS, array);
    }

    /**
     * Sets the headline.
     *
     * @param value The headline.
     */
    public void setHeadline(String value) {
        setXmpTypeValue(PhotoshopNames.HEADLINE, new XmpText(value));
    }

    /**
     * Sets the history.
     *
     * @param value The history.
     */
    public void setHistory(String value) {
        setXmpTypeValue(PhotoshopNames.HISTORY, new XmpText(value));
    }

    /**
     * Sets the ICC profile.
     *
     * @param value The ICC profile.
     */
    public void setIccProfile(String value) {
        setXmpTypeValue(PhotoshopNames.ICC_PROFILE, new XmpText(value));
    }

    /**
     * Sets the instructions.
     *
     * @param value The instructions.
     */
    public void setInstructions(String value) {
        setXmpTypeValue(PhotoshopNames.INSTRUCTIONS, new XmpText(value));
    }

    /**
     * Sets the source.
     *
     * @param value The source.
     */
    public void setSource(String value) {
        setXmpTypeValue(PhotoshopNames.SOURCE, new XmpText(value));
    }

    /**
     * Sets the state.
     *
     * @param value The state.
     */
    public void setState(String value) {
        setXmpTypeValue(PhotoshopNames.STATE, new XmpText(value));
    }

    /**
     * Sets the supplemental categories.
     *
     * @param values The array of values.
     */
    public void setSupplementalCategories(String[] values) {
        XmpArray array = new XmpArray(0, values);
        setValue(PhotoshopNames.SUPPLEMENTAL_CATEGORIES, array);
    }

    void setLayers(Layer[] value) {
        throw new NotImplementedException();
    }

    /**
     * Sets the transmission reference.
     *
     * @param value The value.
     */
    public void setTransmissionReference(String value) {
        setXmpTypeValue(PhotoshopNames.TRANSMISSION_REFERENCE, new XmpText(value));
    }

    /**
     * Sets the urgency.
     *
     * @param value The value.
     * @throws ArgumentOutOfRangeException if {@code value} is not in the range 1-8.
     */
    public void setUrgency(int value) {
        // Both bounds are inclusive literals that must match URGENCY_MIN and URGENCY_MAX, which
        // the message quotes. Change them together: 0 and 9 throw, while 1 and 8 are stored.
        if (value < 1 || value > 8)
            throw new ArgumentOutOfRangeException("urgency", StringHelper.format("Valid range is from {0} to {1}", new Object[]{Integer.valueOf(URGENCY_MIN), Integer.valueOf(URGENCY_MAX)}));

        setXmpTypeValue(PhotoshopNames.URGENCY, new XmpInteger(value));
    }
}
