/*
 * Dagger members injector that sets the three dependency fields of DataManager from providers.
 * create (or the constructor) stores the providers. After that, each injectMembers call asks every
 * provider for a value and assigns it straight to the instance's fields. Whether those values are
 * shared across calls depends on how the providers are scoped. The asserts check for null
 * providers only when assertions are enabled.
 */
package com.renratro.tom.data;

import com.renratro.tom.data.local.DatabaseHelper;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.Scheduler;

public final class DataManager_MembersInjector implements MembersInjector<DataManager> {
  private final Provider<DatabaseHelper> mDatabaseHelperProvider;
  private final Provider<Scheduler> mSubscribeSchedulerProvider;
  private final Provider<Bus> mEventBusProvider;

  public DataManager_MembersInjector(
      Provider<DatabaseHelper> mDatabaseHelperProvider,
      Provider<Scheduler> mSubscribeSchedulerProvider,
      Provider<Bus> mEventBusProvider) {  
    assert mDatabaseHelperProvider != null;
    this.mDatabaseHelperProvider = mDatabaseHelperProvider;
    assert mSubscribeSchedulerProvider != null;
    this.mSubscribeSchedulerProvider = mSubscribeSchedulerProvider;
    assert mEventBusProvider != null;
    this.mEventBusProvider = mEventBusProvider;
  }

  /**
   * A null instance fails fast with a NullPointerException before any provider is called. Because
   * the fields are assigned directly, they must stay non-private in DataManager.
   */
  @Override
  public void injectMembers(DataManager instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
    instance.mSubscribeScheduler = mSubscribeSchedulerProvider.get();
    instance.mEventBus = mEventBusProvider.get();
  }

  public static MembersInjector<DataManager> create(
      Provider<DatabaseHelper> mDatabaseHelperProvider,
      Provider<Scheduler> mSubscribeSchedulerProvider,
      Provider<Bus> mEventBusProvider) {  
    return new DataManager_MembersInjector(
        mDatabaseHelperProvider, mSubscribeSchedulerProvider, mEventBusProvider);
  }
}
