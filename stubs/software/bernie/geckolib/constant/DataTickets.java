// Stand-in for DataTickets.
package software.bernie.geckolib.constant;

public class DataTickets {
}
