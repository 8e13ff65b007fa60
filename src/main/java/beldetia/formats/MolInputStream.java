package beldetia.formats;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads molecule files line by line; the last line read can be put back once.
 */
public class MolInputStream {

    private final BufferedReader reader;
    private String line;
    private boolean putBack;

    public MolInputStream(InputStream in) {
        reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    /**
     * The next line, or null at the end.
     */
    public String readLine() throws IOException {
        if (putBack) {
            putBack = false;
            return line;
        }
        line = reader.readLine();
        return line;
    }

    public void putBackLine() {
        putBack = true;
    }
}
