// Stand-in for com.google.android.gms.common.internal.BaseGmsClient (Play services are not served here): only the members this app calls.
package com.google.android.gms.common.internal;

import app.compat.Holder;

public class a_2 {
    public Holder o;
    public Object w;

    public void l(Object accountAccessor, Object scopes) {
    }
}
