/*
 * Writes a shape's custom geometry as a draw:enhanced-geometry XML element through the context's
 * OdfXmlWriter. write sets the context's scale factor from the shape bounds and computes
 * guideValues with GuideCalculator. It then takes one of two paths: for node kind 2 it emits a
 * fixed rounded-rectangle path, and for other kinds it writes the full attribute set followed by
 * draw:handle children. guideValues is shared state that formatValue and the handle formatters
 * index into, so it must be filled before any of them run. Extrusion properties are first gathered
 * from the property bag into an ExtrusionSettings object, then written as attributes, with several
 * defaults left out.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;

final class EnhancedGeometryWriter
{
  private OdfXmlWriter xmlWriter;
  /**
   * Guide results for the shape being written, indexed by guide number; replaced on every call to
   * write.
   */
  private int[] guideValues;
  private Guide[] guides;
  private OdfWriterContext context;
  
  EnhancedGeometryWriter(OdfWriterContext writerContext)
  {
    context = writerContext;
    xmlWriter = writerContext.getXmlWriter();
    guides = null;
  }
  
  final void write(ClippableShape shape)
  {
    // Set on the shared context from the bounds' left and top space before any attribute is
    // written.
    context.setScaleFactor(OdtConversions.getScaleFactor(shape.getBounds().getLeftSpace(), shape.getBounds().getTopSpace()));
    xmlWriter.writeStartElement("draw:enhanced-geometry");
    // Node kind 2 takes the fixed path branch, which writes no handles, mirrors, extrusion or glue
    // points.
    if (shape.getNodeKind() == 2) {
      guideValues = GuideCalculator.calculate(shape);
      writeNonPrimitivePath(shape);
    } else {
      guideValues = GuideCalculator.calculate(shape);
      writeProperties(shape);
      // Handles are child elements, so they follow every attribute of draw:enhanced-geometry.
      writeHandles(shape);
    }
    xmlWriter.writeEndElement("draw:enhanced-geometry");
  }
  
  private void writeProperties(ClippableShape shape)
  {
    xmlWriter.writeAttribute("draw:type", "non-primitive");
    
    writeTextPath(shape);
    writeModifiers(shape);
    writeViewBox(shape);
    writePath(shape);
    writeTextAreas(shape);
    
    // The group index serves as the mirror mode: 1 flips horizontally and 2 flips vertically.
    writeMirror(shape.getGroupIndex(), 1, "draw:mirror-horizontal");
    writeMirror(shape.getGroupIndex(), 2, "draw:mirror-vertical");
    
    writeExtrusion(shape.getAttributes());
    
    writeGluePointType(shape);
    writeGluePoints(shape.getAttributeOrDefault(337));
    writeGlueLeavingDirections(shape.getAttributeOrDefault(338));
  }
  
  private void writeGluePointType(ClippableShape shape)
  {
    Object value = shape.getAttributes().getProperty(344);
    if (value == null) {
      return;
    }
    // The value must be an Integer; CharTable maps it to the attribute text.
    String str = CharTable.getGluePointType(((Integer)value).intValue());
    xmlWriter.writeAttribute("draw:glue-point-type", str);
  }
  
  private void writeTextPath(ClippableShape shape)
  {
    Object value = shape.getAttributes().getProperty(241);
    // Only a Boolean true writes the attribute; false or an absent value writes nothing.
    if ((value != null) && (((Boolean)value).booleanValue())) {
      xmlWriter.writeAttribute("draw:text-path", "true");
    }
  }
  
  // Mode 3 mirrors in both directions.
  private void writeMirror(int mirrorMode, int direction, String attributeName)
  {
    if ((mirrorMode != direction) && (mirrorMode != 3)) {
      return;
    }
    xmlWriter.writeAttribute(attributeName, "true");
  }
  
  private void writeGluePoints(Object value)
  {
    if (value == null) {
      return;
    }
    String str = "";
    PathPoint[] points = (PathPoint[])value;int j = points.length;
    for (int i = 0; i < j; i++)
    {
      PathPoint point = points[i];
      ValueRef valueRef = point.getX();
      String x = formatValue(valueRef, false);
      
      valueRef = point.getY();
      String y = formatValue(valueRef, false);
      
      // Each pair is appended with a leading space, so points (10,20) and (30,40) build " 10 20 30
      // 40" when scaling leaves them unchanged; the trim below drops the first space.
      str = StringUtils2.format("{0} {1} {2}", str, x, y);
    }
    str = StringUtils2.trimChar(str, ' ');
    xmlWriter.writeAttribute("draw:glue-points", str);
  }
  
  private void writeGlueLeavingDirections(Object value)
  {
    if (value == null) {
      return;
    }
    String str = "";
    int[] directions = (int[])value;int j = directions.length;
    for (int i = 0; i < j; i++)
    {
      int k = directions[i];
      // Each direction is prefixed with ", ", so three values build ", a, b, c"; the trim
      // afterwards removes the leading separator.
      str = StringUtils2.format("{0}, {1}", str, OdtConversions.formatFixedNumber(k));
    }
    str = StringUtils2.trimChars(str, ", ".toCharArray());
    xmlWriter.writeAttribute("draw:glue-point-leaving-directions", str);
  }
  
  private void writeExtrusion(PropertyBag properties)
  {
    Object value = properties.getProperty(700);
    // Extrusion is written only when key 700 holds Boolean true.
    if ((value == null) || (!((Boolean)value).booleanValue())) {
      return;
    }
    ExtrusionSettings settings = readExtrusion(properties);
    xmlWriter.writeAttribute("draw:extrusion", "true");
    writeExtrusionRotationCenter(settings);
    writeExtrusionLighting(settings);
    writeExtrusionOrigin(settings);
    // Viewpoint coordinates are lengths formatted by the context, unlike the fixed-number angles
    // and directions.
    writeAttributeTriple("draw:extrusion-viewpoint", context.formatLength(settings.viewpointX), context.formatLength(settings.viewpointY), context.formatLength(settings.viewpointZ));
    // Only shade mode 1 gives "draft"; any other mode passes an empty value.
    xmlWriter.writeAttribute("dr3d:shade-mode", settings.shadeMode == 1 ? "draft" : "");
    // Parallel projection passes an empty value; otherwise "perspective" is written.
    xmlWriter.writeAttribute("dr3d:projection", settings.parallelProjection ? "" : "perspective");
    writeExtrusionRotation(settings);
    writeAttributePair("draw:extrusion-skew", StringConverter.fromInt(settings.skewAmount), OdtConversions.formatFixedNumber(settings.skewAngle));
    writeExtrusionDepth(settings);
    xmlWriter.writeAttribute("draw:extrusion-color", settings.colorEnabled ? "true" : "");
    // Specularity 0 and diffusion 1 pass empty values; other numbers are formatted as percentages.
    xmlWriter.writeAttribute("draw:extrusion-specularity", settings.specularity == 0 ? "" : OdtConversions.formatPercent(settings.specularity));
    xmlWriter.writeAttribute("draw:extrusion-diffusion", settings.diffusion == 1 ? "" : OdtConversions.formatPercent(settings.diffusion));
    xmlWriter.writeAttribute("draw:extrusion-metal", settings.metal ? "true" : "");
    xmlWriter.writeAttribute("draw:extrusion-brightness", OdtConversions.formatPercent(settings.brightness));
    
    writeExtrusionShininess(settings);
  }
  
  private void writeExtrusionShininess(ExtrusionSettings settings)
  {
    // Shininess 5 is skipped; other values are multiplied by ten, so 3 becomes "30%".
    if (settings.shininess == 5) {
      return;
    }
    xmlWriter.writeAttribute("draw:extrusion-shininess", StringUtils2.format("{0}%", StringConverter.fromInt(settings.shininess * 10)));
  }
  
  private void writeExtrusionDepth(ExtrusionSettings settings)
  {
    // Depth 457200 together with forward depth 0 is left out.
    if ((settings.depth == 457200) && (settings.depthForward == 0)) {
      return;
    }
    // The second number is forward depth divided by 12700, e.g. 6350 gives 0.5; a forward depth
    // larger than the depth writes the fixed "0.5" instead.
    writeAttributePair("draw:extrusion-depth", context.formatLength(settings.depth), settings.depthForward > settings.depth ? "0.5" : StringConverter.fromDouble(settings.depthForward / 12700.0D));
  }
  
  private void writeExtrusionRotation(ExtrusionSettings settings)
  {
    // Skipped only when both angles are 0.
    if ((settings.rotationAngleX == 0) && (settings.rotationAngleY == 0)) {
      return;
    }
    writeAttributePair("draw:extrusion-rotation-angle", OdtConversions.formatFixedNumber(settings.rotationAngleX), OdtConversions.formatFixedNumber(settings.rotationAngleY));
  }
  
  private void writeExtrusionOrigin(ExtrusionSettings settings)
  {
    if (isDefaultExtrusionOrigin(settings)) {
      return;
    }
    writeAttributePair("draw:extrusion-origin", OdtConversions.formatFixedNumber(settings.originX), OdtConversions.formatFixedNumber(settings.originY));
  }
  
  private static boolean isDefaultExtrusionOrigin(ExtrusionSettings settings)
  {
    // The origin counts as default only for the exact pair 32768 and -32768.
    return (settings.originX == 32768) && (settings.originY == -32768);
  }
  
  private void writeExtrusionLighting(ExtrusionSettings settings)
  {
    // Light face true passes an empty value and false writes "false"; the harsh flags always write
    // "true" or "false".
    xmlWriter.writeAttribute("draw:extrusion-light-face", settings.lightFace ? "" : "false");
    
    xmlWriter.writeAttribute("draw:extrusion-first-light-harsh", settings.firstLightHarsh ? "true" : "false");
    xmlWriter.writeAttribute("draw:extrusion-first-light-level", OdtConversions.formatFixedNumber(settings.firstLightLevel));
    
    writeAttributeTriple("draw:extrusion-first-light-direction", OdtConversions.formatFixedNumber(settings.firstLightDirectionX), OdtConversions.formatFixedNumber(settings.firstLightDirectionY), OdtConversions.formatFixedNumber(settings.firstLightDirectionZ));
    
    xmlWriter.writeAttribute("draw:extrusion-second-light-harsh", settings.secondLightHarsh ? "true" : "false");
    xmlWriter.writeAttribute("draw:extrusion-second-light-level", OdtConversions.formatFixedNumber(settings.secondLightLevel));
    
    writeAttributeTriple("draw:extrusion-second-light-direction", OdtConversions.formatFixedNumber(settings.secondLightDirectionX), OdtConversions.formatFixedNumber(settings.secondLightDirectionY), OdtConversions.formatFixedNumber(settings.secondLightDirectionZ));
  }
  
  private void writeAttributePair(String name, String first, String second)
  {
    // Joins two values with one space, e.g. "a b".
    xmlWriter.writeAttribute(name, StringUtils2.format("{0} {1}", first, second));
  }
  
  private void writeAttributeTriple(String name, String first, String second, String third)
  {
    // Triples are wrapped in parentheses, e.g. "(1 2 3)".
    xmlWriter.writeAttribute(name, StringUtils2.format("({0} {1} {2})", first, second, third));
  }
  
  private void writeExtrusionRotationCenter(ExtrusionSettings settings)
  {
    if (!hasExtrusionRotationCenter(settings)) {
      return;
    }
    writeAttributeTriple("draw:extrusion-rotation-center", OdtConversions.formatFixedNumber(settings.rotationCenterX), OdtConversions.formatFixedNumber(settings.rotationCenterY), OdtConversions.formatFixedNumber(settings.rotationCenterZ));
  }
  
  private static boolean hasExtrusionRotationCenter(ExtrusionSettings settings)
  {
    // A center is written only when the auto-center flag is off and at least one coordinate is
    // nonzero.
    return (!settings.autoRotationCenter) && ((settings.rotationCenterX != 0) || (settings.rotationCenterY != 0) || (settings.rotationCenterZ != 0));
  }
  
  private static ExtrusionSettings readExtrusion(PropertyBag properties)
  {
    ExtrusionSettings settings = new ExtrusionSettings();
    // Walks every entry of the bag once, so for a repeated key the later entry wins.
    for (int i = 0; i < properties.getCount(); i++)
    {
      int j = properties.getKeyAt(i);
      Object value = properties.getValueAt(i);
      // Null values are skipped; a non-null value goes to the rotation, first-light and
      // second-light readers in turn and reaches the switch only when none of them claims the key.
      // Unlisted keys are ignored, and a value of the wrong type fails its cast with
      // ClassCastException.
      if ((value != null) && (!readRotationSettings(settings, j, value)) && (!readFirstLightSettings(settings, j, value)) && (!readSecondLightSettings(settings, j, value))) {
        switch (j)
        {
        case 713: 
          settings.shadeMode = ((Integer)value).intValue();
          break;
        case 720: 
          settings.skewAngle = ((Integer)value).intValue();
          break;
        case 721: 
          settings.skewAmount = ((Integer)value).intValue();
          break;
        case 642: 
          settings.shininess = ((Integer)value).intValue();
          break;
        case 645: 
          settings.depth = ((Integer)value).intValue();
          break;
        case 644: 
          settings.depthForward = ((Integer)value).intValue();
          break;
        case 647: 
          // Key 647 turns color on whenever it holds a non-null value, whatever that value is.
          settings.colorEnabled = true;
          break;
        case 640: 
          settings.specularity = ((Integer)value).intValue();
          break;
        case 722: 
          settings.brightness = ((Integer)value).intValue();
          break;
        case 641: 
          settings.diffusion = ((Integer)value).intValue();
          break;
        case 718: 
          settings.originX = ((Integer)value).intValue();
          break;
        case 719: 
          settings.originY = ((Integer)value).intValue();
          break;
        case 715: 
          settings.viewpointX = ((Integer)value).intValue();
          break;
        case 716: 
          settings.viewpointY = ((Integer)value).intValue();
          break;
        case 717: 
          settings.viewpointZ = ((Integer)value).intValue();
          break;
        case 705: 
          settings.rotationAngleX = ((Integer)value).intValue();
          break;
        case 704: 
          settings.rotationAngleY = ((Integer)value).intValue();
          break;
        case 701: 
          settings.metal = ((Boolean)value).booleanValue();
          break;
        case 765: 
          settings.parallelProjection = ((Boolean)value).booleanValue();
          break;
        default:
          break;
        }
      }
    }
    return settings;
  }
  
  /**
   * Stores the value and returns true when the key belongs to the second light, so the caller
   * stops there; returns false for any other key.
   */
  private static boolean readSecondLightSettings(ExtrusionSettings settings, int key, Object value)
  {
    switch (key)
    {
    case 727: 
      settings.secondLightDirectionX = ((Integer)value).intValue();
      return true;
    case 728: 
      settings.secondLightDirectionY = ((Integer)value).intValue();
      return true;
    case 729: 
      settings.secondLightDirectionZ = ((Integer)value).intValue();
      return true;
    case 730: 
      settings.secondLightLevel = ((Integer)value).intValue();
      return true;
    case 767: 
      settings.secondLightHarsh = ((Boolean)value).booleanValue();
      return true;
    }
    return false;
  }
  
  /**
   * Same contract as readSecondLightSettings, for the first-light keys and the light-face flag.
   */
  private static boolean readFirstLightSettings(ExtrusionSettings settings, int key, Object value)
  {
    switch (key)
    {
    case 703: 
      settings.lightFace = ((Boolean)value).booleanValue();
      return true;
    case 723: 
      settings.firstLightDirectionX = ((Integer)value).intValue();
      return true;
    case 724: 
      settings.firstLightDirectionY = ((Integer)value).intValue();
      return true;
    case 725: 
      settings.firstLightDirectionZ = ((Integer)value).intValue();
      return true;
    case 726: 
      settings.firstLightLevel = ((Integer)value).intValue();
      return true;
    case 766: 
      settings.firstLightHarsh = ((Boolean)value).booleanValue();
      return true;
    }
    return false;
  }
  
  /**
   * Same contract, for the rotation-center coordinates and the auto-center flag.
   */
  private static boolean readRotationSettings(ExtrusionSettings settings, int key, Object value)
  {
    switch (key)
    {
    case 710: 
      settings.rotationCenterX = ((Integer)value).intValue();
      return true;
    case 711: 
      settings.rotationCenterY = ((Integer)value).intValue();
      return true;
    case 712: 
      settings.rotationCenterZ = ((Integer)value).intValue();
      return true;
    case 764: 
      settings.autoRotationCenter = ((Boolean)value).booleanValue();
      return true;
    }
    return false;
  }
  
  private void writeHandles(ClippableShape shape)
  {
    HandleDef[] handles = shape.getHandles();
    // Shapes without handles write no draw:handle elements.
    if (handles == null) {
      return;
    }
    OdfXmlWriter writer = xmlWriter;
    int i = 0;HandleDef handle;
    for (int j = handles.length; i < j; i++)
    {
      handle = handles[i];
      writer.writeStartElement("draw:handle");
      // The x position is written with left/right names and the y position with top/bottom.
      String str = formatHandlePositionPair(shape, handle.positionX, handle.positionY);
      xmlWriter.writeAttribute("draw:handle-position", str);
      // Each flag is written only when it is true.
      if (handle.mirrorHorizontal) {
        xmlWriter.writeBooleanAttribute("draw:handle-mirror-horizontal", handle.mirrorHorizontal);
      }
      if (handle.mirrorVertical) {
        xmlWriter.writeBooleanAttribute("draw:handle-mirror-vertical", handle.mirrorVertical);
      }
      if (handle.switched) {
        xmlWriter.writeBooleanAttribute("draw:handle-switched", handle.switched);
      }
      // Integer.MIN_VALUE as a minimum and Integer.MAX_VALUE as a maximum mean no limit, so those
      // bounds are left out.
      if (handle.hasRange) {
        if (handle.rangeXMinimum.getValue() != Integer.MIN_VALUE) {
          writeHandleRange("draw:handle-range-x-minimum", shape, handle.rangeXMinimum, true);
        }
        if (handle.rangeXMaximum.getValue() != Integer.MAX_VALUE) {
          writeHandleRange("draw:handle-range-x-maximum", shape, handle.rangeXMaximum, true);
        }
        if (handle.rangeYMinimum.getValue() != Integer.MIN_VALUE) {
          writeHandleRange("draw:handle-range-y-minimum", shape, handle.rangeYMinimum, false);
        }
        if (handle.rangeYMaximum.getValue() != Integer.MAX_VALUE) {
          writeHandleRange("draw:handle-range-y-maximum", shape, handle.rangeYMaximum, false);
        }
      }
      writer.writeEndElement("draw:handle");
    }
  }
  
  private void writeHandleRange(String name, ClippableShape shape, ValueRef valueRef, boolean horizontal)
  {
    xmlWriter.writeAttribute(name, formatHandleCoordinate(shape, valueRef, horizontal));
  }
  
  private String formatHandlePositionPair(ClippableShape shape, PositionRef positionX, PositionRef positionY)
  {
    String str1 = formatHandlePosition(shape, positionX, true);
    String str2 = formatHandlePosition(shape, positionY, false);
    return StringUtils2.format("{0} {1}", str1, str2);
  }
  
  private String formatHandleCoordinate(ClippableShape shape, ValueRef valueRef, boolean horizontal)
  {
    int i = valueRef.getValue();
    // Plain values are written as numbers; guide references are mapped below.
    if (!valueRef.isGuide()) {
      return StringConverter.fromInt(i);
    }
    switch (i)
    {
    case 0: 
      return horizontal ? "left" : "top";
    case 1: 
      return horizontal ? "right" : "bottom";
    case 2: 
      // Value 2 gives the center, e.g. left bound 100 with left space 50 gives 125.
      int j = horizontal ? shape.getBounds().getLeftBound() + shape.getBounds().getLeftSpace() / 2 : shape.getBounds().getTopBound() + shape.getBounds().getTopSpace() / 2;
      
      return StringConverter.fromInt(j);
    }
    // Values from 256 on refer to modifiers.
    if (i >= 256) {
      // For example 258 becomes "$2".
      return StringUtils2.format("${0}", StringConverter.fromInt(i - 256));
    }
    int k = guides == null ? 0 : guides.length;
    
    // With no equations the result is null, and it is passed to writeAttribute as it is.
    if (shape.getEquations() == null) {
      return null;
    }
    // Guide numbers from 3 index guideValues shifted by three, so 5 reads guideValues[2]; a number
    // at or past the count of guides plus equations is written unchanged.
    i = i - 3 < k + shape.getEquations().length ? guideValues[(i - 3)] : i;
    
    return StringConverter.fromInt(i);
  }
  
  private String formatHandlePosition(ClippableShape shape, PositionRef position, boolean horizontal)
  {
    // Kinds 1 to 3 name an edge or the center as in formatHandleCoordinate, kind 4 reads a
    // computed guide, and kind 5 refers to a modifier as "$n"; any other kind writes the parameter
    // as a plain number.
    switch (position.getKind())
    {
    case 1: 
      return horizontal ? "left" : "top";
    case 2: 
      return horizontal ? "right" : "bottom";
    case 3: 
      int i = horizontal ? shape.getBounds().getLeftBound() + shape.getBounds().getLeftSpace() / 2 : shape.getBounds().getTopBound() + shape.getBounds().getTopSpace() / 2;
      
      return StringConverter.fromInt(i);
    case 4: 
      return StringConverter.fromInt(guideValues[position.getParameter()]);
    case 5: 
      return StringUtils2.format("${0}", StringConverter.fromInt(position.getParameter()));
    }
    return StringConverter.fromInt(position.getParameter());
  }
  
  private void writeTextAreas(ClippableShape shape)
  {
    Adjustment[] areas = shape.getTextRects();
    if (areas.length <= 0) {
      return;
    }
    // A single rectangle is used as it is; with several, only the second is written.
    Adjustment area = areas[(areas.length == 1 ? 0 : 1)];
    // Written in the order left, top, right, bottom, each scaled as a coordinate, never as an
    // angle.
    String str = StringUtils2.format("{0} {1} {2} {3}", new Object[] { formatValue(area.left, false), formatValue(area.top, false), formatValue(area.right, false), formatValue(area.bottom, false) });
    xmlWriter.writeAttribute("draw:text-areas", str);
  }
  
  private void writeModifiers(ClippableShape shape)
  {
    String str = "";
    // Reads up to ten modifiers from keys 327 to 336; a missing key falls back to the defaults for
    // the shape's node kind.
    for (int i = 0; i < 10; i++)
    {
      Object value = shape.getAttributes().getProperty(327 + i);
      if (value == null)
      {
        PropertyBag defaults = DefaultStyles.getDefaults(shape.getNodeKind());
        if (defaults != null) {
          value = defaults.getProperty(327 + i);
        }
      }
      // Keys with no value anywhere are dropped rather than written as 0, so later values move up
      // in the list.
      if (value != null)
      {
        int j = ((Integer)value).intValue();
        // Each modifier is scaled by the context scale before formatting.
        j = OdtConversions.scaleToInt(j, context.getScale());
        str = StringUtils2.format("{0} {1}", str, StringConverter.fromInt(j));
      }
    }
    str = StringUtils2.trimWhitespace(str);
    xmlWriter.writeAttribute("draw:modifiers", str);
  }
  
  private void writeViewBox(ShapeNode node)
  {
    OdfXmlWriter writer = xmlWriter;
    // The box starts at 0 0, with width and height taken from the bounds' left and top space and
    // scaled the same way as path coordinates.
    String str = StringUtils2.format("{0} {1} {2} {3}", new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(OdtConversions.scaleToInt(node.getBounds().getLeftSpace(), context.getScale())), Integer.valueOf(OdtConversions.scaleToInt(node.getBounds().getTopSpace(), context.getScale())) });
    
    writer.writeAttribute("svg:viewBox", str);
  }
  
  private void writePath(ClippableShape shape)
  {
    PathPoint[] points = shape.getVertices();
    // Without vertices no draw:enhanced-path attribute is written.
    if (points == null) {
      return;
    }
    PathCommand[] commands = shape.getSegments();
    String str1 = "";
    String str2 = "";
    // Index of the first point of the current command in the vertex array; each written command
    // advances it by its point count.
    int i = 0;
    
    for (int j = 0; j < commands.length; j++)
    {
      PathCommand command = commands[j];
      int k = command.getCommand();
      // Command -1 is skipped without consuming any points.
      if (k != -1)
      {
        String str3 = CharTable.getPathCommand(k);
        if (!StringUtils.hasText(str3)) {
          continue;
        }
        int m = command.getPointCount();
        // Repeated commands and X/Y pairs are not written again.
        if ((!StringUtils2.areEqual(str2, str3)) && (!isAxisPair(str3, str2))) {
          str1 = StringUtils2.format("{0} {1}", str1, str3);
        }
        for (int n = i; n < i + m; n++)
        {
          PathPoint point = points[n];
          // For commands 161 and 162, every third point of the segment is treated as an angle;
          // with six points starting at i, offsets 2 and 5 are.
          int curve = isCurveSegment(k, n, i) ? 1 : 0;
          String str4 = formatValue(point.getX(), curve != 0);
          String str5 = formatValue(point.getY(), curve != 0);
          
          str1 = StringUtils2.format("{0} {1} {2}", str1, str4, str5);
        }
        i += m;
        // Remembers the text of the last written command so the next one can be compared with it.
        str2 = str3;
      }
    }
    // Removes the leading space left by the first append.
    str1 = StringUtils2.trimWhitespace(str1);
    xmlWriter.writeAttribute("draw:enhanced-path", str1);
  }
  
  private static boolean isCurveSegment(int command, int index, int start)
  {
    if ((command != 162) && (command != 161)) {
      return false;
    }
    if ((index - start + 1) % 3 != 0) {
      return false;
    }
    return true;
  }
  
  private static boolean isAxisPair(String command, String previous)
  {
    // True only when both commands are X or Y, in any mix, so Y after X is merged as well.
    if (((!"X".equals(command)) && (!"Y".equals(command))) || ((!"X".equals(previous)) && (!"Y".equals(previous)))) {
      return false;
    }
    return true;
  }
  
  // Angle values are 16.16 fixed point, other values are scaled.
  private String formatValue(ValueRef valueRef, boolean angle)
  {
    // Guide references read the computed guide; plain values are used as they are.
    int i = valueRef.isGuide() ? guideValues[valueRef.getValue()] : valueRef.getValue();
    if (angle) {
      // Integer division truncates, e.g. 5898240 gives 90.
      i /= 65536;
    } else {
      i = OdtConversions.scaleToInt(i, context.getScale());
    }
    return StringConverter.fromInt(i);
  }
  
  // Rounded rectangle built from the first modifier.
  private void writeNonPrimitivePath(ClippableShape shape)
  {
    OdfXmlWriter writer = xmlWriter;
    
    writer.writeAttribute("draw:type", "non-primitive");
    // The corner size is the first modifier scaled, or 0 when key 327 is missing.
    Object value = shape.getAttributes().getProperty(327);int i = value == null ? 0 : OdtConversions.scaleToInt(((Integer)value).intValue(), context.getScale());
    
    // The square side is 21600 before scaling.
    int j = OdtConversions.scaleToInt(21600, context.getScale());
    
    // {0} is the corner size, {1} is the side minus the corner, and {2} is the side; with side
    // 21600 and corner 3600 the path starts "M 3600 0 X 0 3600 L 0 18000".
    String str = StringUtils2.format("M {0} 0 X 0 {0} L 0 {1} Y {0} {2} L {1} {2} X {2} {1} L {2} {0} Y {1} 0 Z N", i, j - i, j);
    
    writer.writeIntAttribute("draw:modifiers", i);
    
    writer.writeAttribute("svg:viewBox", StringUtils2.format("0 0 {0} {0}", j));
    
    writer.writeAttribute("draw:enhanced-path", str);
    
    // Text areas are written the same way as in the general branch.
    writeTextAreas(shape);
  }
}
