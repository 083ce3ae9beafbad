package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.document.styles.internal.StringSource;
import com.belvovio.metadata.internal.core.document.styles.internal.StringUtils;
import com.belvovio.metadata.internal.core.document.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.core.document.styles.internal.TextUtil;

final class RunStyleApplier
{
    private chartSettings owner;
    private LayoutNode3 wildcardCell;
    private ResourceTable currentRun;
    private boolean runBroken;

    RunStyleApplier(chartSettings owner)
    {
        this.owner = owner;
    }

    final void applyStyle(ParagraphNode paragraph)
    {
        applyProperties(paragraph.getProperties(), false, paragraph.getLinkedNode() != null);
    }

    final void applyStyleOf(ParagraphProps paragraphProps)
    {
        applyProperties(paragraphProps.getProperties(), true, false);
    }

    private void applyProperties(PropertySet props, boolean breakRun, boolean threadBreak)
    {
        Object value = props.get(1642);
        if (value != null)
        {
            int level = (int)value;
            if (level != 12)
            {
                LevelProperties levelProps = (LevelProperties)props.get(1641);
                if (levelProps != null)
                {
                    writeRun(levelProps, props, level);
                }
                return;
            }
            if (!breakRun && props.hasKey(1000) && !props.hasKey(1160))
            {
                ParagraphProps parent = owner.getStyles().findStyle((Integer)props.get(1000), false);
                if (parent != null && parent.getProperties().getNumberingId() != 0)
                {
                    props.setNumberingId(parent.getProperties().getNumberingId());
                }
            }
            props.set(1120, 0);
            props.set(1110, 12);
        }
        else if (!threadBreak)
        {
            runBroken = true;
        }
    }

    private void ensureWildcardCell()
    {
        if (wildcardCell != null)
        {
            return;
        }
        LayoutNode3 cell = new LayoutNode3(owner, owner.getListTable().nextDefinitionId(), 0, 0);
        owner.getListTable().addDefinition(cell);
        ColumnSet wildcard = cell.getLevels().get(0);
        wildcard.setNumberStyle(23);
        wildcard.setNumberFormat("*");
        wildcard.setStartAt(0);
        wildcardCell = cell;
    }

    private boolean needsNewRun(LevelProperties levelProps, int level)
    {
        if (runBroken || currentRun == null)
        {
            return true;
        }
        if (currentRun.getDefinition().getKind() != kindOf(level))
        {
            return true;
        }
        if (kindOf(level) != 0)
        {
            return false;
        }
        int levelToIndex = levelToIndex(level);
        int fmt = level == 11 ? 23 : levelProps.format.numberStyle&0xFF;
        ColumnSet column = level == 11 && currentRun.getLevelOverrides().size() > 0 ? currentRun.getLevelOverrides().get(0).getLevel() : currentRun.getLevels().get(levelToIndex);
        if (column.getNumberStyle() != fmt || !StringUtils2.areEqual(column.getNumberFormat(), buildText(levelProps, level)) || levelProps.startNew)
        {
            return true;
        }
        return false;
    }

    private void writeRun(LevelProperties levelProps, PropertySet props, int level)
    {
        ResourceTable run = currentRun;
        if (level == 0)
        {
            return;
        }
        if (needsNewRun(levelProps, level))
        {
            runBroken = false;
            if (level == 11)
            {
                ensureWildcardCell();
                run = new ResourceTable(wildcardCell, owner.getListTable().nextListId());
                owner.getListTable().addList(run);
                LevelOverride override = new LevelOverride(owner, 0);
                run.getLevelOverrides().add(override);
                override.formatOverridden = true;
            }
            else
            {
                run = owner.getListTable().createList(level < 10 ? 1 : 0);
            }
            currentRun = run;
        }
        applyRun(levelProps, props, level);
        props.setListId(run.getId());
        props.setListLevel(levelToIndex(level));
    }

    private void applyRun(LevelProperties levelProps, PropertySet props, int level)
    {
        LevelFormat li = levelProps.format;
        int levelIndex = levelToIndex(level);
        ColumnSet column = level == 11 ? currentRun.getLevelOverrides().get(0).getLevel() : currentRun.getLevels().get(levelIndex);
        if (!(levelProps.format.includePrevious))
        {
            column.setNumberStyle(level == 11 ? 23 : li.numberStyle&0xFF);
        }
        String decodedFont = owner.getFontTable().getFontName(levelProps.format.fontIndex);
        column.getRunProperties().set(230, FontReference.fromName(decodedFont));
        column.getRunProperties().set(240, FontReference.fromName(decodedFont));
        if (!(levelProps.format.includePrevious) || levelIndex <= 0)
        {
            column.setNumberFormat(buildText(levelProps, level));
        }
        else
        {
            ColumnSet prevColumn = currentRun.getDefinition().getLevels().get(levelIndex - 1);
            if (!StringUtils.hasChars(prevColumn.getNumberFormat()))
            {
                prevColumn.setNumberFormat(StringUtils2.format("{0}", (char)(levelIndex - 1)));
                prevColumn.setStartAt(levelProps.format.startAt);
            }
            if (column.getNumberStyle() != 255)
            {
                column.setNumberFormat(StringUtils2.format("{0}{1}", prevColumn.getNumberFormat(), buildText(levelProps, level)));
            }
        }
        column.setStartAt(li.startAt);
        column.setLinked(true);
        column.setAlignment(li.alignment);
        column.setIndent(li.indent);
        if (level == 11)
        {
            column.getParagraphProperties().set(1160, props.fetch(1160));
            props.remove(1160);
            props.remove(1170);
        }
        else
        {
            column.getParagraphProperties().set(1160, li.indent * (levelIndex + 1));
        }
        if (li.hanging)
        {
            column.getParagraphProperties().set(1170, -li.indent);
        }
    }

    private static int levelToIndex(int level)
    {
        if (level == 11 || level == 10)
        {
            return 0;
        }
        else
        {
            return level - 1;
        }
    }

    private static String buildText(LevelProperties levelProps, int level)
    {
        LevelFormat li = levelProps.format;
        if (level == 11)
        {
            char chr = TextUtil.normalizeChar((char)(levelProps.textBytes[0]&0xFF));
            return StringUtils2.format((li.numberStyle&0xFF) == 255 ? "{0}" : "{0}\u0000", chr);
        }
        if ((li.numberStyle&0xFF) == 255)
        {
            return "";
        }
        int levelIndex = levelToIndex(level);
        String prepended = StringSource.instance().decode(levelProps.textBytes, 0, li.prefixLength&0xFF);
        String appended = StringSource.instance().decode(levelProps.textBytes, li.prefixLength&0xFF, li.suffixLength&0xFF);
        if (!isNotNull(prepended) || !isNotNull(appended))
        {
            return "\u0000.";
        }
        return StringUtils2.format("{0}{1}{2}", prepended, (char)levelIndex, appended);
    }

    private static boolean isNotNull(String value)
    {
        return !"\u0000".equals(value);
    }

    private static int kindOf(int level)
    {
        return (level == 10 || level == 11) ? 0 : 1;
    }
}
