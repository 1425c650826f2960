// Stand-in for com.google.android.gms.common.internal.BaseGmsClient (Play services are not served here): only the members this app calls.
package com.google.android.gms.common.internal;

import app.compat.Holder;

public class BaseGmsClient {
    public Holder mBaseOnConnectionFailedListener;
    public Object scopes;

    public void getRemoteService(Object accountAccessor, Object scopes) {
    }
}
