/*
 * Receives PageLoader's outcome: onResult on success, onFailure with a code otherwise.
 */
package engine;

public interface LoadListener
{
  public void onFailure(int code);

  public void onResult(String result);
}
