package unnamed;

/**
 * Transforms an input {@code I} into a {@link Task} producing an output {@code O}.
 */
public interface Transformer<I, O> extends Converter<I, O> {
  /**
   * Returns a task rather than a finished value, so the output may arrive later.
   */
  Task<O> transform(I input);
}
