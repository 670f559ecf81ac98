package app.ui;

/**
 * Shared no-op listener.
 */
public final class NoOpEventListener implements d.c.b.a.a.v.c_2 {
    public static final NoOpEventListener INSTANCE = new NoOpEventListener();
    /**
     * Stateless and shared; the status is ignored.
     */
    @Override public final void a(d.c.b.a.a.v.b_2 status) { }
}
