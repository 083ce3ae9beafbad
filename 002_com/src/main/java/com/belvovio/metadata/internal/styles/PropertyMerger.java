/*
 * Builds the character and paragraph property sets given to imported nodes, combining each source
 * node's own formatting with a base style and then dropping values that the node's style already
 * supplies. The constructor prepares two base styles, plain and alternate, from the target default
 * style or, when there is none, from the source defaults. Bit 1 of a flag word later chooses
 * between these two bases. copyBorderProps and copyShapeProps are the entry points: they call the
 * build methods, keep a few listed attributes from the receiving node, and store the result as its
 * format or in its revision properties. The shared context decides destination-style mode, style
 * lookups and the import style id map.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.IntAliasMap;

final class PropertyMerger
{
    private ImportOptions context;

    /**
     * Attribute ids kept from the receiving paragraph's format when a newly built paragraph
     * property set replaces it.
     */
    private static int[] shapeAttrIds = new int[]
            {
                    1580,
                    1610,
                    1620,
                    1630,
                    1640
            };

    /**
     * Attribute ids kept from the receiving node's format or mark format when newly built
     * character property sets replace them.
     */
    private static int[] cellAttrIds = new int[]
            {
                    12,
                    14,
                    13,
                    15,
                    10010
            };

    /**
     * Used by removeDefaults to decide which keys must stay; it is the target default style when
     * one exists, otherwise the source one, and it may be null.
     */
    private ParagraphProps defaultStyle;
    private ParagraphProps plainStyle;
    private ParagraphProps alternateStyle;

    PropertyMerger(ImportOptions context)
    {
        plainStyle = ParagraphProps.createStyle(1);
        alternateStyle = ParagraphProps.createStyle(1);

        this.context = context;

        final ParagraphProps odfDefaultStyle = context.getTargetStyles().findByIdentifier(0, false);
        if (odfDefaultStyle != null)
        {
            // Destination-style mode uses 8 and the other mode 40; the alternate character base
            // adds bit 1, giving 9 or 41, and the alternate paragraph base uses 17 where the plain
            // base uses 16.
            final int altVis = (context.getFormatMode().isUseDestinationStyles())
                    ? 8
                    : 40;

            plainStyle.setCharacterProperties(odfDefaultStyle.buildCharacterProperties(altVis));
            plainStyle.setParagraphProperties(odfDefaultStyle.buildParagraphProperties(16));

            alternateStyle.setCharacterProperties(odfDefaultStyle.buildCharacterProperties(altVis | 1));
            alternateStyle.setParagraphProperties(odfDefaultStyle.buildParagraphProperties(17));

            defaultStyle = odfDefaultStyle;
        }
        else
        {
            // Without a target default style, the source defaults are merged instead: run defaults
            // go into both bases, paragraph defaults only into the alternate base, and then the
            // source default style is merged on top.
            context.getSourceStyles().getDefaultRunProperties().mergeInto(plainStyle.getCharacterProperties(), true);

            context.getSourceStyles().getDefaultRunProperties().mergeInto(alternateStyle.getCharacterProperties(), context.getFormatMode().isUseDestinationStyles() == false);

            context.getSourceStyles().getDefaultParagraphProperties().mergeInto(alternateStyle.getParagraphProperties(), false);

            final ParagraphProps odfHiddenDefaultStyle = context.getSourceStyles().findByIdentifier(0, false);
            if (odfHiddenDefaultStyle != null)
            {
                odfHiddenDefaultStyle.getCharacterProperties().mergeInto(plainStyle.getCharacterProperties(), false);
                odfHiddenDefaultStyle.getCharacterProperties().mergeInto(alternateStyle.getCharacterProperties(), false);
                odfHiddenDefaultStyle.getParagraphProperties().mergeInto(alternateStyle.getParagraphProperties(), false);
            }

            defaultStyle = odfHiddenDefaultStyle;
        }
    }

    final void copyBorderProps(Shape2 shape, Shape2 paragraph)
    {
        AttributeSource targetAttrStorage;

        // Builds a fresh character set from shape, keeps the cellAttrIds values already on
        // paragraph, and installs the set as paragraph's format.
        final AttributeSink cellProps = buildCellProps(shape, false);

        if (paragraph.getFormat().hasAttributes())
        {
            paragraph.getFormat().copyAttributesTo(cellProps, cellAttrIds);
        }

        paragraph.setFormat(cellProps);

        // The revision step must follow setFormat: the revision properties are cleared, refilled
        // from the alternate build and then merged with the newly installed format.
        if (shape.getFormat().hasRevision())
        {
            targetAttrStorage = paragraph.getFormat().getRevision().getProperties();
            targetAttrStorage.clear();
            buildCellProps(shape, true).copyTo(targetAttrStorage);
            targetAttrStorage.mergeFrom(paragraph.getFormat());
        }
    }

    final void copyShapeProps(Paragraph shape, Paragraph paragraph)
    {
        AttributeSource targetAttrStorage;

        // With a revision on shape, only paragraph's revision properties are rebuilt and relinked,
        // after a non-zero page count is replaced by the index of the resolved target style;
        // without a revision, a fresh set that keeps the shapeAttrIds values replaces the format.
        if (shape.getFormat().hasRevision())
        {
            if (shape.getFormat().getPageCount() != 0)
                paragraph.getFormat().setPageCount(resolveStyle(shape.getStyle(0)).getStyleIndex());

            targetAttrStorage = paragraph.getFormat().getRevision().getProperties();
            targetAttrStorage.clear();
            buildShapeProps(shape, true).copyTo(targetAttrStorage);
            RevisionLinker.linkRevision(paragraph);
        }
        else
        {
            final PropertySet shapeProps = buildShapeProps(shape, false);

            if (paragraph.getFormat().hasAttributes())
            {
                paragraph.getFormat().copyAttributesTo(shapeProps, shapeAttrIds);
            }

            paragraph.setFormat(shapeProps);
        }

        // The mark format is handled separately in the same pattern, using buildLineProps and the
        // cellAttrIds list.
        if (shape.getMarkFormat().hasRevision())
        {
            targetAttrStorage = paragraph.getMarkFormat().getRevision().getProperties();
            targetAttrStorage.clear();
            buildLineProps(shape, true).copyTo(targetAttrStorage);
            targetAttrStorage.mergeFrom(paragraph.getMarkFormat());
        }
        else
        {
            final AttributeSink lineProps = buildLineProps(shape, false);
            if (paragraph.getMarkFormat().hasAttributes())
            {
                paragraph.getMarkFormat().copyAttributesTo(lineProps, cellAttrIds);
            }

            paragraph.setMarkFormat(lineProps);
        }
    }

    private AttributeSink buildCellProps(Shape2 shape, boolean useAlternateStyle)
    {
        // The flag word starts at 512 in destination-style mode or 544 otherwise, adds 8 when
        // shape has no revision or the alternate build is requested, then 1 for an in-scope parent
        // paragraph or 256 otherwise, and 0x40 when the paragraph's own parent is not in scope;
        // for example, destination mode, no revision and both in scope give 512|8|1 = 521, while
        // the other mode with a revision, a plain build and nothing in scope gives 544|256|64 =
        // 864.
        final int flags = (context.getFormatMode().isUseDestinationStyles()
                ? 512
                : 544)
                | ((shape.getFormat().hasRevision() == false || useAlternateStyle)
                ? 8
                : 0);

        final Paragraph parentPage = shape.getParagraph();
        boolean hasStyle = parentPage != null && BorderSprmWriter.isInScope(parentPage, context.getSourceDocument());

        int attrFlags = flags | (hasStyle
                ? 1
                : 256);

        // hasStyle already guarantees that parentPage is not null here.
        boolean hasBaseStyle = hasStyle
                && parentPage.getParentNode() != null
                && BorderSprmWriter.isInScope(parentPage.getParentNode(), context.getSourceDocument());

        if (hasBaseStyle == false)
        {
            attrFlags |= 0x40;
        }

        final AttributeSink shapeProps = shape.collectFormat(attrFlags);

        context.prepareRunProperties(shapeProps);
        // Bit 1 is set only when the parent paragraph is in scope, so only then is the alternate
        // base chosen.
        AttributeSink baseProps = selectCellBase(attrFlags);

        if (context.getFormatMode().isUseDestinationStyles())
        {
            // A null parentPage skips the target style lookup; otherwise a known style id switches
            // the base to the target style found through getStyleIdOf.
            if (parentPage != null && isKnownStyleId((Integer) parentPage.getInheritedAttribute(1000, 1)))
            {
                final int styleId = getStyleIdOf(shape.getParagraph());
                final ParagraphProps odfStyle = context.getTargetStyles().findById(styleId, false);
                if (odfStyle != null)
                    baseProps = odfStyle.buildCharacterProperties(attrFlags);
            }

            // In destination-style mode each key the base defines is set to its attribute default
            // rather than to the base value; the other mode merges the base values in.
            for (int id : baseProps.getKeys())
            {
                shapeProps.set(id, AttributeSink.getDefaultValue(id));
            }
        }
        else
        {
            shapeProps.mergeFrom(baseProps);
        }

        shapeProps.remove(50);

        AttributeSink targetAttrStorage = useAlternateStyle
                ? (AttributeSink) shape.getFormat().getRevision().getProperties()
                : (AttributeSink) shape.getFormat();

        // Preserved keys are copied from the source format, or from its revision for the alternate
        // build, after the base step so that step cannot overwrite them.
        targetAttrStorage.copyAttributesTo(shapeProps, AttributeSink.PRESERVED_KEYS);

        if (hasBaseStyle)
        {
            // Defaults are stripped only when the paragraph's parent is in scope, using the source
            // style imported into the target styles.
            removeDefaults(shapeProps, findSourceStyle(parentPage), useAlternateStyle);
        }

        return shapeProps;
    }

    private PropertySet buildShapeProps(Paragraph shape, boolean useAlternateStyle)
    {
        // Bit 4 marks an in-scope parent, bit 1 is always set, so selectShapeBase always returns
        // the alternate paragraph base here, and 0x10 is added with no revision or for the
        // alternate build; an in-scope parent with no revision gives 4|1|0x10 = 21.
        int flags = shape.getParentNode() != null && BorderSprmWriter.isInScope(shape.getParentNode(), context.getSourceDocument())
                ? 4
                : 0;

        flags |= 1;

        flags |= (shape.getFormat().hasRevision() == false || useAlternateStyle)
                ? 0x10
                : 0;

        final PropertySet stylePropset = shape.collectFormat(flags);

        PropertySet basePropset = selectShapeBase(flags);
        if (context.getFormatMode().isUseDestinationStyles())
        {
            // The page count is treated as a style id; when it is known, it is replaced by the
            // mapped target id and that target style becomes the base.
            if (isKnownStyleId(shape.getFormat().getPageCount()))
            {
                stylePropset.setPageCount(getStyleIdOf(shape));
                final ParagraphProps odfStyle = context.getTargetStyles().findById(stylePropset.getPageCount(), false);
                if (odfStyle != null)
                    basePropset = odfStyle.buildParagraphProperties(flags);
            }

            for (int id : basePropset.getKeys())
            {
                stylePropset.set(id, PropertySet.getDefaultValue(id));
            }

            // Rechecks the source format's page count, not the updated one on stylePropset, so
            // this branch agrees with the earlier check.
            if (isKnownStyleId(shape.getFormat().getPageCount()) == false)
            {
                stylePropset.remove(1000);
            }
            else if (StyleIdUtils.isBuiltIn(stylePropset.getPageCount()))
            {
                stylePropset.remove(1280);
            }
        }
        else
        {
            stylePropset.mergeFrom(basePropset);
            stylePropset.remove(1000);
        }

        if (shape.getContainer() instanceof ClippableShape)
        {
            stylePropset.removeFrameAttributes();
        }

        final PropertySet targetAttrStorage = useAlternateStyle
                ? (PropertySet) shape.getFormat().getRevision().getProperties()
                : shape.getFormat();

        targetAttrStorage.copyAttributesTo(stylePropset, shapeAttrIds);

        // A deep clone is passed together with the set itself, so normalize has an unchanged copy
        // of the values while it edits stylePropset.
        PropertyNormalizer.normalize((PropertySet) stylePropset.deepClone(), stylePropset, context);

        // Bit 4 is set exactly when the parent is in scope, matching the hasStyle checks in the
        // other builders.
        if ((flags & 4) != 0)
        {
            removeDefaults(stylePropset, findSourceStyle(shape), useAlternateStyle);
        }

        return stylePropset;
    }

    private AttributeSink buildLineProps(Paragraph shape, boolean useAlternateStyle)
    {
        // The start value 513 or 545 already holds bit 1, so selectCellBase always returns the
        // alternate character base here; 0x40 is added for an out-of-scope parent and 8 with no
        // mark revision or for the alternate build, so destination mode, in scope and no revision
        // give 513|8 = 521.
        int flags = context.getFormatMode().isUseDestinationStyles()
                ? 513
                : 545;

        final boolean hasStyle = shape.getParentNode() != null && BorderSprmWriter.isInScope(shape.getParentNode(), context.getSourceDocument());
        flags |= hasStyle
                ? 0
                : 0x40;

        flags |= (shape.getMarkFormat().hasRevision() == false || useAlternateStyle)
                ? 8
                : 0;

        final AttributeSink propset = shape.collectMarkFormat(flags);

        if (context.isFontSettingsApplied())
        {
            // Font settings are applied before the base step, so in destination-style mode keys
            // the base defines are still reset afterwards.
            DocumentFormat.applyFontSettings(context.getTargetDocument().getFontSettings(), propset);
        }

        AttributeSink baseProps = selectCellBase(flags);

        if (context.getFormatMode().isUseDestinationStyles())
        {
            // Unlike buildCellProps, the inherited style id is looked up in the target styles
            // directly, without the mapping in getStyleIdOf.
            final int styleId = (Integer) shape.getInheritedAttribute(1000, 1);

            if (isKnownStyleId(styleId))
            {
                ParagraphProps odfStyle = context.getTargetStyles().findById(styleId, false);
                if (odfStyle != null)
                {
                    baseProps = odfStyle.buildCharacterProperties(flags);
                }
            }

            for (final int id : baseProps.getKeys())
            {
                propset.set(id, AttributeSink.getDefaultValue(id));
            }
        }
        else
        {
            propset.mergeFrom(baseProps);
        }

        propset.remove(50);

        final AttributeSink targetAttrStorage = useAlternateStyle
                ? (AttributeSink) shape.getMarkFormat().getRevision().getProperties()
                : (AttributeSink) shape.getMarkFormat();

        targetAttrStorage.copyAttributesTo(propset, AttributeSink.PRESERVED_KEYS);

        if (hasStyle)
        {
            removeDefaults(propset, findSourceStyle(shape), useAlternateStyle);
        }

        return propset;
    }

    private ParagraphProps resolveStyle(ParagraphProps odfStyle)
    {
        // A target style with the same name wins; otherwise an assigned style reuses an equal
        // existing target style or clones the built-in default whose identifier is its outline
        // level, and an unassigned style is imported from the source document.
        ParagraphProps newStyle = context.getTargetStyles().findByName(odfStyle.getName(), false);
        if (newStyle != null)
            return newStyle;

        if (odfStyle.isAssigned())
        {
            final StyleCollection styles = context.getTargetStyles();

            newStyle = styles.findExisting(odfStyle);
            if (newStyle == null)
            {
                final int styleIndex = odfStyle.getOutlineLevel();
                newStyle = styles.cloneStyle(styles.getDefaultStyles().findByIdentifier(styleIndex, false));
            }
        }
        else
        {
            newStyle = context.getTargetStyles().importFromDocument(odfStyle);
        }
        return newStyle;
    }

    private ParagraphProps findSourceStyle(Paragraph shape)
    {
        // A paragraph without a style returns null, which makes removeDefaults do nothing;
        // otherwise the style is first imported into the target styles.
        final ParagraphProps docStyle = BorderSprmWriter.getStyleOf(shape);
        if (docStyle == null)
            return null;

        return context.getTargetStyles().importStyle(context, docStyle);
    }

    private void removeDefaults(PropertyBag2 propset, ParagraphProps docStyle, boolean useAlternateStyle)
    {
        // Removes each value that the paragraph's style holds with the same value, unless the
        // default style also defines that key; the kind of properties compared follows propset's
        // type, with AttributeSink meaning character properties.
        if (docStyle == null)
            return;

        final boolean isBorrowed = BorderSprmWriter.isBorrowed(context.getImportedStyles(), (ListStyle) docStyle);

        AttributeSource props;

        final boolean charProps = propset instanceof AttributeSink;
        props = charProps
                ? docStyle.getCharacterProperties()
                : docStyle.getParagraphProperties();

        if (useAlternateStyle && props.hasRevision())
            props = props.getRevision().getProperties();

        PropertyBag2 odfProps = null;
        if (this.defaultStyle != null)
        {
            odfProps = charProps
                    ? this.defaultStyle.getCharacterProperties()
                    : this.defaultStyle.getParagraphProperties();
        }

        // Walks backwards so that removeAt(i) only shifts entries already visited.
        for (int i = propset.getCount() - 1; i >= 0; i--)
        {
            final int attrId = propset.getKey(i);
            final Object value = props.get(attrId);
            if (value == null)
                continue;

            final Object odfValue = odfProps != null
                    ? odfProps.get(attrId)
                    : null;

            // For a borrowed style whose default style holds 24 for attribute 190, the key is not
            // protected, so an equal style value is removed; for a non-borrowed style the same key
            // is kept.
            if (odfValue != null
                    && !(isBorrowed && isDefaultValue(attrId, odfValue)))
                continue;

            // If value explicitly equals to document default, remove it.
            if (value.equals(propset.get(attrId)))
                propset.removeAt(i);
        }
    }

    /// <summary>
    /// Tells whether a default style value counts as unset for a borrowed style.
    /// </summary>
    private static boolean isDefaultValue(int attrId, Object odfValue)
    {
        switch (attrId)
        {
            case 190:
            case 350:
                return ((int) odfValue == 24);

            case 1020:
                return ((int) odfValue == 0);

            default:
                return false;
        }
    }

    private AttributeSink selectCellBase(int visualFormatting)
    {
        // Bit 1 selects the alternate base style.
        if ((visualFormatting & 1) != 0)
            return this.alternateStyle.getCharacterProperties();
        else
            return this.plainStyle.getCharacterProperties();
    }

    private PropertySet selectShapeBase(int visualFormatting)
    {
        // Bit 1 selects the alternate base style.
        if ((visualFormatting & 1) != 0)
            return this.alternateStyle.getParagraphProperties();
        else
            return this.plainStyle.getParagraphProperties();
    }

    private boolean isKnownStyleId(int id)
    {
        // Built-in ids are known; any other id is known only when it equals the style index of the
        // source style with identifier 179, and only if that style exists.
        if (StyleIdUtils.isBuiltIn(id))
            return true;
        final ParagraphProps odfStyle = context.getSourceStyles().findByIdentifier(179, false);
        return odfStyle != null && odfStyle.getStyleIndex() == id;
    }

    private int getStyleIdOf(Paragraph shape)
    {
        // Tries the import style map on the page count first; an unset result falls back to the
        // index of an existing target style matching the paragraph's first style, and to 0 when
        // none matches.
        int styleId = context.getStyleIdMap().lookup(shape.getFormat().getPageCount());

        if (IntAliasMap.isUnset(styleId) == false)
            return styleId;

        final StyleCollection styles = context.getTargetStyles();
        final ParagraphProps odfStyle = styles.findExisting(shape.getStyle(0));
        if (odfStyle != null)
            return odfStyle.getStyleIndex();

        return 0;
    }
}
