package com.belvovio.metadata.core;

import org.apache.commons.lang3.ArrayUtils;
import com.belvovio.metadata.tagging.Tags;

/**
 * Typed view over EPUB metadata. Every accessor reads or writes a raw key, and that key must match
 * a descriptor registered in createPropertyDescriptors. If a key is renamed in only one place, the
 * accessor and the descriptor drift apart.
 */
public final class EpubPackage extends CustomPackage {
    EpubPackage() {
        super(MetadataType.Epub);
    }

    /// <summary>
    /// Gets the EPUB cover image. It is always null for non-licensed case.
    /// </summary>
    /// <value>The image cover.</value>
    public final byte[] getImageCover() {
        // The stored value is a list of boxed Byte values and is turned into a primitive array
        // here. The root package drops this key when not licensed, which is the null case the
        // summary describes.
        return ArrayUtils.toPrimitive(getPropertyValue("cover-image").toArray(Byte.class));
    }

    /// <summary>
    /// Sets the EPUB cover image.
    /// </summary>
    /// <value>The image cover.</value>
    final void setImageCover(byte[] value) {
        // Package-private because the descriptor grants only Read access. The reader fills the
        // cover in; public callers cannot replace it.
        setPropertyValue("cover-image", value);
    }

    /// <summary>
    /// Gets the EPUB target version.
    /// </summary>
    /// <value>The version.</value>
    public final String getVersion() {
        // Package-private setter pair. The value comes from the reader, not from the user.
        return getPropertyValue("version").toClass(String.class);
    }

    /// <summary>
    /// Sets the EPUB target version.
    /// </summary>
    /// <value>The version.</value>
    final void setVersion(String value) {
        setPropertyValue("version", value);
    }

    /// <summary>
    /// Gets the EPUB unique identifier property name.
    /// </summary>
    /// <value>The unique identifier.</value>
    public final String getUniqueIdentifier() {
        // Stored under a plain key with no "dcterms:" prefix. Its descriptor is Read-only and
        // shares the identifier tag with "dcterms:identifier", so a lookup by that tag can return
        // both.
        return getPropertyValue("unique-identifier").toClass(String.class);
    }

    /// <summary>
    /// Sets the EPUB unique identifier property name.
    /// </summary>
    /// <value>The unique identifier.</value>
    final void setUniqueIdentifier(String value) {
        // Package-private, matching the Read access level of the descriptor.
        setPropertyValue("unique-identifier", value);
    }

    /// <summary>
    /// Gets the Abstract property.
    /// </summary>
    /// <value>The Abstract.</value>
    public final String getAbstract() {
        // Abstract and "dcterms:subject" both carry the content subject tag. A search by that tag
        // yields both properties.
        return getPropertyValue("dcterms:abstract").toClass(String.class);
    }

    /// <summary>
    /// Sets the Abstract property.
    /// </summary>
    /// <value>The Abstract.</value>
    public final void setAbstract(String value) {
        // Written as a raw string with no format check. The "dcterms:" prefix must stay so the key
        // matches its descriptor.
        setPropertyValue("dcterms:abstract", value);
    }

    /// <summary>
    /// Gets the AccessRights property.
    /// </summary>
    /// <value>The AccessRights.</value>
    public final String getAccessRights() {
        // Untagged term, so it is reachable only by its key, not by tag search.
        return getPropertyValue("dcterms:accessRights").toClass(String.class);
    }

    /// <summary>
    /// Sets the AccessRights property.
    /// </summary>
    /// <value>The AccessRights.</value>
    public final void setAccessRights(String value) {
        setPropertyValue("dcterms:accessRights", value);
    }

    /// <summary>
    /// Gets the AccrualMethod property.
    /// </summary>
    /// <value>The AccrualMethod.</value>
    public final String getAccrualMethod() {
        // Untagged term, reachable only by key.
        return getPropertyValue("dcterms:accrualMethod").toClass(String.class);
    }

    /// <summary>
    /// Sets the AccrualMethod property.
    /// </summary>
    /// <value>The AccrualMethod.</value>
    public final void setAccrualMethod(String value) {
        setPropertyValue("dcterms:accrualMethod", value);
    }

    /// <summary>
    /// Gets the AccrualPeriodicity property.
    /// </summary>
    /// <value>The AccrualPeriodicity.</value>
    public final String getAccrualPeriodicity() {
        // Untagged term. Any periodicity text is kept verbatim as a string.
        return getPropertyValue("dcterms:accrualPeriodicity").toClass(String.class);
    }

    /// <summary>
    /// Sets the AccrualPeriodicity property.
    /// </summary>
    /// <value>The AccrualPeriodicity.</value>
    public final void setAccrualPeriodicity(String value) {
        setPropertyValue("dcterms:accrualPeriodicity", value);
    }

    /// <summary>
    /// Gets the AccrualPolicy property.
    /// </summary>
    /// <value>The AccrualPolicy.</value>
    public final String getAccrualPolicy() {
        // Untagged term, reachable only by key.
        return getPropertyValue("dcterms:accrualPolicy").toClass(String.class);
    }

