/*
 * The same array object as R.styleable.Letra, so its index order follows the resource declaration.
 */
package handlers;

import com.jaldedex.gestorpasswords.R;

/**
 * Letra's styleable attributes: index 0 the background colour, 1 the letter colour, 2 the letter.
 */
public final class AttrIds {
    public static final int[] ATTRS = R.styleable.Letra;
}
