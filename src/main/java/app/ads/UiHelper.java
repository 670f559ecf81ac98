/*
 * Turns Volley errors into localized messages, builds colored Snackbars attached to a suitable
 * parent view, and builds Toasts placed below the action bar. Also streams a URL into a file with
 * progress callbacks. All UI work goes through appContext; showSnackbar casts it to Activity, so
 * that path needs an Activity context. The static helpers take a bit mask and a UiHelper, and turn
 * the mask bits into defaults before calling the instance methods.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.core.content.ContextCompat;

import com.lorriza.tasbihdigital.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import kotlin.io.CloseableKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class UiHelper {

    /**
     * Must be an Activity for showSnackbar. Otherwise the cast there throws ClassCastException.
     */
    public final Context appContext;

    public UiHelper(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.appContext = context;
    }

    /**
     * The instanceof chain picks the first match, so order matters. In Volley NoConnectionError
     * extends NetworkError, so it must be tested first or it would get the generic network
     * message.
     */
    public final String errorMessage(VolleyError apiError) {
        String errorString;
        if (apiError instanceof TimeoutError) {
            errorString = appContext.getResources().getString(R.string.error_timeout);
        } else if (apiError instanceof NoConnectionError) {
            errorString = appContext.getResources().getString(R.string.error_connection);
        } else if (apiError instanceof AuthFailureError) {
            errorString = appContext.getResources().getString(R.string.error_unauthorized);
        } else if (apiError instanceof ServerError) {
            errorString = appContext.getResources().getString(R.string.error_server);
        } else if (apiError instanceof NetworkError) {
            errorString = appContext.getResources().getString(R.string.error_network);
        } else if (apiError instanceof ParseError) {
            errorString = appContext.getResources().getString(R.string.error_parse);
        } else {
            // Any other subclass, or a null apiError (instanceof is false for null), gets the
            // unknown-error text.
            errorString = appContext.getResources().getString(R.string.error_unknown);
        }
        return errorString;
    }
    /**
     * showSnackbar switches on ordinal, so reordering these constants changes which color each
     * status gets.
     */
    public enum StatusType {
        ERROR,
        SUCCESS,
        WARNING,
        DEFAULT
    }

    /**
     * Bit 2 of mask forces DEFAULT status and bit 4 forces an indefinite duration. For example,
     * mask 6 shows a DEFAULT-styled snackbar that stays until dismissed, whatever statusType and
     * duration were passed.
     */
    public static Snackbar showSnackbarWithDefaults(UiHelper uiHelper, String text, StatusType statusType, int duration, int mask) {
        int statusBit = mask & 2;
        StatusType currentStatusType = statusType;
        if (statusBit != 0) {
            currentStatusType = StatusType.DEFAULT;
        }
        // -2 is Snackbar.LENGTH_INDEFINITE.
        return uiHelper.showSnackbar(text, currentStatusType, (mask & 4) != 0 ? -2 : duration);
    }

    /**
     * Returns the number of bytes written to path. onProgress gets the running total and the
     * expected length after every chunk.
     */
    public final long downloadFile(String link, String path, Function2<? super Long, ? super Long, Unit> onProgress) {
        try {
            Intrinsics.checkNotNullParameter(link, "link");
            Intrinsics.checkNotNullParameter(path, "path");
            URL url = new URL(link);
            URLConnection connection = url.openConnection();
            connection.connect();
            // The length is -1 when the server does not report it, so a progress fraction cannot
            // be computed in that case. Below API 24 the int variant caps it.
            long fileLength = Build.VERSION.SDK_INT >= 24 ? connection.getContentLengthLong() : connection.getContentLength();

            // openStream opens a second connection for the body; the first connection only
            // supplied the length.
            InputStream input = url.openStream();
            long total = 0;
            try {
                FileOutputStream output = new FileOutputStream(new File(path));
                try {
                    byte[] data = new byte[8192];
                    int count;
                    // read returns -1 at end of stream. Each pass copies up to 8192 bytes and
                    // reports progress even when a pass read 0 bytes.
                    while ((count = input.read(data)) >= 0) {
                        output.write(data, 0, count);
                        total += (long) count;
                        onProgress.invoke(total, fileLength);
                    }
                } catch (Throwable error) {
                    // Rethrowing inside the try hands the same error to closeFinally, so a failure
                    // while closing is added as suppressed instead of hiding the original.
                    try {
                        throw error;
                    } catch (Throwable rethrown) {
                        CloseableKt.closeFinally(output, error);
                        throw rethrown;
                    }
                }
                // On success the output file is closed before the input stream.
                CloseableKt.closeFinally(output, null);
            } catch (Throwable error) {
                try {
                    throw error;
                } catch (Throwable rethrown) {
                    CloseableKt.closeFinally(input, error);
                    throw rethrown;
                }
            }
            CloseableKt.closeFinally(input, null);
            return total;
        } catch (Throwable thrown) {
            // Every Throwable, including a checked IOException, leaves unchanged and unwrapped,
            // even though the method declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so it never fails. The RuntimeException return type
        // lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    /**
     * Without an explicit duration, the snackbar stays until dismissed.
     */
    public final Snackbar showSnackbar(String text, StatusType statusType) {
        return showSnackbar(text, statusType, Snackbar.LENGTH_INDEFINITE);
    }

    /**
     * Builds the snackbar but does not show it; the caller must call show. Throws when no suitable
     * parent view can be found.
     */
    public final Snackbar showSnackbar(String text, StatusType statusType, int duration) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(statusType, "status");
        // A non-Activity context throws ClassCastException here.
        View rootView = ((Activity) appContext).findViewById(android.R.id.content);
        ViewGroup view = null;
        // Walk up to a CoordinatorLayout or the content FrameLayout
        while (true) {
            if (rootView instanceof CoordinatorLayout) {
                view = (ViewGroup) rootView;
                break;
            } else if (rootView instanceof FrameLayout) {
                // The content FrameLayout ends the search at once. Because the walk starts at that
                // view, it usually stops on its first pass.
                if (rootView.getId() == android.R.id.content) {
                    view = (ViewGroup) rootView;
                    break;
                }

                // Any other FrameLayout is only remembered, so a CoordinatorLayout or the content
                // frame found higher up still takes its place.
                view = (ViewGroup) rootView;
            }
            // The walk ends when a parent is not a View, as at the top of the hierarchy.
            if (rootView != null) {
                ViewParent parent = rootView.getParent();
                rootView = parent instanceof View ? (View) parent : null;
            }
            if (rootView == null) {
                break;
            }
        }

        // A null content view with no matching ancestors leaves view null and leads to the
        // exception below.
        if (view != null) {
            Snackbar snackbar = Snackbar.make(view, text, duration);

            Intrinsics.checkNotNullExpressionValue(snackbar, "make((_context as Activity).findViewById(android.R.id.content), text, length)");
            View snackbarView = snackbar.getView();

            Intrinsics.checkNotNullExpressionValue(snackbarView, "snackbar.view");

            // A status with no matching case keeps Material's default background.
            switch (statusType.ordinal()) {
                case 0: // ERROR
                    snackbarView.setBackgroundColor(ContextCompat.getColor(snackbarView.getContext(), android.R.color.holo_red_dark));
                    break;
                case 1: // SUCCESS
                    snackbarView.setBackgroundColor(ContextCompat.getColor(snackbarView.getContext(), android.R.color.holo_green_dark));
                    break;
                case 2: // WARNING
                    snackbarView.setBackgroundColor(ContextCompat.getColor(snackbarView.getContext(), android.R.color.holo_orange_dark));
                    break;
                case 3: // DEFAULT
                    snackbarView.setBackgroundColor(ContextCompat.getColor(snackbarView.getContext(), android.R.color.black));
                    break;
            }

            // Set the text color
            TextView snackbarTextId = snackbarView.findViewById(R.id.snackbar_text);
            snackbarTextId.setTextColor(Color.WHITE);
            // Assumes the first child of the snackbar view is a SnackbarContentLayout; any other
            // layout makes this cast throw.
            SnackbarContentLayout snackbarLayout = (SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0);
            Button buttonSnackbarAction  = snackbarLayout.getActionView();
            buttonSnackbarAction.setTextColor(Color.WHITE);
            Resources resources = ((Activity) appContext).getResources();
            // Action buttons wider than this dimension are moved below the text instead of sitting
            // beside it.
            int maxWidth = resources.getDimensionPixelSize(R.dimen.design_snackbar_action_inline_max_width);
            snackbarLayout.setMaxInlineActionWidth(maxWidth);
            return snackbar;
        } else {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
    }

    /**
     * Bit 2 of mask sets the offset to 0, which is later replaced by the ActionBar height; without
     * that bit the given num is the offset.
     */
    public static Toast makeToast(UiHelper uiHelper, String title, Integer num, int mask) {
        Integer toastOffset;
        if ((mask & 2) != 0) {
            toastOffset = 0;
        } else {
            toastOffset = num;
        }
        Intrinsics.checkNotNullParameter(title, "title");
        TypedValue tv = new TypedValue();
        // A zero offset is replaced by the ActionBar height
        if (toastOffset != null && toastOffset == 0
                && uiHelper.appContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            // For example, a 56dp action bar on a density-2.0 screen gives 112 px, and the toast
            // then sits at y = 162. If the theme lacks actionBarSize, the offset stays 0.
            toastOffset = TypedValue.complexToDimensionPixelSize(tv.data, uiHelper.appContext.getResources().getDisplayMetrics());
        }

        // Create the toast
        Toast toast = Toast.makeText(uiHelper.appContext, title, Toast.LENGTH_SHORT);

        // Set the gravity and offsets
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {// Show just below the ActionBar
            // Below API 30 a null offset (no num and mask without bit 2) fails here. From API 30 gravity is
            // not set, so the offset is ignored.
            Intrinsics.checkNotNull(toastOffset);
            // The extra 50 pixels place the toast a little below the action bar rather than
            // against it.
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, toastOffset + 50);
        }
        Intrinsics.checkNotNullExpressionValue(toast, "toast");
        return toast;
    }

    /**
     * Passes mask 2, so the offset always comes from the action bar height and no num is needed.
     */
    public final Toast makeToast(String title) {
        return makeToast(this, title, null, 2);
    }
}
