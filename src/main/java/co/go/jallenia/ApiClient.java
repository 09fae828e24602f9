package co.go.jallenia;

import android.graphics.Bitmap;
import android.support.v4.h.g;

import co.go.jallenia.control.BitmapConverterFactory;
import co.go.jallenia.control.StringConverterFactory;
import co.go.jallenia.model.StatusResponse;

import d.a.a.e_2;
import d.b.b.c_2;
import d.c.d_2;
import d.c.f;
import d.c.o;
import d.c.w;
import d.l;

import e.b_2;

import java.io.File;
import java.net.CookieManager;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

public class ApiClient {
	/**
	 * This is the default base URL, used by the no-argument constructor.
	 */
	private static String baseUrl = "https://eaadhaar.uidai.gov.in/";

	public interface ApiService {
		@f
		b_2<Bitmap> fetchCaptcha(@w String url);

		@f
		b_2<ResponseBody> downloadFile(@w String url);

		@d.c.e_2
		@o
		b_2<String> postWithCsrfToken(@w String url, @d.c.c_2(a = "CSRFToken") String token);

		@d.c.e_2
		@o
		b_2<String> postAadhaarStatus(@w String url, @d_2 Map<String, String> fields);

		@d.c.e_2
		@o
		b_2<StatusResponse> postAadhaarDetails(@w String url, @d_2 Map<String, String> fields);

		@d.c.e_2
		@o
		b_2<String> postDownloadRequest(@w String url, @d_2 Map<String, String> fields);
	}

	/**
	 * Each ApiClient built reassigns this static, so it holds the cookie store of the most
	 * recently created client.
	 */
	public static CookieManager cookieManager;
	/**
	 * Field initializers run before the constructor body, so httpClient exists when the builders
	 * below receive it. All four services get this same client.
	 */
	public OkHttpClient httpClient = createHttpClient();
	private g<Class<?>, b_2<?>> serviceCache
			= new g<>(10);

	private final ApiService sessionService;
	private ApiService mainService;
	private final ApiService statusService;
	private final ApiService otherService;

	public ApiClient() {
		this(baseUrl);
	}

	/**
	 * The four builders differ only in the converter passed second: String, Bitmap and two others.
	 * Pick the getter whose converter matches the return type of the method you call.
	 */
	public ApiClient(String baseUrl) {
		l mainRetrofit = new l.a_2()
				.a(baseUrl)
				.a(new StringConverterFactory())
				.a(e_2.a())
				.a(httpClient)
				.a();

		l sessionRetrofit = new l.a_2()
				.a(baseUrl)
				.a(BitmapConverterFactory.create())
				.a(e_2.a())
				.a(httpClient)
				.a();
		l statusRetrofit = new l.a_2()
				.a(baseUrl)
				.a(c_2.a())
				.a(e_2.a())
				.a(httpClient)
				.a();
		l otherRetrofit = new l.a_2()
				.a(baseUrl)
				.a(d.b.a.a_2.a())
				.a(e_2.a())
				.a(httpClient)
				.a();
		sessionService = sessionRetrofit.a(ApiService.class);
		mainService = mainRetrofit.a(ApiService.class);
		statusService = statusRetrofit.a(ApiService.class);
		otherService = otherRetrofit.a(ApiService.class);
	}

	private OkHttpClient createHttpClient() {
		try {
			// The parent path is relative, so it resolves against the process working directory.
			// The size cap is 10 * 1024 * 1024 = 10,485,760 bytes.
			Cache cache = new Cache(new File("co.go.jallenia", "http"), 10 * 1024 * 1024);
			cookieManager = new CookieManager();
			return new OkHttpClient.Builder()
					.cache(cache)
					.retryOnConnectionFailure(true)
					.connectTimeout(60, TimeUnit.SECONDS)
					.cookieJar(new JavaNetCookieJar(cookieManager))
					.build();
		} catch (Exception e) {
			// The error is wrapped unchecked because this runs from a field initializer. Any
			// failure here aborts ApiClient construction.
			throw new RuntimeException(e);
		}
	}

	public ApiService getMainService() {
		return mainService;
	}

	/**
	 * With shouldGetCached and an entry already stored for cacheKey, the passed observable is
	 * ignored and the stored one is returned. Otherwise the observable is wrapped and, if
	 * shouldCache is set, stored under cacheKey, replacing any earlier entry. Calls that use the
	 * same Class key share one slot.
	 */
	public b_2<?> getCachedService(b_2<?> observable, Class<?> cacheKey, boolean shouldCache, boolean shouldGetCached) {
		b_2<?> new_obs = null;
		if (shouldGetCached) {
			new_obs = serviceCache.a(cacheKey);
		}
		if (new_obs == null) {
			new_obs = observable
					.b(e.g.a_2.a())
					.a(e.a.b.a_2.a());
			if (shouldCache) {
				new_obs = new_obs.b();
				serviceCache.a(cacheKey, new_obs);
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
