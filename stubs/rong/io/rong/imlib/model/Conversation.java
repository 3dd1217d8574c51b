// Stand-in for RongCloud's Conversation: the conversation type whose name goes in rong:// conversation links.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        CHATROOM("chatroom");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
