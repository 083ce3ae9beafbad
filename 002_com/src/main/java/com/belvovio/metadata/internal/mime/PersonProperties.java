/*
 * Holds a person's name parts, title, subject, comments, phone, emails, display name and a flags
 * value, and converts them between a TagCollection, header items in an ArrayValue, and an
 * ExportOptions store. The string getters and setters pair each field with a fixed long key and
 * call the base class readString and writeString helpers. The TagCollection constructor and
 * saveToCache use the same keys. The display name is handled separately: it is read from a named
 * key in the options when present, then from the field, and otherwise built from the name parts or
 * emails and cached. setExportOptions pushes all fields into the options, and writeItems emits
 * header items in the layout the ArrayValue constructor reads back.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.lib.mail.mime.internal.encoding.Encoding;
import com.belvovio.metadata.internal.lib.mail.mime.internal.text.StringHelper;
import com.belvovio.metadata.internal.lib.mail.mime.system.BitConverter;

public final class PersonProperties extends BaseBlock {
    //region Fields
    private long flags;
    private String title;
    private String subject;
    private String comments;
    private String lastName;
    private String middleName;
    private String firstName;
    private String phone;
    private String emails;
    private String displayName;
    //endregion

    //region Constructors and fields

    /**
     * Initializes a new instance of the {@link PersonProperties} class.
     */
    public PersonProperties() {
    }

    /**
     * Initializes a new instance of the {@link PersonProperties} class.
     *
     * @param firstName  The first name.
     * @param middleName The middle name.
     * @param lastName   The last name.
     */
    public PersonProperties(String firstName, String middleName, String lastName) {
        // The fields are assigned directly, bypassing writeString; the display name and emails
        // that follow are derived from these three values with format strings, and each missing
        // part is replaced by StringHelper.empty.
        this.firstName = firstName;
        this.middleName = middleName;
        this.lastName = lastName;

        // build Display Name
        setDisplayName(StringHelper.format(Strings2.fromBytes(new byte[]{}), new Object[]{
                lastName,
                StringHelper.isNullOrEmpty(firstName) ? StringHelper.empty : StringHelper.format(Strings2.fromBytes(new byte[]{}), new Object[]{firstName}),
                StringHelper.isNullOrEmpty(middleName) ? StringHelper.empty : StringHelper.format(Strings2.fromBytes(new byte[]{}), new Object[]{middleName})}));

        // Unlike the display name, the first name goes in unformatted here, while the middle and
        // last names each pass through their own format.
        setEmails(StringHelper.format(Strings2.fromBytes(new byte[]{}), new Object[]{
                StringHelper.isNullOrEmpty(firstName) ? StringHelper.empty : firstName,
                StringHelper.isNullOrEmpty(middleName) ? StringHelper.empty : StringHelper.format(Strings2.fromBytes(new byte[]{}), new Object[]{middleName}),
                StringHelper.isNullOrEmpty(lastName) ? StringHelper.empty : StringHelper.format(Strings2.fromBytes(new byte[]{}), new Object[]{lastName})}));
    }

    /**
     * Initializes a new instance of the {@link PersonProperties} class.
     *
     * @param options Options for saving to the endpoint.
     */
    PersonProperties(ExportOptions options) {
        ArgumentGuard.checkNotNull(options, Strings2.fromBytes(new byte[]{}));
        exportOptions = options;
    }

    /**
     * Each field is filled only when its key is present, so absent keys leave strings null and
     * flags 0; values are assigned directly rather than through the setters.
     */
    PersonProperties(TagCollection tags) {
        if (tags.containsKey(978255902L)) {   // Title
            title = tags.getEntry(978255902L).getString();
        }

        if (tags.containsKey(973406238L)) {   // Subject
            subject = tags.getEntry(973406238L).getString();
        }

        if (tags.containsKey(977600542L)) {   // Comments
            comments = tags.getEntry(977600542L).getString();
        }

        if (tags.containsKey(974192670L)) {   // Surname
            lastName = tags.getEntry(974192670L).getString();
        }

        if (tags.containsKey(977535006L)) {   // MiddleName
            middleName = tags.getEntry(977535006L).getString();
        }

        if (tags.containsKey(973471774L)) {   // FirstName
            firstName = tags.getEntry(973471774L).getString();
        }

        if (tags.containsKey(973733918L)) {   // Phone
            phone = tags.getEntry(973733918L).getString();
        }

        if (tags.containsKey(805371934L)) {   // Email
            emails = tags.getEntry(805371934L).getString();
        }

        if (tags.containsKey(2147811358L)) {   // DisplayName
            displayName = tags.getEntry(2147811358L).getString();
        }

        if (tags.containsKey(2147876867L)) {   // Flags
            flags = tags.getEntry(2147876867L).getLong();
        }

    }

    /**
     * The name item holds up to five joined values in the order last name, first name, middle
     * name, comments, subject, the same order writeItems joins them in. The length checks fill
     * only the parts that are present, so two parts set just the last and first names.
     */
    PersonProperties(ArrayValue items) {
        if (items.hasItem("")) {
            String[] fullName = HeaderValue.splitCookies(items.getItem("").getValue());
            if (fullName.length > 0) {
                setLastName(fullName[0]);
            }
            if (fullName.length > 1) {
                setFirstName(fullName[1]);
            }
            if (fullName.length > 2) {
                setMiddleName(fullName[2]);
            }
            if (fullName.length > 3) {
                setComments(fullName[3]);
            }
            if (fullName.length > 4) {
                setSubject(fullName[4]);
            }
        }
        if (items.hasItem("")) {
            // Emails are taken with getRawValue, while the other items use getValue.
            setEmails(items.getItem("").getRawValue());
        }
        if (items.hasItem(Strings2.fromBytes(new byte[]{}))) {
            setTitle(items.getItem(Strings2.fromBytes(new byte[]{})).getValue());
        }
        if (items.hasItem(Strings2.fromBytes(new byte[]{}))) {
            setDisplayName(items.getItem(Strings2.fromBytes(new byte[]{})).getValue());
        }
        // Flags are set to the same constant that writeItems assigns and that the display-name
        // writes store; the parsed items supply no flags of their own.
        flags = 0xFFFFFFFDL;
    }
    //endregion

    //region Properties

    /**
     * The title.
     */
    public final String getTitle() {
        return readString(978255902L, title);
    }

    public final void setTitle(String value) {
        // The one-element array lets writeString replace the field value, which is copied back
        // afterwards; every setter below except setDisplayName and setFlags uses this pattern.
        String[] tempVar = {title};
        writeString(978255902L, value, tempVar);
        title = tempVar[0];
    }

    /**
     * The subject.
     */
    public final String getSubject() {
        return readString(973406238L, subject);
    }

    public final void setSubject(String value) {
        String[] tempVar = {subject};
        writeString(973406238L, value, tempVar);
        subject = tempVar[0];
    }

    /**
     * The comments.
     */
    public final String getComments() {
        return readString(977600542L, comments);
    }

    public final void setComments(String value) {
        String[] tempVar = {comments};
        writeString(977600542L, value, tempVar);
        comments = tempVar[0];
    }

    /**
     * Gets the last name.
     */
    public final String getLastName() {
        return readString(974192670L, lastName);
    }

    public final void setLastName(String value) {
        String[] tempVar = {lastName};
        writeString(974192670L, value, tempVar);
        lastName = tempVar[0];
    }

    /**
     * Gets the middle name.
     */
    public final String getMiddleName() {
        return readString(977535006L, middleName);
    }

    public final void setMiddleName(String value) {
        String[] tempVar = {middleName};
        writeString(977535006L, value, tempVar);
        middleName = tempVar[0];
    }

    /**
     * Gets the first name.
     */
    public final String getFirstName() {
        return readString(973471774L, firstName);
    }

    public final void setFirstName(String value) {
        String[] tempVar = {firstName};
        writeString(973471774L, value, tempVar);
        firstName = tempVar[0];
    }

    /**
     * The phone.
     */
    public final String getPhone() {
        return readString(973733918L, phone);
    }

    public final void setPhone(String value) {
        String[] tempVar = {phone};
        writeString(973733918L, value, tempVar);
        phone = tempVar[0];
    }

    /**
     * The emails (split by commas).
     */
    public final String getEmails() {
        return readString(805371934L, emails);
    }

    public final void setEmails(String value) {
        String[] tempVar = {emails};
        writeString(805371934L, value, tempVar);
        emails = tempVar[0];
    }

    /**
     * The display name.
     */
    public final String getDisplayName() {
        // With options, the lookup order is the stored property under the named key for 0x8005,
        // then the cached field, then buildDisplayName. A built value is cached in displayName, so
        // later calls return it instead of rebuilding.
        if (exportOptions != null) {
            long key = exportOptions.getNamedKey(0x8005); // DisplayName
            String val = exportOptions.getStringProperty(key);

            if (val == null) {
                val = displayName;
            }

            if (val == null) {
                val = buildDisplayName();
                displayName = val;
            }

            return val;
        } else {
            // Without options, the value is built once while the field is null and then returned
            // from the cache, so changing a name part later does not change a display name already
            // built.
            if (this.displayName == null) {
                String val = buildDisplayName();
                displayName = val;
            }

            return this.displayName;
        }
    }

    public final void setDisplayName(String value) {
        if (exportOptions != null) {
            Encoding encoding = exportOptions.getEncoding();
            boolean oddOffset = exportOptions.isUnicode();

            if (!StringHelper.isNullOrEmpty(displayName)) {
                long key = 0x8005; // DisplayName
                // Uses the same type code choice as saveToCache: 0x1F when the options are
                // Unicode, 0x1E otherwise.
                int code = oddOffset ? 0x1F : 0x1E;
                exportOptions.setProperty(code, encoding.getBytes(displayName), key, HeaderKeys.MAIN.getId());

                key = 0x8006; // Flags
                // A type 3 flags property holding the bytes of 0xFFFFFFFDL is written together
                // with each non-empty display name.
                exportOptions.setProperty(3, BitConverter.getBytes(0xFFFFFFFDL), key, HeaderKeys.MAIN.getId());
            }
        }

        // The field is assigned in both branches, including when the options are null.
        displayName = value;
    }

    /**
     * Sets the flags.
     */
    public final void setFlags(long value) {
        this.flags = value;
    }
    //endregion

    //region Public methods

    final void writeItems(ArrayValue items) {
        ArgumentGuard.checkNotNull(items, Strings2.fromBytes(new byte[]{}));

        // The name item is written every time, even when all five parts are null or empty. It is
        // joined with joinCookies so that the ArrayValue constructor can split it with
        // splitCookies, and the order must stay in line with that constructor. The name and email
        // items are stored with setItem under their names, while the title is appended with
        // addItem.
        String[] fullName = new String[]{getLastName(), getFirstName(), getMiddleName(), getComments(), getSubject()};
        HeaderValue item = new HeaderValue();
        item.setName("");
        item.setValue(HeaderValue.joinCookies(fullName));
        items.setItem(item.getName(), item);

        if (!StringHelper.isNullOrEmpty(getEmails())) {
            item = new HeaderValue();
            item.setName("");
            item.setValue(getEmails());
            items.setItem(item.getName(), item);
        }

        // Flags are reset to the same constant that the ArrayValue constructor assigns; the flags
        // value itself is not written into the items.
        this.flags = 0xFFFFFFFDL;

        if (!StringHelper.isNullOrEmpty(getTitle())) {
            item = new HeaderValue();
            item.setName(Strings2.fromBytes(new byte[]{}));
            item.setValue(getTitle());
            items.addItem(item);
        }
    }
    //endregion

    //region Internal methods

    @Override
    void setExportOptions(ExportOptions options) {
        this.exportOptions = options;
        // The options are stored before saveToCache, which reads exportOptions straight away.
        saveToCache();
    }
    //endregion

    //region Private methods

    private void saveToCache() {
        // Writes the raw fields rather than the getters, so the values are the ones loaded or set
        // locally; each string uses the same key as its getter.
        Encoding encoding = exportOptions.getEncoding();
        UrlChecks.writeString(978255902L, title, exportOptions);
        UrlChecks.writeString(973406238L, subject, exportOptions);
        UrlChecks.writeString(977600542L, comments, exportOptions);
        UrlChecks.writeString(974192670L, lastName, exportOptions);
        UrlChecks.writeString(977535006L, middleName, exportOptions);
        UrlChecks.writeString(973471774L, firstName, exportOptions);
        UrlChecks.writeString(973733918L, phone, exportOptions);
        UrlChecks.writeString(805371934L, emails, exportOptions);

        // The display name is stored only when it is non-empty, together with its flags property,
        // as in setDisplayName.
        if (!StringHelper.isNullOrEmpty(displayName)) {
            long key = 0x8005; // DisplayName
            boolean oddOffset = exportOptions.isUnicode();
            int code = oddOffset ? 0x1F : 0x1E;
            exportOptions.setProperty(code, encoding.getBytes(displayName), key, HeaderKeys.MAIN.getId());

            key = 0x8006; // Flags
            exportOptions.setProperty(3, BitConverter.getBytes(0xFFFFFFFDL), key, HeaderKeys.MAIN.getId());
        }
    }

    /**
     * Joins the parts as "last, first middle" and trims spaces and commas from the ends. For last
     * "Doe", first "Jane" and middle "Q" this gives "Doe, Jane Q". With last "Doe" and empty first
     * and middle names, the trailing ", " and space are trimmed away, leaving "Doe".
     */
    private String buildDisplayName() {
        // get the default value (last name, first name middle name)
        String name = StringHelper.trimChars(StringHelper.concatStrings(new String[]{getLastName(), ", ", getFirstName(), " ", getMiddleName()}), new char[]{' ', ','});

        // The emails are used only when the name parts yield nothing.
        if (StringHelper.isNullOrEmpty(name) && !StringHelper.isNullOrEmpty(getEmails())) {
            // A comma in the emails means several addresses, which are returned unchanged.
            if (StringHelper.indexOfChar(getEmails(), ',') >= 0) {
                // multiple emails
                return getEmails();
            } else {
                // last part first, followed by the remaining parts
                String[] parts = StringHelper.splitCharsComparison(getEmails(), new char[]{}, (short) 1);
                // Reorders the parts: the last part comes first, followed by a comma if there is
                // more than one part, then the other parts in order, each after a space. For
                // example, the parts a, b, c give "c, a b".
                int count = parts.length;
                name = StringHelper.trim(parts[count - 1]);

                if (count > 1) {
                    name = StringHelper.concatStrings(new String[]{name, ","});
                }

                for (int idx = 0; idx < count - 1; idx++) {
                    name = StringHelper.concatStrings(new String[]{name, " ", parts[idx]});
                }

                return name;
            }
        } else {
            return name;
        }
    }
    //endregion
}
