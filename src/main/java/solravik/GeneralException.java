/*
 * Declares a checked exception with no fields or constructors of its own.
 */
package solravik;

class GeneralException extends Exception {
}
