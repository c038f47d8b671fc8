package stubserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's JSON: reads the app's flat objects of strings (leniently, since the app
 * joins them by hand) and writes maps, lists, strings, numbers, booleans and null.
 */
final class Json {
    private Json() {
    }

    static Map<String, String> parseFlat(String text) {
        Map<String, String> map = new HashMap<>();
        int[] pos = {skip(text, 0)};
        if (pos[0] >= text.length()) return map;
        if (text.charAt(pos[0]) != '{') throw new IllegalArgumentException("not an object");
        pos[0] = skip(text, pos[0] + 1);
        while (pos[0] < text.length() && text.charAt(pos[0]) != '}') {
            String key = readString(text, pos);
            pos[0] = skip(text, pos[0]);
            if (text.charAt(pos[0]) != ':') throw new IllegalArgumentException("expected :");
            pos[0] = skip(text, pos[0] + 1);
            String value;
            if (text.charAt(pos[0]) == '"') {
                value = readString(text, pos);
            } else {
                // Unquoted values are kept as trimmed raw text, so 5 or true arrive as the strings
                // "5" and "true", and a nested object or array is cut at its first , or };
                // standard JSON would type or nest them, and only a bare null becomes null here.
                int start = pos[0];
                while (pos[0] < text.length() && ",}".indexOf(text.charAt(pos[0])) < 0) pos[0]++;
                value = text.substring(start, pos[0]).trim();
                if (value.equals("null")) value = null;
            }
            map.put(key, value);
            pos[0] = skip(text, pos[0]);
            if (pos[0] < text.length() && text.charAt(pos[0]) == ',') pos[0] = skip(text, pos[0] + 1);
        }
        return map;
    }

    private static int skip(String text, int pos) {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
        return pos;
    }

    /** A string from its opening quote; its end is a quote followed by , : or }. */
    private static String readString(String text, int[] pos) {
        StringBuilder out = new StringBuilder();
        int i = pos[0] + 1;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                char e = text.charAt(++i);
                if (e == 'n') out.append('\n');
                else if (e == 't') out.append('\t');
                else if (e == 'r') out.append('\r');
                else if (e == 'b') out.append('\b');
                else if (e == 'f') out.append('\f');
                else if (e == 'u' && i + 4 < text.length()) {
                    out.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                    i += 4;
                } else out.append(e);
            } else if (c == '"' && (skip(text, i + 1) >= text.length() || ",:}".indexOf(text.charAt(skip(text, i + 1))) >= 0)) {
                pos[0] = i + 1;
                return out.toString();
            } else {
                out.append(c);
            }
            i++;
        }
        throw new IllegalArgumentException("unterminated string");
    }

    static String write(Object value) {
        StringBuilder out = new StringBuilder();
        write(value, out);
        return out.toString();
    }

    private static void write(Object value, StringBuilder out) {
        if (value == null || value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else if (value instanceof Map) {
            out.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!first) out.append(',');
                first = false;
                write(String.valueOf(entry.getKey()), out);
                out.append(':');
                write(entry.getValue(), out);
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            for (int i = 0; i < ((List<?>) value).size(); i++) {
                if (i > 0) out.append(',');
                write(((List<?>) value).get(i), out);
            }
            out.append(']');
        } else {
            out.append('"');
            for (char c : value.toString().toCharArray()) {
                if (c == '"' || c == '\\') out.append('\\').append(c);
                else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                else out.append(c);
            }
            out.append('"');
        }
    }
}
