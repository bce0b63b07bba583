// Stands in for JustifiedEditText of the android-justifiedtextview library (com.uncopt).
// A small working replacement written from the app's calls: an EditText whose text is justified
// by the platform where the API allows it (Android 8.0 and later).
package com.uncopt.android.widget.text.justify;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.EditText;

public class JustifiedEditText extends EditText {

    public JustifiedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }
}
