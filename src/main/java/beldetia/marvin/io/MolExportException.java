/*
 * Checked failure of an export module's convert, keeping the underlying cause.
 */
package beldetia.marvin.io;

public class MolExportException extends Exception {

    public MolExportException(String message, Throwable cause) {
        super(message, cause);
    }
}