    /// <summary>
    /// Sets the AccrualPolicy property.
    /// </summary>
    /// <value>The AccrualPolicy.</value>
    public final void setAccrualPolicy(String value) {
        setPropertyValue("dcterms:accrualPolicy", value);
    }

    /// <summary>
    /// Gets the Alternative property.
    /// </summary>
    /// <value>The Alternative.</value>
    public final String getAlternative() {
        // Shares the content title tag with "dcterms:title", so tag lookups for a title can match
        // either one.
        return getPropertyValue("dcterms:alternative").toClass(String.class);
    }

    /// <summary>
    /// Sets the Alternative property.
    /// </summary>
    /// <value>The Alternative.</value>
    public final void setAlternative(String value) {
        setPropertyValue("dcterms:alternative", value);
    }

    /// <summary>
    /// Gets the Audience property.
    /// </summary>
    /// <value>The Audience.</value>
    public final String getAudience() {
        // Untagged term, reachable only by key.
        return getPropertyValue("dcterms:audience").toClass(String.class);
    }

    /// <summary>
    /// Sets the Audience property.
    /// </summary>
    /// <value>The Audience.</value>
    public final void setAudience(String value) {
        setPropertyValue("dcterms:audience", value);
    }

    /// <summary>
    /// Gets the Available property.
    /// </summary>
    /// <value>The Available.</value>
    public final String getAvailable() {
        // Mapped to the published time tag. The date stays a plain string and is never parsed
        // here.
        return getPropertyValue("dcterms:available").toClass(String.class);
    }

    /// <summary>
    /// Sets the Available property.
    /// </summary>
    /// <value>The Available.</value>
    public final void setAvailable(String value) {
        setPropertyValue("dcterms:available", value);
    }

    /// <summary>
    /// Gets the BibliographicCitation property.
    /// </summary>
    /// <value>The BibliographicCitation.</value>
    public final String getBibliographicCitation() {
        // Untagged term, kept as free text.
        return getPropertyValue("dcterms:bibliographicCitation").toClass(String.class);
    }

    /// <summary>
    /// Sets the BibliographicCitation property.
    /// </summary>
    /// <value>The BibliographicCitation.</value>
    public final void setBibliographicCitation(String value) {
        setPropertyValue("dcterms:bibliographicCitation", value);
    }

    /// <summary>
    /// Gets the ConformsTo property.
    /// </summary>
    /// <value>The ConformsTo.</value>
    public final String getConformsTo() {
        // Untagged term, reachable only by key.
        return getPropertyValue("dcterms:conformsTo").toClass(String.class);
    }

    /// <summary>
    /// Sets the ConformsTo property.
    /// </summary>
    /// <value>The ConformsTo.</value>
    public final void setConformsTo(String value) {
        setPropertyValue("dcterms:conformsTo", value);
    }

    /// <summary>
    /// Gets the Contributor property.
    /// </summary>
    /// <value>The Contributor.</value>
    public final String getContributor() {
        // Mapped to the person contributor tag. Multiple contributors must be packed into this
        // single string.
        return getPropertyValue("dcterms:contributor").toClass(String.class);
    }

    /// <summary>
    /// Sets the Contributor property.
    /// </summary>
    /// <value>The Contributor.</value>
    public final void setContributor(String value) {
        setPropertyValue("dcterms:contributor", value);
    }

    /// <summary>
    /// Gets the Coverage property.
    /// </summary>
    /// <value>The Coverage.</value>
    public final String getCoverage() {
        // Untagged term, reachable only by key.
        return getPropertyValue("dcterms:coverage").toClass(String.class);
    }

    /// <summary>
    /// Sets the Coverage property.
    /// </summary>
    /// <value>The Coverage.</value>
    public final void setCoverage(String value) {
        setPropertyValue("dcterms:coverage", value);
    }

    /// <summary>
    /// Gets the Created property.
    /// </summary>
    /// <value>The Created.</value>
    public final String getCreated() {
        // Mapped to the created time tag. Stored as an unparsed string, so any date text
        // round-trips unchanged.
        return getPropertyValue("dcterms:created").toClass(String.class);
    }

    /// <summary>
    /// Sets the Created property.
    /// </summary>
    /// <value>The Created.</value>
    public final void setCreated(String value) {
        setPropertyValue("dcterms:created", value);
    }

    /// <summary>
    /// Gets the Creator property.
    /// </summary>
    /// <value>The Creator.</value>
    public final String getCreator() {
        // Mapped to the person creator tag and held as a single string.
        return getPropertyValue("dcterms:creator").toClass(String.class);
    }

    /// <summary>
    /// Sets the Creator property.
    /// </summary>
    /// <value>The Creator.</value>
    public final void setCreator(String value) {
        setPropertyValue("dcterms:creator", value);
    }

