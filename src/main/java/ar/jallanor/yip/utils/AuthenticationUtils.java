/*
 * Declares an empty class that holds no fields or methods.
 */
package ar.jallanor.yip.utils;

public class AuthenticationUtils {
}
