/*
 * Describes an ExtGState resource holding stroke (/CA) and fill (/ca) opacity and writes it as its
 * own object. Equality and hashing depend only on the two alpha values, so two states with the
 * same opacities compare equal.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdfwriter;

class GraphicsState
  extends PdfObject
{
  private float strokeAlpha = 1.0F;
  private float fillAlpha = 1.0F;
  
  GraphicsState(PdfDocumentContext context)
  {
    super(context);
  }
  
  @Override
  public void write(PdfDictionary writer)
  {
    writer.beginObject(this);
    writer.beginDictionary();
    
    writer.writeEntry("/Type", "/ExtGState");
    // PDF/A output always writes full opacity and ignores any alpha set on the object.
    if (this.context.isPdfA())
    {
      writer.writeEntry("/CA", "1.0");
      writer.writeEntry("/ca", "1.0");
    }
    else
    {
      writer.writeEntry("/CA", this.strokeAlpha);
      writer.writeEntry("/ca", this.fillAlpha);
    }
    writer.endDictionary();
    
    writer.endObject();
  }
  
  private boolean sameAlpha(GraphicsState other)
  {
    if (other == null) {
      return false;
    }
    return (this.strokeAlpha == other.strokeAlpha) && (this.fillAlpha == other.fillAlpha);
  }
  
  @Override
  public boolean equals(Object other)
  {
    if (!(other instanceof GraphicsState)) {
      return false;
    }
    return sameAlpha((GraphicsState)other);
  }
  
  @Override
  public int hashCode()
  {
    // With both alphas at their default of 1.0, the bit patterns are identical and the XOR is 0.
    return Float.floatToIntBits(this.fillAlpha) ^ Float.floatToIntBits(this.strokeAlpha);
  }
  
  @Override
  int getResourceKind()
  {
    return 3;
  }
  
  void setStrokeAlpha(float strokeAlpha)
  {
    this.strokeAlpha = strokeAlpha;
  }
  
  void setFillAlpha(float fillAlpha)
  {
    this.fillAlpha = fillAlpha;
  }
}
