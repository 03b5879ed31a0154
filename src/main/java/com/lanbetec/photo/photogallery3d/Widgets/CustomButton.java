/*
 * Sets a button's typeface to the montserrat_light font from the assets folder.
 */
package com.lanbetec.photo.photogallery3d.Widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A button in the app's light font.
 */
public class CustomButton extends AppCompatButton {

    /**
     * Only this constructor exists, so the button is meant to be inflated from XML; each instance
     * loads the font file from assets again.
     */
    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/montserrat_light.otf"));
    }
}
