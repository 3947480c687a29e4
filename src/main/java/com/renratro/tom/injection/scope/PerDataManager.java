package com.renratro.tom.injection.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 *
 * Scope for graph declaration of Dagger graph.
 *
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerDataManager {
}
