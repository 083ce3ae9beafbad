/*
 * Exposes a presentation's built-in and custom document properties as typed getters and setters
 * over two property-set holders, one for summary information and one for document summary
 * information. Getters read a numeric property id from the holder's built-in section through
 * single-element arrays that the lookup fills, like out parameters. When the holder or its section
 * is missing, getters fall back to "", 0, zero time spans, or the current time. Setters first call
 * an ensure method that throws FrameTypeException when the matching holder is null or has no
 * sections, then store a PropertyValue under the id. Custom properties live in the document
 * summary's custom section, where a names dictionary maps ids to names; counting and indexing skip
 * "_PID_HLINKS" and names without a stored property, so getCustomPropertiesCount and
 * getCustomPropertyName walk the same entries in the same order.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

class OfficeProperties {
    /**
     * Holder read for manager, company, content status and category, and whose custom section
     * carries the hyperlink base, hyperlinks and user custom properties; it may be null when
     * passed to the two-argument constructor.
     */
    final com.belvovio.metadata.internal.c.a.s.internal.css.CryptoFactory documentSummary;
    /**
     * Holder whose built-in section carries title, subject, author, keywords, comments, template,
     * last author, revision, dates, edit time and application name; it may be null when passed in.
     */
    final com.belvovio.metadata.internal.c.a.s.internal.css.CryptoFactory summaryInfo;

    /**
     * Takes both holders as given with no checks; with a null holder its getters return defaults
     * and its setters throw.
     */
    OfficeProperties(com.belvovio.metadata.internal.c.a.s.internal.css.CryptoFactory documentSummary,
                     com.belvovio.metadata.internal.c.a.s.internal.css.CryptoFactory summaryInfo) {
        this.documentSummary = documentSummary;
        this.summaryInfo = summaryInfo;
    }

    /**
     * Builds each holder from default data created for its own stream id and wrapped in a memory
     * stream, so both holders exist and setters can write at once.
     */
    OfficeProperties() {
        documentSummary =
                new com.belvovio.metadata.internal.c.a.s.internal.css.CryptoFactory(new com.belvovio.metadata.internal.core.model.presentation.internal.streams.MemoryStream2(com.belvovio.metadata.internal.c.a.s.internal.css.CryptoFactory.createDefaultData(com.belvovio.metadata.internal.c.a.s.internal.css.CryptoFactory.DocumentSummaryId.toBytes())));
        summaryInfo =
                new com.belvovio.metadata.internal.c.a.s.internal.css.CryptoFactory(new com.belvovio.metadata.internal.core.model.presentation.internal.streams.MemoryStream2(com.belvovio.metadata.internal.c.a.s.internal.css.CryptoFactory.createDefaultData(com.belvovio.metadata.internal.c.a.s.internal.css.CryptoFactory.SummaryId.toBytes())));
    }

    /**
     * Reads id 2; the boolean from tryGetString is ignored, so a missing title returns whatever
     * values[0] holds after the call, which starts as null, while "" comes back only when the
     * holder or its built-in section is absent.
     */
    public final String getTitle() {
        if (summaryInfo != null && summaryInfo.getBuiltInSection() != null) {
            // The one-element array is the out parameter that tryGetString writes into.
            String[] values = new String[]{null};
            summaryInfo.getBuiltInSection().tryGetString(2L, values);
            return values[0];
        }

        return "";
    }

    /**
     * The ensure call throws before any write when there is no usable summary holder, then the
     * entry for id 2 is set with the new value.
     */
    public final void setTitle(String value) {
        ensureSummaryInformation();
        summaryInfo.getBuiltInSection().getProperties().set_Item(2L, new com.belvovio.metadata.internal.core.model.presentation.internal.css.PropertyValue(value));
    }

    /**
     * Same read pattern as getTitle, using id 3 of the summary holder.
     */
    public final String getSubject() {
        if (summaryInfo != null && summaryInfo.getBuiltInSection() != null) {
            String[] values = new String[]{null};
            summaryInfo.getBuiltInSection().tryGetString(3L, values);
            return values[0];
        }

        return "";
    }

    /**
     * Writes id 3 of the summary holder after the same ensure check.
     */
    public final void setSubject(String value) {
        ensureSummaryInformation();
        summaryInfo.getBuiltInSection().getProperties().set_Item(3L, new com.belvovio.metadata.internal.core.model.presentation.internal.css.PropertyValue(value));
    }

    /**
     * Same read pattern, id 4.
     */
    public final String getAuthor() {
        if (summaryInfo != null && summaryInfo.getBuiltInSection() != null) {
            String[] values = new String[]{null};
            summaryInfo.getBuiltInSection().tryGetString(4L, values);
            return values[0];
        }

        return "";
    }

    /**
     * Writes id 4 after the ensure check.
     */
    public final void setAuthor(String value) {
        ensureSummaryInformation();
        summaryInfo.getBuiltInSection().getProperties().set_Item(4L, new com.belvovio.metadata.internal.core.model.presentation.internal.css.PropertyValue(value));
    }

    /**
     * Same read pattern, id 5.
     */
    public final String getKeywords() {
        if (summaryInfo != null && summaryInfo.getBuiltInSection() != null) {
            String[] values = new String[]{null};
            summaryInfo.getBuiltInSection().tryGetString(5L, values);
            return values[0];
        }

        return "";
    }

    public final void setKeywords(String value) {
        ensureSummaryInformation();
        summaryInfo.getBuiltInSection().getProperties().set_Item(5L, new com.belvovio.metadata.internal.core.model.presentation.internal.css.PropertyValue(value));
    }

    /**
     * Same read pattern, id 6.
     */
    public final String getComments() {
        if (summaryInfo != null && summaryInfo.getBuiltInSection() != null) {
            String[] values = new String[]{null};
            summaryInfo.getBuiltInSection().tryGetString(6L, values);
            return values[0];
        }

        return "";
    }

    public final void setComments(String value) {
        ensureSummaryInformation();
        summaryInfo.getBuiltInSection().getProperties().set_Item(6L, new com.belvovio.metadata.internal.core.model.presentation.internal.css.PropertyValue(value));
    }

    /**
     * Same read pattern, id 8.
     */
    public final String getLastAuthor() {
        if (summaryInfo != null && summaryInfo.getBuiltInSection() != null) {
            String[] values = new String[]{null};
            summaryInfo.getBuiltInSection().tryGetString(8L, values);
            return values[0];
        }

        return "";
    }

    public final void setLastAuthor(String value) {
        ensureSummaryInformation();
        summaryInfo.getBuiltInSection().getProperties().set_Item(8L, new com.belvovio.metadata.internal.core.model.presentation.internal.css.PropertyValue(value));
    }

    /**
     * Has three outcomes: with no holder or built-in section it returns the current time from
     * getNow, with a raw value of 0 at id 11 it returns MinValue, and otherwise it returns the
     * stored date.
     */
    public final com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime getLastPrinted() {
        if (summaryInfo != null && summaryInfo.getBuiltInSection() != null) {
            if (hasNoProperty(11L)) {
                return com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime.MinValue;
            } else {
                // val is passed inside the array, and the lookup may put a different object in
                // values[0], so the result is copied back into val before it is returned.
                com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime val = new com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime();
                com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime[] values = new com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime[]{
                        val};
                summaryInfo.getBuiltInSection().tryGetDateTime(11L, values);
                values[0].copyTo(val);
                return val;
            }
        } else {
            return com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime.getNow();
        }
    }

    /**
     * Stores value.copy() rather than the caller's object under id 11.
     */
    public final void setLastPrinted(com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime value) {
        ensureSummaryInformation();
        summaryInfo.getBuiltInSection().getProperties()
                .set_Item(11L, new com.belvovio.metadata.internal.core.model.presentation.internal.css.PropertyValue(value.copy()));
    }

    /**
     * Reads id 10 as a date and turns its tick count into a span, so a stored date of 5000 ticks
     * gives a span of 5000 ticks; when the lookup reports not found, or the holder is missing, it
     * returns TimeSpan.Zero.
     */
    public final com.belvovio.metadata.internal.core.model.presentation.ms.System.TimeSpan getEditTime() {
        if (summaryInfo != null && summaryInfo.getBuiltInSection() != null) {
            com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime dateValue = new com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime();
            com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime[] values = new com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime[]{
                    dateValue};
            boolean found = summaryInfo.getBuiltInSection().tryGetDateTime(10L, values);
            // Copies the looked-up date back into dateValue, because the lookup may have replaced
            // the array element rather than filled the original object.
            values[0].copyTo(dateValue);
            if (found) {
                return new com.belvovio.metadata.internal.core.model.presentation.ms.System.TimeSpan(dateValue.getTicks());
            }
        }

        return com.belvovio.metadata.internal.core.model.presentation.ms.System.TimeSpan.Zero;
    }

    /**
     * Mirrors getEditTime: a span of 5000 total ticks is stored as fromTicks(5000) and reads back
     * as the same span, while a span of 0 or -10 ticks is stored as fromTicks(0).
     */
    public final void setEditTime(com.belvovio.metadata.internal.core.model.presentation.ms.System.TimeSpan value) {
        ensureSummaryInformation();
        // Starts from a zero-tick date so the out-of-range branch below needs no else.
        com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime dateValue =
                com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime.fromTicks(0L).copy();
        // The edit time is stored as a date holding the duration in ticks; out-of-range durations are stored as zero.
        if (value.getTotalTicks() > 0L && value.getTotalTicks() < com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime.MaxValue.getTicks()) {
            com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime dtVal =
                    com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime.fromTicks(value.getTotalTicks());
            dtVal.copyTo(dateValue);
        }

        summaryInfo.getBuiltInSection().getProperties()
                .set_Item(10L, new com.belvovio.metadata.internal.core.model.presentation.internal.css.PropertyValue(dateValue.copy()));
    }

    /**
     * Same three-way logic as getLastPrinted, using id 12: the current time without a holder,
     * MinValue when the raw value is 0, and the stored date otherwise.
     */
    public final com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime getCreatedDate() {
        if (summaryInfo != null && summaryInfo.getBuiltInSection() != null) {
            if (hasNoProperty(12L)) {
                return com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime.MinValue;
            } else {
                com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime val = new com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime();
                com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime[] values = new com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime[]{
                        val};
                summaryInfo.getBuiltInSection().tryGetDateTime(12L, values);
                values[0].copyTo(val);
                return val;
            }
        } else {
            return com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime.getNow();
        }
    }

    /**
     * Stores a copy of the date under id 12.
     */
    public final void setCreatedDate(com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime value) {
        ensureSummaryInformation();
        summaryInfo.getBuiltInSection().getProperties()
                .set_Item(12L, new com.belvovio.metadata.internal.core.model.presentation.internal.css.PropertyValue(value.copy()));
    }

    /**
     * Same three-way logic as getLastPrinted, using id 13.
     */
    public final com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime getLastSavedDate() {
        if (summaryInfo != null && summaryInfo.getBuiltInSection() != null) {
            if (hasNoProperty(13L)) {
                return com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime.MinValue;
            } else {
                com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime val = new com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime();
                com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime[] values = new com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime[]{
                        val};
                summaryInfo.getBuiltInSection().tryGetDateTime(13L, values);
                values[0].copyTo(val);
                return val;
            }
        } else {
            return com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime.getNow();
        }
    }

    public final void setLastSavedDate(com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime value) {
        ensureSummaryInformation();
        summaryInfo.getBuiltInSection().getProperties()
                .set_Item(13L, new com.belvovio.metadata.internal.core.model.presentation.internal.css.PropertyValue(value.copy()));
    }

    /**
     * Reads id 3 from the document summary holder; it is the same number as subject but a
     * different holder, so the two values never clash.
     */
    final String getManager() {
        if (documentSummary != null && documentSummary.getBuiltInSection() != null) {
            String[] values = new String[]{null};
            documentSummary.getBuiltInSection().tryGetString(3L, values);
            return values[0];
        } else {
            return "";
        }
    }

    /**
     * Uses ensureDocumentSummaryInformation, so it throws when that holder is missing or empty
     * even if the summary holder exists.
     */
    final void setManager(String value) {
        ensureDocumentSummaryInformation();
        documentSummary.getBuiltInSection().getProperties().set_Item(3L, new com.belvovio.metadata.internal.core.model.presentation.internal.css.PropertyValue(value));
    }

    /**
     * Reads id 14 of the document summary holder, returning "" only when the holder or its
     * built-in section is missing.
     */
    public final String getCompany() {
        if (documentSummary != null && documentSummary.getBuiltInSection() != null) {
            String[] values = new String[]{null};
            documentSummary.getBuiltInSection().tryGetString(14L, values);
            return values[0];
        } else {
            return "";
        }
    }

    public final void setCompany(String value) {
        ensureDocumentSummaryInformation();
        documentSummary.getBuiltInSection().getProperties().set_Item(14L, new com.belvovio.metadata.internal.core.model.presentation.internal.css.PropertyValue(value));
    }

    /**
     * Reads id 15 of the document summary holder.
     */
    public final String getContentStatus() {
        if (documentSummary != null && documentSummary.getBuiltInSection() != null) {
            String[] values = new String[]{null};
            documentSummary.getBuiltInSection().tryGetString(15L, values);
            return values[0];
        } else {
            return "";
        }
    }

    public final void setContentStatus(String value) {
        ensureDocumentSummaryInformation();
        documentSummary.getBuiltInSection().getProperties().set_Item(15L, new com.belvovio.metadata.internal.core.model.presentation.internal.css.PropertyValue(value));
    }

    /**
     * Reads id 2 of the document summary holder, which is the same number as title in the other
     * holder.
     */
    public final String getCategory() {
        if (documentSummary != null && documentSummary.getBuiltInSection() != null) {
            String[] values = new String[]{null};
            documentSummary.getBuiltInSection().tryGetString(2L, values);
            return values[0];
        } else {
            return "";
        }
    }

    public final void setCategory(String value) {
        ensureDocumentSummaryInformation();
        documentSummary.getBuiltInSection().getProperties().set_Item(2L, new com.belvovio.metadata.internal.core.model.presentation.internal.css.PropertyValue(value));
    }

    /**
     * Reads id 18 of the summary holder.
     */
    public final String getApplicationName() {
        if (summaryInfo != null && summaryInfo.getBuiltInSection() != null) {
            String[] values = new String[]{null};
            summaryInfo.getBuiltInSection().tryGetString(18L, values);
            return values[0];
        }

        return "";
    }

    public final void setApplicationName(String value) {
        ensureSummaryInformation();
        summaryInfo.getBuiltInSection().getProperties().set_Item(18L, new com.belvovio.metadata.internal.core.model.presentation.internal.css.PropertyValue(value));
    }

    /**
     * Reads id 7 of the summary holder.
     */
    public final String getTemplate() {
        if (summaryInfo != null && summaryInfo.getBuiltInSection() != null) {
            String[] values = new String[]{null};
            summaryInfo.getBuiltInSection().tryGetString(7L, values);
            return values[0];
        }

        return "";
    }

    public final void setTemplate(String value) {
        ensureSummaryInformation();
        summaryInfo.getBuiltInSection().getProperties().set_Item(7L, new com.belvovio.metadata.internal.core.model.presentation.internal.css.PropertyValue(value));
    }

    /**
     * The revision is stored as text at id 9 and parsed back: "12" gives 12, while null or ""
     * gives 0. A parse that throws, as with "abc", is passed to ErrorHandler.handle and still
     * yields 0.
     */
    public final int getRevisionNumber() {
        if (summaryInfo != null && summaryInfo.getBuiltInSection() != null) {
            try {
                String[] values = new String[]{null};
                summaryInfo.getBuiltInSection().tryGetString(9L, values);
                String valStr = values[0];
                return com.belvovio.metadata.internal.core.model.presentation.ms.System.StringHelper.isNullOrEmpty(valStr) ? 0 :
                        com.belvovio.metadata.internal.core.model.presentation.ms.System.IntegerFormatter.parse(valStr);
            } catch (RuntimeException exception) {
                com.belvovio.metadata.internal.core.model.presentation.internal.css.ErrorHandler.handle(exception);
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Writes the number as text formatted with the default culture, which getRevisionNumber parses
     * back.
     */
    public final void setRevisionNumber(int value) {
        ensureSummaryInformation();
        summaryInfo.getBuiltInSection().getProperties().set_Item(9L, new com.belvovio.metadata.internal.core.model.presentation.internal.css.PropertyValue(
                com.belvovio.metadata.internal.core.model.presentation.ms.System.IntegerFormatter.format(value,
                        com.belvovio.metadata.internal.globalization4.CultureProvider.getDefault())));
    }

    /**
     * Counts dictionary names that are not "_PID_HLINKS" and whose id has a stored property. With
     * names {2:"_PID_HLINKS", 3:"A", 4:"B", 5:"C"}, where ids 3 and 5 have properties, the count
     * is 2.
     */
    public final int getCustomPropertiesCount() {
        int result = 0;
        if (this.documentSummary != null && this.documentSummary.getCustomSection() != null && this.documentSummary.getCustomSection().getDictionary() != null) {
            Iterator enumerator = this.documentSummary.getCustomSection().getDictionary().getNames().getEnumerator();

            try {
                while (enumerator.hasNext()) {
                    com.belvovio.metadata.internal.core.model.presentation.Collections.Generic.KeyValuePair2 kvp =
                            (com.belvovio.metadata.internal.core.model.presentation.Collections.Generic.KeyValuePair2) enumerator.next();
                    if (!com.belvovio.metadata.internal.core.model.presentation.ms.System.StringHelper
                            .areEqual((String) kvp.getValue(), "_PID_HLINKS")) {
                        long propertyId = ((Long) kvp.getKey()).longValue();
                        // A name left in the dictionary without a matching property is not
                        // counted.
                        if (this.documentSummary.getCustomSection().containsProperty(propertyId)) {
                            ++result;
                        }
                    }
                }
            } finally {
                // Runs even when the loop throws, disposing the enumerator only when it implements
                // Disposable.
                if (com.belvovio.metadata.internal.convert.TypeConverter
                        .canCast(enumerator, com.belvovio.metadata.internal.core.model.presentation.ms.System.Disposable.class)) {
                    ((com.belvovio.metadata.internal.core.model.presentation.ms.System.Disposable) enumerator).dispose();
                }
            }


        }

        return result;
    }

    /**
     * Resolves the name "_PID_LINKBASE" to an id, then reads that id as a StringValue. A missing
     * section, name or value each end in StringHelper.Empty.
     */
    public final String getHyperlinkBase() {
        if (this.documentSummary != null && this.documentSummary.getCustomSection() != null) {
            long[] ids = new long[]{0L};
            boolean exists = this.documentSummary.getCustomSection().tryGetPropertyId("_PID_LINKBASE", ids);
            long key = ids[0];
            if (exists) {
                com.belvovio.metadata.internal.core.model.presentation.internal.css.StringValue[] values = new com.belvovio.metadata.internal.core.model.presentation.internal.css.StringValue[]{null};
                this.documentSummary.getCustomSection().tryGetStringValue(key, values);
                com.belvovio.metadata.internal.core.model.presentation.internal.css.StringValue truVal = values[0];
                if (truVal != null) {
                    return truVal.toString();
                }
            }
        }

        return com.belvovio.metadata.internal.core.model.presentation.ms.System.StringHelper.Empty;
    }

    /**
     * A null or empty value is ignored, so an existing hyperlink base is left unchanged rather
     * than cleared.
     */
    public final void setHyperlinkBase(String value) {
        if (!com.belvovio.metadata.internal.core.model.presentation.ms.System.StringHelper.isNullOrEmpty(value)) {
            this.ensureDocumentSummaryInformation();
            // The hyperlink base lives in the custom section, so make sure it exists.
            if ((this.documentSummary.getSectionCount() & 0xffffffffL) < 2L) {
                // The section count is compared as an unsigned 32-bit number; with one section
                // present, a second is added to hold custom entries.
                this.documentSummary.addSection();
            }

            // The text is wrapped in a StringValue, then a PropertyValue, and stored by name
            // through setProperty, so the section picks the id itself rather than
            // getOrCreatePropertyId.
            com.belvovio.metadata.internal.core.model.presentation.internal.css.StringValue truVal =
                    new com.belvovio.metadata.internal.core.model.presentation.internal.css.StringValue();
            truVal.setValue(value);
            com.belvovio.metadata.internal.core.model.presentation.internal.css.PropertyValue propertyValue =
                    new com.belvovio.metadata.internal.core.model.presentation.internal.css.PropertyValue(truVal);
            this.documentSummary.getCustomSection().setProperty("_PID_LINKBASE", propertyValue);
        }
    }

    /**
     * Scans custom properties in enumeration order and returns the first value that is a
     * HyperlinkCollection, or null when none exists or the holder or section is absent.
     */
    public final com.belvovio.metadata.internal.core.model.presentation.internal.css.HyperlinkCollection getHyperlinks() {
        com.belvovio.metadata.internal.core.model.presentation.internal.css.HyperlinkCollection retVal = null;
        if (this.documentSummary != null && this.documentSummary.getCustomSection() != null) {
            Iterator iterator = this.documentSummary.getCustomSection().getProperties().getEnumerator();

            try {
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }

                    com.belvovio.metadata.internal.core.model.presentation.Collections.Generic.KeyValuePair2 entry =
                            (com.belvovio.metadata.internal.core.model.presentation.Collections.Generic.KeyValuePair2) iterator.next();
                    if (com.belvovio.metadata.internal.convert.TypeConverter
                            .isOfType(entry.getValue(), com.belvovio.metadata.internal.core.model.presentation.internal.css.HyperlinkCollection.class)) {
                        retVal = (com.belvovio.metadata.internal.core.model.presentation.internal.css.HyperlinkCollection) entry.getValue();
                        // Stops at the first match, so later collections are never returned; the
                        // finally block still disposes the iterator.
                        break;
                    }
                }
            } finally {
                if (com.belvovio.metadata.internal.convert.TypeConverter
                        .canCast(iterator, com.belvovio.metadata.internal.core.model.presentation.ms.System.Disposable.class)) {
                    ((com.belvovio.metadata.internal.core.model.presentation.ms.System.Disposable) iterator).dispose();
                }
            }


        }

        return retVal;
    }

    /**
     * Delegates a typed lookup by name to the custom section. Without a custom section it writes 0
     * into value[0] and returns false. documentSummary itself is expected to be non-null here,
     * since it is used without a check.
     */
    public final boolean tryGetInt(String propertyName, int[] value) {
        if (this.documentSummary.getCustomSection() != null) {
            return this.documentSummary.getCustomSection().tryGetIntByName(propertyName, value);
        }
        value[0] = 0;
        return false;
    }

    /**
     * Same as tryGetInt for booleans, writing false when there is no custom section.
     */
    public final boolean tryGetBoolean(String propertyName, boolean[] value) {
        if (this.documentSummary.getCustomSection() != null) {
            return this.documentSummary.getCustomSection().tryGetBooleanByName(propertyName, value);
        }
        value[0] = false;
        return false;
    }

    /**
     * Same pattern for floats, writing 0.0F as the default.
     */
    public final boolean tryGetFloat(String propertyName, float[] value) {
        if (this.documentSummary.getCustomSection() != null) {
            return this.documentSummary.getCustomSection().tryGetFloatByName(propertyName, value);
        }
        value[0] = 0.0F;
        return false;
    }

    /**
     * Same pattern for doubles, writing 0.0D as the default.
     */
    public final boolean tryGetDouble(String propertyName, double[] value) {
        if (this.documentSummary.getCustomSection() != null) {
            return this.documentSummary.getCustomSection().tryGetDoubleByName(propertyName, value);
        }
        value[0] = 0.0D;
        return false;
    }

    /**
     * Without a custom section, a zero-tick date is copied into value[0], so callers must pass an
     * array whose element is a non-null DateTime.
     */
    public final boolean tryGetDateTime(String propertyName, com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime[] value) {
        if (this.documentSummary.getCustomSection() != null) {
            return this.documentSummary.getCustomSection().tryGetDateTimeByName(propertyName, value);
        }
        com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime.fromTicks(0L).copyTo(value[0]);
        return false;
    }

    /**
     * Without a custom section it writes StringHelper.Empty, not null, and returns false.
     */
    public final boolean tryGetString(String propertyName, String[] value) {
        if (this.documentSummary.getCustomSection() != null) {
            return this.documentSummary.getCustomSection().tryGetStringByName(propertyName, value);
        }
        value[0] = com.belvovio.metadata.internal.core.model.presentation.ms.System.StringHelper.Empty;
        return false;
    }

    // Drops any existing property of that name and returns the id for the new one (never below 3).
    private long getOrCreatePropertyId(String propertyName) {
        // Throws when the document summary holder is missing or empty, then adds a section when
        // there is no custom section, so the lookups below have a section to work on.
        this.ensureDocumentSummaryInformation();
        if (this.documentSummary.getCustomSection() == null) {
            this.documentSummary.addSection();
        }

        // Removing an existing entry with this name keeps names unique, because the caller then
        // writes the name again under a new id.
        if (this.documentSummary.getCustomSection().getDictionary().getNames().containsValue(propertyName)) {
            this.documentSummary.getCustomSection().removeProperty(propertyName);
        }

        // The next free id is raised to at least 3, comparing its low 32 bits as unsigned: a next
        // id of 1 becomes 3, while 7 stays 7.
        long propertyId = this.documentSummary.getCustomSection().getNextPropertyId();
        if ((propertyId & 0xffffffffL) < 3L) {
            propertyId = 3L;
        }

        return propertyId;
    }

    /**
     * Writes the value and then the name under the same id. Both writes are needed, because
     * counting and indexing need a name entry whose id also has a property.
     */
    public final void setCustomPropertyInt(String propertyName, int propertyValue) {
        long propertyId = this.getOrCreatePropertyId(propertyName);
        com.belvovio.metadata.internal.core.model.presentation.internal.css.PropertyValue value =
                new com.belvovio.metadata.internal.core.model.presentation.internal.css.PropertyValue(propertyValue);
        this.documentSummary.getCustomSection().getProperties().set_Item(propertyId, value);
        this.documentSummary.getCustomSection().getDictionary().getNames().set_Item(propertyId, propertyName);
    }

    /**
     * Same id allocation and two-map write as setCustomPropertyInt, with a boolean value.
     */
    public final void setCustomPropertyBoolean(String propertyName, boolean propertyValue) {
        long propertyId = this.getOrCreatePropertyId(propertyName);
        com.belvovio.metadata.internal.core.model.presentation.internal.css.PropertyValue value =
                new com.belvovio.metadata.internal.core.model.presentation.internal.css.PropertyValue(propertyValue);
        this.documentSummary.getCustomSection().getProperties().set_Item(propertyId, value);
        this.documentSummary.getCustomSection().getDictionary().getNames().set_Item(propertyId, propertyName);
    }

    /**
     * Same id allocation and two-map write, with a float value.
     */
    public final void setCustomPropertyFloat(String propertyName, float propertyValue) {
        long propertyId = this.getOrCreatePropertyId(propertyName);
        com.belvovio.metadata.internal.core.model.presentation.internal.css.PropertyValue value =
                new com.belvovio.metadata.internal.core.model.presentation.internal.css.PropertyValue(propertyValue);
        this.documentSummary.getCustomSection().getProperties().set_Item(propertyId, value);
        this.documentSummary.getCustomSection().getDictionary().getNames().set_Item(propertyId, propertyName);
    }

    /**
     * Same id allocation and two-map write, with a double value.
     */
    public final void setCustomPropertyDouble(String propertyName, double propertyValue) {
        long propertyId = this.getOrCreatePropertyId(propertyName);
        com.belvovio.metadata.internal.core.model.presentation.internal.css.PropertyValue value =
                new com.belvovio.metadata.internal.core.model.presentation.internal.css.PropertyValue(propertyValue);
        this.documentSummary.getCustomSection().getProperties().set_Item(propertyId, value);
        this.documentSummary.getCustomSection().getDictionary().getNames().set_Item(propertyId, propertyName);
    }

    /**
     * Stores a copy of the date, not the caller's object, under the newly allocated id.
     */
    public final void setCustomPropertyDateTime(String propertyName, com.belvovio.metadata.internal.core.model.presentation.ms.System.DateTime propertyValue) {
        long propertyId = this.getOrCreatePropertyId(propertyName);
        com.belvovio.metadata.internal.core.model.presentation.internal.css.PropertyValue value =
                new com.belvovio.metadata.internal.core.model.presentation.internal.css.PropertyValue(propertyValue.copy());
        this.documentSummary.getCustomSection().getProperties().set_Item(propertyId, value);
        this.documentSummary.getCustomSection().getDictionary().getNames().set_Item(propertyId, propertyName);
    }

    /**
     * Same as the other typed setters with a string value; changing a property's type simply
     * replaces the old entry, because the name is removed first.
     */
    public final void setCustomPropertyString(String propertyName, String propertyValue) {
        long propertyId = this.getOrCreatePropertyId(propertyName);
        com.belvovio.metadata.internal.core.model.presentation.internal.css.PropertyValue value =
                new com.belvovio.metadata.internal.core.model.presentation.internal.css.PropertyValue(propertyValue);
        this.documentSummary.getCustomSection().getProperties().set_Item(propertyId, value);
        this.documentSummary.getCustomSection().getDictionary().getNames().set_Item(propertyId, propertyName);
    }

    /**
     * Walks the names in the same order and with the same filters as getCustomPropertiesCount.
     * With names {2:"_PID_HLINKS", 3:"A", 4:"B", 5:"C"}, where ids 3 and 5 have properties, index
     * 0 gives "A" and index 1 gives "C". An index outside 0 to count-1 throws ArgumentException2.
     */
    public final String getCustomPropertyName(int index) {
        if (index >= 0 && index < this.getCustomPropertiesCount()) {
            int nameIndex = 0;
            if (this.documentSummary.getCustomSection() != null && this.documentSummary.getCustomSection().getDictionary() != null) {
                Iterator enumerator = this.documentSummary.getCustomSection().getDictionary().getNames().getEnumerator();

                try {
                    while (enumerator.hasNext()) {
                        com.belvovio.metadata.internal.core.model.presentation.Collections.Generic.KeyValuePair2 kpv =
                                (com.belvovio.metadata.internal.core.model.presentation.Collections.Generic.KeyValuePair2) enumerator.next();
                        String propertyName = (String) kpv.getValue();
                        if (!com.belvovio.metadata.internal.core.model.presentation.ms.System.StringHelper
                                .areEqual(propertyName, "_PID_HLINKS")) {
                            long propertyId = ((Long) kpv.getKey()).longValue();
                            if (this.documentSummary.getCustomSection().containsProperty(propertyId)) {
                                // The post-increment compares the current position before
                                // advancing, so the first entry that passes the filters matches
                                // index 0.
                                if (nameIndex++ == index) {
                                    return propertyName;
                                }
                            }
                        }
                    }
                } finally {
                    if (com.belvovio.metadata.internal.convert.TypeConverter
                            .canCast(enumerator, com.belvovio.metadata.internal.core.model.presentation.ms.System.Disposable.class)) {
                        ((com.belvovio.metadata.internal.core.model.presentation.ms.System.Disposable) enumerator).dispose();
                    }
                }


            }

            // Reached when the walk ends without a match, for example when the custom section or
            // its dictionary is missing.
            throw new com.belvovio.metadata.internal.core.model.presentation.exceptions.ArgumentException2("index",
                    Integer.valueOf(index),
                    "Property index is out of range.");
        } else {
            throw new com.belvovio.metadata.internal.core.model.presentation.exceptions.ArgumentException2("index",
                    Integer.valueOf(index),
                    "Property index is out of range.");
        }
    }

    /**
     * Called by every summary-holder setter before writing. It throws FrameTypeException when the
     * holder is null or its section count, read as unsigned 32-bit, is 0.
     */
    private void ensureSummaryInformation() {
        if (this.summaryInfo == null || (this.summaryInfo.getSectionCount() & 0xffffffffL) == 0L) {
            throw new FrameTypeException("Presentation doesn't have SummaryInformation stream.");
        }
    }

    // A zero raw value means the property is not set.
    private boolean hasNoProperty(long propertyID) {
        // Callers check summaryInfo and its built-in section beforehand. The array starts at 0, so
        // a lookup that writes nothing also counts as unset.
        long[] mask = new long[]{0L};
        this.summaryInfo.getBuiltInSection().tryGetLong(propertyID, mask);
        return mask[0] == 0L;
    }

    /**
     * Package-visible so other code can run the same check; it guards the document summary
     * setters, setHyperlinkBase and getOrCreatePropertyId.
     */
    final void ensureDocumentSummaryInformation() {
        if (this.documentSummary == null || (this.documentSummary.getSectionCount() & 0xffffffffL) == 0L) {
            throw new FrameTypeException("Presentation doesn't have DocumentSummaryInformation stream.");
        }
    }

    /**
     * Returns the held object itself, so changes made through it show up in this class's getters.
     */
    final com.belvovio.metadata.internal.c.a.s.internal.css.CryptoFactory getDocumentSummaryInformation() {
        return this.documentSummary;
    }

    /**
     * Returns the held summary holder itself, which may be null when the two-argument constructor
     * was given null.
     */
    final com.belvovio.metadata.internal.c.a.s.internal.css.CryptoFactory getSummaryInformation() {
        return this.summaryInfo;
    }
}
