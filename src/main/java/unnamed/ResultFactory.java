/*
 * Declares a factory type for result values, with no members of its own.
 */
package unnamed;

public final class ResultFactory implements Factory<Results.Result> {
}
