/*
 * Declares a @PerDataManager-scoped component that depends on ApplicationComponent and
 * DataManagerModule, and whose only job is to inject the fields of a DataManager.
 */
package com.renratro.tom.injection.component;

import com.renratro.tom.data.DataManager;
import com.renratro.tom.injection.module.DataManagerModule;
import com.renratro.tom.injection.scope.PerDataManager;

import dagger.Component;

/**
 * This component injects dependencies into the DataManager
 */
@PerDataManager
@Component(dependencies = ApplicationComponent.class, modules = DataManagerModule.class)
public interface DataManagerComponent {

    void inject(DataManager datamanager);

}
