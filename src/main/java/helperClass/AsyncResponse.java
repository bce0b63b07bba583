/*
 * Callback through which an asynchronous task hands back its string output.
 */
package helperClass;

public interface AsyncResponse {
    void processFinish(String output);
}
