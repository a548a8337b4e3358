/*
 * Lazily creates one shared DataSource, built and initialised with the first Context passed in.
 * Later calls return that same instance and ignore their own Context.
 */
package app.ui.adapter;

import android.content.Context;

import manager.lhy.com.filemanager.utils.DataSource;

public class DataSourceHolder {

	private DataSource dataSource;

	public DataSource getDataSource(){
		return dataSource;
	}
	
	private static DataSourceHolder instance;
	
	public static DataSourceHolder getInstance(Context c) {
		if (instance == null) {
			instance = new DataSourceHolder(c);
		}

		return instance;
	}
	
	private DataSourceHolder(Context c){
		
		if (dataSource == null) {
			dataSource = new DataSource(c);
		}
		
		dataSource.init(c);
	}
}
