/*
 * Holds the push message permission string, nested inside a MessagePermission holder.
 */
package com.main.assistant;

public final class PushConstants {

  public static final class MessagePermission {

    public static final String MESSAGE_PERMISSION = "com.main.assistant.permission.JPUSH_MESSAGE";
  }
}
