/*
 * Builds Picasso on an OkHttp client with a 1,024,000-byte disk cache in the external cache
 * directory and CaheInterceptor at both application and network level, then installs it as
 * Picasso's global singleton.
 */
package com.jalrotor.anb.picasso;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.jalrotor.anb.util.AnbUtils;
import com.squareup.picasso.Picasso;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class PicassoHelper {
	private final Picasso picasso;
	
	public PicassoHelper() {
		OkHttpClient client = getProgressBarClient();
		picasso = new Picasso.Builder(AnbUtils.getContext()).downloader(new OkHttp3Downloader(client)).build();
		// Picasso.setSingletonInstance throws if a singleton is already set, so this constructor
		// may run only once per process.
		Picasso.setSingletonInstance(picasso);
	
	}
	private OkHttpClient getProgressBarClient() {
        return new OkHttpClient.Builder().cache(new Cache(AnbUtils.getContext().getExternalCacheDir(), 1024000L))
        		.addInterceptor(new CaheInterceptor(AnbUtils.getContext()))
                .addNetworkInterceptor(new CaheInterceptor(AnbUtils.getContext())).build();
    }
	public Picasso getPicasso(){
		return picasso;
	}
}
