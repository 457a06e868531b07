/*
 * Accepts a name unless it is empty, contains a slash, or is "." or "..".
 */
package unnamed;

import android.text.TextUtils;

public class FileNameValidator extends NameValidator {
   @Override
   public boolean isValidName(String name) {
      return !TextUtils.isEmpty(name) && !name.contains("/") && !name.equals(".") && !name.equals("..");
   }
}
