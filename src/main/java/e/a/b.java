package e.a;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class b {
    public boolean a;
    /**
     * Copy-on-write, so adding during iteration leaves a running loop unchanged. Duplicate
     * listeners are kept.
     */
    public CopyOnWriteArrayList<a> b = new CopyOnWriteArrayList<>();

    public void a(a listener) {
        b.add(listener);
    }

    public b(boolean enabled) {
        this.a = enabled;
    }
}
