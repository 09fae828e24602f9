/*
 * Builds four Retrofit instances that share one OkHttpClient and base URL and differ only in the
 * converter that decodes response bodies: bitmaps, strings, scalars or Gson. Each instance creates
 * a proxy of the same ApiService interface, so a caller picks a getter by how it wants the body
 * decoded and passes the full endpoint at call time. The client's cookie jar wraps the static
 * cookieManager, so cookies set by a response from any of the four services go out on later
 * requests from all of them. getCachedService moves a request's work onto the IO scheduler,
 * delivers results on the Android main thread, and can memoize the result stream in a small LRU
 * keyed by class.
 */
package co.go.jallenia;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import co.go.jallenia.control.BitmapConverterFactory;
import co.go.jallenia.control.StringConverterFactory;
import co.go.jallenia.model.StatusResponse;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;
import retrofit2.Retrofit;

import rx.Observable;

import java.io.File;
import java.net.CookieManager;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

public class ApiClient {
	private static String baseUrl = "https://eaadhaar.uidai.gov.in/";

	public interface ApiService {
		@GET
		Observable<Bitmap> fetchCaptcha(@Url String url);

		@GET
		Observable<ResponseBody> downloadFile(@Url String url);

		@retrofit2.http.FormUrlEncoded
		@POST
		Observable<String> postWithCsrfToken(@Url String url, @retrofit2.http.Field("CSRFToken") String token);

		/**
		 * Each map entry is sent as one form-encoded field.
		 */
		@retrofit2.http.FormUrlEncoded
		@POST
		Observable<String> postAadhaarStatus(@Url String url, @FieldMap Map<String, String> fields);

		/**
		 * Of the four instances, only otherService registers the Gson converter, which maps a JSON
		 * body onto StatusResponse.
		 */
		@retrofit2.http.FormUrlEncoded
		@POST
		Observable<StatusResponse> postAadhaarDetails(@Url String url, @FieldMap Map<String, String> fields);

		@retrofit2.http.FormUrlEncoded
		@POST
		Observable<String> postDownloadRequest(@Url String url, @FieldMap Map<String, String> fields);
	}

	/**
	 * Static, so it is shared by every ApiClient, and each new ApiClient replaces it with a fresh
	 * manager when its field initializer runs.
	 */
	public static CookieManager cookieManager;
	/**
	 * Field initializers run before the constructor body, so httpClient is already built when the
	 * four builders pass it to client().
	 */
	public OkHttpClient httpClient = createHttpClient();
	/**
	 * Holds at most 10 replayable observables, one per key class; the least recently used entry is
	 * evicted first.
	 */
	private LruCache<Class<?>, Observable<?>> serviceCache
			= new LruCache<>(10);

	/**
	 * These four proxies share one interface, one HTTP client and one cookie store.
	 */
	private final ApiService sessionService;
	private ApiService mainService;
	private final ApiService statusService;
	private final ApiService otherService;

	public ApiClient() {
		this(baseUrl);
	}

	public ApiClient(String baseUrl) {
		// Uses StringConverterFactory to decode bodies, and is the instance returned by
		// getMainService.
		Retrofit mainRetrofit = new Retrofit.Builder()
				.baseUrl(baseUrl)
				.addConverterFactory(new StringConverterFactory())
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.client(httpClient)
				.build();

		// Uses BitmapConverterFactory, so it is the instance meant for fetchCaptcha's Bitmap
		// results.
		Retrofit sessionRetrofit = new Retrofit.Builder()
				.baseUrl(baseUrl)
				.addConverterFactory(BitmapConverterFactory.create())
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.client(httpClient)
				.build();
		// The scalars converter reads text bodies into String and primitive wrapper types.
		Retrofit statusRetrofit = new Retrofit.Builder()
				.baseUrl(baseUrl)
				.addConverterFactory(ScalarsConverterFactory.create())
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.client(httpClient)
				.build();
		Retrofit otherRetrofit = new Retrofit.Builder()
				.baseUrl(baseUrl)
				.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.client(httpClient)
				.build();
		// Any call on a proxy is decoded by the converter of the Retrofit instance that created
		// it.
		sessionService = sessionRetrofit.create(ApiService.class);
		mainService = mainRetrofit.create(ApiService.class);
		statusService = statusRetrofit.create(ApiService.class);
		otherService = otherRetrofit.create(ApiService.class);
	}

	/**
	 * Constructors declare no checked exceptions, so any failure while building the cache or
	 * client is rethrown unchecked.
	 */
	private OkHttpClient createHttpClient() {
		try {
			// 10 * 1024 * 1024 = 10,485,760 bytes of response cache, stored under a relative path.
			Cache cache = new Cache(new File("co.go.jallenia", "http"), 10 * 1024 * 1024);
			// A default CookieManager accepts cookies only from the server that sent them.
			cookieManager = new CookieManager();
			return new OkHttpClient.Builder()
					.cache(cache)
					.retryOnConnectionFailure(true)
					.connectTimeout(60, TimeUnit.SECONDS)
					.cookieJar(new JavaNetCookieJar(cookieManager))
					.build();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public ApiService getMainService() {
		return mainService;
	}

	/**
	 * On a cache hit (shouldGetCached true and the key present), the stored stream is returned and
	 * the passed observable is ignored. Example: the first call with (obs, Foo.class, true, true)
	 * misses, wraps obs, calls cache() and stores the result, and a second identical call gets
	 * that same stream, which replays the result without a new request. shouldCache with
	 * shouldGetCached false always rebuilds and overwrites the entry. The unchecked cast means a
	 * key must always be used with the same T.
	 */
	public <T> Observable<T> getCachedService(Observable<T> observable, Class<?> cacheKey, boolean shouldCache, boolean shouldGetCached) {
		Observable<T> new_obs = null;
		if (shouldGetCached) {
			new_obs = (Observable<T>) serviceCache.get(cacheKey);
		}
		if (new_obs == null) {
			// subscribeOn keeps the network call off the main thread, and observeOn lets
			// subscribers touch views.
			new_obs = observable
					.subscribeOn(rx.schedulers.Schedulers.io())
					.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
			if (shouldCache) {
				// cache() runs the upstream on the first subscription and replays its items to
				// every later subscriber.
				new_obs = new_obs.cache();
				serviceCache.put(cacheKey, new_obs);
			}
		}
		return new_obs;
	}

	public ApiService getSessionService() {
		return sessionService;
	}

	public ApiService getStatusService() {
		return statusService;
	}

	public ApiService getOtherService() {
		return otherService;
	}
}
