/*
 * Implements ApplicationComponent by turning ApplicationModule's provides methods into providers
 * once the Builder has a module. The bus and data manager factories are wrapped in ScopedProvider,
 * so each is created on first request and then reused. The application provider asks the module on
 * every call. MainActivity injection shares the data manager provider, so dataManager() and
 * injected activities see the same DataManager.
 */
package com.renratro.tom.injection.component;

import android.app.Application;

import com.renratro.tom.data.DataManager;
import com.renratro.tom.injection.module.ApplicationModule;
import com.renratro.tom.injection.module.ApplicationModule_ProvideApplicationFactory;
import com.renratro.tom.injection.module.ApplicationModule_ProvideDataManagerFactory;
import com.renratro.tom.injection.module.ApplicationModule_ProvideEventBusFactory;
import com.renratro.tom.ui.activity.MainActivity;
import com.renratro.tom.ui.activity.MainActivity_MembersInjector;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

/**
 * Dagger's implementation of ApplicationComponent: the bus and the data manager are singletons of
 * this component, the application is handed out as given to ApplicationModule.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<Bus> provideEventBusProvider;
  private Provider<DataManager> provideDataManagerProvider;
  private Provider<Application> provideApplicationProvider;
  private MembersInjector<MainActivity> mainActivityMembersInjector;

  private DaggerApplicationComponent(Builder builder) {  
    // This assert runs only with assertions enabled. The real guard is the module check in
    // Builder.build.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  
    // ScopedProvider keeps the first Bus it creates, which gives the one instance per component
    // that @Singleton requires.
    this.provideEventBusProvider = ScopedProvider.create(ApplicationModule_ProvideEventBusFactory.create(builder.applicationModule));
    // This is lazy. The DataManager constructor reads this component back from TomApplication, so
    // the first request must come after onCreate has stored it.
    this.provideDataManagerProvider = ScopedProvider.create(ApplicationModule_ProvideDataManagerFactory.create(builder.applicationModule));
    // This provider is not scoped, so each get asks the module again. The module returns the same
    // Application it was given.
    this.provideApplicationProvider = ApplicationModule_ProvideApplicationFactory.create(builder.applicationModule);
    // MainActivity has no supertype members to fill, hence the no-op injector. The raw
    // MembersInjector cast makes its type fit.
    this.mainActivityMembersInjector = MainActivity_MembersInjector.create((MembersInjector) MembersInjectors.noOp(), provideDataManagerProvider);
  }

  @Override
  public Bus eventBus() {  
    return provideEventBusProvider.get();
  }

  @Override
  public DataManager dataManager() {  
    return provideDataManagerProvider.get();
  }

  @Override
  public Application application() {  
    return provideApplicationProvider.get();
  }

  @Override
  public void inject(MainActivity mainActivity) {  
    mainActivityMembersInjector.injectMembers(mainActivity);
  }

  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {  
    }

    public ApplicationComponent build() {  
      // build fails fast when applicationModule() was never called.
      if (applicationModule == null) {
        throw new IllegalStateException("applicationModule must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {  
      // A null module is rejected here at once, not later at build.
      if (applicationModule == null) {
        throw new NullPointerException("applicationModule");
      }
      this.applicationModule = applicationModule;
      return this;
    }
  }
}
