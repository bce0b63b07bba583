package oblelin.divemarine;

/**
 * Empty class with no fields or methods.
 */
public class JobListCalenderFragment {}
