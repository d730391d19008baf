/*
 * The three server environments that ExtendedApplication.serverEnvironment can name.
 */
package hk.com.lanberel;

public enum ServerEnvironment {
    SYSTEM_TEST, UAT, PRODUCTION
}
