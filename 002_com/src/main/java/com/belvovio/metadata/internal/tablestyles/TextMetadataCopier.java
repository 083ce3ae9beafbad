package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.properties.DocumentEncryptionData;
import com.belvovio.metadata.internal.tablestyles.internal.properties.PropertyItem;
import com.belvovio.metadata.internal.tablestyles.internal.properties.PropertyList;
import com.belvovio.metadata.internal.tablestyles.internal.regex.Regex;
import com.belvovio.metadata.internal.tablestyles.ms.System.IDisposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

import java.util.Iterator;

class TextMetadataCopier {
    static void readProperties(PropertyMap properties, PropertyList propertyList) {
        if (propertyList == null) {
            return;
        }

        for (PropertyItem entry : propertyList.getPropertyItems()) {
            String key = "";
            String value = "";
            if (entry.getKey() != null && entry.getValue() != null) {
                key = entry.getKey().getText();
                value = StringHelper.isNullOrEmpty(entry.getValue().getText()) ? entry.getValue().getText() : Regex.replace(entry.getValue().getText(), "[\\u0000-\\u0008\\u000B\\u000C\\u000E-\\u001F]", "");
            }

            if (key.length() > 0) {
                properties.put(StringHelper.toUpper(key), value);
            }
        }
    }

    static void writeProperties(PropertyMap properties, PropertyList propertyList) {
        if (properties == null) {
            return;
        }

        Iterator<KeyValuePair2<String, String>> propertiesEnumerator = properties.iterator();
        try {
            while (propertiesEnumerator.hasNext()) {
                final KeyValuePair2<String, String> keyPair = propertiesEnumerator.next();
                PropertyItem entry = new PropertyItem();
                propertyList.getItems().addItem(entry);
                DocumentEncryptionData key = new DocumentEncryptionData((String) keyPair.getKey(), (short) 0);
                entry.getItems().addItem(key);
                DocumentEncryptionData value = new DocumentEncryptionData((String) keyPair.getValue(), (short) 1);
                entry.getItems().addItem(value);
            }
        } finally {
            if (TypeConverter.isOfType(propertiesEnumerator, IDisposable.class)) {
                ((IDisposable) propertiesEnumerator).dispose();
            }
        }
    }
}
