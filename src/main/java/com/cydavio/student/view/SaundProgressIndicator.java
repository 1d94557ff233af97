package com.cydavio.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The simple progress indicator with text.
 */
public class SaundProgressIndicator extends TextView{
    /**
     * Class constructor taking only a context.
     * 
     * @param context
     *            The context this TextView is running in, through which it can
     *            access the current theme, resources, etc.
     */
    public SaundProgressIndicator(Context context) {
        // Passing null attributes means every setting comes from TextView defaults.
        this(context, null);
    }

    /**
     * Class constructor taking a context and an attribute set. This constructor
     * is used by the layout engine when inflating the view from XML.
     * 
     * @param context
     *            The context this TextView is running in, through which it can
     *            access the current theme, resources, etc.
     * @param attrs
     *            The attributes of the XML tag that is inflating the view.
     */
    public SaundProgressIndicator(Context context, AttributeSet attrs) {
        // Passing 0 as defStyle applies no default style attribute, so the theme's usual TextView
        // style is not picked up through this path.
        this(context, attrs, 0);
    }

    /**
     * Class constructor taking a context, an attribute set, and a default
     * style. Use this constructor to use additional style information.
     * 
     * @param context
     *            The context this TextView is running in, through which it can
     *            access the current theme, resources, etc.
     * @param attrs
     *            The attributes of the XML tag that is inflating the view.
     * @param defStyle
     *            An additional style to be applied.
     */
    public SaundProgressIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
