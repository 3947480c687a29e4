/*
 * Adapts provideApplication to Dagger's Factory. Each get calls the module again and throws
 * NullPointerException on a null result, because the method is not marked @Nullable.
 */
package com.renratro.tom.injection.module;

import android.app.Application;

import dagger.internal.Factory;

public final class ApplicationModule_ProvideApplicationFactory implements Factory<Application> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideApplicationFactory(ApplicationModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Application get() {  
    Application provided = module.provideApplication();
    // The module returns the Application passed to its constructor, so this fires only if that
    // constructor was given null.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Application> create(ApplicationModule module) {  
    return new ApplicationModule_ProvideApplicationFactory(module);
  }
}
