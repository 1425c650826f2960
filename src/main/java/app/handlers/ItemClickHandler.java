/*
 * Handles taps in MainActivity lists, by mode. In the default mode a tap toggles an account's
 * selection while selection mode is on, and otherwise opens that account with showMode(0). Mode 1
 * asks whether to remove the tapped category from the shown account and passes the position to
 * SwitchDialogClickListener mode 2. Mode 0 handles a letter index: it shows the letter and scrolls
 * the record list to the first record whose name starts with it.
 */
package app.handlers;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.jaldedex.gestorpasswords.MainActivity;
import com.jaldedex.gestorpasswords.R;

import app.alert.ScrollRunnable;
import app.data.AppHelper;
import app.data.MaterialUtils;
import app.text.StringFormatter;

public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    public final MainActivity activity;
    public final int mode;

    public ItemClickHandler(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }


    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
        MainActivity m = activity;
        switch (mode) {
            default:
                if (m.selectionMode) {
                    m.getCurrentRecords().get(i).selected=!m.getCurrentRecords().get(i).selected;
                    m.refreshLists();
                } else {
                    m.screenState.account = m.getCurrentRecords().get(i);
                    m.showMode(0);
                }
                break;
            case 1:

                String msg = StringFormatter.appendAll(new StringBuilder().append(m.getString(R.string.preguntaQuitarCat1)).append(m.screenState.account.name).append(m.getString(R.string.preguntaQuitarCat2)), m.screenState.categories.get(i).name, "'?");

                MaterialUtils.createConfirmDialog(m, m.getString(R.string.confirmar), msg, new SwitchDialogClickListener(this, i, 2)).show();

                break;
            case 0:
                AppHelper.showToast(m, m.getCurrentCategories().get(i).value);
                // scroll to the first record starting with the chosen letter
                for (int ii = 0; ii < m.getCurrentRecords().size(); ii++) {
                    // Both the upper-cased and the lower-cased name are tested, so "apple" matches
                    // an index value of "A" or of "a".
                    if (m.getCurrentRecords().get(ii).name.toUpperCase().startsWith(m.getCurrentCategories().get(i).value) || m.getCurrentRecords().get(ii).name.toLowerCase().startsWith(m.getCurrentCategories().get(i).value)) {
                        m.recordsList.smoothScrollToPosition(ii);
                        // A second scroll through ScrollRunnable mode 4 is scheduled 500 ms later
                        // for the same position, and break stops at the first match.
                        new Handler().postDelayed(new ScrollRunnable(this,ii,4),500);
                        break;
                    }
                }
                break;
        }
    }
}
