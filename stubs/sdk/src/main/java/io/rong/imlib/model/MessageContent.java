// Stand-in for the RongCloud IM library's MessageContent (not served by any registry): the body of a message;
// its toString() is what the conversation screen shows.
package io.rong.imlib.model;

public abstract class MessageContent {
}
