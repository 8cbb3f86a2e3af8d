package app.domain.conversation;

import com.helpshift.common.f_2;
import com.helpshift.conversation.activeconversation.model.c;

import java.util.List;

public class ConversationListHelper {

    // Moves conversations that are not on the server yet (no server id) after the others, keeping the
    // order within each group.
    public static void sort(List<c> conversations) {
        // Boolean.compare puts false first and List.sort is stable, which keeps each group's
        // order.
        conversations.sort((first, second) -> Boolean.compare(f_2.b(first.c), f_2.b(second.c)));
    }
}
