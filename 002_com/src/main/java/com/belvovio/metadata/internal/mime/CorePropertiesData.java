/*
 * Holds sixteen text properties of a document and moves them between three forms: a tag collection
 * keyed by numeric ids, groups of header fields, and the export options store. Values enter
 * through one of the constructors or the setters. Each setter first rejects text whose trimmed
 * length exceeds 255 and then hands the change to the base class's writeProperty with a numeric
 * id. Getters pass the same id and the field to readProperty and return its result. exportTo turns
 * the non-empty properties back into header fields, and attach flushes the raw fields to the store
 * once options are supplied.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.hashtable.KindResolver;
import com.belvovio.metadata.internal.core.api.mime.internal.text.StringHelper;
import com.belvovio.metadata.internal.system.collections.generic.List2;
import com.belvovio.metadata.internal.core.api.mime.system.exceptions.ArgumentOutOfRangeException;

/**
 * Final subclass of BaseBlock; the options field assigned below belongs to the base class, and
 * readProperty and writeProperty are inherited from there too.
 */
public final class CorePropertiesData extends BaseBlock {
    /**
     * The one property that isEmpty does not check, so a value here alone never makes the block
     * count as non-empty.
     */
    private String identifier;
    private String title;
    private String author;
    private String subject;
    private String keywords;
    private String comments;
    private String company;
    private String manager;
    private String category;
    private String lastSavedBy;
    private String creator;
    private String publisher;
    private String description;
    private String copyright;
    private String language;
    private String version;
    /**
     * Together with enabled and isEmpty, decides whether getSubject returns emptyValue instead of
     * the stored subject.
     */
    private boolean merged;
    /**
     * Starts true, so with the shown code the substitute in getSubject hinges on merged and
     * isEmpty.
     */
    private boolean enabled = true;
    /**
     * Returned by getSubject in place of the subject when every checked property is blank and both
     * flags allow it.
     */
    private String emptyValue = Strings2.decode(new byte[]{});
    /**
     * Eighteen names matched against upper-cased header tokens. A name's position is the case
     * number used by the header constructor, so inserting or reordering entries changes which
     * property each token fills. Positions 12 and 13 are handled in both header passes, and
     * positions 14 to 17 only in the second.
     */
    private static final KindResolver nameIndex = new KindResolver(
            Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}),
            Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}),
            Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}),
            Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}),
            Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}),
            Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}),
            Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}),
            Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}));

    /**
     * Fails fast through requireNotNull when options is null, before storing anything; no property
     * is set here.
     */
    CorePropertiesData(ExportOptions options) {
        MessageChecks.requireNotNull(options, Strings2.decode(new byte[]{}));
        this.options = options;
    }

    /**
     * Leaves every property null; isEmpty reports true for such an instance because each null is
     * treated as blank.
     */
    public CorePropertiesData() {
    }

    /**
     * Copies each property whose id the collection contains, taking toString of the stored value.
     * It writes the fields directly, so neither the 255-character check nor writeProperty runs
     * here. Properties whose id is absent stay null.
     */
    public CorePropertiesData(TagCollection tags) {
        if (tags.containsId(973602846L)) this.title = tags.get(973602846L).toString();
        if (tags.containsId(973209630L)) this.author = tags.get(973209630L).toString();
        if (tags.containsId(973668382L)) this.subject = tags.get(973668382L).toString();
        if (tags.containsId(974782494L)) this.keywords = tags.get(974782494L).toString();
        if (tags.containsId(974848030L)) this.comments = tags.get(974848030L).toString();
        if (tags.containsId(974913566L)) this.company = tags.get(974913566L).toString();
        if (tags.containsId(974979102L)) this.manager = tags.get(974979102L).toString();
        if (tags.containsId(975044638L)) this.category = tags.get(975044638L).toString();
        if (tags.containsId(975110174L)) this.lastSavedBy = tags.get(975110174L).toString();
        if (tags.containsId(976093214L)) this.creator = tags.get(976093214L).toString();
        if (tags.containsId(976158750L)) this.publisher = tags.get(976158750L).toString();
        if (tags.containsId(977993758L)) this.description = tags.get(977993758L).toString();
        if (tags.containsId(978780190L)) this.copyright = tags.get(978780190L).toString();
        if (tags.containsId(975962142L)) this.language = tags.get(975962142L).toString();
        if (tags.containsId(976027678L)) this.version = tags.get(976027678L).toString();
        if (tags.containsId(975241246L)) this.identifier = tags.get(975241246L).toString();
    }

    /**
     * Fills properties from header fields in three steps: a first pass over one header group, a
     * second pass over another, then four single keys read directly. Later steps overwrite earlier
     * ones, so the direct keys win for author, manager, language and description, and the second
     * pass overrides the first for creator and manager. Every assignment goes through a setter, so
     * a header value longer than 255 trimmed characters throws out of the constructor.
     */
    CorePropertiesData(ArrayValue g) {
        HeaderField[] headers = g.getAll(Strings2.decode(new byte[]{}));
        // getAll may return null, in which case the whole first pass is skipped.
        if (headers != null) {
            for (HeaderField header : headers) {
                // Each header is split into tokens. Every token that names a property applies the
                // same encoded value, so one header can fill several properties.
                List2<String> tokens = EvalContext.splitTokens(header);
                // Headers whose tokens include this particular entry are skipped whole in this
                // pass, though not in the second.
                if (!tokens.containsItem(Strings2.decode(new byte[]{}))) {
                    for (String token : tokens) {
                        // The lookup uses the upper-cased token, so matching does not depend on
                        // the token's case. An index with no case below leaves everything
                        // unchanged.
                        switch (nameIndex.indexOf(StringHelper.toUpper(token))) {
                            case 0:
                                // The first header for index 0 becomes the title and any later one
                                // the comments. For example, headers A, B and C in that order give
                                // title A and comments C, because C overwrites B.
                                if (StringHelper.isNullOrEmpty(this.getTitle())) {
                                    this.setTitle(header.getEncodedValue());
                                } else {
                                    this.setComments(header.getEncodedValue());
                                }

                                break;
                            case 1:
                                // Same first-then-second rule as index 0, but the test goes
                                // through getSubject, whose result also depends on isEmpty and the
                                // two flags, not only on the subject field.
                                if (StringHelper.isNullOrEmpty(this.getSubject())) {
                                    this.setSubject(header.getEncodedValue());
                                } else {
                                    this.setPublisher(header.getEncodedValue());
                                }

                                break;
                            case 2:
                                this.setKeywords(header.getEncodedValue());
                                break;
                            case 3:
                                this.setCompany(header.getEncodedValue());
                                break;
                            case 4:
                                this.setCategory(header.getEncodedValue());
                                break;
                            case 5:
                                this.setVersion(header.getEncodedValue());
                                break;
                            case 6:
                                this.setIdentifier(header.getEncodedValue());
                                break;
                            // Five different names all fill lastSavedBy; with several such
                            // headers, the last one processed wins.
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                                this.setLastSavedBy(header.getEncodedValue());
                                break;
                            case 12:
                                this.setCreator(header.getEncodedValue());
                                break;
                            case 13:
                                this.setManager(header.getEncodedValue());
                                break;
                        }
                    }
                }
            }
        }

        // The second pass reads another header group, applies no skip filter, and handles only
        // indexes 12 to 17.
        headers = g.getAll(Strings2.decode(new byte[]{}));
        if (headers != null) {
            for (HeaderField header : headers) {
                for (String token : EvalContext.splitTokens(header)) {
                    switch (nameIndex.indexOf(StringHelper.toUpper(token))) {
                        // Creator and manager may already hold a value from the first pass; a
                        // match here replaces it.
                        case 12:
                            this.setCreator(header.getEncodedValue());
                            break;
                        case 13:
                            this.setManager(header.getEncodedValue());
                            break;
                        case 14:
                            this.setAuthor(header.getEncodedValue());
                            break;
                        case 15:
                            this.setCopyright(header.getEncodedValue());
                            break;
                        case 16:
                            this.setDescription(header.getEncodedValue());
                            break;
                        case 17:
                            this.setLanguage(header.getEncodedValue());
                            break;
                    }
                }
            }
        }

        // Each of the four single entries is read last and overwrites whatever the passes set.
        // containsKey is checked first, so an absent key leaves the property unchanged.
        if (g.containsKey(Strings2.decode(new byte[]{}))) {
            this.setAuthor(g.get(Strings2.decode(new byte[]{})).getEncodedValue());
        }

        if (g.containsKey(Strings2.decode(new byte[]{}))) {
            this.setManager(g.get(Strings2.decode(new byte[]{})).getEncodedValue());
        }

        if (g.containsKey(Strings2.decode(new byte[]{}))) {
            this.setLanguage(g.get(Strings2.decode(new byte[]{})).getEncodedValue());
        }

        if (g.containsKey(Strings2.decode(new byte[]{}))) {
            this.setDescription(g.get(Strings2.decode(new byte[]{})).getEncodedValue());
        }
    }

    // The subject is read from its field, not its getter, because getSubject() depends on this method.
    public final boolean isEmpty() {
        // A property counts as blank when it is null or trims to nothing. Fifteen properties are
        // checked, and identifier is not, so an instance holding only an identifier still reports
        // empty.
        String title = this.getTitle();
        if (title == null) {
            title = StringHelper.empty;
        }

        String author = this.getAuthor();
        if (author == null) {
            author = StringHelper.empty;
        }

        String subject = this.subject;
        if (subject == null) {
            subject = StringHelper.empty;
        }

        String keywords = this.getKeywords();
        if (keywords == null) {
            keywords = StringHelper.empty;
        }

        String comments = this.getComments();
        if (comments == null) {
            comments = StringHelper.empty;
        }

        String company = this.getCompany();
        if (company == null) {
            company = StringHelper.empty;
        }

        String manager = this.getManager();
        if (manager == null) {
            manager = StringHelper.empty;
        }

        String category = this.getCategory();
        if (category == null) {
            category = StringHelper.empty;
        }

        String lastSavedBy = this.getLastSavedBy();
        if (lastSavedBy == null) {
            lastSavedBy = StringHelper.empty;
        }

        String creator = this.getCreator();
        if (creator == null) {
            creator = StringHelper.empty;
        }

        String publisher = this.getPublisher();
        if (publisher == null) {
            publisher = StringHelper.empty;
        }

        String description = this.getDescription();
        if (description == null) {
            description = StringHelper.empty;
        }

        String copyright = this.getCopyright();
        if (copyright == null) {
            copyright = StringHelper.empty;
        }

        String language = this.getLanguage();
        if (language == null) {
            language = StringHelper.empty;
        }

        String version = this.getVersion();
        if (version == null) {
            version = StringHelper.empty;
        }

        // Trim, then compare: a title of three spaces trims to empty and still counts as blank,
        // while any single property with visible text makes the result false.
        return StringHelper.equalsOrdinal(StringHelper.trim(title), StringHelper.empty) && StringHelper.equalsOrdinal(StringHelper.trim(author), StringHelper.empty) && StringHelper.equalsOrdinal(StringHelper.trim(subject), StringHelper.empty) && StringHelper.equalsOrdinal(StringHelper.trim(keywords), StringHelper.empty) && StringHelper.equalsOrdinal(StringHelper.trim(comments), StringHelper.empty) && StringHelper.equalsOrdinal(StringHelper.trim(company), StringHelper.empty) && StringHelper.equalsOrdinal(StringHelper.trim(manager), StringHelper.empty) && StringHelper.equalsOrdinal(StringHelper.trim(category), StringHelper.empty) && StringHelper.equalsOrdinal(StringHelper.trim(lastSavedBy), StringHelper.empty) && StringHelper.equalsOrdinal(StringHelper.trim(creator), StringHelper.empty) && StringHelper.equalsOrdinal(StringHelper.trim(publisher), StringHelper.empty) && StringHelper.equalsOrdinal(StringHelper.trim(description), StringHelper.empty) && StringHelper.equalsOrdinal(StringHelper.trim(copyright), StringHelper.empty) && StringHelper.equalsOrdinal(StringHelper.trim(language), StringHelper.empty) && StringHelper.equalsOrdinal(StringHelper.trim(version), StringHelper.empty);
    }

    public final String getEmptyValue() {
        return this.emptyValue;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    final boolean isMerged() {
        return this.merged;
    }

    /**
     * Like every other getter here, it returns readProperty's result for this id and field rather
     * than the field itself.
     */
    public final String getAuthor() {
        return this.readProperty(973209630L, this.author);
    }

    // Setters pass the field through a one-element holder that the base class may update.
    public final void setAuthor(String value) {
        // The length check runs before writeProperty, so a rejected value never reaches the base
        // class and the field keeps its old value.
        this.checkLength(value);
        String[] holder = new String[]{this.author};
        this.writeProperty(973209630L, value, holder);
        // Copies back whatever writeProperty left in the holder; without this the field would keep
        // its old value even after a successful write.
        this.author = holder[0];
    }

    public final String getTitle() {
        return this.readProperty(973602846L, this.title);
    }

    public final void setTitle(String value) {
        this.checkLength(value);
        String[] holder = new String[]{this.title};
        this.writeProperty(973602846L, value, holder);
        this.title = holder[0];
    }

    public final String getSubject() {
        // Returns emptyValue only when isEmpty, enabled and merged all hold, and otherwise takes
        // the usual readProperty path. exportTo and the header constructor both call this getter,
        // so the substitute can reach the output and steer the choice between subject and
        // publisher.
        if (this.isEmpty() && this.isEnabled() && this.isMerged()) {
            return this.getEmptyValue();
        } else {
            return this.readProperty(973668382L, this.subject);
        }
    }

    /**
     * Changing the subject can flip isEmpty and so change whether getSubject substitutes
     * emptyValue.
     */
    public final void setSubject(String value) {
        this.checkLength(value);
        String[] holder = new String[]{this.subject};
        this.writeProperty(973668382L, value, holder);
        this.subject = holder[0];
    }

    public final String getKeywords() {
        return this.readProperty(974782494L, this.keywords);
    }

    public final void setKeywords(String value) {
        this.checkLength(value);
        String[] holder = new String[]{this.keywords};
        this.writeProperty(974782494L, value, holder);
        this.keywords = holder[0];
    }

    public final String getComments() {
        return this.readProperty(974848030L, this.comments);
    }

    public final void setComments(String value) {
        this.checkLength(value);
        String[] holder = new String[]{this.comments};
        this.writeProperty(974848030L, value, holder);
        this.comments = holder[0];
    }

    public final String getCompany() {
        return this.readProperty(974913566L, this.company);
    }

    public final void setCompany(String value) {
        this.checkLength(value);
        String[] holder = new String[]{this.company};
        this.writeProperty(974913566L, value, holder);
        this.company = holder[0];
    }

    public final String getManager() {
        return this.readProperty(974979102L, this.manager);
    }

    public final void setManager(String value) {
        this.checkLength(value);
        String[] holder = new String[]{this.manager};
        this.writeProperty(974979102L, value, holder);
        this.manager = holder[0];
    }

    public final String getCategory() {
        return this.readProperty(975044638L, this.category);
    }

    public final void setCategory(String value) {
        this.checkLength(value);
        String[] holder = new String[]{this.category};
        this.writeProperty(975044638L, value, holder);
        this.category = holder[0];
    }

    public final String getLastSavedBy() {
        return this.readProperty(975110174L, this.lastSavedBy);
    }

    public final void setLastSavedBy(String value) {
        this.checkLength(value);
        String[] holder = new String[]{this.lastSavedBy};
        this.writeProperty(975110174L, value, holder);
        this.lastSavedBy = holder[0];
    }

    public final String getCreator() {
        return this.readProperty(976093214L, this.creator);
    }

    public final void setCreator(String value) {
        this.checkLength(value);
        String[] holder = new String[]{this.creator};
        this.writeProperty(976093214L, value, holder);
        this.creator = holder[0];
    }

    public final String getPublisher() {
        return this.readProperty(976158750L, this.publisher);
    }

    public final void setPublisher(String value) {
        this.checkLength(value);
        String[] holder = new String[]{this.publisher};
        this.writeProperty(976158750L, value, holder);
        this.publisher = holder[0];
    }

    public final String getDescription() {
        return this.readProperty(977993758L, this.description);
    }

    public final void setDescription(String value) {
        this.checkLength(value);
        String[] holder = new String[]{this.description};
        this.writeProperty(977993758L, value, holder);
        this.description = holder[0];
    }

    public final String getCopyright() {
        return this.readProperty(978780190L, this.copyright);
    }

    public final void setCopyright(String value) {
        this.checkLength(value);
        String[] holder = new String[]{this.copyright};
        this.writeProperty(978780190L, value, holder);
        this.copyright = holder[0];
    }

    public final String getLanguage() {
        return this.readProperty(975962143L, this.language);
    }

    public final void setLanguage(String value) {
        this.checkLength(value);
        String[] holder = new String[]{this.language};
        this.writeProperty(975962143L, value, holder);
        this.language = holder[0];
    }

    public final String getVersion() {
        return this.readProperty(976027678L, this.version);
    }

    public final void setVersion(String value) {
        this.checkLength(value);
        String[] holder = new String[]{this.version};
        this.writeProperty(976027678L, value, holder);
        this.version = holder[0];
    }

    public final String getIdentifier() {
        return this.readProperty(975241246L, this.identifier);
    }

    public final void setIdentifier(String value) {
        this.checkLength(value);
        String[] holder = new String[]{this.identifier};
        this.writeProperty(975241246L, value, holder);
        this.identifier = holder[0];
    }

    /**
     * Appends one header per property that is neither null nor empty, in a fixed order that starts
     * with subject and publisher and ends with creator. Each header gets its own fixed name and
     * comment. Values come through the getters, so the subject may be the emptyValue substitute. A
     * value of a single space is still written, unlike in isEmpty, which trims first.
     */
    final void exportTo(ArrayValue g) {
        // Reused as a variable only; every block allocates a fresh HeaderField before adding it,
        // so no two added headers share an object.
        HeaderField header;
        if (!StringHelper.isNullOrEmpty(this.getSubject())) {
            header = new HeaderField();
            header.setName(Strings2.decode(new byte[]{}));
            header.setComment(Strings2.decode(new byte[]{}));
            header.setEncodedValue(this.getSubject());
            g.addItem(header);
        }

        if (!StringHelper.isNullOrEmpty(this.getPublisher())) {
            header = new HeaderField();
            header.setName(Strings2.decode(new byte[]{}));
            header.setComment(Strings2.decode(new byte[]{}));
            header.setEncodedValue(this.getPublisher());
            g.addItem(header);
        }

        if (!StringHelper.isNullOrEmpty(this.getTitle())) {
            header = new HeaderField();
            header.setName(Strings2.decode(new byte[]{}));
            header.setComment(Strings2.decode(new byte[]{}));
            header.setEncodedValue(this.getTitle());
            g.addItem(header);
        }

        if (!StringHelper.isNullOrEmpty(this.getComments())) {
            header = new HeaderField();
            header.setName(Strings2.decode(new byte[]{}));
            header.setComment(Strings2.decode(new byte[]{}));
            header.setEncodedValue(this.getComments());
            g.addItem(header);
        }

        if (!StringHelper.isNullOrEmpty(this.getCompany())) {
            header = new HeaderField();
            header.setName(Strings2.decode(new byte[]{}));
            header.setComment(Strings2.decode(new byte[]{}));
            header.setEncodedValue(this.getCompany());
            g.addItem(header);
        }

        if (!StringHelper.isNullOrEmpty(this.getIdentifier())) {
            header = new HeaderField();
            header.setName(Strings2.decode(new byte[]{}));
            header.setComment(Strings2.decode(new byte[]{}));
            header.setEncodedValue(this.getIdentifier());
            g.addItem(header);
        }

        if (!StringHelper.isNullOrEmpty(this.getCategory())) {
            header = new HeaderField();
            header.setName(Strings2.decode(new byte[]{}));
            header.setComment(Strings2.decode(new byte[]{}));
            header.setEncodedValue(this.getCategory());
            g.addItem(header);
        }

        if (!StringHelper.isNullOrEmpty(this.getVersion())) {
            header = new HeaderField();
            header.setName(Strings2.decode(new byte[]{}));
            header.setComment(Strings2.decode(new byte[]{}));
            header.setEncodedValue(this.getVersion());
            g.addItem(header);
        }

        if (!StringHelper.isNullOrEmpty(this.getKeywords())) {
            header = new HeaderField();
            header.setName(Strings2.decode(new byte[]{}));
            header.setComment(Strings2.decode(new byte[]{}));
            header.setEncodedValue(this.getKeywords());
            g.addItem(header);
        }

        if (!StringHelper.isNullOrEmpty(this.getLastSavedBy())) {
            header = new HeaderField();
            header.setName(Strings2.decode(new byte[]{}));
            header.setComment(Strings2.decode(new byte[]{}));
            header.setEncodedValue(this.getLastSavedBy());
            g.addItem(header);
        }

        if (!StringHelper.isNullOrEmpty(this.getLanguage())) {
            header = new HeaderField();
            header.setName(Strings2.decode(new byte[]{}));
            header.setComment(Strings2.decode(new byte[]{}));
            header.setEncodedValue(this.getLanguage());
            g.addItem(header);
        }

        if (!StringHelper.isNullOrEmpty(this.getAuthor())) {
            header = new HeaderField();
            header.setName(Strings2.decode(new byte[]{}));
            header.setComment(Strings2.decode(new byte[]{}));
            header.setEncodedValue(this.getAuthor());
            g.addItem(header);
        }

        if (!StringHelper.isNullOrEmpty(this.getManager())) {
            header = new HeaderField();
            header.setName(Strings2.decode(new byte[]{}));
            header.setComment(Strings2.decode(new byte[]{}));
            header.setEncodedValue(this.getManager());
            g.addItem(header);
        }

        if (!StringHelper.isNullOrEmpty(this.getCopyright())) {
            header = new HeaderField();
            header.setName(Strings2.decode(new byte[]{}));
            header.setComment(Strings2.decode(new byte[]{}));
            header.setEncodedValue(this.getCopyright());
            g.addItem(header);
        }

        if (!StringHelper.isNullOrEmpty(this.getDescription())) {
            header = new HeaderField();
            header.setName(Strings2.decode(new byte[]{}));
            header.setComment(Strings2.decode(new byte[]{}));
            header.setEncodedValue(this.getDescription());
            g.addItem(header);
        }

        if (!StringHelper.isNullOrEmpty(this.getCreator())) {
            header = new HeaderField();
            header.setName(Strings2.decode(new byte[]{}));
            header.setComment(Strings2.decode(new byte[]{}));
            header.setEncodedValue(this.getCreator());
            g.addItem(header);
        }

    }

    /**
     * Stores the options first and then flushes. The order matters because flushToStore passes
     * this.options to every store call, and flushing first would use the previous options.
     */
    @Override
    void attach(ExportOptions options) {
        this.options = options;
        this.flushToStore();
    }

    /**
     * Stores the raw fields rather than the getters' results, so neither the subject substitute
     * nor readProperty takes part. Null fields are passed on as they are, one store call per
     * property.
     */
    private void flushToStore() {
        UrlChecks.store(973602847L, this.title, this.options);
        UrlChecks.store(973209631L, this.author, this.options);
        UrlChecks.store(973668383L, this.subject, this.options);
        UrlChecks.store(974782495L, this.keywords, this.options);
        UrlChecks.store(974848031L, this.comments, this.options);
        UrlChecks.store(974913567L, this.company, this.options);
        UrlChecks.store(974979103L, this.manager, this.options);
        UrlChecks.store(975044639L, this.category, this.options);
        UrlChecks.store(975110175L, this.lastSavedBy, this.options);
        UrlChecks.store(976093215L, this.creator, this.options);
        UrlChecks.store(976158751L, this.publisher, this.options);
        UrlChecks.store(977993759L, this.description, this.options);
        UrlChecks.store(978780191L, this.copyright, this.options);
        UrlChecks.store(975962143L, this.language, this.options);
        UrlChecks.store(976027679L, this.version, this.options);
        UrlChecks.store(975241247L, this.identifier, this.options);
    }

    /**
     * Null or empty input passes; otherwise the trimmed length must be at most 255. For example,
     * 256 letters throw ArgumentOutOfRangeException, 250 letters padded with spaces trim to 250
     * and pass, and 300 spaces trim to 0 and pass.
     */
    private void checkLength(String value) {
        if (!StringHelper.isNullOrEmpty(value) && StringHelper.trim(value).length() > 255) {
            throw new ArgumentOutOfRangeException(Strings2.decode(new byte[]{}), Strings2.decode(new byte[]{}));
        }
    }
}
