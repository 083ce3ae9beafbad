package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.c.a.pd.internal.helpers.DictionaryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfReference;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;

import java.util.List;

/// <summary>
/// Base class for choice form fields.
/// </summary>
public abstract class ChoiceField extends AcroFormField {

  /**
   * Created by getOptions. setOptions obtains it through getOptions, so it may be called before
   * getOptions.
   */
  private OptionList optionList = null;

  /// <summary>
  /// Gets a value indicating whether multiple items can be selected for a ListBox.
  /// </summary>
  public boolean isMultiSelect() {
    // Bit 22 (0x200000) of the field flags is MultiSelect.
    return (getFlags(getEngineObject()) & 0x200000) != 0;
  }

  /// <summary>
  /// Gets the selected index of an item in a ListBox or ComboBox.
  /// </summary>
  public int getSelectedIndex() {
    // V may be a string or, for multi-select, an array, in which case the first entry decides.
    // Returns -1 when there is no value or no option matches.
    String val = DictionaryHelper.getString(this.getDictionary(), "V");
    if (val == null) {
      List list = DictionaryHelper.getList(this.getDictionary(), "V");
      if (list != null && list.size() > 0)
        val = CastHelper.cast(list.get(0), String.class);
    }

    OptionItem item = getOptions().findByValue(val);
    return val == null || item == null ? -1 : item.getIndex();
  }

  public void setSelectedIndex(int value) {
    if (value > 0 && value <= getOptions().size())
      applyValue(getOptions().getItem(value).getValue());
    else if (value == -1)
      super.applyValue(StringExtensions.EMPTY);

    if (!this.getDictionary().containsKey("I"))
      this.getDictionary().put("I", new PdfArray((DictionaryBase)CastHelper.cast(getEngineObject(), DictionaryBase.class)));

    if (this.isMultiSelect() && value != -1) {
      int c = 0;
      boolean replaced = false;
      for (PdfDictionary d : this.getDictionary().get("I").getItems()) {
        if (d.isNumber() && d.asNumber().intValue() > value - 1) {
          this.getDictionary().get("I").getItems().insert(new PdfNumber(value - 1), c);
          replaced = true;
          break;
        }
        c++;
      }
      if (!replaced)
        this.getDictionary().get("I").getItems().insert(new PdfNumber(value - 1), c);
    } else {
      while (this.getDictionary().get("I").getItems().size() > 0)
        this.getDictionary().get("I").getItems().removeAt(0);

      if (value > 0 && value <= getOptions().size())
        this.getDictionary().get("I").getItems().add(new PdfNumber(value - 1));
    }
  }

  public int[] getSelectedIndices() {
    int[] value = null;

    // A string V yields one index. Array entries are matched by label, and unmatched ones give -1.
    // Multi-select with no V returns null.
    if (this.isMultiSelect()) {
      String val = DictionaryHelper.getString(this.getDictionary(), "V");
      if (val != null) {
        OptionItem item = getOptions().findByValue(val);
        value = new int []{item != null ? item.getIndex() : -1};
      } else {
        IGenericList list = DictionaryHelper.getList(this.getDictionary(), "V");
        if (list != null) {
          value = new int[list.size()];
          for (int i = 0; i < list.size(); i++) {
            String val2 = ((PdfDictionary)list.get_Item(i)).toString();
            OptionItem item = this.getOptions().findByLabel(val2);
            if (item != null)
              value[i] = item.getIndex();
            else
              value[i] = -1;
          }
        }
      }
    } else
      value = new int[]{this.getSelectedIndex()};

    return value;
  }

  /// <summary>
  /// Gets the item collection in a ListBox or ComboBox.
  /// </summary>
  public OptionList getOptions() {
    if (optionList == null)
      optionList = new OptionList(new OptionSource(this.getDictionary(), this));

    return optionList;
  }

  /// <summary>
  /// Sets a list of available option strings for a field's selection options.
  /// </summary>
  public final void setOptions(java.util.List<String> value) {
    getOptions().clear();

    for (String option : value)
      getOptions().add(option);
  }

  /// <summary>
  /// Initializes a new instance of ChoiceField.
  /// </summary>
  /// <param name="ref">Pdf reference.</param>
  /// <param name="doc">Parent document.</param>
  ChoiceField(PdfReference ref, PdfDocument doc) {
    super(ref, doc);
  }

  ChoiceField() {
  }

  /// <summary>
  /// Initializes a new instance of ChoiceField.
  /// </summary>
  /// <param name="page">Parent page.</param>
  /// <param name="rect">Field rectangle.</param>
  public ChoiceField(Page page, Rectangle2 rect) {
    super(page, rect);
  }

  /// <summary>
  /// Add an option to the options list.
  /// </summary>
  /// <param name="option">New option.</param>
  public void addOption(String option) {
    this.getOptions().add(option);
    refreshAppearance();
  }

  /// <summary>
  /// Gets or sets the value for this <see cref="AcroFormField" />.
  /// </summary>
  @Override
  public String getValue() {
    return super.getValue();
  }

  @Override
  public void setValue(String value) {
    OptionItem option = this.getOptions().findByValue(value);
    if (option != null)
      this.setSelectedIndex(option.getIndex());
    else {
      this.setSelectedIndex(-1);
      this.applyValue(value);
      this.getDictionary().remove("I");
    }
  }
}
