/**
 * The stack profile composite: the profile analysis along a transect ({@link LwrsWidget}),
 * its profiles of the traces stacked at each velocity and its picks shown together.
 */
public class StackProfileCompositeWidget extends LwrsWidget {
}
