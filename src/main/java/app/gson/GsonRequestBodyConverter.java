package app.gson;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import buffer.MemoryBuffer;
import converter.BodyConverter;
import http.ContentType;
import http.RequestPayload;
import json.JsonMapper;
import json.JsonTypeAdapter;
import stream.JsonStreamWriter;

/** Converter to an HTTP request body from an arbitrary type using GSON. */
final class GsonRequestBodyConverter<T> implements BodyConverter<T, RequestPayload> {
  private static final ContentType JSON_MEDIA_TYPE = ContentType.parse("application/json; charset=UTF-8");
  private static final Charset UTF_8 = Charset.forName("UTF-8");

  private final JsonMapper gson;
  private final JsonTypeAdapter<T> adapter;

  GsonRequestBodyConverter(JsonMapper gson, JsonTypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public RequestPayload convert(T value) throws IOException {
    MemoryBuffer buffer = new MemoryBuffer();
    // The writer's charset must match the UTF-8 declared in JSON_MEDIA_TYPE.
    Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
    JsonStreamWriter jsonWriter = gson.newJsonWriter(writer);
    adapter.write(jsonWriter, value);
    // Closing flushes the buffered characters into the buffer. Reading the bytes before this could
    // give a truncated body.
    jsonWriter.close();
    return RequestPayload.create(JSON_MEDIA_TYPE, buffer.readBytes());
  }
}
