package javax.tv.service.guide;

/**
 * The program schedule of a service. Disc titles have none (ServiceDetails.getProgramSchedule
 * returns null), so no members are provided.
 */
public interface ProgramSchedule {
}
