/*
 * Whenever text is set, each image marker in it is replaced by an inline drawable, sized to the
 * view's current line height with its width scaled to keep the image's proportions.
 */
package com.elvoto;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A TextView that shows each "[img src=NAME/]" marker in its text as the drawable NAME, as high as
 * a line of the text.
 */
public class TextViewWithImages extends AppCompatTextView {
    /**
     * The group only accepts letters, digits and underscores, so "[img src=star_1/]" captures
     * "star_1". A marker with any other character does not match and stays as plain text.
     */
    private static final Pattern IMAGE_MARKER = Pattern.compile("\\[img src=([a-zA-Z0-9_]+?)/\\]");

    public TextViewWithImages(Context context) {
        super(context);
    }

    public TextViewWithImages(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithImages(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Every setText call comes through here, including text set from XML. The result is always
     * stored as SPANNABLE, whatever buffer type the caller asked for.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text == null) {
            super.setText(null, type);
            return;
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        Matcher matcher = IMAGE_MARKER.matcher(text);
        // The line height is read once, when the text is set. A later change to the text size does
        // not resize images that are already placed.
        int size = getLineHeight();
        while (matcher.find()) {
            int id = getResources().getIdentifier(matcher.group(1), "drawable", getContext().getPackageName());
            // A name with no matching drawable gives id 0, and that marker is left as literal
            // text.
            if (id == 0) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(getContext(), id);
            // Example: with a line height of 40 and a 100 by 50 drawable, the bounds become 80
            // wide and 40 high.
            drawable.setBounds(0, 0, size * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight(), size);
            spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        super.setText(spannable, BufferType.SPANNABLE);
    }
}
