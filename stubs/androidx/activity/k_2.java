// Stand-in for the onBackPressed runnable of androidx.activity.ComponentActivity (AndroidX is not served here): only the members this app calls.
package androidx.activity;

public class k_2 {
    public static void g(k_2 activity) {
    }
}