    /// <summary>
    /// Gets the Date property.
    /// </summary>
    /// <value>The Date.</value>
    public final String getDate() {
        // Unlike created, modified and available, this generic date carries no time tag.
        return getPropertyValue("dcterms:date").toClass(String.class);
    }

    /// <summary>
    /// Sets the Date property.
    /// </summary>
    /// <value>The Date.</value>
    public final void setDate(String value) {
        setPropertyValue("dcterms:date", value);
    }

    /// <summary>
    /// Gets the DateAccepted property.
    /// </summary>
    /// <value>The DateAccepted.</value>
    public final String getDateAccepted() {
        // Untagged date term, stored as a string.
        return getPropertyValue("dcterms:dateAccepted").toClass(String.class);
    }

    /// <summary>
    /// Sets the DateAccepted property.
    /// </summary>
    /// <value>The DateAccepted.</value>
    public final void setDateAccepted(String value) {
        setPropertyValue("dcterms:dateAccepted", value);
    }

    /// <summary>
    /// Gets the DateCopyrighted property.
    /// </summary>
    /// <value>The DateCopyrighted.</value>
    public final String getDateCopyrighted() {
        // Untagged date term, stored as a string.
        return getPropertyValue("dcterms:dateCopyrighted").toClass(String.class);
    }

    /// <summary>
    /// Sets the DateCopyrighted property.
    /// </summary>
    /// <value>The DateCopyrighted.</value>
    public final void setDateCopyrighted(String value) {
        setPropertyValue("dcterms:dateCopyrighted", value);
    }

    /// <summary>
    /// Gets the DateSubmitted property.
    /// </summary>
    /// <value>The DateSubmitted.</value>
    public final String getDateSubmitted() {
        // Untagged date term, stored as a string.
        return getPropertyValue("dcterms:dateSubmitted").toClass(String.class);
    }

    /// <summary>
    /// Sets the DateSubmitted property.
    /// </summary>
    /// <value>The DateSubmitted.</value>
    public final void setDateSubmitted(String value) {
        setPropertyValue("dcterms:dateSubmitted", value);
    }

    /// <summary>
    /// Gets the Description property.
    /// </summary>
    /// <value>The Description.</value>
    public final String getDescription() {
        // Mapped to the content description tag.
        return getPropertyValue("dcterms:description").toClass(String.class);
    }

    /// <summary>
    /// Sets the Description property.
    /// </summary>
    /// <value>The Description.</value>
    public final void setDescription(String value) {
        setPropertyValue("dcterms:description", value);
    }

    /// <summary>
    /// Gets the EducationLevel property.
    /// </summary>
    /// <value>The EducationLevel.</value>
    public final String getEducationLevel() {
        // Untagged term, reachable only by key.
        return getPropertyValue("dcterms:educationLevel").toClass(String.class);
    }

    /// <summary>
    /// Sets the EducationLevel property.
    /// </summary>
    /// <value>The EducationLevel.</value>
    public final void setEducationLevel(String value) {
        setPropertyValue("dcterms:educationLevel", value);
    }

    /// <summary>
    /// Gets the Extent property.
    /// </summary>
    /// <value>The Extent.</value>
    public final String getExtent() {
        // Untagged term. Size or duration text is kept verbatim.
        return getPropertyValue("dcterms:extent").toClass(String.class);
    }

    /// <summary>
    /// Sets the Extent property.
    /// </summary>
    /// <value>The Extent.</value>
    public final void setExtent(String value) {
        setPropertyValue("dcterms:extent", value);
    }

    /// <summary>
    /// Gets the Format property.
    /// </summary>
    /// <value>The Format.</value>
    public final String getFormat() {
        // Shares the file format tag with "dcterms:medium", so a format tag lookup can return
        // both.
        return getPropertyValue("dcterms:format").toClass(String.class);
    }

    /// <summary>
    /// Sets the Format property.
    /// </summary>
    /// <value>The Format.</value>
    public final void setFormat(String value) {
        setPropertyValue("dcterms:format", value);
    }

    /// <summary>
    /// Gets the HasFormat property.
    /// </summary>
    /// <value>The HasFormat.</value>
    public final String hasFormat() {
        // Despite the predicate-style name, this returns the stored string, not a boolean. The
        // matching setter is setHasFormat.
        return getPropertyValue("dcterms:hasFormat").toClass(String.class);
    }

    /// <summary>
    /// Sets the HasFormat property.
    /// </summary>
    /// <value>The HasFormat.</value>
    public final void setHasFormat(String value) {
        setPropertyValue("dcterms:hasFormat", value);
    }

    /// <summary>
    /// Gets the HasPart property.
    /// </summary>
    /// <value>The HasPart.</value>
    public final String hasPart() {
        // Returns the stored string, not a boolean. The matching setter is named setPart.
        return getPropertyValue("dcterms:hasPart").toClass(String.class);
    }

    /// <summary>
    /// Sets the HasPart property.
    /// </summary>
    /// <value>The HasPart.</value>
    public final void setPart(String value) {
        setPropertyValue("dcterms:hasPart", value);
    }

