/*
 * Declares an empty class with no fields or methods.
 */
package my.com.privevel.PublicClassCall;

public class AddDeviceIdObject {
}
