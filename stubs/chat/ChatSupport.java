/* Stand-in for the customer-service chat SDK (AIHelp) that com.lorbevio.sdk.aihelp.AIHelp opens.
 * Plain: it shows nothing of its own; it keeps the last conversation it was asked to open (the
 * user details it was given) so a test can see it. */
package chat;

import android.app.Activity;

import java.util.Map;

public class ChatSupport {
    private static Map<String, String> lastConversation;

    public static void showConversation(Activity activity, Map<String, String> user) {
        lastConversation = user;
    }

    public static Map<String, String> getLastConversation() {
        return lastConversation;
    }
}
