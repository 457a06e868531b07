// Stand-in for takisoft's EditTextPreference (com.takisoft.preferencex:preferencex), which no registry here
// serves: the androidx EditTextPreference under takisoft's name, for the preference screens' XML.
package com.takisoft.preferencex;

import android.content.Context;
import android.util.AttributeSet;

public class EditTextPreference extends androidx.preference.EditTextPreference {
    public EditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
