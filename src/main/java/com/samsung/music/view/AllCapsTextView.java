/*
 * Shows all text upper-cased. When the bold-prefix styleable attribute is set, the text before
 * that prefix is drawn bold. Every text change, including one made by setAllCaps, passes through
 * the setText override.
 */
package com.samsung.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.samsung.music.AppAttrs;

public class AllCapsTextView extends TextView {
	/**
	 * Upper-cased attribute value; null with the one-argument constructor or when the attribute is
	 * absent, which leaves all text plain.
	 */
	private String boldPrefix = null;

	public AllCapsTextView(Context context) {
		super(context);
	}

	public AllCapsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		boldPrefix = readPrefix(context, attrs);
		// The super constructor sets the XML text before boldPrefix is read, so the text is
		// applied again here to get the bold span.
		setText(getText());
	}

	public AllCapsTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		boldPrefix = readPrefix(context, attrs);
		setText(getText());
	}

	private String readPrefix(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				AppAttrs.StyleableAttributes.AllCapsTextView);
		String result = null;
		// Scans the attributes present from last to first and stops at styleable index 0.
		for(int i=a.getIndexCount()-1; i>=0; i--) {
			final int index = a.getIndex(i);
			// bold prefix attribute
			if(index == 0) {
				result = a.getString(index).toUpperCase();
				break;
			}
		}
		a.recycle();
		return result;
	}

	@Override
	public void setAllCaps(boolean allCaps) {
		super.setAllCaps(allCaps);
		setText(getText());
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		// Null or empty text is passed through unchanged.
		if(text != null && text.length()>0) {
			String upperText = text.toString().toUpperCase();
			if (boldPrefix != null) {
				// Text and prefix are both upper-cased under the default locale, so the search
				// compares like with like. Example: prefix "BY" in "Song by Artist" gives "SONG BY
				// ARTIST", pos 5, and bold covers "SONG ".
				int pos = upperText.indexOf(boldPrefix);

				SpannableStringBuilder b = new SpannableStringBuilder(upperText);
				StyleSpan bold = new StyleSpan(android.graphics.Typeface.BOLD);
				if (pos > 0) {
					b.setSpan(bold, 0, pos,
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				} else {
					// When the prefix is absent (pos -1) or at index 0, the bold span covers the
					// whole string.
					b.setSpan(bold, 0, upperText.length(),
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}
				text = b;
			} else {
				text = upperText;
			}
		}
		super.setText(text, type);
	}

}
