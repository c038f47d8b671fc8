package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The server stand-in's reader of multipart/form-data bodies (uploadFile). */
final class Multipart {
    static final class Part {
        String name, fileName;
        byte[] content;

        String text() {
            return new String(content, StandardCharsets.UTF_8);
        }
    }

    private Multipart() {
    }

    static List<Part> parse(String contentType, byte[] body) {
        Matcher boundaryMatcher = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!boundaryMatcher.find()) throw new IllegalArgumentException("no boundary");
        byte[] delimiter = ("--" + boundaryMatcher.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            // The two bytes after each delimiter and the two before the next one are taken to be
            // CRLF; RFC 2046 also allows whitespace after a delimiter, which this stub does not
            // skip.
            int headerStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headerStart);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            Part part = new Part();
            part.name = find(headers, " name=\"([^\"]*)\"");
            part.fileName = find(headers, "filename=\"([^\"]*)\"");
            int contentStart = headerEnd + 4, contentEnd = next - 2;
            part.content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, part.content, 0, part.content.length);
            parts.add(part);
            start = next;
        }
        return parts;
    }

    private static String find(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
