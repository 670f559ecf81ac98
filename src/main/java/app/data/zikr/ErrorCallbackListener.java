package app.data.zikr;

import d.c.b.a.m.OnCompleteListener;
import d.c.b.a.m.Task;
import e.l.a.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Hands a task's exception to onError; a task without an exception calls nothing.
 */
public final class ErrorCallbackListener implements OnCompleteListener {
    public final Function1 onError;

    public ErrorCallbackListener(Function1 onError) {
        this.onError = onError;
    }

    @Override
    public final void onComplete(Task task) {
        Function1 onError = this.onError;
        Intrinsics.checkNotNullParameter(onError, "$onError");
        Intrinsics.checkNotNullParameter(task, "it");
        if (task.getException() != null) {
            Exception exception = task.getException();
            Intrinsics.checkNotNull(exception);
            Intrinsics.checkNotNullExpressionValue(exception, "it.exception!!");
            onError.c(exception);
        }
    }
}
