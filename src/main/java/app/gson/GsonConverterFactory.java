package app.gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import converter.BodyConverter;
import converter.RestClient;
import http.RequestPayload;
import http.ResponsePayload;
import json.JsonMapper;
import json.JsonTypeAdapter;
import types.TypeDescriptor;

/** A {@linkplain BodyConverter.Factory converter factory} which reads and writes bodies as JSON. */
public final class GsonConverterFactory extends BodyConverter.Factory {
  /**
   * Create an instance using a default {@link JsonMapper} instance for conversion.
   */
  public static GsonConverterFactory create() {
    // Uses a JsonMapper with default settings.
    return create(new JsonMapper());
  }

  /**
   * Create an instance using {@code gson} for conversion.
   */
  public static GsonConverterFactory create(JsonMapper gson) {
    // Fails at creation rather than at the first conversion.
    if (gson == null) throw new NullPointerException("gson == null");
    return new GsonConverterFactory(gson);
  }

  private final JsonMapper gson;

  private GsonConverterFactory(JsonMapper gson) {
    this.gson = gson;
  }

  @Override
  public BodyConverter<?, RequestPayload> requestBodyConverter(Type type,
      Annotation[] parameterAnnotations, Annotation[] methodAnnotations, RestClient retrofit) {
    // The adapter is resolved once per converter and then reused for every body of this type. The
    // annotations do not affect the result.
    JsonTypeAdapter<?> adapter = gson.getAdapter(TypeDescriptor.of(type));
    return new GsonRequestBodyConverter<>(gson, adapter);
  }

  @Override
  public BodyConverter<ResponsePayload, ?> responseBodyConverter(Type type,
      Annotation[] annotations, RestClient retrofit) {
    JsonTypeAdapter<?> adapter = gson.getAdapter(TypeDescriptor.of(type));
    return new GsonResponseBodyConverter<>(gson, adapter);
  }
}
