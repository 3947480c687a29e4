/*
 * Builds a DataManagerComponent that fills the injected members of a DataManager. The Builder must
 * receive both a DataManagerModule and an ApplicationComponent before build() succeeds. The
 * constructor then calls initialize, which wires three providers. The database helper and the
 * subscribe scheduler are wrapped in ScopedProvider, so one component instance reuses a single
 * instance of each. The Bus is requested from the application component each time it is needed.
 * inject passes a DataManager to the members injector, which pulls its values from those three
 * providers.
 */
package com.renratro.tom.injection.component;

import com.renratro.tom.data.DataManager;
import com.renratro.tom.data.DataManager_MembersInjector;
import com.renratro.tom.data.local.DatabaseHelper;
import com.renratro.tom.injection.module.DataManagerModule;
import com.renratro.tom.injection.module.DataManagerModule_ProvideDatabaseHelperFactory;
import com.renratro.tom.injection.module.DataManagerModule_ProvideSubscribeSchedulerFactory;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

import rx.Scheduler;

public final class DaggerDataManagerComponent implements DataManagerComponent {
  private Provider<DatabaseHelper> provideDatabaseHelperProvider;
  private Provider<Scheduler> provideSubscribeSchedulerProvider;
  private Provider<Bus> eventBusProvider;
  private MembersInjector<DataManager> dataManagerMembersInjector;

  private DaggerDataManagerComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // ScopedProvider caches the first value it creates, so every DataManager injected through this
    // component instance shares one DatabaseHelper and one Scheduler.
    this.provideDatabaseHelperProvider = ScopedProvider.create(DataManagerModule_ProvideDatabaseHelperFactory.create(builder.dataManagerModule));
    this.provideSubscribeSchedulerProvider = ScopedProvider.create(DataManagerModule_ProvideSubscribeSchedulerFactory.create(builder.dataManagerModule));
    // There is no caching at this level: every get() calls applicationComponent.eventBus() again.
    this.eventBusProvider = new Factory<Bus>() {
      // The application component is copied out of the builder here, so later changes to the
      // builder do not affect this provider.
      private final ApplicationComponent applicationComponent = builder.applicationComponent;

      @Override
      public Bus get() {
        Bus provided = applicationComponent.eventBus();
        // A component method without @Nullable must not return null, so a null Bus fails here
        // rather than being injected.
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };
    // This must come after the three providers are assigned; if it ran earlier, the injector would
    // capture null fields.
    this.dataManagerMembersInjector = DataManager_MembersInjector.create(provideDatabaseHelperProvider, provideSubscribeSchedulerProvider, eventBusProvider);
  }

  @Override
  public void inject(DataManager datamanager) {
    dataManagerMembersInjector.injectMembers(datamanager);
  }

  public static final class Builder {
    private DataManagerModule dataManagerModule;
    private ApplicationComponent applicationComponent;

    private Builder() {
    }

    /**
     * Both dependencies are checked here rather than at use, so a missing module or component
     * fails at build time with a named message.
     */
    public DataManagerComponent build() {
      if (dataManagerModule == null) {
      throw new IllegalStateException("dataManagerModule must be set");
     }
      if (applicationComponent == null) {
      throw new IllegalStateException("applicationComponent must be set");
     }
      return new DaggerDataManagerComponent(this);
    }

    public Builder dataManagerModule(DataManagerModule dataManagerModule) {
      // The setters reject null right away, so a null argument can never reach build() as an unset
      // field.
      if (dataManagerModule == null) {
        throw new NullPointerException("dataManagerModule");
      }
      this. dataManagerModule = dataManagerModule;
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      if (applicationComponent == null) {
        throw new NullPointerException("applicationComponent");
      }
      this. applicationComponent = applicationComponent;
      return this;
    }
  }
}
