package app.gson;

import java.io.IOException;

import converter.BodyConverter;
import http.ResponsePayload;
import json.JsonFormatException;
import json.JsonMapper;
import json.JsonTypeAdapter;
import stream.JsonStreamReader;
import stream.JsonTokenType;

/** Converter from an HTTP response body to an arbitrary type using GSON. */
final class GsonResponseBodyConverter<T> implements BodyConverter<ResponsePayload, T> {
  private final JsonMapper gson;
  private final JsonTypeAdapter<T> adapter;

  GsonResponseBodyConverter(JsonMapper gson, JsonTypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public T convert(ResponsePayload value) throws IOException {
    JsonStreamReader jsonReader = gson.newJsonReader(value.charStream());
    try {
      T result = adapter.read(jsonReader);
      // Trailing content after the first JSON value is rejected rather than ignored.
      if (jsonReader.peek() != JsonTokenType.END_DOCUMENT) {
        throw new JsonFormatException("JSON document was not fully consumed.");
      }
      return result;
    } finally {
      // The body is closed on success and on every failure, including a parse error.
      value.close();
    }
  }
}
