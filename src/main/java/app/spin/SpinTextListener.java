package app.spin;

/**
 * Set on a SpinEditText through setTextChangedListener; ModeTextWatcher reaches Entrar through it
 * (as EntrarSpinListener) to show the typed name's initial.
 */
public interface SpinTextListener {
}
