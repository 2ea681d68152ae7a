package downloadutil;

import java.io.IOException;

import connection.DownloadConnection;

public interface ConnectionFactory {

    DownloadConnection createConnection(String url) throws IOException;
}
