/*
 * Builds Retrofit service proxies and caches them by base URL, so asking again for the same
 * interface and URL returns the earlier proxy. The no-auth path uses the stock Gson converter and
 * posts callbacks to the main thread. The auth path adds AuthInterceptor and the encrypting
 * JsonConverterFactory. Cache entries are held through SoftReferences, so the garbage collector
 * may clear them under memory pressure, and each lookup prunes cleared entries. Every read and
 * write of the static cache happens while the class lock is held.
 */
package jbo.DTOwner.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import jbo.DTOwner.util.LogUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import jbo.DTOwner.config.ApiUrls;
import jbo.DTOwner.network.interceptor.AuthInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceFactory {

	/**
	 * Pairs a service interface with the proxy built for it, so a lookup can match by class within
	 * one URL's list.
	 */
	private static class CachedService {

		private Class serviceClass;
		private Object instance;

		public CachedService(Class serviceClass, Object instance) {
			this.serviceClass = serviceClass;
			this.instance = instance;
		}
	}

	/**
	 * Maps each base URL to the soft-referenced services built for it. New entries are appended
	 * and are removed only by pruning in findCachedService.
	 */
	private static HashMap<String, ArrayList<SoftReference<CachedService>>> serviceCache = new HashMap<>();
	/**
	 * Scratch list shared by findCachedService and recycleUnused. It is filled during one lookup
	 * and emptied before that lookup returns, so it is empty between calls.
	 */
	private static ArrayList<SoftReference<CachedService>> recycledRefs = new ArrayList<>();

	public synchronized static <T> T createServiceNoAuth(Class<T> serviceClass, Context context, String baseUrl) {
		CachedService cachedService = findCachedService(serviceClass, baseUrl);

		if (cachedService != null) {
			LogUtil.log("ServiceFactory", "createServiceFrom: find service 【" + serviceClass.getName() + "】 from cache.");
			//noinspection unchecked
			return (T) cachedService.instance;
		}

		// Connect and read timeouts are 200 seconds each, and no interceptor is added, so bodies
		// go out and come back as plain JSON.
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.connectTimeout(200, TimeUnit.SECONDS);
		builder.readTimeout(200, TimeUnit.SECONDS);
		Object instance = new Retrofit.Builder()
				.baseUrl(baseUrl)
				.client(builder.build())
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.addConverterFactory(GsonConverterFactory.create())
				// Call callbacks on the main thread, as the screens expect (Retrofit picks that
				// by itself only when it finds a Dalvik VM)
				.callbackExecutor(new Executor() {
					private final Handler handler = new Handler(Looper.getMainLooper());

					@Override
					public void execute(Runnable command) {
						handler.post(command);
					}
				})
				.build()
				.create(serviceClass);

		cachedService = new CachedService(serviceClass, instance);
		// A null list means this is the first service built for the URL, so a new list is created
		// and registered under it.
		ArrayList<SoftReference<CachedService>> list = serviceCache.get(baseUrl);
		if (list == null) {
			list = new ArrayList<>();
			list.add(new SoftReference<>(cachedService));
			serviceCache.put(baseUrl, list);
		} else {
			list.add(new SoftReference<>(cachedService));
		}
		//noinspection unchecked
		return (T) instance;
	}

	public static <T> T createDefaultService(Class<T> serviceClass, Context context) {
		// ApiUrls.apiBaseUrl is read at call time, so reassigning it later makes later calls use a
		// different cache bucket.
		return createServiceWithAuth(serviceClass, context,  ApiUrls.apiBaseUrl);
	}

	public synchronized static <T> T createServiceWithAuth(Class<T> serviceClass, Context context, String baseUrl) {
		CachedService cachedService = findCachedService(serviceClass, baseUrl);

		if (cachedService != null) {
			LogUtil.log("ServiceFactory", "createServiceFrom: find service 【" + serviceClass.getName() + "】 from cache.");
			//noinspection unchecked
			return (T) cachedService.instance;
		}

		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		// AuthInterceptor encrypts most POST bodies and checks each response for an expired
		// session. JsonConverterFactory then decrypts the response body for the adapter.
		builder.addInterceptor(new AuthInterceptor(context));
		builder.connectTimeout(200, TimeUnit.SECONDS);
		builder.readTimeout(200, TimeUnit.SECONDS);
		Object instance = new Retrofit.Builder()
				.baseUrl(baseUrl)
				.client(builder.build())
				.addConverterFactory(JsonConverterFactory.createDefault())
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.build()
				.create(serviceClass);

		cachedService = new CachedService(serviceClass, instance);
		ArrayList<SoftReference<CachedService>> list = serviceCache.get(baseUrl);
		if (list == null) {
			list = new ArrayList<>();
			list.add(new SoftReference<>(cachedService));
			serviceCache.put(baseUrl, list);
		} else {
			list.add(new SoftReference<>(cachedService));
		}
		//noinspection unchecked
		return (T) instance;
	}

	/**
	 * Walks the URL's list once. Null refs, cleared refs and entries with a null instance are
	 * queued in recycledRefs. The first live entry with the same Class (compared by identity) is
	 * kept, and later live entries are skipped. For example, searching [cleared, A, B] for B
	 * queues the first entry, passes A, returns B, and leaves the list as [A, B].
	 */
	private synchronized static CachedService findCachedService(Class serviceClass, String baseUrl) {
		ArrayList<SoftReference<CachedService>> list = serviceCache.get(baseUrl);
		CachedService cachedService = null;
		if (list != null) {
			for (SoftReference<CachedService> cachedServiceSoftRef : list) {
				if (cachedServiceSoftRef == null || cachedServiceSoftRef.get() == null) {
					recycledRefs.add(cachedServiceSoftRef);
				} else if (cachedService != null) {
					continue;
				} else {
					CachedService ref = cachedServiceSoftRef.get();
					if (ref.serviceClass != serviceClass) {
						continue;
					}
					if (ref.instance != null) {
						cachedService = ref;
					} else {
						recycledRefs.add(cachedServiceSoftRef);
					}
				}
			}

			// Removal waits until after the loop because removing inside the for-each would throw
			// ConcurrentModificationException.
			recycleUnused(list);
		}
		return cachedService;
	}

	/**
	 * removeAll matches by equals, which SoftReference inherits as identity, so only the queued
	 * reference objects are dropped. This must run under the class lock because recycledRefs is
	 * shared.
	 */
	private static void recycleUnused(ArrayList<SoftReference<CachedService>> list) {
		if (recycledRefs.size() > 0) {
			list.removeAll(recycledRefs);
			LogUtil.log("ServiceFactory", "recyclerIfNeeded: recycer size = " + recycledRefs.size());
			recycledRefs.clear();
		}
	}
}
