/*
 * Converts fractions both ways between the markup fraction block and the MathFraction model.
 * toConnector reads the numerator and denominator and applies the fraction type only when a type
 * element exists. It also copies the control properties whenever a properties element exists.
 * fromConnector writes both arguments and adds a properties element only for non-default
 * fractions.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.markup.ControlProperties;
import com.belvovio.metadata.internal.office.presentation.slides.internal.markup.FractionProperties;
import com.belvovio.metadata.internal.office.presentation.slides.internal.markup.FractionTypeElement;
import com.belvovio.metadata.internal.office.presentation.slides.internal.markup.MathArgument;
import com.belvovio.metadata.internal.c.a.s.internal.markup.MathFractionBlock;

class MathFractionConverter
{
  public static MathFraction toConnector(MathFractionBlock fractionBlock, MathContext mathContext)
  {
    MathArgument numeratorBlock = fractionBlock.getNumerator();
    MathArgument denominatorBlock = fractionBlock.getDenominator();
    MathFraction fraction = new MathFraction(MathArgumentConverter.read(numeratorBlock, mathContext), MathArgumentConverter.read(denominatorBlock, mathContext));
    if (fractionBlock.getProperties() != null)
    {
      if (fractionBlock.getProperties().getType() != null) {
        fraction.setFractionType(FractionTypeMapper.parseFractionType(fractionBlock.getProperties().getType().getValue()));
      }
      ControlPropertiesConverter.read(fraction.controlProperties, fractionBlock.getProperties().getControlProperties(), mathContext);
    }
    return fraction;
  }
  
  public static MathFractionBlock fromConnector(MathFraction fraction, PptxMediaContext mediaContext)
  {
    MathFractionBlock fractionBlock = new MathFractionBlock();
    MathArgumentConverter.write(fractionBlock.getNumerator(), fraction.getNumerator(), mediaContext);
    MathArgumentConverter.write(fractionBlock.getDenominator(), fraction.getDenominator(), mediaContext);
    // A default fraction is written without any properties element, so its type and control
    // properties are left out of the markup.
    if (!fraction.isDefault())
    {
      final FractionProperties properties = new FractionProperties();
      FractionTypeElement typeElement = new FractionTypeElement();
      typeElement.setValue(FractionTypeMapper.formatFractionType(fraction.getFractionType()));
      properties.setType(typeElement);
      // The control properties element is only created when the writer asks for it
      ControlPropertiesConverter.write(fraction.controlProperties, new com.belvovio.metadata.internal.office.presentation.slides.internal.delegates.FunctionDelegate()
      {
        @Override
        public String getDelegateId()
        {
          // The id combines the identity hash of this properties object with a fixed suffix, so
          // each properties instance gets its own delegate id.
          return System.identityHashCode(properties) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_FPrElementData.AddCtrlPr()";
        }
        
        public ControlProperties getPropertyData()
        {
          // Each call adds a new control properties element to the fraction properties and returns
          // it.
          return properties.addControlProperties();
        }
        
        @Override
        public Object invoke()
        {
          return getPropertyData();
        }
      }, mediaContext);
      fractionBlock.setProperties(properties);
    }
    return fractionBlock;
  }
}
