/*
 * A plain TextView subclass; each constructor only passes its arguments to the matching TextView
 * constructor.
 */
package com.telsanex.android.tools.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view of the cover's date and titles
 */
public class TypeFaceTextView extends TextView {

    public TypeFaceTextView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor when the view is declared in XML.
     */
    public TypeFaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypeFaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
