/*
 * Builds the whole multipart body in memory and returns the server's reply as text. Volley reads
 * getBodyContentType and getBody when it sends the request. getBody writes the text parts, then
 * the file parts, then the closing delimiter, all separated by the same BOUNDARY that the content
 * type announces. parseNetworkResponse decodes the reply, and deliverResponse passes it to the
 * listener. Failures reach that same listener, because it is also the constructor's error-listener
 * argument.
 */
package com.pribevan.utils.uploadimg;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * multipart/form-data POST: one text part per entry of params, one file part per entry of files
 * (the key is the part name, e.g. "file"). The body, read as UTF-8, goes to the listener.
 */
public class PostUploadRequest extends Request<String> {

    /**
     * The multipart standard requires that this string appear nowhere inside a part's text or file
     * bytes.
     */
    private static final String BOUNDARY = "----PostUploadRequestBoundary7MA4YWxkTrZu0gW";
    private final Map<String, String> params;
    private final Map<String, File> files;
    private final ResponseListener listener;

    public PostUploadRequest(String url, Map<String, String> params, Map<String, File> files, ResponseListener listener) {
        super(Method.POST, url, listener);
        this.params = params;
        this.files = files;
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    write(body, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
                            + e.getValue() + "\r\n");
                }
            }
            if (files != null) {
                for (Map.Entry<String, File> e : files.entrySet()) {
                    write(body, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"; filename=\"" + e.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    // Files are read when Volley asks for the body, not at construction. A missing
                    // file raises FileNotFoundException, which ends as the IllegalStateException
                    // below.
                    InputStream in = new FileInputStream(e.getValue());
                    try {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            body.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                    // This CRLF ends the part's data; it belongs to the delimiter that follows,
                    // not to the file.
                    write(body, "\r\n");
                }
            }
            // Always written, so with both maps null or empty the body is this closing line alone.
            // With params {uid=5} it follows one part holding the name line, a blank line and 5.
            write(body, "--" + BOUNDARY + "--\r\n");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws UnsupportedEncodingException {
        byte[] bytes = text.getBytes("UTF-8");
        out.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(new String(response.data, "UTF-8"), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
