package com.renratro.tom.injection.component;

import android.app.Application;

import com.renratro.tom.data.DataManager;
import com.renratro.tom.injection.module.ApplicationModule;
import com.renratro.tom.ui.activity.MainActivity;
import com.squareup.otto.Bus;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Base component in charge of making dependencies available to the entire application.
 *
 */
@Singleton
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {
    /**
     * Provision methods make the event bus, data manager and application available to dependent
     * components such as DataManagerComponent.
     */
    Bus eventBus();
    DataManager dataManager();
    Application application();

    /**
     * Fills the injectable fields of the given MainActivity from this singleton graph.
     */
    void inject(MainActivity mainActivity);
}
