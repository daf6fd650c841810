package solravik;

/**
 * Exception thrown when refuel date is older than date of the
 * previous refuel. To be thrown by the NewRecordForm.
 */
class OlderDateException extends Exception {
}
