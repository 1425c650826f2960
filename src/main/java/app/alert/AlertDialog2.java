/*
 * Platform AlertDialog that, when it is created, copies its controller's message and custom view
 * in and then stores the platform message view back into the controller.
 */
package app.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Platform alert dialog whose message and custom view come from its AlertController.
 */
public class AlertDialog2 extends AlertDialog {
    public final AlertController alert = new AlertController(this);

    public AlertDialog2(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setMessage and setView run before super.onCreate, which lays out the dialog from the
        // parts set so far.
        if (alert.message != null) {
            setMessage(alert.message);
        }
        if (alert.customView != null) {
            setView(alert.customView);
        }
        super.onCreate(savedInstanceState);
        // Looked up only after super.onCreate has built the platform layout. Until then
        // messageView stays null.
        alert.messageView = (TextView) findViewById(android.R.id.message);
    }
}
