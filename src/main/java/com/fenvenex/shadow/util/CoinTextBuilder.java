/*
 * Builds styled text with Android spans. buildCoinText produces a label, an inline coin icon, the
 * grouped coin count in white and an approximate cash value in orange. highlightDigits colours and
 * bolds a single run of digits inside a string.
 */
package com.fenvenex.shadow.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.fenvenex.shadow.dialog.R;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CoinTextBuilder {

    public static CharSequence buildCoinText(Context context, int coin, double coinText) {

        // Returns null when there are no coins, or when the cash amount is below 0.01, the
        // smallest value that the two-decimal format can show.
        if (coin <= 0 || coinText < 0.01) {
            return null;
        }

        try {

            Resources resources = context.getResources();
            final SpannableStringBuilder sb = new SpannableStringBuilder("我的喵币: ");
            Drawable coinDrawable = resources.getDrawable(R.drawable.adv_tip_coin);
            coinDrawable.setBounds(0, 0, coinDrawable.getIntrinsicWidth(), coinDrawable.getIntrinsicHeight()); //设置边界

            int start = sb.length();
            // These placeholder characters give the image span a range to cover; the span draws
            // the icon in their place.
            sb.append("img");
            sb.setSpan(new CenteredImageSpan(coinDrawable), start, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.append(" ");


            // The grouping pattern turns 1234567 into 1,234,567. The separator comes from the
            // default locale.
            String coinStr = new DecimalFormat("#,###").format(coin);
            start = sb.length();
            int colorText1 = Color.parseColor("#ffffff");
            ForegroundColorSpan span = new ForegroundColorSpan(colorText1);
            sb.append(coinStr);
            sb.setSpan(span, start, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


            // Locale.CHINA fixes "." as the decimal separator, so 3.456 gives "≈3.46元".
            String cashStr = String.format(Locale.CHINA, "≈%.2f元", coinText);
            start = sb.length();
            int colorText2 = Color.parseColor("#FF591B");
            ForegroundColorSpan span2 = new ForegroundColorSpan(colorText2);
            sb.append(cashStr);
            sb.setSpan(span2, start, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            return sb;

        } catch (Exception ignore) {

        }


        return null;
    }

    public static CharSequence highlightDigits(Context context, String str) {

        // This pattern matches any non-digit. If there is no match, the string is all digits or
        // empty, and it is returned without styling.
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(str);
        if (!m.find()) {
            return str;
        }
        // Removing every non-digit joins all the digits together, and indexOf finds them only if
        // they form one contiguous run. For example, "奖励50金币" gives "50" at index 2, while "1天2次"
        // gives "12", which is not found, so the plain string is returned.
        String target = m.replaceAll("").trim();
        int tStart = str.indexOf(target);
        if (tStart < 0) {
            return str;
        }
        int tEnd = tStart + target.length();
        SpannableString span = new SpannableString(str);
        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.parseColor("#FF591B"));
        span.setSpan(foregroundSpan, tStart, tEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // A bold style span covers the same digit range as the colour span.
        StyleSpan italicSpan = new StyleSpan(Typeface.BOLD);
        span.setSpan(italicSpan, tStart, tEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }
}
