/*
 * Builds barcode decode hints from an Intent's extras, keyed by each hint type's enum name. It
 * returns null when there are no extras, and otherwise a map that may be empty.
 */
package app.scanner;

import android.content.Intent;
import android.os.BaseBundle;
import android.util.Log;

import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class DecodeHints {

  private static final String TAG = "DecodeHints";
  private static final Pattern COMMA_PATTERN = Pattern.compile(",");

  public static Map<DecodeHintType,Object> parseHints(Intent intent) {
    BaseBundle extras = intent.getExtras();
    if ((extras == null) || extras.isEmpty()) {
      return null;
    }
    Map<DecodeHintType,Object> hints = new EnumMap<>(DecodeHintType.class);

    for (DecodeHintType hintType : DecodeHintType.values()) {

      // These three hint types are never taken from extras, even when present.
      if (hintType == DecodeHintType.CHARACTER_SET ||
          hintType == DecodeHintType.NEED_RESULT_POINT_CALLBACK ||
          hintType == DecodeHintType.POSSIBLE_FORMATS) {
        continue; // Ignore these specific hints
      }

      String key = hintType.name();
      if (extras.containsKey(key)) {
        // For a hint whose value type is Void, the key alone turns the hint on: any value, even
        // null, stores Boolean.TRUE.
        if (hintType.getValueType().equals(Void.class)) {
          hints.put(hintType, Boolean.TRUE);
        } else {
          Object value = extras.get(key);
          // Any other value is kept only if it is an instance of the hint's value type; otherwise
          // it is logged and dropped.
          if (hintType.getValueType().isInstance(value)) {
            hints.put(hintType, value);
          } else {
            Log.w(TAG, "Ignoring hint " + hintType + " because it is not assignable from " + value);
          }
        }
      }

    }

    Log.i(TAG, "Hints from the Intent: " + hints);
    return hints;
  }
}
