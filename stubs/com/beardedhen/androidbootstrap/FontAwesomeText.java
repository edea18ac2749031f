// Small replacement for the Android Bootstrap FontAwesomeText, which no served version has:
// a plain TextView that shows the text its layout gives it.
package com.beardedhen.androidbootstrap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontAwesomeText extends TextView {

    public FontAwesomeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
