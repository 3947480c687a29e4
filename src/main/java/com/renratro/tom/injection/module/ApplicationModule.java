/*
 * Supplies the component with the application, an event bus and a data manager. The bus and data
 * manager are @Singleton, so the component keeps one of each.
 */
package com.renratro.tom.injection.module;

import android.app.Application;

import com.renratro.tom.data.DataManager;
import com.squareup.otto.Bus;

import javax.inject.Singleton;

import dagger.Provides;

/**
 * Provides the application-wide dependencies: the application, its event bus and data manager.
 */
@dagger.Module
public class ApplicationModule {
    protected final Application mApplication;

    public ApplicationModule(Application application) {
        mApplication = application;
    }

    @Provides
    Application provideApplication() {
        return mApplication;
    }

    @Provides
    @Singleton
    Bus provideEventBus() {
        return new Bus();
    }

    @Provides
    @Singleton
    DataManager provideDataManager() {
        // The DataManager receives the application as its Context.
        return new DataManager(mApplication);
    }
}
