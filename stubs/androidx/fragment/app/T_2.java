// Stand-in for androidx.fragment.app.SpecialEffectsController.Operation (AndroidX is not served here): only the members this app calls.
package androidx.fragment.app;

public class T_2 {
    public void a() {
    }

    public void d() {
    }
}
