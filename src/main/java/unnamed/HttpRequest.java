package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class HttpRequest extends Request {

    private String url;
    private byte[] body;

    public byte[] response;

    public HttpRequest(String url, int id, String waitText) {
        this(url, id, waitText, null);
    }

    public HttpRequest(String url, int id, String waitText, byte[] body) {
        super(id, waitText);
        this.url = url;
        this.body = body;
    }

    // POST the body if there is one, else GET. -1: I/O error or not 200, -2: not permitted.
    // The body is sent as it was built, so a retry sends the same bytes; the response is new each time.
    protected int execute() {
        response = null;
        HttpConnection connection = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            connection = (HttpConnection) Connector.open(url);
            if (body != null) {
                connection.setRequestMethod(HttpConnection.POST);
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                out = connection.openOutputStream();
                out.write(body);
                out.close();
                out = null;
            } else {
                connection.setRequestMethod(HttpConnection.GET);
            }

            int code = connection.getResponseCode();
            if (code != HttpConnection.HTTP_OK) {
                return -1;
            }

            in = connection.openInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                data.write(buffer, 0, n);
            }
            response = data.toByteArray();
            return code;
        } catch (SecurityException e) {
            return -2;
        } catch (Exception e) {
            return -1;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
            try {
                if (in != null) {
                    in.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
