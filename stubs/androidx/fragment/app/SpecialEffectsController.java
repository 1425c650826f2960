// Stand-in for androidx.fragment.app.SpecialEffectsController (AndroidX is not served here): only the members this app calls.
package androidx.fragment.app;

public abstract class SpecialEffectsController {
    public static class Operation {
        public void cancel() {
        }

        public void completeSpecialEffect() {
        }
    }
}
