package com.renratro.tom;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.renratro.tom.injection.component.ApplicationComponent;
import com.renratro.tom.injection.component.DaggerApplicationComponent;
import com.renratro.tom.injection.module.ApplicationModule;

/**
 * Holds the ApplicationComponent, the root of the app's injection graph.
 */
public class TomApplication extends Application {

    private ApplicationComponent mApplicationComponent;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();
    }

    public static TomApplication get(Context context) {
        return (TomApplication) context.getApplicationContext();
    }

    public ApplicationComponent getComponent() {
        return mApplicationComponent;
    }

    /** The app's one Volley queue: its threads start on the first request and serve every later one. */
    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(this);
        return mRequestQueue;
    }
}
