package e.a;

import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.LifecycleOwner;

/**
 * Implementers supply the OnBackPressedDispatcher that back-press callbacks register with.
 */
public interface c extends LifecycleOwner {
    OnBackPressedDispatcher b();
}
