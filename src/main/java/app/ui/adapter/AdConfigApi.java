/*
 * Retrofit interface with two GET endpoints, each returned as an RxJava Observable: a JSON list of
 * CodeBean entries and a single IpCode.
 */
package app.ui.adapter;

import java.util.List;

import rx.Observable;
import manager.lhy.com.filemanager.model.bean.CodeBean;
import manager.lhy.com.filemanager.model.bean.IpCode;

import retrofit2.http.GET;

public interface AdConfigApi {
    @GET("/filemanager/filemanager_ad_v2.json") Observable<List<CodeBean>> getAdCodeList();
    @GET("/json/") Observable<IpCode> getIpCode();
}
