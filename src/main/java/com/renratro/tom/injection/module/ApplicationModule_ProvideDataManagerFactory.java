/*
 * Adapts provideDataManager to Dagger's Factory. Every get builds a new DataManager, and only the
 * component's ScopedProvider keeps a single one.
 */
package com.renratro.tom.injection.module;

import com.renratro.tom.data.DataManager;

import dagger.internal.Factory;

public final class ApplicationModule_ProvideDataManagerFactory implements Factory<DataManager> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideDataManagerFactory(ApplicationModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public DataManager get() {  
    DataManager provided = module.provideDataManager();
    // provideDataManager always returns a new object, so this check only enforces the non-null
    // @Provides rule.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DataManager> create(ApplicationModule module) {  
    return new ApplicationModule_ProvideDataManagerFactory(module);
  }
}
