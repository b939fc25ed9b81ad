/*
 * Declares a factory type for config values, with no members of its own.
 */
package unnamed;

public final class ConfigFactory implements Factory<Configs.Config> {
}
