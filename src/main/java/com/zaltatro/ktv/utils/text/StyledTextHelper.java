package com.zaltatro.ktv.utils.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import java.util.List;

/**
 * Sets a text made of parts, each in its own colour and size.
 */
public class StyledTextHelper {

    /**
     * Joins texts into the view's text; part i takes colors.get(i) and sizes.get(i) (sp when
     * sizeInSp, else px) and styles.get(i) (a Typeface style) when those lists have an entry for it.
     * A null list leaves that attribute as the view has it; typeface, when given, is set on the view.
     */
    public static void applyStyledText(Context context, TextView view, List<String> texts, List<Integer> colors,
                                       List<Float> sizes, List<Integer> styles, boolean sizeInSp, Typeface typeface) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (int i = 0; i < texts.size(); i++) {
            int start = text.length();
            text.append(texts.get(i));
            int end = text.length();
            if (colors != null && i < colors.size()) {
                text.setSpan(new ForegroundColorSpan(colors.get(i)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (sizes != null && i < sizes.size()) {
                float size = sizes.get(i);
                int px = sizeInSp ? (int) (size * context.getResources().getDisplayMetrics().scaledDensity + 0.5f)
                        : (int) size;
                text.setSpan(new AbsoluteSizeSpan(px), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (styles != null && i < styles.size()) {
                text.setSpan(new StyleSpan(styles.get(i)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (typeface != null) {
            view.setTypeface(typeface);
        }
        view.setText(text);
    }
}
