package com.brarizo.songkranonline;

import e.b.k.o;
import e.q.b;

/**
 * The static call below runs once per process, before any activity is created.
 */
public class MyApplication extends b {
    @Override
    public void onCreate() {
        super.onCreate();
        getApplicationContext();
        o.a(true);
    }
}