    /// <summary>
    /// Gets the HasVersion property.
    /// </summary>
    /// <value>The HasVersion.</value>
    public final String hasVersion() {
        // Returns the stored string. The matching setter is setHasVersion.
        return getPropertyValue("dcterms:hasVersion").toClass(String.class);
    }

    /// <summary>
    /// Sets the HasVersion property.
    /// </summary>
    /// <value>The HasVersion.</value>
    public final void setHasVersion(String value) {
        setPropertyValue("dcterms:hasVersion", value);
    }

    /// <summary>
    /// Gets the Identifier property.
    /// </summary>
    /// <value>The Identifier.</value>
    public final String getIdentifier() {
        // Shares the identifier tag with "unique-identifier". This one has Full access, while that
        // one is Read-only.
        return getPropertyValue("dcterms:identifier").toClass(String.class);
    }

    /// <summary>
    /// Sets the Identifier property.
    /// </summary>
    /// <value>The Identifier.</value>
    public final void setIdentifier(String value) {
        setPropertyValue("dcterms:identifier", value);
    }

    /// <summary>
    /// Gets the InstructionalMethod property.
    /// </summary>
    /// <value>The InstructionalMethod.</value>
    public final String getInstructionalMethod() {
        // Untagged term, reachable only by key.
        return getPropertyValue("dcterms:instructionalMethod").toClass(String.class);
    }

    /// <summary>
    /// Sets the InstructionalMethod property.
    /// </summary>
    /// <value>The InstructionalMethod.</value>
    public final void setInstructionalMethod(String value) {
        setPropertyValue("dcterms:instructionalMethod", value);
    }

    /// <summary>
    /// Gets the IsFormatOf property.
    /// </summary>
    /// <value>The IsFormatOf.</value>
    public final String isFormatOf() {
        // Returns the stored string. The matching setter is named setFormatOf.
        return getPropertyValue("dcterms:isFormatOf").toClass(String.class);
    }

    /// <summary>
    /// Sets the IsFormatOf property.
    /// </summary>
    /// <value>The IsFormatOf.</value>
    public final void setFormatOf(String value) {
        setPropertyValue("dcterms:isFormatOf", value);
    }

    /// <summary>
    /// Gets the IsPartOf property.
    /// </summary>
    /// <value>The IsPartOf.</value>
    public final String isPartOf() {
        // Returns the stored string. The matching setter is named setPartOf.
        return getPropertyValue("dcterms:isPartOf").toClass(String.class);
    }

    /// <summary>
    /// Sets the IsPartOf property.
    /// </summary>
    /// <value>The IsPartOf.</value>
    public final void setPartOf(String value) {
        setPropertyValue("dcterms:isPartOf", value);
    }

    /// <summary>
    /// Gets the IsReferencedBy property.
    /// </summary>
    /// <value>The IsReferencedBy.</value>
    public final String isReferencedBy() {
        // Returns the stored string. The matching setter is named setReferencedBy.
        return getPropertyValue("dcterms:isReferencedBy").toClass(String.class);
    }

    /// <summary>
    /// Sets the IsReferencedBy property.
    /// </summary>
    /// <value>The IsReferencedBy.</value>
    public final void setReferencedBy(String value) {
        setPropertyValue("dcterms:isReferencedBy", value);
    }

    /// <summary>
    /// Gets the IsReplacedBy property.
    /// </summary>
    /// <value>The IsReplacedBy.</value>
    public final String isReplacedBy() {
        // Returns the stored string. The matching setter is named setReplacedBy.
        return getPropertyValue("dcterms:isReplacedBy").toClass(String.class);
    }

    /// <summary>
    /// Sets the IsReplacedBy property.
    /// </summary>
    /// <value>The IsReplacedBy.</value>
    public final void setReplacedBy(String value) {
        setPropertyValue("dcterms:isReplacedBy", value);
    }

    /// <summary>
    /// Gets the IsRequiredBy property.
    /// </summary>
    /// <value>The IsRequiredBy.</value>
    public final String isRequiredBy() {
        // Returns the stored string. The matching setter is named setRequiredBy.
        return getPropertyValue("dcterms:isRequiredBy").toClass(String.class);
    }

    /// <summary>
    /// Sets the IsRequiredBy property.
    /// </summary>
    /// <value>The IsRequiredBy.</value>
    public final void setRequiredBy(String value) {
        setPropertyValue("dcterms:isRequiredBy", value);
    }

    /// <summary>
    /// Gets the Issued property.
    /// </summary>
    /// <value>The Issued.</value>
    public final String getIssued() {
        // Carries no time tag. Only "dcterms:available" maps to the published tag.
        return getPropertyValue("dcterms:issued").toClass(String.class);
    }

    /// <summary>
    /// Sets the Issued property.
    /// </summary>
    /// <value>The Issued.</value>
    public final void setIssued(String value) {
        setPropertyValue("dcterms:issued", value);
    }

