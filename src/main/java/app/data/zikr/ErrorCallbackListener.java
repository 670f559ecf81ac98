/*
 * Adapts a Kotlin one-argument function into a Tasks completion listener that reports failures
 * only.
 */
package app.data.zikr;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ErrorCallbackListener<T> implements OnCompleteListener<T> {
    public final Function1<Exception, Unit> onError;

    public ErrorCallbackListener(Function1<Exception, Unit> onError) {
        this.onError = onError;
    }

    @Override
    public final void onComplete(Task task) {
        Function1 onError = this.onError;
        Intrinsics.checkNotNullParameter(onError, "$onError");
        Intrinsics.checkNotNullParameter(task, "it");
        // A task that finished without an exception, such as a successful one, invokes nothing;
        // otherwise the exception is passed to onError once and its Unit result is discarded.
        if (task.getException() != null) {
            Exception exception = task.getException();
            Intrinsics.checkNotNull(exception);
            Intrinsics.checkNotNullExpressionValue(exception, "it.exception!!");
            onError.invoke(exception);
        }
    }
}
