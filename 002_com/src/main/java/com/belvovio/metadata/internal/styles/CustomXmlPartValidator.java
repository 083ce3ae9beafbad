/*
 * Validates the ids of a document's custom XML parts while saving. When the owner's document part
 * is ArchiveSaveOptions, parts with invalid content are first removed, each with a warning. Then,
 * if validation is enabled, every part with a non-empty id that fails the GUID pattern either gets
 * only a warning or is given a newly generated upper-case id. The old-to-new ids are kept in
 * seenIds, which fixId later reads to rewrite relationship identifiers, so validate must run
 * before fixId.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.AnnotationSet;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.styles.internal.CssPattern;
import com.belvovio.metadata.internal.styles.internal.FlagChecker;
import com.belvovio.metadata.internal.styles.internal.StringUtils;
import com.belvovio.metadata.internal.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;

import java.util.ArrayList;

final class CustomXmlPartValidator
{
    private WriterContext2 owner;
    /**
     * Maps each replaced original id to its new id; it is cleared at the start of each validation
     * pass.
     */
    private AnnotationSet<String> seenIds = new AnnotationSet<String>();
    /**
     * Accepts eight, three groups of four and then twelve hex digits, with optional hyphens
     * between groups and an optional opening and closing brace or parenthesis.
     */
    private static CssPattern guidPattern = new CssPattern("^[{|(]?[0-9A-F]{8}[-]?([0-9A-F]{4}[-]?){3}[0-9A-F]{12}[)|}]?$",
        66);

    CustomXmlPartValidator(WriterContext2 owner)
    {
        this.owner = owner;
    }

    /**
     * Invalid parts are removed even when validation is disabled; only the id checks depend on the
     * validation flag.
     */
    final void validate(DocumentContext document) throws Exception
    {
        if (this.owner.docPart instanceof ArchiveSaveOptions)
            this.removeInvalid(document);

        if (!this.owner.isValidationEnabled())
            return;

        this.seenIds.clear();
        ArrayList<CustomXmlPart> parts = CustomXmlPartValidator.collectValidParts(document);
        for (CustomXmlPart part : parts)
        {
            // When countTargetParts returns zero the non-GUID id is kept and only reported;
            // otherwise the id is replaced.
            if (this.countTargetParts() == 0)
            {
                this.addIssue(268435456, 17,
                    StringUtils2.format("The Id property of a custom XML part has a non-GUID value: '{0}'. The latest versions of Microsoft Word may fail on opening this document.",
                        part.getId()));
                continue;
            }
            String originalId = part.getId();
            part.setId(FlagChecker.getInstance().generate("B").toUpperCase());
            // Recording the mapping lets fixId redirect relationships that still use the old id.
            this.seenIds.put(originalId, part.getId());
            this.addIssue(65536, 17, StringUtils2.format("The Id property of a custom XML part has been changed from '{0}' to '{1}' to comply with OOXML specification requirements.",
                originalId, part.getId()));
        }
    }

    /**
     * A relationship with no target has its identifier swapped for the replacement id when seenIds
     * holds one; a targeted relationship on a linked part instead gets its target from the part's
     * store by key and is registered with the collector.
     */
    final void fixId(SectionList part, ReferenceCollector relationships) throws Exception
    {
        if (!this.owner.isValidationEnabled())
            return;

        PartReference rel = part.getRef();
        if (rel.isEmpty())
            return;

        if (rel.getTarget() == null)
        {
            if (this.seenIds.containsKey(rel.getIdentifier()))
                rel.setIdentifier(this.seenIds.get(rel.getIdentifier()));
        }
        else if (part.isLinked())
        {
            rel.setTarget(part.getStore().lookup(part.getKey()));
            relationships.addReference(rel.getIdentifier());
        }
    }

    private void removeInvalid(DocumentContext document) throws Exception
    {
        // Walking from the last index down means removing a part does not shift the indices still
        // to be visited.
        for (int index = document.getCustomXmlParts().getCount() - 1; index >= 0; --index)
        {
            CustomXmlPart part = document.getCustomXmlParts().getPartAt(index);
            if (!part.isValid())
            {
                document.getCustomXmlParts().removeAt(index);
                this.addIssue(255, 17, StringUtils2.format("Custom XML part with id={0} has invalid content and was removed.",
                    part.getId()));
            }
        }
    }

    // Collects the parts whose id is set but does not match the GUID pattern.
    private static ArrayList<CustomXmlPart> collectValidParts(DocumentContext document)
    {
        ArrayList<CustomXmlPart> ids = new ArrayList<CustomXmlPart>();
        for (CustomXmlPart part : document.getCustomXmlParts())
        {
            // Parts with no id text are skipped, so they are neither reported nor given a new id.
            if (!StringUtils.hasText(part.getId()))
                continue;
            String id = part.getId();
            if (!CustomXmlPartValidator.guidPattern.matches(id))
                CollectionUtil.addAndGetIndex(ids, part);
        }
        return ids;
    }

    /**
     * Warnings are only delivered when the host has a listener; otherwise they are dropped.
     */
    private void addIssue(int severity, int code, String message)
    {
        if (this.owner.host.getWarningListener() != null)
            this.owner.host.getWarningListener().onWarning(new WarningEvent(severity, 17, message));
    }

    private int countTargetParts()
    {
        return ContextInfo.countOf(this.owner.host.getParts(), TypeCaster.cast(this.owner.docPart,
            ArchiveSaveOptions.class));
    }
}
