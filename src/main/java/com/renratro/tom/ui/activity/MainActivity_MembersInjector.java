/*
 * Fills MainActivity's injected field: construction binds the AppCompatActivity injector and the
 * DataManager provider, and injectMembers runs the supertype injection first, then sets
 * mDataManager.
 */
package com.renratro.tom.ui.activity;

import android.support.v7.app.AppCompatActivity;

import com.renratro.tom.data.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final MembersInjector<AppCompatActivity> supertypeInjector;
  private final Provider<DataManager> mDataManagerProvider;

  public MainActivity_MembersInjector(MembersInjector<AppCompatActivity> supertypeInjector, Provider<DataManager> mDataManagerProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mDataManagerProvider != null;
    this.mDataManagerProvider = mDataManagerProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {  
    // A null activity fails at once with a clear message rather than inside the supertype
    // injector.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The provider is asked on every injection; whether it hands back the same DataManager depends
    // on how it is bound.
    instance.mDataManager = mDataManagerProvider.get();
  }

  public static MembersInjector<MainActivity> create(MembersInjector<AppCompatActivity> supertypeInjector, Provider<DataManager> mDataManagerProvider) {  
      return new MainActivity_MembersInjector(supertypeInjector, mDataManagerProvider);
  }
}
