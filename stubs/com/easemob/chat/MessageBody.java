/* Stand-in for the Easemob IM SDK 2.x's MessageBody: the base type of a message's content. */
package com.easemob.chat;

public abstract class MessageBody {
}
