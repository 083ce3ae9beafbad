/*
 * Wraps a structure element dictionary in the tagged structure tree and links its logical type to
 * the S entry, the ID, the page reference, the parent link and the attributes. The constructor
 * writes S from the type and, when the dictionary exists, attaches an AttributeHolder to the A
 * entry. setId and removeId keep the ID entry and the first of the root element's ID trees in
 * step, and they refuse empty or duplicate identifiers. addRoleMapping records a custom name in
 * the role map against this element's standard tag and switches S to that name.
 */
package com.belvovio.metadata.internal.pdf.tagged.logicalstructure.elements;

import com.belvovio.metadata.internal.pdf.exceptions.ErrorMessages;
import com.belvovio.metadata.internal.pdf.exceptions.TaggedPdfException;
import com.belvovio.metadata.internal.pdf.internal.nametree.NameTreeSet;
import com.belvovio.metadata.internal.pdf.internal.objects.AppearanceStream;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfConverter;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfName;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfName2;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfReference;
import com.belvovio.metadata.internal.pdf.internal.helpers.CastHelper;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.pdf.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.pdf.internal.ms.System.ObjectHelper;
import com.belvovio.metadata.internal.pdf.tagged.PdfTagger;
import com.belvovio.metadata.internal.pdf.tagged.logicalstructure.AttributeHolder;
import com.belvovio.metadata.internal.pdf.tagged.logicalstructure.AttributeOwner;
import com.belvovio.metadata.internal.pdf.tagged.logicalstructure.LogicalStructureType;
import lombok.Getter;

public abstract class StructureElement extends StructureBase {
    @Getter
    private AttributeOwner owner;

    public final AttributeHolder getAttributeHolder() {
        return attributeHolder;
    }

    private final AttributeHolder attributeHolder;

    public final LogicalStructureType getType() {
        return type;
    }

    private final LogicalStructureType type;

    /**
     * After addRoleMapping this returns the custom name, while getType still returns the standard
     * type.
     */
    public final PdfName2 getStructureType() {
        return getStructureObject().getNameEntry("S");
    }

    final void setStructureType(PdfName2 impl) {
        getStructureObject().setNameEntry("S", impl);
    }

    public final String getId() {
        return getStructureObject().getStringEntry("ID"); // MUST be unique per document
    }

    /**
     * Reads the Pg entry holding this element's page reference.
     */
    final PdfReference getPage() {
        return getStructureObject().getReferenceEntry("Pg");
    }
    final void setPage(PdfReference value) {
        getStructureObject().setReferenceEntry("Pg", value);
    }

    protected StructureElement(PdfTagger tagger, LogicalStructureType type, PdfDictionary pdfDictionary) {
        this(tagger, type, pdfDictionary, null);
    }

    /**
     * Owner defaults to layout when null. S is always overwritten with the type's tag name, so a
     * role-mapped name already in the dictionary is replaced.
     */
    protected StructureElement(PdfTagger tagger, LogicalStructureType type, PdfDictionary pdfDictionary, AttributeOwner owner) {
        super(tagger, new PdfName("StructElem"), pdfDictionary);
        this.owner = (owner == null) ? AttributeOwner.layout : owner;
        this.type = type;
        setStructureType(new PdfName(this.type.getTagName()));

        // An existing A value is wrapped, otherwise a new holder is made. A is then written back
        // from the holder so the dictionary carries the holder's form. Without a dictionary
        // getAttributeHolder returns null.
        if (getStructureObject().getDictionary() != null) {
            if (getStructureObject().getDictionary().hasKey("A")) {
                attributeHolder = new AttributeHolder(getStructureObject().getDictionary().getValue("A"), this);
            } else {
                attributeHolder = new AttributeHolder(this);
            }
            getStructureObject().getDictionary().setValue("A", attributeHolder.getPdfValue());
        } else {
            attributeHolder = null;
        }
    }

    @Override
    public void setParent(StructureBase value) {
        // Sets P to the parent's object reference, or removes P when the parent is null.
        super.setParent(value);

        if (value != null) {
            getStructureObject().getDictionary().setValue("P", value.getStructureObject().getPdfReference());
        } else {
            getStructureObject().getDictionary().removeKey("P");
        }
    }

    /**
     * Uses a random GUID string, which still passes through setId's checks.
     */
    public final void assignNewId() {
        setId(ObjectHelper.newGuid().toString());
    }

    /**
     * The duplicate check is skipped when the value equals the current ID, so setting the same ID
     * again re-registers it instead of failing. For a change from "a" to "b", the tree is checked
     * for "b", then "a" is removed and "b" is added, mapped to this element's object.
     */
    public final void setId(String value) {
        if (StringUtils.isNullOrEmpty(value)) {
            throw new TaggedPdfException(ErrorMessages.emptyId);
        }

        NameTreeSet idTree = getTaggedContext().getRootElement().getIdTrees();
        if (!StringUtils.equals(getId(), value)) {
            GenericList existing = idTree.getTrees()[0].findAll(new PdfName(value));
            if (existing != null && existing.size() > 0) {
                throw new TaggedPdfException(ErrorMessages.duplicateId, value);
            }
        }

        removeId();
        idTree.getTrees()[0].add(new AppearanceStream(getDocument(), value), getStructureObject().getPdfObject());
        getStructureObject().setStringEntry("ID", value);
    }

    /**
     * Does nothing when no ID is set; otherwise it drops the ID from both the tree and the
     * dictionary.
     */
    public final void removeId() {
        String value = getId();
        if (StringUtils.isNullOrEmpty(value)) {
            return;
        }
        getTaggedContext().getRootElement().getIdTrees().getTrees()[0].remove(new PdfName(value));
        getStructureObject().getDictionary().removeKey("ID");
    }

    public final void addRoleMapping(String mapping) {
        try {
            // A standard type name may not be role-mapped; other names make the lookup fail
            LogicalStructureType type = LogicalStructureType.fromTagName(mapping);
            throw new TaggedPdfException(ErrorMessages.standardTypeRoleMapping.format(type.toString()));
        } catch (ClassCastException ex) {
            // Inside this catch, type refers to this element's field, because the local declared
            // in try is out of scope. Mapping a name again to the same tag is allowed; mapping it
            // to a different tag throws roleAlreadyMapped.
            PdfDictionary3 roleMap = getStructureObject().getTaggedDocument().getStructTreeRoot().getRoleMap();
            if (roleMap.containsKey(mapping)) {
                if (!StringUtils.equals(PdfConverter.toText(roleMap.get(mapping)), type.getTagName())) {
                    throw new TaggedPdfException(ErrorMessages.roleAlreadyMapped.format(mapping,
                            PdfConverter.toText(roleMap.get(mapping))));
                }
            }
            roleMap.set(mapping, new PdfName(type.getTagName()));
            setStructureType(new PdfName(mapping));

        }
    }

    @Override
    protected boolean acceptsChild(StructureBase value) {
        // A child element is accepted only when this element's type can contain the child's type.
        if (CastHelper.isInstance(value, StructureElement.class)) {
            return getType().canContain(CastHelper.cast(value, StructureElement.class).getType());
        }
        // Values that are not structure elements are accepted
        return true;
    }

    @Override
    public String toString() {
        // Shows the logical type, the current S name and the base description.
        return StringUtils.format(
                "[{0}, S: '{1}' | {2}]", new Object[]{getType(), getStructureType(), super.toString()});
    }
}
