package connection;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.Map;

// A connection a download is fetched through.
public interface DownloadConnection {

    void addHeader(String name, String value);

    boolean applyRequestMethod() throws ProtocolException;

    void connect() throws IOException;

    int getResponseCode() throws IOException;

    Map getRequestHeaders();

    Map getResponseHeaders();

    String getResponseHeader(String name);

    InputStream getInputStream() throws IOException;

    void finish();
}
