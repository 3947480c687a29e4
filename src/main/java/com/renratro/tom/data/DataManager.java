package com.renratro.tom.data;

import android.content.Context;

import com.renratro.tom.TomApplication;
import com.renratro.tom.data.local.DatabaseHelper;
import com.renratro.tom.injection.component.DaggerDataManagerComponent;
import com.renratro.tom.injection.module.DataManagerModule;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import rx.Scheduler;

/**
 * Entry point to the app's data: the database helper, the scheduler for blocking work and the
 * application's event bus, all injected by its own DataManagerComponent.
 */
public class DataManager {

    @Inject public DatabaseHelper mDatabaseHelper;
    @Inject public Scheduler mSubscribeScheduler;
    @Inject public Bus mEventBus;

    public DataManager(Context context) {
        DaggerDataManagerComponent.builder()
                .applicationComponent(TomApplication.get(context).getComponent())
                .dataManagerModule(new DataManagerModule(context))
                .build()
                .inject(this);
    }
}