    /// <summary>
    /// Gets the IsVersionOf property.
    /// </summary>
    /// <value>The IsVersionOf.</value>
    public final String isVersionOf() {
        // Returns the stored string. The matching setter is named setVersionOf.
        return getPropertyValue("dcterms:isVersionOf").toClass(String.class);
    }

    /// <summary>
    /// Sets the IsVersionOf property.
    /// </summary>
    /// <value>The IsVersionOf.</value>
    public final void setVersionOf(String value) {
        setPropertyValue("dcterms:isVersionOf", value);
    }

    /// <summary>
    /// Gets the Language property.
    /// </summary>
    /// <value>The Language.</value>
    public final String getLanguage() {
        // Mapped to the content language tag. The language code is kept as given.
        return getPropertyValue("dcterms:language").toClass(String.class);
    }

    /// <summary>
    /// Sets the Language property.
    /// </summary>
    /// <value>The Language.</value>
    public final void setLanguage(String value) {
        setPropertyValue("dcterms:language", value);
    }

    /// <summary>
    /// Gets the License property.
    /// </summary>
    /// <value>The License.</value>
    public final String getLicense() {
        return getPropertyValue("dcterms:license").toClass(String.class);
    }

    /// <summary>
    /// Sets the License property.
    /// </summary>
    /// <value>The License.</value>
    public final void setLicense(String value) {
        setPropertyValue("dcterms:license", value);
    }

    /// <summary>
    /// Gets the Mediator property.
    /// </summary>
    /// <value>The Mediator.</value>
    public final String getMediator() {
        // Untagged term, reachable only by key.
        return getPropertyValue("dcterms:mediator").toClass(String.class);
    }

    /// <summary>
    /// Sets the Mediator property.
    /// </summary>
    /// <value>The Mediator.</value>
    public final void setMediator(String value) {
        setPropertyValue("dcterms:mediator", value);
    }

    /// <summary>
    /// Gets the Medium property.
    /// </summary>
    /// <value>The Medium.</value>
    public final String getMedium() {
        // Shares the file format tag with "dcterms:format".
        return getPropertyValue("dcterms:medium").toClass(String.class);
    }

    /// <summary>
    /// Sets the Medium property.
    /// </summary>
    /// <value>The Medium.</value>
    public final void setMedium(String value) {
        setPropertyValue("dcterms:medium", value);
    }

    /// <summary>
    /// Gets the Modified property.
    /// </summary>
    /// <value>The Modified.</value>
    public final String getModified() {
        // Mapped to the modified time tag and stored as an unparsed string.
        return getPropertyValue("dcterms:modified").toClass(String.class);
    }

    /// <summary>
    /// Sets the Modified property.
    /// </summary>
    /// <value>The Modified.</value>
    public final void setModified(String value) {
        setPropertyValue("dcterms:modified", value);
    }

    /// <summary>
    /// Gets the Provenance property.
    /// </summary>
    /// <value>The Provenance.</value>
    public final String getProvenance() {
        // Untagged term, reachable only by key.
        return getPropertyValue("dcterms:provenance").toClass(String.class);
    }

    /// <summary>
    /// Sets the Provenance property.
    /// </summary>
    /// <value>The Provenance.</value>
    public final void setProvenance(String value) {
        setPropertyValue("dcterms:provenance", value);
    }

    /// <summary>
    /// Gets the Publisher property.
    /// </summary>
    /// <value>The publisher.</value>
    public final String getPublisher() {
        // Mapped to the person publisher tag.
        return getPropertyValue("dcterms:publisher").toClass(String.class);
    }

    /// <summary>
    /// Sets the Publisher property.
    /// </summary>
    /// <value>The publisher.</value>
    public final void setPublisher(String value) {
        setPropertyValue("dcterms:publisher", value);
    }

    /// <summary>
    /// Gets the References property.
    /// </summary>
    /// <value>The references.</value>
    public final String getReferences() {
        // Untagged term, reachable only by key.
        return getPropertyValue("dcterms:references").toClass(String.class);
    }

    /// <summary>
    /// Sets the References property.
    /// </summary>
    /// <value>The references.</value>
    public final void setReferences(String value) {
        setPropertyValue("dcterms:references", value);
    }

    /// <summary>
    /// Gets the Relation property.
    /// </summary>
    /// <value>The relation.</value>
    public final String getRelation() {
        // Untagged term, reachable only by key.
        return getPropertyValue("dcterms:relation").toClass(String.class);
    }

    /// <summary>
    /// Sets the Relation property.
    /// </summary>
    /// <value>The relation.</value>
    public final void setRelation(String value) {
        setPropertyValue("dcterms:relation", value);
    }

    /// <summary>
    /// Gets the Replaces property.
    /// </summary>
    /// <value>The replaces.</value>
    public final String getReplaces() {
        // Untagged term, reachable only by key.
        return getPropertyValue("dcterms:replaces").toClass(String.class);
    }

    /// <summary>
    /// Sets the Replaces property.
    /// </summary>
    /// <value>The replaces.</value>
    public final void setReplaces(String value) {
        setPropertyValue("dcterms:replaces", value);
    }

