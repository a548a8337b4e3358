/*
 * Empty Retrofit service interface that NetworkModule turns into a proxy with Retrofit.create.
 */
package app.ui.adapter;

public interface ApiService {

}
