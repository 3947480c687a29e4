package com.renratro.tom;

import android.app.Application;
import android.content.Context;

import com.renratro.tom.injection.component.ApplicationComponent;
import com.renratro.tom.injection.component.DaggerApplicationComponent;
import com.renratro.tom.injection.module.ApplicationModule;

/**
 * Holds the ApplicationComponent, the root of the app's injection graph.
 */
public class TomApplication extends Application {

    private ApplicationComponent mApplicationComponent;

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
}
