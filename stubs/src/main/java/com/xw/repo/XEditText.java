// Stand-in for XEditText, which no registry serves.
package com.xw.repo;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** Stand-in for XEditText (com.xw.repo): an EditText; no separators are set, so textEx is the text. */
public class XEditText extends AppCompatEditText {

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getTextEx() {
        return getText() == null ? "" : getText().toString();
    }
}
