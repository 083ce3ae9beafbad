/*
 * Copies one path's commands and coordinates from a FormatRun onto the path elements of a
 * PathTarget. Each command byte selects a child of the target's Aligned element by name. The
 * command's values are taken in order from the run's coordinate array, and each is turned into a
 * number by GeometryGuideResolver.resolveRef against the record and attribute tables passed in.
 * After all commands are applied, the path width and height, fill mode, stroke and closed flags
 * are set.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.markup.Aligned;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ArcTo;
import com.belvovio.metadata.internal.c.a.s.internal.markup.LineTo;
import com.belvovio.metadata.internal.c.a.s.internal.markup.MoveTo;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ParagraphGroup;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ParagraphItem;
import com.belvovio.metadata.internal.c.a.s.internal.markup.PathTarget;
import com.belvovio.metadata.internal.c.a.s.internal.markup.QuadBezierTo;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild;

class GeometryPathWriter
{
    static void applyPath(final FormatRun connectionNode, final PathTarget pathTarget, final FormatRecord[] table, final FormatAttribute[] m_table2)
    {
        final Aligned opc = pathTarget.getAligned();
        int num = 0;

        // num is the shared cursor into the coordinate array; every case must advance it by
        // exactly the values its command uses, or later commands read the wrong coordinates. For
        // commands {1, 2, 2, 2, 0}, the move and three lines consume 8 values and the 0 command
        // consumes none.
        for (final byte pc : connectionNode.getCommands())
        {
            // The byte is masked with 0xFF so the name lookup uses its unsigned value; the child
            // is fetched even for codes the switch below does not handle.
            final VmlChild element = opc.getChild(FormatRun.COMMAND_NAMES.get(pc & 0xFF));

            switch (pc)
            {
                // Commands 1 and 2 each consume one x/y pair, two values.
                case 1:
                {
                    applyPoint(((MoveTo) element.getValue()).getPoint(), connectionNode.getCoordinates()[num], connectionNode.getCoordinates()[num + 1], table, m_table2);
                    num += 2;
                    break;
                }

                case 2:
                {
                    applyPoint(((LineTo) element.getValue()).getPoint(), connectionNode.getCoordinates()[num], connectionNode.getCoordinates()[num + 1], table, m_table2);
                    num += 2;
                    break;
                }

                // Command 4 consumes two x/y pairs, four values in all.
                case 4:
                {
                    final QuadBezierTo qbt = (QuadBezierTo) element.getValue();
                    applyPoint(qbt.getFirstPoint(), connectionNode.getCoordinates()[num], connectionNode.getCoordinates()[num + 1], table, m_table2);
                    num += 2;
                    applyPoint(qbt.getSecondPoint(), connectionNode.getCoordinates()[num], connectionNode.getCoordinates()[num + 1], table, m_table2);
                    num += 2;
                    break;
                }

                // Command 5 consumes three x/y pairs, six values in all.
                case 5:
                {
                    final ParagraphGroup cbt = (ParagraphGroup) element.getValue();
                    applyPoint(cbt.getFirstItem(), connectionNode.getCoordinates()[num], connectionNode.getCoordinates()[num + 1], table, m_table2);
                    num += 2;
                    applyPoint(cbt.getSecondItem(), connectionNode.getCoordinates()[num], connectionNode.getCoordinates()[num + 1], table, m_table2);
                    num += 2;
                    applyPoint(cbt.getThirdItem(), connectionNode.getCoordinates()[num], connectionNode.getCoordinates()[num + 1], table, m_table2);
                    num += 2;
                    break;
                }

                // Command 3 consumes four single values in the order width radius, height radius,
                // start angle, swing angle, each resolved on its own rather than as a pair.
                case 3:
                {
                    final ArcTo at = (ArcTo) element.getValue();
                    at.setWidthRadius(GeometryGuideResolver.resolveRef(connectionNode.getCoordinates()[num++], table, m_table2));
                    at.setHeightRadius(GeometryGuideResolver.resolveRef(connectionNode.getCoordinates()[num++], table, m_table2));
                    at.setStartAngle(GeometryGuideResolver.resolveRef(connectionNode.getCoordinates()[num++], table, m_table2));
                    at.setSwingAngle(GeometryGuideResolver.resolveRef(connectionNode.getCoordinates()[num++], table, m_table2));
                    break;
                }
            }
        }

        // EMU to points
        opc.setWidth(connectionNode.getWidthEmu() / 12700.0);
        // Height uses the same 12700 divisor, so 914400 EMU gives 72.0 points.
        opc.setHeight(connectionNode.getHeightEmu() / 12700.0);
        opc.setFillMode(connectionNode.getFillMode());
        opc.setStroke(connectionNode.isStroke());
        opc.setClosed(connectionNode.isClosed());
    }

    /**
     * Resolves an x/y pair through the same tables and writes both values onto the given point
     * element.
     */
    private static void applyPoint(final ParagraphItem point, final long cx, final long cy, final FormatRecord[] table, final FormatAttribute[] m_table2)
    {
        point.setX(GeometryGuideResolver.resolveRef(cx, table, m_table2));
        point.setY(GeometryGuideResolver.resolveRef(cy, table, m_table2));
    }
}
