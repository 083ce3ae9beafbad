/*
 * Maps OfficeArt shape property names to numeric ids by registering one SimpleEnum for this class,
 * with Integer as its value type, from a static initializer that runs once when the class is first
 * initialized. Names sharing a prefix form a group, and each group sits in its own block of 64
 * ids, from a multiple of 64 up to that multiple plus 63. Where a group has a Flags or
 * BooleanProperties entry, it takes the block's last slot, the id whose remainder mod 64 is 63.
 * The list runs group by group, not in numeric order. The private constructor means the class is
 * only ever used as the key the table is registered under, never instantiated.
 */
package com.belvovio.metadata.internal.c.a.s.internal.officeart;

// Registers the OfficeArt shape property names with their numeric property ids.
public final class OfficeArtPropertyIds extends com.belvovio.metadata.internal.ported.office.drawing.ms.System.Enum {
   static {
      // The constants are added inside the instance initializer of an anonymous SimpleEnum
      // subclass. By Java's construction rules, every addConstant call has therefore run before
      // the finished object is handed to register. The class literal passed to the constructor
      // ties the table to OfficeArtPropertyIds, and every value below lies between 0 and 1989,
      // inside the range of the Integer value type.
      com.belvovio.metadata.internal.ported.office.drawing.ms.System.Enum.register(
              new com.belvovio.metadata.internal.ported.office.drawing.ms.System.Enum.SimpleEnum(OfficeArtPropertyIds.class, Integer.class) {
                 {
                    // The Shape group owns the block 768 to 831 (12 times 64 up to that plus 63).
                    // ShapeHspMaster is slot 1 of that block, since 769 minus 768 is 1. Ids 768,
                    // 770 and 776 inside the block get no name here.
                    addConstant("ShapeHspMaster", 769L);
                    addConstant("ShapeCxstyle", 771L);
                    addConstant("ShapeBwMode", 772L);
                    addConstant("ShapeBwModePureBw", 773L);
                    addConstant("ShapeBwModeBw", 774L);
                    addConstant("ShapeIdDiscussAnchor", 775L);
                    addConstant("ShapeDgmLayout", 777L);
                    addConstant("ShapeDgmNodeKind", 778L);
                    addConstant("ShapeDgmLayoutMru", 779L);
                    addConstant("ShapeEquationXml", 780L);
                    // ShapeFlags takes the block's last slot: 768 plus 63 is 831. The same
                    // last-slot rule places every other Flags or BooleanProperties entry in this
                    // list.
                    addConstant("ShapeFlags", 831L);
                    // The Callout block is 832 to 895. Its six ids 832 to 837 run without gaps,
                    // and CalloutCalloutBooleanProperties sits at 832 plus 63, which is 895. Names
                    // containing Unused or Reserved are still registered, so each listed slot maps
                    // to a name.
                    addConstant("CalloutUnused832", 832L);
                    addConstant("CalloutDxyCalloutGap", 833L);
                    addConstant("CalloutSpcoa", 834L);
                    addConstant("CalloutSpcod", 835L);
                    addConstant("CalloutDxyCalloutDropSpecified", 836L);
                    addConstant("CalloutDxyCalloutLengthSpecified", 837L);
                    addConstant("CalloutCalloutBooleanProperties", 895L);
                    // The GroupShape block is 896 to 959. Ids 905, 907, 908, 921, 929 to 932 and
                    // 934 to 936 fall inside it but are not registered, so the numbering here is
                    // not contiguous.
                    addConstant("GroupShapeWzName", 896L);
                    addConstant("GroupShapeWzDescription", 897L);
                    addConstant("GroupShapePihlShape", 898L);
                    addConstant("GroupShapePWrapPolygonVertices", 899L);
                    addConstant("GroupShapeDxWrapDistLeft", 900L);
                    addConstant("GroupShapeDyWrapDistTop", 901L);
                    addConstant("GroupShapeDxWrapDistRight", 902L);
                    addConstant("GroupShapeDyWrapDistBottom", 903L);
                    addConstant("GroupShapeLidRegroup", 904L);
                    addConstant("GroupShapeUnused906", 906L);
                    addConstant("GroupShapeWzTooltip", 909L);
                    addConstant("GroupShapeWzScript", 910L);
                    addConstant("GroupShapePosh", 911L);
                    addConstant("GroupShapePosrelh", 912L);
                    addConstant("GroupShapePosv", 913L);
                    addConstant("GroupShapePosrelv", 914L);
                    addConstant("GroupShapePctHr", 915L);
                    addConstant("GroupShapeAlignHr", 916L);
                    addConstant("GroupShapeDxHeightHr", 917L);
                    addConstant("GroupShapeDxWidthHr", 918L);
                    addConstant("GroupShapeWzScriptExtAttr", 919L);
                    addConstant("GroupShapeScriptLang", 920L);
                    addConstant("GroupShapeWzScriptLangAttr", 922L);
                    addConstant("GroupShapeBorderTopColor", 923L);
                    addConstant("GroupShapeBorderLeftColor", 924L);
                    addConstant("GroupShapeBorderBottomColor", 925L);
                    addConstant("GroupShapeBorderRightColor", 926L);
                    addConstant("GroupShapeTableProperties", 927L);
                    addConstant("GroupShapeTableRowProperties", 928L);
                    addConstant("GroupShapeWzWebBot", 933L);
                    addConstant("GroupShapeMetroBlob", 937L);
                    addConstant("GroupShapeDhgt", 938L);
                    // GroupShapeFlags is 896 plus 63, the last slot of the GroupShape block.
                    addConstant("GroupShapeFlags", 959L);
                    // GroupShape2 starts a separate block at 1984, which is 31 times 64, far from
                    // the GroupShape block at 896. It has six contiguous ids, 1984 to 1989, and no
                    // entry at 2047, so it has no flags slot. 1989 is the largest value in this
                    // table.
                    addConstant("GroupShape2PctHoriz", 1984L);
                    addConstant("GroupShape2PctVert", 1985L);
                    addConstant("GroupShape2PctHorizPos", 1986L);
                    addConstant("GroupShape2PctVertPos", 1987L);
                    addConstant("GroupShape2Sizerelh", 1988L);
                    addConstant("GroupShape2Sizerelv", 1989L);
                    // The Geometry block is 320 to 383, where 320 is 5 times 64. The adjust
                    // entries step by one: AdjustNValue is 326 plus N for N from 2 to 8, for
                    // example Adjust5Value is 331. Ids 335 and 336, between Adjust8Value and
                    // PConnectionSites, are left unregistered.
                    addConstant("GeometryGeoLeft", 320L);
                    addConstant("GeometryGeoTop", 321L);
                    addConstant("GeometryGeoRight", 322L);
                    addConstant("GeometryGeoBottom", 323L);
                    addConstant("GeometryShapePath", 324L);
                    addConstant("GeometryPVertices", 325L);
                    addConstant("GeometryPSegmentInfo", 326L);
                    addConstant("GeometryAdjustValue", 327L);
                    addConstant("GeometryAdjust2Value", 328L);
                    addConstant("GeometryAdjust3Value", 329L);
                    addConstant("GeometryAdjust4Value", 330L);
                    addConstant("GeometryAdjust5Value", 331L);
                    addConstant("GeometryAdjust6Value", 332L);
                    addConstant("GeometryAdjust7Value", 333L);
                    addConstant("GeometryAdjust8Value", 334L);
                    addConstant("GeometryPConnectionSites", 337L);
                    addConstant("GeometryPConnectionSitesDir", 338L);
                    addConstant("GeometryXLimo", 339L);
                    addConstant("GeometryYLimo", 340L);
                    addConstant("GeometryPAdjustHandles", 341L);
                    addConstant("GeometryPGuides", 342L);
                    addConstant("GeometryPInscribe", 343L);
                    addConstant("GeometryCxk", 344L);
                    // GeometryFlags is 320 plus 63, which is 383.
                    addConstant("GeometryFlags", 383L);
                    // The FillStyle block is 384 to 447, which is 6 times 64 up to that plus 63.
                    // Ids 384 to 412 are contiguous. Inside the block, 413 and 421 are not
                    // registered.
                    addConstant("FillStyleFillType", 384L);
                    addConstant("FillStyleFillColor", 385L);
                    addConstant("FillStyleFillOpacity", 386L);
                    addConstant("FillStyleFillBackColor", 387L);
                    addConstant("FillStyleFillBackOpacity", 388L);
                    addConstant("FillStyleFillCrMod", 389L);
                    addConstant("FillStyleFillBlip", 390L);
                    addConstant("FillStyleFillBlipName", 391L);
                    addConstant("FillStyleFillBlipFlags", 392L);
                    addConstant("FillStyleFillWidth", 393L);
                    addConstant("FillStyleFillHeight", 394L);
                    addConstant("FillStyleFillAngle", 395L);
                    addConstant("FillStyleFillFocus", 396L);
                    addConstant("FillStyleFillToLeft", 397L);
                    addConstant("FillStyleFillToTop", 398L);
                    addConstant("FillStyleFillToRight", 399L);
                    addConstant("FillStyleFillToBottom", 400L);
                    addConstant("FillStyleFillRectLeft", 401L);
                    addConstant("FillStyleFillRectTop", 402L);
                    addConstant("FillStyleFillRectRight", 403L);
                    addConstant("FillStyleFillRectBottom", 404L);
                    addConstant("FillStyleFillDztype", 405L);
                    addConstant("FillStyleFillShadePreset", 406L);
                    addConstant("FillStyleFillShadeColors", 407L);
                    addConstant("FillStyleFillOriginX", 408L);
                    addConstant("FillStyleFillOriginY", 409L);
                    addConstant("FillStyleFillShapeOriginX", 410L);
                    addConstant("FillStyleFillShapeOriginY", 411L);
                    addConstant("FillStyleFillShadeType", 412L);
                    // Each Ext entry is followed by a Reserved slot, so ColorExt 414 and
                    // ColorExtMod 416 are two apart, and BackColorExt 418 and BackColorExtMod 420
                    // are two apart. The line style groups, shadow, Object3D and Blip entries
                    // repeat this Ext, Reserved, ExtMod spacing.
                    addConstant("FillStyleFillColorExt", 414L);
                    addConstant("FillStyleReserved415", 415L);
                    addConstant("FillStyleFillColorExtMod", 416L);
                    addConstant("FillStyleReserved417", 417L);
                    addConstant("FillStyleFillBackColorExt", 418L);
                    addConstant("FillStyleReserved419", 419L);
                    addConstant("FillStyleFillBackColorExtMod", 420L);
                    addConstant("FillStyleReserved422", 422L);
                    addConstant("FillStyleReserved423", 423L);
                    // FillStyleFlags closes the FillStyle block at 384 plus 63.
                    addConstant("FillStyleFlags", 447L);
                    // The LineStyle block is 448 to 511, which is 7 times 64 up to that plus 63.
                    // The Left, Top, Right and Bottom line style groups further down copy its
                    // layout slot for slot, so a change to an offset here has to be matched in all
                    // four.
                    addConstant("LineStyleLineColor", 448L);
                    addConstant("LineStyleLineOpacity", 449L);
                    addConstant("LineStyleLineBackColor", 450L);
                    addConstant("LineStyleLineCrMod", 451L);
                    addConstant("LineStyleLineType", 452L);
                    addConstant("LineStyleLineFillBlip", 453L);
                    addConstant("LineStyleLineFillBlipName", 454L);
                    addConstant("LineStyleLineFillBlipFlags", 455L);
                    addConstant("LineStyleLineFillWidth", 456L);
                    addConstant("LineStyleLineFillHeight", 457L);
                    addConstant("LineStyleLineFillDztype", 458L);
                    addConstant("LineStyleLineWidth", 459L);
                    addConstant("LineStyleLineMiterLimit", 460L);
                    addConstant("LineStyleLineStyle", 461L);
                    addConstant("LineStyleLineDashing", 462L);
                    addConstant("LineStyleLineDashStyle", 463L);
                    addConstant("LineStyleLineStartArrowhead", 464L);
                    addConstant("LineStyleLineEndArrowhead", 465L);
                    addConstant("LineStyleLineStartArrowWidth", 466L);
                    addConstant("LineStyleLineStartArrowLength", 467L);
                    addConstant("LineStyleLineEndArrowWidth", 468L);
                    addConstant("LineStyleLineEndArrowLength", 469L);
                    addConstant("LineStyleLineJoinStyle", 470L);
                    addConstant("LineStyleLineEndCapStyle", 471L);
                    // Id 472 is skipped between EndCapStyle 471 and ColorExt 473. The Ext spacing
                    // then runs from 473 to 479, followed by Reserved 480 to 482.
                    addConstant("LineStyleLineColorExt", 473L);
                    addConstant("LineStyleReserved474", 474L);
                    addConstant("LineStyleLineColorExtMod", 475L);
                    addConstant("LineStyleReserved476", 476L);
                    addConstant("LineStyleLineBackColorExt", 477L);
                    addConstant("LineStyleReserved478", 478L);
                    addConstant("LineStyleLineBackColorExtMod", 479L);
                    addConstant("LineStyleReserved480", 480L);
                    addConstant("LineStyleReserved481", 481L);
                    addConstant("LineStyleReserved482", 482L);
                    // LineStyleFlags is 448 plus 63, which is 511.
                    addConstant("LineStyleFlags", 511L);
                    // Each LeftLineStyle id is the matching LineStyle id plus 896. For example,
                    // LineColor 448 maps to 1344, EndCapStyle 471 to 1367, ColorExt 473 to 1369,
                    // and the flags slot 511 to 1407, which here is named BooleanProperties. The
                    // gap at 472 reappears as 1368.
                    addConstant("LeftLineStyleLineLeftColor", 1344L);
                    addConstant("LeftLineStyleLineLeftOpacity", 1345L);
                    addConstant("LeftLineStyleLineLeftBackColor", 1346L);
                    addConstant("LeftLineStyleLineLeftCrMod", 1347L);
                    addConstant("LeftLineStyleLineLeftType", 1348L);
                    addConstant("LeftLineStyleLineLeftFillBlip", 1349L);
                    addConstant("LeftLineStyleLineLeftFillBlipName", 1350L);
                    addConstant("LeftLineStyleLineLeftFillBlipFlags", 1351L);
                    addConstant("LeftLineStyleLineLeftFillWidth", 1352L);
                    addConstant("LeftLineStyleLineLeftFillHeight", 1353L);
                    addConstant("LeftLineStyleLineLeftFillDztype", 1354L);
                    addConstant("LeftLineStyleLineLeftWidth", 1355L);
                    addConstant("LeftLineStyleLineLeftMiterLimit", 1356L);
                    addConstant("LeftLineStyleLineLeftStyle", 1357L);
                    addConstant("LeftLineStyleLineLeftDashing", 1358L);
                    addConstant("LeftLineStyleLineLeftDashStyle", 1359L);
                    addConstant("LeftLineStyleLineLeftStartArrowhead", 1360L);
                    addConstant("LeftLineStyleLineLeftEndArrowhead", 1361L);
                    addConstant("LeftLineStyleLineLeftStartArrowWidth", 1362L);
                    addConstant("LeftLineStyleLineLeftStartArrowLength", 1363L);
                    addConstant("LeftLineStyleLineLeftEndArrowWidth", 1364L);
                    addConstant("LeftLineStyleLineLeftEndArrowLength", 1365L);
                    addConstant("LeftLineStyleLineLeftJoinStyle", 1366L);
                    addConstant("LeftLineStyleLineLeftEndCapStyle", 1367L);
                    addConstant("LeftLineStyleLineLeftColorExt", 1369L);
                    addConstant("LeftLineStyleReserved1370", 1370L);
                    addConstant("LeftLineStyleLineLeftColorExtMod", 1371L);
                    addConstant("LeftLineStyleReserved1372", 1372L);
                    addConstant("LeftLineStyleLineLeftBackColorExt", 1373L);
                    addConstant("LeftLineStyleReserved1374", 1374L);
                    addConstant("LeftLineStyleLineLeftBackColorExtMod", 1375L);
                    addConstant("LeftLineStyleReserved1376", 1376L);
                    addConstant("LeftLineStyleReserved1377", 1377L);
                    addConstant("LeftLineStyleReserved1378", 1378L);
                    // The last slot of the Left block, 1344 plus 63.
                    addConstant("LeftLineStyleLeftLineStyleBooleanProperties", 1407L);
                    // TopLineStyle repeats the LineStyle layout shifted by 960, one block above
                    // Left. For example, LineWidth 459 maps to 1419 and LineBackColorExtMod 479
                    // maps to 1439.
                    addConstant("TopLineStyleLineTopColor", 1408L);
                    addConstant("TopLineStyleLineTopOpacity", 1409L);
                    addConstant("TopLineStyleLineTopBackColor", 1410L);
                    addConstant("TopLineStyleLineTopCrMod", 1411L);
                    addConstant("TopLineStyleLineTopType", 1412L);
                    addConstant("TopLineStyleLineTopFillBlip", 1413L);
                    addConstant("TopLineStyleLineTopFillBlipName", 1414L);
                    addConstant("TopLineStyleLineTopFillBlipFlags", 1415L);
                    addConstant("TopLineStyleLineTopFillWidth", 1416L);
                    addConstant("TopLineStyleLineTopFillHeight", 1417L);
                    addConstant("TopLineStyleLineTopFillDztype", 1418L);
                    addConstant("TopLineStyleLineTopWidth", 1419L);
                    addConstant("TopLineStyleLineTopMiterLimit", 1420L);
                    addConstant("TopLineStyleLineTopStyle", 1421L);
                    addConstant("TopLineStyleLineTopDashing", 1422L);
                    addConstant("TopLineStyleLineTopDashStyle", 1423L);
                    addConstant("TopLineStyleLineTopStartArrowhead", 1424L);
                    addConstant("TopLineStyleLineTopEndArrowhead", 1425L);
                    addConstant("TopLineStyleLineTopStartArrowWidth", 1426L);
                    addConstant("TopLineStyleLineTopStartArrowLength", 1427L);
                    addConstant("TopLineStyleLineTopEndArrowWidth", 1428L);
                    addConstant("TopLineStyleLineTopEndArrowLength", 1429L);
                    addConstant("TopLineStyleLineTopJoinStyle", 1430L);
                    addConstant("TopLineStyleLineTopEndCapStyle", 1431L);
                    addConstant("TopLineStyleLineTopColorExt", 1433L);
                    addConstant("TopLineStyleReserved1434", 1434L);
                    addConstant("TopLineStyleLineTopColorExtMod", 1435L);
                    addConstant("TopLineStyleReserved1436", 1436L);
                    addConstant("TopLineStyleLineTopBackColorExt", 1437L);
                    addConstant("TopLineStyleReserved1438", 1438L);
                    addConstant("TopLineStyleLineTopBackColorExtMod", 1439L);
                    addConstant("TopLineStyleReserved1440", 1440L);
                    addConstant("TopLineStyleReserved1441", 1441L);
                    addConstant("TopLineStyleReserved1442", 1442L);
                    // The last slot of the Top block, 1408 plus 63.
                    addConstant("TopLineStyleTopLineStyleBooleanProperties", 1471L);
                    // RightLineStyle is LineStyle shifted by 1024. For example, EndArrowhead 465
                    // maps to 1489 and Reserved 480 maps to 1504.
                    addConstant("RightLineStyleLineRightColor", 1472L);
                    addConstant("RightLineStyleLineRightOpacity", 1473L);
                    addConstant("RightLineStyleLineRightBackColor", 1474L);
                    addConstant("RightLineStyleLineRightCrMod", 1475L);
                    addConstant("RightLineStyleLineRightType", 1476L);
                    addConstant("RightLineStyleLineRightFillBlip", 1477L);
                    addConstant("RightLineStyleLineRightFillBlipName", 1478L);
                    addConstant("RightLineStyleLineRightFillBlipFlags", 1479L);
                    addConstant("RightLineStyleLineRightFillWidth", 1480L);
                    addConstant("RightLineStyleLineRightFillHeight", 1481L);
                    addConstant("RightLineStyleLineRightFillDztype", 1482L);
                    addConstant("RightLineStyleLineRightWidth", 1483L);
                    addConstant("RightLineStyleLineRightMiterLimit", 1484L);
                    addConstant("RightLineStyleLineRightStyle", 1485L);
                    addConstant("RightLineStyleLineRightDashing", 1486L);
                    addConstant("RightLineStyleLineRightDashStyle", 1487L);
                    addConstant("RightLineStyleLineRightStartArrowhead", 1488L);
                    addConstant("RightLineStyleLineRightEndArrowhead", 1489L);
                    addConstant("RightLineStyleLineRightStartArrowWidth", 1490L);
                    addConstant("RightLineStyleLineRightStartArrowLength", 1491L);
                    addConstant("RightLineStyleLineRightEndArrowWidth", 1492L);
                    addConstant("RightLineStyleLineRightEndArrowLength", 1493L);
                    addConstant("RightLineStyleLineRightJoinStyle", 1494L);
                    addConstant("RightLineStyleLineRightEndCapStyle", 1495L);
                    addConstant("RightLineStyleLineRightColorExt", 1497L);
                    addConstant("RightLineStyleReserved1498", 1498L);
                    addConstant("RightLineStyleLineRightColorExtMod", 1499L);
                    addConstant("RightLineStyleReserved1500", 1500L);
                    addConstant("RightLineStyleLineRightBackColorExt", 1501L);
                    addConstant("RightLineStyleReserved1502", 1502L);
                    addConstant("RightLineStyleLineRightBackColorExtMod", 1503L);
                    addConstant("RightLineStyleReserved1504", 1504L);
                    addConstant("RightLineStyleReserved1505", 1505L);
                    addConstant("RightLineStyleReserved1506", 1506L);
                    // The last slot of the Right block, 1472 plus 63.
                    addConstant("RightLineStyleRightLineStyleBooleanProperties", 1535L);
                    // BottomLineStyle is LineStyle shifted by 1088. For example, DashStyle 463
                    // maps to 1551. Together the four border groups fill 1344 to 1599 as four
                    // adjacent 64-id blocks.
                    addConstant("BottomLineStyleLineBottomColor", 1536L);
                    addConstant("BottomLineStyleLineBottomOpacity", 1537L);
                    addConstant("BottomLineStyleLineBottomBackColor", 1538L);
                    addConstant("BottomLineStyleLineBottomCrMod", 1539L);
                    addConstant("BottomLineStyleLineBottomType", 1540L);
                    addConstant("BottomLineStyleLineBottomFillBlip", 1541L);
                    addConstant("BottomLineStyleLineBottomFillBlipName", 1542L);
                    addConstant("BottomLineStyleLineBottomFillBlipFlags", 1543L);
                    addConstant("BottomLineStyleLineBottomFillWidth", 1544L);
                    addConstant("BottomLineStyleLineBottomFillHeight", 1545L);
                    addConstant("BottomLineStyleLineBottomFillDztype", 1546L);
                    addConstant("BottomLineStyleLineBottomWidth", 1547L);
                    addConstant("BottomLineStyleLineBottomMiterLimit", 1548L);
                    addConstant("BottomLineStyleLineBottomStyle", 1549L);
                    addConstant("BottomLineStyleLineBottomDashing", 1550L);
                    addConstant("BottomLineStyleLineBottomDashStyle", 1551L);
                    addConstant("BottomLineStyleLineBottomStartArrowhead", 1552L);
                    addConstant("BottomLineStyleLineBottomEndArrowhead", 1553L);
                    addConstant("BottomLineStyleLineBottomStartArrowWidth", 1554L);
                    addConstant("BottomLineStyleLineBottomStartArrowLength", 1555L);
                    addConstant("BottomLineStyleLineBottomEndArrowWidth", 1556L);
                    addConstant("BottomLineStyleLineBottomEndArrowLength", 1557L);
                    addConstant("BottomLineStyleLineBottomJoinStyle", 1558L);
                    addConstant("BottomLineStyleLineBottomEndCapStyle", 1559L);
                    addConstant("BottomLineStyleLineBottomColorExt", 1561L);
                    addConstant("BottomLineStyleReserved1562", 1562L);
                    addConstant("BottomLineStyleLineBottomColorExtMod", 1563L);
                    addConstant("BottomLineStyleReserved1564", 1564L);
                    addConstant("BottomLineStyleLineBottomBackColorExt", 1565L);
                    addConstant("BottomLineStyleReserved1566", 1566L);
                    addConstant("BottomLineStyleLineBottomBackColorExtMod", 1567L);
                    addConstant("BottomLineStyleReserved1568", 1568L);
                    addConstant("BottomLineStyleReserved1569", 1569L);
                    addConstant("BottomLineStyleReserved1570", 1570L);
                    // The last slot of the Bottom block, 1536 plus 63, which also closes the
                    // border range at 1599.
                    addConstant("BottomLineStyleBottomLineStyleBooleanProperties", 1599L);
                    // The ShadowStyle block is 512 to 575, which is 8 times 64 up to that plus 63.
                    // Its ids run without gaps from 512 to 540.
                    addConstant("ShadowStyleShadowType", 512L);
                    addConstant("ShadowStyleShadowColor", 513L);
                    addConstant("ShadowStyleShadowHighlight", 514L);
                    addConstant("ShadowStyleShadowCrMod", 515L);
                    addConstant("ShadowStyleShadowOpacity", 516L);
                    addConstant("ShadowStyleShadowOffsetX", 517L);
                    addConstant("ShadowStyleShadowOffsetY", 518L);
                    addConstant("ShadowStyleShadowSecondOffsetX", 519L);
                    addConstant("ShadowStyleShadowSecondOffsetY", 520L);
                    // The four transform entries are numbered in the order M11, M21, M12, M22, so
                    // M21 is 522 and M12 is 523, not the reverse.
                    addConstant("ShadowStyleShadowTransformM11", 521L);
                    addConstant("ShadowStyleShadowTransformM21", 522L);
                    addConstant("ShadowStyleShadowTransformM12", 523L);
                    addConstant("ShadowStyleShadowTransformM22", 524L);
                    addConstant("ShadowStylePerspectiveXNumerator", 525L);
                    addConstant("ShadowStylePerspectiveYNumerator", 526L);
                    addConstant("ShadowStylePerspectiveDenominator", 527L);
                    addConstant("ShadowStyleShadowOriginX", 528L);
                    addConstant("ShadowStyleShadowOriginY", 529L);
                    addConstant("ShadowStyleShadowColorExt", 530L);
                    addConstant("ShadowStyleReserved531", 531L);
                    addConstant("ShadowStyleShadowColorExtMod", 532L);
                    addConstant("ShadowStyleReserved533", 533L);
                    // Here the second colour uses Highlight instead of BackColor in the Ext
                    // spacing: HighlightExt 534 and HighlightExtMod 536. Reserved 537 to 539 then
                    // fill the gap up to ShadowSoftness 540.
                    addConstant("ShadowStyleShadowHighlightExt", 534L);
                    addConstant("ShadowStyleReserved535", 535L);
                    addConstant("ShadowStyleShadowHighlightExtMod", 536L);
                    addConstant("ShadowStyleReserved537", 537L);
                    addConstant("ShadowStyleReserved538", 538L);
                    addConstant("ShadowStyleReserved539", 539L);
                    addConstant("ShadowStyleShadowSoftness", 540L);
                    // ShadowStyleFlags is 512 plus 63, which is 575.
                    addConstant("ShadowStyleFlags", 575L);
                    // The PerspectiveStyle block is 576 to 639, which is 9 times 64 up to that
                    // plus 63. Ids 576 to 587 are contiguous, and its BooleanProperties entry
                    // takes the last slot, 639.
                    addConstant("PerspectiveStylePerspectiveType", 576L);
                    addConstant("PerspectiveStylePerspectiveOffsetX", 577L);
                    addConstant("PerspectiveStylePerspectiveOffsetY", 578L);
                    addConstant("PerspectiveStylePerspectiveScaleXtoX", 579L);
                    addConstant("PerspectiveStylePerspectiveScaleYtoX", 580L);
                    addConstant("PerspectiveStylePerspectiveScaleXtoY", 581L);
                    addConstant("PerspectiveStylePerspectiveScaleYtoY", 582L);
                    addConstant("PerspectiveStylePerspectivePerspectiveX", 583L);
                    addConstant("PerspectiveStylePerspectivePerspectiveY", 584L);
                    addConstant("PerspectiveStylePerspectiveWeight", 585L);
                    addConstant("PerspectiveStylePerspectiveOriginX", 586L);
                    addConstant("PerspectiveStylePerspectiveOriginY", 587L);
                    addConstant("PerspectiveStylePerspectiveStyleBooleanProperties", 639L);
                    // The Object3D block is 640 to 703, which is 10 times 64 up to that plus 63.
                    // Ids 640 to 653 are contiguous. Reserved646 sits between ExtrudeBackward and
                    // ExtrusionColor, and the Ext spacing covers 649 to 651.
                    addConstant("Object3Dc3DSpecularAmt", 640L);
                    addConstant("Object3Dc3DDiffuseAmt", 641L);
                    addConstant("Object3Dc3DShininess", 642L);
                    addConstant("Object3Dc3DEdgeThickness", 643L);
                    addConstant("Object3Dc3DExtrudeForward", 644L);
                    addConstant("Object3Dc3DExtrudeBackward", 645L);
                    addConstant("Object3DReserved646", 646L);
                    addConstant("Object3Dc3DExtrusionColor", 647L);
                    addConstant("Object3Dc3DCrMod", 648L);
                    addConstant("Object3Dc3DExtrusionColorExt", 649L);
                    addConstant("Object3DReserved650", 650L);
                    addConstant("Object3Dc3DExtrusionColorExtMod", 651L);
                    addConstant("Object3DReserved652", 652L);
                    addConstant("Object3DReserved653", 653L);
                    // Object3DFlags is 640 plus 63, which is 703.
                    addConstant("Object3DFlags", 703L);
                    // The Style3D block is 704 to 767, which is 11 times 64 up to that plus 63,
                    // with ids 704 to 730 contiguous. The y rotation angle, 704, is numbered
                    // before the x rotation angle, 705.
                    addConstant("Style3Dc3DyRotationAngle", 704L);
                    addConstant("Style3Dc3DxRotationAngle", 705L);
                    addConstant("Style3Dc3DRotationAxisX", 706L);
                    addConstant("Style3Dc3DRotationAxisY", 707L);
                    addConstant("Style3Dc3DRotationAxisZ", 708L);
                    addConstant("Style3Dc3DRotationAngle", 709L);
                    addConstant("Style3Dc3DRotationCenterX", 710L);
                    addConstant("Style3Dc3DRotationCenterY", 711L);
                    addConstant("Style3Dc3DRotationCenterZ", 712L);
                    addConstant("Style3Dc3DRenderMode", 713L);
                    addConstant("Style3Dc3DTolerance", 714L);
                    addConstant("Style3Dc3DxViewpoint", 715L);
                    addConstant("Style3Dc3DyViewpoint", 716L);
                    addConstant("Style3Dc3DzViewpoint", 717L);
                    addConstant("Style3Dc3DOriginX", 718L);
                    addConstant("Style3Dc3DOriginY", 719L);
                    addConstant("Style3Dc3DSkewAngle", 720L);
                    addConstant("Style3Dc3DSkewAmount", 721L);
                    addConstant("Style3Dc3DAmbientIntensity", 722L);
                    addConstant("Style3Dc3DKeyX", 723L);
                    addConstant("Style3Dc3DKeyY", 724L);
                    addConstant("Style3Dc3DKeyZ", 725L);
                    addConstant("Style3Dc3DKeyIntensity", 726L);
                    addConstant("Style3Dc3DFillX", 727L);
                    addConstant("Style3Dc3DFillY", 728L);
                    addConstant("Style3Dc3DFillZ", 729L);
                    addConstant("Style3Dc3DFillIntensity", 730L);
                    // Style3DFlags is 704 plus 63, which is 767. It sits right below the Shape
                    // block that begins at 768.
                    addConstant("Style3DFlags", 767L);
                    // The Diagram block is 1280 to 1343, which is 20 times 64 up to that plus 63.
                    // Ids 1282 and 1283 are not registered. The block ends directly below the
                    // LeftLineStyle block at 1344.
                    addConstant("DiagramDgmt", 1280L);
                    addConstant("DiagramDgmStyle", 1281L);
                    addConstant("DiagramPRelationTbl", 1284L);
                    addConstant("DiagramDgmScaleX", 1285L);
                    addConstant("DiagramDgmScaleY", 1286L);
                    addConstant("DiagramDgmDefaultFontSize", 1287L);
                    addConstant("DiagramDgmConstrainBounds", 1288L);
                    addConstant("DiagramDgmBaseTextScale", 1289L);
                    addConstant("DiagramDiagramBooleanProperties", 1343L);
                    // The Transform group holds the smallest ids: 0 to 5, plus its
                    // BooleanProperties entry at 63. It is registered near the end of this list
                    // even though its values come first numerically.
                    addConstant("TransformLeft", 0L);
                    addConstant("TransformTop", 1L);
                    addConstant("TransformRight", 2L);
                    addConstant("TransformBottom", 3L);
                    addConstant("TransformRotation", 4L);
                    addConstant("TransformGvPage", 5L);
                    addConstant("TransformTransformBooleanProperties", 63L);
                    // Each RelativeTransform id is the matching Transform id plus 960. For
                    // example, Left 0 maps to 960, GvPage 5 maps to 965, and the boolean slot 63
                    // maps to 1023.
                    addConstant("RelativeTransformRelLeft", 960L);
                    addConstant("RelativeTransformRelTop", 961L);
                    addConstant("RelativeTransformRelRight", 962L);
                    addConstant("RelativeTransformRelBottom", 963L);
                    addConstant("RelativeTransformRelRotation", 964L);
                    addConstant("RelativeTransformGvRelPage", 965L);
                    addConstant("RelativeTransformRelativeTransformBooleanProperties", 1023L);
                    // ProtectionFlags is the only entry in the block 64 to 127, and it sits at the
                    // block's last slot, 64 plus 63.
                    addConstant("ProtectionFlags", 127L);
                    // The Text block is 128 to 191. Ids 128 to 141 are contiguous, counting the
                    // Unused names at 134, 140 and 141.
                    addConstant("TextLTxid", 128L);
                    addConstant("TextDxTextLeft", 129L);
                    addConstant("TextDyTextTop", 130L);
                    addConstant("TextDxTextRight", 131L);
                    addConstant("TextDyTextBottom", 132L);
                    addConstant("TextWrapText", 133L);
                    addConstant("TextUnused134", 134L);
                    addConstant("TextAnchorText", 135L);
                    addConstant("TextTxflTextFlow", 136L);
                    addConstant("TextCdirFont", 137L);
                    addConstant("TextHspNext", 138L);
                    addConstant("TextTxdir", 139L);
                    addConstant("TextUnused140", 140L);
                    addConstant("TextUnused141", 141L);
                    // TextFlags is 128 plus 63, which is 191.
                    addConstant("TextFlags", 191L);
                    // The GeometryText block is 192 to 255. Id 193 is not registered, and its
                    // BooleanProperties entry takes 255, which is 192 plus 63.
                    addConstant("GeometryTextGTextUnicode", 192L);
                    addConstant("GeometryTextGtextAlign", 194L);
                    addConstant("GeometryTextGtextSize", 195L);
                    addConstant("GeometryTextGtextSpacing", 196L);
                    addConstant("GeometryTextGtextFont", 197L);
                    addConstant("GeometryTextGtextCssFont", 198L);
                    addConstant("GeometryTextGeometryTextBooleanProperties", 255L);
                    // The Blip block is 256 to 319. The four crop entries take 256 to 259. Inside
                    // the block, ids 266, 275 and 276 are not registered.
                    addConstant("BlipCropFromTop", 256L);
                    addConstant("BlipCropFromBottom", 257L);
                    addConstant("BlipCropFromLeft", 258L);
                    addConstant("BlipCropFromRight", 259L);
                    addConstant("BlipPib", 260L);
                    addConstant("BlipPibName", 261L);
                    addConstant("BlipPibFlags", 262L);
                    addConstant("BlipPictureTransparent", 263L);
                    addConstant("BlipPictureContrast", 264L);
                    addConstant("BlipPictureBrightness", 265L);
                    addConstant("BlipPictureId", 267L);
                    addConstant("BlipPictureDblCrMod", 268L);
                    addConstant("BlipPictureFillCrMod", 269L);
                    addConstant("BlipPictureLineCrMod", 270L);
                    addConstant("BlipPibPrint", 271L);
                    addConstant("BlipPibPrintName", 272L);
                    addConstant("BlipPibPrintFlags", 273L);
                    addConstant("BlipMovie", 274L);
                    // PictureTransparentExt 277 and its ExtMod 279 use the Ext spacing.
                    // PictureRecolor 282 sits directly before PictureRecolorExt 283, whose ExtMod
                    // is at 285.
                    addConstant("BlipPictureTransparentExt", 277L);
                    addConstant("BlipReserved278", 278L);
                    addConstant("BlipPictureTransparentExtMod", 279L);
                    addConstant("BlipReserved280", 280L);
                    addConstant("BlipReserved281", 281L);
                    addConstant("BlipPictureRecolor", 282L);
                    addConstant("BlipPictureRecolorExt", 283L);
                    addConstant("BlipReserved284", 284L);
                    addConstant("BlipPictureRecolorExtMod", 285L);
                    addConstant("BlipReserved286", 286L);
                    addConstant("BlipReserved287", 287L);
                    // BlipFlags is 256 plus 63, which is 319. With this entry, every 64-id block
                    // from 0 up to 1087 has at least one registered id.
                    addConstant("BlipFlags", 319L);
                    // The UnknownHtml block is 1024 to 1087. Ids 1024 and 1025 are not registered,
                    // ids 1026 to 1038 are contiguous, and the boolean entry takes 1087. No id
                    // between 1088 and 1279 is registered anywhere in this list.
                    addConstant("UnknownHtmlWzLineId", 1026L);
                    addConstant("UnknownHtmlWzFillId", 1027L);
                    addConstant("UnknownHtmlWzPictureId", 1028L);
                    addConstant("UnknownHtmlWzPathId", 1029L);
                    addConstant("UnknownHtmlWzShadowId", 1030L);
                    addConstant("UnknownHtmlWzPerspectiveId", 1031L);
                    addConstant("UnknownHtmlWzGtextId", 1032L);
                    addConstant("UnknownHtmlWzFormulaeId", 1033L);
                    addConstant("UnknownHtmlWzHandlesId", 1034L);
                    addConstant("UnknownHtmlWzCalloutId", 1035L);
                    addConstant("UnknownHtmlWzLockId", 1036L);
                    addConstant("UnknownHtmlWzTextId", 1037L);
                    addConstant("UnknownHtmlWzThreeDId", 1038L);
                    addConstant("UnknownHtmlUnknownHtmlBooleanProperties", 1087L);
                    // The WebComponent block is 1664 to 1727 and holds three contiguous ids plus
                    // its boolean slot at 1727. Nothing is registered from 1600 to 1663, between
                    // this block and the Bottom line block.
                    addConstant("WebComponentWebComponentWzHtml", 1664L);
                    addConstant("WebComponentWebComponentWzName", 1665L);
                    addConstant("WebComponentWebComponentWzUrl", 1666L);
                    addConstant("WebComponentWebComponentBooleanProperties", 1727L);
                    // The Ink group uses only the first and last slots of the block 1792 to 1855.
                    addConstant("InkPInkData", 1792L);
                    addConstant("InkInkBooleanProperties", 1855L);
                    // The SignatureLine block is 1920 to 1983. Id 1920 is not registered, ids 1921
                    // to 1928 are contiguous, and the boolean entry at 1983 sits directly below
                    // GroupShape2's 1984, even though that group was registered much earlier in
                    // the list.
                    addConstant("SignatureLineWzSigSetupId", 1921L);
                    addConstant("SignatureLineWzSigSetupProvId", 1922L);
                    addConstant("SignatureLineWzSigSetupSuggSigner", 1923L);
                    addConstant("SignatureLineWzSigSetupSuggSigner2", 1924L);
                    addConstant("SignatureLineWzSigSetupSuggSignerEmail", 1925L);
                    addConstant("SignatureLineWzSigSetupSignInst", 1926L);
                    addConstant("SignatureLineWzSigSetupAddlXml", 1927L);
                    addConstant("SignatureLineWzSigSetupProvUrl", 1928L);
                    addConstant("SignatureLineSignatureLineBooleanProperties", 1983L);
                 }
              }
      );
   }

   /**
    * Because the constructor is private, no code outside this class can create an instance. The
    * class object itself is the only handle, and it is what the static initializer passes to
    * SimpleEnum.
    */
   private OfficeArtPropertyIds() {
   }
}
