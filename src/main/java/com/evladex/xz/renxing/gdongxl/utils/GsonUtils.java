/*
 * Holds one Gson instance whose number adapter is registered for both primitive and boxed int,
 * long, float and double. The adapter accepts JSON numbers, numeric strings, empty strings,
 * booleans and null. fromJson is the entry point: it returns null for null input and for any
 * runtime failure during parsing, logging the error, so callers must check for null. In the
 * adapter, read peeks the token type and reads any number or string as text. convert then parses
 * that text by the kind chosen when the adapter was built.
 */
package com.evladex.xz.renxing.gdongxl.utils;

import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * json 解析
 * 服务器的数字字段可能返回 "" 或 "12" 这样的字符串，这里统一宽松处理："" 当作 0
 */
public class GsonUtils {

    /**
     * Both the primitive and the boxed type must be registered, since Gson looks adapters up by
     * exact type. A Gson instance can be shared across threads.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(int.class, new NumberAdapter(NumberAdapter.INT))
            .registerTypeAdapter(Integer.class, new NumberAdapter(NumberAdapter.INT))
            .registerTypeAdapter(long.class, new NumberAdapter(NumberAdapter.LONG))
            .registerTypeAdapter(Long.class, new NumberAdapter(NumberAdapter.LONG))
            .registerTypeAdapter(float.class, new NumberAdapter(NumberAdapter.FLOAT))
            .registerTypeAdapter(Float.class, new NumberAdapter(NumberAdapter.FLOAT))
            .registerTypeAdapter(double.class, new NumberAdapter(NumberAdapter.DOUBLE))
            .registerTypeAdapter(Double.class, new NumberAdapter(NumberAdapter.DOUBLE))
            .create();

    /**
     * 解析 json，格式错误返回 null
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        // Null input returns null without calling Gson.
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            XLog.e("json解析出错：" + e.getLocalizedMessage());
        } catch (RuntimeException e) {
            XLog.e("json解析出错：" + e);
        }
        return null;
    }

    /**
     * 数字字段的宽松解析：接受数字、数字字符串、"" 和 null
     */
    private static class NumberAdapter extends TypeAdapter<Number> {
        static final int INT = 0;
        static final int LONG = 1;
        static final int FLOAT = 2;
        static final int DOUBLE = 3;

        private final int type;

        NumberAdapter(int type) {
            this.type = type;
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            // Writing is unchanged from plain Gson: a number is emitted as a JSON number and null
            // as null.
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value);
            }
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            if (token == JsonToken.BOOLEAN) {
                // true becomes 1 and false becomes 0 in the target type.
                return convert(in.nextBoolean() ? "1" : "0");
            }
            // NUMBER 和 STRING 都可以按字符串读出
            String text = in.nextString().trim();
            // An empty or all-whitespace string becomes 0 of the target type.
            if (text.length() == 0) {
                return convert("0");
            }
            try {
                return convert(text);
            } catch (NumberFormatException e) {
                // Adds the JSON path of the bad field to the message logged by fromJson, e.g.
                // "abc" in an int field fails here.
                throw new JsonSyntaxException("数字格式错误：" + text + " at " + in.getPath(), e);
            }
        }

        private Number convert(String text) {
            switch (type) {
                case INT:
                    try {
                        // Text that is not a plain integer goes through BigDecimal, which
                        // truncates: "3.7" gives 3 and "1e2" gives 100. A value past the int range
                        // keeps only its low 32 bits, so "3000000000" gives -1294967296.
                        return Integer.parseInt(text);
                    } catch (NumberFormatException e) {
                        // 例如 "1.0"
                        return new BigDecimal(text).intValue();
                    }
                case LONG:
                    try {
                        // Same fallback for long: "2.9" gives 2.
                        return Long.parseLong(text);
                    } catch (NumberFormatException e) {
                        return new BigDecimal(text).longValue();
                    }
                case FLOAT:
                    return Float.parseFloat(text);
                // The DOUBLE kind takes this branch, as would any other kind value.
                default:
                    return Double.parseDouble(text);
            }
        }
    }
}
