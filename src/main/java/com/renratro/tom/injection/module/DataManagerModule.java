/*
 * Supplies two values to the DataManager component. The first is a DatabaseHelper built from the
 * Context passed to the constructor. The second is the io scheduler used for subscriptions. Both
 * are @PerDataManager, so each is created once per component instance.
 */
package com.renratro.tom.injection.module;

import android.content.Context;

import com.renratro.tom.data.local.DatabaseHelper;
import com.renratro.tom.injection.scope.PerDataManager;

import dagger.Provides;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Exposes managers to the Android context via the graph
 */
@dagger.Module
public class DataManagerModule {
    private final Context mContext;

    public DataManagerModule(Context context) {
        this.mContext = context;
    }

    @Provides
    @PerDataManager
    DatabaseHelper provideDatabaseHelper() {
        return new DatabaseHelper(mContext);
    }

    @PerDataManager
    @Provides
    Scheduler provideSubscribeScheduler() {
        return Schedulers.io();
    }
}
