/*
 * Entity holding a list of dictionary entries and a style name string. Its constructor sets object
 * type 86 and registers parameters for group codes 90 and 1 under the "AcDbCellStyleMap" marker,
 * and accept hands the entity to the visitor's cell style map method.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class CellStyleMap extends DxfEntity {

  private ObjectList<DxfDictionaryEntry> cellStyles;
  private final StringParameter styleName;


  public CellStyleMap() {
    setObjectType(86);
    ParameterFactory.createRegistered(90, this, "AcDbCellStyleMap");
    // The name is kept in a registered parameter, so getStyleName and setStyleName read and write
    // that parameter's value rather than a plain string field.
    styleName = (StringParameter) ParameterFactory.createRegistered(1, this, "AcDbCellStyleMap");
    cellStyles = new ObjectList<DxfDictionaryEntry>();
  }

  public final ObjectList<DxfDictionaryEntry> getCellStyles() {
    return cellStyles;
  }

  public final void setCellStyles(ObjectList<DxfDictionaryEntry> value) {
    // Replaces the list reference outright, so the caller's list becomes the one this entity
    // holds.
    cellStyles = value;
  }

  public final String getStyleName() {
    return styleName.getValue();
  }

  public final void setStyleName(String value) {
    styleName.setValue(value);
  }

  @Override
  public void accept(DxfEntityVisitor visitor) {
    visitor.visitCellStyleMap(this);
  }
}
