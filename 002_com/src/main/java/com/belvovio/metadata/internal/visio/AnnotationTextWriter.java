/*
 * Renders annotations into a metafile as text records: for each annotation it writes the formatted
 * date and then the comment, moving a cursor down the page as it goes. The font is chosen once in
 * the constructor from the given name, with Arial as the fallback, and its size shrinks as the
 * zoom factor grows. Each text record is appended to the metafile's first record, but only when
 * that record is a RecordGroup. Each record carries a transform that flips y against the page
 * height.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.formats.diagram.visio.common.system.SafeCast;
import com.belvovio.metadata.internal.drawing.PathPoint;
import com.belvovio.metadata.internal.drawing.Size;
import com.belvovio.metadata.internal.formats.diagram.visio.render.metafile.AffineMatrix;
import com.belvovio.metadata.internal.emf.context.FontDescriptor;
import com.belvovio.metadata.internal.formats.diagram.visio.render.metafile.FontFactory;
import com.belvovio.metadata.internal.formats.diagram.visio.render.metafile.MetafileDocument;
import com.belvovio.metadata.internal.formats.diagram.visio.render.metafile.RecordGroup;
import com.belvovio.metadata.internal.formats.diagram.visio.render.metafile.TextPaint;
import com.belvovio.metadata.internal.formats.diagram.visio.render.metafile.TextRecord;
import java.util.Iterator;

class AnnotationTextWriter extends TextLayoutBase {

  private AnnotationList annotations;
  private float fontSize;
  private FontDescriptor font;
  private PathPoint cursor;
  private Page page;

  public AnnotationTextWriter(Page page, AnnotationList annotations, float pageHeight, double zoomFactor, String fontName, PathPoint cursor) throws Exception {
    super(pageHeight, zoomFactor);
    this.annotations = annotations;
    this.page = page;
    this.cursor = cursor;
    this.loadFont(fontName);
  }

  public void writeAnnotations(MetafileDocument context) {
    if (this.annotations.getCount() == 0)
      return;

    this.updateExtent(context.getWidth());
    this.updateExtent(context.getHeight());

    float offset = 0.0F;
    String label = "";

    Iterator<Annotation> iterator = this.annotations.iterator();
    while (iterator.hasNext()) {
      Annotation annotation = (Annotation) iterator.next();
      this.font.measureText(annotation.getComment().getValue());
      // Each annotation moves the cursor down by 0.3 in three steps of 0.1. The date starts at x
      // 0.5 and the comment at x 0. The cursor is the caller's object, so its final y is still
      // visible to the caller after this returns.
      this.cursor.setX(0.5F);
      this.cursor.setY(this.cursor.getY() + 0.1F);
      this.drawText(context, cursor, FormulaText.formatDateTime(annotation.getDate().getDateTime()));
      this.cursor.setY(this.cursor.getY() + 0.1F);
      this.drawText(context, cursor, "\n");
      this.cursor.setX(0.0F);
      this.cursor.setY(this.cursor.getY() + 0.1F);
      this.drawText(context, cursor, annotation.getComment().getValue());
    }
  }

  private void drawText(MetafileDocument context, PathPoint position, String text) {
    RecordGroup emr = SafeCast.as(context.getRecord(0), RecordGroup.class);
    // If the first record is not a RecordGroup, the text is dropped without error.
    if (emr == null)
      return;

    TextRecord record = new TextRecord(this.font, TextPaint.FOREGROUND, TextPaint.BACKGROUND, position, text,
        new Size(), 0.0F);

    // Flips the y axis so the text is placed from the top of the page.
    float pageHeight = context.getHeight();
    // With a page height of 11, a record at y 0.3 is drawn at 11 - 0.3 = 10.7.
    record.setTransform(new AffineMatrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, pageHeight));

    emr.add(record);
  }

  private void loadFont(String name) throws Exception {
    // A higher zoom gives a smaller size: zoom 2 gives about 0.0556, and zoom 0.5 gives about
    // 0.222.
    this.fontSize = (float) (0.1111111111111111D / (double) this.zoomFactor);
    float pointSize = this.fontSize;
    if (this.font == null && name != null && name.length() > 0)
      this.font = FontFactory.getInstance().createFont(name, this.fontSize, 0);

    // Reached when the name is null or empty, or when creating the named font returned null.
    if (this.font == null)
      this.font = FontFactory.getInstance().createFont("Arial", this.fontSize, 0);
  }
}
