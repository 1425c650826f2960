/*
 * Class constructed from a Holder. It exposes no members of its own.
 */
package app.core;

import app.compat.Holder;

public class ContentInfoWrapper {
    public ContentInfoWrapper(Holder holder) {
    }
}
