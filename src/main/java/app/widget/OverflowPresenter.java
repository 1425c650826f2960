/*
 * showOverflow has an empty body, so calling it changes nothing.
 */
package app.widget;

public class OverflowPresenter {
    public void showOverflow() {
    }
}
