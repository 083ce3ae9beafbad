/*
 * Converts a CAD multiline text entity into vector geometry, drawing characters from SHX shape
 * fonts where it can. Fragments whose font is not among the loaded SHX files are drawn with the
 * drawing's default font, and the whole entity goes to a separate TextBuilder when no SHX font or
 * needed glyph is found. buildText walks the laid-out fragments in order, moving a shared baseline
 * down for new lines, stacked fractions and wrapped runs, and gathers a glyph list per fragment.
 * It then merges runs that share a baseline, applies alignment offsets, places every glyph and
 * rotates the group around an alignment anchor. layoutCharacters must run for a fragment before
 * splitLineRuns, because it refills the charOffsets and charCounts fields that splitLineRuns reads
 * as break candidates.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.metadata.internal.c.a.cd.internal.colors.CadColorValue;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.Font2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.FontInfo;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.GeometryGroup;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.PointD;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.c.a.cd.internal.cadtext.CadTextLayoutBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.cadtext.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.cadtext.TextFragment;
import com.belvovio.metadata.internal.c.a.cd.internal.cadtext.TextLayout2;
import com.belvovio.metadata.internal.c.a.cd.internal.mtext.TextTransformHelper;
import com.belvovio.metadata.internal.cad.rasterize.CadDrawContext;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.shx.ShxFontFile;
import com.belvovio.metadata.internal.c.a.cd.internal.shx.ShxGlyph;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.TextMeasure;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.TextPathConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.types.TypeHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.vectors.VectorConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public class MTextConverter {
  /**
   * Used to render the whole entity another way when no SHX font file is found or a character has
   * no glyph.
   */
  private final TextBuilder textBuilder = new TextBuilder();
  /**
   * Maps the index of each space in the last text passed to layoutCharacters to the run width
   * reached just after that space; these are the only candidate line-break points.
   */
  private Dictionary<Integer, Double> charOffsets;
  /**
   * Maps the same space indexes to how many glyphs had been placed before that space, so a break
   * position can be turned into a range of glyph indexes.
   */
  private Dictionary<Integer, Integer> charCounts;


  /**
   * Returns a GeometryGroup holding one path per SHX glyph, plus default-font text groups and an
   * optional backdrop placed first. Glyph positions are built in text units (x from the running
   * totalCharSpacing, y from yAxisGlobalOffset, which only decreases). Fragment charSpacing values
   * are multiplied by the transform's x-scale entry as fragments join a line. The early returns
   * hand the entire entity to textBuilder instead.
   */
  final Geometry2 buildText(String fontName, CadMText text, CadDrawContext drawContext, ConversionContext conversionContext) {
    CadTextLayoutBuilder builder = new CadTextLayoutBuilder();
    CadStyleTableObject entityStyle = TextPathConverter.findStyle(drawContext.getImage(), text.getTextStyleName(), null);
    TextLayout2 layout = builder.layoutMText(drawContext, text);

    GeometryGroup storage = new GeometryGroup();

    // With normalization on, the stroke width becomes a tiny constant while the colour is kept, so
    // glyph strokes do not thicken with the entity's own width.
    if (drawContext.getSettings().getQuality().getTextThicknessNormalization()) {
      conversionContext = new ConversionContext(conversionContext.getColor(), 1e-6f);
    }

    // Font files are matched by file name, so the name is given the .shx extension before lookup.
    if (!StringHelper.endsWith(fontName, ".shx")) {
      fontName = StringHelper.addSuffix(fontName, ".shx");
    }

    String styleFontName = LayoutHelper.getFontFileName(entityStyle);

    // Returns two entries, a main font and a related font, either of which may be null; the
    // related font is preferred as the active font when present.
    ShxFontFile[] founded = LayoutHelper.findFontFiles(drawContext.fontFiles, StringHelper.toLowerCase(fontName), StringHelper.toLowerCase(styleFontName));

    ShxFontFile fontFile = founded[0];
    ShxFontFile rltvFontFile = founded[1];
    ShxFontFile activeFontFile = rltvFontFile == null ? fontFile : rltvFontFile;

    if (fontFile == null && rltvFontFile == null) {
      return textBuilder.build(text, drawContext, conversionContext, null);
    }

    // Starting line height; a non-stacked fragment replaces it, so a stacked fraction is sized
    // from the height of the text before it.
    double fragmentLineHeight = text.getInitialTextHeight();

    // A separate copy of the layout insertion point, passed to every placeGlyph call.
    Cad3DPoint insertionPoint = new Cad3DPoint(layout.getInsertionPoint().getX(), layout.getInsertionPoint().getY(), layout.getInsertionPoint().getZ());
    double yAxisGlobalOffset = 0;
    double maxWidth = 0;
    Dictionary<TextFragment, List<ShxGlyph>> fragmentsGlyphs = new Dictionary<TextFragment, List<ShxGlyph>>();
    double totalCharSpacing = 0;
    double prev = 0;
    int counter = 0;
    List<TextFragment> fragments = new List<TextFragment>();

    // Entry [0][0] is used throughout as the x-scale that turns text-unit widths into charSpacing
    // values, and [1][1] scales the line height used for vertical alignment.
    TransformationMatrix transformationMatrix = drawContext.getTransform();

    // font files to restore after a fragment switched to its own SHX font
    ShxFontFile[] store = new ShxFontFile[]{activeFontFile, fontFile, rltvFontFile};
    boolean isUpdateStore = false;

    for (int i = 0; i < layout.getFragments().size(); i++) {

      if (layout.getFragments().get_Item(i).getStack() == null)
        fragmentLineHeight = layout.getFragments().get_Item(i).getHeight();

      // A font switch made for one fragment is undone at the start of the next iteration, so it
      // affects only that fragment.
      if (isUpdateStore) {
        activeFontFile = store[0];
        fontFile = store[1];
        rltvFontFile = store[2];
        isUpdateStore = false;
      }

      TextFragment fragment = layout.getFragments().get_Item(i);
      // fragments holds only the current line's fragments, so stack lowering and wrap shifting
      // below touch this line alone.
      if (fragment.isNewLine()) {
        fragments = new List<TextFragment>();
        double tempGlobalOffset = yAxisGlobalOffset;
        totalCharSpacing = 0;
        double extraSpacing = 0;
        // Line pitch per font type, the same formula as spacingWidth. Example: height 2.5, spacing
        // factor 1 gives 2.5*5/3 = 4.1667 for types 1 and 2; type 0 with base height 6 adds
        // 2.5*12/6 - 2.5 = 2.5, giving 6.6667. The & 0xff reads the base height as an unsigned
        // byte.
        if (activeFontFile.getFontType() == 0)
          yAxisGlobalOffset -= fragmentLineHeight * (5.0f / 3.0f) * (text.getSpacingFactor()) + (fragmentLineHeight * 12.0 / (activeFontFile.getHeader().getBaseHeight() & 0xff) - fragmentLineHeight);
        if (activeFontFile.getFontType() == 2)
          yAxisGlobalOffset -= fragmentLineHeight * (5.0f / 3.0f) * (text.getSpacingFactor());
        if (activeFontFile.getFontType() == 1)
          yAxisGlobalOffset -= fragmentLineHeight * (5.0f / 3.0f) * (text.getSpacingFactor());

        // The alignment point moves down by the same pitch and returns to x 0 for the new line.
        layout.getAlignmentPoint().setY(layout.getAlignmentPoint().getY() - (tempGlobalOffset - yAxisGlobalOffset));
        layout.getAlignmentPoint().setX(0);

      }

      // Empty non-stacked fragments are skipped only after any new-line handling above has moved
      // the baseline.
      if ("".equals(fragment.getText())
              && fragment.getStack() == null)
        continue;

      boolean isPlaceDefaultFont = false;
      // A fragment's font name can be a comma-separated list. A style equal to the entity font or
      // the style font keeps the current SHX fonts. A style that names another loaded SHX file
      // switches to that file. Only when no style matches does the default-font path run; an empty
      // list leaves isPlaceDefaultFont false.
      String[] styles = StringHelper.split(StringHelper.toLowerCase(fragment.getFontName()), ',');
      for (String style : styles) {
        if (StringHelper.equalsIgnoreCase(style, StringHelper.replace(StringHelper.toLowerCase(styleFontName), ".shx", ""))
                || StringHelper.equalsIgnoreCase(style, StringHelper.replace(StringHelper.toLowerCase(fontName), ".shx", ""))) {
          isPlaceDefaultFont = false;
          break;
        }

        for (ShxFontFile typeFontFile : drawContext.fontFiles) {
          if (StringHelper.equalsIgnoreCase(StringHelper.toLowerCase(StringHelper.replace(typeFontFile.getFileName(), ".shx", "")), style)) {
            fontFile = typeFontFile;
            rltvFontFile = null;
            activeFontFile = typeFontFile;

            // Layout of the previous fragment left out the trailing space of its last glyph, so
            // alignmentOffset adds it back before the new font starts, computed with the new
            // font's type.
            if (fragments.size() > 0) {
              TextFragment prevFragment = fragments.get_Item(fragments.size() - 1);
              if (fragmentsGlyphs.get_Item(prevFragment).size() > 0)
                totalCharSpacing += alignmentOffset(fragmentsGlyphs.get_Item(prevFragment).get_Item(fragmentsGlyphs.get_Item(prevFragment).size() - 1), fragment.getWidthFactor(), typeFontFile.getFontType());
            }
            isUpdateStore = true;
            break;
          }
        }

        // No file matched this style, so the next style in the list is tried; a later match clears
        // the flag again.
        if (!isUpdateStore) {
          isPlaceDefaultFont = true;
          continue;
        }
        isPlaceDefaultFont = false;
        break;
      }

      // Draws the fragment as text with the drawing's default font, advancing the alignment point
      // and the run width by the measured width. The fragment is not added to fragments or
      // fragmentsGlyphs, so the merge, alignment and placement steps below never see it.
      if (isPlaceDefaultFont) {
        Font2 font = createFontInfo(fragment, drawContext.getImage().getDefaultFont());
        Color2 penColor = resolveColor(drawContext, conversionContext.getColor(), fragment);
        ConversionContext pen = new ConversionContext(penColor, conversionContext.getWidth());
        TransformationMatrix matrix = TextTransformHelper.createTransform(layout, fragment.getWidthFactor(), fragment.getObliqueAngle(), 0F, 0);
        float textWidth = 0;
        // Fragments whose font name is exactly "monotxt" are measured with the scaled measuring
        // routine.
        if ("monotxt".equals(fragment.getFontName())) {
          textWidth = TextPathConverter.measureTextWidthScaled(drawContext, font, fragment.getDisplayText(), fragment.getHeight());
        } else {
          textWidth = TextPathConverter.measureTextWidth(drawContext, font, fragment.getDisplayText(), fragment.getHeight(), true);
        }

        layout.getAlignmentPoint().setX(layout.getAlignmentPoint().getX() + textWidth);
        totalCharSpacing += textWidth;

        storage.add((Geometry2) TextPathConverter.createTextGroup(drawContext, pen, font.getFont(), fragment.getDisplayText(), fragment.getHeight(), matrix, !layout.isUpsideDown() && !layout.isWrapped(), true));

        counter += 1;
        continue;
      }

      // Non-stacked glyphs start at x 0 plus the running width, on the current baseline.
      String text1 = fragment.getText();
      PointD offset = new PointD(0, yAxisGlobalOffset);

      if (fragment.getStack() != null) {

        // For a stacked fraction, glyphs already placed on this line are lowered by 0.55 of the
        // line height. The upper and lower parts are then laid out from the same start x, with a
        // 0.1 line-height indent. The last entry in fragments receives the stacked glyphs, or the
        // stack fragment itself when it starts the line.
        double fraction = fragmentLineHeight * 0.55;
        // Only a stack that begins the line needs its own glyph list; otherwise the stacked glyphs
        // join the list of the previous fragment.
        TextFragment stackTarget = fragments.size() > 0 ? fragments.get_Item(fragments.size() - 1) : fragment;
        if (stackTarget == fragment)
          fragmentsGlyphs.addItem(fragment, new List<ShxGlyph>());

        Iterator<TextFragment> fragmentIterator = fragments.iterator();
        try {
          while (fragmentIterator.hasNext()) {
            TextFragment fr = fragmentIterator.next();
            for (int j = 0; j < fragmentsGlyphs.get_Item(fr).size(); j++) {
              ShxGlyph next = fragmentsGlyphs.get_Item(fr).get_Item(j);
              fragmentsGlyphs.get_Item(fr).get_Item(j).position.setY(fragmentsGlyphs.get_Item(fr).get_Item(j).position.getY4() - fraction);
            }
          }
        } finally {
          if (TypeHelper.isInstanceOf(fragmentIterator, Disposable.class)) {
            ((Disposable) fragmentIterator).dispose();
          }
        }

        double shift = fragmentLineHeight * 0.1;
        double startSpacing = totalCharSpacing + shift;
        offset.setX(shift);

        // The baseline stays lowered after the stack. Example with line height 2 and baseline y:
        // fraction 1.1, upper part at y - 1.1 + 1.8 = y + 0.7, lower part at y - 1.1 - 0.001.
        yAxisGlobalOffset -= fraction;
        offset.setY(yAxisGlobalOffset + fragmentLineHeight * 0.9);
        // Both parts start from startSpacing, while offset.x adds the shift again, so the stacked
        // glyphs begin 2 * shift past the width reached before the stack.
        double upperWidth = layoutCharacters(fragment.getStack().getUpperText(), fragmentsGlyphs, drawContext, fragment.getHeight(), fontFile, rltvFontFile, activeFontFile, offset, startSpacing, stackTarget);

        offset.setY(yAxisGlobalOffset - fragmentLineHeight * 0.0005);
        double lowerWidth = layoutCharacters(fragment.getStack().getLowerText(), fragmentsGlyphs, drawContext, fragment.getHeight(), fontFile, rltvFontFile, activeFontFile, offset, startSpacing, stackTarget);

        // Only a '/' separator draws a bar; it uses the '-' glyph of the current fonts, raised 0.4
        // line height above the lowered baseline.
        if (fragment.getStack().getSeparator() == '/') {
          offset.setY(yAxisGlobalOffset + fragmentLineHeight * 0.4);
          ShxGlyph delimiterGlyph = null;
          ShxGlyph[] delimiterGlyphs = new ShxGlyph[]{delimiterGlyph};
          int[] delimiterGlyphShift = new int[]{0};

          LayoutHelper.findGlyph("-", 0, fragmentLineHeight, drawContext.getImage().getSpecifiedEncoding(), fontFile, rltvFontFile, delimiterGlyphs, delimiterGlyphShift);

          delimiterGlyph = delimiterGlyphs[0];
          int step = delimiterGlyphShift[0];

          if (delimiterGlyph != null) {
            delimiterGlyph.position = new PointD(startSpacing + offset.getX4(), offset.getY4());

            double delimiterLength = delimiterGlyph.end.getX4() - delimiterGlyph.start.getX4();
            delimiterLength = fragment.getWidthFactor() * delimiterLength;
            // Scales the bar so its width-factor length covers the wider part. Example: upper
            // width 5, lower width 4, startSpacing 1 and a scaled dash length of 2 give a factor
            // of (5 - 1) / 2 = 2.
            delimiterGlyph = ShxGlyph.scaled(delimiterGlyph, (MathUtils.max(upperWidth, lowerWidth) - startSpacing) / delimiterLength);
            fragmentsGlyphs.get_Item(stackTarget).addItem(delimiterGlyph);
          }
        }

        // The run continues from the end of the wider of the two parts.
        totalCharSpacing = upperWidth >= lowerWidth ? upperWidth : lowerWidth;
        // A fragment already on the line had its charSpacing scaled when it was added, so it is
        // scaled here. The stack fragment itself is scaled later, when it is added to fragments at
        // the end of this iteration.
        stackTarget.setCharSpacing((float) (stackTarget == fragment ? totalCharSpacing : totalCharSpacing * transformationMatrix.getMatrix()[0][0]));
      } else {
        fragmentsGlyphs.addItem(fragment, new List<ShxGlyph>());
        // Non-stacked text is laid out with the current line height, not the fragment's own height
        // as in the stacked case.
        totalCharSpacing = layoutCharacters(text1, fragmentsGlyphs, drawContext, fragmentLineHeight, fontFile, rltvFontFile, activeFontFile, offset, totalCharSpacing, fragment);
      }
      // layoutCharacters returns -1 when any character has no glyph, and the whole entity is then
      // drawn by textBuilder.
      if (totalCharSpacing == -1) {
        return textBuilder.build(text, drawContext, conversionContext, null);
      }

      // The run is wider than the reference rectangle, so it is split at spaces if possible, else
      // moved whole to a new line.
      if (totalCharSpacing > layout.getReferenceRectangleWidth()) {
        // Adds the end of the text as one more break candidate, so the tail after the last space
        // can close a line too; this is done only when the text already had a space.
        if (charOffsets.size() != 0) {
          charOffsets.addItem(text1.length(), totalCharSpacing);
        }

        // The one-element array lets splitLineRuns move the shared baseline down for each new line
        // it starts.
        double[] localYAxisGlobalOffset = new double[]{yAxisGlobalOffset};
        Dictionary<TextFragment, List<ShxGlyph>> lineRuns = splitLineRuns(fragment, layout.getReferenceRectangleWidth(), maxWidth, fragmentsGlyphs.get_Item(fragment), text1, activeFontFile, fragmentLineHeight, (5.0f / 3.0f), text.getSpacingFactor(), localYAxisGlobalOffset);
        yAxisGlobalOffset = localYAxisGlobalOffset[0];

        // The over-wide fragment is replaced by its line runs; each run becomes a fragment of its
        // own with its charSpacing scaled like any other added fragment.
        if (lineRuns.size() > 0) {
          fragmentsGlyphs.removeItemByKey(fragment);
          Iterator<KeyValuePair<TextFragment, List<ShxGlyph>>> runIterator = lineRuns.iterator();
          try {
            while (runIterator.hasNext()) {
              KeyValuePair<TextFragment, List<ShxGlyph>> lineRun = runIterator.next();
              fragmentsGlyphs.addItem(lineRun.getKey(), lineRun.getValue());
              fragments.addItem(lineRun.getKey());
              lineRun.getKey().setCharSpacing(lineRun.getKey().getCharSpacing() * (float) transformationMatrix.getMatrix()[0][0]);
            }
          } finally {
            if (TypeHelper.isInstanceOf(runIterator, Disposable.class)) {
              ((Disposable) runIterator).dispose();
            }
          }

          counter += lineRuns.size();
          continue;
        }

        // No break point was found: when the line already holds fragments, the whole fragment
        // drops one line pitch and shifts left by the previous fragment's charSpacing.
        if (fragments.size() > 0) {
          yAxisGlobalOffset -= spacingWidth(activeFontFile, fragmentLineHeight, (5.0f / 3.0f), text.getSpacingFactor());

          for (int j = 0; j < fragmentsGlyphs.get_Item(fragment).size(); j++) {
            fragmentsGlyphs.get_Item(fragment).get_Item(j).position.setY(yAxisGlobalOffset);
            if (fragments.size() > 0) {
              fragmentsGlyphs.get_Item(fragment).get_Item(j).position.setX(fragmentsGlyphs.get_Item(fragment).get_Item(j).position.getX4() - fragments.get_Item(fragments.size() - 1).getCharSpacing());
            }
          }
        }
        if (totalCharSpacing > maxWidth)
          maxWidth = totalCharSpacing;
        counter += 1;
        fragments.addItem(fragment);
        fragment.setCharSpacing(fragment.getCharSpacing() * (float) transformationMatrix.getMatrix()[0][0]);
        continue;
      }

      if (totalCharSpacing > maxWidth)
        maxWidth = totalCharSpacing;
      counter += 1;
      fragments.addItem(fragment);
      // charSpacing is turned into scaled units at the moment the fragment joins the line; the
      // alignment step relies on that.
      fragment.setCharSpacing(fragment.getCharSpacing() * (float) transformationMatrix.getMatrix()[0][0]);
    }

    // Despite its name this is a vertical extent, used to centre or bottom-align the block. For
    // font types 1 and 2 it equals yAxisGlobalOffset (the total drop, zero or negative); type 0
    // also subtracts its extra height term.
    double lastRunWidth = yAxisGlobalOffset - spacingWidth(activeFontFile, fragmentLineHeight, (5.0f / 3.0f), text.getSpacingFactor())
            + fragmentLineHeight * (5.0f / 3.0f) * (text.getSpacingFactor());

    double fragmentHeightLineSpacing = fragmentLineHeight;

    // For type 0 fonts the height used for alignment is scaled by 12 over the font's base height,
    // as in the line pitch.
    if (activeFontFile.getFontType() == 0)
      fragmentHeightLineSpacing = fragmentLineHeight * 12.0 / (activeFontFile.getHeader().getBaseHeight() & 0xff);

    fragmentHeightLineSpacing = fragmentHeightLineSpacing * -transformationMatrix.getMatrix()[1][1];

    Dictionary<TextFragment, List<ShxGlyph>> fragments1 = new Dictionary<TextFragment, List<ShxGlyph>>();
    // Keys are walked in the order getKeys returns them, pairing each run with the next one.
    List<TextFragment> keys = new List<TextFragment>(fragmentsGlyphs.getKeys());

    // A single run is kept as is, even when its glyph list is empty.
    if (keys.size() == 1)
      fragments1.addItem(keys.get_Item(0), fragmentsGlyphs.get_Item(keys.get_Item(0)));
    else {
      for (int i = 0; i < keys.size() - 1; i++) {
        List<ShxGlyph> currentCollection = fragmentsGlyphs.get_Item(keys.get_Item(i));
        List<ShxGlyph> nextCollection = fragmentsGlyphs.get_Item(keys.get_Item(i + 1));

        if (currentCollection.size() > 0 && nextCollection.size() > 0) {
          // Consecutive runs whose first glyphs share a baseline (within 0.001) are merged into
          // one run. The merged glyphs move to the later run, which keeps its width, and the
          // earlier list is emptied, so further runs on the same baseline can join it.
          boolean fragmentConditionFirst = MathUtils.abs(nextCollection.get_Item(0).position.getY4() - currentCollection.get_Item(0).position.getY4()) < 0.001;
          if (fragmentConditionFirst) {
            currentCollection.addRange(nextCollection);

            // the merged run ends where the next run ends
            keys.get_Item(i).setCharSpacing(keys.get_Item(i + 1).getCharSpacing());
            nextCollection.clear();
            nextCollection.addRange(currentCollection);
            currentCollection.clear();
          }
        }

        // Every key except the last is kept, even with a list emptied by a merge; the last key is
        // kept only if it has glyphs.
        fragments1.addItem(keys.get_Item(i), currentCollection);
      }
      if (keys.size() > 0) {
        List<ShxGlyph> listOfGlyphs = fragmentsGlyphs.get_Item(keys.get_Item(keys.size() - 1));

        if (listOfGlyphs.size() > 0)
          fragments1.addItem(keys.get_Item(keys.size() - 1), listOfGlyphs);
      }
    }

    // Only the keys of fragments1 are used; glyphs are read from fragmentsGlyphs, whose lists are
    // the same objects after the merge.
    Iterator<TextFragment> keyIterator = fragments1.getKeys().iterator();
    try {
      while (keyIterator.hasNext()) {
        TextFragment fragment = keyIterator.next();
        double expansion = 0;
        // A fragment with tabSize 5 is spread over the reference width. Example: width 20 and
        // x-scale 1, charSpacing 14 and 4 glyphs give expansion 1.5, so the glyphs move by 0, 1.5,
        // 3 and 4.5.
        if (fragment.getTabSize() == 5) {
          expansion = (layout.getReferenceRectangleWidth() * transformationMatrix.getMatrix()[0][0] - fragment.getCharSpacing()) / fragmentsGlyphs.get_Item(fragment).size();
        }
        for (int j = 0; j < fragmentsGlyphs.get_Item(fragment).size(); j++) {
          ShxGlyph glyph = fragmentsGlyphs.get_Item(fragment).get_Item(j);
          glyph.position.setX(glyph.position.getX4() + j * expansion / transformationMatrix.getMatrix()[0][0]);
          PointD alignment = new PointD();
          // Codes 1–3 use the top offset, 4–6 the middle and 7–9 the bottom; within each group x
          // is 0, minus half of, or minus the full run charSpacing. Each run is aligned by its own
          // width, and any other code leaves the offset at zero.
          if (layout.getHorizontalAlignment() == 5) {
            alignment = new PointD(-fragment.getCharSpacing() / 2,
                    -lastRunWidth / 2 - fragmentHeightLineSpacing / 2);
          }
          if (layout.getHorizontalAlignment() == 4) {
            alignment = new PointD(0,
                    -fragmentHeightLineSpacing / 2 - lastRunWidth / 2);
          }
          if (layout.getHorizontalAlignment() == 6) {
            alignment = new PointD(-fragment.getCharSpacing(),
                    -fragmentHeightLineSpacing / 2 - lastRunWidth / 2);
          }
          if (layout.getHorizontalAlignment() == 9) {
            alignment = new PointD(-fragment.getCharSpacing(), -lastRunWidth);
          }
          if (layout.getHorizontalAlignment() == 7) {
            alignment = new PointD(0, -lastRunWidth);
          }
          if (layout.getHorizontalAlignment() == 8) {
            alignment = new PointD(-fragment.getCharSpacing() / 2, -lastRunWidth);
          }
          if (layout.getHorizontalAlignment() == 1) {
            alignment = new PointD(0, -fragmentHeightLineSpacing);
          }
          if (layout.getHorizontalAlignment() == 2) {
            alignment = new PointD(-fragment.getCharSpacing() / 2, -fragmentHeightLineSpacing);
          }
          if (layout.getHorizontalAlignment() == 3) {
            alignment = new PointD(-fragment.getCharSpacing(), -fragmentHeightLineSpacing);
          }


          // Type 2 glyphs are placed with their start x subtracted, balancing the start x that
          // layoutCharacters added to their positions.
          if (activeFontFile.getFontType() == 1 || activeFontFile.getFontType() == 0)
            LayoutHelper.placeGlyph(glyph, insertionPoint, fragment.getWidthFactor(), glyph.position.getX4(), glyph.position.getY4(), storage, drawContext, conversionContext, activeFontFile.getFontType(), alignment);
          if (activeFontFile.getFontType() == 2)
            LayoutHelper.placeGlyph(glyph, insertionPoint, fragment.getWidthFactor(), glyph.position.getX4() - glyph.start.getX4(), glyph.position.getY4(), storage, drawContext, conversionContext, activeFontFile.getFontType(), alignment);
        }
      }
    } finally {
      if (TypeHelper.isInstanceOf(keyIterator, Disposable.class)) {
        ((Disposable) keyIterator).dispose();
      }
    }

    // The transform is reset to identity so the bounds below are measured on the untransformed
    // glyphs.
    storage.setTransform(new Matrix2());
    // Bounds start from extreme values so that the first measured point replaces them; the arrays
    // carry the results out of getBounds.
    PointD min = new PointD(Float.MAX_VALUE, Float.MAX_VALUE);
    PointD max = new PointD(-Float.MAX_VALUE, -Float.MAX_VALUE);
    PointD[] min1 = new PointD[]{min};
    PointD[] max1 = new PointD[]{max};
    storage.getBounds(min1, max1, storage.getMatrix(), false);
    min = min1[0];
    max = max1[0];

    // The rotation anchor is the bounding-box point matching the alignment code: 1–3 top edge, 4–6
    // middle, 7–9 bottom, each left, centre or right.
    if (layout.getHorizontalAlignment() == 1) {
      storage.getMatrix().rotateAround(-layout.getRotationAngle(), new PointD(min.getX4(), max.getY4()));
    }

    if (layout.getHorizontalAlignment() == 2) {
      storage.getMatrix().rotateAround(-layout.getRotationAngle(), new PointD(min.getX4() + (max.getX4() - min.getX4()) / 2, max.getY4()));
    }

    if (layout.getHorizontalAlignment() == 3) {
      storage.getMatrix().rotateAround(-layout.getRotationAngle(), new PointD(max.getX4(), max.getY4()));
    }

    if (layout.getHorizontalAlignment() == 4) {
      storage.getMatrix().rotateAround(-layout.getRotationAngle(), new PointD(min.getX4(), min.getY4() + (max.getY4() - min.getY4()) / 2));
    }

    if (layout.getHorizontalAlignment() == 5) {
      storage.getMatrix().rotateAround(-layout.getRotationAngle(), new PointD(min.getX4() + (max.getX4() - min.getX4()) / 2, min.getY4() + (max.getY4() - min.getY4()) / 2));
    }

    if (layout.getHorizontalAlignment() == 6) {
      storage.getMatrix().rotateAround(-layout.getRotationAngle(), new PointD(max.getX4(), min.getY4() + (max.getY4() - min.getY4()) / 2));
    }

    if (layout.getHorizontalAlignment() == 7) {
      storage.getMatrix().rotateAround(-layout.getRotationAngle(), new PointD(min.getX4(), min.getY4()));
    }

    if (layout.getHorizontalAlignment() == 8) {
      storage.getMatrix().rotateAround(-layout.getRotationAngle(), new PointD(min.getX4() + (max.getX4() - min.getX4()) / 2, min.getY4()));
    }

    if (layout.getHorizontalAlignment() == 9) {
      storage.getMatrix().rotateAround(-layout.getRotationAngle(), new PointD(max.getX4(), min.getY4()));
    }

    // Only vertical alignment code 1 requests a backdrop. It is inserted at index 0 so that it is
    // drawn before, and so under, every glyph.
    if (layout.getVerticalAlignment() == 1) {
      VectorPath backdrop = createBackdrop(layout, drawContext, conversionContext, min, max);
      if (backdrop != null)
        storage.insert(0, backdrop);
    }

    return storage;
  }

  /**
   * Looks up font data from the fragment's font name, style flags and text, with fontName as the
   * fallback, then wraps it with the width measured at the fragment height and the font's line
   * spacing.
   */
  private Font2 createFontInfo(TextFragment fragment, String fontName) {
    FontInfo font = TextPathConverter.findFont(fragment.getFontName(), fontName, fragment.getDisplayText(), fragment.isBold(), fragment.isItalic(), fragment.isUnderlined());
    float width = TextMeasure.measure(font, fragment.getHeight(), true);
    return new Font2(width, font.getLineSpacing(), font);
  }

  /**
   * The fragment's own colour, resolved against object and layer colour, is used only in
   * object-colour draw mode; otherwise, or when it resolves to null, the given colour is kept.
   */
  private Color2 resolveColor(CadDrawContext drawContext, Color2 color, TextFragment fragment) {
    Color2 entityColor = null;
    if (drawContext.getSettings() != null && drawContext.getSettings().getDrawType() == CadDrawTypeMode.UseObjectColor) {
      entityColor = fragment.resolveColor(drawContext.getObjectColor(), drawContext.getLayerColor());
    }

    return entityColor != null ? entityColor : color;
  }

  /**
   * Appends the glyphs of text to the fragment's list, positions them from offset plus the running
   * width, and returns the new running width, or -1 once a character has no glyph. Spaces get no
   * glyph but add width and record break candidates. Both break-candidate fields are replaced on
   * every call, so after a stack they describe only its lower part.
   */
  private double layoutCharacters(String text, Dictionary<TextFragment, List<ShxGlyph>> fragmentsGlyphs, CadDrawContext drawContext, double fragmentLineHeight, ShxFontFile fontFile, ShxFontFile rltvFontFile, ShxFontFile typeFontFile, PointD offset, double totalCharSpacing, TextFragment fragment) {
    charOffsets = new Dictionary<Integer, Double>();
    charCounts = new Dictionary<Integer, Integer>();
    for (int j = 0; j < text.length(); j++) {

      ShxGlyph glyph = null;

      char symbol = text.charAt(j);

      // findGlyph receives j and writes back the index of the last character it consumed, so
      // sequences of several characters advance the loop.
      ShxGlyph[] glyphH = new ShxGlyph[]{glyph};
      int[] steps = new int[]{
              j
      };
      LayoutHelper.findGlyph(text, j, fragmentLineHeight, drawContext.getImage().getSpecifiedEncoding(), fontFile, rltvFontFile, glyphH, steps);
      glyph = glyphH[0];
      int step = steps[0];

      // When the lookup consumed exactly two extra characters, nothing is placed and no width is
      // added; scanning resumes after them.
      boolean repeatedAg = step - j == 2;
      if (repeatedAg) {
        j = step;
        continue;
      }
      j = step;

      if (glyph == null) {
        totalCharSpacing = -1;
        break;
      }

      // A space adds a fraction of its advance: 0.88 when the related font is hztxt.shx, otherwise
      // 0.6. The width factor is not applied to it.
      PointD advance = VectorConverter.toPoint(glyph.getAdvance());

      if (symbol == ' ') {
        if (rltvFontFile != null && "hztxt.shx".equals(rltvFontFile.getFileName())) {
          totalCharSpacing += advance.getX4() * 0.88;
        } else {
          totalCharSpacing += advance.getX4() * 0.6;
        }
        // The recorded glyph count is taken before anything after the space is placed, so it marks
        // where the next line's glyphs begin.
        charOffsets.addItem(j, totalCharSpacing);
        charCounts.addItem(j, fragmentsGlyphs.get_Item(fragment).size());
        fragment.setCharSpacing((float) totalCharSpacing);
        continue;
      }

      fragmentsGlyphs.get_Item(fragment).addItem(glyph);

      // The glyph's position object is replaced, so the glyph's final x comes from this call.
      glyph.position = new PointD(totalCharSpacing + offset.getX4(), offset.getY4());

      boolean isLastSymbol = j == text.length() - 1;

      // Example glyph with start 1, end 5, advance 6: a type 0 glyph adds advance minus start, 5,
      // except the last, which adds only its ink width, 4.
      if (typeFontFile.getFontType() == 0) {
        if (isLastSymbol) {
          totalCharSpacing += glyph.end.getX4() - glyph.start.getX4();
        } else
          totalCharSpacing += glyph.end.getX4() - glyph.start.getX4() + (advance.getX4() - glyph.end.getX4());
      }

      // With width factor 1 and the same glyph, a type 2 font adds 5 for the first character (no
      // left bearing), 6 for a middle one and 5 for the last. Every glyph but the first also moves
      // right by its unscaled start x.
      if (typeFontFile.getFontType() == 2) {
        double scale = fragment.getWidthFactor();
        double width = scale * (glyph.end.getX4() - glyph.start.getX4());
        double preSpacing = scale * (glyph.start.getX4());
        double postSpacing = scale * (advance.getX4() - glyph.end.getX4());

        if (isLastSymbol) {
          totalCharSpacing += preSpacing + width;
          glyph.position.setX(glyph.position.getX4() + glyph.start.getX4());
        } else if (j == 0) {
          totalCharSpacing += width + postSpacing;
        } else {
          totalCharSpacing += preSpacing + width + postSpacing;
          glyph.position.setX(glyph.position.getX4() + glyph.start.getX4());
        }
      }

      // Type 1 fonts add the scaled advance, the scaled ink width for the last character, or the
      // scaled end plus start for flipped glyphs.
      if (typeFontFile.getFontType() == 1) {
        if (glyph.flipped)
          totalCharSpacing += fragment.getWidthFactor() * (glyph.end.getX4() + glyph.start.getX4());
        else {
          if (isLastSymbol)
            totalCharSpacing += fragment.getWidthFactor() * (glyph.end.getX4() - glyph.start.getX4());
          else
            totalCharSpacing += fragment.getWidthFactor() * advance.getX4();
        }
      }
      // charSpacing follows the running width, so it holds the line end reached so far.
      fragment.setCharSpacing((float) totalCharSpacing);
    }

    return totalCharSpacing;
  }

  /**
   * Gives the trailing space the last glyph of a run did not receive. The third argument is
   * compared as a font type. Example with start 1, end 5, advance 6: type 0 returns 1, type 2
   * returns 2, type 1 with scale 1 returns 2; any other value returns 0.
   */
  private double alignmentOffset(ShxGlyph glyph, float scale, int alignment) {
    if (alignment == 0) {
      return glyph.end.getX4() - glyph.start.getX4() + (glyph.getAdvance().getX4() - glyph.end.getX4()) - (glyph.end.getX4() - glyph.start.getX4());
    }

    if (alignment == 2) {
      return glyph.end.getX4() + (glyph.getAdvance().getX4() - glyph.end.getX4()) - (glyph.end.getX4() - glyph.start.getX4());
    }

    if (alignment == 1) {
      return scale * glyph.getAdvance().getX4() - scale * (glyph.end.getX4() - glyph.start.getX4());
    }

    return 0;
  }

  /**
   * Line pitch for the given font: height * factor * scaling, plus for type 0 the extra
   * height*12/baseHeight - height. Unknown font types give 0, so the baseline does not move.
   */
  private double spacingWidth(ShxFontFile font, double fragmentLineHeight, float lineSpaceFactor, double lineSpaceScaling) {
    if (font.getFontType() == 0) {
      return fragmentLineHeight * lineSpaceFactor *
              lineSpaceScaling + (fragmentLineHeight * 12.0 / (font.getHeader().getBaseHeight() & 0xff) - fragmentLineHeight);
    }
    if (font.getFontType() == 2) {
      return fragmentLineHeight * lineSpaceFactor *
              lineSpaceScaling;
    }
    if (font.getFontType() == 1) {
      return fragmentLineHeight * lineSpaceFactor *
              lineSpaceScaling;
    }

    return 0;
  }

  /**
   * Splits the fragment's glyphs into line runs at recorded spaces, giving each later run its own
   * line: glyphs move left by the width at the previous break and down by one line pitch each. It
   * returns an empty dictionary when no break is needed.
   */
  private Dictionary<TextFragment, List<ShxGlyph>> splitLineRuns(TextFragment fragment, double width, double maxWidth, List<ShxGlyph> glyphs, String text, ShxFontFile fontFile, double fragmentLineHeight, float lineSpaceFactor, double lineSpaceScaling, double[] yAxisGlobalOffset) {
    List<Integer> indexes = new List<Integer>();
    List<Double> widths = new List<Double>();

    int prevIndex = -1;
    double prevWidth = 0;
    Iterator<KeyValuePair<Integer, Double>> offsetIterator = charOffsets.iterator();
    try {
      while (offsetIterator.hasNext()) {
        KeyValuePair<Integer, Double> charOffset = offsetIterator.next();
        // A break goes at the previous space once the width past the last break exceeds the limit.
        // Example: limit 10, spaces at widths 4, 9, 13, 20 break after the spaces at widths 9 and
        // 13, giving breaks at widths 9 and 13.
        if (prevIndex >= 0 && charOffset.getValue() - prevWidth > width) {
          indexes.addItem(prevIndex);
          widths.addItem(charOffsets.get_Item(prevIndex));
          prevWidth = charOffsets.get_Item(prevIndex);
        }
        prevIndex = charOffset.getKey();
      }
    } finally {
      if (TypeHelper.isInstanceOf(offsetIterator, Disposable.class)) {
        ((Disposable) offsetIterator).dispose();
      }
    }

    Dictionary<TextFragment, List<ShxGlyph>> runs = new Dictionary<TextFragment, List<ShxGlyph>>();
    for (int j = 0; j < indexes.size(); j++) {
      if (widths.get_Item(j) > maxWidth) {
        maxWidth = widths.get_Item(j);
      }
      // Each run spans from the previous break index up to this one; the space at the break is
      // dropped by the trim.
      int start = j == 0 ? 0 : indexes.get_Item(j - 1);

      TextFragment newFragment = fragment.copy();
      newFragment.setText(StringHelper.trim(StringHelper.substring(text, start, indexes.get_Item(j) - start)));
      if (!StringHelper.isNullOrEmpty(newFragment.getText())) {
        // Glyph ranges come from charCounts at the two break indexes, so only glyphs before each
        // space fall into the run.
        int startGlyph = j == 0 ? 0 : charCounts.get_Item(indexes.get_Item(j - 1));
        int endGlyph = charCounts.get_Item(indexes.get_Item(j));
        List<ShxGlyph> fglyphs = new List<ShxGlyph>();

        // The first run stays on the current baseline; later runs each drop one line pitch.
        if (j > 0)
          yAxisGlobalOffset[0] -= spacingWidth(fontFile, fragmentLineHeight, lineSpaceFactor, lineSpaceScaling);

        for (int g = startGlyph; g < endGlyph; g++) {
          if (j > 0) {
            glyphs.get_Item(g).position.setX(glyphs.get_Item(g).position.getX4() - widths.get_Item(j - 1));
            glyphs.get_Item(g).position.setY(yAxisGlobalOffset[0]);
          }

          fglyphs.addItem(glyphs.get_Item(g));
        }
        // A run's charSpacing is the x position of its last glyph, after any shift.
        newFragment.setCharSpacing((float) fglyphs.get_Item(fglyphs.size() - 1).position.getX4());
        runs.addItem(newFragment, fglyphs);
      }
    }

    // The text after the last break becomes the final run, always on a new line and shifted left
    // by the last break width.
    if (indexes.size() > 0) {
      int lastRunIndex = indexes.size() - 1;
      TextFragment newFragment = fragment.copy();
      newFragment.setText(StringHelper.trim(StringHelper.substring(text, indexes.get_Item(lastRunIndex), text.length() - indexes.get_Item(lastRunIndex))));
      if (!StringHelper.isNullOrEmpty(newFragment.getText())) {
        int startGlyph = charCounts.get_Item(indexes.get_Item(lastRunIndex));
        int endGlyph = glyphs.size();
        List<ShxGlyph> fglyphs = new List<ShxGlyph>();
        yAxisGlobalOffset[0] -= spacingWidth(fontFile, fragmentLineHeight, lineSpaceFactor, lineSpaceScaling);

        for (int g = startGlyph; g < endGlyph; g++) {
          glyphs.get_Item(g).position.setX(glyphs.get_Item(g).position.getX4() - widths.get_Item(lastRunIndex));
          glyphs.get_Item(g).position.setY(yAxisGlobalOffset[0]);
          fglyphs.addItem(glyphs.get_Item(g));
        }
        newFragment.setCharSpacing((float) fglyphs.get_Item(fglyphs.size() - 1).position.getX4());
        runs.addItem(newFragment, fglyphs);
      }
    }

    // Runs with empty text after trimming are left out, so the result may hold fewer runs than
    // there are breaks.
    return runs;
  }

  /**
   * Builds a filled band behind the text, or returns null when no backdrop applies.
   */
  private VectorPath createBackdrop(TextLayout2 label, CadDrawContext drawContext, ConversionContext conversionContext, PointD min, PointD max) {
    // The colour index is read from the layout's attachment point and resolved against the layer
    // colour.
    short colorIndex = label.getAttachmentPoint();
    Color2 backdropColor = Color2.fromArgb(new CadColorValue(colorIndex, drawContext.getLayerColor()).getRgbColor().toArgbValue());

    // A backdrop is drawn only for a non-zero index whose colour differs from the object colour,
    // and only in object-colour mode.
    if (colorIndex != 0 && !Color2.isEqual(backdropColor, drawContext.getObjectColor()) && drawContext.getSettings().getDrawType() == CadDrawTypeMode.UseObjectColor) {
      double threshold = max.getY4() - min.getY4();
      // The band is a horizontal line through the vertical centre, extended 0.3 past each side of
      // the bounds.
      PointD[] points = new PointD[]{
              new PointD(min.getX4() - 3e-1, max.getY4() - threshold / 2),
              new PointD(max.getX4() + 3e-1, min.getY4() + threshold / 2)
      };

      VectorPath rectangle = PolylineConverter.buildGeometry(conversionContext, new List<PointD>(SystemArray.asEnumerable(points)), null, 0);
      rectangle.setBrush(new SolidBrush(backdropColor));
      // Stroke width 1.3 times the text height covers the bounds with 0.15 of the height to spare
      // above and below; with height 2 the stroke is 2.6 wide.
      rectangle.setStroke(new ColorWrapper(rectangle.getBrush(), (float) (threshold * 1.3)));
      return rectangle;
    }

    return null;
  }
}
