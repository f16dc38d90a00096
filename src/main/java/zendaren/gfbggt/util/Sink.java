/*
 * Accepts any object and returns without using it.
 */
package zendaren.gfbggt.util;

public class Sink {

    public static void consume(Object ignored) {
    }
}