    /// <summary>
    /// Gets the Requires property.
    /// </summary>
    /// <value>The requires.</value>
    public final String getRequires() {
        // Untagged term, reachable only by key.
        return getPropertyValue("dcterms:requires").toClass(String.class);
    }

    /// <summary>
    /// Sets the Requires property.
    /// </summary>
    /// <value>The requires.</value>
    public final void setRequires(String value) {
        setPropertyValue("dcterms:requires", value);
    }

    /// <summary>
    /// Gets the Rights property.
    /// </summary>
    /// <value>The rights.</value>
    public final String getRights() {
        return getPropertyValue("dcterms:rights").toClass(String.class);
    }

    /// <summary>
    /// Sets the Rights property.
    /// </summary>
    /// <value>The rights.</value>
    public final void setRights(String value) {
        setPropertyValue("dcterms:rights", value);
    }

    /// <summary>
    /// Gets the RightsHolder property.
    /// </summary>
    /// <value>The rightsHolder.</value>
    public final String getRightsHolder() {
        // Mapped to the legal owner tag.
        return getPropertyValue("dcterms:rightsHolder").toClass(String.class);
    }

    /// <summary>
    /// Sets the RightsHolder property.
    /// </summary>
    /// <value>The rightsHolder.</value>
    public final void setRightsHolder(String value) {
        setPropertyValue("dcterms:rightsHolder", value);
    }

    /// <summary>
    /// Gets the Source property.
    /// </summary>
    /// <value>The source.</value>
    public final String getSource() {
        // Mapped to the origin source tag.
        return getPropertyValue("dcterms:source").toClass(String.class);
    }

    /// <summary>
    /// Sets the Source property.
    /// </summary>
    /// <value>The source.</value>
    public final void setSource(String value) {
        setPropertyValue("dcterms:source", value);
    }

    /// <summary>
    /// Gets the Spatial property.
    /// </summary>
    /// <value>The spatial.</value>
    public final String getSpatial() {
        // Untagged term, reachable only by key.
        return getPropertyValue("dcterms:spatial").toClass(String.class);
    }

    /// <summary>
    /// Sets the Spatial property.
    /// </summary>
    /// <value>The spatial.</value>
    public final void setSpatial(String value) {
        setPropertyValue("dcterms:spatial", value);
    }

    /// <summary>
    /// Gets the Subject property.
    /// </summary>
    /// <value>The subject.</value>
    public final String getSubject() {
        // Shares the content subject tag with "dcterms:abstract".
        return getPropertyValue("dcterms:subject").toClass(String.class);
    }

    /// <summary>
    /// Sets the Subject property.
    /// </summary>
    /// <value>The subject.</value>
    public final void setSubject(String value) {
        setPropertyValue("dcterms:subject", value);
    }

    /// <summary>
    /// Gets the TableOfContents property.
    /// </summary>
    /// <value>The TableOfContents.</value>
    public final String getTableOfContents() {
        // Mapped to the content table-of-contents tag and held as one string.
        return getPropertyValue("dcterms:tableOfContents").toClass(String.class);
    }

    /// <summary>
    /// Sets the TableOfContents property.
    /// </summary>
    /// <value>The TableOfContents.</value>
    public final void setTableOfContents(String value) {
        setPropertyValue("dcterms:tableOfContents", value);
    }

    /// <summary>
    /// Gets the Temporal property.
    /// </summary>
    /// <value>The temporal.</value>
    public final String getTemporal() {
        // Untagged term, reachable only by key.
        return getPropertyValue("dcterms:temporal").toClass(String.class);
    }

    /// <summary>
    /// Sets the Temporal property.
    /// </summary>
    /// <value>The temporal.</value>
    public final void setTemporal(String value) {
        setPropertyValue("dcterms:temporal", value);
    }

    /// <summary>
    /// Gets the Title property.
    /// </summary>
    /// <value>The title.</value>
    public final String getTitle() {
        // Shares the content title tag with "dcterms:alternative".
        return getPropertyValue("dcterms:title").toClass(String.class);
    }

    /// <summary>
    /// Sets the Title property.
    /// </summary>
    /// <value>The title.</value>
    public final void setTitle(String value) {
        setPropertyValue("dcterms:title", value);
    }

    /// <summary>
    /// Gets the Type property.
    /// </summary>
    /// <value>The type.</value>
    public final String getType() {
        // Mapped to the content type tag.
        return getPropertyValue("dcterms:type").toClass(String.class);
    }

    /// <summary>
    /// Sets the Type property.
    /// </summary>
    /// <value>The type.</value>
    public final void setType(String value) {
        setPropertyValue("dcterms:type", value);
    }

    /// <summary>
    /// Gets the Valid property.
    /// </summary>
    /// <value>The valid.</value>
    public final String getValid() {
        // Mapped to the expired time tag, so the end of validity is what tag searches see.
        return getPropertyValue("dcterms:valid").toClass(String.class);
    }

