/*
 * Retrofit converter factory that decodes a response body into a Bitmap when a service method
 * returns Bitmap. For any other type it returns null, so Retrofit tries the next registered
 * factory. Instances come only from create().
 */
package co.go.jallenia.control;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

public final class BitmapConverterFactory extends Converter.Factory {
    private BitmapConverterFactory() {
    }

    public static BitmapConverterFactory create() {
        return new BitmapConverterFactory();
    }


    @Override
    public Converter<ResponseBody, Bitmap> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == Bitmap.class) {
            return new Converter<ResponseBody, Bitmap>() {
                @Override
                public Bitmap convert(ResponseBody value) {
                    try {
                        // decodeStream returns null rather than throwing for data it cannot
                        // decode. The finally block closes the body in every case.
                        return BitmapFactory.decodeStream(value.byteStream());
                    } finally {
                        value.close();
                    }
                }
            };
        }
        return null;
    }


}
