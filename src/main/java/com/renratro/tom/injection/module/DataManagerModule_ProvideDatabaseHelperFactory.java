/*
 * Exposes DataManagerModule.provideDatabaseHelper to Dagger as a Factory of DatabaseHelper: create
 * or the constructor binds the module, and each get asks it for a helper.
 */
package com.renratro.tom.injection.module;

import com.renratro.tom.data.local.DatabaseHelper;

import dagger.internal.Factory;

public final class DataManagerModule_ProvideDatabaseHelperFactory implements Factory<DatabaseHelper> {
  private final DataManagerModule module;

  public DataManagerModule_ProvideDatabaseHelperFactory(DataManagerModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public DatabaseHelper get() {  
    DatabaseHelper provided = module.provideDatabaseHelper();
    // A null helper fails here, when it is injected, rather than later where it is used.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DatabaseHelper> create(DataManagerModule module) {  
    return new DataManagerModule_ProvideDatabaseHelperFactory(module);
  }
}
