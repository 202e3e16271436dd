/*
 * A callback with no arguments and no result, run through call().
 */
package reactive.functions;

/**
 * An action without arguments.
 */
public interface Action0 {
    void call();
}
