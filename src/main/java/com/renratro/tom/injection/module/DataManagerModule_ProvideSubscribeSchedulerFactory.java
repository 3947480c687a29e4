/*
 * Exposes DataManagerModule.provideSubscribeScheduler to Dagger as a Factory of the RxJava
 * Scheduler: the module is bound at construction, and each get returns its scheduler, throwing
 * NullPointerException on null.
 */
package com.renratro.tom.injection.module;

import rx.Scheduler;

import dagger.internal.Factory;

public final class DataManagerModule_ProvideSubscribeSchedulerFactory implements Factory<Scheduler> {
  private final DataManagerModule module;

  public DataManagerModule_ProvideSubscribeSchedulerFactory(DataManagerModule module) {  
    // The assert checks only when the JVM runs with assertions enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public Scheduler get() {  
    Scheduler provided = module.provideSubscribeScheduler();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Scheduler> create(DataManagerModule module) {  
    return new DataManagerModule_ProvideSubscribeSchedulerFactory(module);
  }
}