    /// <summary>
    /// Sets the Valid property.
    /// </summary>
    /// <value>The valid.</value>
    public final void setValid(String value) {
        setPropertyValue("dcterms:valid", value);
    }

    // Registers a string descriptor for a not yet known property before setting its value.
    final void setCustomProperty(String name, String value) {
        // A descriptor is added only for a non-null value, a name that au.SF does not flag, and a
        // key not yet registered. Known keys keep their original type and access level. With a
        // null value, no descriptor is created, but the set call still runs.
        if (value != null && !com.belvovio.metadata.internal.c.a.ms.e.au.SF(name)
                && !getDescriptorMap().containsKey(name)) {
            // Custom names are always registered as Full-access strings without a tag, so tag
            // searches never find them.
            getDescriptorMap().addItem(name,
                    new PropertyDescriptor(name, MetadataPropertyType.String, PropertyAccessLevels.Full));
        }
        // Runs in every case, even when no descriptor was added above.
        setPropertyValue(name, value);
    }

    @Override
    Iterable<PropertyDescriptor> createPropertyDescriptors() {
        // Built in an anonymous subclass initializer. Only "cover-image" and "unique-identifier"
        // are Read-only; every "dcterms:" term is Full.
        return new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<PropertyDescriptor>() {
            {
                // Only the byte-array entry; every other descriptor is a string.
                add(new PropertyDescriptor("cover-image", MetadataPropertyType.ByteArray, PropertyAccessLevels.Read,
                        Tags.getContent().getThumbnail()));
                add(new PropertyDescriptor("unique-identifier", MetadataPropertyType.String, PropertyAccessLevels.Read,
                        Tags.getPropertyType().getIdentifier()));
                add(new PropertyDescriptor("dcterms:abstract", MetadataPropertyType.String, PropertyAccessLevels.Full,
                        Tags.getContent().getSubject()));
                add(new PropertyDescriptor("dcterms:accessRights", MetadataPropertyType.String,
                        PropertyAccessLevels.Full));
                add(new PropertyDescriptor("dcterms:accrualMethod", MetadataPropertyType.String,
                        PropertyAccessLevels.Full));
                add(new PropertyDescriptor("dcterms:accrualPeriodicity", MetadataPropertyType.String,
                        PropertyAccessLevels.Full));
                add(new PropertyDescriptor("dcterms:accrualPolicy", MetadataPropertyType.String,
                        PropertyAccessLevels.Full));
                add(new PropertyDescriptor("dcterms:alternative", MetadataPropertyType.String, PropertyAccessLevels.Full,
                        Tags.getContent().getTitle()));
                add(new PropertyDescriptor("dcterms:audience", MetadataPropertyType.String, PropertyAccessLevels.Full));
                add(new PropertyDescriptor("dcterms:available", MetadataPropertyType.String, PropertyAccessLevels.Full,
                        Tags.getTime().getPublished()));
                add(new PropertyDescriptor("dcterms:bibliographicCitation", MetadataPropertyType.String,
                        PropertyAccessLevels.Full));
                add(new PropertyDescriptor("dcterms:conformsTo", MetadataPropertyType.String,
                        PropertyAccessLevels.Full));
                add(new PropertyDescriptor("dcterms:contributor", MetadataPropertyType.String, PropertyAccessLevels.Full,
                        Tags.getPerson().getContributor()));
                add(new PropertyDescriptor("dcterms:coverage", MetadataPropertyType.String, PropertyAccessLevels.Full));
                add(new PropertyDescriptor("dcterms:created", MetadataPropertyType.String, PropertyAccessLevels.Full,
                        Tags.getTime().getCreated()));
                add(new PropertyDescriptor("dcterms:creator", MetadataPropertyType.String, PropertyAccessLevels.Full,
                        Tags.getPerson().getCreator()));
                add(new PropertyDescriptor("dcterms:date", MetadataPropertyType.String, PropertyAccessLevels.Full));
                add(new PropertyDescriptor("dcterms:dateAccepted", MetadataPropertyType.String,
                        PropertyAccessLevels.Full));
                add(new PropertyDescriptor("dcterms:dateCopyrighted", MetadataPropertyType.String,
                        PropertyAccessLevels.Full));
                add(new PropertyDescriptor("dcterms:dateSubmitted", MetadataPropertyType.String,
                        PropertyAccessLevels.Full));
                add(new PropertyDescriptor("dcterms:description", MetadataPropertyType.String,
                        PropertyAccessLevels.Full, Tags.getContent().getDescription()));
                add(new PropertyDescriptor("dcterms:educationLevel", MetadataPropertyType.String,
                        PropertyAccessLevels.Full));
                add(new PropertyDescriptor("dcterms:extent", MetadataPropertyType.String, PropertyAccessLevels.Full));
                add(new PropertyDescriptor("dcterms:format", MetadataPropertyType.String, PropertyAccessLevels.Full,
                        Tags.getContent().getFileFormat()));
                add(new PropertyDescriptor("dcterms:hasFormat", MetadataPropertyType.String,
                        PropertyAccessLevels.Full));
                add(new PropertyDescriptor("dcterms:hasPart", MetadataPropertyType.String, PropertyAccessLevels.Full));
                add(new PropertyDescriptor("dcterms:hasVersion", MetadataPropertyType.String,
                        PropertyAccessLevels.Full));
                // This is the second descriptor carrying the identifier tag.
                add(new PropertyDescriptor("dcterms:identifier", MetadataPropertyType.String, PropertyAccessLevels.Full,
                        Tags.getPropertyType().getIdentifier()));
                add(new PropertyDescriptor("dcterms:instructionalMethod", MetadataPropertyType.String,
                        PropertyAccessLevels.Full));
                add(new PropertyDescriptor("dcterms:isFormatOf", MetadataPropertyType.String,
                        PropertyAccessLevels.Full));
                add(new PropertyDescriptor("dcterms:isPartOf", MetadataPropertyType.String, PropertyAccessLevels.Full));
                add(new PropertyDescriptor("dcterms:isReferencedBy", MetadataPropertyType.String,
                        PropertyAccessLevels.Full));
                add(new PropertyDescriptor("dcterms:isReplacedBy", MetadataPropertyType.String,
                        PropertyAccessLevels.Full));
                add(new PropertyDescriptor("dcterms:isRequiredBy", MetadataPropertyType.String,
                        PropertyAccessLevels.Full));
                add(new PropertyDescriptor("dcterms:issued", MetadataPropertyType.String, PropertyAccessLevels.Full));
                add(new PropertyDescriptor("dcterms:isVersionOf", MetadataPropertyType.String,
                        PropertyAccessLevels.Full));
                add(new PropertyDescriptor("dcterms:language", MetadataPropertyType.String, PropertyAccessLevels.Full,
                        Tags.getContent().getLanguage()));
                add(new PropertyDescriptor("dcterms:license", MetadataPropertyType.String, PropertyAccessLevels.Full,
                        Tags.getLegal().getUsageTerms()));
                add(new PropertyDescriptor("dcterms:mediator", MetadataPropertyType.String, PropertyAccessLevels.Full));
                add(new PropertyDescriptor("dcterms:medium", MetadataPropertyType.String, PropertyAccessLevels.Full,
                        Tags.getContent().getFileFormat()));
                add(new PropertyDescriptor("dcterms:modified", MetadataPropertyType.String, PropertyAccessLevels.Full,
                        Tags.getTime().getModified()));
                add(new PropertyDescriptor("dcterms:provenance", MetadataPropertyType.String,
                        PropertyAccessLevels.Full));
                add(new PropertyDescriptor("dcterms:publisher", MetadataPropertyType.String, PropertyAccessLevels.Full,
                        Tags.getPerson().getPublisher()));
                add(new PropertyDescriptor("dcterms:references", MetadataPropertyType.String,
                        PropertyAccessLevels.Full));
                add(new PropertyDescriptor("dcterms:relation", MetadataPropertyType.String, PropertyAccessLevels.Full));
                add(new PropertyDescriptor("dcterms:replaces", MetadataPropertyType.String, PropertyAccessLevels.Full));
                add(new PropertyDescriptor("dcterms:requires", MetadataPropertyType.String, PropertyAccessLevels.Full));
                add(new PropertyDescriptor("dcterms:rights", MetadataPropertyType.String, PropertyAccessLevels.Full,
                        Tags.getLegal().getCopyright()));
                add(new PropertyDescriptor("dcterms:rightsHolder", MetadataPropertyType.String,
                        PropertyAccessLevels.Full, Tags.getLegal().getOwner()));
                add(new PropertyDescriptor("dcterms:source", MetadataPropertyType.String, PropertyAccessLevels.Full,
                        Tags.getOrigin().getSource()));
                add(new PropertyDescriptor("dcterms:spatial", MetadataPropertyType.String, PropertyAccessLevels.Full));
                add(new PropertyDescriptor("dcterms:subject", MetadataPropertyType.String, PropertyAccessLevels.Full,
                        Tags.getContent().getSubject()));
                add(new PropertyDescriptor("dcterms:tableOfContents", MetadataPropertyType.String,
                        PropertyAccessLevels.Full, Tags.getContent().getTableOfContents()));
                add(new PropertyDescriptor("dcterms:temporal", MetadataPropertyType.String, PropertyAccessLevels.Full));
                add(new PropertyDescriptor("dcterms:title", MetadataPropertyType.String, PropertyAccessLevels.Full,
                        Tags.getContent().getTitle()));
                add(new PropertyDescriptor("dcterms:type", MetadataPropertyType.String, PropertyAccessLevels.Full,
                        Tags.getContent().getType()));
                // Mapped to the expired tag, although the key is "valid".
                add(new PropertyDescriptor("dcterms:valid", MetadataPropertyType.String, PropertyAccessLevels.Full,
                        Tags.getTime().getExpired()));
            }
        };
    }

}
