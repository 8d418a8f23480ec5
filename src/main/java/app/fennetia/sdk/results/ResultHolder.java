/*
 * An empty class that declares no fields or methods.
 */
package app.fennetia.sdk.results;

public class ResultHolder {
}
