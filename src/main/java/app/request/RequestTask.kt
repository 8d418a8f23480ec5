/*
 * Empty abstract base class that every request task extends, with no shared state.
 */
package app.request

abstract class RequestTask {
}
