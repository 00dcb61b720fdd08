/*
 * Stand-in for the SMS billing SDK's Billing class, which is not served anywhere. It sends no
 * message and charges nothing: every purchase answers unpaid, unless a test's own call to
 * answerPaid(true) asks for the paid answer.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class Billing
{
    private static boolean paid = false;

    /** For tests only: the answer that the next purchases give. */
    public static void answerPaid(boolean answer)
    {
        paid = answer;
    }

    public static boolean purchase(MIDlet midlet, Display display, String text, String gameId, String channel, String itemCode, String version, int amount)
    {
        System.out.println("billing stand-in: " + text + " (" + itemCode + ", " + amount + ") " + (paid ? "paid" : "unpaid"));
        return paid;
    }

    /** The SDK remembers a lasting purchase on its server; there is none here. */
    public static void markPurchased(String itemCode, int state)
    {
    }
}
