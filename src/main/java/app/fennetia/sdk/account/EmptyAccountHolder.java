/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package app.fennetia.sdk.account;

public class EmptyAccountHolder {
}
