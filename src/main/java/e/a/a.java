package e.a;

/**
 * The cancellable that b keeps its listeners as. It has the shape of androidx.activity.Cancellable,
 * which the library keeps package-private, so it can't be named from here.
 */
public interface a {
    void cancel();
}
