// Stand-in for androidx.activity.ComponentActivity (AndroidX is not served here): only the accessor its
// onBackPressed runnable calls.
package androidx.activity;

public class ComponentActivity {
    public static void superOnBackPressed(ComponentActivity activity) {
    }
}
