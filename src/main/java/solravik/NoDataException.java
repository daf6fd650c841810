package solravik;

/**
 * This exception should be thrown in the getXXX() methods, when there
 * are probably no records stored in the database, and thus something went wrong.
 */
public class NoDataException extends Exception {
}
