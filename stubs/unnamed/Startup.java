/*
 * Stand-in for the SMS billing SDK's start-up class, which is not served anywhere. The SDK's
 * start connects to nothing here.
 */
package unnamed;

public final class Startup
{
    public Startup()
    {
    }
}
