/*
 * Dagger component with no methods whose graph is built from NetworkModule as singletons.
 */
package app.ui.adapter;

import dagger.Component;

import javax.inject.Singleton;

@Component(modules = NetworkModule.class)
@Singleton
public interface ApiComponent {

}
