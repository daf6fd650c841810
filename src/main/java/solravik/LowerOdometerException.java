package solravik;

/**
 * Exception thrown when the odometer value of the refuel to be saved
 * is lower than the odometer of the previous refuel. To be thrown by the NewRecordForm.
 */
class LowerOdometerException extends Exception {
}
