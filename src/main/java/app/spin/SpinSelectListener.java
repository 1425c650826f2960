package app.spin;

/**
 * Set on a SpinEditText through setOnSpinerItemSelected; ItemSelectedListener reaches Entrar through
 * it (as EntrarSpinListener) to show the chosen name's initial.
 */
public interface SpinSelectListener {
}
