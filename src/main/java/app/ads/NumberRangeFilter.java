package app.ads;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejects any edit that would make the text leave the range between 0 and maxValue; the minValue
 * argument is not stored.
 */
public final class NumberRangeFilter implements InputFilter {

        public int maxValue;

        public NumberRangeFilter(int minValue, int maxValue) {
            this.maxValue = maxValue;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            try {
                // The text the edit produces: the new characters in place of dest's dstart..dend.
                int input = Integer.parseInt(dest.subSequence(0, dstart) + "" + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));

                // A negative maxValue allows the range maxValue to 0 instead.
                boolean restInRange = maxValue > 0
                        ? 0 <= input && input <= maxValue
                        : maxValue <= input && input <= 0;

                if (restInRange) {
                    return null;
                }

            } catch (NumberFormatException nfe) {
                // not a number: the change is rejected below
            }
            // Returning an empty string drops the typed characters; returning null above keeps
            // them.
            return "";
        }
    }
