/*
 * Bridges a Barra to its EditGenPass, picking the bar by type: in actualizar 0 means the symbol
 * bar and any other value the length bar, while actualizarVista treats only 1 as the length bar.
 * It holds no state of its own; each call re-reads the bar and the generator.
 */
package listeners;

import com.jaldedex.gestorpasswords.Utils.CustomViews.Barra;
import com.jaldedex.gestorpasswords.Utils.CustomViews.EditGenPass;

/**
 * Keeps an EditGenPass in step with one of its bars: type 0 the symbol bar, 1 the length bar.
 */
public final class Actualizador {
    public final EditGenPass editGenPass;
    public final int type;

    public Actualizador(EditGenPass editGenPass, int type) {
        this.editGenPass = editGenPass;
        this.type = type;
    }

    /**
     * The bar's minimum changed: its label shows the offset value again.
     */
    public final void actualizar() {
        Barra barra = type == 0 ? editGenPass.barraSimbolos : editGenPass.barraLargo;
        // Written as decimal text from getProgreso, Barra's own value, rather than the raw SeekBar
        // progress.
        barra.etiqueta.setText(String.valueOf(barra.getProgreso()));
    }

    /**
     * The bar moved: a new length resets the symbol bar's range, then the hint shows a fresh password.
     */
    public final void actualizarVista() {
        // Only a length change resets the symbol range; a symbol move keeps the length and just
        // regenerates.
        if (type == 1) editGenPass.actualizarBarras();
        // Regenerated on every move, so the hint always matches the current settings.
        editGenPass.editPass.setHint(editGenPass.generatePassword());
    }
}
