// Stand-in for the chat client library and its server: in-memory, for tests and the example.
package com.ctsnschat.chat.model;

public abstract class ChatMessageBody {
}
