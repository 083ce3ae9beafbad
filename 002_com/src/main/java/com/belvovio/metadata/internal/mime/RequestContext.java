/*
 * Holds a message's header values in a MimeContext keyed by HeaderKeys entries and offers typed
 * getters and setters over it: priority, sensitivity, provider name with its encoding, subject,
 * format data and several ElementEvent lists. The four list fields act as caches: a list getter
 * returns the list stored in the map when there is one, otherwise a local list made on first use,
 * and getSyncedProperties writes any non-empty local list back into the map before the map is read
 * or copied. copyForSigning and copyForRequest build reduced copies of the synced map that drop
 * headers left empty or at their default. writeTo sends the request copy to a SaveContext and then
 * lets the validator write the body, or closes the output when there is no validator.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.core.mail.mime.internal.encoding.Encoding;
import com.belvovio.metadata.internal.core.mail.mime.internal.encoding.Utf8Encoding;
import com.belvovio.metadata.internal.core.mail.mime.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.KindResolver;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.core.mail.mime.internal.text.StringHelper;
import com.belvovio.metadata.internal.core.mail.mime.system.EncodingInfo;
import com.belvovio.metadata.internal.core.mail.mime.system.FormatInfo;
import com.belvovio.metadata.internal.core.mail.mime.system.collections.generic.GenericList;
import com.belvovio.metadata.internal.core.mail.mime.system.exceptions.ArgumentNullException;

import java.util.Iterator;

class RequestContext {
    /**
     * Backing header map; the map-argument constructor replaces it with a MimeContext built from
     * the given one, and setProperties swaps it out and drops the cached lists.
     */
    private MimeContext properties = new MimeContext();
    private EncodedWords validator;
    /**
     * Source of the fallback encoding in setProviderName; the no-argument constructor sets
     * DefaultSettings.DEFAULT and the MimeContext constructor leaves it null.
     */
    private MailObject settings;

    /**
     * Local list caches that the list getters hand out when the map holds no list under the
     * matching key; getSyncedProperties copies the non-empty ones into the map.
     */
    private ElementEvent noteList;
    private ElementEvent nameList;
    private ElementEvent labelList;
    private ElementEvent tagList;
    private String heading;
    private String footer;
    /**
     * getPriority switches on the index indexOf gives for the header text: 0 and 1 mean High, 2
     * Normal, 3 and 4 Low.
     */
    private static final KindResolver priorityNames = new KindResolver("1", "2", "3", "4", "5");

    /**
     * settings stays null here, so setProviderName falls back to MultipartReader.defaultEncoding
     * when it must choose an encoding.
     */
    RequestContext(MimeContext props) {
        properties = new MimeContext(props);
    }

    RequestContext(MailObject settings) {
        this.settings = settings;
    }

    RequestContext() {
        this.settings = DefaultSettings.DEFAULT;
    }

    final void setHeading(String heading) {
        this.heading = heading;
    }

    final void setFooter(String footer) {
        this.footer = footer;
    }

    public final Priority getPriority() {
        // Takes the first non-null value among the three priority keys that setPriority writes
        // together, checked in the order 17, 33, 11.
        Object tmp = null;
        if (properties.containsKey(HeaderKeys.key(17))) {
            tmp = properties.get(HeaderKeys.key(17));
        }

        if (tmp == null && properties.containsKey(HeaderKeys.key(33))) {
            tmp = properties.get(HeaderKeys.key(33));
        }

        if (tmp == null && properties.containsKey(HeaderKeys.key(11))) {
            tmp = properties.get(HeaderKeys.key(11));
        }

        // A value that casts to a non-empty string is mapped by exact match first and then by its
        // first character; for example "2 (High)" has no exact match but starts with "2", so it
        // gives High, and text starting with any other character gives Normal.
        String pr = NumberUtil.cast(tmp, String.class);
        if (!StringHelper.isNullOrEmpty(pr)) {
            switch (priorityNames.indexOf(pr)) {
                case 0:
                case 1:
                    return Priority.High;

                case 2:
                    return Priority.Normal;

                case 3:
                case 4:
                    return Priority.Low;

                default:
                    if (StringHelper.startsWithCulture(pr.toString(), "1") || StringHelper.startsWithCulture(pr.toString(), "2")) {
                        return Priority.High;
                    } else if (StringHelper.startsWithCulture(pr.toString(), "3")) {
                        return Priority.Normal;
                    }

                    return StringHelper.startsWithCulture(pr.toString(), "4") || StringHelper.startsWithCulture(pr.toString(), "5") ? Priority.Low : Priority.Normal;
            }
        } else if (tmp != null && (!(tmp instanceof String) || !StringHelper.equalsOrdinal((String) tmp, StringHelper.empty))) {
            // A non-empty value that is not a string, such as the Priority that setPriority
            // stores, is returned by cast; no value or an empty string gives Normal.
            return (Priority) tmp;
        } else {
            return Priority.Normal;
        }
    }

    public final void setPriority(Priority value) {
        // The same value goes under all three keys, so whichever key getPriority checks first
        // already holds it.
        properties.put(HeaderKeys.key(17), value);
        properties.put(HeaderKeys.key(33), value);
        properties.put(HeaderKeys.key(11), value);
    }

    public final Sensitivity getVisibility() {
        Object tmp = null;
        if (properties.containsKey(HeaderKeys.key(29))) {
            tmp = properties.get(HeaderKeys.key(29));
        }

        // A missing value, or one of any other type, reads as Sensitivity.None.
        return (Sensitivity) ((tmp instanceof Sensitivity) ? tmp : Sensitivity.None);
    }

    public final void setVisibility(Sensitivity value) {
        properties.put(HeaderKeys.key(29), value);
    }

    final ElementEvent getMainList() {
        // Reads through getSyncedProperties, so cached lists are flushed into the map first; when
        // the entry is missing or not an ElementEvent, a new empty list is returned and is not put
        // into the map.
        ElementEvent result = NumberUtil.cast(this.getSyncedProperties().get(StringDecoder.decode(new byte[0])), ElementEvent.class);
        if (result == null) {
            result = new ElementEvent();
        }

        return result;
    }

    final void setMainList(ElementEvent value) {
        if (value == null) {
            properties.remove(HeaderKeys.key(35));
        } else {
            this.getSyncedProperties().add(StringDecoder.decode(new byte[0]), value);
        }
    }

    final Marker getCredentials() {
        return NumberUtil.cast(properties.get(HeaderKeys.key(28)), Marker.class);
    }

    final void setCredentials(Marker value) {
        properties.put(HeaderKeys.key(28), value);
    }

    final ElementEvent getNameList() {
        // mergeLists folds every list stored under this key into the first; when none is stored,
        // the cached nameList is returned, created on first use, so callers can add to it and
        // getSyncedProperties publishes it later.
        ElementEvent result = this.mergeLists(properties.getList(HeaderKeys.key(19)));
        if (result == null) {
            if (nameList == null) {
                nameList = new ElementEvent();
            }

            return nameList;
        } else {
            return result;
        }
    }

    final void setNameList(ElementEvent value) {
        // A null value is ignored; otherwise the map entry takes over and the cache is cleared so
        // getSyncedProperties cannot overwrite the new entry with the old cached list.
        if (value != null) {
            properties.put(HeaderKeys.key(19), value);
            nameList = null;
        }

    }

    final ElementEvent getNoteList() {
        // Same merge-then-cache pattern as getNameList, backed by noteList.
        ElementEvent result = this.mergeLists(properties.getList(HeaderKeys.key(31)));
        if (result == null) {
            if (noteList == null) {
                noteList = new ElementEvent();
            }

            return noteList;
        } else {
            return result;
        }
    }

    final ElementEvent getLabelList() {
        // Same merge-then-cache pattern as getNameList, backed by labelList.
        ElementEvent result = this.mergeLists(properties.getList(HeaderKeys.key(0)));
        if (result == null) {
            if (labelList == null) {
                labelList = new ElementEvent();
            }

            return labelList;
        } else {
            return result;
        }
    }

    final ElementEvent getTagList() {
        // Same merge-then-cache pattern as getNameList, backed by tagList.
        ElementEvent result = this.mergeLists(properties.getList(HeaderKeys.key(1)));
        if (result == null) {
            if (tagList == null) {
                tagList = new ElementEvent();
            }

            return tagList;
        } else {
            return result;
        }
    }

    final String getProviderName() {
        CultureData data = NumberUtil.cast(properties.get(HeaderKeys.key(30)), CultureData.class);
        return data == null ? null : data.getProviderName();
    }

    final void setProviderName(String value) {
        // A null name removes the whole holder under key 30, including any encoding set through
        // setValidatorPolicy.
        if (value == null) {
            properties.remove(HeaderKeys.key(30));
        } else {
            CultureData data = NumberUtil.cast(properties.get(HeaderKeys.key(30)), CultureData.class);
            if (data == null) {
                data = new CultureData();
                properties.put(HeaderKeys.key(30), data);
            }

            // An encoding is chosen only while the holder has none and only for a name that
            // EncodedWords.isValidHeaderText rejects: the settings encoding first, then
            // MultipartReader.defaultEncoding, and a new Utf8Encoding if reading them throws.
            if (data.getEncoding() == null && !EncodedWords.isValidHeaderText(value, false)) {
                try {
                    data.setEncoding(this.settings != null && this.settings.getEncoding() != null ? this.settings.getEncoding() : MultipartReader.defaultEncoding);
                } catch (RuntimeException e) {
                    data.setEncoding(new Utf8Encoding());
                }
            }

            data.setProviderName(value);
        }

    }

    final String getSubject() {
        return properties.getString(HeaderKeys.key(15));
    }

    final void setSubject(String value) {
        properties.setItem(HeaderKeys.key(15), value);
    }

    final String getDescription() {
        return properties.getString(HeaderKeys.key(32));
    }

    final EncodingInfo getCultureInfo() {
        FormatData data = NumberUtil.cast(properties.get(HeaderKeys.key(9)), FormatData.class);
        // With no FormatData stored, EncodingInfo.DEFAULT.copy() is returned instead of null.
        return data == null ? EncodingInfo.DEFAULT.copy() : data.getEncodingInfo();
    }

    final FormatInfo getCultureKind() {
        FormatData data = NumberUtil.cast(properties.get(HeaderKeys.key(9)), FormatData.class);
        return data == null ? FormatInfo.INVARIANT.copy() : data.getFormatInfo();
    }

    /**
     * Creates and stores the FormatData holder on first use; value must be non-null because copy
     * is called on it.
     */
    final void setCulture(FormatInfo value) {
        FormatData data = NumberUtil.cast(properties.get(HeaderKeys.key(9)), FormatData.class);
        if (data == null) {
            data = new FormatData();
            properties.put(HeaderKeys.key(9), data);
        }

        data.setFormatInfo(value.copy());
    }

    final Encoding getValidatorPolicy() {
        CultureData data = NumberUtil.cast(properties.get(HeaderKeys.key(30)), CultureData.class);
        return data == null ? null : data.getEncoding();
    }

    final void setValidatorPolicy(Encoding value) {
        // Shares the key 30 holder with setProviderName; an encoding set here first keeps
        // setProviderName from choosing one.
        CultureData data = NumberUtil.cast(properties.get(HeaderKeys.key(30)), CultureData.class);
        if (data == null) {
            data = new CultureData();
            properties.put(HeaderKeys.key(30), data);
        }

        data.setEncoding(value);
    }

    final MimeContext getSyncedProperties() {
        // A null map is replaced by an empty one, then each non-empty cached list is put under its
        // key, replacing what the map held there; an empty cache is skipped, so it never
        // overwrites a stored list.
        if (properties == null) {
            properties = new MimeContext();
        }

        if (noteList != null && noteList.size() > 0) {
            properties.put(HeaderKeys.key(31), noteList);
        }

        if (tagList != null && tagList.size() > 0) {
            properties.put(HeaderKeys.key(1), tagList);
        }

        if (labelList != null && labelList.size() > 0) {
            properties.put(HeaderKeys.key(0), labelList);
        }

        if (nameList != null && nameList.size() > 0) {
            properties.put(HeaderKeys.key(19), nameList);
        }

        return properties;
    }

    final void setProperties(MimeContext value) {
        // Null is rejected; the cached lists are cleared because they belong to the old map and
        // would otherwise be flushed into the new one.
        if (value == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[0]));
        } else {
            properties = value;
            labelList = noteList = tagList = nameList = null;
        }
    }

    EncodedWords getValidator() {
        return validator;
    }

    void setValidator(EncodedWords value) {
        // Null is rejected, so this setter can never clear a validator once one is set.
        if (value == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[0]));
        } else {
            validator = value;
        }
    }

    final Marker getAuthInfo() {
        return NumberUtil.cast(properties.get(HeaderKeys.key(10)), Marker.class);
    }

    final void setAuthInfo(Marker value) {
        if (value == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[0]));
        } else {
            properties.put(HeaderKeys.key(10), value);
        }
    }

    final void copyFrom(RequestContext value) {
        // Takes the other context's signing copy, so its cached lists are flushed into it and the
        // entries copyForSigning strips are left out.
        ArgumentGuard.check(value, StringDecoder.decode(new byte[0]));
        this.setProperties(value.copyForSigning());
    }

    void writeTo(SaveContext stream, ProgressInfo progress, ProgressCallback cancelToken) {
        // Headers are written before anything else, and a TransferHandler stream gets the heading
        // before the validator writes its output.
        stream.writeHeaders(this.copyForRequest());
        Object ms;
        if (heading != null) {
            ms = NumberUtil.cast(stream, TransferHandler.class);
            if (ms != null) {
                ((TransferHandler) ms).heading = heading;
            }
        }

        if (this.getValidator() != null) {
            // flg is true when the validator has no date or its date value does not start with a
            // given prefix under startsWithCase with the invariant culture; srt tells writeOut
            // whether the synced map holds a given key.
            boolean flg = this.getValidator().getDate() == null ? true : !StringHelper.startsWithCase(this.getValidator().getDate().getValue(), StringDecoder.decode(new byte[0]), true, CultureInfo.invariant());
            boolean srt = this.getSyncedProperties().containsKey(StringDecoder.decode(new byte[0]));
            this.getValidator().writeOut(stream, flg, srt, progress, cancelToken);
            // The footer is set and finished only after the validator has written its output.
            if (footer != null) {
                ms = NumberUtil.cast(stream, TransferHandler.class);
                if (ms != null) {
                    ((TransferHandler) ms).setFooter(footer);
                    ((TransferHandler) ms).finishFooter();
                }
            }
        } else {
            // With no validator nothing more is written, so a pending heading is finished and the
            // output is closed here.
            if (heading != null) {
                ms = NumberUtil.cast(stream, TransferHandler.class);
                if (ms != null) {
                    ((TransferHandler) ms).finishHeading();
                }
            }

            stream.getOutput().close();
        }

    }

    final MimeContext copyForSigning() {
        // Key 16 is always set on the copy, and the three priority keys are removed when
        // getPriority yields value -1.
        MimeContext result = new MimeContext(this.getSyncedProperties());
        result.setItem(HeaderKeys.key(16), StringDecoder.decode(new byte[0]));
        if (this.getPriority().getValue() == -1) {
            result.remove(HeaderKeys.key(33));
            result.remove(HeaderKeys.key(17));
            result.remove(HeaderKeys.key(11));
        }

        // An empty or missing provider name drops the key 30 holder, even if it carries an
        // encoding.
        if (StringHelper.isNullOrEmpty(this.getProviderName())) {
            result.remove(HeaderKeys.key(30));
        }

        return result;
    }

    final MimeContext copyForRequest() {
        // Built from the synced map; with a validator, when both sides hold the same value under
        // one header key and the result's header has a given parameter, that parameter is copied
        // onto the validator's header.
        MimeContext result = new MimeContext(this.getSyncedProperties());
        if (validator != null) {
            MimeHeaders headIsh = (MimeHeaders) validator.getHeaders().get(StringDecoder.decode(new byte[0]));
            MimeHeaders resIsh = (MimeHeaders) result.get(StringDecoder.decode(new byte[0]));
            if (headIsh != null && resIsh != null && headIsh.getValue() != null && StringHelper.equalsOrdinal(headIsh.getValue(), resIsh.getValue()) && resIsh.getParams().containsKey(StringDecoder.decode(new byte[0]))) {
                headIsh.getParams().put(StringDecoder.decode(new byte[0]), resIsh.getParams().get(StringDecoder.decode(new byte[0])));
            }

            // Two keys are always dropped when a validator exists; if its date value lacks the
            // prefix, each validator header replaces the result entry of the same key, and if it
            // has no date, the result's header becomes its date.
            result.remove(HeaderKeys.key(8));
            result.remove(HeaderKeys.key(7));
            if (this.getValidator().getDate() != null && !StringHelper.startsWithCase(this.getValidator().getDate().getValue(), StringDecoder.decode(new byte[0]), true, CultureInfo.invariant())) {
                Iterator iterator = this.getValidator().getHeaders().keySet().iterator();

                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    result.remove(key);
                }

                result.putAll(this.getValidator().getHeaders());
            } else if (this.getValidator().getDate() == null && resIsh != null) {
                this.getValidator().setDate(resIsh);
            }
        }

        result.setItem(HeaderKeys.key(16), StringDecoder.decode(new byte[0]));
        // Optional headers are dropped when unset: sensitivity None, a blank provider name,
        // subject or description, auth info with neither user nor password, and key 36 when its
        // value does not cast to a string.
        if (this.getVisibility() == Sensitivity.None) {
            result.remove(HeaderKeys.key(29));
        }

        if (StringHelper.isNullOrEmpty(this.getProviderName())) {
            result.remove(HeaderKeys.key(30));
        }

        if (StringHelper.isNullOrEmpty(this.getSubject())) {
            result.remove(HeaderKeys.key(15));
        }

        if (StringHelper.isNullOrEmpty(this.getDescription())) {
            result.remove(HeaderKeys.key(32));
        }

        if (this.getAuthInfo() == null || StringHelper.isNullOrEmpty(this.getAuthInfo().getUser()) && StringHelper.isNullOrEmpty(this.getAuthInfo().getPassword())) {
            result.remove(HeaderKeys.key(10));
        }

        if (this.getMainList() == null) {
            result.remove(HeaderKeys.key(35));
        }

        Object tmp = NumberUtil.cast(properties.get(HeaderKeys.key(36)), String.class);
        if (tmp == null) {
            result.remove(HeaderKeys.key(36));
        }

        return result;
    }

    // Moves the entries of every later list into the first one and empties the later lists.
    private ElementEvent mergeLists(GenericList<Object> lst) {
        // Null, an empty list or a first element that is not an ElementEvent gives null, which
        // sends the list getters to their caches; for lists [a, b] with b holding x, a ends up
        // holding x and b is empty.
        if (lst != null && lst.size() >= 1) {
            ElementEvent result = NumberUtil.cast(lst.get(0), ElementEvent.class);
            if (result == null) {
                return null;
            } else {
                for (int j = 1; j < lst.size(); ++j) {
                    ElementEvent res = NumberUtil.cast(lst.get(j), ElementEvent.class);
                    if (res != null) {
                        result.addAll(res);
                        res.clear();
                    }
                }

                return result;
            }
        } else {
            return null;
        }
    }
}
