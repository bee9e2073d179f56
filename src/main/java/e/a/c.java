package e.a;

import androidx.activity.OnBackPressedDispatcher;

import e.o.h_2;

/**
 * Implementers supply the OnBackPressedDispatcher that back-press callbacks register with.
 */
public interface c extends h_2 {
    OnBackPressedDispatcher b();
}
